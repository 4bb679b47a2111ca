/*
 * Initializes the entities added during a node expansion, in parallel, then applies the expansion
 * fault-tolerance policy. First it builds the instance, role, service and cluster initialize tasks
 * and registers a progress tracker on the managed cluster. It then calls pre-initialize entry
 * points, where errors only warn. Next it splits the entities into dependency groups using the
 * cluster's packs and submits their work to a thread pool, waiting for all of it. Afterwards,
 * instances that did not reach AVAILABLE are recorded in faultInstancesMap and judged by the
 * policy, whose FAILURE fails the command. The finally block publishes "resultStatus" and calls
 * installFinallyProcess.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.nodeadd;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.ExpandUtil;
import com.huawei.bigdata.om.controller.command.entrypoint.CommandEntryPointFactory;
import com.huawei.bigdata.om.controller.command.entrypoint.context.InstanceNodeCommandContext;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.operation.CommandExecuteResult;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.operation.StepProgress;
import com.huawei.bigdata.om.controller.operation.annotation.CommandTaskMeta;
import com.huawei.bigdata.om.controller.operation.annotation.TaskField;
import com.huawei.bigdata.om.controller.operation.commandtask.AbstractInstallCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.TaskStatusTracker;
import com.huawei.bigdata.om.controller.operation.commandtask.standard.ClusterTask;
import com.huawei.bigdata.om.controller.operation.commandtask.standard.ComponentTask;
import com.huawei.bigdata.om.controller.operation.commandtask.standard.RoleInstanceTask;
import com.huawei.bigdata.om.controller.operation.commandtask.standard.RoleTask;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * 特性描述：该模块主要用于扩容初始化服务
 */
@Scope("prototype")
@CommandTaskMeta
public class InitServiceCommandTask extends AbstractInstallCommandTask {

    private static final Logger log = LoggerFactory.getLogger(InitServiceCommandTask.class);

    /**
     * Defaults to an empty list, so an unset field leads to the early success return.
     */
    @TaskField
    private List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> toBeSetupedEntities =
            new ArrayList<>();

    @TaskField
    private CommandParams commandParams;

    @TaskField
    private CommandLog commandLog;

    @TaskField
    private StepProgress stepProgress;

    @TaskField
    private int clusterId;

    @TaskField
    private Cluster cluster;

    /**
     * Accumulates failed instances through expandUtil.addEntitiesToMap and is passed to the
     * fault-tolerance policy together with toBeSetupedInstancesMap.
     */
    @TaskField
    private Map<String, List<ManagedRoleInstance>> faultInstancesMap;

    /**
     * Expected instances, read only by the fault-tolerance policy.
     */
    @TaskField
    private Map<String, List<ManagedRoleInstance>> toBeSetupedInstancesMap;

    /**
     * Context passed to the pre-initialize entry points.
     */
    @TaskField
    private InstanceNodeCommandContext instanceNodeCommandContext;

    @Autowired
    private ClusterUtil clusterUtil;

    @Autowired
    private Clusters clusters;

    @Autowired
    private FaultTolerantUtil faultTolerant;

    @Autowired
    private ExpandUtil expandUtil;

