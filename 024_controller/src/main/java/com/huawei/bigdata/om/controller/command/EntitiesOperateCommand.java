/*
 * Runs a stop, start or restart over chosen services, roles and role instances of one cluster, or
 * over the whole cluster, and reports progress and per-instance result codes in the command
 * profile. execute() runs the phases in a fixed order: verification fills normalEntities and
 * normalQuery from the request, switchEntitiesPack applies requested packs down the cluster tree,
 * and the sort methods turn the entities into ordered batches. StopTask and StartTask hand those
 * batches to entityParalUtil. Afterwards the shared instance lists give each instance its result
 * code and decide the final status. The fields are per-run state, and each phase reads what the
 * earlier ones filled, so the phases cannot be reordered or reused.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.data.update.EntityType;
import com.huawei.bigdata.om.controller.api.common.data.update.OperateEntities;
import com.huawei.bigdata.om.controller.api.common.data.update.OperateType;
import com.huawei.bigdata.om.controller.api.common.data.update.ResponseEntity;
import com.huawei.bigdata.om.controller.api.common.data.update.UpdateEntity;
import com.huawei.bigdata.om.controller.api.model.EntityOperationState;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.model.cluster.StateChangeCallback;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleEventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.pack.PackManager;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.tasks.StatusTracker;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import com.huawei.bigdata.om.controller.util.UpdateUtil;

import java.util.ArrayList;
import java.util.Collections;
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
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes the container build a new instance for each lookup, which this class needs
 * because every field below holds state for a single run.
 */
@Component
@Scope("prototype")
@Named("entitiesOperateCommand")
public class EntitiesOperateCommand extends AbstractCommand {

    private static final Logger LOG = LoggerFactory.getLogger(EntitiesOperateCommand.class);

    /**
     * Does the instance classification, the batch ordering and the parallel state-machine runs
     * that the sort methods and the tasks depend on.
     */
    @Inject
    private transient ManagedEntityParallelUtil entityParalUtil;

    /**
     * Used only to check that a stack named by a cluster entry exists.
     */
    @Inject
    private transient StackDefinitions stackDef;

    /**
     * Used only to check that a pack named by a service, role or instance entry exists.
     */
    @Inject
    private PackManager packManager;

    /**
     * Set once in the constructor and used to look up managedCluster at the start of execute(); it
     * is also the id passed to the target pack set calls.
     */
    private final transient int clusterId;
    /**
     * Stays null until execute() looks it up, so every method that reads it must run after that
     * lookup.
     */
    private transient ManagedCluster managedCluster;
    /**
     * Never null, because the constructor puts an empty request in place of a null one.
     */
    private final transient OperateEntities entities;

    /**
     * Each task owns one progress step, and createTasksAndAddSteps registers these steps with the
     * command.
     */
    private final transient VerificationTask verification =
            new VerificationTask("RESID_OM_STEPCOMMON_0001");
    private final transient StopTask stopTask = new StopTask("RESID_OM_PROCESS_0003");
    private final transient StartTask startTask = new StartTask("RESID_OM_PROCESS_0004");

    /**
     * Names the task whose step is marked FAILURE when execute() catches an exception. It starts
     * as verification and is switched by stopEntities and startEntities, so a failure while
     * sorting or running lands on the step that was active.
     */
    private SimpleTask currentTask = verification;

    /**
     * Filled only by the validate methods. A cluster entry is added as itself, and a narrower
     * entry is left out when an entry above it was added earlier. For example, if service 7 was
     * added, a later role of service 7 is not added.
     */
    private final transient List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> normalEntities =
            new ArrayList<>();  // the required lifecycle operate entities that are right to operate

    /**
     * Maps getManagedEntityKey keys, such as "1#7" for service 7 of cluster 1, to the request
     * entry, so the pack switch methods can find the pack requested for each node.
     */
    private final transient Map<String, UpdateEntity> normalQuery = new HashMap<>();
    /**
     * Filled while sorting for stop, in sortEntitiesForStop and sortClusterEntities, or while
     * sorting for start when the operate type is START. The result codes in start() and the
     * service refresh after start also read it.
     */
    private final transient List<ManagedRoleInstance> normalInstances = new ArrayList<>();

    /**
     * Instances that were in STOP_FAILED after the stop run. They give the stop step a WARNING,
     * are listed in the final message, and are passed to fillFailureDetails.
     */
    private final transient List<ManagedRoleInstance> stopFailedInstances = new ArrayList<>();
    /**
     * Instances that were in START_FAILED or PRESTART_FAILED after the start run, used the same
     * way as the stop list but for the start step.
     */
    private final transient List<ManagedRoleInstance> startFailedInstances = new ArrayList<>();
    /**
     * Set to the StatusTracker of the most recent stop or start run and reused by the service
     * refresh after start, so refresh transitions count toward the start step.
     */
    private StateChangeCallback normalStateCallBack;

    /**
     * A null request becomes an empty OperateEntities, so later code can call its getters without
     * a null check.
     */
    public EntitiesOperateCommand(int clusterId, OperateEntities entities) {
        this.clusterId = clusterId;
        if (entities == null) {
            this.entities = new OperateEntities();
        } else {
            this.entities = entities;
        }

        getProfile().setClusterId(clusterId);
    }

    /**
     * Runs after injection. It registers the verification step and then only the steps that the
     * operate type needs: STOP gives verify and stop, START gives verify and start, and RESTART
     * gives all three in that order.
     */
    @PostConstruct
    protected void createTasksAndAddSteps() {
        addStep(verification.getStep());

        if (OperateType.STOP.equals(this.entities.getOperateType())
                || OperateType.RESTART.equals(this.entities.getOperateType())) {
            addStep(stopTask.getStep());
        }
        if (OperateType.START.equals(this.entities.getOperateType())
                || OperateType.RESTART.equals(this.entities.getOperateType())) {
            addStep(startTask.getStep());
        }
    }

