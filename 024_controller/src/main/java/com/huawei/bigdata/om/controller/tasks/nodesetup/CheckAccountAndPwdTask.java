/*
 * Runs an account-and-password check on each managed node for the user held in userName. It builds
 * one fragment per node through the instance factory and supplies it, together with the success
 * and failure conversions, to ConfigureNodeTask. Each conversion records the node with the command
 * output appended to its name.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Checks the account and password of the given user on a node
 */

@Component
@Scope("prototype")
public class CheckAccountAndPwdTask extends ConfigureNodeTask<ManagedNode> {

    @Inject
    private MethodLevelInstanceFactory factory;
    /**
     * Must be set before executables are produced, since it is copied into each fragment, which
     * compares it without a null check.
     */
    private String userName;

    @Override
    Callable<NodeSetupResponse> getExecutable(ManagedNode node, NodeSetupProperties setupProperties) {
        // The argument array must match the fragment constructor's order: node, user name,
        // properties.
        return factory.produce(CheckAccountAndPwdTaskFragment.class, new Object[]{node, userName, setupProperties});
    }

    @Override
    public String getStepDescription() {
        return "check account and pwd cmd";
    }

    @Override
    protected Outcome convertToSuccess(NodeSetupResponse response) {
        Node checkAccountNode = response.getNode();

        // On success the node name gets "%%" and the stdout appended, e.g. name "n1" with stdout
        // "ok" becomes "n1%%ok"; a null stdout gives "n1%%".
        String stdout = response.getLastCommandResponse().getStdOut();
        if (ValidateUtil.isNull(stdout)) {
            stdout = "";
        }

        checkAccountNode.setName(checkAccountNode.getName() + "%%" + stdout);
        checkAccountNode = response.getPhysicalNodeInfo().saveAsNode(checkAccountNode);
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<>());
        outcome.getNodeInfos().add(checkAccountNode);
        return outcome;
    }

    @Override
    protected Outcome convertToFailure(NodeSetupResponse response) {
        Node checkAccountNode = response.getNode();

        // Same shape as success but with stderr, so the separator appears even when stderr is
        // empty.
        String stdErr = response.getLastCommandResponse().getStdErr();
        if (ValidateUtil.isNull(stdErr)) {
            stdErr = "";
        }

        checkAccountNode.setName(checkAccountNode.getName() + "%%" + stdErr);
        checkAccountNode = response.getPhysicalNodeInfo().saveAsNode(checkAccountNode);
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<>());
        outcome.getNodeInfos().add(checkAccountNode);
        return outcome;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
