/*
 * A bean bound to XML by field that describes one metric series: its series id, title, baseline,
 * device name, top type, original metric name and description. The two valueFrom overloads fill
 * part of it, from a Metric object or from a dom4j element, and leave title, deviceName and desc
 * as they were. Both overloads go through the setters, so the empty-string rule in
 * setOriginalMetric applies to either source.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * pm 指标数据
 */
@XmlRootElement(name = "pmMetricDataBean")
@XmlAccessorType(XmlAccessType.FIELD)
public class PmMetricDataBean {
    /**
     * metric序列名称
     */
    private String seriesId = null;

    /**
     * 指标对应title
     */
    private String title = null;

    /**
     * 基线
     */
    private String baseLine = null;

    /**
     * 设备名
     */
    private String deviceName = null;

    /**
     * 是否热点指标
     */
    private String topType = null;

    /**
     * 指标原始名
     */
    private String originalMetric = null;

    /**
     * 指标描述
     */
    private String desc = null;

    /**
     * <p>
     * Setter method for "originalMetric"
     * </p>
     * 
     * @param originalMetric
     *            the "originalMetric" to set
     */
    public void setOriginalMetric(String originalMetric) {
        // StringUtils.isEmpty is true for both null and "", so both are stored as null. For
        // example, an element with originalMetric="" leaves the field null, and readers only need
        // to test for null.
        if (StringUtils.isEmpty(originalMetric)) {
            this.originalMetric = null;
        } else {
            this.originalMetric = originalMetric;
        }
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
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

    @Override
    public String toString() {
        // desc is not part of this text, although every other field is.
        return "PmMetricDataBean [seriesId=" + seriesId + ", title=" + title + ", baseLine=" + baseLine
                + ", deviceName=" + deviceName + ", topType=" + topType + ", originalMetric=" + originalMetric + "]";
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Maps the metric's name to seriesId and also copies baseline, topType and originalMetric. An
     * empty originalMetric turns into null on the way in.
     */
    public void valueFrom(Metric metric) {
        setSeriesId(metric.getName());
        setBaseLine(metric.getBaseline());
        setTopType(metric.getTopType());
        setOriginalMetric(metric.getOriginalMetric());
    }

    /**
     * Reads only the attributes "name", "topType" and "originalMetric", and no baseline. dom4j
     * returns null for an absent attribute, so a missing attribute clears the matching field.
     */
    public void valueFrom(Element metricElement) {
        setSeriesId(metricElement.attributeValue("name"));
        setTopType(metricElement.attributeValue("topType"));
        setOriginalMetric(metricElement.attributeValue("originalMetric"));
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
}
