/*
 * Replaces one role instance whose host is down with a new instance of the same role on another
 * managed node given by IP. execute first verifies the service, the old instance, its host's query
 * result and the target node, and builds a request Cluster with one service, one role and one
 * node. It then installs, configures, initializes, optionally patches, deletes the old instance
 * and starts the new one. installedEntities, the inherited fault lists and configSummary carry
 * state between these phases, and failed instances are pruned from installedEntities as each phase
 * ends. createTasksAndAddSteps must run before execute, because it sets the stack name that the
 * checks and the node-command context read.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.controller.aos.adapter.LogicClusterHandler;
import com.huawei.bigdata.om.controller.aos.exception.AosOperException;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.QueryCommandResponse;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile.CommandStatus;
import com.huawei.bigdata.om.controller.api.model.progress.Step.StepStatus;
import com.huawei.bigdata.om.controller.command.entrypoint.CommandEntryPointFactory;
import com.huawei.bigdata.om.controller.command.entrypoint.context.InstanceNodeCommandContext;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.model.agent.DownloadState;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.pm.RealTimeTaskDispatchThread;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.RoleImpl;
import com.huawei.bigdata.om.controller.service.managed.RoleInstanceImpl;
import com.huawei.bigdata.om.controller.service.managed.ServiceImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.CpuType;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.service.managed.model.OsInfo;
import com.huawei.bigdata.om.controller.tasks.ClusterTask;
import com.huawei.bigdata.om.controller.tasks.WizardVerifyTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.DownloadFilesTask;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * 节点热更换命令
 */

@org.springframework.stereotype.Component
@Scope("prototype")
public class WarmReplaceInstanceCommand extends AbstractInstallCommand {
    private static final Logger LOG = LoggerFactory.getLogger(WarmReplaceInstanceCommand.class);
    /**
     * Passed as the minimum-success count to every fault-tolerant install, initialize,
     * patch-distribution, patch-install and start call in execute.
     */
    private static final int INSTANCE_MIN_SUCCESS_NUMBER = 1;

    @Inject
    ClusterUtil clusterUtil;
    @Inject
    ConversionUtil converterUtil;
    @Inject
    private Clusters clsHandles;
    @Inject
    private StackDefinitions stackDefinitions;

    @Autowired
    private FaultTolerantUtil faultTolerant;

    @Inject
    private RealTimeTaskDispatchThread realTimeTaskDispatchThread;
    @Inject
    private DownloadFilesTask downloadFilesTask;
    @Inject
    private DryRunConfigurations4Patch dryRunConfigurations4Patch;
    /**
     * Request model for this command, not the live managed cluster: it holds only the id, the
     * stack fields and, after fillServiceValue, a topology with the single service, role and node
     * being added.
     */
    private Cluster cluster;


    /**
     * Id of the instance being replaced; it is turned into a one-element string list when looked
     * up in verification.
     */
    private int roleInstanceId;

    /**
     * Management IP of the replacement node; it is matched against ManagedNode.getHostIP and used
     * as the key into the managed-node map in VerificationTask.
     */
    private String ip;

    private String serviceName;

    /**
     * Step that collects all verification progress; execute opens it with setStartProgressInfo and
     * closes it with SUCCESS or FAILURE on every verification exit path.
     */
    private VerificationTask verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");

    /**
     * Entities to install for the new instance; filled during verification, then shrunk by
     * fault-tolerant removal after each phase, so later phases act only on what survived earlier
     * ones.
     */
    private List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>
            installedEntities = new ArrayList<>();

    /**
     * The same map object is handed to both the install and the initialize fault-tolerant calls,
     * so whatever the install call records there is still present for initialize.
     */
    private Map<String, List<ManagedRoleInstance>> toBeSetupedInstancesMap = new HashMap<>();

    /**
     * Shared across the install and initialize calls in the same way as toBeSetupedInstancesMap.
     */
    private Map<String, List<ManagedRoleInstance>> faultInstancesMap = new HashMap<>();

    /**
     * Used once in execute to query the old instance's host; only a return code of 0 lets the
     * replace go on.
     */
    private QueryOperationCommand queryOperationCommand;


    /**
     * Prototype bean built with runtime arguments; serviceName is assigned before initCluster is
     * called, and clusterId comes from the super constructor. The node-command context receives
     * the same Cluster object that fillServiceValue later fills with the request topology.
     */
    @Autowired
    public WarmReplaceInstanceCommand(int clusterId, String serviceName, int roleInstanceId,
                                      String ip, QueryOperationCommand queryOperationCommand) {
        super(clusterId, null, new ConfigurationsSummary());
        this.serviceName = serviceName;
        this.roleInstanceId = roleInstanceId;
        this.cluster = initCluster();
        this.ip = ip;
        this.instanceNodeCommandContext = new InstanceNodeCommandContext(cluster);
        this.queryOperationCommand = queryOperationCommand;
        this.getProfile().setClusterId(clusterId);
    }

    /**
     * Returns a Cluster that carries only the cluster id; stack fields are added in
     * createTasksAndAddSteps and the topology and configurations in fillServiceValue.
     */
    private Cluster initCluster() {
        Cluster initCluster = new Cluster();
        initCluster.setId(clusterId);
        Component service = new Component();
        service.setComponentName(serviceName);
        return initCluster;
    }

    /**
     * Returns the command description
     *
     * @return Command execution description
     */
    @Override
    public String toString() {
        return "Warm Replace RoleInstance Command";
    }

    /**
     * Runs after injection, so clusterUtil is usable here but not in the constructor. The stack
     * name set here is later read by completeNodeInstancePair, roleCrossPlatformCheck and the
     * start context; if no cluster handle is found the stack fields are left as they were. Only
     * the verification and download steps are added in this method.
     */
    @PostConstruct
    protected void createTasksAndAddSteps() {
        //set stackName
        ClusterHandle clsHandle = clusterUtil.getClusterHandleById(clusterId);
        if (clsHandle != null) {
            String stackName = clsHandle.getStackName();
            this.stackName = stackName;
            cluster.setStack(stackName);
            cluster.setStackModel(clsHandle.getStackModel());
        }
        addStep(verification.getStep());
        addStep(downloadFilesTask.getStep());
    }

