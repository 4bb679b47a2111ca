/*
 * Lists eight chart kinds as plain constants without fields or methods.
 */
package com.huawei.bigdata.executor.report.beans.chart;

public enum APIChartType {
    LINE,
    BAR,
    PIE,
    AREA,
    SUM_LINE,
    AVG_LINE,
    TOP_AVG_LINE,
    TOP_BAR;
}
