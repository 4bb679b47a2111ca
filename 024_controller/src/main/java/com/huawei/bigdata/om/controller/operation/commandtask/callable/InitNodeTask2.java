/*
 * Initializes each managed node under the INIT_NODE task id, passing the property to
 * InstallSudoPathCallableTask. Every node except the OMS node goes to doInitNode on the node setup
 * service. The OMS node gets a default success response instead. Each response is returned as is,
 * and the node's availability is not changed.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.callable;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConfigureNodeTask;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitNodeTask2 extends InstallSudoPathCallableTask<ManagedNode> {
    private static final Logger log = LoggerFactory.getLogger(InitNodeTask2.class);

    public InitNodeTask2(String prop, CommandLog commandLog, NodeSetupProperties nsp) {
        super(prop, Task.Id.INIT_NODE,commandLog, nsp);
    }

    @Override
    protected NodeSetupResponse call(ManagedNode node) {
        // An already available node only produces a warning; initialization still proceeds for it.
        if (node.isAvailable()) {
            log.warn("Received NodeSetup request for already Configured managed node {}", node);
        }

        log.info("Init node {} (generally takes 30sec) Current Managed node available={} ", node,
                node.isAvailable());

        NodeSetupResponse resp;
        // The OMS node is not sent to the setup service. It needs no setup, so its response
        // comes from buildDefaultNodeSetupSuccessResponse.
        if (OMSUtil.isOMSNode(node.getHostIP())) {
            resp = buildDefaultNodeSetupSuccessResponse(node);
        } else {
            resp = getNodeSetupService().doInitNode(ConfigureNodeTask.convert(node), getNodeSetupProperties());
        }
        // Logged on both branches; for the OMS node the value comes from the default response.
        log.debug("Init node complete for {} making node Inited={}",
                node.getId(), resp.getLastCommandResponse().isSuccess());
        return resp;
    }
}
