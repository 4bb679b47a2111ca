/*
 * Checks whether a node already hosts a controller that belongs to another cluster. getExecutable
 * builds a CheckNodeAnotherControllerTaskFragment through the factory for the given NodeIdentity.
 * convertToFailure turns a failed response into an Outcome with the node renamed to an English
 * message that names the host, and it sets no failed type. No success conversion is overridden
 * here.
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
public class CheckNodeAnotherControllerTask extends ConfigureNodeTask<NodeIdentity> {

    @Inject
    private MethodLevelInstanceFactory factory;

    @Override
    public String getStepDescription() {
        // This is the same resource key returned by the other check tasks, not a literal
        // description.
        return "RESID_OM_STEPCOMMON_0001";
    }

    @Override
    protected Outcome convertToFailure(NodeSetupResponse response) {
        Node node = response.getNode();
        // The host name is quoted in the message, so "node1" becomes "Node 'node1' is found with
        // existing controller installation of another cluster.", replacing the old name.
        node.setName(String.format(Locale.ENGLISH,
                "Node '%s' is found with existing controller installation of another cluster.", node.getHostName()));
        // The node saved and returned by saveAsNode is the one that goes into the Outcome.
        node = response.getPhysicalNodeInfo().saveAsNode(node);

        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<>());
        outcome.getNodeInfos().add(node);
        return outcome;
    }

    @Override
    Callable<NodeSetupResponse> getExecutable(NodeIdentity node, NodeSetupProperties setupProperties) {
        return factory.produce(CheckNodeAnotherControllerTaskFragment.class, node, setupProperties);
    }

}
