/*
 * Callback that NodeProgressManage calls with a node on each notifyExcuteCommand.
 */
package com.huawei.bigdata.distribution.model.progress;

import com.huawei.bigdata.distribution.model.Node;

public interface INodeProgress {
	
	/**
	 * Execute command.
	 * 
	 * @param node
	 */
	public void executeCommand(Node node);

}
