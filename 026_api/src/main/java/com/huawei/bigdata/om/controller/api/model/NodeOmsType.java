package com.huawei.bigdata.om.controller.api.model;

/**
 * NodeOmsType constants as the controller and the console use them.
 */
public enum NodeOmsType {
    ACTIVE_OMS, STANDBY_OMS
}
