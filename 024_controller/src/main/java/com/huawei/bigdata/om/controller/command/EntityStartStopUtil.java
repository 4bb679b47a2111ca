package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.processor.PersistStep;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.OpCode;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterEvent;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterEventType;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterState;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleEvent;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleEventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEvent;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceEvent;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.SimpleStateTransitionTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Spring bean used for lifecycle operations. The step in use is held in a field, so setStep
 * changes the step given to every task this instance creates afterwards.
 */
@Component
public class EntityStartStopUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ClusterUpdateCommand.class);

    @Inject
    ClusterUtil util;

    @Inject
    StackDefinitions stackDef;

    @Inject
    private MethodLevelInstanceFactory factory;

    /**
     * The default step until setStep is called. Every FSM task built below is created with this
     * value.
     */
    private Step step = new PersistStep();

    public com.huawei.bigdata.om.controller.api.model.progress.Step getStep() {
        return step;
    }

    /**
     * setStep
     *
     * @param step step
     */
    public void setStep(com.huawei.bigdata.om.controller.api.model.progress.Step step) {
        this.step = step;
    }

    /**
     * Sorts the caller's list in place into dependency order. That order is the stack definition's
     * ordered components, each followed by its ordered roles. Only the part of an entity name
     * before "#" is matched. A name not found there gets index -1, so it sorts ahead of every
     * known entity. Collections.sort is stable, so entities with the same index keep their input
     * order.
     */
    private void sort(
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entities,
        ClusterHandle clusterHandle, StackDefinitions stackDefinations) {
        final List<String> allEntities = new ArrayList<String>();
        for (com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent : stackDefinations
            .getAllOrderedRawComponentsFromPackSet(new HashSet<>(clusterHandle.getClusterPacks()))) {
            allEntities.add(rawComponent.getName());
            List<String> orderedRoles =
                stackDefinations.getAllOrderedRoleNames(rawComponent.getPackName(), rawComponent.getName());
            allEntities.addAll(orderedRoles);
        }
        Comparator<ManagedEntity<?, ?, ?>> dependencyOrder = new Comparator<ManagedEntity<?, ?, ?>>() {
            @Override
            public int compare(ManagedEntity<?, ?, ?> e1, ManagedEntity<?, ?, ?> e2) {
                int index1 = allEntities.indexOf(StringUtils.substringBefore(e1.getName(), "#"));
                int index2 = allEntities.indexOf(StringUtils.substringBefore(e2.getName(), "#"));
                return Integer.valueOf(index1).compareTo(index2);
            }
        };
        Collections.sort(entities, dependencyOrder);
    }

    /**
     * This method stops and starts the impacted processes in given cluster.
     *
     * Only entities applicable for lifecycle operations are restarted. It uses
     * reverse-sorted list of processes and stops them. After that it starts all the impacted process in sorted order.
     *
     * @param cluster ManagedCluster on which the processes are to be restarted
     * @param impactedProcesses List of processes which are to be restarted.
     */
    public void restartProcesses(ManagedCluster cluster,
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> impactedProcesses) {
        Map<String, ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entityMap =
            new LinkedHashMap<String, ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>();
        LOG.info("restartProcesses  impactedProcesses:{}", impactedProcesses);

        // The sort reorders impactedProcesses itself, so the caller sees the new order afterwards.
        sort(impactedProcesses, util.getClusterHandleById(cluster.getId()), stackDef);

        // Only lifecycle-capable entities are kept. The LinkedHashMap preserves the sorted order.
        // A repeated name keeps its first position, but its value is replaced by the later entity.
        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : impactedProcesses) {
            if (entity.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                entityMap.put(entity.getName(), entity);
            }
        }

        LOG.info("List of entities to be restarted including their dependents : {}", entityMap.keySet());


        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entitiesToBeStopped =
            new ArrayList<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>(
                entityMap.values());
        // Stop in reverse dependency order so dependents go down before what they depend on. Start
        // in forward order below. For a sorted A, B, C, the stop order is C, B, A and the start
        // order is A, B, C.
        Collections.reverse(entitiesToBeStopped);

        LOG.debug("Attempting to stop the entities in this order : {}", entitiesToBeStopped);
        for(ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : entitiesToBeStopped) {
            deActivateEntity(entity);
            LOG.debug("Stopping the entity {}.", entity);
        }

        LOG.debug("Attempting to start the entities in this order : {}", entityMap.values());
        for(ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : entityMap.values()) {
            activateEntity(entity);
            LOG.debug("Starting the entity {}.", entity);
        }
    }

    private void deActivateEntity(
        ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity) {
        OpCode operation = OpCode.STOP;
        operation.run(entity);
        LOG.info("Entity completed the operation with state {}.", util.getFSMState(entity, operation));
    }

    private void activateEntity(
        ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity) {
        OpCode operation = OpCode.START;
        operation.run(entity);
        LOG.info("Entity completed the operation with state {}.", util.getFSMState(entity, operation));
        // Start failure is detected by the text of the FSM state, not by a return value. Any state
        // whose name contains "START_FAILED" throws IllegalArgumentException. That aborts the loop
        // in restartProcesses and leaves the remaining entities stopped. The stop path has no such
        // check.
        Preconditions.checkArgument(!util.getFSMState(entity, operation).toString().contains("START_FAILED"),
            "Failed to start '%s'.", entity.getName());
    }

    /**
     * stopServices
     *
     * @param services services
     * @return boolean boolean
     */
    public boolean stopServices(List<ManagedService> services) {
        // Every service is checked before any is stopped. A non-service component throws
        // IllegalArgumentException while nothing has been stopped yet.
        for (ManagedService service : services) {
            isApplicableForOperation(service, OpCode.STOP, service.getComponentName(), "SERVICE");
        }
        for (ManagedService service : services) {
            // Stops at the first failure and returns false. Services after it in the list are left
            // running.
            if (!deActivateService(service)) {
                LOG.error("Failed to stop service : " + service);
                return false;
            }

        }
        return true;
    }

    /**
     * stopServicesAsBatch
     *
     * @param services services
     */
    public void stopServicesAsBatch(List<ManagedService> services) {
        for (ManagedService service : services) {
            isApplicableForOperation(service, OpCode.STOP, service.getComponentName(), "SERVICE");
        }
        // Unlike stopServices, a failure is only logged and the remaining services are still
        // stopped. No result is returned.
        for (ManagedService service : services) {
            if (!deActivateService(service)) {
                LOG.info("Failed to stop service : {}", service);
            }
        }

    }

    /**
     * startServices
     *
     * @param services services
     * @return boolean boolean
     */
    public boolean startServices(List<ManagedService> services) {
        for (ManagedService service : services) {
            isApplicableForOperation(service, OpCode.START, service.getComponentName(), "SERVICE");
        }
        // Returns false at the first failure. Services after it are not started, and those already
        // started stay started.
        for (ManagedService service : services) {
            if (!activateService(service)) {
                LOG.error("Failed to start service : " + service);
                return false;
            }

        }

        return true;
    }

    /**
     * This method activates a cluster.
     *
     * @param cluster ManagedCluster which needs to be activated
     * @return boolean boolean
     */
    public boolean activateCluster(ManagedCluster cluster) {
        try {
            SimpleStateTransitionTask<ManagedCluster, ClusterState, ClusterEvent, ClusterEventType> startTask =
                createClusterFSMTask(step, ClusterState.ACTIVE, (4 * util.countRoleInstancesInCluster(cluster)));
            if (startTask.execute(cluster, OpCode.START, false) == false) {
                LOG.error("Start failed for " + cluster);
                return false;
            }
            return true;
        } catch (Exception e) {
            LOG.error("Could not activate " + cluster);
            return false;
        }
    }

    /**
     * This methods initiates operation to deactivate a cluster.
     *
     * @param cluster ManagedCluster which needs to be deactivated
     * @return boolean boolean
     */
    public boolean deactivateCluster(ManagedCluster cluster) {
        try {
            SimpleStateTransitionTask<ManagedCluster, ClusterState, ClusterEvent, ClusterEventType> stopTask =
                createClusterFSMTask(step, ClusterState.INACTIVE, (3 * util.countRoleInstancesInCluster(cluster)));
            if (stopTask.execute(cluster, OpCode.STOP, false) == false) {
                LOG.error("Stop failed for " + cluster);
                return false;
            }
            return true;
        } catch (Exception e) {
            LOG.error("Could not deactivate" + cluster);
            return false;
        }
    }

    /**
     * This method initiates operation to activate the given RoleInstance.
     *
     * @param instance ManagedRoleInstance which needs to be activated
     * @return boolean truefalse
     */
    public boolean activateInstance(ManagedRoleInstance instance) {
        // The applicability check runs against the service that owns the instance's role. It
        // throws IllegalArgumentException instead of returning false.
        isApplicableForOperation(instance.getAssociatedRole().getAssociatedService(), OpCode.START, instance.getName(),
            "ROLEINSTANCE");
        SimpleStateTransitionTask<ManagedRoleInstance, RoleInstanceState, RoleInstanceEvent, RoleInstanceEventType> startTask =
            createRoleInstanceFSMTask(step, RoleInstanceState.ACTIVE, 4);
        return startTask.execute(instance, OpCode.START, false);
    }

    /**
     * This method initiates operation to de-activate the given RoleInstance.
     *
     * @param instance RoleInstance which needs to be de-activated
     * @return boolean truefalse
     */
    public boolean deActivateInstance(ManagedRoleInstance instance) {
        isApplicableForOperation(instance.getAssociatedRole().getAssociatedService(), OpCode.STOP, instance.getName(),
            "ROLEINSTANCE");
        SimpleStateTransitionTask<ManagedRoleInstance, RoleInstanceState, RoleInstanceEvent, RoleInstanceEventType> stopTask =
            createRoleInstanceFSMTask(step, RoleInstanceState.INACTIVE, 4);
        return stopTask.execute(instance, OpCode.STOP, false);
    }

    /**
     * This method initiates operation to activate the given Role.
     *
     * @param role Role which needs to be activated
     * @return boolean truefalse
     */
    public boolean activateRole(ManagedRole role) {
        isApplicableForOperation(role.getAssociatedService(), OpCode.START, role.getName(), "ROLE");
        SimpleStateTransitionTask<ManagedRole, RoleState, RoleEvent, RoleEventType> startTask =
            createRoleFSMTask(step, RoleState.ACTIVE, 4 * role.getRoleInstances().size());
        return startTask.execute(role, OpCode.START, false);
    }

    /**
     * This method initiates operation to de-activate the given Role.
     *
     * @param role Role which needs to be de-activated
     * @return boolean truefalse
     */
    public boolean deActivateRole(ManagedRole role) {
        isApplicableForOperation(role.getAssociatedService(), OpCode.STOP, role.getName(), "ROLE");
        SimpleStateTransitionTask<ManagedRole, RoleState, RoleEvent, RoleEventType> stopTask =
            createRoleFSMTask(step, RoleState.INACTIVE, 4 * role.getRoleInstances().size());
        return stopTask.execute(role, OpCode.STOP, false);
    }

    private boolean activateService(ManagedService service) {
        SimpleStateTransitionTask<ManagedService, ServiceState, ServiceEvent, ServiceEventType> startTask =
            createServiceFSMTask(step, ServiceState.ACTIVE, (4 * util.countRoleInstancesInService(service)));
        return startTask.execute(service, OpCode.START, false);
    }

    /**
     * Returns nothing. It throws IllegalArgumentException, with the entity type, name and
     * operation in the message, when the stack definition does not mark the component as a service
     * type.
     */
    private void isApplicableForOperation(ManagedService service, OpCode operation, String entityName,
        String entityType) {
        Preconditions.checkArgument(
            stackDef.isComponentServiceType(service.getComponentPackName(), service.getComponentName()) == true,
            "%s of type Non-Serive '%s' does not support '%s' operation.", entityType, entityName, operation);
    }

    /**
     * deActivateService
     *
     * @param service service
     * @return boolean boolean
     */
    public boolean deActivateService(ManagedService service) {
        // Stopping a service uses the same budget of 4 per instance as starting one.
        SimpleStateTransitionTask<ManagedService, ServiceState, ServiceEvent, ServiceEventType> startTask =
            createServiceFSMTask(step, ServiceState.INACTIVE, (4 * util.countRoleInstancesInService(service)));
        return startTask.execute(service, OpCode.STOP, false);
    }

    /**
     * This method returns a task specific to Cluster FSM operation.
     *
     * @param step Step in which this operation will be performed.
     * @param targetState State which needs to be achieved at the end of this operation.
     * @param transitions Number of FSM transitions required to achieve given "state".
     * @return SimpleStateTransitionTask&lt;ManagedCluster, ClusterState, ClusterEvent,
     *         ClusterEventType&gt;
     */
    private SimpleStateTransitionTask<ManagedCluster, ClusterState, ClusterEvent, ClusterEventType> createClusterFSMTask(
        com.huawei.bigdata.om.controller.api.model.progress.Step step, ClusterState targetState, int transitions) {
        // Unchecked cast. The factory is asked for the raw SimpleStateTransitionTask class, and
        // the type parameters come only from this declaration.
        return (SimpleStateTransitionTask<ManagedCluster, ClusterState, ClusterEvent, ClusterEventType>) factory
            .produce(SimpleStateTransitionTask.class, step, targetState, transitions);
    }

    /**
     * This method returns a task specific to Service FSM operation.
     *
     * @param step Step in which this operation will be performed.
     * @param targetState State which needs to be achieved at the end of this operation.
     * @param transitions Number of FSM transitions required to achieve given "state".
     * @return SimpleStateTransitionTask
     */
    private SimpleStateTransitionTask<ManagedService, ServiceState, ServiceEvent, ServiceEventType> createServiceFSMTask(
        Step step, ServiceState targetState, int transitions) {
        return (SimpleStateTransitionTask<ManagedService, ServiceState, ServiceEvent, ServiceEventType>) factory
            .produce(SimpleStateTransitionTask.class, step, targetState, transitions);
    }

    /**
     * This method returns a task specific to Role FSM operation.
     *
     * @param step Step in which this operation will be performed.
     * @param targetState State which needs to be achieved at the end of this operation.
     * @param transitions Number of FSM transitions required to achieve given "state".
     * @return SimpleStateTransitionTask
     */
    private SimpleStateTransitionTask<ManagedRole, RoleState, RoleEvent, RoleEventType> createRoleFSMTask(Step step,
        RoleState targetState, int transitions) {
        return (SimpleStateTransitionTask<ManagedRole, RoleState, RoleEvent, RoleEventType>) factory
            .produce(SimpleStateTransitionTask.class, step, targetState, transitions);
    }

    /**
     * This method returns a task specific to RoleInstance FSM operation.
     *
     * @param step Step in which this operation will be performed.
     * @param targetState State which needs to be achieved at the end of this operation.
     * @param transitions Number of FSM transitions required to achieve given "state".
     * @return SimpleStateTransitionTask
     */
    private SimpleStateTransitionTask<ManagedRoleInstance, RoleInstanceState, RoleInstanceEvent, RoleInstanceEventType> createRoleInstanceFSMTask(
        Step step, RoleInstanceState targetState, int transitions) {
        return (SimpleStateTransitionTask<ManagedRoleInstance, RoleInstanceState, RoleInstanceEvent, RoleInstanceEventType>) factory
            .produce(SimpleStateTransitionTask.class, step, targetState, transitions);
    }
}
