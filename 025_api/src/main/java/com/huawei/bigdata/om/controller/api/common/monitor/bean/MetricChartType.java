/*
 * Lists the chart kinds and maps chart-type names and statistic types onto them, falling back to
 * LINE for anything that does not match.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import org.apache.commons.lang.StringUtils;

/**
 * 监控图表类型
 */
public enum MetricChartType {
    LINE,
    BAR,
    PIE,
    AREA,
    SUM_LINE,
    AVG_LINE,
    TOP_AVG_LINE;

    public static MetricChartType getTopMetricType(String chartType) {
        for (MetricChartType metricChartType : MetricChartType.values()) {
            // The match on the constant name is case-sensitive, so null or an unknown name such as
            // "line" falls through to LINE.
            if (StringUtils.equals(metricChartType.name(), chartType)) {
                return metricChartType;
            }
        }
        return LINE;
    }

    public static MetricChartType getChartTypeByStatistic(MetricStatisticsType metricStatisticsType) {
        // A null argument throws NullPointerException from the switch; any other statistic type,
        // such as NA, maps to LINE.
        switch (metricStatisticsType) {
            case SUM:
                return SUM_LINE;
            case AVG:
                return AVG_LINE;
            case TOP_AVG:
                return TOP_AVG_LINE;
            default:
                return LINE;
        }
    }

    public static boolean isStatisticChart(MetricChartType metricChartType) {
        return SUM_LINE.equals(metricChartType) || AVG_LINE.equals(metricChartType)
            || TOP_AVG_LINE.equals(metricChartType);
    }

}
