package com.huawei.bigdata.om.agent.monitoring.healthchecker;

import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.model.ProcessHealthStatus;

/**
 * Interface to be implemented by supported monitoring types and returns the health status of process by executing
 * configured monitoring script.
 */
public interface ProcessHealthChecker {

    /**
     * Reports the process state; getHealthCheckInfo returns the monitoring string the check runs
     * against.
     */
    public abstract ProcessHealthStatus checkHealth(ProcessInfo processInfo);

    public String getHealthCheckInfo(ProcessInfo processInfo);

}
