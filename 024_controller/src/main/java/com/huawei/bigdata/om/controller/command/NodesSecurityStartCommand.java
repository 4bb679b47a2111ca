/*
 * Brings suspended nodes back and starts chosen role instances for a cluster in host-upgrade mode.
 * init, run after injection, registers up to three steps: verification always, agent start only
 * for a non-empty node list, instance start only when instances were given. execute runs them in
 * that order and stops at the first failure. Verification checks the node list and the upgrade
 * mode; the agent step restarts the agent in isolate mode on each node whose operation state is
 * not NORMAL and then marks those nodes NORMAL. The instance step starts the instances and sets
 * the cluster back to NORMAL mode only if none ended START_FAILED.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.api.common.AgentStartMode;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.RestartNodeTask;
import com.huawei.bigdata.om.controller.util.Constant;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;

/**
 * ClassName: NodesSecurityStartCommand <br>
 * Function: Used for nodes security start. <br>
 */
@Named(value = "nodesSecurityStartCommand")
@Scope("prototype")
public class NodesSecurityStartCommand extends AbstractCommand {
    private static final Logger LOG = LoggerFactory.getLogger(NodesSecurityStartCommand.class);

    @Inject
    RestartNodeTask restartNodesTask;

    @Inject
    private FaultTolerantUtil faultTolerant;

    @Inject
    private ManagedEntityParallelUtil managedEntityParallelUtil;

    /**
     * Each task is created with the command, but its step becomes part of the command only when
     * init adds it.
     */
    private VerificationTask verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");

    private SecurityStartTask securityStartInstanceTask =
        new SecurityStartTask("RESID_OM_ROLEINSTANCE_0001");

    private StartAgentTask startAgentTask = new StartAgentTask("RESID_OM_NODE_0006");

    /**
     * The constructor always replaces this list with its argument.
     */
    private List<ManagedRoleInstance> roleInstanceToStart = new ArrayList<ManagedRoleInstance>();

    private List<Node> nodes;

    /**
     * One properties object is reused for every agent restart; restartAgent adds the isolate start
     * mode to it before each restart.
     */
    private NodeSetupProperties setupProperties = new NodeSetupProperties();

    public NodesSecurityStartCommand(List<Node> nodes, List<ManagedRoleInstance> roleInstanceToStart) {
        super();
        this.nodes = nodes;
        this.roleInstanceToStart = roleInstanceToStart;
    }

    @PostConstruct
    public void init() {
        LOG.info("Begin to execute NodesSecurityStartCommand. HostNameList is {},roleInstanceToStart info {}.",
            calculateHostNames(nodes), roleInstanceToStart);

        // Node details are filled in only for a non-empty list.
        if (CollectionUtils.isNotEmpty(nodes)) {
            clusterUtil.addFullInfoToNode(nodes);
        }

        addStep(verification.getStep());

        if (CollectionUtils.isNotEmpty(nodes)) {
            addStep(startAgentTask.getStep());
        }

        // If no instance needs to be started, will not generate the step
        if (CollectionUtils.isNotEmpty(roleInstanceToStart)) {
            addStep(securityStartInstanceTask.getStep());
        }
    }


    @Override
    public void execute() {
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
        try {
            LOG.info("Begin to validateParameters NodesSecurityStartCommand");
            verification.validateParameters();
        } catch (IllegalArgumentException e) {
            LOG.error("NodesSecurityStartCommand failed.", e);
            getProfile().setFailNodeList(calculateHostNames(nodes));
            verification.setEndProgressInfo(Step.StepStatus.FAILURE, "Error details : " + e.getMessage());
            updateStatus(CommandProfile.CommandStatus.FAILURE, e.getMessage());
            return;
        }

        // When this returns false, the agent task has already set the FAILURE status, so only the
        // failed host list is added here.
        if (!startAgentTask.execute()) {
            getProfile().setFailNodeList(calculateHostNames(nodes));
            LOG.error("start agents failed.");
            return;
        }

        // This also runs when no instances were given and its step was never added: the empty list
        // gives no failed hosts, so the command ends as SUCCESS and the cluster mode is reset to
        // NORMAL.
        securityStartInstanceTask.execute();
        LOG.info("NodesSecurityStartCommand execution finished. status is {}", getStatus());
    }

