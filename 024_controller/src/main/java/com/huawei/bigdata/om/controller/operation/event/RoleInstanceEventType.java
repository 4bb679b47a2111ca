package com.huawei.bigdata.om.controller.operation.event;

/**
 * Start and stop phases of role instances: before, done, or failed.
 */
public enum RoleInstanceEventType {

    START_BEFORE,

    STARTED,

    START_EXCEPTION,

    STOP_BEFORE,

    STOPPED,

    STOP_EXCEPTION

}
