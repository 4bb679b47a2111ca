package com.huawei.bigdata.executor.report.beans.agent;

import lombok.Data;

/**
 * A series of a chart of the monitoring agent.
 */
@Data
public class Series {
    private String name;
}