    /**
     * The order of calls is required. The cluster must be loaded before verify() reads it, and
     * verify() must fill normalEntities and normalQuery before operate() uses them. An abort is
     * checked between phases so that a cancelled command stops before the next phase.
     */
    @Override
    public void execute() {
        LOG.info("Begin to operate entities. clusterId = {}", this.clusterId);

        try {
            updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
            this.managedCluster = this.clusterUtil.getManagedClusterById(this.clusterId);
            ValidateUtil.checkNull(this.managedCluster);

            // Returns early when the command is being aborted; the finally block below still runs.
            if (updateStatusIfAborting()) {
                return;
            }

            verify();

            if (updateStatusIfAborting()) {
                return;
            }

            // The target packs are registered only after verification passes, and the finally
            // block clears them again, so they are in place only while the entities are being
            // operated.
            this.clusterUtil.updateTargetPackSet4Cluster(this.clusterId, this.entities.getUpdateTargetPackList());

            operate();

            if (updateStatusIfAborting()) {
                return;
            }

            updateCmdStatus();
        } catch (Exception e) {
            // Any exception, including verification failures, ends here. The current task's step
            // and the whole command are marked FAILURE, and the exception is not rethrown.
            handleCmdException();
            LOG.error("", e);
        } finally {
            // Runs on success, abort and failure alike, so the steps always carry whatever failed
            // instances were collected before execution stopped.
            fillFailureDetails(stopFailedInstances, stopTask.getStep());
            fillFailureDetails(startFailedInstances, startTask.getStep());
            this.clusterUtil.clearTargetPackSet4Cluster(this.clusterId);
            LOG.info("Finish operating entities.");
        }
    }

    private void handleCmdException() {
        SimpleTask curTask = getCurrentTask();
        curTask.updateStep(Step.StepStatus.FAILURE, 100);
        curTask.getStep().setEndTime(ControllerUtil.getCurUTCTime());
        updateStatus(CommandProfile.CommandStatus.FAILURE);
    }

    /**
     * Per-instance failures do not make the command fail. The status stays SUCCESS, and a message
     * code is attached that lists the names of the instances that failed to stop and failed to
     * start.
     */
    private void updateCmdStatus() {
        if (this.stopFailedInstances.isEmpty() && this.startFailedInstances.isEmpty()) {
            updateStatus(CommandProfile.CommandStatus.SUCCESS);
        } else {
            List<String> stopFailedNames = new ArrayList<>();
            for (ManagedRoleInstance instance : this.stopFailedInstances) {
                stopFailedNames.add(instance.getName());
            }
            List<String> startFailedNames = new ArrayList<>();
            for (ManagedRoleInstance instance : this.startFailedInstances) {
                startFailedNames.add(instance.getName());
            }
            updateStatus(CommandProfile.CommandStatus.SUCCESS, "RESID_OM_COMMANDERROR_0074", this.clusterUtil.getStartStopErrorMsg(stopFailedNames, startFailedNames));
        }
    }

    /**
     * Packs are switched before sorting so that both runs use the updated pack names. In a restart
     * the same list holds the stop batches first and is cleared before it is refilled with the
     * start batches.
     */
    private void operate() {
        switchEntitiesPack();

        List<List<ManagedEntity>> sortedEntities = new ArrayList<>();
        int instancesNum = 0;

        if (OperateType.STOP.equals(this.entities.getOperateType())
                || OperateType.RESTART.equals(this.entities.getOperateType())) {
            sortedEntities.addAll(sortEntitiesForStop());
            instancesNum = getInstancesNum(sortedEntities);
            stopEntities(sortedEntities, instancesNum);
        }
        if (OperateType.START.equals(this.entities.getOperateType())
                || OperateType.RESTART.equals(this.entities.getOperateType())) {
            sortedEntities.clear();
            sortedEntities.addAll(sortEntitiesForStart());
            instancesNum = getInstancesNum(sortedEntities);
            startEntities(sortedEntities, instancesNum);

            // A Set keeps each role once even when it has many instances in normalInstances, so
            // each associated service is checked at most once per role.
            Set<ManagedRole> refreshRoles = new HashSet<>();
            for (ManagedRoleInstance instance : this.normalInstances) {
                refreshRoles.add(instance.getAssociatedRole());
            }

            refreshServiceStartStatus(refreshRoles, this.normalStateCallBack);
        }
    }

    /**
     * For each role whose service reports INACTIVE startup status, a start is run on that service
     * alone, but only when every NORMAL instance in all of the service's roles is ACTIVE or
     * DECOMMISSIONED. Using the overload without an instance count keeps the given callback, which
     * was installed on the service just before. An IllegalStateException from a refresh is only
     * logged, so one service cannot stop the others.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void refreshServiceStartStatus(Set<ManagedRole> roles, StateChangeCallback stateCallBack) {
        for (ManagedRole role : roles) {
            if ((role.getAssociatedService() != null) && ServiceState.INACTIVE.equals(role.getAssociatedService().getStartupStatus())) {
                if (allRoleInstancesStarted(role) && associatedServiceNeedRefresh(role)) {
                    List<List<ManagedEntity>> refreshEntities = new ArrayList<>();
                    List<ManagedEntity> refreshEntity = new ArrayList<>();
                    refreshEntity.add(role.getAssociatedService());
                    refreshEntities.add(refreshEntity);
                    StartTask refreshTask = new StartTask(String.format(Locale.ENGLISH, "Refresh service(%s) start status", role.getAssociatedService().getName()));
                    try {
                        role.getAssociatedService().setStateChangeCallback(stateCallBack);
                        refreshTask.execute(refreshEntities);
                        LOG.info("Refresh service({}) start status successfully.", role.getAssociatedService().getName());
                    } catch (IllegalStateException e) {
                        LOG.warn("", e);
                    }
                }
            }
        }
    }

    /**
     * Instances whose operation status is not NORMAL are dropped from all three lists, and the
     * role counts as started when the remaining instances are all ACTIVE or DECOMMISSIONED. For
     * example, with 4 instances of which 1 is not NORMAL, 2 are active and 1 is decommissioned, 3
     * equals 2 + 1 and the result is true. A role with no NORMAL instances gives 0 == 0, which is
     * also true.
     */
    private boolean allRoleInstancesStarted(ManagedRole role) {
        boolean allStarted = false;
        List<ManagedRoleInstance> activeInstances = role.getInstanceByStartStatus(RoleInstanceState.ACTIVE);
        List<ManagedRoleInstance> decommissionedInstances = role.getInstanceByStartStatus(RoleInstanceState.DECOMMISSIONED);
        List<ManagedRoleInstance> roleInstances = new ArrayList<>();
        roleInstances.addAll(role.getRoleInstances());

        filterIsolatedInstances(activeInstances);
        filterIsolatedInstances(decommissionedInstances);
        filterIsolatedInstances(roleInstances);

        if (roleInstances.size() == (activeInstances.size() + decommissionedInstances.size())) {
            allStarted = true;
        }

        return allStarted;
    }

