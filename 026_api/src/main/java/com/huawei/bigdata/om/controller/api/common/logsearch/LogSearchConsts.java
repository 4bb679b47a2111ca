/*
 * Log search limits and codes: the cap of ten concurrent searches, and the codes for no valid IPs
 * or for too many searches.
 */
package com.huawei.bigdata.om.controller.api.common.logsearch;

public class LogSearchConsts
{
  
  // 同时执行的搜索操作的最大允许值
  public static final int MAX_LOGSEARCH_ACTION = 10;
  
  // 日志搜索，传入无效的IP地址
  public static final String NO_VALID_IPS = "NO_VALID_IPS";
  
  // 同时执行的搜索操作超过最大允许值
  public static final String MORE_THAN_MAX_ACTIONS = "MORE_THAN_MAX_ACTIONS";
}
