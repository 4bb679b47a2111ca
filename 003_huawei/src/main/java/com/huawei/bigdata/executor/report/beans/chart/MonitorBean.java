/*
 * Bundles a list of GraphBean charts with a start time, an end time and a status string. The
 * no-argument and charts-only constructors leave both times at 0 and status null; only the
 * four-argument constructor sets every field.
 */
package com.huawei.bigdata.executor.report.beans.chart;

import java.util.List;

public class MonitorBean {

    private long startTime;
    private long endTime;
    private String status;
    private List<GraphBean> charts;


    public MonitorBean() {
        status = null;
    }

    public MonitorBean(List<GraphBean> charts) {
        super();
        this.charts = charts;
    }

    /**
     * Nothing is checked: an endTime before startTime or a null charts list is stored as given.
     */
    public MonitorBean(long startTime, long endTime, String status, List<GraphBean> charts) {
        super();
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
        this.charts = charts;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<GraphBean> getCharts() {
        return charts;
    }

    public void setCharts(List<GraphBean> charts) {
        this.charts = charts;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

}
