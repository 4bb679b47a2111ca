/*
 * One log line for XML output: its line number in the file and its text, which starts as an empty
 * string rather than null.
 */
package com.huawei.bigdata.om.controller.api.common.logsearch;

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
@XmlRootElement(name = "logContent")
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class LogContent
{
  private int logLineNo;
  
  private String content = "";
}
