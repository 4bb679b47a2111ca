/*
 * Decompresses a patch on each managed node through DecompressionPatchTaskFragment, giving each
 * fragment the node, the state-change callback and the setup properties. Failure outcomes are
 * reworded for patch decompression and include the command's standard output. setCallback must be
 * called before execute for fragments to receive the callback; otherwise they get null.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.cluster.StateChangeCallback;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This task decompresses a patch on each managed node.
 */
@Component
@Scope("prototype")
public class DecompressionPatchTask extends ConfigureNodeTask<ManagedNode> {

    @Inject
    private MethodLevelInstanceFactory factory;

    /**
     * Shared by every fragment this task creates; null until setCallback is called.
     */
    private StateChangeCallback tracker = null;

    @Override
    public String getStepDescription() {
        return "RESID_OM_PATCH_0044";
    }

    @Override
    Callable<NodeSetupResponse> getExecutable(ManagedNode node,
            NodeSetupProperties setupProperties) {
        return this.factory.produce(DecompressionPatchTaskFragment.class,new Object[] {
            node,
            this.tracker,
            setupProperties });
    }

    public void setCallback(StateChangeCallback callback) {
        this.tracker = callback;
    }

    @Override
    protected Outcome convertToFailure(NodeSetupResponse response) {
        Node decomPatchNode = response.getNode();
        // A null stdout becomes empty so that neither the progress line nor the name contains
        // 'null'.
        String stdout = response.getLastCommandResponse().getStdOut();
        if (ValidateUtil.isNull(stdout)) {
            stdout = "";
        }
        // Posted before setName, so it uses the plain node name. Newlines are stripped to keep the
        // progress info on one line, while the name below keeps the raw stdout.
        getStep().updateStepProgressInfo(decomPatchNode.getName() + ":" + stdout.replace("\n", ""));
        decomPatchNode.setName("#"
            + decomPatchNode.getName()
            + ": Decompression patch incomplete# "
            + response.getLastCommandResponse().getStdErr() + " while "
            + getExecutableScript(response) + " # " + stdout);
        decomPatchNode = response.getPhysicalNodeInfo().saveAsNode(decomPatchNode);
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<Node>());
        outcome.getNodeInfos().add(decomPatchNode);
        return outcome;
    }

    /**
     * Unlike the base version, this does not copy the business IP address into the node.
     */
    @Override
    protected Outcome convertToExceptionFailure(NodeIdentity identity,
            Throwable throwable) {

        Node decomPatchNode = new Node();
        decomPatchNode.setId(identity.getId());
        decomPatchNode.setName("#" + identity.getName()
                + ": Decompression patch failure#"
                + throwable.toString());
        decomPatchNode.setHostName(identity.getHostName());
        decomPatchNode.setIpAddress(identity.getHostIP());

        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<Node>());
        outcome.getNodeInfos().add(decomPatchNode);
        return outcome;

    }

}
