package com.huawei.bigdata.om.controller.api.model;

/**
 * AzAvailableRoleState constants as the controller and the console use them.
 */
public enum AzAvailableRoleState {
    NO, YES
}
