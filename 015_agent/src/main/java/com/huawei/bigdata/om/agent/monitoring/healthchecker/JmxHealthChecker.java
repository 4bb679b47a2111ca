/*
 * Checks a process by opening a JMX connector to its monitoring address. When a monitor object is
 * set, it hands the live connection to HealthCheckUtils for a deeper check. An empty address gives
 * BAD with cause 302, and a failed connection gives BAD with the default cause code. A non-zero
 * check result becomes the cause code. The finally block closes the connector on every path once
 * it has been opened.
 */
package com.huawei.bigdata.om.agent.monitoring.healthchecker;

import com.huawei.bigdata.om.agent.monitoring.HealthCheckUtils;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHealthState;
import com.huawei.bigdata.om.controller.api.model.ProcessHealthStatus;

import java.io.IOException;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Health checker makes JMX call to the given control url for the process
 */
@SuppressWarnings({"PMD.EmptyMethodInAbstractClassShouldBeAbstract", "PMD.AtLeastOneConstructor"})
public class JmxHealthChecker implements ProcessHealthChecker {

    private static final Logger LOG = LoggerFactory.getLogger(JmxHealthChecker.class);

    @Override
    public ProcessHealthStatus checkHealth(ProcessInfo processInfo) {
        ProcessHealthStatus processHealthStatus = new ProcessHealthStatus().setState(
            ProcessHealthState.UNKNOWN.toString()).setAlarmCauseCode(Integer.MAX_VALUE);

        String serverAddress = getHealthCheckInfo(processInfo);
        String processName = processInfo.getProcessName();
        String monitorObject = processInfo.getMonitorObject();
        // isEmpty also covers null, so a missing address never reaches the split below.
        if (StringUtils.isEmpty(serverAddress)) {
            LOG.error("The JMX url is empty for process: " + processName);
            processHealthStatus.setAlarmCauseCode(302);
            processHealthStatus.setState(ProcessHealthState.BAD.toString());
            return processHealthStatus;
        }

        JMXConnector connect = null;
        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Checking the URL: " + serverAddress + "for process " + processName);
            }
            // split takes a regex, but "////" has no special characters, so it splits on four
            // literal slashes. Only the text before the first such run is used: "A////B" yields
            // "A", and an address without it is used whole.
            String splits[] = serverAddress.split("////");
            String serverUrl = splits[0];
            // The JMXServiceURL constructor throws MalformedURLException, which is an IOException.
            // A bad address therefore also ends in the catch below.
            JMXServiceURL url = new JMXServiceURL(serverUrl);
            // creates a connection using the JMX URL
            connect = JMXConnectorFactory.connect(url);
            // Reaching this line means the connector opened. With no object to inspect, that alone
            // counts as healthy.
            if (StringUtils.isEmpty(monitorObject)) {
                /*  MonitorObject is empty, just return good
                */
                processHealthStatus.setState(ProcessHealthState.GOOD.toString());
                return processHealthStatus;
            } else {
                // Zero means healthy. Any other value is reported as the alarm cause code.
                int resultCode = HealthCheckUtils.jmxCheckHealthResult(processName, connect, monitorObject);

                if (0 != resultCode) {
                    LOG.error("process check error, processs is {},resultcode is {}", processInfo.getProcessName(),resultCode);
                    processHealthStatus.setState(ProcessHealthState.BAD.toString());
                    processHealthStatus.setAlarmCauseCode(resultCode);
                    return processHealthStatus;
                }
                processHealthStatus.setState(ProcessHealthState.GOOD.toString());
                return processHealthStatus;
            }
        } catch (IOException e) {
            LOG.error("for process {} IOException occured while connecting to JMX URL is {},exception is {}",
                    processName, serverAddress, e);
            processHealthStatus.setState(ProcessHealthState.BAD.toString());
            return processHealthStatus;
        } finally {
            if (connect != null) {
                try {
                    // A failure while closing is only logged, and the status already chosen is
                    // still returned.
                    connect.close();
                } catch (IOException e) {
                    LOG.error("for process {} IOException occured while dis-connecting from JMX URL {},exception is {}",
                            processName, serverAddress, e);
                }
            }
        }
    }

    @Override
    public String getHealthCheckInfo(ProcessInfo processInfo) {
        // With more than one monitoring type, a separate JMX entry exists. Otherwise the general
        // monitoring info is the address.
        if (processInfo.getMonitoringTypes().size() > 1){
            return processInfo.getMonitorInfoJmx();
        }

        return processInfo.getMonitoringInfo();
    }
}
