package com.huawei.bigdata.om.controller.operation;

/**
 * Supported command concurrent option
 */
public enum CommandConcurrent {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    GLOBAL, // Systemwide concurrency control
    CLUSTER, // Single cluster concurrency control
    MULTI_CLUSTER  // Multi-cluster concurrency control
}