    /**
     * 执行角色实例热更换
     */
    @Override
    public void execute() {
        // Stays null unless a node returned by convertRoleEntityToManagedNode has a host IP equal
        // to ip; a null value makes getWarmReplaceConfigItem return null, so the configuration
        // rewrite is skipped.
        String hostBusinessIP = null;

        LOG.info("Begin to execute WarmReplaceInstanceCommand,clusterId = {}", cluster.getId());
        ClusterHandle clsHandle = clsHandles.getClusterHandleById(clusterId);
        this.updateStatus(CommandStatus.IN_PROGRESS);
        // 1. check cluster id
        if (null == clsHandle) {
            LOG.error("Command Executon Fail, can't find Cluster by Cluster ID '{}'", clusterId);
            updateStatus(CommandStatus.FAILURE, "warm replace instance failed", clusterId);
            return;
        }

        LOG.info("Request structure defination : {}", cluster);
        ManagedCluster managedCluster = clsHandle.getManagedCluster();
        ManagedService managedService = null;
        String roleName = "";
        LOG.info("Instance Warm Replace step: verification.");
        ManagedRoleInstance oldManagedRoleInstance = null;
        String oldHostName = "";
        String instanceGroupName = "";
        // Any exception thrown during verification is caught below: the cluster is cleared, the
        // step and command are marked FAILURE, and the finally block still clears isolated
        // entities, including on the early returns inside this block.
        try {
            // config node verification
            verification.setStartProgressInfo();
            //检查集群是否正在更新
            ControllerUtil.verifyClusterUpdating(managedCluster);
            //检查该service是否存在
            managedService = verification.verifyServiceExist(serviceName, managedCluster);
            if (managedService == null) {
                verification.setEndProgressInfo(StepStatus.FAILURE,
                        String.format(Locale.ENGLISH, "Service %s doesn't exist in cluster, no instance can be warm replaced.", serviceName));

                updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0024", serviceName);
                return;
            }
            verification.getStep().updateStepProgressInfo("Successfully verified 'service exist'.");

            //检查待替换的角色实例是否存在
            List<ManagedRoleInstance> managedRoleInstances = verification.verifyRoleInstanceExist(clsHandles, converterUtil,
                    managedService.getRoles(), Arrays.asList(String.valueOf(roleInstanceId)));
            // Only one id is requested, so only the first returned instance is used; an empty or
            // null result fails with 0034.
            if (CollectionUtils.isNotEmpty(managedRoleInstances)) {
                oldManagedRoleInstance = managedRoleInstances.get(0);
            } else {
                verification.setEndProgressInfo(StepStatus.FAILURE,
                        "RoleInstance is not exist in cluster. RoleInstanceId is "
                                + roleInstanceId);
                this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0034", roleInstanceId);
                return;
            }
            if (oldManagedRoleInstance == null) {
                verification.setEndProgressInfo(StepStatus.FAILURE,
                        "RoleInstance is not exist in cluster. RoleInstanceId is "
                                + roleInstanceId);
                this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0034", roleInstanceId);
                return;
            } else {
                // The old host name is used three times later: for the down-state query, for the
                // logic-cluster host rename and as the replaced host name written into the role
                // configuration.
                oldHostName = oldManagedRoleInstance.getAssociatedNode().getHostName();
                if (StringUtils.isEmpty(oldHostName)) {
                    verification.setEndProgressInfo(StepStatus.FAILURE,
                            "Hostname of breakdown instance is invalid. RoleInstanceId is "
                                    + roleInstanceId);
                    this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0120");
                    return;
                }
                roleName = oldManagedRoleInstance.getAssociatedRole().getName();
                if (StringUtils.isEmpty(roleName)) {
                    verification.setEndProgressInfo(StepStatus.FAILURE,
                            "RoleInstance name is empty. RoleInstanceId is "
                                    + roleInstanceId);
                    this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0119");
                    return;
                }

                instanceGroupName = oldManagedRoleInstance.getAssociatedRoleInstanceGroup().getName();
                if (StringUtils.isEmpty(instanceGroupName)) {
                    verification.setEndProgressInfo(StepStatus.FAILURE,
                            "Instance group name is empty. RoleInstanceId is "
                                    + roleInstanceId);
                    this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0119");
                    return;
                }
                // check breakdown instance status is DOWN
                QueryCommandResponse response = queryOperationCommand.doQuery(oldHostName);
                if (0 != response.getRetCode()) {
                    LOG.error("Breakdown instance status is not DOWN.");
                    verification.setEndProgressInfo(StepStatus.FAILURE, "Breakdown instance status is not DOWN.");
                    this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0121");
                    return;
                }
            }

            //检查是否支持节点热更换
            boolean warmReplaceInstanceIsValid = verification.verifyWarmReplaceInstance(serviceName, roleName);
            if (!warmReplaceInstanceIsValid) {
                verification.setEndProgressInfo(StepStatus.FAILURE, "Warm replace instance is invalid");
                this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0122");
                return;
            }
            verification.updateStepProgressInfo("Verify warm replace instance success.", 50);


            // Order matters: fillServiceValue installs the request topology, fillClusterValue then
            // copies the pack and component names from the installed service, and
            // completeNodeInstancePair reads those names to look up the role definition, so it
            // must run last.
            Component service = fillServiceValue(serviceName, roleName, instanceGroupName);
            fillClusterValue(managedService, service);

            completeNodeInstancePair(service, managedService);

            // These checks run against the request cluster, whose topology now holds only the one
            // service being extended.
            clusterUtil.setMutilServiceProperties(cluster);

            List<Component> componentList = cluster.getTopology().getComponents();

            for (Component component : componentList) {
                clusterUtil.verifyMutiServiceConflict(cluster.getId(), component);
            }

            ConfigCheckUtil.checkComponentsDefine(cluster, stackDefinitions);

            // Produces the entities the later phases act on; the finally block below clears
            // isolated entities from this same list whether verification passes or fails.
            installedEntities = clusterUtil.getToBeInstalledEntities(converterUtil, service, managedCluster);

            verification.updateStep(StepStatus.IN_PROGRESS, 75);

            // Throws IllegalArgumentException when the new node would give a role a second CPU
            // architecture that its stack definition does not allow; the catch above turns this
            // into a verification failure.
            roleCrossPlatformCheck(managedCluster, cluster, stackDefinitions, stackName);

            // Get the flag is need to install component patches
            isNeedInstallComponentPatches = patchManager.hasPatch2Install(cluster.getId(), managedService.getName());
            verification.setEndProgressInfo(StepStatus.SUCCESS);
        } catch (Exception e) {
            clearCluster(managedCluster);
            verification.setEndProgressInfo(StepStatus.FAILURE, "Verify failed, Error Detail : " + e.getMessage());
            LOG.error("Command Executon Fail in verify phase. ", e);
            this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0127", e.getMessage());
            return;
        } finally {
            clusterUtil.clearIsolatedEntites(installedEntities);
        }

        //检查命令是否在下发前被终止
        updateStatus(CommandStatus.IN_PROGRESS);
        if (updateStatusIfAborting()) {
            return;
        }

        // update install entity steps
        updateInstallEntitySteps(distrExtractServicePatch, installServicePatchTask, patcahConfigureCluster);
        // Expected to hold the new node; an empty or null result fails the command before any
        // download or install.
        List<ManagedNode> intalledManagedNodeList = clusterUtil.convertRoleEntityToManagedNode(installedEntities);

        if (null == intalledManagedNodeList || intalledManagedNodeList.isEmpty()) {
            LOG.error("Get managedNodeList is empty and inStall role entity failed.");
            clearCluster(managedCluster);
            this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0126", "Get managedNodeList is empty.");
            return;
        }
        //获取新节点的业务IP
        for (ManagedNode managedNode : intalledManagedNodeList) {
            if (ip.equalsIgnoreCase(managedNode.getHostIP())) {
                hostBusinessIP = managedNode.getHostBusinessIP();
                LOG.info("hostBusinessIP is {}", hostBusinessIP);
            }
        }

        try {
            // 更新配置文件
            if (oldManagedRoleInstance != null) {
                Map<String, List<ConfigItem>> configItems =
                        getWarmReplaceConfigItem(oldManagedRoleInstance, intalledManagedNodeList.get(0).getHostName(), hostBusinessIP);
                LOG.info("Configurations to be updated is :{} ", configItems);
                if (MapUtils.isNotEmpty(configItems)) {
                    boolean updateWarmReplaceConfigSuccess =
                            updateWarmReplaceServiceConfig(serviceName, roleName, configSummary, configItems,
                                    intalledManagedNodeList.get(0));
                    if (!updateWarmReplaceConfigSuccess) {
                        LOG.error("failed to update warm replace config.");
                        this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0123");
                        return;
                    }
                }
            }
            LOG.info("Instance warm replace step: download files.");
            //下载安装文件
            if (!downloadNodeInstalledFile(intalledManagedNodeList, serviceName)) {
                LOG.error("Perform warm replacement failed for download file error");
                clearCluster(managedCluster);
                this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0003");
                return;
            }

            String resultInfo = null;
            // install instances
            LOG.info("Instance warm replace step: install instance(s).");
            // Install phase: pre-install entry points run first, then fault-tolerant install;
            // postSetupProcess records failures and drops the failed instances from the cluster
            // and from installedEntities.
            CommandEntryPointFactory.invokePreInstallEntryPoints(instanceNodeCommandContext, installTask.getStep());
            // install entities support fault tolerant
            List<ManagedRoleInstance> currentTaskFaultInstances = this.installEntitiesSupportFault(cluster.getId(),
                    installedEntities, INSTANCE_MIN_SUCCESS_NUMBER, toBeSetupedInstancesMap, faultInstancesMap);
            postSetupProcess(EventType.OperationCategory.OP_CATEGORY_INSTALL, currentTaskFaultInstances,
                    "Failed to complete the instances installation operation: ");
            // The install step's own status decides the outcome; a FAILURE status ends the command
            // with every collected per-instance error message.
            StepStatus status = installTask.getStep().getStepStatus();
            if (StepStatus.FAILURE.equals(status)) {
                resultInfo = displayFaultCommandResultInfo();
                this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0124", resultInfo);
                LOG.error(resultInfo);
                return;
            }
            // 检查命令是否在执行过程中被终止
            if (updateStatusIfAborting()) {
                return;
            }

            // 逻辑集群信息更新
            CommonTenantResponse commonTenantResponse =
                    updateLogicClusterHostName(oldHostName, intalledManagedNodeList.get(0).getHostName());

            // post install
            CommandEntryPointFactory.invokePostInstallEntryPoints(instanceNodeCommandContext, installTask.getStep());
            updateStatus(CommandStatus.IN_PROGRESS);

            //config instances
            LOG.info("Warm replacement step: config instance(s).");
            // With patches pending, a dry-run configuration fills failConfigUpdateInstanceList,
            // which postConfigProcess then reads; otherwise configCluster runs and failures are
            // taken from instance states.
            if (isNeedInstallComponentPatches) {
                failConfigUpdateInstanceList = dryRunConfigurations4Patch.execute(clusterId,
                        configureCluster, configSummary, installedEntities, true);
                if (!postConfigProcess(configureCluster, failConfigUpdateInstanceList,
                        installedEntities)) {
                    return;
                }
            } else {
                // Configure instances
                configCluster(configureCluster, installedEntities, clsHandle);
                // An instance counts as failed here when it did not reach CONFIGURED or
                // WAITINGFORLOAD after the configure operation.
                List<ManagedRoleInstance> wTaskFaultInstances =
                        faultTolerant.getFailedInstancesByState(
                                installedEntities, EventType.OperationCategory.OP_CATEGORY_CONFIGURE,
                                EnumSet.of(RoleInstanceState.CONFIGURED, RoleInstanceState.WAITINGFORLOAD));
                if (!postConfigProcess(configureCluster, wTaskFaultInstances, installedEntities)) {
                    return;
                }
            }
            updateStatus(CommandStatus.IN_PROGRESS);
            LOG.info("Warm replacement step: init instance(s).");
            // init instances
            instanceNodeCommandContext.setStep(initializeTask.getStep());
            currentTaskFaultInstances = this.initializeEntitySupportFault(cluster.getId(),
                    installedEntities, INSTANCE_MIN_SUCCESS_NUMBER, toBeSetupedInstancesMap, faultInstancesMap);
            // Passes the install category, not lifecycle, so instances that fail initialization
            // are also removed from the cluster and from configSummary.
            postSetupProcess(EventType.OperationCategory.OP_CATEGORY_INSTALL, currentTaskFaultInstances,
                    "Failed to complete the instances initializatione operation: ");
            if (StepStatus.FAILURE.equals(initializeTask.getStep().getStepStatus())) {
                resultInfo = displayFaultCommandResultInfo();
                this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0124", resultInfo);
                LOG.error(resultInfo);
                return;
            }
            // 检查命令是否在执行过程中被终止
            if (updateStatusIfAborting()) {
                return;
            }
            CommandEntryPointFactory.invokePostInitializeEntryPoints(instanceNodeCommandContext, initializeTask.getStep());
            updateStatus(CommandStatus.IN_PROGRESS);

            LOG.info("Warm replacement step: install patch.");
            // Patch phase: distribute and extract, then install on the instances, then reconfigure
            // with the patch configure task; each sub-step's FAILURE status ends the command with
            // the list of failed instances.
            if (isNeedInstallComponentPatches) {
                // distribute extract patch
                distriInstancePkgSupportFault(installedEntities, INSTANCE_MIN_SUCCESS_NUMBER);
                if (StepStatus.FAILURE.equals(distrExtractServicePatch.getStep().getStepStatus())) {
                    resultInfo = displayCommandResultInfo("RoleInstance patch installation failure.\n");
                    this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0124", resultInfo);
                    LOG.error(resultInfo);
                    return;
                }

                // install patch on instances
                installInstancePatchSupportFault(installedEntities, INSTANCE_MIN_SUCCESS_NUMBER);
                if (StepStatus.FAILURE.equals(installServicePatchTask.getStep().getStepStatus())) {
                    resultInfo = displayCommandResultInfo("RoleInstance patch installation failure.\n");
                    this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0124", resultInfo);
                    LOG.error(resultInfo);
                    return;
                }
                configCluster(patcahConfigureCluster, installedEntities, clsHandle);
                List<ManagedRoleInstance> failedInstancesByState =
                        faultTolerant.getFailedInstancesByState(
                                installedEntities, EventType.OperationCategory.OP_CATEGORY_CONFIGURE,
                                EnumSet.of(RoleInstanceState.CONFIGURED, RoleInstanceState.WAITINGFORLOAD));
                if (!postConfigProcess(patcahConfigureCluster, failedInstancesByState, installedEntities)) {
                    return;
                }
            }

            //删除旧角色实例
            if (oldManagedRoleInstance != null && 0 == commonTenantResponse.getReturnCode()) {
                ManagedRole managedRole = oldManagedRoleInstance.getAssociatedRole();
                managedRole.detach(oldManagedRoleInstance);
                managedRole.destroy(oldManagedRoleInstance);
                managedRole.removeRoleInstance(oldManagedRoleInstance);
            }

            LOG.info("Warm replacement step: start instance(s).");
            // start instances
            instanceNodeCommandContext.setInstalledEntities(installedEntities);
            instanceNodeCommandContext.setStackName(stackName);
            instanceNodeCommandContext.setStep(startTask.getStep());
            // start instances support fault tolerant
            currentTaskFaultInstances = startEntitySupportFault(cluster.getId(), installedEntities,
                    INSTANCE_MIN_SUCCESS_NUMBER, faultInstanceList.size(), false);
            // Lifecycle category: failed starts are dropped from installedEntities but, unlike the
            // earlier phases, are not removed from the cluster.
            postSetupProcess(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE, currentTaskFaultInstances,
                    "Failed to complete the instances start operation. ");
            if (StepStatus.FAILURE.equals(startTask.getStep().getStepStatus())) {
                resultInfo = displayFaultCommandResultInfo();
                this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0124", resultInfo);
                LOG.error(resultInfo);
                return;
            }
            // Instances that failed only because of configuration dependencies are merged in, so
            // they count toward a partial result.
            if (!failConfigUpdateDependencyInstanceList.isEmpty()) {
                faultInstanceList.addAll(failConfigUpdateDependencyInstanceList);
            }
            // With no failed instances the result is SUCCESS, carrying message 0036 when
            // getImpactedEntitiesInfo reports impacted entities; with failures it is still SUCCESS
            // but with message 0125 listing the failed instances.
            if (faultInstanceList.isEmpty()) {
                String expriedConfigEntitiesString = this.getImpactedEntitiesInfo(managedCluster);
                if (!expriedConfigEntitiesString.isEmpty()) {
                    this.updateStatus(CommandStatus.SUCCESS, "RESID_OM_SETUPAUDIT_0036");
                    LOG.info(String.format(Locale.ENGLISH, LanguageRepository.getLanResById("en-us",
                            "RESID_OM_SETUPAUDIT_0036")));
                } else {
                    this.updateStatus(CommandStatus.SUCCESS);
                    LOG.info("Warm replace instance succeeded.");
                }
            } else {
                this.updateStatus(CommandStatus.SUCCESS, "RESID_OM_COMMANDERROR_0125", getFaultNodesAndIntancesString());
            }
            // post start
            CommandEntryPointFactory.invokePostStartEntryPoints(instanceNodeCommandContext, startTask.getStep());
            realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
            LOG.info("Finish to execute WarmReplaceInstanceCommand.");
        } catch (Exception e) {
            LOG.error(LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0126") + e.getMessage(), e);
            this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0126", e.getMessage());
            return;
        } finally {
            // Runs on every exit after verification, including the early returns and the exception
            // path, so the cluster is cleared once the command ends.
            clearCluster(managedCluster);
        }
    }

    /**
     * Replaces the request cluster's topology with one service holding one role, whose single
     * instance sits on a Node carrying ip and the old instance's group name. For example, service
     * S, role R and group G give the topology S, then R, then one node at ip with group G. The
     * configurations are replaced with one empty entry named after the service.
     */
    private Component fillServiceValue(String serviceName, String roleName, String instanceGroupName) {
        ClusterTopology topology = new ClusterTopology();
        ArrayList<Component> serviceList = new ArrayList<Component>();

        //角色实例构建逻辑
        List<RoleInstance> instances = new ArrayList<RoleInstance>();
        Node node = new Node();
        node.setIpAddress(ip);
        RoleInstance instance = new RoleInstance();
        instance.setNode(node);
        instance.setInstanceGroup(new RoleInstanceGroup(instanceGroupName));
        instances.add(instance);

        List<Node> nodes = new ArrayList<Node>();
        nodes.add(node);

        Role role = new Role();
        role.setName(roleName);
        role.setRoleInstanceList(instances);
        role.setNodes(nodes);
        ArrayList<Role> roleList = new ArrayList<Role>();
        roleList.add(role);

        //服务构建逻辑
        Component service = new Component();
        service.setName(serviceName);
        service.setRoleList(roleList);
        serviceList.add(service);

        topology.setComponents(serviceList);
        cluster.setTopology(topology);

        //配置组信息
        ComponentConfigurations componentConfs = new ComponentConfigurations();
        componentConfs.setComponentName(serviceName);
        ArrayList<ComponentConfigurations> componentConfigurationsList = new ArrayList<ComponentConfigurations>();
        componentConfigurationsList.add(componentConfs);

        ConfigurationsSummary confSummary = new ConfigurationsSummary();
        confSummary.setComponents(componentConfigurationsList);

        cluster.setConfigurations(confSummary);

        return service;
    }

    /**
     * 检查已安装和待安装的服务角色是否跨CPU架构部署，且该角色不支持跨平台
     *
     * @param managedCluster   the managed cluster
     * @param cluster          {@code RequestType} of component
     * @param stackDefinitions the definition of all componets
     * @param stackName        the stack name
     */
    private void roleCrossPlatformCheck(ManagedCluster managedCluster, Cluster cluster, StackDefinitions stackDefinitions, String stackName) {
        // Maps each service and role to the set of CPU architectures it would run on, first from
        // installed instances and then from the request nodes. When a role's set holds more than
        // one value, its stack definition must allow cross-platform deployment. For example, if
        // role R runs only on architecture A and the new node is B, R's set is {A, B}, so R must
        // be cross-platform or an IllegalArgumentException is thrown.
        List<ManagedService> managedServices = managedCluster.getServices();
        Map<String, Map<String, Set<String>>> serviceMap = new HashMap<String, Map<String, Set<String>>>();
        // 记录已安装的组件和待安装的组件中每个服务角色所在节点的CPU架构
        for (ManagedService wService : managedServices) {
            if (!serviceMap.containsKey(wService.getName())) {
                Map<String, Set<String>> rolesMap = new HashMap<String, Set<String>>();
                serviceMap.put(wService.getName(), rolesMap);
            }
            Map<String, Set<String>> rolesMap = serviceMap.get(wService.getName());
            List<ManagedRole> managedRoles = wService.getRoles();
            for (ManagedRole wManagedRole : managedRoles) {
                if (!rolesMap.containsKey(wManagedRole.getName())) {
                    Set<String> cpuArchitectureSet = new HashSet<String>();
                    rolesMap.put(wManagedRole.getName(), cpuArchitectureSet);
                }
                List<ManagedRoleInstance> managedRoleInstances = wManagedRole.getRoleInstances();
                //获取角色对应的CPU架构集合
                Set<String> cpuArchitectureSet = rolesMap.get(wManagedRole.getName());
                for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
                    //根据角色实例获取所有的节点信息
                    ManagedNode managedNode = managedRoleInstance.getAssociatedNode();
                    cpuArchitectureSet.add(managedNode.getCpuArchitecture());
                }
                rolesMap.put(wManagedRole.getName(), cpuArchitectureSet);
            }
        }
        ClusterTopology topology = cluster.getTopology();
        ArrayList<Component> components = topology.getComponents();
        for (Component wComponent : components) {
            if (!serviceMap.containsKey(wComponent.getName())) {
                Map<String, Set<String>> rolesMap = new HashMap<String, Set<String>>();
                serviceMap.put(wComponent.getName(), rolesMap);
            }
            Map<String, Set<String>> rolesMap = serviceMap.get(wComponent.getName());
            ArrayList<Role> roles = wComponent.getRoleList();
            for (Role role : roles) {
                if (!rolesMap.containsKey(role.getName())) {
                    Set<String> cpuArchitectureSet = new HashSet<String>();
                    rolesMap.put(role.getName(), cpuArchitectureSet);
                }
                Set<String> cpuArchitectureSet = rolesMap.get(role.getName());
                // 获取被安装具体的机器列表
                List<Node> nodes = role.getNodes();
                for (Node node : nodes) {
                    String ipAddress = node.getIpAddress();
                    // Each request IP must resolve to a managed node, otherwise the check fails
                    // with an exception.
                    ManagedNode managedNode = ManagedNode.getManagedNodeByIP(ipAddress);
                    if (managedNode == null) {
                        throw new IllegalArgumentException(String.format(Locale.ENGLISH, "%s not and found", ipAddress));
                    }
                    cpuArchitectureSet.add(managedNode.getCpuArchitecture());
                }
            }
        }
        for (Map.Entry<String, Map<String, Set<String>>> entry : serviceMap.entrySet()) {
            String serviceNameTmp = entry.getKey();
            Map<String, Set<String>> servicesMap = entry.getValue();
            for (Map.Entry<String, Set<String>> entry1 : servicesMap.entrySet()) {
                String roleNameTmp = entry1.getKey();
                Set<String> cpuSet = entry1.getValue();
                if (cpuSet.size() > 1) {
                    //查看当前角色是否支持跨平台部署
                    String componentPackName = "";
                    String componentName = "";
                    // The service is looked up among installed services first and then among
                    // request components; a name found in neither raises an exception.
                    ManagedService tmpService = managedCluster.getService(serviceNameTmp);
                    if (tmpService != null) {
                        componentPackName = tmpService.getComponentPackName();
                        componentName = tmpService.getComponentName();
                    } else {
                        // 待安装的服务
                        Component component = ConversionUtil.getComponentByName(serviceNameTmp, cluster.getTopology().getComponents());
                        if (null == component) {
                            // 异常保护
                            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                                    "Can't found Service named %s neither in installed managedServices " +
                                            "nor to be installed components.", serviceNameTmp));
                        }
                        componentPackName = component.getPackName();
                        componentName = component.getComponentName();
                    }
                    boolean configurationJudge = stackDefinitions.getRawComponentRole(stackName,
                            componentPackName, componentName, roleNameTmp).isCrossPlatform();
                    if (!configurationJudge) {
                        throw new IllegalArgumentException(String.format(Locale.ENGLISH, "%s does not support cross-platform.", roleNameTmp));
                    }
                }
            }
        }
    }

    //Added for supporting role instances pair
    private void completeNodeInstancePair(Component service, ManagedService managedService) {
        // Gives request nodes a pair name for roles whose definition names a paired role. The pair
        // name is kept when the role is not installed yet, or when it has at most one instance and
        // the request has exactly one node; otherwise it is empty. For example, with 2 installed
        // instances the pair name becomes "". Nodes whose first instance already carries a pair
        // name are left as they are.
        String pairName;
        for (Role wRole : service.getRoleList()) {
            com.huawei.bigdata.om.controller.model.stack.component.Role roleDef =
                    stackDefinitions.getRawComponentRole(stackName, service.getPackName(), service.getComponentName(), wRole.getName());

            pairName = "";
            //If the role have Pair role
            if (roleDef != null && !org.apache.cxf.common.util.StringUtils.isEmpty(roleDef.getPairName())) {
                ManagedRole managedRole = managedService.getRole(roleDef.getName());
                if (managedRole == null) {
                    pairName = roleDef.getPairName();
                } else {
                    if (managedRole.getRoleInstances().size() <= 1 && wRole.getNodes().size() == 1) {
                        pairName = roleDef.getPairName();
                    }
                }
                // One list with one RoleInstance is built per role and the same list object is set
                // on every node that gets it.
                RoleInstance ndoeInstance = new RoleInstance();
                ndoeInstance.setPairName(pairName);
                List<RoleInstance> nodeRoleInstances = new ArrayList<RoleInstance>();
                nodeRoleInstances.add(ndoeInstance);
                for (Node wNode : wRole.getNodes()) {
                    if (wNode.getInstances() != null && !wNode.getInstances().isEmpty()) {
                        RoleInstance instance = wNode.getInstances().iterator().next();
                        if (org.apache.cxf.common.util.StringUtils.isEmpty(instance.getPairName())) {
                            wNode.setInstances(nodeRoleInstances);
                        }
                    } else {
                        wNode.setInstances(nodeRoleInstances);
                    }
                }
            }
        }
    }

    /**
     * @param intalledManagedNodeList 节点集合
     * @return true-成功，false失败
     */
    private boolean downloadNodeInstalledFile(List<ManagedNode> intalledManagedNodeList, String serviceName) {
        // Returns true without downloading when the list is empty. Otherwise it prepares the
        // download file information, runs the download with the expand-tolerant policy, and marks
        // the step SUCCESS or WARNING depending on whether any fault instances were reported. A
        // failed download marks the step FAILURE and the method returns false.
        downloadFilesTask.getStep().setBeginTime(System.currentTimeMillis());
        downloadFilesTask.getStep().updateStepProgressInfo("Begin to download files.");
        if (intalledManagedNodeList.isEmpty()) {
            LOG.warn("Download roleInstance installed file failed for parameter is empty.");
            downloadFilesTask.getStep().setStepStatus(StepStatus.SUCCESS);
            downloadFilesTask.getStep().updateStepProgressInfo("Files downloaded successfully.");
            downloadFilesTask.getStep().setEndTime(System.currentTimeMillis());
            return true;
        }
        LOG.info("Execute nodes download file for WarmReplaceInstanceCommand, Node List: {}", intalledManagedNodeList);
        downloadFilesTask.initCurrentStackName(cluster.getId());

        try {
            if (!initRoleInstanceDownloadFile(intalledManagedNodeList)) {
                LOG.error("Init node download file failed at WarmReplaceInstanceCommand.");
                return false;
            }
            downloadFilesTask.setTolerantPolicy(DownloadFilesTask.TolerantFaultType.EXPAND_TOLERANT);
            if (!downloadFilesTask.execute(intalledManagedNodeList, getSetupProperties())) {
                downloadFilesTask.getStep().setStepStatus(StepStatus.FAILURE);
                downloadFilesTask.getStep().updateStepProgressInfo("Files downloaded failed.");
                // Thrown inside its own try, so the catch below logs it and the method returns
                // false with the step already marked FAILURE.
                throw new IllegalArgumentException("Files downloaded failed.");
            } else {
                downloadFilesTask.getStep().setStepStatus(CollectionUtils.isEmpty(downloadFilesTask.getFaultInstances())
                        ? StepStatus.SUCCESS : StepStatus.WARNING);
                downloadFilesTask.getStep().updateStepProgressInfo("Files downloaded successfully.");
            }
        } catch (Exception e) {
            LOG.error("WarmReplaceInstanceCommand:", e);
            return false;
        } finally {
            downloadFilesTask.clearDownloadEnv();
            downloadFilesTask.getStep().setEndTime(System.currentTimeMillis());
            // Removes index 0, where initOMSNodeFileInfo inserts the OMS node, so the caller's
            // list holds its original nodes again.
            intalledManagedNodeList.remove(0);
        }
        return true;
    }

    /**
     * 新建节点下载文件信息
     */
    private boolean initRoleInstanceDownloadFile(List<ManagedNode> managedNodes) throws Exception {
        // 设置节点防重复下载服务包名集合
        Set<String> wPackageNameSet = initNodeDownloadFileInfo(managedNodes);

        // 设置OMS节点下载文件信息
        return initOMSNodeFileInfo(managedNodes, wPackageNameSet);
    }

    /**
     * Builds an OMS node and, for each service name, records the service's package file under the
     * distribution path of every CpuType and OsInfo pair as already DOWNLOADED. The path is the
     * distribution root, then the node subdirectory, then the base pack name, then a separator.
     * Any lookup error or empty file name returns false before the node is added; on success the
     * OMS node is put at the head of the list.
     */
    private boolean initOMSNodeFileInfo(List<ManagedNode> managedNodes, Set<String> packageNames) {
        //OMS节点的添加
        ManagedNode wOmsNode = ManagedNode.createInstanceForOMS(downloadFilesTask.omNodeAgentControllerIP, managedNodes);
        //为OMS节点配置各服务的下载文件信息
        for (String wName : packageNames) {
            String fileName;
            String packName;
            try {
                ManagedService currentManagedService = clsHandles.getClusterHandleById(clusterId).getManagedCluster().getService(wName);
                //获取服务的安装包
                fileName = stackDefinitions.getComponentPackageName(
                        currentManagedService.getComponentPackName(), currentManagedService.getComponentName());
                packName = currentManagedService.getComponentPackName();
                packName = patchManager.getBasePackName(packName);
            } catch (Exception e) {
                LOG.error("WarmReplaceInstanceCommand:", e);
                return false;
            }
            if (org.apache.cxf.common.util.StringUtils.isEmpty(fileName)) {
                LOG.error("Perform warm replacement failed for fileName is empty.");
                return false;
            }
            for (CpuType wCpuType : CpuType.values()) {
                for (OsInfo osInfo : OsInfo.values()) {
                    String packageDistributeHome = EnvUtil.getBigdataPackDistributePath() + ManagedNode.getPackageDistributeSubDir(wOmsNode, wCpuType,
                            osInfo) + File.separator + packName + File.separator;
                    ManagedNode.configNodeDownloadFileInfo(wOmsNode, fileName, packageDistributeHome, DownloadState.DOWNLOADED, wCpuType, osInfo);
                }
            }
        }
        //把当前集群OMS节点信息添加到节点信息列表中
        managedNodes.add(0, wOmsNode);
        return true;
    }

    /**
     * 初始化节点下载文件信息，返回涉及的服务名集合
     */
    private Set<String> initNodeDownloadFileInfo(List<ManagedNode> managedNodes) {
        // A set, so a service shared by several nodes or entities is recorded once.
        Set<String> wPackageNames = new HashSet<>();

        //1、修改被安装的节点的下载文件信息
        for (ManagedNode node : managedNodes) {
            // Clears the node's existing download entries for its own CPU type and OS before new
            // ones are configured.
            node.getDownloadNode().getDownloadFileInfoMap(node.getCpuType(), node.getOsInfo()).clear();

            //获取节点上待安装实例所属的所有服务名列表
            List<String> serviceNames = getNodeInstallEntitiesServiceNames(node);
            wPackageNames.addAll(serviceNames);
            for (String name : serviceNames) {
                // A failed per-service configuration is only logged; the node stays in the list
                // and the method continues.
                if (!downloadFilesTask.configNodeServiceDownloadFileInfo(node, downloadFilesTask.getCurStackName(),
                        clsHandles.getManagedClusterById(clusterId).getService(name))) {
                    LOG.warn("Config node = {} download at roleInstance creating failed.", node.getHostIP());
                }
            }
        }
        return wPackageNames;
    }

    /**
     * 获取节点上待安装的实例、角色、服务所属的服务名
     */
    private List<String> getNodeInstallEntitiesServiceNames(ManagedNode node) {
        // May hold the same service name more than once, one per matching entity.
        List<String> wServiceNames = new ArrayList<>();
        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> managedEntity
                : installedEntities) {
            //判断是对象否与当前加入的节点存在关联关系
            boolean isContain = isEntityContainsNode(node, managedEntity);
            if (!isContain) {
                continue;
            }
            // Role instances and roles report their owning service's name, and services their own
            // name; other entity types add nothing.
            if (managedEntity instanceof RoleInstanceImpl) {
                String name = ((RoleInstanceImpl) managedEntity).getAssociatedService().getName();
                wServiceNames.add(name);
            } else if (managedEntity instanceof RoleImpl) {
                String name = ((RoleImpl) managedEntity).getAssociatedService().getName();
                wServiceNames.add(name);
            } else if (managedEntity instanceof ServiceImpl) {
                String name = ((ServiceImpl) managedEntity).getName();
                wServiceNames.add(name);
            }
        }
        return wServiceNames;
    }

    /**
     * 判断实例是否存在此节点
     */
    private boolean isEntityContainsNode(ManagedNode node, ManagedEntity<? extends State, ?
            extends Event<? extends EventType>, ?
            extends EventType> entity) {
        // Linear scan using equals on the entity's hosting nodes; stops at the first match.
        boolean isContain = false;
        Iterator<ManagedNode> wit = entity.getHostingNodesIterator();
        while (wit.hasNext()) {
            if (node.equals(wit.next())) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * Returns the description unchanged when there are no failed instances, otherwise the
     * description followed by the failed-instance text.
     */
    private String displayCommandResultInfo(String discription) {
        String wRresult = discription;
        String errorInfo = getFaultNodesAndIntancesString();
        if (!org.apache.cxf.common.util.StringUtils.isEmpty(errorInfo)) {
            wRresult = discription + errorInfo;
        }
        return wRresult;
    }

    /**
     * Empty string when no instance has failed; otherwise one line, "Failed instances: ", the
     * converted list, a period and a newline.
     */
    private String getFaultNodesAndIntancesString() {
        if (faultInstanceList.isEmpty()) {
            return "";
        }
        StringBuffer errorInfo = new StringBuffer();
        if (!faultInstanceList.isEmpty()) {
            String tmp = converterUtil.convertManagedInstanceToString(faultInstanceList);
            if (!org.apache.cxf.common.util.StringUtils.isEmpty(tmp)) {
                errorInfo.append(String.format(Locale.ENGLISH, "Failed instances: %s.%n", tmp));
            }
        }
        return errorInfo.toString();
    }

    /**
     * Joins every entry of the inherited error-message map as key followed by value, one entry per
     * line.
     */
    private String displayFaultCommandResultInfo() {
        StringBuilder wErrorMsg = new StringBuilder();
        for (Map.Entry<String, String> entry : faultInstanceErrorMsg.entrySet()) {
            wErrorMsg.append(entry.getKey()).append(entry.getValue().toString()).append("\n");
        }
        return wErrorMsg.toString();
    }

    /**
     * The parameter shadows the field of the same name: the parameter holds this phase's failures,
     * while this.faultInstanceList accumulates failures across all phases. Failures outside the
     * lifecycle category are removed from the cluster and configSummary; in every category they
     * are removed from installedEntities.
     */
    private void postSetupProcess(EventType.OperationCategory opCategory,
                                  List<ManagedRoleInstance> faultInstanceList, String errorInstancePrefixKey) {
        LOG.info("WarmReplaceInstanceCommand: Update installing instances and nodes, {} step",
                opCategory.toString());

        if (!CollectionUtils.isEmpty(faultInstanceList)) {
            LOG.warn("[Fault tolerant process] process fault instance {}", faultInstanceList);
            updateErrorMsgInstallEntity(errorInstancePrefixKey, faultInstanceList);
            this.faultInstanceList.addAll(ClusterUtil.convertRoleInstances(faultInstanceList));
            if (!EventType.OperationCategory.OP_CATEGORY_LIFECYCLE.equals(opCategory)) {
                LOG.warn("[Fault tolerant process] removing fault instance from cluster {}",
                        faultInstanceList);
                faultTolerant.removeFaultInstanceFromCluster(faultInstanceList, clusterId, configSummary);
            }
            faultTolerant.removeFaultInstanceFromRequest(faultInstanceList, installedEntities);

            LOG.warn("WarmReplaceInstanceCommand [Fault tolerant process] after remove fault instance, "
                    + "current instance {}", installedEntities);
        }
    }

    /**
     * Null arguments return false without touching the command status. Dependency failures are the
     * dry-run or update failures minus this phase's own failures; for example, failures {a, b}
     * with phase failures {b} leave {a}. When the fault result allows continuing and update
     * failures exist, the step ends as WARNING. Otherwise the dependency failures are recorded and
     * the command fails with 0124.
     */
    public boolean postConfigProcess(ClusterTask configureCluster,
                                     List<ManagedRoleInstance> currentTaskFaultInstances,
                                     List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ?
                                             extends EventType>> installedEntities) {
        if (null == configureCluster || null == currentTaskFaultInstances || null == installedEntities) {
            return false;
        }
        List<ManagedRoleInstance> wFailDependencyInstanceList = new ArrayList<>();
        if (!failConfigUpdateInstanceList.isEmpty()) {
            LOG.warn("Affected instanceList for WarmReplaceInstanceCommand: {}.",
                    failConfigUpdateInstanceList);
            wFailDependencyInstanceList =
                    (List<ManagedRoleInstance>) CollectionUtils.subtract(failConfigUpdateInstanceList,
                            currentTaskFaultInstances);
            // The inherited dependency list is cleared and then replaced by the newly converted
            // list.
            failConfigUpdateDependencyInstanceList.clear();
            failConfigUpdateDependencyInstanceList = ClusterUtil.convertRoleInstances(wFailDependencyInstanceList);
        }
        boolean wFaultResult = faultTolerant.getCurrentConfigOperationFaultResult(currentTaskFaultInstances);
        if (wFaultResult && !CollectionUtils.isEmpty(failConfigUpdateInstanceList)) {
            configureCluster.setEndProgressInfo(StepStatus.WARNING);
        }
        postSetupProcess(
                EventType.OperationCategory.OP_CATEGORY_CONFIGURE,
                currentTaskFaultInstances,
                "Failed to complete the instances configuration operation: ");
        if (!wFaultResult) {
            updateErrorMsgInstallEntity(
                    "Failed to complete the instances configuration operation: ",
                    wFailDependencyInstanceList);
            String resultInfo = displayFaultCommandResultInfo();
            this.updateStatus(CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0124", resultInfo);
            return false;
        }
        return true;
    }

    /**
     * 国际化命令描述
     *
     * @return 命令描述象资源文件key
     */
    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0077";
    }

    /**
     * @return 命令选项类型 {@link CommandOptionType}
     */
    @Override
    public CommandOptionType getCommandOptionType() {
        return CommandOptionType.WARM_REPLACE;
    }

    /**
     * An entry without a name yields null, which the caller skips; the keys read here are the ones
     * setConfigItem writes.
     */
    private ConfigurationDefinition convertConfigurationDefinition(Map<String, String> warmReplaceConfigItemMap) {
        ConfigurationDefinition configurationDefinition = new ConfigurationDefinition();
        String name = warmReplaceConfigItemMap.get("name");
        if (org.apache.cxf.common.util.StringUtils.isEmpty(name)) {
            return null;
        }
        configurationDefinition.setName(warmReplaceConfigItemMap.get("name"));
        configurationDefinition.setValue(warmReplaceConfigItemMap.get("value"));
        configurationDefinition.setConfigGroup(warmReplaceConfigItemMap.get("groupName"));
        return configurationDefinition;
    }

    /**
     * First fills blank component name, display name, pack name and id in every request component
     * from the installed service, then overwrites the given component's fields unconditionally.
     * The id is pack name, "_", component name; for example, pack P and component C give "P_C".
     */
    public void fillClusterValue(ManagedService managedService, Component component) {
        for (Component wServices : cluster.getTopology().getComponents()) {
            if (StringUtils.isEmpty(wServices.getComponentName())) {
                wServices.setComponentName(managedService.getComponentName());
            }
            if (StringUtils.isEmpty(wServices.getDisplayName())) {
                wServices.setDisplayName(managedService.getDisplayName());
            }
            if (org.apache.cxf.common.util.StringUtils.isEmpty(wServices.getPackName())) {
                wServices.setPackName(managedService.getComponentPackName());
            }
            if (org.apache.cxf.common.util.StringUtils.isEmpty(wServices.getComponentId())) {
                wServices.setComponentId(managedService.getComponentPackName()
                        + "_" + managedService.getComponentName());
            }
        }
        component.setDisplayName(managedService.getDisplayName());
        component.setComponentName(managedService.getComponentName());
        component.setPackName(managedService.getComponentPackName());
        component.setComponentId(managedService.getComponentPackName() + "_" + managedService.getComponentName());
    }

    /**
     * Returns null, not an empty list, for empty input; the callers test the result with
     * CollectionUtils.isEmpty, which treats null as empty.
     */
    private List<ConfigurationDefinition> convertConfigItemsToConfigurationDefinitions(List<ConfigItem> warmReplaceConfigItems) {
        List<ConfigurationDefinition> configurations = new ArrayList<>();
        if (CollectionUtils.isEmpty(warmReplaceConfigItems)) {
            return null;
        }
        Map<String, String> warmReplaceConfigItemMap;
        for (ConfigItem warmReplaceConfigItem : warmReplaceConfigItems) {
            warmReplaceConfigItemMap = warmReplaceConfigItem.getValue();
            ConfigurationDefinition configurationDefinition = convertConfigurationDefinition(warmReplaceConfigItemMap);
            if (configurationDefinition == null) {
                continue;
            }
            configurations.add(configurationDefinition);
        }
        return configurations;
    }

    /**
     * Replaces every component in configSumary with one component for this service, holding one
     * role, which in turn holds one instance configuration on the replacement node. The
     * "roleInstanceConfig" and "roleConfig" keys match those written by getWarmReplaceConfigItem.
     * Returns false, leaving configSumary untouched, when the node is null or cannot be converted.
     */
    private boolean updateWarmReplaceServiceConfig(String serviceName, String roleName,
                                                   ConfigurationsSummary configSumary,
                                                   Map<String, List<ConfigItem>> warmReplaceConfigItems,
                                                   ManagedNode warmReplaceNode) {
        if (warmReplaceNode == null) {
            return false;
        }
        List<ComponentConfigurations> componentConfigManages = new ArrayList<>();
        ComponentConfigurations compConfs = new ComponentConfigurations();
        compConfs.setComponentName(serviceName);

        List<RoleInstanceConfiguration> children = new ArrayList<>();
        RoleInstanceConfiguration roleInstanceConf = new RoleInstanceConfiguration();
        Node node = converterUtil.convertManagedNodeToNode(warmReplaceNode);
        if (node == null) {
            return false;
        }
        roleInstanceConf.setNode(node);
        List<ConfigurationDefinition> roleInstanceConfigurations = convertConfigItemsToConfigurationDefinitions(warmReplaceConfigItems.get("roleInstanceConfig"));
        if (!CollectionUtils.isEmpty(roleInstanceConfigurations)) {
            roleInstanceConf.setConfigurations(roleInstanceConfigurations);
        }
        children.add(roleInstanceConf);

        RoleConfigurations roleConf = new RoleConfigurations();
        roleConf.setChildren(children);
        roleConf.setRoleName(roleName);
        List<ConfigurationDefinition> roleConfigurations = convertConfigItemsToConfigurationDefinitions(warmReplaceConfigItems.get("roleConfig"));
        if (!CollectionUtils.isEmpty(roleConfigurations)) {
            roleConf.setConfigurations(roleConfigurations);
        }
        List<RoleConfigurations> roleConfsList = new ArrayList<>();
        roleConfsList.add(roleConf);
        compConfs.setChildren(roleConfsList);
        componentConfigManages.add(compConfs);

        configSumary.setComponents(componentConfigManages);
        return true;
    }

    /**
     * Stores name, value and group under the keys that convertConfigurationDefinition reads back.
     */
    private ConfigItem setConfigItem(String name, String value, String configGroup) {
        Map<String, String> configItemValue = new HashMap<>();
        configItemValue.put("name", name);
        configItemValue.put("value", value);
        configItemValue.put("groupName", configGroup);
        ConfigItem configItem = new ConfigItem(name, configItemValue);
        configItem.setConfigGroupName(configGroup);
        return configItem;
    }

    /**
     * Any key of the replaced-IP list missing from the install-config XML group makes the whole
     * result null, so no role items are sent. Keys whose current value equals the old business IP,
     * ignoring case, get the new business IP. For example, a key holding the old business IP
     * becomes the new one, while a key holding another value is left out. Three fixed items then
     * record the old host name, the new host name and the old management IP.
     */
    private List<ConfigItem> getReplacedRoleConfigItemList(ManagedRoleInstance oldManagedRoleInstance,
                                                           Map<String, ConfigItem> configItemMap, String warmReplaceNodeHostName,
                                                           String oldIp, String oldBussinessIp, String hostBusinessIP) {
        List<ConfigItem> roleConfigItemList = new ArrayList<>();
        ConfigItem configItem;

        for (String ipConfig : Constants.REPLACED_IP_CONFIG_LIST) {
            configItem = configItemMap.get(ipConfig);
            if (configItem == null) {
                return null;
            }
            if (oldBussinessIp.equalsIgnoreCase(configItem.getValue().get("value"))) {
                roleConfigItemList.add(setConfigItem(ipConfig, hostBusinessIP, "mppdb-install-config.xml"));
            }
        }

        String oldHostName = oldManagedRoleInstance.getAssociatedNode().getHostName();

        roleConfigItemList.add(setConfigItem("mppdb.replaced.hostname", oldHostName, "mppdb-install-config.xml"));
        roleConfigItemList.add(setConfigItem("mppdb.warmreplace.hostname", warmReplaceNodeHostName, "mppdb-install-config.xml"));
        roleConfigItemList.add(setConfigItem("mppdb_replaced_ip", oldIp, "mppdbenv.properties"));

        return roleConfigItemList;
    }

    /**
     * Copies the current value of each listed key into the install-config XML group; a missing key
     * or an empty value map makes the whole result null.
     */
    private List<ConfigItem> getReplacedRoleInstanceConfigItemList(Map<String, ConfigItem> configItemMap) {
        List<ConfigItem> roleInstanceConfigItemList = new ArrayList<>();
        ConfigItem configItem;
        for (String replacedConfig : Constants.REPLACED_ROLEINSTANCE_CONFIG_LIST) {
            configItem = configItemMap.get(replacedConfig);
            if (configItem == null) {
                return null;
            }
            Map<String, String> configItemValue = configItem.getValue();
            if (MapUtils.isEmpty(configItemValue)) {
                return null;
            }
            roleInstanceConfigItemList.add(setConfigItem(replacedConfig, configItemValue.get("value"),
                    "mppdb-install-config.xml"));
        }
        return roleInstanceConfigItemList;
    }

    /**
     * Returns null when the old instance has no resolved configuration, no install-config XML
     * group, or when either business IP is null. The map can also be empty when both item lists
     * are null or empty; the caller skips the update in either case.
     */
    private Map<String, List<ConfigItem>> getWarmReplaceConfigItem(ManagedRoleInstance oldManagedRoleInstance, String warmReplaceNodeHostName, String hostBusinessIP) {
        String oldIp = oldManagedRoleInstance.getAssociatedNode().getHostIP();
        String oldBussinessIp = oldManagedRoleInstance.getAssociatedNode().getHostBusinessIP();
        Map<String, Map<String, ConfigItem>> configMap = oldManagedRoleInstance.getResolvedConfigurations();
        if (MapUtils.isEmpty(configMap)) {
            return null;
        }
        Map<String, ConfigItem> configItemMap = configMap.get("mppdb-install-config.xml");
        if (MapUtils.isEmpty(configItemMap)) {
            return null;
        }
        if (oldBussinessIp == null || hostBusinessIP == null) {
            return null;
        }
        List<ConfigItem> roleConfigItemList = getReplacedRoleConfigItemList(oldManagedRoleInstance, configItemMap,
                warmReplaceNodeHostName, oldIp, oldBussinessIp, hostBusinessIP);
        List<ConfigItem> roleInstanceConfigItemList = getReplacedRoleInstanceConfigItemList(configItemMap);

        Map<String, List<ConfigItem>> replacedConfigItemMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(roleConfigItemList)) {
            replacedConfigItemMap.put("roleConfig", roleConfigItemList);
        }
        if (CollectionUtils.isNotEmpty(roleInstanceConfigItemList)) {
            replacedConfigItemMap.put("roleInstanceConfig", roleInstanceConfigItemList);
        }
        return replacedConfigItemMap;
    }

    // update hostname of logic cluster
    private CommonTenantResponse updateLogicClusterHostName(String oldHostName, String newHostName) {
        LogicClusterHandler handler = new LogicClusterHandler();
        CommonTenantResponse response = handler.updateLogicClusterHostName(clusterId, oldHostName, newHostName);
        if (response.getReturnCode() != 0) {
            LOG.error("controller to Aos update logic cluster hostname failed, returnCode:{}", response.getReturnCode());
            throw new AosOperException("controller to Aos update logic cluster hostname failed");
        }
        return response;
    }

    /**
     * 热更换验证：新节点已被纳管且该节点上不存在同角色实例
     *
     * @see WizardVerifyTask
     */
    class VerificationTask extends WizardVerifyTask {
        public VerificationTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * True only when ip is a key of the cluster's managed-node map and no instance of this
         * service and role is found on ip.
         */
        public boolean verifyWarmReplaceInstance(String serviceName, String roleName) {
            Map<String, ManagedNode> managedNodesMap =
                    clusterUtil.getManagedNodesMap(cluster.getId());
            ManagedRoleInstance roleInstance =
                    clusterUtil.getRoleInstance(cluster.getId(), serviceName, roleName, ip);
            return managedNodesMap.containsKey(ip) && roleInstance == null;
        }
    }
}
