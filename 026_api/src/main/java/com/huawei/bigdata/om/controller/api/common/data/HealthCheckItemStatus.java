package com.huawei.bigdata.om.controller.api.common.data;

/**
 * HealthCheckItemStatus constants as the controller and the console use them.
 */
public enum HealthCheckItemStatus {
    HEALTHY, INPROGRESS, UNCHECK, UNHEALTHY
}
