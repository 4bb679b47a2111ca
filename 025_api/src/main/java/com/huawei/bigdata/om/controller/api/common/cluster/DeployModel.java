/*
 * Two deployment modes, NORMAL and DRYDUN, with no attached data.
 */
package com.huawei.bigdata.om.controller.api.common.cluster;

public enum DeployModel {

    NORMAL,
    DRYDUN

}
