/*
 * Deletes selected role instances of one service in a cluster by running three progress steps in
 * order: verification, stop plus uninstall, and configuration update. execute() resolves the
 * cluster and service, checks the instance ids, decommission state, cross-AZ and dependent-service
 * rules, and records each result on the verification step. It then stops the instances in
 * parallel, detaches them from their roles and uninstalls them in reverse dependency order, and
 * destroys or reattaches each one. When the service has no instances left, its authorization path,
 * runtime config, relations and alarms are cleared. managedInstances, rollback and the
 * instance-name map carry state between the phases, and each phase reports through updateStatus.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.alarm.AlarmsCollector;
import com.huawei.bigdata.om.controller.alarm.intf.IAlarmService;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.entrypoint.CommandEntryPointFactory;
import com.huawei.bigdata.om.controller.command.entrypoint.context.RoleInstanceDeleteCommandContext;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.license.LicContentManager;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleEventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.pm.RealTimeTaskDispatchThread;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.RoleImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.StatusTracker;
import com.huawei.bigdata.om.controller.tasks.WizardVerifyTask;
import com.huawei.bigdata.om.controller.util.AuthorizationJarPathUtil;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * role instance delete Command class
 */
@Component
@Scope("prototype")
public class RoleInstanceDeleteCommand extends AbstractUninstallCommand {
    private static final Logger LOG = LoggerFactory.getLogger(RoleInstanceDeleteCommand.class);
    @Inject
    ClusterUtil clusterUtil;
    @Inject
    ConversionUtil converterUtil;
    /**
     * Filled during verification with the instances resolved from instanceIds; its size is
     * compared against instanceIds before anything is stopped.
     */
    List<ManagedRoleInstance> managedInstances = null;
    @Inject
    private Clusters clsHandles;
    @Autowired
    private LicContentManager licContentManager;
    @Inject
    private IAlarmService alarmServiceImpl;
    @Inject
    private ConfigRuntimeRepository configRuntimeRepository;
    @Inject
    private StackDefinitions stackDefinitions;
    @Inject
    private ManagedEntityParallelUtil managedEntityParallelUtil;
    @Inject
    private RealTimeTaskDispatchThread realTimeTaskDispatchThread;
    @Inject
    protected PatchManager patchManager;

    private String serviceName;
    private String componentName;
    private String stackName;
    private int clusterId;
    private List<String> instanceIds;
    /**
     * First progress step of the command; every verification outcome, success or failure, is
     * written to it.
     */
    private WizardVerifyTask verification = new WizardVerifyTask("RESID_OM_STEPCOMMON_0001");
    /**
     * Set by postUninstallEntity when destroying an uninstalled instance throws; it fails the
     * uninstall step and skips the cluster and patch cleanup in the finally block.
     */
    private boolean rollback = false;
    /**
     * Stays "--" unless every deleted instance is on one host, in which case it holds that host
     * name.
     */
    private String deletedHostName = "--";
    //It is used to analysis the operationInstaces names found by instance ids.
    private Map<Integer, String> operationInstanceNamesFinder = new HashMap<>();
    /**
     * Built once in the constructor; verification adds an id-to-role-name entry per instance
     * before the entry points receive it.
     */
    private RoleInstanceDeleteCommandContext commandContext = null;

    /**
     * Stores the request and builds the entry-point context from the same four values, so both
     * describe the same service and ids.
     */
    @Autowired
    public RoleInstanceDeleteCommand(String serviceName, String stackName, int clusterId, List<String> instanceIds) {
        this.serviceName = serviceName;
        this.clusterId = clusterId;
        this.stackName = stackName;
        this.instanceIds = instanceIds;

        commandContext = new RoleInstanceDeleteCommandContext(stackName, clusterId, serviceName, instanceIds);
        getProfile().setClusterId(clusterId);
    }

    /**
     * Registers only the verification step after injection; the remaining steps are added by
     * updateSteps() in execute, once verification has passed.
     */
    @PostConstruct
    protected void createTasksAndAddSteps() {
        addStep(verification.getStep());
    }

    @Override
    public String toString() {
        return "Delete RoleInstance Command";
    }

