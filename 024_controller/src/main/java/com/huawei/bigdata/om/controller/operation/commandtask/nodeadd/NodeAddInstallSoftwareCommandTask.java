/*
 * Installs software entities (cluster, services, roles and role instances) during node add and
 * applies the expansion fault-tolerance policy to instances that fail. execute orders the pending
 * entities and attaches a TaskStatusTracker to the managed cluster as its state-change callback.
 * It then drops instances already at or past INSTALLED and splits the rest into groups using the
 * cluster's packs. Each non-empty group is installed in order. A group led by a role instance is
 * triggered all at once and then polled; any other group is installed one entity at a time. Failed
 * instances are recorded in faultInstancesMap and judged by faultTolerantPolicyForExpand as
 * success, warning or failure.
 */
package com.huawei.bigdata.om.controller.operation.commandtask.nodeadd;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.ExpandUtil;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEvent;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.operation.CommandExecuteResult;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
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
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;

@Scope("prototype")
@CommandTaskMeta
public class NodeAddInstallSoftwareCommandTask extends AbstractInstallCommandTask {
    private static final Logger log = LoggerFactory.getLogger(NodeAddInstallSoftwareCommandTask.class);

    /**
     * Order matters: filterEntities compares positions in this list. INSTALLED is at index 3, so
     * INSTALLED, PRE_INITILIZE_CLEANUP, INITIALIZING and AVAILABLE all count as already installed.
     * A state missing from the list gets index -1 and is kept for installation.
     */
    private static final List<RoleInstanceState> INSTANCE_INSTALL_STATE = Arrays.asList(RoleInstanceState.UNAVAILABLE,
            RoleInstanceState.INSTALLING, RoleInstanceState.INSTALL_FAILED, RoleInstanceState.INSTALLED,
            RoleInstanceState.PRE_INITILIZE_CLEANUP, RoleInstanceState.INITIALIZING, RoleInstanceState.AVAILABLE);

    /**
     * Minimum number of successful instances passed to the expansion fault-tolerance policy.
     */
    protected static final int INSTANCE_MIN_SUCCESS_NUMBER = 1;

    /**
     * Compared with differences of System.currentTimeMillis in the polling loop, so it is read as
     * milliseconds.
     */
    @Value("${controller.action.timout}")
    private int actionTimeout;

    @Autowired
    private ClusterUtil clusterUtil;

    @Autowired
    private Clusters clusters;

    @Autowired
    private ExpandUtil expandUtil;

    @Autowired
    private FaultTolerantUtil faultTolerant;

    @Autowired
    protected ConversionUtil conversionUtil;

    /**
     * current cluster id.
     */
    @TaskField
    private int clusterId;

    @TaskField
    private CommandLog commandLog;

    /**
     * The same progress object is shared by the status tracker and all four install tasks.
     */
    @TaskField
    private StepProgress stepProgress;

    /**
     * To be setup entities including managed cluster/role/instance.
     */
    @TaskField
    private List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> toBeSetupedEntities =
            new ArrayList<>();

    /**
     * Full set of instances being set up, passed to the fault-tolerance policy together with the
     * faults.
     */
    @TaskField
    private Map<String, List<ManagedRoleInstance>> toBeSetupedInstancesMap;

    /**
     * Instances that failed to install, grouped by key.
     */
    @TaskField
    private Map<String, List<ManagedRoleInstance>> faultInstancesMap;

    /**
     * to be setup managed nodes.
     */
    @TaskField
    protected List<ManagedNode> toBeSetupedManagedNodes;

    /**
     * Error messages of the nodes that failed to be setup.
     */
    @TaskField
    private Map<String, String> faultSetupedNodesErrorMsg;

