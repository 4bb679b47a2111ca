package com.huawei.bigdata.executor.report.beans.chart;

import lombok.Data;

/**
 * A chart of a dashboard: its type (line, bar or pie) and the graph of that type.
 */
@Data
public class GraphBean {
    private String type;

    private Object object;
}
