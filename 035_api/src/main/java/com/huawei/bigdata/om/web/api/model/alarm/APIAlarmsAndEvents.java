/*
 * Lombok data model describing a single alarm or event record, which the type field tells apart.
 * The annotations mark several fields as not filled for events, so those keep their defaults
 * there. Every field starts non-null, with strings empty and numbers zero apart from the marked
 * ones.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIAlarmsAndEvents {
  @ApiModelProperty(value = "id", required = true)
  private String id = "";

  @ApiModelProperty(value = "来源", required = true)
  private String source = "";

  /**
   * Defaults to Minor; the documented codes run from 1 for Critical to 4 for Warning.
   */
  @ApiModelProperty(value = "级别， 取值范围：1 : Critical 2 : Major 3 : Minor 4 : Warning", required = true)
  private APIAlarmLevel level = APIAlarmLevel.Minor;

  @ApiModelProperty(value = "名称", required = true)
  private String name = "";

  @ApiModelProperty(value = "对象", required = true)
  private String object = "";

  @ApiModelProperty(value = "序列号", required = true)
  private long sn = 0;

  /**
   * For events this stays at 0, as the annotation says it is not filled.
   */
  @ApiModelProperty(value = "同步号(事件不填)")
  private long syncno = 0;

  @ApiModelProperty(value = "产生时间", required = true)
  private String occurTime = "";

  @ApiModelProperty(value = "清除时间(事件不填)")
  private String clearTime = "";

  @ApiModelProperty(value = "是否自动清除, 默认为0(事件不填)")
  private int autoClear = 0;

  @ApiModelProperty(value = "定位信息", required = true)
  private String location = "";

  /**
   * The default of 0 reads as automatically cleared, not as -1 for still uncleared.
   */
  @ApiModelProperty(value = "告警状态, -1：未被清除  0：已被自动清除, 2：已被手动清除", required = true)
  private int status = 0;

  @ApiModelProperty(value = "产生原因")
  private String cause = "";

  /**
   * Defaults to 1, so a record whose shield flag is never set counts as shielded.
   */
  @ApiModelProperty(value = "是否已屏蔽，默认为1(事件不填)")
  private int shield = 1;

  @ApiModelProperty(value = "附加信息")
  private String additionalInfo = "";

  @ApiModelProperty(value = "类型，取值范围：1、ALARM（告警） 2、EVENT（事件）", required = true)
  private APIAlarmAndEventType type = APIAlarmAndEventType.ALARM;

  @ApiModelProperty(value = "告警帮助文档(事件不填)")
  private String webHelpFile = "";
}
