/*
 * Starts or stops one role instance as a command: the constructor fixes the target instance and
 * walks up to its role, service and cluster, and execute runs a lifecycle applicability check,
 * then the stop or start path, then records the status. Unless forced, a stop must leave more than
 * the stack-defined minimum percentage of active instances and first calls the cluster utilities
 * on dependent roles and services. Unless forced, a start first calls them on required roles and
 * services. The state change itself goes to the injected start/stop utility, whose false result
 * becomes a failure. After success, the dispatch thread is given the instance's host IP.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.pm.RealTimeTaskDispatchThread;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

@Scope(value = "prototype")
@Named(value = "roleInstanceStartStopCommand")
public class RoleInstanceStartStopCommand extends AbstractCommand {
  private static final Logger LOG = LoggerFactory
      .getLogger(RoleInstanceStartStopCommand.class);
  @Inject
  private EntityStartStopUtil startStopUtil;
  @Inject
  private ClusterUtil util;
  @Inject
  private StackDefinitions stackDef;
  @Autowired
  private RealTimeTaskDispatchThread realTimeTaskDispatchThread;
  /**
   * When true, execute skips the minimality and dependency calls and only logs that the operation
   * is forced.
   */
  private boolean force = false;
  private ManagedCluster cluster;
  private ManagedService service;
  private ManagedRole role;
  private ManagedRoleInstance instance;
  /**
   * Chooses the activation path when true and the deactivation path when false; it also shapes
   * toString and the check messages.
   */
  private boolean start;

  @Override
  public String toString() {
    return "RoleInstance " + ((start) ? "START" : "STOP") + " Command";
  }

  /**
   * Role, service and cluster are resolved once here, so execute works on the hierarchy as read at
   * construction, and the cluster id is in the profile before execute runs.
   */
  public RoleInstanceStartStopCommand(ManagedRoleInstance instance,
      boolean start, boolean force) {
    if (instance == null) {
      throw new IllegalArgumentException(
          "Argument of type ManagedRoleInstance can not be null");
    }
    this.instance = instance;
    this.role = instance.getAssociatedRole();
    this.service = role.getAssociatedService();
    this.cluster = service.getAssociatedCluster();
    this.start = start;
    this.force = force;
    getProfile().setClusterId(cluster.getId());
  }

  @Override
  public void execute() {
    try {
      updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
      // Preconditions throws IllegalArgumentException here, which the catch below turns into a
      // FAILURE status before rethrowing.
      Preconditions.checkArgument(service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE),
          "Role Instance is of type Non-Service '%s' does not support '%s' operation.",
          instance.getName(), ((start) ? "START" : "STOP"));

      LOG.info(
          "Started executing {} for {} of {} of {} of {}",
          new Object[] { this, instance, service, cluster,
              getProfile().getClusterId() });

      if (!start) {
        if (force) {
          LOG.info(
              "Forcefully stopping the instance {}, not considering instance minimality.",
              instance);
        } else {
          // The threshold is looked up by component pack, component name and role name.
          float minimality = stackDef.getInstanceMinimality(
              service.getComponentPackName(),
              service.getComponentName(), role.getName());

          // This is the percentage of the role's instances that would stay active after this
          // instance stops. For example, 3 of 4 active, this one among them, gives 50.0, and the
          // stop goes ahead only if that is strictly greater than minimality.
          float pcActiveInstanceCount = (getActiveInstancesCount()
              - (instance.getStartupStatus() == RoleInstanceState.ACTIVE ? 1 : 0))
              * 100.0f
              / role.getRoleInstances().size();
          Preconditions
              .checkArgument(
                  pcActiveInstanceCount > minimality,
                  "Invalid request, Stopping %s will result in instance minimality violation. Currently %s%%",
                  instance, pcActiveInstanceCount);
          util.areDependentRolesInActive(cluster.getId(),
              service.getId(), role.getName());
          util.areDependentServicesInActive(cluster.getId(),
              service.getId());

        }
        // Also reached after a forced stop; a false return becomes an IllegalStateException and so
        // a FAILURE status.
        Preconditions.checkState(
            startStopUtil.deActivateInstance(instance),
            "Failed to stop %s Instance", instance.getName());
      } else {
        if (force) {
          LOG.info(
              "Forcefully starting the instance {}, not considering instance minimality.",
              instance);
        } else {
          util.areRequiredRolesActive(cluster.getId(), service.getId(),
              role.getName());
          util.areRequiredServicesActive(cluster.getId(), service.getName(),
              instance);
        }

        Preconditions.checkState(
            startStopUtil.activateInstance(instance),
            "Failed to start %s Instance", instance.getName());
      }
      // SUCCESS is recorded before the monitoring update, so a runtime exception from that update
      // would reach the catch and overwrite it with FAILURE.
      updateStatus(CommandProfile.CommandStatus.SUCCESS);
      // After a successful start or stop, add the instance's host to the monitored node ip set.
      realTimeTaskDispatchThread.setNodeIpSet(instance.getAssociatedNode().getHostIP());
      LOG.debug("set monitor realTimeTaskDispatchThread node ip set, host ip is {}.", instance.getAssociatedNode().getHostIP());
    } catch (RuntimeException e) {

      // Every runtime failure, failed checks included, is stored under one error resource id with
      // its message, then rethrown so the caller still sees it.
      updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0060",
          e.getMessage());
      throw e;
    } finally {
      // Runs on both success and failure and logs whichever status was recorded last.
      LOG.info("Completed executing final status {} {} with args : [Role:{}]",
          new Object[] { this, getCommandStatus(), role });
    }

  }

  /**
   * The target itself is counted here when ACTIVE, which is why the percentage above subtracts it;
   * a role with no instances gives 0.
   */
  private int getActiveInstancesCount() {
    int result = 0;
    for (ManagedRoleInstance roleInstance : role.getRoleInstances()) {
      if (roleInstance.getStartupStatus() == RoleInstanceState.ACTIVE) {
        result += 1;
      }
    }
    return result;
  }

  @Override
  public String getCommandDescriptionLocale() {
    return "RESID_OM_COMMAND_DESCRIPTION_0014";
  }

  @Override
  public CommandOptionType getCommandOptionType() {
    return CommandOptionType.LIFECYCLE;
  }
}
