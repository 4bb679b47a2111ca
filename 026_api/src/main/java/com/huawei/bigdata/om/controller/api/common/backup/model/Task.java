/*
 * Abstract base for jobs that keep a cluster identity and creation time, and hand every progress,
 * status, timing and log update to their current Record. Subclasses decide how to start, execute
 * and stop. The task stores no status of its own: queryCurrentStatus reads it from the record and
 * falls back to READY when none is set. Each task gets a fresh Record, and after setCurrentRecord
 * swaps it, all append and set calls go to the new record.
 */
package com.huawei.bigdata.om.controller.api.common.backup.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

public abstract class Task {
    private String taskName;

    private String clusterName;

    @JsonIgnore
    private String stackName;

    private int clusterId;

    private long createTime;

    /**
     * Kept out of JSON but included in toString. If it is set to null, queryCurrentStatus returns
     * READY, while the delegating methods throw NullPointerException.
     */
    @JsonIgnore
    private Record currentRecord = new Record();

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

    public void setTaskStatus(TaskStatus taskStatus) {
        currentRecord.setTaskStatus(taskStatus);
    }

    public Record getCurrentRecord() {
        return currentRecord;
    }

    public void setCurrentRecord(Record currentRecord) {
        this.currentRecord = currentRecord;
    }

    public TaskStatus queryCurrentStatus() {
        if (currentRecord == null) {
            return TaskStatus.READY;
        } else {
            return currentRecord.getTaskStatus();
        }
    }

    /**
     * setProgress writes 100 directly, bypassing the 99 cap in appendProgress, so the run reads as
     * finished and failed.
     */
    public void setFinalFailure() {
        setTaskStatus(TaskStatus.FAILURE);
        setProgress(100f);
    }

    @Override
    public String toString() {
        return "Task [taskName=" + taskName + ", clusterName=" + clusterName + ", stackName=" + stackName
                + ", clusterId=" + clusterId + ", createTime=" + createTime + ", currentRecord=" + currentRecord + "]";
    }

    public abstract void execute();

    public abstract void stop();

    public abstract void start();

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    /**
     * Weights follow declaration order from 0 to 8, so comparing weights orders states from READY
     * to FATAL_ERROR. isSuccess is false only for STOPPED, FAILURE and FATAL_ERROR, so the
     * in-progress states READY through STOPPING count as successful.
     */
    public enum TaskStatus {
        READY(0, true), PENDING(1, true), RUNNING(2, true), STOPPING(3, true), STOPPED(4, false), SUCCESS(5,
                true), SUCCESS_WITH_FLAW(6, true), FAILURE(7, false), FATAL_ERROR(8, false);

        private int weight = 0;

        private boolean isSuccess;

        TaskStatus(int weight, boolean isSuccess) {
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
}
