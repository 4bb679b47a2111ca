/*
 * Uninstalls the JDK and node agent from one node through the node setup service, then updates
 * controller state to match the result. Only OMS nodes or detached nodes get past the
 * precondition. On success, an OMS node is cut loose from its cluster, and any node is removed
 * from the first to-be-finalized cluster if there is one. On failure the node is undetached and
 * registered for expiry. Progress tracking is notified in both cases before the response is
 * returned.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.nodeprogress.NodeProgressManage;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.NodeExpiryService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
class UnInstallNodeTaskFragment implements Callable<NodeSetupResponse> {
    private static final Logger LOG = LoggerFactory.getLogger(UnInstallNodeTaskFragment.class);
    @Autowired
    protected NodeSetupServiceImpl nodeSetupService;

    protected ManagedNode node;

    @Inject
    protected Clusters clsHandles;
    
    @Inject
    private NodeExpiryService nodeExpiryService;
    
    private NodeSetupProperties setupProperties;

    @Autowired
    public UnInstallNodeTaskFragment(ManagedNode node,NodeSetupProperties setupProperties) {
        this.node = node;
        this.setupProperties = setupProperties;
    }

    @Override
    public NodeSetupResponse call() throws Exception {
        // Only OMS nodes or already detached nodes may be uninstalled
        Boolean isOMSNode=OMSUtil.isOMSNode(node.getHostIP());
        // checkArgument throws IllegalArgumentException with the node id formatted in, so call()
        // ends before any remote command and without a progress notification.
        Preconditions
                .checkArgument(
                        isOMSNode || node.isDetached(),
                        "Received NodeSetup request for currently active managed node %s. Should be detached first before uninstall.",node.getId());
        LOG.info(
                "UnInstalling JDK and NodeAgent from node {}. (generally takes 30sec)",
                node.getId());
        NodeSetupResponse resp = nodeSetupService
                .deleteNode(ConfigureNodeTask.convert(node), setupProperties);
        if (resp.getLastCommandResponse().isSuccess()) {
            if (isOMSNode) {
                // Cluster id -1, a null associated cluster and an empty az cut the OMS node loose
                // from its cluster in memory.
                node.setClusterId(-1);
                node.setAssociatedCluster(null);
                node.setAz("");
                LOG.info(
                        "Successfully remove oms node {} from current cluster",
                        node.getId());
            }else {
                LOG.info(
                    "Successfully UnInstalled JDK and NodeAgent from node {}",
                    node.getId());
            }
            // Only the first entry of the to-be-finalized list is touched; an empty list or a null
            // first entry skips the removal.
            if (!clsHandles.getToBeFinalizedClusters().isEmpty()) {
                if (null != clsHandles.getToBeFinalizedClusters().get(0)){
                   clsHandles.getToBeFinalizedClusters().get(0)
                                .removeAllocatedNode(node);
                }
                
            }
        }else{
            LOG.error("Node{} failed to uninstall JDK or NodeAgent,uninstall request failed.Can't destroy managed node.", 
                    node.getId());
            // After a failed uninstall the node is undetached again and handed to the expiry
            // service instead of being destroyed.
            node.undetach();
            nodeExpiryService.registerForExpiry(node);
        }
        // The notification is sent for success and failure alike.
        NodeProgressManage.getInstance().notifyOperateNodeComplete(node,resp);
        return resp;
    }
}
