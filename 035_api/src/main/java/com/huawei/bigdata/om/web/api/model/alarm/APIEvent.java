/*
 * One event record: its id, name, serial number, cause, additional info, object, location,
 * occurrence time as a string, level and source.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIEvent {
    @ApiModelProperty("id")
    private String id;

    @ApiModelProperty("name")
    private String name;

    /**
     * A primitive long, so an unset serial number reads as 0.
     */
    @ApiModelProperty("sn")
    private long sn;

    @ApiModelProperty("cause")
    private String cause;

    @ApiModelProperty("additional info")
    private String additionalInfo;

    @ApiModelProperty("object")
    private String object;

    @ApiModelProperty("location")
    private String location;

    @ApiModelProperty("occur time")
    private String occurTime;

    /**
     * Uses the same level type as the alarm views.
     */
    @ApiModelProperty("level")
    private APIAlarmLevel level;

    @ApiModelProperty("source")
    private String source;
}
