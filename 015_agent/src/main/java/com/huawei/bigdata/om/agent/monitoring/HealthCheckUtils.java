/*
 * Reads a numeric health code for a process, either from a JSON document supplied by the caller or
 * from an attribute of a JMX MBean. Both methods take a location string of the form
 * "objectName#_#key", split it into the container and the key, and look up the value.
 * Integer.MAX_VALUE is the shared failure value for any case where no code could be read, so
 * callers can tell it apart from a real code such as 0.
 */
package com.huawei.bigdata.om.agent.monitoring;

import com.huawei.bigdata.om.agent.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;
import javax.management.remote.JMXConnector;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HealthCheckUtils {
    private static final Logger LOG = LoggerFactory.getLogger(HealthCheckUtils.class);
    /**
     * Separator between the two parts of a location path. String.split treats it as a regex, but
     * it holds no special characters. Example: "Bean#_#Status" splits into two parts, while "a#_#"
     * splits into one because trailing empty parts are dropped, and is then rejected.
     */
    private static final String SPILIT_FLAG = "#_#";
    private static final int SPLIT_LENGTH = 2;

    public static int httpsCheckProcessResult(String processName, String jsonData, String path) {
        if (StringUtils.isEmpty(jsonData)) {
            LOG.error("https Json getHttpsResponse is empty.");
            return Integer.MAX_VALUE;
        }
        String[] locationPath = path.split(SPILIT_FLAG);
        if (locationPath.length != SPLIT_LENGTH) {
            LOG.error("https locationPath size:{} is invalid.", locationPath.length);
            return Integer.MAX_VALUE;
        }
        String objectName = locationPath[0];
        String serviceKey = locationPath[1];
        ArrayList<String> subNameList = new ArrayList<String>();
        subNameList.add(serviceKey);
        // The lookup request names a single object with a single key inside it, so only
        // result.get(objectName).get(serviceKey) is read back.
        Map<String, List<String>> keyss = new HashMap<String, List<String>>();
        keyss.put(objectName, subNameList);
        Map<String, Map<String, String>> result = JsonUtil.getJsonValuesAbsolute(jsonData, keyss);
        if (result == null || result.get(objectName) == null) {
            LOG.warn("https Json get result is null.");
            return Integer.MAX_VALUE;
        }
        String serviceStatus = result.get(objectName).get(serviceKey);
        int resultCode = 0;
        try {
            // A missing key gives a null serviceStatus, which parseInt rejects with
            // NumberFormatException, so that case also ends in Integer.MAX_VALUE.
            resultCode = Integer.parseInt(serviceStatus);
        } catch (NumberFormatException e) {
            LOG.warn("https serviceStatus is not a valid Integer.");
            return Integer.MAX_VALUE;
        }
        if (resultCode == 0) {
            LOG.info("resultCode is 0");
            return 0;
        }
        LOG.error("https errordes:{}", resultCode);
        return resultCode;
    }

    public static int jmxCheckHealthResult(String processName, JMXConnector connect, String object) {
        if (connect == null) {
            LOG.error("process {} connector is null.", processName);
            return Integer.MAX_VALUE;
        }
        String[] locationPath = object.split(SPILIT_FLAG);
        try {
            if (locationPath.length != SPLIT_LENGTH) {
                LOG.error("process {} location path is invalid, location path is {}", processName, object);
                return Integer.MAX_VALUE;
            }
            String objectName = locationPath[0];
            String serviceKey = locationPath[1];
            LOG.debug("objectName:{},serviceKey:{}.", objectName, serviceKey);
            ObjectName name = new ObjectName(objectName);
            // The attribute must be an Integer; any other type raises ClassCastException, which
            // the catch below turns into Integer.MAX_VALUE.
            Integer result = (Integer) connect.getMBeanServerConnection().getAttribute(name, serviceKey);
            if (result == null) {
                LOG.error("result is null.");
                return Integer.MAX_VALUE;
            }
            return result;
        } catch (Exception e) {
            LOG.error("failed exception:", e);
            return Integer.MAX_VALUE;
        } finally {
            // The connector is closed on every path past the null check, including the
            // invalid-path return, so the caller must not reuse it after this call.
            try {
                connect.close();
            } catch (IOException e) {
                LOG.info("connect closed failed.", e);
            }
        }
    }

}
