/*
 * Decommissions the requested nodes through NodeCommissionCommandExecutor, then runs the inherited
 * node-deletion flow through super.execute() on the same command and profile. If decommission
 * returns false or throws, the command ends as FAILURE unless forceUnInstallNodeFlag is true; with
 * the flag set, deletion goes ahead anyway. On the normal path, the verification step is added
 * only after decommission, while the status is briefly PENDING. The status then returns to
 * IN_PROGRESS before deletion starts.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * 
 * class NodesDecommissionAndDeleteCommand decommissions the given nodes and then deletes them. If decommission fails,
 * the deletion only goes on when the force uninstall flag is set.
 *
 */
@Named("nodesDecommissionAndDeleteCommand")
@Scope("prototype")
public class NodesDecommissionAndDeleteCommand extends NodesQuickDeleteCommand {
    private static final Logger LOG = LoggerFactory.getLogger(NodesDecommissionAndDeleteCommand.class);

    @Autowired
    NodeCommissionCommandExecutor nodeCommissionCommandExecutor;

    public NodesDecommissionAndDeleteCommand(String userName, String password, List<Node> nodes) {
        super(userName, password, nodes);
    }

    /**
     * Sets the force flag after the superclass constructor has run, replacing any value it left. A
     * true value lets deletion run even when decommission fails.
     */
    public NodesDecommissionAndDeleteCommand(String userName, String password, List<Node> nodes, Boolean forceUnInstallNodeFlag) {
        super(userName, password, nodes);
        this.forceUnInstallNodeFlag = forceUnInstallNodeFlag;
    }

    /**
     * Runs once after injection and replaces the inherited setup instead of extending it. It
     * completes the node details, takes a cluster ID valid across all nodes, and queues only the
     * OMS cluster-ID task, and only when an OMS node is included.
     */
    @Override
    @PostConstruct
    protected void createTasksAndAddSteps() {
        clusterUtil.addFullInfoToNode(nodes);
        // Add cluster ID to the profile.
        getProfile().setClusterId(clusterUtil.getCrossClusterId(nodes));
        if (clusterUtil.isContainsOMSNode(nodes)) {
            taskIDList.add(Task.Id.MODIFY_OMS_NODE_CLUSTERID);
        }
    }

    @Override
    public void execute() {
        try {
            LOG.info("Begin to execute NodesDecommissionAndDeleteCommand,clusterId = {}, nodes: {}, forceUnInstallNodeFlag= {}.",
                    getProfile().getClusterId(), nodes, forceUnInstallNodeFlag);
            // set this command as in progress
            updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
            boolean decommissionSuccess = nodeCommissionCommandExecutor.executeDecommissionCommands(nodes, getProfile());
            if (!decommissionSuccess && !forceUnInstallNodeFlag) {
                LOG.error("Decommission node failed, decommissionSuccess={}.", decommissionSuccess);
                // return directly if decommission failed and force uninstall is not set
                setCommandStatus(CommandProfile.CommandStatus.FAILURE);
                return;
            } else {
                LOG.info("Begin to execute NodesDeleteCommand,clusterId = {}, forceUnInstallNodeFlag= {}.",
                        getProfile().getClusterId(), forceUnInstallNodeFlag);
                // Shift the flow after the decommission to node delete
                updateStatus(CommandProfile.CommandStatus.PENDING);
                // The superclass verification step is added only here, once decommission has
                // succeeded or the force flag has overridden its failure.
                Step unAssignNodeStep = verification.getStep();
                addStep(unAssignNodeStep);
                updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
            }
        } catch (Exception e) {
            LOG.error("Command Executon Fail due to {}", e);
            // With the force flag set, the exception is only logged. Control falls through to
            // super.execute() and skips the step addition in the else branch above.
            if (!forceUnInstallNodeFlag) {
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_SETUPAUDIT_0024", e.getMessage() + ", " + currentOperationNodesMsg + operationNodesString);
                return;
            }
        }

        super.execute();
    }

    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0025";
    };
}
