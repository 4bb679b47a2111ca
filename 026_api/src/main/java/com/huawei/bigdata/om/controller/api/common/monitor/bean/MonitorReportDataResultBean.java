/*
 * One queried metric sample: the inherited name, ID and type plus a timestamp, a numeric value and
 * a cluster ID, marshalled by JAXB field access and Serializable.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * 单个指标查询出来的数据
 * */
@XmlRootElement(name = "monitorReportDataResultBean")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class MonitorReportDataResultBean extends MonitorReportMetricBaseInfo implements Serializable {
  private static final long serialVersionUID = -1228126208442215564L;
  
  private long metricTime;
  
  private double metricValue;
  
  private int clusterId;
  
  /**
   * Prints only the three fields declared here, not the inherited name, ID or type.
   */
  @Override
  public String toString() {
    return "MonitorReportDataResultBean{metricTime=" + metricTime + ", metricValue=" + metricValue +
      ", clusterId=" + clusterId + '}';
  }
  
}
