/*
 * Base class for setup tasks whose remote script needs to know where the sudo install script
 * lives. Before each node's call, it stores that path as a task parameter under the task id given
 * at construction. The path is the sudo home plus a suffix chosen by the user name.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.callable;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.util.Constant;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能说明: 部署sudo安装脚本路径类型节点的任务基类.
 *
 *  */
public abstract class InstallSudoPathCallableTask<T extends NodeIdentity> extends ResponseCallableTask<T> {
	
	private static final Logger log = LoggerFactory.getLogger(InstallSudoPathCallableTask.class);
	
	private final String userName;
	private final Task.Id id;

	public InstallSudoPathCallableTask(String userName, Task.Id id, CommandLog commandLog, NodeSetupProperties nodeSetupProperties) {
		super(commandLog, nodeSetupProperties);
		this.userName = userName;
		this.id = id;
	}
	
	@Override
	protected void callBefore(T node) {
		// sudo安装路径分为两种root用户和采集器用户
		String sudoPath = "/setuptool/installSudoExecute.sh";
		// Only the exact, case-sensitive name root picks the sudo install directory. Any other
		// user, including null, keeps the setuptool path.
		if ("root".equals(userName)) {
			sudoPath = "/sudo/install/installSudoExecute.sh";
		}
		// Written into the shared properties object on every node call. The value depends only on
		// fields fixed at construction and on the sudo home.
		getNodeSetupProperties().addTaskParam(id, Constant.INSTALL_SUDO_PATH_QNAME,
				String.format(Locale.ENGLISH, "%s%s", EnvUtil.getBigdataSudoHome(), sudoPath));
	}
}
