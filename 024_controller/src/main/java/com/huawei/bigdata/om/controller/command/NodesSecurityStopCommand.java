/*
 * Safely stops a batch of hosts by checking the requested nodes, switching their cluster into
 * node-upgrade mode, stopping the given role instances in parallel, and then marking each host as
 * SUSPENDED unless one of its instances failed to stop. Two progress steps, verification then
 * stop, are registered after construction, and execute runs them in that same order. A
 * verification failure ends the command before anything is stopped. The inner task classes read
 * the outer node and role-instance lists directly. The final status is SUCCESS only when no
 * stopped instance is left in STOP_FAILED; otherwise the failing host names are written to the
 * command profile.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.HostUpgradePolicy;
import com.huawei.bigdata.om.controller.api.model.HostConcurrentUpgradeType;
import com.huawei.bigdata.om.controller.api.model.HostUpgradeType;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.HostUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * Prototype scope gives each request its own instance, which matters because the node list,
 * instance list and step tasks hold per-run state.
 */
@Named("nodesSecurityStopCommand")
@Scope("prototype")
public class NodesSecurityStopCommand extends AbstractCommand {
  private static final Logger logger = LoggerFactory.getLogger(NodesSecurityStopCommand.class);

  @Inject
  private ManagedEntityParallelUtil managedEntityParallelUtil;

  @Autowired
  HostUtil hostUtil;

  /**
   * Both tasks are created with the object, so their steps exist before init registers them.
   */
  private VerificationTask verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");

  private SecurityStopTask upgradeTask = new SecurityStopTask("RESID_OM_ROLEINSTANCE_0002");

  /**
   * Replaced by the constructor argument, so the empty list only lasts until construction
   * completes.
   */
  private List<ManagedRoleInstance> roleInstanceToStop = new ArrayList<>();

  private List<Node> nodes;

  public NodesSecurityStopCommand(List<Node> nodes, List<ManagedRoleInstance> stopInstances) {
    this.nodes = nodes;
    this.roleInstanceToStop = stopInstances;
  }

  /**
   * Runs after construction and injection; the order of the two addStep calls fixes the step order
   * shown in progress.
   */
  @PostConstruct
  public void init() {
    this.addStep(verification.getStep());
    this.addStep(upgradeTask.getStep());
  }

  @Override
  public void execute() {
    logger.info("Begin to execute {}. HostNameList is {},roleInstanceToStop {}.",
        NodesSecurityStopCommand.class.getSimpleName(), calculateHostNames(nodes),
        roleInstanceToStop);
    // Status is IN_PROGRESS before validation, so a rejected request still passes through this
    // state before FAILURE.
    this.updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
    try {
      verification.validateParameters();
    } catch (IllegalArgumentException e) {
      logger.error("NodesSecurityStopCommand failed.", e);
      // On a validation error every requested host is reported as failed, because nothing was
      // attempted on any of them.
      this.getProfile().setFailNodeList(calculateHostNames(nodes));
      verification.setEndProgressInfo(Step.StepStatus.FAILURE, "Error details : " + e.getMessage());
      this.updateStatus(CommandProfile.CommandStatus.FAILURE, e.getMessage());
      return;
    }
    // The stop task sets the final command status itself, so execute only logs it afterwards.
    upgradeTask.execute();
    logger.info("{} execution finished. status is {}",
        NodesSecurityStopCommand.class.getSimpleName(), getStatus());
  }

  private class VerificationTask extends SimpleTask {
    public VerificationTask(String stepDescription) {
      super(stepDescription);
    }

    private void validateParameters() {
      this.setStartProgressInfo("Verification starts.");
      if (CollectionUtils.isEmpty(nodes)) {
        // checkArgument(false, ...) always throws IllegalArgumentException, which execute catches;
        // a null list counts as empty here.
        Preconditions.checkArgument(false, "upgrade nodes is empty.");
      }

      ManagedNode activeManagedNode = OMSUtil.getActiveOMSManagedNode();
      // Checked before the loop because the loop calls getHostName on this node.
      Preconditions.checkArgument(activeManagedNode != null, "Active OMS does not exist.");

      for (Node node : nodes) {
        // A host unknown to the managed node registry rejects the whole request, not just that
        // host.
        Preconditions.checkArgument(ManagedNode.getManagedNodeByHostName(node.getHostName()) != null,
                String.format("Node %s does not exist.", node.getHostName()));
        if (StringUtils.equals(activeManagedNode.getHostName(), node.getHostName())) {
          Preconditions.checkArgument(false, "Active OMS Node does not support Node Upgrade operation.");
        }
      }

      HostUpgradePolicy hostUpgradePolicy = hostUtil.securityUpgradePolicy(nodes);
      if (hostUpgradePolicy.getSupportUpgrade() != HostUpgradeType.SUPPORTS_UPGRADE) {
        throw new IllegalArgumentException(hostUpgradePolicy.getDetail());
      }
      // Under a SERIAL policy only a single node may be stopped; for example two nodes fail here
      // while one node passes.
      if (hostUpgradePolicy.getSupportConcurrentOperations() == HostConcurrentUpgradeType.SERIAL && nodes.size() > 1) {
        Preconditions.checkArgument(false, "Concurrent upgrade is not supported.");
      }

      this.setEndProgressInfo(Step.StepStatus.SUCCESS, "Verification has been completed.");
    }
  }