    /**
     * Removes entries from the given list in place through the iterator; the lists passed in are
     * freshly built copies or lookup results.
     */
    private void filterIsolatedInstances(List<ManagedRoleInstance> mangedInstances) {
        Iterator<ManagedRoleInstance> itr = mangedInstances.iterator();
        while (itr.hasNext()) {
            ManagedRoleInstance instance = itr.next();
            if (EntityOperationState.NORMAL.equals(instance.getOperationStatus())) {
                continue;
            } else {
                itr.remove();
            }
        }
    }

    /**
     * The role passed in is skipped because the caller has already checked it. The loop stops at
     * the first other role of the same service that is not fully started.
     */
    private boolean associatedServiceNeedRefresh(ManagedRole role) {
        boolean needRefresh = true;

        for (ManagedRole managedRole : role.getAssociatedService().getRoles()) {
            if (role.equals(managedRole)) {
                continue;
            }

            if (!allRoleInstancesStarted(managedRole)) {
                needRefresh = false;
                break;
            }
        }

        return needRefresh;
    }

    /**
     * This branch checks normalEntities, not normalInstances, for emptiness. When nothing was
     * accepted, the step is marked SUCCESS without calling the parallel utility.
     */
    private void startEntities(List<List<ManagedEntity>> sortedEntities, int instancesNum) {
        setCurrentTask(this.startTask);
        this.startTask.getStep().setBeginTime(ControllerUtil.getCurUTCTime());

        Step.StepStatus stepStatus;
        if (this.normalEntities.isEmpty()) {
            this.startTask.updateStepProgressInfo("No entity needs to be started. Task completed.");
            stepStatus = Step.StepStatus.SUCCESS;
        } else {
            start(sortedEntities, instancesNum);
            stepStatus = this.startFailedInstances.isEmpty() ?
                    Step.StepStatus.SUCCESS : Step.StepStatus.WARNING;
        }

        this.startTask.updateStep(stepStatus, 100);
        this.startTask.getStep().setEndTime(ControllerUtil.getCurUTCTime());
    }

    /**
     * The result codes are written in a finally block, so they are recorded for every entry in
     * normalInstances even when the start run throws. An instance whose operation status is
     * ISOLATED counts as 0 whatever its state. In a restart the instances are the ones collected
     * for the stop, so this loop writes a second code under the same keys that stop() used.
     */
    public void start(List<List<ManagedEntity>> sortedEntities, int instancesNum) {
        try {
            this.startTask.execute(sortedEntities, instancesNum);
        } finally {
            for (ManagedRoleInstance instance : this.normalInstances) {
                RoleInstanceState state = (RoleInstanceState) instance.getState(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE);
                int retCode;
                if (RoleInstanceState.ACTIVE.equals(state)
                        || EntityOperationState.ISOLATED.equals(instance.getOperationStatus())
                        || RoleInstanceState.DECOMMISSIONED.equals(state)) {
                    retCode = 0;
                } else if (RoleInstanceState.START_FAILED.equals(state)
                        || RoleInstanceState.PRESTART_FAILED.equals(state)) {
                    retCode = 11;
                    this.startFailedInstances.add(instance);
                } else {
                    retCode = 2;
                }

                UpdateUtil.updateResponseEntity(getProfile().getAllEntities(), UpdateUtil.getManagedEntityKey(instance), retCode);
            }
        }
    }

    /**
     * The stop phase is skipped when normalInstances is empty. The batches from sort are reversed
     * in place, so stop runs them in the opposite order to the order used for start.
     */
    private void stopEntities(List<List<ManagedEntity>> sortedEntities, int instancesNum) {
        setCurrentTask(this.stopTask);
        this.stopTask.getStep().setBeginTime(ControllerUtil.getCurUTCTime());

        Step.StepStatus stepStatus;
        if (this.normalInstances.isEmpty()) {
            this.stopTask.updateStepProgressInfo("No entity needs to be stopped. Task completed.");
            stepStatus = Step.StepStatus.SUCCESS;
        } else {
            Collections.reverse(sortedEntities);
            stop(sortedEntities, instancesNum);
            stepStatus = this.stopFailedInstances.isEmpty() ?
                    Step.StepStatus.SUCCESS : Step.StepStatus.WARNING;
        }

        this.stopTask.updateStep(stepStatus, 100);
        this.stopTask.getStep().setEndTime(ControllerUtil.getCurUTCTime());
    }

