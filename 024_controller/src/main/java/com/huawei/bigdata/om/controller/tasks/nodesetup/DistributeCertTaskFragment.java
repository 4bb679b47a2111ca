/*
 * Sends the certificate file to one managed node through the node setup service, logging before
 * and after, and returns the service's response unchanged for the calling task to judge.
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
class DistributeCertTaskFragment implements Callable<NodeSetupResponse> {

    private static final Logger LOG = LoggerFactory.getLogger(DistributeCertTaskFragment.class);

    @Autowired
    private NodeSetupServiceImpl nodeSetupService;

    private ManagedNode node;

    private NodeSetupProperties setupProperties;

    @Autowired
    public DistributeCertTaskFragment(ManagedNode node, NodeSetupProperties setupProperties) {
        this.node = node;
        this.setupProperties = setupProperties;
    }

    @Override
    public NodeSetupResponse call() throws Exception {
        LOG.info("Begin to distribute cert file.");
        // The node goes through ConfigureNodeTask.convert first. No success check happens here, so
        // a failed response still returns normally; only an exception from the service ends call()
        // abnormally.
        NodeSetupResponse rsp = nodeSetupService.disCertFile(ConfigureNodeTask.convert(node), setupProperties);
        LOG.info("Finish distribute cert file.");
        return rsp;
    }
}
