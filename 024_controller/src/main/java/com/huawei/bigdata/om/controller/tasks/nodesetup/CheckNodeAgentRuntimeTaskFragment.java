/*
 * A Callable that runs the node-agent runtime query for one node through NodeSetupServiceImpl and
 * returns the service's response unchanged, logging the last command response when a response
 * exists.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
class CheckNodeAgentRuntimeTaskFragment implements Callable<NodeSetupResponse> {
	
    private static final Logger LOG = LoggerFactory.getLogger(CheckNodeAgentRuntimeTaskFragment.class);

    /**
     * This field is injected after construction, so call() only works on an instance Spring
     * created, not one made with new.
     */
    @Autowired
    private NodeSetupServiceImpl nodeSetupService;
    private NodeIdentity node;
    private NodeSetupProperties setupProperties;

    /**
     * The node and properties are kept only for the single query that call() makes.
     */
    @Autowired
    public CheckNodeAgentRuntimeTaskFragment(NodeIdentity node, NodeSetupProperties setupProperties)
    {
    	this.node = node;
    	this.setupProperties = setupProperties;
    }
    
	@Override
	public NodeSetupResponse call() throws Exception {
		
		NodeSetupResponse resp = null;
		// The node is converted with ConfigureNodeTask.convert before the service call, and any
		// exception from the service leaves call() unchanged.
		resp = nodeSetupService.checkNodeAgentRuntime(ConfigureNodeTask.convert(node),setupProperties);
		// A null response skips the log and is returned to the caller as null.
		if(null != resp){
			LOG.info("get node={} node agent runtime of rsp={}",node.getHostName(),resp.getLastCommandResponse());
		}
		
		return resp;
	}
	
}
