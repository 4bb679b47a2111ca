/*
 * Carries one monitoring line for the API response: identifiers, display labels, and the real-time
 * and baseline data as strings. Controllers fill it through the four-argument constructor or the
 * setters. copyMonitorDataValue clones the identity fields of an existing line around a new data
 * value and derives a line ID from the device name.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.model.line;

import org.apache.commons.lang.StringUtils;

/**
 * API返回的Monitor指标数据
 *
 */
public class MonitorData {
    /**
     * 曲线ID
     */
    private String lineId = null;

    /**
     * 指标ID
     */
    private String seriesId = null;

    /**
     * 曲线标题
     */
    private String title;

    /**
     * 实时数据
     */
    private String data = null;

    /**
     * 基准数据
     */
    private String baselineData = null;

    /**
     * 图形上Y轴的显示名称
     */
    private String deviceName = null;

    /**
     * 拓扑图节点类型
     */
    private String topType = null;

    /**
     * 第一个合取项指标ID，只有分组指标中才可以获得
     */
    private String originalMetric = null;

    /**
     * 产品描述信息
     */
    private String description = null;

    /**
     * Leaves every field null; callers set what they need through the setters.
     */
    public MonitorData() {
    }

    /**
     * 用于生成moinitor_data的bean，供各个controller使用
     *
     * @param seriesId
     * @param deviceName
     * @param topType
     * @param originalMetric
     */
    public MonitorData(String seriesId, String deviceName, String topType, String originalMetric) {
        // Only the identity and display fields are set here; lineId, title, data, baselineData and
        // description stay null until set separately.
        this.seriesId = seriesId;
        this.deviceName = deviceName;
        this.topType = topType;
        this.originalMetric = originalMetric;
    }

    public String getTopType() {
        return topType;
    }

    public void setTopType(String topType) {
        this.topType = topType;
    }

    public String getOriginalMetric() {
        return originalMetric;
    }

    public void setOriginalMetric(String originalMetric) {
        this.originalMetric = originalMetric;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getBaselineData() {
        return baselineData;
    }

    public void setBaselineData(String baselineData) {
        this.baselineData = baselineData;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Builds a bracketed field listing for logs; lineId and description are not included.
        StringBuilder builder = new StringBuilder();
        builder.append("MonitorData [seriesId=");
        builder.append(seriesId);
        builder.append(", title=");
        builder.append(title);
        builder.append(", data=");
        builder.append(data);
        builder.append(", baselineData=");
        builder.append(baselineData);
        builder.append(", deviceName=");
        builder.append(deviceName);
        builder.append(", topType=");
        builder.append(topType);
        builder.append(", originalMetric=");
        builder.append(originalMetric);
        builder.append("]");
        return builder.toString();
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineId() {
        return lineId;
    }

    /**
     * Copies deviceName, seriesId, topType and originalMetric from the source, and puts valueData
     * in data. Title and description are not carried over. The source must be non-null, since its
     * getters are called unconditionally.
     */
    public static MonitorData copyMonitorDataValue(MonitorData data, String valueData) {
        MonitorData monitorData = new MonitorData();
        monitorData.setData(valueData);
        monitorData.setDeviceName(data.getDeviceName());
        monitorData.setSeriesId(data.getSeriesId());
        // The baseline is an empty string, not null, so a copy made here never carries a null
        // baselineData.
        monitorData.setBaselineData("");
        monitorData.setTopType(data.getTopType());
        monitorData.setOriginalMetric(data.getOriginalMetric());
        // Falls back to the bare seriesId when deviceName is null or empty.
        String lineId = data.getSeriesId();
        if (!StringUtils.isEmpty(data.getDeviceName())) {
            // Uses the last "@m@"-separated segment of the device name as the prefix: deviceName
            // "node1@m@disk0" with seriesId "101" gives lineId "disk0_101". A name without the
            // separator is used whole.
            String[] spiltStr = data.getDeviceName().split("@m@");
            lineId = String.format("%s_%s", spiltStr[spiltStr.length - 1], data.getSeriesId());
        }
        monitorData.setLineId(lineId);
        return monitorData;
    }
}