    /**
     * Overridden with an empty body, so nothing runs here after a failed execution.
     */
    @Override
    public void postExecuteFail() {
    }

    /**
     * Duplicate host names collapse into one entry.
     */
    private Set<String> calculateHostNames(List<Node> nodes) {
        Set<String> hostNameLst = new HashSet<>();
        for (Node node : nodes) {
            hostNameLst.add(node.getHostName());
        }
        return hostNameLst;
    }

    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0082";
    }

    @Override
    public CommandOptionType getCommandOptionType() {
        return CommandOptionType.LIFECYCLE;
    }

    private class VerificationTask extends SimpleTask {
        public VerificationTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * Preconditions.checkArgument(false, ...) always throws IllegalArgumentException carrying
         * the message, and execute catches it to fail the command.
         */
        private void validateParameters() {
            setStartProgressInfo("Verification starts.");

            if (CollectionUtils.isEmpty(nodes)) {
                Preconditions.checkArgument(false, "Startup nodes is empty.");
            }

            // Only the first node's cluster is checked for host-upgrade mode.
            ClusterHandle operationClusterHandle = ManagedNode.getManagedNodeByHostName(nodes.get(0).getHostName())
                .getAssociatedCluster().getClusterDef();


            if (operationClusterHandle.getClusterOperationMode() != Constants.ClusterOperationMode.NODES_UPGRADE) {
                Preconditions.checkArgument(false, " Cluster is not in host upgrade mode.");
            }

            setEndProgressInfo(Step.StepStatus.SUCCESS, "Verification has been completed.");
        }

    }

    private class SecurityStartTask extends SimpleTask {
        public SecurityStartTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * Success or failure is decided from each instance's lifecycle state after the start call
         * returns, not from a value returned by the start call.
         */
        public void execute() {
            setStartProgressInfo("Begin to start instances safely.");

            startInstances();

            // Instances whose startup status is now ACTIVE get target status OTHER; all other
            // instances keep their target status.
            List<ManagedRoleInstance> activeInstances =
                getTargetStatusInstances(roleInstanceToStart, RoleInstanceState.ACTIVE);

            for (ManagedRoleInstance activeInstance : activeInstances) {
                activeInstance.setTargetStatus(Constants.TargetStatus.OTHER);
            }

            // If there is an instance in START_FAILED state, the command execution will be failure.
            Set<String> faileHostLst =
                getFaileNodeList(roleInstanceToStart, EnumSet.of(RoleInstanceState.START_FAILED));

            // Resetting the operation mode to NORMAL ends the host-upgrade mode that verification
            // required, so a repeat run of this command would fail verification.
            if (faileHostLst.isEmpty()) {
                setEndProgressInfo(Step.StepStatus.SUCCESS, "Success to start instances safely.");
                updateStatus(CommandProfile.CommandStatus.SUCCESS);

                // The cluster is looked up again from the first node, as in verification.
                ClusterHandle operationClusterHandle = ManagedNode.getManagedNodeByHostName(nodes.get(0).getHostName())
                    .getAssociatedCluster().getClusterDef();

                LOG.info("Set cluster {} 's ClusterOperationMode to NORMAL.", operationClusterHandle.getManagedCluster()
                    .getId());
                operationClusterHandle.setClusterOperationMode(Constants.ClusterOperationMode.NORMAL);
            } else {
                // Failure keeps the cluster in host-upgrade mode and records every host that has a
                // START_FAILED instance.
                getProfile().setFailNodeList(faileHostLst);
                LOG.error("Faild to stop instance on hosts: {}.", faileHostLst);
                setEndProgressInfo(Step.StepStatus.FAILURE,
                    String.format("Failed to start instances safely. Failed hosts is %s.", faileHostLst));
                updateStatus(CommandProfile.CommandStatus.FAILURE,
                    String.format("Failed to start instances safely. Failed hosts is %s.", faileHostLst));
            }
        }

        private void startInstances() {
            if (roleInstanceToStart.isEmpty()) {
                LOG.info("No instance needs to be started.");
                return;
            }

            // Hands the start to managedEntityParallelUtil, which records progress on this task's
            // step.
            managedEntityParallelUtil.startInstances(roleInstanceToStart, this.getStep(), "DEFAULT_STACK", true);
        }

    }

    private class StartAgentTask extends SimpleTask {
        public StartAgentTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * Also sets the command status to SUCCESS; the instance step that runs next then
         * overwrites it with its own result.
         */
        public boolean execute() {
            setStartProgressInfo("Begin to start host(s) safely.");
            if (!exitSuspensionState(nodes)) {
                setEndProgressInfo(Step.StepStatus.FAILURE, "Failed to start host(s) safely.");
                updateStatus(CommandProfile.CommandStatus.FAILURE,
                    String.format("Failed to start host(s) safely."));
                return false;
            }
            setEndProgressInfo(Step.StepStatus.SUCCESS, "Success to start host(s) safely.");
            updateStatus(CommandProfile.CommandStatus.SUCCESS);
            return true;
        }
    }

    /**
     * Restarts the agent on the given nodes in ISOLATE start mode. If the restart task reports
     * failure, the fault nodes are read from its step. An exception returns false without changing
     * the command status, while fault nodes set FAILURE and list them in the message.
     */
    private boolean restartAgent(List<ManagedNode> nodeList) {
        setupProperties.addTaskParam(Task.Id.RESTART_AGENT, Constant.AGENT_START_MODE_QNAME,
            AgentStartMode.ISOLATE.getStartMode());

        List<ManagedNode> faultNodes = new ArrayList<>();
        try {
            if (!restartNodesTask.execute(nodeList, setupProperties)) {
                // If the task reports failure but its step names no fault node, the restart still
                // counts as a success.
                faultNodes = faultTolerant.getFaultNodesByStep(restartNodesTask.getStep(), nodeList);
            }
        } catch (Exception e) {
            LOG.error("restart nodeagent failed.", e);
            return false;
        }

        if (CollectionUtils.isNotEmpty(faultNodes)) {
            updateStatus(CommandProfile.CommandStatus.FAILURE,
                String.format("Failed to start instances safely. Failed hosts is %s.", faultNodes));
            LOG.error("Stop {} nodes failed.", faultNodes);
            return false;
        }
        LOG.info("restart nodeagent Succeeded.");
        return true;
    }

    /**
     * Collects the host of each instance whose lifecycle state is in stateSet; several matching
     * instances on one host give a single entry.
     */
    private Set<String> getFaileNodeList(List<ManagedRoleInstance> roleInstanceList,
        EnumSet<RoleInstanceState> stateSet) {

        Set<String> failedHostLst = new HashSet<>();
        for (ManagedRoleInstance roleInstance : roleInstanceList) {
            if (stateSet.contains(roleInstance.getState(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE))) {
                failedHostLst.add(roleInstance.getAssociatedNode().getHostName());
            }
        }
        return failedHostLst;
    }

    /**
     * Matches one state using equals against each instance's startup status, not the lifecycle
     * state that getFaileNodeList reads.
     */
    private List<ManagedRoleInstance> getTargetStatusInstances(List<ManagedRoleInstance> roleInstanceList,
        RoleInstanceState stateSet) {

        List<ManagedRoleInstance> instanceList = new ArrayList<ManagedRoleInstance>();
        for (ManagedRoleInstance managedRoleInstance : roleInstanceList) {
            if (managedRoleInstance.getStartupStatus().equals(stateSet)) {
                instanceList.add(managedRoleInstance);
            }
        }
        return instanceList;
    }

    /**
     * Only nodes whose operation state is not NORMAL are restarted. If every node is already
     * NORMAL, nothing runs and the result is true. For example, with node A in NORMAL and node B
     * in another state, only B is restarted and then set to NORMAL.
     */
    private boolean exitSuspensionState(List<Node> nodes) {
        List<ManagedNode> allocateManagedNode = new ArrayList<ManagedNode>();
        for (Node node : nodes) {
            ManagedNode managedNode = ManagedNode.getManagedNodeByHostName(node.getHostName());
            if (managedNode.getNodeOperationState().equals(NodeOperationState.NORMAL)) {
                continue;
            } else {
                allocateManagedNode.add(managedNode);
            }
        }
        if (CollectionUtils.isEmpty(allocateManagedNode)) {
            return true;
        }

        if (!restartAgent(allocateManagedNode)) {
            return false;
        }

        // States change only after a successful restart, so a failed restart leaves every node in
        // its earlier state.
        for (ManagedNode managedNode : allocateManagedNode) {
            managedNode.setNodeOperationState(NodeOperationState.NORMAL);
        }
        return true;
    }
}
