package com.huawei.bigdata.executor.service.task;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.step.Step;

import lombok.Data;

/**
 * The record of a long-running task in CLUSTER_TASK: its action, times, state, progress in
 * percent and the step it is at.
 */
@Data
public class Task {
    private String id;

    private ClusterActionType name;

    private String beginTime;

    private String endTime;

    private Response.State state;

    private int progress;

    private String description;

    private Step curStep;
}
