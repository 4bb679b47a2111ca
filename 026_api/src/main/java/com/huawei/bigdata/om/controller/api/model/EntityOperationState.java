package com.huawei.bigdata.om.controller.api.model;

/**
 * EntityOperationState constants as the controller and the console use them.
 */
public enum EntityOperationState {
    ISOLATED, NORMAL, TRANSIENT
}
