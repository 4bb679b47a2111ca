/*
 * Lists the states a protection group's stock copy can report, including NA.
 */
package com.huawei.bigdata.om.disaster.api.model.protectgroup;

public enum ProtectGroupStockCopyStatus {
    RUNNING, COMPLETE, FAILURE, NA
}
