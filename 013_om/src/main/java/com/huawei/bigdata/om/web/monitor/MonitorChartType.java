package com.huawei.bigdata.om.web.monitor;

/**
  * Monitor Chart Type.
  * Different chart type to display monitor info
 */
public enum MonitorChartType {

    PIE(),

    BAR(),

    LINE(),

    SERVICE_LIST();
}
