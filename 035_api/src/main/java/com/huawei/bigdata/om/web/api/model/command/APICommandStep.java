/*
 * Describes one step of a command: name, title, state, integer progress, begin and end time
 * strings, a detail message and a line number.
 */
package com.huawei.bigdata.om.web.api.model.command;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APICommandStep {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("title")
    private String title;

    @ApiModelProperty("state")
    private APICommandStepState state;

    @ApiModelProperty("progress")
    private int progress;

    @ApiModelProperty("begin time")
    private String beginTime;

    @ApiModelProperty("end time")
    private String endTime;

    @ApiModelProperty("detail message")
    private String detailMessage;

    /**
     * An int, so it reads 0 when never set.
     */
    @ApiModelProperty("line no")
    private int lineNo;
}
