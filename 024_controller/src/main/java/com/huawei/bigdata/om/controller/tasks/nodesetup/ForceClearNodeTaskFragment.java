/*
 * Callable that force clears one managed node: it logs the node, converts it with
 * ConfigureNodeTask.convert and passes it with the setup properties to the node setup service,
 * returning that service's response unchanged. Prototype scope gives each node its own instance,
 * holding only that node's state.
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
 * Callable that force clears a single managed node.
 */
@Component
@Scope("prototype")
class ForceClearNodeTaskFragment implements Callable<NodeSetupResponse> {

    private static final Logger LOG = LoggerFactory.getLogger(ForceClearNodeTaskFragment.class);

    @Autowired
    private NodeSetupServiceImpl nodeSetupService;

    /**
     * Node and properties are set once by the constructor and only read in call, so one instance
     * serves a single node.
     */
    private ManagedNode node;
    private NodeSetupProperties setupProperties;

    @Autowired
    public ForceClearNodeTaskFragment(ManagedNode node, NodeSetupProperties setupProperties) {
        this.node = node;
        this.setupProperties = setupProperties;
    }

    @Override
    public NodeSetupResponse call() throws Exception {
        LOG.info("Force delete node {} ", node);
        return nodeSetupService.forceClearNode(ConfigureNodeTask.convert(node), setupProperties);
    }
}
