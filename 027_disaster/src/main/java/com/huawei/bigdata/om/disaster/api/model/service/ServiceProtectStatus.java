/*
 * States reported by service protection and stock-copy tasks; only RUNNING makes the running time
 * count up to now.
 */
package com.huawei.bigdata.om.disaster.api.model.service;

public enum ServiceProtectStatus {
    RUNNING,
    COMPLETE,
    FAILURE,
    ABORTED,
    ABORT_FAIL,
    NA
}
