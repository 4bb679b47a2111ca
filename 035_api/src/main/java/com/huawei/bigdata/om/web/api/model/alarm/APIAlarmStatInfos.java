/*
 * Groups the per-level alarm counts under one object name, with one APIAlarmStatInfo entry for
 * each level.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAlarmStatInfos {
  @ApiModelProperty(value = "对象名称")
  private String name = "";

  /**
   * Starts as an empty list rather than null, so callers can add entries directly.
   */
  @ApiModelProperty(value = "告警统计信息")
  private List<APIAlarmStatInfo> alarmStats = new ArrayList<>();
}
