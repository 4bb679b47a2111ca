/*
 * Lists the chart kinds and maps names and statistic types onto them, falling back to LINE
 * whenever nothing more specific matches.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import org.apache.commons.lang3.StringUtils;

public enum MetricChartType {
    LINE,
    BAR,
    PIE,
    AREA,
    SUM_LINE,
    AVG_LINE,
    TOP_AVG_LINE,
    TOP_BAR;

    /**
     * Matching is exact and case-sensitive, so "TOP_BAR" gives TOP_BAR, while "top_bar", null or
     * an unknown name gives LINE.
     */
    public static MetricChartType getTopMetricType(String chartType) {
        for (MetricChartType metricChartType : MetricChartType.values()) {
            if (StringUtils.equals(metricChartType.name(), chartType)) {
                return metricChartType;
            }
        }
        return LINE;
    }

    public static MetricChartType getChartTypeByStatistic(MetricStatisticsType metricStatisticsType) {
        // A null statistic type throws NullPointerException here; any type other than SUM, AVG and
        // TOP_AVG maps to LINE.
        switch (metricStatisticsType) {
            case SUM :
                return SUM_LINE;
            case AVG :
                return AVG_LINE;
            case TOP_AVG :
                return TOP_AVG_LINE;
            default :
                return LINE;
        }
    }

    public static boolean isStatisticChart(MetricChartType metricChartType) {
        // Calling equals on the constants makes a null argument answer false.
        return SUM_LINE.equals(metricChartType) || AVG_LINE.equals(metricChartType) || TOP_AVG_LINE.equals(
            metricChartType);
    }
}
