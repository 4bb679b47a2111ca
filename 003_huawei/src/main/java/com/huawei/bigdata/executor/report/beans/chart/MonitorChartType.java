/*
 * Lists four chart or list display kinds as plain constants.
 */
package com.huawei.bigdata.executor.report.beans.chart;

public enum MonitorChartType {

    PIE, BAR, LINE, SERVICE_LIST
}
