/*
 * Describes a schedule as a repeat type plus repeat-on, start and end values, all kept as unparsed
 * strings. The nested enum offers no repeat, daily, weekly and monthly modes.
 */
package com.huawei.bigdata.om.web.api.model.servicepool;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APISSPScheduleConfig {
    @ApiModelProperty("repeat type")
    private RepeatType repeatType;

    @ApiModelProperty("repeat on")
    private String repeatOn;

    @ApiModelProperty("start time")
    private String startTime;

    @ApiModelProperty("end time")
    private String endTime;

    public enum RepeatType {
        NONE, EVERY_DAY, EVERY_WEEK, EVERY_MONTH
    }
}
