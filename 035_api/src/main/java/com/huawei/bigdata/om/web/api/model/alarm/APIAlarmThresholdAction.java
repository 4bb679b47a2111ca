/*
 * Request model holding one required action name, which applies or cancels a threshold.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIAlarmThresholdAction {
  @ApiModelProperty(value = "操作名称，应用或取消应用", required = true)
  private String actionName = "";
}
