/*
 * Checks whether a managed node's agent version matches the OMS. getExecutable gets a
 * CheckNodeAgentVersionTaskFragment from the factory to do the remote check. convertToFailure
 * turns a failed response into an Outcome whose node carries an English message and whose failed
 * type is 1.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class CheckNodeAgentVersionTask extends ConfigureNodeTask<ManagedNode> {

    @Inject
    private MethodLevelInstanceFactory factory;

    @Override
    public String getStepDescription() {
        // Returns a resource key rather than display text, and several other checks in this
        // package return the same key.
        return "RESID_OM_STEPCOMMON_0001";
    }

    @Override
    protected Outcome convertToFailure(NodeSetupResponse response) {
        Node node = response.getNode();
        // The name is overwritten, not appended to. For host "node1" the whole name becomes the
        // message that contains "node1", and the previous name is lost.
        node.setName(String.format(Locale.ENGLISH, "Node agent %s vesion is not match with OMS.", node.getHostName()));
        // The Outcome holds the node returned by saveAsNode, not the one read from the response.
        node = response.getPhysicalNodeInfo().saveAsNode(node);

        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<>());
        // Failed type 1 is set here and in CheckNodeInstalledTask, but not in the unconfigured or
        // another-controller checks.
        outcome.setFailedType(1);
        outcome.getNodeInfos().add(node);
        return outcome;
    }

    @Override
    Callable<NodeSetupResponse> getExecutable(ManagedNode node, NodeSetupProperties setupProperties) {
        return factory.produce(CheckNodeAgentVersionTaskFragment.class, node, setupProperties);
    }

}
