/*
 * Request body naming a component and the target service to relate it to; both default to empty
 * strings.
 */
package com.huawei.bigdata.om.web.api.model.command;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APICommandModifyRelationRequest {
  @ApiModelProperty(value = "关联的组件名称")
  private String componentName = "";

  @ApiModelProperty(value = "目标关联的服务名称")
  private String destServiceName = "";
}
