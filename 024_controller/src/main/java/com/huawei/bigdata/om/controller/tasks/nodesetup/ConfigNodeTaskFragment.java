/*
 * Configures one managed node and records the result. call either fakes a successful response when
 * OMSUtil.isOMSNode matches the node's host IP, or asks the node setup service to configure the
 * node. On success it registers the node as allocated in its cluster handle, and it then reports
 * the response to the node progress manager whatever the outcome. ConfigNodeTask creates one
 * instance per node and runs them concurrently on its executor; each instance holds only its own
 * node and the properties it was built with.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Command;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.CommandResponse;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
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
 * Task fragment used by {@link ConfigNodeTask}
 */
@Component
@Scope("prototype")
class ConfigNodeTaskFragment implements Callable<NodeSetupResponse> {

    private static final Logger LOG = LoggerFactory
            .getLogger(ConfigNodeTaskFragment.class);

    @Autowired
    private NodeSetupServiceImpl nodeSetupService;

    private ManagedNode node;

    @Inject
    private Clusters clsHandles;

    private NodeSetupProperties setupProperties;

    @Autowired
    public ConfigNodeTaskFragment(ManagedNode node,
            NodeSetupProperties setupProperties) {
        this.node = node;
        this.setupProperties = setupProperties;
    }

    /*
     * Intended to execute in parallel
     */
    @Override
    public NodeSetupResponse call() throws Exception {

        // An already available node only gets a warning; configuration still goes ahead.
        if (this.node.isAvailable()) {
            LOG.warn(
                    "Received NodeSetup request for already Configured managed node {}",
                    this.node);
        }

        LOG.info("Configuring node {}, Current Managed node available={} ",
                this.node, this.node.isAvailable());
        NodeSetupResponse resp;

        if (OMSUtil.isOMSNode(node.getHostIP())){
            // The OMS node itself is not configured; a successful response is faked
            LOG.info("Node {} is oms node. Skip the config node task.",node.getId());
            resp = new NodeSetupResponse();
            resp.setNode(ConfigureNodeTask.convert(node));
            // The fake command response is marked completed and successful with exit code 0, so
            // the parent task counts it as a success rather than as unconnected or failed.
            CommandResponse commandResponse = CommandResponse
                    .init(new Command());
            commandResponse.setSuccess(true);
            commandResponse.setExitCode(0);
            commandResponse.setCompleted(true);
            resp.setLastCommandResponse(commandResponse);
        }else {
            resp = this.nodeSetupService.doConfigNode(
                    ConfigureNodeTask.convert(this.node), this.setupProperties);
        }
        // Only a successful last command adds the node to its cluster's allocated nodes; failed or
        // unconnected nodes are still reported to the progress manager below.
        if (resp.getLastCommandResponse().isSuccess()) {
            int clusterId = this.node.getClusterId();
            this.clsHandles.getClusterHandleById(clusterId)
                    .addAllocatedNode(this.node);
        }
        // The progress manager is notified for every outcome, including the faked OMS response.
        NodeProgressManage.getInstance()
                .notifyOperateNodeComplete(this.node, resp);
        LOG.debug("Node install complete for {} making node available={}",
                this.node.getId(), resp.getLastCommandResponse().isSuccess());
        return resp;
    }
}
