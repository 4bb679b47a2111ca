package com.huawei.bigdata.om.controller.api.common.data;

/**
 * HealthCheckProgressStatus constants as the controller and the console use them.
 */
public enum HealthCheckProgressStatus {
    HEALTHY, INPROGRESS, PENDING, UNHEALTHY
}
