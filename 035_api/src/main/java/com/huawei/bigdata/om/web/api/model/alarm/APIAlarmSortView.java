/*
 * Sorted view row of an alarm: its id, name, occurrence time as a string, level, source and a
 * count of uncleared occurrences.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIAlarmSortView {
    @ApiModelProperty("id")
    private String id;

    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("occur time")
    private String occurTime;

    /**
     * A primitive int, so an unset count reads as 0.
     */
    @ApiModelProperty("no clear count")
    private int noClearCount;

    @ApiModelProperty("level")
    private APIAlarmLevel level;

    @ApiModelProperty("source")
    private String source;
}
