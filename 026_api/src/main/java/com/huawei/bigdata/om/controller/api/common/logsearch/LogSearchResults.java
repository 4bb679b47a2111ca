/*
 * The aggregated answer to a log search, for XML output: an overall state string, a total count,
 * the merged result items, each node's search status, and results grouped by IP.
 */
package com.huawei.bigdata.om.controller.api.common.logsearch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Getter;
import lombok.Setter;

/**
 * 
 * Description: 数据模型类
 * 
 */
@XmlRootElement(name = "logSearchResults")
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class LogSearchResults implements Serializable
{
  private static final long serialVersionUID = 1L;
  
  private String searchState;
  
  private int total;
  
  private List<LogSearchResultItem> items = new ArrayList<LogSearchResultItem>();
  
  private List<LogSearchNodeInfo> nodeStatusList = new ArrayList<LogSearchNodeInfo>();
  
  /**
   * Unlike the other lists, this one has no initializer, so it is null until it is set.
   */
  private List<LogSearchIpResults> logSearchIpResults;
  
}
