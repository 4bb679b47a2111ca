package com.huawei.bigdata.om.controller.operation.commandtask.callable;

/**
 * Which download failures a task tolerates.
 */
public enum DownloadTolerantFaultType {
    /**
     * Default
     */
    NOT_TOLERANT,

    /**
     * For install task.
     */
    INSTALL_TOLERANT,

    /**
     * For expand task.
     */
    EXPAND_TOLERANT,

    /**
     * For add service task.
     */
    ADD_SERVICE_TOLERANT
}
