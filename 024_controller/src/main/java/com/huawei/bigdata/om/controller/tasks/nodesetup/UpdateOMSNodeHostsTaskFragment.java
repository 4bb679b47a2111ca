/*
 * Callable that runs the OMS hosts update for one node. call converts the NodeIdentity with
 * ConfigureNodeTask.convert, passes it with the setup properties to
 * NodeSetupServiceImpl.updateOMSNodeHosts, and returns the service's response.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
class UpdateOMSNodeHostsTaskFragment implements Callable<NodeSetupResponse> {
    private static final Logger LOG = LoggerFactory.getLogger(UpdateOMSNodeHostsTaskFragment.class);

    @Autowired
    private NodeSetupServiceImpl nodeSetupService;

    private NodeIdentity node;
    private NodeSetupProperties setupProperties;

    /**
     * Built by the factory in UpdateOMSNodeHostsTask.getExecutable with that call's node and
     * properties; the service field is autowired.
     */
    @Autowired
    public UpdateOMSNodeHostsTaskFragment(NodeIdentity node, NodeSetupProperties setupProperties) {
        this.node = node;
        this.setupProperties = setupProperties;
    }
    @Override
    public NodeSetupResponse call() throws Exception {
        LOG.info("Start update oms node {} /etc/hosts.", node);
        NodeSetupResponse resp = nodeSetupService.updateOMSNodeHosts(ConfigureNodeTask.convert(node), setupProperties);
        // Logged whenever the service returns, before any caller checks the result. An exception
        // from the service propagates out of call.
        LOG.info("Succeed  update oms node {} . response is {} ", node, resp.getLastCommandResponse());
        return resp;
    }
}
