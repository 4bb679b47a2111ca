/*
 * Shrinks an elastic group, meaning a logical cluster, of one service. It runs in two phases. The
 * verification phase checks the cluster, the service, the requested role instances and whether the
 * logical cluster may shrink. The execution phase starts or resumes a redistribute task through
 * LogicClusterHandler and polls it until it finishes, then stops and uninstalls the instances,
 * removes them from the cluster model and pushes a configuration update. Per-run state is kept in
 * fields that later steps read: the resolved instances, their names for error texts, the hook
 * context, and a rollback flag set during removal. When no instance ids are given, the command
 * only finishes an earlier redistribute task that has already succeeded.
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
import com.huawei.bigdata.om.controller.api.model.progress.Step;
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
 * Prototype scope gives each command run its own bean, which matters because every field below
 * holds state for a single execution.
 */
@Named("shrinkElasticGroupCommand")
@Scope("prototype")
public class ShrinkElasticGroupCommand extends AbstractUninstallCommand {
    private static final Logger LOG = LoggerFactory.getLogger(ShrinkElasticGroupCommand.class);

    /**
     * Redistribute task states that the verification phase compares against. UNKNOWN is the
     * starting value, so a reply that carries no task info leaves the state unknown.
     */
    private static final int REDISTRIBUTE_TASK_STATE_SUCCESS = 2;
    private static final int REDISTRIBUTE_TASK_STATE_UNKNOWN = 99;

    @Inject
    ClusterUtil clusterUtil;

    @Inject
    ConversionUtil converterUtil;
    @Inject
    private Clusters clsHandles;

    @Inject
    private ConfigRuntimeRepository configRuntimeRepository;

    @Inject
    private ManagedEntityParallelUtil managedEntityParallelUtil;

    @Inject
    private RealTimeTaskDispatchThread realTimeTaskDispatchThread;

    /**
     * Filled during verification from instanceIds and then reused by the stop, uninstall and
     * removal steps. It stays null if verification returns before that point.
     */
    List<ManagedRoleInstance> managedInstances = null;

    private String serviceName;

    private String stackName;

    private int clusterId;

    private List<String> instanceIds;

    /**
     * Its step is registered in createTasksAndAddSteps, so it is the first step the command
     * profile shows.
     */
    private WizardVerifyTask verification = new WizardVerifyTask("RESID_OM_STEPCOMMON_0001");

    /**
     * Set to true by postUninstallEntity when destroying an instance throws. It then fails the
     * uninstall step and makes the finally block skip clearCluster.
     */
    private boolean rollback = false;

    /**
     * Maps instance id to instance name. Its values are the only source for the "Current operation
     * entities" text added to failure messages, so that text is empty if verification fails before
     * the map is filled.
     */
    private Map<Integer, String> operationInstanceNamesFinder = new HashMap<>();

    /**
     * Built once the cluster handle is known. Its role mapper receives "instance id as string ->
     * role name" for each instance, and it is passed to every pre and post stop and uninstall
     * entry-point hook.
     */
    private RoleInstanceDeleteCommandContext commandContext = null;

    private LogicClusterCommandRequest commandRequest;

    /**
     * Its step is added only after verification passes, so the profile lists it after the
     * verification step.
     */
    private ElasticGroupShrinkTask shrinkLogicTask = new ElasticGroupShrinkTask("RESID_OM_ACTION_0005");

    /**
     * Shared by the command and the inner task's refreshShrinkLogicClusterTaskInfo, so both query
     * redistribute tasks through the same handler object.
     */
    private LogicClusterHandler handler = new LogicClusterHandler();

    @Autowired
    public ShrinkElasticGroupCommand(int clusterId, String serviceName, List<String> instanceIds, LogicClusterCommandRequest commandRequest) {
        this.commandRequest = commandRequest;
        this.clusterId = clusterId;
        this.serviceName = serviceName;
        this.instanceIds = instanceIds;

        getProfile().setClusterId(clusterId);
    }

    @PostConstruct
    protected void createTasksAndAddSteps() {
        // Only the verification step exists after construction. The shrink step is added inside
        // execute once verification succeeds, and the stop, uninstall and configure steps come
        // from the tasks this command uses.
        addStep(verification.getStep());
    }

    @Override
    public String toString() {
        return "Shrink elastic group Command";
    }

