package com.huawei.bigdata.om.controller.api.common.data;

/**
 * HealthCheckType constants as the controller and the console use them.
 */
public enum HealthCheckType {
    CLUSTER, HOST, OMS, SERVICE, SINGLE_HOST, SYSTEM
}
