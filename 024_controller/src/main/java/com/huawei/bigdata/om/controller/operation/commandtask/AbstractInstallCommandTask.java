/*
 * Drives the install and start phases of cluster command tasks. It dispatches state-machine tasks
 * to cluster, service, role or role-instance entities, distributes and installs patches, runs
 * configuration and start workflows, and tracks progress through the shared commandLog and
 * stepProgress. Patch, config and start results are reduced to SUCCESS, WARN or FAILURE by
 * comparing success counts with a caller-supplied minimum. Shared lists travel through
 * commandParams under keys such as "faultInstancePatchList", "failConfigUpdateInstanceList" and
 * "failConfigUpdateDependencyInstanceList". calcServiceInstanceList splits entities into services
 * and loose instances before the patch methods use them. installFinallyProcess runs at the end to
 * clear the cluster and complete any logic cluster extension.
 */
package com.huawei.bigdata.om.controller.operation.commandtask;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.aos.adapter.LogicClusterHandler;
import com.huawei.bigdata.om.controller.aos.exception.AosOperException;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.ExpandUtil;
import com.huawei.bigdata.om.controller.command.entrypoint.CommandEntryPointFactory;
import com.huawei.bigdata.om.controller.command.entrypoint.context.InstanceNodeCommandContext;
import com.huawei.bigdata.om.controller.configupdate.autowire.ConfigResolverUtil;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEvent;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.operation.StepProgress;
import com.huawei.bigdata.om.controller.operation.annotation.TaskField;
import com.huawei.bigdata.om.controller.operation.commandtask.standard.ClusterTask;
import com.huawei.bigdata.om.controller.operation.commandtask.standard.ComponentTask;
import com.huawei.bigdata.om.controller.operation.commandtask.standard.RoleInstanceTask;
import com.huawei.bigdata.om.controller.operation.commandtask.standard.RoleTask;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.patch.DistrExtractServicePatchTask;
import com.huawei.bigdata.om.controller.patch.InstallServicePatchTask;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javafx.util.Pair;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public abstract class AbstractInstallCommandTask extends AbstractFaultCommandTask {
    private static final Logger log = LoggerFactory.getLogger(AbstractInstallCommandTask.class);

    /**
     * Logic cluster name that completeLogicClusterExtend treats like an empty name: it returns
     * without calling the logic cluster handler.
     */
    private static final String ELASTIC_GROUP = "elastic_group";

    /**
     * Lower bound for both polling loops: each loop waits for the larger of this value and the
     * largest per-role stack timeout, measured against a System.currentTimeMillis difference.
     */
    @Value("${controller.action.timout}")
    private int actionTimeout;

    @Autowired
    private ClusterUtil clusterUtil;

    @Autowired
    private StackDefinitions stackDef;

    @Autowired
    private DistrExtractServicePatchTask distrExtractServicePatch;

    @Autowired
    private ExpandUtil expandUtil;

    @Autowired
    private FaultTolerantUtil faultTolerant;

    @Autowired
    private InstallServicePatchTask installServicePatchTask;

    @Autowired
    private ConfigRuntimeRepository configRuntimeRepository;

    @Autowired
    private ConfigResolverUtil configurationResolver;

    @Autowired
    private Clusters clusters;

    @Autowired
    private ControllerPropertyReader controllerPropertyReader;

    /**
     * Used only by startEntitySupportFault to read the cluster packs, while installFinallyProcess
     * reads the cluster handle through the clusters field.
     */
    @Autowired
    private Clusters clsHandles;

    /**
     * Per-command parameter holder; the fault lists read from it are cleared after each patch
     * method so the next call does not count earlier faults.
     */
    @TaskField
    private CommandParams commandParams;

    @TaskField
    private CommandLog commandLog;

    @TaskField
    private StepProgress stepProgress;

    /**
     * Cluster used by installFinallyProcess and completeLogicClusterExtend;
     * installInstancePatchSupportFault reads its own clusterId from commandParams, and
     * startEntitySupportFault takes one as an argument.
     */
    @TaskField
    private int clusterId;


    /**
     * operate State Machine State
     */
    protected boolean operateEntity(ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity,
                                    ClusterTask clusterTask, ComponentTask componentTask,
                                    RoleTask roleTask, RoleInstanceTask instanceTask) {
        // An entity that matches none of the four managed types yields false, and no task runs for
        // it.
        boolean result = false;
        if (entity instanceof ManagedRole) {
            result = roleTask.execute((ManagedRole) entity, clusterUtil);
        } else if (entity instanceof ManagedRoleInstance) {
            result = instanceTask.execute((ManagedRoleInstance) entity, clusterUtil);
        } else if (entity instanceof ManagedService) {
            result = componentTask.execute((ManagedService) entity, clusterUtil);
        } else if (entity instanceof ManagedCluster) {
            result = clusterTask.execute((ManagedCluster) entity, clusterUtil);
        }

        return result;
    }


    /**
     * initializeInstancesParallely
     */
    protected boolean initializeInstancesParallely(List<ManagedEntity<?, ?, ?>> entities) {
        // Fires RUN_POST_INSTALL on every instance first without waiting, then polls them
        // together. The wait budget is the largest cleanup plus post-install timeout across the
        // roles, and never less than actionTimeout. Example: one role with 60+300=360 and another
        // with 100+50=150 gives a maximum of 360; with actionTimeout 600 the loop waits up to 600.
        ManagedRoleInstance instance;
        int initializeTimeout;
        int initializeTimeoutMax = 0;

        for (ManagedEntity<?, ?, ?> entity : entities) {
            // Every element must be a ManagedRoleInstance, otherwise the cast throws
            // ClassCastException.
            instance = (ManagedRoleInstance) entity;
            instance.handle(new RoleInstanceEvent(RoleInstanceEventType.RUN_POST_INSTALL, instance));

            ManagedRole role = instance.getAssociatedRole();
            ManagedService service = role.getAssociatedService();

            int cleanupTimeout =
                    stackDef.getCleanupTimeout(service.getComponentPackName(), service.getComponentName(),
                            role.getName());
            int postInstallTimeout =
                    stackDef.getPostInstallTimeout(service.getComponentPackName(), service.getComponentName(),
                            role.getName());
            initializeTimeout = cleanupTimeout + postInstallTimeout;
            initializeTimeoutMax = Math.max(initializeTimeout, initializeTimeoutMax);
            log.info(
                    "cleanupTimeout:{} postInstallTimeout{} initializeTimeout:{} initializeTimeoutMax:{} rolename:{}",
                    cleanupTimeout,
                    postInstallTimeout,
                    initializeTimeout,
                    initializeTimeoutMax,
                    role.getName());
        }

        /**
         * wait to finish
         */
        int timeout = Math.max(initializeTimeoutMax, actionTimeout);
        boolean isInitializeFinished = false;
        long startStopTime = System.currentTimeMillis();
        List<ManagedRoleInstance> initializingInstances = new ArrayList<>();
        Set<ManagedRoleInstance> failedInitializeInstanceSet = new HashSet<>();
        RoleInstanceState state;

        // Each pass rebuilds initializingInstances from scratch. AVAILABLE counts as finished,
        // INSTALLED counts as finished but failed, and any other state keeps the loop running.
        while (!isInitializeFinished) {
            initializingInstances.clear();
            isInitializeFinished = true;

            for (ManagedEntity<?, ?, ?> entity : entities) {
                instance = (ManagedRoleInstance) entity;
                state = instance.getInstallationStatus();

                if (RoleInstanceState.AVAILABLE.equals(state)) {
                    continue;
                }
                if (RoleInstanceState.INSTALLED.equals(state)) {
                    failedInitializeInstanceSet.add(instance);
                    continue;
                }

                initializingInstances.add(instance);
                isInitializeFinished = false;
            }

            // The time check follows the scan, so the timeout log names exactly the instances that
            // were still pending in the last pass.
            if ((System.currentTimeMillis() - startStopTime) > timeout) {
                /**
                 * if initialize timeout, failed
                 */
                log.error("Initializing instances timeout, instances are {}.", initializingInstances);
                break;
            }
        }
        return true;
    }

    /**
     * Blocks until every future reports isDone, checking every 3 seconds; the futures' Boolean
     * results are not read here. Shutdown comes only after all tasks have finished, and a null
     * executor just skips the shutdown.
     */
    protected void waitAndShutDownExecutor(ExecutorService executor, List<Future<Boolean>> futureList) {
        log.info("waitAndShutDownExecutor, wait {} to finish.", futureList.size());
        boolean done;

        do {
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                // An interrupt during the sleep is logged and polling continues.
                log.error("ERROR:", e);
            }
            done = true;

            for (Future<Boolean> future : futureList) {
                if (!future.isDone()) {
                    done = false;
                }
            }
        } while (!done);

        log.info("All Task has done.");

        if (null != executor) {
            try {
                executor.shutdown();
            } catch (SecurityException e) {
                log.warn("Shut down thread pool failed.", e);
            }
        }
    }

    /**
     * distributionInstancePkgSupportFault
     */
    protected ResultStatus distriInstancePkgSupportFault(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> patchEntities,
                                                         int minNum) {
        // An empty input returns SUCCESS at once, without touching the shared fault list in
        // commandParams.
        ResultStatus resultStatus = ResultStatus.SUCCESS;
        if (patchEntities.isEmpty()) {
            return resultStatus;
        }

        /**
         *  distribute instance patch
         */
        List<ManagedRoleInstance> instances = new LinkedList<>();
        List<ManagedService> services = new LinkedList<>();
        calcServiceInstanceList(patchEntities, services, instances);
        List<ManagedRoleInstance> instanceList = new ArrayList<>();

        Set<ManagedNode> failedNodes = new HashSet<>();

        // Progress split: when both services and loose instances are present, service distribution
        // reports up to 45 and instance distribution up to 90. When only one kind is present, the
        // service step also reports 90.
        float percent = 45;
        if (instances.isEmpty() || services.isEmpty()) {
            percent = 90;
        }

        NodeSetupProperties setupProperties =
                commandParams.getParam("nodeSetupProperties", NodeSetupProperties.class);

        if (!services.isEmpty()) {
            failedNodes.addAll(
                    distrExtractServicePatch.distrExtractPatch4NewService(services, percent, setupProperties));
        }
        if (!instances.isEmpty()) {
            failedNodes.addAll(
                    distrExtractServicePatch.distrExtractPatch4NewInstance(instances, 90, setupProperties));
        }

        // Collected into a set so that an instance reached both directly and through its service
        // is counted only once in successNum.
        Set<ManagedRoleInstance> roleInstanceList = new HashSet<>();
        roleInstanceList.addAll(instances);
        roleInstanceList.addAll(getAllInstance(services));

        // A failed node marks every instance placed on it as failed, whether the instance came
        // from a service or was listed directly.
        for (ManagedRoleInstance instance : roleInstanceList) {
            if (failedNodes.contains(instance.getAssociatedNode())) {
                instanceList.add(instance);
            }
        }

        /**
         * Update installing instances patch
         */
        String prefix = "Failed to install the roleInstance patch: ";
        updateInstallingInstancesPatch(patchEntities, instanceList, prefix);

        Map<ManagedRole, Integer> allNeedInstallEntity = expandUtil.getAllNeedInstallEntity(patchEntities);

        // fault tolerant
        Collection<RoleInstance> faultInstancePatchLst =
                (Collection) commandParams.getParam("faultInstancePatchList");
        // faultNum comes from the shared "faultInstancePatchList" parameter, not from
        // instanceList. Example: 10 instances with 2 faults gives successNum 8. With minNum 7 the
        // result is WARN if instanceFaultTolerant accepts the per-role map and FAILURE if it does
        // not; with minNum 9 the result is FAILURE.
        int faultNum = faultInstancePatchLst.size();
        int successNum = roleInstanceList.size() - faultNum;
        if (faultInstancePatchLst.size() == 0) {
            log.info("Install instances patch success.");
        } else {
            if (successNum >= minNum) {
                if (faultTolerant.instanceFaultTolerant(allNeedInstallEntity)) {
                    log.info("Install instances patch success with fault, fualt instance={}.",
                            faultInstancePatchLst);
                    resultStatus = ResultStatus.WARN;
                } else {
                    log.error("Install instances patch failed, fualt instance={}.", faultInstancePatchLst);
                    resultStatus = ResultStatus.FAILURE;
                }
            } else {
                log.info("Install instances patch failed, fualt instance={}.", faultInstancePatchLst);
                resultStatus = ResultStatus.FAILURE;
            }
        }

        // Emptied so that later patch steps in the same command start counting faults from zero.
        faultInstancePatchLst.clear();

        return resultStatus;
    }

    /**
     * Fills the caller's lists in place and leaves them untouched when ValidateUtil.isNull flags
     * the arguments. Example: [ServiceA, RoleB of ServiceB, InstanceC of ServiceA] gives services
     * [A] and instances = all of RoleB's instances; C is skipped because ServiceA already covers
     * it.
     */
    protected void calcServiceInstanceList(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> patchEntities,
                                           List<ManagedService> services, List<ManagedRoleInstance> instances) {
        if (ValidateUtil.isNull(patchEntities, services, instances)) {
            return;
        }

        /**
         * 如果有集群级别操作包，不计算服务、实例级别操作，因为集群级别已经包含
         */
        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : patchEntities) {
            // Clearing before addAll drops services gathered earlier in the loop so none appear
            // twice, and break ignores any entities after the cluster in this first pass.
            if ((entity instanceof ManagedCluster)) {
                services.clear();
                services.addAll(((ManagedCluster) entity).getServices());
                instances.clear();
                break;
            } else if ((entity instanceof ManagedService)) {
                services.add((ManagedService) entity);
            }
        }

        // The second pass runs even after a cluster entity; roles and instances whose service is
        // already listed are skipped, which keeps them out of the instances list.
        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : patchEntities) {
            if ((entity instanceof ManagedRole)) {

                /**
                 * 角色的任一服务已经存在服务列表中，就不计算为实例
                 */
                if (services.contains(((ManagedRole) entity).getAssociatedService())) {
                    continue;
                } else {
                    instances.addAll(((ManagedRole) entity).getRoleInstances());
                }
            } else if ((entity instanceof ManagedRoleInstance)) {

                if (!services.contains(((ManagedRoleInstance) entity).getAssociatedService())) {
                    instances.add((ManagedRoleInstance) entity);
                }

            }
        }
    }

    /**
     * installPatchSupportFault
     *
     * @return ResultStatus
     */
    protected ResultStatus installInstancePatchSupportFault(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> patchEntities,
                                                            int minNum) {
        // Unlike distriInstancePkgSupportFault, a flagged input here yields FAILURE rather than
        // SUCCESS.
        if (ValidateUtil.isNull(patchEntities)) {
            log.warn("Install Patch or Instances is null.");
            return ResultStatus.FAILURE;
        }

        /**
         * 按服务级下发补丁包
         */

        List<ManagedRoleInstance> instanceList = new ArrayList<>();
        float percent;

        List<ManagedRoleInstance> roleInstanceList = new LinkedList<>();
        // Computed from the original entities before installing; later passed to
        // instanceFaultTolerant when faults exist.
        Map<ManagedRole, Integer> allNeedInstallEntity = expandUtil.getAllNeedInstallEntity(patchEntities);

        List<ManagedService> services = new LinkedList<>();
        List<ManagedRoleInstance> instances = new LinkedList<>();
        calcServiceInstanceList(patchEntities, services, instances);

        roleInstanceList.addAll(instances);
        roleInstanceList.addAll(getAllInstance(services));
        // Unboxed from commandParams, so the "clusterId" parameter must be present; this local
        // shadows the field of the same name.
        int clusterId = commandParams.getParam("clusterId", Integer.class);

        // Splits 90 equally among each service plus one extra slot for all loose instances
        // together. Example: 2 services with loose instances gives 30 each, so the services report
        // 30 and 60 and the instances report 90. With no services and no instances nothing uses
        // the quotient.
        float incrdPercent = 90 / (float) (services.size() + (instances.isEmpty() ? 0 : 1));
        percent = 0;
        for (ManagedService service : services) {
            percent += incrdPercent;
            instanceList.addAll(installServicePatchTask.installPatch4NewService(clusterId, service, percent));
        }
        if (!instances.isEmpty()) {
            // After the loop, percent holds the last service's share, so adding incrdPercent gives
            // the instances the next slot; with no services this is 0+90.
            instanceList.addAll(installServicePatchTask.installPatch4NewInstances(clusterId, instances,
                    percent + incrdPercent));
        }

        /**
         * Update failed Instances' patch
         */
        String prefix = "Failed to install the roleInstance patch: ";
        // Instances returned by the per-service and per-instance install calls are marked using
        // the failure prefix before faults are counted.
        updateInstallingInstancesPatch(patchEntities, instanceList, prefix);

        Collection<RoleInstance> faultInstancePatchList =
                (Collection) commandParams.getParam("faultInstancePatchList");
        // Same counting policy as distriInstancePkgSupportFault: no faults gives SUCCESS, enough
        // successes plus a tolerant per-role check gives WARN, and anything else gives FAILURE.
        int faultNum = faultInstancePatchList.size();
        int successNum = roleInstanceList.size() - faultNum;

        ResultStatus resultStatus = ResultStatus.SUCCESS;
        if (faultInstancePatchList.size() == 0) {
            log.info("Install instances patch success.");
        } else {
            if (successNum >= minNum) {
                if (faultTolerant.instanceFaultTolerant(allNeedInstallEntity)) {
                    log.info("Install instances patch success with fault, fualt instance={}.",
                            faultInstancePatchList);
                    resultStatus = ResultStatus.WARN;
                } else {
                    log.error("Install instances patch failed, fualt instance={}.", faultInstancePatchList);
                    resultStatus = ResultStatus.FAILURE;
                }
            } else {
                log.info("Install instances patch failed, fualt instance={}.", faultInstancePatchList);
                resultStatus = ResultStatus.FAILURE;
            }
        }

        faultInstancePatchList.clear();

        return resultStatus;
    }

    /**
     * Returns FAILURE for null arguments. Otherwise the result is FAILURE when the fault-tolerance
     * check rejects the current faults, WARN when it accepts them but there are config-update
     * failures or current-task faults, and SUCCESS when there are none.
     */
    public ResultStatus postConfigProcess(List<ManagedRoleInstance> currentTaskFaultInstances,
                                          List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installEntities) {
        if (currentTaskFaultInstances == null || installEntities == null) {
            return ResultStatus.FAILURE;
        }
        List<ManagedRoleInstance> failConfigUpdateInstanceList =
                commandParams.getListParam("failConfigUpdateInstanceList", ManagedRoleInstance.class);
        Collection<RoleInstance> failConfigUpdateDependencyInstanceList =
                (Collection) commandParams.getParam("failConfigUpdateDependencyInstanceList");
        if (!failConfigUpdateInstanceList.isEmpty()) {
            log.warn("Affected instanceList: {}.", failConfigUpdateInstanceList);

            // Config-update failures that are not faults of the current task are treated as
            // dependency failures. Example: failed [a,b,c] with current faults [b] gives [a,c].
            List<ManagedRoleInstance> failDependencyInstanceList =
                    (List<ManagedRoleInstance>)CollectionUtils.subtract(failConfigUpdateInstanceList,
                            currentTaskFaultInstances);

            // Cleared before addAll so the shared dependency list holds only this call's result
            // rather than accumulating across calls.
            failConfigUpdateDependencyInstanceList.clear();
            failConfigUpdateDependencyInstanceList
                    .addAll(ClusterUtil.convertRoleInstances(failDependencyInstanceList));

            String prefix = "Failed to complete the instances configuration operation: ";
            updateErrorMsgInstallEntity(prefix, failDependencyInstanceList);
        }

        // 容错
        boolean faultResult = faultTolerant.getCurrentConfigOperationFaultResult(currentTaskFaultInstances);

        ResultStatus resultStatus = ResultStatus.SUCCESS;
        /*
         * 如果有同步配置失败的实例，那么整体流程状态为警告
         * */
        if (faultResult && !(CollectionUtils.isEmpty(failConfigUpdateInstanceList))) {
            resultStatus = ResultStatus.WARN;
        }

        String prefix = "Failed to complete the instances installation operation: ";
        // Runs before the FAILURE return, so current-task faults get their error message on every
        // path.
        updateInstallingInstancesAndNodes(null, currentTaskFaultInstances, null, prefix);

        if (!faultResult) {
            String resultInfo = displayFaultCommandResultInfo();
            log.error(resultInfo);
            commandLog.addLog(LanguageRepository.packMessage("RESID_OM_COMMANDERROR_0060", resultInfo));
            return ResultStatus.FAILURE;
        } else {
            if (!CollectionUtils.isEmpty(currentTaskFaultInstances)) {
                resultStatus = ResultStatus.WARN;
            }
        }

        return resultStatus;
    }

    /**
     * Order matters: updated configurations from the request cluster are stored on the handle and
     * resolved before the configure state machine runs. Instances left in CONFIGURE_FAILED are
     * appended to the "failConfigUpdateInstanceList" parameter whatever the state machine
     * returned, and that parameter is what postConfigProcess reads.
     */
    protected ResultStatus configClusterWithFault(ClusterTask configureCluster, ClusterHandle clsHandle) {
        ResultStatus resultStatus = ResultStatus.SUCCESS;

        Cluster cluster = commandParams.getParam("cluster", Cluster.class);

        /**
         * Step: modify cluster configuration
         */
        clsHandle.setUpdatedConfigurations(configRuntimeRepository.setUpdatedConfigurations(
                cluster.getConfigurations(),
                clsHandle));
        configurationResolver.resolveConfig(clsHandle.getManagedCluster(), cluster.getStack(), false);

        /**
         * step: run configure WorkFlow State Machine
         */
        if (!configureCluster.execute(clsHandle.getManagedCluster(), clusterUtil)) {
            resultStatus = ResultStatus.FAILURE;
        }

        List<ManagedRoleInstance> failConfigUpdateInstanceList =
                commandParams.getListParam("failConfigUpdateInstanceList", ManagedRoleInstance.class);

        failConfigUpdateInstanceList.addAll(clsHandle.getManagedCluster()
                .getRoleInstances(RoleInstanceState.CONFIGURE_FAILED));
        log.warn("sync config fail Instance List: {}", failConfigUpdateInstanceList);

        return resultStatus;
    }

    /**
     * start entities with fault tolerance
     *
     * @param startEntities  已经按优先级排序好的实体
     * @param isAddNode      true:  addnode operation
     *                       false: start all node operation
     */
    protected Pair<List<ManagedRoleInstance>, ResultStatus> startEntitySupportFault(int clusterId,
                                                                                    List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> startEntities,
                                                                                    int minNum,
                                                                                    int lastFaultNum, boolean isAddNode) {
        // Only entities applicable to lifecycle operations are kept. The others are logged and
        // excluded from both execution and the success and fault counts.
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> tmpEntities = new ArrayList<>();

        RoleInstanceTask initilizeInstance = RoleInstanceTask.produceStartTask(commandLog, stepProgress);
        RoleTask initilizeRole = RoleTask.produceStartTask(commandLog, stepProgress);
        ComponentTask initilizeService = ComponentTask.produceStartTask(commandLog, stepProgress);
        ClusterTask initilizeCluster = ClusterTask.produceStartTask(commandLog, stepProgress);

        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entityIt : startEntities) {
            if (entityIt.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                tmpEntities.add(entityIt);
            } else {
                log.info("Found entity {} not support OP_CATEGORY_LIFECYCLE operation.", entityIt);
            }
        }

        ManagedCluster managedCluster = clusterUtil.getManagedClusterById(clusterId);
        // Sizes the progress tracker at five transitions per role instance, so 40 instances gives
        // 200; a cluster with no instances falls back to 1000 so the total is never zero.
        int noOfTransitions = 5 * clusterUtil.countRoleInstancesInCluster(managedCluster);
        noOfTransitions = noOfTransitions == 0 ? 1000 : noOfTransitions;
        managedCluster.setStateChangeCallback(new TaskStatusTracker(commandLog, stepProgress, noOfTransitions));

        InstanceNodeCommandContext instanceNodeCommandContext = commandParams
                .getParam("instanceNodeCommandContext", InstanceNodeCommandContext.class);

        try {
            // A failure in the pre-start entry points is only logged, and the start still
            // proceeds.
            CommandEntryPointFactory.invokePreStartEntryPoints(instanceNodeCommandContext, null);
        } catch (Exception e) {
            log.warn("Failed to call entry point to gen account, failure={}.", e.getMessage());
        }

        // Batches are handled by the type of their first element: role, service or cluster batches
        // run entity by entity through operateEntity, and role-instance batches go to
        // startInstancesParallely.
        List<List<ManagedEntity<?, ?, ?>>> startedEntitiesList =
                clusterUtil.classifyEntities(tmpEntities, new HashSet<>(clsHandles.getClusterHandleById(clusterId)
                        .getClusterPacks()));

        // For an add-node command in a cloud deployment, all batches are submitted to one cached
        // pool and run at the same time instead of in list order. In every other case the batches
        // run one after another in the order classifyEntities returned.
        if (controllerPropertyReader.getIsCloudDepoly() && isAddNode) {
            ExecutorService executor = Executors.newCachedThreadPool();
            List<Future<Boolean>> futureList = new ArrayList<>();

            for (List<ManagedEntity<?, ?, ?>> entities : startedEntitiesList) {
                if (entities.isEmpty()) {
                    continue;
                }

                ManagedEntity<?, ?, ?> firstEntity = entities.get(0);
                if ((firstEntity instanceof ManagedRole) || (firstEntity instanceof ManagedService) ||
                        (firstEntity instanceof ManagedCluster)) {
                    for (ManagedEntity<?, ?, ?> managedEntity : entities) {
                        // The shared start-task objects are captured by every submitted lambda, so
                        // in this branch they are used from several threads at once.
                        futureList.add(executor.submit(() -> {
                            boolean result = operateEntity(managedEntity, initilizeCluster, initilizeService,
                                    initilizeRole, initilizeInstance);
                            if (!result) {
                                log.error("{} entity operation failure.", managedEntity);
                            }
                            return result;
                        }));
                    }
                } else if (firstEntity instanceof ManagedRoleInstance) {
                    futureList.add(executor.submit(() -> startInstancesParallely(entities)));
                }
            }

            // Waiting here ensures the state checks below see every start attempt already
            // finished.
            waitAndShutDownExecutor(executor, futureList);
        } else {
            for (List<ManagedEntity<?, ?, ?>> entities : startedEntitiesList) {
                if (entities.isEmpty()) {
                    continue;
                }

                ManagedEntity<?, ?, ?> firstEntity = entities.get(0);
                if ((firstEntity instanceof ManagedRole) || (firstEntity instanceof ManagedService) ||
                        (firstEntity instanceof ManagedCluster)) {
                    for (ManagedEntity<?, ?, ?> managedEntity : entities) {
                        if (!(operateEntity(managedEntity, initilizeCluster, initilizeService,
                                initilizeRole, initilizeInstance))) {
                            log.warn("Found start failed entity {}", managedEntity);
                        }
                    }
                } else if (firstEntity instanceof ManagedRoleInstance) {
                    startInstancesParallely(entities);
                }
            }
        }

        // Totals come from the filtered entities only. Faults are collected against the ACTIVE
        // state, and the counts feed faultTolerantPolicy.
        List<ManagedRoleInstance> totalInstances = clusterUtil.convertEntitiesToRoleInstances(tmpEntities);
        List<ManagedRoleInstance> faultInstances =
                faultTolerant.getFailedInstancesByState(tmpEntities, EventType.OperationCategory.OP_CATEGORY_LIFECYCLE,
                        EnumSet.of(RoleInstanceState.ACTIVE));

        return new Pair<>(faultInstances, faultTolerantPolicy(minNum, faultInstances.size(), totalInstances.size()));
    }

    /**
     * Example with minNum 7 and totalNum 10: 0 faults gives SUCCESS, 3 faults leaves 7 successes
     * and gives WARN, and 4 faults leaves 6 and gives FAILURE. Unlike the patch methods, no
     * per-role tolerance check is applied here.
     */
    private ResultStatus faultTolerantPolicy(int minNum, int faultNum, int totalNum) {
        ResultStatus resultStatus = ResultStatus.SUCCESS;
        int successNum = totalNum - faultNum;
        if (faultNum <= 0) {
            log.info("All entities operation success.");
        } else {
            if (successNum >= minNum) {
                log.warn("Some entities installed failure, fault torrent succss, so continue install.");
                resultStatus = ResultStatus.WARN;
            } else {
                log.error("Install failed, for overmany entity installed failed.");
                resultStatus = ResultStatus.FAILURE;
            }
        }
        return resultStatus;
    }

    /**
     * start instances in parallel and wait until they are active, failed or timed out
     */
    protected boolean startInstancesParallely(List<ManagedEntity<?, ?, ?>> entities) {
        ManagedRoleInstance instance;
        int startTimeout;
        int preStartTimeout;
        int checkServiceTimeout;

        int startTimeoutMax = 0;

        // Fires START on every instance first, then sizes one shared wait. Each role's budget is
        // preStart + checkService + the third element of its start command, for example
        // 30+60+120=210. A non-numeric value makes Integer.parseInt throw NumberFormatException.
        for (ManagedEntity<?, ?, ?> entity : entities) {
            instance = (ManagedRoleInstance) entity;
            instance.handle(new RoleInstanceEvent(RoleInstanceEventType.START, instance));

            ManagedRole role = instance.getAssociatedRole();
            ManagedService service = role.getAssociatedService();

            service.getAssociatedCluster();
            preStartTimeout =
                    stackDef.getPreStartTimeout(service.getComponentPackName(), service.getComponentName(),
                            role.getName());
            checkServiceTimeout =
                    Integer.parseInt(stackDef.getCheckServiceTimeout(service.getComponentPackName(),
                            service.getComponentName()));
            String[] startCmd = stackDef.getStartCommand(service.getComponentPackName(), service.getComponentName(),
                    role.getName(), null);
            startTimeout = Integer.parseInt(startCmd[2]);
            int startTimeoutSum = preStartTimeout + checkServiceTimeout + startTimeout;
            startTimeoutMax = Math.max(startTimeoutSum, startTimeoutMax);
            log.info(String.format(Locale.ENGLISH, "preStartTimeout:%s, checkServiceTimeout:%s, startTimeout:%s, " +
                            "startTimeoutSum:%s，startTimeoutMax:%s，roleName:%s ", preStartTimeout, checkServiceTimeout, startTimeout,
                    startTimeoutSum, startTimeoutMax, role.getName()));
        }

        /**
         * wait to finish
         */
        int timeout = Math.max(startTimeoutMax, actionTimeout);
        boolean isStartFinished = false;
        long startStopTime = System.currentTimeMillis();

        List<ManagedRoleInstance> startingInstances = new ArrayList<>();
        Set<ManagedRoleInstance> failedStartInstanceSet = new HashSet<>();
        RoleInstanceState state;

        // ACTIVE counts as finished, START_FAILED and PRESTART_FAILED count as finished but
        // failed, and STARTING, PRESTART or any other state keeps the loop running.
        while (!isStartFinished) {
            startingInstances.clear();
            isStartFinished = true;

            for (ManagedEntity<?, ?, ?> entity : entities) {
                instance = (ManagedRoleInstance) entity;
                state = instance.getStartupStatus();
                if (RoleInstanceState.ACTIVE.equals(state)) {
                    continue;
                }

                if (RoleInstanceState.STARTING.equals(state)) {
                    startingInstances.add(instance);
                    isStartFinished = false;
                    continue;
                }
                if (RoleInstanceState.PRESTART.equals(state)) {
                    startingInstances.add(instance);
                    isStartFinished = false;
                    continue;
                }

                if (RoleInstanceState.START_FAILED.equals(state)) {
                    failedStartInstanceSet.add(instance);
                    continue;
                }
                if (RoleInstanceState.PRESTART_FAILED.equals(state)) {
                    failedStartInstanceSet.add(instance);
                    continue;
                }

                startingInstances.add(instance);
                isStartFinished = false;
            }

            // On timeout, every instance still pending in the last pass is forced to START_FAILED,
            // so none is left in a transitional state when faults are counted.
            if ((System.currentTimeMillis() - startStopTime) > timeout) {
                /**
                 * if start timeout, failed
                 */
                log.error("Starting instances timeout, instances are {}.", startingInstances);
                for (ManagedRoleInstance startingInstance : startingInstances) {
                    log.info("Manually set instance state of {} from {} to START_FAILED.", startingInstance.getName(),
                            startingInstance.getStartupStatus());
                    startingInstance.setStartStatus(RoleInstanceState.START_FAILED);
                }
                break;
            }
        }

        return true;
    }

    /**
     * clean up the cluster after installation
     */
    protected void installFinallyProcess() {
        // The no-argument form treats the outcome as FAILURE, so the logic cluster extension is
        // completed with a false flag.
        installFinallyProcess(ResultStatus.FAILURE);
    }

    protected void installFinallyProcess(ResultStatus resultStatus) {
        // clearCluster runs first, so the cluster is cleared even when completing the logic
        // cluster extension then throws AosOperException to the caller.
        clearCluster(clusters.getClusterHandleById(clusterId).getManagedCluster());

        // complete the logic cluster extension, flagged as complete only on success
        completeLogicClusterExtend(ResultStatus.SUCCESS == resultStatus);
    }

    /**
     * An empty or elastic_group logic cluster name returns an empty response without any remote
     * call. A nonzero return code from the handler is logged and raised as AosOperException.
     */
    private CommonTenantResponse completeLogicClusterExtend(boolean completeFlag) {
        Cluster cluster = commandParams.getParam("cluster", Cluster.class);
        CommonTenantResponse response = new CommonTenantResponse();

        if (StringUtils.isEmpty(cluster.getLogicClusterName()) || ELASTIC_GROUP.equals(cluster
                .getLogicClusterName())) {
            log.info("logicClusterName is empty or logicClusterName is ELASTIC_GROUP");
            return response;
        }
        LogicClusterHandler handler = new LogicClusterHandler();
        response = handler.completeLogicClusterExtend(clusterId, cluster.getLogicClusterName(), completeFlag);
        if (response.getReturnCode() != 0) {
            log.error("controller to Aos complete LogicCluster Extend failed, returnCode:{}",
                    response.getReturnCode());
            throw new AosOperException("controller to Aos complete LogicCluster Extend failed");
        }
        return response;
    }

    /**
     * Maps WARNING, ABORTED and SUCCESS directly; every other StepStatus constant becomes FAILURE.
     */
    protected ResultStatus covertStepStatus(Step.StepStatus operateStatus) {
        switch (operateStatus) {
            case WARNING:
                return ResultStatus.WARN;

            case ABORTED:
                return ResultStatus.ABORTED;

            case SUCCESS:
                return ResultStatus.SUCCESS;

            default:
                return ResultStatus.FAILURE;
        }
    }

    // unified method of retrieving all instances of the given services
    private List<ManagedRoleInstance> getAllInstance(List<ManagedService> services) {
        // A null list gives an empty result; otherwise instances are gathered in the order of the
        // given services.
        List<ManagedRoleInstance> retLst = new LinkedList<>();
        if (services == null) {
            return retLst;
        }

        for (ManagedService service : services) {
            retLst.addAll(service.getRoleInstances());
        }
        return retLst;
    }
}