    /**
     * Runs the whole deletion synchronously; every failure path sets a FAILURE status with a
     * resource id and returns rather than throwing.
     */
    @Override
    public void execute() {
        LOG.info("Begin to execute RoleInstanceDeleteCommand,clusterId = {}", clusterId);
        ClusterHandle clsHandle = clsHandles.getClusterHandleById(clusterId);
        // Status moves to IN_PROGRESS before the cluster lookup is checked, so even an unknown
        // cluster id fails from an in-progress state.
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
        if (null == clsHandle) {
            LOG.error("Command Executon Fail, can't find Cluster by Cluster ID '{}'", clusterId);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0016", clusterId);
            return;
        }

        ManagedCluster managedCluster = clsHandle.getManagedCluster();
        ManagedService managedService = null;
        try {
            // Step 1: Verify the cluster.
            // Verify cluster not state update.
            verification.getStep().setBeginTime(System.currentTimeMillis());
            verification.updateStep(Step.StepStatus.IN_PROGRESS, 0);
            // Any exception raised by this or later checks lands in the outer catch, which fails
            // the step and reports RESID_OM_COMMANDERROR_0042.
            ControllerUtil.verifyClusterUpdating(managedCluster);

            // Verify service exist.
            // Verify instance exist and is not last, service need be same.
            // Verify cross AZ whether do the half destory, the AZ set should be same.
            managedService = verification.verifyServiceExist(serviceName, managedCluster);
            // A missing service fails both the step and the command, and nothing is touched.
            if (managedService == null) {
                verification.setEndProgressInfo(Step.StepStatus.FAILURE, String.format(Locale.ENGLISH,
                        "Service %s doesn't exist in cluster, no instance will be uninstalled.", serviceName));
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0024", serviceName);
                return;
            }
            // Kept for the later component check and for authorization cleanup when the service
            // ends up empty.
            componentName = managedService.getComponentName();
            verification.updateStepProgressInfo("Successfully verified 'service exist'.");
            verification.updateStep(Step.StepStatus.IN_PROGRESS, 50);

            // Check instance Ids
            if (CollectionUtils.isEmpty(instanceIds)) {
                LOG.error("No instanceIds to be deleted, due to instanceIds is {}.", instanceIds);
                verification.setEndProgressInfo(Step.StepStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0033"));
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0033");
                return;
            }

            // Verify instances exist
            managedInstances = verification.verifyRoleInstanceExist(clsHandles, converterUtil,
                    managedService.getRoles(), instanceIds);

            // Update command operation entity names
            operationInstanceNamesFinder.clear();
            // Collects names of instances whose cluster-enabled config item is "true"; any such
            // instance blocks the whole deletion.
            StringBuffer instanceNameBuffer = new StringBuffer();
            for (ManagedRoleInstance managedRoleInstance : managedInstances) {
                // Entries are added while looping, so a later failure in this loop leaves earlier
                // entries in the context and the name map.
                commandContext.getRoleMapper().put(String.valueOf(managedRoleInstance.getId()), managedRoleInstance.getAssociatedRole().getName());
                // Keyed by instance id, so the same id listed twice yields a single name in every
                // failure message.
                operationInstanceNamesFinder.put(managedRoleInstance.getId(), managedRoleInstance.getName());
                // Instances of a role that supports decommissioning must already be
                // DECOMMISSIONED; the first one that is not ends the command.
                if (((RoleImpl)managedRoleInstance.getAssociatedRole()).getMetaRole().isSupportDecom() &&
                        ((managedRoleInstance.getStartupStatus() != RoleInstanceState.DECOMMISSIONED))) {
                    LOG.error("RoleInstance {} need decommission first.", managedRoleInstance.getName());
                    verification.setEndProgressInfo(Step.StepStatus.FAILURE,
                            LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0082", new Object[] {managedRoleInstance.getName()}));
                    updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0082", managedRoleInstance.getName());
                    return;
                }
                // Only components whose name equals this literal, ignoring case, get the
                // config-item check.
                if ("Redis".equalsIgnoreCase(componentName)) {
                    List<ConfigItem> getResolvedConfigItems = managedRoleInstance.getResolvedConfigItems();
                    for (ConfigItem configItem : getResolvedConfigItems) {
                        if ("REDIS_CLUSTER_ENABLED".equalsIgnoreCase(configItem.getName())) {
                            // The item's value map is read under the "value" key; any other
                            // content is ignored.
                            String value = configItem.getValue().get("value");
                            if ("true".equalsIgnoreCase(value)) {
                                instanceNameBuffer.append(managedRoleInstance.getName()).append(", ");
                            }
                        }
                    }
                }
            }
            String instanceName = instanceNameBuffer.toString();
            if (StringUtils.isNotEmpty(instanceName)) {
                // Drops the trailing separator: "a, b, " becomes "a, b".
                instanceName = instanceName.substring(0, instanceName.length() - 2);
                LOG.error("RoleInstance {} need decommission first.", instanceName);
                verification.setEndProgressInfo(Step.StepStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0103", new Object[] {instanceName}));
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0103", instanceName);
                return;
            }
            // Check number of delete instance matched instance id.
            if (managedInstances.size() != instanceIds.size()) {
                LOG.error("Some instanceIds do not exists in the cluster, all instanceId {}", instanceIds);
                verification.setEndProgressInfo(Step.StepStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0034"));
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0034", getOperationInstancesNameText("Current operation entities: %s"));
                return;
            }

            // Deleting every instance of the service triggers the extra cross-AZ and
            // dependent-service checks.
            if (managedInstances.size() == managedService.getRoleInstances().size()) {
                // Verify cross AZ
                if (verification.verifyCrossAzSwitch(serviceName, clsHandle.getAzSwitch())) {
                    verification.setEndProgressInfo(Step.StepStatus.FAILURE, String.format(Locale.ENGLISH,
                            LanguageRepository.getLanResById("en-us", "RESID_OM_AUDIT_AZONE_0018"), serviceName));
                    updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_AUDIT_AZONE_0018", serviceName);
                    return;
                }
                try {
                    //Verify the Upper Layer Services do not Exist.
                    List<ManagedService> managedServices = managedService.getDependOnUpperServices();
                    verification.verifyUpperLayerServicesNotExist(stackName, managedService, managedServices, converterUtil, clusterUtil);
                } catch (IllegalArgumentException e) {
                    String message = String.format(Locale.ENGLISH,
                            "Other services depend on %s. Therefore, you cannot delete all instances of the service.", serviceName);
                    LOG.error(message);
                    verification.setEndProgressInfo(Step.StepStatus.FAILURE, message);
                    // Rethrown after the step message is set so the outer catch reports the
                    // failure; that catch sets the step to FAILURE again.
                    throw new IllegalArgumentException(e.getMessage());
                }
            }

            // Verify service half delete vaild, if can not half delete, the service should be same.
            verification.verifyInstanceHalfDeleteValid(managedService, managedInstances, stackDefinitions);

            // Record the host name when all instances are deleted from the same node.
            Set<String> hostNames = new HashSet<>();
            for (ManagedRoleInstance roleInstance : managedInstances) {
                hostNames.add(roleInstance.getAssociatedNode().getHostName());
            }

            // With instances spread over two or more hosts, deletedHostName keeps its default.
            if (hostNames.size() == 1) {
                deletedHostName = (String) hostNames.toArray()[0];
            }

            // Successfully verified all steps.
            verification.setEndProgressInfo(Step.StepStatus.SUCCESS);

        } catch (Exception e) {
            // Catches failures from every verification helper; the message lists the operation
            // entities gathered so far.
            verification.setEndProgressInfo(Step.StepStatus.FAILURE);
            LOG.error("Command Executon Fail in verify phase. ", e);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042", e.getMessage() + "\n" + getOperationInstancesNameText("Current operation entities: %s"));
            return;
        }

        // Step 2: Stop instances.
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
        // Abort requests are honoured between phases; nothing has been stopped yet at this point.
        if (updateStatusIfAborting()) {
            return;
        }
        // Adds the stop, uninstall and configure steps now that verification passed.
        updateSteps();
        // duplicate the list to avoid the concurrentModificationException
        List<ManagedRoleInstance> uninstalledEntities = new ArrayList<ManagedRoleInstance>();
        // Stop and uninstall work on this copy, because uninstall detaches instances from their
        // roles while managedInstances is still referenced.
        for (ManagedRoleInstance instance : managedInstances) {
            uninstalledEntities.add(instance);
        }
        try {
            // Pre-stop entry points get the context with the role mapper filled during
            // verification.
            CommandEntryPointFactory.invokePreStopEntryPoints(commandContext, stopTask.getStep());

            LOG.info("Begin to execute stop instances.");
            stopTask.setStartProgressInfo();
            // Exceptions here are only logged; success is judged afterwards from each instance's
            // lifecycle state.
            try {
                stopInstances(uninstalledEntities);
            } catch (Exception e) {
                LOG.error("Failed to stop instances.");
            }
            // Returning inside this try still runs the finally block, so cluster clearing happens
            // even after a failed stop.
            if (!isAllStopSucceed(uninstalledEntities)) {
                return;
            }
            stopTask.setEndProgressInfo(Step.StepStatus.SUCCESS);
            LOG.info("End to execute stop instances.");
            if (updateStatusIfAborting()) {
                return;
            }

            // Post-stop hooks run only when every instance stopped and no abort was requested.
            CommandEntryPointFactory.invokePostStopEntryPoints(commandContext, stopTask.getStep());
            updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

            CommandEntryPointFactory.invokePreUninstallEntryPoints(commandContext, uninstallTask.getStep());

            LOG.info("Begin to execute uninstall instances.");
            uninstallTask.setStartProgressInfo();
            try {
                // As with stop, thrown errors are swallowed and the instance install states decide
                // the outcome.
                unInstallInstances(uninstalledEntities);
            } catch (Exception e) {
                LOG.error("Failed to uninstall instances.");
            }
            LOG.info("Begin to execute post uninstall instances.");
            // Besides checking states, this destroys or reattaches every instance, which may set
            // rollback.
            if (!isAllUninstallSucceed(uninstalledEntities)) {
                return;
            }
            LOG.info("End to execute post uninstall instances.");
            // A destroy failure with no UNINSTALL_FAILED state still fails the step; the thrown
            // exception goes to the catch below.
            if (rollback) {
                uninstallTask.setEndProgressInfo(Step.StepStatus.FAILURE);
                throw new Exception("Failed to destory roleInstance");
            } else {
                uninstallTask.setEndProgressInfo(Step.StepStatus.SUCCESS);
            }

            LOG.info("End to execute uninstall instances.");

            CommandEntryPointFactory.invokePostUninstallEntryPoints(commandContext, uninstallTask.getStep());

            // Counts instances left across all roles of the service after destruction.
            List<ManagedRoleInstance> roleInstances = new ArrayList<ManagedRoleInstance>();
            for (ManagedRole managedRole : managedService.getRoles()) {
                roleInstances.addAll(managedRole.getRoleInstances());
            }
            if (CollectionUtils.isEmpty(roleInstances)) {
                //Inform Authorization
                LOG.info("Inform Authorization start.");
                List<ManagedService> services = clusterUtil.getAllService(clusterId, componentName);
                // The authorization jar path is removed only when no other service of the same
                // component remains in the cluster.
                if (services.isEmpty()) {
                    AuthorizationJarPathUtil.deleteServiceAuthorizationJarPath(clusterId, componentName);
                }
                // Service-level cleanup runs only when the service has no instances left.
                configRuntimeRepository.restoreAndClearServiceConfigHolder(clsHandle, managedCluster, managedService);
                clusterUtil.endRelationshipWithOtherServices(serviceName, managedCluster);
                clusterUtil.removeOptionalDependencies(managedService);
                clusterUtil.clearAlarmData(serviceName, String.valueOf(clusterId));
            }
        } catch (Exception e) {
            // Reached from rollback or from entry-point and cleanup errors; the finally block
            // still runs before returning.
            LOG.error("Unknown exception when Command Executon : Delete RoleInstances. Error Detail : ", e);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042", e.getMessage() + getOperationInstancesNameText("Current operation entities: %s"));
            return;
        } finally {
            try {
                // Skipped after a destroy failure so the reattached instances keep their cluster
                // state and patch info.
                if (!rollback) {
                    clearCluster(managedCluster);
                    patchManager.deleteRedundantClusterPatchInfo(managedCluster.getId(), managedCluster.getClusterDef().getClusterPacks());
                }

            } catch (Exception e) {
                // Cleanup errors are logged only and never change the command status.
                LOG.error("ClearCluster exception : ", e);
            }
        }

        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

        // Step 3. Update configuration.
        configureTask.setStartProgressInfo("Updating configuration...");
        // Prepares configuration before the configure step executes; abort is checked only after
        // this.
        updateConfiguration(clsHandle);

        // Execute configuration update
        if (updateStatusIfAborting()) {
            return;
        }

        try {
            // Instances left in CONFIGURE_FAILED are read after the run, whatever the result.
            boolean result = configureTask.execute(managedCluster, clusterUtil);
            failConfigUpdateInstanceList = clsHandle.getManagedCluster().getRoleInstances(RoleInstanceState.CONFIGURE_FAILED);
            if (result) {
                // All instances configured: SUCCESS, with description 0057 when
                // getImpactedEntitiesInfo returns a non-empty string.
                if (failConfigUpdateInstanceList.isEmpty()) {
                    LOG.info("Update configurations success.");
                    configureTask.setEndProgressInfo(Step.StepStatus.SUCCESS, "Configuration update is complete.");
                    String expiredInstsnces = getImpactedEntitiesInfo(managedCluster);
                    if (!expiredInstsnces.isEmpty()) {
                        updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_COMMAND_DESCRIPTION_0057");
                    } else {
                        updateStatus(CommandProfile.CommandStatus.SUCCESS);
                    }
                } else {
                    // Some instances failed configuration: the step gets WARNING but the command
                    // still ends in SUCCESS with the failed list.
                    LOG.warn("Update configurations partial success.");
                    configureTask.setEndProgressInfo(Step.StepStatus.WARNING, "Configuration update is complete.");
                    updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_COMMANDERROR_0042", "Update configuration failed.Failed List: "
                            + failConfigUpdateInstanceList);
                }
                // Set only after a configuration run that returned true.
                realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
            } else {
                // A false result goes to the catch with the failed list in the message.
                throw new Exception("Update configuration failed.Failed List: " + failConfigUpdateInstanceList);
            }

        } catch (Exception e) {
            LOG.error("Unknown exception when Delete RoleInstances. Error Detail : ", e);
            // The exception text is appended only when failed instances exist.
            if (failConfigUpdateInstanceList.isEmpty()) {
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042", getOperationInstancesNameText("Current operation entities: %s"));
            } else {
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042", getOperationInstancesNameText("Current operation entities: %s") + ", "
                        + e.getMessage());
            }
            return;
        }

        // Runs only when every phase succeeded, after all returns above.
        licContentManager.updateHardInfoMark(clusterId, true);

        LOG.info("Command Executon Success : Delete RoleInstances.");
    }

    /**
     * all the stop tasks are successful
     *
     * @param uninstalledEntities instances that were stopped
     * @return true if no instance failed to stop
     */
    private boolean isAllStopSucceed(List<ManagedRoleInstance> uninstalledEntities) {
        // Counts instances whose lifecycle state is STOP_FAILED; on failure it closes the stop
        // step and sets the command status itself.
        List<String> errorInstances = getFaildInstanceNameList(uninstalledEntities, EnumSet.of(RoleInstanceState.STOP_FAILED),
                EventType.OperationCategory.OP_CATEGORY_LIFECYCLE);

        if (errorInstances.size() != 0) {
            stopTask.setEndProgressInfo(Step.StepStatus.FAILURE);
            StringBuffer buff = new StringBuffer("Failed to complete the instances stop operation. ");
            buff.append(getOperationInstancesNameText("Current operation entities: %s")).append(", ")
                    .append(String.format(Locale.ENGLISH, "Failure entities : %s", errorInstances)).append(".");
            LOG.error(buff.toString());
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042", buff.toString());
            return false;
        }
        return true;
    }

    /**
     * all the uninstall tasks are successful
     *
     * @param uninstalledEntities instances that were uninstalled
     * @return true if no instance failed to uninstall
     */
    private boolean isAllUninstallSucceed(List<ManagedRoleInstance> uninstalledEntities) {
        List<String> faildRoleInstances = getFaildInstanceNameList(uninstalledEntities, EnumSet.of(RoleInstanceState.UNINSTALL_FAILED),
                EventType.OperationCategory.OP_CATEGORY_INSTALL);
        // Cleanup runs before the failure check, so the instances are destroyed or reattached
        // whether or not some failed.
        postUninstallEntity(uninstalledEntities);
        if (faildRoleInstances.size() != 0) {
            uninstallTask.setEndProgressInfo(Step.StepStatus.FAILURE);
            StringBuffer buff = new StringBuffer("Failed to complete the instances delete operation. ");
            buff.append(getOperationInstancesNameText("Current operation entities: %s")).append(", ")
                    .append(String.format(Locale.ENGLISH, "Failure entities : %s", faildRoleInstances)).append(".");
            LOG.error(buff.toString());
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042", buff.toString());
            return false;
        }
        return true;
    }

    /**
     * Stop instances in parallel.
     *
     * @param waitforUninstallInstances instances to stop
     */
    private void stopInstances(List<ManagedRoleInstance> waitforUninstallInstances) {
        // Runs through the stop step so its progress reflects each instance.
        managedEntityParallelUtil.stopInstances(waitforUninstallInstances, stopTask.getStep(), stackName, false);
    }


    /**
     * Do unInstall Instances
     *
     * @param waitforUninstallInstances instances to uninstall
     */
    private void unInstallInstances(List<ManagedRoleInstance> waitforUninstallInstances) {

        // The tracker total is eight times the instance count, e.g. 3 instances give 24.
        StatusTracker tracker = new StatusTracker(uninstallTask.getStep(), waitforUninstallInstances.size() * 8);

        // detach the waitforUninstallInstances from the instances list of the role,
        // and the same time register a callback function for the StatusTracker
        for (ManagedRoleInstance instance : waitforUninstallInstances) {
            // Each instance reports state changes to the tracker, is detached from its role and
            // has its alarms removed before uninstall starts.
            instance.setStateChangeCallback(tracker);
            instance.getAssociatedRole().detach(instance);
            AlarmsCollector.delAlarmRoleOrHost(instance.getName(), String.valueOf(clusterId));
        }


        List<ManagedService> outServiceList = new ArrayList<ManagedService>();
        List<ManagedRole> outRoleList = new ArrayList<ManagedRole>();
        List<ManagedRoleInstance> outRoleInstanceList = new ArrayList<ManagedRoleInstance>();
        // Fills the three output lists from the instances, using the install category and the
        // UNAVAILABLE state, for sort to order.
        managedEntityParallelUtil.classifyByLastInstances(waitforUninstallInstances, outServiceList, outRoleList, outRoleInstanceList,
                EventType.OperationCategory.OP_CATEGORY_INSTALL, EnumSet.of(RoleInstanceState.UNAVAILABLE));


        // sort returns batches in dependency order; reversing it uninstalls dependants before what
        // they depend on.
        List<List<ManagedEntity>> sortedManagedEntityList = managedEntityParallelUtil.sort(stackName, outServiceList, outRoleList, outRoleInstanceList);

        // Uninstall in reverse dependency order.
        Collections.reverse(sortedManagedEntityList);

        LOG.info("Need Uninstall Instance, after sort : {}", sortedManagedEntityList.toString());

        // Each level gets its UNINSTALL event plus UNAVAILABLE as success state and
        // UNINSTALL_FAILED as failure state.
        managedEntityParallelUtil.execute(sortedManagedEntityList, EventType.OperationCategory.OP_CATEGORY_INSTALL, ServiceEventType.UNINSTALL,
                EnumSet.of(ServiceState.UNAVAILABLE), EnumSet.of(ServiceState.UNINSTALL_FAILED), RoleEventType.UNINSTALL,
                EnumSet.of(RoleState.UNAVAILABLE), EnumSet.of(RoleState.UNINSTALL_FAILED), RoleInstanceEventType.UNINSTALL,
                EnumSet.of(RoleInstanceState.UNAVAILABLE), EnumSet.of(RoleInstanceState.UNINSTALL_FAILED));
    }

    /**
     * After the task of uninstall is completed, delete the uninstalled role instances and restore the others to their role.
     *
     * @param waitforCleanupInstances instances to clean up
     */
    private void postUninstallEntity(List<ManagedRoleInstance> waitforCleanupInstances) {
        // Delete one by one,
        // for some instances can be uninstalled but some Instances can not, and the undeleted instances will be restored in the DB.
        for (ManagedRoleInstance managedInstance : waitforCleanupInstances) {
            // Captured before destroy, so log lines keep the instance description after it is
            // removed.
            String instanceName = managedInstance.toString();

            ManagedRole role = managedInstance.getAssociatedRole();
            // An install state of UNAVAILABLE means the uninstall finished; any other state sends
            // the instance back to its role.
            if (managedInstance.getState(EventType.OperationCategory.OP_CATEGORY_INSTALL).equals(RoleInstanceState.UNAVAILABLE)) {
                // The runtime config holder is removed by destroy itself, so a failure before that
                // keeps the holder while the instance is reattached.
                // Delete this role instance really.
                try {
                    AlarmsCollector.delAlarmRoleOrHost(managedInstance.getName(), String.valueOf(clusterId));
                    // Destroy, hosting-node removal and instance removal happen in this order; an
                    // exception at any point reattaches the instance.
                    role.destroy(managedInstance);
                    role.removeHostingNode(managedInstance.getAssociatedNode(), managedInstance);
                    role.removeRoleInstance(managedInstance);
                } catch (Exception e) {
                    // Reattaching keeps the instance in the role list and the DB, and rollback
                    // makes execute fail the uninstall step.
                    role.detachRollback(managedInstance);
                    rollback = true;
                    LOG.error("Failed to destory roleInstance {}.", managedInstance, e);
                }

                LOG.info("Uninstall RoleInstance {} success.", instanceName);
            } else {
                //Add the instance to roleinstance list
                role.detachRollback(managedInstance);

                //Uninstall failure.
                LOG.warn("Uninstall RoleInstance " + instanceName + " failure or RoleInstance " + instanceName
                        + "is not be uninstalled.");
            }
        }
    }

    /**
     * get Operation Instances Name Text
     *
     * @param description format with one placeholder for the name list
     * @return String
     */
    private String getOperationInstancesNameText(String description) {
        // Values come from the id-keyed map, so order follows the HashMap, not the request.
        List<String> nameList = new ArrayList<String>();
        for (Map.Entry<Integer, String> entry : operationInstanceNamesFinder.entrySet()) {
            nameList.add(entry.getValue());
        }
        // Empty map gives ""; otherwise a leading space then the format, e.g. " Current operation
        // entities: [a, b]".
        return nameList.isEmpty() ? "" : " " + String.format(Locale.ENGLISH, description, nameList);
    }

    private List<String> getFaildInstanceNameList(List<ManagedRoleInstance> roleInstanceList, EnumSet<RoleInstanceState> stateSet,
                                                    EventType.OperationCategory operationCategory) {
        List<String> failedNameList = new ArrayList<String>();
        for (ManagedRoleInstance managedRoleInstance : roleInstanceList) {
            // Instances with no associated node are never reported as failed, even when their
            // state matches.
            if (managedRoleInstance.getAssociatedNode() != null && stateSet.contains(managedRoleInstance.getState(operationCategory))) {
                failedNameList.add(managedRoleInstance.getName());
            }
        }
        return failedNameList;
    }

    @Override
    public void postExecute() {
        super.postExecute();
    }


    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0013";
    }

    @Override
    public CommandOptionType getCommandOptionType() {

        // Marks this command as an uninstall operation.
        return CommandOptionType.UNINSTALL;
    }


}
