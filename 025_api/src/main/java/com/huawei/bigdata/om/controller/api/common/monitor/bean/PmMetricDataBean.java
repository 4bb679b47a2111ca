/*
 * One metric series' display data, marshalled to XML by field access. It is filled through the
 * setters or through the two valueFrom overloads. Those copy from a Metric object or from a dom4j
 * XML element. Both go through the setters, so the rule for originalMetric holds on every path.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

@XmlRootElement(name = "pmMetricDataBean")
@XmlAccessorType(XmlAccessType.FIELD)
public class PmMetricDataBean {
  private String seriesId = null;
  private String title = null;
  private String baseLine = null;
  private String deviceName = null;
  private String topType = null;
  private String originalMetric = null;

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
   * Null or empty input is stored as null, so the field only ever holds a non-empty string or
   * null; for example "" becomes null.
   */
  public void setOriginalMetric(String originalMetric) {
    if (StringUtils.isEmpty(originalMetric)) {
      this.originalMetric = null;
    } else {
      this.originalMetric = originalMetric;
    }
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
   * Lists each field except desc.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("PmMetricDataBean [");
    builder.append("seriesId=").append(seriesId).append(", title=").append(title).append(", baseLine=").append(baseLine)
        .append(", deviceName=").append(deviceName).append(", topType=").append(topType)
        .append(", originalMetric=").append(originalMetric).append("]");
    return builder.toString();
  }

  private String desc = null;

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public String getDesc() {
    return desc;
  }

  /**
   * Copies the name into seriesId, along with baseline, topType and originalMetric; title,
   * deviceName and desc keep whatever they held before.
   */
  public void valueFrom(Metric metric) {
    setSeriesId(metric.getName());
    setBaseLine(metric.getBaseline());
    setTopType(metric.getTopType());
    setOriginalMetric(metric.getOriginalMetric());
  }

  /**
   * Unlike the Metric overload, this never touches baseLine. dom4j returns null for an absent
   * attribute, so a missing name or topType clears that field. A missing or empty originalMetric
   * also ends as null.
   */
  public void valueFrom(Element metricElement) {
    setSeriesId(metricElement.attributeValue("name"));
    setTopType(metricElement.attributeValue("topType"));
    setOriginalMetric(metricElement.attributeValue("originalMetric"));
  }

}
