/*
 * Names the cluster a protection setting targets: master, DR, or ALL.
 */
package com.huawei.bigdata.om.disaster.api.model.protectgroup;

public enum ProtectLocation {
    MASTER_CLUSTER, DR_CLUSTER, ALL
}
