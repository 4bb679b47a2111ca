/*
 * Runs as a worker that blocks on the pending queue, puts each task into the running queue while
 * it executes, then removes the running queue's head and logs the outcome. Other code holding the
 * same running queue can see the task in progress this way. The result starts as FAILURE, so a
 * thrown error or a full running queue is still logged as a failure.
 */
package com.huawei.bigdata.om.controller.backup;

import com.huawei.bigdata.om.controller.api.common.backup.model.Task;
import com.huawei.bigdata.om.controller.backup.intf.IExecutable;
import com.huawei.bigdata.om.controller.backup.intf.TaskExecuteResult;

import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskExecuteAction implements Runnable{
	private LinkedBlockingQueue<IExecutable> tasksPending;
	private LinkedBlockingQueue<IExecutable> tasksRunning;
	private static final Logger LOG = LoggerFactory.getLogger(TaskExecuteAction.class);
	public TaskExecuteAction(LinkedBlockingQueue<IExecutable> tasksPending,
			LinkedBlockingQueue<IExecutable> tasksRunning){
		this.tasksPending = tasksPending;
		this.tasksRunning = tasksRunning;
	}
	/**
	 * execute pending tasks one by one,
	 * keeping the current task in the running queue while it executes
	 */
	@Override
	public void run() {
		while(true) {
			try {
				IExecutable task = tasksPending.take();
				if(task != null) {
					TaskExecuteResult res = new TaskExecuteResult(task.getTaskName(), Task.TaskStatus.FAILURE);
					LOG.info("Start run task {}.", task.getTaskName());
					// offer returns false only when a bounded running queue is full; the task is
					// then not executed and is not put back on the pending queue.
					if(tasksRunning.offer(task)) {
						try{
							res = task.execute();
						}catch(Throwable e){
							LOG.error("execute task {} failed.", task.getTaskName());
						}
						// Runs whether execute returned or threw, so each executed task removes
						// one entry from the running queue.
						IExecutable iExecutable = tasksRunning.poll();
						LOG.info("poll task {}.", iExecutable.getTaskName());
					}
					LOG.info("taskName: {},task_status {}", res.getTaskName(), res.getTaskStatus());
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
