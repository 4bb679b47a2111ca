/*
 * Performs the same HA lookup as the HTTP checker, but over HTTPS. The connector string is handed
 * to JsonUtil.getHttpsResponse as it is, without being parsed as a URL here. The JSON value at
 * "path#_#key" is then mapped through the shared check. NONE means the connector or key is empty.
 * UNKNOWN covers a malformed key, a null or empty response and unrecognised values.
 */
package com.huawei.bigdata.om.agent.monitoring.hachecker;

import com.huawei.bigdata.om.agent.util.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpsHaChecker extends AbstractChecker {
    private static final Logger LOG = LoggerFactory.getLogger(HttpsHaChecker.class);

    /**
     * getHaStatus.
     *
     * @param processInfo
     *            info
     * @return process ha state
     */
    public ProcessHAState getHaStatus(ProcessInfo processInfo) {
        String monitorConnector = processInfo.getHaMetricConnector();
        String haKey = processInfo.getHaMetricKey();
        if (StringUtils.isEmpty(monitorConnector) || StringUtils.isEmpty(haKey)) {
            return ProcessHAState.NONE;
        }
        String[] hapaths = haKey.split(SPILIT_FLAG);
        // Fewer than two parts is rejected; parts after the key are ignored, unlike the JMX
        // checker, which needs exactly two.
        if (hapaths.length < HA_PATH_LENGTH) {
            return ProcessHAState.UNKNOWN;
        }
        String path = hapaths[OBJECTNAME_INDEX];
        String key = hapaths[HAKEY_INDEX];
        LOG.info("The monitorconnect path = {},key = {}", path, key);
        ArrayList<String> subNameList = new ArrayList<String>();
        subNameList.add(key);
        Map<String, List<String>> keyss = new HashMap<String, List<String>>();
        keyss.put(path, subNameList);
        String httpResponse = JsonUtil.getHttpsResponse(monitorConnector);
        // Null and empty responses are checked separately only so that the null case is logged;
        // both end in UNKNOWN.
        if (httpResponse == null) {
            LOG.error("The httpResponse is null.");
            return ProcessHAState.UNKNOWN;
        }
        if ("".equals(httpResponse)) {
            return ProcessHAState.UNKNOWN;
        }
        Map<String, Map<String, String>> result = JsonUtil.getJsonValuesAbsolute(httpResponse, keyss);
        // An object missing from the parsed result is read as STANDBY.
        if (result == null || result.get(path) == null) {
            LOG.info("The result is null");
            return ProcessHAState.STANDBY;
        }
        String haStatus = result.get(path).get(key);
        ProcessHAState haState = this.check(haStatus);
        LOG.info("final ha state is {}", haState.getDescription());
        return haState;
    }
}
