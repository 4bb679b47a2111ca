/*
 * Lombok data bean describing one alarm. Every field is preset, so an unfilled instance serializes
 * as empty strings, zeros, level Minor and shield 1 rather than nulls.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIAlarm {

    @ApiModelProperty(value = "告警对象", required = true)
    private String object = "";

    @ApiModelProperty(value = "告警id", required = true)
    private String id = "";

    @ApiModelProperty(value = "来源")
    private String source = "";

    /**
     * The description numbers levels 1 to 4 in the same order APIAlarmLevel declares them, whose
     * ordinal() values run 0 to 3, so Critical is 1 here but ordinal 0.
     */
    @ApiModelProperty(value = "告警级别， 告警级别，取值范围：1 : Critical 2 : Major 3 : Minor 4 : Warning", required = true)
    private APIAlarmLevel level = APIAlarmLevel.Minor;

    @ApiModelProperty(value = "告警名称", required = true)
    private String name = "";

    @ApiModelProperty(value = "序列号", required = true)
    private long sn = 0;

    @ApiModelProperty(value = "同步号", required = true)
    private long syncno = 0;

    @ApiModelProperty(value = "产生时间", required = true)
    private String occurTime = "";

    @ApiModelProperty(value = "清除时间")
    private String clearTime = "";

    @ApiModelProperty(value = "是否可以自动清除, 默认为0", required = true)
    private int autoClear = 0;

    @ApiModelProperty(value = "定位信息", required = true)
    private String location = "";

    /**
     * The default 0 is the documented auto-cleared value; an uncleared alarm has to be set to -1
     * explicitly.
     */
    @ApiModelProperty(value = "告警状态, -1：未被清除  0：已被自动清除, 2：已被手动清除", required = true)
    private int status = 0;

    @ApiModelProperty(value = "告警原因")
    private String cause = "";

    /**
     * Starts at 1, matching the documented default.
     */
    @ApiModelProperty(value = "是否已屏蔽，默认为1")
    private int shield = 1;

    @ApiModelProperty(value = "附加信息")
    private String additionalInfo = "";

    @ApiModelProperty(value = "告警帮助文档")
    private String webHelpFile = "";
}
