/*
 * Queries the OMA status of one managed node and turns the reply into an Outcome. getExecutable
 * asks the injected factory for a CheckOmaStatusTaskFragment built from the node and setup
 * properties, and that fragment returns the NodeSetupResponse. The success and failure conversions
 * both append the command output to the node name after "%%", stdout for success and stderr for
 * failure, so a reader must split the name on that separator to get the status text.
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
public class CheckOmaStatusTask extends ConfigureNodeTask<ManagedNode> {
	
	@Inject
	private MethodLevelInstanceFactory factory;

	@Override
	Callable<NodeSetupResponse> getExecutable(ManagedNode node, NodeSetupProperties setupProperties) {
		// Only a Callable is created here, and the remote status query runs when it is called.
		return factory.produce(CheckOmaStatusTaskFragment.class, node, setupProperties);
	}
	
    @Override
    public String getStepDescription() {
        return "get oma status";
    }

    @Override
    protected Outcome convertToSuccess(NodeSetupResponse response) {
    	Node checkOmaStatusNode = response.getNode();
        String stdout = response.getLastCommandResponse().getStdOut();//将标准输出信息返回到outcome
        if(ValidateUtil.isNull(stdout))
        {
        	stdout = "";
        }
        // ValidateUtil.isNull output has already become "", so name "host1" with stdout "running"
        // gives "host1%%running", and with no output it gives "host1%%" rather than "host1%%null".
        checkOmaStatusNode.setName(checkOmaStatusNode.getName() + "%%" + stdout);
        // The node returned by saveAsNode replaces the local variable, and that object is what the
        // Outcome carries.
        checkOmaStatusNode = response.getPhysicalNodeInfo().saveAsNode(checkOmaStatusNode);

        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<>());
        outcome.getNodeInfos().add(checkOmaStatusNode);
        return outcome;
    }
    
    @Override
    protected Outcome convertToFailure(NodeSetupResponse response) {
    	Node checkOmaStatusNode = response.getNode();
        String stdErr = response.getLastCommandResponse().getStdErr();//将标准出错信息返回到outcome
        if(ValidateUtil.isNull(stdErr))
        {
        	stdErr = "";
        }
        // This is the same "%%" packing as the success path but with stderr, so the error text
        // follows the separator.
        checkOmaStatusNode.setName(checkOmaStatusNode.getName() + "%%" + stdErr);
        // As on the success path, the saved node returned here is the one added to the Outcome.
        checkOmaStatusNode = response.getPhysicalNodeInfo().saveAsNode(checkOmaStatusNode);

        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<>());
        outcome.getNodeInfos().add(checkOmaStatusNode);
        return outcome;
    }
	
}
