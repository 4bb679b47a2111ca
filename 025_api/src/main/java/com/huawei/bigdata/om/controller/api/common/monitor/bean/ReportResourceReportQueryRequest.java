/*
 * Parameters of a resource report query, with Lombok accessors. They cover a start and end time,
 * one metric definition or a list of them, the node list, and limit, offset and interval values.
 * They also carry condition strings, a service name, a host count and a cluster ID.
 * includeStatistics starts as false.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import com.huawei.bigdata.om.controller.api.model.Node;

import java.util.List;

import lombok.Data;

/**
 * 查询请求
 * */
@Data
public class ReportResourceReportQueryRequest {
  
  private long startTime;
  
  private long endTime;
  
  private MetricDefinitionBean metricDefinitionBean;
  
  private List<MetricDefinitionBean> metricList;
  
  private int limit;
  
  private List<Node> NodeList;
  
  private boolean includeStatistics = false;
  
  private String condition;
  
  private int interval;
  
  private int offset;
  
  private int hostNum;
  
  private String cacheCondition;
  
  private String serviceName;
  
  private int clusterId;
  
}
