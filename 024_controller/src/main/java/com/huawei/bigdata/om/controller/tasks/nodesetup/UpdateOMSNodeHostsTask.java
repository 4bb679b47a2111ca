/*
 * Runs the OMS-node hosts update through ConfigureNodeTask. getExecutable makes one prototype
 * UpdateOMSNodeHostsTaskFragment per node through the injected factory. The two convert methods
 * turn each node's command response into an Outcome whose single node carries the command output
 * after a "%%" marker in its name.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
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

@Component
@Scope(value = "prototype")
public class UpdateOMSNodeHostsTask extends ConfigureNodeTask<NodeIdentity> {

    @Inject
    private MethodLevelInstanceFactory factory;

    /**
     * Factory Method pattern
     */

    @Override
    Callable<NodeSetupResponse> getExecutable(NodeIdentity node, NodeSetupProperties setupProperties) {
        // The factory hands node and setupProperties to the fragment's constructor, so their order
        // must match it.
        return factory.produce(UpdateOMSNodeHostsTaskFragment.class, node, setupProperties);
    }


    @Override
    public String getStepDescription() {
        return "update oms node /etc/hosts.";
    }


    @Override
    protected Outcome convertToSuccess(NodeSetupResponse response) {

        Node updateOMSHostsNode = response.getNode();
        String stdout = response.getLastCommandResponse().getStdOut();
        // A null stdout becomes empty, so the name still ends with the marker. For example, name
        // node1 with stdout ok gives node1%%ok, and a null stdout gives node1%%.
        if(ValidateUtil.isNull(stdout)){
            stdout = "";
        }

        updateOMSHostsNode.setName(updateOMSHostsNode.getName() + "%%" + stdout);
        // The node returned by saveAsNode replaces the local one, and that returned node is the
        // one put in the Outcome.
        updateOMSHostsNode = response.getPhysicalNodeInfo().saveAsNode(updateOMSHostsNode);
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<Node>());
        outcome.getNodeInfos().add(updateOMSHostsNode);

        return outcome;
    }


    @Override
    protected Outcome convertToFailure(NodeSetupResponse response) {
        Node updateOMSHostsNode = response.getNode();
        String stdErr = response.getLastCommandResponse().getStdErr();

        if (ValidateUtil.isNull(stdErr)) {
            stdErr = "";
        }

        // Same shape as convertToSuccess but built from stderr, so a failing node's name carries
        // the error text after the marker.
        updateOMSHostsNode.setName(updateOMSHostsNode.getName() + "%%" + stdErr);
        updateOMSHostsNode = response.getPhysicalNodeInfo().saveAsNode(updateOMSHostsNode);
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<Node>());
        outcome.getNodeInfos().add(updateOMSHostsNode);

        return outcome;
    }
}
