package com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck;

/**
 * Outcome of one health-check item.
 */
public enum HealthCheckStatus {
    Healthy, Unhealthy, Uncheck
}
