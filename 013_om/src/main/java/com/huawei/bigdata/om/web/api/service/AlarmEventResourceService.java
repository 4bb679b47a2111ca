/*
 * Serves alarm, event, threshold-rule, alarm-shield and maintenance-mode operations as a Spring
 * service. Public methods read filters and paging from the current HttpServletRequest via
 * APIContextUtil. Before any change they check that the cluster, service, host, metric or rule
 * exists. They then convert API models with AlarmModelConverter and hand the work to the injected
 * controller client, the web client from APIContextUtil, or a new AlarmsClient. Host-level calls
 * use the service name "Host" and accept cluster ID -1, which is passed on as source "-1". Failed
 * checks and non-zero result codes are raised as API exceptions carrying an error code and a
 * message key.
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.alarms.AlarmConstants;
import com.huawei.bigdata.om.controller.api.common.alarms.bean.DefinitionsQueryCondition;
import com.huawei.bigdata.om.controller.api.common.alarms.request.AlarmsShieldRequest;
import com.huawei.bigdata.om.controller.api.common.alarms.response.AlarmServicesResponse;
import com.huawei.bigdata.om.controller.api.common.alarms.response.DefinitionsResponse;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.monitor.MonitorQueryType;
import com.huawei.bigdata.om.controller.api.common.monitor.ShieldAlarmInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineCreateBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineDataBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineTemplateBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.MapString;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.config.MonitorConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.MonitorGroupDefinition;
import com.huawei.bigdata.om.controller.api.model.config.MonitorRoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.MonitorServiceConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.MonitorThresholdConfigurations;
import com.huawei.bigdata.om.web.api.converter.AlarmModelConverter;
import com.huawei.bigdata.om.web.api.exception.IllegalOperationException;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmDefaultThreshold;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmDefinitions;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmExport;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetric;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetricClassifications;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetricInfo;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetricRule;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmShieldRequest;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmShieldRequests;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmSortViews;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmThresholdAction;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarms;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmsAndEvents;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmsStat;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmsStatistics;
import com.huawei.bigdata.om.web.api.model.alarm.APIClusterMaintenanceMode;
import com.huawei.bigdata.om.web.api.model.alarm.APIEvents;
import com.huawei.bigdata.om.web.api.model.alarm.APIEventsExport;
import com.huawei.bigdata.om.web.api.model.alarm.APIHostsMaintenanceMode;
import com.huawei.bigdata.om.web.api.model.alarm.APIMaintenanceModeView;
import com.huawei.bigdata.om.web.api.model.alarm.APIServicesMaintenanceMode;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.huawei.bigdata.om.web.client.AlarmUtil;
import com.huawei.bigdata.om.web.client.AlarmsClient;
import com.huawei.bigdata.om.web.constant.IllegalParameterException;
import com.huawei.bigdata.om.web.data.ExportAlarms;
import com.huawei.bigdata.om.web.data.ExportEvents;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.alarm.GetAlarmSortViewsResponse;
import com.huawei.bigdata.om.web.model.proto.alarm.GetAlarmsAndEventsResponse;
import com.huawei.bigdata.om.web.model.proto.alarm.GetAlarmsResponse;
import com.huawei.bigdata.om.web.model.proto.alarm.GetEventsResponse;
import com.huawei.bigdata.om.web.model.proto.baseline.BaseLineApplyData;
import com.huawei.bigdata.om.web.model.proto.baseline.BaselineTemplateTable;
import com.huawei.bigdata.om.web.model.proto.baseline.ShieldAlarmData;
import com.huawei.bigdata.om.web.util.CreationUtil;
import com.huawei.bigdata.om.web.util.WebUtils;
import com.zennorex.extern.fms.model.QueryCondition;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Keeps no per-request state besides the injected client: every public method pulls what it needs
 * from the current request or its arguments. The checkClusterExist, checkClusterAndServiceExist
 * and checkHostExist calls are inherited from BaseResourceService. Errors from checks and remote
 * calls are turned into API exceptions carrying a code string and a message key.
 */
@Service
public class AlarmEventResourceService extends BaseResourceService {
    /**
     * Upper bound on the serial numbers one clearAlarm call accepts: a list of 300 passes, and 301
     * is rejected before anything is sent to the controller.
     */
    private static final int DEFAULT_CLEAR_ALARM_NUM_MAX = 300;

    private static final Logger LOG = LoggerFactory.getLogger(AlarmEventResourceService.class);

    /**
     * Single injected controller client shared by all requests. It serves direct queries and
     * template changes, and it is also passed into converters and some AlarmsClient calls that
     * need it.
     */
    @Autowired
    private Client controllerClient;

    /**
     * Zero default for the level, status and offset parameters. Alarm and event queries add 1 to
     * the offset because the backend page numbers start at 1.
     */
    private static final Integer DEFAULT_INDEX = 0;

    /**
     * Service name under which host threshold templates, default thresholds and shield maps are
     * stored. Its mixed case differs from the "HOST" label produced by getSupportAlarmServices and
     * getAlarmShieldRequestList.
     */
    private static final String HOST_SERVICE = "Host";

    private static final String DEFAULT_ORDER = "desc";

    /**
     * Default order_by value. The alarm and event queries map only "occurTime" to the "time" key,
     * so this default ends up as "level" there. getAlarmSortQueryCondition passes it on unchanged.
     */
    private static final String DEFAULT_ORDERBY = "time";

    /**
     * Separator between start and end seconds in the event "time" condition, as in "5,2147483647".
     */
    private static final String TIME_SPLIT_FLAG = ",";

    /**
     * Open lower and upper bounds written into the event time range when start_time or end_time is
     * missing, so an absent bound covers every value an int can hold.
     */
    private static final int DEFAULT_START_TIME = Integer.MIN_VALUE;

    private static final int DEFAULT_END_TIME = Integer.MAX_VALUE;

    /**
     * Page size used when limit is absent or not a number.
     */
    private static final Integer DEFAULT_LIMIT = 10;

    /**
     * Number of history records requested from page 1 by getServiceAlarmsAndEvents and
     * getHostAlarmsAndEvents, whatever limit or offset the request carries.
     */
    private static final Integer HISTORY_DEFAULT_LIMIT = 20;

    /**
     * Monitor type name that getServiceAlarmMetrics keeps and getHostAlarmMetrics skips.
     */
    private static final String MONITOR_TYPE_SERVICE = "Service";

    /**
     * Result or error code that means success in controller and web client responses; every other
     * value is handled as a failure.
     */
    public static final int WEB_CONTROLLER_PARAM_OK = 0;
    
    /**
     * Error code from shield and unshield responses that is reported as an invalid alarm ID list
     * instead of an internal error.
     */
    public static final int PARAM_INVALID = 5;

    /**
     * Default time_span for the three statistics calls when the parameter is absent or not
     * numeric.
     */
    private static final int DEFAULT_TIME_SPAN = 7;
    
    private static final int DEFAULT_STAT_NUM = 20;

    /**
     * Returns defaultValue untouched when the parameter is absent. Otherwise the value is
     * URL-decoded as UTF-8 and trimmed, so "a%20b " becomes "a b" and a plus sign becomes a space.
     * A present but empty parameter yields "" rather than the default.
     */
    private String getParam(HttpServletRequest httpRequest, String paramName, String defaultValue) {
        String value = null;
        try {
            value = null == httpRequest.getParameter(paramName) ? defaultValue
                    : URLDecoder.decode(httpRequest.getParameter(paramName), StandardCharsets.UTF_8.name()).trim();
        } catch (UnsupportedEncodingException e) {
            // The checked decoding exception is turned into an InvalidParameterException, so
            // callers need no throws clause.
            LOG.error("UnsupportedEncodingException Error (Select Alarms)", e);
            throw new InvalidParameterException("10-4000013", "RESID_OM_API_ALARM_0013");
        }
        return value;
    }

    /**
     * Builds the alarm filter used by getAlarms. Text filters go through getParam, while level and
     * status are parsed raw with NumberUtils, so a missing or non-numeric value becomes 0. Paging
     * is set to page 1 of 2000 here, but getAlarms overwrites both from limit and offset.
     */
    private QueryCondition getAlarmQueryCondition(HttpServletRequest httpRequest) {
        QueryCondition query = null;
        String alarmName = getParam(httpRequest, "name", "");
        String alarmId = getParam(httpRequest, "id", "");
        String startTime = getParam(httpRequest, "start_time", "");
        String endTime = getParam(httpRequest, "end_time", "");
        String object = getParam(httpRequest, "object", "");
        String order = getParam(httpRequest, "order", DEFAULT_ORDER);
        String orderBy = getParam(httpRequest, "order_by", DEFAULT_ORDERBY);
        int level = NumberUtils.toInt(httpRequest.getParameter("level"), DEFAULT_INDEX);
        int type = NumberUtils.toInt(httpRequest.getParameter("status"), DEFAULT_INDEX);
        String source = getParam(httpRequest, "source", "");
        // "-1" is the source value this class uses for OMS-side requests and skips the cluster
        // check. Any other non-empty source must parse as an int, or Integer.parseInt throws
        // NumberFormatException out of this method.
        if (StringUtils.isNotEmpty(source) && !source.equals("-1")) {
            checkClusterExist(Integer.parseInt(source));
        }

        query = new QueryCondition();
        // Fuzzy matching is set only when is_fuzzy is present. Boolean.valueOf gives true only for
        // "true" in any letter case, so "1" or "yes" turn it off.
        if (httpRequest.getParameter("is_fuzzy") != null) {
            boolean isFuzzy = Boolean.valueOf(httpRequest.getParameter("is_fuzzy"));
            query.setFuzzy(isFuzzy);
        }
        query.setAlarmID(alarmId);
        query.setAlarmName(alarmName);
        query.setAlarmType(type);
        query.setMocType(object);
        query.setAlarmSeverity(level);
        // Defaults that getAlarms replaces with the request's paging. iDisplay is fixed at -1 in
        // both alarm conditions built in this class.
        query.setCurrentPageNum(1);
        query.setSinglePageNum(2000);
        query.setiDisplay(-1);
        query.setSource(source);

        // Only "occurTime", in any letter case, maps to "time"; every other value, including the
        // default "time", maps to "level". The map holds a single entry, so exactly one sort key
        // is sent, with the order string unchecked.
        orderBy = "occurTime".equalsIgnoreCase(orderBy) ? "time" : "level";
        Map<String, String> orderCondMap = new HashMap<>();
        orderCondMap.put(orderBy, order);
        query.setOrderCondMap(orderCondMap);
        // ISO 8601 input is parsed to milliseconds and divided to whole seconds before the int
        // cast; for example, a value that parses to 5999 ms becomes 5. A bound whose parameter is
        // empty is simply not set on the condition.
        if (StringUtils.isNotEmpty(startTime)) {
            query.setBegionTime((int) (APIUtils.fromISO8601Time(startTime) / 1000L));
        }
        if (StringUtils.isNotEmpty(endTime)) {
            query.setEndTime((int) (APIUtils.fromISO8601Time(endTime) / 1000L));
        }
        return query;
    }

