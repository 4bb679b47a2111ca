/*
 * Restarts the agent on one managed node. When the restart command succeeds it re-adds the node to
 * its cluster's allocated nodes. It then polls until the node reports GOOD or the rounds run out,
 * and notifies NodeProgressManage with the response. Unlike installation, it leaves the node's
 * availability flag unchanged.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.api.common.node.NodeStatus;
import com.huawei.bigdata.om.controller.nodeprogress.NodeProgressManage;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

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
class RestartNodeTaskFragment implements Callable<NodeSetupResponse>  {

    private static final Logger LOG = LoggerFactory.getLogger(RestartNodeTaskFragment.class);

    /**
     * Polling rounds, not seconds: i runs from 0 to 60 with a 2 s sleep each, so the wait is up to
     * about 122 s.
     */
    private static final int WAITREGISTTIME = 60;

    @Autowired
    private NodeSetupServiceImpl nodeSetupService;

    private ManagedNode node;

    @Inject
    private Clusters clsHandles;

    private NodeSetupProperties setupProperties;

    @Autowired
    public RestartNodeTaskFragment(ManagedNode node, NodeSetupProperties setupProperties) {
        this.node = node;
        this.setupProperties = setupProperties;
    }

    @Override
    public NodeSetupResponse call() throws Exception {

        // An available node is still restarted; only a warning is logged.
        if(this.node.isAvailable()) {
            LOG.warn("Received RestartNode request for already stop nodeagent {}", node);
        }

        // Dereferences getNodeOperationState, so the node must have an operation state set.
        LOG.info("Restarting node {}, Current Managed node available={}, isolated={} ", node,
                this.node.isAvailable(), this.node.getNodeOperationState().toString());

        NodeSetupResponse resp = nodeSetupService.reStartAgent(ConfigureNodeTask.convert(node), setupProperties);
        // Only a successful restart adds the node to the cluster handle for its cluster id.
        if(resp.getLastCommandResponse().isSuccess()) {
            int clusterId = node.getClusterId();
            this.clsHandles.getClusterHandleById(clusterId).addAllocatedNode(node);
        }

        int i = 0;
        // A node that is already GOOD leaves without sleeping. Running out of rounds is not an
        // error, and resp is returned either way.
        while (i <= WAITREGISTTIME) {
            if(node.getNodeStatus() == NodeStatus.GOOD) {
               break;
            }
            Thread.sleep(2000);
            i = i + 1;
        }
        LOG.info("Current node {} status {}. ", node.getHostName(), node.getNodeStatus());

        // Completion is reported once, after the wait, whether or not the restart succeeded.
        NodeProgressManage.getInstance().notifyOperateNodeComplete(this.node,resp);
        LOG.debug("Node restart {} complete with status {}", node.getId(), resp.getLastCommandResponse().isSuccess());
        return resp;
    }

}
