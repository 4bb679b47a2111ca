/*
 * Checks a process's health over plain HTTP. It takes the connector URL and an
 * objectName#_#serviceKey pair from ProcessInfo, fetches the response text through JsonUtil, and
 * reads the integer status stored at objectName then serviceKey. A status of 0 gives GOOD. Any
 * other integer gives BAD, with that integer as the alarm cause code. When the path is unusable or
 * the request, lookup or parse fails, the result is UNKNOWN with cause code Integer.MAX_VALUE.
 */
package com.huawei.bigdata.om.agent.monitoring.servicechecker;

import com.huawei.bigdata.om.agent.util.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityHealthStatus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpServiceStatusChecker implements ServiceStatusChecker {
    private static final Logger LOG = LoggerFactory.getLogger(HttpServiceStatusChecker.class);

    @Override
    public EntityHealthStatus checkServiceStatus(ProcessInfo processInfo) {
        return httpCheckServiceStatus(processInfo);
    }

    private EntityHealthStatus httpCheckServiceStatus(ProcessInfo processInfo) {
        String connector = processInfo.getServiceConnector();
        String monitorServicePath = processInfo.getServiceCheckObject();
        // Every early return below hands back this object, so any exit that does not set a state
        // reports UNKNOWN with cause code Integer.MAX_VALUE.
        EntityHealthStatus healthStatus = new EntityHealthStatus().setState(EntityHealthState.UNKNOWN)
                .setAlarmCauseCode(Integer.MAX_VALUE); // default value return by check

        // without a connector or check path the process is reported as good
        if(StringUtils.isEmpty(connector) || StringUtils.isEmpty(monitorServicePath)){
            LOG.debug("process {} connector:{}, path:{}.",
                    new Object[]{processInfo.getProcessName(), connector, monitorServicePath});
            // Only the state changes here; the cause code stays Integer.MAX_VALUE.
            healthStatus.setState(EntityHealthState.GOOD);
            LOG.error("process {} connector:{}, path:{}, healthStatus:{}.",
                    new Object[]{processInfo.getProcessName(), connector, monitorServicePath, healthStatus.getState()});
            return healthStatus;
        }
        // monitorServicePath has the form objectName#_#serviceKey
        String[] locationPath = monitorServicePath.split("#_#");
        // Exactly two parts are required. For example, "a#_#b#_#c" gives three parts, and "obj#_#"
        // gives one because split drops trailing empty strings; both return UNKNOWN.
        if (locationPath.length != 2) {
            LOG.info("locationPath size:{}",locationPath.length);
            healthStatus.setState(EntityHealthState.UNKNOWN);
            return healthStatus;
        }
        String objectName = locationPath[0];
        String serviceKey = locationPath[1];
        LOG.info("objectName:{},serviceKey:{}",objectName,serviceKey);
        URL httpUrl = null;
        try {
            // The connector must be an absolute URL with a protocol; without one the constructor
            // throws MalformedURLException and the check returns UNKNOWN.
            httpUrl = new URL(connector);

        } catch (MalformedURLException e) {
            LOG.error("The monitorUrl url [" + connector + "] specified is malformed." ,e);
            return healthStatus;
        }
        //construct map
        ArrayList<String> subNameList = new ArrayList<>();
        subNameList.add(serviceKey);
        // This names the single value to extract: the object name mapped to a one-element list
        // holding the service key.
        Map<String,List<String>> keyss = new HashMap<>();
        keyss.put(objectName,subNameList);

        // send http request
        String jsonData =JsonUtil.getRestResponse(httpUrl);
        // An empty response string returns UNKNOWN without any JSON lookup.
        if("".equals(jsonData)){
            return healthStatus;
        }
        Map<String,Map<String,String>> result = JsonUtil.getJsonValuesAbsolute(jsonData,keyss);
        // A null result, or one without the object name, returns UNKNOWN.
        if (result == null || result.get(objectName) == null) {
            return healthStatus;
        }
        String serviceStatus = result.get(objectName).get(serviceKey);
        int resultCode = 0;
        try {
            // If the service key was absent, serviceStatus is null; Integer.parseInt(null) throws
            // NumberFormatException, so that case also returns UNKNOWN.
            resultCode = Integer.parseInt(serviceStatus);
            LOG.info("resultCode={}",resultCode);
        }catch (NumberFormatException e){
            LOG.error("serviceStatus is not a valid Integer.");
            return healthStatus;
        }

        if (resultCode == 0) {
            healthStatus.setState(EntityHealthState.GOOD);
            return healthStatus;
        }
        LOG.info("errordes: {}", result);
        healthStatus.setState(EntityHealthState.BAD);
        // For example, a status of "5" yields BAD with alarm cause code 5.
        healthStatus.setAlarmCauseCode(resultCode);
        return healthStatus;
    }
}
