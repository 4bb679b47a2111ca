package com.huawei.bigdata.executor.report.beans.agent;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * One sample of a metric: its time (epoch milliseconds) and value.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MetricData {
    private long time;

    private String value;
}
