/*
 * Models one role of a managed service. It holds the role's attached and detached instances, its
 * pairs and configurations, and four state machines, one each for install, configure, lifecycle
 * and patch, chosen by the event's operation category. Events reach handle, which runs the
 * matching machine. Transition hooks send an event to every role instance, then collect the
 * instances' result events and decide from their states whether the role succeeded, failed or
 * keeps waiting, raising a result event on the parent service. Blocking methods such as start and
 * installPatch raise an event on the role and wait on syncObject until handle reports a target
 * state. The role also picks instances for the service availability check, tracks committed and
 * next patch versions, and saves and restores its machine states through the persistence context.
 */
package com.huawei.bigdata.om.controller.service.managed;

import com.google.common.base.Preconditions;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.TreeMultimap;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus;
import com.huawei.bigdata.om.controller.api.common.data.rolling.RollingType;
import com.huawei.bigdata.om.controller.api.common.node.NodeStatus;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackageUtil;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHealthState;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityHealthStatus;
import com.huawei.bigdata.om.controller.api.model.EntityOperationState;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.Pair;
import com.huawei.bigdata.om.controller.command.NodesSecurityStartCommand;
import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.autowire.HandleForSpecialConfig;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.model.cluster.PatchState;
import com.huawei.bigdata.om.controller.model.cluster.StateChangeCallback;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.statemachine.InvalidStateTransitionException;
import com.huawei.bigdata.om.controller.model.statemachine.MultipleArcHook;
import com.huawei.bigdata.om.controller.model.statemachine.SingleArcHook;
import com.huawei.bigdata.om.controller.model.statemachine.StateMachine;
import com.huawei.bigdata.om.controller.model.statemachine.StateMachineFactory;
import com.huawei.bigdata.om.controller.model.statemachine.StateMachineInvoker;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType.OperationCategory;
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
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.persistence.entities.StateMachineState;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import org.apache.commons.collections4.IteratorUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Implementation class for {@link ManagedRole} interface
 */
public class RoleImpl implements ManagedRole {
    private static final Logger LOG = LoggerFactory.getLogger(RoleImpl.class);

    /**
     * Upper bound on INSTALL events sent in one go by FCSendEventToRoleInstances. With 1500
     * instances, the first 1000 receive INSTALL at once and the other 500 go to waitForList, to be
     * released one per install result.
     */
    private static final int MAX_PARALLEL_ROLEINSTANCES = 1000;
    /**
     * Instances still owed an INSTALL event. It is used as a stack: push and pop both work on the
     * head, so queued instances are released in the reverse of the order they were queued. While
     * it is not empty, the completion checks report false, so the role cannot finish installing
     * while instances are still queued.
     */
    private LinkedList<ManagedRoleInstance> waitForList = new LinkedList<ManagedRoleInstance>();

    /**
     * Id of this Role
     */
    private int id;

    /**
     * Name of this role
     */
    private String roleName;

    /**
     * reference to associated service for this role
     */
    private ManagedService service;

    /**
     * Mapping of Node hosting one or more instances of this Role and Role Instance
     * hosted by that Node
     */
    private final LinkedHashMultimap<ManagedNode, ManagedRoleInstance> hostingNodes =
            LinkedHashMultimap.create();

    /**
     * List of outOfSyncInstances for this role for configure.
     */
    private List<ManagedRoleInstance> outOfSyncInstancesList = new ArrayList<ManagedRoleInstance>(100);

    @Inject
    ConversionUtil converterUtil;

    /**
     * Role events raised by sendEventToSelf and by the start result hooks go through this
     * invoker's event handler, not straight to handle.
     */
    @Inject
    private StateMachineInvoker<RoleEvent, RoleEventType> stateMachineInvoker;

    /**
     * Supplies the per-role minimum success percentage, the check-service timeout and the raw role
     * definition read by getMetaRole.
     */
    @Inject
    private StackDefinitions stackDef;

    /**
     * Read only to learn whether the running command is a NodesSecurityStartCommand, which caps
     * the check-service timeout.
     */
    @Inject
    private CommandProcessor commandProcessor;

    /**
     * Asked by the wait hooks, once every instance has finished with some failures, whether those
     * failures can be tolerated so the role still ends in its positive state.
     */
    @Inject
    private FaultTolerantUtil faultTolerant;

    /**
     * Replaces the injected invoker; events raised on this role afterwards go through the new one.
     */
    public void setInvoker(StateMachineInvoker<RoleEvent, RoleEventType> sm)
    {
        stateMachineInvoker = sm;
    }

    /***
     * Implies whether the Finite State Machine operation delegated to Role Instances, can be performed in parallel or
     * must be performed sequentially
     */
    private final boolean isFSMDelegationParallel;

    /**
     * Pairs by name in insertion order, so getPairs returns them in the order they were first
     * added. Each pair lists its member instance ids and its relation instance ids as decimal
     * strings.
     */
    private Map<String, Pair> pairs = new LinkedHashMap<String, Pair>();

    /**
     * Builds the four machines from the shared static factories, each bound to this role, and
     * registers them under their operation category; handle, getState and getStateMachine all look
     * machines up in that map. The map and the instance lists come from field initializers, which
     * Java runs before this body even though they are declared further down. Parallel delegation
     * is switched on here and nowhere else in this class.
     */
    public RoleImpl(int id, String roleName)
    {
        this.id = id;
        this.roleName = roleName;
        this.installFSM = INSTALL_MACHINE_FACTORY.make(this);
        this.configureFSM = CONFIGURE_MACHINE_FACTORY.make(this);
        this.startFSM = START_MACHINE_FACTORY.make(this);
        this.patchFSM = PATCH_MACHINE_FACTORY.make(this);

        mappingOfEventCategoryToFSM.put(OperationCategory.OP_CATEGORY_INSTALL, installFSM);
        mappingOfEventCategoryToFSM.put(OperationCategory.OP_CATEGORY_CONFIGURE, configureFSM);
        mappingOfEventCategoryToFSM.put(OperationCategory.OP_CATEGORY_LIFECYCLE, startFSM);
        mappingOfEventCategoryToFSM.put(OperationCategory.OP_CATEGORY_PATCH, patchFSM);
        isFSMDelegationParallel = true;
        LOG.debug("Role FSM created for cluster [ {}] with {} Role Instance FSMs", roleName, roleInstances.size());
    }

    /**
     * A role takes part in a category exactly when its service does; getRoleState uses this to
     * send roles without a lifecycle straight to CONFIGURED.
     */
    @Override
    public boolean isApplicableFor(OperationCategory category)
    {
        return getAssociatedService().isApplicableFor(category);
    }

    /**
     * Raises a service event, with this role as its source, on the owning service's own event
     * handler. The associated service must be set before any hook reaches this.
     */
    static void sendEventToService(RoleImpl operand, ServiceEventType serviceEvent)
    {
        ManagedService service = operand.getAssociatedService();

        service.getStateMachineInvoker().getEventHandler().handle(new ServiceEvent(serviceEvent, service, operand));

    }

    /**
     * Sends the same instance event to every attached instance through each instance's own
     * handler; detached instances get nothing. With parallel delegation off nothing is sent.
     */
    static void sendEventToRoleInstances(RoleImpl operand, RoleInstanceEventType roleInstanceEvent)
    {
        if (operand.isFSMDelegationParallel) {
            for (ManagedRoleInstance instance : operand.getRoleInstances()) {
                instance.getStateMachineInvoker().getEventHandler()
                        .handle(new RoleInstanceEvent(roleInstanceEvent, instance));
            }
        }

    }

    /**
     * Queues a role event on this role through its invoker. Hooks use it to report a result for
     * the role itself, for example to finish an operation at once when no instance is operational.
     */
    static void sendEventToSelf(RoleImpl operand, RoleEventType roleEvent)
    {
        operand.getStateMachineInvoker().getEventHandler().handle(new RoleEvent(roleEvent, operand));

    }

