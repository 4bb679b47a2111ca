/*
 * Rolls a cluster's configurations back by running a ConfigurationsUpdateCommand while the managed
 * cluster is in dry-run configure mode. execute finds the managed cluster, then preConfig sets
 * every service, role and instance to CONFIGURED in dry-run, points each instance at its service's
 * pack with ROLLBACK direction, and marks out of sync each instance whose own pack differs, plus
 * every instance of the services those depend on. The update command then runs on this command's
 * profile, so its steps and progress land here, and its final status is copied back. Whatever
 * happens, fault tolerance is turned back on and postConfig leaves dry-run mode and resets each
 * instance's pack and direction.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.common.data.update.UpdateDirection;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterState;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@Named("dryRunRollbackConfigurationsCommand")
public class DryRunRollbackConfigurationsCommand extends AbstractCommand {
    private static final Logger LOG = LoggerFactory.getLogger(DryRunRollbackConfigurationsCommand.class);

    @Autowired
    private MethodLevelInstanceFactory factory;
    @Autowired
    private StackDefinitions stackDef;

    /**
     * Set in the constructor; execute reads its id and name.
     */
    private Cluster cluster;
    /**
     * Assigned in execute and then read by preConfig, preConfigAffectServices and postConfig, so
     * those helpers rely on execute having set it first.
     */
    private ManagedCluster managedCluster;

    public DryRunRollbackConfigurationsCommand(Cluster cluster) {
        this.cluster = cluster;
        this.getProfile().setClusterId(cluster.getId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        LOG.info("Begin to execute rollback configurations.clusterId = {}", cluster.getId());
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

        if (cluster == null) {
            LOG.warn("Input cluster is null.");
            updateStatus(CommandProfile.CommandStatus.FAILURE);
            return;
        }

        // If no managed cluster matches the id, the command fails with a resource key naming the
        // cluster, before any dry-run state is touched.
        managedCluster = clusterUtil.getManagedClusterById(cluster.getId());
        if (managedCluster == null) {
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0016", cluster.getName());
            return;
        }

        try {
            preConfig();
            // Fault tolerance is off only while the update runs; the finally block turns it back
            // on even when preConfig or the update throws.
            managedCluster.setFaultTolerant(false);
            ConfigurationsUpdateCommand updateCommand = factory.produce(ConfigurationsUpdateCommand.class,
                    cluster, true);
            // The update command's logical steps are copied here before it runs, so this command's
            // profile lists them.
            for (Step step : updateCommand.getProfile().getLogicalSteps()) {
                appendStep(step);
            }
            // The update command then writes progress into this command's own profile instead of
            // the one it built.
            updateCommand.setProfile(getProfile());
            updateCommand.execute();
            // The final status is copied from the update command; if anything above throws, the
            // catch marks the whole command FAILURE.
            setCommandStatus(updateCommand.getCommandStatus());
        } catch (Exception e) {
            updateStatus(CommandProfile.CommandStatus.FAILURE);
            LOG.error("", e);
        } finally {
            if (managedCluster != null) {
                managedCluster.setFaultTolerant(true);
            }
            // postConfig runs even if preConfig failed part way, so dry-run mode is always turned
            // off after execute gets this far.
            postConfig();
            LOG.info("Finish rollbacking configurations with status {}.", getCommandStatus());
        }
    }

    /**
     * Dry-run mode and states are all set under the configure category, and the cluster's dry-run
     * state is CONFIGURED, before any service is visited.
     */
    private void preConfig() {
        managedCluster.setDryRunModel(EventType.OperationCategory.OP_CATEGORY_CONFIGURE, true);

        managedCluster.setDryRunState(EventType.OperationCategory.OP_CATEGORY_CONFIGURE, ClusterState.CONFIGURED);

        Set<ManagedService> rollbackServices = new HashSet<>();
        for (ManagedService service : managedCluster.getServices()) {
            String packName = service.getPackName();
            service.setDryRunState(EventType.OperationCategory.OP_CATEGORY_CONFIGURE, ServiceState.CONFIGURED);
            for (ManagedRole role : service.getRoles()) {
                role.setDryRunState(EventType.OperationCategory.OP_CATEGORY_CONFIGURE, RoleState.CONFIGURED);
                for (ManagedRoleInstance instance : role.getRoleInstances()) {
                    instance.setDryRunState(EventType.OperationCategory.OP_CATEGORY_CONFIGURE,
                            RoleInstanceState.CONFIGURED);
                    // Every instance gets its service's pack as the dry-run pack, whatever pack it
                    // runs now.
                    instance.setDryRunPack(packName);
                    instance.setDryRunDirection(UpdateDirection.ROLLBACK);
                    // StringUtils.equals is null-safe and treats two nulls as equal. If the
                    // service's pack is A and the instance reports B, the instance is marked out
                    // of sync and its service joins the rollback set; with both A nothing more
                    // happens.
                    if (!StringUtils.equals(packName, instance.getPackName())) {
                        instance.setConfigreFSMStateForOutofsync();
                        rollbackServices.add(service);
                    }
                }
            }
        }
        // Dependencies are handled only after every service has been visited, so the rollback set
        // is complete when they are skipped or marked.
        preConfigAffectServices(rollbackServices);
    }

    /**
     * For each rollback service, every service in its direct and indirect depend-on list is set to
     * CONFIGURED and all its instances are marked out of sync, without comparing packs.
     */
    private void preConfigAffectServices(Set<ManagedService> rollbackServices) {
        for (ManagedService rollbackService : rollbackServices) {
            List<ManagedService> dependServices = rollbackService.getAllDependOnWithIndirectServices();
            for (ManagedService dependOnservice : dependServices) {
                // Null entries are skipped, and so are services already in the rollback set,
                // because preConfig has handled them.
                if (dependOnservice == null || rollbackServices.contains(dependOnservice)) {
                    continue;
                }
                String packName = dependOnservice.getPackName();
                dependOnservice.setDryRunState(EventType.OperationCategory.OP_CATEGORY_CONFIGURE,
                        ServiceState.CONFIGURED);
                for (ManagedRole role : dependOnservice.getRoles()) {
                    role.setDryRunState(EventType.OperationCategory.OP_CATEGORY_CONFIGURE, RoleState.CONFIGURED);
                    for (ManagedRoleInstance instance : role.getRoleInstances()) {
                        instance.setDryRunState(EventType.OperationCategory.OP_CATEGORY_CONFIGURE,
                                RoleInstanceState.CONFIGURED);
                        // The dry-run pack here is the dependency's own pack; the direction is not
                        // changed in this loop.
                        instance.setDryRunPack(packName);
                        instance.setConfigreFSMStateForOutofsync();
                    }
                }
            }
        }
    }

    /**
     * Turns off configure dry-run mode, then clears each instance's dry-run pack to an empty
     * string and sets its direction back to UPDATE.
     */
    private void postConfig() {
        managedCluster.setDryRunModel(EventType.OperationCategory.OP_CATEGORY_CONFIGURE, false);
        for (ManagedService service : managedCluster.getServices()) {
            for (ManagedRoleInstance instance : service.getRoleInstances()) {
                instance.setDryRunPack("");
                instance.setDryRunDirection(UpdateDirection.UPDATE);
            }
        }
    }

    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0030";
    }

    @Override
    public boolean isNeedDataPersist() {
        return false;
    }
}
