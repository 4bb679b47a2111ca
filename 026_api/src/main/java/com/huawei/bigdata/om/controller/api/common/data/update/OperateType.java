/*
 * The operations applied to entities: stop, start or restart.
 */
package com.huawei.bigdata.om.controller.api.common.data.update;

public enum OperateType {
    STOP,
    START,
    RESTART,
}
