/*
 * Checks that a node has no existing node-agent installation before setup. getExecutable obtains a
 * CheckNodeUnConfigedTaskFragment from the factory. convertToFailure reports a node that already
 * has an agent by replacing its name with an English message and adding it to a new Outcome,
 * without setting a failed type.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class CheckNodeUnConfigedTask extends ConfigureNodeTask<NodeIdentity> {

    @Inject
    private MethodLevelInstanceFactory factory;

    @Override
    public String getStepDescription() {
        // This is the common resource key shared with the other check tasks in this package.
        return "RESID_OM_STEPCOMMON_0001";
    }

    @Override
    Callable<NodeSetupResponse> getExecutable(NodeIdentity node, NodeSetupProperties setupProperties) {
        return factory.produce(CheckNodeUnConfigedTaskFragment.class, node, setupProperties);
    }

    @Override
    protected Outcome convertToFailure(NodeSetupResponse response) {
        Node node = response.getNode();
        // For host "node1" the name becomes "Node 'node1' is found with existing node agent
        // installation.", and the previous name is lost.
        node.setName(String.format(Locale.ENGLISH, "Node '%s' is found with existing node agent installation.", node.getHostName()));
        // The Outcome receives the node returned by saveAsNode rather than the original response
        // node.
        node = response.getPhysicalNodeInfo().saveAsNode(node);

        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<>());
        outcome.getNodeInfos().add(node);
        return outcome;
    }

}
