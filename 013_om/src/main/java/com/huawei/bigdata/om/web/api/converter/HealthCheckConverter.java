/*
 * Translates health-check data between controller models and web API models. The scheduled-check
 * configuration is converted in both directions, while reports, objects, sub-objects and items go
 * one way, and a report can also be flattened into text rows for export. Report conversion walks
 * down from profiles to objects to sub-objects to items. Each item's result text passes through
 * getAlarmLocation, which swaps source and service names for display names taken from AlarmUtil.
 * Enum values cross layers by constant name through valueOf, and weekly and monthly start times
 * travel as a single string joined with TIME_SPLITTER.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.ExportHealthCheckData;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckConf;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckItem;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckItemStatus;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckObject;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckProfile;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckProgressStatus;
import com.huawei.bigdata.om.controller.api.common.data.SubHealthCheckObject;
import com.huawei.bigdata.om.controller.api.model.HealthCheckQueryResult;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.web.api.model.healthcheck.APIHealthCheckConfig;
import com.huawei.bigdata.om.web.api.model.healthcheck.APIHealthCheckIntervalType;
import com.huawei.bigdata.om.web.api.model.healthcheck.APIHealthCheckItem;
import com.huawei.bigdata.om.web.api.model.healthcheck.APIHealthCheckItemStatus;
import com.huawei.bigdata.om.web.api.model.healthcheck.APIHealthCheckObject;
import com.huawei.bigdata.om.web.api.model.healthcheck.APIHealthCheckProfile;
import com.huawei.bigdata.om.web.api.model.healthcheck.APIHealthCheckProfiles;
import com.huawei.bigdata.om.web.api.model.healthcheck.APIHealthCheckStatus;
import com.huawei.bigdata.om.web.api.model.healthcheck.APIHealthCheckType;
import com.huawei.bigdata.om.web.api.model.healthcheck.APIsubHealthCheckObject;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.huawei.bigdata.om.web.client.AlarmUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HealthCheckConverter {

    private static final Logger LOG = LoggerFactory.getLogger(HealthCheckConverter.class);

    public static final String HEALTH_CHECK_TIMING_TASK_SWITCH_ON = "ON";

    public static final String HEALTH_CHECK_TIMING_TASK_SWITCH_OFF = "OFF";

    public static final String HEALTH_CHECK_BY_DAY = "Daily";

    public static final String HEALTH_CHECK_BY_WEEK = "Weekly";

    public static final String HEALTH_CHECK_BY_MONTH = "Monthly";

    /**
     * Written as the maximum report file count by convert2HealthCheckConfig, whatever the API
     * config holds.
     */
    public static final int NEW_HEALTHCHECK_MAXCNT = Integer.MAX_VALUE;

    /**
     * Joins a start time with its week or day number; both config conversions split and join on
     * it, so changing it breaks round trips of stored values.
     */
    public static final String TIME_SPLITTER = "@m@";

    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Each host string becomes a Node with only its IP address set, in input order; a null list
     * gives an empty list.
     */
    public static List<Node> convert2NodeList(List<String> hostList) {
        List<Node> nodeList = new ArrayList<Node>();
        if (null == hostList){
            return nodeList;
        }
        int cnt = hostList.size();
        for (int i = 0; i < cnt; i++) {
            Node node = new Node();
            node.setIpAddress(hostList.get(i));
            nodeList.add(node);
        }
        return nodeList;
    }

    public static APIHealthCheckConfig convert2APIHealthCheckConfig(HealthCheckConf config){
        APIHealthCheckConfig newconfig = new APIHealthCheckConfig();
        LOG.info("enter config");
        // The stored interval value is mapped to the API interval type through
        // APIHealthCheckIntervalType.getEnumByType.
        newconfig.setType(APIHealthCheckIntervalType.getEnumByType(config.getCheckInterval()));
        // Only the exact, case-sensitive string "ON" enables scheduled checks; any other switch
        // value turns them off.
        if (config.getCheckSwitch().equals(HEALTH_CHECK_TIMING_TASK_SWITCH_ON)){
            newconfig.setEnableIntervalCheck(true);
        } else {
            newconfig.setEnableIntervalCheck(false);
        }

        // join start time and week/day with the time splitter
        String startTimeDaily = config.getCheckStartTimeDaily();
        // The weekly and monthly values are time and day joined, e.g. time "02:00" with week 3
        // gives "02:00@m@3"; the daily time is passed through unchanged.
        String startTimeWeekly = config.getCheckStartTimeWeekly() + HealthCheckConverter.TIME_SPLITTER + config.getCheckStartWeek();
        String startTimeMonthly = config.getCheckStartTimeMonthly() + HealthCheckConverter.TIME_SPLITTER + config.getCheckStartDay();

        newconfig.setDailyTime(startTimeDaily);
        newconfig.setWeeklyTime(startTimeWeekly);
        newconfig.setMonthlyTime(startTimeMonthly);
        LOG.info("end config, config is {}", newconfig);
        return newconfig;
    }

    /**
     * Reverse of convert2APIHealthCheckConfig: the switch flag becomes "ON" or "OFF", and the
     * weekly and monthly strings are split back into a time and a day number.
     */
    public static HealthCheckConf convert2HealthCheckConfig(APIHealthCheckConfig config){
        HealthCheckConf newconfig = new HealthCheckConf();
        if (config.isEnableIntervalCheck()){
            newconfig.setCheckSwitch(HEALTH_CHECK_TIMING_TASK_SWITCH_ON);
        } else {
            newconfig.setCheckSwitch(HEALTH_CHECK_TIMING_TASK_SWITCH_OFF);
        }
        // The interval is stored as the toString value of the API type.
        newconfig.setCheckInterval(config.getType().toString());

        String dailyTime = config.getDailyTime();
        String weeklyTime = config.getWeeklyTime();
        String monthlyTime = config.getMonthlyTime();

        // trans time format
        String[] monthlyTimes = monthlyTime.split(HealthCheckConverter.TIME_SPLITTER);
        // Index 1 is read, so both strings must contain the splitter; e.g. "03:00@m@15" yields
        // start time "03:00" and start day "15".
        String startTimeMonthly = monthlyTimes[0];
        String startDay = monthlyTimes[1];

        String[] weeklyTimes = weeklyTime.split(HealthCheckConverter.TIME_SPLITTER);
        String startTimeWeekly = weeklyTimes[0];
        String startWeek = weeklyTimes[1];

        newconfig.setCheckStartTimeDaily(dailyTime);
        newconfig.setCheckStartTimeMonthly(startTimeMonthly);
        // NumberUtils.toInt returns 0 instead of throwing when the day or week text is not a
        // number.
        newconfig.setCheckStartDay(NumberUtils.toInt(startDay));
        newconfig.setCheckStartWeek(NumberUtils.toInt(startWeek));
        newconfig.setCheckStartTimeWeekly(startTimeWeekly);
        newconfig.setMaxFileNum(NEW_HEALTHCHECK_MAXCNT);
        LOG.info("new config is {}", newconfig);
        return newconfig;
    }

    public static APIHealthCheckProfiles convert2APIHealthCheckProfiles(HealthCheckQueryResult result){

        APIHealthCheckProfiles healthCheckProfiles = new APIHealthCheckProfiles();
        // The count starts at zero, so a null result or an empty report list comes back with zero
        // and no profiles.
        healthCheckProfiles.setTotalCount(0);
        if (null == result){
            return healthCheckProfiles;
        }
        List<HealthCheckProfile> reports = result.getReports();
        if (CollectionUtils.isEmpty(reports)) {
            return healthCheckProfiles;
        }

        for (HealthCheckProfile report : reports) {
            APIHealthCheckProfile healthCheckProfile = new APIHealthCheckProfile();
            healthCheckProfile.setReportId(report.getReportId());

            String clusterId = "";
            String object = "";
            // The report object has the form "name@clusterId", e.g. "HDFS@1" gives object "HDFS"
            // and cluster "1"; without '@' both stay empty strings.
            if (report.getObject().contains("@")) {
                String[] arr = report.getObject().split("@");
                clusterId = arr[1];
                object = arr[0];
            }
            healthCheckProfile.setClusterId(clusterId);
            // An end time of 0 leaves the API end time unset rather than converting it.
            if (report.getEndTime() != 0) {
                healthCheckProfile.setEndTime(APIUtils.toISO8601Time(report.getEndTime()));
            }
            healthCheckProfile.setManual(report.isManual());
            healthCheckProfile.setProgress(report.getProgress());
            healthCheckProfile.setStartTime(APIUtils.toISO8601Time(report.getStartTime()));
            // valueOf matches by constant name and throws IllegalArgumentException when the
            // controller status or type has no API constant of the same name.
            healthCheckProfile.setStatus(APIHealthCheckStatus.valueOf(report.getStatus().toString()));
            healthCheckProfile.setType(APIHealthCheckType.valueOf(report.getType().toString()));
            // Only SERVICE reports that have a cluster id get a display name from AlarmUtil and
            // keep the raw name as service name; the others show the raw name with an empty
            // service name.
            if (healthCheckProfile.getType() == APIHealthCheckType.SERVICE && StringUtils.isNotEmpty(clusterId)) {
                healthCheckProfile.setObject(AlarmUtil.getDisplayNameWithNodes(clusterId, object, null));
                healthCheckProfile.setServiceName(object);
            } else {
                healthCheckProfile.setObject(object);
                healthCheckProfile.setServiceName("");
            }

            healthCheckProfiles.getProfiles().add(healthCheckProfile);
        }
        // The total comes from the query result's total size, not from the number of profiles
        // added in this loop.
        healthCheckProfiles.setTotalCount(result.getTotalSize());
        return healthCheckProfiles;
    }

    /**
     * Detail view of one report; null gives an empty profile. Here the end time is converted even
     * when it is 0, the cluster id comes straight from the report, and the service name is the raw
     * object name in both branches.
     */
    public static APIHealthCheckProfile convert2APIHealthCheckProfile(HealthCheckProfile report){
        APIHealthCheckProfile profile = new APIHealthCheckProfile();
        if (null == report){
            return profile;
        }

        profile.setEndTime(APIUtils.toISO8601Time(report.getEndTime()));
        profile.setManual(report.isManual());
        profile.setProgress(report.getProgress());
        profile.setReportId(report.getReportId());
        profile.setStartTime(APIUtils.toISO8601Time(report.getStartTime()));
        profile.setStatus(APIHealthCheckStatus.valueOf(report.getStatus().toString()));
        profile.setType(APIHealthCheckType.valueOf(report.getType().toString()));
        profile.setSubObject(convertAPIHealthCheckObjects(report.getSubObject()));
        if (profile.getType() == APIHealthCheckType.SERVICE) {
            profile.setObject(AlarmUtil.getDisplayNameWithNodes(report.getClusterId(), report.getObject(), null));
            profile.setServiceName(report.getObject());
        } else {
            profile.setObject(report.getObject());
            profile.setServiceName(report.getObject());
        }
        profile.setClusterId(report.getClusterId());
        profile.setItems(convertAPIHealthCheckItems(report.getItems()));
        return profile;
    }

    public static List<APIHealthCheckObject> convertAPIHealthCheckObjects(List<HealthCheckObject> items){
        List<APIHealthCheckObject> apiObjects = new ArrayList<>();
        // Fetched once, then reused for every object's display name and passed down to the
        // sub-object conversion.
        List<String> nodeList = AlarmUtil.getNodes();
        for ( HealthCheckObject object : items){
            APIHealthCheckObject apiObject = new APIHealthCheckObject();
            apiObject.setClusterId(object.getClusterId());
            // need trans status
            if (null != object.getStatus()) {
                // A null status, item list or type leaves the matching API field unset.
                apiObject.setStatus(APIHealthCheckStatus.valueOf(object.getStatus().toString()));
            }
            if (null != object.getItems()) {
                apiObject.setItems(convertAPIHealthCheckItems(object.getItems()));
            }
            if (null != object.getType()) {
                // The type arrives as a String and is matched by name directly, unlike the other
                // enums, which go through toString first.
                apiObject.setType(APIHealthCheckType.valueOf(object.getType()));
            }
            if (StringUtils.isNotEmpty(object.getName())) {
                apiObject.setObject(AlarmUtil.getDisplayNameWithNodes(object.getClusterId(), object.getName(), nodeList));
            }

            // This check runs after the type is set, so an object with a null type takes the else
            // branch; SERVICE objects get their service name from AlarmUtil.getComponentName.
            if (apiObject.getType() == APIHealthCheckType.SERVICE) {
                apiObject.setServiceName(AlarmUtil.getComponentName(object.getClusterId(), object.getName()));
            } else {
                apiObject.setServiceName( object.getName());
            }
            apiObject.setProgress(object.getProgress());
            apiObject.setSubObject(convertAPIsubHealthCheckObject(object.getSubObject(), nodeList));
            apiObjects.add(apiObject);
        }
        return apiObjects;
    }

    /**
     * Sub-objects keep the raw name as service name, have their type set to null, and copy start
     * time, end time and progress unchanged; the shared node list feeds display-name lookup.
     */
    public static List<APIsubHealthCheckObject> convertAPIsubHealthCheckObject(List<SubHealthCheckObject> subObjects, List<String> nodeList){
        List<APIsubHealthCheckObject> apiSubObjects = new ArrayList<>();
        for (SubHealthCheckObject subObject : subObjects){
            APIsubHealthCheckObject apiSubObject = new APIsubHealthCheckObject();
            apiSubObject.setServiceName(subObject.getName());
            if (null != subObject.getStatus()) {
                apiSubObject.setStatus(APIHealthCheckStatus.valueOf(subObject.getStatus().toString()));

            }
            if (null != subObject.getItems()) {
                apiSubObject.setItems(convertAPIHealthCheckItems(subObject.getItems()));
            }
            if (StringUtils.isNotEmpty(subObject.getName())) {
                apiSubObject.setObject(AlarmUtil.getDisplayNameWithNodes(subObject.getClusterId(), subObject.getName(), nodeList));
            }

            apiSubObject.setClusterId(subObject.getClusterId());
            apiSubObject.setType(null);
            apiSubObject.setStartTime(subObject.getStartTime());
            apiSubObject.setEndTime(subObject.getEndTime());
            apiSubObject.setProgress(subObject.getProgress());
            apiSubObjects.add(apiSubObject);
        }
        return apiSubObjects;
    }

    public static List<APIHealthCheckItem> convertAPIHealthCheckItems(List<HealthCheckItem> items){
        List<APIHealthCheckItem> apiItems = new ArrayList<>();
        for (HealthCheckItem item : items){
            APIHealthCheckItem apiItem = new APIHealthCheckItem();
            apiItem.setName(item.getName());
            // Result text is rewritten by getAlarmLocation so that it shows display names instead
            // of raw source and service ids.
            apiItem.setResult(getAlarmLocation(item.getResult()));
            apiItem.setStatus(APIHealthCheckItemStatus.valueOf(item.getStatus().toString()));
            apiItems.add(apiItem);
        }
        return apiItems;
    }

    /**
     * Splits loc on ';'. A segment containing "=Source=" yields the source as its third
     * '='-separated field, e.g. "a=Source=s1" gives "s1". A segment containing "ServiceName="
     * yields its second field as the service name. When several segments match, later ones
     * override earlier ones.
     */
    public static String getAlarmLocation(String loc) {
        // replace the source and the service name in the ';'-separated location with their display names
        String serviceName = "";
        String source = "";
        String sourceName = "";
        // keep original location of source
        String location = "";
        // keep new location of sourceName
        String loctionInfo = "";
        String[] locInfo = loc.split("\\;");
        for (int i = 0; i < locInfo.length; i++) {
            if (locInfo[i].contains("=Source=")) {
                source = locInfo[i].split("=")[2];
                sourceName = AlarmUtil.getSourceName(source);
                LOG.debug("The sourceName is {}", sourceName);
                location = locInfo[i];
                // The source id is swapped for its source name inside that segment, and the
                // segment is later swapped into the whole string; replaceAll treats both patterns
                // as regular expressions.
                loctionInfo = locInfo[i].replaceAll(source, sourceName);
                LOG.debug("The loctionInfo is {}", loctionInfo);
            }
            if (locInfo[i].contains("ServiceName=")) {
                serviceName = locInfo[i].split("=")[1];
            }
        }
        // The segment is only replaced when a source name was found; otherwise loc keeps its
        // original source text.
        if (StringUtils.isNotEmpty(sourceName)) {
            loc = loc.replaceAll(location, loctionInfo);
        }
        if (StringUtils.isEmpty(serviceName)) {
            return loc;
        }

        // Service names "Manager" and "NA", in any case, are returned without a display-name
        // lookup.
        if (serviceName.equalsIgnoreCase("Manager") || serviceName.equalsIgnoreCase("NA")) {
            return loc;
        }
        // The raw source id, not the source name, is the first lookup argument; an empty display
        // name returns loc with only the source replacement applied.
        String displayName = AlarmUtil.getDisplayNameWithNodes(source, serviceName, null);
        return  StringUtils.isEmpty(displayName) ? loc : loc.replaceAll(serviceName,displayName);
    }

    /**
     * Flattens a report into five-column rows: display name, "item:result", localized status,
     * start time and end time. A null report logs an error and returns an empty export.
     */
    public static ExportHealthCheckData convert2HealthCheckReportData(HealthCheckProfile report, String lan) {
        ExportHealthCheckData exportData = new ExportHealthCheckData();
        if (null == report) {
            LOG.error("healthCheck report is null.");
            return exportData;
        }

        // Rows are appended to the list returned by getHealthCheckInfo().
        List<String[]> info = exportData.getHealthCheckInfo();
        HealthCheckProgressStatus clusterStatus = report.getStatus();
        exportData.setClusterStatus(clusterStatus.toString());
        List<String> nodeList = AlarmUtil.getNodes();

        // With sub-objects there is one row per item of each sub-object, using the sub-object's
        // own times; otherwise rows come from the report's own items.
        if (!report.getSubObject().isEmpty()) {
            List<HealthCheckObject> healthCheckObjects = report.getSubObject();
            for (int i = 0; i < healthCheckObjects.size(); i++) {
                HealthCheckObject object = healthCheckObjects.get(i);
                List<HealthCheckItem> items = object.getItems();
                for (HealthCheckItem healthCheckItem : items) {
                    String[] service = new String[5];
                    // The source id is taken from the item's result text and used as the first
                    // argument of the display-name lookup.
                    String source  = AlarmUtil.getSource(healthCheckItem.getResult());

                    service[0] = AlarmUtil.getDisplayNameWithNodes(source, object.getName(), nodeList);
                    // When the result contains the raw object name, every match of it, treated as
                    // a regular expression, is replaced with the display name in column 0;
                    // otherwise the result is kept as is.
                    if (healthCheckItem.getResult().contains(object.getName())){
                        service[1] = healthCheckItem.getName() + ":" + healthCheckItem.getResult().replaceAll(object.getName(), service[0]);
                    } else {
                        service[1] = healthCheckItem.getName() + ":" + healthCheckItem.getResult();
                    }

                    // Status text comes from the language resources for lan through convertStatus.
                    service[2] = convertStatus(healthCheckItem.getStatus(), lan);
                    service[3] = object.getStartTime();
                    service[4] = object.getEndTime();
                    info.add(service);
                }
            }
        } else {
            List<HealthCheckItem> items = report.getItems();
            for (HealthCheckItem item : items) {
                String[] service = new String[5];
                // In this branch the report's cluster id and object name drive the display name,
                // and each item yields one row.
                service[0] = AlarmUtil.getDisplayNameWithNodes(report.getClusterId(), report.getObject(), nodeList);
                if (item.getResult().contains(report.getObject())) {
                    service[1] = item.getName() + ":" + item.getResult().replaceAll(report.getObject(), service[0]);
                } else {
                    service[1] = item.getName() + ":" + item.getResult();
                }
                service[2] = convertStatus(item.getStatus(), lan);
                // Report times are numeric and are converted to ISO 8601 here, whereas sub-object
                // times in the other branch are copied as given.
                service[3] = APIUtils.toISO8601Time(report.getStartTime());
                service[4] = APIUtils.toISO8601Time(report.getEndTime());
                info.add(service);
            }
        }
        return exportData;
    }

    /**
     * Only HEALTHY maps to the first tip resource; UNCHECK, INPROGRESS, UNHEALTHY and any other
     * status share the second, both looked up for language lan.
     */
    private static String convertStatus(HealthCheckItemStatus status, String lan) {
        switch (status) {
            case HEALTHY:
                return LanguageRepository.getLanResById(lan, "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0001");
            case UNCHECK:
            case INPROGRESS:
            case UNHEALTHY:
            default:
                return LanguageRepository.getLanResById(lan, "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0002");
        }
    }

}
