/*
 * Maps a monitoring type to one of five injected health checkers, so callers get the checker for a
 * process's configured type from one place. The checkers are Spring-autowired fields, so this
 * factory is usable only after the container has filled them.
 */
package com.huawei.bigdata.om.agent.monitoring.healthchecker;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitoringType;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * to get the health Checker
 */
public class ProcessHealthCheckerFactory {

    @Autowired
    private HttpHealthChecker httpHealthChecker;

    @Autowired
    private ScriptHealthChecker scriptHealthChecker;

    @Autowired
    private JmxHealthChecker jmxHealthChecker;

    @Autowired
    private PIDHealthChecker pidHealthChecker;

    @Autowired
    private HttpsHealthChecker httpsHealthChecker;

    public ProcessHealthChecker getHealthChecker(MonitoringType monitoringType) {

        if (MonitoringType.HTTP.equals(monitoringType)) {
            return httpHealthChecker;
        } else if (MonitoringType.JMX.equals(monitoringType)) {
            return jmxHealthChecker;
        } else if (MonitoringType.SCRIPT.equals(monitoringType)) {
            return scriptHealthChecker;
        } else if (MonitoringType.PID.equals(monitoringType)) {
            return pidHealthChecker;
        } else if (MonitoringType.HTTPS.equals(monitoringType)) {
            return httpsHealthChecker;
        }

        // Any other type, including null, yields null, so callers must check the result before
        // calling checkHealth.
        return null;
    }
}
