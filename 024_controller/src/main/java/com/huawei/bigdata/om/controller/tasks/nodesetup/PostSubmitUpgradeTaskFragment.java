/*
 * Executes the post-submit-upgrade command on one node when called. It converts the NodeIdentity
 * with ConfigureNodeTask.convert, calls postSubmitUpgradeExecute with the setup properties, logs
 * the host IP before and the last command response after, and returns the response. Unlike the
 * install and restart fragments, it neither waits for node status nor notifies NodeProgressManage.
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

/**
 * This is where the actual call to the node agent is made.
 */
@Component
@Scope("prototype")
class PostSubmitUpgradeTaskFragment implements Callable<NodeSetupResponse> {

    private static final Logger LOG = LoggerFactory.getLogger(PostSubmitUpgradeTaskFragment.class);

    @Inject
    private NodeSetupServiceImpl nodeSetupService;

    private NodeIdentity node;

    private NodeSetupProperties setupProperties;

    @Autowired
    public PostSubmitUpgradeTaskFragment(NodeIdentity node, NodeSetupProperties setupProperties) {
        this.node = node;
        this.setupProperties = setupProperties;
    }

    @Override
    public NodeSetupResponse call() throws Exception {
        LOG.info("Start exec post submit upgrade node {}. ",node.getHostIP() );

        NodeSetupResponse resp = nodeSetupService
                .postSubmitUpgradeExecute(ConfigureNodeTask.convert(node), setupProperties);

        LOG.info("Finish exec post submit upgrade node {}, response is {}", node.getHostIP(), resp.getLastCommandResponse());
        return resp;
    }

}
