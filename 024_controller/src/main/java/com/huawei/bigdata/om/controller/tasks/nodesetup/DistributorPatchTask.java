/*
 * Patch distribution step run on managed nodes through the ConfigureNodeTask base, each node
 * handled by a fresh DistributorPatchTaskFragment. Both failure converters put a readable summary
 * of the problem into the node's name field.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class DistributorPatchTask extends ConfigureNodeTask<ManagedNode> {

    @Inject
    private MethodLevelInstanceFactory factory;

    @Override
    public String getStepDescription() {
        return "RESID_OM_PATCH_0002";
    }

    @Override
    Callable<NodeSetupResponse> getExecutable(ManagedNode node, NodeSetupProperties setupProperties) {
        return factory.produce(DistributorPatchTaskFragment.class, node, setupProperties);
    }

    @Override
    protected Outcome convertToFailure(NodeSetupResponse response) {
        Node distributorPatchNode = response.getNode();
        String stdout = response.getLastCommandResponse().getStdOut();
        // When ValidateUtil.isNull reports stdout, it is replaced by an empty string so the
        // summary ends cleanly.
        if (ValidateUtil.isNull(stdout)) {
            stdout = "";
        }

        // Example: node n1 with stderr E and script s.sh gives '#n1: Distributor patch incomplete#
        // E while s.sh # ' followed by stdout; saveAsNode then runs on the renamed node.
        distributorPatchNode.setName("#" + distributorPatchNode.getName() + ": Distributor patch incomplete# " + response.getLastCommandResponse()
                .getStdErr() + " while " + this.getExecutableScript(response) + " # " + stdout);
        distributorPatchNode = response.getPhysicalNodeInfo().saveAsNode(distributorPatchNode);
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<Node>());
        outcome.getNodeInfos().add(distributorPatchNode);
        return outcome;
    }

    /**
     * No response exists here, so a new Node is filled from the identity, with the host IP as its
     * IP address and the throwable's text in the name.
     */
    @Override
    protected Outcome convertToExceptionFailure(NodeIdentity identity, Throwable throwable) {
        Node distributorPatchNode = new Node();
        distributorPatchNode.setId(identity.getId());
        distributorPatchNode.setName("#" + identity.getName() + ": Distributor patch failure#" + throwable.toString());
        distributorPatchNode.setHostName(identity.getHostName());
        distributorPatchNode.setIpAddress(identity.getHostIP());
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<Node>());
        outcome.getNodeInfos().add(distributorPatchNode);
        return outcome;
    }
}
