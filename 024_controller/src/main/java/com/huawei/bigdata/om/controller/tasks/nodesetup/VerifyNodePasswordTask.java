/*
 * Checks node login credentials through ConfigureNodeTask. Each node gets a
 * VerifyNodePasswordTaskFragment from the factory. A failure becomes an Outcome whose one node
 * carries the error in its name: taken from stderr when a response exists, or from the throwable
 * when the call threw.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
public class VerifyNodePasswordTask extends ConfigureNodeTask<NodeIdentity> {
    private static final Logger LOG = LoggerFactory.getLogger(VerifyNodePasswordTask.class);

    @Inject
    private MethodLevelInstanceFactory factory;

    @Override
    Callable<NodeSetupResponse> getExecutable(NodeIdentity node, NodeSetupProperties setupProperties) {
        return factory.produce(VerifyNodePasswordTaskFragment.class, node, setupProperties);
    }

    @Override
    public String getStepDescription() {
        return "Verify node username and password.";
    }

    @Override
    protected Outcome convertToFailure(NodeSetupResponse response) {
        Node virifyPWDNode = response.getNode();
        // For example, name n1 with stderr bad login gives #n1:# bad login. The stderr text is
        // appended exactly as received.
        virifyPWDNode.setName("#" + virifyPWDNode.getName() + ":# " + response.getLastCommandResponse().getStdErr());
        virifyPWDNode = response.getPhysicalNodeInfo().saveAsNode(virifyPWDNode);
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<Node>());
        outcome.getNodeInfos().add(virifyPWDNode);
        return outcome;
    }

    @Override
    protected Outcome convertToExceptionFailure(NodeIdentity identity, Throwable throwable) {
        // No response exists here, so the Node is rebuilt from the identity's id, host name,
        // management IP and business IP. For example, name n1 and an IOException with message
        // timeout give #n1: #java.io.IOException: timeout.
        Node virifyPWDNode = new Node();

        virifyPWDNode.setId(identity.getId());
        virifyPWDNode.setName("#" + identity.getName() + ": #" + throwable.toString());
        virifyPWDNode.setHostName(identity.getHostName());
        virifyPWDNode.setIpAddress(identity.getHostIP());
        virifyPWDNode.setBusinessIpAddress(identity.getHostBusinessIP());
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<Node>());
        outcome.getNodeInfos().add(virifyPWDNode);
        return outcome;
    }
}
