/*
 * Export criteria for alarms: an id, name, level and status filter, an output format, an object, a
 * start and end time kept as strings, a fuzzy flag and a source.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIAlarmExport {
    @ApiModelProperty("id")
    private String id;

    /**
     * Level and status are boxed Integers, so each can stay null when unset. The fuzzy flag is
     * primitive and defaults to false.
     */
    @ApiModelProperty("level")
    private Integer level;

    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("status")
    private Integer status;

    @ApiModelProperty("format")
    private String format;

    @ApiModelProperty("object")
    private String object;

    @ApiModelProperty("start time")
    private String startTime;

    @ApiModelProperty("end time")
    private String endTime;

    @ApiModelProperty("fuzzy")
    private boolean fuzzy;

    @ApiModelProperty("source")
    private String source;
}
