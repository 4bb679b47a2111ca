/*
 * Runs the agent patch install step on managed nodes. getExecutable supplies one
 * InstallNodePatchTaskFragment per node, built by the method-level factory from the node and the
 * setup properties. The two convert methods turn a failed response, or an exception thrown by that
 * call, into an Outcome holding a single Node whose name encodes the error. The step description
 * is a fixed identifier string rather than free text.
 */
package com.huawei.bigdata.om.controller.tasks.nodesetup;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.reader.NodeSetupConfigurationReader;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Installing agent patch request to the agent
 */
@Component
@Scope("prototype")
public class InstallNodePatchTask extends ConfigureNodeTask<ManagedNode>  {
    private static final Logger LOG = LoggerFactory.getLogger(InstallNodePatchTask.class);

    @Inject
    private MethodLevelInstanceFactory factory;

    @Inject
    protected NodeSetupConfigurationReader conf;

    @Override
    public String getStepDescription() {
        return "RESID_OM_PATCH_0043";
    }

    @Override
    Callable<NodeSetupResponse> getExecutable(ManagedNode node, NodeSetupProperties setupProperties) {
        // A new prototype fragment is produced on each call, with the node and properties passed
        // in the order its constructor declares them.
        return factory.produce(InstallNodePatchTaskFragment.class, node, setupProperties);
    }

    @Override
    protected Outcome convertToFailure(NodeSetupResponse response) {
            // The Node from the response is reused, so the failure entry keeps that node's
            // identity and only its name is rewritten.
            Node installPatchNode = response.getNode();
            String stdout = response.getLastCommandResponse().getStdOut();
            // Null standard output becomes an empty string in the trailing part of the name.
            if (ValidateUtil.isNull(stdout)) {
                stdout = "";
            }
            // The name takes the form '#<name>: <fixed text># <stderr> while <script># <stdout>'.
            // For example, node n1 with stderr E, script s.sh and null stdout ends in '# E while
            // s.sh# '.
            installPatchNode.setName(
                "#" + installPatchNode.getName() + ": Agent pacth insatll incomplete# "
                    + response.getLastCommandResponse().getStdErr() + " while " + this.getExecutableScript(response)
                    + "# " + stdout);
            // The outcome carries the Node returned by saveAsNode, not the one built above.
            installPatchNode = response.getPhysicalNodeInfo().saveAsNode(installPatchNode);
            Outcome outcome = new Outcome();
            // The list is created here and gets exactly one entry per failed response.
            outcome.setNodeInfos(new ArrayList<>());
            outcome.getNodeInfos().add(installPatchNode);
            return outcome;
    }

    @Override
    protected Outcome convertToExceptionFailure(NodeIdentity identity, Throwable throwable) {
        // When the call throws there is no response, so the Node is built from the identity: id,
        // host name, host IP and business IP, with the throwable's toString after the second '#'.
        Node installPatchNode = new Node();
        installPatchNode.setId(identity.getId());
        installPatchNode.setName("#" + identity.getName() + ": Agent pacth insatll failure#" + throwable.toString());
        installPatchNode.setHostName(identity.getHostName());
        installPatchNode.setIpAddress(identity.getHostIP());
        installPatchNode.setBusinessIpAddress(identity.getHostBusinessIP());
        Outcome outcome = new Outcome();
        outcome.setNodeInfos(new ArrayList<>());
        outcome.getNodeInfos().add(installPatchNode);
        return outcome;
    }
}
