package com.huawei.bigdata.executor.report.beans.chart;

import java.util.List;

import lombok.Data;

/**
 * A series of a chart answer of the manager: its name, statistic and data points.
 */
@Data
public class APIChartSeries {
    private List<APISeriesData> datas;

    private String name;

    private String statAttribute;
}
