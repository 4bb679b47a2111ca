/*
 * Holds one monitoring metric's definition, bound field by field to a "metric" XML element, with
 * accessors generated by Lombok. Its one piece of logic turns a metric into a comma-separated text
 * line: the real-time id, a derived five-minute id, a localized display name, and the collect
 * period, status flag, service and role. Display names come from a caller-supplied map keyed first
 * by metric name and then by "CN" or "EN".
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement(name = "metric")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class Metric {
    private static final Logger LOG = LoggerFactory.getLogger(Metric.class);

    private static final String CN = "CN";
    private static final String EN = "EN";
    /**
     * Added to a real-time id to form the five-minute id, so "105" becomes "10000105".
     */
    private static final int OFFSET_FOR_DIFFENT_PERIOD_METRIC = 10000000;
    /**
     * Seven slots, filled in the order of the arguments in the String.format call below.
     */
    private static final String METRIC_DATA_FORMAT_IN_FILE = "%s,%s,%s,%s,%s,%s,%s";

    private String name;
    private String unit;
    private int monitortype;
    private String dataType;
    private String objTreeTableName;
    private boolean isKeyMetric = false;
    private boolean isDefaultSelect = false;
    private String alarmId = "";
    private String alarmBound = "";
    private String alarmEnable;
    private int alarmLevel = 3;
    private String baseline;
    private String uplimit;
    private boolean beSent;
    private String configGroup;
    private String chartType;
    private String topType;
    private String originalMetric;
    private String smoothCount;
    private String roleName;
    private String compareType;
    private String metricSceneType;
    private String healthCheckType;
    private String collectRole;
    private int collectPeriod;
    private boolean ifShowOnStatus;
    private String metricSequence;
    private String metricGroup;
    private String showControl;
    private String collectService;

    public String convertMetricToLineInfo(Map<String, Map<String, String>> metricNameMap,
                                           String metricName, String lang) {
        String realTimeId = getMetricSequence();
        String fiveMinId = getFiveMinsMetricId(realTimeId);

        // A metric counts as known only if its map entry has both the CN and EN names; otherwise a
        // warning is logged and an empty line is returned.
        Map<String, String> tmpMap = metricNameMap.get(metricName);
        if (tmpMap == null) {
            LOG.warn("metricName {} not exist in nameMap.", metricName);
            return "";
        }

        if (tmpMap.get(EN) == null) {
            LOG.warn("metricName {} not exist in nameMap.", metricName);
            return "";
        }

        if (tmpMap.get(CN) == null) {
            LOG.warn("metricName {} not exist in nameMap.", metricName);
            return "";
        }

        String localName;
        // The match is case-sensitive, so any lang other than exactly "CN", including "cn", gets
        // the English name.
        if (lang.equals(CN)) {
            localName = tmpMap.get(CN);
        } else {
            localName = tmpMap.get(EN);
        }

        // The boolean prints as "true" or "false".
        return String.format(METRIC_DATA_FORMAT_IN_FILE, realTimeId, fiveMinId, localName, getCollectPeriod(),
                isIfShowOnStatus(), getCollectService(), getCollectRole());
    }

    // The five-minute metric id is the real-time id shifted by a fixed offset.
    private String getFiveMinsMetricId(String realTimeId) {
        // If the sequence does not parse as an int, the id stays 0 and the result is "10000000".
        int metricId = 0;
        try {
            metricId = Integer.parseInt(realTimeId);
        } catch (Exception e) {
            LOG.error("parse metric id failed: metricId={}.", realTimeId);
        }
        metricId += OFFSET_FOR_DIFFENT_PERIOD_METRIC;
        return String.valueOf(metricId);
    }
}
