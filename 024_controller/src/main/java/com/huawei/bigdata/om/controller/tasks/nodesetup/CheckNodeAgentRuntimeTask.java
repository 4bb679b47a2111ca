/*
 * Runs a remote node-agent runtime query for one managed node and turns the reply into an Outcome.
 * getExecutable passes the node and setup properties to a new CheckNodeAgentRuntimeTaskFragment
 * made by the injected factory. The fragment's NodeSetupResponse then goes through
 * convertToSuccess or convertToFailure. Both conversions append the command output to the node
 * name after a "%%" separator, so whoever reads the Outcome must split the name to get the host
 * name and the output back.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class CheckNodeAgentRuntimeTask extends ConfigureNodeTask<ManagedNode> {
	
	@Inject
	private MethodLevelInstanceFactory factory;

	@Override
	Callable<NodeSetupResponse> getExecutable(ManagedNode node, NodeSetupProperties setupProperties) {
		// The fragment is built with exactly these two arguments, and no remote command runs until
		// the returned Callable is called.
		return factory.produce(CheckNodeAgentRuntimeTaskFragment.class, node, setupProperties);
	}
	
    @Override
    public String getStepDescription() {
        return "get nodeagent run time";
    }

    @Override
    protected Outcome convertToSuccess(NodeSetupResponse response) {
    	Node checkRuntimeNode = response.getNode();
        String stdout = response.getLastCommandResponse().getStdOut();//将标准输出信息返回到outcome
        if(ValidateUtil.isNull(stdout))
        {
        	stdout = "";
        }
        // ValidateUtil.isNull output was swapped for "" above. So name "host1" with stdout "3600"
        // becomes "host1%%3600", and with no output it becomes "host1%%", never "host1%%null".
        checkRuntimeNode.setName(checkRuntimeNode.getName() + "%%" + stdout);
        // The node returned by saveAsNode replaces the local one, and that returned object is the
        // one placed in the Outcome.
        checkRuntimeNode = response.getPhysicalNodeInfo().saveAsNode(checkRuntimeNode);

        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<>());
        outcome.getNodeInfos().add(checkRuntimeNode);
        return outcome;
    }
    
    @Override
    protected Outcome convertToFailure(NodeSetupResponse response) {
    	Node checkRuntimeNode = response.getNode();
        String stdErr = response.getLastCommandResponse().getStdErr();//将标准出错信息返回到outcome
        if(ValidateUtil.isNull(stdErr))
        {
        	stdErr = "";
        }
        // This packs the name the same way as the success path but uses stderr, so the error text
        // follows "%%".
        checkRuntimeNode.setName(checkRuntimeNode.getName() + "%%" + stdErr);
        checkRuntimeNode = response.getPhysicalNodeInfo().saveAsNode(checkRuntimeNode);

        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<>());
        outcome.getNodeInfos().add(checkRuntimeNode);
        return outcome;
    }
	
}
