/*
 * Callable that installs the agent on one managed node in the cloud, or on the OMS node only
 * rewrites its cluster ID, then registers the node with its cluster on success. It then polls the
 * node status until it is GOOD or the wait runs out, notifies NodeProgressManage that the
 * operation completed, and returns the setup response whatever its outcome.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.api.common.node.NodeStatus;
import com.huawei.bigdata.om.controller.nodeprogress.NodeProgressManage;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * install nodes的task<br>
 */
@Component
@Scope("prototype")
class InstallNodeInCloudTaskFragment implements Callable<NodeSetupResponse> {

    private static final Logger LOG = LoggerFactory.getLogger(InstallNodeInCloudTask.class);
    /**
     * Poll limit for the register wait: the loop allows counts 0 through 20, so at most 21 sleeps
     * of 3000 ms, about 63 seconds.
     */
    private static final int WAITREGISTTIME = 20;

    @Autowired
    private NodeSetupServiceImpl nodeSetupService;

    private ManagedNode node;

    @Inject
    private Clusters clsHandles;

    private NodeSetupProperties setupProperties;

    @Autowired
    public InstallNodeInCloudTaskFragment(ManagedNode node, NodeSetupProperties setupProperties) {
        this.node = node;
        this.setupProperties = setupProperties;
    }

    @Override
    public NodeSetupResponse call() throws Exception {
        if (this.node.isAvailable()) {
            // Attempting to install already configured node.
            LOG.warn("Received NodeSetup request for already Configured managed node {}", node);
        }
        LOG.info("Configuring node {} and startNodeAgent(generally takes 30sec), Current Managed node available={} ", node,
                node.isAvailable());

        NodeSetupResponse resp;
        if (!OMSUtil.isOMSNode(node.getHostIP())) {
            resp = nodeSetupService.doInstallAgentInCloud(ConfigureNodeTask.convert(node), setupProperties);
        } else {
            LOG.info("Node {} is oms node. Skip the install node task. ", node.getId());
            // Modify clusterId which node belongs to in the OMS node.
            resp = nodeSetupService.modifyOMSNodeClusterId(ConfigureNodeTask.convert(node), node.getClusterId(),
                    setupProperties);
        }

        // Availability follows the last command's success, so a failed install marks the node
        // unavailable even if it was available before.
        node.setAvailable(resp.getLastCommandResponse().isSuccess());

        // proceed to register the new node with the cluster.
        if (resp.getLastCommandResponse().isSuccess()) {
            // Only successful nodes are added to their cluster's handle as allocated nodes; a
            // failed node is not registered.
            int clusterId = node.getClusterId();
            // Prepares the cluster to allocate the components on to the nodes.
            clsHandles.getClusterHandleById(clusterId).addAllocatedNode(node);
        }

        // Wait for some time of node add operation then return.
        int waitRegisterTime = 0;
        // The wait also runs after a failed install; it ends early only when the node status
        // reaches GOOD.
        while (waitRegisterTime <= WAITREGISTTIME && node.getNodeStatus() != NodeStatus.GOOD) {
            Thread.sleep(3000);
            waitRegisterTime++;
        }
        LOG.info("Current node {} status {}. ", node.getHostName(), node.getNodeStatus());

        // Progress is notified after the wait whether or not the node reached GOOD, so listeners
        // may receive a node that is still not GOOD.
        NodeProgressManage.getInstance().notifyOperateNodeComplete(node, resp);

        LOG.debug("Node install in cloud complete for {} making node available={}", node.getId(), resp.getLastCommandResponse().isSuccess());
        return resp;
    }

}
