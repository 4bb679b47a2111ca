/*
 * Carries one line of a monitoring chart: line and series ids, a title, the line's values and an
 * optional baseline, all held as strings, plus the device name, top type and metric name that
 * identify where the values came from. Every field is a plain mutable property with a direct
 * getter and setter. copyMonitorDataValue builds a new line from an existing one. It swaps in new
 * values, clears the baseline and derives a lineId, so one source line can be reused for another
 * value set.
 */
package com.huawei.bigdata.executor.report.beans.chart.line;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * a series of data at a specific metric
 *
 */
public class MonitorData {
    /**
     * id for line
     */
    private String lineId = null;
    
    /**
     * metric列Id
     */
    private String seriesId = null;
    
    /**
     * for JSON output 'title'
     */
    private String title;
    
    /**
     * 各列值集合
     */
    private String data = null;

    /**
     * 查看Top用的按照小时求均值的值，因为要基线而产生的特殊属性
     */
    private String baselineData = null;
    
    /**
     * 设备名称
     */
    private String deviceName = null;
    
    /**
     * 查看top用的类型
     */
    private String topType = null;
    
    /**
     * 实际的metric名称
     */
    private String originalMetric = null;

    /**
     * 各个线名称
     */
    private String description = null;
    
    /**
     * MonitorData缺省构造函数
     */
    public MonitorData() {
    }

    /**
     * MonitorData构造函数
     * 
     * @param seriesId metric列Id
     */
    public MonitorData(String seriesId, String deviceName, String topType, String originalMetric) {
        // lineId, title, data, baselineData and description are not taken here and stay null until
        // their setters run.
        super();
        this.seriesId = seriesId;
        this.deviceName = deviceName;
        this.topType = topType;
        this.originalMetric = originalMetric;
    }

    /**
     * @return 返回 topType
     */
    public String getTopType() {
        return topType;
    }

    /**
     * @param topType 要设置的 topType
     */
    public void setTopType(String topType) {
        this.topType = topType;
    }

    /**
     * @return 返回 originalMetric
     */
    public String getOriginalMetric() {
        return originalMetric;
    }

    /**
     * @param originalMetric 要设置的 originalMetric
     */
    public void setOriginalMetric(String originalMetric) {
        this.originalMetric = originalMetric;
    }

    /**
     * @return 返回 deviceName
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * @param deviceName 要设置的 deviceName
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * @return 返回 seriesId
     */
    public String getSeriesId() {
        return seriesId;
    }

    /**
     * @param seriesId 要设置的 seriesId
     */
    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    /**
     * @return 返回 data
     */
    public String getData() {
        return data;
    }

    /**
     * @param data 要设置的 data
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * @return 返回 baselineData
     */
    public String getBaselineData() {
        return baselineData;
    }

    /**
     * @param baselineData 要设置的 baselineData
     */
    public void setBaselineData(String baselineData) {
        this.baselineData = baselineData;
    }

    /**
     * @return 返回 description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description 要设置的 description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // lineId and description are not printed, so two instances with the same string can still
        // differ in those fields.
        StringBuilder builder = new StringBuilder();
        builder.append("MonitorData [seriesId=");
        builder.append(seriesId);
        builder.append(", title=");
        builder.append(this.title);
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

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineId() {
        return this.lineId;
    }

    /**
     * Every copied field is read from data, so data must not be null. title and description are
     * not copied, so the new instance has them null. The caller's valueData is stored as given.
     */
    public static MonitorData copyMonitorDataValue(MonitorData data, String valueData) {
        // 复制一根线的属性并填入新值, lineId由设备名末段与seriesId组成
        MonitorData hosttotalData = new MonitorData();
        hosttotalData.setData(valueData);
        hosttotalData.setDeviceName(data.getDeviceName());
        hosttotalData.setSeriesId(data.getSeriesId());
        // The baseline becomes an empty string, not null, so readers of the copy get a non-null
        // but empty baseline.
        hosttotalData.setBaselineData("");
        hosttotalData.setTopType(data.getTopType());
        hosttotalData.setOriginalMetric(data.getOriginalMetric());
        // When the device name is null or empty, by StringUtils.isEmpty, the lineId is the bare
        // seriesId, and that may itself be null.
        String lineId = data.getSeriesId();
        if (!StringUtils.isEmpty(data.getDeviceName())) {
            // The last split element is used, so a device name without the @m@ delimiter is used
            // whole. Example: deviceName "rack@m@host1" and seriesId "cpu" give the lineId
            // "host1_cpu".
            String[] spiltStr = data.getDeviceName().split("@m@");
            lineId = String.format(Locale.getDefault(),
                "%s_%s",
                spiltStr[spiltStr.length - 1],
                data.getSeriesId());
        }
        hosttotalData.setLineId(lineId);
        return hosttotalData;
    }
}
