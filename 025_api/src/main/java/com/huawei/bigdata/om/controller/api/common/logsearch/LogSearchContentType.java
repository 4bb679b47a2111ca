package com.huawei.bigdata.om.controller.api.common.logsearch;

/**
 * 
 * Description: 日志搜索返回的日志内容类型
 * 
 */
public enum LogSearchContentType
{
  // 返回请求的完整日志
  ALL,
  // 仅返回请求的部分日志
  PART
}