    @Override
    public void execute() {
        LOG.info("Begin to execute ShrinkElasticGroupCommand, clusterId = {}", clusterId);
        // A null handle ends the command with a failure status that cites the id. The status is
        // first set to IN_PROGRESS so that this failure replaces an in-progress state.
        ClusterHandle clsHandle = clsHandles.getClusterHandleById(clusterId);
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

        if (null == clsHandle) {
            LOG.error("ShrinkElasticGroupCommand Executon Fail, can't find Cluster by Cluster ID '{}'", clusterId);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0016", clusterId);
            return;
        }

        // refresh Stack Name
        stackName = clsHandle.getStackName();

        //Create command Context
        commandContext = new RoleInstanceDeleteCommandContext(stackName, clusterId, serviceName, instanceIds);
        // The managed cluster is captured once here and used for verification, clean-up and the
        // configuration update.
        ManagedCluster managedCluster = clsHandle.getManagedCluster();

        ManagedService managedService;
        String logicClusterName = this.commandRequest.getLogicClusterName();

        //Verify 1: verify logic cluster operation permitted or not.
        try {
            // Every check in this try block reports failures in one of two ways. It either updates
            // the status itself and returns, or it throws into the catch below, which records
            // error 0042 along with any instance names collected so far.
            verification.getStep().setBeginTime(System.currentTimeMillis());
            verification.updateStep(Step.StepStatus.IN_PROGRESS, 0);
            ControllerUtil.verifyClusterUpdating(managedCluster);

            //Verify 1.1 : Service exist Verification
            managedService =  verification.verifyServiceExist(serviceName, managedCluster);
            if ( managedService == null ) {
                verification.setEndProgressInfo(Step.StepStatus.FAILURE, String.format(Locale.ENGLISH, "Service %s doesn't exist in cluster, no instance will be uninstalled.", serviceName));
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0024", serviceName);
                return;
            }
            verification.updateStepProgressInfo("Successfully verified 'service exist'.");

            // Half the verification progress is reported once the service is known to exist.
            verification.updateStep(Step.StepStatus.IN_PROGRESS, 50);

            // Shrink logical cluster.
            if ( CollectionUtils.isEmpty(instanceIds) ) {
                // LoopList内不能为空
                if (CollectionUtils.isEmpty(commandRequest.getLoopList())) {
                    // Without instance ids, the request must still name at least one loop entry;
                    // otherwise it fails with 0095.
                    LOG.error("commandRequest loopList is empty.");
                    verification.setEndProgressInfo(Step.StepStatus.FAILURE, LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0095"));
                    updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0095");
                    return;
                }

                // Stays UNKNOWN when the reply carries no task object, which leads to the 0033
                // failure below.
                long taskState = REDISTRIBUTE_TASK_STATE_UNKNOWN;
                LogicClusterCommonResponse<LogicRedistributeTaskInfo> response = handler.getCurrentRedistributeTaskInfo(this.clusterId, commandRequest);
                // A null reply or a non-zero error code throws. The catch at the end of this block
                // turns that into failure 0042.
                if (response != null && response.getErrorCode() == 0) {
                    LogicRedistributeTaskInfo redisTask = response.getResObj();
                    LOG.info("Logic Redistribute Task Info :{}.", redisTask);
                    if (redisTask != null) {
                        taskState = redisTask.getTaskState();
                    }

                    // Only an earlier task in the success state is accepted here: the shrink is
                    // completed and the command ends successfully. completeLogicClusterShrink
                    // throws if the completion call returns a non-zero code. Example: taskState 1
                    // skips this branch and ends with 0033.
                    if (REDISTRIBUTE_TASK_STATE_SUCCESS == taskState) {
                        completeLogicClusterShrink();
                        verification.setEndProgressInfo(Step.StepStatus.SUCCESS, "The logical cluster capacity is successfully reduced.");
                        updateStatus(CommandProfile.CommandStatus.SUCCESS, "The logical cluster capacity is successfully reduced.");
                        return;
                    }
                } else {
                    LOG.error("get Current Redistribute Task Info error.");
                    throw new AosOperException("Failed to obtain the logical cluster capacity reduction task.");
                }
                // Reached for any state other than success. With no instances to delete there is
                // nothing else to do, so the command fails with 0033.
                LOG.error("No instanceIds to be deleted, due to instanceIds is {}.", instanceIds);
                verification.setEndProgressInfo(Step.StepStatus.FAILURE, LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0033"));
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0033");
                return;
            }

            // Verify 1.2 : Instance cannot be empty
            List<ManagedRole> roles = managedService.getRoles();
            // Returns only the instances that were found. Its size is compared with instanceIds
            // after the decommission loop.
            managedInstances = verification.verifyRoleInstanceExist(clsHandles, converterUtil, roles, instanceIds);

            // Cleared so that error texts list only the instances handled in this run.
            operationInstanceNamesFinder.clear();

            for ( ManagedRoleInstance mInstance : managedInstances ) {
                commandContext.getRoleMapper().put(String.valueOf(mInstance.getId()), mInstance.getAssociatedRole().getName());
                operationInstanceNamesFinder.put(mInstance.getId(), mInstance.getName());

                // 判断instance是否处于下线状态
                if (((RoleImpl) mInstance.getAssociatedRole()).getMetaRole().isSupportDecom() && mInstance.getStartupStatus() != RoleInstanceState.DECOMMISSIONED) {
                    LOG.error("ShrinkElasticGroupCommand: RoleInstance {} need decommission first.", mInstance.getName());
                    verification.setEndProgressInfo(Step.StepStatus.FAILURE, LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0082", new Object[]{mInstance.getName()}));
                    updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0082", mInstance.getName());
                    return;
                }
            }

            // All requested instances must exist in the cluster.
            if ( managedInstances.size() != instanceIds.size() ) {
                // Runs after the decommission loop, so a decommission error is reported first.
                // Example: three ids with two of them found gives 2 != 3, and the command fails
                // with 0034.
                LOG.error("Some instanceIds do not exists in the cluster, all instanceId {}", instanceIds);
                verification.setEndProgressInfo(Step.StepStatus.FAILURE, LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0034"));
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0034", getOperationInstancesNameText("Current operation entities: %s"));
                return;
            }

            // Verify 1.3 : Check dependency
            if ( managedInstances.size() == managedService.getRoleInstances().size() ) {
                // The upper-service check runs only when every instance of the service is being
                // removed. Its IllegalArgumentException is logged and rethrown with the same
                // message, and the outer catch then turns it into failure 0042.
                try {
                    List<ManagedService> dependOnUpperServices = managedService.getDependOnUpperServices();
                    verification.verifyUpperLayerServicesNotExist(stackName, managedService, dependOnUpperServices, converterUtil, clusterUtil);
                } catch (IllegalArgumentException e) {
                    String message = String.format(Locale.ENGLISH, "Other services depend on %s. Therefore, you cannot delete all instances of the service.", serviceName);
                    LOG.error(message);
                    verification.setEndProgressInfo(Step.StepStatus.FAILURE, message);
                    throw new IllegalArgumentException(e.getMessage());
                }
            }

            // Verify 3.2 context builder: only contains instances exist.
            Set<String> hostNames = new HashSet<>();
            for ( ManagedRoleInstance roleInstance : managedInstances ) {
                hostNames.add(roleInstance.getAssociatedNode().getHostName());
            }

            LOG.info("begin to check logicClusterName: {}.", logicClusterName);
            // A blank logical cluster name fails here, before the handler is asked whether the
            // shrink is allowed.
            if(StringUtils.isBlank(logicClusterName)) {
                verification.setEndProgressInfo(Step.StepStatus.FAILURE, LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0088", new Object[]{logicClusterName}));
                updateStatus(CommandProfile.CommandStatus.FAILURE, LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0088", new Object[]{logicClusterName}));
                return;
            } else {
                // A non-zero return code is tolerated only when checkIsLogicShrinkRetry accepts it
                // as a repeat of a shrink already under way on this cluster. Any other code is
                // mapped to a specific message by updateVerifyLogicShrinkInfo.
                CommonTenantResponse commonTenantResponse4LogicCluster = verification.verifyLogicClusterShrink(this.clusterId, commandRequest);
                if(commonTenantResponse4LogicCluster.getReturnCode() != 0) {
                    if(!checkIsLogicShrinkRetry(commonTenantResponse4LogicCluster)) {
                        updateVerifyLogicShrinkInfo(commonTenantResponse4LogicCluster);
                        return;
                    }
                }
                // Reaching 90 percent and then success marks the verification step done before the
                // shrink step is added.
                verification.updateStepProgressInfo("Successfully verified 'The elastic group capacity reduction succeeds'.", 90);
                verification.setEndProgressInfo(Step.StepStatus.SUCCESS);
            }
            
        } catch (Exception e) {
            // Catches every exception from the verification phase, including exceptions thrown on
            // purpose above, and ends the command with 0042.
            verification.setEndProgressInfo(Step.StepStatus.FAILURE);
            LOG.error("Command Executon Fail in verify phase. ", e);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042", e.getMessage() + "\n" + getOperationInstancesNameText("Current operation entities: %s"));
            return;
        }
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
        // An abort requested during verification stops the command here, before the logical
        // cluster is changed.
        if(updateStatusIfAborting()) {
            return;
        }

        try {
            // The shrink step is registered between the PENDING and IN_PROGRESS updates, so it
            // appears in the profile before the shrink task starts.
            updateStatus(CommandProfile.CommandStatus.PENDING);
            addStep(shrinkLogicTask.getStep());
            updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

            try{
                // Can block for a long time: the inner task polls the redistribute task every 30
                // seconds until the task leaves the pending, running or unknown states. If it
                // throws, the command fails and returns. The outer finally then still calls
                // refreshLogicShrinkOpertionState, which acts because the status is now FAILURE.
                shrinkLogicTask.execute(clusterId, logicClusterName);
            } catch (Exception e) {
                shrinkLogicTask.setEndProgressInfo(Step.StepStatus.FAILURE);
                LOG.error("ShrinkElasticGroupCommand Executon Fail in verify phase. ", e);
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042", e.getMessage() + "\n" + getOperationInstancesNameText("Current operation entities: %s"));
                return;
            }

            updateSteps();

            // A working list holding the same instances, handed to the stop, uninstall and result
            // checks.
            List<ManagedRoleInstance> uninstalledEntities = new ArrayList<>();
            for (ManagedRoleInstance uInstance : managedInstances) {
                uninstalledEntities.add(uInstance);
            }
            try {
                // stop插件
                CommandEntryPointFactory.invokePreStopEntryPoints(commandContext, stopTask.getStep());

                //begin stop instance
                LOG.info("ShrinkElasticGroupCommand: Begin to execute stop instances.");
                // Exceptions from stopping are only logged. Success is judged afterwards from each
                // instance's STOP_FAILED state in isAllStopSucceed.
                stopTask.setStartProgressInfo();
                try {
                    stopInstances(uninstalledEntities);
                }catch(Exception e){
                    LOG.error("ShrinkElasticGroupCommand: Failed to stop instances.");
                }

                // On failure, isAllStopSucceed has already set the FAILURE status. The return
                // still passes through both finally blocks, which clear the cluster unless
                // rollback is set and refresh the logical cluster operation state.
                if(!isAllStopSucceed(uninstalledEntities)){
                    return;
                }else{
                    stopTask.setEndProgressInfo(Step.StepStatus.SUCCESS);
                    LOG.info("ShrinkElasticGroupCommand: End to execute stop instances.");
                }

                // A second abort check sits between stop and uninstall, so an abort requested now
                // leaves the instances stopped but installed.
                if (updateStatusIfAborting()) {
                    return;
                }
                // stop插件
                CommandEntryPointFactory.invokePostStopEntryPoints(commandContext, stopTask.getStep());
                updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

                // uninstall插件
                CommandEntryPointFactory.invokePreUninstallEntryPoints(commandContext, uninstallTask.getStep());

                //begin uninstall instance
                LOG.info("ShrinkElasticGroupCommand: Begin to execute uninstall instances.");
                uninstallTask.setStartProgressInfo();
                // The uninstall exception is held instead of thrown at once, so that
                // isAllUninstallSucceed still runs postUninstallEntity and removes or reattaches
                // every instance before the error is raised.
                Exception uninstallError = null;
                try{
                    unInstallInstances(uninstalledEntities);
                }catch(Exception e){
                    uninstallError = e;
                    LOG.error("ShrinkElasticGroupCommand: Failed to uninstall instances.");
                }
                LOG.info("ShrinkElasticGroupCommand: Begin to execute post uninstall instances.");
                // Failed instances make this return false after the status has been set to
                // FAILURE. postUninstallEntity has already run for every instance by that time.
                if(!isAllUninstallSucceed(uninstalledEntities)){
                    return;
                }else{
                    LOG.info("ShrinkElasticGroupCommand: End to execute post uninstall instances.");
                }
                // An exception raised while no instance ended in UNINSTALL_FAILED still fails the
                // uninstall step. The rethrown exception reaches the catch below.
                if(uninstallError != null){
                    uninstallTask.setEndProgressInfo(Step.StepStatus.FAILURE);
                    throw uninstallError;
                }
                // A destroy failure during postUninstallEntity fails the step even when every
                // uninstall reported success.
                if(rollback){
                    uninstallTask.setEndProgressInfo(Step.StepStatus.FAILURE);
                    throw new Exception("Failed to destory roleInstance");
                }
                uninstallTask.setEndProgressInfo(Step.StepStatus.SUCCESS);

                LOG.info("ShrinkElasticGroupCommand: End to execute uninstall instances.");

                // uninstall插件
                CommandEntryPointFactory.invokePostUninstallEntryPoints(commandContext, uninstallTask.getStep());

                // Role instances are gathered again after removal. If none remain, the service
                // itself is cleaned up: its authorization jar path, its config holder and its
                // relationships with other services.
                List<ManagedRoleInstance> roleInstances = new ArrayList<>();
                for (ManagedRole managedRole : managedService.getRoles()) {
                    roleInstances.addAll(managedRole.getRoleInstances());
                }
                if (CollectionUtils.isEmpty(roleInstances)) {
                    //Inform Authorization
                    LOG.info("ShrinkElasticGroupCommand: Inform Authorization start.");
                    AuthorizationJarPathUtil.deleteServiceAuthorizationJarPath(clusterId, serviceName);
                    // remove service holder in configruntimeRepository
                    configRuntimeRepository.restoreAndClearServiceConfigHolder(clsHandle, managedCluster,managedService);
                    clusterUtil.endRelationshipWithOtherServices(serviceName, managedCluster);
                }

            }catch (Exception e){
                // Any failure in the stop, uninstall or clean-up steps ends the command with 0042
                // and the names of the instances involved.
                LOG.error("ShrinkElasticGroupCommand: Unknown exception when Command Executon : Delete RoleInstances. Error Detail : ", e);
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042", e.getMessage() + getOperationInstancesNameText("Current operation entities: %s"));
                return;
            }finally{
                // clearCluster runs on every exit from the stop and uninstall block, including
                // early returns, except after a destroy failure. Its own exceptions are only
                // logged, so they cannot replace the command's result.
                try{
                    if(!rollback){
                        clearCluster(managedCluster);
                    }
                }catch (Exception e) {
                    LOG.error("ShrinkElasticGroupCommand: ClearCluster exception : ", e);
                }
            }
        } catch (Exception e) {
            // Catches exceptions that escape the inner handlers, for example from updateSteps. It
            // sets a failure status but does not return, so execution continues to the
            // configuration update below.
            LOG.error("ShrinkElasticGroupCommand: Unknown exception when shrink logical cluster. Error Detail : ", e);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "Failed to reduce the logical cluster capacity.");
        } finally{
            // Runs on every exit from the shrink block. It contacts the handler only when the
            // command status is FAILURE.
            refreshLogicShrinkOpertionState();
        }
        
        // Reached when the shrink block did not return, which includes the case where its outer
        // catch logged an exception.
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
        configureTask.setStartProgressInfo("Updating configuration...");
        updateConfiguration(clsHandle);
        try {
            // The list of instances whose configuration failed is read from the cluster after the
            // configure task runs, whatever the task's result.
            boolean sResult = configureTask.execute(managedCluster, clusterUtil);
            failConfigUpdateInstanceList = clsHandle.getManagedCluster().getRoleInstances(RoleInstanceState.CONFIGURE_FAILED);

            // Three outcomes are possible. A true result with no failed instances gives SUCCESS,
            // using description 0057 when getImpactedEntitiesInfo reports affected entities. A
            // true result with failed instances gives SUCCESS with a WARNING step that lists them.
            // A false result throws and leads to FAILURE.
            if (sResult) {
                if (failConfigUpdateInstanceList.isEmpty()) {
                    LOG.info("ShrinkElasticGroupCommand: Update configurations success.");
                    configureTask.setEndProgressInfo(Step.StepStatus.SUCCESS, "Configuration update is complete.");
                    String expiredInstances = getImpactedEntitiesInfo(managedCluster);
                    if (!expiredInstances.isEmpty()) {
                        updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_COMMAND_DESCRIPTION_0057");
                    } else {
                        updateStatus(CommandProfile.CommandStatus.SUCCESS);
                    }
                } else {
                    LOG.warn("ShrinkElasticGroupCommand: Update configurations partial success.");
                    configureTask.setEndProgressInfo(Step.StepStatus.WARNING, "Configuration update is complete.");
                    updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_COMMANDERROR_0042", "Update configuration failed.Failed List: " + failConfigUpdateInstanceList);
                }
            } else {
                throw new Exception("Update configuration failed.Failed List: " + failConfigUpdateInstanceList);
            }
            // Reached only on full or partial success, since a false result throws before this
            // line.
            realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
        } catch (Exception e) {
            LOG.error("ShrinkElasticGroupCommand: Unknown exception when Delete RoleInstances. Error Detail : ", e);
            // The failed-instance list is added to the message only when it is non-empty. In that
            // case the exception message, which already contains the list, follows the instance
            // names.
            if(failConfigUpdateInstanceList.isEmpty()){
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042",  getOperationInstancesNameText("Current operation entities: %s"));
            }else{
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042", getOperationInstancesNameText("Current operation entities: %s")+ ", "+ e.getMessage());
            }
            return;
        }

        LOG.info("ShrinkElasticGroupCommand Executon Success : Shrink LogicCluster.");
    }

    /**
     * Check stop operation all success or not. If not , return false and update command status.
     */
    private boolean isAllStopSucceed(List<ManagedRoleInstance> uninstalledEntities) {
        // Checks the lifecycle category. Instances without an associated node are never counted as
        // failed. A non-empty list fails the stop step and the command with a message listing the
        // failed names.
        List<String> errorInstanceLst = getFaildInstanceNameList(uninstalledEntities,
                EnumSet.of(RoleInstanceState.STOP_FAILED),
                EventType.OperationCategory.OP_CATEGORY_LIFECYCLE);
        if (errorInstanceLst.size() != 0) {
            stopTask.setEndProgressInfo(Step.StepStatus.FAILURE);
            StringBuffer buff = new StringBuffer("Failed to complete the instances stop operation. ");
            buff.append(getOperationInstancesNameText("Current operation entities: %s"))
                    .append(", ").append(String.format(Locale.ENGLISH, "Failure entities : %s", errorInstanceLst)).append(".");
            LOG.error(buff.toString());
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042", buff.toString());
            return false;
        } else {
            return true;
        }
    }

    /**
     * Check uninstall operation all success or not. If not , return false and update command status.
     */
    private boolean isAllUninstallSucceed(List<ManagedRoleInstance> uninstalledEntities) {
        // Failures are collected before postUninstallEntity runs, so they reflect the
        // install-category states left by the uninstall. postUninstallEntity then runs for every
        // instance whatever the result, so successful instances are removed even when this method
        // returns false.
        List<String> uFaildRoleInstances = getFaildInstanceNameList(uninstalledEntities,
                EnumSet.of(RoleInstanceState.UNINSTALL_FAILED), EventType.OperationCategory.OP_CATEGORY_INSTALL);

        postUninstallEntity(uninstalledEntities);

        if (uFaildRoleInstances.size() != 0) {
            uninstallTask.setEndProgressInfo(Step.StepStatus.FAILURE);
            StringBuffer uBuff = new StringBuffer("Failed to complete the instances delete operation. ");
            uBuff.append(getOperationInstancesNameText("Current operation entities: %s"))
                    .append(", ").append(String.format(Locale.ENGLISH, "Failure entities : %s", uFaildRoleInstances)).append(".");
            LOG.error(uBuff.toString());
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0042", uBuff.toString());
            return false;
        } else {
            return true;
        }
    }

    private void stopInstances(List<ManagedRoleInstance> waitforUninstallInstances) {
        // All instances are stopped in parallel through the shared utility, and progress is
        // reported on the stop task's step.
        managedEntityParallelUtil.stopInstances(waitforUninstallInstances, stopTask.getStep(), stackName, false);
    }

    private void unInstallInstances(List<ManagedRoleInstance> waitforUninstallInstances) {
        // The tracker's total is eight units per instance, for example 3 instances give 24. Each
        // instance reports state changes to it and is detached from its role before it is
        // classified and uninstalled.
        StatusTracker tracker = new StatusTracker(uninstallTask.getStep(), waitforUninstallInstances.size() * 8);
        for ( ManagedRoleInstance wInstance: waitforUninstallInstances ) {
            wInstance.setStateChangeCallback(tracker);
            wInstance.getAssociatedRole().detach(wInstance);
        }

        List<ManagedService> outServiceList = new ArrayList<>();
        List<ManagedRole> outRoleList = new ArrayList<>();
        List<ManagedRoleInstance> outRoleInstanceList = new ArrayList<>();

        // Sorts the instances into the three output lists of services, roles and instances, given
        // the install category and the UNAVAILABLE state.
        managedEntityParallelUtil.classifyByLastInstances(waitforUninstallInstances,
                outServiceList, outRoleList, outRoleInstanceList,
                EventType.OperationCategory.OP_CATEGORY_INSTALL, EnumSet.of(RoleInstanceState.UNAVAILABLE));

        // sort returns ordered batches, and reversing them runs the uninstall in the opposite
        // order. Example: batches [A, B, C] are uninstalled as C, then B, then A.
        List<List<ManagedEntity>> sSortedManagedEntityList = managedEntityParallelUtil.sort(stackName, outServiceList, outRoleList, outRoleInstanceList);

        // reverse
        Collections.reverse(sSortedManagedEntityList);

        LOG.info("ShrinkElasticGroupCommand: Need Uninstall Instance, after sort : {}", sSortedManagedEntityList.toString());

        // Sends UNINSTALL at each level, with UNAVAILABLE as the target state and UNINSTALL_FAILED
        // as the failure state for services, roles and instances alike.
        managedEntityParallelUtil.execute(sSortedManagedEntityList, EventType.OperationCategory.OP_CATEGORY_INSTALL,
                ServiceEventType.UNINSTALL, EnumSet.of(ServiceState.UNAVAILABLE), EnumSet.of(ServiceState.UNINSTALL_FAILED),
                RoleEventType.UNINSTALL, EnumSet.of(RoleState.UNAVAILABLE), EnumSet.of(RoleState.UNINSTALL_FAILED),
                RoleInstanceEventType.UNINSTALL, EnumSet.of(RoleInstanceState.UNAVAILABLE), EnumSet.of(RoleInstanceState.UNINSTALL_FAILED));

    }

    /**
     * Runs after the uninstall. Each instance that reached UNAVAILABLE is destroyed and removed
     * from its role and hosting node. Every other instance is reattached through detachRollback,
     * undoing the detach done before the uninstall.
     */
    private void postUninstallEntity(List<ManagedRoleInstance> waitforUninstallInstances) {
        for ( ManagedRoleInstance sManagedInstance : waitforUninstallInstances ) {
            String instanceName = sManagedInstance.toString();
            ManagedRole role = sManagedInstance.getAssociatedRole();

            // UNAVAILABLE in the install category is the state the uninstall sets on success.
            if ( sManagedInstance.getState(EventType.OperationCategory.OP_CATEGORY_INSTALL).equals(RoleInstanceState.UNAVAILABLE) ) {
                // if this instance need remove, then remove it from our configuration.
                // The role instance holder is deleted by destroy itself, so a failure before that
                // keeps the holder and rolls back the role attachment.
                try {
                    role.destroy(sManagedInstance);
                    role.removeHostingNode(sManagedInstance.getAssociatedNode(), sManagedInstance);
                    role.removeRoleInstance(sManagedInstance);
                } catch (Exception e) {
                    role.detachRollback(sManagedInstance);
                    rollback = true;
                    LOG.error("ShrinkElasticGroupCommand: Failed to destory roleInstance {}.", sManagedInstance, e);
                }
                LOG.info("ShrinkElasticGroupCommand: Uninstall RoleInstance {} success.", instanceName);
            }else{
                // Instances that did not reach UNAVAILABLE go back to their role, so they stay in
                // the model.
                role.detachRollback(sManagedInstance);
                LOG.warn("ShrinkElasticGroupCommand: Uninstall RoleInstance " + instanceName + " failure or RoleInstance " + instanceName + "is not be uninstalled.");
            }
        }
    }

    /**
     * Builds a name suffix for error messages. Example: names dn1 and dn2 give " Current operation
     * entities: [dn1, dn2]", with a leading space. An empty map gives "". The name order follows
     * HashMap iteration, not the order of the request.
     */
    private String getOperationInstancesNameText(String description) {
        List<String> names = new ArrayList<>();
        for(Map.Entry<Integer, String> entry : operationInstanceNamesFinder.entrySet()) {
            names.add(entry.getValue());
        }

        return names.isEmpty() ? "" : " " + String.format(Locale.ENGLISH, description, names);
    }

    /**
     * Returns the names of instances whose state in the given category is in stateSet. Instances
     * without an associated node are skipped.
     */
    private List<String> getFaildInstanceNameList(List<ManagedRoleInstance> roleInstanceList, EnumSet<RoleInstanceState> stateSet, EventType.OperationCategory operationCategory) {
        List<String> failedNames = new ArrayList<>();
        for (ManagedRoleInstance managedRoleInstance : roleInstanceList) {
            if (managedRoleInstance.getAssociatedNode() != null) {
                if (stateSet.contains(managedRoleInstance.getState(operationCategory))) {
                    failedNames.add(managedRoleInstance.getName());
                }
            }
        }
        return failedNames;
    }

    @Override
    public void postExecute() {
        super.postExecute();
    }

    @Override
    public String getCommandDescriptionLocale() {
        return LanguageRepository.packMessage("RESID_OM_COMMAND_DESCRIPTION_0074");
    }

    @Override
    public CommandOptionType getCommandOptionType() {
        return CommandOptionType.UNINSTALL;
    }

    /**
     * Returns true only if all of these hold: the return code is -3039, the response is a
     * LogicClusterOperationState, it names the same logical cluster as the request, and its state
     * is SHRINKING or SHRINKED. Any other combination returns false, and the caller then reports
     * the code through updateVerifyLogicShrinkInfo.
     */
    private boolean checkIsLogicShrinkRetry(CommonTenantResponse logicCluster) {
        if(logicCluster.getReturnCode() != -3039) {
            LOG.error("returnCode:{}", logicCluster.getReturnCode());
            return false;
        }

        Object obj = logicCluster.getResponse();
        if(obj != null && obj instanceof LogicClusterOperationState) {
            LogicClusterOperationState operationState = (LogicClusterOperationState)obj;

            if(!StringUtils.equals(commandRequest.getLogicClusterName(), operationState.getLogicClusteName())) {
                LOG.error("ShrinkElasticGroupCommand: logicClusterName equals error. operationStateName:{}",
                    operationState.getLogicClusteName());
                return false;
            }

            if(LogicClusterOperationState.OperationState.SHRINKING != operationState.getOperationState() &&
                    LogicClusterOperationState.OperationState.SHRINKED != operationState.getOperationState()) {
                LOG.error("operationState equals error.operationState:{}", operationState.getOperationState());
                return false;
            }

            LOG.error("operationState equals success.operationState:{}", operationState.getOperationState());
        } else {
            LOG.error("ShrinkElasticGroupCommand: obj is not LogicClusterOperationState.");
            return false;
        }

        return true;
    }

    /**
     * Maps the non-zero return code of the shrink check to a failure message. It marks the
     * verification step failed and sets the command status to match. Paired codes share one
     * message, and unlisted codes fall back to 0098.
     */
    private void updateVerifyLogicShrinkInfo(CommonTenantResponse response) {
        switch (response.getReturnCode()){
            case -3002:
            case -3010:
                verification.setEndProgressInfo(Step.StepStatus.FAILURE, LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0090"));
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0090");
                break;

            case -3021:
                verification.setEndProgressInfo(Step.StepStatus.FAILURE, LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0096"));
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0096");
                break;

            case -3034:
            case -3035:
                verification.setEndProgressInfo(Step.StepStatus.FAILURE, LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0092"));
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0092");
                break;

            case -3039:
                // -3039 only gets here when checkIsLogicShrinkRetry rejected it. The message
                // includes the cluster name and operation state when the response carries them,
                // and falls back to 0089 otherwise.
                Object obj = response.getResponse();
                if (obj != null && obj instanceof LogicClusterOperationState) {
                    LogicClusterOperationState operationState = (LogicClusterOperationState) obj;

                    verification.setEndProgressInfo(Step.StepStatus.FAILURE, LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0093", new Object[]{operationState.getLogicClusteName(), operationState.getOperationState()}));
                    updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0093", operationState.getLogicClusteName(), operationState.getOperationState());
                } else {
                    verification.setEndProgressInfo(Step.StepStatus.FAILURE,
                            LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0089"));
                    updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0089");
                }
                break;

            case -3048:
            case -3050:
                verification.setEndProgressInfo(Step.StepStatus.FAILURE, LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0095"));
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0095");
                break;

            case -3054:
                verification.setEndProgressInfo(Step.StepStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0102"));
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0102");
                break;

            default:
                verification.setEndProgressInfo(Step.StepStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0098"));
                updateStatus(CommandProfile.CommandStatus.FAILURE, LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0098"));
                break;
        }
    }
    
    /**
     * A non-static inner class, so it can read the outer command's handler, clusterId and
     * commandRequest. Its state constants shadow the outer ones and add pending, running, failure
     * and partial-success states.
     */
    private class ElasticGroupShrinkTask extends SimpleTask {

        private static final int MILLISECOND_FIVE_MINUTE = 30 * 1000;
        private static final int REDISTRIBUTE_TASK_STATE_PENDING = 0;
        private static final int REDISTRIBUTE_TASK_STATE_RUNNING = 1;
        private static final int REDISTRIBUTE_TASK_STATE_SUCCESS = 2;
        private static final int REDISTRIBUTE_TASK_STATE_FAILURE = 3;
        private static final int REDISTRIBUTE_TASK_STATE_SELECTIVE_SUCCESS = 5;
        private static final int REDISTRIBUTE_TASK_STATE_UNKNOWN = 99;

        /**
         * Holds the last state read by refreshShrinkLogicClusterTaskInfo. It starts as UNKNOWN and
         * is updated only when a reply carries a task object.
         */
        private long taskState = REDISTRIBUTE_TASK_STATE_UNKNOWN;

        /**
         * Taken from the last task info and used as the exception message when the task fails or
         * only partly succeeds.
         */
        private String errorDescriptionID = "";

        public ElasticGroupShrinkTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * Reads the current task state first. A failed or unknown task starts a new shrink, which
         * then polls; any other state only polls. Example: a task already in state 2 is polled
         * once, completed and reported as successful, while a task in state 5 makes polling throw.
         */
        public void execute(int clusterId, String logicClusterName) {
            LOG.info("LogicCluster shrink task begin.");

            getStep().setBeginTime(System.currentTimeMillis());
            updateStep(Step.StepStatus.IN_PROGRESS, 0);
            // 刷新创建任务的状态
            refreshShrinkLogicClusterTaskInfo();

            if(taskState == REDISTRIBUTE_TASK_STATE_FAILURE || taskState == REDISTRIBUTE_TASK_STATE_UNKNOWN) {
                startShrinkElasticGroupTaskInfo();
            } else {
                startShrinkElasticGroupTaskListeners();
            }

            // Reached only when polling ended without an exception.
            setEndProgressInfo(Step.StepStatus.SUCCESS, "The logical cluster capacity is successfully reduced.");
        }

        // Poll the redistribute task until it leaves the pending/running/unknown states.
        // 5  创建部分成功
        // 1 创建中
        // 3 故障
        private void startShrinkElasticGroupTaskListeners() {
            updateStepProgressInfo("The logical cluster capacity is being reduced.", 30);

            // Forcing PENDING makes the loop run at least once, so the state is always read again
            // before any decision is made.
            this.taskState = REDISTRIBUTE_TASK_STATE_PENDING;
            while(taskState == REDISTRIBUTE_TASK_STATE_PENDING ||
                    taskState == REDISTRIBUTE_TASK_STATE_RUNNING ||
                    taskState == REDISTRIBUTE_TASK_STATE_UNKNOWN) {

                LOG.info("Start to Update Redistribute TaskInfo.");

                refreshShrinkLogicClusterTaskInfo();
                if(taskState == REDISTRIBUTE_TASK_STATE_SUCCESS) {
                    // Task succeeded, notify completion of the shrink.

                    completeLogicClusterShrink();

                    break;
                } else if(taskState == REDISTRIBUTE_TASK_STATE_FAILURE || taskState == REDISTRIBUTE_TASK_STATE_SELECTIVE_SUCCESS) {
                    // Task failed or only partially succeeded.
                    LOG.error("Shrink LogicCluster Task failure.");

                    // A failed or partly successful redistribute task aborts the whole shrink.
                    // execute in the outer command catches this and fails the command.
                    throw new AosOperException(errorDescriptionID);
                } else {
                    try {
                        // The wait between polls is 30 * 1000 = 30000 ms. An interrupt restores the
                        // interrupt flag and stops polling.
                        Thread.sleep(MILLISECOND_FIVE_MINUTE);
                    } catch (InterruptedException e) {
                        LOG.error("InterruptedException: ", e);
                        Thread.currentThread().interrupt();
                        throw new AosOperException("Interrupted while waiting for the logical cluster capacity reduction task.");
                    }
                }
            }
        }

        /**
         * Resets the step's start time. It then asks a newly created handler to shrink the logical
         * cluster, using the outer command's clusterId and request. A non-zero return code throws
         * with resource id 0101. Otherwise the new task is read and polled until it ends.
         */
        private void startShrinkElasticGroupTaskInfo() {
            // 设置执行Shrink Logic Cluster Task进度
            LOG.info("LogicCluster shrink task begin.");
            getStep().setBeginTime(System.currentTimeMillis());
            updateStep(Step.StepStatus.IN_PROGRESS, 0);

            LogicClusterHandler logicClusterHandler = new LogicClusterHandler();
            CommonTenantResponse response = logicClusterHandler.shrinkLogicCluster(clusterId, commandRequest);
            if (response.getReturnCode() != 0) {
                LOG.error("Shrink LogicCluster Task failure.");

                throw new AosOperException("RESID_OM_COMMANDERROR_0101");
            }

            refreshShrinkLogicClusterTaskInfo();
            startShrinkElasticGroupTaskListeners();
        }

        // 获取并刷新Cluster的任务状态
        private void refreshShrinkLogicClusterTaskInfo() {
            // A null reply or a non-zero error code throws. A reply without a task object leaves
            // taskState and errorDescriptionID unchanged, so the polling loop keeps its previous
            // state and waits again.
            LogicClusterCommonResponse<LogicRedistributeTaskInfo> response = ShrinkElasticGroupCommand.this.handler.
                    getCurrentRedistributeTaskInfo(ShrinkElasticGroupCommand.this.clusterId, ShrinkElasticGroupCommand.this.commandRequest);

            if (response != null && response.getErrorCode() == 0) {
                LogicRedistributeTaskInfo redisTask = response.getResObj();
                LOG.info("Logic Redistribute Task Info :{}.", redisTask);
                if (redisTask != null) {
                    this.taskState = redisTask.getTaskState();
                    this.errorDescriptionID = redisTask.getErrorDescriptionID();
                }
            } else {
                LOG.error("get Current Redistribute Task Info error.");
                throw new AosOperException("Failed to obtain the logical cluster capacity reduction task.");
            }
        }
    }

    /**
     * 当任务结束的时候，刷新逻辑集群的操作状态
     */
    private void refreshLogicShrinkOpertionState() {
        // Acts only when the command status is FAILURE. It then passes -3 to the handler's
        // refreshLogicOpertionState for this logical cluster. A non-zero return code is only
        // logged.
        LOG.info("refresh to complete LogicCluster Shrink.");
        if(CommandProfile.CommandStatus.FAILURE.equals(this.getCommandStatus())) {
            LOG.info("Command status is failure.");
            CommonTenantResponse response = handler.refreshLogicOpertionState(this.clusterId, commandRequest.getLogicClusterName(), -3);
            if(response.getReturnCode() != 0) {
                LOG.error("controller to Aos complete LogicCluster Shrink failed, returnCode:{}",response.getReturnCode());
            }
        }
    }

    // 当集群缩容完成的时候，Controller通知AOS集群缩容成功
    private void completeLogicClusterShrink() {
        // Called from the verification path, for a task that already succeeded, and from the
        // polling loop. It sets the uninstall task's step result, and a non-zero return code also
        // throws, which fails the command in either caller.
        LOG.info("begin to complete LogicCluster Shrink.");
        CommonTenantResponse response = handler.completeLogicClusterShrink(this.clusterId, this.commandRequest);
        LOG.info("complete LogicCluster Shrink response:{}.", response);
        if(response.getReturnCode() == 0) {
            this.uninstallTask.setEndProgressInfo(Step.StepStatus.SUCCESS);
        } else {
            LOG.error("controller to Aos complete LogicCluster Shrink failed, returnCode:{}",response.getReturnCode());

            this.uninstallTask.setEndProgressInfo(Step.StepStatus.FAILURE);

            throw new AosOperException("Complete to Shrink logicCluster failed");
        }
    }
}
