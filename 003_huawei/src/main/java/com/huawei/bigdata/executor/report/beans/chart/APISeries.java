package com.huawei.bigdata.executor.report.beans.chart;

import lombok.Data;

/**
 * A series of a chart of the manager's monitoring API v2.
 */
@Data
public class APISeries {
    private String name;

    private String title;
}