    /**
     * As in start(), the codes are written in a finally block. A successfully stopped instance
     * gets 0, or 101 when the operation is a restart. STOP_FAILED gets 41 and is added to
     * stopFailedInstances, and any other state gets 2.
     */
    public void stop(List<List<ManagedEntity>> sortedEntities, int instancesNum) {
        try {
            this.stopTask.execute(sortedEntities, instancesNum);
        } finally {
            for (ManagedRoleInstance instance : this.normalInstances) {
                RoleInstanceState state = (RoleInstanceState) instance.getState(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE);
                int retCode;
                if (RoleInstanceState.INACTIVE.equals(state)
                        || EntityOperationState.ISOLATED.equals(instance.getOperationStatus())
                        || RoleInstanceState.DECOMMISSIONED.equals(state)) {
                    if (OperateType.RESTART.equals(this.entities.getOperateType())) {
                        retCode = 101;  // when operation type is restart
                    } else {
                        retCode = 0;
                    }
                } else if (RoleInstanceState.STOP_FAILED.equals(state)) {
                    retCode = 41;
                    this.stopFailedInstances.add(instance);
                } else {
                    retCode = 2;
                }
                UpdateUtil.updateResponseEntity(getProfile().getAllEntities(), UpdateUtil.getManagedEntityKey(instance), retCode);
            }
        }
    }

    /**
     * Counts the instances covered by all batches, so that progress can be scaled. A service or
     * role adds all of its role instances, and a single instance adds one; any other type adds
     * nothing. For example, a batch with a 5-instance service and a 3-instance role plus a batch
     * with one instance gives 9.
     */
    private int getInstancesNum(List<List<ManagedEntity>> sortedEntities) {
        int instancesNum = 0;
        for (List<ManagedEntity> allEntities : sortedEntities) {
            for (ManagedEntity entity : allEntities) {
                if (entity instanceof ManagedService) {
                    instancesNum += ((ManagedService) entity).getRoleInstances().size();
                } else if (entity instanceof ManagedRole) {
                    instancesNum += ((ManagedRole) entity).getRoleInstances().size();
                } else if (entity instanceof ManagedRoleInstance) {
                    instancesNum++;
                }
            }
        }
        return instancesNum;
    }

    private void switchEntitiesPack() {
        switchClusterPack();
    }

    /**
     * A cluster entry whose stack is non-empty and differs from the current stack updates the
     * cluster definition and marks the whole tree as inherited. An empty or unchanged stack leaves
     * the flag false, so the services are switched only by their own entries.
     */
    private void switchClusterPack() {
        boolean inherited;
        String clusterKey = getManagedEntityKey(this.managedCluster);
        if (this.normalQuery.containsKey(clusterKey)) {
            String clusterStack = normalQuery.get(clusterKey).getPack();
            String oldStack = managedCluster.getClusterDef().getStackName();
            if (!StringUtils.isEmpty(clusterStack) && !StringUtils.equals(oldStack, clusterStack)) {
                managedCluster.getClusterDef().updateStack(clusterStack);
                inherited = true;
            } else {
                inherited = false;
            }
        } else {
            inherited = false;
        }

        for (ManagedService service : managedCluster.getServices()) {
            switchServicePack(service, inherited);
        }
    }

    /**
     * A service entry changes the pack name only when it is non-empty and different. When the
     * parent changed but this service did not set its own pack, the pack name is reset to empty.
     * The flag passed to the roles is true when either the parent or this service changed, so the
     * change carries down to every role and instance below.
     */
    private void switchServicePack(ManagedService service, boolean inherited) {
        boolean hasSet;
        String serviceKey = getManagedEntityKey(service);
        if (this.normalQuery.containsKey(serviceKey)) {
            String servicePack = normalQuery.get(serviceKey).getPack();
            if (!StringUtils.isEmpty(servicePack) && !StringUtils.equals(servicePack, service.getPackName())) {
                service.setPackName(servicePack);
                hasSet = true;
            } else {
                hasSet = false;
            }
        } else {
            hasSet = false;
        }

        // For example, after the cluster stack changes, a service with no entry of its own gets an
        // empty pack name, and so does each role and instance under it that has no entry.
        if (inherited && !hasSet) {
            service.setPackName(StringUtils.EMPTY);
        }

        for (ManagedRole role : service.getRoles()) {
            switchRolePack(role, inherited || hasSet);
        }
    }

    /**
     * Follows the same rule as switchServicePack one level down: a role's own entry wins, an
     * inherited change without its own entry clears the pack name, and the combined flag is passed
     * on to the role's instances.
     */
    private void switchRolePack(ManagedRole role, boolean inherited) {
        boolean hasSet;
        String roleKey = getManagedEntityKey(role);
        if (this.normalQuery.containsKey(roleKey)) {
            String rolePack = normalQuery.get(roleKey).getPack();
            if (!StringUtils.isEmpty(rolePack) && !StringUtils.equals(rolePack, role.getPackName())) {
                role.setPackName(rolePack);
                hasSet = true;
            } else {
                hasSet = false;
            }
        } else {
            hasSet = false;
        }

        if (inherited && !hasSet) {
            role.setPackName(StringUtils.EMPTY);
        }

        for (ManagedRoleInstance instance : role.getRoleInstances()) {
            switchInstanceStack(instance, inherited || hasSet);
        }
    }

    /**
     * This is the leaf of the pack switch. An instance keeps its own non-empty, different pack, or
     * its pack name is cleared when an ancestor changed and it has no entry of its own.
     */
    private void switchInstanceStack(ManagedRoleInstance instance, boolean inherited) {
        boolean hasSet;
        String instanceKey = getManagedEntityKey(instance);
        if (this.normalQuery.containsKey(instanceKey)) {
            String instanceStack = normalQuery.get(instanceKey).getPack();
            if (!StringUtils.isEmpty(instanceStack) && !StringUtils.equals(instanceStack, instance.getPackName())) {
                instance.setPackName(instanceStack);
                hasSet = true;
            } else {
                hasSet = false;
            }
        } else {
            hasSet = false;
        }

        if (inherited && !hasSet) {
            instance.setPackName(StringUtils.EMPTY);
        }
    }

