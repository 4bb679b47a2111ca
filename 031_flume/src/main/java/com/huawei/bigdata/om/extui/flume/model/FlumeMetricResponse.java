package com.huawei.bigdata.om.extui.flume.model;

import java.util.List;

/**
 * Answer of the Flume metric queries: whether the query succeeded, the query type ("realtime" or
 * "history"), the time range of a history query and the metric groups with their values.
 */
public class FlumeMetricResponse {
    private boolean status;
    private String type;
    private String startTime;
    private String endTime;
    private List<FlumMetricGroup> flumeMetricGroups;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public List<FlumMetricGroup> getFlumeMetricGroups() {
        return flumeMetricGroups;
    }

    public void setFlumeMetricGroups(List<FlumMetricGroup> flumeMetricGroups) {
        this.flumeMetricGroups = flumeMetricGroups;
    }
}
