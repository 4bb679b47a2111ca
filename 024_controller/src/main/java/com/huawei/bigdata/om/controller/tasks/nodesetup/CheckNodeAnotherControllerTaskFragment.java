/*
 * A Callable that asks NodeSetupServiceImpl whether the node is free of another cluster's
 * controller and hands back that response without looking at it.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
class CheckNodeAnotherControllerTaskFragment implements Callable<NodeSetupResponse> {

    private static final Logger LOG = LoggerFactory.getLogger(CheckNodeAnotherControllerTask.class);

    /**
     * This field is injected after construction, so call() relies on Spring having created this
     * instance.
     */
    @Autowired
    private NodeSetupServiceImpl nodeSetupService;
    private NodeIdentity node;
    private NodeSetupProperties setupProperties;

    @Autowired
    public CheckNodeAnotherControllerTaskFragment(NodeIdentity node, NodeSetupProperties setupProperties)
    {
        this.node = node;
        this.setupProperties = setupProperties;
    }

    @Override 
    public NodeSetupResponse call() throws Exception {
        NodeSetupResponse resp ;

        // The converted node and properties go straight to the service, and any exception from it
        // propagates out of call().
        resp = nodeSetupService.isNotAnotherClusterController(ConfigureNodeTask.convert(node), setupProperties);

        // This line is logged after every call, before anything inspects resp, so the result must
        // be read from resp and not from this message.
        LOG.info("Node {} is found with existing controller installation of another cluster.", node.getName());
        return resp;
    }

}
