/*
 * Carries the outcome of one task run: its name, its status and the list of configs that failed.
 * Status starts as SUCCESS, so the no-arg and name-only constructors describe a successful run
 * unless a caller overwrites it. failedConfig stays null until a constructor or setter supplies
 * it.
 */
package com.huawei.bigdata.om.controller.backup.intf;

import com.huawei.bigdata.om.controller.api.common.backup.model.Task;

import java.util.List;

/**
 * task execution results
 */
public class TaskExecuteResult {
    /**
     * Default SUCCESS applies to every constructor that takes no status argument.
     */
    private Task.TaskStatus taskStatus = Task.TaskStatus.SUCCESS;
    private String taskName;
    private List<String> failedConfig;

    public TaskExecuteResult() {

    }

    public TaskExecuteResult(String taskName) {
        this.taskName = taskName;
    }

    public TaskExecuteResult(String taskName, Task.TaskStatus taskStatus) {
        this.taskName = taskName;
        this.taskStatus = taskStatus;
    }

    /**
     * The list is kept by reference, so later changes to the caller's list show up here and in
     * toString.
     */
    public TaskExecuteResult(String taskName, Task.TaskStatus taskStatus, List<String> failedConfig) {
        this.taskName = taskName;
        this.taskStatus = taskStatus;
        this.failedConfig = failedConfig;

    }

    public Task.TaskStatus getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(Task.TaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public List<String> getFailedConfig() {
        return failedConfig;
    }

    public void setFailedConfig(List<String> failedConfig) {
        this.failedConfig = failedConfig;
    }

    /**
     * Overwrites status and failed-config list in one call; passing null for the list clears it.
     */
    public void recordTaskResult(Task.TaskStatus taskStatus, List<String> failedConfig) {
        this.taskStatus = taskStatus;
        this.failedConfig = failedConfig;
    }

    @Override
    public String toString() {
        return "TaskExecuteResult [taskStatus=" + taskStatus + ", taskName=" + taskName + ", failedConfig="
                + failedConfig + "]";
    }

}
