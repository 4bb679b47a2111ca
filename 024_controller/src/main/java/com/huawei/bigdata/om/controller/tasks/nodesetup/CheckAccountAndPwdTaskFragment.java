/*
 * Per-node callable that runs the account-and-password check for one of two users, chosen by
 * case-insensitive name, through the node-setup service, and returns its response.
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
@Scope("prototype")
class CheckAccountAndPwdTaskFragment implements Callable<NodeSetupResponse> {
    private static final Logger LOG = LoggerFactory.getLogger(CheckAccountAndPwdTaskFragment.class);

    @Autowired
    private NodeSetupServiceImpl nodeSetupService;
    private NodeIdentity node;
    private String userName;
    private NodeSetupProperties setupProperties;

    /**
     * Values arrive from the factory's argument array; nodeSetupService is field-injected after
     * construction, so it is only usable in call.
     */
    @Autowired
    public CheckAccountAndPwdTaskFragment(NodeIdentity node, String userName, NodeSetupProperties setupProperties) {
        this.node = node;
        this.userName = userName;
        this.setupProperties = setupProperties;
    }

    @Override
    public NodeSetupResponse call() throws Exception {
        NodeSetupResponse resp = null;
        // userName must be non-null here; "OMM" and "omm" both select the first check.
        if (userName.equalsIgnoreCase("omm")) {
            resp = nodeSetupService.checkOmmAccountAndPwd(ConfigureNodeTask.convert(node), setupProperties);
        } else if (userName.equalsIgnoreCase("ommdba")) {
            resp = nodeSetupService.checkOmmdbaAccountAndPwd(ConfigureNodeTask.convert(node), setupProperties);
        } else {
            // Any other name leaves resp null, so the caller receives null rather than a response.
            LOG.warn("not supported user={}.", userName);
        }
        // Guards the log line, which would otherwise dereference a null response.
        if (null != resp)
            LOG.info("get node={} account and pwd of rsp={}", node.getHostName(), resp.getLastCommandResponse().getStdOut());
        return resp;
    }
}
