/*
 * Snapshot of one command: id and name, cluster id and name, state, integer progress and error
 * code, prompt, abort support and its steps.
 */
package com.huawei.bigdata.om.web.api.model.command;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APICommand {
    @ApiModelProperty("id")
    private long id;

    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("cluster id")
    private int clusterId;

    @ApiModelProperty("cluster name")
    private String clusterName;

    @ApiModelProperty("state")
    private APICommandState state;

    @ApiModelProperty("progress")
    private int progress;

    @ApiModelProperty("error code")
    private int errorCode;

    @ApiModelProperty("prompt")
    private String prompt;

    @ApiModelProperty("support abort")
    private boolean supportAbort;

    /**
     * Starts as an empty list, so a new command reports zero steps rather than null.
     */
    @ApiModelProperty("steps")
    private List<APICommandStep> steps = new ArrayList<>();
}
