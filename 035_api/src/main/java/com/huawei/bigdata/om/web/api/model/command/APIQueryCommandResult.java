/*
 * Carries a custom query command's output text and return code, which default to empty and zero.
 */
package com.huawei.bigdata.om.web.api.model.command;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 命令执行结果
 */
@Data
public class APIQueryCommandResult {

  @ApiModelProperty(value = "自定义查询命令执行结果")
  private String queryResult = "";

  @ApiModelProperty(value = "自定义查询命令执行状态")
  private int queryRetCode = 0;
}
