/*
 * Request body for a restart that may cascade to upper-layer services, with Lombok generating the
 * accessors.
 */
package com.huawei.bigdata.om.web.api.model.command;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APICommandRestartRequest {

  @ApiModelProperty(value = "是否重启上层服务", required = true)
  private boolean cascadeUpper;

  /**
   * Per its description, this list applies only when cascadeUpper is true; it starts empty rather
   * than null.
   */
  @ApiModelProperty(value = "上层服务列表，cascadeUpper为true时生效", required = false)
  private List<String> upperServices = new ArrayList<>();
}
