/*
 * Installs the agent patch on one managed node when called. It converts the ManagedNode with
 * ConfigureNodeTask.convert, asks NodeSetupServiceImpl for the patch install with the given setup
 * properties, logs before and after, and returns the response unchanged. Each instance is
 * prototype-scoped and holds the node and properties passed to its constructor.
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
 * This is where the actual call to the node agent is made.
 */
@Component
@Scope("prototype")
class InstallNodePatchTaskFragment implements Callable<NodeSetupResponse> {

    private static final Logger LOG = LoggerFactory.getLogger(DistributorPatchTask.class);

    @Autowired
    private NodeSetupServiceImpl nodeSetupService;
    private ManagedNode node;
    private NodeSetupProperties setupProperties;

    @Autowired
    public InstallNodePatchTaskFragment(ManagedNode node, NodeSetupProperties setupProperties) {
        this.node = node;
        this.setupProperties = setupProperties;
    }

    @Override
    public NodeSetupResponse call() throws Exception {
        LOG.info("Start to install agent patch to {}", node);
        // Exceptions from the service are not caught here and leave call as thrown.
        NodeSetupResponse resp = this.nodeSetupService
            .doNodePatchInstall(ConfigureNodeTask.convert(this.node), this.setupProperties);
        // Dereferences resp, so it relies on the service returning a response with a last command
        // response.
        LOG.info("Finished to install agent patch  for {}, response is {} ", node, resp.getLastCommandResponse());
        return resp;
    }
}
