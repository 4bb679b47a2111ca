/*
 * Deletes a logical cluster and the role instances that belong to it, reporting each phase as a
 * progress step. execute first verifies the target: the service exists, the instances exist and
 * are decommissioned where required, no upper service depends on a service being fully emptied,
 * and LogicClusterHandler accepts a DELETE operation. It then runs LogicClusterDeleteTask, which
 * removes associated tenants and starts or polls the deletion. After that it stops, uninstalls and
 * destroys the instances, completes the logical delete, and updates configuration. The
 * verification phase fills managedInstances, commandContext and the id-to-name map that the later
 * phases read, and postUninstallEntity sets the rollback flag that execute checks afterwards.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterOperationState;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterOperationState.OperationState;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicDeleteProgressResponse.LogicDeleteState;
import com.huawei.bigdata.om.controller.aos.adapter.LogicClusterHandler;
import com.huawei.bigdata.om.controller.aos.exception.AosOperException;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile.CommandStatus;
import com.huawei.bigdata.om.controller.api.model.progress.Step.StepStatus;
import com.huawei.bigdata.om.controller.command.entrypoint.CommandEntryPointFactory;
import com.huawei.bigdata.om.controller.command.entrypoint.context.RoleInstanceDeleteCommandContext;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType.OperationCategory;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleEventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.pm.RealTimeTaskDispatchThread;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.RoleImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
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
import java.util.Map.Entry;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.util.CollectionUtils;

/**
 * In this command class we do 3 things, below:<br>
 * 1. Verify: Verify <br>
 * 2. Pre-uninstall <br>
 * 3. Delete instances: stop & uninstall & clear  <br>
 */
@Named("deleteLogicClusterCommand")
@Scope("prototype")
public class DeleteLogicClusterCommand extends AbstractUninstallCommand {

    private static final Logger LOG = LoggerFactory.getLogger(DeleteLogicClusterCommand.class);

    @Inject
    ClusterUtil clusterUtil;

    @Inject
    ConversionUtil converterUtil;

    /**
     * Stays null until verification resolves instanceIds; after that it holds the instances that
     * the stop and uninstall phases work on.
     */
    List<ManagedRoleInstance> managedInstances = null;

    @Inject
    private Clusters clsHandles;

    @Inject
    private ConfigRuntimeRepository configRuntimeRepository;

    @Inject
    private ManagedEntityParallelUtil managedEntityParallelUtil;

    @Inject
    private RealTimeTaskDispatchThread realTimeTaskDispatchThread;

    /**
     * service name
     */
    private String serviceName;

    /**
     * stack name of the cluster.
     */
    private String stackName;

    /**
     * which cluster id the role instances belong to.
     */
    private int clusterId;

    /**
     * role instance ids.
     */
    private List<String> instanceIds;

    /**
     * Owns logic of executing common verification jobs like checking cluster
     * exist, service exist, role exist.
     */
    private WizardVerifyTask verification = new WizardVerifyTask("RESID_OM_STEPCOMMON_0001");

    /**
     * Set to true by postUninstallEntity when destroying an instance throws. execute then fails
     * the uninstall step and skips clearCluster in its finally block.
     */
    private boolean rollback = false;

    /**
     * Replaced by the host name only when every instance to delete sits on one host; with two or
     * more hosts it keeps "--".
     */
    private String deletedHostName = "--";

    /**
     * Maps each instance id to its name. It is cleared and refilled during verification, and
     * getOperationInstancesNameText reads it to list the affected entities in every failure
     * message.
     */
    private Map<Integer, String> operationInstanceNamesFinder = new HashMap<Integer, String>();

    /**
     * Built in execute once the stack name is known, and passed to every pre/post stop and
     * uninstall entry point. Its role mapper receives instance id to role name pairs during
     * verification.
     */
    private RoleInstanceDeleteCommandContext commandContext = null;

    private String logicClusterName;

    /**
     * Create a delete instance command.
     *
     * @param clusterId
     *            which cluster the instances belong to.
     * @param instanceIds
     *            role instance ids.
     */
    @Autowired
    public DeleteLogicClusterCommand(int clusterId, String logicClusterName, String serviceName,
                                     List<String> instanceIds, String lan, String userName) {
        // lan and userName are fields declared further down; the delete task forwards them when it
        // removes the tenants associated with the logical cluster.
        this.clusterId = clusterId;
        this.logicClusterName = logicClusterName;
        this.serviceName = serviceName;
        this.instanceIds = instanceIds;
        this.lan = lan;
        this.userName = userName;
        this.getProfile().setClusterId(clusterId);
    }

    /**
     * Post construct method.
     */
    @PostConstruct
    protected void createTasksAndAddSteps() {
        // Runs after injection and registers only the verification step. The logical delete step
        // is added in execute once verification has passed.
        this.addStep(verification.getStep());
    }

    @Override
    public String toString() {
        return "Delete logic cluster Command";
    }

