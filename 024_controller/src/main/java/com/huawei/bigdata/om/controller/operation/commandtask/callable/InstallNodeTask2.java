/*
 * Installs the node agent on each managed node. For a node whose host IP is an OMS node, it
 * instead only updates the node's cluster id through the setup service. Before each call, the
 * parent class registers the sudo install script path for the INSTALL_AGENT task. The node's
 * availability flag follows the last command's success, a successful node is added to its
 * cluster's allocated nodes, and the progress manager is notified for every node whatever the
 * outcome.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.callable;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.nodeprogress.NodeProgressManage;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConfigureNodeTask;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstallNodeTask2 extends InstallSudoPathCallableTask<ManagedNode> {
	
	private static final Logger log = LoggerFactory.getLogger(InstallNodeTask2.class);
	
	private final Clusters clusters;
	
    public InstallNodeTask2(String userName, Clusters clusters, CommandLog commandLog, NodeSetupProperties nodeSetupProperties) {
        super(userName, Task.Id.INSTALL_AGENT, commandLog, nodeSetupProperties);
        this.clusters = clusters;
    }
    
	@Override
	protected NodeSetupResponse call(ManagedNode node) {
	
		if (node.isAvailable()) {
            // Only a warning: the install still runs for a node that is already available.
            log.warn("Received NodeSetup request for already Configured managed node {}", node);
        }

		
		NodeSetupResponse resp;
        // 此节点不是OMS节点
        if (!OMSUtil.isOMSNode(node.getHostIP()))
        {
		    resp = getNodeSetupService().doInstallAgent(ConfigureNodeTask.convert(node), getNodeSetupProperties());
        }
        else
        {
            log.info("Node {} is oms node. Skip the install node task. ", node.getId());
            // 它被平台管理，修改控制节点部署节点的clusterId
            resp = getNodeSetupService().modifyOMSNodeClusterId(ConfigureNodeTask.convert(node), node.getClusterId(), getNodeSetupProperties());
        }
		// Availability is set from the outcome, so a failed install leaves the node unavailable
		// even if it was available before.
		node.setAvailable(resp.getLastCommandResponse().isSuccess());
		//安装成功后，再添加allocatedNodes
		if (resp.getLastCommandResponse().isSuccess()) {
			int clusterId = node.getClusterId();
			// Done only after success, so a failed install never enters the cluster's allocated
			// list.
			clusters.getClusterHandleById(clusterId).addAllocatedNode(node);
		}
		// Notified for both outcomes, before the base class classifies the response.
		NodeProgressManage.getInstance().notifyOperateNodeComplete(node, resp);
		return resp;
	}
}
