package com.huawei.bigdata.om.controller.api.model;

/**
 * RangerAuthStatus constants as the controller and the console use them.
 */
public enum RangerAuthStatus {
    DISABLE, ENABLE
}