    /**
     * Decides whether an operation has finished. Each attached instance, apart from ones skipped
     * by isIgnoreStatistics, must be in one of the given states for the category. A non-empty
     * waitForList makes the answer false even when every attached instance matches, because those
     * instances have not yet been sent their event. With no attached instances the answer is true
     * unless the wait list holds entries.
     */
    private static boolean haveAllInstancesReachedState(RoleImpl role, EnumSet<RoleInstanceState> states,
            OperationCategory operationCategory, RoleEvent event)
    {
        for (ManagedRoleInstance mInstance : role.getRoleInstances()) {
            if (isIgnoreStatistics(mInstance, event)) {
                continue;
            }
            if (!states.contains(mInstance.getState(operationCategory))) {
                return false;
            }

        }
        if (role.isFSMDelegationParallel && !role.getWaitForList().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * List form used by executeEvents to poll a caller's list; it applies no isolation filter and
     * no wait-list check, and an empty list gives true.
     */
    private static boolean haveAllInstancesReachedState(List<ManagedRoleInstance> roleInstanceList,
            EnumSet<RoleInstanceState> states, OperationCategory operationCategory)
    {
        for (ManagedRoleInstance roleInstance : roleInstanceList) {
            if (!states.contains(roleInstance.getState(operationCategory))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same test as haveAllInstancesReachedState but over the detached instances, which uninstall
     * works on; the wait-list rule still applies.
     */
    private boolean haveAllDetachedInstancesReachedState(RoleImpl role, EnumSet<RoleInstanceState> states,
            OperationCategory operationCategory, RoleEvent event)
    {
        for (ManagedRoleInstance instance : detachedRoleInstances) {
            if (isIgnoreStatistics(instance, event)) {
                continue;
            }
            if (!states.contains(instance.getState(operationCategory))) {
                return false;
            }

        }
        if (role.isFSMDelegationParallel && !role.getWaitForList().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Fault-tolerant success test: counts instances in a success state among those not skipped and
     * compares the rounded percentage with percentSuccess. Example: 5 instances, 1 isolated, 3
     * successful gives round(3 * 100 / 4) = 75, which passes a minimum of 70 but fails 80. An
     * empty role, or one whose instances are all skipped, counts as success.
     */
    private static boolean haveEnoughInstancesReachedState(RoleImpl role, List<RoleInstanceState> states,
            int percentSuccess, OperationCategory operationCategory, RoleEvent event)
    {
        List<ManagedRoleInstance> instances = role.getRoleInstances();
        int totalCount = instances.size();
        if (totalCount == 0) {
            return true;
        }

        int isolatedCount = 0;
        int successCount = 0;
        for (ManagedRoleInstance instance : role.getRoleInstances()) {
            // isolated instances only run uninstall, so they are left out of the statistics
            if (isIgnoreStatistics(instance, event)) {
                isolatedCount++;
            } else {
                if (states.contains(instance.getState(operationCategory))) {
                    successCount++;
                }
            }
        }

        // Every instance is skipped, so nothing is left to judge; returning here also keeps the
        // division below from dividing by zero.
        if (totalCount - isolatedCount == 0) {
            return true;
        }

        if (Math.round(successCount * 100.0f / (totalCount - isolatedCount)) >= percentSuccess) {
            return true;
        }
        return false;
    }

    /**
     * Configure form of the percentage test. Only instances that were OUT_OF_SYNC when the run
     * began count, matched to attached instances by id. Example: 4 out-of-sync, none isolated, 1
     * not in a success state gives round((4 - 1 - 0) * 100 / (4 - 0)) = 75. An out-of-sync entry
     * no longer attached adds to neither count and so counts as a success. An empty role or an
     * empty out-of-sync list passes at once.
     */
    private static boolean haveEnoughInstancesReachedStateForConfig(RoleImpl role, List<RoleInstanceState> states,
            int percentSuccess, OperationCategory operationCategory, RoleEvent event)
    {
        List<ManagedRoleInstance> allInstancesList = role.getRoleInstances();
        if (allInstancesList.size() == 0) {
            return true;
        }

        // outOfSyncInstancesList is rebuilt by ConfigurationsUpdateHook each time a configure run
        // starts.
        int outOfSyncInstanceNum = role.outOfSyncInstancesList.size();
        if (outOfSyncInstanceNum == 0) {
            return true;
        }

        int isolatedCount = 0;
        int failedCount = 0;
        for (ManagedRoleInstance outOfSyncInstance : role.outOfSyncInstancesList) {
            for (ManagedRoleInstance instance : allInstancesList) {
                if (instance.getId() == outOfSyncInstance.getId()) {
                    if (isIgnoreStatistics(instance, event)) {
                        isolatedCount++;
                    } else {
                        if (!states.contains(instance.getState(operationCategory))) {
                            failedCount++;
                        }
                    }

                    // Only the first attached instance with a matching id is counted for each
                    // out-of-sync entry.
                    break;
                }
            }
        }

        if (outOfSyncInstanceNum - isolatedCount == 0) {
            return true;
        }
        if (Math.round((outOfSyncInstanceNum - failedCount - isolatedCount) * 100.0f / (outOfSyncInstanceNum - isolatedCount)) >= percentSuccess) {
            return true;
        }
        return false;

    }

    /**
     * Starts a configure run. It saves the configure state the role had before, so getRoleState
     * can tell whether the role was already waiting for load, then rebuilds the out-of-sync list
     * and sends CONFIGURE to every attached instance, in sync or not. The out-of-sync snapshot is
     * what the fault-tolerant percentage is later computed over. With no operational instance, the
     * role reports instance configure success to itself, which lets
     * RoleInstanceConfigureResultHook complete the run at once.
     */
    static class ConfigurationsUpdateHook implements SingleArcHook<RoleImpl, RoleEvent> {

        @Override
        @SuppressWarnings("unchecked")
        public void execute(RoleImpl operand, RoleEvent event)
        {
            //save the state as old state
            operand.setInitialConfigureState(operand.getState(OperationCategory.OP_CATEGORY_CONFIGURE));
            if (!haveOperationalInstances(operand.getRoleInstances(), event)) {
                LOG.warn("No instance operational, send event {} to role {}.",
                        RoleEventType.ROLEINSTANCE_CONFIGURE_SUCCESS, operand);
                sendEventToSelf(operand, RoleEventType.ROLEINSTANCE_CONFIGURE_SUCCESS);
                return;
            }
            operand.outOfSyncInstancesList.clear();
            for (ManagedRoleInstance instance : operand.getRoleInstances()) {
                // The status is read before CONFIGURE is sent, so the list holds the instances
                // that were out of sync at the start of this run.
                if (RoleInstanceState.OUT_OF_SYNC == instance.getConfigurationStatus()) {
                    operand.outOfSyncInstancesList.add(instance);
                }
                RoleInstanceEvent roleInstanceEvent =
                        new RoleInstanceEvent(RoleInstanceEventType.CONFIGURE, instance);
                instance.getStateMachineInvoker().getEventHandler().handle(roleInstanceEvent);
            }
        }
    }

    /**
     * Runs on every instance configure result. The role stays CONFIGURING until each counted
     * instance is in WAITINGFORLOAD, CONFIGURE_FAILED or CONFIGURED. Then a cluster without fault
     * tolerance needs every instance successful, while a fault-tolerant cluster needs the minimum
     * percentage of the out-of-sync instances. On success the saved initial state is cleared and
     * getRoleState picks WAITINGFORLOAD or CONFIGURED; on failure the role is CONFIGURE_FAILED.
     * The service is told only while its configuration status is CONFIGURING.
     */
    static class RoleInstanceConfigureResultHook implements MultipleArcHook<RoleImpl, RoleEvent, RoleState> {

        @Override
        public RoleState execute(RoleImpl operand, RoleEvent event)
        {
            ManagedService service = operand.getAssociatedService();
            ManagedCluster associatedCluster = service.getAssociatedCluster();
            boolean allComplete =
                    haveAllInstancesReachedState(operand, EnumSet.of(RoleInstanceState.WAITINGFORLOAD,
                            RoleInstanceState.CONFIGURE_FAILED, RoleInstanceState.CONFIGURED),
                            OperationCategory.OP_CATEGORY_CONFIGURE, event);
            if (allComplete) {
                // decide the service status.
                boolean allSucceed =
                        haveAllInstancesReachedState(operand, EnumSet.of(RoleInstanceState.WAITINGFORLOAD,
                                RoleInstanceState.CONFIGURED), OperationCategory.OP_CATEGORY_CONFIGURE, event);
                ServiceEventType serviceEventType;
                RoleState selfState;

                if (!associatedCluster.isFaultTolerant()) {
                    if (allSucceed) {
                        LOG.info(
                                "All Role Instances of Role {} have reached WAITINGFORLOAD state, so Role CONFIGURE is treated as successful",
                                operand.roleName);
                        serviceEventType = ServiceEventType.ROLE_CONFIGURE_SUCCESS;
                        selfState = getRoleState(operand);
                        operand.setInitialConfigureState(null);
                    } else {
                        LOG.info(
                                "Some Role Instances of Role {} have reached CONFIGURE FAILED state, so Role CONFIGURE is treated as failure",
                                operand.roleName);
                        serviceEventType = ServiceEventType.ROLE_CONFIGURE_FAILURE;
                        selfState = RoleState.CONFIGURE_FAILED;
                    }
                } else {
                    int minimumSuccessPc =
                            operand.stackDef.getInstanceMinimality(service.getComponentPackName(),
                                    service.getComponentName(), operand.getName());
                    boolean enoughSucceed =
                            haveEnoughInstancesReachedStateForConfig(operand,
                                    Arrays.asList(RoleInstanceState.WAITINGFORLOAD, RoleInstanceState.CONFIGURED),
                                    minimumSuccessPc, OperationCategory.OP_CATEGORY_CONFIGURE, event);
                    if (enoughSucceed) {
                        LOG.info(
                                "Sufficient number of Role Instances of Role {} have reached WAITINGFORLOAD state, so Role CONFIGURE is treated as successful",
                                operand.roleName);
                        serviceEventType = ServiceEventType.ROLE_CONFIGURE_SUCCESS;
                        selfState = getRoleState(operand);
                        operand.setInitialConfigureState(null);
                        // Returned by isConfigFaultTolerantSuccess. Only this fault-tolerant
                        // branch sets it, so a run on a cluster without fault tolerance leaves the
                        // previous value in place.
                        operand.configFaultTolerantSuccess = true;
                    } else {
                        LOG.info(
                                "More than acceptable number of Role Instances of Role {} have reached CONFIGURE FAILED state, so Role CONFIGURE is treated as failure",
                                operand.roleName);
                        serviceEventType = ServiceEventType.ROLE_CONFIGURE_FAILURE;
                        selfState = RoleState.CONFIGURE_FAILED;
                        operand.configFaultTolerantSuccess = false;
                    }

                }

                if (operand.getAssociatedService().getConfigurationStatus() == ServiceState.CONFIGURING) {
                    LOG.info("Send event({}) to service, role:{}, roleState:{}.", serviceEventType, operand.getName(), selfState);
                    sendEventToService(operand, serviceEventType);
                }
                return selfState;
            } else {
                return RoleState.CONFIGURING;
            }
        }

        /**
         * Decides whether a successfully configured role waits for load or is directly configured.
         * @param operand the role
         * @return WAITINGFORLOAD or CONFIGURED
         */
        private RoleState getRoleState(RoleImpl operand)
        {
            RoleState selfState = RoleState.WAITINGFORLOAD;
            // A role outside the lifecycle category is never started, so no start result would
            // move it on from WAITINGFORLOAD; it goes straight to CONFIGURED.
            if (!operand.isApplicableFor(OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                selfState = RoleState.CONFIGURED;

            } else {
                // A role that was WAITINGFORLOAD before the run stays so. Otherwise it waits for
                // load only when every attached instance is WAITINGFORLOAD, and the first instance
                // in any other state makes it CONFIGURED. Example: instances in WAITINGFORLOAD and
                // CONFIGURED give CONFIGURED. With no attached instances the loop does not run and
                // the default WAITINGFORLOAD stands.
                if (!RoleState.WAITINGFORLOAD.equals(operand.getInitialConfigureState())) {
                    for (ManagedRoleInstance instance : operand.getRoleInstances()) {
                        if (RoleInstanceState.WAITINGFORLOAD.equals(instance
                                .getState(OperationCategory.OP_CATEGORY_CONFIGURE))) {

                            selfState = RoleState.WAITINGFORLOAD;
                        } else {
                            selfState = RoleState.CONFIGURED;
                            break;

                        }
                    }
                }
            }
            return selfState;
        }

    }

    /**
     * Sends START to all attached instances. With no operational instance it reports start success
     * to itself, so RoleInstanceStartResultHook ends the role ACTIVE without any instance having
     * run.
     */
    static class StartRoleInstancesHook implements SingleArcHook<RoleImpl, RoleEvent> {

        @Override
        public void execute(RoleImpl operand, RoleEvent event)
        {
            if (!haveOperationalInstances(operand.getRoleInstances(), event)) {
                LOG.warn("No instance operational, send event {} to role {}.",
                        RoleEventType.ROLEINSTANCE_START_SUCCESS, operand);
                sendEventToSelf(operand, RoleEventType.ROLEINSTANCE_START_SUCCESS);
                return;
            }
            sendEventToRoleInstances(operand, RoleInstanceEventType.START);
        }

    }

    /**
     * Sends STOP to all attached instances. With no operational instance it reports stop success
     * to itself, so RoleInstanceStopResultHook ends the role INACTIVE at once.
     */
    static class StopRoleInstancesHook implements SingleArcHook<RoleImpl, RoleEvent> {

        @Override
        public void execute(RoleImpl operand, RoleEvent event)
        {
            if (!haveOperationalInstances(operand.getRoleInstances(), event)) {
                LOG.warn("No instance operational, send event {} to role {}.",
                        RoleEventType.ROLEINSTANCE_STOP_SUCCESS, operand);
                sendEventToSelf(operand, RoleEventType.ROLEINSTANCE_STOP_SUCCESS);
                return;
            }
            sendEventToRoleInstances(operand, RoleInstanceEventType.STOP);
        }

    }

    /**
     * Runs on every instance start result. The role stays STARTING until each counted instance is
     * ACTIVE, START_FAILED, PRESTART_FAILED, INACTIVE or DECOMMISSIONED. Success then means every
     * instance ACTIVE or DECOMMISSIONED or, on a fault-tolerant cluster, at least the minimum
     * percentage of them. On success it also raises CONFIG_LOAD_SUCCESS on the role, which moves
     * the configure machine from WAITINGFORLOAD to CONFIGURED. The service is told only while its
     * startup status is STARTING.
     */
    static class RoleInstanceStartResultHook implements MultipleArcHook<RoleImpl, RoleEvent, RoleState> {

        @Override
        public RoleState execute(RoleImpl operand, RoleEvent event)
        {
            ManagedService service = operand.getAssociatedService();
            ManagedCluster associatedCluster = service.getAssociatedCluster();

            int minimumSuccessPc =
                    operand.stackDef.getInstanceMinimality(service.getComponentPackName(),
                            service.getComponentName(), operand.getName());
            // For a component named meta the stack value is replaced with 50. Example: with 4
            // counted instances, 2 active give round(2 * 100 / 4) = 50, which is enough.
            if (StringUtils.equals("meta", service.getComponentName())) {
                minimumSuccessPc = 50;
            }
            boolean enoughSucceed =
                    haveEnoughInstancesReachedState(
                            operand,
                            Arrays.asList(RoleInstanceState.ACTIVE, RoleInstanceState.DECOMMISSIONED),
                            minimumSuccessPc,
                            OperationCategory.OP_CATEGORY_LIFECYCLE,
                            event);

            // All three results are computed on every call, although enoughSucceed only matters on
            // a fault-tolerant cluster and allSucceed only on other clusters.
            boolean allComplete =
                    haveAllInstancesReachedState(operand, EnumSet.of(RoleInstanceState.ACTIVE,
                            RoleInstanceState.START_FAILED, RoleInstanceState.PRESTART_FAILED, RoleInstanceState.INACTIVE, RoleInstanceState.DECOMMISSIONED),
                            OperationCategory.OP_CATEGORY_LIFECYCLE, event);

            boolean allSucceed =
                    haveAllInstancesReachedState(operand, EnumSet.of(RoleInstanceState.ACTIVE, RoleInstanceState.DECOMMISSIONED),
                            OperationCategory.OP_CATEGORY_LIFECYCLE, event);

            if (allComplete) {
                // decide the service status.
                if (!associatedCluster.isFaultTolerant()) {
                    if (allSucceed) {
                        operand.getStateMachineInvoker().getEventHandler()
                                .handle(new RoleEvent(RoleEventType.CONFIG_LOAD_SUCCESS, operand));
                        if (operand.getAssociatedService().getStartupStatus() == ServiceState.STARTING) {
                            sendEventToService(operand, ServiceEventType.ROLE_START_SUCCESS);
                        }
                        LOG.info(
                                "All Role Instances of Role {} have reached ACTIVE state, so Role STARTUP is treated as successful",
                                operand.roleName);
                        return RoleState.ACTIVE;
                    } else {
                        if (operand.getAssociatedService().getStartupStatus() == ServiceState.STARTING) {
                            sendEventToService(operand, ServiceEventType.ROLE_START_FAILURE);
                        }
                        LOG.error(
                                "Some Role Instances of Role {} have reached START FAILURE state, so Role STARTUP is treated as failure",
                                operand.roleName);
                        return RoleState.START_FAILED;
                    }
                } else {
                    if (enoughSucceed) {
                        operand.getStateMachineInvoker().getEventHandler()
                                .handle(new RoleEvent(RoleEventType.CONFIG_LOAD_SUCCESS, operand));
                        if (operand.getAssociatedService().getStartupStatus() == ServiceState.STARTING) {
                            sendEventToService(operand, ServiceEventType.ROLE_START_SUCCESS);
                        }
                        LOG.info(
                                "Sufficient number of Role Instances of Role {} have reached ACTIVE state, so Role STARTUP is treated as successful",
                                operand.roleName);
                        return RoleState.ACTIVE;
                    } else {
                        if (operand.getAssociatedService().getStartupStatus() == ServiceState.STARTING) {
                            sendEventToService(operand, ServiceEventType.ROLE_START_FAILURE);
                        }
                        LOG.error(
                                "More than acceptable number of Role Instances of Role {} have reached START FAILURE state, so Role STARTUP is treated as failure",
                                operand.roleName);
                        return RoleState.START_FAILED;
                    }
                }
            } else {
                return RoleState.STARTING;
            }
        }
    }

    /**
     * Runs on every instance stop result, mirroring the start result hook. The role stays STOPPING
     * until each counted instance is INACTIVE, STOP_FAILED or DECOMMISSIONED; success needs all
     * instances INACTIVE or DECOMMISSIONED, or the minimum percentage on a fault-tolerant cluster.
     * No configure event is raised here, and the service is told only while its startup status is
     * STOPPING.
     */
    static class RoleInstanceStopResultHook implements MultipleArcHook<RoleImpl, RoleEvent, RoleState> {

        @Override
        public RoleState execute(RoleImpl operand, RoleEvent event)
        {
            ManagedService service = operand.getAssociatedService();
            ManagedCluster associatedCluster = service.getAssociatedCluster();

            int minimumSuccessPc =
                    operand.stackDef.getInstanceMinimality(service.getComponentPackName(),
                            service.getComponentName(), operand.getName());
            if (StringUtils.equals("meta", service.getComponentName())) {
                minimumSuccessPc = 50;
            }
            boolean enoughSucceed =
                    haveEnoughInstancesReachedState(
                            operand,
                            Arrays.asList(RoleInstanceState.INACTIVE, RoleInstanceState.DECOMMISSIONED),
                            minimumSuccessPc,
                            OperationCategory.OP_CATEGORY_LIFECYCLE,
                            event);

            boolean allComplete =
                    haveAllInstancesReachedState(operand, EnumSet.of(RoleInstanceState.INACTIVE,
                            RoleInstanceState.STOP_FAILED, RoleInstanceState.DECOMMISSIONED),
                            OperationCategory.OP_CATEGORY_LIFECYCLE, event);

            boolean allSucceed =
                    haveAllInstancesReachedState(operand, EnumSet.of(RoleInstanceState.INACTIVE, RoleInstanceState.DECOMMISSIONED),
                            OperationCategory.OP_CATEGORY_LIFECYCLE, event);

            if (allComplete) {
                if (!associatedCluster.isFaultTolerant()) {
                    // decide the service status.
                    if (allSucceed) {
                        if (operand.getAssociatedService().getStartupStatus() == ServiceState.STOPPING) {
                            sendEventToService(operand, ServiceEventType.ROLE_STOP_SUCCESS);
                        }
                        LOG.info(
                                "All Role Instances of Role {} have reached INACTIVE state, so Role STOP is treated as successful",
                                operand.roleName);
                        return RoleState.INACTIVE;
                    } else {
                        if (operand.getAssociatedService().getStartupStatus() == ServiceState.STOPPING) {
                            sendEventToService(operand, ServiceEventType.ROLE_STOP_FAILURE);
                        }
                        LOG.error(
                                "Some Role Instances of Role {} have reached STOP FAILURE state, so Role STOP is treated as failure",
                                operand.roleName);
                        return RoleState.STOP_FAILED;
                    }
                } else {
                    if (enoughSucceed) {
                        if (operand.getAssociatedService().getStartupStatus() == ServiceState.STOPPING) {
                            sendEventToService(operand, ServiceEventType.ROLE_STOP_SUCCESS);
                        }
                        LOG.info(
                                "Sufficient number of Role Instances of Role {} have reached INACTIVE state, so Role STOP is treated as successful",
                                operand.roleName);
                        return RoleState.INACTIVE;
                    } else {
                        if (operand.getAssociatedService().getStartupStatus() == ServiceState.STOPPING) {
                            sendEventToService(operand, ServiceEventType.ROLE_STOP_FAILURE);
                        }
                        LOG.error("More than acceptable number of Role Instances of Role {} "
                                + "have reached STOP FAILURE state, so Role STOP is treated as failure",
                                operand.roleName);
                        return RoleState.STOP_FAILED;
                    }
                }
            } else {
                return RoleState.STOPPING;
            }
        }
    }

    /**
     * Reached when CONFIG_LOAD_SUCCESS moves the configure machine from WAITINGFORLOAD to
     * CONFIGURED; it only logs.
     */
    static class SuccessfulRoleInstanceConfigLoadHook implements SingleArcHook<RoleImpl, RoleEvent> {

        @Override
        public void execute(RoleImpl operand, RoleEvent event)
        {
            LOG.debug("Configured the role {} successfully.", operand.getName());
        }
    }

    /**
     * Record of one availability check run: the instances picked to run it and how many have
     * reported success or failure. RunCheckServiceHook replaces it at the start of each run, so
     * counts never carry over between runs.
     */
    private class ServiceCheckResult {
        private List<ManagedRoleInstance> instances = new ArrayList<ManagedRoleInstance>();
        private AtomicInteger successCounter = new AtomicInteger(0);
        private AtomicInteger failureCounter = new AtomicInteger(0);
    }

    /**
     * Starts a service availability check, which the lifecycle machine accepts only while ACTIVE.
     * It picks one instance per pair, or one instance overall when the role has no pairs, and
     * sends RUN_CHECK_SERVICE to each; the results come back as instance check-service events
     * handled by checkServiceResult. No attached instance, or candidates that all score too low,
     * ends the check at once with AVAILABLE_CHECK_FAILURE and a reset start time.
     */
    static class RunCheckServiceHook implements SingleArcHook<RoleImpl, RoleEvent> {

        @Override
        public void execute(RoleImpl operand, RoleEvent event)
        {
            operand.serviceCheckResult = operand.new ServiceCheckResult();

            List<ManagedRoleInstance> roleInstanceList = operand.getRoleInstances();
            if (roleInstanceList.isEmpty()) {
                operand.setCheckServiceStartTime(0l);
                sendEventToService(operand, ServiceEventType.AVAILABLE_CHECK_FAILURE);
                return;
            }

            // if role has only one instances, run check service on it;
            // if no pair and role has more than one instance, run check service on one of them which has
            // higher priority, higher priority is active, started;
            try {
                operand.pickServiceCheckRoleInstances(operand, roleInstanceList);
            } catch (IllegalStateException e) {
                operand.setCheckServiceStartTime(0l);
                sendEventToService(operand, ServiceEventType.AVAILABLE_CHECK_FAILURE);
                LOG.error("Pick checkService instance failed.", e);
                return;
            }
            // Pairs exist but none produced an instance, so the first attached instance is used
            // and the check still runs.
            if (operand.serviceCheckResult.instances.isEmpty()) {
                operand.serviceCheckResult.instances.add(roleInstanceList.get(0));
                LOG.warn("There is no suitable instance for service check, Randomly pick one {}.", roleInstanceList.get(0));
            }

            // The start time is kept across retries within a run, because checkServiceResult
            // measures the timeout from it; 0 means no check is in progress.
            if (operand.getCheckServiceStartTime() == 0) {
                operand.setCheckServiceStartTime(System.currentTimeMillis());
            }

            for (ManagedRoleInstance instance : operand.serviceCheckResult.instances) {
                LOG.info("RoleInstance: {} prepare to run service check action.", instance.getName());
                instance
                        .getStateMachineInvoker()
                        .getEventHandler()
                        .handle(new RoleInstanceEvent(RoleInstanceEventType.RUN_CHECK_SERVICE, instance));
            }
        }

    }

    /**
     * Adds picked instances to operand.serviceCheckResult, which RunCheckServiceHook has just
     * created. Each pair adds at most one instance, and a pair with no resolvable member adds
     * nothing. An IllegalStateException from any pair propagates and ends the whole pick, even if
     * earlier pairs already added instances.
     */
    private void pickServiceCheckRoleInstances(RoleImpl operand, List<ManagedRoleInstance> roleInstanceList)
    {
        Pair[] operandPairs = operand.getPairs();
        if (operandPairs.length != 0) {
            for (Pair pair : operandPairs) {
                ManagedRoleInstance managedRoleInstance = pickPairServiceCheckInstance(operand, pair.getName());
                if (null != managedRoleInstance) {
                    operand.serviceCheckResult.instances.add(managedRoleInstance);
                }
            }
        } else {
            ManagedRoleInstance managedRoleInstance = pickServiceCheckRoleInstance(roleInstanceList);
            if (null != managedRoleInstance) {
                operand.serviceCheckResult.instances.add(managedRoleInstance);
            }
        }
    }

    /**
     * Resolves the pair's string ids to attached instances, skipping ids with no attached match,
     * and picks among them. An unknown pair name gives an empty list and so null.
     */
    private ManagedRoleInstance pickPairServiceCheckInstance(RoleImpl operand, String pairName)
    {
        Pair pair = operand.getPair(pairName);
        List<ManagedRoleInstance> instances = new ArrayList<ManagedRoleInstance>();
        if (pair != null) {
            for (String instanceId : pair.getRoleInstances()) {
                ManagedRoleInstance instance = getRoleInstanceById(instanceId, operand);

                if (null == instance) {
                    LOG.error("RoleInstance id : {} could not found ManagedRoleInstance.", instanceId);
                    continue;
                }
                instances.add(instance);
            }
        }
        return pickServiceCheckRoleInstance(instances);
    }

    /**
     * Scores each candidate: 0 if isolated, otherwise 5 for a GOOD node, plus 3 if active, plus 1
     * if its HA state is ACTIVE, and returns one of the best. Example: a started instance on a
     * good node scores 8, one that is also HA active scores 9 and wins. A best score of 5 or less,
     * as when no instance is started on a GOOD node, throws IllegalStateException; an empty list
     * returns null instead.
     */
    private ManagedRoleInstance pickServiceCheckRoleInstance(List<ManagedRoleInstance> roleInstanceList)
    {
        if (roleInstanceList.isEmpty()) {
            return null;
        }

        // sort instance by weight
        Map<ManagedRoleInstance, Integer> instanceWeightMap =
                new HashMap<ManagedRoleInstance, Integer>();
        for (ManagedRoleInstance roleInstance : roleInstanceList) {
            Integer weight = 0;
            // if roleInstance state is isolate, push instance weight to 0;
            if (roleInstance.getOperationStatus() == EntityOperationState.ISOLATED) {
                instanceWeightMap.put(roleInstance, weight);
                continue;
            }

            // if roleInstance node is good, add instance weight 5;
            if (NodeStatus.GOOD.equals(roleInstance.getAssociatedNode().getNodeStatus())) {
                weight += ServiceCheckWeight.NodeGood.weight();
            }

            // if roleInstance status is started, add instance weight 3;
            if (roleInstance.isActive()) {
                weight += ServiceCheckWeight.Started.weight();
            }

            // if roleInstance ha state is active, add instance weight 1
            if (ProcessHAState.ACTIVE.equals(roleInstance.getHaState())) {
                weight += ServiceCheckWeight.Active.weight();
            }
            instanceWeightMap.put(roleInstance, weight);
        }

        int maxWeight = Collections.max(instanceWeightMap.values());
        if (maxWeight <= ServiceCheckWeight.NodeGood.weight) {
            String message =
                    String.format(Locale.ENGLISH, "Role %s 's roleInstance nodes is bad.", roleInstanceList.get(0).getAssociatedRole());
            LOG.error(message);
            throw new IllegalStateException(message);
        }

        // Gathers every instance with the top score. HashMap iteration order is undefined, so ties
        // are settled by the random pick below, not by list order.
        List<ManagedRoleInstance> maxWeightInstances = new ArrayList<ManagedRoleInstance>();
        for (Map.Entry<ManagedRoleInstance, Integer> instanceEntry : instanceWeightMap.entrySet()) {
            if (instanceEntry.getValue() == maxWeight) {
                maxWeightInstances.add(instanceEntry.getKey());
            }
        }

        // if only one instance has max weight, choose this instance
        if (maxWeightInstances.size() == 1) {
            return maxWeightInstances.get(0);
        } else {
            // more than one instance has same max weight, random choose a roleInstance
            return maxWeightInstances.get(new SecureRandom().nextInt(maxWeightInstances.size()));
        }
    }

    /**
     * Weights used to rank check candidates; the highest possible total is 9, and a good node with
     * nothing else scores 5, which pickServiceCheckRoleInstance rejects.
     */
    private static enum ServiceCheckWeight {
        /**
         * Node Good
         */
        NodeGood(5),
        /**
         * Started
         */
        Started(3),
        /**
         * Active
         */
        Active(1);

        private int weight;

        private ServiceCheckWeight(int weight) {
            this.weight = weight;
        }

        public int weight() {
            return weight;
        }
    }

    /**
     * Compares the pair's decimal string ids with attached instances' numeric ids; detached
     * instances are never found.
     */
    private ManagedRoleInstance getRoleInstanceById(String instanceId, RoleImpl operand)
    {
        for (ManagedRoleInstance roleInstance : operand.getRoleInstances()) {
            if (String.valueOf(roleInstance.getId()).equals(instanceId)) {
                return roleInstance;
            }
        }
        return null;
    }

    /**
     * Handles one instance's check result. A success is counted only while no failure is recorded
     * in this run, and when the count reaches the number of picked instances the service gets
     * AVAILABLE_CHECK_SUCCESS and the start time is reset. A failure before the timeout does not
     * end the run: another instance is picked, from the failed instance's pair when it has a pair
     * name, otherwise from all attached instances, and RUN_CHECK_SERVICE is sent to it. Any other
     * event type ends the run as failed.
     */
    private static void checkServiceResult(RoleImpl operand, RoleEvent event)
    {
        ServiceCheckResult result = operand.serviceCheckResult;
        ManagedRoleInstance instance = event.getRoleInstance();
        if (event.getType() == RoleEventType.ROLEINSTANCE_CHECKSERVICE_SUCCESS) {
            LOG.info("RoleInstance {} receive serviceCheck result of success. successed count is {}.",
                    instance.getName(), result.successCounter.get());
            // notify the service once every picked instance succeeded without any failure
            if (result.failureCounter.get() == 0 && result.successCounter.incrementAndGet() == result.instances.size()) {
                LOG.info("All Role '{}' instances has reached Success state.", operand.getName());
                operand.setCheckServiceStartTime(0l);
                sendEventToService(operand, ServiceEventType.AVAILABLE_CHECK_SUCCESS);
                result.successCounter.set(0);
            }
        } else if (event.getType() == RoleEventType.ROLEINSTANCE_CHECKSERVICE_FAILURE) {
            LOG.info("RoleInstance {} receive serviceCheck result of failure. failed count is {}.",
                    instance.getName(), result.failureCounter.get());
            // Timeout in milliseconds from the stack definition, 60000 when the configured text is
            // not a number.
            long checkServiceTimeout = CheckServiceFailedHook.getCheckServiceTimeout(operand);
            long checkServiceStartTime = operand.getCheckServiceStartTime();
            boolean abort = false;
            // A step marked for abort on the callback ends the check as failed without waiting for
            // the timeout.
            if (operand.getCallback() != null && operand.getCallback().getStep() != null) {
                abort = operand.getCallback().getStep().isMarkAbort();
            }
            // && binds tighter than ||, so this reads abort || (started && elapsed > timeout).
            // Example: with a start at T and a 60000 ms timeout, a failure at T + 61000 ends the
            // run, while one at T + 30000 leads to a retry.
            if (abort || checkServiceStartTime != 0
                    && (System.currentTimeMillis() - checkServiceStartTime) > checkServiceTimeout) {
                if (abort) {
                    LOG.warn("Abort Check Service for role " + operand.getName());
                } else {
                    LOG.warn("Sending Check Service as failure as it has timeout for role " + operand.getName());
                }
                operand.setCheckServiceStartTime(0l);
                sendEventToService(operand, ServiceEventType.AVAILABLE_CHECK_FAILURE);
                result.successCounter.set(0);
                // A recorded failure makes later success results of this run skip the success
                // notification, because the success branch requires the failure count to be 0.
                result.failureCounter.incrementAndGet();
                return;
            }

            // pick next instance to run service check;
            ManagedRoleInstance checkInstance = null;
            try {
                // The retry can land on the same instance again, since selection is by score with
                // random tie-breaking and does not exclude the instance that just failed.
                if (StringUtils.isNotEmpty(instance.getPairName())) {
                    checkInstance = operand.pickPairServiceCheckInstance(operand, instance.getPairName());
                } else {
                    checkInstance = operand.pickServiceCheckRoleInstance(operand.getRoleInstances());
                }
            } catch (IllegalStateException e) {
                LOG.error("Pick checkService instance failed.", e);
                operand.setCheckServiceStartTime(0l);
                sendEventToService(operand, ServiceEventType.AVAILABLE_CHECK_FAILURE);
                return;
            }

            if (checkInstance == null) {
                LOG.error("Pick checkService failed.");
                operand.setCheckServiceStartTime(0l);
                sendEventToService(operand, ServiceEventType.AVAILABLE_CHECK_FAILURE);
                return;
            }
            LOG.info("RoleInstance {} retry serviceCheck, The instance current HA state is {}.",
                    checkInstance.getName(), checkInstance.getHaState());
            // The event targets checkInstance but is dispatched through the failed instance's
            // invoker.
            instance
                    .getStateMachineInvoker()
                    .getEventHandler()
                    .handle(new RoleInstanceEvent(RoleInstanceEventType.RUN_CHECK_SERVICE, checkInstance));

        } else {
            // unexpected event
            operand.setCheckServiceStartTime(0l);
            sendEventToService(operand, ServiceEventType.AVAILABLE_CHECK_FAILURE);
            result.successCounter.set(0);
        }
    }

    /**
     * Both check-service result transitions run checkServiceResult, which tells success from
     * failure by the event type.
     */
    static class CheckServiceSuccessfulHook implements SingleArcHook<RoleImpl, RoleEvent> {

        @Override
        public void execute(RoleImpl operand, RoleEvent event)
        {
            checkServiceResult(operand, event);
        }

    }

    static class CheckServiceFailedHook implements SingleArcHook<RoleImpl, RoleEvent> {

        @Override
        public void execute(RoleImpl operand, RoleEvent event)
        {
            checkServiceResult(operand, event);
        }

        /**
         * Reads the timeout for the service's component. A value above 1800000 ms, or 30 minutes,
         * is cut to 1800000 only while the running command is a NodesSecurityStartCommand.
         * Example: 3600000 becomes 1800000 during a security start and stays 3600000 otherwise.
         */
        private static long getCheckServiceTimeout(RoleImpl operand)
        {
            ManagedService associatedService = operand.getAssociatedService();
            String checkServiceTimeoutStr =
                    operand.stackDef.getCheckServiceTimeout(associatedService.getComponentPackName(),
                            associatedService.getComponentName());
            long checkServiceTimeout = getLong(checkServiceTimeoutStr, 60000);
            if (checkServiceTimeout > 1800000L) {
                Command curCommand = operand.commandProcessor.getCurrentRunningCommand();
                if (curCommand != null && curCommand instanceof NodesSecurityStartCommand) {
                    LOG.info("Timout {} is too long in security_start, modify to 30min.", checkServiceTimeout);
                    checkServiceTimeout = 1800000L;
                }
            }
            return checkServiceTimeout;
        }

        /**
         * Long.parseLong throws NumberFormatException for null as well as for non-numeric text, so
         * both fall back to the default.
         */
        private static long getLong(String checkServiceTimeoutStr, int defaultTimeout)
        {
            long value = defaultTimeout;

            try {
                value = Long.parseLong(checkServiceTimeoutStr);
            } catch (NumberFormatException nfe) {
                LOG.error("Convert checkServiceTimeoutStr from String to Long failed.");
            }
            return value;
        }
    }

    /**
     * FSM : Install
     */
    private final StateMachine<RoleState, RoleEventType, RoleEvent> installFSM;
    /**
     * Each of these machines is bound to this role, while its transition table comes from one of
     * the static factories below.
     */
    private final StateMachine<RoleState, RoleEventType, RoleEvent> configureFSM;
    private final StateMachine<RoleState, RoleEventType, RoleEvent> startFSM;
    private final StateMachine<RoleState, RoleEventType, RoleEvent> patchFSM;
    /**
     * Category-to-machine lookup filled by the constructor. handle, getState, getStateMachine,
     * persistence and restore all go through it, so a category absent here has no machine.
     */
    private Map<OperationCategory, StateMachine<RoleState, RoleEventType, RoleEvent>> mappingOfEventCategoryToFSM =
            new HashMap<OperationCategory, StateMachine<RoleState, RoleEventType, RoleEvent>>();
    /**
     * Install machine, starting UNAVAILABLE. INSTALL from a settled state sends INSTALL to at most
     * MAX_PARALLEL_ROLEINSTANCES instances and queues the rest; each result re-evaluates the role,
     * releases one queued instance while unfinished, and ends INSTALLED or INSTALL_FAILED.
     * RUN_POST_INSTALL goes to INITIALIZING and ends AVAILABLE, or INSTALLED when instances stay
     * INSTALLED. UNINSTALL acts only on detached instances and goes straight to UNAVAILABLE when
     * there are none. Install and post-install follow the cluster's fault tolerance; uninstall
     * does not. Self-loops absorb late results in settled states.
     */
    private static final StateMachineFactory<RoleImpl, RoleState, RoleEventType, RoleEvent> INSTALL_MACHINE_FACTORY =
            // Install event handling
            new StateMachineFactory<RoleImpl, RoleState, RoleEventType, RoleEvent>(RoleState.UNAVAILABLE)
                    .addTransition(
                            RoleState.UNAVAILABLE,
                            RoleState.INSTALLING,
                            RoleEventType.INSTALL,
                            new FCSendEventToRoleInstances(RoleInstanceEventType.INSTALL))
                    .addTransition(
                            RoleState.INSTALL_FAILED,
                            RoleState.INSTALLING,
                            RoleEventType.INSTALL,
                            new FCSendEventToRoleInstances(RoleInstanceEventType.INSTALL))
                    .addTransition(
                            RoleState.AVAILABLE,
                            RoleState.INSTALLING,
                            RoleEventType.INSTALL,
                            new FCSendEventToRoleInstances(RoleInstanceEventType.INSTALL))
                    .addTransition(
                            RoleState.UNINSTALL_FAILED,
                            RoleState.INSTALLING,
                            RoleEventType.INSTALL,
                            new FCSendEventToRoleInstances(RoleInstanceEventType.INSTALL))
                    .addTransition(
                            RoleState.INSTALLED,
                            RoleState.INSTALLING,
                            RoleEventType.INSTALL,
                            new FCSendEventToRoleInstances(RoleInstanceEventType.INSTALL))
                    .addTransition(
                            RoleState.INSTALLING,
                            EnumSet.of(RoleState.INSTALLED, RoleState.INSTALLING, RoleState.INSTALL_FAILED),
                            RoleEventType.ROLEINSTANCE_INSTALL_SUCCESS,
                            new FCWaitForAllChildsToNotifyParent(
                                    RoleState.INSTALLING,
                                    EnumSet.of(RoleInstanceState.INSTALLED, RoleInstanceState.AVAILABLE, RoleInstanceState.UNINSTALL_FAILED),
                                    EnumSet.of(RoleInstanceState.INSTALL_FAILED),
                                    OperationCategory.OP_CATEGORY_INSTALL,
                                    RoleState.INSTALLED,
                                    RoleState.INSTALL_FAILED,
                                    ServiceEventType.ROLE_INSTALL_SUCCESS,
                                    ServiceEventType.ROLE_INSTALL_FAILURE,
                                    ServiceState.INSTALLING,
                                    false,
                                    true,
                                    true))
                    .addTransition(RoleState.INSTALLED, RoleState.INSTALLED, RoleEventType.ROLEINSTANCE_INSTALL_SUCCESS)

                    .addTransition(
                            RoleState.INSTALLING,
                            EnumSet.of(RoleState.INSTALLED, RoleState.INSTALLING, RoleState.INSTALL_FAILED),
                            RoleEventType.ROLEINSTANCE_INSTALL_FAILURE,
                            new FCWaitForAllChildsToNotifyParent(
                                    RoleState.INSTALLING,
                                    EnumSet.of(RoleInstanceState.INSTALLED, RoleInstanceState.AVAILABLE, RoleInstanceState.UNINSTALL_FAILED),
                                    EnumSet.of(RoleInstanceState.INSTALL_FAILED),
                                    OperationCategory.OP_CATEGORY_INSTALL,
                                    RoleState.INSTALLED,
                                    RoleState.INSTALL_FAILED,
                                    ServiceEventType.ROLE_INSTALL_SUCCESS,
                                    ServiceEventType.ROLE_INSTALL_FAILURE,
                                    ServiceState.INSTALLING,
                                    false,
                                    true,
                                    true))

                    // postinstall event handling(FC)
                    .addTransition(
                            RoleState.INSTALLED,
                            RoleState.INITIALIZING,
                            RoleEventType.RUN_POST_INSTALL,
                            new SendEventToRoleInstances(
                                    RoleInstanceEventType.RUN_POST_INSTALL,
                                    RoleEventType.ROLEINSTANCE_POSTINSTALL_SUCCESS))
                    .addTransition(
                            RoleState.AVAILABLE,
                            RoleState.INITIALIZING,
                            RoleEventType.RUN_POST_INSTALL,
                            new SendEventToRoleInstances(
                                    RoleInstanceEventType.RUN_POST_INSTALL,
                                    RoleEventType.ROLEINSTANCE_POSTINSTALL_SUCCESS))
                    .addTransition(
                            RoleState.INITIALIZING,
                            EnumSet.of(RoleState.INITIALIZING, RoleState.AVAILABLE, RoleState.INSTALLED),
                            RoleEventType.ROLEINSTANCE_POSTINSTALL_SUCCESS,
                            new WaitForAllChildsToNotifyParent(
                                    RoleState.INITIALIZING,
                                    EnumSet.of(RoleInstanceState.AVAILABLE, RoleInstanceState.UNINSTALL_FAILED),
                                    EnumSet.of(RoleInstanceState.INSTALLED),
                                    OperationCategory.OP_CATEGORY_INSTALL,
                                    RoleState.AVAILABLE,
                                    RoleState.INSTALLED,
                                    ServiceEventType.ROLE_INITIALIZE_SUCCESS,
                                    ServiceEventType.ROLE_INITIALIZE_FAILURE,
                                    ServiceState.INITIALIZING,
                                    false,
                                    true,
                                    true))

                    .addTransition(
                            RoleState.AVAILABLE, RoleState.AVAILABLE, RoleEventType.ROLEINSTANCE_POSTINSTALL_SUCCESS)

                    .addTransition(
                            RoleState.INITIALIZING,
                            EnumSet.of(RoleState.INITIALIZING, RoleState.AVAILABLE, RoleState.INSTALLED),
                            RoleEventType.ROLEINSTANCE_POSTINSTALL_FAILURE,
                            new WaitForAllChildsToNotifyParent(
                                    RoleState.INITIALIZING,
                                    EnumSet.of(RoleInstanceState.AVAILABLE, RoleInstanceState.UNINSTALL_FAILED),
                                    EnumSet.of(RoleInstanceState.INSTALLED),
                                    OperationCategory.OP_CATEGORY_INSTALL,
                                    RoleState.AVAILABLE,
                                    RoleState.INSTALLED,
                                    ServiceEventType.ROLE_INITIALIZE_SUCCESS,
                                    ServiceEventType.ROLE_INITIALIZE_FAILURE,
                                    ServiceState.INITIALIZING,
                                    false,
                                    true,
                                    true))

                    // uninstall event handling
                    .addTransition(
                            RoleState.AVAILABLE,
                            EnumSet.of(RoleState.UNINSTALLING, RoleState.UNAVAILABLE),
                            RoleEventType.UNINSTALL,
                            new SendEventToDetachedRoleInstances(RoleInstanceEventType.UNINSTALL,
                                    RoleState.UNINSTALLING,
                                    RoleState.UNAVAILABLE,
                                    ServiceEventType.ROLE_UNINSTALL_SUCCESS))
                    .addTransition(
                            RoleState.INSTALLED,
                            EnumSet.of(RoleState.UNINSTALLING, RoleState.UNAVAILABLE),
                            RoleEventType.UNINSTALL,
                            new SendEventToDetachedRoleInstances(RoleInstanceEventType.UNINSTALL,
                                    RoleState.UNINSTALLING, RoleState.UNAVAILABLE,
                                    ServiceEventType.ROLE_UNINSTALL_SUCCESS))
                    .addTransition(
                            RoleState.UNAVAILABLE,
                            EnumSet.of(RoleState.UNINSTALLING, RoleState.UNAVAILABLE),
                            RoleEventType.UNINSTALL,
                            new SendEventToDetachedRoleInstances(RoleInstanceEventType.UNINSTALL,
                                    RoleState.UNINSTALLING, RoleState.UNAVAILABLE,
                                    ServiceEventType.ROLE_UNINSTALL_SUCCESS))
                    .addTransition(
                            RoleState.UNINSTALL_FAILED,
                            EnumSet.of(RoleState.UNINSTALLING, RoleState.UNAVAILABLE),
                            RoleEventType.UNINSTALL,
                            new SendEventToDetachedRoleInstances(RoleInstanceEventType.UNINSTALL,
                                    RoleState.UNINSTALLING, RoleState.UNAVAILABLE,
                                    ServiceEventType.ROLE_UNINSTALL_SUCCESS))
                    .addTransition(
                            RoleState.INSTALL_FAILED,
                            EnumSet.of(RoleState.UNINSTALLING, RoleState.UNAVAILABLE),
                            RoleEventType.UNINSTALL,
                            new SendEventToDetachedRoleInstances(RoleInstanceEventType.UNINSTALL,
                                    RoleState.UNINSTALLING, RoleState.UNAVAILABLE,
                                    ServiceEventType.ROLE_UNINSTALL_SUCCESS))
                    .addTransition(
                            RoleState.UNINSTALLING,
                            EnumSet.of(RoleState.UNINSTALLING, RoleState.UNAVAILABLE, RoleState.UNINSTALL_FAILED),
                            RoleEventType.ROLEINSTANCE_UNINSTALL_SUCCESS,
                            new WaitForAllChildsToNotifyParent(
                                    RoleState.UNINSTALLING,
                                    EnumSet.of(RoleInstanceState.UNAVAILABLE),
                                    EnumSet.of(RoleInstanceState.UNINSTALL_FAILED),
                                    OperationCategory.OP_CATEGORY_INSTALL,
                                    RoleState.UNAVAILABLE,
                                    RoleState.UNINSTALL_FAILED,
                                    ServiceEventType.ROLE_UNINSTALL_SUCCESS,
                                    ServiceEventType.ROLE_UNINSTALL_FAILURE,
                                    ServiceState.UNINSTALLING,
                                    true,
                                    false,
                                    false))
                    .addTransition(
                            RoleState.UNAVAILABLE,
                            RoleState.UNAVAILABLE,
                            RoleEventType.ROLEINSTANCE_UNINSTALL_SUCCESS)
                    .addTransition(
                            RoleState.UNINSTALLING,
                            EnumSet.of(RoleState.UNINSTALLING, RoleState.UNAVAILABLE, RoleState.UNINSTALL_FAILED),
                            RoleEventType.ROLEINSTANCE_UNINSTALL_FAILURE,
                            new WaitForAllChildsToNotifyParent(
                                    RoleState.UNINSTALLING,
                                    EnumSet.of(RoleInstanceState.UNAVAILABLE),
                                    EnumSet.of(RoleInstanceState.UNINSTALL_FAILED),
                                    OperationCategory.OP_CATEGORY_INSTALL,
                                    RoleState.UNAVAILABLE,
                                    RoleState.UNINSTALL_FAILED,
                                    ServiceEventType.ROLE_UNINSTALL_SUCCESS,
                                    ServiceEventType.ROLE_UNINSTALL_FAILURE,
                                    ServiceState.UNINSTALLING,
                                    true,
                                    false,
                                    false))

                    .installTopology();

    /**
     * FSM : Configure
     */

    private static final StateMachineFactory<RoleImpl, RoleState, RoleEventType, RoleEvent> CONFIGURE_MACHINE_FACTORY =
            new StateMachineFactory<RoleImpl, RoleState, RoleEventType, RoleEvent>(RoleState.CONFIGURED)
                    // Configuration Event handling
                    .addTransition(
                            RoleState.CONFIGURED,
                            RoleState.CONFIGURING,
                            RoleEventType.CONFIGURE,
                            new ConfigurationsUpdateHook())
                    .addTransition(
                            RoleState.WAITINGFORLOAD,
                            RoleState.CONFIGURING,
                            RoleEventType.CONFIGURE,
                            new ConfigurationsUpdateHook())
                    .addTransition(
                            RoleState.CONFIGURE_FAILED,
                            RoleState.CONFIGURING,
                            RoleEventType.CONFIGURE,
                            new ConfigurationsUpdateHook())

                    // handle success of role instance configure
                    .addTransition(
                            RoleState.CONFIGURING,
                            EnumSet.of(RoleState.WAITINGFORLOAD, RoleState.CONFIGURED, RoleState.CONFIGURING,
                                    RoleState.CONFIGURE_FAILED),
                            RoleEventType.ROLEINSTANCE_CONFIGURE_SUCCESS,
                            new RoleInstanceConfigureResultHook())
                    .addTransition(
                            RoleState.WAITINGFORLOAD,
                            RoleState.WAITINGFORLOAD,
                            RoleEventType.ROLEINSTANCE_CONFIGURE_SUCCESS)

                    // handle failure of configure.
                    .addTransition(
                            RoleState.CONFIGURING,
                            EnumSet.of(RoleState.WAITINGFORLOAD, RoleState.CONFIGURE_FAILED, RoleState.CONFIGURING,
                                    RoleState.CONFIGURED),
                            RoleEventType.ROLEINSTANCE_CONFIGURE_FAILURE,
                            new RoleInstanceConfigureResultHook())

                    // load config event resolution
                    .addTransition(
                            RoleState.WAITINGFORLOAD,
                            RoleState.CONFIGURED,
                            RoleEventType.CONFIG_LOAD_SUCCESS,
                            new SuccessfulRoleInstanceConfigLoadHook())
                    .addTransition(
                            RoleState.CONFIGURE_FAILED, RoleState.CONFIGURE_FAILED, RoleEventType.CONFIG_LOAD_SUCCESS)

                    .installTopology();

    /**
     * FSM : Start
     */

    private static final StateMachineFactory<RoleImpl, RoleState, RoleEventType, RoleEvent> START_MACHINE_FACTORY =
            // Start/Stop event handling
            new StateMachineFactory<RoleImpl, RoleState, RoleEventType, RoleEvent>(RoleState.INACTIVE)
                    .addTransition(
                            RoleState.INACTIVE,
                            RoleState.STARTING,
                            RoleEventType.START,
                            new StartRoleInstancesHook())
                    .addTransition(
                            RoleState.ACTIVE,
                            RoleState.STARTING,
                            RoleEventType.START,
                            new StartRoleInstancesHook())
                    .addTransition(
                            RoleState.STARTING,
                            EnumSet.of(RoleState.ACTIVE, RoleState.STARTING, RoleState.START_FAILED),
                            RoleEventType.ROLEINSTANCE_START_SUCCESS,
                            new RoleInstanceStartResultHook())
                    .addTransition(
                            RoleState.ACTIVE,
                            RoleState.ACTIVE,
                            RoleEventType.RUN_CHECK_SERVICE,
                            new RunCheckServiceHook())
                    .addTransition(
                            RoleState.ACTIVE,
                            RoleState.ACTIVE,
                            RoleEventType.ROLEINSTANCE_CHECKSERVICE_SUCCESS,
                            new CheckServiceSuccessfulHook())
                    .addTransition(
                            RoleState.ACTIVE,
                            RoleState.ACTIVE,
                            RoleEventType.ROLEINSTANCE_CHECKSERVICE_FAILURE,
                            new CheckServiceFailedHook())
                    .addTransition(
                            RoleState.STARTING,
                            EnumSet.of(RoleState.START_FAILED, RoleState.STARTING, RoleState.ACTIVE),
                            RoleEventType.ROLEINSTANCE_START_FAILURE,
                            new RoleInstanceStartResultHook())

                    .addTransition(
                            RoleState.STARTING,
                            RoleState.STOPPING,
                            RoleEventType.STOP,
                            new StopRoleInstancesHook())
                    .addTransition(
                            RoleState.ACTIVE,
                            RoleState.ACTIVE,
                            RoleEventType.ROLEINSTANCE_START_SUCCESS)
                    .addTransition(
                            RoleState.ACTIVE,
                            RoleState.ACTIVE,
                            RoleEventType.ROLEINSTANCE_START_FAILURE)
                    .addTransition(
                            RoleState.ACTIVE,
                            RoleState.STOPPING,
                            RoleEventType.STOP,
                            new StopRoleInstancesHook())
                    .addTransition(
                            RoleState.START_FAILED,
                            RoleState.STARTING,
                            RoleEventType.START,
                            new StartRoleInstancesHook())
                    .addTransition(
                            RoleState.START_FAILED,
                            RoleState.STOPPING,
                            RoleEventType.STOP,
                            new StopRoleInstancesHook())

                    .addTransition(
                            RoleState.STOP_FAILED,
                            RoleState.STARTING,
                            RoleEventType.START,
                            new StartRoleInstancesHook())
                    .addTransition(
                            RoleState.STOP_FAILED,
                            RoleState.STOPPING,
                            RoleEventType.STOP,
                            new StopRoleInstancesHook())

                    .addTransition(
                            RoleState.STOPPING,
                            EnumSet.of(RoleState.INACTIVE, RoleState.STOPPING, RoleState.STOP_FAILED),
                            RoleEventType.ROLEINSTANCE_STOP_SUCCESS,
                            new RoleInstanceStopResultHook())
                    .addTransition(
                            RoleState.INACTIVE,
                            RoleState.INACTIVE,
                            RoleEventType.ROLEINSTANCE_STOP_SUCCESS)

                    .addTransition(
                            RoleState.INACTIVE,
                            RoleState.STOPPING,
                            RoleEventType.STOP,
                            new StopRoleInstancesHook())

                    .addTransition(
                            RoleState.INACTIVE,
                            RoleState.INACTIVE,
                            RoleEventType.ROLEINSTANCE_STOP_FAILURE)

                    .addTransition(
                            RoleState.STOPPING,
                            EnumSet.of(RoleState.INACTIVE, RoleState.STOPPING, RoleState.STOP_FAILED),
                            RoleEventType.ROLEINSTANCE_STOP_FAILURE,
                            new RoleInstanceStopResultHook())
                    .installTopology();

    /**
     * FSM : Patch
     */

    private static final StateMachineFactory<RoleImpl, RoleState, RoleEventType, RoleEvent> PATCH_MACHINE_FACTORY =
            new StateMachineFactory<RoleImpl, RoleState, RoleEventType, RoleEvent>(RoleState.PATCH_UNAVILABLE)
                    .addTransition(
                            RoleState.PATCH_UNAVILABLE,
                            RoleState.PATCH_INSTALLING,
                            RoleEventType.PATCH_INSTALL,
                            new SendEventToRoleInstances(
                                    RoleInstanceEventType.PATCH_INSTALL,
                                    RoleEventType.ROLEINSTANCE_PATCH_INSTALL_SUCCESS))
                    .addTransition(
                            RoleState.PATCH_INSTALLED,
                            RoleState.PATCH_INSTALLING,
                            RoleEventType.PATCH_INSTALL,
                            new SendEventToRoleInstances(
                                    RoleInstanceEventType.PATCH_INSTALL,
                                    RoleEventType.ROLEINSTANCE_PATCH_INSTALL_SUCCESS))
                    .addTransition(
                            RoleState.PATCH_INSTALL_FAILED,
                            RoleState.PATCH_INSTALLING,
                            RoleEventType.PATCH_INSTALL,
                            new SendEventToRoleInstances(
                                    RoleInstanceEventType.PATCH_INSTALL,
                                    RoleEventType.ROLEINSTANCE_PATCH_INSTALL_SUCCESS))

                    // when install patch succ, send event to role.
                    .addTransition(
                            RoleState.PATCH_INSTALLING,
                            EnumSet.of(RoleState.PATCH_INSTALLING, RoleState.PATCH_INSTALLED, RoleState.PATCH_INSTALL_FAILED),
                            RoleEventType.ROLEINSTANCE_PATCH_INSTALL_SUCCESS,
                            new WaitForAllChildsToNotifyParent(
                                    RoleState.PATCH_INSTALLING,
                                    EnumSet.of(RoleInstanceState.PATCH_INSTALLED),
                                    EnumSet.of(RoleInstanceState.PATCH_INSTALL_FAILED),
                                    OperationCategory.OP_CATEGORY_PATCH,
                                    RoleState.PATCH_INSTALLED,
                                    RoleState.PATCH_INSTALL_FAILED,
                                    ServiceEventType.ROLE_PATCH_INSTALL_SUCCESS,
                                    ServiceEventType.ROLE_PATCH_INSTALL_FAILURE,
                                    null, false,
                                    false,
                                    false))
                    .addTransition(
                            RoleState.PATCH_INSTALLING,
                            EnumSet.of(RoleState.PATCH_INSTALLING, RoleState.PATCH_INSTALLED, RoleState.PATCH_INSTALL_FAILED),
                            RoleEventType.ROLEINSTANCE_PATCH_INSTALL_FAILURE,
                            new WaitForAllChildsToNotifyParent(
                                    RoleState.PATCH_INSTALLING,
                                    EnumSet.of(RoleInstanceState.PATCH_INSTALLED),
                                    EnumSet.of(RoleInstanceState.PATCH_INSTALL_FAILED),
                                    OperationCategory.OP_CATEGORY_PATCH,
                                    RoleState.PATCH_INSTALLED,
                                    RoleState.PATCH_INSTALL_FAILED,
                                    ServiceEventType.ROLE_PATCH_INSTALL_SUCCESS,
                                    ServiceEventType.ROLE_PATCH_INSTALL_FAILURE,
                                    null, false,
                                    false,
                                    false))

                    .addTransition(
                            RoleState.PATCH_UNAVILABLE,
                            RoleState.PATCH_UNAVILABLE,
                            RoleEventType.ROLEINSTANCE_PATCH_INSTALL_SUCCESS)
                    .addTransition(
                            RoleState.PATCH_INSTALLED,
                            RoleState.PATCH_INSTALLED,
                            RoleEventType.ROLEINSTANCE_PATCH_INSTALL_SUCCESS)
                    .addTransition(
                            RoleState.PATCH_INSTALL_FAILED,
                            RoleState.PATCH_INSTALL_FAILED,
                            RoleEventType.ROLEINSTANCE_PATCH_INSTALL_SUCCESS)

                    .addTransition(
                            RoleState.PATCH_UNAVILABLE,
                            RoleState.PATCH_UNAVILABLE,
                            RoleEventType.ROLEINSTANCE_PATCH_INSTALL_FAILURE)
                    .addTransition(
                            RoleState.PATCH_INSTALLED,
                            RoleState.PATCH_INSTALLED,
                            RoleEventType.ROLEINSTANCE_PATCH_INSTALL_FAILURE)
                    .addTransition(
                            RoleState.PATCH_INSTALL_FAILED,
                            RoleState.PATCH_INSTALL_FAILED,
                            RoleEventType.ROLEINSTANCE_PATCH_INSTALL_FAILURE)

                    // uninstall patch
                    .addTransition(
                            RoleState.PATCH_INSTALLED,
                            RoleState.PATCH_UNINSTALLING,
                            RoleEventType.PATCH_UNINSTALL,
                            new SendEventToRoleInstances(
                                    RoleInstanceEventType.PATCH_UNINSTALL,
                                    RoleEventType.ROLEINSTANCE_PATCH_UNINSTALL_SUCCESS))
                    .addTransition(
                            RoleState.PATCH_INSTALL_FAILED,
                            RoleState.PATCH_UNINSTALLING,
                            RoleEventType.PATCH_UNINSTALL,
                            new SendEventToRoleInstances(
                                    RoleInstanceEventType.PATCH_UNINSTALL,
                                    RoleEventType.ROLEINSTANCE_PATCH_UNINSTALL_SUCCESS))
                    .addTransition(
                            RoleState.PATCH_UNINSTALLED,
                            RoleState.PATCH_UNINSTALLING,
                            RoleEventType.PATCH_UNINSTALL,
                            new SendEventToRoleInstances(
                                    RoleInstanceEventType.PATCH_UNINSTALL,
                                    RoleEventType.ROLEINSTANCE_PATCH_UNINSTALL_SUCCESS))
                    .addTransition(
                            RoleState.PATCH_UNINSTALL_FAILED,
                            RoleState.PATCH_UNINSTALLING,
                            RoleEventType.PATCH_UNINSTALL,
                            new SendEventToRoleInstances(
                                    RoleInstanceEventType.PATCH_UNINSTALL,
                                    RoleEventType.ROLEINSTANCE_PATCH_UNINSTALL_SUCCESS))
                    .addTransition(
                            RoleState.PATCH_UNAVILABLE,
                            RoleState.PATCH_UNINSTALLING,
                            RoleEventType.PATCH_UNINSTALL,
                            new SendEventToRoleInstances(
                                    RoleInstanceEventType.PATCH_UNINSTALL,
                                    RoleEventType.ROLEINSTANCE_PATCH_UNINSTALL_SUCCESS))
                    .addTransition(
                            RoleState.PATCH_UNINSTALLING,
                            EnumSet.of(RoleState.PATCH_UNINSTALLING, RoleState.PATCH_UNINSTALLED, RoleState.PATCH_UNINSTALL_FAILED),
                            RoleEventType.ROLEINSTANCE_PATCH_UNINSTALL_SUCCESS,
                            new WaitForAllChildsToNotifyParent(
                                    RoleState.PATCH_UNINSTALLING,
                                    EnumSet.of(RoleInstanceState.PATCH_UNINSTALLED),
                                    EnumSet.of(RoleInstanceState.PATCH_UNINSTALL_FAILED),
                                    OperationCategory.OP_CATEGORY_PATCH,
                                    RoleState.PATCH_UNINSTALLED,
                                    RoleState.PATCH_UNINSTALL_FAILED,
                                    ServiceEventType.ROLE_PATCH_UNINSTALL_SUCCESS,
                                    ServiceEventType.ROLE_PATCH_UNINSTALL_FAILURE,
                                    null, false,
                                    false,
                                    false))
                    .addTransition(
                            RoleState.PATCH_UNINSTALLING,
                            EnumSet.of(RoleState.PATCH_UNINSTALLING, RoleState.PATCH_UNINSTALLED, RoleState.PATCH_UNINSTALL_FAILED),
                            RoleEventType.ROLEINSTANCE_PATCH_UNINSTALL_FAILURE,
                            new WaitForAllChildsToNotifyParent(
                                    RoleState.PATCH_UNINSTALLING,
                                    EnumSet.of(RoleInstanceState.PATCH_UNINSTALLED),
                                    EnumSet.of(RoleInstanceState.PATCH_UNINSTALL_FAILED),
                                    OperationCategory.OP_CATEGORY_PATCH,
                                    RoleState.PATCH_UNINSTALLED,
                                    RoleState.PATCH_UNINSTALL_FAILED,
                                    ServiceEventType.ROLE_PATCH_UNINSTALL_SUCCESS,
                                    ServiceEventType.ROLE_PATCH_UNINSTALL_FAILURE,
                                    null, false,
                                    false,
                                    false))

                    .addTransition(
                            RoleState.PATCH_UNINSTALL_FAILED,
                            RoleState.PATCH_UNINSTALL_FAILED,
                            RoleEventType.ROLEINSTANCE_PATCH_UNINSTALL_SUCCESS)
                    .addTransition(
                            RoleState.PATCH_UNINSTALLED,
                            RoleState.PATCH_UNINSTALLED,
                            RoleEventType.ROLEINSTANCE_PATCH_UNINSTALL_SUCCESS)
                    .addTransition(
                            RoleState.PATCH_UNAVILABLE,
                            RoleState.PATCH_UNAVILABLE,
                            RoleEventType.ROLEINSTANCE_PATCH_UNINSTALL_SUCCESS)

                    .addTransition(
                            RoleState.PATCH_UNINSTALL_FAILED,
                            RoleState.PATCH_UNINSTALL_FAILED,
                            RoleEventType.ROLEINSTANCE_PATCH_UNINSTALL_FAILURE)
                    .addTransition(
                            RoleState.PATCH_UNINSTALLED,
                            RoleState.PATCH_UNINSTALLED,
                            RoleEventType.ROLEINSTANCE_PATCH_UNINSTALL_FAILURE)
                    .addTransition(
                            RoleState.PATCH_UNAVILABLE,
                            RoleState.PATCH_UNAVILABLE,
                            RoleEventType.ROLEINSTANCE_PATCH_UNINSTALL_FAILURE)
                    .installTopology();

    /**
     * Attached instances: they receive operation events and count toward completion. detach moves
     * an instance to detachedRoleInstances and detachRollback moves it back.
     */
    private List<ManagedRoleInstance> roleInstances = new ArrayList<ManagedRoleInstance>(100);
    /**
     * Instances detached from the role but not yet destroyed. Uninstall runs on these only, and
     * destroy removes them from here.
     */
    private List<ManagedRoleInstance> detachedRoleInstances = new ArrayList<ManagedRoleInstance>();

    /**
     * Patch version handled by the current patch sequence. preInstallPatch and preUninstallPatch
     * set it, and postInstallPatch and postUninstallPatch may commit it into currentPatchState.
     */
    private String nextOprPatch;
    /**
     * Both workspaces are kept here and passed to every attached instance by their setters.
     */
    private String srcWorkspace;
    private String dstWorkspace;
    /**
     * Committed patch state and version, kept apart from patchFSM, which the pre methods reset for
     * each patch operation. This value changes only in the post methods, initPatchVersion and
     * applyPersistentState, and sendPersistenceData copies its state back into patchFSM before
     * saving.
     */
    private PatchState<RoleState> currentPatchState =
            new PatchState<RoleState>("", RoleState.PATCH_UNAVILABLE);

    /**
     * Lock taken only by getMaxRoleInstanceId while it scans the instance list.
     */
    private final Object listSyncObject = new Object();
    /**
     * Configuration items keyed by group name, then by item name.
     */
    private Map<String, Map<String, ConfigItem>> configurations = new HashMap<String, Map<String, ConfigItem>>();

    /**
     * List of configurations to be handled by this role which requires delegation of responsibility to specific role
     * instances to handle resolution with specific values for this role instance<instance, config>
     */
    private List<HandleForSpecialConfig> configsToResolve = new ArrayList<HandleForSpecialConfig>();

    /**
     * Receives progress for external events from handle and is passed on to every instance by
     * setStateChangeCallback; checkServiceResult reads the abort mark of its step.
     */
    private StateChangeCallback callback;

    /**
     * sync object regarding the completion of operation on this role
     */
    private Object syncObject = new Object();

    /**
     * Configure state saved by ConfigurationsUpdateHook at the start of a run and set to null on
     * success; after a failed run the saved value stays.
     */
    private State initialConfigureState;

    /**
     * Start time in milliseconds of the running availability check; 0 means none is running, and
     * each end of a check resets it to 0.
     */
    private long checkServiceStartTime = 0;

    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    private PatchManager patchManager;

    /**
     * Created afresh by RunCheckServiceHook at the start of each check run; null until the first
     * run.
     */
    private ServiceCheckResult serviceCheckResult = null;

    private boolean configFaultTolerantSuccess = true;

    private Role role = null;

    /**
     * Instance groups of this role; destroySelf destroys them only when no attached or detached
     * instance is left.
     */
    private List<ManagedRoleInstanceGroup> roleInstanceGroups = new ArrayList<ManagedRoleInstanceGroup>();

    private Map<String, Map<String, ConfigItem>> resolvedConfigurations = new HashMap<String, Map<String, ConfigItem>>();

    private Map<String, Map<String, ConfigItem>> backupResolvedConfigurations = null;
    /**
     * Suppression flag and end time for the availability check are only stored here; the class
     * itself does not act on them.
     */
    private boolean isSuppressServiceAvailabilityCheck = false;

    private long suppressEndTime = 0;

    /**
     * Role-level pack name; when empty, getPackName falls back to the service's pack name.
     */
    private String packName;

    /**
     * Tells whether an instance is left out of completion and success counts for the given event.
     * Example: an isolated instance is skipped when judging a start or configure, but counted when
     * judging UNINSTALL or its two result events. Instances in any other operation status are
     * never skipped.
     */
    private static boolean isIgnoreStatistics(ManagedRoleInstance instance, RoleEvent event)
    {
        //In Isolated status, only uninstall/uninstall failure/uninstall success event will be executed.
        //Other operations are ignored.
        if (instance.getOperationStatus() == EntityOperationState.ISOLATED) {
            EnumSet<RoleEventType> uninstallEvent =
                    EnumSet.of(RoleEventType.UNINSTALL, RoleEventType.ROLEINSTANCE_UNINSTALL_FAILURE,
                            RoleEventType.ROLEINSTANCE_UNINSTALL_SUCCESS);
            RoleEventType eventType = event.getType();
            if (uninstallEvent.contains(eventType)) {
                return false;
            }

            LOG.info("Instance {} in {} status, and the event received is not {} "
                    + "ignoring statistics instance result of execution.",
                    instance, instance.getOperationStatus(), uninstallEvent);
            return true;
        }
        return false;
    }

    /**
     * Returns true as soon as one instance is not skipped for the event. Example: three instances
     * all isolated and a START event give false, so the caller reports success to the role itself
     * instead of sending START. An empty or null list also gives false.
     */
    private static boolean haveOperationalInstances(List<ManagedRoleInstance> instanceList, RoleEvent event)
    {
        if (CollectionUtils.isEmpty(instanceList)) {
            LOG.warn("Received {} event, but role has no instances , treat as perform successfully.", event);
            return false;
        }

        for (ManagedRoleInstance managedRoleInstance : instanceList) {
            // isolated instances only run uninstall, so they do not count as operational
            if (isIgnoreStatistics(managedRoleInstance, event)) {
                continue;
            } else {
                return true;
            }
        }
        LOG.warn("No instance operational, all instances in isolated status "
                + ", treat as role perform successfully.");
        return false;
    }

    /**
     * Sends the given event to all role instances, or the given event to this role itself when no instance is
     * operational.
     */
    private static class SendEventToRoleInstances implements SingleArcHook<RoleImpl, RoleEvent> {

        private RoleInstanceEventType eventToSend;
        private RoleEventType emptyInstancesEvent;

        /**
         * eventToSelf is raised on the role instead when nothing is operational, for example
         * ROLEINSTANCE_POSTINSTALL_SUCCESS for post-install, so the wait hook can finish the role
         * without any instance having run.
         */
        public SendEventToRoleInstances(RoleInstanceEventType eventToSend, RoleEventType eventToSelf)
        {
            this.eventToSend = eventToSend;
            this.emptyInstancesEvent = eventToSelf;
        }

        @Override
        public void execute(RoleImpl operand, RoleEvent event)
        {
            if (!haveOperationalInstances(operand.getRoleInstances(), event)) {
                LOG.warn("No instance operational, send event {} to role {}.", emptyInstancesEvent, operand);
                sendEventToSelf(operand, emptyInstancesEvent);
                return;
            }
            sendEventToRoleInstances(operand, eventToSend);
        }

    }

    /**
     * Uninstall entry hook: sends the event to each detached instance and moves the role to
     * waitState, or, when there is no detached instance, tells the service eventToRaise right away
     * and returns byPassState. The instance results are then judged over detached instances only,
     * by a wait hook built with onlyDetached set.
     */
    private static class SendEventToDetachedRoleInstances implements
            MultipleArcHook<RoleImpl, RoleEvent, RoleState> {

        private RoleInstanceEventType eventToSend;
        private RoleState waitState;
        private RoleState byPassState;
        private ServiceEventType eventToRaise;

        public SendEventToDetachedRoleInstances(RoleInstanceEventType eventToSend, RoleState waitState,
                RoleState byPassState,
                ServiceEventType eventToRaise)
        {
            this.eventToSend = eventToSend;
            this.waitState = waitState;
            this.byPassState = byPassState;
            this.eventToRaise = eventToRaise;
        }

        @Override
        public RoleState execute(RoleImpl operand, RoleEvent event)
        {
            if (operand.detachedRoleInstances.isEmpty()) {
                LOG.info(
                        "On Event {} of Role {} Raising {} to {}, "
                                + "sending moving directly to {}, No DETACHED role instances found to be applicable to raise {}.",
                        event, operand, byPassState, eventToSend);

                sendEventToService(operand, eventToRaise);
                return byPassState;
            }

            for (ManagedRoleInstance instance : operand.detachedRoleInstances) {
                instance.getStateMachineInvoker().getEventHandler()
                        .handle(new RoleInstanceEvent(eventToSend, instance));
                LOG.debug("On Event {} of Role {} , sending event {} to  DETACHED {}", event, operand,
                        eventToSend,
                        instance);
            }

            return waitState;

        }

    }

    /**
     * Sends the given event to at most MAX_PARALLEL_ROLEINSTANCES role instances at once and queues the others in
     * the wait list.
     */
    private static class FCSendEventToRoleInstances implements SingleArcHook<RoleImpl, RoleEvent> {

        private RoleInstanceEventType eventToSend;

        public FCSendEventToRoleInstances(RoleInstanceEventType eventToSend)
        {
            this.eventToSend = eventToSend;
        }

        @Override
        public void execute(RoleImpl operand, RoleEvent event)
        {
            LOG.info("Pre Clean wait List: {}.", operand.getWaitForList());
            // Entries left over from an earlier run are dropped before this run fills the list.
            operand.getWaitForList().clear();
            if (!haveOperationalInstances(operand.getRoleInstances(), event)) {
                LOG.warn("No instance operational, send event {} to role {}.",
                        RoleEventType.ROLEINSTANCE_INSTALL_SUCCESS, operand);
                sendEventToSelf(operand, RoleEventType.ROLEINSTANCE_INSTALL_SUCCESS);
                return;
            }
            // Delegation is switched on by the constructor, so in practice this branch runs for
            // every role.
            if (operand.isFSMDelegationParallel) {
                int count = 0;
                for (ManagedRoleInstance instance : operand.getRoleInstances()) {
                    // count++ compares before incrementing, so instances 0 to 999 get INSTALL now
                    // and the 1001st onward are pushed to the wait list.
                    if (count++ < RoleImpl.MAX_PARALLEL_ROLEINSTANCES) {
                        instance
                                .getStateMachineInvoker()
                                .getEventHandler()
                                .handle(new RoleInstanceEvent(eventToSend, instance));
                    } else {
                        operand.getWaitForList().push(instance);
                    }
                }
                LOG.info("FC_waitForList size={}", operand.getWaitForList().size());
            }
        }
    }

    /**
     * Install-only wait hook with the same decision as WaitForAllChildsToNotifyParent. While the
     * role is still unfinished, each result event also releases one instance from waitForList with
     * an INSTALL event, so roughly MAX_PARALLEL_ROLEINSTANCES installs stay in flight. The role
     * cannot reach a final state while the list holds entries, because the completion check fails
     * until it drains. The released event is INSTALL whatever event started the run.
     */
    private static class FCWaitForAllChildsToNotifyParent extends WaitForAllChildsToNotifyParent {

        public FCWaitForAllChildsToNotifyParent(RoleState waitState,
                EnumSet<RoleInstanceState> stateToExpectPostive,
                EnumSet<RoleInstanceState> stateToExpectNegative,
                OperationCategory stateToExpectCategory,
                RoleState targetStatePositive,
                RoleState targetStateNegative,
                ServiceEventType eventToSendPositive,
                ServiceEventType eventToSendNegative,
                ServiceState parentWaitState,
                boolean onlyDetached,
                boolean isFaultTolerant,
                boolean isChangeFaultTolerant)
        {
            super(waitState, stateToExpectPostive, stateToExpectNegative, stateToExpectCategory,
                    targetStatePositive, targetStateNegative,
                    eventToSendPositive, eventToSendNegative, parentWaitState, onlyDetached, isFaultTolerant,
                    isChangeFaultTolerant);
        }

        @Override
        public RoleState execute(RoleImpl operand, RoleEvent event)
        {
            if (isChangeFaultTolerant && operand.getAssociatedService() != null
                    && operand.getAssociatedService().getAssociatedCluster() != null) {
                this.isNeedFaultTolerant =
                        operand.getAssociatedService().getAssociatedCluster().isFaultTolerant();
            }
            boolean allInstanceReachedPositive =
                    onlyDetached ? operand.haveAllDetachedInstancesReachedState(operand, stateToExpectPostive,
                            stateToExpectCategory, event) : haveAllInstancesReachedState(operand,
                            stateToExpectPostive,
                            stateToExpectCategory, event);
            if (allInstanceReachedPositive) {
                notifyToParent(operand, stateToExpectPostive, targetStatePositive, eventToSendPositive);
                return targetStatePositive;
            } else {
                boolean allCompleted =
                        onlyDetached ? operand.haveAllDetachedInstancesReachedState(operand,
                                this.stateToExpect,
                                stateToExpectCategory, event) : haveAllInstancesReachedState(operand,
                                this.stateToExpect,
                                stateToExpectCategory, event);
                if (allCompleted) {
                    boolean faultTolerantResult = false;
                    if (!isNeedFaultTolerant) {
                        LOG.info("do not need to tolerant fault. [FCWaitForAllChildsToNotifyParent]");
                        faultTolerantResult = false;
                    } else {
                        LOG.info("start to tolerant fault. [FCWaitForAllChildsToNotifyParent]");
                        faultTolerantResult =
                                operand.faultTolerant.instanceFaultTolerant(operand, stateToExpectNegative,
                                        stateToExpectCategory);
                    }
                    if (!faultTolerantResult) {
                        LOG.error(
                                "failed : fault overmany instance for role: {} [FCWaitForAllChildsToNotifyParent]",
                                operand);
                        notifyToParent(operand, stateToExpectNegative, targetStateNegative, eventToSendNegative);
                        return targetStateNegative;

                    } else {
                        LOG.info("clear the fault instance in role: {} [FCWaitForAllChildsToNotifyParent]",
                                operand);
                        notifyToParent(operand, stateToExpectPostive, targetStatePositive, eventToSendPositive);
                        return targetStatePositive;
                    }
                } else {
                    LOG.debug(
                            "Awaiting for other roleInstances to reach state {}, "
                                    + "role {} in {} state, waiting for same events from another roleinstances, "
                                    + "to be moved to target state {} or {}",
                            this.stateToExpect, operand, waitState,
                            targetStatePositive,
                            targetStateNegative);
                    // One queued instance is released per result handled on this waiting path; a
                    // result that completes the role releases nothing, and completion is
                    // impossible while the list still has entries.
                    if (!operand.getWaitForList().isEmpty()) {
                        ManagedRoleInstance instance = operand.getWaitForList().pop();
                        instance
                                .getStateMachineInvoker()
                                .getEventHandler()
                                .handle(new RoleInstanceEvent(RoleInstanceEventType.INSTALL, instance));
                        LOG.info("FCSendInstall RoleInstanceEvent");
                    }
                    return waitState;
                }

            }
        }

    }

    /**
     * Mechanism to wait for all child roles to return the completion with desired results and notify the same to parent.
     * Negative scenario as usual.
     */
    protected static class WaitForAllChildsToNotifyParent implements
            MultipleArcHook<RoleImpl, RoleEvent, RoleState> {

        protected RoleState waitState;
        protected EnumSet<RoleInstanceState> stateToExpectPostive;
        protected EnumSet<RoleInstanceState> stateToExpectNegative;
        protected OperationCategory stateToExpectCategory;
        protected RoleState targetStatePositive;
        protected RoleState targetStateNegative;
        protected ServiceEventType eventToSendPositive;
        protected ServiceEventType eventToSendNegative;
        protected ServiceState parentWaitState;
        protected boolean onlyDetached;
        /**
         * Whether fault tolerance applies. When isChangeFaultTolerant is set, execute overwrites
         * it from the cluster on each call; the hook object belongs to a static factory, so this
         * one field serves every role built from it.
         */
        protected boolean isNeedFaultTolerant;
        protected boolean isChangeFaultTolerant;
        /**
         * Union of positive and negative states, filled by the constructor; an instance in any of
         * them has finished.
         */
        protected EnumSet<RoleInstanceState> stateToExpect =
                EnumSet.noneOf(RoleInstanceState.class);

        public WaitForAllChildsToNotifyParent(RoleState waitState,
                EnumSet<RoleInstanceState> stateToExpectPostive,
                EnumSet<RoleInstanceState> stateToExpectNegative,
                OperationCategory stateToExpectCategory,
                RoleState targetStatePositive,
                RoleState targetStateNegative,
                ServiceEventType eventToSendPositive,
                ServiceEventType eventToSendNegative,
                ServiceState parentWaitState,
                boolean onlyDetached,
                boolean isFaultTolerant,
                boolean isChangeFaultTolerant)
        {
            this.waitState = waitState;
            this.stateToExpectPostive = stateToExpectPostive;
            this.stateToExpectNegative = stateToExpectNegative;
            this.stateToExpectCategory = stateToExpectCategory;
            this.targetStatePositive = targetStatePositive;
            this.targetStateNegative = targetStateNegative;
            this.eventToSendPositive = eventToSendPositive;
            this.eventToSendNegative = eventToSendNegative;
            this.parentWaitState = parentWaitState;
            this.onlyDetached = onlyDetached;
            this.isNeedFaultTolerant = isFaultTolerant;
            this.isChangeFaultTolerant = isChangeFaultTolerant;
            this.stateToExpect.addAll(stateToExpectPostive);
            this.stateToExpect.addAll(stateToExpectNegative);
        }

        /**
         * Decides on each instance result. All counted instances positive gives
         * targetStatePositive and the positive service event. All finished with some negative
         * leaves the choice to fault tolerance: off or rejected gives the negative outcome,
         * accepted gives the positive one. Otherwise the role stays in waitState. Example for
         * install: instances INSTALLED, AVAILABLE and INSTALL_FAILED have all finished but are not
         * all positive, so the role is INSTALLED only if instanceFaultTolerant accepts the
         * failure.
         */
        @Override
        @SuppressWarnings("unchecked")
        public RoleState execute(RoleImpl operand, RoleEvent event)
        {
            // Install and post-install hooks set this flag, so they follow the cluster's current
            // fault-tolerance setting instead of the value fixed when the factory was built.
            if (isChangeFaultTolerant && operand.getAssociatedService() != null
                    && operand.getAssociatedService().getAssociatedCluster() != null) {
                this.isNeedFaultTolerant =
                        operand.getAssociatedService().getAssociatedCluster().isFaultTolerant();
            }
            boolean reachedAllPositive =
                    onlyDetached ? operand.haveAllDetachedInstancesReachedState(operand, stateToExpectPostive,
                            stateToExpectCategory, event) : haveAllInstancesReachedState(operand,
                            stateToExpectPostive,
                            stateToExpectCategory, event);
            if (reachedAllPositive) {
                notifyToParent(operand, stateToExpectPostive, targetStatePositive, eventToSendPositive);
                return targetStatePositive;
            } else {
                boolean allCompleted =
                        onlyDetached ? operand.haveAllDetachedInstancesReachedState(operand, this.stateToExpect,
                                stateToExpectCategory, event) : haveAllInstancesReachedState(operand,
                                this.stateToExpect,
                                stateToExpectCategory, event);
                // Every counted instance has finished here, and at least one is not in a positive
                // state.
                if (allCompleted) {
                    boolean faultTolerantResult = false;
                    if (!isNeedFaultTolerant) {
                        LOG.info("do not need to tolerant fault.");
                        faultTolerantResult = false;
                    } else {
                        LOG.info("start to tolerant fault.");
                        faultTolerantResult =
                                operand.faultTolerant.instanceFaultTolerant(operand, stateToExpectNegative,
                                        stateToExpectCategory);
                    }
                    if (!faultTolerantResult) {
                        LOG.error("failed : fault overmany instance for role: {}", operand);
                        notifyToParent(operand, stateToExpectNegative, targetStateNegative, eventToSendNegative);
                        return targetStateNegative;
                    } else {
                        LOG.info("clear the fault instance in role: {}", operand);
                        notifyToParent(operand, stateToExpectPostive, targetStatePositive, eventToSendPositive);
                        return targetStatePositive;
                    }
                } else {
                    LOG.info(
                            "Awaiting for other roleInstances to reach state {}, "
                                    + "role {} in {} state, waiting for same events from another roleinstances, "
                                    + "to be moved to target state {} or {}",
                            this.stateToExpect, operand, waitState,
                            targetStatePositive,
                            targetStateNegative);
                    return waitState;
                }

            }
        }

        /**
         * Raises the parent event only when parentWaitState is null, as for patch operations, or
         * equals the service's current state in the same category; otherwise the role changes
         * state without telling a service that is not waiting. childState is only logged.
         */
        protected void notifyToParent(RoleImpl operand, EnumSet<RoleInstanceState> childState,
                RoleState selfState,
                ServiceEventType parentEvent)
        {
            LOG.info(
                    "All roleInstances processing completed. With Combined result state {} "
                            + "Transiting role {} from {} state to target state {}",
                    childState, operand, waitState, selfState);
            State crrentParentState =
                    operand.getAssociatedService().getState(stateToExpectCategory);
            if (parentWaitState != null && !parentWaitState.equals(crrentParentState)) {
                LOG.info(
                        "Parent service {} is Not in waiting state {} it is currently in state {}, "
                                + "NOT Raising service event {}, Just transitining to {}",
                        operand.getAssociatedService(),
                        parentWaitState, crrentParentState, parentEvent, selfState);

            } else {
                LOG.info("Parent service {} found in waiting state {}, " + "Raising service event {}",
                        operand.getAssociatedService(), crrentParentState, parentEvent);
                sendEventToService(operand, parentEvent);
            }

        }
    }

    /**
     * Adds the instance to the attached list and registers it under its pair name, if any. Adding
     * the same instance twice puts it in the list twice.
     */
    @Override
    public synchronized void addRoleInstance(ManagedRoleInstance instance)
    {
        roleInstances.add(instance);
        addPair(instance);
    }

    private void addPair(ManagedRoleInstance instance)
    {
        addPair(instance.getPairName(), instance.getId());
    }

    /**
     * Creates the named pair on first use with health UNKNOWN and alarm cause code
     * Integer.MAX_VALUE, then records the instance id as a decimal string. A null or empty pair
     * name does nothing.
     */
    @Override
    public void addPair(String pairName, int instancId)
    {
        // add pair entity
        if (StringUtils.isNotEmpty(pairName)) {
            Pair pair = null;
            if (pairs.containsKey(pairName)) {
                pair = pairs.get(pairName);
            } else {
                pair = new Pair();
                pair.setName(pairName);
                EntityHealthStatus entityHealthStatus =
                        new EntityHealthStatus().setState(EntityHealthState.UNKNOWN).setAlarmCauseCode(
                                Integer.MAX_VALUE);
                pair.setState(entityHealthStatus);
                pairs.put(pair.getName(), pair);
            }
            LOG.info("Role {} add pair {} for instance id {}.", this, pair.getName(), instancId);
            pair.setName(pairName);
            pair.getRoleInstances().add(String.valueOf(instancId));
        }
    }

    /**
     * Like addPair, but records the id among the pair's relation instances; a new name creates the
     * pair with the same initial health.
     */
    @Override
    public void addRelationPair(String pairName, int instancId)
    {
        //RelationPair
        LOG.info("RelationPair is : {}", pairName);
        LOG.info("RelationPair instancId is : {}", instancId);
        if (StringUtils.isNotEmpty(pairName)) {
            Pair pair = null;
            LOG.info("Already RelationPair is : {}", StringHelper.replaceBlank(pairs.toString()));
            if (pairs.containsKey(pairName)) {
                pair = pairs.get(pairName);
                pair.setName(pairName);
                pair.getRelationInstances().add(String.valueOf(instancId));
                LOG.info("pairName in RelationPair RelationInstancesID is : {}",
                        pair.getRelationInstances());
                pairs.put(pair.getName(), pair);
                LOG.info("pairName in RelationPair is : {}", pairs);
            } else {
                pair = new Pair();
                pair.setName(pairName);
                EntityHealthStatus entityHealthStatus =
                        new EntityHealthStatus().setState(EntityHealthState.UNKNOWN).setAlarmCauseCode(
                                Integer.MAX_VALUE);
                pair.setState(entityHealthStatus);
                pair.getRelationInstances().add(String.valueOf(instancId));
                LOG.info("New add RelationPair RelationInstancesID is : {}", pair.getRelationInstances());
                pairs.put(pair.getName(), pair);
                LOG.info("New add RelationPair is : {}", pairs);
            }
        }
    }

    /**
     * Only the pair map is emptied; instances and their relation pair sets are not changed here.
     */
    @Override
    public void clearPair()
    {
        // clear pairs
        pairs.clear();
    }

    /**
     * Replaces the relation instances of the named pair with the comma-separated ids and updates
     * each affected instance's relation pair set. The old ids are joined into a string before the
     * pair's list is cleared and split again afterwards, dropping empty pieces. Example: old 1,2
     * and new 2,3 leave instance 2 untouched, add the pair name to instance 3 and remove it from
     * instance 1. A pair must already exist under nameService.
     */
    @Override
    public void managerNameServices(String nameService, String relationInstanceId)
    {
        List<String> relationInstanceIdList = new ArrayList<String>();
        if (StringUtils.isNotEmpty(relationInstanceId)) {
            String[] relationInstanceIDArr = relationInstanceId.split(",");
            for (int i = 0; i < relationInstanceIDArr.length; i++) {
                relationInstanceIdList.add(relationInstanceIDArr[i]);
            }
        }

        Pair pair = pairs.get(nameService);
        List<String> jnRoleInstance = pair.getRelationInstances();
        String oldJnInstances = "";
        if (null != jnRoleInstance) {
            StringBuffer stringBuffer = new StringBuffer();
            for (String jnInstanceId : jnRoleInstance) {
                stringBuffer.append(jnInstanceId + ",");
            }
            oldJnInstances = stringBuffer.length() == 0 ? ""
                    : stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1);
            pair.getRelationInstances().clear();
            pair.getRelationInstances().addAll(relationInstanceIdList);
        } else {
            pair.setRelationInstances(relationInstanceIdList);
        }
        pairs.put(nameService, pair);
        LOG.info("the newJNRoleInstance JN List is : {}", relationInstanceIdList);

        List<String> oldJnRoleInstance = new ArrayList<>();
        String[] oldJnInstanceArr = oldJnInstances.split(",");
        for (int i = 0; i < oldJnInstanceArr.length; i++) {
            if (StringUtils.isNotEmpty(oldJnInstanceArr[i])) {
                oldJnRoleInstance.add(oldJnInstanceArr[i]);
            }
        }
        LOG.info("the oldJNRoleInstance JN List is : {}", oldJnRoleInstance);

        managerJNRoleInstance(oldJnRoleInstance, relationInstanceIdList, nameService);
    }

    /**
     * Applies the difference between old and new ids. Ids in both lists are removed from both
     * lists in place; each remaining new id gains nameService in its relation pair set, created
     * when absent, and each remaining old id loses it. Instances are looked up through the
     * service, so they may belong to other roles of it; an old id with no instance is skipped.
     */
    private void managerJNRoleInstance(List<String> oldJnRoleInstance, List<String> newJnRoleInstance,
            String nameService)
    {
        List<String> equalJnList = new ArrayList<String>();
        if (null == oldJnRoleInstance) {
            for (String newJnRoleInstanceId : newJnRoleInstance) {
                ManagedRoleInstance jnRoleInstance =
                        service.getRoleInstance(Integer.valueOf(newJnRoleInstanceId));
                if (null == jnRoleInstance.getRelationPair()) {
                    Set<String> jnRelationPair = new HashSet<String>();
                    jnRelationPair.add(nameService);
                    jnRoleInstance.setRelationPair(jnRelationPair);
                } else {
                    jnRoleInstance.getRelationPair().add(nameService);
                }
            }
        } else {
            //Get the ids present in both the new and the old JN Role Instances
            Set<String> sameJnInstanceIdList = new HashSet<String>();
            for (String oldId : oldJnRoleInstance) {
                for (String newId : newJnRoleInstance) {
                    if (newId.equals(oldId)) {
                        sameJnInstanceIdList.add(newId);
                        break;
                    }
                }
            }
            equalJnList.addAll(sameJnInstanceIdList);

            oldJnRoleInstance.removeAll(equalJnList);
            newJnRoleInstance.removeAll(equalJnList);
            for (String newJnRoleInstanceId : newJnRoleInstance) {
                ManagedRoleInstance jnInstance =
                        service.getRoleInstance(Integer.valueOf(newJnRoleInstanceId));
                if (null == jnInstance.getRelationPair()) {
                    Set<String> jnRelationPair = new HashSet<String>();
                    jnRelationPair.add(nameService);
                    jnInstance.setRelationPair(jnRelationPair);
                } else {
                    jnInstance.getRelationPair().add(nameService);
                }
            }

            for (String oldJnRoleInstanceId : oldJnRoleInstance) {
                ManagedRoleInstance jnInstance =
                        service.getRoleInstance(Integer.valueOf(oldJnRoleInstanceId));
                if (null != jnInstance) {
                    jnInstance.getRelationPair().remove(nameService);
                }
            }
        }
    }

    /**
     * Removes the instance id from its pair; a pair left with no members is deleted, and its name
     * is also removed from the relation pair set of every instance of the service's JournalNode
     * role. Then the instance id is removed from the relation instances of each pair named in the
     * instance's own relation pair set.
     */
    private void removePair(ManagedRoleInstance instance)
    {
        LOG.info("The ROLE name is: {}, instanceID is :{}", instance.getAssociatedRole().getName(), instance.getId());
        if (StringUtils.isNotEmpty(instance.getPairName()) && pairs.containsKey(instance.getPairName())) {
            Pair pair = pairs.get(instance.getPairName());
            LOG.info("Role {} remove pair {} for instance {}.", this, pair.getName(), instance);
            pair.getRoleInstances().remove(String.valueOf(instance.getId()));
            if (pair.getRoleInstances().isEmpty()) {
                pairs.remove(instance.getPairName());

                // the pair is gone, so drop it from the relation pairs of the JournalNode instances
                ManagedRole journalNode = instance.getAssociatedRole().getAssociatedService().getRole("JournalNode");
                LOG.info("journalNode role is: {}", journalNode);
                for (ManagedRoleInstance journalNodeInstance : journalNode.getRoleInstances()) {
                    LOG.info("journalNodeInstance is: {} ", journalNodeInstance);
                    LOG.info("journalNodeInstance RelationPair is: {} ",
                            journalNodeInstance.getRelationPair());
                    if (null != journalNodeInstance.getRelationPair()
                            && journalNodeInstance.getRelationPair().size() != 0
                            && journalNodeInstance.getRelationPair().contains(instance.getPairName())) {
                        journalNodeInstance.getRelationPair().remove(instance.getPairName());

                    }
                }
            }
        }
        // remove the instance from the relation instances of its relation pairs
        if (null != instance.getRelationPair() && instance.getRelationPair().size() != 0) {
            for (String pairName : instance.getRelationPair()) {
                if (null != pairs.get(pairName)) {
                    pairs.get(pairName).getRelationInstances().remove(String.valueOf(instance.getId()));
                }
            }
        }
    }

    /**
     * Takes the instance out of the attached list and the pair bookkeeping; hosting node entries
     * are left as they are.
     */
    @Override
    public synchronized void removeRoleInstance(ManagedRoleInstance instance)
    {
        roleInstances.remove(instance);
        removePair(instance);
    }

    /**
     * Initialized means the install machine has reached AVAILABLE, which post-install produces on
     * success.
     */
    @Override
    public boolean isInitialized()
    {
        return (this.installFSM.getCurrentState() == RoleState.AVAILABLE);
    }

    @Override
    public void startDataCollection(int persistClusterId, Command cmd)
    {
        //nothing to do here
    }

    @Override
    public Class declareTypeOfData()
    {
        return RoleImpl.class;
    }

    /**
     * Writes the role and one StateMachineState row per registered machine. A role without service
     * is skipped, and so is a positive persistClusterId that differs from the role's cluster; 0 or
     * a negative id persists regardless. Before writing, the patch machine is set to the committed
     * patch state, PATCH_UNAVILABLE when null, so the saved patch state is the committed one and
     * not an operation in progress.
     */
    @Override
    public void sendPersistenceData(int persistClusterId)
    {
        if (service == null) {
            LOG.error("Found isolated role ,{}", roleName);
            return;
        }

        int clusterId = service.getAssociatedCluster().getId();
        if (persistClusterId > 0 && persistClusterId != clusterId) {
            LOG.info(
                    "Cluster to be persisted is {}. Current associate cluster is {}. So skip the persistence.",
                    persistClusterId,
                    clusterId);
            return;
        }
        RoleState patchState = currentPatchState.getState();
        if (patchState == null) {
            patchState = RoleState.PATCH_UNAVILABLE;
        }
        patchFSM.setCurrentState(patchState);
        persistenceContext.persist(this);//just persist current role itself
        for (Map.Entry<OperationCategory, StateMachine<RoleState, RoleEventType, RoleEvent>> entry : mappingOfEventCategoryToFSM
                .entrySet()) {
            StateMachine<RoleState, RoleEventType, RoleEvent> stateMachine = entry.getValue();
            StateMachineState pStateMachine = new StateMachineState();
            pStateMachine.setManagedEntity(this);
            pStateMachine.setOperationCategory(entry.getKey().toString());
            pStateMachine.setStateClassName(RoleState.class.getName());
            pStateMachine.setState(stateMachine.getCurrentState().toString());
            persistenceContext.persist(pStateMachine);
        }
    }

    /**
     * Restores id, name and each machine state by category name; stored names must match
     * OperationCategory and RoleState constants, or valueOf throws IllegalArgumentException. The
     * restored patch machine state and the persisted version then become the committed patch
     * state, the reverse of what sendPersistenceData did.
     */
    @Override
    public void applyPersistentState(
            com.huawei.bigdata.om.controller.persistence.entities.Role persistedState)
    {
        this.id = persistedState.getRoleId();
        this.roleName = persistedState.getRoleName();

        // restore the state of every state machine
        Collection<StateMachineState> stateMachines = persistedState.getStateMachineStates();
        for (StateMachineState stateMachineState : stateMachines) {
            String category = stateMachineState.getOperationCategory();
            OperationCategory operationCategory = OperationCategory.valueOf(category);
            String state = stateMachineState.getState();
            RoleState secondLevelFSMState = RoleState.valueOf(state);
            StateMachine<RoleState, RoleEventType, RoleEvent> secondLevelstateMachine =
                    mappingOfEventCategoryToFSM.get(operationCategory);
            secondLevelstateMachine.setCurrentState(secondLevelFSMState);
        }
        RoleState patchState = patchFSM.getCurrentState();
        if (patchState == null) {
            patchState = RoleState.PATCH_UNAVILABLE;
        }
        currentPatchState.setState(patchState);
        currentPatchState.setVersion(persistedState.getCurrentPatchVersion());

    }

    /**
     * Runs one transition on the machine for the event's category while holding that machine's
     * lock, so transitions on one machine run one at a time while other categories can proceed.
     * External events are reported to the callback. Reaching a settled state wakes threads in
     * raiseEventAndWaitForCompletion to re-check; transient states such as STARTING wake nobody. A
     * missing transition is rethrown for external events and only logged for internal ones, so a
     * late or duplicate internal result in an unexpected state is dropped.
     */
    @Override
    public void handle(RoleEvent event)
    {
        try {
            State state = null;
            StateMachine<RoleState, RoleEventType, RoleEvent> sm =
                    mappingOfEventCategoryToFSM.get(event.getType().getOperationCategory());
            synchronized (sm) {
                state = sm.doTransition(event.getType(), event);
            }

            if (callback != null) {
                String operandText = "";
                // The operand text comes from the machine, and only machines built by
                // StateMachineFactory expose it; for any other machine no progress is reported.
                if (mappingOfEventCategoryToFSM.get(event.getType().getOperationCategory()) instanceof StateMachineFactory.InternalStateMachine) {
                    StateMachineFactory.InternalStateMachine internalStateMachine =
                            (StateMachineFactory.InternalStateMachine) mappingOfEventCategoryToFSM
                            .get(event.getType().getOperationCategory());
                    operandText = internalStateMachine.getOperand().toString();
                    if (event.getType().isExternalEvent()) {
                        callback.processInfoChanged(event, state,
                                event.description() + " for " + operandText + ".");
                    }
                }

            }
            if (state == RoleState.INSTALLED
                    || state == RoleState.INSTALL_FAILED
                    || state == RoleState.AVAILABLE
                    || state == RoleState.UNAVAILABLE
                    || state == RoleState.CONFIGURED
                    || state == RoleState.WAITINGFORLOAD
                    || state == RoleState.CONFIGURE_FAILED
                    || state == RoleState.ACTIVE
                    || state == RoleState.START_FAILED
                    || state == RoleState.STOP_FAILED
                    || state == RoleState.INACTIVE
                    || state == RoleState.UNINSTALL_FAILED
                    || state == RoleState.PATCH_INSTALLED
                    || state == RoleState.PATCH_INSTALL_FAILED
                    || state == RoleState.PATCH_UNINSTALLED
                    || state == RoleState.PATCH_UNINSTALL_FAILED) {
                synchronized (syncObject) {
                    syncObject.notifyAll();
                }
            }
        } catch (InvalidStateTransitionException e) {
            // Mask the InvalidStateTransitionException for internal events only
            if (event.getType().isExternalEvent()) {
                throw e;
            } else {
                //just ignore it.
                LOG.debug("Missing Transition for Internal event {} : {}", event, e.getMessage());
            }
        }
    }

    @Override
    public ManagedService getAssociatedService()
    {
        return service;
    }

    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public String getName()
    {
        return roleName;
    }

    @Override
    public void setName(String name)
    {
        // the role name is not changed here
    }

    @Override
    public boolean isActive()
    {
        return this.startFSM.getCurrentState() == RoleState.ACTIVE;
    }

    /**
     * Returns the live list; the hooks iterate it directly, so a change made through it affects
     * the next completion check.
     */
    @Override
    public List<ManagedRoleInstance> getRoleInstances()
    {
        return roleInstances;
    }

    @Override
    public List<ManagedRoleInstance> getDetachedRoleInstances()
    {
        return detachedRoleInstances;
    }

    /**
     * keys() repeats a node once per instance it hosts, so a node with two instances appears
     * twice; the returned iterator cannot remove.
     */
    @Override
    public Iterator<ManagedNode> getHostingNodesIterator()
    {
        return IteratorUtils.unmodifiableIterator(hostingNodes.keys().iterator());
    }

    /**
     * Synchronized like addRoleInstance and detach, so the callback reaches a stable set of
     * instances; both attached and detached instances get it.
     */
    @Override
    public synchronized void setStateChangeCallback(StateChangeCallback callback)
    {
        this.callback = callback;
        // propagate the callbacks to the attached and detached role instances
        for (ManagedRoleInstance instance : roleInstances) {
            instance.setStateChangeCallback(callback);
        }

        for (ManagedRoleInstance instance : detachedRoleInstances) {
            instance.setStateChangeCallback(callback);
        }
    }

    @Override
    public void setConfigurations(Map<String, Map<String, ConfigItem>> configurations)
    {
        this.configurations = configurations;
    }

    @Override
    public Map<String, Map<String, ConfigItem>> getConfigurations()
    {
        return configurations;
    }

    /**
     * Returns the first match across groups; if two groups hold the same name, which one wins
     * follows the map's iteration order.
     */
    @Override
    public ConfigItem getSingleConfiguration(String configName)
    {
        for (Map<String, ConfigItem> roleConfigItemsMap : configurations.values()) {
            if (roleConfigItemsMap.containsKey(configName)) {
                return roleConfigItemsMap.get(configName);
            }
        }
        return null;
    }

    @Override
    public List<ConfigItem> getConfigItems()
    {
        List<ConfigItem> configItems = new ArrayList<ConfigItem>();
        for (Map<String, ConfigItem> roleConfigItemsMap : configurations.values()) {
            for (ConfigItem configItem : roleConfigItemsMap.values()) {
                configItems.add(configItem);
            }
        }
        return configItems;
    }

    @Override
    public ConfigItem getConfiguration(String configGroupName, String configName)
    {
        if (configurations.containsKey(configGroupName)) {
            Map<String, ConfigItem> roleItems = configurations.get(configGroupName);
            return roleItems.get(configName);
        }
        return null;
    }

    @Override
    public void addResolutionResponsibility(List<HandleForSpecialConfig> configsToResolve)
    {
        this.configsToResolve = configsToResolve;
    }

    public StateChangeCallback getCallback()
    {
        return callback;
    }

    @Override
    @Deprecated
    public void install()
    {
        raiseEventAndWaitForCompletion(RoleEventType.INSTALL, RoleState.INSTALLING,
                OperationCategory.OP_CATEGORY_INSTALL,
                EnumSet.of(RoleState.INSTALLED, RoleState.INSTALL_FAILED));
    }

    @Override
    @Deprecated
    public void initialize()
    {
        raiseEventAndWaitForCompletion(RoleEventType.RUN_POST_INSTALL, RoleState.INITIALIZING,
                OperationCategory.OP_CATEGORY_INSTALL, EnumSet.of(RoleState.AVAILABLE, RoleState.INSTALLED));
    }

    @Override
    @Deprecated
    public void configure()
    {
        raiseEventAndWaitForCompletion(RoleEventType.CONFIGURE, RoleState.CONFIGURING,
                OperationCategory.OP_CATEGORY_CONFIGURE,
                EnumSet.of(RoleState.CONFIGURED, RoleState.WAITINGFORLOAD, RoleState.CONFIGURE_FAILED));
    }

    @Override
    public void start()
    {
        raiseEventAndWaitForCompletion(RoleEventType.START, RoleState.STARTING,
                OperationCategory.OP_CATEGORY_LIFECYCLE,
                EnumSet.of(RoleState.ACTIVE, RoleState.START_FAILED));
    }

    @Override
    public void stop()
    {
        raiseEventAndWaitForCompletion(RoleEventType.STOP, RoleState.STOPPING,
                OperationCategory.OP_CATEGORY_LIFECYCLE,
                EnumSet.of(RoleState.INACTIVE, RoleState.STOP_FAILED));
    }

    @Override
    @Deprecated
    public void uninstall()
    {
        raiseEventAndWaitForCompletion(RoleEventType.UNINSTALL, RoleState.UNINSTALLING,
                OperationCategory.OP_CATEGORY_INSTALL,
                EnumSet.of(RoleState.UNAVAILABLE, RoleState.UNINSTALL_FAILED));
    }

    /**
     * Blocks the caller until the machine for opCategory is in one of targetStates. The event is
     * raised while holding syncObject, and handle notifies on the same lock when a settled state
     * is reached. The loop re-checks the state after every wake-up, so a wake for another category
     * or a spurious one keeps it waiting. Interrupts are logged and waiting resumes, so it returns
     * only once a target state is reached. expectedImmediateNextState is only logged.
     */
    @SuppressFBWarnings("UW_UNCOND_WAIT")
    private void raiseEventAndWaitForCompletion(RoleEventType raise, RoleState expectedImmediateNextState,
            OperationCategory opCategory, EnumSet<RoleState> targetStates)
    {
        LOG.debug(
                "{} currently in {} received request for {} with expected Immediate Next State {} "
                        + "and Target state {} in Category {} ",
                this, getState(opCategory), raise, expectedImmediateNextState, targetStates, opCategory);
        synchronized (syncObject) {

            sendEventToSelf(this, raise);

            do {
                try {
                    LOG.info("{} processing request for {} and waiting Target States {} "
                            + "while currently in {}", this, raise, targetStates, getState(opCategory));
                    syncObject.wait();
                } catch (InterruptedException e) {
                    LOG.info("catch the exception and do nothing in RoleImpl.");
                }
            } while (!targetStates.contains(getState(opCategory)));

            LOG.info("Completed processing {} request with Current status {}", this, raise,
                    getState(opCategory));
        }
    }

    /**
     * Works before a service or cluster is linked, printing UNKNOWN_SERVICE or UNKNOWN_CLUSTER in
     * their place.
     */
    @Override
    public String toString()
    {
        String serviceDisplayName =
                (getAssociatedService() == null) ? "UNKNOWN_SERVICE" : getAssociatedService().getDisplayName();
        String clusterName =
                serviceDisplayName.equals("UNKNOWN_SERVICE") ? "UNKNOWN_CLUSTER"
                        : ((null != getAssociatedService().getAssociatedCluster()) ? getAssociatedService()
                        .getAssociatedCluster().getName() : "UNKNOWN_CLUSTER");
        return "ROLE[name: " + getName() + ", serviceDisplayName: " + serviceDisplayName + ", cluster: "
                + clusterName + "]";
    }

    @Override
    public RoleState getInstallationStatus()
    {
        return installFSM.getCurrentState();
    }

    @Override
    public RoleState getConfigurationStatus()
    {
        return configureFSM.getCurrentState();
    }

    //whether role config fault tolerant success.
    @Override
    public boolean isConfigFaultTolerantSuccess()
    {
        return configFaultTolerantSuccess;
    }

    @Override
    public RoleState getStartupStatus()
    {
        return startFSM.getCurrentState();
    }

    @Override
    public void setAssociatedService(ManagedService service)
    {
        this.service = service;
    }

    @Override
    public StateMachineInvoker<RoleEvent, RoleEventType> getStateMachineInvoker()
    {
        return stateMachineInvoker;
    }

    /**
     * Records the node and instance here and in the service; removeHostingNode removes the entry
     * from this role only.
     */
    @Override
    public void addHostingNode(ManagedNode node, ManagedRoleInstance hostedInstance)
    {
        hostingNodes.put(node, hostedInstance);
        if (getAssociatedService() != null) {
            getAssociatedService().addHostingNode(node, hostedInstance);
        }
    }

    @Override
    public void removeHostingNode(ManagedNode node, ManagedRoleInstance hostedInstance)
    {
        hostingNodes.remove(node, hostedInstance);
    }

    /**
     * Builds a sorted copy using TreeMultimap's natural ordering, which requires nodes and
     * instances to be Comparable; changes to the result do not affect hostingNodes.
     */
    @Override
    public SortedMap<ManagedNode, Collection<ManagedRoleInstance>> getHostedInstancesData()
    {
        TreeMultimap<ManagedNode, ManagedRoleInstance> map = TreeMultimap.create(hostingNodes);
        return map.asMap();
    }

    /**
     * Moves the instance from the attached to the detached list without creating a duplicate, then
     * marks the instance itself detached; its pair membership is kept.
     */
    @Override
    public synchronized void detach(ManagedRoleInstance instance)
    {
        roleInstances.remove(instance);
        if (!detachedRoleInstances.contains(instance)) {
            detachedRoleInstances.add(instance);
        }
        instance.detach();
        LOG.info("Sucessfully detached {} from {}", instance, this);
    }

    /**
     * Reverses detach: the instance returns to the attached list without a duplicate and is told
     * to roll back. A null instance is logged and ignored.
     */
    @Override
    public void detachRollback(ManagedRoleInstance instance)
    {
        if (instance == null) {
            LOG.warn("Roll back instance is null.");
            return;
        }

        detachedRoleInstances.remove(instance);
        if (!roleInstances.contains(instance)) {
            roleInstances.add(instance);
        }
        instance.detachRollback();

        LOG.info("Successfully rollback detached instance {} from {}.", instance, this);
    }

    /**
     * Iterates over a copy because detach removes each instance from the list being walked, which
     * would otherwise throw ConcurrentModificationException.
     */
    @Override
    public synchronized void detachSelf()
    {
        List<ManagedRoleInstance> copy = new ArrayList<ManagedRoleInstance>();
        copy.addAll(getRoleInstances());
        for (ManagedRoleInstance managedRoleInstance : copy) {
            detach(managedRoleInstance);
        }
        setDetached(true);
        LOG.info("Sucessfully detached {} self", roleName);

    }

    /**
     * Requires the role to be marked detached, or IllegalStateException is thrown. It destroys
     * every attached and detached instance; destroy itself throws for an instance that is not
     * detached. Groups are destroyed only if both lists end up empty, and the role is then
     * unregistered and deleted.
     */
    @Override
    public synchronized void destroySelf()
    {
        Preconditions.checkState(isDetached(), "Role is not marked as detached. can't destroy directly.");
        List<ManagedRoleInstance> copy = new ArrayList<ManagedRoleInstance>();
        copy.addAll(getRoleInstances());
        copy.addAll(detachedRoleInstances);
        for (ManagedRoleInstance managedRoleInstance : copy) {
            destroy(managedRoleInstance);
        }
        if (roleInstances.isEmpty() && detachedRoleInstances.isEmpty()) {
            for (ManagedRoleInstanceGroup managedRoleInstanceGroup : roleInstanceGroups) {
                managedRoleInstanceGroup.setRole(null);
                managedRoleInstanceGroup.destroy();
            }
            roleInstanceGroups.clear();
        }
        persistenceContext.unregisterDataProvider(this);
        persistenceContext.delete(this);
    }

    private boolean detached = false;

    @Override
    public void setDetached(boolean doDetach)
    {
        this.detached = doDetach;
    }

    @Override
    public boolean isDetached()
    {
        return this.detached;
    }

    /**
     * Deletes the instance from persistence, unregisters it, destroys it, and finally drops it
     * from the detached list under the role lock. An instance that is not detached raises
     * IllegalStateException before anything changes.
     */
    @Override
    public void destroy(ManagedRoleInstance instance)
    {
        Preconditions.checkState(instance.isDetached(), "Can't destroy un-detached Role Instance '%s'.",
                instance.getName());
        persistenceContext.delete(instance);
        persistenceContext.unregisterDataProvider(instance);
        instance.destroy();

        //remove from detached instance list
        synchronized (this) {
            detachedRoleInstances.remove(instance);
        }
        LOG.info("Sucessfully DELETED {} from {}", instance, this);
    }

    @Override
    public List<HandleForSpecialConfig> getConfigsToResolve()
    {
        return this.configsToResolve;
    }

    /**
     * A category with no registered machine raises IllegalArgumentException through
     * getStateMachine.
     */
    @Override
    public State getState(OperationCategory opCategory)
    {
        StateMachine<RoleState, RoleEventType, RoleEvent> curStateMachine = getStateMachine(opCategory);
        return curStateMachine.getCurrentState();
    }

    /**
     * Runs the action on the first attached instance for one, or on each for all, storing each
     * instance's result under its name. No attached instance, or any other instances value, raises
     * IllegalArgumentException.
     */
    @Override
    public void performAction(Action action, Map<String, Map<String, String>> resultMap)
    {
        LOG.info("performing action :Concurrent {} .", action);
        Preconditions.checkArgument(getRoleInstances().size() > 0,
                "There are no instances available for the role '%s' to perform '%s' action, required are %s.",
                getName(), action.getActionName(), action.getInstances());
        if ("one".equals(action.getInstances())) {
            ManagedRoleInstance managedRoleInstance = getRoleInstances().get(0);
            resultMap.put(managedRoleInstance.getName(), managedRoleInstance.performAction(action));
        } else if ("all".equals(action.getInstances())) {
            for (ManagedRoleInstance roleInstance : getRoleInstances()) {
                resultMap.put(roleInstance.getName(), roleInstance.performAction(action));
            }
        } else {
            Preconditions.checkArgument(false, "Invalid instaces specified as '%s' for action '%s'.",
                    action.getInstances(), action.getActionName());
        }
    }

    private State getInitialConfigureState()
    {
        return initialConfigureState;
    }

    private void setInitialConfigureState(State initialConfigureState)
    {
        this.initialConfigureState = initialConfigureState;
    }

    /**
     * Gathers instance statuses, skipping instances on ISOLATED nodes, and lets ControllerUtil
     * choose one by priority; the set collapses repeats, so only distinct statuses matter.
     */
    @Override
    public ConfigurationStatus getConfigurationsExpiredState()
    {
        Set<ConfigurationStatus.Status> stateSet = new HashSet<ConfigurationStatus.Status>();
        for (ManagedRoleInstance roleInstance : getRoleInstances()) {
            ManagedNode mNode = roleInstance.getAssociatedNode();
            // instances on isolated nodes are left out
            if (mNode != null && mNode.getNodeOperationState() == NodeOperationState.ISOLATED) {
                continue;
            }
            ConfigurationStatus.Status status = roleInstance.getConfigurationsExpiredState().getStatus();
            stateSet.add(status);
        }
        return ControllerUtil.getConfigExpirdStateByPriority(stateSet);
    }

    /**
     * Returns -1 when there are no attached instances.
     */
    @Override
    public int getMaxRoleInstanceId()
    {
        int max = -1;
        synchronized (listSyncObject) {
            for (ManagedRoleInstance roleInstance : roleInstances) {
                if (max < roleInstance.getId()) {
                    max = roleInstance.getId();
                }
            }
        }
        return max;
    }

    /**
     * True for a role without instances; stops at the first instance whose health differs.
     */
    @Override
    public boolean allInstanceInSameHealthState(ProcessHealthState state)
    {
        boolean isSame = true;
        for (ManagedRoleInstance roleInstance : roleInstances) {
            if (!state.equals(roleInstance.getHealthState())) {
                isSame = false;
                break;
            }
        }
        return isSame;
    }

    @Override
    public boolean anyInstanceInRollingType()
    {
        for (ManagedRoleInstance roleInstance : roleInstances) {
            if (RollingType.ROLLING.equals(roleInstance.getRollingType())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean atLeastOneInstanceInStartState(RoleInstanceState state)
    {
        for (ManagedRoleInstance roleInstance : roleInstances) {
            if (state.equals(roleInstance.getStartupStatus())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for a role without instances; stops at the first instance whose HA state differs.
     */
    @Override
    public boolean allInstanceInSameHaState(ProcessHAState state)
    {
        boolean isSame = true;
        for (ManagedRoleInstance roleInstance : roleInstances) {
            if (!state.equals(roleInstance.getHaState())) {
                isSame = false;
                break;
            }
        }
        return isSame;
    }

    @Override
    public List<ManagedRoleInstance> getInstanceByHaState(ProcessHAState state)
    {
        List<ManagedRoleInstance> list = new ArrayList<ManagedRoleInstance>();
        for (ManagedRoleInstance roleInstance : roleInstances) {
            if (state.equals(roleInstance.getHaState())) {
                list.add(roleInstance);
            }
        }
        return list;
    }

    /**
     * Goes through the service when there is one, so the service also drops the role; otherwise
     * the role detaches and destroys itself directly.
     */
    @Override
    public void clear()
    {
        ManagedService associatedService = getAssociatedService();
        if (associatedService != null) {
            associatedService.detach(this);
            associatedService.destroy(this);
        } else {
            detachSelf();
            destroySelf();
        }
    }

    /**
     * Prepares a patch install; an empty version throws IllegalStateException. A role with no
     * committed version takes the new version as committed, with state PATCH_UNAVILABLE. The patch
     * machine is reset to PATCH_UNAVILABLE, from which PATCH_INSTALL is accepted, and nextOprPatch
     * is set. Instance failures are logged and skipped, and true is returned whenever nothing is
     * thrown.
     */
    @Override
    public boolean preInstallPatch(String patchVersion)
    {
        if (StringUtils.isEmpty(patchVersion)) {
            LOG.error("Error: The patch version is empty.");
            throw new IllegalStateException("The patch version is empty.");
        }
        RoleState currentState = currentPatchState.getState();
        String currentPatch = currentPatchState.getVersion();
        if (null == currentState) {
            currentState = RoleState.PATCH_UNAVILABLE;
        }
        if (StringUtils.isEmpty(currentPatch)) {
            currentState = RoleState.PATCH_UNAVILABLE;
            currentPatch = patchVersion;
            currentPatchState.setState(currentState);
            currentPatchState.setVersion(currentPatch);
        }
        patchFSM.setCurrentState(RoleState.PATCH_UNAVILABLE);
        nextOprPatch = patchVersion;
        for (ManagedRoleInstance instance : roleInstances) {
            try {
                instance.preInstallPatch(patchVersion);
            } catch (Exception e) {
                LOG.error("Error : roleinstance patch initialize failed. ", e);
            }
        }
        return true;
    }

    @Override
    public String getPatchSrcWorkspace()
    {
        return srcWorkspace;
    }

    @Override
    public void setPatchSrcWorkspace(String srcWorkspace)
    {
        this.srcWorkspace = srcWorkspace;
        for (ManagedRoleInstance instance : roleInstances) {
            instance.setPatchSrcWorkspace(srcWorkspace);
        }
    }

    @Override
    public String getPatchDstWorkspace()
    {
        return dstWorkspace;
    }

    @Override
    public void setPatchDstWorkspace(String dstWorkspace)
    {
        this.dstWorkspace = dstWorkspace;
        for (ManagedRoleInstance instance : roleInstances) {
            instance.setPatchDstWorkspace(dstWorkspace);
        }
    }

    @Override
    public boolean hasPatchInstallFailed(String patch)
    {
        for (ManagedRoleInstance instance : roleInstances) {
            if (instance.hasPatchInstallFailed(patch)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isNeedStop(List<String> patchVersionList, boolean isPatchInstall)
    {
        List<ManagedRoleInstance> managedRoleInstanceList = getRoleInstances();
        if (ValidateUtil.isNull(managedRoleInstanceList)) {
            return false;
        }
        for (ManagedRoleInstance managedRoleInstance : managedRoleInstanceList) {
            if (managedRoleInstance.isNeedStop(patchVersionList, isPatchInstall)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the patch machine so PATCH_UNINSTALL is accepted. With no committed version it starts
     * at PATCH_UNAVILABLE; if comparing the target with the committed version returns 1, also
     * PATCH_UNAVILABLE; for -1 or any other result, PATCH_INSTALLED. Instance failures are logged
     * and skipped, and false is returned whenever nothing is thrown.
     */
    @Override
    public boolean preUninstallPatch(String patchVersion)
    {
        if (StringUtils.isEmpty(patchVersion)) {
            LOG.error("Error: The patch version is empty.");
            throw new IllegalStateException("The patch version is empty.");
        }
        String currentRoleVersion = currentPatchState.getVersion();
        if (StringUtils.isEmpty(currentRoleVersion)) {
            nextOprPatch = patchVersion;
            patchFSM.setCurrentState(RoleState.PATCH_UNAVILABLE);
            LOG.info("{} current ptach Version is empty.", roleName);
        } else if (PatchPackageUtil.comparePatchVersion(patchVersion, currentRoleVersion) == -1) {
            nextOprPatch = patchVersion;
            patchFSM.setCurrentState(RoleState.PATCH_INSTALLED);
        } else if (PatchPackageUtil.comparePatchVersion(patchVersion, currentRoleVersion) == 1) {
            nextOprPatch = patchVersion;
            patchFSM.setCurrentState(RoleState.PATCH_UNAVILABLE);
        } else {
            nextOprPatch = patchVersion;
            patchFSM.setCurrentState(RoleState.PATCH_INSTALLED);
        }
        for (ManagedRoleInstance instance : roleInstances) {
            try {
                instance.preUninstallPatch(patchVersion);
            } catch (Exception e) {
                LOG.error("Error : roleinstance patch initialize failed. ", e);
            }
        }
        return false;
    }

    /**
     * preInstallPatch must come first to reset the machine and set nextOprPatch, and
     * postInstallPatch afterwards commits the result; this call blocks until PATCH_INSTALLED or
     * PATCH_INSTALL_FAILED.
     */
    @Override
    public void installPatch()
    {
        raiseEventAndWaitForCompletion(RoleEventType.PATCH_INSTALL, RoleState.PATCH_INSTALLING,
                OperationCategory.OP_CATEGORY_PATCH,
                EnumSet.of(RoleState.PATCH_INSTALLED, RoleState.PATCH_INSTALL_FAILED));
    }

    @Override
    public void uninstallPatch()
    {
        raiseEventAndWaitForCompletion(RoleEventType.PATCH_UNINSTALL, RoleState.PATCH_UNINSTALLING,
                OperationCategory.OP_CATEGORY_PATCH,
                EnumSet.of(RoleState.PATCH_UNINSTALLED, RoleState.PATCH_UNINSTALL_FAILED));
    }

    /**
     * An empty string rather than null when no version has been committed.
     */
    @Override
    public String getCurrentPatchVersion()
    {
        if (currentPatchState.getVersion() == null) {
            return "";
        }
        return currentPatchState.getVersion();
    }

    @Override
    public String getNextOprPatchVersion()
    {
        return nextOprPatch;
    }

    @Override
    public RoleState getCurrentPatchState()
    {
        return currentPatchState.getState();
    }

    /**
     * After the instance post steps, the patch machine state and nextOprPatch become the committed
     * patch state, unless comparing nextOprPatch with the committed version returns -1. With no
     * next patch set, nothing is committed.
     */
    @Override
    public void postInstallPatch()
    {
        for (ManagedRoleInstance instance : roleInstances) {
            instance.postInstallPatch();
        }
        if (StringUtils.isEmpty(nextOprPatch)) {
            return;
        }
        String currentRolePatch = currentPatchState.getVersion();
        // only move forward when the operated patch is not older than the current one
        if (-1 != PatchPackageUtil.comparePatchVersion(nextOprPatch, currentRolePatch)) {
            currentPatchState.setState(patchFSM.getCurrentState());
            currentPatchState.setVersion(nextOprPatch);
        }
    }

    /**
     * Commits only when the uninstalled version compares equal to the committed one. If the
     * machine ended PATCH_UNINSTALLED or UNAVAILABLE, the committed state falls back to the
     * component's previous patch for the cluster from PatchManager, as PATCH_INSTALLED, or to
     * PATCH_UNAVILABLE with an empty version when there is none. Any other end state, such as
     * PATCH_UNINSTALL_FAILED, is stored with the same version.
     */
    @Override
    public void postUninstallPatch()
    {
        for (ManagedRoleInstance instance : roleInstances) {
            instance.postUninstallPatch();
        }
        String currentPatch = currentPatchState.getVersion();
        RoleState currentState = patchFSM.getCurrentState();
        if (StringUtils.isEmpty(currentPatch)) {
            LOG.info("{} current ptach Version is empty.", getName());
            return;
        }
        if (0 != PatchPackageUtil.comparePatchVersion(nextOprPatch, currentPatch)) {
            return;
        }
        currentPatchState.setState(currentState);
        currentPatchState.setVersion(nextOprPatch);
        // fall back to the previous patch of the component once the current one is uninstalled
        if (currentState == RoleState.PATCH_UNINSTALLED || currentState == RoleState.UNAVAILABLE) {
            String lastPatchVersion = patchManager.getComponentPrePatchVersion4Cluster(getAssociatedService()
                    .getAssociatedCluster().getId(), currentPatch, getAssociatedService().getComponentName());
            if (StringUtils.isEmpty(lastPatchVersion)) {
                currentPatchState.setState(RoleState.PATCH_UNAVILABLE);
                currentPatchState.setVersion("");
            } else {
                currentPatchState.setState(RoleState.PATCH_INSTALLED);
                currentPatchState.setVersion(lastPatchVersion);
            }
        }
    }

    /**
     * A failed patch install or uninstall blocks starting and appends a message; otherwise the
     * service decides.
     */
    @Override
    public boolean canBeStarted(StringBuilder errMsgBuff)
    {
        Set<State> patchStatSet = new HashSet<State>();
        patchStatSet.add(RoleState.PATCH_INSTALL_FAILED);
        patchStatSet.add(RoleState.PATCH_UNINSTALL_FAILED);
        if (patchStatSet.contains(getState(OperationCategory.OP_CATEGORY_PATCH))) {
            errMsgBuff.append(String.format(Locale.ENGLISH, "Start failure for %s patch installation.", toString()));
            return false;
        }
        ManagedService associatedService = getAssociatedService();
        return associatedService.canBeStarted(errMsgBuff);
    }

    /**
     * Sends the event to each instance that cannot ignore it and removes the others from the
     * caller's list in place. It then sleeps 3 s between checks until every remaining instance is
     * in a positive or negative state, and returns true only if all are positive. Interrupts are
     * logged and polling goes on. An empty or null list returns true at once; a list emptied by
     * the filter returns true after one 3 s sleep.
     */
    public static boolean executeEvents(List<ManagedRoleInstance> roleInstanceList,
            OperationCategory opCategory, RoleInstanceEventType evenType,
            EnumSet<RoleInstanceState> stateToExpectPostive, EnumSet<RoleInstanceState> stateToExpectNegative)
    {
        if (CollectionUtils.isEmpty(roleInstanceList)) {
            return true;
        }
        EnumSet<RoleInstanceState> stateToExpect = EnumSet.noneOf(RoleInstanceState.class);
        stateToExpect.addAll(stateToExpectPostive);
        stateToExpect.addAll(stateToExpectNegative);
        Iterator<ManagedRoleInstance> iterator = roleInstanceList.iterator();
        while (iterator.hasNext()) {
            ManagedRoleInstance instance = iterator.next();
            RoleInstanceEvent event = new RoleInstanceEvent(evenType, instance);
            if (instance.canBeIgnored(event)) {
                iterator.remove();
                continue;
            }
            LOG.info("Raise event to instance {}, force mode is {}.", instance);
            instance.getStateMachineInvoker().getEventHandler().handle(event);
        }
        // poll until every instance reached a final state
        boolean allCompleted;
        do {
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                LOG.info("Sleep error.");
            }
            allCompleted = haveAllInstancesReachedState(roleInstanceList, stateToExpect, opCategory);
        } while (!allCompleted);
        boolean allReachedPositive = haveAllInstancesReachedState(roleInstanceList, stateToExpectPostive, opCategory);
        if (allReachedPositive) {
            return true;
        }
        return false;
    }

    /**
     * Loads the role definition from the stack on first use and caches it; the service and its
     * cluster must be linked at that point.
     */
    public Role getMetaRole()
    {
        if (role == null) {
            ManagedCluster associatedCluster = getAssociatedService().getAssociatedCluster();
            role = stackDef.getRawComponentRole(associatedCluster.getClusterDef().getStackName(),
                    getAssociatedService().getComponentPackName(), getAssociatedService().getComponentName(), getName());
        }
        return role;
    }

    @Override
    public long getCheckServiceStartTime()
    {
        return checkServiceStartTime;
    }

    @Override
    public void setCheckServiceStartTime(long startTime)
    {
        checkServiceStartTime = startTime;
    }

    /**
     * Filters by configuration status, not by startup status.
     */
    @Override
    public List<ManagedRoleInstance> getRoleInstances(RoleInstanceState state)
    {
        List<ManagedRoleInstance> instanceList = new ArrayList<ManagedRoleInstance>();
        for (ManagedRoleInstance roleInstance : roleInstances) {
            if (state.equals(roleInstance.getConfigurationStatus())) {
                instanceList.add(roleInstance);
            }
        }
        return instanceList;
    }

    /**
     * First attached instance whose node's host IP equals ip, or null.
     */
    @Override
    public ManagedRoleInstance getRoleInstance(String ip)
    {
        for (ManagedRoleInstance roleInstance : roleInstances) {
            if (roleInstance.getAssociatedNode().getHostIP().equals(ip)) {
                return roleInstance;
            }
        }
        return null;
    }

    @Override
    public List<ManagedRoleInstance> getInstanceByStartStatus(RoleInstanceState state)
    {
        List<ManagedRoleInstance> list = new ArrayList<ManagedRoleInstance>();
        for (ManagedRoleInstance roleInstance : roleInstances) {
            if (state.equals(roleInstance.getStartupStatus())) {
                list.add(roleInstance);
            }
        }
        return list;
    }

    /**
     * Snapshot array in insertion order; changing the array does not change the pair map, though
     * the Pair objects themselves are shared.
     */
    @Override
    public Pair[] getPairs()
    {
        return pairs.values().toArray(new Pair[pairs.values().size()]);
    }

    @Override
    public Pair getPair(String pairName)
    {
        return pairs.get(pairName);
    }

    /**
     * Returns the live list used by the install hooks; setWaitForList replaces it outright.
     */
    public LinkedList<ManagedRoleInstance> getWaitForList()
    {
        return waitForList;
    }

    public void setWaitForList(LinkedList<ManagedRoleInstance> waitForList)
    {
        this.waitForList = waitForList;
    }

    /**
     * True for a role without instances; false as soon as one instance is in GOOD health.
     */
    @Override
    public boolean allInstanceNotInGoodHealthState()
    {
        for (ManagedRoleInstance roleInstance : roleInstances) {
            if (ProcessHealthState.GOOD.equals(roleInstance.getHealthState())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public List<ManagedRoleInstance> getActiveInstance()
    {
        List<ManagedRoleInstance> list = new ArrayList<ManagedRoleInstance>();
        for (ManagedRoleInstance roleInstance : roleInstances) {
            if (ProcessHAState.ACTIVE.equals(roleInstance.getHaState())) {
                list.add(roleInstance);
            }
        }
        return list;
    }

    @Override
    public List<ManagedRoleInstance> getInstanceNotInActiveState()
    {
        List<ManagedRoleInstance> list = new ArrayList<ManagedRoleInstance>();
        for (ManagedRoleInstance roleInstance : roleInstances) {
            if (!ProcessHAState.ACTIVE.equals(roleInstance.getHaState())) {
                list.add(roleInstance);
            }
        }
        return list;
    }

    /**
     * Dry-run mode is passed on to each attached instance, while setDryRunState below sets only
     * the role's own machine.
     */
    @Override
    public void setDryRunModel(OperationCategory opCategory, boolean isDryRunModel)
    {
        StateMachine<RoleState, RoleEventType, RoleEvent> stateMachine = getStateMachine(opCategory);
        stateMachine.setDryRunModel(isDryRunModel);
        for (ManagedRoleInstance instance : roleInstances) {
            instance.setDryRunModel(opCategory, isDryRunModel);
        }
    }

    @Override
    public void setDryRunState(OperationCategory opCategory, RoleState state)
    {
        StateMachine<RoleState, RoleEventType, RoleEvent> stateMachine = getStateMachine(opCategory);
        stateMachine.setCurDryRunState(state);
    }

    /**
     * IllegalArgumentException when no machine is registered for the category; the constructor
     * registers four.
     */
    private StateMachine<RoleState, RoleEventType, RoleEvent> getStateMachine(OperationCategory opCategory)
    {
        StateMachine<RoleState, RoleEventType, RoleEvent> curStateMachine = mappingOfEventCategoryToFSM.get(opCategory);
        Preconditions.checkArgument(curStateMachine != null,
                "No State Machine registered for category %s for entity %s", opCategory, getName());
        return curStateMachine;
    }

    @Override
    public synchronized void setPackName(String packName)
    {
        if (!StringUtils.equals(this.packName, packName)) {
            LOG.info("Set role {} pack name to: {}", getName(), packName);
            this.packName = packName;
        }
    }

    @Override
    public synchronized String getPackName()
    {
        // fall back to the pack name of the service
        return StringUtils.isNotEmpty(packName) ? packName : getAssociatedService().getPackName();
    }

    /**
     * A state that is not a RoleState is ignored without error, and no transition hook runs.
     */
    @Override
    public void setInstallationStatus(State state)
    {
        if (state instanceof RoleState) {
            installFSM.setCurrentState((RoleState) state);
        }
    }

    @Override
    public void setStartStatus(State state)
    {
        if (state instanceof RoleState) {
            startFSM.setCurrentState((RoleState) state);
        }
    }

    /**
     * Resets the committed patch to none; patchFSM keeps its current state.
     */
    @Override
    public void initPatchVersion()
    {
        currentPatchState.setState(RoleState.PATCH_UNAVILABLE);
        currentPatchState.setVersion("");
    }

    @Override
    public void addRoleInstanceGroup(ManagedRoleInstanceGroup roleInstanceGroup)
    {
        this.roleInstanceGroups.add(roleInstanceGroup);
    }

    @Override
    public List<ManagedRoleInstanceGroup> getRoleInstanceGroups()
    {
        return roleInstanceGroups;
    }

    @Override
    public void setRoleInstanceGroups(List<ManagedRoleInstanceGroup> roleInstanceGroups)
    {
        this.roleInstanceGroups = roleInstanceGroups;
    }

    @Override
    public ManagedRoleInstanceGroup getRoleInstanceGroup(int roleInstanceGroupId)
    {
        for (ManagedRoleInstanceGroup managedRoleInstanceGroup : roleInstanceGroups) {
            if (managedRoleInstanceGroup.getId() == roleInstanceGroupId) {
                return managedRoleInstanceGroup;
            }
        }
        return null;
    }

    @Override
    public ManagedRoleInstanceGroup getRoleInstanceGroup(String groupName)
    {
        if (StringUtils.isEmpty(groupName)) {
            return null;
        }
        for (ManagedRoleInstanceGroup managedRoleInstanceGroup : roleInstanceGroups) {
            if (groupName.equals(managedRoleInstanceGroup.getName())) {
                return managedRoleInstanceGroup;
            }
        }
        return null;
    }

    /**
     * The group whose getDefaultGroup value is 0 counts as default; null when there is none.
     */
    @Override
    public ManagedRoleInstanceGroup getDefaultRoleInstanceGroup()
    {
        for (ManagedRoleInstanceGroup managedRoleInstanceGroup : roleInstanceGroups) {
            if (managedRoleInstanceGroup.getDefaultGroup() == 0) {
                return managedRoleInstanceGroup;
            }
        }
        return null;
    }

    @Override
    public ManagedRoleInstance getRoleInstanceByID(int id)
    {
        for (ManagedRoleInstance roleInstance : this.roleInstances) {
            if (roleInstance.getId() == id) {
                return roleInstance;
            }
        }

        LOG.warn("Failed to getRoleInstanceByID {}.", id);
        return null;
    }

    @Override
    public void setResolvedConfigurations(Map<String, Map<String, ConfigItem>> resolvedConfigurations,
            boolean retainFsmState)
    {
        this.resolvedConfigurations = resolvedConfigurations;
    }

    @Override
    public Map<String, Map<String, ConfigItem>> getResolvedConfigurations()
    {
        return this.resolvedConfigurations;
    }
    @Override
    public boolean isSuppressServiceAvailabilityCheck()
    {
        return isSuppressServiceAvailabilityCheck;
    }

    @Override
    public void setIsSuppressServiceAvailabilityCheck(boolean isSuppressServiceAvailabilityCheck)
    {
        this.isSuppressServiceAvailabilityCheck = isSuppressServiceAvailabilityCheck;
    }
    @Override
    public long getSuppressEndTime()
    {
        return suppressEndTime;
    }

    @Override
    public void setSuppressEndTime(long suppressEndTime)
    {
        this.suppressEndTime = suppressEndTime;
    }

    @Override
    public Map<String, Map<String, ConfigItem>> getBackupResolvedConfigurations()
    {
        return backupResolvedConfigurations;
    }

    @Override
    public void setBackupResolvedConfigurations(
            Map<String, Map<String, ConfigItem>> backupResolvedConfigurations)
    {
        this.backupResolvedConfigurations = backupResolvedConfigurations;
    }

}
