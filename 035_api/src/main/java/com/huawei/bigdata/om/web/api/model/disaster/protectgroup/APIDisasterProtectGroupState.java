/*
 * Execution states for a whole protection group, repeating the service states and adding READY and
 * SUCCESS_BUT_EXCEEDED.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

/**
 * 容灾保护组执行状态
 */
public enum APIDisasterProtectGroupState {
    READY,
    RUNNING,
    SUCCESS,
    FAILED,
    ABORTED,
    ABORT_FAIL,
    SUCCESS_BUT_EXCEEDED,
    SYNCHRONIZING,
    EXCEPTION,
    NA,
    UNKNOWN
}
