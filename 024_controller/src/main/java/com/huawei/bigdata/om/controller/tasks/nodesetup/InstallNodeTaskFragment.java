/*
 * Installs the agent on one managed node; for the OMS node it only updates the cluster id. Success
 * of the last command marks the node available and adds it to its cluster's allocated nodes. The
 * method then polls every 2 seconds until the node reports GOOD or the rounds run out. It notifies
 * NodeProgressManage with the response whatever the final status.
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
 * This is where the actual call to the node agent is made.
 */
@Component
@Scope("prototype")
class InstallNodeTaskFragment implements Callable<NodeSetupResponse>  {

	private static final Logger LOG = LoggerFactory.getLogger(InstallNodeTask.class);

    /**
     * This counts polling rounds, not seconds: i runs from 0 to 60 with a 2 s sleep each, so the
     * wait is at most about 122 seconds.
     */
    private static final int WAITREGISTTIME = 60;

    @Autowired
    private NodeSetupServiceImpl nodeSetupService;

    private ManagedNode node;

    @Inject
    private Clusters clsHandles;

    private NodeSetupProperties setupProperties;

    @Autowired
    public InstallNodeTaskFragment(ManagedNode node, NodeSetupProperties setupProperties) {
        this.node = node;
        this.setupProperties = setupProperties;
    }

    @Override
    public NodeSetupResponse call() throws Exception {

        // An already available node is still processed; the only effect is a warning.
        if(this.node.isAvailable()) {
            LOG.warn("Received NodeSetup request for already Configured managed node {}",node);
        }

        LOG.info("Configuring node {} with JDK and NodeAgent(generally takes 30sec), Current Managed node available={} "
            , node, this.node.isAvailable());

        NodeSetupResponse resp;
        // The OMS host is detected by its IP. There the agent install is skipped and only the
        // node's cluster id is changed.
        if (!OMSUtil.isOMSNode(node.getHostIP())) {
            resp = nodeSetupService.doInstallAgent(ConfigureNodeTask.convert(node), this.setupProperties);
        } else {
            LOG.info("Node {} is oms node. Skip the install node task. ", node.getId());
            // Health checking is off only during the cluster-id change; finally turns it back on
            // even if that call throws.
            this.node.setNeedHealthCheck(false);
            try {
                resp = nodeSetupService.modifyOMSNodeClusterId(ConfigureNodeTask.convert(node), node.getClusterId(),
                    setupProperties);
            } finally {
                this.node.setNeedHealthCheck(true);
            }
        }

        // Availability follows the last command result, so a failed install leaves the node marked
        // unavailable.
        node.setAvailable(resp.getLastCommandResponse().isSuccess());
        if(resp.getLastCommandResponse().isSuccess()) {
            int clusterId = node.getClusterId();
            // Only a successful command adds the node to the cluster handle looked up by its
            // cluster id.
            this.clsHandles.getClusterHandleById(clusterId).addAllocatedNode(node);
        }

        int i = 0;
        // The loop exits early once the status is GOOD. After the last round it simply continues,
        // so a node that never turns GOOD still returns resp without error.
        while (i <= WAITREGISTTIME) {
            if(node.getNodeStatus() == NodeStatus.GOOD) {
                break;
            }
            Thread.sleep(2000);
            i = i + 1;
        }

        LOG.info("Current node {} status {}. ", node.getHostName(), node.getNodeStatus());

        // This is reached after the wait on both success and failure, so completion is reported
        // once per call.
        NodeProgressManage.getInstance().notifyOperateNodeComplete(this.node,resp);
        LOG.debug("Node install complete for {} making node available={}", node.getId()
                , resp.getLastCommandResponse().isSuccess());
        return resp;
    }

}
