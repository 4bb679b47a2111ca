/*
 * A Callable that asks NodeSetupServiceImpl whether the node has an agent installed, logs before
 * and after the query, and returns the service's response.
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
class CheckNodeInstalledTaskFragment implements Callable<NodeSetupResponse> {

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
     * Keeps the managed node and setup properties for the one query in call().
     */
    @Autowired
    public CheckNodeInstalledTaskFragment(ManagedNode node, NodeSetupProperties setupProperties) {
        this.node = node;
        this.setupProperties = setupProperties;
    }

    @Override
    public NodeSetupResponse call() throws Exception {
        LOG.info("Start to check node {} whether installed", node.getName());
        // An exception from the service skips the second log and propagates out of call().
        NodeSetupResponse resp = nodeSetupService.isNodeInstalled(ConfigureNodeTask.convert(node), setupProperties);
        // This line is written for every completed query, whatever the response reports, so the
        // result has to be read from resp.
        LOG.info("Node {} Verified to be clean for new node-agent installation.", node.getName());
        return resp;
    }
}
