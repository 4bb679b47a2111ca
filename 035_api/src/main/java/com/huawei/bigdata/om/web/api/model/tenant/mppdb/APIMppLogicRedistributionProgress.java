/*
 * Progress report for a logical cluster redistribution task. It carries the cluster and task
 * identifiers, the task state, a numeric progress value, start, end and elapsed times held as
 * strings, and a list of redistribution progress properties.
 */
package com.huawei.bigdata.om.web.api.model.tenant.mppdb;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIMppLogicRedistributionProgress {

    /**
     * SELECTIVE_SUCCESS marks a task in which only part of the work failed.
     */
    public enum TaskState {
        UNKNOWN,
        PENDING,
        RUNNING,
        SUCCESS, // 任务执行成功
        FAILURE, // 任务执行失败
        SELECTIVE_SUCCESS,// 任务执行部分失败
    }

    @ApiModelProperty(value = "逻辑集群名称")
    private String logicClusterName;

    @ApiModelProperty(value = "集群ID")
    private int clusterID;

    @ApiModelProperty(value = "重分布任务ID")
    private String taskID;

    /**
     * State reads UNKNOWN rather than null until it is set.
     */
    @ApiModelProperty(value = "任务状态 ")
    private TaskState taskState = TaskState.UNKNOWN;

    @ApiModelProperty(value = "任务进度")
    private double taskProgress;

    @ApiModelProperty(value = "任务开始时间")
    private String startTime;

    @ApiModelProperty(value = "任务结束时间")
    private String endTime;

    @ApiModelProperty(value = "任务执行时间")
    private String excuteTime;

    /**
     * Starts as an empty list, so a fresh object returns an empty list rather than null.
     */
    @ApiModelProperty(value = "重分布进度参数")
    private List<APIMppRedistributeProperty> redisProperties = new ArrayList<>();
}
