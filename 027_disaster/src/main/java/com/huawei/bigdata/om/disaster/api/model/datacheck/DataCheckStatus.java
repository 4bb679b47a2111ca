/*
 * Lists five data check states; DataCheckResult and ServiceDataCheckResult both default to NA.
 */
package com.huawei.bigdata.om.disaster.api.model.datacheck;

/**
 * Data Check status
 */
public enum DataCheckStatus {
    RUNNING,
    SUCCESS,
    FAILURE,
    EXCEPTION,
    NA
}