  private class SecurityStopTask extends SimpleTask {
    public SecurityStopTask(String stepDescription) {
      super(stepDescription);
    }

    private void execute() {
      this.setStartProgressInfo("Begin to stop host(s) safely.");

      //1.stop rolelist on host.
      //2.set host operation state to SUSPENDED
      ClusterHandle operationClusterHandle = ManagedNode.getManagedNodeByHostName(nodes.get(0).getHostName())
              .getAssociatedCluster().getClusterDef();

      // The mode is only written when it differs, so repeated runs just leave it as NODES_UPGRADE.
      if (operationClusterHandle.getClusterOperationMode() != Constants.ClusterOperationMode.NODES_UPGRADE) {
        logger.info("Set cluster {} 's ClusterOperationMode to NODES_UPGRADE.", operationClusterHandle
                .getManagedCluster().getId());
        operationClusterHandle.setClusterOperationMode(Constants.ClusterOperationMode.NODES_UPGRADE);
      }

      stop();
      // Failures are read from each instance's lifecycle state after the stop call returns, not
      // from the stop call itself.
      Set<String> faileHostLst = getFaileNodeList(roleInstanceToStop, EnumSet.of(RoleInstanceState.STOP_FAILED));
      for (Node node : nodes) {
        // Only hosts without a failed instance are suspended; a failed host keeps its current
        // operation state.
        if (!faileHostLst.contains(node.getHostName())) {
          ManagedNode managedNode = ManagedNode.getManagedNodeByHostName(node.getHostName());
          logger.info("Set node {}'s NodeOperationState to SUSPENDED.", node.getHostName());
          managedNode.setNodeOperationState(NodeOperationState.SUSPENDED);
        }else {
          logger.warn("Failed to security stop host {}.", node.getHostName());
        }
      }
      // With no instances to stop, stop returns early, this set is empty, every node is suspended
      // and the command succeeds.
      if (faileHostLst.isEmpty()) {
        this.setEndProgressInfo(Step.StepStatus.SUCCESS, "Success to stop host(s) safely.");

        NodesSecurityStopCommand.this.updateStatus(CommandProfile.CommandStatus.SUCCESS);
      } else {
        NodesSecurityStopCommand.this.getProfile().setFailNodeList(faileHostLst);
        logger.error("Faild to stop instance on hosts: {}.",faileHostLst);

        this.setEndProgressInfo(Step.StepStatus.FAILURE, "Failed to stop host(s) safely.");

        NodesSecurityStopCommand.this.updateStatus(CommandProfile.CommandStatus.FAILURE,
                String.format("Failed to stop host(s) safely. " + "Failed Nodes is %s.", faileHostLst));
      }
    }

    private void stop(){
      if(roleInstanceToStop.isEmpty()){
        logger.info("No instance need to stop.");
        return;
      }

      for(ManagedRoleInstance instance : roleInstanceToStop){
        instance.setTargetStatus(Constants.TargetStatus.START);
      }

      // The current step is passed in so the parallel stop reports progress on the stop step.
      managedEntityParallelUtil.stopInstances(roleInstanceToStop, getStep(), "DEFAULT_STACK", true);
    }

  }

  private Set<String> getFaileNodeList(List<ManagedRoleInstance> roleInstanceList,
                                       EnumSet<RoleInstanceState> stateSet) {
    // A set is used, so two failed instances on host A yield just {A}.
    Set<String> failedHostLst = new HashSet<>();
    for (ManagedRoleInstance roleInstance : roleInstanceList) {
      // Only the lifecycle operation category's state is compared against the requested states.
      if (stateSet.contains(roleInstance.getState(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE))) {
        failedHostLst.add(roleInstance.getAssociatedNode().getHostName());
      }
    }
    return failedHostLst;
  }


  /**
   * Duplicate host names collapse, so the log and the fail list name each host once.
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
    // Returns a resource key for the command description rather than display text.
    return "RESID_OM_COMMAND_DESCRIPTION_0081";
  }

  @Override
  public CommandOptionType getCommandOptionType() {
    // Classifies this command as a LIFECYCLE operation.
    return CommandOptionType.LIFECYCLE;
  }
}
