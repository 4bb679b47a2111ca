/*
 * Deletes one service from a managed cluster as a command that runs in phases, each reporting
 * progress through its own step: verify, stop, uninstall and then a cluster-wide configuration
 * update. The verify phase refuses the service if its name is protected, if it is absent, if the
 * cross-AZ check objects or if upper-layer services depend on it. Every phase ends the command
 * early on failure or abort. The rollback flag is set inside uninstallService and read by the
 * finally block in execute, which decides whether cluster state and patch info get cleared. Failed
 * uninstalls are undone by re-attaching the detached service, roles and instances.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.alarm.AlarmsCollector;
import com.huawei.bigdata.om.controller.alarm.intf.IAlarmService;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.entrypoint.CommandEntryPointFactory;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ServiceDeleteCommandContext;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.license.LicContentManager;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.pm.RealTimeTaskDispatchThread;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.ComponentTask;
import com.huawei.bigdata.om.controller.tasks.WizardVerifyTask;
import com.huawei.bigdata.om.controller.util.AuthorizationJarPathUtil;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import com.huawei.bigdata.om.controller.util.MonitorUtils;
import com.zennorex.extern.fms.service.IFmsRpcService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each delete request its own instance, which matters because the command
 * keeps per-run state such as serviceName, managedService and rollback.
 */
@Component
@Scope("prototype")
public class ServiceDeleteCommand extends AbstractUninstallCommand {
    private static final Logger LOG = LoggerFactory.getLogger(ServiceDeleteCommand.class);

    @Inject
    protected PatchManager patchManager;

    @Autowired
    MonitorUtils monitorUtils;

    @Inject
    ClusterUtil clusterUtil;

    @Inject
    ConversionUtil converterUtil;

    @Inject
    private Clusters clsHandles;

    @Inject
    private StackDefinitions stackDefinitions;

    @Inject
    private ConfigRuntimeRepository configRuntimeRepo;

    @Inject
    private IAlarmService alarmServiceImpl;

    @Inject
    private RealTimeTaskDispatchThread realTimeTaskDispatchThread;

    @Autowired
    private LicContentManager licContentManager;

    /**
     * The only step added here; its progress moves through 25, 33 and 66 percent during
     * verification before it ends with success or failure.
     */
    private WizardVerifyTask verification = new WizardVerifyTask("RESID_OM_STEPCOMMON_0001");

    /**
     * Matched against serviceName through name(), so only the exact strings KrbServer and
     * LdapServer are refused.
     */
    private enum ProhibitUninstallService {
        KrbServer, LdapServer
    }

    /**
     * Set to true only when destroying the service fails after its detach was rolled back; in that
     * case the finally block in execute skips clearCluster and the patch cleanup.
     */
    private boolean rollback = false;

    private String serviceName;
    private String componentName;
    private String stackName;
    private int clusterId;
    /**
     * First resolved in init, then replaced during verification by the result of
     * verifyServiceExist; it may still be null when getCommandDescriptionLocale runs.
     */
    private ManagedService managedService;
    /**
     * The same context object is handed to every pre/post stop and pre/post uninstall entry point.
     */
    private ServiceDeleteCommandContext commandContext = null;
    private IFmsRpcService fmsrpc = null;


    /**
     * Runs before field injection, so only the arguments can be used here; the cluster id is put
     * on the profile so the command is tied to its cluster from the start.
     */
    @Autowired
    public ServiceDeleteCommand(String serviceName, String stackName, int clusterId) {
        this.serviceName = serviceName;
        this.stackName = stackName;
        this.clusterId = clusterId;
        this.commandContext = new ServiceDeleteCommandContext(clusterId, stackName, serviceName);
        getProfile().setClusterId(clusterId);
    }

    @PostConstruct
    public void init() {
        // Runs after injection, so clusterUtil is available; an unknown service name leaves
        // managedService null.
        managedService = clusterUtil.getServiceByName(clusterId, serviceName);
    }

    /**
     * Registers the verification step when the bean is built, so it exists before execute starts
     * reporting progress on it.
     */
    @PostConstruct
    protected void createTasksAndAddSteps() {
        addStep(verification.getStep());
    }

    @Override
    public String toString() {
        return "Delete Service Command, ServiceName=" + serviceName;
    }

