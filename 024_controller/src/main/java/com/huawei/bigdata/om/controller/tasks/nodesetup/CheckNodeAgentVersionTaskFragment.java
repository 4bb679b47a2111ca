/*
 * A Callable that logs, then asks NodeSetupServiceImpl to compare the node's agent version with
 * the OMS, and returns the service's response as it is.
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

@Component
@Scope("prototype")
class CheckNodeAgentVersionTaskFragment implements Callable<NodeSetupResponse> {

    private static final Logger LOG = LoggerFactory.getLogger(CheckNodeInstalledTask.class);

    /**
     * This field is injected after the constructor runs, so call() needs a Spring-created
     * instance.
     */
    @Autowired
    private NodeSetupServiceImpl nodeSetupService;

    private ManagedNode node;
    private NodeSetupProperties setupProperties;

    /**
     * Holds the managed node and setup properties for the one check that call() performs.
     */
    @Autowired
    public CheckNodeAgentVersionTaskFragment(ManagedNode node, NodeSetupProperties setupProperties) {
        this.node = node;
        this.setupProperties = setupProperties;
    }

    @Override
    public NodeSetupResponse call() throws Exception {
        LOG.info("Start to check node version {} match with OMS.", node.getName());
        // Nothing is caught here, so any exception from convert or the service reaches whoever
        // runs the Callable.
        return nodeSetupService.checkNodeAgentVersion(ConfigureNodeTask.convert(node), setupProperties);
    }
}
