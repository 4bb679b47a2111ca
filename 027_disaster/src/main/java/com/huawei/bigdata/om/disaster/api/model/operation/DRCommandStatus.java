package com.huawei.bigdata.om.disaster.api.model.operation;

/**
 * DR command execution status
 */
public enum DRCommandStatus {
    /**
     * command success
     */
    SUCCESS,
    /**
     * command failed
     */
    FAILURE,
    /**
     * command running
     */
    RUNNING,
    /**
     * Command status is unknown
     */
    UNKNOWN;


}
