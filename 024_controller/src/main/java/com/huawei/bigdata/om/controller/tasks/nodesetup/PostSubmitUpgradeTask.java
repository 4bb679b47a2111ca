/*
 * Runs the post-submit-upgrade step on nodes given as NodeIdentity. getExecutable produces one
 * PostSubmitUpgradeTaskFragment per node. The two convert methods turn a failed response, or an
 * exception thrown by the call, into an Outcome holding a single Node whose name encodes the
 * error.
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

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Post submit upgrade request to the agent
 */
@Component
@Scope("prototype")
public class PostSubmitUpgradeTask extends ConfigureNodeTask<NodeIdentity> {

    @Inject
    private MethodLevelInstanceFactory factory;

    @Override
    Callable<NodeSetupResponse> getExecutable(NodeIdentity node, NodeSetupProperties setupProperties) {
        return factory.produce(PostSubmitUpgradeTaskFragment.class, node, setupProperties);
    }
    @Override
    public String getStepDescription() {
        // The description is literal text, unlike the identifier strings the install steps return.
        return "Post submit upgrade task.";
    }

    @Override
    protected Outcome convertToFailure(NodeSetupResponse response) {
        Node postSubmitUpgradeNode = response.getNode();
        // The name becomes '#<name>:# <stderr>', so n1 with stderr E gives '#n1:# E'. Standard
        // output is not included.
        postSubmitUpgradeNode.setName("#" + postSubmitUpgradeNode.getName() + ":# " + response.getLastCommandResponse().getStdErr());
        // The outcome reports the Node returned by saveAsNode.
        postSubmitUpgradeNode = response.getPhysicalNodeInfo().saveAsNode(postSubmitUpgradeNode);
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<>());
        outcome.getNodeInfos().add(postSubmitUpgradeNode);
        return outcome;
    }

    @Override
    protected Outcome convertToExceptionFailure(NodeIdentity identity, Throwable throwable) {
        // Built from the identity because no response exists. The name is '#<name>: #' followed by
        // the throwable's toString, e.g. '#n1: #java.io.IOException: x'.
        Node postSubmitUpgradeNode = new Node();
        postSubmitUpgradeNode.setId(identity.getId());
        postSubmitUpgradeNode.setName("#" + identity.getName() + ": #" + throwable.toString());
        postSubmitUpgradeNode.setHostName(identity.getHostName());
        postSubmitUpgradeNode.setIpAddress(identity.getHostIP());
        postSubmitUpgradeNode.setBusinessIpAddress(identity.getHostBusinessIP());
        // The list is created here and holds exactly one entry.
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<>());
        outcome.getNodeInfos().add(postSubmitUpgradeNode);
        return outcome;
    }
}
