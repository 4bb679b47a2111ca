/*
 * Spring MVC controller under /api/v2 that serves Flume client monitoring over POST: metric object
 * configuration, realtime and history metric values, the client list, and client removal. Each
 * handler checks its request body, reads the UI language from the "lan" cookie and calls the
 * singleton FlumeClientMonService. It turns failures from the service calls into a status flag or
 * result code in the response object. Only the client listing and removal handlers pass clusterId
 * on to the service. No per-request state is kept between calls; only the static logger and
 * constants are shared.
 */
package com.huawei.bigdata.om.extui.flume.controller;

import com.huawei.bigdata.om.extui.flume.model.FlumMetricGroup;
import com.huawei.bigdata.om.extui.flume.model.FlumeClientQueryResponse;
import com.huawei.bigdata.om.extui.flume.model.FlumeMetricResponse;
import com.huawei.bigdata.om.extui.flume.model.MetricObjQueryRequest;
import com.huawei.bigdata.om.extui.flume.model.MetricQueryRequest;
import com.huawei.bigdata.om.extui.flume.model.RemoveClientRequest;
import com.huawei.bigdata.om.extui.flume.model.RemoveClientResponse;
import com.huawei.bigdata.om.extui.flume.service.FlumeClientMonService;
import com.huawei.om.monitor.server.service.extern.FlumeClient;

import java.util.List;
import java.util.Set;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/v2")
public class FlumeClientMonController {

    private static final Logger LOG = LoggerFactory.getLogger(FlumeClientMonController.class);


    public static final String ENGLISH = "en-us";

    public static final String CHINESE = "zh-cn";
    
    /**
     * Returned by getLanFromCookies whenever no usable "lan" cookie can be found.
     */
    public static final String DEFAULT_LAN = "en-us";
    
    private static final String LAN_COOKIE_NAME = "lan";
    
    /**
     * Preset result code for removeClient, also used as the key for its localized message from
     * getLanInfo.
     */
    private static final int REMOVE_CLIENT_FAILED = 202;


    /**
     * Result code returned by removeClient when the body is missing or a required field is null or
     * empty.
     */
    private static final int PARAM_INVALID = 203;

    /**
     * get language from request cookies
     * 
     * @param request request object
     * @return language from cookies, en-us by default
     */
    private String getLanFromCookies(final HttpServletRequest request) {
        // set default language
        String defaultLan = DEFAULT_LAN;

        // judge request if is null, return default language
        if (null == request) {
            LOG.error("Input parameter request is null. Return default language {}.", defaultLan);
            return defaultLan;
        }

        // get cookies from request
        Cookie[] cookies = request.getCookies();
        if (null == cookies) {
            LOG.error("No cookies were sent in request. Return default language {}.", defaultLan);
            return defaultLan;
        }

        // get lan from cookies
        for (Cookie cookie : cookies) {
            // The name match ignores case, so "LAN" also matches, and the first matching cookie
            // wins. The value is not checked against ENGLISH or CHINESE, so any string is passed
            // through to the service.
            if (LAN_COOKIE_NAME.equalsIgnoreCase(cookie.getName())) {
                return cookie.getValue().toString();
            }
        }

        LOG.error("No cookie named {} were sent in request. Return default language {}.", LAN_COOKIE_NAME, defaultLan);

        // return default language: en-us
        return defaultLan;
    }



    @RequestMapping(value = "/clusters/{clusterId}/services/{serviceName}/private/client/queryConfigMetric", method = RequestMethod.POST)
    @ResponseBody
    public FlumeMetricResponse getFlumeMetricObj(@PathVariable String clusterId, @PathVariable String serviceName,
            @RequestBody final MetricObjQueryRequest metricParma, final HttpServletRequest httpServletRequest) {
        FlumeMetricResponse response = new FlumeMetricResponse();
        // A missing body gives status false with no metric groups.
        if(null == metricParma){
            response.setStatus(false);
            LOG.error("the request param is null when  flume metric object data.");
            return response;
        }

        String hostName = metricParma.getHostName();
        String instanceID = metricParma.getInstanceID();

        // The language is read before the field checks; a null servlet request is tolerated here
        // because getLanFromCookies falls back to DEFAULT_LAN.
        String lan = getLanFromCookies(httpServletRequest);
        // Only null is rejected; empty host names or instance IDs still reach the service.
        if(hostName == null || instanceID ==null){
            response.setStatus(false);
            LOG.error("the param is null when get flume metric object data.");
            return response;
        }

        try{
            FlumeClientMonService queryService = FlumeClientMonService.getInstance();
            // clusterId is accepted in the path but not used for this query.
            List<FlumMetricGroup> flumeClientMetricGroups = queryService.getMetricObj(hostName, instanceID,serviceName ,lan);
            response.setStatus(true);
            response.setFlumeMetricGroups(flumeClientMetricGroups);
        }catch (Exception ex){
            response.setStatus(false);
            LOG.error("get flume metric object occur exception:", ex);
        }

        return response;
    }

