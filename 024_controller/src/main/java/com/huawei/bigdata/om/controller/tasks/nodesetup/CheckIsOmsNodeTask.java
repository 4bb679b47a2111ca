/*
 * Checks on each node whether it is an OMS node, producing one fragment per node through the
 * instance factory. Failures are recorded with the node name prefixed by "#", while success
 * conversion is inherited from ConfigureNodeTask.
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
@Scope("prototype")
public class CheckIsOmsNodeTask extends ConfigureNodeTask<NodeIdentity> {
    private static final Logger LOG = LoggerFactory.getLogger(CheckIsOmsNodeTask.class);

    @Inject
    private MethodLevelInstanceFactory factory;

    @Override
    Callable<NodeSetupResponse> getExecutable(NodeIdentity node, NodeSetupProperties setupProperties) {
        // Argument order must match the fragment constructor: node, then properties.
        return factory.produce(CheckIsOmsNodeTaskFragment.class, new Object[]{node, setupProperties});
    }

    @Override
    public String getStepDescription() {
        // Plain text; called from the base constructor, so it cannot rely on injected fields.
        return "Check node is OmsNode.";
    }
    @Override
    protected Outcome convertToFailure(NodeSetupResponse response) {
        Node node = response.getNode();
        // E.g. a node named "n1" is recorded as "#n1".
        node.setName("#"+node.getName());
        node = response.getPhysicalNodeInfo().saveAsNode(node);
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<>());
        outcome.getNodeInfos().add(node);
        return outcome;
    }

}