    @Override
    public void execute() {
        ClusterHandle clsHandle = this.clsHandles.getClusterHandleById(clusterId);
        // Status becomes IN_PROGRESS before the cluster lookup result is checked, so a missing
        // cluster is reported as a failure of a running command.
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
        if (null == clsHandle) {
            LOG.error("Command Executon Fail, can't find Cluster by Cluster ID '{}'", clusterId);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0017", clusterId);
            return;
        }
        ManagedCluster managedCluster = clsHandle.getManagedCluster();

        // Holds only the service being deleted; it is filled after verification and passed to
        // stopEntities.
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> uninstalledEntities = new ArrayList<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>();

        //verify phase:
        try {
            verification.setStartProgressInfo();
            // Any exception thrown by this or by the checks below lands in the catch, which fails
            // the step and reports RESID_OM_COMMANDERROR_0019 with the exception message.
            ControllerUtil.verifyClusterUpdating(managedCluster);

            verification.updateStepProgressInfo("Successfully verified 'service exist'.", 25.0F);

            // Checked before existence, so a protected name is refused even when no such service
            // is installed.
            if (ProhibitUninstallService.KrbServer.name().equals(serviceName) || ProhibitUninstallService.LdapServer.name().equals(serviceName)) {
                verification.setEndProgressInfo(Step.StepStatus.FAILURE, LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0018"));
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0018");
                return;
            }

            managedService = verification.verifyServiceExist(serviceName, managedCluster);
            if (null == managedService) {
                verification.setEndProgressInfo(Step.StepStatus.FAILURE, String.format(Locale.ENGLISH, LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0020"), serviceName));
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0020", serviceName);
                return;
            }

            // A true result means the cross-AZ check rejects the deletion.
            if (verification.verifyCrossAzSwitch(serviceName, clsHandle.getAzSwitch())) {
                verification.setEndProgressInfo(Step.StepStatus.FAILURE, String.format(Locale.ENGLISH, LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_AZONE_0017"), serviceName));
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_AUDIT_AZONE_0017", serviceName);
                return;
            }

            // Captured now because after uninstall it is used to find out whether any other
            // service of the same component remains.
            componentName = managedService.getComponentName();

            verification.updateStepProgressInfo("Successfully verified 'service exist'.", 33.0F);

            List<ManagedService> managedServices = managedService.getDependOnUpperServices();
            // The result is not checked; a dependency problem has to surface as an exception for
            // the verify phase to fail.
            verification.verifyUpperLayerServicesNotExist(stackName, managedService, managedServices, converterUtil, clusterUtil);

            verification.updateStepProgressInfo("Successfully verified 'service is not depended'.", 66.0F);

            verification.setEndProgressInfo(Step.StepStatus.SUCCESS);

        } catch (Exception e) {
            verification.setEndProgressInfo(Step.StepStatus.FAILURE, "Command Executon Fail in verify phase, Error Detail : " + e.getMessage());
            LOG.error("Command Executon Fail in verify phase. ", e);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0019", e.getMessage());
            return;
        }
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
        // Abort requests are honoured between phases: after verify, after stop and before
        // configuration.
        if (updateStatusIfAborting()) {
            return;
        }
        updateSteps();
        uninstalledEntities.add(managedService);

        try {
            // Pre-stop entry points run against the stop step before the service is stopped;
            // post-stop ones run only if stopping succeeded.
            CommandEntryPointFactory.invokePreStopEntryPoints(this.commandContext, stopTask.getStep());

            //stop phase
            if (!stopEntities(uninstalledEntities)) {
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0022");
                return;
            }

            CommandEntryPointFactory.invokePostStopEntryPoints(this.commandContext, stopTask.getStep());

            if (updateStatusIfAborting()) {
                return;
            }

            updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

            //uninstall phase:

            CommandEntryPointFactory.invokePreUninstallEntryPoints(this.commandContext, uninstallTask.getStep());

            // A false result means the uninstall task failed and the service was already
            // re-attached; an exception means destroy failed and rollback is set.
            if (!uninstallService(managedService)) {
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0023");
                return;
            }

            CommandEntryPointFactory.invokePostUninstallEntryPoints(this.commandContext, uninstallTask.getStep());
            LOG.info("Inform Authorization start.");

            // The authorization jar path is removed only when no service of this component is
            // left; for example, deleting one of two services of the same component keeps the
            // path.
            List<ManagedService> services = clusterUtil.getAllService(clusterId, componentName);
            if (services.isEmpty()) {
                AuthorizationJarPathUtil.deleteServiceAuthorizationJarPath(clusterId, componentName);
            }

            clusterUtil.endRelationshipWithOtherServices(serviceName, managedCluster);
            clusterUtil.clearAlarmData(serviceName, String.valueOf(clusterId));

            // clear the alarm maintenance mode of the deleted service
            if (null != managedService.getServiceMaintenanceMode() && managedService.getServiceMaintenanceMode().equals("ON")) {
                List<String> valueList = new ArrayList<>();
                // The maintenance-mode key is clusterId and service name joined by an underscore,
                // e.g. cluster 3 and service Foo give 3_Foo.
                valueList.add(String.valueOf(clusterId) + "_" + serviceName);
                AlarmsCollector.cleanMaintenanceMode("service", valueList);
            }

        } catch (Exception e) {
            LOG.error("Command Executon Fail due in execute phase. ", e);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0021", e.getMessage());
            return;
        } finally {
            // This finally also runs on the early returns inside the try, so cluster clearing and
            // patch cleanup happen after a stop or uninstall failure too, unless rollback was set.
            if (!rollback) {
                clearCluster(managedCluster);
                patchManager.deleteRedundantClusterPatchInfo(managedCluster.getId(),
                        managedCluster.getClusterDef().getClusterPacks());
            }
            try {
                // Failures here are only logged so they cannot replace the outcome already
                // reported by the phase above.
                this.configRuntimeRepo.restoreAndClearServiceConfigHolder(clsHandle, managedCluster, managedService);
            } catch (Exception ex) {
                LOG.error("reloadStackComponentDefinitions failed:", ex);
            }

        }

        LOG.info("Step into update configurations.");
        // Reached only when the stop and uninstall phases returned normally.
        configureTask.setStartProgressInfo("Updating configuration...");
        updateConfiguration(clsHandle);

        if (updateStatusIfAborting()) {
            return;
        }
        //configure phase
        try {
            boolean result = configureTask.execute(managedCluster, clusterUtil);
            // Instances left in CONFIGURE_FAILED are collected after the task runs; a false result
            // turns them into an exception and a command failure, while a true result with
            // leftovers is a success carrying a warning.
            failConfigUpdateInstanceList = clsHandle.getManagedCluster().getRoleInstances(RoleInstanceState.CONFIGURE_FAILED);
            if (!result) {
                throw new Exception("" + failConfigUpdateInstanceList);
            }
            if (failConfigUpdateInstanceList.isEmpty()) {
                LOG.info("Update configurations success.");

                configureTask.setEndProgressInfo(Step.StepStatus.SUCCESS, "Configuration update is complete.");
                updateStatus(CommandProfile.CommandStatus.SUCCESS);
            } else {
                LOG.warn("Update configurations partial success.");

                configureTask.setEndProgressInfo(Step.StepStatus.WARNING, "Configuration update is complete.");
                updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_COMMANDERROR_0021", "Failed to complete the instances configuration operation: " + failConfigUpdateInstanceList);
            }
            // dispatch real-time tasks to all hosts
            realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
        } catch (Exception e) {
            LOG.error("Command Executon Fail due in execute phase. ", e);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0021", e.getMessage());
            return;
        }
        // Reached only on full or partial configuration success; every failure path returns
        // earlier.
        licContentManager.updateHardInfoMark(clusterId, true);
        LOG.info("Command Executon Success : Delete Service {}.", serviceName);
    }

    /**
     * Detaches, uninstalls, destroys and removes the service, then recomputes cluster packs; it
     * returns false after restoring the service when the uninstall task fails, and rethrows after
     * detachRollback when destroy fails.
     */
    private boolean uninstallService(ManagedService managedService) throws Exception {
        ManagedCluster managedCluster = managedService.getAssociatedCluster();

        ComponentTask uninstallComponent = ComponentTask.produceUnInstallTask(uninstallTask.getStep());
        uninstallComponent.setStartProgressInfo();

        // Shielded alarms are deleted by service name and the id of the cluster from getAsCluster,
        // before any other cluster changes.
        AlarmsCollector.deleteShieldAlarm(managedService.getName(), String.valueOf(managedCluster.getClusterDef().getAsCluster().getId()));

        // Detaching comes before the uninstall task so the service leaves the active model;
        // recoveryAfterFailure reverses this if the task fails.
        managedCluster.detach(managedService);

        // if un-installation fails, the service should be restored
        if (!uninstallComponent.execute(managedService, clusterUtil)) {
            this.recoveryAfterFailure(managedService);
            uninstallComponent.setEndProgressInfo(Step.StepStatus.FAILURE);
            return false;
        }

        uninstallComponent.updateStep(Step.StepStatus.IN_PROGRESS, 33.0F);

        try {
            // Optional dependencies are dropped before destroy so the destroyed service is not
            // still referenced by other services.
            this.clusterUtil.removeOptionalDependencies(managedService);
            managedCluster.destroy(managedService);
        } catch (Exception e) {
            LOG.error("Command Executon Fail due in execute phase. ", e);
            managedCluster.detachRollback(managedService);
            rollback = true;
            uninstallComponent.setEndProgressInfo(Step.StepStatus.FAILURE);
            // Rethrown so execute's catch reports RESID_OM_COMMANDERROR_0021 while its finally
            // sees rollback set to true.
            throw e;
        }

        uninstallComponent.updateStep(Step.StepStatus.IN_PROGRESS, 66.0F);

        managedCluster.removeService(managedService);

        // Cluster packs are recomputed from the packs still present after removal and written back
        // to the cluster definition.
        managedCluster.getClusterDef().setClusterPacks(this.clusterUtil.calculateClusterPacks(this.clusterUtil.getExistPacksFromManagedCluster(managedCluster), managedCluster.getClusterDef().getClusterPacks()));

        LOG.info("Update ClusterPacks to {}", managedCluster.getClusterDef().getClusterPacks());

        int managedClusterId = managedCluster.getId();
        // ListUtils.isEqualList compares element by element in order, so a different order counts
        // as a change; monitor config is reloaded only when the pack path list and pack name list
        // differ.
        boolean flag = ListUtils.isEqualList(this.monitorUtils.getClusterPackPathList(managedClusterId), this.monitorUtils.getPackNameList(managedClusterId));
        if (!flag) {
            this.monitorUtils.reloadMonitorConfig(managedClusterId);
        }

        uninstallComponent.setEndProgressInfo(Step.StepStatus.SUCCESS);

        return true;
    }

    /**
     * Re-attaches the service and its detached roles and instances; any role or instance whose
     * install-category state is UNAVAILABLE is destroyed and removed instead of being restored.
     */
    private void recoveryAfterFailure(ManagedService managedService) {

        ManagedCluster managedCluster = managedService.getAssociatedCluster();
        managedService.setDetached(false);
        // The contains checks stop the service, a role or an instance from being listed twice when
        // it is re-attached.
        if (!managedCluster.getServices().contains(managedService)) {
            managedCluster.getServices().add(managedService);
        }

        managedCluster.getDetachedServices().remove(managedService);

        List<ManagedRole> detatchedRoles = new ArrayList<ManagedRole>();
        // The detached roles are copied into a new list because the loop removes entries from the
        // detached collection it reads from.
        detatchedRoles.addAll(managedService.getDetachedRoles());
        for (ManagedRole role : detatchedRoles) {
            State roleState = role.getState(EventType.OperationCategory.OP_CATEGORY_INSTALL);
            if (RoleState.UNAVAILABLE == roleState) {
                managedService.destroy(role);

                managedService.removeRole(role);
                continue;
            }
            role.setDetached(false);
            if (!managedService.getRoles().contains(role)) {
                managedService.getRoles().add(role);
            }

            managedService.getDetachedRoles().remove(role);

            List<ManagedRoleInstance> detatchedInstances = new ArrayList<ManagedRoleInstance>();
            // Copied for the same reason: instances are removed from the role's detached list
            // during iteration.
            detatchedInstances.addAll(role.getDetachedRoleInstances());
            for (ManagedRoleInstance instance : detatchedInstances) {
                State instanceState = instance.getState(EventType.OperationCategory.OP_CATEGORY_INSTALL);

                if (RoleInstanceState.UNAVAILABLE == instanceState) {
                    role.destroy(instance);
                    role.removeRoleInstance(instance);
                    continue;
                }

                instance.setDetached(false);
                if (!role.getRoleInstances().contains(instance)) {
                    role.addRoleInstance(instance);
                    // The hosting node is registered at role, service and cluster level only when
                    // the instance was actually re-added, which keeps the three levels in step.
                    role.addHostingNode(instance.getAssociatedNode(), instance);
                    managedService.addHostingNode(instance.getAssociatedNode(), instance);
                    managedCluster.addHostingNode(instance.getAssociatedNode(), instance);
                }

                role.getDetachedRoleInstances().remove(instance);
            }
        }
    }

    @Override
    public void postExecute() {
        // Adds nothing to the inherited post-execution handling.
        super.postExecute();
    }

    @Override
    public String getCommandDescriptionLocale() {

        // The display name is preferred; the raw service name is used when the service is
        // unresolved or has an empty display name.
        if (managedService != null && StringUtils.isNotEmpty(managedService.getDisplayName())) {
            // prefer the service display name
            return LanguageRepository.packMessage("RESID_OM_COMMAND_DESCRIPTION_0009", managedService.getDisplayName());
        }

        return LanguageRepository.packMessage("RESID_OM_COMMAND_DESCRIPTION_0009", serviceName);
    }

    @Override
    public CommandOptionType getCommandOptionType() {
        // Marks this command as an uninstall-type operation.
        return CommandOptionType.UNINSTALL;
    }
}
