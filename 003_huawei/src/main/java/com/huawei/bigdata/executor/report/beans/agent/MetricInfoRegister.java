package com.huawei.bigdata.executor.report.beans.agent;

import lombok.Data;

/**
 * A metric registered with the monitoring agent: its name, label, description, display priority and unit.
 */
@Data
public class MetricInfoRegister {
    private String name;

    private String label;

    private String description;

    private int priority;

    private Unit unit;
}
