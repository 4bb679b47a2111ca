/*
 * Callable for one node's credential check. It converts the NodeIdentity with
 * ConfigureNodeTask.convert, passes it with the setup properties to
 * NodeSetupServiceImpl.verifyNodeUsername, and returns that response.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;

import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
class VerifyNodePasswordTaskFragment implements Callable<NodeSetupResponse> {
    private static final Logger LOG = LoggerFactory.getLogger(VerifyNodePasswordTaskFragment.class);

    @Inject
    private NodeSetupServiceImpl nodeSetupService;

    private NodeIdentity node;

    private NodeSetupProperties setupProperties;

    /**
     * The arguments come from VerifyNodePasswordTask.getExecutable through the factory, in this
     * order.
     */
    @Autowired
    public VerifyNodePasswordTaskFragment(NodeIdentity node, NodeSetupProperties setupProperties) {
        this.node = node;
        this.setupProperties = setupProperties;
    }

    /**
     * Verify the node's username and password.
     */
    @Override
    public NodeSetupResponse call() throws Exception {
        LOG.info("Start verify node {} username and password. ", node.getHostIP());
        // Any exception from the service propagates out of call. Only the host IP, not the whole
        // identity, is logged around it.
        NodeSetupResponse resp = nodeSetupService.verifyNodeUsername(ConfigureNodeTask.convert(node), setupProperties);
        LOG.info("Finish verify node {} username and password, response is {}", node.getHostIP(), resp.getLastCommandResponse());
        return resp;
    }
}
