/*
 * Holds one Flume metric group as a mutable bean: the constructor fills all six fields at once,
 * and every field then has its own getter and setter, so any part of a group can be read or
 * replaced after it is built. Nothing here validates input, so null values are stored as given.
 */
package com.huawei.bigdata.om.extui.flume.model;

import java.util.List;

/**
 * A group of Flume metrics shown together: its name, English and Chinese titles, unit, data type
 * and the metric items. The web UI sends groups back as JSON to have their values filled.
 */
public class FlumMetricGroup {
    private String groupName;
    private String groupTitle;
    private String groupCNTitle;
    private List<FlumeMetricItem> metricList;
    private String unit;
    private String dataType;

    /**
     * Keeps the caller's metricList reference rather than a copy, so later changes to that list
     * show through getMetricList.
     */
    public FlumMetricGroup(String groupName, String groupTitle, String groupCNTitle,
            List<FlumeMetricItem> metricList, String unit, String dataType) {
        this.groupName = groupName;
        this.groupTitle = groupTitle;
        this.groupCNTitle = groupCNTitle;
        this.metricList = metricList;
        this.unit = unit;
        this.dataType = dataType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public String getGroupCNTitle() {
        return groupCNTitle;
    }

    public void setGroupCNTitle(String groupCNTitle) {
        this.groupCNTitle = groupCNTitle;
    }

    public List<FlumeMetricItem> getMetricList() {
        return metricList;
    }

    /**
     * Replaces the whole item list; as in the constructor, the passed list itself is stored.
     */
    public void setMetricList(List<FlumeMetricItem> metricList) {
        this.metricList = metricList;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
