/*
 * Lombok data model holding the number of alarms at one alarm level; the level defaults to
 * Warning.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIAlarmStatInfo {
  @ApiModelProperty(value = "告警级别")
  private APIAlarmLevel level = APIAlarmLevel.Warning;

  /**
   * A primitive int, so it reads as zero until it is set.
   */
  @ApiModelProperty(value = "告警个数")
  private int num;
}
