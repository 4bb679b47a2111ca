/*
 * Lombok data model that pairs a list of sorted alarm views with a total alarm count.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAlarmSortViews {
  @ApiModelProperty(value = "告警消息列表")
  private List<APIAlarmSortView> alarmSortViews = new ArrayList<>();

  /**
   * Set on its own rather than taken from the list, so it need not equal the list's size.
   */
  @ApiModelProperty(value = "总告警数")
  private int totalCount;
}
