package com.huawei.bigdata.om.alarm.threshold.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One collected metric value as the threshold check sees it: the metric, when it was collected
 * (milliseconds), its value and the object, service and cluster it belongs to.
 */
@Data
@AllArgsConstructor
public class MetricWrapper {
    private String metricName;

    private long collectTime;

    private double value;

    private String objName;

    private String serviceName;

    private String clusterId;
}
