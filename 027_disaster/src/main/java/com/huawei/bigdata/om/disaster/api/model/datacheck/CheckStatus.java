/*
 * Enumerates the three states a check can report: running, succeeded or failed.
 */
package com.huawei.bigdata.om.disaster.api.model.datacheck;

/**
 * Check status
 */
public enum CheckStatus {
    /**
     * Marks a check still in progress.
     */
    RUNNING,
    SUCCESS,
    FAILURE
}
