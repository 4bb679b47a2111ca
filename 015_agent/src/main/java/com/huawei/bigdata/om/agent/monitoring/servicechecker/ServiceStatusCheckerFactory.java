/*
 * Picks the health checker for a monitoring type. SCRIPT, JMX, HTTP and HTTPS each return their
 * Spring-injected instance, so every caller of a given type shares one checker object.
 */
package com.huawei.bigdata.om.agent.monitoring.servicechecker;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitoringType;

import org.springframework.beans.factory.annotation.Autowired;

public class ServiceStatusCheckerFactory {
    @Autowired
    private JmxServiceStatusChecker jmxServiceStatusChecker;
    @Autowired
    private ScriptServiceStatusChecker scriptServiceStatusChecker;
    @Autowired
    private HttpServiceStatusChecker httpServiceStatusChecker;
    @Autowired
    private HttpsServiceStatusChecker httpsServiceStatusChecker;

    public ServiceStatusChecker getServiceChecker(MonitoringType serviceCheckType) {
        if (MonitoringType.SCRIPT.equals(serviceCheckType)) {
            return scriptServiceStatusChecker;
        }
        if (MonitoringType.JMX.equals(serviceCheckType)) {
            return jmxServiceStatusChecker;
        }
        if (MonitoringType.HTTP.equals(serviceCheckType)) {
            return httpServiceStatusChecker;
        }
        if(MonitoringType.HTTPS.equals(serviceCheckType)){
            return httpsServiceStatusChecker;
        }
        // Any other type, including null, returns null, since equals on an enum constant is false
        // for null; callers must check before using the result.
        return null;
    }
}
