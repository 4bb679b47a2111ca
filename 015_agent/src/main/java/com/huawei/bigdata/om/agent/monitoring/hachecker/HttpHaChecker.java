/*
 * Determines a process's HA state over plain HTTP. It validates the configured connector as a URL,
 * fetches a JSON response, reads the value at "path#_#key" from the HA metric key, and maps it
 * through the shared check. NONE is returned when the connector or key is empty. UNKNOWN is
 * returned when the status cannot be obtained or is not recognised.
 */
package com.huawei.bigdata.om.agent.monitoring.hachecker;

import com.huawei.bigdata.om.agent.util.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpHaChecker extends AbstractChecker {
    private static final Logger LOG = LoggerFactory.getLogger(HttpHaChecker.class);

    @Override
    public ProcessHAState getHaStatus(ProcessInfo processInfo) {
        String monitorUrl = processInfo.getHaMetricConnector();
        String haKey = processInfo.getHaMetricKey();
        if (StringUtils.isEmpty(monitorUrl) || StringUtils.isEmpty(haKey)) {
            return ProcessHAState.NONE;
        }
        String[] hapaths = haKey.split(SPILIT_FLAG);
        // Fewer than two parts is rejected; extra parts after the key are ignored.
        if (hapaths.length < HA_PATH_LENGTH) {
            LOG.error("The ha metric key [{}] is invalid.", haKey);
            return ProcessHAState.UNKNOWN;
        }
        String path = hapaths[OBJECTNAME_INDEX];
        String key = hapaths[HAKEY_INDEX];
        LOG.debug("The monitorUrl url path={}, key={}", path, key);

        URL httpUrl = null;
        try {
            httpUrl = new URL(monitorUrl);
        } catch (MalformedURLException e) {
            LOG.error("The monitorUrl url [" + monitorUrl + "] specified is malformed.", e);
            return ProcessHAState.UNKNOWN;
        }

        ArrayList<String> subNameList = new ArrayList<String>();
        subNameList.add(key);
        Map<String, List<String>> keyss = new HashMap<String, List<String>>();
        keyss.put(path, subNameList);
        String jsonData = JsonUtil.getRestResponse(httpUrl);
        if ("".equals(jsonData)) {
            return ProcessHAState.UNKNOWN;
        }

        Map<String, Map<String, String>> result = JsonUtil.getJsonValuesAbsolute(jsonData, keyss);
        // If the lookup returns nothing for the object, the process is reported as STANDBY; an
        // empty response, by contrast, gives UNKNOWN.
        if (result == null || result.get(path) == null) {
            return ProcessHAState.STANDBY;
        }
        // An object that is present but lacks the key gives a null status, which check maps to
        // UNKNOWN.
        String haStatus = result.get(path).get(key);
        ProcessHAState haState = this.check(haStatus);
        LOG.info("final ha state is {}", haState.getDescription());
        return haState;
    }
}
