/*
 * Describes one log search: the cluster, a request ID, a time window, a minimum level and a
 * keyword. It also holds the services to search (required in XML), a file-name filter, host IPs, a
 * timeout and a limit on how many logs to return. It is Java-serializable and maps to XML through
 * its fields.
 */
package com.huawei.bigdata.om.controller.api.common.logsearch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Getter;
import lombok.Setter;

/**
 * 日志搜索请求。每次请求中可以携带多个日志搜索服务，时间区间，日志搜索起效的节点、等信息。<br>
 * 
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "logSearchRequest")
public class LogSearchRequest implements Serializable
{
  private static final long serialVersionUID = 1L;
  
  // 集群ID，创建日志搜索任务的集群ID
  private int clusterId;
  
  // 日志搜索请求对应的ID
  private String requestId;
  
  // 日志起始时间
  private String startTime;
  
  // 日志结束时间
  private String endTime;
  
  // 最小的日志级别
  private String minLogLevel;
  
  // 搜索的关键字
  private String keyword;
  
  // 搜索的服务对象列表，必填对象
  @XmlElement(required = true)
  private List<LogSearchScope> serviceScopes = new ArrayList<LogSearchScope>();
  
  // 日志的文件名过滤字符
  private String logFileName = "";
  
  //主机IP列表
  private List<String> ipList = new ArrayList<String>();
  
  //超时时间
  private long timeout;
  
  // 要搜索的日志条数限制
  private int maxLogsNum;
  
  // 要搜索的集群列表
  private List<Integer> clusetIdList;
  
  @Override
  public String toString()
  {
    // The string is built by hand from the getters, so a field added to the class appears here
    // only if it is appended. clusetIdList has no initializer and prints as null until it is set,
    // while the other lists print as [].
    return "LogSearchRequest(clusterId=" + this.getClusterId()
        + ", requestId=" + this.getRequestId()
        + ", startTime=" + this.getStartTime()
        + ", endTime=" + this.getEndTime()
        + ", minLogLevel=" + this.getMinLogLevel()
        + ", keyword=" + this.getKeyword()
        + ", serviceScopes=" + this.getServiceScopes()
        + ", logFileName=" + this.getLogFileName()
        + ", ipList=" + this.getIpList()
        + ", timeout=" + this.getTimeout()
        + ", maxLogsNum=" + this.getMaxLogsNum()
        + ", clusetIdList=" + this.getClusetIdList() + ")";
  }
}
