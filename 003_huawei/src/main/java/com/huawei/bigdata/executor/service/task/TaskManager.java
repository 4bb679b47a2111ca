/*
 * A Spring component that records task and step progress through the injected task DAO.
 * refreshInitialTask replaces any stored task that has the same action name with a fresh
 * IN_PROGRESS record at progress 0, stamped with the current time. The remaining methods pass task
 * and step changes straight to the DAO and return its int result.
 */
package com.huawei.bigdata.executor.service.task;

import com.huawei.bigdata.executor.dao.ITaskDao;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.step.Step;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TaskManager {

  @Autowired
  protected ITaskDao taskDao;

  public TaskManager(){

  }

  /**
   * Uses the action type as the task name and its getDesc text as the description. The begin time
   * is epoch milliseconds written as a string.
   */
  public Task buildTnitialTask(IAsyncTask asyncTask) {
    Task task = new Task();
    task.setId(asyncTask.getId());
    task.setName(asyncTask.getClusterActionType());
    task.setBeginTime(String.valueOf(System.currentTimeMillis()));
    task.setDescription(asyncTask.getClusterActionType().getDesc());
    task.setProgress(0);
    task.setState(Response.State.IN_PROGRESS);
    return task;
  }

  public int refreshInitialTask(IAsyncTask asyncTask){
    // Deleting by the action's enum name first leaves at most the new record stored under that
    // name once it is added.
    taskDao.deleteTaskByTaskName(asyncTask.getClusterActionType().name());
    return taskDao.addTask(buildTnitialTask(asyncTask));
  }

  public int updateTaskProgress(Task task){
    return taskDao.updateTaskProgress(task);
  }

  public int deleteTaskByTaskName(String taskName){
    return taskDao.deleteTaskByTaskName(taskName);
  }

  public Task queryTaskByTaskName(String taskName){
    return taskDao.queryTaskByTaskName(taskName);
  }

  public int updateStep(Step step, String taskName){
    Step tmp = new Step();
    try {
      // If clone throws, tmp stays a blank Step, so the DAO receives a step that carries only the
      // end time.
      tmp = step.clone();
    } catch (CloneNotSupportedException e) {
      // a failed clone leaves tmp as a fresh step
    }
    // The end time uses the same epoch-millisecond string format as the begin time in
    // buildTnitialTask.
    tmp.setEndTime(String.valueOf(System.currentTimeMillis()));
    return taskDao.updateStep(tmp, taskName);
  }

  public int deleteStepByTaskName(String taskName){
    return taskDao.deleteStepByTaskName(taskName);
  }

  public int addStep(Step step, String taskName){
    return taskDao.addStep(step, taskName);
  }

  public int deleteStep(String stepName, String taskName){
    return taskDao.deleteStep(stepName, taskName);
  }

  public Step queryStepByStepName(String stepName, String taskName){
    return taskDao.queryStepByStepName(stepName, taskName);
  }

}
