/*
 * Configures each managed node through the node setup service; the OMS node instead gets a default
 * success response without any service call. On success, the node is added as allocated to its
 * cluster's handle in Clusters. Every node, whatever the outcome, is then reported to the
 * NodeProgressManage singleton before the response is returned.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.callable;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.nodeprogress.NodeProgressManage;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConfigureNodeTask;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigNodeTask2 extends ResponseCallableTask<ManagedNode> {
    private static final Logger log = LoggerFactory.getLogger(ConfigNodeTask2.class);

    private final Clusters clsHandles;

    public ConfigNodeTask2(Clusters clsHandles, CommandLog commandLog, NodeSetupProperties nsp) {
        super(commandLog, nsp);
        this.clsHandles = clsHandles;
    }

    @Override
    protected NodeSetupResponse call(ManagedNode node) {
        NodeSetupResponse resp;
        // The OMS node is not sent to the setup service. It needs no setup, so its response
        // comes from buildDefaultNodeSetupSuccessResponse.
        if(OMSUtil.isOMSNode(node.getHostIP())) {
            resp = buildDefaultNodeSetupSuccessResponse(node);
        } else {
            resp = getNodeSetupService().doConfigNode(ConfigureNodeTask.convert(node), getNodeSetupProperties());
        }

        // Only a successful last command allocates the node; a failed node is still reported below
        // but is not added to any cluster.
        if (resp.getLastCommandResponse().isSuccess()) {
            int clusterId = node.getClusterId();
            // The handle is looked up by the node's own cluster id, so the node joins the cluster
            // it already names.
            clsHandles.getClusterHandleById(clusterId).addAllocatedNode(node);
        }

        // Runs after any allocation, for failed nodes as well as successful ones.
        NodeProgressManage.getInstance().notifyOperateNodeComplete(node, resp);

        log.debug("Node install complete for {} making node available={}",
                node.getId(), resp.getLastCommandResponse().isSuccess());
        return resp;
    }
}
