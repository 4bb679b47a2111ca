/*
 * Health state constants for an Az entity, from HEALTHY through UNKNOWN.
 */
package com.huawei.bigdata.om.controller.api.model;

public enum EntityAzState {
    HEALTHY, SUBHEALTHY, UNHEALTHY, UNKNOWN
}
