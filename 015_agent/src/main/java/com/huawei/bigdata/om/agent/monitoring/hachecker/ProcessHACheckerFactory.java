/*
 * Picks the HA checker that matches a process's monitoring type from four Spring-injected checker
 * beans.
 */
package com.huawei.bigdata.om.agent.monitoring.hachecker;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitoringType;

import org.springframework.beans.factory.annotation.Autowired;

public class ProcessHACheckerFactory {
    @Autowired
    private HttpHaChecker httpHaChecker;
    @Autowired
    private JmxHaChecker jmxHaChecker;
    @Autowired
    private HttpsHaChecker httpsHaChecker;
    @Autowired
    private ScriptHaChecker scriptHaChecker;

    /**
     * Returns null for any other type and for a null argument, since each comparison calls equals
     * on the constant; callers must handle that.
     */
    public ProcessHaChecker getHaChecker(MonitoringType monitoringType) {
        if (MonitoringType.HTTP.equals(monitoringType)) {
            return httpHaChecker;
        } else if (MonitoringType.JMX.equals(monitoringType)) {
            return jmxHaChecker;
        } else if (MonitoringType.HTTPS.equals(monitoringType)) {
            return httpsHaChecker;
        } else if (MonitoringType.SCRIPT.equals(monitoringType)) {
            return scriptHaChecker;
        }
        return null;
    }
}
