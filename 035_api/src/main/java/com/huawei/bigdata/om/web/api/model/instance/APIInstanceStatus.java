/*
 * Names thirteen instance status values covering steady, failed, in-progress and UNKNOWN states.
 */
package com.huawei.bigdata.om.web.api.model.instance;

public enum APIInstanceStatus {
    GOOD,
    BAD,
    STOPPED,
    STOP_FAILED,
    START_FAILED,
    DECOMMISSIONED,
    ISOLATED,
    CONCERNING,
    STARTING,
    STOPPING,
    DECOMMISSIONING,
    RECOMMISSIONING,
    UNKNOWN
}
