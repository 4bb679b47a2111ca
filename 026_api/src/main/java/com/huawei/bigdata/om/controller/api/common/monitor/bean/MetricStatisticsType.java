/*
 * Maps statistics codes held as strings to constants, with NA as the fallback.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import org.apache.commons.lang3.StringUtils;

public enum MetricStatisticsType {
    NA("0"),
    AVG("1"),
    SUM("2"),
    TOP_AVG("3");

    private String type;

    MetricStatisticsType(String type) {
        this.type = type;
    }

    /**
     * Scans values() with the null-safe StringUtils.equals, so "2" gives SUM, while null or an
     * unknown code such as "5" gives NA rather than an exception.
     */
    public static MetricStatisticsType getMetricStatisticsType(String statisticsType) {
        for (MetricStatisticsType metricStatisticsType : MetricStatisticsType.values()) {
            if (StringUtils.equals(metricStatisticsType.getType(), statisticsType)) {
                return metricStatisticsType;
            }
        }
        return MetricStatisticsType.NA;
    }

    public String getType() {
        return type;
    }
}
