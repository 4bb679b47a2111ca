/*
 * Decommissions a list of nodes as one command: a verification step, then the decommission itself.
 * initNodes runs after injection; it fills in node details, takes the cluster ID from the first
 * node and registers the verification step. execute runs the node-existence and OMS-node checks,
 * marks that step SUCCESS or WARNING, and calls
 * NodeCommissionCommandExecutor.executeDecommissionCommands with the command profile. The command
 * ends as FAILURE on a verification IllegalArgumentException, a false result, or any exception
 * from decommission; otherwise it ends as SUCCESS.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

@Named("nodesDecommissionCommand")
@Scope("prototype")
public class NodesDecommissionCommand extends AbstractCommand {

    private static final Logger LOG = LoggerFactory.getLogger(NodesDecommissionCommand.class);

    @Autowired
    private MethodLevelInstanceFactory factory;

    @Autowired
    private NodeCommissionCommandExecutor nodeCommissionCommandExecutor;

    private List<Node> nodes;

    private NodeCommissionCommandExecutor.VerificationTask verification;

    /**
     * Size of the verification step's progress list just after its start text.
     * updateVerificationStep compares it with the final size: for example, 4 entries at start and
     * 5 afterwards gives WARNING, while still 4 gives SUCCESS.
     */
    private int verificationStartInfoCount;

    /**
     * The list must hold at least one node, because initNodes reads its first element for the
     * cluster ID.
     */
    public NodesDecommissionCommand(final List<Node> nodes) {
        this.nodes = nodes;
    }

    /**
     * This work happens after injection and not in the constructor, because clusterUtil and the
     * executor are injected fields. The verification task is an inner instance of the executor.
     */
    @PostConstruct
    public void initNodes() {
        clusterUtil.addFullInfoToNode(nodes);
        // Add the cluster ID of the first node to the profile.
        getProfile().setClusterId(nodes.get(0).getClusterId());
        // add steps
        verification = nodeCommissionCommandExecutor.new VerificationTask("RESID_OM_STEPCOMMON_0001");
        addStep(verification.getStep());
    }

    @Override
    public void execute() {
        LOG.info("Begin to execute NodesDecommissionCommand,clusterId = {}, nodes: {}", getProfile().getClusterId(),
                nodes);
        List<String> hostNames = nodes.stream().map(Node::getHostName).collect(Collectors.toList());

        try {
            // update Step for verification
            verification.getStep().setBeginTime(System.currentTimeMillis());
            verification.getStep().updateStepProgressInfo("Verification starts.");
            // Captured after the start text, so any info the checks below add counts as extra.
            verificationStartInfoCount = verification.getStep().getStepProgressInfoList().size();

            // verify node exists
            verification.verifyNodesExist(hostNames, nodes);
            // verify oms nodes.
            verification.verifyOmsNodes(nodes);
            updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is handled here. The step is closed as FAILURE with
            // the message, and the command fails with the host names, so decommission never runs.
            LOG.error("Verify parameter failed for nodes to be decommissioned.", e);
            // set error information about verification step
            verification.setEndProgressInfo(Step.StepStatus.FAILURE, e.getMessage());
            verification.getStep().setEndTime(System.currentTimeMillis());

            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0026", hostNames, e.getMessage());
            return;
        }
        // update verification step progress
        updateVerificationStep();

        // execute node decommission step
        try {
            // A false result and an exception both end the command as FAILURE, with no further
            // steps.
            boolean nodesDecommissionSuccess = nodeCommissionCommandExecutor
                    .executeDecommissionCommands(nodes, getProfile());
            if (!nodesDecommissionSuccess) {
                LOG.error("Nodes decommission failed, nodes in " + hostNames + ".");
                // update status failure
                updateStatus(CommandProfile.CommandStatus.FAILURE);
                return;
            }

        } catch (Exception e) {
            LOG.error("Decommission nodes failed.", e);
            updateStatus(CommandProfile.CommandStatus.FAILURE);
            return;
        }
        LOG.info("Nodes decommission command execute success for nodes in {}.", hostNames);
        // update status success
        updateStatus(CommandProfile.CommandStatus.SUCCESS);
    }

    /**
     * update verification step progress Note: this step status can only be SUCCESS OR WARNING.
     * 
     */
    private void updateVerificationStep() {
        // The step is SUCCESS only if verification recorded no progress info beyond its start text,
        // and WARNING otherwise. The info must be read before line 199 adds the completion text.
        verification.updateStep(
                verification.getStep().getStepProgressInfoList().size() <= verificationStartInfoCount
                        ? Step.StepStatus.SUCCESS : Step.StepStatus.WARNING, 100.0f);
        verification.getStep().setEndTime(System.currentTimeMillis());
        verification.getStep().updateStepProgressInfo("Verification has been completed.");
    }

    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0089";
    }

    public MethodLevelInstanceFactory getFactory() {
        return factory;
    }

    public void setFactory(MethodLevelInstanceFactory factory) {
        this.factory = factory;
    }

    public NodeCommissionCommandExecutor getNodeCommissionCommandExecutor() {
        return nodeCommissionCommandExecutor;
    }

    public void setNodeCommissionCommandExecutor(NodeCommissionCommandExecutor nodeCommissionCommandExecutor) {
        this.nodeCommissionCommandExecutor = nodeCommissionCommandExecutor;
    }

}
