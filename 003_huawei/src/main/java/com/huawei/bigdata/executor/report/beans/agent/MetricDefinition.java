package com.huawei.bigdata.executor.report.beans.agent;

import lombok.Data;

/**
 * A metric the monitoring agent defines: its name, display name, description and unit.
 */
@Data
public class MetricDefinition {
    private String description;

    private String displayName;

    private String metricName;

    private String unit;
}
