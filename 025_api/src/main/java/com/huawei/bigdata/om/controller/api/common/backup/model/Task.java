/*
 * Abstract base for a runnable task that keeps identifying data (task name, cluster name and id,
 * creation time, stack name) and one current Record for its status, progress, timing and log
 * lines. Subclasses supply start, stop and execute. All status and log calls here only forward to
 * that record, and queryCurrentStatus reads the status back. Jackson skips stackName and
 * currentRecord when serializing.
 */
package com.huawei.bigdata.om.controller.api.common.backup.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

public abstract class Task {
    /**
     * Each status has a weight equal to its declared position, 0 to 8, and an isSuccess flag. Only
     * STOPPED, FAILURE and FATAL_ERROR carry false, so in-progress states such as PENDING or
     * RUNNING also report success.
     */
    public enum TASK_STATUS {
        READY(0, true),
        PENDING(1, true),
        RUNNING(2, true),
        STOPPING(3, true),
        STOPPED(4, false),
        SUCCESS(5, true),
        SUCCESS_WITH_FLAW(6, true),
        FAILURE(7, false),
        FATAL_ERROR(8, false);

        private int weight = 0;

        private boolean isSuccess;

        TASK_STATUS(int weight, boolean isSuccess) {
            this.weight = weight;
            this.isSuccess = isSuccess;
        }

        public int getWeight() {
            return weight;
        }

        public boolean isSuccess() {
            return isSuccess;
        }
    }

    private String taskName;

    private String clusterName;

    private int clusterId;

    private long createTime;

    @JsonIgnore
    private String stackName;

    /**
     * Created up front so the forwarding methods below have a record to write to before any
     * setCurrentRecord call.
     */
    @JsonIgnore
    private Record currentRecord = new Record();

    public Task() {
        super();
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getStackName() {
        return stackName;
    }

    public void setStackName(String stackName) {
        this.stackName = stackName;
    }

    public abstract void start();

    public abstract void stop();

    public abstract void execute();

    /**
     * Like every append and set method below, this writes to whichever record currentRecord points
     * at now, so replacing the record sends later entries to the new one.
     */
    public void appendDetail(String detail) {
        currentRecord.appendDetail(detail);
    }

    public void appendInfo(String detail) {
        currentRecord.appendInfo(detail);
    }

    public void appendError(String detail) {
        currentRecord.appendError(detail);
    }

    public void appendWarn(String detail) {
        currentRecord.appendWarn(detail);
    }

    public void appendProgress(float progress) {
        currentRecord.appendProgress(progress);
    }

    public void setProgress(float progress) {
        currentRecord.setProgress(progress);
    }

    public void setQueueTime(long queueTime) {
        currentRecord.setQueueTime(queueTime);
    }

    public void setStartTime(long startTime) {
        currentRecord.setStartTime(startTime);
    }

    public void setEndTime(long endTime) {
        currentRecord.setEndTime(endTime);
    }

    public void setTaskStatus(TASK_STATUS taskStatus) {
        currentRecord.setTaskStatus(taskStatus);
    }

    public Record getCurrentRecord() {
        return currentRecord;
    }

    public void setCurrentRecord(Record currentRecord) {
        this.currentRecord = currentRecord;
    }

    /**
     * Falls back to READY only when the record has been replaced by null; otherwise the record's
     * own status is returned as is.
     */
    public TASK_STATUS queryCurrentStatus() {
        if (currentRecord == null) {
            return TASK_STATUS.READY;
        }
        return currentRecord.getTaskStatus();
    }

    @Override
    public String toString() {
        return "Task [taskName=" + taskName + ", clusterName=" + clusterName + ", stackName=" + stackName + ", clusterId=" + clusterId
                + ", createTime=" + createTime + ", currentRecord=" + currentRecord + "]";
    }

    /**
     * Sets FAILURE and then progress 100, so a task that was at 40 percent shows as finished with
     * failure rather than still partway.
     */
    public void setFinalFailure() {
        setTaskStatus(TASK_STATUS.FAILURE);
        setProgress(100);
    }
}
