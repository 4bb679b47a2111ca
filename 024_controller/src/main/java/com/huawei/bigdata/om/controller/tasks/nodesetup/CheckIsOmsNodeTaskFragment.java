/*
 * Callable that asks the node-setup service whether one node is an OMS node, logging before and
 * after, and returns the raw response.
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
@Scope("prototype")
class CheckIsOmsNodeTaskFragment implements Callable<NodeSetupResponse> {
    private static final Logger LOG = LoggerFactory.getLogger(CheckIsOmsNodeTaskFragment.class);
    @Inject
    private NodeSetupServiceImpl nodeSetupService;
    private NodeIdentity node;
    private NodeSetupProperties setupProperties;
    /**
     * Both values come from the factory's argument array; the service is field-injected after
     * construction, so only call may use it.
     */
    @Autowired
    public CheckIsOmsNodeTaskFragment(NodeIdentity node, NodeSetupProperties setupProperties) {
        this.node = node;
        this.setupProperties = setupProperties;
    }

    @Override
    public NodeSetupResponse call() throws Exception {
        LOG.info("Start Check node {} is OmsNode. ", node.getHostIP());
        // checkIsOmsNode is expected to return a response here, since the next line reads its last
        // command response for the log.
        NodeSetupResponse resp = nodeSetupService.checkIsOmsNode(ConfigureNodeTask.convert(node), setupProperties);
        LOG.info("Finish Check node {} is OmsNode, response is {}",node.getHostIP(),resp.getLastCommandResponse());
        return resp;
    }
}
