/*
 * Lists the operational states an entity can be in, from start and stop outcomes to
 * decommissioning and isolation, as plain constants.
 */
package com.huawei.bigdata.executor.service.beans;

public enum EntityState {
    STARTED,
    STARTING,
    STOPPED,
    STOPPING,
    START_FAILED,
    STOP_FAILED,
    DECOMMISSIONING,
    DECOMMISSIONED,
    RECOMMISSIONING,
    UNKNOWN,
    NA,
    ISOLATED,
    NORMAL
}
