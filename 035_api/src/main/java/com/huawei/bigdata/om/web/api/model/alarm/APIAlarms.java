/*
 * Lombok data model that pairs a list of alarms with a total count, which is set separately from
 * the list.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAlarms {
  @ApiModelProperty(value = "告警消息列表")
  private List<APIAlarm> alarms = new ArrayList<>();

  @ApiModelProperty(value = "总告警数")
  private int totalCount;
}