    /**
     * Runs the alarm query for the current request and converts the result with the controller
     * client. offset is a page index, not a row count: offset=0 requests page 1, and offset=2 with
     * limit=10 requests the third page of ten.
     */
    public APIAlarms getAlarms() {
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        Locale locale = WebUtils.getLocale(httpRequest);
        QueryCondition query = getAlarmQueryCondition(httpRequest);

        int limit = NumberUtils.toInt(httpRequest.getParameter("limit"), DEFAULT_LIMIT);
        int offset = NumberUtils.toInt(httpRequest.getParameter("offset"), DEFAULT_INDEX) + 1;
        query.setCurrentPageNum(offset);
        query.setSinglePageNum(limit);
        LOG.debug("Get Alarm List. query is {}", query);
        GetAlarmsResponse alarmsResp = new AlarmsClient().getAlarms(query, locale, controllerClient);
        return AlarmModelConverter.convert2APIAlarms(alarmsResp, controllerClient);
    }

    /**
     * Builds the string map that the event query takes. The "time" key is always present as
     * "start,end" in seconds, while id, name, moc, level and source are added only when non-empty.
     * Unlike the alarm path, level and source stay strings and source is not checked against
     * existing clusters.
     */
    private Map<String, String> getEventQueryCondition(HttpServletRequest httpRequest) {
        Map<String, String> queryConditionMap = new HashMap<>();
        String eventName = getParam(httpRequest, "name", "");
        String eventId = getParam(httpRequest, "id", "");
        String startTime = getParam(httpRequest, "start_time", "");
        String endTime = getParam(httpRequest, "end_time", "");
        String object = getParam(httpRequest, "object", "");
        String level = getParam(httpRequest, "level", "");
        String source = getParam(httpRequest, "source", "");
        // A missing bound becomes Integer.MIN_VALUE or Integer.MAX_VALUE. For example, only an
        // end_time that parses to 9000 ms gives "-2147483648,9".
        StringBuilder time = new StringBuilder();
        if (StringUtils.isNotEmpty(startTime)) {
            time.append(APIUtils.fromISO8601Time(startTime) / 1000L).append(TIME_SPLIT_FLAG);
        } else {
            time.append(DEFAULT_START_TIME).append(TIME_SPLIT_FLAG);
        }
        if (StringUtils.isNotEmpty(endTime)) {
            time.append(APIUtils.fromISO8601Time(endTime) / 1000L);
        } else {
            time.append(DEFAULT_END_TIME);
        }
        // is_fuzzy is prefixed raw onto the object filter rather than set as a flag, so
        // is_fuzzy=true with object=abc gives moc "true/abc". Without an object the result "true/"
        // is still non-empty and is sent.
        if (httpRequest.getParameter("is_fuzzy") != null) {
            String isFuzzy = httpRequest.getParameter("is_fuzzy");
            object = isFuzzy + "/" + object;
        }
        queryConditionMap.put("time", time.toString());
        if (StringUtils.isNotEmpty(eventId)) {
            queryConditionMap.put("id", eventId);
        }
        if (StringUtils.isNotEmpty(eventName)) {
            queryConditionMap.put("name", eventName);
        }
        if (StringUtils.isNotEmpty(object)) {
            queryConditionMap.put("moc", object);
        }
        if (StringUtils.isNotEmpty(level)) {
            queryConditionMap.put("level", level);
        }
        if (StringUtils.isNotEmpty(source)) {
            queryConditionMap.put("source", source);
        }
        return queryConditionMap;
    }

    /**
     * Uses the same paging rule as getAlarms: the zero-based offset is shifted to the one-based
     * page passed to AlarmsClient.getEvents. The sort map holds one key chosen by the occurTime
     * rule. The controller client goes only to the converter here, not to the event query itself.
     */
    public APIEvents getEvents() {
        Map<String, String> orderCondMap = new HashMap<>();
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        Locale locale = WebUtils.getLocale(httpRequest);
        Map<String, String> queryConditionMap = getEventQueryCondition(httpRequest);

        String order = getParam(httpRequest, "order", DEFAULT_ORDER);
        String orderBy = getParam(httpRequest, "order_by", DEFAULT_ORDERBY);
        orderBy = "occurTime".equalsIgnoreCase(orderBy) ? "time" : "level";
        orderCondMap.put(orderBy, order);
        int limit = NumberUtils.toInt(httpRequest.getParameter("limit"), DEFAULT_LIMIT);
        int offset = NumberUtils.toInt(httpRequest.getParameter("offset"), DEFAULT_INDEX) + 1;
        GetEventsResponse eventsResp = new AlarmsClient().getEvents(offset, limit, orderCondMap, queryConditionMap,
                locale);
        return AlarmModelConverter.convert2APIEvents(eventsResp, controllerClient);
    }

    /**
     * Wraps the controller call so that any exception becomes an InternalServerException. The
     * initial 1 is never returned, because the only path that skips the assignment throws.
     * clearAlarm compares the returned int with the success code 0.
     */
    private int cleanAlarms(List<Long> alarmSnList) {
        int res = 1;
        try {
            res = controllerClient.cleanAlarms(alarmSnList);
        } catch (Exception e) {
            LOG.error("cleanAlarms exception is {}.", e);
            throw new InternalServerException("10-5000001", "RESID_OM_API_ALARM_0041");
        }
        return res;
    }

    /**
     * Validates the whole batch before anything is sent, so a single bad entry aborts the request
     * with no alarm cleared by this call.
     */
    public void clearAlarm(List<Long> alarmSnList) {
        // A batch may hold at most DEFAULT_CLEAR_ALARM_NUM_MAX entries. An empty list passes both
        // checks and is still forwarded to the controller.
        if (alarmSnList.size() > DEFAULT_CLEAR_ALARM_NUM_MAX) {
            LOG.error("The number of alarms to be deleted in batches cannot exceeds {}.",
                    DEFAULT_CLEAR_ALARM_NUM_MAX);
            throw new InvalidParameterException("10-4000010", "RESID_OM_API_ALARM_0010");
        }

        // Serial numbers must fit in an int even though the list holds Longs. 2147483647 is
        // accepted, while 2147483648 is rejected with the same code as an oversized batch.
        for (Long iSn : alarmSnList) {
            if (iSn > Integer.MAX_VALUE) {
                LOG.error("The serial num {} is too long.", iSn);
                throw new InvalidParameterException("10-4000010", "RESID_OM_API_ALARM_0010");
            }
        }

        int retResult = cleanAlarms(alarmSnList);
        // A non-zero controller result fails the whole request; no per-alarm outcome is reported
        // back to the caller.
        if (retResult != WEB_CONTROLLER_PARAM_OK) {
            LOG.error("The alarms clear failed.");
            throw new InternalServerException("10-5000001", "10-5000001");
        }
    }

    /**
     * Converts the export request, rewrites its ISO 8601 time bounds as strings of seconds, and
     * asks AlarmsClient to produce the export. It returns only the file name. Empty bounds are
     * left as they are.
     */
    public APIExportResponse exportAlarms(APIAlarmExport apiAlarmExport) {
        HttpServletRequest httpServletRequest = APIContextUtil.getHttpServletRequest();
        ExportAlarms exportAlarm = AlarmModelConverter.convert2ExportAlarms(apiAlarmExport);
        if (StringUtils.isNotEmpty(exportAlarm.getStartTime())) {
            // The same field first holds ISO text and then seconds. For example, a start time that
            // parses to 12000 ms is stored back as "12".
            exportAlarm.setStartTime(
                    Long.toString(APIUtils.fromISO8601Time(exportAlarm.getStartTime()) / 1000L));
        }
        if (StringUtils.isNotEmpty(exportAlarm.getEndTime())) {
            exportAlarm.setEndTime(
                    Long.toString(APIUtils.fromISO8601Time(exportAlarm.getEndTime()) / 1000L));
        }

        Response response = new AlarmsClient().getExportAlarmRsp(httpServletRequest, exportAlarm);

        APIExportResponse apiExportResponse = new APIExportResponse();
        // Only State.COMPLETE counts as success. The path is then read from the AlarmInfo session
        // attribute, not from the response, and File.getName keeps the last segment, so a stored
        // a/b/report yields report.
        if (response.getState().equals(State.COMPLETE)) {
            String filePath = (String) httpServletRequest.getSession()
                    .getAttribute("AlarmInfo");
            File file = new File(filePath);
            String fileName = file.getName();
            apiExportResponse.setFileName(fileName);
            return apiExportResponse;
        } else {
            LOG.error("Exception Error occurred while exporting alarm files");
            throw new InternalServerException("10-5000013", "RESID_OM_API_ALARM_0053");
        }
    }

