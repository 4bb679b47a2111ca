/*
 * Starts or stops one role as a command, with the same flow as the instance-level command but
 * without a minimality check. The constructor walks from the role to its service and cluster and
 * puts the cluster id in the profile. Execute rejects services not applicable for lifecycle
 * operations, calls the dependency utilities unless forced, then hands the role to the injected
 * start/stop utility. Status goes IN_PROGRESS, then SUCCESS, or FAILURE with a direction-specific
 * error resource id before the exception is rethrown.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.pm.RealTimeTaskDispatchThread;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

@Scope(value = "prototype")
@Named(value = "roleStartStopCommand")
public class RoleStartStopCommand extends AbstractCommand {
  private static final Logger LOG = LoggerFactory
      .getLogger(RoleStartStopCommand.class);
  @Inject
  private EntityStartStopUtil startStopUtil;
  @Inject
  private ClusterUtil util;
  @Autowired
  private RealTimeTaskDispatchThread realTimeTaskDispatchThread;
  private boolean force = false;
  private ManagedCluster cluster;
  private ManagedService service;
  private ManagedRole role;
  private boolean start;

  @Override
  public String toString() {
    return "Role " + ((start) ? "START" : "STOP") + " Command";
  }

  /**
   * A null role is rejected before any association is read.
   */
  public RoleStartStopCommand(ManagedRole role, boolean start, boolean force) {
    if (role == null) {
      throw new IllegalArgumentException("ManagedRole can not be null");
    }
    this.role = role;
    this.service = this.role.getAssociatedService();
    this.cluster = service.getAssociatedCluster();
    this.start = start;
    this.force = force;
    getProfile().setClusterId(cluster.getId());

  }

  @Override
  public void execute() {
    try {
      updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

      // A failed check throws IllegalArgumentException, which the catch records as FAILURE.
      Preconditions.checkArgument(service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE),
          "Role is of type Non-Service '%s' does not support '%s' operation.",
          role.getName(), ((start) ? "START" : "STOP"));

      LOG.info("Started executing {} with args : [Cluster Id:{}, Service:{}, Role:{}]", new Object[] { this, cluster.getId(), service.getName(), role.getName() });

      if (!start) {
        if (force) {
          LOG.info("Forcefully stopping role {}", role);
        } else {
          util.areDependentRolesInActive(cluster.getId(),
              service.getId(), role.getName());
          util.areDependentServicesInActive(cluster.getId(),
              service.getId());

        }
        // The stop path never touches the monitored node ip set; only a successful start does.
        Preconditions.checkState(
            startStopUtil.deActivateRole(role),
            "Can't stop role '%s'.", role.getName());

      } else {
        if (force) {
          LOG.info("Forcefully starting role {}", role);
        } else {
          util.areRequiredRolesActive(cluster.getId(), service.getId(),
              role.getName());
          util.areRequiredServicesActive(cluster.getId(), service.getName(), role);
        }
        // A false return from activation becomes an IllegalStateException, so the monitoring
        // update below is skipped.
        Preconditions.checkState(
            startStopUtil.activateRole(role), "Can't start role '%s'.",
            role.getName());
        // Set the monitor node ip list all host ip.
        realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
        LOG.debug("set monitor realTimeTaskDispatchThread node ip set.");

      }
      updateStatus(CommandProfile.CommandStatus.SUCCESS);
    } catch (RuntimeException e) {
      // The error resource id depends on direction, one for start and one for stop, and the
      // exception message is passed along before rethrowing.
      updateStatus(CommandProfile.CommandStatus.FAILURE, (start) ? "RESID_OM_COMMANDERROR_0049"
          : "RESID_OM_COMMANDERROR_0050", e.getMessage());
      throw e;
    } finally {
      // Runs on both outcomes and logs the final status.
      LOG.info("Completed executing final status {} {} with args : [Role:{}]",
          new Object[] { this, getCommandStatus(), role });
    }

  }

  @Override
  public String getCommandDescriptionLocale() {
    // The description resource depends on direction, and the role name is packed in as its only
    // argument.
    String resID = start ? "RESID_OM_COMMAND_DESCRIPTION_0032" : "RESID_OM_COMMAND_DESCRIPTION_0033";
    return LanguageRepository.packMessage(resID, new Object[] { role.getName() });
  }

  @Override
  public CommandOptionType getCommandOptionType() {
    return CommandOptionType.LIFECYCLE;
  }
}
