/*
 * Relays alarm and event list queries from two POST endpoints to a management service and returns
 * typed beans. Each handler turns the JSON request body into a URL-encoded query string and
 * appends it to a fixed relative path. It fetches the reply through the FiMngClient singleton in
 * the language APIUtil reports, post-processes the text with a FiMngClientUtil method, and binds
 * only the "resObj" member to the response class. An empty reply yields an empty response bean,
 * and any throwable is logged and rethrown. The controller keeps no mutable state, only constants.
 */
package com.huawei.bigdata.executor.controller;

import com.huawei.bigdata.executor.utils.APIUtil;
import com.huawei.bigdata.common.util.FiMngClientUtil;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.fibean.GetAlarmsRequest;
import com.huawei.bigdata.executor.fibean.GetAlarmsResponse;
import com.huawei.bigdata.executor.fibean.GetEventsRequest;
import com.huawei.bigdata.executor.fibean.GetEventsResponse;
import com.huawei.bigdata.executor.report.FiMngClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "")
public class AlarmController {

    private static final Logger LOG = LoggerFactory.getLogger(AlarmController.class.getName());

    /**
     * Key of the reply member that getResponseBean binds to the response type; every other
     * top-level member of the reply is dropped.
     */
    private static final String FI_RESPONSE_OBJECT_NAME = "resObj";

    /**
     * 默认查询索引值
     */
    private static final Integer DEFUALT_INDEX = 0;

    /**
     * allSn默认索引值
     */
    private static final String ALLSN_INDEX = "false";

    /**
     * syncNum默认索引值
     */
    private static final String SYNCNUM_INDEX = "-1";

    /***
     * 获取fi 页面的告警/事件列表
     * @param getAlarmsRequest request
     * @return response
     * @throws Exception e
     */
    @RequestMapping(value = "/alarm/alarms" , method = RequestMethod.POST)
    public GetAlarmsResponse getAlarms(@RequestBody GetAlarmsRequest getAlarmsRequest)
        throws Exception {
        LOG.info("Enter get alarms.");

        // Throwable is caught only to log it, and the same object is rethrown, so the caller still
        // sees the original exception.
        try {

            String urlSuffix = "alarm/alarms.do";

            // A non-null alarmType that is not an integer raises NumberFormatException from the
            // builder, which reaches the catch below and is rethrown.
            String parameter = constructAlarmParameter(getAlarmsRequest);

            // The "?" is added only when the builder produced text.
            if (StringUtils.isNotEmpty(parameter)) {
                urlSuffix = urlSuffix + "?" + parameter;
            }

            // A null or empty reply is treated as failure and answered with a bean that has no
            // fields set, not with an exception.
            String resJson = FiMngClient.getInstance().callFiGetWithLan(urlSuffix, APIUtil.getLanguage());

            if (StringUtils.isEmpty(resJson)) {
                LOG.error("Failed to obtain result.");
                return new GetAlarmsResponse();
            }

            // Alarms go through parse, while events use parseEvents before the same unwrapping
            // step.
            resJson = FiMngClientUtil.parse(resJson);

            GetAlarmsResponse alarmsResponse = getResponseBean(resJson, GetAlarmsResponse.class);

            return alarmsResponse;
        } catch (Throwable e) {
            LOG.error("Error:", e);
            throw e;
        }
    }

    /**
     * The reply is read as a Map, only its "resObj" value is serialised back to JSON, and that
     * JSON is bound to tClass. For {"resObj":{"a":1},"x":2}, only {"a":1} is bound.
     */
    private static <T> T getResponseBean(String response, Class<T> tClass) throws IOException {
        Map resMap = JsonUtils.toJavaBean(response, Map.class);
        String resObjStr = JsonUtils.toJsonString(resMap.get(FI_RESPONSE_OBJECT_NAME));
        return JsonUtils.toJavaBean(resObjStr, tClass);
    }