    /**
     * Follows the same steps as exportAlarms for events. On success the path is read from the
     * EventInfo session attribute instead.
     */
    public APIExportResponse exportEvents(APIEventsExport apiEventsExport) {
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        ExportEvents exportEvent = AlarmModelConverter.convert2ExportEvents(apiEventsExport);
        if (StringUtils.isNotEmpty(exportEvent.getStartTime())) {
            exportEvent.setStartTime(
                    Long.toString(APIUtils.fromISO8601Time(exportEvent.getStartTime()) / 1000L));
        }
        if (StringUtils.isNotEmpty(exportEvent.getEndTime())) {
            exportEvent.setEndTime(
                    Long.toString(APIUtils.fromISO8601Time(exportEvent.getEndTime()) / 1000L));
        }

        Response response = new AlarmsClient().getExportEventRsp(httpRequest, exportEvent);
        APIExportResponse apiExportResponse = new APIExportResponse();
        if (response.getState().equals(State.COMPLETE)) {
            String filePath = (String) httpRequest.getSession().getAttribute("EventInfo");
            File file = new File(filePath);
            String fileName = file.getName();
            apiExportResponse.setFileName(fileName);
            return apiExportResponse;
        } else {
            LOG.error("Exception Error occurred while exporting event files");
            throw new InternalServerException("10-5000013", "RESID_OM_API_ALARM_0053");
        }
    }

    /**
     * Checks the cluster and service first, then the metric, before converting the rule body into
     * a BaselineCreateBean scoped by metric, service and the cluster ID as a string. A thrown
     * exception and a non-zero result both end in the same 10-5000005 error.
     */
    public void addServiceAlarmThresholdRules(int clusterID, String serviceName, String metricName,
            APIAlarmMetricRule apiAlarmMetricRule) {
        checkClusterAndServiceExist(clusterID, serviceName);
        checkMetricExist(clusterID, serviceName, metricName);
        BaselineCreateBean createBean = AlarmModelConverter.convert2AlarmRules(metricName, serviceName,
                String.valueOf(clusterID), apiAlarmMetricRule, controllerClient);
        int result;
        try {
            result = controllerClient.createBaselineTemplate(createBean);
        } catch (Exception e) {
            LOG.error("Unknown internal errors when createBaselineTemplate.", e);
            throw new InternalServerException("10-5000005", "RESID_OM_API_ALARM_0045");
        }
        if (WEB_CONTROLLER_PARAM_OK != result) {
            LOG.error("Failed to add service rules.");
            throw new InternalServerException("10-5000005", "RESID_OM_API_ALARM_0045");
        }
    }

    /**
     * Adds two checks to the add path. The rule named in the path must already exist among the
     * metric's templates, and if the body also names a rule it must be the same name, so this call
     * cannot rename a rule.
     */
    public void updateServiceAlarmThresholdRules(int clusterID, String serviceName, String metricName, String ruleName,
            APIAlarmMetricRule apiAlarmMetricRule) {
        checkClusterAndServiceExist(clusterID, serviceName);
        checkMetricExist(clusterID, serviceName, metricName);
        checkRuleExist(metricName, serviceName, ruleName, String.valueOf(clusterID));
        checkParamsEquals(ruleName, apiAlarmMetricRule.getName());
        BaselineCreateBean updateBean = AlarmModelConverter.convert2AlarmRules(metricName, serviceName,
                String.valueOf(clusterID), apiAlarmMetricRule, controllerClient);
        int result;
        try {
            result = controllerClient.updateBaselineTemplate(updateBean);
        } catch (Exception e) {
            LOG.error("Unknown internal errors when updateBaselineTemplate.", e);
            throw new InternalServerException("10-5000006", "RESID_OM_API_ALARM_0046");
        }
        if (WEB_CONTROLLER_PARAM_OK != result) {
            LOG.error("Failed to update service threshold rules.");
            throw new InternalServerException("10-5000006", "RESID_OM_API_ALARM_0046");
        }
    }

    /**
     * Fetches the metric's threshold templates through the web client in the caller's language. A
     * missing table or a missing template list is reported as an invalid parameter, each with its
     * own code. An empty list is returned as it is.
     */
    private List<BaselineTemplateBean> getTemplatesByMetric(String metricName, String serviceName, String source) {
        String language = APIContextUtil.getLanguage();
        RESTResponse<BaselineTemplateTable> getTemplateResponse = APIContextUtil.getWebClient()
                .baselineTemplateTable(metricName, serviceName, source, language);
        BaselineTemplateTable baselineTemplateTable = getTemplateResponse.getResObj();
        if (baselineTemplateTable == null) {
            LOG.error("The BaselineTemplateTable is null.");
            throw new InvalidParameterException("10-4000039", "RESID_OM_API_ALARM_0039");
        }
        List<BaselineTemplateBean> templates = baselineTemplateTable.getTemplateList();
        if (templates == null) {
            LOG.error("Templates is null.");
            throw new InvalidParameterException("10-4000040", "RESID_OM_API_ALARM_0040");
        }
        return templates;
    }

    /**
     * Existence is decided by the web client's isTemplateExist over the fetched list, and a miss
     * is reported as not found.
     */
    private void checkRuleExist(String metricName, String serviceName, String templateName, String source) {
        List<BaselineTemplateBean> baselineTemplateBeanList = getTemplatesByMetric(metricName, serviceName, source);
        if (!APIContextUtil.getWebClient().isTemplateExist(baselineTemplateBeanList, templateName)) {
            LOG.error("The template is not exist.");
            throw new ResourceNotFoundException("10-4040001", "RESID_OM_API_ALARM_0054");
        }
    }

    /**
     * Compares only when both values are non-empty, so an empty or absent name in the body is
     * accepted. For example, ("r1", null) passes while ("r1", "r2") throws.
     */
    private void checkParamsEquals(String param1, String param2) {
        if (StringUtils.isEmpty(param1) || StringUtils.isEmpty(param2)) {
            return;
        } else if (!param1.equals(param2)) {
            throw new ResourceNotFoundException("10-4000013", "10-4000013");
        } else {
            return;
        }
    }

    /**
     * Metric names in this API carry an "_rt" suffix that the definition lookup does not use:
     * "cpu_rt" is looked up as "cpu", while "cpu" is rejected at once. The service name is first
     * mapped to a component name. Host callers pass MonitorQueryType.QUERY_HOST.getType() as that
     * service name.
     */
    private void checkMetricExist(int clusterID, String serviceName, String metricName) {
        if(!metricName.endsWith("_rt")) {
            LOG.error("Invalid metric name.");
            throw new InvalidParameterException("10-4000022", "RESID_OM_API_ALARM_0022");
        }
        String componentName = AlarmUtil.getComponentName(String.valueOf(clusterID), serviceName);
        MetricDefinitionBean metricDefinitionBean = null;
        try {
            // Any exception from the lookup becomes an internal error. A null result means the
            // metric is unknown for that component and is reported as not found.
            metricDefinitionBean = controllerClient.getMetricDefinitionBean(clusterID, componentName,
                    StringUtils.removeEnd(metricName, "_rt"));
        } catch (Exception e) {
            LOG.error("Unknown internal errors.", e);
            throw new InternalServerException("10-5000014", "RESID_OM_API_ALARM_0055");
        }
        if (null == metricDefinitionBean) {
            LOG.error("The metricName is not exist.");
            throw new ResourceNotFoundException("10-4040002", "RESID_OM_API_ALARM_0056");
        }
    }

    /**
     * Runs before deletion. The rule must exist and must not currently be applied, because an
     * applied template is refused as an illegal operation. checkRuleExist fetches the template
     * list again on its own.
     */
    private void checkRuleApply(String metricName, String templateName, String serviceName, String clusterID) {
        List<BaselineTemplateBean> baselineTemplateBeanList = getTemplatesByMetric(metricName, serviceName, clusterID);
        checkRuleExist(metricName, serviceName, templateName, clusterID);
        if (APIContextUtil.getWebClient().isApply(baselineTemplateBeanList, templateName)) {
            LOG.error("The template is applied");
            throw new IllegalOperationException("10-4000029", "RESID_OM_API_ALARM_0029");
        }
    }

    /**
     * Deletion is attempted only after checkRuleApply passes. The controller call returns nothing
     * here, so only an exception counts as failure.
     */
    public void deleteServiceAlarmThresholdRules(int clusterID, String serviceName, String metricName,
            String ruleName) {
        checkClusterAndServiceExist(clusterID, serviceName);
        checkMetricExist(clusterID, serviceName, metricName);
        checkRuleApply(metricName, ruleName, serviceName, String.valueOf(clusterID));

        try {
            controllerClient.baselineTemplateDelete(metricName, ruleName, serviceName, String.valueOf(clusterID));
        } catch (Exception e) {
            LOG.error("Unknown internal errors.", e);
            throw new InternalServerException("10-5000007", "RESID_OM_API_ALARM_0047");
        }
    }