    /**
     * Runs the whole command in phases: verify, logical delete, stop, uninstall and destroy,
     * cleanup, then configuration update. A failure in verification, in the logical delete, or in
     * stop/uninstall sets FAILURE and returns. Configuration problems are reported in the last
     * phase.
     */
    @Override
    public void execute() {
        LOG.info("Begin to execute DeleteLogicClusterCommand.clusterId = {}", clusterId);
        // Returns null for an unknown id. That case is handled after the status has been set to
        // IN_PROGRESS, so the failure is recorded against a running command.
        ClusterHandle clsHandle = this.clsHandles.getClusterHandleById(clusterId);

        this.updateStatus(CommandStatus.IN_PROGRESS);

        if (null == clsHandle) {
            LOG.error("Command Executon Fail, can't find Cluster by Cluster ID '{}'", this.clusterId);
            this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0016", this.clusterId);
            return;
        }

        this.stackName = clsHandle.getStackName();
        // Needs the stack name from the cluster handle, so it can only be built after the null
        // check above.
        this.commandContext = new RoleInstanceDeleteCommandContext(this.stackName, clusterId, this.serviceName, this.instanceIds);

        ManagedCluster managedCluster = clsHandle.getManagedCluster();

        // STEP 1. Verification.
        ManagedService managedService = null;
        // Declared outside the try so the checks after the verification call can read the
        // operation response.
        CommonTenantResponse logicCluster = null;
        try {
            this.verification.getStep().setBeginTime(System.currentTimeMillis());
            this.verification.updateStep(StepStatus.IN_PROGRESS, 0f);

            // 1.1 verify cluster in updating
            ControllerUtil.verifyClusterUpdating(managedCluster);

            // 1.2 verify service exist.
            managedService = this.verification.verifyServiceExist(this.serviceName, managedCluster);

            // service not exist, fail
            if (managedService == null) {
                this.verification.setEndProgressInfo(StepStatus.FAILURE, String.format(Locale.ENGLISH,
                        "Service %s doesn't exist in cluster, no instance will be uninstalled.", this.serviceName));
                // A missing service fails the command directly with resource 0024 and never
                // reaches the instance checks.
                this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0024", this.serviceName);
                return;
            }

            this.verification.updateStepProgressInfo("Successfully verified 'service exist'.");
            this.verification.updateStep(StepStatus.IN_PROGRESS, 50f);

            // With no instance ids (null or empty), the command only re-checks an earlier
            // deletion. If the handler reports SUCCESS, it completes the delete and succeeds. Any
            // other state fails with 0033. The service check above still has to pass first.
            if (CollectionUtils.isEmpty(this.instanceIds)) {
                // 直接验证是否删除成功
                LogicDeleteState deleteState = handler.getLogicDeleterProgressState(clusterId, logicClusterName);
                if (LogicDeleteState.SUCCESS.equals(deleteState)) {
                    completeLogicClusterDelete();
                    this.verification.setEndProgressInfo(StepStatus.SUCCESS, "The logical cluster has been deleted.");
                    this.updateStatus(CommandStatus.SUCCESS, "The logical cluster has been deleted.");
                    return;
                }else{
                    LOG.error("No instanceIds to be deleted, due to instanceIds is {}.", instanceIds);
                    this.verification.setEndProgressInfo(StepStatus.FAILURE,
                            LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0033"));
                    this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0033");
                    return;
                }
            }

            // 1.3 verify role instance exist
            this.managedInstances = this.verification.verifyRoleInstanceExist(this.clsHandles, this.converterUtil,
                    managedService.getRoles(), this.instanceIds);
            // Clearing keeps names from any earlier run out of the messages built by
            // getOperationInstancesNameText.
            this.operationInstanceNamesFinder.clear();

            // Records the role mapping and name of each found instance, in order. The first
            // instance whose role supports decommission but is not DECOMMISSIONED stops the
            // command with 0082, although the instances before it have already been recorded.
            for (ManagedRoleInstance managedRoleInstance : managedInstances) {
                this.commandContext.getRoleMapper().put(String.valueOf(managedRoleInstance.getId()),
                        managedRoleInstance.getAssociatedRole().getName());
                this.operationInstanceNamesFinder.put(managedRoleInstance.getId(), managedRoleInstance.getName());

                // The cast requires the associated role to be a RoleImpl. Any other type throws
                // ClassCastException, which the outer catch reports as a verification failure.
                if (((RoleImpl) managedRoleInstance.getAssociatedRole()).getMetaRole().isSupportDecom()) {
                    if (managedRoleInstance.getStartupStatus() != RoleInstanceState.DECOMMISSIONED) {
                        LOG.error("DeleteLogicClusterCommand: RoleInstance {} need decommission first.",
                                managedRoleInstance.getName());

                        this.verification.setEndProgressInfo(StepStatus.FAILURE,
                                LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0082",
                                        new Object[] {managedRoleInstance.getName()}));
                        this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0082",
                                managedRoleInstance.getName());
                        return;
                    }
                }
            }

            // Failed to find some roleinstance instance for deletion.
            if (this.managedInstances.size() != this.instanceIds.size()) {
                // Reached when some requested ids were not resolved. For example, three ids with
                // only two matching instances give sizes 2 and 3, and the command fails with 0034.
                LOG.error("Some instanceIds do not exists in the cluster, all instanceId {}", this.instanceIds);

                this.verification.setEndProgressInfo(StepStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0034"));
                this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0034",
                        this.getOperationInstancesNameText("Current operation entities: %s"));
                return;
            }

            // If uninstall all instances in a service.
            if (this.managedInstances.size() == managedService.getRoleInstances().size()) {
                // Entered only when this deletion would remove every instance of the service, for
                // example four of four. A dependent upper-layer service makes
                // verifyUpperLayerServicesNotExist throw IllegalArgumentException.
                try {
                    // if all the roleinstances of a service is deleted,
                    // it's not allowed to be other services which depends on
                    // this service.
                    List<ManagedService> dlccManagedServices = managedService.getDependOnUpperServices();
                    this.verification.verifyUpperLayerServicesNotExist(this.stackName, managedService,
                            dlccManagedServices, this.converterUtil, this.clusterUtil);
                } catch (IllegalArgumentException e) {
                    String message = String.format(Locale.ENGLISH,
                            "Other services depend on %s. Therefore, you cannot delete all instances of the service.",
                            this.serviceName);
                    LOG.error("DeleteLogicClusterCommand: " + message);
                    this.verification.setEndProgressInfo(StepStatus.FAILURE, message);
                    // Rethrows as a plain Exception so the outer catch below sets the command to
                    // FAILURE with 0042, the original message and the entity names.
                    throw new Exception(e.getMessage());
                }
            }

            // A set, so two instances on the same host count as one host.
            Set<String> hostNames = new HashSet<String>();
            for (ManagedRoleInstance roleInstance : this.managedInstances) {
                hostNames.add(roleInstance.getAssociatedNode().getHostName());
            }

            if (hostNames.size() == 1) {
                this.deletedHostName = (String) hostNames.toArray()[0];
            }

            LOG.info("begin to check logicClusterName:{}.", logicClusterName);

            // A blank logical cluster name is rejected only after the instance checks, and before
            // any call that would send it to the handler.
            if (StringUtils.isBlank(logicClusterName)) {
                LOG.error("logicClusterName is emtry");
                this.verification.setEndProgressInfo(StepStatus.FAILURE, LanguageRepository
                        .getLanResById("en-us", "RESID_OM_COMMANDERROR_0088", new Object[] {logicClusterName}));
                this.updateStatus(CommandStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0088",
                                new Object[] {logicClusterName}));
                return;
            }

