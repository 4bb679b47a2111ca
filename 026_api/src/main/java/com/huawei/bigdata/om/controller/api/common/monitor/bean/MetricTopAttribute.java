package com.huawei.bigdata.om.controller.api.common.monitor.bean;

/**
 * top监控项相关的枚举
 */
public enum MetricTopAttribute { NA, TOP, AVG, BOTTOM, SUM, TOP1, TOP2, TOP3 }
