/*
 * Recommissions a list of nodes as one command, with a verification step followed by recommission
 * work handed to NodeCommissionCommandExecutor. The constructor stores the nodes; after injection,
 * initNodes fills in node details, takes the cluster id from the first node and registers the
 * verification step, so execute depends on it having run. execute checks that the nodes exist,
 * closes verification as success or warning, then runs the recommission and turns its result or
 * any exception into the command status.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * ClassName: NodesRecommissionCommand <br>
 * Function: Recommission the nodes. <br>
 */
@Named(value = "nodesRecommissionCommand")
@Scope("prototype")
public class NodesRecommissionCommand extends AbstractCommand {
    private static final Logger LOG = LoggerFactory.getLogger(NodesRecommissionCommand.class);

    @Autowired
    protected MethodLevelInstanceFactory factory;

    @Autowired
    NodeCommissionCommandExecutor nodeCommissionCommandExecutor;

    @Inject
    protected ClusterUtil clusterUtil;

    private List<Node> nodes;
    private NodeCommissionCommandExecutor.VerificationTask verification;

    private int verificationStartInfoCount;

    public NodesRecommissionCommand(List<Node> nodes) {
        super();
        this.nodes = nodes;
    }

    /**
     * The node list must not be empty here, because the cluster id is read from the first node
     * before any step is added.
     */
    @PostConstruct
    public void initNodes() {
        clusterUtil.addFullInfoToNode(nodes);
        this.getProfile().setClusterId(nodes.get(0).getClusterId());
        // VerificationTask is an inner class of the executor, so it is created through the
        // injected executor instance, which exists only once injection has finished.
        verification = this.nodeCommissionCommandExecutor.new VerificationTask("RESID_OM_STEPCOMMON_0001");
        this.addStep(verification.getStep());
    }

    @Override
    public void execute() {
        LOG.info("Begin to execute NodesRecommissionCommand,clusterId = {}, nodes: {}",
            getProfile().getClusterId(), nodes);
        List<String> hostNames = nodes.stream().map(Node::getHostName).collect(Collectors.toList());
        try {
            verification.getStep().setBeginTime(System.currentTimeMillis());
            verification.getStep().updateStepProgressInfo("Verification starts.");
            // Records how many progress lines the step holds after the start text, so
            // updateVerificationStep can tell whether verifyNodesExist added any.
            verificationStartInfoCount = verification.getStep().getStepProgressInfoList().size();
            verification.verifyNodesExist(hostNames, nodes);
        } catch (IllegalArgumentException e) {
            LOG.error("Verify parameter failed for nodes to be recommissioned.", e);
            verification.setEndProgressInfo(Step.StepStatus.FAILURE, e.getMessage());
            verification.getStep().setEndTime(System.currentTimeMillis());
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0026", hostNames, e.getMessage());
            return;
        }

        // Reached only when verification threw nothing.
        updateVerificationStep();

        try {
            // A false result and an exception both end the command as FAILURE, without the error
            // code and host list used for verification failures.
            boolean recommissionSuccess = nodeCommissionCommandExecutor.executeRecommissionCommands(nodes, getProfile());
            if (!recommissionSuccess) {
                LOG.error("Nodes recommission failed, nodes in [ " + hostNames + " ].");
                updateStatus(CommandProfile.CommandStatus.FAILURE);
                return;
            }
        } catch (Exception e) {
            LOG.error("Nodes recommission command execute failed", e);
            updateStatus(CommandProfile.CommandStatus.FAILURE);
            return;
        }
        LOG.info("Nodes recommission command execute success for nodes in [{}].", hostNames);
        updateStatus(CommandProfile.CommandStatus.SUCCESS);
    }

    /**
     * With 1 line counted at start and 3 lines after verification, the step ends as WARNING; with
     * still 1 line it ends as SUCCESS. The completion text is appended after the status is chosen,
     * so it never counts toward the check.
     */
    private void updateVerificationStep() {
        // No progress text on the step beyond the start text means SUCCESS, and any other text
        // means WARNING. The step is set to 100 either way.
        verification.updateStep(verification.getStep().getStepProgressInfoList().size() <= verificationStartInfoCount
            ? Step.StepStatus.SUCCESS : Step.StepStatus.WARNING, 100f);
        verification.getStep().setEndTime(System.currentTimeMillis());
        verification.getStep().updateStepProgressInfo("Verification has been completed.");
    }

    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0090";
    }
}