            logicCluster = verification.verifyLogicClusterOperation(clusterId, logicClusterName, "DELETE");

            // Verification continues when the return code is 0. It also continues when
            // checkIsLogicDeleteRetry accepts the response, which lets a rerun carry on with a
            // deletion that is already DELETING or DELETED. Any other code is turned into a
            // specific message by updateVerifyLogicDeleteInfo.
            if (!(logicCluster.getReturnCode()==0) && !checkIsLogicDeleteRetry(logicCluster)){
                LOG.error("verify LogicCluster Operation delete failed");
                updateVerifyLogicDeleteInfo(logicCluster);
                return;
            }

            this.verification.updateStepProgressInfo("Successfully verified 'The logical cluster deletion succeeds'.",
                    90.0f);
            this.verification.setEndProgressInfo(StepStatus.SUCCESS);
        } catch (Exception e) {
            // Catches any exception thrown during verification, including the rethrow from the
            // dependency check. The message text is the exception message followed by the names of
            // the affected entities.
            this.verification.setEndProgressInfo(StepStatus.FAILURE);
            LOG.error("Command Executon Fail in verify phase. ", e);
            this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042",
                    e.getMessage() + "\n" + this.getOperationInstancesNameText("Current operation entities: %s"));
            return;
        }

        // STEP 2. During delete logicCluster, we should call AOS which need to get into PENDING state.
        this.updateStatus(CommandStatus.IN_PROGRESS);
        // Gives an abort request a chance to end the command between verification and the first
        // change to the logical cluster.
        if (this.updateStatusIfAborting()) {
            return;
        }

        try {
            // Called by progress panel to show it is in PENDING state.
            this.updateStatus(CommandStatus.PENDING);

            // STEP 3. start logic cluster delete
            this.addStep(deleteLogicTask.getStep());
            this.updateStatus(CommandStatus.IN_PROGRESS);

            try {
                // Throws AosOperException when tenant removal, deletion, polling or the state
                // refresh fails. The return below still runs the outer finally, which reports the
                // failure to the handler.
                this.deleteLogicTask.execute(clusterId, logicClusterName);
            } catch (Exception e) {
                this.deleteLogicTask.setEndProgressInfo(StepStatus.FAILURE);
                LOG.error("Command Executon Fail in verify phase. ", e);
                this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042",
                        e.getMessage() + "\n" + this.getOperationInstancesNameText("Current operation entities: %s"));
                return;
            }

            // For UI to refresh the steps in progress panel.
            this.updateSteps();

            // Working copy that the stop, uninstall and post-uninstall calls all share.
            List<ManagedRoleInstance> dlccUninstalledEntities = new ArrayList<ManagedRoleInstance>();
            for (ManagedRoleInstance instance : this.managedInstances) {
                dlccUninstalledEntities.add(instance);
            }

            try {
                // STEP 4. Stop instances.
                CommandEntryPointFactory.invokePreStopEntryPoints(this.commandContext, this.stopTask.getStep());

                LOG.info("Begin to execute stop instances.");

                this.stopTask.setStartProgressInfo();
                // Exceptions from the parallel stop are only logged. Whether the stop succeeded is
                // judged afterwards from each instance's STOP_FAILED state.
                try {
                    this.stopInstances(dlccUninstalledEntities);
                } catch (Exception e) {
                    LOG.error("Failed to stop instances.");
                }

                // isAllStopSucceed has already set the step and the command to FAILURE. The return
                // still runs clearCluster in the inner finally, because rollback is false at this
                // point.
                if (this.isAllStopSucceed(dlccUninstalledEntities) == false) {
                    return;
                }

                this.stopTask.setEndProgressInfo(StepStatus.SUCCESS);
                LOG.info("End to execute stop instances.");

                // Second abort check, after the instances are stopped and before the post-stop
                // entry points and the uninstall.
                if (this.updateStatusIfAborting()) {
                    return;
                }

                CommandEntryPointFactory.invokePostStopEntryPoints(this.commandContext, this.stopTask.getStep());

                this.updateStatus(CommandStatus.IN_PROGRESS);

                // STEP 5. Uninstall instances.
                CommandEntryPointFactory.invokePreUninstallEntryPoints(this.commandContext,
                        this.uninstallTask.getStep());

                LOG.info("Begin to execute uninstall instances.");

                this.uninstallTask.setStartProgressInfo();
                try {
                    // As with stopping, exceptions here are only logged. The outcome is read from
                    // each instance's UNINSTALL_FAILED state.
                    this.unInstallInstances(dlccUninstalledEntities);
                } catch (Exception e) {
                    LOG.error("Failed to uninstall instances.");
                }

                LOG.info("DeleteLogicClusterCommand: Begin to execute post uninstall instances.");
                // Besides checking for failures, this call runs postUninstallEntity. That destroys
                // the instances that were uninstalled and can set rollback.
                if (this.isAllUninstallSucceed(dlccUninstalledEntities) == false) {
                    return;
                }
                LOG.info("End to execute post uninstall instances.");

                // A failed destroy turns into an exception here. The inner catch reports it with
                // 0042, and the finally skips clearCluster.
                if (this.rollback) {
                    this.uninstallTask.setEndProgressInfo(StepStatus.FAILURE);
                    throw new Exception("Failed to destory roleInstance");
                }

                LOG.info("begin to complete logic cluster delete.");
                // Runs only when every instance was uninstalled and destroyed. A nonzero return
                // code marks the uninstall step FAILURE and throws to the catch below.
                completeLogicClusterDelete();

                this.uninstallTask.setEndProgressInfo(StepStatus.SUCCESS);

                LOG.info("End to execute uninstall instances.");

                // Cleanup unnecessary information if all instances under a service are deleted.

                CommandEntryPointFactory.invokePostUninstallEntryPoints(this.commandContext,
                        this.uninstallTask.getStep());

                // Gathers whatever instances the service's roles still hold after the destroys.
                // For example, deleting the only two instances leaves the list empty and triggers
                // the service-level cleanup below.
                List<ManagedRoleInstance> roleInstances = new ArrayList<ManagedRoleInstance>();
                for (ManagedRole managedRole : managedService.getRoles()) {
                    roleInstances.addAll(managedRole.getRoleInstances());
                }

                // Removes the service's authorization jar path, restores and clears its runtime
                // configuration holder, and ends its relationships with other services, only once
                // no instance remains.
                if (CollectionUtils.isEmpty(roleInstances)) {
                    LOG.info("Inform Authorization start.");
                    AuthorizationJarPathUtil.deleteServiceAuthorizationJarPath(clusterId, serviceName);
                    configRuntimeRepository.restoreAndClearServiceConfigHolder(clsHandle, managedCluster, managedService);
                    // Revoke relationship.
                    this.clusterUtil.endRelationshipWithOtherServices(this.serviceName, managedCluster);
                }

            } catch (Exception e) {
                // Catches exceptions from the entry points, the rollback rethrow and
                // completeLogicClusterDelete. All of them are reported as 0042 with the entity
                // names appended.
                LOG.error("Unknown exception when Command Executon : Delete RoleInstances. Error Detail : ", e);
                this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042",
                        e.getMessage() + this.getOperationInstancesNameText("Current operation entities: %s"));
                return;
            } finally {
                // Runs on every exit from the stop/uninstall block, including the early returns. A
                // cluster clear that fails is only logged, so the result reported above stands.
                try {
                    if (!rollback){
                        this.clearCluster(managedCluster);
                    }
                } catch (Exception e) {
                    LOG.error("ClearCluster exception : ", e);
                }
            }
        } catch (Exception e) {
            // Catches exceptions from the status updates, addStep, updateSteps or copying the
            // list. It sets the command to FAILURE without returning.
            LOG.error("Unknown exception when delete logical cluster. Error Detail : ", e);
            this.updateStatus(CommandStatus.FAILURE, "Deleting the logical cluster fails.");
        } finally {
            // Also runs after the returns inside the try. Once the command status is FAILURE, it
            // tells the handler that the operation ended.
            refreshLogicDeleteOpertionState();
        }

        // Reached when the delete block finishes without returning.
        this.updateStatus(CommandStatus.IN_PROGRESS);

        // STEP 6. Update Configuration.
        this.configureTask.setStartProgressInfo("Updating configuration...");
        // Must come before configureTask.execute, which applies the changes prepared by this call.
        this.updateConfiguration(clsHandle);
        try {
            // A false result is turned into an exception below. A true result is then split on
            // whether any instance is left in CONFIGURE_FAILED.
            boolean result = this.configureTask.execute(managedCluster, clusterUtil);

            // Read after the configure run, so it holds the instances whose configuration update
            // failed in this run.
            this.failConfigUpdateInstanceList = clsHandle.getManagedCluster()
                    .getRoleInstances(RoleInstanceState.CONFIGURE_FAILED);

            // If failed.
            if (!result) {
                // Sent to the catch below, which adds this message only when the failed list is
                // not empty.
                throw new Exception("Update configuration failed.Failed List: " + this.failConfigUpdateInstanceList);
            }
            // If result is successful and no role instance is in
            // failed state.
            else if (this.failConfigUpdateInstanceList.isEmpty()) {
                LOG.info("Update configurations success.");

                this.configureTask.setEndProgressInfo(StepStatus.SUCCESS, "Configuration update is complete.");

                // Any instances reported as impacted change the success message to resource 0057.
                String expiredInstsnces = this.getImpactedEntitiesInfo(managedCluster);

                if (!expiredInstsnces.isEmpty()) {
                    this.updateStatus(CommandStatus.SUCCESS, "RESID_OM_COMMAND_DESCRIPTION_0057");
                }

                else {
                    this.updateStatus(CommandStatus.SUCCESS);
                }
            } else {
                // A true result with some CONFIGURE_FAILED instances still counts as success. The
                // step becomes WARNING and the failed instances are listed in the message.
                LOG.warn("Update configurations partial success.");
                this.configureTask.setEndProgressInfo(StepStatus.WARNING, "Configuration update is complete.");
                this.updateStatus(CommandStatus.SUCCESS, "RESID_OM_COMMANDERROR_0042",
                        "Update configuration failed.Failed List: " + this.failConfigUpdateInstanceList);
            }

            // Runs after both success branches and is skipped on any exception.
            realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
        } catch (Exception e) {
            LOG.error("Unknown exception when DeleteLogicClusterCommand. Error Detail : ", e);
            // The exception message is appended only when some instances failed configuration.
            // Otherwise only the entity names are reported.
            if (this.failConfigUpdateInstanceList.isEmpty()) {
                this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042",
                        this.getOperationInstancesNameText("Current operation entities: %s"));
            } else {
                this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042",
                        this.getOperationInstancesNameText("Current operation entities: %s") + ", " + e.getMessage());
            }
            return;
        }
        LOG.info("Command Executon Success : Delete LogicCluster.");
    }

    /**
     * Whether all the stop operation is successful
     *
     * @param uninstalledEntities
     *            the role instance need to be stopped.
     * @return if all stop successful return true else return false.
     */
    private boolean isAllStopSucceed(List<ManagedRoleInstance> uninstalledEntities) {
        // Checks only the lifecycle-category state, and skips instances without a node. For
        // example, three instances with one in STOP_FAILED give a one-name list, a FAILURE step
        // and status 0042 naming that instance.
        List<String> errorInstances = this.getFaildInstanceNameList(uninstalledEntities,
                EnumSet.of(RoleInstanceState.STOP_FAILED), OperationCategory.OP_CATEGORY_LIFECYCLE);
        if (errorInstances.size() != 0) {
            this.stopTask.setEndProgressInfo(StepStatus.FAILURE);
            StringBuffer dlccBuff = new StringBuffer("Failed to complete the instances stop operation. ");
            dlccBuff.append(this.getOperationInstancesNameText("Current operation entities: %s")).append(", ")
                    .append(String.format(Locale.ENGLISH, "Failure entities : %s", errorInstances)).append(".");

            LOG.error(dlccBuff.toString());
            this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042", dlccBuff.toString());
            return false;
        }
        return true;
    }

    /**
     * Whether all the uninstall operation is successful.
     *
     * @param uninstalledEntities
     *            the role instance need to be uninstalled.
     * @return if all uninstall successful return true else return false.
     */
    private boolean isAllUninstallSucceed(List<ManagedRoleInstance> uninstalledEntities) {
        // Failures are collected before postUninstallEntity runs, so they reflect the states left
        // by the parallel uninstall. The post-uninstall pass runs even when some instances failed,
        // destroying the uninstalled ones and rolling back the rest.
        List<String> wFaildRoleInstances = this.getFaildInstanceNameList(uninstalledEntities,
                EnumSet.of(RoleInstanceState.UNINSTALL_FAILED), OperationCategory.OP_CATEGORY_INSTALL);
        this.postUninstallEntity(uninstalledEntities);
        if (wFaildRoleInstances.size() != 0) {
            this.uninstallTask.setEndProgressInfo(StepStatus.FAILURE);
            StringBuffer buff = new StringBuffer("Failed to complete the instances delete operation. ");
            buff.append(this.getOperationInstancesNameText("Current operation entities: %s")).append(", ")
                    .append(String.format(Locale.ENGLISH, "Failure entities : %s", wFaildRoleInstances)).append(".");

            LOG.error(buff.toString());
            this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042", buff.toString());
            return false;
        }
        return true;
    }

    /**
     * Stop role instance in parallel.
     *
     * @param waitforUninstallInstances
     *            the role instance need to be stopped.
     */
    private void stopInstances(List<ManagedRoleInstance> waitforUninstallInstances) {
        // Stops the instances in parallel and reports progress on the stop step. How the final
        // flag is used is decided by ManagedEntityParallelUtil.
        managedEntityParallelUtil.stopInstances(waitforUninstallInstances, this.stopTask.getStep(), this.stackName,
                false);
    }

    /**
     * Delete role instance.
     *
     * @param waitforUninstallInstances
     *            name of instances to be deleted.
     */
    private void unInstallInstances(List<ManagedRoleInstance> waitforUninstallInstances) {

        // The tracker reports on the uninstall step and is sized at eight per instance, so three
        // instances give 24.
        StatusTracker tracker = new StatusTracker(this.uninstallTask.getStep(), waitforUninstallInstances.size() * 8);
        // Each instance is given the tracker as its state callback and detached from its role
        // before classification. postUninstallEntity later undoes the detach for instances that
        // fail.
        for (ManagedRoleInstance dInstance : waitforUninstallInstances) {
            dInstance.setStateChangeCallback(tracker);
            dInstance.getAssociatedRole().detach(dInstance);
        }

        List<ManagedService> outServiceList = new ArrayList<ManagedService>();
        List<ManagedRole> outRoleList = new ArrayList<ManagedRole>();
        List<ManagedRoleInstance> outRoleInstanceList = new ArrayList<ManagedRoleInstance>();
        // Sorts the instances into service, role and instance lists, using the install category
        // and the UNAVAILABLE target state.
        this.managedEntityParallelUtil.classifyByLastInstances(waitforUninstallInstances, outServiceList, outRoleList,
                outRoleInstanceList, OperationCategory.OP_CATEGORY_INSTALL, EnumSet.of(RoleInstanceState.UNAVAILABLE));
        List<List<ManagedEntity>> sortedManagedEntityList = this.managedEntityParallelUtil.sort(this.stackName,
                outServiceList, outRoleList, outRoleInstanceList);

        // Reverses the grouped order that sort returns. For example, groups [A, B, C] are
        // uninstalled as C, B, A.
        Collections.reverse(sortedManagedEntityList);
        LOG.info("DeleteLogicClusterCommand: Need Uninstall Instance, after sort : {}",
                sortedManagedEntityList.toString());

        // Sends UNINSTALL events at service, role and instance level. UNAVAILABLE is the success
        // state and UNINSTALL_FAILED the failure state at each level.
        managedEntityParallelUtil.execute(sortedManagedEntityList, OperationCategory.OP_CATEGORY_INSTALL,
                ServiceEventType.UNINSTALL, EnumSet.of(ServiceState.UNAVAILABLE),
                EnumSet.of(ServiceState.UNINSTALL_FAILED), RoleEventType.UNINSTALL, EnumSet.of(RoleState.UNAVAILABLE),
                EnumSet.of(RoleState.UNINSTALL_FAILED), RoleInstanceEventType.UNINSTALL,
                EnumSet.of(RoleInstanceState.UNAVAILABLE), EnumSet.of(RoleInstanceState.UNINSTALL_FAILED));

    }

    /**
     * After deleting entities, do something like deleting something from
     * database...
     *
     * @param waitforUninstallInstances
     *            original role instance list.
     */
    private void postUninstallEntity(List<ManagedRoleInstance> waitforUninstallInstances) {
        // An instance whose install-category state is UNAVAILABLE is destroyed and removed from
        // its role. Any other instance is reattached through detachRollback, and its failure is
        // reported by the caller.
        for (ManagedRoleInstance dManagedInstance : waitforUninstallInstances) {
            // Captured before destroy so the log lines below can still name the instance after it
            // is removed.
            String instanceName = dManagedInstance.toString();
            ManagedRole role = dManagedInstance.getAssociatedRole();
            if (dManagedInstance.getState(OperationCategory.OP_CATEGORY_INSTALL).equals(
                    RoleInstanceState.UNAVAILABLE)) {

                // The runtime config holder is removed by destroy itself, so a failure before that
                // keeps it.
                try {

                    // Runs in order: destroy, then remove the hosting node, then remove the
                    // instance. If destroy throws, the two removals are skipped.
                    role.destroy(dManagedInstance);
                    role.removeHostingNode(dManagedInstance.getAssociatedNode(), dManagedInstance);
                    role.removeRoleInstance(dManagedInstance);

                } catch (Exception e) {
                    // Reattaches the instance and sets rollback. execute then fails the command
                    // and leaves the cluster uncleared.
                    role.detachRollback(dManagedInstance);
                    rollback = true;
                    LOG.error("DeleteLogicClusterCommand: Failed to destory roleInstance {}.", dManagedInstance, e);
                }

                // Also printed after the catch above has handled a failed destroy.
                LOG.info("Uninstall RoleInstance {} success.", instanceName);
            } else {
                role.detachRollback(dManagedInstance);
                LOG.warn("Uninstall RoleInstance {} failure or RoleInstance {} is not be uninstalled.", instanceName,
                        instanceName);
            }
        }
    }

    /**
     * Get the name loc cache of role instance(s) which is operated(including
     * stop, uninstall).
     *
     * @param description
     *            a desc of the operation, e.g. uninstall is failed.
     * @return a name list about the operation role instance.
     */
    private String getOperationInstancesNameText(String description) {
        // Takes the names in HashMap iteration order, which is not fixed. With names a and b,
        // "Current operation entities: %s" gives " Current operation entities: [a, b]". An empty
        // map gives "".
        List<String> nameList = new ArrayList<String>();
        for (Entry<Integer, String> dEntry : this.operationInstanceNamesFinder.entrySet()) {
            nameList.add(dEntry.getValue());
        }

        return nameList.isEmpty() ? "" : " " + String.format(Locale.ENGLISH, description, nameList);
    }

    /**
     * Return role instance names given a set of role instances and states, and
     * operation category.
     *
     * @param roleInstanceList
     *            which instances to check.
     * @param stateSet
     *            which states of the instances to be filtered out.
     * @param operationCategory
     *            which category of operation
     * @return list of role instance names.
     */
    private List<String> getFaildInstanceNameList(List<ManagedRoleInstance> roleInstanceList,
            EnumSet<RoleInstanceState> stateSet, OperationCategory operationCategory) {
        List<String> dFailedNameList = new ArrayList<String>();
        for (ManagedRoleInstance managedRoleInstance : roleInstanceList) {
            // Instances without an associated node are never listed as failed.
            if (managedRoleInstance.getAssociatedNode() == null) {
                continue;
            }
            if (stateSet.contains(managedRoleInstance.getState(operationCategory))) {
                dFailedNameList.add(managedRoleInstance.getName());
            }
        }

        return dFailedNameList;
    }

    @Override
    public void postExecute() {
        super.postExecute();
    }

    @Override
    public String getCommandDescriptionLocale() {
        // The description shown for the command includes the logical cluster name.
        return LanguageRepository.packMessage("RESID_OM_COMMAND_DESCRIPTION_0064",new Object[]{logicClusterName});
    }

    @Override
    public CommandOptionType getCommandOptionType() {
        return CommandOptionType.UNINSTALL;
    }


    /**
     * Inner task that talks to LogicClusterHandler to remove the tenants of a logical cluster and
     * then start or follow its deletion. Because it is not static, it uses the outer handler, lan,
     * userName and uninstallTask.
     */
    private class LogicClusterDeleteTask extends SimpleTask{

        /**
         * 5 * 60 * 1000 = 300000 milliseconds between polls.
         */
        private static final int MILLISECOND_FIVE_MINUTE = 5*60*1000;

        /**
         * Starts as UNKNOWN. execute and the polling loop overwrite it, and the final value is
         * sent back through refreshLogicDeleteOperationState.
         */
        private LogicDeleteState deleteState  = LogicDeleteState.UNKNOWN;
        public LogicClusterDeleteTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * The helper methods below read the outer clusterId and logicClusterName fields, not these
         * parameters; execute in the command passes those same fields. Every failure path throws
         * AosOperException.
         */
        public void execute(int clusterId, String logicClusterName) throws AosOperException{
            LOG.info("LogicCluster delete task begin.");
            getStep().setBeginTime(System.currentTimeMillis());
            updateStep(StepStatus.IN_PROGRESS, 0f);

            // Tenants tied to the logical cluster are removed first. A nonzero code marks the
            // command's uninstall step, not this step, as FAILURE before throwing.
            CommonTenantResponse response = handler.deleteTenantsAssociatedLogicCluster(clusterId, logicClusterName,lan, userName);
            if(0 != response.getReturnCode()){
                LOG.error("controller to Aos delete Tenants Associated LogicCluster failed, returnCode:{}", response.getReturnCode());
                uninstallTask.setEndProgressInfo(StepStatus.FAILURE);
                throw new AosOperException("Logic Cluster delete Tenants Associated failed.");
            }
            this.updateStepProgressInfo("Logic Cluster delete Tenants Associated success.", 15f);

            deleteState = handler.getLogicDeleterProgressState(clusterId,logicClusterName);
            LOG.info("LogicCluster delete task start to get deleteState:{}", deleteState);
            // RUNNING: wait for the running deletion. FAILURE: start a new deletion and then wait.
            // SUCCESS: nothing left to do. Any other state, including UNKNOWN, fails the step and
            // throws.
            switch (deleteState){
                case RUNNING:
                    this.updateStepProgressInfo("The logical cluster is being deleted.", 30f);
                    startLogicClusterDeleteListeners();
                    break;
                case FAILURE:
                    this.updateStepProgressInfo("Start to delete the logical cluster.", 10f);
                    // A deletion that failed earlier is started again here instead of failing the
                    // command.
                    startLogicClusterDelete();
                    break;
                case SUCCESS:
                    this.updateStepProgressInfo("The logical cluster has been deleted.", 90f);
                    break;
                default:
                    this.setEndProgressInfo(StepStatus.FAILURE,"The logical cluster status is unknown.");
                    LOG.error("Error to LogicCluster delete task start to get deleteState:{}", deleteState);
                    throw new AosOperException("The logical cluster status is unknown.");
            }

            // Reports the final state back to the handler after the switch. A nonzero code throws
            // even when the deletion itself succeeded.
            CommonTenantResponse refreshResponse = handler.refreshLogicDeleteOperationState(clusterId,logicClusterName,deleteState);
            if(0 != refreshResponse.getReturnCode()){
                LOG.error("Error to refresh logicCluster delete opretion state, response:{}", refreshResponse);
                throw new AosOperException("Exceptions occur when the logical cluster operating state is updated.");
            }
            this.setEndProgressInfo(StepStatus.SUCCESS, "The logical cluster deletion status is successfully updated.");
        }

        private void startLogicClusterDelete() throws AosOperException{
            LOG.info("start LogicCluster Delete");

            // A nonzero return code means the deletion was not started and this step throws.
            CommonTenantResponse response = handler.deleteLogicCluster(clusterId, logicClusterName);
            if(0 != response.getReturnCode()){
                LOG.info("logicCluster task controller send to aos failed.");
                throw new AosOperException("Deleting the logical cluster fails.");
            }
            this.updateStepProgressInfo("The logical cluster is being deleted.", 30f);

            // Set locally, without asking the handler, so the polling loop starts with RUNNING and
            // runs at least once.
            deleteState= LogicDeleteState.RUNNING;
            LOG.info("Start to delete logicCluster task, get deleteState:{}", deleteState);

            startLogicClusterDeleteListeners();
        }


        /**
         * Both callers arrive with deleteState RUNNING. For example, polls that read RUNNING,
         * RUNNING, then SUCCESS sleep twice, about ten minutes in all, before breaking.
         */
        private void startLogicClusterDeleteListeners() throws AosOperException{
            // Polls until the state leaves RUNNING: SUCCESS breaks out, while FAILURE or UNKNOWN
            // throws. Any other state keeps looping. Each pass reports the state it read before
            // sleeping, so the record is at most one poll interval behind. An interrupted sleep
            // keeps the interrupt flag set and throws.
            while(deleteState == LogicDeleteState.RUNNING){
                // Each pass pushes the state it has just read to the handler before deciding what
                // to do next, so a refresh failure stops polling even while the state is still
                // RUNNING.
                deleteState = handler.getLogicDeleterProgressState(clusterId,logicClusterName);
                LOG.info("delete logicCluster task Listeners, get deleteState:{}", deleteState);
                CommonTenantResponse response = handler.refreshLogicDeleteOperationState(clusterId,logicClusterName,deleteState);
                if (0 != response.getReturnCode()){
                    LOG.error("Error to refresh logicCluster delete opretion state, response:{}", response);
                    throw new AosOperException("Exceptions occur when the logical cluster operating state is updated.");
                }
                if (deleteState != LogicDeleteState.SUCCESS){
                    if (deleteState == LogicDeleteState.FAILURE || deleteState == LogicDeleteState.UNKNOWN){
                        LOG.error("LogicCluster delete task failure, deleteState:{}",deleteState);
                        throw new AosOperException("Deleting the logical cluster fails.");
                    }else {
                        try {
                            // Blocks the command thread for the full interval, and this happens
                            // after every non-final poll.
                            Thread.sleep(MILLISECOND_FIVE_MINUTE);
                        } catch (InterruptedException e) {
                            LOG.error("InterruptedException: ",e);
                            Thread.currentThread().interrupt();
                            throw new AosOperException("Deleting the logical cluster is interrupted.");
                        }
                    }
                }else{
                    // Progress stops at 90; execute in the task sets the final SUCCESS after its
                    // own state refresh.
                    this.updateStepProgressInfo("The logical cluster has been deleted.", 90f);
                    break;
                }
            }

        }
    }

    /**
     * Created per command instance; the class is prototype-scoped. Its step is added to the
     * progress list in execute.
     */
    private LogicClusterDeleteTask deleteLogicTask = new LogicClusterDeleteTask("RESID_OM_ACTION_0002");
    /**
     * Constructed directly with new. Verification, the delete task, completion and the failure
     * refresh all use this one instance.
     */
    private LogicClusterHandler handler = new LogicClusterHandler();
    private String lan;
    private String userName;

    /**
     * Called on two paths: when a deletion that already succeeded is re-checked, and after all
     * instances are destroyed. A nonzero code marks the uninstall step FAILURE and throws.
     */
    private void completeLogicClusterDelete() throws Exception{
        CommonTenantResponse response = handler.completeLogicClusterDelete(clusterId,logicClusterName);
        if(0 != response.getReturnCode()){
            LOG.error("controller to Aos complete LogicCluster Delete failed, returnCode:{}", response.getReturnCode());
            uninstallTask.setEndProgressInfo(StepStatus.FAILURE);
            throw new Exception("Complete to delete logicCluster failed");
        }
    }

    /**
     * Does nothing unless the command status is FAILURE. Then it sends -1 to the handler, and a
     * nonzero reply is only logged.
     */
    private void refreshLogicDeleteOpertionState(){
        LOG.info("refresh to complete LogicCluster Shrink.");
        if (CommandStatus.FAILURE.equals(this.getCommandStatus())){
            LOG.info("Command status is failure.");
            CommonTenantResponse response = handler.refreshLogicOpertionState(clusterId,logicClusterName,-1);
            if(0 != response.getReturnCode()){
                LOG.error("controller to Aos complete LogicCluster Shrink failed, returnCode:{}", response.getReturnCode());
            }
        }
    }

    /**
     * Returns true only when the code is -3039, the payload is a LogicClusterOperationState, its
     * name matches logicClusterName, and its state is DELETING or DELETED. For example, name "lc1"
     * with state DELETING passes; the same name with any other state fails.
     */
    private boolean checkIsLogicDeleteRetry(CommonTenantResponse logicCluster) {
        int returnCode = logicCluster.getReturnCode();
        if (returnCode != -3039) {
            LOG.error("returnCode:{}",returnCode);
            return false;
        }
        Object obj = logicCluster.getResponse();
        LOG.error("obj is {}.",obj);

        if (obj == null || !(obj instanceof LogicClusterOperationState)){
            LOG.error("obj is not LogicClusterOperationState.");
            return false;
        }

        LogicClusterOperationState operationState = (LogicClusterOperationState)obj;
        // StringUtils.equals is null-safe and treats two null names as equal.
        if (!StringUtils.equals(logicClusterName,operationState.getLogicClusteName())){
            LOG.error("logicClusterName equals error. operationStateName:{}",operationState.getLogicClusteName());
            return false;
        }

        if (OperationState.DELETING != operationState.getOperationState() && OperationState.DELETED != operationState.getOperationState()){
            LOG.error("operationState equals error.operationState:{}",operationState.getOperationState());
            return false;
        }
        LOG.error("operationState equals success.operationState:{}",operationState.getOperationState());
        return true;
    }

    /**
     * Turns a rejected verification response into a step message and a command failure. Each known
     * return code has its own resource id, and any other code falls to 0098.
     */
    private void updateVerifyLogicDeleteInfo(CommonTenantResponse response){

        switch (response.getReturnCode()){
            // A -3039 without a LogicClusterOperationState payload fails with 0089. With a
            // payload, the message 0093 carries the name and state that the handler returned.
            case -3039:
                Object obj = response.getResponse();
                if (obj == null || !(obj instanceof LogicClusterOperationState)) {
                    this.verification.setEndProgressInfo(
                            StepStatus.FAILURE,
                            LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0089"));
                    this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0089");
                    return;
                }else{
                    LogicClusterOperationState operationState = (LogicClusterOperationState)obj;
                    this.verification.setEndProgressInfo(
                            StepStatus.FAILURE,
                            LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0093",
                                    new Object[] {operationState.getLogicClusteName(), operationState.getOperationState()}));
                    this.updateStatus(CommandStatus.FAILURE,
                            LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0093",
                                    new Object[] {operationState.getLogicClusteName(), operationState.getOperationState()}));
                    break;
                }

            case -3007:
                this.verification.setEndProgressInfo(
                        StepStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0090"));
                this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0090");
                break;
            case -3042:
                this.verification.setEndProgressInfo(
                        StepStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0091"));
                this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0091");
                break;
            case -3034:
                this.verification.setEndProgressInfo(
                        StepStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0092"));
                this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0092");
                break;
            case -3054:
                this.verification.setEndProgressInfo(
                        StepStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0097"));
                this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0097");
                break;
            default:
                this.verification.setEndProgressInfo(
                        StepStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0098"));
                this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0098");
                break;
        }
    }

}
