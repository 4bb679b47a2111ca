/*
 * Installs the agent on each managed node of a cloud cluster through the node setup service. For
 * the OMS node, it instead calls modifyOMSNodeClusterId with the node's cluster id. The last
 * command's success then sets the node's available flag, and a successful node is added to its
 * cluster's handle in Clusters. Every node is reported to NodeProgressManage before the response
 * is returned.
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

public class InstallNodeInCloudTask2 extends ResponseCallableTask<ManagedNode> {
    private static final Logger log = LoggerFactory.getLogger(InstallNodeInCloudTask2.class);

    private final Clusters clsHandles;

    public InstallNodeInCloudTask2(Clusters clsHandles, CommandLog commandLog, NodeSetupProperties nsp) {
        super(commandLog, nsp);
        this.clsHandles = clsHandles;
    }

    @Override
    protected NodeSetupResponse call(ManagedNode node) {
        // An already available node only produces a warning; the call still runs, and availability
        // is reset from the new response.
        if (node.isAvailable()) {
            log.warn("Received NodeSetup request for already Configured managed node {}", node);
        }

        NodeSetupResponse resp;
        if (!OMSUtil.isOMSNode(node.getHostIP())) {
            resp = getNodeSetupService().doInstallAgentInCloud(ConfigureNodeTask.convert(node),
                    getNodeSetupProperties());
        } else {
            // The OMS node skips the agent install but still goes to the service, which is passed
            // node.getClusterId().
            log.info("Node {} is oms node. Skip the install node task. ", node.getId());
            resp = getNodeSetupService().modifyOMSNodeClusterId(ConfigureNodeTask.convert(node), node.getClusterId(),
                    getNodeSetupProperties());
        }

        // Set on both branches from this response, so a failed call marks even a previously
        // available node unavailable.
        node.setAvailable(resp.getLastCommandResponse().isSuccess());
        if (resp.getLastCommandResponse().isSuccess()) {
            int clusterId = node.getClusterId();
            clsHandles.getClusterHandleById(clusterId).addAllocatedNode(node);
        }

        // Notified after availability and allocation are updated, for failed nodes as well.
        NodeProgressManage.getInstance().notifyOperateNodeComplete(node, resp);
        return resp;
    }
}
