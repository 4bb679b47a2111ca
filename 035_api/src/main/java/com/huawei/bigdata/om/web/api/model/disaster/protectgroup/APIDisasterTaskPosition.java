/*
 * Choices for the task run location set in a protection policy's taskPosition.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

public enum APIDisasterTaskPosition {
    ACTIVE,
    STANDBY,
    ALL
}