    @RequestMapping(value = "/clusters/{clusterId}/services/{serviceName}/private/client/queryRealTimeData", method = RequestMethod.POST)
    @ResponseBody
    public FlumeMetricResponse getFlumeRealTimeMetric(@PathVariable String clusterId, @PathVariable String serviceName,
            @RequestBody final MetricQueryRequest metricParam, final HttpServletRequest httpServletRequest) {
        FlumeMetricResponse response = new FlumeMetricResponse();
        // Unlike getFlumeMetricObj, a null servlet request is also rejected here, before the
        // cookie lookup.
        if (null == metricParam || null == httpServletRequest) {
            response.setStatus(false);
            LOG.error("the request param is null when get flume metric realtime data.");
            return response;
        }
        List<Object> metricGroupObjList = metricParam.getFlumeMetricGroups();
        // An empty group list is treated the same as a missing one, so the service is never asked
        // for an empty query.
        if (metricGroupObjList == null || metricGroupObjList.isEmpty()) {
            response.setStatus(false);
            LOG.error("the metricGroup param is null when get flume metric realtime data.");
            return response;
        }
        String lan = getLanFromCookies(httpServletRequest);
        try {
            FlumeClientMonService queryService = FlumeClientMonService.getInstance();
            response.setFlumeMetricGroups(queryService.getRealTimeValue(metricGroupObjList, lan, serviceName));
            // The type is set only on success, so failure responses carry no type. The history
            // handler, by contrast, sets its type up front.
            response.setType("realtime");
            response.setStatus(true);
        } catch (Exception ex) {
            response.setStatus(false);
            LOG.error("get realtime metric occur exception:", ex);
        }

        return response;
    }

    @RequestMapping(value = "/clusters/{clusterId}/services/{serviceName}/private/client/queryclients", method = RequestMethod.POST)
    @ResponseBody
    public FlumeClientQueryResponse getFlumeClients(@PathVariable String clusterId,
            @PathVariable String serviceName, final HttpServletRequest httpServletRequest) {
        FlumeClientQueryResponse response = new FlumeClientQueryResponse();

        try {
            FlumeClientMonService queryService = FlumeClientMonService.getInstance();
            Set<FlumeClient> clients = queryService.getFlumeClients(serviceName, clusterId);
            // A null or empty set leaves the client list unset while the result is still 0.
            // Callers must rely on the result code, 0 versus -1, rather than on the presence of
            // clients.
            if (null != clients && !clients.isEmpty()) {
                response.setClilents(clients);
            }
            response.setResult(0);
        } catch (Exception ex) {
            response.setResult(-1);
            LOG.error("get flume clients occur exception:", ex);
        }
        return response;
    }

