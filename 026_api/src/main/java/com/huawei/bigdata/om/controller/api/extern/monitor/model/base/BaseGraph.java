package com.huawei.bigdata.om.controller.api.extern.monitor.model.base;

import java.io.Serializable;

/**
 * Base of the monitor charts: the id of the chart the points belong to, and whether the chart
 * shows only the top entries.
 */
public class BaseGraph implements Serializable {
    private static final long serialVersionUID = 1L;

    private String chartId;

    private boolean topInfo;

    public BaseGraph() {
    }

    public BaseGraph(String chartId) {
        this.chartId = chartId;
    }

    public String getChartId() {
        return chartId;
    }

    public void setChartId(String chartId) {
        this.chartId = chartId;
    }

    public boolean isTopInfo() {
        return topInfo;
    }

    public void setTopInfo(boolean topInfo) {
        this.topInfo = topInfo;
    }
}