    @Override
    public CommandExecuteResult execute(CommandHandlerContext commandHandlerContext) {
        // This early return lies outside the try, so installFinallyProcess does not run when there
        // is nothing to set up.
        if (CollectionUtils.isEmpty(toBeSetupedEntities)) {
            return CommandExecuteResult.success();
        }

        try {
            // Orders the pending entities against the cluster handle before they are filtered and
            // grouped.
            clusterUtil.sort(toBeSetupedEntities, clusters.getClusterHandleById(clusterId));
            ManagedCluster managedCluster = clusterUtil.getManagedClusterById(clusterId);
            // Expected number of state transitions for progress is five per role instance. For
            // example, 40 instances give 200. A cluster with no instances would give 0, so 1000 is
            // used instead.
            int noOfTransitions = 5 * clusterUtil.countRoleInstancesInCluster(managedCluster);
            noOfTransitions = (noOfTransitions != 0) ? noOfTransitions : 1000;
            // State changes during the installs below are reported through this tracker to the
            // command log and the step progress.
            managedCluster.setStateChangeCallback(
                    new TaskStatusTracker(commandLog, stepProgress, noOfTransitions));

            // Both the install groups and the fault check use only this filtered list. Instances
            // skipped as already installed are therefore neither reinstalled nor counted in totals
            // or faults.
            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> tmpEntities =
                    filterEntities();
            // Each inner list is one install group; the groups are formed with reference to the
            // cluster's packs.
            List<List<ManagedEntity<?, ?, ?>>> installedEntitiesList =
                    clusterUtil.classifyEntities(tmpEntities, new HashSet<>(
                            clusters.getClusterHandleById(clusterId).getClusterPacks()));

            // To this point, all entities to install are classified, we will create corresponding install task.
            RoleInstanceTask installInstance = RoleInstanceTask.produceInstallTask(commandLog, stepProgress);
            RoleTask installRole = RoleTask.produceInstallTask(commandLog, stepProgress);
            ComponentTask installService = ComponentTask.produceInstallTask(commandLog, stepProgress);
            ClusterTask installCluster = ClusterTask.produceInstallTask(commandLog, stepProgress);

            // Groups run in list order, and empty groups are skipped, which also keeps
            // installEntities from calling get(0) on an empty list.
            installedEntitiesList.stream()
                    .filter(CollectionUtils::isNotEmpty)
                    .forEach(entitiesList -> installEntities(entitiesList, installRole, installInstance, installService,
                            installCluster));
            // To this point, all instance to install are installed.

            // get total instances and fault install instance in this time.
            List<ManagedRoleInstance> totalInstances = clusterUtil.convertEntitiesToRoleInstances(tmpEntities);

            // An instance counts as failed by comparison with the states INSTALLED, AVAILABLE and
            // INITIALIZING, after all groups have run.
            List<ManagedRoleInstance> faultInstances =
                    faultTolerant.getFailedInstancesByState(tmpEntities, EventType.OperationCategory.OP_CATEGORY_INSTALL,
                            EnumSet.of(RoleInstanceState.INSTALLED, RoleInstanceState.AVAILABLE,
                                    RoleInstanceState.INITIALIZING));

            // Starts as SUCCESS, so the policy is consulted only when at least one instance
            // failed.
            Step.StepStatus operateStatus = Step.StepStatus.SUCCESS;
            if (CollectionUtils.isNotEmpty(faultInstances)) {
                List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entityList =
                        new ArrayList<>(faultInstances);
                // Failed instances are added to faultInstancesMap before the policy reads it
                // together with toBeSetupedInstancesMap.
                expandUtil.addEntitiesToMap(entityList, faultInstancesMap);
                operateStatus = faultTolerant.faultTolerantPolicyForExpand(toBeSetupedInstancesMap, faultInstancesMap,
                        INSTANCE_MIN_SUCCESS_NUMBER, faultInstances, totalInstances,
                        clusters.getClusterHandleById(clusterId).getStackName());
            }

            // Runs on every outcome before the status becomes a result. It passes the failed
            // instances with this error prefix; the other two arguments are null.
            updateInstallingInstancesAndNodes(null, faultInstances, null,
                    "Failed to complete the instances installation operation: ");

            // On FAILURE, the summary of faults is written to both the command log and the error
            // log before the failed result is returned.
            if (operateStatus == Step.StepStatus.FAILURE) {
                String resultInfo = displayFaultCommandResultInfo();
                commandLog.addLog(resultInfo);
                log.error(resultInfo);
                return CommandExecuteResult.failed();
            }

            // A WARNING status means some instances failed but the policy still tolerated them.
            if (operateStatus == Step.StepStatus.WARNING) {
                return CommandExecuteResult.warn();
            }
            return CommandExecuteResult.success();
        } finally {
            // Runs on every path through the try, including exceptions, but not on the early
            // return for an empty entity list.
            installFinallyProcess();
        }
    }

    /**
     * Installs one group. The first entity picks the mode: a group led by a role instance takes
     * the trigger-and-poll path, and any other group is walked entity by entity and sent to the
     * install task matching its type.
     */
    private void installEntities(List<ManagedEntity<?, ?, ?>> entitiesList, RoleTask installRole,
            RoleInstanceTask installInstance, ComponentTask installService, ClusterTask installCluster) {
        ManagedEntity<?, ?, ?> firstEntity = entitiesList.get(0);
        if (firstEntity instanceof ManagedRoleInstance) {
            // when the entity is role instance, we will batch install role instances
            installInstancesParallely(entitiesList);
        } else {
            // A failed entity is only logged and the loop carries on; instance failures are judged
            // afterwards from the instance states.
            boolean result = false;
            for (ManagedEntity<?, ?, ?> managedEntity : entitiesList) {
                if (managedEntity instanceof ManagedRole) {
                    result = installRole.execute((ManagedRole) managedEntity, clusterUtil);
                } else if (managedEntity instanceof ManagedRoleInstance) {
                    result = installInstance.execute((ManagedRoleInstance) managedEntity, clusterUtil);
                } else if (managedEntity instanceof ManagedService) {
                    result = installService.execute((ManagedService) managedEntity, clusterUtil);
                } else if (managedEntity instanceof ManagedCluster) {
                    result = installCluster.execute((ManagedCluster) managedEntity, clusterUtil);
                }
                if (!result) {
                    log.warn("{} entity installed failure.", managedEntity);
                }
            }
        }
    }