    /**
     * Reads the metric's templates and its shield settings from the controller and packs both into
     * a local BaselineTemplateTable, which the converter turns into the API view. A failure in
     * either call yields 10-5000004.
     */
    public APIAlarmMetricInfo getServiceAlarmThresholdRules(int clusterID, String serviceName, String metricName) {
        checkClusterAndServiceExist(clusterID, serviceName);
        checkMetricExist(clusterID, serviceName, metricName);

        BaselineTemplateTable baselineTemplateTable = new BaselineTemplateTable();
        List<BaselineTemplateBean> beanList = null;
        ShieldAlarmInfo alarmInfo = null;
        try {
            beanList = controllerClient.baselineTemplateTable(metricName, serviceName, String.valueOf(clusterID));
            alarmInfo = controllerClient.getBaselineShiledAlarm(metricName, serviceName, String.valueOf(clusterID));
        } catch (Exception e) {
            LOG.error("Unknown internal errors when get baseline.", e);
            throw new InternalServerException("10-5000004", "RESID_OM_API_ALARM_0044");
        }
        baselineTemplateTable.setAlarmInfo(alarmInfo);
        baselineTemplateTable.setTemplateList(beanList);

        return AlarmModelConverter.convert2APIAlarmMetricInfo(clusterID, APIContextUtil.getLanguage(),
                baselineTemplateTable, metricName, controllerClient);
    }

    /**
     * Changes the metric's shield settings, not its rules. The body is converted to
     * ShieldAlarmData and sent through the web client's shieldAlarm call, and any error code other
     * than 0 fails with 10-5000009.
     */
    public void modifyServiceAlarmMetricConfig(int clusterID, String serviceName, String metricName,
            APIAlarmMetric apiAlarmMetric) {
        checkClusterAndServiceExist(clusterID, serviceName);
        checkMetricExist(clusterID, serviceName, metricName);
        checkParamsEquals(metricName, apiAlarmMetric.getMetricName());
        String language = APIContextUtil.getLanguage();
        ShieldAlarmData shieldAlarmData = AlarmModelConverter.convert2ShieldAlarmData(metricName, serviceName,
                String.valueOf(clusterID), apiAlarmMetric);
        Response response = APIContextUtil.getWebClient().shieldAlarm(shieldAlarmData, language);
        if (WEB_CONTROLLER_PARAM_OK != response.getErrorCode()) {
            LOG.error("Failed to modify service metric Config.");
            throw new InternalServerException("10-5000009", "RESID_OM_API_ALARM_0049");
        }
    }

    /**
     * Host form of the add path. Cluster -1 skips the cluster check but is still passed on as
     * source "-1", and HOST_SERVICE is used as the service name for the template.
     */
    public void addHostAlarmThresholdRules(int clusterID, String metricName, APIAlarmMetricRule apiAlarmMetricRule) {
        if (clusterID != -1) {
            checkClusterExist(clusterID);
        }
        // The definition lookup is given the QUERY_HOST type as its service, while the template
        // itself is stored under HOST_SERVICE.
        checkMetricExist(clusterID, MonitorQueryType.QUERY_HOST.getType(), metricName);
        BaselineCreateBean createBean = AlarmModelConverter.convert2AlarmRules(metricName, HOST_SERVICE,
                String.valueOf(clusterID), apiAlarmMetricRule, controllerClient);
        int result;
        try {
            result = controllerClient.createBaselineTemplate(createBean);
        } catch (Exception e) {
            LOG.error("Unknown internal errors.", e);
            throw new InternalServerException("10-5000005", "RESID_OM_API_ALARM_0045");
        }
        if (WEB_CONTROLLER_PARAM_OK != result) {
            LOG.error("Failed to add host rules.");
            throw new InternalServerException("10-5000005", "RESID_OM_API_ALARM_0045");
        }
    }

    /**
     * Runs the same checks as the service update, with HOST_SERVICE as the service and -1 allowed
     * as the cluster ID.
     */
    public void updateHostAlarmThresholdRules(int clusterID, String metricName, String ruleName,
            APIAlarmMetricRule apiAlarmMetricRule) {
        if (clusterID != -1) {
            checkClusterExist(clusterID);
        }
        checkMetricExist(clusterID, MonitorQueryType.QUERY_HOST.getType(), metricName);
        checkRuleExist(metricName, HOST_SERVICE, ruleName, String.valueOf(clusterID));
        checkParamsEquals(ruleName, apiAlarmMetricRule.getName());
        BaselineCreateBean updateBean = AlarmModelConverter.convert2AlarmRules(metricName, HOST_SERVICE,
                String.valueOf(clusterID), apiAlarmMetricRule, controllerClient);
        int result;
    
        try {
            result = controllerClient.updateBaselineTemplate(updateBean);
        } catch (Exception e) {
            LOG.error("Unknown internal errors.", e);
            throw new InternalServerException("10-5000006", "RESID_OM_API_ALARM_0046");
        }
    
        if (WEB_CONTROLLER_PARAM_OK != result) {
            LOG.error("Failed to update host threshold rule.");
            throw new InternalServerException("10-5000006", "RESID_OM_API_ALARM_0046");
        }
    }

    /**
     * Host form of the delete path. The rule must exist and must not be applied before the
     * controller deletes it under HOST_SERVICE.
     */
    public void deleteHostAlarmThresholdRules(int clusterID, String metricName, String ruleName) {
        if (clusterID != -1) {
            checkClusterExist(clusterID);
        }
        checkMetricExist(clusterID, MonitorQueryType.QUERY_HOST.getType(), metricName);
        checkRuleApply(metricName, ruleName, HOST_SERVICE, String.valueOf(clusterID));
    
        try {
            controllerClient.baselineTemplateDelete(metricName, ruleName, HOST_SERVICE, String.valueOf(clusterID));
        } catch (Exception e) {
            LOG.error("Unknown internal errors.", e);
            throw new InternalServerException("10-5000007", "RESID_OM_API_ALARM_0047");
        }
    }

    /**
     * Host form of the rule read. Templates and shield settings are both fetched under
     * HOST_SERVICE and the given cluster ID, which may be "-1".
     */
    public APIAlarmMetricInfo getHostAlarmThresholdRules(int clusterID, String metricName) {
        if (clusterID != -1) {
            checkClusterExist(clusterID);
        }
        checkMetricExist(clusterID, MonitorQueryType.QUERY_HOST.getType(), metricName);

        BaselineTemplateTable baselineTemplateTable = new BaselineTemplateTable();
        List<BaselineTemplateBean> beanList = null;
        ShieldAlarmInfo alarmInfo = null;
        try {
            beanList = controllerClient.baselineTemplateTable(metricName, HOST_SERVICE, String.valueOf(clusterID));
            alarmInfo = controllerClient.getBaselineShiledAlarm(metricName, HOST_SERVICE, String.valueOf(clusterID));
        } catch (Exception e) {
            LOG.error("Unknown internal errors.", e);
            throw new InternalServerException("10-5000004", "RESID_OM_API_ALARM_0044");
        }
        baselineTemplateTable.setAlarmInfo(alarmInfo);
        baselineTemplateTable.setTemplateList(beanList);
        return AlarmModelConverter.convert2APIAlarmMetricInfo(clusterID, APIContextUtil.getLanguage(),
                baselineTemplateTable, metricName, controllerClient);
    }

    /**
     * Host form of the shield-settings change, with the same name-equality rule between path and
     * body.
     */
    public void modifyHostAlarmMetricConfig(int clusterID, String metricName, APIAlarmMetric apiAlarmMetric) {
        if (clusterID != -1) {
            checkClusterExist(clusterID);
        }
        checkMetricExist(clusterID, MonitorQueryType.QUERY_HOST.getType(), metricName);
        checkParamsEquals(metricName, apiAlarmMetric.getMetricName());
        String language = APIContextUtil.getLanguage();
        ShieldAlarmData shieldAlarmData = AlarmModelConverter.convert2ShieldAlarmData(metricName, HOST_SERVICE,
                String.valueOf(clusterID), apiAlarmMetric);
        Response response = APIContextUtil.getWebClient().shieldAlarm(shieldAlarmData, language);
        if (WEB_CONTROLLER_PARAM_OK != response.getErrorCode()) {
            LOG.error("Failed to modify host metric Config.");
            throw new InternalServerException("10-5000009", "RESID_OM_API_ALARM_0049");
        }
    }

    /**
     * Walks every baseline entry of every group, copies in its shield value when one is stored,
     * and hands the entry with its group ID and a role name to convert2APIAlarmMetric. That call
     * fills the shared apiAlarmMetricMap, so callers collect service and role groups into one map
     * before classifying it.
     */
    private void updateAlarmMetricMap(int clusterID, List<MonitorGroupDefinition> monitorGroupDefinitions,
            Map<String, List<APIAlarmMetric>> apiAlarmMetricMap, Map<String, String> shieldAlarmMap, String lan,
            String roleName, String componentName) {
        for (MonitorGroupDefinition monitorGroupDefinition : monitorGroupDefinitions) {
            String groupID = monitorGroupDefinition.getGroupID();
            List<BaselineDataBean> baselineDataBeanList = monitorGroupDefinition.getBaselineData();
            for (BaselineDataBean baselineDataBean : baselineDataBeanList) {
                String metricID = baselineDataBean.getMetricID();
                // Shield keys carry the "_rt" suffix while baseline metric IDs are used without
                // it, so metric cpu is matched against key cpu_rt. An entry with no key keeps
                // whatever shield value it already had.
                if (shieldAlarmMap.containsKey(metricID + "_rt")) {
                     String shieldAlarm = shieldAlarmMap.get(metricID + "_rt");
                     baselineDataBean.setShieldAlarm(shieldAlarm);
                }
                // When no role is given, each metric resolves its own role from its definition.
                String metricRoleName = roleName;
                // The per-metric lookup runs only when a component name is given. Its exceptions
                // are not caught here, and a null definition leaves the role as the empty string
                // passed in.
                if (StringUtils.isEmpty(roleName) && StringUtils.isNotEmpty(componentName)) {
                    MetricDefinitionBean metricDefinitionBean = controllerClient.getMetricDefinitionBean(clusterID,
                            componentName, StringUtils.removeEnd(metricID, "_rt"));
                    if (metricDefinitionBean != null) {
                        metricRoleName = metricDefinitionBean.getBelongRole();
                    }
                }
                AlarmModelConverter.convert2APIAlarmMetric(apiAlarmMetricMap, groupID, baselineDataBean, lan, metricRoleName);
            }
        }
    }

