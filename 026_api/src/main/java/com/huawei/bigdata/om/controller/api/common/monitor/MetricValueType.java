package com.huawei.bigdata.om.controller.api.common.monitor;

/**
 * The value type of a metric, as named in the metric definitions (upper-cased).
 */
public enum MetricValueType {
    INT, LONG, FLOAT, DOUBLE, STRING
}
