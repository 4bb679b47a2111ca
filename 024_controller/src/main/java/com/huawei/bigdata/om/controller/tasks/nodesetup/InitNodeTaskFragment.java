/*
 * Callable that initializes one managed node through the node setup service, except on the OMS
 * node, where no command is sent and a successful response is built locally. Both paths return a
 * NodeSetupResponse with a last command response, so callers treat the OMS node like any node that
 * initialized. An already available node is only logged; init still runs.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Command;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.CommandResponse;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Callable that initializes a single managed node; the OMS node is skipped.
 */
@Component
@Scope("prototype")
class InitNodeTaskFragment implements Callable<NodeSetupResponse> {

    private static final Logger LOG = LoggerFactory.getLogger(InitNodeTaskFragment.class);

    @Autowired
    private NodeSetupServiceImpl nodeSetupService;

    private ManagedNode node;
    private NodeSetupProperties setupProperties;

    @Autowired
    public InitNodeTaskFragment(ManagedNode node, NodeSetupProperties setupProperties) {
        this.node = node;
        this.setupProperties = setupProperties;
    }

    @Override
    public NodeSetupResponse call() throws Exception {
        if (this.node.isAvailable()) {
            // Attempting to configure already configured node.
            LOG.warn("Received NodeSetup request for already Configured managed node {}", node);
        }

        LOG.info("Init node {} (generally takes 30sec) Current Managed node available={} ", node, node.isAvailable());
        // Init node and validate some pre-installation settings.
        NodeSetupResponse resp;
        // The OMS check uses the node's host IP; for every other node the service's response is
        // returned as is.
        if (!OMSUtil.isOMSNode(node.getHostIP())) {
            resp = nodeSetupService.doInitNode(ConfigureNodeTask.convert(node), setupProperties);
        } else {
            LOG.info("Node {} is oms node. Skip the config init node task.", node.getId());
            resp = new NodeSetupResponse();
            resp.setNode(ConfigureNodeTask.convert(node));
            // The empty Command only gives the response a body; success true, exit code 0 and
            // completed true make it read as a finished, passed command, and setNode keeps the
            // response tied to this node.
            CommandResponse commandResponse = CommandResponse.init(new Command());
            commandResponse.setSuccess(true);
            commandResponse.setExitCode(0);
            commandResponse.setCompleted(true);
            resp.setLastCommandResponse(commandResponse);
        }

        // isSuccess is read from whichever response was chosen, so on the OMS path this logs true.
        LOG.debug("Init node complete for {} making node Inited={}", node.getId(), resp.getLastCommandResponse().isSuccess());
        return resp;
    }
}
