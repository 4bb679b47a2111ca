/*
 * Callable that checks one new node against the local OS type and TLS minimum captured by
 * VerifyNodeTask. It delegates to NodeSetupServiceImpl.verifyNewNode and returns that response.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;

import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
class VerifyNodeTaskFragment implements Callable<NodeSetupResponse> {
    private static final Logger LOG = LoggerFactory.getLogger(VerifyNodeTaskFragment.class);

    @Autowired
    private NodeSetupServiceImpl nodeSetupService;

    private NodeIdentity node;

    private String localOSType;

    private String localTLSInfo;

    private NodeSetupProperties setupProperties;

    /**
     * The factory in VerifyNodeTask.getExecutable supplies these in order. osType and tlsType are
     * the values that VerifyNodeTask.init read.
     */
    @Autowired
    public VerifyNodeTaskFragment(NodeIdentity node, String osType, String tlsType, NodeSetupProperties setupProperties) {
        this.node = node;
        this.localOSType = osType;
        this.localTLSInfo = tlsType;
        this.setupProperties = setupProperties;
    }

    @Override
    public NodeSetupResponse call() throws Exception {
        LOG.info("Verify node {}.", node);
        // With no local OS type there is nothing to compare against. A response holding only the
        // converted node is returned, and no command is run on the node.
        if(StringUtils.isEmpty(this.localOSType)){
            LOG.warn("Get local os failed, don't check new node os.");
            NodeSetupResponse resp = new NodeSetupResponse();
            resp.setNode(ConfigureNodeTask.convert(node));
            return resp;
        }
        NodeSetupResponse resp = nodeSetupService.verifyNewNode(ConfigureNodeTask.convert(node), this.localOSType, this.localTLSInfo, this.setupProperties);
        // The last command's success flag is read only for this debug log; the response is
        // returned unchanged.
        LOG.debug("Init node complete for {} making node Inited={}", node.getId(), resp.getLastCommandResponse().isSuccess());
        return resp;
    }


}
