package com.huawei.bigdata.om.extui.flume.model;

import java.util.List;

/**
 * Body of the real-time and history queries: the metric groups as the web UI holds them (each
 * element's text is read as one group) and, for history, the start and end time in milliseconds
 * as text (-1 for a window of one hour).
 */
public class MetricQueryRequest {
    private List<Object> flumeMetricGroups;
    private String startTime;
    private String endTime;

    public List<Object> getFlumeMetricGroups() {
        return flumeMetricGroups;
    }

    public void setFlumeMetricGroups(List<Object> flumeMetricGroups) {
        this.flumeMetricGroups = flumeMetricGroups;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
