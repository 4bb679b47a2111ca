/*
 * Holds one monitoring data line as strings. The identifying fields are the series, device, top
 * type and original metric, and the line also carries its data, baseline data, title, line id and
 * description. copyMonitorDataValue derives a new line from an existing one: it carries over the
 * identifying fields, attaches a new data value, blanks the baseline and builds the line id from
 * the device name and series id. toString renders most fields for logging but leaves out lineId
 * and description.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.model.line;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class MonitorData {
    private String seriesId;
    
    private String title;
    
    /**
     * Null until set; copyMonitorDataValue is the only shown code that fills it.
     */
    private String lineId = null;
    
    private String data = null;
    
    private String baselineData = null;
    
    private String deviceName = null;
    
    private String topType = null;
    
    private String originalMetric = null;
    
    private String description = null;
    
    public MonitorData() {
        
    }
    
    /**
     * Only the four identifying fields are assigned; title, data, baseline data, line id and
     * description stay null.
     */
    public MonitorData(String seriesId, String deviceName, String topType, String originalMetric) {
        this.seriesId = seriesId;
        this.deviceName = deviceName;
        this.topType = topType;
        this.originalMetric = originalMetric;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }
    
    public String getBaselineData() {
        return this.baselineData;
    }
    
    public void setBaselineData(String baselineData) {
        this.baselineData = baselineData;
    }

    @Override
    public String toString() {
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
     * Builds a fresh object instead of changing data, and title and description are not copied, so
     * they stay null. The source object must not be null because its getters are called directly.
     */
    public static MonitorData copyMonitorDataValue(MonitorData data, String valueData) {
        MonitorData monitorData = new MonitorData();
        monitorData.setData(valueData);
        monitorData.setDeviceName(data.getDeviceName());
        monitorData.setSeriesId(data.getSeriesId());
        // The baseline is set to an empty string instead of being copied, so a copy never keeps
        // the source's baseline.
        monitorData.setBaselineData("");
        monitorData.setTopType(data.getTopType());
        monitorData.setOriginalMetric(data.getOriginalMetric());
        
        // The line id is prefixed with the last "@m@" segment of the device name
        String lineId = data.getSeriesId();
        // Example: device name "rack1@m@hostA" with series id "cpu" gives line id "hostA_cpu", and
        // a name without "@m@" is used whole. With a null or empty device name the line id is just
        // the series id. split drops trailing empty segments, so "hostA@m@" also yields "hostA".
        if(!StringUtils.isEmpty(data.getDeviceName())) {
            String[] spiltStr = data.getDeviceName().split("@m@");
            lineId = String.format(Locale.ENGLISH, "%s_%s", spiltStr[spiltStr.length - 1], data.getSeriesId());
        }
        monitorData.setLineId(lineId);
        return monitorData;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    
}
