package com.huawei.bigdata.executor.report.beans.chart.line;

import com.huawei.bigdata.executor.report.beans.chart.base.BaseGraph;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A line chart: the series of its lines.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class LineGraph extends BaseGraph {
    private List<MonitorData> seriesArray = new ArrayList<>();
}