    /**
     * Collects the threshold metrics of one service. Only "Service" monitor types are scanned, and
     * only the configuration whose name equals the component name resolved for outServiceName is
     * used. Its service-level groups are added with no role, so each metric resolves its own role,
     * and then each role configuration adds its groups under that role name.
     */
    public APIAlarmMetricClassifications getServiceAlarmMetrics(int clusterID, String outServiceName) {
        checkClusterAndServiceExist(clusterID, outServiceName);
        String language = APIContextUtil.getLanguage();
        MonitorThresholdConfigurations configurations = controllerClient
                .getMonitorThresholdConfigs(String.valueOf(clusterID));
        ArrayList<MonitorConfigurations> monitorConfigurationsList = configurations.getMonitorTypes();
        List<String> installServiceNames = CreationUtil.getInstalledServices(clusterID, controllerClient);
        String componentName = AlarmUtil.getComponentName(String.valueOf(clusterID), outServiceName);
        APIAlarmMetricClassifications apiAlarmMetricClassifications = new APIAlarmMetricClassifications();
        for (MonitorConfigurations configs : monitorConfigurationsList) {
            if (!configs.getTypeName().equals(MONITOR_TYPE_SERVICE)) {
                continue;
            }
            ArrayList<MonitorServiceConfigurations> serviceConfigurations = configs.getServiceConfigs();
            for (MonitorServiceConfigurations mscs : serviceConfigurations) {
                String serviceName = mscs.getServiceName();
                // A service that is not in the cluster's installed list matches nothing, and the
                // method returns empty classifications.
                if (StringUtils.isNotEmpty(serviceName) && installServiceNames.contains(outServiceName)
                        && componentName.equals(serviceName)) {
                    Map<String, List<APIAlarmMetric>> apiAlarmMetricMap = new HashMap<>();
                    // Shield values are read once per matching configuration, using the external
                    // service name and the cluster ID as source.
                    MapString shieldAlarmMap = controllerClient.getShieldAlarmMap(outServiceName, String.valueOf(clusterID));
                    ArrayList<MonitorGroupDefinition> monitorGroupDefinitions = mscs.getGroups();
                    if (monitorGroupDefinitions != null) {
                        updateAlarmMetricMap(clusterID, monitorGroupDefinitions, apiAlarmMetricMap, shieldAlarmMap.getMap(), language, "", componentName);
                    }
                    for (MonitorRoleConfigurations monitorRoleConfigurations : mscs.getRoleConfigs()) {
                        ArrayList<MonitorGroupDefinition> groupDefinitions = monitorRoleConfigurations.getGroups();
                        String roleName = monitorRoleConfigurations.getRoleName();
                        updateAlarmMetricMap(clusterID, groupDefinitions, apiAlarmMetricMap, shieldAlarmMap.getMap(), language, roleName, componentName);
                    }
                    // The classification is rebuilt from the collected map. If several
                    // configurations matched, the last result replaces the earlier ones, and each
                    // match starts with a fresh map.
                    apiAlarmMetricClassifications = AlarmModelConverter.convert2APIAlarmMetricClass(apiAlarmMetricMap);
                }
            }
        }
        return apiAlarmMetricClassifications;
    }

    /**
     * For -1, returns ["Host"] if at least one OMS node reports cluster ID -1, and an empty list
     * otherwise. For a real cluster, returns "name/displayName" for each supported service that is
     * also installed. For example, a support list [a, b] with only a installed as "A svc" gives
     * ["a/A svc"].
     */
    public List<String> getSupportAlarmThresholdServices(int clusterID) {
        List<String> services = new ArrayList<>();
        if (clusterID == -1) {
            List<Node> nodeList = controllerClient.getOMSNodes();
            for (Node node : nodeList) {
                if (node.getClusterId() == -1 && !services.contains(HOST_SERVICE)) {
                    services.add(HOST_SERVICE);
                }
            }
            return services;
        }
        checkClusterExist(clusterID);
        ListString supportSeviceList = controllerClient.getMonitorThresholdSupportSevices(String.valueOf(clusterID));
        // A null or empty support list is not an error; the caller simply gets an empty list.
        if (supportSeviceList == null || CollectionUtils.isEmpty(supportSeviceList.getList())) {
            LOG.warn("support service is null.");
            return services;
        }

        List<String> supportSevices = supportSeviceList.getList();
        List<String> supportServicesList = new ArrayList<>();
        Collection<Component> components = controllerClient.getInstalledServices(clusterID);
        // Supported services that are not installed are dropped. A name that matches several
        // components yields one entry per match.
        for(String service : supportSevices) {
            if(CollectionUtils.isNotEmpty(components)) {
                for(Component component : components) {
                    if(service.equals(component.getName())) {
                        supportServicesList.add(service + "/" + component.getDisplayName());
                    }
                }
            }
        }

        return supportServicesList;
    }

    /**
     * Returns the ID of the first cluster the controller lists, or "" when it lists none. Each
     * call queries the controller again.
     */
    private String getDefaultClusterId() {
        String clusterID = "";
        ArrayList<Cluster> clusters = controllerClient.getClusters();
        if (!CollectionUtils.isEmpty(clusters)) {
            clusterID = String.valueOf(clusters.get(0).getId());
        }
        return clusterID;
    }

    /**
     * Takes host metrics from the configuration of the given cluster, or of the first cluster when
     * -1 is passed. With no cluster at all it returns an empty result before any further lookup.
     */
    public APIAlarmMetricClassifications getHostAlarmMetrics(int clusterID) {
        MonitorThresholdConfigurations configurations = null;
        APIAlarmMetricClassifications apiAlarmMetricClassifications = new APIAlarmMetricClassifications();
        if (clusterID == -1) {
            // getDefaultClusterId is called twice on this path, and each call queries the cluster
            // list again.
            if(StringUtils.isEmpty(getDefaultClusterId())) {
                return apiAlarmMetricClassifications;
            }
            configurations = controllerClient.getMonitorThresholdConfigs(getDefaultClusterId());
        } else {
            checkClusterExist(clusterID);
            configurations = controllerClient.getMonitorThresholdConfigs(String.valueOf(clusterID));
        }

        String language = APIContextUtil.getLanguage();
        Map<String, List<APIAlarmMetric>> apiAlarmMetricMap = new HashMap<>();
        ArrayList<MonitorConfigurations> monitorConfigurationsList = configurations.getMonitorTypes();
        // Applies the inverse filter of getServiceAlarmMetrics: "Service" types are skipped, and
        // within the rest only the configuration named "Host" is used.
        for (MonitorConfigurations configs : monitorConfigurationsList) {
            if (configs.getTypeName().equals(MONITOR_TYPE_SERVICE)) {
                continue;
            }
            ArrayList<MonitorServiceConfigurations> serviceConfigurations = configs.getServiceConfigs();
            for (MonitorServiceConfigurations mscs : serviceConfigurations) {
                String serviceName = mscs.getServiceName();
                if (StringUtils.isNotEmpty(serviceName) && HOST_SERVICE.equals(serviceName)) {
                    // The shield map is queried with the cluster ID that was passed in, so for -1
                    // it uses source "-1" even though the configuration came from the first
                    // cluster.
                    MapString shieldAlarmMap = controllerClient.getShieldAlarmMap(serviceName, String.valueOf(clusterID));
                    // Only role configurations are read here. The empty role and component names
                    // mean no per-metric role lookup, so metrics are converted with an empty role.
                    for (MonitorRoleConfigurations monitorRoleConfigurations : mscs.getRoleConfigs()) {
                        ArrayList<MonitorGroupDefinition> monitorGroupDefinitions = monitorRoleConfigurations
                                .getGroups();
                        updateAlarmMetricMap(clusterID, monitorGroupDefinitions, apiAlarmMetricMap, shieldAlarmMap.getMap(), language, "", "");
                    }
                    apiAlarmMetricClassifications = AlarmModelConverter.convert2APIAlarmMetricClass(apiAlarmMetricMap);
                }
            }
        }
        return apiAlarmMetricClassifications;
    }

