/*
 * Reads a process's HA state from a JMX MBean attribute. It opens a connector to the configured
 * service URL with a request timeout and reads the attribute named by "objectName#_#attribute".
 * The value is interpreted either as a status string through the shared check or as a Boolean. The
 * connector is opened and closed within each call. A missing MBean is reported as STANDBY, and
 * other failures as UNKNOWN.
 */
package com.huawei.bigdata.om.agent.monitoring.hachecker;

import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.InstanceNotFoundException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmxHaChecker extends AbstractChecker {
    private static final Logger LOG = LoggerFactory.getLogger(JmxHaChecker.class);
    /**
     * Environment key for the connector's request waiting timeout; the value is set for each
     * connection below.
     */
    private static final String JMX_TIMEOUT_ENV = "jmx.remote.x.request.waiting.timeout";

    public ProcessHAState getHaStatus(ProcessInfo processInfo) {
        String monitorUrl = processInfo.getHaMetricConnector();
        String monitorHaPath = processInfo.getHaMetricKey();
        if (StringUtils.isEmpty(monitorUrl) || StringUtils.isEmpty(monitorHaPath)) {
            return ProcessHAState.NONE;
        }
        String[] locationPath = monitorHaPath.split(SPILIT_FLAG);
        // Exactly two parts are required here, so "a#_#b#_#c" gives UNKNOWN even though the HTTP
        // checkers would accept it.
        if (locationPath.length != HA_PATH_LENGTH) {
            return ProcessHAState.UNKNOWN;
        }
        String objectName = locationPath[OBJECTNAME_INDEX];
        String haKey = locationPath[HAKEY_INDEX];
        JMXConnector connect = null;
        try {
            Long requestTimeout = 60000L;
            JMXServiceURL url = new JMXServiceURL(monitorUrl);
            Map<String, Object> env = new HashMap<String, Object>();
            // The timeout goes in as the string "60000", not as a Long.
            env.put(JMX_TIMEOUT_ENV, Long.toString(requestTimeout));
            LOG.debug("before time {}", System.currentTimeMillis());
            connect = JMXConnectorFactory.connect(url, env);
            LOG.debug("after time {}", System.currentTimeMillis());
            ObjectName name = new ObjectName(objectName);
            ProcessHAState haState = ProcessHAState.UNKNOWN;
            // String is tried first. If the attribute is a Boolean, the cast fails and the value
            // is read again as a Boolean, which costs a second remote getAttribute call.
            try {
                haState = getStringHaState(connect, name, haKey);
            } catch (ClassCastException e) {
                LOG.warn("get ha state by string type failed. " + e.toString());
                haState = getBooleanHaState(connect, name, haKey);
            }
            return haState;
        } catch (InstanceNotFoundException e) {
            return ProcessHAState.STANDBY;
        } catch (Exception e) {
            LOG.info(e.toString(), e);
            return ProcessHAState.UNKNOWN;
        } finally {
            // connect stays null if the URL is malformed or the connection fails, so it is closed
            // only when it was opened.
            if (connect != null) {
                try {
                    connect.close();
                } catch (IOException e) {
                    LOG.info("connect closed failed.", e);
                }
            }
        }
    }

    private ProcessHAState getBooleanHaState(JMXConnector connect, ObjectName name, String haKey)
            throws ClassCastException, Exception {
        try {
            Boolean isActive = (Boolean) connect.getMBeanServerConnection().getAttribute(name, haKey);
            // A null Boolean fails on unboxing here; that exception reaches the outer catch in
            // getHaStatus and becomes UNKNOWN.
            if (isActive) {
                return ProcessHAState.ACTIVE;
            }
            return ProcessHAState.STANDBY;
        } catch (InstanceNotFoundException e) {
            return ProcessHAState.STANDBY;
        }
    }

    private ProcessHAState getStringHaState(JMXConnector connect, ObjectName name, String haKey)
            throws ClassCastException, Exception {
        try {
            String isActive = (String) connect.getMBeanServerConnection().getAttribute(name, haKey);
            return check(isActive);
        } catch (InstanceNotFoundException e) {
            return ProcessHAState.STANDBY;
        }
    }
}
