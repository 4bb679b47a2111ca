/*
 * Removes a chosen set of role instances from a service while shrinking a named logical cluster
 * through LogicClusterHandler, then pushes updated configuration. execute runs the stages in a
 * fixed order: a verify step checks the cluster, service, instances, decommission state and
 * whether the logical cluster can shrink. The shrink task then starts or resumes a redistribute
 * task and polls it until it ends, after which instances are stopped, uninstalled and removed from
 * the model, the handler is told to complete the shrink, and configuration is updated. Each stage
 * reports through its own step and the command status, and most failures end execute with FAILURE
 * instead of propagating. managedInstances, the instance-name map and the rollback flag are set in
 * one stage and read in later ones.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterCommonResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterOperationState;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicRedistributeTaskInfo;
import com.huawei.bigdata.om.controller.aos.adapter.LogicClusterHandler;
import com.huawei.bigdata.om.controller.aos.exception.AosOperException;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile.CommandStatus;
import com.huawei.bigdata.om.controller.api.model.progress.Step.StepStatus;
import com.huawei.bigdata.om.controller.api.model.tenant.LogicClusterCommandRequest;
import com.huawei.bigdata.om.controller.command.entrypoint.CommandEntryPointFactory;
import com.huawei.bigdata.om.controller.command.entrypoint.context.RoleInstanceDeleteCommandContext;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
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
 * Shrink logical cluster.
 */
@Named("shrinkLogicClusterCommand")
@Scope("prototype")
public class ShrinkLogicClusterCommand extends AbstractUninstallCommand {

    private static final Logger LOG = LoggerFactory.getLogger(ShrinkLogicClusterCommand.class);

    /**
     * Codes compared with getTaskState() of the redistribute task info. UNKNOWN is also the local
     * starting value before any report arrives, and it stays in place when a report carries no
     * task object.
     */
    private static final int REDISTRIBUTE_TASK_STATE_PENDING = 0;

    private static final int REDISTRIBUTE_TASK_STATE_RUNNING = 1;

    private static final int REDISTRIBUTE_TASK_STATE_SUCCESS = 2;

    /**
     * FAILURE and UNKNOWN make the shrink task request a new shrink, while FAILURE and
     * SELECTIVE_SUCCESS seen during polling end it with an exception.
     */
    private static final int REDISTRIBUTE_TASK_STATE_FAILURE = 3;

    private static final int REDISTRIBUTE_TASK_STATE_SELECTIVE_SUCCESS = 5;

    private static final int REDISTRIBUTE_TASK_STATE_UNKNOWN = 99;

    /**
     * Passed to the verify task when it checks the chosen instances and the upper-layer services.
     */
    @Inject
    ConversionUtil converterUtil;

    /**
     * Used by the verify task and the configure task, and to end a removed service's relationships
     * with other services.
     */
    @Inject
    ClusterUtil clusterUtil;

    /**
     * the instances selected to be deleted.
     */
    List<ManagedRoleInstance> managedInstances = null;

    /**
     * Supplies the ClusterHandle for clusterId at the start of execute, and is passed to instance
     * verification.
     */
    @Inject
    private Clusters clsHandles;

    /**
     * Restores and clears the service's config holder once the service has no role instances left.
     */
    @Inject
    private ConfigRuntimeRepository configRuntimeRepository;

    /**
     * Runs the parallel stop, classify, sort and uninstall operations over the chosen instances.
     */
    @Inject
    private ManagedEntityParallelUtil managedEntityParallelUtil;

    /**
     * Given "ALL_HOST_IP" after a configuration update that did not throw.
     */
    @Inject
    private RealTimeTaskDispatchThread realTimeTaskDispatchThread;

    /**
     * Set from the cluster handle in execute and left null if the cluster is not found. The
     * command context, the sort and the stop call all use it.
     */
    private String stackName;

    private int clusterId;

    /**
     * Ids of the instances to delete. When null or empty, execute can only finish a redistribute
     * task that has already succeeded. When not empty, its size must equal the number of verified
     * instances, so any id not found fails the command.
     */
    private List<String> instanceIds;

    private String serviceName;

    /**
     * Verify step, registered in createTasksAndAddSteps so it precedes the shrink step. Its
     * progress moves to 50 after the service check and to 90 after the logical cluster check.
     */
    private WizardVerifyTask verification = new WizardVerifyTask("RESID_OM_STEPCOMMON_0001");

    /**
     * Set when destroying a fully uninstalled instance throws. execute then fails after the
     * uninstall stage, and its finally block skips clearCluster.
     */
    private boolean rollback = false;

    /**
     * Keeps "--" unless every deleted instance is on one host. In that case it holds that host's
     * name.
     */
    private String deletedHostName = "--";

    /**
     * Instance id to instance name, rebuilt during verification. It feeds only the "Current
     * operation entities" text in status and log messages, and because it is keyed by id each
     * instance appears once.
     */
    private Map<Integer, String> operationInstanceNamesFinder = new HashMap<>();

    /**
     * Built in execute once the stack name is known. Its role mapper receives instance id to role
     * name, and the context is passed to every pre and post stop and uninstall entry point.
     */
    private RoleInstanceDeleteCommandContext commandContext = null;

    /**
     * Object of LogicClusterCommandRequest.
     */
    private LogicClusterCommandRequest commandRequest;

    /**
     * Task that shrinks the logical cluster.
     */
    private LogicClusterShrinkTask shrinkLogicTask = new LogicClusterShrinkTask("RESID_OM_ACTION_0003");

    /**
     * Handler for the logical cluster requests.
     */
    private LogicClusterHandler handler = new LogicClusterHandler();

    /**
     * Constructor for ShrinkLogicClusterCommand.
     */
    @Autowired
    public ShrinkLogicClusterCommand(int clusterId, String serviceName, List<String> instanceIds,
            LogicClusterCommandRequest commandRequest) {
        // Prototype scope makes the container build a new command for each lookup, so these
        // request values and the mutable fields belong to one run. The profile gets the cluster id
        // at once, so even an early failure is reported against that cluster.
        this.clusterId = clusterId;
        this.serviceName = serviceName;
        this.instanceIds = instanceIds;
        this.commandRequest = commandRequest;
        this.getProfile().setClusterId(clusterId);

    }