    /**
     * query flume history metric data
     * 
     * @param clusterId cluster id
     * @param serviceName service name string
     * @param metricParam request param object
     * @param httpServletRequest http request object
     * @return FlumeMetricResponse flume metric object
     */
    @RequestMapping(value = "/clusters/{clusterId}/services/{serviceName}/private/client/queryhistory", method = RequestMethod.POST)
    @ResponseBody
    public FlumeMetricResponse getHistoryMetric(@PathVariable String clusterId,
            @PathVariable String serviceName, @RequestBody final MetricQueryRequest metricParam,
            final HttpServletRequest httpServletRequest) {
        FlumeMetricResponse response = new FlumeMetricResponse();
        // Set before validation, so every response from this handler, including failures, is
        // tagged "history".
        response.setType("history");

        if (null == metricParam || null == httpServletRequest) {
            response.setStatus(false);
            LOG.error("the request param is null when get flume history metric data.");
            return response;
        }

        List<Object> metricGroupObjList = metricParam.getFlumeMetricGroups();
        if (metricGroupObjList == null || metricGroupObjList.isEmpty()) {
            response.setStatus(false);
            LOG.error("the metricGroup param is null when get flume history metric data.");
            return response;
        }
        try {
            // Reading the language, converting the start and end times and calling the service all
            // happen inside the try, so an exception from any of them is logged in the catch.
            String lan = getLanFromCookies(httpServletRequest);
            long startTime = Long.valueOf(metricParam.getStartTime());
            long endTime = Long.valueOf(metricParam.getEndTime());
         FlumeClientMonService queryService = FlumeClientMonService.getInstance();
        response.setFlumeMetricGroups(queryService.getHistoryValue(metricGroupObjList, startTime, endTime, lan,
                serviceName));
        // The times are echoed back in their request form rather than as the converted long
        // values.
        response.setStartTime(metricParam.getStartTime());
        response.setEndTime(metricParam.getEndTime());
        response.setStatus(true);
        } catch (Exception ex) {
            // On exception the response keeps its "history" type but carries no metric groups and
            // no start or end times.
            LOG.error("get histroy metric occur exception:", ex);
        }


        return response;

    }

    @RequestMapping(value = "/clusters/{clusterId}/services/{serviceName}/private/client/removeclient", method = RequestMethod.POST)
    @ResponseBody
    public RemoveClientResponse reomveClient(@PathVariable String clusterId, @PathVariable String serviceName,
            @RequestBody RemoveClientRequest requestParam, final HttpServletRequest httpServletRequest) {
        RemoveClientResponse response = new RemoveClientResponse();

        FlumeClientMonService queryService = FlumeClientMonService.getInstance();

        // get language from cookies
        String lan = getLanFromCookies(httpServletRequest);

        // The response starts as a generic failure with code 202 and its localized text. Any path
        // that does not overwrite it, including an exception inside the try below, returns 202.
        response.setResultCode(REMOVE_CLIENT_FAILED);
        response.setErrInfo(queryService.getLanInfo(REMOVE_CLIENT_FAILED, lan));

        if(null== requestParam){
            LOG.error("the request param is null when remove client.");
            response.setResultCode(PARAM_INVALID);
            response.setErrInfo(queryService.getLanInfo(PARAM_INVALID, lan));
            return response;
        }

        String nodeName = requestParam.getNodeName();
        String nodeIP = requestParam.getNodeIP();
        String instanceID = requestParam.getInstanceID();
        String agentName = requestParam.getAgentName();
        // agentName is not required and may be null when the FlumeClient is built; the other three
        // fields must be present.
        if(nodeName == null || nodeIP == null || instanceID ==null){
            LOG.error("the request param is invalid when remove client.");
            response.setResultCode(PARAM_INVALID);
            response.setErrInfo(queryService.getLanInfo(PARAM_INVALID, lan));
            return response;
        }
        // Empty strings are rejected as well as nulls, both with code 203.
        if("".equals(nodeName) || "".equals(nodeIP) || "".equals(instanceID)){
            LOG.error("the request param is invalid when remove client.");
            response.setResultCode(PARAM_INVALID);
            response.setErrInfo(queryService.getLanInfo(PARAM_INVALID, lan));
            return response;
        }
        try {
            FlumeClient client =new FlumeClient(nodeName,nodeIP,instanceID,agentName);

            // A result of 0 is treated as success; any other value is reported as a failure.
            int result = queryService.removeClient(client, serviceName, clusterId);
            // The message is cleared first, so a successful removal returns an empty errInfo.
            response.setErrInfo("");
            if (result != 0){
                LOG.error("remove client failed,:nodeName:" + nodeName + ",nodeIP:" + nodeIP + ",instanceID:"
                        + instanceID);
                // The service's own code is localized, so codes other than 202 and 203 can reach
                // the client with their own text.
                response.setErrInfo(queryService.getLanInfo(result, lan));
            }
            response.setResultCode(result);
        } catch (Exception ex) {
            LOG.error("remove client occur exception:", ex);
        }

        return response;
    }
}
