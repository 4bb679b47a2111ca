/*
 * Verifies that a managed node already has an agent installed. The factory supplies a
 * CheckNodeInstalledTaskFragment for each execution. A failed response becomes an Outcome with
 * failed type 1 and with the node renamed to an English message containing its host name.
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
public class CheckNodeInstalledTask extends ConfigureNodeTask<ManagedNode> {

    @Inject
    private MethodLevelInstanceFactory factory;

    @Override
    public String getStepDescription() {
        // Returns the shared resource key also used by the other check tasks, not readable text.
        return "RESID_OM_STEPCOMMON_0001";
    }

    @Override
    protected Outcome convertToFailure(NodeSetupResponse response) {
        Node node = response.getNode();
        // The old name is discarded, so for host "node1" the name is now only the message
        // containing "node1".
        node.setName(String.format(Locale.ENGLISH, "Node %s have not installed agent.", node.getHostName()));
        node = response.getPhysicalNodeInfo().saveAsNode(node);

        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<>());
        // Failed type 1 is the same value CheckNodeAgentVersionTask sets for its failure.
        outcome.setFailedType(1);
        outcome.getNodeInfos().add(node);
        return outcome;
    }

    @Override
    Callable<NodeSetupResponse> getExecutable(ManagedNode node, NodeSetupProperties setupProperties) {
        return factory.produce(CheckNodeInstalledTaskFragment.class, node, setupProperties);
    }

}
