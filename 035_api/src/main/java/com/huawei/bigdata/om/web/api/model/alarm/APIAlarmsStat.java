/*
 * Lombok data model linking one required alarm id to a list of statistics, each a category with a
 * count.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAlarmsStat {
  @ApiModelProperty(value = "告警id", required = true)
  private String id = "";

  @ApiModelProperty(value = "告警统计列表")
  private List<APIAlarmStat> alarmStats = new ArrayList<>();
}