    /**
     * Applies an existing host rule. The rule must exist; the action body is converted to
     * BaseLineApplyData and sent through the web client's templateApply. Any non-zero error code
     * fails with 10-5000008.
     */
    public void applyHostAlarmThresholdRule(int clusterID, String metricName, String ruleName,
            APIAlarmThresholdAction apiAlarmThresholdAction) {
        if (clusterID != -1) {
            checkClusterExist(clusterID);
        }
        checkMetricExist(clusterID, MonitorQueryType.QUERY_HOST.getType(), metricName);
        checkRuleExist(metricName, HOST_SERVICE, ruleName, String.valueOf(clusterID));
        BaseLineApplyData baseLineApplyData = AlarmModelConverter.convert2BaseLineApplyData(metricName, ruleName,
                HOST_SERVICE, String.valueOf(clusterID), apiAlarmThresholdAction);
        Response response = APIContextUtil.getWebClient().templateApply(baseLineApplyData,
                APIContextUtil.getLanguage());
        if (WEB_CONTROLLER_PARAM_OK != response.getErrorCode()) {
            LOG.error("Failed to apply host threshold rule.");
            throw new InternalServerException("10-5000008", "RESID_OM_API_ALARM_0048");
        }
    }

    /**
     * Service form of rule application, with the cluster and service checked together and the rule
     * looked up under that service.
     */
    public void applyServiceAlarmThresholdRule(int clusterID, String serviceName, String metricName, String ruleName,
            APIAlarmThresholdAction apiAlarmThresholdAction) {
        checkClusterAndServiceExist(clusterID, serviceName);
        checkMetricExist(clusterID, serviceName, metricName);
        checkRuleExist(metricName, serviceName, ruleName, String.valueOf(clusterID));
        BaseLineApplyData baseLineApplyData = AlarmModelConverter.convert2BaseLineApplyData(metricName, ruleName,
                serviceName, String.valueOf(clusterID), apiAlarmThresholdAction);
        Response response = APIContextUtil.getWebClient().templateApply(baseLineApplyData,
                APIContextUtil.getLanguage());
        if (WEB_CONTROLLER_PARAM_OK != response.getErrorCode()) {
            LOG.error("Failed to apply host threshold rule.");
            throw new InternalServerException("10-5000008", "RESID_OM_API_ALARM_0048");
        }
    }

    /**
     * For -1 the list holds "HOST" when any OMS node has cluster ID -1, followed always by "OMS",
     * giving ["HOST", "OMS"] or just ["OMS"]. For a real cluster the alarm services and installed
     * components are fetched in one guarded block, and the converter combines them.
     */
    public List<String> getSupportAlarmServices(int clusterID) {
        List<String> services = new ArrayList<>();
        if (clusterID == -1) {
            List<Node> nodeList = controllerClient.getOMSNodes();
            for (Node node : nodeList) {
                if (node.getClusterId() == -1
                        && !services.contains("HOST")) {
                    services.add("HOST");
                }
            }
            services.add("OMS");
            return services;
        }
        checkClusterExist(clusterID);
        AlarmServicesResponse alarmServicesResponse = null;
        Collection<Component> components = null;
        try {
            alarmServicesResponse = controllerClient.getAlarmServices(clusterID);
            components = controllerClient.getInstalledServices(clusterID);
        } catch (Exception e) {
            LOG.error("Unknown internal errors.", e);
            throw new InternalServerException("10-5000003", "RESID_OM_API_ALARM_0043");
        }
        services = AlarmModelConverter.getClusterServices(components, alarmServicesResponse);
        return services;
    }

    /**
     * Looks up the default threshold string for a host metric after the usual checks and lets the
     * converter parse it. The controller call is not wrapped, so its exceptions propagate
     * unchanged.
     */
    public APIAlarmDefaultThreshold getHostAlarmDefaultThreshold(int clusterId, String metricName) {
        LOG.info("Enter get the hostAlarmDefaultThread of {}", metricName);
        if (clusterId != -1) {
            checkClusterExist(clusterId);
        }
        checkMetricExist(clusterId, MonitorQueryType.QUERY_HOST.getType(), metricName);
        String defaultThreshold = controllerClient.getAlarmDefaultThreshold(metricName, HOST_SERVICE,
                String.valueOf(clusterId));
        return AlarmModelConverter.convert2APIAlarmDefaultThreshold(defaultThreshold);
    }

    /**
     * Service form of the default-threshold lookup. The service must exist in the cluster and the
     * metric must be defined for its component.
     */
    public APIAlarmDefaultThreshold getServiceAlarmDefaultThreshold(int clusterId, String serviceName,
            String metricName) {
        LOG.info("Enter get the serviceAlarmDefaultThread of {},the serviceName is {}", metricName, serviceName);
        checkClusterAndServiceExist(clusterId, serviceName);
        checkMetricExist(clusterId, serviceName, metricName);
        String defaultThreshold = controllerClient.getAlarmDefaultThreshold(metricName, serviceName,
                String.valueOf(clusterId));
        return AlarmModelConverter.convert2APIAlarmDefaultThreshold(defaultThreshold);
    }

    /**
     * Turns each API shield request into a controller request tagged with source. Names found in
     * AlarmUtil.getNodes() are treated as hosts and rewritten to "HOST". Every other name must be
     * a special service or exist in the cluster, and one bad entry rejects the whole batch before
     * anything is sent.
     */
    private List<AlarmsShieldRequest> getAlarmShieldRequestList(APIAlarmShieldRequests apiAlarmShieldRequests,
            String source) {
        List<AlarmsShieldRequest> alarmsShieldRequestList = new ArrayList<>();
        List<String> nodeList = AlarmUtil.getNodes();
        for (APIAlarmShieldRequest apiAlarmShieldRequest : apiAlarmShieldRequests.getShieldRequests()) {
            String serviceName = apiAlarmShieldRequest.getServiceName();
            // source always comes from String.valueOf of an int or the literal "-1" at the callers
            // in this class, so the parse succeeds. For OMS requests clusterId is -1.
            int clusterId = Integer.parseInt(source);
            if (nodeList.contains(serviceName)) {
                serviceName = "HOST";
            }
            if (!containsService(serviceName)
                    && !WebUtils.isExistService(clusterId, serviceName, controllerClient)) {
                LOG.error("The service name {} is illegal.", StringHelper.replaceBlank(serviceName));
                throw new InvalidParameterException("10-4000009", "RESID_OM_API_ALARM_0009");
            }
            AlarmsShieldRequest shieldAlarmRequest = new AlarmsShieldRequest();
            shieldAlarmRequest.setAlarmsList(apiAlarmShieldRequest.getAlarms());
            shieldAlarmRequest.setServiceName(serviceName);
            shieldAlarmRequest.setSource(source);
            alarmsShieldRequestList.add(shieldAlarmRequest);
        }
        return alarmsShieldRequestList;
    }

