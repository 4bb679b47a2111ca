package com.huawei.bigdata.executor.report.beans.agent;

import lombok.Data;

/**
 * The unit of a metric, as the monitoring agent shows it.
 */
@Data
public class Unit {
    private String label;
}
