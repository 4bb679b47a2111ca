/*
 * Distributes the patch to one managed node through the node setup service, passing the node
 * through ConfigureNodeTask.convert, and returns the service response unchanged.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
class DistributorPatchTaskFragment implements Callable<NodeSetupResponse> {

    private static final Logger LOG = LoggerFactory.getLogger(DistributorPatchTask.class);

    @Autowired
    private NodeSetupServiceImpl nodeSetupService;

    private ManagedNode node;

    private NodeSetupProperties setupProperties;

    @Autowired
    public DistributorPatchTaskFragment(ManagedNode node, NodeSetupProperties setupProperties) {
        this.node = node;
        this.setupProperties = setupProperties;
    }

    @Override
    public NodeSetupResponse call() throws Exception {
        LOG.info("Start Distributor Patch to {}", node);
        NodeSetupResponse resp = nodeSetupService.doNodePatchDistributor(ConfigureNodeTask.convert(node), setupProperties);
        // Logged for any returned response; whether the command actually worked is in
        // getLastCommandResponse, which DistributorPatchTask reads when filing the result.
        LOG.info("Distributor Patch to {} successed, response is = {}", node, resp.getLastCommandResponse());
        return resp;
    }

}
