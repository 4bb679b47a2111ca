/*
 * Converts between the controller's alarm, event and baseline models and the REST API's alarm
 * models, in both directions. The read paths take a controller response plus the installed
 * services from the client and map each record into an API object. Along the way they resolve the
 * source to a cluster name, the `source + object` key to a component display name and location,
 * and build a help-file reference from the alarm ID and pack name. The write paths check an API
 * alarm rule and pack it into a baseline template. Its thresholds are flattened into a
 * `;`/`,`-joined string, which `getAlarmThresholdValue` later splits back into objects. Every
 * member is static and the class holds no mutable state.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.alarms.AlarmApplyDateType;
import com.huawei.bigdata.om.controller.api.common.alarms.AlarmConstants;
import com.huawei.bigdata.om.controller.api.common.alarms.AlarmLevelType;
import com.huawei.bigdata.om.controller.api.common.alarms.AlarmThresholdType;
import com.huawei.bigdata.om.controller.api.common.alarms.bean.AlarmDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.alarms.response.AlarmServicesResponse;
import com.huawei.bigdata.om.controller.api.common.alarms.response.DefinitionsResponse;
import com.huawei.bigdata.om.controller.api.common.monitor.ShieldAlarmInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineCreateBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineDataBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineTemplateBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BoardDisplayBean;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ServiceQueryResult;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarm;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmAndEventType;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmDefaultThreshold;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmDefinition;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmDefinitions;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmExport;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmLevel;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetric;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetricClassification;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetricClassifications;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetricInfo;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetricRule;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmSortView;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmSortViews;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmThresholdAction;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmThresholdValue;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarms;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmsAndEvents;
import com.huawei.bigdata.om.web.api.model.alarm.APIEvent;
import com.huawei.bigdata.om.web.api.model.alarm.APIEvents;
import com.huawei.bigdata.om.web.api.model.alarm.APIEventsExport;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.huawei.bigdata.om.web.client.AlarmUtil;
import com.huawei.bigdata.om.web.data.ExportAlarms;
import com.huawei.bigdata.om.web.data.ExportEvents;
import com.huawei.bigdata.om.web.model.alarm.OmAlarmModel;
import com.huawei.bigdata.om.web.model.alarm.OmAlarmSortViewModel;
import com.huawei.bigdata.om.web.model.proto.alarm.GetAlarmSortViewsResponse;
import com.huawei.bigdata.om.web.model.proto.alarm.GetAlarmsAndEventsResponse;
import com.huawei.bigdata.om.web.model.proto.alarm.GetAlarmsResponse;
import com.huawei.bigdata.om.web.model.proto.alarm.GetEventsResponse;
import com.huawei.bigdata.om.web.model.proto.baseline.BaseLineApplyData;
import com.huawei.bigdata.om.web.model.proto.baseline.BaselineTemplateTable;
import com.huawei.bigdata.om.web.model.proto.baseline.ShieldAlarmData;
import com.huawei.bigdata.om.web.monitor.service.MonitorUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmModelConverter {

    private static final Logger LOG = LoggerFactory.getLogger(AlarmModelConverter.class);

    /**
     * Apply-date keywords stored on a template; `workday` and `weekend` are expanded into weekday
     * lists on the way back to the API.
     */
    private static final String APPLY_DATE_WEEKEND = "weekend";

    private static final String APPLY_DATE_WORKDAY = "workday";

    private static final String APPLY_DATE_EVERYDAY = "everyday";

    /**
     * Three-letter day tokens accepted inside a `;`-separated apply date by `verifyApplyDate`,
     * alongside MM-dd dates.
     */
    private static final List<String> WEEKDAYS_LIST = Arrays.asList("Sun", "Mon", "Tue", "Thu", "Wed", "Fri", "Sat");

    private static final String DATE_FORMAT_MMDD = "MM-dd";

    private static final String CONVERT_WORKDAY_APPLY_DATE = "Mon;Tue;Wed;Thu;Fri";

    private static final String CONVERT_WEEKEND_APPLY_DATE = "Sat;Sun";

    /**
     * Data-type names from the metric's display bean, matched case-insensitively to choose the
     * numeric range a threshold must fit.
     */
    private static final String DEFAULT_DOUBLE = "double";

    private static final String DEFAULT_FLOAT = "float";

    private static final String DEFAULT_LONG = "long";

    /**
     * A metric with this unit takes thresholds only in the closed range DEFAULT_MINVALUE to
     * DEFAULT_MAXVALUE, that is 0 to 100.
     */
    private static final String UNIT_PERCENT = "%";

    /**
     * Maximum number of decimal places a threshold may carry: "1.25" (scale 2) passes, "1.255"
     * (scale 3) is rejected.
     */
    private static final int DEFAULT_SCALE = 2;

    private static final BigDecimal DEFAULT_MAXVALUE = new BigDecimal(100);

    private static final BigDecimal DEFAULT_MINVALUE = new BigDecimal(0);

    /**
     * Feb 29 in both the unpadded and zero-padded forms; these are accepted by direct list lookup
     * before the MM-dd format check is consulted.
     */
    private static final List<String> LAST_DAY_OF_FEB_LEAP_YEAR = Arrays.asList("2-29", "02-29");

    /**
     * Maps the API level to the controller level by identical enum constant name; an unmatched
     * name falls back to Minor rather than failing.
     */
    private static AlarmLevelType getAlarmRuleLevel(APIAlarmLevel apiAlarmLevel) {
        for (AlarmLevelType alarmLevelType : AlarmLevelType.values()) {
            if (StringUtils.equals(alarmLevelType.name(), apiAlarmLevel.name())) {
                return alarmLevelType;
            }
        }
        return AlarmLevelType.Minor;
    }

    /**
     * The total count is copied from the response before anything else. It therefore reflects the
     * controller's count even if the installed-services lookup returns null and the alarm list
     * stays empty. Duplicates are dropped with `List.contains`, so they are judged by APIAlarm's
     * equals, and each insert scans the whole list.
     */
    public static APIAlarms convert2APIAlarms(GetAlarmsResponse alarmsResp, Client client) {
        APIAlarms apiAlarms = new APIAlarms();
        apiAlarms.setTotalCount(alarmsResp.getCount());
        List<OmAlarmModel> omAlarmModels = alarmsResp.getAlarms();
        ServiceQueryResult serviceQueryResult = client.getAllInstalledServices();
        List<APIAlarm> apiAlarmList = new ArrayList<>();
        if (serviceQueryResult != null) {
            Map<String, Cluster> clusters = serviceQueryResult.getClusters();
            Map<String, Component> services = serviceQueryResult.getServices();
            if (!ValidateUtil.isNull((Object) omAlarmModels)) {
                for (OmAlarmModel alarm : omAlarmModels) {
                    APIAlarm apiAlarm = convert2APIAlarm(alarm, clusters, services);
                    if (!apiAlarmList.contains(apiAlarm)) {
                        apiAlarmList.add(apiAlarm);
                    }
                }
            }
        }
        apiAlarms.setAlarms(apiAlarmList);
        return apiAlarms;
    }

    /**
     * Builds one API alarm, looking up components in `services` by the concatenation of source and
     * managed-object class. For example, source "1" and object "HDFS" give the key "1HDFS". The
     * object field is reported as "object/displayName", where displayName is the moc itself when
     * no component matches.
     */
    private static APIAlarm convert2APIAlarm(OmAlarmModel omAlarmModel, Map<String, Cluster> clusters,
            Map<String, Component> services) {
        APIAlarm apiAlarm = new APIAlarm();
        apiAlarm.setId(omAlarmModel.getAlarmID());
        apiAlarm.setName(omAlarmModel.getAlarmName());
        apiAlarm.setAdditionalInfo(omAlarmModel.getAdditionalInfo());
        apiAlarm.setCause(omAlarmModel.getCause());
        apiAlarm.setOccurTime(APIUtils.toISO8601TimeFromTimeWithBar(omAlarmModel.getOccurTime()));
        if (StringUtils.isNotEmpty(omAlarmModel.getClearTime())) {
            apiAlarm.setClearTime(APIUtils.toISO8601TimeFromTimeWithBar(omAlarmModel.getClearTime()));
        }
        apiAlarm.setStatus(omAlarmModel.getClearType());

        String object;
        String displayName;
        String location;
        String source;
        object = omAlarmModel.getMoc();
        displayName = object;
        location = omAlarmModel.getLocation();
        source = omAlarmModel.getSource();
        if (StringUtils.isNotEmpty(source)) {
            // Component display name and location are used only for IDs not starting with "12",
            // plus the single exception "12007", and only when a component exists for the key.
            // Otherwise the raw moc and location stay.
            if ((!omAlarmModel.getAlarmID().startsWith("12") || omAlarmModel.getAlarmID().equals("12007"))
                    && null != services.get(source + object)) {
                displayName = services.get(source + object).getDisplayName();
                if (StringUtils.isNotEmpty(location)) {
                    location = AlarmUtil.getCompAlarmLocation(source, services, location);
                }
            }
            String packName = "";
            // Pack name for the help file is taken only for IDs outside the "12" prefix; "12007"
            // gets an empty pack name here even though it gets a display name above.
            if (!omAlarmModel.getAlarmID().startsWith("12") && null != services.get(source + object)) {
                packName = services.get(source + object).getPackName();
            }
            apiAlarm.setWebHelpFile(AlarmUtil.getShowAlarmWebHelp(APIContextUtil.getLanguage(),
                    omAlarmModel.getAlarmID(), packName));
        }
        apiAlarm.setObject(object + "/" + displayName);
        apiAlarm.setLocation(location);
        apiAlarm.setSn(omAlarmModel.getSn());
        apiAlarm.setAutoClear(omAlarmModel.getIsAutoClear());
        apiAlarm.setLevel(
                getAPIAlarmLevel(AlarmLevelType.getAlarmLevelType(String.valueOf(omAlarmModel.getAlarmLevel()))));
        apiAlarm.setSyncno(omAlarmModel.getSyncno());
        apiAlarm.setShield(omAlarmModel.getShieldStatus());

        // When source is non-empty but names no known cluster, control falls to the outer else.
        // That branch replaces the help file computed above with one built from an empty pack
        // name.
        if (StringUtils.isNotEmpty(source) && null != clusters.get(source)) {
            if (null != clusters.get(source)) {
                apiAlarm.setSource(clusters.get(source).getName());
            }
            else {
                apiAlarm.setSource("--");
            }
        }
        else {
            apiAlarm.setSource("--");
            apiAlarm.setWebHelpFile(AlarmUtil.getShowAlarmWebHelp(APIContextUtil.getLanguage(),
                    omAlarmModel.getAlarmID(), ""));
        }

        return apiAlarm;
    }

    /**
     * Same shape as `convert2APIAlarms`: the count comes from the response, conversion needs a
     * non-null installed-services result, and duplicates are filtered by APIEvent equality.
     */
    public static APIEvents convert2APIEvents(GetEventsResponse eventsResp, Client client) {
        APIEvents apiEvents = new APIEvents();
        apiEvents.setTotalCount(eventsResp.getCount());
        List<OmAlarmModel> events = eventsResp.getEvents();
        List<APIEvent> apiEventList = new ArrayList<>();
        ServiceQueryResult serviceQueryResult = client.getAllInstalledServices();
        if (serviceQueryResult != null) {
            Map<String, Cluster> clusters = serviceQueryResult.getClusters();
            Map<String, Component> services = serviceQueryResult.getServices();
            if (!ValidateUtil.isNull((Object) events)) {
                for (OmAlarmModel event : events) {
                    APIEvent apiEvent = convert2APIEvent(event, clusters, services);
                    if (!apiEventList.contains(apiEvent)) {
                        apiEventList.add(apiEvent);
                    }
                }
            }
        }
        apiEvents.setEvents(apiEventList);
        return apiEvents;
    }

    /**
     * Event counterpart of `convert2APIAlarm`. It does not set clear time, status, shield, sync
     * number or help file. It decides display name and location by the manager event list instead
     * of the "12" prefix.
     */
    private static APIEvent convert2APIEvent(OmAlarmModel omEventModel, Map<String, Cluster> clusters,
            Map<String, Component> services) {
        APIEvent apiEvent = new APIEvent();
        apiEvent.setId(omEventModel.getAlarmID());
        apiEvent.setName(omEventModel.getAlarmName());
        apiEvent.setSn(omEventModel.getSn());
        apiEvent.setCause(omEventModel.getCause());
        apiEvent.setAdditionalInfo(omEventModel.getAdditionalInfo());

        String object;
        String displayName;
        String location;
        String source;
        object = omEventModel.getMoc();
        displayName = object;
        source = omEventModel.getSource();
        location = omEventModel.getLocation();
        // Events whose ID is in MANAGER_EVENT_ID_LIST keep the raw moc and location. For the rest,
        // location is rewritten whenever it is non-empty, even when no component matches.
        if (StringUtils.isNotEmpty(source) && !AlarmConstants.MANAGER_EVENT_ID_LIST.contains(omEventModel.getAlarmID())) {
            // Event "12065" always keeps the moc as its display name, while still getting its
            // location rewritten below.
            if (!omEventModel.getAlarmID().equals("12065") && null != services.get(source + object)) {
                displayName = services.get(source + object).getDisplayName();
            }
            if (StringUtils.isNotEmpty(location)) {
                location = AlarmUtil.getCompAlarmLocation(source, services, location);
            }
        }

        apiEvent.setObject(object + "/" + displayName);
        apiEvent.setLocation(location);
        apiEvent.setOccurTime(APIUtils.toISO8601TimeFromTimeWithBar(omEventModel.getOccurTime()));
        apiEvent.setLevel(
                getAPIAlarmLevel(AlarmLevelType.getAlarmLevelType(String.valueOf(omEventModel.getAlarmLevel()))));

        if (StringUtils.isNotEmpty(source) && null != clusters.get(source)) {
            if (null != clusters.get(source)) {
                apiEvent.setSource(clusters.get(source).getName());
            }
            else {
                apiEvent.setSource("--");
            }
        }
        else {
            apiEvent.setSource("--");
        }

        return apiEvent;
    }

    /**
     * The four helpers that follow translate between parallel API and controller enums by constant
     * name, each with a fixed default when no name matches. The defaults are MAX for threshold
     * type and EVERY_DAY for apply-date type.
     */
    private static AlarmThresholdType convert2AlarmThresholdType(APIAlarmMetricRule.ThresholdType thresholdType) {
        for (AlarmThresholdType alarmThresholdType : AlarmThresholdType.values()) {
            if (StringUtils.equals(alarmThresholdType.name(), thresholdType.name())) {
                return alarmThresholdType;
            }
        }
        return AlarmThresholdType.MAX;
    }

    private static AlarmApplyDateType convert2ApplyDateType(
            APIAlarmMetricRule.ThresholdApplyDateType apiApplyDateType) {
        for (AlarmApplyDateType alarmApplyDateType : AlarmApplyDateType.values()) {
            if (StringUtils.equals(alarmApplyDateType.name(), apiApplyDateType.name())) {
                return alarmApplyDateType;
            }
        }
        return AlarmApplyDateType.EVERY_DAY;
    }

    private static APIAlarmMetricRule.ThresholdApplyDateType getAPIApplyDateType(AlarmApplyDateType applyDateType) {
        for (APIAlarmMetricRule.ThresholdApplyDateType thresholdApplyDateType : APIAlarmMetricRule.ThresholdApplyDateType
                .values()) {
            if (StringUtils.equals(thresholdApplyDateType.name(), applyDateType.name())) {
                return thresholdApplyDateType;
            }
        }
        return APIAlarmMetricRule.ThresholdApplyDateType.EVERY_DAY;
    }

    private static APIAlarmMetricRule.ThresholdType getAPIAlarmThresholdType(AlarmThresholdType alarmThresholdType) {
        for (APIAlarmMetricRule.ThresholdType thresholdType : APIAlarmMetricRule.ThresholdType.values()) {
            if (StringUtils.equals(thresholdType.name(), alarmThresholdType.name())) {
                return thresholdType;
            }
        }
        return APIAlarmMetricRule.ThresholdType.MAX;
    }

    /**
     * Checks an apply date that is either the keyword "everyday" or a `;`-separated list. Each
     * token must be a Feb 29 form, a valid MM-dd date or a weekday abbreviation. For example,
     * "Mon;03-15" passes and "Mon;Funday" throws. It never returns false: it either returns true
     * or throws InvalidParameterException, so the date must be non-null.
     */
    private static boolean verifyApplyDate(String date) {
        if (!APPLY_DATE_EVERYDAY.equals(date)) {
            String[] applyDates = date.split(";");
            for (int i = 0; i < applyDates.length; i++) {
                if (!LAST_DAY_OF_FEB_LEAP_YEAR.contains(applyDates[i])
                        && !ValidateUtil.isValidDate(DATE_FORMAT_MMDD, applyDates[i])
                        && !WEEKDAYS_LIST.contains(applyDates[i])) {
                    LOG.error("The param is invalid, the templateBean apply date is invalid.");
                    throw new InvalidParameterException("10-4000033", "RESID_OM_API_ALARM_0033");
                }
            }
        }
        return true;
    }

    /**
     * Validates one threshold string against the metric's unit and data type. Every failure
     * surfaces as the same InvalidParameterException code 10-4000038, because the catch block
     * wraps anything thrown inside the try. That includes the method's own exceptions and parse or
     * null errors.
     */
    private static void verifyThresholdValues(String value, BoardDisplayBean displayBean) {
        String unit = displayBean.getUnit();
        String dataType = displayBean.getDataType();
        try {
            BigDecimal dValue = new BigDecimal(value);
            if (dValue.scale() > DEFAULT_SCALE) {
                LOG.error("The param is invalid, dValue scale > 2.");
                throw new InvalidParameterException("10-4000038", "RESID_OM_API_ALARM_0038");
            }
            // Percent metrics are bounded on both sides and skip the data-type checks entirely.
            // Other metrics need a non-negative value and a non-null data type.
            if (UNIT_PERCENT.equals(unit)) {
                if (dValue.compareTo(DEFAULT_MAXVALUE) > 0 || dValue.compareTo(DEFAULT_MINVALUE) < 0) {
                    LOG.error("The param is invalid, dValue > 100 or dValue < 0.");
                    throw new InvalidParameterException("10-4000038", "RESID_OM_API_ALARM_0038");
                }
            }
            else {
                if (dValue.compareTo(DEFAULT_MINVALUE) < 0) {
                    LOG.error("The param is invalid, dValue < 0.");
                    throw new InvalidParameterException("10-4000038", "RESID_OM_API_ALARM_0038");
                }
                else if (dataType == null) {
                    LOG.error("dataType is null.");
                    throw new InvalidParameterException("10-4000038", "RESID_OM_API_ALARM_0038");
                }
                // Each branch parses the value's string form with the target type's parser and
                // then compares it against that type's MAX_VALUE. For the integer types the parse
                // throws on a fraction, so "1.5" is rejected for long or for any unrecognised data
                // type, which is treated as int.
                if (dataType.equalsIgnoreCase(DEFAULT_DOUBLE)) {
                    Double.parseDouble(String.valueOf(dValue));
                    if (dValue.compareTo(BigDecimal.valueOf(Double.MAX_VALUE)) > 0) {
                        LOG.error("The param is invalid, dValue > {}.", Double.MAX_VALUE);
                        throw new InvalidParameterException("10-4000038", "RESID_OM_API_ALARM_0038");
                    }
                }
                else if (dataType.equalsIgnoreCase(DEFAULT_FLOAT)) {
                    Float.parseFloat(String.valueOf(dValue));
                    if (dValue.compareTo(new BigDecimal(Float.MAX_VALUE)) > 0) {
                        LOG.error("The param is invalid, dValue > {}.", Float.MAX_VALUE);
                        throw new InvalidParameterException("10-4000038", "RESID_OM_API_ALARM_0038");
                    }
                }
                else if (dataType.equalsIgnoreCase(DEFAULT_LONG)) {
                    Long.parseLong(String.valueOf(dValue));
                    if (dValue.compareTo(new BigDecimal(Long.MAX_VALUE)) > 0) {
                        LOG.error("The param is invalid, dValue > {}.", Long.MAX_VALUE);
                        throw new InvalidParameterException("10-4000038", "RESID_OM_API_ALARM_0038");
                    }
                }
                else {
                    Integer.parseInt(String.valueOf(dValue));
                    if (dValue.compareTo(new BigDecimal(Integer.MAX_VALUE)) > 0) {
                        LOG.error("The param is invalid, dValue > {}.", Integer.MAX_VALUE);
                        throw new InvalidParameterException("10-4000038", "RESID_OM_API_ALARM_0038");
                    }
                }
            }
        }
        catch (Exception e) {
            LOG.error("The param value is invalid", e);
            throw new InvalidParameterException("10-4000038", "RESID_OM_API_ALARM_0038");
        }
    }

    /**
     * Turns an API alarm rule into a baseline create request. The apply date must pass
     * `verifyApplyDate`, and each threshold must pass `verifyThresholdValues` whenever the
     * metric's display bean can be found. The threshold list is flattened into
     * `createTemplate.value`, the string that `getAlarmThresholdValue` splits back apart.
     */
    public static BaselineCreateBean convert2AlarmRules(String metricName, String serviceName, String source,
            APIAlarmMetricRule apiAlarmMetricRule, Client controllerClient) {
        BaselineCreateBean createTemplate = new BaselineCreateBean();
        createTemplate.setMetricId(metricName);
        createTemplate.setServiceName(serviceName);
        createTemplate.setSource(source);
        createTemplate.setTemplateName(apiAlarmMetricRule.getName());
        createTemplate.setAlarmLevel(getAlarmRuleLevel(apiAlarmMetricRule.getAlarmLevel()).getLevel());
        createTemplate.setApply(apiAlarmMetricRule.isApply());

        AlarmThresholdType thresholdType = convert2AlarmThresholdType(apiAlarmMetricRule.getThresholdType());
        createTemplate.setCompareType(thresholdType.getAlarmThresholdType());

        AlarmApplyDateType applyDateType = convert2ApplyDateType(apiAlarmMetricRule.getApplyDateType());
        createTemplate.setApplyDateType(applyDateType.getDateType());

        String applyDate = apiAlarmMetricRule.getApplyDate();
        if (verifyApplyDate(applyDate)) {
            createTemplate.setApplyDate(applyDate);
        }
        StringBuilder value = new StringBuilder();

        List<APIAlarmThresholdValue> thresholdValues = apiAlarmMetricRule.getThresholdValues();
        if (!ValidateUtil.isNull((Object) thresholdValues)) {
            // `source` must parse as an int here; it is used as the cluster ID for the metric
            // lookup. The display bean is fetched once, before the loop, and shared by all
            // threshold values.
            BoardDisplayBean boardDisplayBean = getBdBean(Integer.parseInt(source), metricName,
                    controllerClient);
            for (APIAlarmThresholdValue thresholdValue : thresholdValues) {
                if (boardDisplayBean != null) {
                    verifyThresholdValues(thresholdValue.getValue(), boardDisplayBean);
                }
                // A threshold whose begin and end times are equal is rejected before anything is
                // appended, so a partly built value string is never stored.
                if (thresholdValue.getBeginTime().equals(thresholdValue.getEndTime())) {
                    LOG.error("The beginTime of the threshold is the same as the endTime.");
                    throw new InvalidParameterException("10-4000030", "RESID_OM_API_ALARM_0030");
                }
                // Each threshold becomes two `time,value` segments carrying the same value. For
                // example, begin B, end E and value 80 give "B,80;E,80"; a second entry is joined
                // after another ";".
                value.append(thresholdValue.getBeginTime()).append(",").append(thresholdValue.getValue()).append(";")
                        .append(thresholdValue.getEndTime()).append(",").append(thresholdValue.getValue());
                // Skips the ";" separator after the last list element, so the string carries no
                // trailing separator. The match is made with `equals` against the final entry.
                if (thresholdValue.equals(thresholdValues.get(thresholdValues.size() - 1))) {
                    continue;
                }
                value.append(";");
            }
        }
        createTemplate.setValue(value.toString());
        return createTemplate;
    }

    private static List<APIAlarmThresholdValue> getAlarmThresholdValue(String value) {
        List<APIAlarmThresholdValue> alarmThresholdValues = new ArrayList<>();

        // This reverses the format built in convert2AlarmRules by reading ";" segments in
        // begin/end pairs. The value comes from the begin half and the end half's value is
        // ignored. The string must hold whole pairs: an odd segment count indexes past the array.
        // An empty string gives an empty list.
        if (StringUtils.isEmpty(value)) {
            return alarmThresholdValues;
        }
        String[] values = value.split("\\;");
        for (int i = 0; i < values.length; i = i + 2) {
            APIAlarmThresholdValue apiAlarmThresholdValue = new APIAlarmThresholdValue();

            String[] timeOrValue1 = values[i].split("\\,");
            String[] timeOrValue2 = values[i + 1].split("\\,");

            apiAlarmThresholdValue.setBeginTime(timeOrValue1[0]);
            apiAlarmThresholdValue.setValue(timeOrValue1[1]);
            apiAlarmThresholdValue.setEndTime(timeOrValue2[0]);
            alarmThresholdValues.add(apiAlarmThresholdValue);
        }
        return alarmThresholdValues;
    }

    /**
     * Public so other converters can map controller levels to API levels; an unmatched level name
     * becomes Minor.
     */
    public static APIAlarmLevel getAPIAlarmLevel(AlarmLevelType alarmLevelType) {
        for (APIAlarmLevel apiAlarmLevel : APIAlarmLevel.values()) {
            if (StringUtils.equals(apiAlarmLevel.name(), alarmLevelType.name())) {
                return apiAlarmLevel;
            }
        }
        return APIAlarmLevel.Minor;
    }

    /**
     * Expands the stored keywords into weekday lists for the API, so "workday" becomes
     * "Mon;Tue;Wed;Thu;Fri". Any other value, including "everyday" or explicit dates, passes
     * through unchanged.
     */
    private static String getAlarmApplyDate(String date) {
        if (date.equals(APPLY_DATE_WORKDAY)) {
            return CONVERT_WORKDAY_APPLY_DATE;
        }
        else if (date.equals(APPLY_DATE_WEEKEND)) {
            return CONVERT_WEEKEND_APPLY_DATE;
        }
        return date;
    }

    /**
     * Rebuilds API rules from stored templates, reversing `convert2AlarmRules`. The apply flag is
     * parsed from its string form, and the thresholds are split back out of the template's value
     * string.
     */
    private static List<APIAlarmMetricRule> getMetricRules(List<BaselineTemplateBean> templateList) {
        List<APIAlarmMetricRule> apiAlarmMetricRules = new ArrayList<>();
        for (BaselineTemplateBean templateBean : templateList) {
            APIAlarmMetricRule alarmMetricRule = new APIAlarmMetricRule();
            alarmMetricRule.setName(templateBean.getTemplateName());
            alarmMetricRule.setApply(Boolean.valueOf(templateBean.getApply()));
            String alarmApplyDate = templateBean.getApplyDate();
            alarmMetricRule.setApplyDate(getAlarmApplyDate(alarmApplyDate));
            // For stored "workday" or "weekend" the template's own apply-date type is ignored and
            // the code "1" is mapped instead. Any other apply date keeps the stored type. A null
            // apply date throws here.
            String alarmApplyDateType = !(alarmApplyDate.equals(APPLY_DATE_WORKDAY)
                    || alarmApplyDate.equals(APPLY_DATE_WEEKEND)) ? templateBean.getApplyDateType() : "1";
            alarmMetricRule.setApplyDateType(getAPIApplyDateType(AlarmApplyDateType.getApplyDateType(alarmApplyDateType)));
            alarmMetricRule
                    .setThresholdType(getAPIAlarmThresholdType(AlarmThresholdType.getThresholdType(templateBean.getCompareType())));
            alarmMetricRule.setAlarmLevel(getAPIAlarmLevel(AlarmLevelType.getAlarmLevelType(templateBean.getAlarmLevel())));
            List<APIAlarmThresholdValue> apiAlarmThresholdValues = getAlarmThresholdValue(templateBean.getValue());
            alarmMetricRule.setThresholdValues(apiAlarmThresholdValues);
            apiAlarmMetricRules.add(alarmMetricRule);
        }
        return apiAlarmMetricRules;
    }

    /**
     * Looks up the metric's display bean after dropping the last three characters of the metric
     * ID. This is the `_rt` suffix added in `convert2APIAlarmMetric`, so "x_rt" is looked up as
     * "x". A three-character ID gives an empty name and a null result. Shorter IDs, or any failure
     * from the client, become InternalServerException 10-5000015.
     */
    private static BoardDisplayBean getBdBean(int clusterId, String metricID, Client controllerClient) {
        BoardDisplayBean bdBean = null;
        try {
            String metricName = metricID.substring(0, metricID.length() - 3);
            if (StringUtils.isNotEmpty(metricName)) {
                bdBean = controllerClient.getMetricInfoByMetricName(clusterId, metricName);
            }
        }
        catch (Exception e) {
            LOG.error("Unknown internal errors.", e);
            throw new InternalServerException("10-5000015", "RESID_OM_API_ALARM_0057");
        }

        return bdBean;
    }

    /**
     * Assembles metric info from the display bean (data type and unit, with an empty-string unit
     * when absent), the shield-alarm settings and the converted rules. Fields are left unset when
     * their source is null or empty.
     */
    public static APIAlarmMetricInfo convert2APIAlarmMetricInfo(int clusterId, String lan,
            BaselineTemplateTable baselineTemplateTable, String metricID, Client controllerClient) {
        APIAlarmMetricInfo apiMetricInfo = new APIAlarmMetricInfo();
        BoardDisplayBean bdBean = getBdBean(clusterId, metricID, controllerClient);
        if (bdBean != null) {
            apiMetricInfo.setDataType(bdBean.getDataType());
            if (StringUtils.isNotEmpty(bdBean.getUnit())) {
                apiMetricInfo.setUnit(bdBean.getUnit());
            }
            else {
                apiMetricInfo.setUnit("");
            }
        }
        apiMetricInfo.setMetricName(metricID);
        ShieldAlarmInfo shieldAlarmInfo = baselineTemplateTable.getAlarmInfo();
        if (shieldAlarmInfo != null) {
            // The shield info's alarm ID must be numeric, or `parseInt` throws
            // NumberFormatException out of this method.
            apiMetricInfo.setAlarmId(Integer.parseInt(shieldAlarmInfo.getAlarmId()));
            apiMetricInfo.setHitNumber(shieldAlarmInfo.getHitNumber());
            apiMetricInfo.setInterval(shieldAlarmInfo.getInterval());
            apiMetricInfo.setShieldAlarm(shieldAlarmInfo.isShieldAlarm());
            // Only the exact, case-sensitive language "zh-cn" selects the Chinese alarm name;
            // every other value gets the English one.
            if (lan.equals("zh-cn")) {
                apiMetricInfo.setAlarmName(shieldAlarmInfo.getAlarmCHName());
            }
            else {
                apiMetricInfo.setAlarmName(shieldAlarmInfo.getAlarmENName());
            }
        }

        List<BaselineTemplateBean> templateList = baselineTemplateTable.getTemplateList();
        if (!ValidateUtil.isNull(templateList)) {
            List<APIAlarmMetricRule> apiAlarmMetricRules = getMetricRules(templateList);
            apiMetricInfo.setAlarmRules(apiAlarmMetricRules);
        }
        return apiMetricInfo;
    }

    /**
     * Builds the request that stores the shield-alarm flag and hit number for a metric. The flag
     * travels as the string form of the API boolean.
     */
    public static ShieldAlarmData convert2ShieldAlarmData(String metricName, String serviceName, String source,
            APIAlarmMetric apiAlarmMetric) {
        ShieldAlarmData shieldAlarmData = new ShieldAlarmData();
        shieldAlarmData.setHitNumber(apiAlarmMetric.getHitNumber());
        shieldAlarmData.setShieldAlarm(String.valueOf(apiAlarmMetric.getShieldAlarm()));
        shieldAlarmData.setMetricID(metricName);
        shieldAlarmData.setServiceName(serviceName);
        shieldAlarmData.setSource(source);
        return shieldAlarmData;
    }

    /**
     * Mutates the passed bean as well as filling the map. The display title is looked up from the
     * original metric ID before "_rt" is appended, so swapping those two lines would look up the
     * title of the suffixed ID. Calling it twice on one bean appends the suffix twice. The metric
     * is grouped under its localized classification name, and a list is created the first time a
     * name is seen.
     */
    public static void convert2APIAlarmMetric(Map<String, List<APIAlarmMetric>> apiAlarmMetricMap, String groupID,
            BaselineDataBean baselineDataBean, String lan, String roleName) {
        baselineDataBean.setMetricName(MonitorUtils.getMonitorTitle(lan, baselineDataBean.getMetricID()));
        baselineDataBean.setMetricID(baselineDataBean.getMetricID() + "_rt");
        APIAlarmMetric apiAlarmMetric = new APIAlarmMetric();
        // Shield flag is set only when the bean carries a non-empty value; `Boolean.valueOf` turns
        // anything other than "true" (ignoring case) into false.
        if (StringUtils.isNotEmpty(baselineDataBean.getShieldAlarm())) {
            apiAlarmMetric.setShieldAlarm(Boolean.valueOf(baselineDataBean.getShieldAlarm()));
        }
        apiAlarmMetric.setMetricDisplayName(baselineDataBean.getMetricName());
        apiAlarmMetric.setMetricName(baselineDataBean.getMetricID());
        apiAlarmMetric.setHitNumber(baselineDataBean.getHitNumber());
        if (StringUtils.isNotEmpty(roleName)) {
            apiAlarmMetric.setRoleName(roleName);
        }
        String name = MonitorUtils.getMonitorClassification(lan, groupID);
        if (!apiAlarmMetricMap.containsKey(name)) {
            apiAlarmMetricMap.put(name, new ArrayList<>());
            apiAlarmMetricMap.get(name).add(apiAlarmMetric);
        }
        else {
            apiAlarmMetricMap.get(name).add(apiAlarmMetric);
        }
    }

    /**
     * Wraps each map entry as one named classification. Their order is whatever the map's entry
     * iteration gives, so a HashMap yields no stable order.
     */
    public static APIAlarmMetricClassifications convert2APIAlarmMetricClass(
            Map<String, List<APIAlarmMetric>> apiAlarmMetricMap) {
        APIAlarmMetricClassifications apiAlarmMetricClassifications = new APIAlarmMetricClassifications();
        List<APIAlarmMetricClassification> apiAlarmMetricClassificationList = new ArrayList<>();
        for (Map.Entry<String, List<APIAlarmMetric>> entry : apiAlarmMetricMap.entrySet()) {
            APIAlarmMetricClassification apiAlarmMetricClassification = new APIAlarmMetricClassification();
            apiAlarmMetricClassification.setName(entry.getKey());
            apiAlarmMetricClassification.setAlarmMetrics(entry.getValue());
            apiAlarmMetricClassificationList.add(apiAlarmMetricClassification);
        }
        apiAlarmMetricClassifications.setClassfications(apiAlarmMetricClassificationList);
        return apiAlarmMetricClassifications;
    }

    /**
     * Builds the request that applies or unapplies one named rule on a metric. The action name
     * must equal "apply" exactly to set "true"; every other value, including "Apply", sets
     * "false". A null action name throws NullPointerException.
     */
    public static BaseLineApplyData convert2BaseLineApplyData(String metricName, String ruleName, String serviceName,
            String source, APIAlarmThresholdAction apiAlarmThresholdAction) {
        BaselineTemplateBean baselineTemplateBean = new BaselineTemplateBean();
        baselineTemplateBean.setTemplateName(ruleName);
        String actionName = apiAlarmThresholdAction.getActionName();
        if (actionName.equals("apply")) {
            baselineTemplateBean.setApply("true");
        }
        else {
            baselineTemplateBean.setApply("false");
        }
        BaselineDataBean baselineDataBean = new BaselineDataBean();
        baselineDataBean.setMetricID(metricName);
        baselineDataBean.setTemplate(baselineTemplateBean);
        baselineDataBean.setServiceName(serviceName);
        baselineDataBean.setSource(source);
        BaseLineApplyData baseLineApplyData = new BaseLineApplyData();
        baseLineApplyData.setTemplateData(baselineDataBean);

        return baseLineApplyData;
    }

    /**
     * Display name comes from the cluster's components unless the service is in
     * SPECIAL_SERVICE_LIST, and falls back to the raw service name when empty. It is reported as
     * "service/displayName".
     */
    private static APIAlarmDefinition getAPIAlarmDefinition(String clusterID, Collection<Component> components,
            AlarmDefinitionBean alarmDefinitionBean, Map<String, Component> services) {
        String displayName = "";
        APIAlarmDefinition apiAlarmDefinition = new APIAlarmDefinition();
        apiAlarmDefinition.setId(alarmDefinitionBean.getId());
        apiAlarmDefinition.setLevel(alarmDefinitionBean.getLevel());
        apiAlarmDefinition.setName(alarmDefinitionBean.getName());
        String service = alarmDefinitionBean.getServiceName();
        if (!AlarmConstants.SPECIAL_SERVICE_LIST.contains(service)) {
            displayName = AlarmUtil.getCompDisplayName(components, service);
        }
        displayName = StringUtils.isEmpty(displayName) ? service : displayName;
        apiAlarmDefinition.setServiceName(service + "/" + displayName);
        // A shield status of 0 is reported as shielded; any other value is reported as not
        // shielded.
        apiAlarmDefinition.setShield(alarmDefinitionBean.getShieldStatus() == 0);
        String packName = "";
        // Components are keyed by cluster ID plus service name, the same concatenation used with
        // source and object in the alarm converters.
        if (!alarmDefinitionBean.getId().startsWith("12") && null != services.get(clusterID + service)) {
            packName = services.get(clusterID + service).getPackName();
        }
        apiAlarmDefinition.setWebHelpFile(AlarmUtil.getShowAlarmWebHelp(APIContextUtil.getLanguage(),
                alarmDefinitionBean.getId(), packName));
        return apiAlarmDefinition;
    }

    /**
     * The result stays empty, with no list and no total, when the response has no alarms. If the
     * installed-services lookup returns null, the list is set empty but the total still comes from
     * the response.
     */
    public static APIAlarmDefinitions convert2APIAlarmDefinitions(String clusterID,
            DefinitionsResponse alarmDefinitions, Client controllerClient) {
        APIAlarmDefinitions apiAlarmDefinitions = new APIAlarmDefinitions();
        List<AlarmDefinitionBean> alarms = alarmDefinitions.getAlarms();
        if (!ValidateUtil.isNull(alarms)) {
            List<APIAlarmDefinition> apiAlarmDefinitionList = new ArrayList<>();
            Collection<Component> components = new ArrayList<>();
            // Cluster ID "-1" skips the per-cluster component lookup, leaving an empty collection.
            // Display names then fall back to the service name. Any other value must parse as an
            // int.
            if (!clusterID.equals("-1")) {
                components = controllerClient.getInstalledServices(Integer.parseInt(clusterID));
            }
            ServiceQueryResult serviceQueryResult = controllerClient.getAllInstalledServices();
            if (serviceQueryResult != null) {
                Map<String, Component> services = serviceQueryResult.getServices();
                for (AlarmDefinitionBean alarmDefinitionBean : alarms) {
                    APIAlarmDefinition apiAlarmDefinition = getAPIAlarmDefinition(clusterID, components,
                            alarmDefinitionBean, services);
                    apiAlarmDefinitionList.add(apiAlarmDefinition);
                }
            }
            apiAlarmDefinitions.setAlarmDefinitions(apiAlarmDefinitionList);
            apiAlarmDefinitions.setTotalCount(alarmDefinitions.getCount());
        }
        return apiAlarmDefinitions;
    }

    /**
     * Returns the service filter list: "HOST" always first and "Other" always last. Each
     * non-special service between them is shown as "service/displayName". Unlike
     * `getAPIAlarmDefinition`, there is no fallback when the display name is empty.
     */
    public static List<String> getClusterServices(Collection<Component> components,
            AlarmServicesResponse alarmServicesResponse) {
        List<String> serviceList = alarmServicesResponse.getServiceList();
        List<String> services = new ArrayList<>();
        services.add("HOST");
        if (!ValidateUtil.isNull(serviceList)) {
            for (String service : serviceList) {
                if (!AlarmConstants.SPECIAL_SERVICE_LIST.contains(service)) {
                    String displayName = AlarmUtil.getCompDisplayName(components, service);
                    services.add(service + "/" + displayName);
                }
            }
        }
        services.add("Other");
        return services;
    }

    public static ExportEvents convert2ExportEvents(APIEventsExport apiEventsExport) {
        ExportEvents exportEvents = new ExportEvents();
        // A level of 0 means no level filter, so the export's level is left unset rather than set
        // to "0".
        if(0 != apiEventsExport.getLevel()){
            exportEvents.setLevel(String.valueOf(apiEventsExport.getLevel()));
        }
        exportEvents.setAlarmId(apiEventsExport.getId());
        exportEvents.setFileType(apiEventsExport.getFormat());
        exportEvents.setObject(apiEventsExport.getObject());
        exportEvents.setAlarmName(apiEventsExport.getName());
        exportEvents.setStartTime(apiEventsExport.getStartTime());
        exportEvents.setEndTime(apiEventsExport.getEndTime());
        exportEvents.setFuzzy(apiEventsExport.isFuzzy());
        exportEvents.setSource(apiEventsExport.getSource());
        return exportEvents;
    }

    /**
     * Copies the alarm export filter field by field. Unlike the event export, the level is passed
     * on as is, with no check for zero.
     */
    public static ExportAlarms convert2ExportAlarms(APIAlarmExport apiAlarmExport) {
        ExportAlarms exportAlarms = new ExportAlarms();
        exportAlarms.setAlarmId(apiAlarmExport.getId());
        exportAlarms.setAlarmLevel(apiAlarmExport.getLevel());
        exportAlarms.setAlarmName(apiAlarmExport.getName());
        exportAlarms.setAlarmType(apiAlarmExport.getStatus());
        exportAlarms.setFileType(apiAlarmExport.getFormat());
        exportAlarms.setObject(apiAlarmExport.getObject());
        exportAlarms.setStartTime(apiAlarmExport.getStartTime());
        exportAlarms.setEndTime(apiAlarmExport.getEndTime());
        exportAlarms.setFuzzy(apiAlarmExport.isFuzzy());
        exportAlarms.setSource(apiAlarmExport.getSource());
        return exportAlarms;
    }

    /**
     * Wraps a raw default-threshold string in the API model without parsing or validating it.
     */
    public static APIAlarmDefaultThreshold convert2APIAlarmDefaultThreshold(String defaultThreshold) {
        APIAlarmDefaultThreshold apiAlarmDefaultThreshold = new APIAlarmDefaultThreshold();
        apiAlarmDefaultThreshold.setValue(defaultThreshold);
        return apiAlarmDefaultThreshold;
    }

    /**
     * Alarm sort views need only the cluster map, used to resolve source names. As in the other
     * list converters, a null installed-services result gives an empty list while the total is
     * still set.
     */
    public static APIAlarmSortViews convert2APIAlarmSortViews(GetAlarmSortViewsResponse resp, Client client) {
        APIAlarmSortViews alarmSortViews = new APIAlarmSortViews();
        alarmSortViews.setTotalCount(resp.getCount());
        List<OmAlarmSortViewModel> models = resp.getAlarmSortViews();
        ServiceQueryResult serviceQueryResult = client.getAllInstalledServices();
        List<APIAlarmSortView> views = new ArrayList<>();
        if (serviceQueryResult != null) {
            Map<String, Cluster> clusters = serviceQueryResult.getClusters();
            if (!ValidateUtil.isNull((Object) models)) {
                for (OmAlarmSortViewModel model : models) {
                    APIAlarmSortView apiAlarm = convert2APIAlarmSortView(model, clusters);
                    if (!views.contains(apiAlarm)) {
                        views.add(apiAlarm);
                    }
                }
            }
        }
        alarmSortViews.setAlarmSortViews(views);
        return alarmSortViews;
    }

    /**
     * Maps one sort-view row: the occur time is converted to ISO 8601, and the level is mapped
     * through its numeric string.
     */
    private static APIAlarmSortView convert2APIAlarmSortView(OmAlarmSortViewModel model,
            Map<String, Cluster> clusters) {
        APIAlarmSortView apiAlarm = new APIAlarmSortView();
        apiAlarm.setId(model.getAlarmID());
        apiAlarm.setName(model.getAlarmName());
        apiAlarm.setOccurTime(APIUtils.toISO8601TimeFromTimeWithBar(model.getOccurTime()));
        apiAlarm.setNoClearCount(model.getNoClearCount());

        apiAlarm.setLevel(
                getAPIAlarmLevel(AlarmLevelType.getAlarmLevelType(String.valueOf(model.getAlarmLevel()))));

        String source = model.getSource();
        apiAlarm.setSource(getSourceName(source, clusters));

        return apiAlarm;
    }

    /**
     * Converts a mixed list of alarms and events. Unlike the other list converters it returns a
     * bare list with no total count, and duplicates are filtered by APIAlarmsAndEvents equality.
     */
    public static List<APIAlarmsAndEvents> convert2APIAlarmsAndEvents(List<GetAlarmsAndEventsResponse> responses,
            Client client) {
        List<APIAlarmsAndEvents> alarmsAndEvents = new ArrayList<>();
        ServiceQueryResult serviceQueryResult = client.getAllInstalledServices();
        if (serviceQueryResult != null) {
            Map<String, Cluster> clusters = serviceQueryResult.getClusters();
            Map<String, Component> services = serviceQueryResult.getServices();
            if (!ValidateUtil.isNull(responses)) {
                for (GetAlarmsAndEventsResponse resp : responses) {
                    APIAlarmsAndEvents api = convert2APIAlarmsAndEvents(resp, clusters, services);
                    if (!alarmsAndEvents.contains(api)) {
                        alarmsAndEvents.add(api);
                    }
                }
            }
        }
        return alarmsAndEvents;
    }

    /**
     * Merged alarm/event converter that applies the alarm rules or the event rules according to
     * the record's type. Unlike the separate converters, the object field holds only the display
     * name, not "object/displayName". The help file is set only for alarms with a non-empty
     * source, and a blank clear time becomes "".
     */
    private static APIAlarmsAndEvents convert2APIAlarmsAndEvents(GetAlarmsAndEventsResponse model,
            Map<String, Cluster> clusters, Map<String, Component> services) {
        APIAlarmsAndEvents alarmsAndEvents = new APIAlarmsAndEvents();
        alarmsAndEvents.setId(model.getId());
        alarmsAndEvents.setName(model.getName());
        alarmsAndEvents.setOccurTime(APIUtils.toISO8601TimeFromTimeWithBar(model.getOccurTime()));
        alarmsAndEvents.setClearTime(StringUtils.isNotBlank(model.getClearTime()) ? APIUtils.toISO8601TimeFromTimeWithBar(model.getClearTime()) : "");
        alarmsAndEvents.setLevel(getAPIAlarmLevel(AlarmLevelType.getAlarmLevelType(String.valueOf(model.getLevel()))));
        String source = model.getSource();
        alarmsAndEvents.setSource(getSourceName(source, clusters));
        String object = model.getObject();
        String displayName = object;
        String location = model.getLocation();
        if (StringUtils.isNotEmpty(source)) {
            // One component lookup by source plus object is shared by the display-name and
            // help-file decisions in both branches below.
            Component component = services.get(source + object);
            if (APIAlarmAndEventType.ALARM.equals(model.getType())) { // 告警
                // Same display-name rule as `convert2APIAlarm`: the "12" prefix excludes an ID
                // unless it is "12007". Here the location is rewritten whenever a component is
                // found, without checking that the location is non-empty.
                if ((!model.getId().startsWith("12") || model.getId().equals("12007"))
                        && null != component) {
                    displayName = component.getDisplayName();
                    location = AlarmUtil.getCompAlarmLocation(source, services, location);
                }
                alarmsAndEvents.setWebHelpFile(getWebHelpFile(model.getId(), component));
            } else { // 事件
                // Same rules as `convert2APIEvent`: manager events keep the raw values, "12065"
                // keeps the raw object name, and a non-empty location is rewritten.
                if (!AlarmConstants.MANAGER_EVENT_ID_LIST.contains(model.getId())) {
                    if (!model.getId().equals("12065")
                            && null != component) {
                        displayName = component.getDisplayName();
                    }
                    if (StringUtils.isNotEmpty(location)) {
                        location = AlarmUtil.getCompAlarmLocation(source, services, location);
                    }
                }
            }
        }
        alarmsAndEvents.setObject(displayName);
        alarmsAndEvents.setLocation(location);
        alarmsAndEvents.setShield(model.getShield());
        alarmsAndEvents.setAutoClear(model.getAutoClear());
        alarmsAndEvents.setStatus(model.getStatus());
        alarmsAndEvents.setSn(model.getSn());
        alarmsAndEvents.setSyncno(model.getSyncNo());
        alarmsAndEvents.setType(model.getType());
        alarmsAndEvents.setAdditionalInfo(model.getAdditionalInfo());
        alarmsAndEvents.setCause(model.getCause());
        return alarmsAndEvents;
    }

    /**
     * Resolves a source ID to its cluster name, giving "--" when the source is empty or no cluster
     * matches.
     */
    private static String getSourceName(String source, Map<String, Cluster> clusters) {
        String sourceName = StringUtils.isNotEmpty(source) && null != clusters.get(source)
                ? clusters.get(source)
                        .getName()
                : "--";
        return sourceName;
    }

    /**
     * Pack name is used only for alarm IDs outside the "12" prefix and only when a component
     * exists; otherwise the help file is built with an empty pack name.
     */
    private static String getWebHelpFile(String alarmId, Component component) {
        String packName = "";
        if (!alarmId.startsWith("12")
                && null != component) {
            packName = component.getPackName();
        }
        String webHelpFile = AlarmUtil.getShowAlarmWebHelp(APIContextUtil.getLanguage(),
                alarmId, packName);
        return webHelpFile;
    }
}
