/*
 * Holds the descriptive fields of one metric series, all strings that start null. valueFrom fills
 * seriesId, topType and originalMetric from attributes of a dom4j element and leaves title,
 * baseLine, deviceName and desc to their setters; setOriginalMetric turns an empty value into null
 * on that path too.
 */
package com.huawei.bigdata.executor.report.beans.chart;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

public class PmMetricDataBean {
    private String seriesId = null;
    private String title = null;
    private String baseLine = null;
    private String deviceName = null;
    private String topType = null;
    private String originalMetric = null;
    private String desc = null;

    public String getTopType() {
        return topType;
    }

    public void setTopType(String topType) {
        this.topType = topType;
    }

    public String getOriginalMetric() {
        return originalMetric;
    }

    /**
     * StringUtils.isEmpty is true for null and "", so both store null, while " " is not empty and
     * is kept as it is.
     */
    public void setOriginalMetric(String originalMetric) {

        if (StringUtils.isEmpty(originalMetric)) {
            this.originalMetric = null;
            return;
        }

        this.originalMetric = originalMetric;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String id) {
        this.seriesId = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBaseLine() {
        return baseLine;
    }

    public void setBaseLine(String baseLine) {
        this.baseLine = baseLine;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Leaves out desc.
     */
    @Override
    public String toString() {
        return "PmMetricDataBean [seriesId=" + seriesId + ", title=" + title + ", baseLine=" + baseLine + ", deviceName="
                + deviceName + ", topType=" + topType + ", originalMetric=" + originalMetric + "]";
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * dom4j attributeValue returns null for a missing attribute, so an absent name or topType
     * overwrites any earlier value with null; originalMetric="" also ends as null.
     */
    public void valueFrom(Element metricElement) {
        this.setSeriesId(metricElement.attributeValue("name"));
        this.setTopType(metricElement.attributeValue("topType"));
        this.setOriginalMetric(metricElement.attributeValue("originalMetric"));
    }
}
