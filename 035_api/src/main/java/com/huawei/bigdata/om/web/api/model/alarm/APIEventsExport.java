/*
 * Export criteria for events: an id, name, level, output format, object, a start and end time kept
 * as strings, a fuzzy flag and a source.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIEventsExport {
    @ApiModelProperty("id")
    private String id;

    /**
     * A primitive int, so an unset level becomes 0 and cannot be told apart from an explicit 0.
     */
    @ApiModelProperty("level")
    private int level;

    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("format")
    private String format;

    @ApiModelProperty("object")
    private String object;

    @ApiModelProperty("start time")
    private String startTime;

    @ApiModelProperty("end time")
    private String endTime;

    /**
     * Defaults to false when unset.
     */
    @ApiModelProperty("fuzzy")
    private boolean fuzzy;

    @ApiModelProperty("source")
    private String source;
}
