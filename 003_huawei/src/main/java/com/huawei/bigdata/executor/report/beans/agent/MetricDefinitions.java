package com.huawei.bigdata.executor.report.beans.agent;

import java.util.List;

import lombok.Data;

/**
 * The metric definitions of a component of the monitoring agent.
 */
@Data
public class MetricDefinitions {
    private List<MetricDefinition> metricDefinitions;
}