    /**
     * Runs after injection and before execute. Only the verify step is registered here. The shrink
     * step is added in execute once verification passes, so it appears only for commands that got
     * that far.
     */
    @PostConstruct
    protected void createTasksAndAddSteps() {
        // The verify step
        addStep(verification.getStep());
    }

    @Override
    public String toString() {
        return "Shrink logic cluster Command";
    }

    @Override
    public void execute() {
        LOG.info("Begin to execute ShrinkLogicClusterCommand, clusterId = {}", clusterId);
        ClusterHandle clsHandle = clsHandles.getClusterHandleById(clusterId);
        // The status goes to IN_PROGRESS before the handle is checked, so a missing cluster moves
        // from IN_PROGRESS straight to FAILURE with RESID_OM_COMMANDERROR_0016.
        updateStatus(CommandStatus.IN_PROGRESS);
        if (null == clsHandle) {
            LOG.error("ShrinkLogicClusterCommand Executon Fail, can't find Cluster by Cluster ID '{}'", clusterId);
            this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0016", clusterId);
            return;
        }

        // Both values need the handle, so they are set only after the null check.
        stackName = clsHandle.getStackName();
        commandContext = new RoleInstanceDeleteCommandContext(stackName, clusterId, serviceName, instanceIds);

        ManagedService managedService;
        ManagedCluster managedCluster = clsHandle.getManagedCluster();

        // Read once here and used by the blank-name check during verification and by the shrink
        // task.
        String logicClusterName = commandRequest.getLogicClusterName();
        try {
            // Timestamped before any check, so the step's duration covers the whole verification.
            verification.getStep().setBeginTime(System.currentTimeMillis());
            verification.updateStep(StepStatus.IN_PROGRESS, 0);

            // Any exception from this check, or from any later check in this try block, lands in
            // the catch at its end, which fails the command with RESID_OM_COMMANDERROR_0042.
            ControllerUtil.verifyClusterUpdating(managedCluster);

            // verify that services exist
            managedService = verification.verifyServiceExist(serviceName, managedCluster);
            // A missing service fails both the verify step and the command, and nothing else is
            // attempted.
            if (managedService == null) {
                verification.setEndProgressInfo(StepStatus.FAILURE,
                        String.format(Locale.ENGLISH, "Service %s doesn't exist in cluster, "
                                + "no instance will be uninstalled.", serviceName));
                updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0024", serviceName);
                return;
            }
            verification.updateStepProgressInfo("Successfully verified 'service exist'.");
            verification.updateStep(StepStatus.IN_PROGRESS, 50);

            // With no instance ids, the request must still carry a non-empty loop list, or the
            // command fails with RESID_OM_COMMANDERROR_0095 before the handler is called.
            if (CollectionUtils.isEmpty(instanceIds)) {
                if (CollectionUtils.isEmpty(commandRequest.getLoopList())) {
                    LOG.error("commandRequest loopList is empty.");
                    String instanceNameError = LanguageRepository.getLanResById("en-us",
                            "RESID_OM_COMMANDERROR_0095");
                    verification.setEndProgressInfo(StepStatus.FAILURE, instanceNameError);
                    updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0095");
                    return;
                }
                // Starts as UNKNOWN, so a response with no task object falls into the failure
                // branch below.
                long taskState = REDISTRIBUTE_TASK_STATE_UNKNOWN;
                LogicClusterCommonResponse<LogicRedistributeTaskInfo> response =
                        handler.getCurrentRedistributeTaskInfo(clusterId, commandRequest);
                // A null response or a non-zero error code throws AosOperException, which the
                // catch after verification reports as FAILURE.
                if (response == null || response.getErrorCode() != 0) {
                    LOG.error("ShrinkLogicClusterCommand: get Current Redistribute Task Info error.");
                    throw new AosOperException("Failed to obtain the logical cluster capacity reduction task.");
                } else {
                    LogicRedistributeTaskInfo redisTask = response.getResObj();
                    LOG.info("ShrinkLogicClusterCommand: Logic Redistribute Task Info :{}.", redisTask);
                    if (redisTask != null) {
                        taskState = redisTask.getTaskState();
                    }
                    // Only SUCCESS leads to completing the shrink here, with no instance touched.
                    // Every other state, including PENDING and RUNNING, fails with
                    // RESID_OM_COMMANDERROR_0033 because no instances were named.
                    if (REDISTRIBUTE_TASK_STATE_SUCCESS == taskState) {
                        completeLogicClusterShrink();
                        verification.setEndProgressInfo(StepStatus.SUCCESS,
                                "The logical cluster capacity is successfully reduced.");
                        updateStatus(CommandProfile.CommandStatus.SUCCESS, "The logical cluster capacity is successfully reduced.");
                        return;
                    } else {
                        LOG.error("ShrinkLogicClusterCommand: No instanceIds to be deleted,"
                                + " due to instanceIds is {}.", instanceIds);
                        String instanceNameError = LanguageRepository.getLanResById("en-us",
                                "RESID_OM_COMMANDERROR_0033");
                        verification.setEndProgressInfo(StepStatus.FAILURE, instanceNameError);
                        updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0033");
                        return;
                    }
                }
            } else {
                // Can return fewer instances than ids were given. The size comparison after the
                // loop catches that case.
                managedInstances = verification.verifyRoleInstanceExist(clsHandles, converterUtil,
                        managedService.getRoles(), instanceIds);
            }

            // Cleared first so the names in error texts come only from this run's instances.
            operationInstanceNamesFinder.clear();
            // managedInstances is always set by the time this loop runs, because the empty-ids
            // branch above always returns or throws.
            for (ManagedRoleInstance managedRoleInstance : managedInstances) {
                // Stored as string id to role name so entry points can find each instance's role.
                commandContext.getRoleMapper().put(String.valueOf(managedRoleInstance.getId()),
                        managedRoleInstance.getAssociatedRole().getName());
                operationInstanceNamesFinder.put(managedRoleInstance.getId(), managedRoleInstance.getName());

                // For roles whose meta role supports decommission, each instance must already be
                // DECOMMISSIONED. The first one that is not fails the command and ends the loop,
                // so later instances are never added to the name map. The cast assumes the role is
                // a RoleImpl, and a ClassCastException would end in the verification catch.
                if (((RoleImpl) managedRoleInstance.getAssociatedRole()).getMetaRole().isSupportDecom()
                        && (managedRoleInstance.getStartupStatus() != RoleInstanceState.DECOMMISSIONED)) {
                    LOG.error("ShrinkLogicClusterCommand: RoleInstance {} need decommission first.",
                            managedRoleInstance.getName());
                    String errorStr = LanguageRepository.getLanResById("en-us",
                            "RESID_OM_COMMANDERROR_0082", managedRoleInstance.getName());
                    this.verification.setEndProgressInfo(StepStatus.FAILURE, errorStr);
                    updateStatus(CommandProfile.CommandStatus.FAILURE,
                            "RESID_OM_COMMANDERROR_0082", managedRoleInstance.getName());
                    return;
                }
            }
            // Example: ids [11, 12, 13] with only 11 and 12 found gives 2 != 3. The command then
            // fails with RESID_OM_COMMANDERROR_0034 and lists the names that were found.
            if (managedInstances.size() != instanceIds.size()) {
                LOG.error("ShrinkLogicClusterCommand: Some instanceIds do not exists in the cluster, all instanceId {}",
                        instanceIds);
                String instanceNameError = LanguageRepository.getLanResById("en-us",
                        "RESID_OM_COMMANDERROR_0034");
                verification.setEndProgressInfo(StepStatus.FAILURE, instanceNameError);
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0034",
                        getOperationInstancesNameText("Current operation entities: %s"));
                return;
            } else {

                // All roles are operated. Before all roles are operated, check whether there are  services that
                // depend on roles at the upper layer. If yes, do not perform the operation.
                if (managedInstances.size() == managedService.getRoleInstances().size()) {
                    // Reached only when every instance of the service is being deleted. An
                    // IllegalArgumentException from the upper-service check marks the step failed
                    // and is rethrown with its message, and the verification catch reports it.
                    try {
                        List<ManagedService> upperServices = managedService.getDependOnUpperServices();
                        verification.verifyUpperLayerServicesNotExist(stackName, managedService,
                                upperServices, converterUtil, clusterUtil);
                    } catch (IllegalArgumentException e) {
                        String message = String.format(Locale.ENGLISH, "Other services depend on %s. Therefore, you "
                                + "cannot delete all instances of the service.", serviceName);
                        LOG.error("ShrinkLogicClusterCommand " + message);
                        verification.setEndProgressInfo(StepStatus.FAILURE, message);

                        throw new IllegalArgumentException(e.getMessage());
                    }
                }

                //If all delete role instances belong to one node, record the host name of the node
                Set<String> hostNameSet = new HashSet<String>();
                for (ManagedRoleInstance roleInstance : managedInstances) {
                    hostNameSet.add(roleInstance.getAssociatedNode().getHostName());
                }
                // Example: two instances both on host h1 give a one-element set, so
                // deletedHostName becomes h1. Instances on h1 and h2 leave it as "--".
                if (hostNameSet.size() == 1) {
                    deletedHostName = (String) hostNameSet.toArray()[0];
                }

                // check whether the logical cluster can be shrunk
                LOG.info("ShrinkLogicClusterCommand: begin to check logicClusterName:{}.", logicClusterName);
                // A blank logical cluster name fails with RESID_OM_COMMANDERROR_0088. A non-blank
                // name is checked through the verify task, which returns a code and possibly an
                // operation state.
                if (!StringUtils.isBlank(logicClusterName)) {
                    CommonTenantResponse logicCluster = verification.verifyLogicClusterShrink(clusterId,
                            commandRequest);
                    // A non-zero code is still accepted when checkIsLogicShrinkRetry finds this
                    // same logical cluster already SHRINKING or SHRINKED, which lets a repeated
                    // command resume. Any other non-zero code is turned into a specific failure
                    // message and ends execute.
                    if (logicCluster.getReturnCode() != 0) {
                        if (checkIsLogicShrinkRetry(logicCluster)) {
                            verification.updateStepProgressInfo("Successfully verified "
                                    + "'The logical cluster capacity reduction succeeds'.", 90);
                            verification.setEndProgressInfo(StepStatus.SUCCESS);
                        } else {
                            updateVerifyLogicShrinkInfo(logicCluster);
                            return;
                        }
                    } else {
                        verification.updateStepProgressInfo("Successfully verified "
                                + "'The logical cluster capacity reduction succeeds'.", 90);
                        verification.setEndProgressInfo(StepStatus.SUCCESS);
                    }
                } else {
                    verification.setEndProgressInfo(StepStatus.FAILURE,
                            LanguageRepository.getLanResById("en-us",
                                    "RESID_OM_COMMANDERROR_0088", logicClusterName));
                    updateStatus(CommandStatus.FAILURE, LanguageRepository.getLanResById("en-us",
                            "RESID_OM_COMMANDERROR_0088", logicClusterName));
                    return;
                }
            }
        } catch (Exception e) {
            // Every exception from verification ends here. The status gets the exception message
            // plus the names of the instances recorded so far.
            verification.setEndProgressInfo(StepStatus.FAILURE);
            LOG.error("Command Executon Fail in verify phase. ", e);
            // Common exception update here.
            updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042",
                    e.getMessage() + "\n" + getOperationInstancesNameText("Current operation entities: %s"));
            return;
        }
        // After verification the status returns to IN_PROGRESS. If updateStatusIfAborting returns
        // true, execute stops before the shrink task is added or started.
        updateStatus(CommandStatus.IN_PROGRESS);
        if (updateStatusIfAborting()) {
            return;
        }

        try {
            // The status passes through PENDING while the shrink step is added, then returns to
            // IN_PROGRESS.
            updateStatus(CommandStatus.PENDING);
            addStep(shrinkLogicTask.getStep());
            updateStatus(CommandStatus.IN_PROGRESS);
            try {
                // Blocks until the redistribute task ends, with polls five minutes apart. Any
                // exception marks the shrink step failed and ends the command. Because this return
                // is inside the outer try, the operation-state refresh in its finally block still
                // runs.
                shrinkLogicTask.execute(clusterId, logicClusterName);
            } catch (Exception e) {
                shrinkLogicTask.setEndProgressInfo(StepStatus.FAILURE);
                LOG.error("ShrinkLogicClusterCommand Executon Fail in verify phase. ", e);
                // Common exception update here.
                updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042",
                        e.getMessage() + "\n" + getOperationInstancesNameText("Current operation entities: %s"));
                return;
            }
            updateSteps();

            // addAll copies the verified list, so the stop and uninstall stages work on their own
            // list while managedInstances keeps the verified instances.
            List<ManagedRoleInstance> uninstalledEntities = new ArrayList<>();
            uninstalledEntities.addAll(managedInstances);

                        /*Uninstall instances if specified*/
            try {
                // Entry points run before and after each stage, with the shared command context
                // and that stage's step.
                CommandEntryPointFactory.invokePreStopEntryPoints(commandContext, stopTask.getStep());
                LOG.info("ShrinkLogicClusterCommand: Begin to execute stop instances.");
                stopTask.setStartProgressInfo();
                // Exceptions from stopping are only logged. The per-instance STOP_FAILED check
                // that follows decides whether to continue.
                try {
                    stopInstances(uninstalledEntities);
                } catch (Exception e) {
                    LOG.error("ShrinkLogicClusterCommand: Failed to stop instances.");
                }

                // On failure, isAllStopSucceed has already set the stop step and the command to
                // FAILURE. This return still runs both finally blocks: clearCluster when rollback
                // is false, then the operation-state refresh.
                if (isAllStopSucceed(uninstalledEntities)) {
                    stopTask.setEndProgressInfo(StepStatus.SUCCESS);
                    LOG.info("ShrinkLogicClusterCommand: End to execute stop instances.");
                } else {
                    return;
                }

                // A second abort check sits between stopping and uninstalling, so an abort here
                // leaves instances stopped but still installed.
                if (updateStatusIfAborting()) {
                    return;
                }

                CommandEntryPointFactory.invokePostStopEntryPoints(commandContext, stopTask.getStep());
                updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

                CommandEntryPointFactory.invokePreUninstallEntryPoints(commandContext, uninstallTask.getStep());
                LOG.info("ShrinkLogicClusterCommand: Begin to execute uninstall instances.");
                uninstallTask.setStartProgressInfo();
                // As with stopping, exceptions are only logged and the per-instance
                // UNINSTALL_FAILED check decides what happens next.
                try {
                    unInstallInstances(uninstalledEntities);
                } catch (Exception e) {
                    LOG.error("ShrinkLogicClusterCommand: Failed to uninstall instances.");
                }

                LOG.info("ShrinkLogicClusterCommand: Begin to execute post uninstall instances.");
                // This check also removes instances that reached UNAVAILABLE from the model and
                // rolls back the detach of the others, which can set rollback.
                if (isAllUninstallSucceed(uninstalledEntities)) {
                    LOG.info("End to execute post uninstall instances.");
                } else {
                    return;
                }

                // Reached when no instance is UNINSTALL_FAILED but destroying at least one removed
                // instance threw. The thrown exception is reported by the catch below, and the
                // finally block then skips clearCluster.
                if (rollback) {
                    uninstallTask.setEndProgressInfo(StepStatus.FAILURE);
                    throw new Exception("Failed to destory roleInstance");
                }

                LOG.info("ShrinkLogicClusterCommand: begin to complete logic cluster shrink.");
                // The handler completes the shrink only after the instances are gone. A non-zero
                // return code marks the uninstall step failed and throws into the catch below.
                completeLogicClusterShrink();

                LOG.info("ShrinkLogicClusterCommand: End to execute uninstall instances.");

                CommandEntryPointFactory.invokePostUninstallEntryPoints(commandContext, uninstallTask.getStep());

                // Collected after removal, so an empty list means the service has no role
                // instances left.
                List<ManagedRoleInstance> roleInstances = new ArrayList<ManagedRoleInstance>();
                for (ManagedRole managedRole : managedService.getRoles()) {
                    roleInstances.addAll(managedRole.getRoleInstances());
                }

                // Service-wide cleanup (authorization jar path, config holder, relationships with
                // other services) runs only when the last instance of the service was removed.
                if (CollectionUtils.isEmpty(roleInstances)) {
                    LOG.info("ShrinkLogicClusterCommand: Inform Authorization start.");
                    AuthorizationJarPathUtil.deleteServiceAuthorizationJarPath(clusterId, this.serviceName);
                    configRuntimeRepository.restoreAndClearServiceConfigHolder(clsHandle, managedCluster, managedService);
                    clusterUtil.endRelationshipWithOtherServices(this.serviceName, managedCluster);
                }
            } catch (Exception e) {
                // The message is appended without a separator, and getOperationInstancesNameText
                // supplies its own leading space.
                LOG.error("Unknown exception when ShrinkLogicClusterCommand Executon : Delete RoleInstances. Error Detail : ", e);
                this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042",
                        e.getMessage() + getOperationInstancesNameText("Current operation entities: %s"));
                return;
            } finally {
                try {
                    // clearCluster is skipped after a destroy failure. Its own exceptions are only
                    // logged, so they cannot replace the outcome already recorded.
                    if (!rollback) {
                        clearCluster(managedCluster);
                    }
                } catch (Exception e) {
                    LOG.error("ShrinkLogicClusterCommand: ClearCluster exception : ", e);
                }
            }
        } catch (Exception e) {
            // Catches whatever the inner handlers let through, including exceptions from adding
            // the shrink step or updating the status around it.
            LOG.error("ShrinkLogicClusterCommand: Unknown exception when shrink logical cluster. Error Detail : ", e);
            this.updateStatus(CommandStatus.FAILURE, "Failed to reduce the logical cluster capacity.");
            return;
        } finally {
            // Runs on every exit from the shrink and uninstall stages, including the early
            // returns. It acts only if the command status is FAILURE at that point.
            refreshLogicShrinkOpertionState();
        }

        updateStatus(CommandStatus.IN_PROGRESS);
        configureTask.setStartProgressInfo("Updating configuration...");
        updateConfiguration(clsHandle);
        try {

            // A false result throws. A true result with instances left in CONFIGURE_FAILED still
            // ends in SUCCESS, but with a WARNING step and the failed list in the status message.
            boolean result = configureTask.execute(managedCluster, clusterUtil);

            failConfigUpdateInstanceList = clsHandle.getManagedCluster().getRoleInstances(
                    RoleInstanceState.CONFIGURE_FAILED);
            if (!result) {
                throw new Exception("Update configuration failed.Fail List: " + failConfigUpdateInstanceList);
            }

            if (failConfigUpdateInstanceList.isEmpty()) {
                LOG.info("ShrinkLogicClusterCommand: Update configurations success.");
                configureTask.setEndProgressInfo(StepStatus.SUCCESS, "Configuration update is complete.");

                // A non-empty impacted-entities text switches the success message to
                // RESID_OM_COMMAND_DESCRIPTION_0057. An empty one gives a plain SUCCESS.
                String expiredInstsnces = getImpactedEntitiesInfo(managedCluster);
                if (!expiredInstsnces.isEmpty()) {
                    updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_COMMAND_DESCRIPTION_0057");
                } else {
                    updateStatus(CommandProfile.CommandStatus.SUCCESS);
                }
            } else {
                LOG.warn("ShrinkLogicClusterCommand: Update configurations partial success.");
                configureTask.setEndProgressInfo(StepStatus.WARNING, "Configuration update is complete.");
                updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_COMMANDERROR_0042",
                        "Update configuration failed.Failed List: " + failConfigUpdateInstanceList);
            }
            realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
        } catch (Exception e) {
            LOG.error("ShrinkLogicClusterCommand: Unknown exception when Delete RoleInstances. Error Detail : ", e);

            // The exception message is added after the instance names only when some instances
            // failed configuration.
            if (failConfigUpdateInstanceList.isEmpty()) {
                updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042",
                        getOperationInstancesNameText("Current operation entities: %s"));
            } else {
                this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042",
                        getOperationInstancesNameText("Current operation entities: %s") + ", " + e.getMessage());
            }
            return;
        }
        LOG.info("ShrinkLogicClusterCommand Executon Success : Shrink LogicCluster.");
    }

    /**
     * Returns false when any instance that has an associated node is in STOP_FAILED for lifecycle
     * operations, after setting the stop step and the command to FAILURE. Example: operated names
     * [a, b] with b failed give "Failed to complete the instances stop operation.  Current
     * operation entities: [a, b], Failure entities : [b]." with two spaces, because the name text
     * starts with one.
     */
    private boolean isAllStopSucceed(List<ManagedRoleInstance> uninstalledEntities) {
        List<String> errorInstances = getFaildInstanceNameList(uninstalledEntities, EnumSet.of(RoleInstanceState.
                STOP_FAILED), EventType.OperationCategory.OP_CATEGORY_LIFECYCLE);
        if (errorInstances.size() != 0) {
            stopTask.setEndProgressInfo(StepStatus.FAILURE);
            StringBuffer stopBuff = new StringBuffer("Failed to complete the instances stop operation. ");
            stopBuff.append(getOperationInstancesNameText("Current operation entities: %s")).append(", ")
                    .append(String.format(Locale.ENGLISH, "Failure entities : %s", errorInstances)).append(".");
            LOG.error(stopBuff.toString());
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042",
                    stopBuff.toString());
            return false;
        }
        return true;
    }

    /**
     * The failed names are read before postUninstallEntity changes the model. postUninstallEntity
     * runs whether or not any instance failed, so successful removals and rollbacks happen in both
     * cases before the result is reported.
     */
    private boolean isAllUninstallSucceed(List<ManagedRoleInstance> uninstalledEntities) {
        List<String> uninstallFaildRoleInstances = getFaildInstanceNameList(uninstalledEntities,
                EnumSet.of(RoleInstanceState.UNINSTALL_FAILED), EventType.OperationCategory.OP_CATEGORY_INSTALL);
        postUninstallEntity(uninstalledEntities);
        if (uninstallFaildRoleInstances.size() != 0) {
            uninstallTask.setEndProgressInfo(StepStatus.FAILURE);
            StringBuffer slccBuff = new StringBuffer("Failed to complete the instances delete operation. ");
            slccBuff.append(getOperationInstancesNameText("Current operation entities: %s")).append(", ")
                    .append(String.format(Locale.ENGLISH, "Failure entities : %s",
                            uninstallFaildRoleInstances)).append(".");
            LOG.error(slccBuff.toString());
            updateStatus(CommandProfile.CommandStatus.FAILURE,
                    "RESID_OM_COMMANDERROR_0042", slccBuff.toString());
            return false;
        }
        return true;
    }

    /**
     * Stops the given instances in parallel, reporting progress into the stop step and passing
     * false as the last argument.
     */
    private void stopInstances(List<ManagedRoleInstance> waitforUninstallInstances) {
        managedEntityParallelUtil.stopInstances(waitforUninstallInstances, stopTask.getStep(), stackName, false);
    }

    private void unInstallInstances(List<ManagedRoleInstance> waitforUninstallInstances) {
        // The tracker is sized at 8 units per instance, so 3 instances give a total of 24. Each
        // instance reports its state changes to it.
        StatusTracker tracker = new StatusTracker(uninstallTask.getStep(), waitforUninstallInstances.size() * 8);
        for (ManagedRoleInstance waitInstance : waitforUninstallInstances) {
            waitInstance.setStateChangeCallback(tracker);
            // Each instance is detached from its role before classification. postUninstallEntity
            // later either removes it for good or calls detachRollback.
            waitInstance.getAssociatedRole().detach(waitInstance);
        }

        List<ManagedService> outServiceList = new ArrayList<>();
        List<ManagedRole> outRoleList = new ArrayList<>();
        List<ManagedRoleInstance> outRoleInstanceList = new ArrayList<>();
        // Fills the three out lists from the chosen instances, using the install category and
        // UNAVAILABLE as the target state. Those lists, not the instances themselves, drive the
        // uninstall below.
        managedEntityParallelUtil.classifyByLastInstances(waitforUninstallInstances, outServiceList, outRoleList,
                outRoleInstanceList, EventType.OperationCategory.OP_CATEGORY_INSTALL,
                EnumSet.of(RoleInstanceState.UNAVAILABLE));

        List<List<ManagedEntity>> sortedManagedEntityList =
                managedEntityParallelUtil.sort(stackName, outServiceList, outRoleList, outRoleInstanceList);
        // The groups run in the reverse of the order sort returns them.
        Collections.reverse(sortedManagedEntityList);
        LOG.info("ShrinkLogicClusterCommand: Need Uninstall Instance, after sort : {}", sortedManagedEntityList.toString());
        // Services, roles and instances are each sent UNINSTALL, with UNAVAILABLE as the success
        // state and UNINSTALL_FAILED as the failure state.
        managedEntityParallelUtil.execute(sortedManagedEntityList, EventType.OperationCategory.OP_CATEGORY_INSTALL,
                ServiceEventType.UNINSTALL, EnumSet.of(ServiceState.UNAVAILABLE), EnumSet.of(ServiceState.
                        UNINSTALL_FAILED), RoleEventType.UNINSTALL, EnumSet.of(RoleState.UNAVAILABLE), EnumSet.of(
                        RoleState.UNINSTALL_FAILED), RoleInstanceEventType.UNINSTALL, EnumSet.of(RoleInstanceState.
                        UNAVAILABLE), EnumSet.of(RoleInstanceState.UNINSTALL_FAILED));
    }


    /**
     * Only instances that reached UNAVAILABLE in the install category are removed from the model.
     * The instance is destroyed (which deletes its config holder), its hosting node removed, and
     * it is dropped from the role. The rest have their detach rolled back.
     */
    private void postUninstallEntity(List<ManagedRoleInstance> waitforUninstallInstances) {
        for (ManagedRoleInstance waitUninstallInstance : waitforUninstallInstances) {
            String instanceName = waitUninstallInstance.toString();
            ManagedRole role = waitUninstallInstance.getAssociatedRole();
            // Only UNAVAILABLE in the install category counts as uninstalled. Any other state,
            // including UNINSTALL_FAILED, leads to detachRollback.
            if (waitUninstallInstance.getState(EventType.OperationCategory.OP_CATEGORY_INSTALL)
                    .equals(RoleInstanceState.UNAVAILABLE)) {
                try {
                    // The three removals run in this order. If any one throws, the detach is
                    // rolled back and rollback is set, which makes execute fail after the
                    // uninstall checks.
                    role.destroy(waitUninstallInstance);
                    role.removeHostingNode(waitUninstallInstance.getAssociatedNode(), waitUninstallInstance);
                    role.removeRoleInstance(waitUninstallInstance);
                } catch (Exception e) {
                    role.detachRollback(waitUninstallInstance);
                    rollback = true;
                    LOG.error("Failed to destory roleInstance {}.", waitUninstallInstance, e);
                }
                LOG.info("Uninstall RoleInstance {} success.", instanceName);
            } else {
                role.detachRollback(waitUninstallInstance);
                LOG.warn("Uninstall RoleInstance {} failure or RoleInstance {} is not be uninstalled.",
                        instanceName, instanceName);
            }
        }
    }

    /**
     * Returns an empty string when no instance was recorded. Otherwise it returns a leading space
     * plus the description formatted with the name list. Example: names dn1 and dn2 with "Current
     * operation entities: %s" give " Current operation entities: [dn1, dn2]". Name order follows
     * the HashMap's iteration, not the request.
     */
    private String getOperationInstancesNameText(String description) {
        List<String> nameLst = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : operationInstanceNamesFinder.entrySet()) {
            nameLst.add(entry.getValue());
        }
        return nameLst.isEmpty() ? "" : (" " + String.format(Locale.ENGLISH, description, nameLst));
    }

    /**
     * Returns the names of instances whose state for the given category is in stateSet. Instances
     * with no associated node are skipped, so they never count as failed.
     */
    private List<String> getFaildInstanceNameList(List<ManagedRoleInstance> roleInstanceList,
            EnumSet<RoleInstanceState> stateSet, EventType.OperationCategory operationCategory) {
        List<String> failedNameLst = new ArrayList<>();
        for (ManagedRoleInstance managedRoleInstance : roleInstanceList) {
            // The associated node may be null
            if (managedRoleInstance.getAssociatedNode() == null
                    || !stateSet.contains(managedRoleInstance.getState(operationCategory))) {
                continue;
            }
            failedNameLst.add(managedRoleInstance.getName());
        }
        return failedNameLst;
    }

    @Override
    public void postExecute() {
        super.postExecute();
    }

    /**
     * Fills RESID_OM_COMMAND_DESCRIPTION_0065 with the requested logical cluster name.
     */
    @Override
    public String getCommandDescriptionLocale() {
        return LanguageRepository.packMessage("RESID_OM_COMMAND_DESCRIPTION_0065",
                commandRequest.getLogicClusterName());
    }

    @Override
    public CommandOptionType getCommandOptionType() {
        return CommandOptionType.UNINSTALL;
    }

    /**
     * Returns true only when the code is -3039, the response object is a
     * LogicClusterOperationState, its name equals the requested logical cluster name, and its
     * state is SHRINKING or SHRINKED. Example: -3039 with SHRINKING for the same name returns true
     * and verification passes. The same state under another name returns false and leads to
     * updateVerifyLogicShrinkInfo.
     */
    private boolean checkIsLogicShrinkRetry(CommonTenantResponse logicCluster) {
        if (logicCluster.getReturnCode() != -3039) {
            LOG.error("ShrinkLogicClusterCommand returnCode:{}", logicCluster.getReturnCode());
            return false;
        }
        Object obj = logicCluster.getResponse();
        if (obj == null || !(obj instanceof LogicClusterOperationState)) {
            LOG.error("ShrinkLogicClusterCommand: obj is not LogicClusterOperationState.");
            return false;
        }
        LogicClusterOperationState operationState = (LogicClusterOperationState) obj;
        if (!StringUtils.equals(commandRequest.getLogicClusterName(), operationState.getLogicClusteName())) {
            LOG.error("ShrinkLogicClusterCommand: logicClusterName equals error. operationStateName:{}",
                    operationState.getLogicClusteName());
            return false;
        }
        if (LogicClusterOperationState.OperationState.SHRINKING != operationState.getOperationState()
                && LogicClusterOperationState.OperationState.SHRINKED != operationState.getOperationState()) {
            LOG.error("ShrinkLogicClusterCommand: operationState equals error.operationState:{}",
                    operationState.getOperationState());
            return false;
        }
        LOG.error("ShrinkLogicClusterCommand: operationState equals success.operationState:{}",
                operationState.getOperationState());
        return true;
    }

    /**
     * Step that drives the logical cluster's redistribute task through the outer handler. It reads
     * the current task state, requests a new shrink when that state is FAILURE or UNKNOWN, and
     * otherwise polls the task that already exists. taskState and errorDescriptionID are rewritten
     * by each refresh and read by the polling loop.
     */
    private class LogicClusterShrinkTask extends SimpleTask {

        private static final int MILLISECOND_FIVE_MINUTE = 300000;

        /**
         * Starts as UNKNOWN and keeps its last value whenever a refresh returns no task object.
         */
        private long taskState = REDISTRIBUTE_TASK_STATE_UNKNOWN;

        /**
         * Error description id from the last task report. It becomes the exception message when
         * polling sees FAILURE or SELECTIVE_SUCCESS.
         */
        private String errorDescriptionID = "";

        public LogicClusterShrinkTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * Any exception from the handler or from polling leaves this method before SUCCESS is set,
         * and the outer execute then marks the step failed.
         */
        public void execute(int clusterId, String logicClusterName) {
            LOG.info("LogicCluster shrink task begin.");
            this.getStep().setBeginTime(System.currentTimeMillis());
            updateStep(StepStatus.IN_PROGRESS, 0);
            refreshShrinkLogicClusterTaskInfo();

            // FAILURE or UNKNOWN leads to a fresh shrink request. Any other state is polled as it
            // stands, so a rerun of the command picks up a task that is still pending or running.
            if (taskState == REDISTRIBUTE_TASK_STATE_FAILURE || taskState == REDISTRIBUTE_TASK_STATE_UNKNOWN) {
                startShrinkLogicClusterTaskInfo();
            } else {
                startShrinkLogicClusterTaskListeners();
            }

            setEndProgressInfo(StepStatus.SUCCESS, "The logical cluster capacity is successfully reduced.");
        }

        private void startShrinkLogicClusterTaskListeners() {
            updateStepProgressInfo("The logical cluster capacity is being reduced.", 30);
            // Forcing PENDING makes the loop body run at least once, whatever state was read
            // before, and the first refresh happens without waiting. Example: a task already at
            // SUCCESS ends after one refresh, while FAILURE throws with errorDescriptionID.
            taskState = REDISTRIBUTE_TASK_STATE_PENDING;
            while (taskState == REDISTRIBUTE_TASK_STATE_PENDING || taskState == REDISTRIBUTE_TASK_STATE_RUNNING
                    || taskState == REDISTRIBUTE_TASK_STATE_UNKNOWN) {
                LOG.info("Start to Update Redistribute TaskInfo.");
                refreshShrinkLogicClusterTaskInfo();
                if (taskState == REDISTRIBUTE_TASK_STATE_SUCCESS) {
                    break;
                } else if (taskState == REDISTRIBUTE_TASK_STATE_FAILURE
                        || taskState == REDISTRIBUTE_TASK_STATE_SELECTIVE_SUCCESS) {
                    LOG.error("ShrinkLogicClusterCommand: Shrink LogicCluster Task failure.");
                    throw new AosOperException(errorDescriptionID);
                } else {
                    try {
                        // Polls run 300000 ms = 5 minutes apart. The first poll is immediate, so a
                        // task that is already finished costs no wait. An interrupt restores the
                        // flag and stops polling.
                        Thread.sleep(MILLISECOND_FIVE_MINUTE);
                    } catch (InterruptedException e) {
                        LOG.error("ShrinkLogicClusterCommand:InterruptedException: ", e);
                        Thread.currentThread().interrupt();
                        throw new AosOperException("Interrupted while waiting for the logical cluster capacity reduction task.");
                    }
                }
            }
        }

        /**
         * A non-zero return code from the shrink request throws before any polling starts.
         */
        private void startShrinkLogicClusterTaskInfo() {
            CommonTenantResponse response = handler.shrinkLogicCluster(clusterId, commandRequest);
            if (response.getReturnCode() != 0) {
                LOG.error("shrink LogicCluster failed");
                throw new AosOperException("Failed to reduce the logical cluster capacity.");
            }
            // Reads the new task's state first, which throws if the task info cannot be read.
            // Polling then starts from PENDING regardless of what was read.
            refreshShrinkLogicClusterTaskInfo();
            startShrinkLogicClusterTaskListeners();
        }


        /**
         * A null response or a non-zero error code throws. A missing task object leaves both
         * fields unchanged, so a polling loop in PENDING or RUNNING just waits and polls again.
         */
        private void refreshShrinkLogicClusterTaskInfo() {
            LogicClusterCommonResponse<LogicRedistributeTaskInfo> response =
                    handler.getCurrentRedistributeTaskInfo(clusterId, commandRequest);
            if (response == null || response.getErrorCode() != 0) {
                LOG.error("ShrinkLogicClusterCommand: get Current Redistribute Task Info error.");
                throw new AosOperException("Failed to obtain the logical cluster capacity reduction task.");
            } else {
                LogicRedistributeTaskInfo redisTask = response.getResObj();
                LOG.info("managedInstances: Logic Redistribute Task Info :{}.", redisTask);
                if (redisTask != null) {
                    taskState = redisTask.getTaskState();
                    errorDescriptionID = redisTask.getErrorDescriptionID();
                }
            }
        }
    }

    /**
     * Asks the handler to finish the shrink and ends the uninstall step with the result. A
     * non-zero return code marks the step failed and throws. It is called after the uninstall
     * stage and also from verification when the redistribute task has already succeeded.
     */
    private void completeLogicClusterShrink() throws Exception {
        LOG.info("ShrinkLogicClusterCommand: begin to complete LogicCluster Shrink.");
        CommonTenantResponse response = handler.completeLogicClusterShrink(clusterId, commandRequest);
        LOG.info("complete LogicCluster Shrink response:{}.", response);
        if (response.getReturnCode() == 0) {
            uninstallTask.setEndProgressInfo(StepStatus.SUCCESS);
        } else {
            LOG.error("controller to Aos complete LogicCluster Shrink failed, returnCode:{}",
                    response.getReturnCode());
            uninstallTask.setEndProgressInfo(StepStatus.FAILURE);
            throw new Exception("Complete to Shrink logicCluster failed");
        }
    }

    /**
     * Acts only when the command status is FAILURE. It then sends the logical cluster name and the
     * fixed value -3 to the handler and only logs a non-zero return code, so a failed refresh
     * never changes the command's outcome.
     */
    private void refreshLogicShrinkOpertionState() {
        LOG.info("refresh to complete LogicCluster Shrink.");
        if (CommandStatus.FAILURE.equals(getCommandStatus())) {
            LOG.info("Command status is failure.");
            CommonTenantResponse response = handler.refreshLogicOpertionState(clusterId,
                    commandRequest.getLogicClusterName(), -3);
            if (response.getReturnCode() != 0) {
                LOG.error("controller to Aos complete LogicCluster Shrink failed, returnCode:{}",
                        response.getReturnCode());
            }
        }
    }

    /**
     * Turns a non-zero verification return code into a failed verify step and a FAILURE status
     * with a matching resource id. Some codes share a message: -3050 and -3048 give 0095, -3035
     * and -3034 give 0092, and -3010 and -3002 give 0090. Unlisted codes give 0098, passed to
     * updateStatus as resolved English text instead of an id.
     */
    private void updateVerifyLogicShrinkInfo(CommonTenantResponse response) {
        switch (response.getReturnCode()) {
            case -3058:
                verification.setEndProgressInfo(StepStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us",
                                "RESID_OM_COMMANDERROR_0100"));
                updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0100");
                break;
            case -3054:
                verification.setEndProgressInfo(StepStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us",
                                "RESID_OM_COMMANDERROR_0102"));
                updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0102");
                break;
            case -3052:
                verification.setEndProgressInfo(StepStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us",
                                "RESID_OM_COMMANDERROR_0099"));
                updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0099");
                break;
            case -3050:
            case -3048:
                verification.setEndProgressInfo(StepStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us",
                                "RESID_OM_COMMANDERROR_0095"));
                updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0095");
                break;
            case -3049:
                verification.setEndProgressInfo(StepStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us",
                                "RESID_OM_COMMANDERROR_0094"));
                updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0094");
                break;
            // -3039 carries the logical cluster's current operation state. If that object is
            // absent or of another type, the result is 0089. Otherwise the step message shows the
            // name and state, and the status message depends on the state.
            case -3039:
                Object obj = response.getResponse();
                if (obj == null || !(obj instanceof LogicClusterOperationState)) {
                    verification.setEndProgressInfo(StepStatus.FAILURE,
                            LanguageRepository.getLanResById("en-us",
                                    "RESID_OM_COMMANDERROR_0089"));
                    updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0089");
                    return;
                }
                LogicClusterOperationState operationState = (LogicClusterOperationState) obj;
                verification.setEndProgressInfo(StepStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us",
                                "RESID_OM_COMMANDERROR_0093", operationState.getLogicClusteName(),
                                operationState.getOperationState()));
                // Each listed operation state has its own message id, from 0106 to 0117, and
                // unlisted states fall to 0105. SHRINKING and SHRINKED reach this switch only when
                // checkIsLogicShrinkRetry rejected the response, for example because the name did
                // not match the requested logical cluster.
                switch (operationState.getOperationState()) {
                    case DELETING:
                        updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0106",
                                operationState.getLogicClusteName());
                        break;
                    case DELETEFAILD:
                        updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0107",
                                operationState.getLogicClusteName());
                        break;
                    case DELETED:
                        updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0108",
                                operationState.getLogicClusteName());
                        break;
                    case SHRINKING:
                        updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0109",
                                operationState.getLogicClusteName());
                        break;
                    case SHRINKFAILD:
                        updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0110",
                                operationState.getLogicClusteName());
                        break;
                    case SHRINKED:
                        updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0111",
                                operationState.getLogicClusteName());
                        break;
                    case EXTENDING:
                        updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0112",
                                operationState.getLogicClusteName());
                        break;
                    case EXTENDFAILD:
                        updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0113",
                                operationState.getLogicClusteName());
                        break;
                    case EXTENDED:
                        updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0114",
                                operationState.getLogicClusteName());
                        break;
                    case REDISTRIBUTING:
                        updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0115",
                                operationState.getLogicClusteName());
                        break;
                    case REDISTRIBUTEFAILD:
                        updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0116",
                                operationState.getLogicClusteName());
                        break;
                    case UNKNOWN:
                        updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0117",
                                operationState.getLogicClusteName());
                        break;
                    default:
                        updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0105",
                                operationState.getLogicClusteName());
                        break;
                }
                break;
            case -3035:
            case -3034:
                verification.setEndProgressInfo(StepStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us",
                                "RESID_OM_COMMANDERROR_0092"));
                updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0092");
                break;
            case -3021:
                verification.setEndProgressInfo(StepStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us",
                                "RESID_OM_COMMANDERROR_0096"));
                updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0096");
                break;
            case -3010:
            case -3002:
                verification.setEndProgressInfo(StepStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us",
                                "RESID_OM_COMMANDERROR_0090"));
                updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0090");
                break;
            default:
                verification.setEndProgressInfo(StepStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us",
                                "RESID_OM_COMMANDERROR_0098"));
                updateStatus(CommandStatus.FAILURE, LanguageRepository.getLanResById("en-us",
                        "RESID_OM_COMMANDERROR_0098"));
        }
    }
}