    /**
     * Services go straight to the out list, while roles and single instances are expanded into
     * instances for classification. Every covered instance is also recorded in normalInstances,
     * which later decides whether the stop phase runs at all. The loop stops at a cluster entry,
     * which expands into its lifecycle-applicable services.
     */
    private List<List<ManagedEntity>> sortEntitiesForStop() {
        List<ManagedRoleInstance> inInstances = new ArrayList<>();
        List<ManagedService> outServices = new ArrayList<>();
        List<ManagedRole> outRoles = new ArrayList<>();
        List<ManagedRoleInstance> outInstances = new ArrayList<>();

        for (ManagedEntity entity : this.normalEntities) {
            if (entity instanceof ManagedCluster) {
                sortClusterEntities(outServices, entity);
                break;
            } else if (entity instanceof ManagedService) {
                ManagedService service = (ManagedService) entity;
                outServices.add(service);
                this.normalInstances.addAll(((ManagedService) entity).getRoleInstances());
            } else if (entity instanceof ManagedRole) {
                ManagedRole role = (ManagedRole) entity;
                inInstances.addAll(role.getRoleInstances());
                this.normalInstances.addAll(role.getRoleInstances());
            } else {
                inInstances.add((ManagedRoleInstance) (entity));
                this.normalInstances.add((ManagedRoleInstance) (entity));
            }
        }

        // The collected instances, the out lists and a state set containing DECOMMISSIONED go to
        // classifyByLastInstances, and sort then orders whatever the out lists hold, using the
        // cluster's stack name.
        if (!inInstances.isEmpty()) {
            entityParalUtil.classifyByLastInstances(inInstances, outServices, outRoles, outInstances,
                    EventType.OperationCategory.OP_CATEGORY_LIFECYCLE, EnumSet.of(RoleInstanceState.DECOMMISSIONED));
        }

        return entityParalUtil.sort(this.managedCluster.getClusterDef().getStackName(), outServices, outRoles, outInstances);
    }

