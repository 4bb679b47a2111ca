/*
 * Tracks one node's part in a log search by IP, hostname and search state, for Java serialization
 * and XML output.
 */
package com.huawei.bigdata.om.controller.api.common.logsearch;

import java.io.Serializable;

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
@XmlRootElement(name = "logSearchNodeInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class LogSearchNodeInfo implements Serializable
{
  private static final long serialVersionUID = 1L;
  
  public static enum NodeSearchState {
    INPROGRESS,
    COMPLETE,
    FAILED
  }
  
  private String ip = "";
  
  private String hostname = "";
  
  /**
   * Each node starts as INPROGRESS. The two-argument constructor sets only the IP and hostname,
   * leaving this default.
   */
  private NodeSearchState nodeSearchState = NodeSearchState.INPROGRESS;
  
  public LogSearchNodeInfo() {

  }
  
  public LogSearchNodeInfo(String ip, String hostname) {
    this.ip = ip;
    this.hostname = hostname;
  }
  
  @Override
  public String toString()
  {
    // nodeSearchState must be non-null here, since toString is called on it directly.
    return "LogSearchNodeInfo [ip = " + ip + ", hostname= " + hostname
        + ", nodeSearchState = " + nodeSearchState.toString() + "]";
  }
}
