/*
 * Summarises a command without its steps: id, name, cluster id and name, state, integer progress,
 * and begin and end times kept as plain strings.
 */
package com.huawei.bigdata.om.web.api.model.command;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APICommandProfile {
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

    /**
     * Times are strings, so no date parsing or ordering happens here.
     */
    @ApiModelProperty("begin time")
    private String beginTime;

    @ApiModelProperty("end time")
    private String endTime;
}