    /**
     * Walks the cluster's services. A service that supports lifecycle operations is queued and its
     * instances are recorded in normalInstances. The instances of any other service get result
     * code 0 at once and take no part in the run.
     */
    public void sortClusterEntities(List<ManagedService> outServices, ManagedEntity entity) {
        Iterator<ManagedService> itr = ((ManagedCluster) entity).getServices().iterator();
        while (itr.hasNext()) {
            ManagedService service = itr.next();
            if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                outServices.add(service);
                this.normalInstances.addAll(service.getRoleInstances());
            } else {
                for (ManagedRoleInstance instance : service.getRoleInstances()) {
                    UpdateUtil.updateResponseEntity(getProfile().getAllEntities(), UpdateUtil.getManagedEntityKey(instance), 0);
                }
            }
        }
    }

    /**
     * Entries that do not support lifecycle operations are reported on the current task's step and
     * skipped. A cluster entry expands only into applicable services and stops the loop. Unlike
     * the stop sort, normalInstances is filled here only for START, because in a restart the stop
     * sort has already filled it.
     */
    private List<List<ManagedEntity>> sortEntitiesForStart() {
        List<ManagedRoleInstance> inInstances = new ArrayList<>();
        List<ManagedService> outServices = new ArrayList<>();
        List<ManagedRole> outRoles = new ArrayList<>();
        List<ManagedRoleInstance> outInstances = new ArrayList<>();

        SimpleTask curTask = getCurrentTask();
        for (ManagedEntity entity : this.normalEntities) {
            if (!entity.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                curTask.getStep().updateStepProgressInfo(String.format(Locale.ENGLISH, "Entity %s cannot be started.", entity.getName()));
                continue;
            }

            if (entity instanceof ManagedCluster) {
                Iterator<ManagedService> itr = ((ManagedCluster) entity).getServices().iterator();
                while (itr.hasNext()) {
                    ManagedService service = itr.next();
                    if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                        outServices.add(service);
                    }
                }
                break;
            } else if (entity instanceof ManagedService) {
                ManagedService service = (ManagedService) entity;
                outServices.add(service);
            } else if (entity instanceof ManagedRole) {
                ManagedRole role = (ManagedRole) entity;
                inInstances.addAll(role.getRoleInstances());
            } else {
                inInstances.add((ManagedRoleInstance) entity);
            }
        }

        // A start fills normalInstances from what was collected, before the classification below
        // moves instances into the out lists.
        if (OperateType.START.equals(this.entities.getOperateType())) {
            outServices.forEach(service -> this.normalInstances.addAll(service.getRoleInstances()));
            this.normalInstances.addAll(inInstances);
        }

        // The state set for start holds both ACTIVE and DECOMMISSIONED, while the stop sort passes
        // only DECOMMISSIONED.
        if (!inInstances.isEmpty()) {
            entityParalUtil.classifyByLastInstances(inInstances, outServices, outRoles, outInstances,
                    EventType.OperationCategory.OP_CATEGORY_LIFECYCLE,
                    EnumSet.of(RoleInstanceState.ACTIVE, RoleInstanceState.DECOMMISSIONED));
        }

        return entityParalUtil.sort(this.managedCluster.getClusterDef().getStackName(), outServices, outRoles, outInstances);
    }

    /**
     * The tracker's total is the instance count times the task's transition count. For example, 9
     * instances times 10 gives 90. The same callback object is set on every entity in every batch
     * and is also kept for the service refresh.
     */
    private void setStateChangeCallback(List<List<ManagedEntity>> entities, OperateTask task, int instancesNum) {
        this.normalStateCallBack = new StatusTracker(task.getStep(), instancesNum * task.getNoOfTransition());
        for (List<ManagedEntity> managedEntityList : entities) {
            for (ManagedEntity entity : managedEntityList) {
                entity.setStateChangeCallback(this.normalStateCallBack);
            }
        }
    }

    /**
     * The three checks run in order and stop at the first exception. That exception's message and
     * a completion note are added to the step before the exception is rethrown, so the step is
     * marked FAILURE later by handleCmdException and not here.
     */
    private void verify() {
        this.verification.getStep().setBeginTime(ControllerUtil.getCurUTCTime());
        this.verification.updateStepProgressInfo("Verification starts.");
        try {
            this.verification.validateOperateType();
            this.verification.validateCluster();
            this.verification.validateEntities();
        } catch (Exception e) {
            this.verification.updateStepProgressInfo(e.getMessage());
            this.verification.updateStepProgressInfo("Verification has been completed.");
            throw e;
        }
        this.verification.updateStep(Step.StepStatus.SUCCESS, 100);
        this.verification.getStep().setEndTime(ControllerUtil.getCurUTCTime());

        this.verification.updateStepProgressInfo("Verification has been completed.");
    }

    /**
     * Read by handleCmdException and sortEntitiesForStart; the phase methods change it through
     * setCurrentTask.
     */
    public SimpleTask getCurrentTask() {
        return currentTask;
    }

    public void setCurrentTask(SimpleTask currentTask) {
        this.currentTask = currentTask;
    }

    // key format: cluster[#service[#role[#instance]]]
    private String getManagedEntityKey(ManagedEntity managedEntity) {
        String key;
        if (managedEntity instanceof ManagedCluster) {
            key = String.valueOf(managedEntity.getId());
        } else if (managedEntity instanceof ManagedService) {
            ManagedService service = (ManagedService) managedEntity;
            key = String.format(Locale.ENGLISH, "%d#%d", service.getAssociatedCluster().getId(), service.getId());
        } else if (managedEntity instanceof ManagedRole) {
            ManagedRole role = (ManagedRole) managedEntity;
            key = String.format(Locale.ENGLISH, "%d#%d#%d", managedCluster.getId(),
                    role.getAssociatedService().getId(), role.getId());
        } else if (managedEntity instanceof ManagedRoleInstance) {
            ManagedRoleInstance instance = (ManagedRoleInstance) managedEntity;
            key = String.format(Locale.ENGLISH, "%d#%d#%d#%d", managedCluster.getId(),
                    instance.getAssociatedService().getId(), instance.getAssociatedRole().getId(), instance.getId());
        } else {
            key = "";
        }
        return key;
    }

    /**
     * Progress moves 10, 30, 40, 70 as the operate type and cluster checks pass. The entity checks
     * create the initial response entries and fill normalQuery and normalEntities, and every check
     * throws when it fails.
     */
    private class VerificationTask extends SimpleTask {
        public VerificationTask(String stepDescription) {
            super(stepDescription);
        }

        private void validateOperateType() {
            updateStep(Step.StepStatus.IN_PROGRESS, 10);

            // A missing operate type fails verification here, before any entity is looked at.
            Preconditions.checkNotNull(entities.getOperateType(), "Operate type is null.");

            updateStep(Step.StepStatus.IN_PROGRESS, 30);
        }

        private void validateCluster() {
            updateStep(Step.StepStatus.IN_PROGRESS, 40);

            Preconditions.checkNotNull(managedCluster, "Invalid update request for non-existent cluster with Id %s", clusterId);
            // A cluster that is detached is rejected, so no lifecycle run starts on it.
            Preconditions.checkState(!managedCluster.isDetached(),
                    "Can't perform requested operation, as '%s' cluster is marked for uninstall", managedCluster.getName());

            updateStep(Step.StepStatus.IN_PROGRESS, 70);
        }

        /**
         * An empty entity list is rejected. A cluster entry is validated and then ends the loop,
         * so entries after it are not validated, while entries before it are already recorded. An
         * unknown type throws IllegalArgumentException.
         */
        private void validateEntities() {
            Preconditions.checkState(!entities.getEntities().isEmpty(), "Input entities were empty.");
            for (UpdateEntity entity : entities.getEntities()) {
                if (UpdateEntity.EntityType.CLUSTER.equals(entity.getType())) {
                    validateClusterEntity(entity);
                    break;
                } else if (UpdateEntity.EntityType.SERVICE.equals(entity.getType())) {
                    validateServiceEntity(entity);
                } else if (UpdateEntity.EntityType.ROLE.equals(entity.getType())) {
                    validateRoleEntity(entity);
                } else if (UpdateEntity.EntityType.INSTANCE.equals(entity.getType())) {
                    validateInstanceEntity(entity);
                } else {
                    throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Entity type %s is invalid, entity id is %d.", entity.getType(), entity.getId()));
                }
            }
        }

        // verify instance entity
        private void validateInstanceEntity(UpdateEntity entity) {

            // On a failed check the error entry gets code 3. Its key is the instance key when the
            // instance exists and "instance_" plus the requested id when it does not. The
            // exception is then rethrown.
            ManagedRoleInstance instance = managedCluster.getRoleInstance(entity.getId());
            ResponseEntity rspEntity;
            String instanceName;

            try {
                Preconditions.checkArgument(instance != null, String.format(Locale.ENGLISH, "Instance entity whose id is %d did not exist.", entity.getId()));

                Preconditions.checkArgument(isPackValid(entity.getPack()),
                        String.format(Locale.ENGLISH, "Instance entity whose id is %d input invalid pack(%s).", entity.getId(), entity.getPack()));

                instanceName = UpdateUtil.getManagedEntityKey(instance);
                rspEntity = UpdateUtil.createInitialResponseEntity(EntityType.INSTANCE.getType(), String.valueOf(instance.getId()));
                getProfile().getAllEntities().put(instanceName, rspEntity);
            } catch (IllegalArgumentException e) {
                instanceName = (instance == null) ? "instance_" + entity.getId() : UpdateUtil.getManagedEntityKey(instance);
                rspEntity = UpdateUtil.createResponseEntity(EntityType.INSTANCE.getType(), String.valueOf(entity.getId()), 3);
                getProfile().getAllEntities().put(instanceName, rspEntity);
                throw e;
            }

            LOG.info("Instance entity:{} pack is {}.", instance.getName(), entity.getPack());
            String key = getManagedEntityKey(instance);
            normalQuery.put(key, entity);
            // An instance that does not support lifecycle operations still has its pack request
            // recorded in normalQuery, but it only receives code 0 and is not operated.
            if (instance.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                normalAddInstance(instance);
            } else {
                UpdateUtil.updateResponseEntity(getProfile().getAllEntities(), UpdateUtil.getManagedEntityKey(instance), 0);
            }
        }

        /**
         * The instance is skipped when its cluster, service, role or the instance itself is
         * already in normalEntities. Only entries added before it are checked.
         */
        private void normalAddInstance(ManagedRoleInstance instance) {
            if (normalEntities.contains(instance.getAssociatedService().getAssociatedCluster())) {
                return;
            }
            if (normalEntities.contains(instance.getAssociatedService())) {
                return;
            }
            if (normalEntities.contains(instance.getAssociatedRole())) {
                return;
            }
            if (normalEntities.contains(instance)) {
                return;
            }
            normalEntities.add(instance);
        }

        // verify role entity
        private void validateRoleEntity(UpdateEntity entity) {

            // When the role exists, an initial response entry is created for each of its
            // instances. If the role is missing, a single role-level entry with code 3 is stored
            // instead.
            ManagedRole role = managedCluster.getRole(entity.getId());
            ResponseEntity rspEntity;
            String roleName;

            try {
                Preconditions.checkArgument(role != null,
                        String.format(Locale.ENGLISH, "Role entity whose id is %d did not exist.", entity.getId()));

                getProfile().getAllEntities().putAll(UpdateUtil.createInitialResponseEntities(role.getRoleInstances()));
            } catch (IllegalArgumentException e) {
                roleName = (role == null) ? "role_" + entity.getId() : UpdateUtil.getManagedEntityKey(role);
                rspEntity = UpdateUtil.createResponseEntity(EntityType.ROLE.getType(), String.valueOf(entity.getId()), 3);
                getProfile().getAllEntities().put(roleName, rspEntity);
                throw e;
            }

            // A bad pack is checked after the instance entries exist, so a failure marks each of
            // the role's instances with code 3 before it is rethrown.
            try {
                Preconditions.checkArgument(isPackValid(entity.getPack()),
                        String.format(Locale.ENGLISH, "Role entity whose id is %d input invalid pack(%s).", entity.getId(), entity.getPack()));
            } catch (IllegalArgumentException e) {
                for (ManagedRoleInstance instance : role.getRoleInstances()) {
                    UpdateUtil.updateResponseEntity(getProfile().getAllEntities(), UpdateUtil.getManagedEntityKey(instance), 3);
                }
                throw e;
            }

            LOG.info("Role entity:{} pack is {}.", role.getName(), entity.getPack());
            String key = getManagedEntityKey(role);
            normalQuery.put(key, entity);
            if (role.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                normalAddRole(role);
            } else {
                for (ManagedRoleInstance instance : role.getRoleInstances()) {
                    UpdateUtil.updateResponseEntity(getProfile().getAllEntities(), UpdateUtil.getManagedEntityKey(instance), 0);
                }
            }
        }

        /**
         * An empty or null name passes, meaning no change is requested; otherwise the stack must
         * exist. Only cluster entries use this check.
         */
        private boolean isStackValid(String stack) {
            return StringUtils.isEmpty(stack) || stackDef.isStackExist(stack);
        }

        /**
         * An empty or null pack passes, meaning no change is requested; otherwise the pack manager
         * must know the pack.
         */
        private boolean isPackValid(String packName) {
            return StringUtils.isEmpty(packName) || packManager.isPackExisting(packName);
        }

        /**
         * The role is skipped when its cluster, its service or the role itself is already in
         * normalEntities.
         */
        private void normalAddRole(ManagedRole role) {
            if (normalEntities.contains(role.getAssociatedService().getAssociatedCluster())) {
                return;
            }
            if (normalEntities.contains(role.getAssociatedService())) {
                return;
            }
            if (normalEntities.contains(role)) {
                return;
            }
            normalEntities.add(role);
        }

        // verify service entity
        private void validateServiceEntity(UpdateEntity entity) {

            // Works like validateRoleEntity: initial entries are created for all of the service's
            // instances, a missing service stores a single code-3 entry, and an invalid pack marks
            // every instance with code 3.
            ManagedService service = managedCluster.getService(entity.getId());
            ResponseEntity rspEntity;
            String serviceName;

            try {
                Preconditions.checkArgument(service != null,
                        String.format(Locale.ENGLISH, "Service entity whose id is %d did not exist.", entity.getId()));

                getProfile().getAllEntities().putAll(UpdateUtil.createInitialResponseEntities(service.getRoleInstances()));
            } catch (IllegalArgumentException e) {
                serviceName = (service == null) ? "service_" + entity.getId() : UpdateUtil.getManagedEntityKey(service);
                rspEntity = UpdateUtil.createResponseEntity(EntityType.SERVICE.getType(), String.valueOf(entity.getId()), 3);
                getProfile().getAllEntities().put(serviceName, rspEntity);
                throw e;
            }

            try {
                Preconditions.checkArgument(isPackValid(entity.getPack()),
                        String.format(Locale.ENGLISH, "Service entity whose id is %d input an invalid pack(%s).", entity.getId(), entity.getPack()));
            } catch (IllegalArgumentException e) {
                for (ManagedRoleInstance instance : service.getRoleInstances()) {
                    UpdateUtil.updateResponseEntity(getProfile().getAllEntities(), UpdateUtil.getManagedEntityKey(instance), 3);
                }
                throw e;
            }

            LOG.info("Service entity:{} pack is {}.", service.getName(), entity.getPack());
            String key = getManagedEntityKey(service);
            normalQuery.put(key, entity);
            if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                normalAddService(service);
            } else {
                for (ManagedRoleInstance instance : service.getRoleInstances()) {
                    UpdateUtil.updateResponseEntity(getProfile().getAllEntities(), UpdateUtil.getManagedEntityKey(instance), 0);
                }
            }
        }

        /**
         * Checks the managed cluster field and not the service's own cluster; it returns when the
         * cluster or this service was already added.
         */
        private void normalAddService(ManagedService service) {
            if (normalEntities.contains(managedCluster)) {
                return;
            }
            if (normalEntities.contains(service)) {
                return;
            }
            normalEntities.add(service);
        }

        // verify cluster entity
        private void validateClusterEntity(UpdateEntity entity) {
            try {
                // only the cluster id is checked against the managed cluster
                Preconditions.checkArgument(managedCluster.getId() == entity.getId(),
                        String.format(Locale.ENGLISH, "Cluster entity whose id is %d did not exist.", entity.getId()));

                // Initial response entries are created for the instances of every service in the
                // cluster before the stack check, so a stack failure can mark them all with code
                // 3.
                for (ManagedService service : managedCluster.getServices()) {
                    getProfile().getAllEntities().putAll(UpdateUtil.createInitialResponseEntities(service.getRoleInstances()));
                }
            } catch (IllegalArgumentException e) {
                String clusterName = "cluster_" + entity.getId();
                ResponseEntity rspEntity = UpdateUtil.createResponseEntity(EntityType.CLUSTER.getType(), String.valueOf(entity.getId()), 3);
                getProfile().getAllEntities().put(clusterName, rspEntity);
                throw e;
            }

            try {
                Preconditions.checkArgument(isStackValid(entity.getPack()),
                        String.format(Locale.ENGLISH, "Cluster entity whose id is %d input an invalid pack(%s).", entity.getId(), entity.getPack()));
            } catch (IllegalArgumentException e) {
                for (ManagedService service : managedCluster.getServices()) {
                    for (ManagedRoleInstance instance : service.getRoleInstances()) {
                        UpdateUtil.updateResponseEntity(getProfile().getAllEntities(), UpdateUtil.getManagedEntityKey(instance), 3);
                    }
                }
                throw e;
            }

            // The cluster is added without a lifecycle-applicability check, unlike services, roles
            // and instances; the stop and start sorts filter its services instead.
            LOG.info("Cluster entity:{} pack is {}.", managedCluster.getName(), entity.getPack());
            String key = getManagedEntityKey(managedCluster);
            normalEntities.add(managedCluster);
            normalQuery.put(key, entity);
        }
    }

    /**
     * The transition count scales the StatusTracker total in setStateChangeCallback.
     */
    class OperateTask extends SimpleTask {
        public OperateTask(String stepDescription) {
            super(stepDescription);
        }

        public int getNoOfTransition() {
            return 10;
        }
    }

    class StartTask extends OperateTask {
        public StartTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * This overload puts progress at 0 and installs a fresh tracker on every entity before
         * starting, so it must be used for the main start. The overload below reuses whatever
         * callback the entities already carry.
         */
        public void execute(List<List<ManagedEntity>> entities, int instancesNum) {
            updateStep(Step.StepStatus.IN_PROGRESS, 0);

            setStateChangeCallback(entities, this, instancesNum);
            execute(entities);
        }

        /**
         * Uses START events at every level. Success for instances means ACTIVE or DECOMMISSIONED,
         * and failure means START_FAILED or PRESTART_FAILED, which are the same states start()
         * maps to result codes 0 and 11.
         */
        public void execute(List<List<ManagedEntity>> entities) {
            entityParalUtil.execute(entities, EventType.OperationCategory.OP_CATEGORY_LIFECYCLE,
                    ServiceEventType.START, EnumSet.of(ServiceState.ACTIVE), EnumSet.of(ServiceState.START_FAILED),
                    RoleEventType.START, EnumSet.of(RoleState.ACTIVE), EnumSet.of(RoleState.START_FAILED),
                    RoleInstanceEventType.START, EnumSet.of(RoleInstanceState.ACTIVE, RoleInstanceState.DECOMMISSIONED),
                    EnumSet.of(RoleInstanceState.START_FAILED, RoleInstanceState.PRESTART_FAILED));
        }
    }

    class StopTask extends OperateTask {
        public StopTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * Uses STOP events with INACTIVE as success at every level, plus DECOMMISSIONED for
         * instances, and STOP_FAILED as failure. These match the states stop() maps to its codes.
         */
        public void execute(List<List<ManagedEntity>> entities, int instancesNum) {
            updateStep(Step.StepStatus.IN_PROGRESS, 0);

            setStateChangeCallback(entities, this, instancesNum);
            entityParalUtil.execute(entities, EventType.OperationCategory.OP_CATEGORY_LIFECYCLE,
                    ServiceEventType.STOP, EnumSet.of(ServiceState.INACTIVE), EnumSet.of(ServiceState.STOP_FAILED),
                    RoleEventType.STOP, EnumSet.of(RoleState.INACTIVE), EnumSet.of(RoleState.STOP_FAILED),
                    RoleInstanceEventType.STOP, EnumSet.of(RoleInstanceState.INACTIVE, RoleInstanceState.DECOMMISSIONED),
                    EnumSet.of(RoleInstanceState.STOP_FAILED));
        }
    }

    @Override
    public String toString() {
        return "Operate Entities Command";
    }

    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0049";
    }

    /**
     * Classifies this command as a lifecycle operation, matching the lifecycle category used by
     * every check and run above.
     */
    @Override
    public CommandOptionType getCommandOptionType() {
        return CommandOptionType.LIFECYCLE;
    }
}
