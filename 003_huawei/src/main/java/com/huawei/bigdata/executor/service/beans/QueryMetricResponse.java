/*
 * Holds the charts returned by a metric query, in a list that starts empty.
 */
package com.huawei.bigdata.executor.service.beans;

import com.huawei.bigdata.executor.report.beans.chart.APIChart;

import java.util.ArrayList;
import java.util.List;

public class QueryMetricResponse {

    public List<APIChart> getCharts() {
        return charts;
    }

    public void setCharts(List<APIChart> charts) {
        this.charts = charts;
    }

    /**
     * Package-private, so classes in this package can reach the list without the accessors.
     */
    List<APIChart> charts = new ArrayList<APIChart>();
}
