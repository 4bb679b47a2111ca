/*
 * A metric's name, ID and type, kept as a bean that JAXB maps field by field; Lombok generates the
 * getters, setters, equals and hashCode.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitorMetricType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * 指标查询基础信息bean
 * 用于获取指标信息,例如指标名称,指标id,指标类型等信息
 * */
@XmlRootElement(name = "monitorReportMetricBaseInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class MonitorReportMetricBaseInfo {
  
  private String metricName;
  
  private String metricID;
  
  private MonitorMetricType metricType;
  
}
