/*
 * Describes one chart on a monitoring board and the metric series drawn in it, bound to XML by
 * JAXB under boardDisplayBean. valueFrom fills it from a dom4j metric element: the chart fields
 * come from that element's parent group, the unit and data type from the metric itself, and the
 * metric becomes a PmMetricDataBean appended to seriesArray. Calling valueFrom again on the same
 * bean overwrites the chart fields with the new element's values and adds another series.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.dom4j.Element;
import org.dom4j.Node;

@XmlRootElement(name = "boardDisplayBean")
@XmlAccessorType(XmlAccessType.FIELD)
public class BoardDisplayBean {

    private String chartId = null; // group name 页面对应panel

    private String title = null; // 指标描述

    private String unit = null;

    private String dataType = null;

    private String isSelect = null;

    private String type = null;

    private String description = null;

    private String groupName = null;

    private boolean topInfo = false;

    private String metricSceneType = null;

    /**
     * Starts as an empty list so addSeriesArray can append without a null check; setSeriesArray
     * replaces it, and a null replacement makes later appends throw NullPointerException.
     */
    private List<PmMetricDataBean> seriesArray = new ArrayList<PmMetricDataBean>();

    public void addSeriesArray(PmMetricDataBean metricBean) {
        this.seriesArray.add(metricBean);
    }

    @Override public String toString() {
        return "BoardDisplayBean [chartId=" + chartId + ", title=" + title + ", unit=" + unit + ", dataType=" + dataType
                + ", isSelect=" + isSelect + ", type=" + type + ", description=" + description + ", groupName=" + groupName
                + ", topInfo=" + topInfo + ", metricSceneType=" + metricSceneType + ", seriesArray=" + seriesArray + "]";
    }

    /*
    Node中获得数据
     */
    public void valueFrom(final String serviceName, Node node) {
        // The cast assumes node is a dom4j Element, and any other node type throws
        // ClassCastException; the metric's parent is taken as its group, so a metric element with
        // no parent makes the attribute reads below throw NullPointerException.
        Element metricElement = (Element) node;
        Element groupElement = metricElement.getParent();
        // dom4j returns null for a missing attribute, so a group without name, type or default
        // leaves the matching field null.
        this.setChartId(groupElement.attributeValue("name"));
        this.setType(groupElement.attributeValue("type"));
        // groupName takes the service name passed in, not a value read from the XML.
        this.setGroupName(serviceName);
        this.setIsSelect(groupElement.attributeValue("default"));
        this.setUnit(metricElement.attributeValue("unit"));
        this.setDataType(metricElement.attributeValue("dataType"));

        // 增加metricdata
        PmMetricDataBean pmMetricDataBean = new PmMetricDataBean();
        // The series bean reads its own data from the same metric element; title, description,
        // topInfo and metricSceneType are not touched here and keep their prior values.
        pmMetricDataBean.valueFrom(metricElement);
        this.addSeriesArray(pmMetricDataBean);
    }

    public void setChartId(String chartId) {
        this.chartId = chartId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setTopInfo(boolean topInfo) {
        this.topInfo = topInfo;
    }

    public void setMetricSceneType(String metricSceneType) {
        this.metricSceneType = metricSceneType;
    }

    public void setSeriesArray(List<PmMetricDataBean> seriesArray) {
        this.seriesArray = seriesArray;
    }

    public String getChartId() {
        return chartId;
    }

    public String getTitle() {
        return title;
    }

    public String getUnit() {
        return unit;
    }

    public String getDataType() {
        return dataType;
    }

    public String getIsSelect() {
        return isSelect;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isTopInfo() {
        return topInfo;
    }

    public String getMetricSceneType() {
        return metricSceneType;
    }

    /**
     * Returns the live list, so changes made through it change this bean.
     */
    public List<PmMetricDataBean> getSeriesArray() {
        return seriesArray;
    }
}