    /**
     * Keeps every entity that is not a role instance. A role instance is kept only if its state
     * comes before INSTALLED in INSTANCE_INSTALL_STATE. For example, INSTALL_FAILED (index 2) is
     * kept and installed again, while INITIALIZING (index 5) is dropped and logged.
     */
    private List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> filterEntities() {
        return toBeSetupedEntities.stream().filter(managedEntity -> {
            if (managedEntity instanceof ManagedRoleInstance) {
                RoleInstanceState state = ((ManagedRoleInstance) managedEntity).getInstallationStatus();
                if (INSTANCE_INSTALL_STATE.indexOf(state) >= INSTANCE_INSTALL_STATE.indexOf(
                        RoleInstanceState.INSTALLED)) {
                    commandLog.addLog(
                            String.format(Locale.ENGLISH, "instance %s already installed.",
                                    managedEntity));
                    // this instance already installed.
                    return false;
                }
            }
            return true;
        }).collect(Collectors.toList());
    }

    /**
     * Appends the failed instances, rendered as a string, to the inherited faultInstanceErrorMsg
     * under errorMsg. A key already present gets the new text joined to the old one with a comma,
     * and an empty list leaves the map unchanged.
     */
    @Override
    protected void updateErrorMsgInstallEntity(String errorMsg, List<ManagedRoleInstance> faultManagedInstanceList) {
        ValidateUtil.checkNull(errorMsg, faultManagedInstanceList);

        if (faultManagedInstanceList.size() > 0) {
            String error =
                    conversionUtil.convertManagedInstanceToString(ClusterUtil.convertRoleInstances(faultManagedInstanceList));
            if (faultInstanceErrorMsg.containsKey(errorMsg)) {
                String tmpErrorMsg = faultInstanceErrorMsg.get(errorMsg);
                faultInstanceErrorMsg.put(errorMsg, tmpErrorMsg + "," + error);
            } else {
                faultInstanceErrorMsg.put(errorMsg, error);
            }
        }
    }

    /**
     * Triggers the installation of all instances and waits until none of them is installing or the action times out.
     *
     * @param entities managed entities
     */
    protected void installInstancesParallely(List<ManagedEntity<?, ?, ?>> entities) {
        // firstly, we will trigger install
        for (ManagedEntity<?, ?, ?> entity : entities) {
            ManagedRoleInstance instance = (ManagedRoleInstance) entity;
            // Every INSTALL event is sent before polling starts, so the loop below only watches
            // states and never triggers an install itself.
            instance.handle(new RoleInstanceEvent(RoleInstanceEventType.INSTALL, instance));
        }

        boolean isInstallFinished = false;
        // Start time for the timeout check, taken after all events have been sent.
        long startStopTime = System.currentTimeMillis();
        List<ManagedRoleInstance> installingInstances = new ArrayList<>();
        Set<ManagedRoleInstance> failedInstallInstanceSet = new HashSet<>();

        // wait all instances install successfully, or some instances installed failed, or timeout.
        while (!isInstallFinished) {
            // Each pass rebuilds the installing list and assumes completion until an instance is
            // found still INSTALLING. Failed instances and other states do not hold the loop back.
            installingInstances.clear();
            isInstallFinished = true;
            for (ManagedEntity<?, ?, ?> entity : entities) {
                ManagedRoleInstance instance = (ManagedRoleInstance) entity;
                RoleInstanceState state = instance.getInstallationStatus();
                if (RoleInstanceState.INSTALLING.equals(state)) {
                    installingInstances.add(instance);
                    isInstallFinished = false;
                } else if (RoleInstanceState.INSTALL_FAILED.equals(state)) {
                    failedInstallInstanceSet.add(instance);
                }
            }

            // Checked after each full pass. On expiry, the instances still installing are logged
            // and the method returns without an error, leaving their outcome to the caller's
            // state-based fault check.
            if (System.currentTimeMillis() - startStopTime > actionTimeout) {
                log.error("Installing instances timeout, instances are {}.", installingInstances);
                break;
            }
        }
    }
}
