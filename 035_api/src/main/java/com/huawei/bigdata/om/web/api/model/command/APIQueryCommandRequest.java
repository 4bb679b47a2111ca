/*
 * Names a custom query command to run; its description lists the supported component and keyword
 * pairs.
 */
package com.huawei.bigdata.om.web.api.model.command;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIQueryCommandRequest {
  @ApiModelProperty(value = "自定义查询命令名称。现阶段支持的组件和关键字：MPPDB:MppdeShowProgress;HDFS:queryMountTableInfo 。")
  private String commandName = "";
}
