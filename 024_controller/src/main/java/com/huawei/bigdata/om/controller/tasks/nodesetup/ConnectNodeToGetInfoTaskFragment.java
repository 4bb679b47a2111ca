/*
 * Runs on ConfigureNodeTask's pool for one node. It converts the NodeIdentity to a Node, asks the
 * node setup service to connect and fetch the node's info, and returns the response unchanged for
 * the parent task to classify. Any exception from the service propagates out of call, and the
 * parent records it as an exception failure.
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

/**
 * Task fragment used by {@link ConnectNodeToGetInfoTask}
 */
@Component
@Scope("prototype")
class ConnectNodeToGetInfoTaskFragment
implements Callable<NodeSetupResponse> {

    private static final Logger LOG = LoggerFactory
            .getLogger(ConnectNodeToGetInfoTaskFragment.class);

    @Autowired
    private NodeSetupServiceImpl nodeSetupService;

    private NodeIdentity node;

    private NodeSetupProperties setupProperties;

    /**
     * constructor
     *
     * @param node node
     * @param setupProperties setup setupProperties.
     */
    public ConnectNodeToGetInfoTaskFragment(NodeIdentity node,
            NodeSetupProperties setupProperties) {
        this.node = node;
        this.setupProperties = setupProperties;
    }

    /*
     * Intended to execute in parallel
     */
    @Override
    public NodeSetupResponse call() throws Exception {
        LOG.info("Start to connect node {} to get osversion and cputype.",
            this.node.getName());
        // Nothing besides logging happens around this call; identity updates are left to
        // ConnectNodeToGetInfoTask.convertToSuccess.
        NodeSetupResponse resp =
            this.nodeSetupService.connectNodeToGetInfo(
                ConfigureNodeTask.convert(this.node), this.setupProperties);
        LOG.info("Node {} connected and info fetched.", this.node.getName());
        return resp;
    }
}
