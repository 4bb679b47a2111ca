package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.common.util.ConcurrentDateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * One step of a long-running task: what it is, when it ran, how it ended and on which nodes it
 * failed. Stored in CLUSTER_TASK_STEP and shown in the task's progress.
 */
@Data
public class Step implements Cloneable {
    /**
     * PENDING before the step starts; SUCCESS, FAILURE and SKIPPED end it.
     */
    public enum Status {
        PENDING,
        IN_PROGRESS,
        SUCCESS,
        FAILURE,
        SKIPPED
    }

    private long id;

    private String name;

    private String description;

    private String beginTime;

    private String endTime;

    private Status status = Status.PENDING;

    private String detail;

    /**
     * The failed nodes as text, as the manager reports them.
     */
    private String failedNodeList;

    private List<String> failedNodes = new ArrayList<>();

    /**
     * The begin time as a date string from epoch milliseconds.
     */
    public void setBeginTimeWithLong(long beginTime) {
        this.beginTime = ConcurrentDateUtil.format(new Date(beginTime));
    }

    public void setEndTimeWithLong(long endTime) {
        this.endTime = ConcurrentDateUtil.format(new Date(endTime));
    }

    /**
     * A copy whose failed-node list can change without changing this step.
     */
    @Override
    public Step clone() throws CloneNotSupportedException {
        Step copy = (Step) super.clone();
        copy.failedNodes = failedNodes == null ? null : new ArrayList<>(failedNodes);
        return copy;
    }
}
