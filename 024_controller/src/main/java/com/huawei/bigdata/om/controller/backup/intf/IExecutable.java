package com.huawei.bigdata.om.controller.backup.intf;

import com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult;

/**
 * For task to implement this interface
 */
public interface IExecutable {

	/**
	 * the entrance for task execution
	 * @return result of executing
	 */
    public TaskExecuteResult execute();

    /**
	 * stop running task
	 * @return result of executing
	 */
    public OperateResult stopRunning();
	
	/**
	 * get task name
	 * @return task name
	 */
    public String getTaskName();
}
