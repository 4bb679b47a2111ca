/*
 * Checks a process's health over JMX. It opens a connection to the connector URL, passes it with
 * the check path to HealthCheckUtils.jmxCheckHealthResult, and always closes it afterwards. Code 0
 * maps to GOOD, and any other code maps to BAD with that code. An IOException gives BAD with cause
 * Integer.MAX_VALUE. A missing connector or path gives BAD with cause 302.
 */
package com.huawei.bigdata.om.agent.monitoring.servicechecker;

import com.huawei.bigdata.om.agent.monitoring.HealthCheckUtils;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityHealthStatus;

import java.io.IOException;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmxServiceStatusChecker implements ServiceStatusChecker {
    private static final Logger LOG = LoggerFactory.getLogger(JmxServiceStatusChecker.class);

    @Override
    public EntityHealthStatus checkServiceStatus(ProcessInfo processInfo) {
        return jmxCheckServiceStatus(processInfo);
    }

    private EntityHealthStatus jmxCheckServiceStatus(ProcessInfo processInfo) {
        String processName = processInfo.getProcessName();
        String connector = processInfo.getServiceConnector();
        String monitorServicePath = processInfo.getServiceCheckObject();
        EntityHealthStatus healthStatus = new EntityHealthStatus().setState(EntityHealthState.UNKNOWN)
                .setAlarmCauseCode(Integer.MAX_VALUE); // default value return by check

        if(!StringUtils.isEmpty(connector) && !StringUtils.isEmpty(monitorServicePath)){
            // create JMXConnector
            JMXConnector connect = null;
            try {
                // A malformed connector throws MalformedURLException, which is an IOException, so
                // it lands in the catch below as BAD.
                JMXServiceURL url = new JMXServiceURL(connector);
                connect = JMXConnectorFactory.connect(url);
                int resultCode = HealthCheckUtils.jmxCheckHealthResult(processName, connect, monitorServicePath);
                if (resultCode == 0) {
                    healthStatus.setState(EntityHealthState.GOOD);
                } else {
                    healthStatus.setState(EntityHealthState.BAD);
                    healthStatus.setAlarmCauseCode(resultCode);
                }
            } catch (IOException e) {
                LOG.error("for process {},IOException occured while connecting to JMX URL {},exception is {}", processName, connector, e);
                // The cause code stays Integer.MAX_VALUE for connection failures.
                healthStatus.setState(EntityHealthState.BAD);
            } finally {
                // The connection is still null when URL parsing or connecting failed, so there is
                // nothing to close.
                if (connect != null) {
                    try {
                        // Closing runs in finally, so the connection is released on both success
                        // and failure; a close error is only logged and leaves the status already
                        // set unchanged.
                        connect.close();
                    } catch (IOException e) {
                        LOG.warn("for process " + processName + " IOException occured while dis-connecting from JMX URL " + connector, e);
                    }
                }
            }
        }else{
            LOG.error("process {} connector:{}, path:{}, healthStatus:{}.",
                    new Object[]{processInfo.getProcessName(), connector, monitorServicePath, healthStatus.getState()});
            // Missing configuration is reported as BAD with fixed cause 302, not UNKNOWN.
            healthStatus.setAlarmCauseCode(302);
            healthStatus.setState(EntityHealthState.BAD);
        }

        return healthStatus;
    }
}
