/*
 * Initializes each managed node for a cloud setup by calling doInitNodeInCloud on the node setup
 * service and returns the response unchanged. Unlike InitNodeTask2, it has no OMS-node shortcut.
 * It leaves node availability, cluster allocation and progress untouched.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.callable;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConfigureNodeTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitNodeInCloudTask2 extends ResponseCallableTask<ManagedNode> {
    private static final Logger log = LoggerFactory.getLogger(InitNodeInCloudTask2.class);

    public InitNodeInCloudTask2(CommandLog commandLog, NodeSetupProperties nsp) {
        super(commandLog, nsp);
    }

    @Override
    protected NodeSetupResponse call(ManagedNode node) {
        // An already available node only produces a warning; the init request is still sent.
        if (node.isAvailable()) {
            log.warn("Received NodeSetup request for already Configured managed node {}", node);
        }

        log.info("Init node in cloud {} (generally takes 30sec) Current Managed node available={} ", node,
                node.isAvailable());
        NodeSetupResponse resp = getNodeSetupService()
                .doInitNodeInCloud(ConfigureNodeTask.convert(node), getNodeSetupProperties());

        // Success is only logged here; a failed response is returned to the caller without further
        // handling.
        log.debug("Init node complete for {} making node Inited={}",
                node.getId(), resp.getLastCommandResponse().isSuccess());
        return resp;
    }
}
