/*
 * Lombok data model pairing one category, a date or a cluster name, with an integer statistic for
 * it.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIAlarmStat {
  @ApiModelProperty(value = "日期或集群名")
  private String category = "";

  @ApiModelProperty(value = "统计值")
  private int stat = 0;
}