    @Override
    public CommandExecuteResult execute(final CommandHandlerContext commandHandlerContext) {
        // This return comes before the try block, so on this path "resultStatus" is not added and
        // installFinallyProcess is not called.
        if (CollectionUtils.isEmpty(toBeSetupedEntities)) {
            return CommandExecuteResult.success();
        }

        // Stays SUCCESS unless the fault-tolerance policy below returns another status.
        Step.StepStatus operateStatus = Step.StepStatus.SUCCESS;
        try {
            RoleInstanceTask initilizeInstance = RoleInstanceTask.produceInitilizeTask(commandLog, stepProgress);
            RoleTask initilizeRole = RoleTask.produceInitilizeTask(commandLog, stepProgress);
            ComponentTask initilizeService = ComponentTask.produceInitilizeTask(commandLog, stepProgress);
            ClusterTask initilizeCluster = ClusterTask.produceInitilizeTask(commandLog, stepProgress);

            // 初始化进度跟踪
            ManagedCluster managedCluster = clusterUtil.getManagedClusterById(clusterId);
            // Progress budget of five transitions per role instance in the cluster: 40 instances
            // give 200. A cluster with no instances would give 0, so 1000 is used instead.
            int noOfTransitions = 5 * clusterUtil.countRoleInstancesInCluster(managedCluster);
            noOfTransitions = noOfTransitions == 0 ? 1000 : noOfTransitions;

            TaskStatusTracker statusTracker = new TaskStatusTracker(commandLog, stepProgress, noOfTransitions);
            // Registered on the managed cluster so that state changes during initialization
            // advance the step progress through the tracker.
            managedCluster.setStateChangeCallback(statusTracker);
            // 调用扩展点
            try {
                // Any exception here is downgraded to a warning, and initialization goes on
                // without the entry points.
                CommandEntryPointFactory.invokePreInitializeEntryPoints(instanceNodeCommandContext, null);
            } catch (Exception e) {
                log.warn("Failed to call entry point to init account, failure={}.", e.getMessage());
            }

            // Each inner list is one group of entities built from the entities being set up and
            // the cluster's packs; empty groups are skipped below.
            List<List<ManagedEntity<?, ?, ?>>> initializedEntitiesList = clusterUtil.classifyEntities(
                    toBeSetupedEntities, new HashSet<>(clusters.getClusterHandleById(clusterId).getClusterPacks()));

            // A cached pool starts a thread for each task it cannot hand to an idle thread, so
            // every submitted entity or instance group may run at the same time.
            ExecutorService executor = Executors.newCachedThreadPool();
            List<Future<Boolean>> futureList = new ArrayList<>();
            for (List<ManagedEntity<?, ?, ?>> entities : initializedEntitiesList) {
                if (entities.isEmpty()) {
                    continue;
                }
                // entities内的ManagedEntity实例类型一致具有依赖关系，可以提前取出一个实例进行判断
                ManagedEntity<?, ?, ?> firstEntity = entities.get(0);
                // Roles, services and the cluster get one future per entity; a false result is
                // logged here and otherwise shows up only through instance states afterwards.
                if (firstEntity instanceof ManagedRole || firstEntity instanceof ManagedService
                        || firstEntity instanceof ManagedCluster) {
                    for (ManagedEntity<?, ?, ?> managedEntity : entities) {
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
                    // A group of role instances becomes a single future that initializes the whole
                    // group in parallel; groups whose first entity has any other type submit
                    // nothing.
                    futureList.add(executor.submit(() -> initializeInstancesParallely(entities)));
                }
            }

            // 等待所有任务运行结束
            waitAndShutDownExecutor(executor, futureList);

            // All role instances behind the entities, given to the policy as the total against
            // which failures are measured.
            List<ManagedRoleInstance> totalInstances = clusterUtil.convertEntitiesToRoleInstances(toBeSetupedEntities);
            // Instances that did not end AVAILABLE after the install-category operation are
            // treated as failed.
            List<ManagedRoleInstance> faultInstances = faultTolerant.getFailedInstancesByState(toBeSetupedEntities,
                    EventType.OperationCategory.OP_CATEGORY_INSTALL, EnumSet.of(RoleInstanceState.AVAILABLE));
            if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(faultInstances)) {
                // Copying widens the instance list to the entity element type that
                // addEntitiesToMap takes.
                List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>
                        entityList = new ArrayList<>(faultInstances);
                expandUtil.addEntitiesToMap(entityList, faultInstancesMap);
                // Called only when some instance failed; with no failures, operateStatus stays
                // SUCCESS.
                operateStatus = faultTolerant.faultTolerantPolicyForExpand(toBeSetupedInstancesMap, faultInstancesMap,
                        1, faultInstances, totalInstances, cluster.getStack());
            }
            // Called even when faultInstances is empty, so the installing instances and nodes are
            // updated on every path that reaches it.
            updateInstallingInstancesAndNodes(null, faultInstances, null,
                    "Failed to complete the instances initializatione operation: ");
            if (operateStatus == Step.StepStatus.FAILURE) {
                String resultInfo = displayFaultCommandResultInfo();
                // The formatted fault summary goes to both the command log and the error log
                // before the command fails.
                commandLog.addLog(LanguageRepository.packMessage("RESID_OM_COMMANDERROR_0060", new Object[]{resultInfo}));
                log.error(resultInfo);
                return CommandExecuteResult.failed();
            }
            return CommandExecuteResult.success();
        } finally {
            // Runs on every exit past the early return, including propagating exceptions, and
            // exposes the outcome as "resultStatus" in the command parameters.
            ResultStatus resultStatus = covertStepStatus(operateStatus);
            commandParams.addParam("resultStatus", resultStatus);
            installFinallyProcess(resultStatus);
        }
    }
}
