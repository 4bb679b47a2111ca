package com.huawei.bigdata.om.controller.api.common.logsearch;

import lombok.Data;

/**
 * 
 * Description: 数据模型类: 日志浏览请求的参数
 * 
 */
@Data
public class LogBrowseRequest
{
  // 节点IP
  private String ip = "";
  // 日志文件名
  private String logFile = "";
  // 日志截取开始行号，默认为0
  private int startLineNo;
  // 日志截取结束行号，默认为0
  private int endLineNo;
  
}