    /**
     * Case-insensitive membership test over AlarmConstants.SPECIAL_SERVICE_LIST, so "abc" matches
     * a listed "ABC". getObjectCondition uses a case-sensitive contains on the same list instead.
     */
    private boolean containsService(String serviceName) {
        for (String service : AlarmConstants.SPECIAL_SERVICE_LIST) {
            if (service.equalsIgnoreCase(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds and validates the whole batch for the cluster and sends it through AlarmsClient.
     * Error code 5 is reported as an invalid alarm ID list; any other non-zero code is reported as
     * an internal error.
     */
    public void shieldServiceAlarms(int clusterID, APIAlarmShieldRequests apiAlarmShieldRequests) {
        checkClusterExist(clusterID);
        List<AlarmsShieldRequest> alarmsShieldRequestList = getAlarmShieldRequestList(apiAlarmShieldRequests,
                String.valueOf(clusterID));
        Response response = new AlarmsClient().shieldAlarms(APIContextUtil.getLanguage(), alarmsShieldRequestList);
        if (WEB_CONTROLLER_PARAM_OK != response.getErrorCode()) {
            if (response.getErrorCode() == PARAM_INVALID) {
                LOG.error("The id list of the alarms to be masked is invalid");
                throw new InvalidParameterException("10-4000026", "RESID_OM_API_ALARM_0026");
            }
            LOG.error("Failed to shield the alarm.");
            throw new InternalServerException("10-5000010", "RESID_OM_API_ALARM_0050");
        }
    }

    /**
     * Reverse of shieldServiceAlarms, with the same validation and the same split between code 5
     * and other failures.
     */
    public void undoServiceShieldAlarms(int clusterID, APIAlarmShieldRequests apiAlarmShieldRequests) {
        checkClusterExist(clusterID);
        List<AlarmsShieldRequest> alarmsShieldRequestList = getAlarmShieldRequestList(apiAlarmShieldRequests,
                String.valueOf(clusterID));
        Response cancelShieldAlarms = new AlarmsClient().cancelShieldAlarms(APIContextUtil.getLanguage(),
                alarmsShieldRequestList);
        if (WEB_CONTROLLER_PARAM_OK != cancelShieldAlarms.getErrorCode()) {
            if (cancelShieldAlarms.getErrorCode() == PARAM_INVALID) {
                LOG.error("The ID list of the alarms to be demasked is invalid.");
                throw new InvalidParameterException("10-4000027", "RESID_OM_API_ALARM_0027");
            }
            LOG.error("Failed to cancel the alarm mask.");
            throw new InternalServerException("10-5000011", "RESID_OM_API_ALARM_0051");
        }
    }

    /**
     * OMS form of shielding: there is no cluster check, and every request is tagged with source
     * "-1".
     */
    public void shieldOMSAlarms(APIAlarmShieldRequests apiAlarmShieldRequests) {
        List<AlarmsShieldRequest> alarmsShieldRequestList = getAlarmShieldRequestList(apiAlarmShieldRequests,
                "-1");
        Response response = new AlarmsClient().shieldAlarms(APIContextUtil.getLanguage(), alarmsShieldRequestList);
        if (WEB_CONTROLLER_PARAM_OK != response.getErrorCode()) {
            if (response.getErrorCode() == PARAM_INVALID) {
                LOG.error("The ID list of the alarms to be masked is invalid");
                throw new InvalidParameterException("10-4000026", "RESID_OM_API_ALARM_0026");
            }
            LOG.error("Failed to shield the alarm.");
            throw new InternalServerException("10-5000010", "RESID_OM_API_ALARM_0050");
        }
    }

    /**
     * OMS form of unshielding, tagged with source "-1" like shieldOMSAlarms.
     */
    public void undoOMSShieldAlarms(APIAlarmShieldRequests apiAlarmShieldRequests) {
        List<AlarmsShieldRequest> alarmsShieldRequestList = getAlarmShieldRequestList(apiAlarmShieldRequests,
                "-1");
        Response response = new AlarmsClient().cancelShieldAlarms(APIContextUtil.getLanguage(),
                alarmsShieldRequestList);
        if (WEB_CONTROLLER_PARAM_OK != response.getErrorCode()) {
            if (response.getErrorCode() == PARAM_INVALID) {
                LOG.error("The ID list of the alarms to be demasked is invalid.");
                throw new InvalidParameterException("10-4000027", "RESID_OM_API_ALARM_0027");
            }
            LOG.error("Failed to cancel the alarm masking.");
            throw new InternalServerException("10-5000011", "RESID_OM_API_ALARM_0051");
        }
    }

    /**
     * Sets the service filter only when object is present. The name is URL-decoded and trimmed the
     * way getParam does it, and it must be a special service, matched in exact letter case, or
     * exist in the cluster.
     */
    private void getObjectCondition(int clusterID, HttpServletRequest request,
            DefinitionsQueryCondition queryCondition)
            throws UnsupportedEncodingException, IllegalParameterException {
        if (request.getParameter("object") != null) {
            String serviceName = URLDecoder.decode(request.getParameter("object"), StandardCharsets.UTF_8.name())
                    .trim();
            if (!AlarmConstants.SPECIAL_SERVICE_LIST.contains(serviceName)
                    && !WebUtils.isExistService(clusterID, serviceName, controllerClient)) {
                LOG.error("The service name {} is illegal.", StringHelper.replaceBlank(serviceName));
                throw new InvalidParameterException("10-4000009", "RESID_OM_API_ALARM_0009");
            }
            queryCondition.setServiceName(serviceName);
        }
    }

    /**
     * Copies paging and sort parameters as given. Unlike the alarm and event queries, offset is
     * not shifted by one, and order_by defaults to "id" and is not mapped. is_shield is inverted
     * into a status code: "true" gives 0, any other present value gives 1, and an absent parameter
     * leaves the status unset.
     */
    private void getFilterCondition(HttpServletRequest request, DefinitionsQueryCondition queryCondition)
            throws UnsupportedEncodingException, IllegalParameterException {
        String id = getParam(request, "id", "");
        Integer limit = NumberUtils.toInt(request.getParameter("limit"), DEFAULT_LIMIT);
        Integer offset = NumberUtils.toInt(request.getParameter("offset"), DEFAULT_INDEX);
        String order = getParam(request, "order", DEFAULT_ORDER);
        String orderBy = getParam(request, "order_by", "id");
        queryCondition.setOrder(order);
        queryCondition.setOrderBy(orderBy);
        queryCondition.setOffset(offset);
        queryCondition.setLimit(limit);
        queryCondition.setId(id);

        if (request.getParameter("is_shield") != null) {
            Integer shieldStatus = Boolean.valueOf(request.getParameter("is_shield")) ? 0 : 1;
            queryCondition.setShieldStatus(shieldStatus);
        }
    }

    /**
     * Any exception while building the condition, including the InvalidParameterException for an
     * unknown service, is rethrown as 10-4000028. Callers therefore see one code for every
     * condition problem.
     */
    private DefinitionsQueryCondition getServiceDefinitionsCondition(int clusterID, HttpServletRequest request) {
        DefinitionsQueryCondition queryCondition = new DefinitionsQueryCondition();
        try {
            getObjectCondition(clusterID, request, queryCondition);
            getFilterCondition(request, queryCondition);
            queryCondition.setSource(String.valueOf(clusterID));
            return queryCondition;
        } catch (Exception e) {
            LOG.error("Failed to get query definition condition for exception: ", e);
            throw new InvalidParameterException("10-4000028", "RESID_OM_API_ALARM_0028");
        }
    }

    /**
     * The cluster is checked before the request is read. The condition gets the caller's language,
     * and any controller failure becomes 10-5000002.
     */
    public APIAlarmDefinitions getServiceAlarmDefinitions(int clusterID) {
        checkClusterExist(clusterID);
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        DefinitionsQueryCondition queryCondition = getServiceDefinitionsCondition(clusterID, httpRequest);
        queryCondition.setLan(APIContextUtil.getLanguage());
        DefinitionsResponse alarmDefinitions = null;

        try {
            alarmDefinitions = controllerClient.getDefinitions(queryCondition);
        } catch (Exception e) {
            LOG.error("Unknown internal errors when getDefinitions.", e);
            throw new InternalServerException("10-5000002", "RESID_OM_API_ALARM_0042");
        }

        return AlarmModelConverter.convert2APIAlarmDefinitions(String.valueOf(clusterID), alarmDefinitions, controllerClient);
    }

    /**
     * The object filter here must be in AlarmConstants.MANAGER_SERVICE_LIST, with no cluster
     * lookup. As in the service form, the inner invalid-service exception is caught and replaced
     * by 10-4000028.
     */
    private DefinitionsQueryCondition getOMSDefinitionsCondition(HttpServletRequest request) {
        DefinitionsQueryCondition queryCondition = new DefinitionsQueryCondition();
        try {
            if (request.getParameter("object") != null) {
                String serviceName = URLDecoder.decode(request.getParameter("object"), StandardCharsets.UTF_8.name())
                        .trim();
                if (!AlarmConstants.MANAGER_SERVICE_LIST.contains(serviceName)) {
                    LOG.error("The service name {} is illegal.", StringHelper.replaceBlank(serviceName));
                    throw new InvalidParameterException("10-4000009", "RESID_OM_API_ALARM_0009");
                }
                queryCondition.setServiceName(serviceName);
            }
            getFilterCondition(request, queryCondition);
            queryCondition.setSource("-1");
            return queryCondition;
        } catch (Exception e) {
            LOG.error("Failed to build query definition condition for exception: ", e);
            throw new InvalidParameterException("10-4000028", "RESID_OM_API_ALARM_0028");
        }
    }

    /**
     * OMS definitions are queried with source "-1" and converted under the same "-1" cluster
     * label.
     */
    public APIAlarmDefinitions getOMSAlarmDefinitions() {
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        DefinitionsQueryCondition queryCondition = getOMSDefinitionsCondition(httpRequest);
        queryCondition.setLan(APIContextUtil.getLanguage());
        DefinitionsResponse alarmDefinitions = null;

        try {
            alarmDefinitions = controllerClient.getDefinitions(queryCondition);
        } catch (Exception e) {
            LOG.error("Unknown internal errors.", e);
            throw new InternalServerException("10-5000002", "RESID_OM_API_ALARM_0042");
        }

        APIAlarmDefinitions apiAlarmDefinitions = AlarmModelConverter.convert2APIAlarmDefinitions("-1",
                alarmDefinitions, controllerClient);
        return apiAlarmDefinitions;
    }

    /**
     * Uses the same page conversion as getAlarms, so offset 1 becomes page 2. The condition
     * carries only name, id, level, source and a single sort entry.
     */
    public APIAlarmSortViews getAlarmsSortView() {
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        Locale locale = WebUtils.getLocale(httpRequest);
        QueryCondition query = getAlarmSortQueryCondition(httpRequest);

        int limit = NumberUtils.toInt(httpRequest.getParameter("limit"), DEFAULT_LIMIT);
        int offset = NumberUtils.toInt(httpRequest.getParameter("offset"), DEFAULT_INDEX) + 1;
        query.setCurrentPageNum(offset);
        query.setSinglePageNum(limit);
        GetAlarmSortViewsResponse alarmsResp = new AlarmsClient().getAlarmsSortView(query, locale, controllerClient);
        return AlarmModelConverter.convert2APIAlarmSortViews(alarmsResp, controllerClient);
    }

    /**
     * Builds a reduced alarm condition. name is taken raw, with no URL decoding or trimming, and
     * order_by is used as the sort key unchanged, so the default sends "time". Status, object,
     * fuzzy matching and time bounds are not set.
     */
    private QueryCondition getAlarmSortQueryCondition(HttpServletRequest httpRequest) {
        String alarmName = null == httpRequest.getParameter("name") ? ""
                : httpRequest.getParameter("name");
        String alarmId = getParam(httpRequest, "id", "");
        String order = getParam(httpRequest, "order", DEFAULT_ORDER);
        String orderBy = getParam(httpRequest, "order_by", DEFAULT_ORDERBY);
        int alarmLevel = NumberUtils.toInt(httpRequest.getParameter("level"), DEFAULT_INDEX);
        String source = getParam(httpRequest, "source", "");
        // Uses the same source rule as the full alarm condition: "-1" skips the check, and a
        // non-numeric value throws NumberFormatException.
        if (StringUtils.isNotEmpty(source) && !source.equals("-1")) {
            checkClusterExist(Integer.parseInt(source));
        }

        QueryCondition query = new QueryCondition();
        query.setAlarmID(alarmId);
        query.setAlarmName(alarmName);
        query.setAlarmSeverity(alarmLevel);
        query.setiDisplay(-1);
        query.setSource(source);

        Map<String, String> orderCondMap = new HashMap<>();
        orderCondMap.put(orderBy, order);
        query.setOrderCondMap(orderCondMap);
        return query;
    }

    /**
     * Fetches alarm and event history for one service from page 1 with HISTORY_DEFAULT_LIMIT
     * records, after checking the cluster and service together.
     */
    public List<APIAlarmsAndEvents> getServiceAlarmsAndEvents(int clusterID, String serviceName) {
        checkClusterAndServiceExist(clusterID, serviceName);
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        Locale locale = WebUtils.getLocale(httpRequest);
        List<GetAlarmsAndEventsResponse> responses = new AlarmsClient().getServiceAlarmsAndEvents(DEFAULT_INDEX + 1,
                HISTORY_DEFAULT_LIMIT, clusterID, serviceName, locale);
        return AlarmModelConverter.convert2APIAlarmsAndEvents(responses, controllerClient);
    }

    /**
     * The host must exist before its history is fetched with the same fixed page and size as the
     * service form.
     */
    public List<APIAlarmsAndEvents> getHostAlarmsAndEvents(String hostName) {
        checkHostExist(hostName);
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        Locale locale = WebUtils.getLocale(httpRequest);
        List<GetAlarmsAndEventsResponse> responses = new AlarmsClient().getHostAlarmsAndEvents(DEFAULT_INDEX + 1,
                HISTORY_DEFAULT_LIMIT, hostName, locale);
        return AlarmModelConverter.convert2APIAlarmsAndEvents(responses, controllerClient);
    }

    public void operateClusterMaintenanceMode(int clusterID, APIClusterMaintenanceMode clusterMaintenanceMode) {
        checkClusterExist(clusterID);
        // The requested mode is passed on in its toString() form; no cluster-level state is read
        // first.
        String maintenanceMode = clusterMaintenanceMode.getMaintenanceMode().toString();
        Response response = new AlarmsClient().operateClusterMaintenanceMode(APIContextUtil.getLanguage(),
                maintenanceMode, clusterID);
        if (WEB_CONTROLLER_PARAM_OK != response.getErrorCode()) {
            LOG.error("Failed to operate cluster maintenance mode.");
            throw new InternalServerException("10-5000016", "RESID_OM_API_ALARM_0061");
        }
    }

    /**
     * Every service is checked before the mode is sent, so one unknown name aborts the whole
     * request and nothing is changed by this call. An empty list makes no call and returns
     * normally.
     */
    public void operateServiceMaintenanceMode(int clusterID, APIServicesMaintenanceMode servicesMaintenanceMode) {
        checkClusterExist(clusterID);
        List<String> serviceList = servicesMaintenanceMode.getServiceList();
        String maintenanceMode = servicesMaintenanceMode.getMaintenanceMode().toString();
        LOG.info("Enter operateServiceMaintenanceMode, serviceList is {}, maintenanceMode is {}.", serviceList,
                maintenanceMode);
        for (String serviceName : serviceList) {
            checkClusterAndServiceExist(clusterID, serviceName);
        }

        if (serviceList.size() > 0) {
            Response response = new AlarmsClient().operateServiceMaintenanceMode(APIContextUtil.getLanguage(),
                    maintenanceMode, clusterID, serviceList);
            if (WEB_CONTROLLER_PARAM_OK != response.getErrorCode()) {
                LOG.error("Failed to operate service maintenance mode.");
                throw new InternalServerException("10-5000017", "RESID_OM_API_ALARM_0062");
            }
        }
    }

    /**
     * Unlike the service form, host names are not checked here. An empty list makes no call.
     */
    public void operateHostsMaintenanceMode(APIHostsMaintenanceMode hostsMaintenanceMode) {
        List<String> hostNameList = hostsMaintenanceMode.getHostList();
        String maintenanceMode = hostsMaintenanceMode.getMaintenanceMode().toString();
        LOG.info("Enter operateHostsMaintenanceMode, hostNameList is {}, maintenanceMode is {}.", hostNameList,
                maintenanceMode);

        if (hostNameList.size() > 0) {
            Response response = new AlarmsClient().operateHostsMaintenanceMode(APIContextUtil.getLanguage(),
                    maintenanceMode, hostNameList);
            if (WEB_CONTROLLER_PARAM_OK != response.getErrorCode()) {
                LOG.error("Failed to operate hosts: {} maintenance mode.", hostNameList);
                throw new InternalServerException("10-5000018", "RESID_OM_API_ALARM_0063");
            }
        }
    }

    /**
     * Sets the mode for the OMS side with no cluster or host argument; any non-zero code fails
     * with 10-5000019.
     */
    public void operateOmsMaintenanceMode(APIClusterMaintenanceMode clusterMaintenanceMode) {
        LOG.info("Enter operate oms maintenanceMode {}", clusterMaintenanceMode.getMaintenanceMode());
        String maintenanceMode = clusterMaintenanceMode.getMaintenanceMode().toString();
        Response response = new AlarmsClient().operateOmsMaintenanceMode(APIContextUtil.getLanguage(), maintenanceMode);
        if (WEB_CONTROLLER_PARAM_OK != response.getErrorCode()) {
            LOG.error("Failed to operate oms maintenance mode.");
            throw new InternalServerException("10-5000019", "RESID_OM_API_ALARM_0064");
        }
    }

    /**
     * Any exception from AlarmsClient, after the cluster check, is reported as 10-5000020.
     */
    public APIMaintenanceModeView getMaintenanceModeView(int clusterId) {
        checkClusterExist(clusterId);
        try {
            return new AlarmsClient().getMaintenanceModeView(clusterId);
        } catch (Exception e) {
            LOG.error("Failed to get maintenance mode view");
            throw new InternalServerException("10-5000020", "RESID_OM_API_ALARM_0065");
        }
    }

    /**
     * Applies one mode to services first and hosts second, as two separate calls. If the host call
     * fails after the service call succeeded, the service change stays in place. Every failure,
     * including the 10-5000017 and 10-5000018 errors raised inside, is caught and reported as
     * 10-5000021.
     */
    public void updateMaintenanceMode(int clusterID, APIMaintenanceModeView maintenanceModeView) {
        String maintenanceMode = maintenanceModeView.getMaintenanceMode().toString();
        List<String> hostNameList = maintenanceModeView.getHostNameList();
        List<String> serviceNameList = maintenanceModeView.getServiceNameList();
        LOG.info("Enter updateMaintenanceMode the hostNameList is {},size is {}", hostNameList, hostNameList.size());
        try {
            if (serviceNameList.size() > 0) {
                Response response = new AlarmsClient().operateServiceMaintenanceMode(APIContextUtil.getLanguage(),
                        maintenanceMode, clusterID, serviceNameList);
                if (WEB_CONTROLLER_PARAM_OK != response.getErrorCode()) {
                    LOG.error("Failed to operate service maintenance mode.");
                    throw new InternalServerException("10-5000017", "RESID_OM_API_ALARM_0062");
                }
            }
            if (hostNameList.size() > 0) {
                Response response = new AlarmsClient().operateHostsMaintenanceMode(APIContextUtil.getLanguage(),
                        maintenanceMode, hostNameList);
                if (WEB_CONTROLLER_PARAM_OK != response.getErrorCode()) {
                    LOG.error("Failed to operate hosts: {} maintenance mode.", hostNameList);
                    throw new InternalServerException("10-5000018", "RESID_OM_API_ALARM_0063");
                }
            }
        } catch (Exception e) {
            LOG.error("Failed to update maintenance mode view");
            throw new InternalServerException("10-5000021", "RESID_OM_API_ALARM_0066");
        }
    }

    /**
     * stat_num and time_span fall back to 20 and 7 when absent or not numeric, so time_span=abc
     * gives 7.
     */
    public APIAlarmsStatistics getAlarmsStatistics() {
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        int statNum = NumberUtils.toInt(httpRequest.getParameter("stat_num"), DEFAULT_STAT_NUM);
        int timeSpan = NumberUtils.toInt(httpRequest.getParameter("time_span"), DEFAULT_TIME_SPAN);
        Locale locale = WebUtils.getLocale(httpRequest);
        return new AlarmsClient().getAlarmsStatistics(statNum, timeSpan, locale);
    }

    /**
     * The alarm id is required: an id that is absent, or empty after trimming, is rejected before
     * AlarmsClient is called. time_span falls back to 7.
     */
    public APIAlarmsStat getAlarmsBarStatistics() {
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        int timeSpan = NumberUtils.toInt(httpRequest.getParameter("time_span"), DEFAULT_TIME_SPAN);
        String alarmId = getParam(httpRequest, "id", "");
        if (alarmId.isEmpty()) {
            LOG.error("The alarmId is empty.");
            throw new InvalidParameterException("10-4000001", "RESID_OM_API_ALARM_0001");
        }
        return new AlarmsClient().getAlarmsBarStatistics(timeSpan, alarmId);
    }

    /**
     * Requires an id just as the bar statistics do, with the same default of 7 for time_span.
     */
    public APIAlarmsStat getAlarmsPieStatistics() {
        HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
        int timeSpan = NumberUtils.toInt(httpRequest.getParameter("time_span"), DEFAULT_TIME_SPAN);
        String alarmId = getParam(httpRequest, "id", "");
        if (alarmId.isEmpty()) {
            LOG.error("The alarmId is empty.");
            throw new InvalidParameterException("10-4000001", "RESID_OM_API_ALARM_0001");
        }
        return new AlarmsClient().getAlarmsPieStatistics(timeSpan, alarmId);
    }
}
