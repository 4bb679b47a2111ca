/*
 * Maps the string codes "0" to "3" onto kinds of statistics, with NA as the fallback.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import org.apache.commons.lang.StringUtils;

public enum MetricStatisticsType {
    NA("0"),
    AVG("1"),
    SUM("2"),
    TOP_AVG("3");
    private String type;

    private MetricStatisticsType(String type) {
        this.type = type;
    }

    /**
     * Scans values() in order and compares codes null-safely. For example, "2" gives SUM, while
     * null or an unknown code such as "9" falls back to NA.
     */
    public static MetricStatisticsType getMetricStatisticsType(String type) {
        for (MetricStatisticsType temp : MetricStatisticsType.values()) {
            if (StringUtils.equals(temp.getType(), type)) {
                return temp;
            }
        }
        return MetricStatisticsType.NA;
    }

    public String getType() {
        return this.type;
    }
}
