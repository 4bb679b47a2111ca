/*
 * Declares storage for Task records and their Step records. Tasks are addressed by task name,
 * steps always alongside their task name, and every write returns an int.
 */
package com.huawei.bigdata.executor.dao;

import com.huawei.bigdata.executor.service.step.Step;
import com.huawei.bigdata.executor.service.task.Task;

public interface ITaskDao {

    public final static String CLUSTER_TASK = "CLUSTER_TASK";
    public final static String CLUSTER_TASK_STEP = "CLUSTER_TASK_STEP";

    public int addTask(Task task);

    public int updateTaskProgress(Task task);

    public int deleteTaskByTaskName(String taskName);

    public Task queryTaskByTaskName(String taskName);

    public int addStep(Step step, String taskName);

    public int updateStep(Step step, String taskName);

    public int deleteStepByTaskName(String taskName);

    public int deleteStep(String taskName, String stepName);

    public Step queryStepByStepName(String taskName, String stepName);
}
