/*
 * Holds one chart's display settings for a metrics board, together with the metric series drawn in
 * it. Fields are filled one by one through setters. Every string starts null except
 * metricWebHelpFile, which starts empty, and topInfo starts false. The series list starts as an
 * empty list so series can be added at once. toString prints all of these values, series included.
 */
package com.huawei.bigdata.executor.service.beans;

import com.huawei.bigdata.executor.report.beans.chart.PmMetricDataBean;

import java.util.ArrayList;
import java.util.List;

public class BoardDisplayBean {
    private String chartId = null;

    private String title = null;

    private String unit = null;

    private String dataType = null;

    /**
     * Stored as a string, not a boolean; its values are whatever callers store.
     */
    private String isSelect = null;

    private String type = null;

    private String description = null;

    private String groupName = null;

    private boolean topInfo = false;

    private String metricSceneType = null;

    private String metricWebHelpFile = "";

    public String getMetricSceneType() {
        return metricSceneType;
    }

    public void setMetricSceneType(String metricUsedSceneType) {
        this.metricSceneType = metricUsedSceneType;
    }

    public boolean isTopInfo() {
        return topInfo;
    }

    /**
     * Writes the topInfo flag that isTopInfo reads.
     */
    public void setTopChar(boolean top) {
        this.topInfo = top;
    }

    /**
     * Starts empty rather than null so that addSeriesArray works on a fresh bean. getSeriesArray
     * hands back this same list, so a caller who changes it changes the bean.
     */
    private List<PmMetricDataBean> seriesArray = new ArrayList<PmMetricDataBean>();

    public String getChartId() {
        return chartId;
    }

    public void setChartId(String id) {
        this.chartId = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<PmMetricDataBean> getSeriesArray() {
        return seriesArray;
    }

    /**
     * Replaces the list outright. Later calls to addSeriesArray append into the list passed here,
     * and passing null here makes addSeriesArray throw.
     */
    public void setSeriesArray(List<PmMetricDataBean> seriesArray) {
        this.seriesArray = seriesArray;
    }

    public void addSeriesArray(PmMetricDataBean metricBean) {
        seriesArray.add(metricBean);
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMetricWebHelpFile() {
        return metricWebHelpFile;
    }

    public void setMetricWebHelpFile(String metricWebHelpFile) {
        this.metricWebHelpFile = metricWebHelpFile;
    }

    @Override
    public String toString() {
        return "BoardDisplayBean [chartId=" + chartId + ", title=" + title + ", unit=" + unit
            + ", dataType=" + dataType
            + ", isSelect=" + isSelect + ", type=" + type + ", description=" + description
            + ", groupName=" + groupName + ", topInfo=" + topInfo + ", metricSceneType="
            + metricSceneType + ", seriesArray=" + seriesArray + ", metricWebHelpFile="
            + metricWebHelpFile + "]";
    }


    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDataType() {
        return dataType;
    }
}
