/*
 * Runs the agent patch install on each managed node through the node setup service, as one
 * concrete step of the shared response-driven task flow. The base class calls call once per node
 * on a pool thread. When a node's command fails or its async stage throws, the two failure hooks
 * rewrite that node's name so the returned node carries the error text.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.callable;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConfigureNodeTask;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstallNodePatchTask2 extends ResponseCallableTask<ManagedNode> {
	
	private static final Logger log = LoggerFactory.getLogger(InstallNodePatchTask2.class);

    public InstallNodePatchTask2(CommandLog commandLog, NodeSetupProperties nodeSetupProperties) {
        super(commandLog, nodeSetupProperties);
    }

    @Override
	protected NodeSetupResponse call(ManagedNode node) {
		log.info("Start to install agent patch to {}", node);
		// ConfigureNodeTask.convert turns the managed node into the API Node that the setup
		// service takes. The shared properties object carries task parameters for every node.
		NodeSetupResponse resp = getNodeSetupService().doNodePatchInstall(ConfigureNodeTask.convert(node), getNodeSetupProperties());
		log.info("Finished to install agent patch  for {}, response is {} ", node, resp.getLastCommandResponse());
		return resp;
	}

	@Override
	protected void executeFailureHook(NodeSetupResponse response, Node node) {
		// 失败时将错误信息写入节点名
		node.setName(String.format(Locale.ENGLISH, "#%s: Agent pacth insatll incomplete# %s while %s # %s",
				node.getName(), response.getLastCommandResponse().getStdErr(),
				response.getLastCommandResponse().getCommand().getExecutableScript(),
				response.getLastCommandResponse().getStdErr()));
	}
	
    @Override
    protected void executeFailureHook(Node node, Throwable throwable){
    	// Called from processResult only when the async stage completed with a throwable. The new
    	// name embeds the throwable's toString.
    	node.setName(String.format(Locale.ENGLISH, "# %s: Agent pacth insatll failure#%s", node.getName(),
        		throwable.toString()));
    }
}
