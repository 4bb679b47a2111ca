/*
 * Callable that runs the cloud init for one managed node through the node setup service and
 * returns the service's response. A node already marked available only draws a warning; init still
 * runs, so nothing here stops a repeat on a configured node.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Callable that initializes a single managed node in the cloud.
 */
@Component
@Scope("prototype")
class InitNodeInCloudTaskFragment implements Callable<NodeSetupResponse> {

    private static final Logger LOG = LoggerFactory.getLogger(InitNodeInCloudTask.class);

    @Autowired
    private NodeSetupServiceImpl nodeSetupService;

    /**
     * Set once by the constructor and only read afterwards; the node is converted with
     * ConfigureNodeTask.convert on each call before it reaches the service.
     */
    private ManagedNode node;
    private NodeSetupProperties setupProperties;

    @Autowired
    public InitNodeInCloudTaskFragment(ManagedNode node, NodeSetupProperties setupProperties) {
        this.node = node;
        this.setupProperties = setupProperties;
    }

    @Override
    public NodeSetupResponse call() throws Exception {
        if (this.node.isAvailable()) {
            // Attempting to configure already configured node.
            LOG.warn("Received NodeSetup request for already Configured managed node {}", node);
        }

        LOG.info("Init node in cloud {} (generally takes 30sec) Current Managed node available={} ", node, node.isAvailable());
        // Init node and validate some pre-installation settings.
        NodeSetupResponse resp = nodeSetupService.doInitNodeInCloud(ConfigureNodeTask.convert(node), setupProperties);

        // getLastCommandResponse is dereferenced here, so a response without a last command
        // response makes this line throw a NullPointerException.
        LOG.debug("Init node complete for {} making node Inited={}", node.getId(), resp.getLastCommandResponse().isSuccess());
        return resp;
    }
}