    /**
     * The first parameter is always alarmType, so no "&" needs stripping here. After it come
     * alarmName, alarmId, startTime, endTime, alarmLevel, offset, limit, order, orderBy, allSn and
     * syncNum. A request that sets only alarmName "disk full" gives
     * "alarmType=0&alarmName=disk+full&allSn=false&syncNum=-1".
     */
    private String constructAlarmParameter(GetAlarmsRequest getAlarmsRequest) {
        StringBuffer parameter = new StringBuffer();

        // Only UnsupportedEncodingException is caught here. It is logged and the text built so far
        // is returned. UTF-8 is a charset every Java platform must support.
        try {

            //里面有判断null的处理方法==
            Integer alarmType = null == getAlarmsRequest.getAlarmType() ? DEFUALT_INDEX :
                Integer.parseInt(getAlarmsRequest.getAlarmType());
            // A null alarmType becomes 0. The value is a parsed integer, so it is appended without
            // URL encoding.
            parameter.append("alarmType=").append(alarmType);

            String alarmName = getAlarmsRequest.getAlarmName();
            if (!StringUtils.isEmpty(alarmName)) {
                parameter.append("&alarmName=").append(URLEncoder.encode(alarmName, "UTF-8"));
            }

            String alarmId = getAlarmsRequest.getAlarmID();
            if (!StringUtils.isEmpty(alarmId)) {
                parameter.append("&alarmId=").append(URLEncoder.encode(alarmId, "UTF-8"));
            }

            String startTime = getAlarmsRequest.getStartTime();
            if (!StringUtils.isEmpty(startTime)) {
                parameter.append("&startTime=").append(URLEncoder.encode(startTime, "UTF-8"));
            }

            String endTime = getAlarmsRequest.getEndTime();
            if (!StringUtils.isEmpty(endTime)) {
                parameter.append("&endTime=").append(URLEncoder.encode(endTime, "UTF-8"));
            }

            String alarmLevel = getAlarmsRequest.getAlarmLevel();
            if (!StringUtils.isEmpty(alarmLevel)) {
                parameter.append("&alarmLevel=").append(URLEncoder.encode(alarmLevel, "UTF-8"));
            }
            String offset = getAlarmsRequest.getOffset();
            if (!StringUtils.isEmpty(offset)) {
                parameter.append("&offset=").append(URLEncoder.encode(offset, "UTF-8"));
            }
            // limit, order and orderBy are written into the same buffer here, between offset and
            // allSn.
            constructCommonParameters(getAlarmsRequest, parameter);

            // allSn and syncNum are always sent, unlike the optional fields above. When a value is
            // empty they fall back to "false" and "-1".
            String allSn = getAlarmsRequest.getAllSn();
            if (StringUtils.isEmpty(allSn)) {
                parameter.append("&allSn=").append(URLEncoder.encode(ALLSN_INDEX, "UTF-8"));
            } else {
                parameter.append("&allSn=").append(URLEncoder.encode(allSn, "UTF-8"));
            }

            String syncNum = getAlarmsRequest.getSyncNum();
            if (StringUtils.isEmpty(syncNum)) {
                parameter.append("&syncNum=").append(URLEncoder.encode(SYNCNUM_INDEX, "UTF-8"));
            } else {
                parameter.append("&syncNum=").append(URLEncoder.encode(syncNum, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            LOG.error("UnsupportedEncodingException Error (Select Alarms)", e);
        }

        return parameter.toString();
    }

    /**
     * Each non-empty value is appended with a leading "&". This relies on the caller having
     * already written alarmType, so the text never starts with "&". The encoding exception is
     * declared rather than caught so the caller's single handler covers it.
     */
    private void constructCommonParameters(GetAlarmsRequest getAlarmsRequest, StringBuffer parameter)
        throws UnsupportedEncodingException {
        String limit = getAlarmsRequest.getLimit();
        if (!StringUtils.isEmpty(limit)) {
            parameter.append("&limit=").append(URLEncoder.encode(limit, "UTF-8"));
        }

        String order = getAlarmsRequest.getOrder();
        if (!StringUtils.isEmpty(order)) {
            parameter.append("&order=").append(URLEncoder.encode(order, "UTF-8"));
        }

        String orderBy = getAlarmsRequest.getOrderBy();
        if (!StringUtils.isEmpty(orderBy)) {
            parameter.append("&orderBy=").append(URLEncoder.encode(orderBy, "UTF-8"));
        }
    }

    /***
     * 获取所有事件列表
     * @param request request
     * @return response
     * @throws Exception e
     */
    @RequestMapping(value = "/alarm/events", method = RequestMethod.POST)
    public GetEventsResponse getEvents(@RequestBody GetEventsRequest request)
        throws Exception {
        LOG.info("Enter get events.");
        // Same flow as getAlarms, but the reply goes through parseEvents and is bound to
        // GetEventsResponse.
        try {

            String urlSuffix = "alarm/events.do";

            String parameter = constructEventParameter(request);
            if (StringUtils.isNotEmpty(parameter)) {
                urlSuffix = urlSuffix + "?" + parameter;
            }

            String resJson = FiMngClient.getInstance().callFiGetWithLan(urlSuffix, APIUtil.getLanguage());
            if (StringUtils.isEmpty(resJson)) {
                LOG.error("Failed to obtain result.");
                return new GetEventsResponse();
            }
            resJson = FiMngClientUtil.parseEvents(resJson);
            return getResponseBean(resJson, GetEventsResponse.class);
        } catch (Throwable e) {
            LOG.error("Error:", e);
            throw e;
        }
    }

    /**
     * Every field here is optional and is written with a leading "&". The event name and id are
     * sent under the alarm parameter names alarmName and alarmId.
     */
    private String constructEventParameter(GetEventsRequest request) {
        StringBuffer parameter = new StringBuffer();
        String resultParameter = null;
        try {

            String eventsName = request.getEventsName();
            if (!StringUtils.isEmpty(eventsName)) {
                parameter.append("&alarmName=").append(URLEncoder.encode(eventsName, "UTF-8"));
            }
            String eventId = request.getEventsId();
            if (!StringUtils.isEmpty(eventId)) {
                parameter.append("&alarmId=").append(URLEncoder.encode(eventId, "UTF-8"));
            }
            String eventStartTime = request.getStartTime();
            if (!StringUtils.isEmpty(eventStartTime)) {
                parameter.append("&startTime=").append(URLEncoder.encode(eventStartTime, "UTF-8"));
            }
            String eventTimeEnd = request.getEndTime();
            if (!StringUtils.isEmpty(eventTimeEnd)) {
                parameter.append("&endTime=").append(URLEncoder.encode(eventTimeEnd, "UTF-8"));
            }

            String sortType = request.getOrder();
            if (!StringUtils.isEmpty(sortType)) {
                parameter.append("&order=").append(URLEncoder.encode(sortType, "UTF-8"));
            }

            String offset = request.getOffset();
            if (!StringUtils.isEmpty(offset)) {
                parameter.append("&offset=").append(URLEncoder.encode(offset, "UTF-8"));
            }

            String limit = request.getLimit();
            if (!StringUtils.isEmpty(limit)) {
                parameter.append("&limit=").append(URLEncoder.encode(limit, "UTF-8"));
            }

            // Any appended field is at least "&x=", so whenever text exists its first character is
            // the "&" stripped below. Only eventsId "7" gives "&alarmId=7", which becomes
            // "alarmId=7".
            resultParameter = parameter.toString();
            // With nothing set, the result is "" and getEvents adds no "?". If encoding fails
            // first, null is returned, and isNotEmpty(null) is false, so again no query is added.
            if (resultParameter.length() > 1) {
                resultParameter = resultParameter.substring(1);
            }
        } catch (UnsupportedEncodingException e) {
            LOG.error("UnsupportedEncodingException Error (Select Alarms)", e);
        }

        return resultParameter;
    }
}
