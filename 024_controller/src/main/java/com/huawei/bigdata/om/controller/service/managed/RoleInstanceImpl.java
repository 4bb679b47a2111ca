/*
 * Models one role instance on one node and drives it through four state machines (install,
 * configure, lifecycle and patch), chosen by each event's operation category. Blocking operations
 * send an event through the injected invoker and then wait on syncObject until handle reaches a
 * finished state and calls notifyAll. The static hook classes run on transitions and forward
 * results to the parent role's machine. New resolved configurations are diffed against the
 * previous ones to mark the configure machine OUT_OF_SYNC and record per-item out-of-sync entries.
 * The committed patch state is kept in currentPatchState, apart from patchFSM, and reconciled in
 * the pre/post patch methods and in persistence.
 */
package com.huawei.bigdata.om.controller.service.managed;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.alarm.intf.IAlarmService;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus;
import com.huawei.bigdata.om.controller.api.common.data.online.OnlineType;
import com.huawei.bigdata.om.controller.api.common.data.rolling.RollingType;
import com.huawei.bigdata.om.controller.api.common.data.update.UpdateDirection;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackageUtil;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHealthState;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityHealthStatus;
import com.huawei.bigdata.om.controller.api.model.EntityOperationState;
import com.huawei.bigdata.om.controller.az.AZHeartBeatHealthy;
import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.PasswordComparator;
import com.huawei.bigdata.om.controller.configupdate.autowire.HandleForSpecialConfig;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.model.cluster.PatchState;
import com.huawei.bigdata.om.controller.model.cluster.StateChangeCallback;
import com.huawei.bigdata.om.controller.model.reader.PackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.EventHandler;
import com.huawei.bigdata.om.controller.model.statemachine.InvalidStateTransitionException;
import com.huawei.bigdata.om.controller.model.statemachine.MultipleArcHook;
import com.huawei.bigdata.om.controller.model.statemachine.SingleArcHook;
import com.huawei.bigdata.om.controller.model.statemachine.StateMachine;
import com.huawei.bigdata.om.controller.model.statemachine.StateMachineFactory;
import com.huawei.bigdata.om.controller.model.statemachine.StateMachineInvoker;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleEvent;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleEventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEvent;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.persistence.dao.OutOfSyncConfigurationDAO;
import com.huawei.bigdata.om.controller.persistence.entities.Configuration;
import com.huawei.bigdata.om.controller.persistence.entities.OutofSyncConfiguraitonEntity;
import com.huawei.bigdata.om.controller.persistence.entities.RoleInstance;
import com.huawei.bigdata.om.controller.persistence.entities.StateMachineState;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.service.ActionsRepo;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.service.managed.model.OutOfSyncConfiguration;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import com.huawei.bigdata.om.controller.util.ExpiryTimeMap;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.collections4.IteratorUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Acts both as the managed instance and as the handler for its own events, so the invoker can
 * route RoleInstanceEvent objects back into handle. compareTo orders instances by numeric id,
 * while equals and hashCode stay identity-based.
 */
public class RoleInstanceImpl
        implements Comparable<ManagedRoleInstance>, ManagedRoleInstance,
                   EventHandler<RoleInstanceEvent, RoleInstanceEventType> {
    /**
     * Key under which a ConfigItem's value map holds the configured value. The same map also
     * carries the "vType", "ModFlag" and "live" keys that the comparison code reads.
     */
    private static final String FIELD_VALUE = "value";

    /**
     * Separator between service, role and host name in alarm source strings. For example, service
     * "svc", role "role1", host "host1" in cluster 3 gives "svc;role1;host1#3#".
     */
    private static final String SOURCE_SEG_FLAG = ";";

    private static final Logger LOG = LoggerFactory.getLogger(RoleInstanceImpl.class);

    /**
     * Numeric id used for ordering in compareTo. applyPersistentState overwrites it from the
     * stored record.
     */
    private int id;

    private ManagedRole parentRole;

    /**
     * Node this instance runs on. executeScript and performAction run their actions there, and
     * destroy sets it to null once the node no longer lists this instance.
     */
    private ManagedNode hostingNode;

    private ManagedRoleInstanceGroup roleInstanceGroup;

    // indicate if the current config used by this instance is a part of live model;
    private boolean curConfigLive = true;

    /**
     * Install machine. isInitialized reads it, and install, initialize and uninstall wait on its
     * state.
     */
    private StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent>
            installFSM;

    /**
     * Configure machine. setResolvedConfigurations and the setConfigreFSMState methods write its
     * state directly, and its dry-run flag stops the out-of-sync list from changing.
     */
    private StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent>
            configureFSM;

    /**
     * Lifecycle machine behind start, stop and the decommission methods. isActive and
     * canBeStarted's caller-facing status read it.
     */
    private StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent>
            startFSM;

    /**
     * Patch machine for the patch operation in progress. The committed outcome is copied into
     * currentPatchState by postInstallPatch and postUninstallPatch.
     */
    private StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent>
            patchFSM;

    /**
     * Filled by init with exactly four machines. handle, getState and the dry-run methods look
     * machines up here, so an event whose category was not registered in init has no machine.
     */
    private Map<EventType.OperationCategory,
            StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent>>
            mappingOfEventCategoryToFSM =
            new HashMap<EventType.OperationCategory,
                    StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent>>();

    /**
     * Optional progress listener. handle and canBeIgnored check it for null before reporting, so
     * instances without a callback still process events.
     */
    private StateChangeCallback callback;

    // configGroupName,configName,configGroup
    private Map<String, Map<String, ConfigItem>> configurations = new HashMap<>();

    // the resolved configurations used by the service role
    private Map<String, Map<String, ConfigItem>> resolvedConfigurations = new HashMap<>();

    // the out of sync configurations
    private List<OutOfSyncConfiguration> outOfSyncConfigurations = new CopyOnWriteArrayList<>();

    /**
     * Version targeted by the patch operation being prepared. preInstallPatch or preUninstallPatch
     * set it, and the matching post method compares it with the committed version before
     * committing.
     */
    private String nextOprPatch;

    private String srcWorkspace;

    private String dstWorkspace;

    private boolean isBaseLineConfig = false;
    /**
     * Last committed patch version and state. It starts with an empty version and
     * PATCH_UNAVILABLE, which the patch methods treat as "no patch installed yet".
     */
    private PatchState<RoleInstanceState> currentPatchState =
            new PatchState<>("", RoleInstanceState.PATCH_UNAVILABLE);

    // configItems should resolved by this instance
    private List<HandleForSpecialConfig> configsToResolve = new ArrayList<>();

    private Constants.TargetStatus targetStatus = Constants.TargetStatus.OTHER;

    @Inject
    private StackDefinitions componentDef;

    @Inject
    private ConfigRuntimeRepository configRuntimeRepository;

    /**
     * This is the event invoker which acts as as trigger to invoke the role instance's
     * FSM events
     */
    @Inject
    private StateMachineInvoker<RoleInstanceEvent, RoleInstanceEventType>
            stateMachineInvoker;

    @Inject
    private RoleInstanceStateMachineFactory roleInstanceFSMFactory;

    @Inject
    private ActionsRepo actionsRepo;

    @Autowired
    private PersistenceContext persistenceContext;

    @Autowired
    OutOfSyncConfigurationDAO outOfSyncConfigurationDAO;
    @Autowired
    private PatchManager patchManager;

    @Inject
    private PackDefinitions packDefinitions;

    /**
     * Process health and HA state both start UNKNOWN. stop and detach reset them to UNKNOWN, and
     * setHaState stores NONE instead when there is no HA check configuration.
     */
    private ProcessHealthState healthState = ProcessHealthState.UNKNOWN;

    private ProcessHAState haState = ProcessHAState.UNKNOWN;

    /**
     * Initial service state is NA with alarm cause code Integer.MAX_VALUE until setServiceState
     * replaces the whole object.
     */
    private EntityHealthStatus serviceState =
            new EntityHealthStatus().setState(EntityHealthState.NA)
                    .setAlarmCauseCode(Integer.MAX_VALUE);

    /**
     * When ISOLATED, canBeIgnored drops all events except the uninstall and cleanup ones, and the
     * patch methods return early without touching patch state.
     */
    private EntityOperationState operationStatus = EntityOperationState.NORMAL;

    private boolean markedForForcedRemoval = false;

    private String webUI = null;

    @Inject
    private IAlarmService alarmServiceImpl;

    /**
     * Flag read by callers deciding on forced removal; nothing in this class changes it except the
     * setter below.
     */
    @Override
    public boolean isMarkedForForcedRemoval()
    {
        return markedForForcedRemoval;
    }

    @Override
    public void setMarkedForForcedRemoval(boolean markedForForcedRemoval)
    {
        this.markedForForcedRemoval = markedForForcedRemoval;
    }

    /**
     * Monitor shared by the blocking operations and handle. Callers wait on it, and handle calls
     * notifyAll on it after any transition into a state listed in STATES_FAILED or STATED_SUCCEED.
     */
    private Object syncObject = new Object();

    /**
     * Start time of the current service check. Both check-service hooks reset it to zero as soon
     * as a result arrives.
     */
    private long checkServiceStartTime = 0;

    private long checkServiceTimeout = 0;

    private String pairName;

    private String addition;

    /**
     * Related pair names. setRelationPair replaces the whole set rather than merging into it.
     */
    private Set<String> relationPair = new HashSet<String>();

    /**
     * Pack returned by getCurrentPack instead of packName while the queried machine is in dry-run
     * mode and this value is non-empty.
     */
    private String dryRunPack;

    private String packName;

    private UpdateDirection updateDirection = UpdateDirection.UPDATE;

    /**
     * When true, the next configuration comparison counts the instance as changed and not live
     * even if no item differs. setResolvedConfigurations resets it after that comparison.
     */
    private boolean toBeOutSyn = false;

    /**
     * Cached result of isHasHAConfig, recomputed each time resolved configurations are set.
     * setHaState uses it to decide whether a reported HA state is kept.
     */
    private boolean hasHAConfig = false;

    /*
     * the roleinstance health info in availablilty zones
     */
    private ExpiryTimeMap<String, AZHeartBeatHealthy> azHealthInfo =
            new ExpiryTimeMap<String, AZHeartBeatHealthy>();

    @Override
    public void addAZHealthInfo(String azName, AZHeartBeatHealthy azHeartBeatHealthy,
            long expiryTime)
    {
        azHealthInfo.put(azName, azHeartBeatHealthy, expiryTime);
    }

    @Override
    public ExpiryTimeMap<String, AZHeartBeatHealthy> getAZHealthInfo()
    {
        return azHealthInfo;
    }

    @Override
    public void setToBeOutSyn(boolean toBeOutSyn)
    {
        this.toBeOutSyn = toBeOutSyn;
    }

    /**
     * Stores only the id and the node. The state machines are created in init, so the instance
     * cannot handle events until the container has run that post-construct step.
     */
    public RoleInstanceImpl(int id, ManagedNode hostingNode)
    {
        this.id = id;
        this.hostingNode = hostingNode;
    }

    /**
     * Runs after injection because it needs roleInstanceFSMFactory. Each machine is created with
     * this instance as its operand and then registered under its category.
     */
    @PostConstruct
    public void init()
    {

        installFSM = roleInstanceFSMFactory.createInstallFSM(this);
        configureFSM = roleInstanceFSMFactory.createConfigureFSM(this);
        startFSM = roleInstanceFSMFactory.createStartupFSM(this);
        patchFSM = roleInstanceFSMFactory.createPatchFSM(this);

        mappingOfEventCategoryToFSM
                .put(EventType.OperationCategory.OP_CATEGORY_INSTALL, installFSM);
        mappingOfEventCategoryToFSM
                .put(EventType.OperationCategory.OP_CATEGORY_CONFIGURE, configureFSM);
        mappingOfEventCategoryToFSM
                .put(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE, startFSM);
        mappingOfEventCategoryToFSM
                .put(EventType.OperationCategory.OP_CATEGORY_PATCH, patchFSM);
    }

    /**
     * Delegates to the parent service, so the role and its service must both be set before this is
     * called.
     */
    @Override
    public boolean isApplicableFor(final EventType.OperationCategory category)
    {
        return this.getAssociatedRole().getAssociatedService().isApplicableFor(category);
    }

    /**
     * Picks the configure machine's target state after a successful configure. When the lifecycle
     * category applies, the live flag decides: live gives CONFIGURED, otherwise WAITINGFORLOAD.
     * For example, after checkConfigurationModification recorded a changed non-live item,
     * isCurConfigLive is false and the result is WAITINGFORLOAD. Entities without a lifecycle
     * always get CONFIGURED. The role is told only while its own configure status is CONFIGURING.
     */
    static class SuccessfulConfigureHook
            implements MultipleArcHook<ManagedRoleInstance, RoleInstanceEvent,
                        RoleInstanceState>
    {
        @Override
        public RoleInstanceState execute(ManagedRoleInstance operand,
                RoleInstanceEvent event)
        {

            if(operand.getAssociatedRole().getConfigurationStatus() ==
                    RoleState.CONFIGURING) {
                sendEventToRole(operand, event,
                        RoleEventType.ROLEINSTANCE_CONFIGURE_SUCCESS);
            }

            if (operand.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                if (operand.isCurConfigLive()) {
                    return RoleInstanceState.CONFIGURED;
                } else {
                    return RoleInstanceState.WAITINGFORLOAD;
                }
            } else // for entities which can't be started, mark as "CONFIGURED"
            {
                LOG.debug("Non service entity {} sucessfully configured.", operand);
                return RoleInstanceState.CONFIGURED;
            }
        }
    }

    /**
     * Reports a configure failure to the role, but only while the role is still CONFIGURING. The
     * instance's own target state is left to the machine definition.
     */
    static class FailedConfigureHook
            implements SingleArcHook<ManagedRoleInstance, RoleInstanceEvent>
    {
        @Override
        public void execute(ManagedRoleInstance operand, RoleInstanceEvent event)
        {
            if(operand.getAssociatedRole().getConfigurationStatus() ==
                    RoleState.CONFIGURING) {
                sendEventToRole(operand, event,
                        RoleEventType.ROLEINSTANCE_CONFIGURE_FAILURE);
            }
        }
    }

    static class SuccessfulLoadHook
            implements SingleArcHook<ManagedRoleInstance, RoleInstanceEvent>
    {
        @Override
        public void execute(ManagedRoleInstance operand, RoleInstanceEvent event)
        {
            LOG.debug("Configured the role instance {} successfully.", operand.getName());
        }
    }

    /**
     * On a successful start, first dispatches CONFIG_LOAD_SUCCESS to this instance through the
     * invoker. Then, unless configuration had failed, it sets the live flag back to true and
     * clears the out-of-sync entries. This undoes any false set by setRoleInstanceConfigLive. The
     * role hears of the start only while it is STARTING.
     */
    static class SuccessfulStartHook
            implements SingleArcHook<ManagedRoleInstance, RoleInstanceEvent>
    {
        @Override
        public void execute(ManagedRoleInstance operand, RoleInstanceEvent event)
        {
            operand.getStateMachineInvoker().getEventHandler().handle(
                    new RoleInstanceEvent(RoleInstanceEventType.CONFIG_LOAD_SUCCESS,
                            operand));

            if (operand
                    .getConfigurationStatus() != RoleInstanceState.CONFIGURE_FAILED) {
                operand.setCurConfigLive(true);
                operand.clearOutOfSyncConfigurations();
            }
            if (operand.getAssociatedRole().getStartupStatus() == RoleState.STARTING) {
                sendEventToRole(operand, event,
                        RoleEventType.ROLEINSTANCE_START_SUCCESS);
            }
        }
    }

    /**
     * Start success for paths without a start action. It forwards to the role while STARTING but
     * leaves the configuration state, live flag and out-of-sync entries untouched.
     */
    static class SuccessfulStartWithoutStartActionHook
            implements SingleArcHook<ManagedRoleInstance, RoleInstanceEvent>
    {
        @Override
        public void execute(ManagedRoleInstance operand, RoleInstanceEvent event)
        {
            if (operand.getAssociatedRole().getStartupStatus() == RoleState.STARTING) {
                sendEventToRole(operand, event,
                        RoleEventType.ROLEINSTANCE_START_SUCCESS);
            }
        }
    }

    static class FailedStartHook
            implements SingleArcHook<ManagedRoleInstance, RoleInstanceEvent>
    {
        @Override
        public void execute(ManagedRoleInstance operand, RoleInstanceEvent event)
        {
            if (operand.getAssociatedRole().getStartupStatus() == RoleState.STARTING) {
                sendEventToRole(operand, event,
                        RoleEventType.ROLEINSTANCE_START_FAILURE);
            }
        }
    }

    /**
     * After a stop, clears the PROCESS_DOWN alarm for this instance. The source string is built
     * the same way as in gainAlarmSource. The cast is needed because alarmServiceImpl is a field
     * of this class, so operands of other ManagedRoleInstance types get no alarm cleared.
     */
    static class SuccessfulStopHook
            implements SingleArcHook<ManagedRoleInstance, RoleInstanceEvent>
    {
        @Override
        public void execute(ManagedRoleInstance operand, RoleInstanceEvent event)
        {
            LOG.info("{} completed processing STOP request", this);

            String nodeId = operand.getAssociatedNode().getId();
            String roleName = operand.getAssociatedRole().getName();
            String serviceName = operand.getAssociatedRole().getAssociatedService().getName();
            if (operand instanceof RoleInstanceImpl) {
                RoleInstanceImpl roleInstance = (RoleInstanceImpl) operand;
                StringBuffer sb = new StringBuffer();
                // Builds "service;role;host#clusterId#". For example, "svc", "role1", host "host1"
                // and cluster 3 give "svc;role1;host1#3#", which must match the source the alarm
                // was raised with.
                sb.append(serviceName).append(SOURCE_SEG_FLAG).append(roleName)
                        .append(SOURCE_SEG_FLAG)
                        .append(roleInstance.alarmServiceImpl.gainHostNameByNodeId(nodeId))
                        .append("#" + String
                                .valueOf(operand.getAssociatedNode().getClusterId())
                                + "#");
                String source = sb.toString();
                roleInstance.alarmServiceImpl.clearAlarm("PROCESS_DOWN",
                        source);
            }
            // The role is notified only while its lifecycle state is STOPPING.
            if (operand.getAssociatedRole().getStartupStatus() == RoleState.STOPPING) {
                sendEventToRole(operand, event,
                        RoleEventType.ROLEINSTANCE_STOP_SUCCESS);
            }
        }
    }

    static class FailedStopHook
            implements SingleArcHook<ManagedRoleInstance, RoleInstanceEvent>
    {
        @Override
        public void execute(ManagedRoleInstance operand, RoleInstanceEvent event)
        {
            if (operand.getAssociatedRole().getStartupStatus() == RoleState.STOPPING) {
                sendEventToRole(operand, event,
                        RoleEventType.ROLEINSTANCE_STOP_FAILURE);
            }
        }
    }

    /**
     * Unlike the start and stop hooks, forwards to the role without checking the role's state. It
     * first resets the check start time to zero.
     */
    static class CheckServiceSuccessfulHook
            implements SingleArcHook<ManagedRoleInstance, RoleInstanceEvent>
    {
        @Override
        public void execute(ManagedRoleInstance operand, RoleInstanceEvent event)
        {
            operand.setCheckServiceStartTime(0);
            sendEventToRole(operand, event,
                    RoleEventType.ROLEINSTANCE_CHECKSERVICE_SUCCESS);
        }
    }

    /**
     * Resets the check start time to zero and forwards the failure to the role, again without a
     * role-state check.
     */
    static class CheckServiceFailedHook
            implements SingleArcHook<ManagedRoleInstance, RoleInstanceEvent>
    {
        @Override
        public void execute(ManagedRoleInstance operand, RoleInstanceEvent event)
        {
            operand.getCheckServiceStartTime();
            operand.setCheckServiceStartTime(0);
            sendEventToRole(operand, event,
                    RoleEventType.ROLEINSTANCE_CHECKSERVICE_FAILURE);
        }
    }

    /**
     * Wraps the given role event type in a RoleEvent naming both the role and this instance, and
     * hands it to the role's own invoker. Any role event type is passed through, not only start
     * success.
     */
    static void sendEventToRole(ManagedRoleInstance operand, RoleInstanceEvent event,
            RoleEventType startSuccessEvent)
    {
        ManagedRole role = operand.getAssociatedRole();
        role.getStateMachineInvoker().getEventHandler()
                .handle(new RoleEvent(startSuccessEvent, role, operand));
    }

    // Send events to self (used mostly by composite event handlers)
    private static void sendEventToSelf(RoleInstanceImpl operand,
            RoleInstanceEventType event)
    {
        // Goes through the invoker's event handler rather than calling handle directly, so the
        // invoker decides how the event reaches handle.
        operand.getStateMachineInvoker().getEventHandler()
                .handle(new RoleInstanceEvent(event, operand));
    }

    /**
     * Builds text such as "<event description> for svc#role1#node1." and passes it with the new
     * state to the callback. Callers must check that callback is non-null first.
     */
    private void updateProgressInfo(RoleInstanceEvent event, State state,
            String operandName)
    {
        String desc = event.description() + " for " + operandName + ".";
        this.callback.processInfoChanged(event, state, desc);
    }

    /**
     * Failed end states. A transition into any of them wakes the threads waiting on syncObject.
     */
    private static final ArrayList<RoleInstanceState> STATES_FAILED =
            new ArrayList<>(Arrays.asList(RoleInstanceState.INSTALL_FAILED,
                    RoleInstanceState.CONFIGURE_FAILED, RoleInstanceState.START_FAILED,
                    RoleInstanceState.STOP_FAILED, RoleInstanceState.PRESTART_FAILED,
                    RoleInstanceState.UNINSTALL_FAILED,
                    RoleInstanceState.PATCH_INSTALL_FAILED,
                    RoleInstanceState.PATCH_UNINSTALL_FAILED));

    /**
     * Successful end states. Together with STATES_FAILED, these are the only states after which
     * handle calls notifyAll. In-progress states such as CONFIGURING are in neither list.
     */
    private static final ArrayList<RoleInstanceState> STATED_SUCCEED =
            new ArrayList<>(Arrays.asList(RoleInstanceState.INSTALLED,
                    RoleInstanceState.AVAILABLE, RoleInstanceState.UNAVAILABLE,
                    RoleInstanceState.CONFIGURED, RoleInstanceState.WAITINGFORLOAD,
                    RoleInstanceState.ACTIVE, RoleInstanceState.INACTIVE,
                    RoleInstanceState.PATCH_UNINSTALLED,
                    RoleInstanceState.PATCH_INSTALLED));

    /**
     * Central transition entry. It drops ignorable events, picks the machine for the event's
     * category, runs the transition under that machine's lock, reports progress, and wakes blocked
     * callers when the new state is an end state.
     */
    @Override
    public void handle(RoleInstanceEvent event) throws InvalidStateTransitionException
    {
        try {
            // Isolated instances drop most events here, before any machine is touched and without
            // waking waiters.
            if (canBeIgnored(event)) {
                return;
            }
            State state = null;
            StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent> sm =
                    mappingOfEventCategoryToFSM.get(event.getType().getOperationCategory());
            if (callback != null) {
                // Attaches the callback's current step under "STEP_DATA" before the transition
                // runs, so the event carries it into the machine.
                event.addData("STEP_DATA", callback.getStep());
            }
            // Locking on the machine serialises transitions of that one machine, while the four
            // machines lock independently of each other and of syncObject.
            synchronized (sm) {
                state = sm.doTransition(event.getType(), event);
            }
            if (null != callback) {
                callback.stateChanged(1);
                String operandName = "";
                // Progress text is sent only when the machine is the factory's
                // InternalStateMachine, because only that type exposes the operand used in the
                // description.
                if (sm instanceof StateMachineFactory.InternalStateMachine) {
                    StateMachineFactory.InternalStateMachine internalStateMachine =
                            (StateMachineFactory.InternalStateMachine) sm;
                    operandName = internalStateMachine.getOperand().toString();
                    this.updateProgressInfo(event, state, operandName);
                }
            }
            // Wakes threads blocked in install, configure, start, stop and the other waiting
            // methods. Each rechecks its own exit condition, so a wake for an unrelated end state
            // only makes them loop again.
            if ((STATES_FAILED.contains(state)) || (STATED_SUCCEED.contains(state))) {
                synchronized (syncObject) {
                    syncObject.notifyAll();
                }
            }
        } catch (InvalidStateTransitionException e) {
            // External events pass a missing transition back to the caller as an exception.
            // Internal events with no transition are logged and dropped.
            if (event.getType().isExternalEvent()) {
                throw e;
            } else {
                LOG.warn("Missing RoleInstance Transition for Internal event {} : {}",
                        event, e.getMessage());
            }
        }
    }

    @Override
    public boolean isActive()
    {
        return startFSM.getCurrentState() == RoleInstanceState.ACTIVE;
    }

    @Override
    public StackDefinitions getComponentDef() {
        return componentDef;
    }

    @Override
    public ManagedNode getAssociatedNode()
    {
        return hostingNode;
    }

    @Override
    public ManagedRole getAssociatedRole()
    {
        return parentRole;
    }

    @Override
    public void setStateChangeCallback(StateChangeCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public int getId()
    {
        return this.id;
    }

    /**
     * Gives "role#nodeId", for example "role1#node1", with "UNKNOWN" for a missing role or node.
     * Unlike toString, it omits the service name.
     */
    @Override
    public String getName()
    {
        return (getAssociatedRole() == null ? "UNKNOWN" : getAssociatedRole().getName())
                + "#"
                + (getAssociatedNode() == null ? "UNKNOWN" : getAssociatedNode().getId());
    }

    /**
     * Does nothing, because the name is always derived from the role and node.
     */
    @Override
    public void setName(final String name) {}

    /**
     * Wraps the single hosting node in an unmodifiable iterator. With no node set, the iterator
     * still yields one element, null.
     */
    @Override
    public Iterator<ManagedNode> getHostingNodesIterator()
    {
        List<ManagedNode> singleNodeList = new ArrayList<ManagedNode>();
        singleNodeList.add(hostingNode);
        return IteratorUtils.unmodifiableIterator(singleNodeList.iterator());
    }

    /**
     * Keeps the caller's map object itself, so later changes made by the caller are visible
     * through getConfigurations and getConfigItems.
     */
    @Override
    public void setConfigurations(
            final Map<String, Map<String, ConfigItem>> configurations)
    {
        this.configurations = configurations;
    }

    @Override
    public Map<String, Map<String, ConfigItem>> getConfigurations()
    {
        return configurations;
    }

    @Override
    public List<ConfigItem> getConfigItems()
    {
        return toItemList(configurations);
    }

    /**
     * Searches every group and returns the first item with that name. If several groups hold the
     * same name, which one wins depends on the map's iteration order. Returns null when no group
     * has it.
     */
    @Override
    public ConfigItem getSingleConfiguration(final String configName)
    {
        for (Map<String, ConfigItem> instanceConfigItemsMap : configurations.values()) {
            if (instanceConfigItemsMap.containsKey(configName)) {
                return instanceConfigItemsMap.get(configName);
            }
        }
        return null;
    }

    @Override
    public ConfigItem getConfiguration(String configGroupName, String configName)
    {
        // Returns null both when the group is missing and when the group lacks the item.
        if (configurations.containsKey(configGroupName)) {
            Map<String, ConfigItem> instanceItems = configurations.get(configGroupName);
            return instanceItems.get(configName);
        }
        return null;
    }

    /**
     * hands the resolution of the given config items over to this instance
     *
     * @param configsToResolve config items should be resolved by this instance
     */
    @Override
    public void addResolutionResponsibility(
            final List<HandleForSpecialConfig> configsToResolve)
    {
        // Replaces any earlier list rather than adding to it.
        this.configsToResolve = configsToResolve;
    }

    /**
     * Blocks until the install machine reaches INSTALLED or INSTALL_FAILED. The event is sent
     * while syncObject is held, and wait releases the monitor so handle can call notifyAll from
     * another thread. An interrupt is only logged, and the loop keeps waiting.
     */
    @Override
    public void install()
    {
        synchronized (syncObject) {
            RoleInstanceEvent event =
                    new RoleInstanceEvent(RoleInstanceEventType.INSTALL, this);
            // Checks isolation before sending. Otherwise handle would ignore the event without
            // notifying, and this method would wait for a transition that never comes.
            if (this.canBeIgnored(event)) {
                return;
            }
            sendEventToSelf(this, RoleInstanceEventType.INSTALL);
            do {
                try {
                    LOG.info("{} processing a request for INSTALL", this);
                    syncObject.wait();
                } catch (InterruptedException ex) {
                    LOG.info("it's dafault to processing a request for INSTALL");
                }
            } while ((!(installFSM.getCurrentState() == RoleInstanceState.INSTALLED ||
                    installFSM.getCurrentState() == RoleInstanceState.INSTALL_FAILED)));
            LOG.info("{} completed processing INSTALL request", this);
        }
    }

    /**
     * Sends RUN_POST_INSTALL and blocks until the install machine reports AVAILABLE or INSTALLED.
     * The do-while waits at least once before checking.
     */
    @Override
    public void initialize()
    {
        synchronized (syncObject) {
            RoleInstanceEvent event =
                    new RoleInstanceEvent(RoleInstanceEventType.RUN_POST_INSTALL, this);
            if (this.canBeIgnored(event)) {
                return;
            }
            sendEventToSelf(this, RoleInstanceEventType.RUN_POST_INSTALL);
            do {
                try {
                    LOG.info("{} processing a request for INITIALIZE", this);
                    syncObject.wait();
                } catch (InterruptedException ex) {
                    LOG.info("it's dafault to processing a request for INITIALIZE");
                }
            } while (!(installFSM.getCurrentState() == RoleInstanceState.AVAILABLE ||
                    installFSM.getCurrentState() == RoleInstanceState.INSTALLED));
            LOG.info("{} completed processing INITIALIZE request", this);
        }
    }

    /**
     * Waits only while the configure machine is CONFIGURING. Any other state ends the wait,
     * including CONFIGURE_FAILED, OUT_OF_SYNC and WAITINGFORLOAD, so callers must inspect
     * getConfigurationStatus afterwards.
     */
    @Override
    public void configure()
    {
        synchronized (syncObject) {
            RoleInstanceEvent event =
                    new RoleInstanceEvent(RoleInstanceEventType.CONFIGURE, this);
            if (this.canBeIgnored(event)) {
                return;
            }
            sendEventToSelf(this, RoleInstanceEventType.CONFIGURE);
            do {
                try {
                    LOG.info(" {} processing a request for CONFIGURE", this);
                    syncObject.wait();
                } catch (InterruptedException ex) {
                    LOG.info("it's dafault to processing a request for CONFIGURE");
                }
            } while (configureFSM.getCurrentState() == RoleInstanceState.CONFIGURING);
            LOG.info(" {} completed processing CONFIGURE request", this);
        }
    }

    /**
     * Blocks until the lifecycle machine reaches ACTIVE, START_FAILED, DECOMMISSIONED or
     * PRESTART_FAILED. Callers read getStartupStatus to tell success from failure.
     */
    @Override
    public void start()
    {
        synchronized (syncObject) {
            RoleInstanceEvent event =
                    new RoleInstanceEvent(RoleInstanceEventType.START, this);
            if (this.canBeIgnored(event)) {
                return;
            }
            sendEventToSelf(this, RoleInstanceEventType.START);
            do {
                try {
                    LOG.info("{} processing a request for START", this);
                    syncObject.wait();
                } catch (InterruptedException ex) {
                    LOG.info("it's dafault to processing a request for START");
                }
            } while (!(startFSM.getCurrentState() == RoleInstanceState.ACTIVE ||
                    startFSM.getCurrentState() == RoleInstanceState.START_FAILED ||
                    startFSM.getCurrentState() == RoleInstanceState.DECOMMISSIONED ||
                    RoleInstanceState.PRESTART_FAILED.equals(startFSM.getCurrentState())
            ));
            LOG.info(" {} completed processing START request", this);
        }
    }

    /**
     * Blocks until the lifecycle machine reaches INACTIVE, STOP_FAILED or DECOMMISSIONED.
     */
    @Override
    public void stop()
    {
        synchronized (syncObject) {
            RoleInstanceEvent event =
                    new RoleInstanceEvent(RoleInstanceEventType.STOP, this);
            if (this.canBeIgnored(event)) {
                return;
            }
            sendEventToSelf(this, RoleInstanceEventType.STOP);
            do {
                try {
                    LOG.info("{} processing a request for STOP", this);
                    syncObject.wait();
                } catch (InterruptedException ex) {
                    LOG.info("it's dafault to processing a request for STOP");
                }
            } while (!(startFSM.getCurrentState() == RoleInstanceState.INACTIVE ||
                    startFSM.getCurrentState() == RoleInstanceState.STOP_FAILED ||
                    startFSM.getCurrentState() == RoleInstanceState.DECOMMISSIONED));

            // Only a stopped or decommissioned process has its HA and health state reset. After
            // STOP_FAILED, the last reported values are kept.
            if (startFSM.getCurrentState() == RoleInstanceState.INACTIVE
                    || startFSM.getCurrentState() == RoleInstanceState.DECOMMISSIONED) {
                setHaState(ProcessHAState.UNKNOWN);
                setHealthState(ProcessHealthState.UNKNOWN);
            }
        }
    }

    /**
     * Non-blocking stop. It calls handle inline on the calling thread while holding syncObject and
     * returns without waiting for an end state.
     */
    @Override
    public void beginStop()
    {
        synchronized (syncObject) {
            handle(new RoleInstanceEvent(RoleInstanceEventType.STOP, this));
        }
    }

    /**
     * Has no isolation pre-check because canBeIgnored lets UNINSTALL through even for isolated
     * instances. It blocks until the install machine reaches UNAVAILABLE or UNINSTALL_FAILED.
     */
    @Override
    @SuppressFBWarnings("UW_UNCOND_WAIT")
    public void uninstall()
    {
        synchronized (syncObject) {
            sendEventToSelf(this, RoleInstanceEventType.UNINSTALL);
            do {
                try {
                    LOG.info("{} processing a request for UNINSTALL", this);
                    syncObject.wait();
                } catch (InterruptedException ex) {
                    LOG.info("it's dafault to processing a request for UNINSTALL");
                }
            } while (!(installFSM.getCurrentState() == RoleInstanceState.UNAVAILABLE ||
                    installFSM.getCurrentState() == RoleInstanceState.UNINSTALL_FAILED));
            LOG.info("{} completed processing STOP request", this);
        }
    }

    /**
     * Non-blocking uninstall that handles the event inline and returns at once.
     */
    @Override
    public void beginUninstall()
    {
        synchronized (syncObject) {
            handle(new RoleInstanceEvent(RoleInstanceEventType.UNINSTALL, this));
        }
    }

    /**
     * Gives "service#role#node", for example "svc#role1#node1", with "DETACHED" or "UN_HOSTED"
     * placeholders for missing parents.
     */
    @Override
    public String toString()
    {
        String parentService =
                getAssociatedService() == null ? "DETACHED" : getAssociatedService().getName();
        String parentRole = getAssociatedRole() == null ? "DETACHED" : getAssociatedRole().getName();
        String hostedOn = getAssociatedNode() == null ? "UN_HOSTED" : getAssociatedNode().getId();
        return parentService + "#" + parentRole + "#" + hostedOn;
    }

    @Override
    public RoleInstanceState getInstallationStatus()
    {
        return installFSM.getCurrentState();
    }

    @Override
    public RoleInstanceState getConfigurationStatus()
    {
        return configureFSM.getCurrentState();
    }

    @Override
    public RoleInstanceState getStartupStatus()
    {
        return startFSM.getCurrentState();
    }

    @Override
    public void setAssociatedNode(ManagedNode node)
    {
        this.hostingNode = node;
    }

    @Override
    public void setAssociatedRole(ManagedRole role)
    {
        this.parentRole = role;
    }

    @Override
    public StateMachineInvoker<RoleInstanceEvent, RoleInstanceEventType>
            getStateMachineInvoker()
    {
        return stateMachineInvoker;
    }

    /**
     * Unlinks this instance from the role, service and cluster for its node, then marks it
     * detached and clears its PROCESS_DOWN alarm. Role, service and cluster are dereferenced, so
     * all three must be set. The node's own list of hosted instances is untouched; destroy removes
     * it there.
     */
    @Override
    public void detach()
    {
        ManagedRole role = getAssociatedRole();
        ManagedService service = role.getAssociatedService();
        ManagedCluster cluster = service.getAssociatedCluster();
        ManagedNode node = getAssociatedNode();
        role.removeHostingNode(node, this);
        service.removeHostingNode(node, this);
        cluster.removeHostingNode(node, this);
        setDetached(true);
        //Clear alarm
        clearAlarmOnTheDetachedInstance(node, role);
        LOG.debug("Sucessfully detached {} and removed as host from parents {} , {} , {}",
                this, role, service, cluster);
    }

    /**
     * Reverses detach by re-adding the node link at the three levels and clearing the detached
     * flag. It does nothing unless detached, and it also returns unchanged when role, service or
     * cluster is missing.
     */
    @Override
    public void detachRollback()
    {
        if (!detached) {
            return;
        }

        ManagedNode node = getAssociatedNode();
        ManagedRole role = getAssociatedRole();
        ManagedService service = role.getAssociatedService();
        ManagedCluster cluster = service.getAssociatedCluster();

        if (ValidateUtil.isNull((Object) role, service, cluster)) {
            return;
        }
        role.addHostingNode(node, this);
        service.addHostingNode(node, this);
        cluster.addHostingNode(node, this);
        setDetached(false);
        LOG.info(
                "Sucessfully rollback detached {} and added as host from parents {} , {} , {}",
                this, role, service, cluster);
    }

    // after remove node, clear alarm on the node
    private void clearAlarmOnTheDetachedInstance(ManagedNode node, ManagedRole role)
    {
        LOG.info("Clearing the alarm for entity {} if found any.", node);
        // the node is detached, so the health state is reset to UNKNOWN
        setHealthState(ProcessHealthState.UNKNOWN);
        String source = gainAlarmSource();
        alarmServiceImpl.clearAlarm("PROCESS_DOWN", source);
    }

    // Determines if detached from parent hierarchy
    private boolean detached = false;
    /**
     * Rolling type, online type and the rolling decommission timeout are read and written only
     * through the synchronized accessors below.
     */
    private RollingType rollingType = RollingType.NORMAL;
    private OnlineType onlineType = OnlineType.NORMAL;
    private int rollingDecommissionTimeout = 0;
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
     * Final removal, allowed only after detach; otherwise Preconditions throws
     * IllegalStateException. Names and the cluster handle are captured first, because the node
     * link is cut at the end. The runtime configuration holder for this service, role and instance
     * is then deleted from the repository.
     */
    @Override
    public void destroy()
    {
        Preconditions.checkState(this.isDetached(),
                "Can't destroy un-detached Role Instance '%s'.", this.getName());
        String role =
                this.getAssociatedRole() != null ? this.getAssociatedRole().getName() :
                        "";
        ManagedService managedService = this.getAssociatedService();
        String service =
                managedService != null ? managedService.getName() : "";
        ClusterHandle clusterHandle = managedService != null &&
                managedService.getAssociatedCluster() != null ?
                managedService.getAssociatedCluster().getClusterDef() :
                null;
        // An instance with no parent role is also unregistered and deleted from persistence here.
        // It is removed from its node now, so the node removal below then finds the node already
        // null.
        if (parentRole == null) {
            persistenceContext.unregisterDataProvider(this);
            persistenceContext.delete(this);
            ManagedNode node = this.getAssociatedNode();
            if (node != null) {
                node.removeHostedRoleInstance(this);
            }
            this.setAssociatedNode(null);
        }

        try {
            if(clusterHandle == null) {
                // Throwing inside the try sends a missing cluster handle down the same log-only
                // path as a repository failure, so destroy still unlinks the node.
                throw new IllegalArgumentException("clusterHandle is null.");
            }
            configRuntimeRepository
                    .deleteRoleInstanceHolder(clusterHandle, service, role, this);
        } catch(Exception e) {
            LOG.warn("Delete instance holder failed.");
        }

        ManagedNode node = this.getAssociatedNode();
        if (node != null) {
            node.removeHostedRoleInstance(this);
        }
        this.setAssociatedNode(null);

        LOG.debug(
                "Sucessfully DELETED {} and removed from hosted instances of {} from parents {} , {} , {}",
                this, node);
    }

    @Override
    public int compareTo(ManagedRoleInstance other)
    {
        // Orders by id, so instances with ids 3 and 7 compare as negative.
        return Integer.valueOf(this.getId()).compareTo(Integer.valueOf(other.getId()));
    }

    @Override
    public boolean equals(Object obj)
    {
        // Keeps Object identity. Two instances with the same id are different objects for equals
        // and hashCode, even though compareTo returns 0.
        return super.equals(obj);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public List<HandleForSpecialConfig> getConfigsToResolve()
    {
        return configsToResolve;
    }

    @Override
    public Map<String, Map<String, ConfigItem>> getResolvedConfigurations()
    {
        return resolvedConfigurations;
    }

    @Override
    public List<ConfigItem> getResolvedConfigItems()
    {
        // Flattens all resolved groups into a new list. The order follows the maps' iteration
        // order.
        List<ConfigItem> configItems = new ArrayList<>();
        for (Map<String, ConfigItem> configItemMap : resolvedConfigurations.values()) {
            for (ConfigItem configItem : configItemMap.values()) {
                configItems.add(configItem);
            }
        }
        return configItems;
    }

    /**
     * Installs a new resolved configuration map. Unless retainFsmState is set, it first diffs the
     * map against the previous one and moves the configure machine to OUT_OF_SYNC when anything
     * changed.
     */
    @Override
    public void setResolvedConfigurations(
            final Map<String, Map<String, ConfigItem>> currentConfigurations,
            boolean retainFsmState)
    {
        // The diff reads the old resolvedConfigurations, so it must run before the field is
        // replaced. With retainFsmState true, the && skips it entirely, so no out-of-sync entries
        // are recorded and the live flag is left alone.
        if (!retainFsmState && checkConfigurationModification(currentConfigurations)) {
            configureFSM.setCurrentState(RoleInstanceState.OUT_OF_SYNC);
        }
        this.resolvedConfigurations = currentConfigurations;
        // toBeOutSyn is consumed by the diff above and cleared here, so a manual out-of-sync mark
        // affects only one update.
        toBeOutSyn = false;
        // HA capability is recomputed from the new map, which setHaState reads on its next call.
        hasHAConfig = isHasHAConfig();
    }

    @Override
    public void setConfigreFSMStateForConfigured()
    {
        this.configureFSM.setCurrentState(RoleInstanceState.CONFIGURED);
    }

    @Override
    public void setConfigreFSMStateForOutofsync()
    {
        this.configureFSM.setCurrentState(RoleInstanceState.OUT_OF_SYNC);
    }

    @Override
    public void setConfigreFSMStateForWaitforload()
    {
        this.configureFSM.setCurrentState(RoleInstanceState.WAITINGFORLOAD);
    }

    /**
     * Compares the previous resolved items with the new map item by item, and returns true if
     * anything was removed, changed or added. Changes to non-live items clear the live flag and
     * record out-of-sync entries. For example, a.xml item x changing from "1" to "2" without
     * ModFlag records (a.xml, x, "1", "2"). Live items only count as changes.
     */
    private boolean checkConfigurationModification(
            Map<String, Map<String, ConfigItem>> currentConfigurations)
    {
        Iterator<ConfigItem> iterator = getResolvedConfigItems().iterator();

        boolean isDirty = false;

        // an instance manually marked as out-of-sync stays dirty
        if (toBeOutSyn) {
            isDirty = true;
            setRoleInstanceConfigLive(false);
        }

        while (iterator.hasNext()) {
            ConfigItem existingConfigItem = iterator.next();
            String configName = existingConfigItem.getName();

            // The whole group is gone. Every item of that group lands here and counts as a change,
            // but no out-of-sync entry is recorded and the live flag is untouched.
            if (!currentConfigurations.containsKey(existingConfigItem.getConfigGroupName())) {
                isDirty = true;
                continue;
            }
            ConfigItem currentConfigItem =
                    currentConfigurations.get(existingConfigItem.getConfigGroupName())
                            .get(configName);

            // possibly deletion of existing ConfigItem
            if (currentConfigItem == null) {
                isDirty = true;

                // Removing a live-type item only counts as a change. It leaves the instance live
                // and records nothing.
                if (!isLiveTypeConfigItem(existingConfigItem)) {
                    setRoleInstanceConfigLive(false);
                    LOG.info("Marking {} as OUT_OF_SYNC due to removed of the " +
                                    "configGroup:{}, configName:{}.", getName(),
                            existingConfigItem.getConfigGroupName(), configName);
                    addOutOfSyncConfiguration(
                            new OutOfSyncConfiguration(existingConfigItem.getConfigGroupName(),
                            configName,
                            existingConfigItem.getValue().get(FIELD_VALUE), ""));
                }
                continue;
            }

            String existingValue =
                    existingConfigItem.getValue().get(FIELD_VALUE);
            String currentValue =
                    currentConfigItem.getValue().get(FIELD_VALUE);

            // Items with ModFlag come from hierarchical configuration. "equals" means unchanged
            // and is skipped. "expire" clears the live flag and records an entry. Any other value
            // counts as a change only.
            String modFlag = currentConfigItem.getValue().get("ModFlag");
            if(modFlag != null) {         // Hierarchy configuration
                if(StringUtils.equals(modFlag, "equals")) {
                    continue;
                }
                isDirty = true;
                // Values of sensitive types are masked in the log only; the out-of-sync entry below
                // keeps them as they are.
                boolean isSensitive = Constants.SENSITIVE_CONFIG_ITEM_VALUE_TYPES.
                        contains(existingConfigItem.getValue().get("vType"));
                LOG.info("Marking {} as OUT_OF_SYNC due to change in the " +
                                "configuration {} ," +
                                "The previous value is {}, current value is {}.", getName(),
                                configName, isSensitive ? "***" : existingValue, isSensitive ? "***" : currentValue);
                if(StringUtils.equals(modFlag, "expire")) {
                    setRoleInstanceConfigLive(false);
                    addOutOfSyncConfiguration(
                            new OutOfSyncConfiguration(existingConfigItem.getConfigGroupName(),
                                    configName, existingValue, currentValue));
                }
             } else if(!equalsWithConfigValue(currentConfigItem, existingValue,
                    currentValue)) { // original configuration file
                isDirty = true;
                // Masking overwrites the local values. Unlike the ModFlag branch, the out-of-sync
                // entry recorded below therefore also holds "***" for sensitive value types.
                if(existingConfigItem != null && Constants.SENSITIVE_CONFIG_ITEM_VALUE_TYPES.
                        contains(existingConfigItem.getValue().get("vType"))) {
                    currentValue = "***";
                    existingValue = "***";
                }
                LOG.info("Marking {} as OUT_OF_SYNC due to change in the " +
                                "configuration {} ," +
                                "The previous value is {}, current value is {}.", getName(),
                        configName, existingValue, currentValue);
                if(!isLiveTypeConfigItem(existingConfigItem)) {
                    setRoleInstanceConfigLive(false);
                    addOutOfSyncConfiguration(new OutOfSyncConfiguration(
                            existingConfigItem.getConfigGroupName(),
                            configName, existingValue, currentValue));
                }
            }
        }
        // The increase check is on the left of the ||, so it always runs and records added items
        // even when a change was already found.
        return checkConfigurationIncreased(currentConfigurations) || isDirty;
    }

    /**
     * Looks for configuration that exists in the new map but not in the old resolved one. Each new
     * non-live item clears the live flag and records an entry with an empty previous value. For
     * example, new item y="5" in an existing group records (group, y, "", "5").
     */
    private boolean checkConfigurationIncreased(
            Map<String, Map<String, ConfigItem>> currentConfigurations)
    {
        Iterator<Map.Entry<String, Map<String, ConfigItem>>> currentGroupIterator =
                currentConfigurations.entrySet().iterator();
        boolean isDirty = false;
        Map.Entry<String, Map<String, ConfigItem>> currentConfigEntry;
        while (currentGroupIterator.hasNext()) {
            currentConfigEntry = currentGroupIterator.next();
            String currentConfigGroupName = currentConfigEntry.getKey();
            // no existed configuration file, all items in the config file are new
            // item
            if (!getResolvedConfigurations().containsKey(currentConfigGroupName)) {
                // A new group returns true at once. No entries are recorded, the live flag is
                // unchanged, and the remaining groups are not examined.
                return true;
            }

            Map<String, ConfigItem> currentConfigItems = currentConfigEntry.getValue();
            Map<String, ConfigItem> existingConfigItems =
                    getResolvedConfigurations().get(currentConfigGroupName);

            Iterator<Map.Entry<String, ConfigItem>> currentItemsIterator =
                    currentConfigItems.entrySet().iterator();

            Map.Entry<String, ConfigItem> itemEntry;
            while (currentItemsIterator.hasNext()) {
                itemEntry = currentItemsIterator.next();

                if (!existingConfigItems.containsKey(itemEntry.getKey())) {
                    isDirty = true;

                    if (!isLiveTypeConfigItem(itemEntry.getValue())) {
                        LOG.info("Marking {} as OUT_OF_SYNC due to increased of the configuration {} ,The current value is {}.", getName(), itemEntry.getKey(), itemEntry.getValue());
                        setRoleInstanceConfigLive(false);
                        addOutOfSyncConfiguration(
                                new OutOfSyncConfiguration(
                                itemEntry.getValue().getConfigGroupName(),
                                itemEntry.getValue().getName(), "",
                                itemEntry.getValue().getValue().get(FIELD_VALUE)));
                    }
                }
            }
        }

        if (isDirty) {
            // Logs the total item counts, for example from 5 to 6, using the old and new maps.
            LOG.info("Marking {} as OUT_OF_SYNC due to change in the number of configurations from {} to {}.", getName(), getConfigurationSize(resolvedConfigurations), getConfigurationSize(currentConfigurations));
        }
        return isDirty;
    }

    /**
     * An item is live if its group type is "live" or its value map has "live" set to "true". Live
     * items may change without invalidating the running configuration.
     */
    private static boolean isLiveTypeConfigItem(ConfigItem configItem)
    {
        if (StringUtils.equals("live",
                configItem.getConfigGroupType()) || StringUtils
                .equals(Boolean.toString(true), (CharSequence) configItem.getValue()
                        .get("live"))) {
            return true;
        }
        return false;
    }

    /**
     * vType "pwd" uses PasswordComparator. Everything else uses null-tolerant string equality, so
     * two nulls are equal.
     */
    private boolean equalsWithConfigValue(ConfigItem configItem,
                    String existingValue, String currentValue)
    {
        if ("pwd".equals(configItem.getValue().get("vType"))) {
            return PasswordComparator.compare(existingValue, currentValue);
        }
        return StringUtils.equals(existingValue, currentValue);
    }

    private static int getConfigurationSize(
            Map<String, Map<String, ConfigItem>> configurations)
    {
        // Counts items across all groups; groups of 3 and 2 items give 5.
        int size = 0;
        for (Map<String, ConfigItem> items : configurations.values()) {
            size += items.size();
        }
        return size;
    }

    /**
     * Builds the same "service;role;host#clusterId#" string as SuccessfulStopHook. Without a
     * parent role, it logs and returns null.
     */
    private String gainAlarmSource()
    {
        String nodeId = hostingNode.getId();
        if (null == parentRole) {
            LOG.error("The feild parentRole is null");
            return null;
        }
        String roleName = parentRole.getName();
        String serviceName = parentRole.getAssociatedService().getName();
        StringBuffer sb = new StringBuffer();
        sb.append(serviceName).append(SOURCE_SEG_FLAG).append(roleName)
                .append(SOURCE_SEG_FLAG)
                .append(alarmServiceImpl.gainHostNameByNodeId(nodeId)).append(
                        "#" + String.valueOf(hostingNode.getClusterId()) + "#");
        return sb.toString();
    }

    @Override
    public ProcessHealthState getHealthState()
    {
        return healthState;
    }

    @Override
    public State getState(EventType.OperationCategory opCategory)
    {
        // getStateMachine throws IllegalArgumentException for a category with no registered
        // machine.
        StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent>
                curStateMachine = getStateMachine(opCategory);
        return curStateMachine.getCurrentState();
    }

    @Override
    public void setHealthState(ProcessHealthState state)
    {
        healthState = state;
    }

    /**
     * Configurable hook that forwards a fixed role event only when the role is in an expected
     * state for a given category.
     */
    static class SendEventToRole
            implements SingleArcHook<ManagedRoleInstance, RoleInstanceEvent>
    {
        private RoleEventType eventToSend;

        private RoleState parentWaitState;

        private EventType.OperationCategory stateToExpectCategory;

        public SendEventToRole(RoleEventType eventToSend, RoleState parentWaitState,
                EventType.OperationCategory stateToExpectCategory)
        {
            this.eventToSend = eventToSend;
            this.parentWaitState = parentWaitState;
            this.stateToExpectCategory = stateToExpectCategory;
        }

        @Override
        public void execute(ManagedRoleInstance operand, RoleInstanceEvent event)
        {
            State crrentParentState =
                    operand.getAssociatedRole().getState(stateToExpectCategory);

            // A null parentWaitState forwards unconditionally. Otherwise, a role in any other
            // state gets no event, and only a debug line is logged.
            if (this.parentWaitState != null &&
                    !(this.parentWaitState.equals(crrentParentState))) {
                LOG.debug(
                        "Parent {} is Not in waiting state {} it is currently in state {}, NOT Raising service event {}",
                        operand.getAssociatedRole(), this.parentWaitState,
                        crrentParentState,
                        this.eventToSend);
                return;
            }
            LOG.debug("Parent {} found in waiting state {}, Raising service event {}",
                    operand.getAssociatedRole(), crrentParentState, this.eventToSend);
            sendEventToRole(operand, event, eventToSend);
        }
    }

    /**
     * Does nothing; this implementation keeps no separate already-configured flag.
     */
    @Override
    public void setAlreadyConfigured(boolean alreadyConfigured) {

    }

    @Override
    public boolean executeScript(Action action)
    {
        // Builds the script action for this instance from the action's script name, arguments and
        // timeout, and runs it on the hosting node. performAction below does the same but returns
        // the node's result map.
        return hostingNode.executeScript(actionsRepo.buildExecuteScriptAction(this,
                action.getScriptName(), action.getArgs(), action.getTimeout()));

    }

    @Override
    public Map<String, String> performAction(Action action)
    {
        return hostingNode.performAction(actionsRepo.buildExecuteScriptAction(this,
                action.getScriptName(), action.getArgs(), action.getTimeout()));
    }

    @Override
    public boolean isInitialized()
    {
        // Only AVAILABLE counts as initialized. INSTALLED without post-install does not.
        return installFSM.getCurrentState() == RoleInstanceState.AVAILABLE;
    }

    /**
     * Does nothing; this entity collects no data.
     */
    @Override
    public void startDataCollection(int persistClusterId, Command cmd)
    {

    }

    @Override
    public Class declareTypeOfData()
    {
        return RoleInstanceImpl.class;
    }

    /**
     * Writes this instance and one StateMachineState row per registered machine. Orphans without a
     * parent role are skipped. A positive persistClusterId limits writing to that cluster; zero or
     * negative means any cluster.
     */
    @Override
    public void sendPersistenceData(int persistClusterId)
    {
        if (parentRole == null) {
            LOG.error("Found isolated roleInstance ,{}", getName());
            return;
        }

        int clusterId = parentRole.getAssociatedService().getAssociatedCluster().getId();

        // For example, persistClusterId 2 with the instance in cluster 3 skips the write. With
        // persistClusterId 0 it persists.
        if (persistClusterId > 0 && persistClusterId != clusterId) {
            LOG.info(
                    "Cluster to be persisted is {}. Current associate cluster is {}. So skip the persistence.",
                    persistClusterId, clusterId);
            return;
        }

        RoleInstanceState patchState = currentPatchState.getState();
        if (null == patchState) {
            patchState = RoleInstanceState.PATCH_UNAVILABLE;
        }
        // Copies the committed patch state into patchFSM before persisting, so the stored patch
        // machine state reflects currentPatchState rather than an unfinished operation.
        patchFSM.setCurrentState(patchState);
        persistenceContext.persist(this);

        // Stores the category and state names as strings. applyPersistentState parses them back
        // with valueOf, so renaming an enum constant breaks restoring old rows.
        for (Map.Entry<EventType.OperationCategory,
                StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent>>
                entry : mappingOfEventCategoryToFSM.entrySet()) {
            StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent>
                    stateMachine = entry.getValue();
            StateMachineState pStateMachine = new StateMachineState();
            pStateMachine.setManagedEntity(this);
            pStateMachine.setOperationCategory(entry.getKey().toString());
            pStateMachine.setStateClassName(RoleInstanceState.class.getName());
            pStateMachine.setState(stateMachine.getCurrentState().toString());
            persistenceContext.persist(pStateMachine);
        }
    }


    /**
     * Restores id, live flag, operation status, pack, every machine state, the committed patch
     * state and the out-of-sync entries from a persisted record.
     */
    @Override
    public void applyPersistentState(RoleInstance persistedState)
    {
        this.id = persistedState.getRoleInstanceId();
        this.curConfigLive = persistedState.isConfigLive();
        // valueOf throws IllegalArgumentException if the stored name is not an
        // EntityOperationState constant.
        this.operationStatus =
                EntityOperationState.valueOf(persistedState.getOperationStatus());
        if (persistedState.getPack() != null) {
            this.setPackName(persistedState.getPack().getPackName());
        }
        Collection<StateMachineState> stateMachines =
                persistedState.getStateMachineStates();
        for (StateMachineState stateMachineState : stateMachines) {
            EventType.OperationCategory operationCategory = EventType.OperationCategory
                    .valueOf(stateMachineState.getOperationCategory());
            String state = stateMachineState.getState();

            RoleInstanceState secondLevelFSMState = RoleInstanceState.valueOf(state);
            StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent>
                    secondLevelstateMachine =
                    mappingOfEventCategoryToFSM.get(operationCategory);
            secondLevelstateMachine.setCurrentState(secondLevelFSMState);
        }
        // Runs after the machines are restored, so the committed patch state comes from the
        // persisted patch machine, while the version comes from the record.
        RoleInstanceState patchState = patchFSM.getCurrentState();
        if (null == patchState) {
            patchState = RoleInstanceState.PATCH_UNAVILABLE;
        }
        currentPatchState.setState(patchState);
        currentPatchState.setVersion(persistedState.getCurrentPatchVersion());

        Collection<OutofSyncConfiguraitonEntity> outofSyncConfiguraitonEntities =
                persistedState.getOutOfSyncConfigurations();
        // Replaces rather than merges the in-memory list with the persisted entries.
        outOfSyncConfigurations.clear();
        for (OutofSyncConfiguraitonEntity entity : outofSyncConfiguraitonEntities) {
            OutOfSyncConfiguration outOfSyncConfiguration =
                    new OutOfSyncConfiguration(entity.getConfigGroupName(),
                    entity.getConfigName(), entity.getConfigPreValue(),
                    entity.getConfigvalue());
            outOfSyncConfigurations.add(outOfSyncConfiguration);
        }
    }

    @Override
    public void setCheckServiceStartTime(long time)
    {
        checkServiceStartTime = time;
    }

    @Override
    public long getCheckServiceStartTime()
    {
        return checkServiceStartTime;
    }

    @Override
    public long getCheckServiceTimeout()
    {
        return checkServiceTimeout;
    }

    @Override
    public void setCheckServiceTimeout(long checkServiceTimeout)
    {
        this.checkServiceTimeout = checkServiceTimeout;
    }

    @Override
    public ProcessHAState getHaState()
    {
        return haState;
    }

    /**
     * Reads haCheck.properties from the resolved configuration. HA checking is on when
     * "ha.check.type" exists and its value is not "NA". For example, a value of "NA" or a missing
     * file both give false.
     */
    private boolean isHasHAConfig()
    {
        Map<String, ConfigItem> monitorMap =
                getResolvedConfigurations().get("haCheck.properties");
        if (monitorMap == null) {
            return false;
        }
        if (monitorMap.get("ha.check.type") == null) {
            return false;
        } else {
            if ("NA".equals(monitorMap.get("ha.check.type").getValue().get(FIELD_VALUE))) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public void setHaState(ProcessHAState state)
    {
        // Without HA configuration, any reported state is replaced by NONE, so stop's reset to
        // UNKNOWN also ends up as NONE.
        if (hasHAConfig) {
            haState = state;
        } else {
            //set the value as the HAState.NONE,the fact that not all the components are HACheck
            haState = ProcessHAState.NONE;
        }
    }

    @Override
    public void setServiceState(EntityHealthStatus state)
    {
        serviceState = state;
    }

    @Override
    public EntityHealthStatus getServiceState()
    {
        return serviceState;
    }

    @Override
    public String getWebUIAddress()
    {
        return this.webUI;
    }

    @Override
    public void setWebUIAddress(String webUI)
    {
        this.webUI = webUI;
    }

    /**
     * configuration expired status
     *
     * @return configurationExpired
     */
    @Override
    public ConfigurationStatus getConfigurationsExpiredState()
    {
        // Maps the configure machine state: CONFIGURING and OUT_OF_SYNC give CONFIGURING,
        // WAITINGFORLOAD gives EXPIRED, and CONFIGURE_FAILED gives FAILED. Every other state, such
        // as CONFIGURED, stays SYNCHRONIZED.
        ConfigurationStatus.Status status = ConfigurationStatus.Status.SYNCHRONIZED;
        RoleInstanceState instanceState = getConfigurationStatus();
        switch (instanceState) {
            case CONFIGURING:
            case OUT_OF_SYNC:
                status = ConfigurationStatus.Status.CONFIGURING;
                break;
            case WAITINGFORLOAD:
                status = ConfigurationStatus.Status.EXPIRED;
                break;
            case CONFIGURE_FAILED:
                status = ConfigurationStatus.Status.FAILED;
                break;
            default:
                break;
        }
        ConfigurationStatus configState = new ConfigurationStatus();
        configState.setStatus(status);
        configState.setDescription(status.toString());
        // The display level is derived from the status by ControllerUtil. The description is the
        // status name.
        configState.setLevel(ControllerUtil.getDisplayLevelByExpiredState(status).toString());
        return configState;    
    }
    /**
     * Handles DECOMMISSION inline, then waits until the lifecycle machine reports DECOMMISSIONING.
     * The plain while checks first, so there is no wait if handle already reached that state.
     */
    @Override
    public void decommission()
    {
        synchronized (syncObject) {
            handle(new RoleInstanceEvent(RoleInstanceEventType.DECOMMISSION, this));
            while (startFSM.getCurrentState() !=
                    RoleInstanceState.DECOMMISSIONING) {
                try {
                    LOG.info("{} processing a request for DECOMMISSION", this);
                    syncObject.wait();
                } catch (InterruptedException ex) {
                    LOG.info("it's dafault to processing a request for DECOMMISSION");
                }
            }
        }
    }

    /**
     * Handles RECOMMISSION inline and waits, checking first, until the lifecycle machine reports
     * RECOMMISSIONING.
     */
    @Override
    public void recommission()
    {
        synchronized (syncObject) {
            handle(new RoleInstanceEvent(RoleInstanceEventType.RECOMMISSION, this));
            while (startFSM.getCurrentState() !=
                    RoleInstanceState.RECOMMISSIONING) {
                try {
                    LOG.info("{} processing a request for RECOMMISSION", this);
                    syncObject.wait();
                } catch (InterruptedException ex) {
                    LOG.info("it's dafault to processing a request for RECOMMISSION");
                }
            }
        }
    }

    /**
     * Handles RESTORATION inline and waits until the lifecycle machine is ACTIVE again.
     */
    @Override
    public void decommissionRestoration()
    {
        synchronized (syncObject) {
            handle(new RoleInstanceEvent(RoleInstanceEventType.RESTORATION, this));
            while (startFSM.getCurrentState() !=
                    RoleInstanceState.ACTIVE) {
                try {
                    LOG.info("{} processing a request for RESTORATION", this);
                    syncObject.wait();
                } catch (InterruptedException ex) {
                    LOG.info("it's dafault to processing a request for RESTORATION");
                }
            }
        }
    }

    /**
     * Handles DECOMMISSIONED inline and waits until the lifecycle machine reports DECOMMISSIONED.
     */
    @Override
    public void decommissioned()
    {
        synchronized (syncObject) {
            handle(new RoleInstanceEvent(RoleInstanceEventType.DECOMMISSIONED, this));
            while (startFSM.getCurrentState() !=
                    RoleInstanceState.DECOMMISSIONED) {
                try {
                    LOG.info("{} processing a request for DECOMMISSIONED", this);
                    syncObject.wait();
                } catch (InterruptedException ex) {
                    LOG.info("it's dafault to processing a request for DECOMMISSIONED");
                }
            }
        }

    }

    /**
     * set new role instance configuration flag, the flag indicate if this instance
     * configuration has not been used by effective configuration based on the
     * cluster-level configuration update parameter
     *
     * @param curConfigLive curconfig
     */
    @Override
    public void setRoleInstanceConfigLive(boolean curConfigLive)
    {
        // During a configure dry run the live flag is left unchanged, so trial comparisons do not
        // affect the real instance.
        if(isDryRunModel(EventType.OperationCategory.OP_CATEGORY_CONFIGURE)) {
            return;
        }
        // Combines with AND, so a false sticks: false & true stays false, and true & false becomes
        // false. Only setCurConfigLive, for example from SuccessfulStartHook, can restore true.
        setCurConfigLive(isCurConfigLive() && curConfigLive);
    }

    /**
     * check if this role instance configuration can be loaded live
     *
     * @return true the role instance can be live , otherwise return false
     */
    @Override
    public boolean isCurConfigLive()
    {
        return this.curConfigLive;
    }

    /**
     * set the new role instance config as tag
     *
     * @param curConfigLive whether the current configuration is live
     */
    @Override
    public void setCurConfigLive(boolean curConfigLive)
    {
        this.curConfigLive = curConfigLive;
    }

    @Override
    public void setInstallationStatus(State state)
    {
        // Other State implementations are silently ignored, leaving the install machine unchanged.
        if (state instanceof RoleInstanceState) {
            installFSM.setCurrentState((RoleInstanceState) state);
        }
    }

    @Override
    public void setStartStatus(State state)
    {
        // Same as above for the lifecycle machine: non-RoleInstanceState values are ignored.
        if (state instanceof RoleInstanceState) {
            startFSM.setCurrentState((RoleInstanceState) state);
        }
    }

    @Override
    public void initPatchVersion() {
        // Resets only the committed patch record. patchFSM keeps its current state until the next
        // persistence or patch step.
        currentPatchState.setState(RoleInstanceState.PATCH_UNAVILABLE);
        currentPatchState.setVersion("");
    }

    private static List<ConfigItem> toItemList(
            Map<String, Map<String, ConfigItem>> configItemsMap)
    {
        // Flattens group maps into a new list in the maps' iteration order.
        List<ConfigItem> configItems = new ArrayList<>();
        for (Map<String, ConfigItem> configItemMap : configItemsMap.values()) {
            for (ConfigItem configItem : configItemMap.values()) {
                configItems.add(configItem);
            }
        }
        return configItems;
    }

    @Override
    public ManagedService getAssociatedService()
    {
        // Returns null when there is no parent role; toString and destroy rely on this.
        if (null == parentRole) {
            return null;
        }
        return this.parentRole.getAssociatedService();
    }

    /**
     * Cleans up this instance and then its parents bottom-up. An uninstalled instance is detached
     * and destroyed by its role, an empty role is removed from its service, and an empty service
     * is removed from its cluster.
     */
    @Override
    public void clear()
    {
        ManagedRole managedRole = getAssociatedRole();
        ManagedService managedService = managedRole != null ? managedRole.getAssociatedService() : null;
        ManagedCluster managedCluster = managedService != null ? managedService.getAssociatedCluster() : null;
        // Detached with no node means destroy already ran, so there is nothing more to do.
        if (detached && getAssociatedNode() == null) {
            LOG.warn("This roleInstance has been detroyed.");
            return;
        }
        if (managedRole == null) {
            LOG.error("Found ioslated instance {}", getName());
            // An orphan is marked detached first because destroy refuses instances that are not
            // detached.
            setDetached(true);
            destroy();
            return;
        }
        State instanceState = getState(EventType.OperationCategory.OP_CATEGORY_INSTALL);
        // Only an install state of UNAVAILABLE, meaning after uninstall, removes the instance.
        // Otherwise the emptiness checks below still run on the current role and service.
        if (RoleInstanceState.UNAVAILABLE.equals(instanceState)) {
            managedRole.detach(this);
            managedRole.destroy(this);
        }
        if (managedService != null && CollectionUtils.isEmpty(managedRole.getRoleInstances())) {
            managedService.detach(managedRole);
            managedService.destroy(managedRole);
        }
        if (managedService != null && managedCluster != null && CollectionUtils.isEmpty(managedService.getRoles())) {
            managedCluster.detach(managedService);
            managedCluster.destroy(managedService);
        }
    }

    /**
     * checks whether the instance has to be stopped for the given patch versions
     *
     * @param patchVersionList patch versions of the operation
     * @param isPatchInstall true for a patch install, false for a patch uninstall
     * @return true if the instance needs to be stopped
     */
    @Override
    public boolean isNeedStop(List<String> patchVersionList, boolean isPatchInstall)
    {
        // A null version list means no patch operation, so no stop is needed.
        if (ValidateUtil.isNull(patchVersionList)) {
            return false;
        }

        // Sorts a copy so the caller's list keeps its order. The comparator is
        // PatchPackageUtil.comparePatchVersion.
        List<String> tmppatchVersionList = new ArrayList<>();
        tmppatchVersionList.addAll(patchVersionList);
        String patchVersion = getCurrentPatchVersion();
        Collections.sort(tmppatchVersionList, new Comparator<String>()
        {
            @Override public int compare(String patch, String anotherPatch)
            {
                return PatchPackageUtil.comparePatchVersion(patch, anotherPatch);
            }
        });
        if (isPatchInstall) {
            if (ValidateUtil.isNull(patchVersion)) {
                return true;
            }
            // For install, stop is needed unless the highest version in the list equals the
            // current one. For example, with current V2 and list [V1, V2], highest V2 matches and
            // the result is false.
            String bigPatchVersion = tmppatchVersionList.get(tmppatchVersionList.size() - 1);
            if (StringUtils.equals(bigPatchVersion, patchVersion)) {
                return false;
            } else {
                return true;
            }
        } else {
            String smallPatchVersion = tmppatchVersionList.get(0);
            // For uninstall, no stop is needed when there is no current patch or the current
            // version is before the lowest listed one. This check uses plain string ordering, not
            // comparePatchVersion.
            if (ValidateUtil.isNull(patchVersion)|| patchVersion.compareTo(smallPatchVersion) < 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Prepares a patch install by validating the committed state and setting nextOprPatch and
     * patchFSM. Isolated instances return true with no changes. An empty version, an
     * uninstall-failed state, or a request that comparePatchVersion ranks 1 against the current
     * patch while not installed throws IllegalStateException.
     */
    @Override
    public boolean preInstallPatch(String patchVersion)
    {
        if(operationStatus == EntityOperationState.ISOLATED) {
            return true;
        }
        if(StringUtils.isEmpty(patchVersion)) {
            LOG.error("Error : The patch version is empty.");
            throw new IllegalStateException("The patch version is empty.");
        }
        RoleInstanceState currentState = currentPatchState.getState();

        String currentPatch = currentPatchState.getVersion();
        if (null == currentState) {
            currentState = RoleInstanceState.PATCH_UNAVILABLE;
        }
        // With no committed version, the requested version becomes the current one with
        // PATCH_UNAVILABLE, so a first install compares the version against itself.
        if (StringUtils.isEmpty(currentPatch)) {
            currentState = RoleInstanceState.PATCH_UNAVILABLE;
            currentPatch = patchVersion;
            currentPatchState.setState(currentState);
            currentPatchState.setVersion(currentPatch);
        }

        if (currentState == RoleInstanceState.PATCH_UNINSTALL_FAILED) {
            LOG.error("Error : Failed to install patch, current state is PATCH_UNINSTALLFAILED.");
            throw new IllegalStateException("Failed to install patch, current state is PATCH_UNINSTALLFAILED.");
        }

        // From installed or failed-install states, the patch machine is reset to PATCH_UNAVILABLE
        // so the next PATCH_INSTALL event starts from there.
        if(currentState == RoleInstanceState.PATCH_UNAVILABLE || currentState == RoleInstanceState.PATCH_UNINSTALLED) {
            if(1 == PatchPackageUtil.comparePatchVersion(patchVersion, currentPatch)) {
                LOG.error("Error : install patch {} failed, current state is {}, current patch is {}.", patchVersion, currentState, currentPatch);
                throw new IllegalStateException(String.format(Locale.ENGLISH,
                        "Failed to install the patch %s because the current state is %s, and the current patch is %s.",
                        patchVersion, currentState, currentPatch));
            } else {
                patchFSM.setCurrentState(RoleInstanceState.PATCH_UNAVILABLE);
                nextOprPatch = patchVersion;
            }
        } else if (currentState == RoleInstanceState.PATCH_INSTALL_FAILED) {
            patchFSM.setCurrentState(RoleInstanceState.PATCH_UNAVILABLE);
            nextOprPatch = patchVersion;
        } else if (currentState == RoleInstanceState.PATCH_INSTALLED) {
            patchFSM.setCurrentState(RoleInstanceState.PATCH_UNAVILABLE);
            nextOprPatch = patchVersion;
        }

        return true;
    }

    /**
     * Prepares an uninstall by setting the patch machine's start state from the comparison. A
     * request comparing 1 against the current version starts from PATCH_UNAVILABLE; otherwise it
     * starts from PATCH_INSTALLED. Isolated instances return true unchanged, and an empty version
     * throws.
     */
    @Override
    public boolean preUninstallPatch(String patchVersion)
    {
        if(operationStatus == EntityOperationState.ISOLATED) {
            return true;
        }
        if (StringUtils.isEmpty(patchVersion)) {
            LOG.error("Error : The patch version is empty.");
            throw new IllegalStateException("The patch version is empty.");
        }
        String currentVersion = currentPatchState.getVersion();
        if (StringUtils.isEmpty(currentVersion)) {
            nextOprPatch = patchVersion;
            patchFSM.setCurrentState(RoleInstanceState.PATCH_UNAVILABLE);
            LOG.info("{} current ptach Version is empty.", getName());
        } else {
            if(PatchPackageUtil.comparePatchVersion(patchVersion, currentVersion) == -1) {  //current greater in order than install
                nextOprPatch = patchVersion;
                patchFSM.setCurrentState(RoleInstanceState.PATCH_INSTALLED);
            } else if(PatchPackageUtil.comparePatchVersion(patchVersion, currentVersion) == 1) {  //current less than install
                nextOprPatch = patchVersion;
                patchFSM.setCurrentState(RoleInstanceState.PATCH_UNAVILABLE);
            } else {   //current is same to patchVersion
                nextOprPatch = patchVersion;
                patchFSM.setCurrentState(RoleInstanceState.PATCH_INSTALLED);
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
    public String getPatchDstWorkspace()
    {
        return dstWorkspace;
    }

    @Override
    public void setPatchSrcWorkspace(String srcWorkspace)
    {
        this.srcWorkspace = srcWorkspace;
    }

    @Override
    public void setPatchDstWorkspace(String dstWorkspace)
    {
        this.dstWorkspace = dstWorkspace;
    }

    @Override
    public boolean hasPatchInstallFailed(String patch)
    {
        // True unless the committed state is PATCH_INSTALLED at a version that does not compare as
        // -1 against the given patch. For example, a committed PATCH_INSTALL_FAILED state gives
        // true.
        if(currentPatchState.getState() != RoleInstanceState.PATCH_INSTALLED) {
            return true;
        }
        if(PatchPackageUtil.comparePatchVersion(currentPatchState.getVersion(), patch)
                == -1) {
            return true;
        }
        return false;
    }

    @Override
    @SuppressFBWarnings("UW_UNCOND_WAIT")
    public void installPatch()
    {
        // Isolated instances skip the patch entirely. The wait ends on PATCH_INSTALLED or
        // PATCH_INSTALL_FAILED, and postInstallPatch then commits the result.
        if(operationStatus == EntityOperationState.ISOLATED) {
            return;
        }

        synchronized (syncObject) {
            sendEventToSelf(this, RoleInstanceEventType.PATCH_INSTALL);
            do {
                try {
                    LOG.info("{} processing a request for PATCH_INSTALL", this);
                    syncObject.wait();
                } catch (InterruptedException ex) {
                    LOG.info("it's dafault to processing a request for PATCH_INSTALL");
                }
            } while (!(patchFSM.getCurrentState() == RoleInstanceState.PATCH_INSTALLED
                    || patchFSM.getCurrentState()
                    == RoleInstanceState.PATCH_INSTALL_FAILED));
            LOG.info("{} completed processing PATCH_INSTALL request", this);
        }
    }

    @Override
    @SuppressFBWarnings("UW_UNCOND_WAIT")
    public void uninstallPatch()
    {
        // Isolated instances skip. The wait ends on PATCH_UNINSTALLED or PATCH_UNINSTALL_FAILED,
        // which postUninstallPatch then commits.
        if(operationStatus == EntityOperationState.ISOLATED) {
            return;
        }

        synchronized (syncObject) {
            sendEventToSelf(this, RoleInstanceEventType.PATCH_UNINSTALL);
            do {
                try {
                    LOG.info("{} processing a request for PATCH_UNINSTALL", this);
                    syncObject.wait();
                } catch (InterruptedException ex) {
                    LOG.info(
                            "it's dafault to processing a request for PATCH_UNINSTALL");
                }
            } while (
                    !(patchFSM.getCurrentState() == RoleInstanceState.PATCH_UNINSTALLED
                            || patchFSM.getCurrentState()
                                    == RoleInstanceState.PATCH_UNINSTALL_FAILED));
            LOG.info("{} completed processing PATCH_UNINSTALL request", this);
        }
    }

    @Override
    public String getCurrentPatchVersion() {
        // Never returns null; a missing version reads as the empty string, which isNeedStop treats
        // as no patch.
        if(currentPatchState.getVersion() == null) {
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
    public RoleInstanceState getCurrentPatchState()
    {
        return currentPatchState.getState();
    }

    @Override
    public void postInstallPatch()
    {
        // Does nothing without a prepared version or for isolated instances.
        if(StringUtils.isEmpty(nextOprPatch) || operationStatus ==EntityOperationState.ISOLATED) {
            return;
        }
        String currentPatch = currentPatchState.getVersion();
        // Commits only when nextOprPatch does not compare as -1 against the committed version. An
        // existing PATCH_INSTALL_FAILED record is not overwritten, so the first failed version
        // stays recorded.
        if(-1 != PatchPackageUtil.comparePatchVersion(nextOprPatch, currentPatch)) {
            if(patchFSM.getCurrentState() == RoleInstanceState.PATCH_INSTALLED) {
                currentPatchState.setState(RoleInstanceState.PATCH_INSTALLED);
                currentPatchState.setVersion(nextOprPatch);
            } else if(patchFSM.getCurrentState()
                    == RoleInstanceState.PATCH_INSTALL_FAILED
                    && currentPatchState.getState() !=
                    RoleInstanceState.PATCH_INSTALL_FAILED) {
                currentPatchState.setState(RoleInstanceState.PATCH_INSTALL_FAILED);
                currentPatchState.setVersion(nextOprPatch);
            }
        }
    }

    /**
     * Commits the outcome of an uninstall of the committed version. If the patch ended uninstalled
     * or unavailable, it falls back to the cluster's previous patch version for this component
     * from PatchManager, or to no patch when there is none.
     */
    @Override
    public void postUninstallPatch()
    {
        if(operationStatus == EntityOperationState.ISOLATED) {
            return;
        }
        String currentPatch = currentPatchState.getVersion();
        RoleInstanceState currentState = patchFSM.getCurrentState();
        if (StringUtils.isEmpty(currentPatch)) {
            LOG.info("{} current patch Version is empty.", getName());
            return ;
        }
        // Only an uninstall of exactly the committed version, comparing 0, changes the record.
        // Other versions leave it unchanged.
        if (0 != PatchPackageUtil.comparePatchVersion(nextOprPatch, currentPatch)) {
            return;
        }
        currentPatchState.setState(currentState);
        currentPatchState.setVersion(nextOprPatch);

        if (currentState == RoleInstanceState.PATCH_UNINSTALLED
                || currentState == RoleInstanceState.PATCH_UNAVILABLE) {
            String lastPatchVersion = patchManager
                    .getComponentPrePatchVersion4Cluster(
                            getAssociatedService().getAssociatedCluster().getId(),
                            currentPatch, getAssociatedService().getComponentName());
            // No earlier patch means the instance returns to the empty, PATCH_UNAVILABLE baseline
            // that initPatchVersion also sets.
            if (StringUtils.isEmpty(lastPatchVersion)) {
                currentPatchState.setState(RoleInstanceState.PATCH_UNAVILABLE);
                currentPatchState.setVersion("");
            } else {

                currentPatchState.setState(RoleInstanceState.PATCH_INSTALLED);
                currentPatchState.setVersion(lastPatchVersion);
            }
        }
    }

    @Override
    public boolean canBeStarted(StringBuilder errMsgBuff)
    {
        // A failed patch install or uninstall blocks starting. The reason is appended to the
        // caller's buffer and false is returned.
        Set<State> patchStatSet = new HashSet<State>();
        patchStatSet.add(RoleInstanceState.PATCH_INSTALL_FAILED);
        patchStatSet.add(RoleInstanceState.PATCH_UNINSTALL_FAILED);
        if(patchStatSet.contains(getState(EventType.OperationCategory.OP_CATEGORY_PATCH))) {
            errMsgBuff.append(
                    String.format(Locale.ENGLISH, "Start failure for %s patch installation.",
                            toString()));
            return false;
        }
        return true;
    }

    /**
     * Decides whether an event is dropped. Only isolated instances ignore events, and even they
     * accept UNINSTALL, CLEANUP_SUCCESS, CLEANUP_FAILED, UNINSTALL_FAILURE and UNINSTALL_SUCCESS
     * so they can still be removed.
     */
    @Override
    public boolean canBeIgnored(RoleInstanceEvent event)
    {
        RoleInstanceEventType eventType = event.getType();

        if(operationStatus == EntityOperationState.ISOLATED) {
            if(eventType == RoleInstanceEventType.UNINSTALL
                    || eventType == RoleInstanceEventType.CLEANUP_SUCCESS
                    || eventType == RoleInstanceEventType.CLEANUP_FAILED
                    || eventType == RoleInstanceEventType.UNINSTALL_FAILURE
                    || eventType == RoleInstanceEventType.UNINSTALL_SUCCESS) {
                return false;
            }

            LOG.info("Received {} event, and the current instance {} in ISOLATED status, so ignore processing.", event, this.getName());
            if(this.callback != null) {
                // Reports the ignored event as a completed step with an explanatory message, so
                // progress tracking still advances.
                this.callback.stateChanged(1);
                this.callback.processInfoChanged(String.format(Locale.ENGLISH,
                        "%s in isolated status, ignored %s event " +
                                "processing.", this.getName(), event.getType()));
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isConfigFailed()
    {
        return RoleInstanceState.CONFIGURE_FAILED.equals(getConfigurationStatus());
    }

    @Override
    public void setPairName(String pairName) {
        this.pairName = pairName;
    }

    @Override
    public String getPairName() {
        return this.pairName;
    }

    @Override
    public void setAddition(String addition) {
        this.addition = addition;
    }

    @Override
    public String getAddition() {
        return this.addition;
    }

    @Override
    public EntityOperationState getOperationStatus()
    {
        return operationStatus;
    }

    @Override
    public void setOperationStatus(EntityOperationState operationStatus)
    {
        this.operationStatus = operationStatus;
    }

    @Override
    public void appendPersistConfiguration(ConfigItem config) {
        Configuration configuration = config.toPersistenceConfig(this);
        configRuntimeRepository.persistConfiguration(configuration);
    }

    @Override
    public void setDryRunPack(String pack)
    {
        dryRunPack = pack;
    }

    @Override
    public String getCurrentPack(EventType.OperationCategory opCategory)
    {
        // In dry-run mode with a non-empty dryRunPack, that pack is returned. Otherwise
        // getPackName, which may fall back to the role's pack.
        return (isDryRunModel(opCategory) && StringUtils.isNotEmpty(dryRunPack)
                        ? dryRunPack : this.getPackName());
    }

    @Override
    public boolean isDryRunModel(EventType.OperationCategory opCategory) {
        StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent>
                stateMachine = getStateMachine(opCategory);
        // Throws IllegalArgumentException through getStateMachine when no machine is registered
        // for the category.
        return stateMachine.isDryRunModel();
    }

    @Override
    public void setDryRunModel(EventType.OperationCategory opCategory,
                    boolean isDryRunModel)
    {
        StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent>
                stateMachine = getStateMachine(opCategory);
        stateMachine.setDryRunModel(isDryRunModel);
    }

    @Override
    public void setDryRunState(EventType.OperationCategory opCategory,
                    RoleInstanceState state)
    {
        StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent>
                stateMachine = getStateMachine(opCategory);
        stateMachine.setCurDryRunState(state);
    }

    /**
     * Shared lookup that turns a missing machine into IllegalArgumentException naming the category
     * and instance, instead of a later null dereference.
     */
    private StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent>
            getStateMachine(EventType.OperationCategory opCategory)
    {
        StateMachine<RoleInstanceState, RoleInstanceEventType, RoleInstanceEvent>
                curStateMachine = mappingOfEventCategoryToFSM.get(opCategory);

        Preconditions.checkArgument((curStateMachine != null),
                "No State Machine registered for category %s for entity %s", opCategory,
                getName());

        return curStateMachine;
    }

    /**
     * Logs only real changes. Synchronized on the instance itself, which is a different monitor
     * from syncObject.
     */
    @Override
    public synchronized void setPackName(String packName)
    {
        if (!StringUtils.equals(this.packName, packName)) {
            LOG.info("Change instance {} pack name from {} to: {}.", getName(),
                            this.packName, packName);
            this.packName = packName;
        }
    }

    @Override
    public synchronized String getPackName()
    {
        // Lazily copies the role's pack name when none is set, which requires a parent role. If
        // the role's pack is also empty, the lookup repeats on every call.
        if (StringUtils.isEmpty(this.packName)) {
            packName = getAssociatedRole().getPackName();
            LOG.info("Set instance {} pack name: {}.", getName(), packName);
        }
        return packName;
    }

    @Override
    public synchronized void setRollingType(RollingType rollingType)
    {
        this.rollingType = rollingType;
    }

    @Override
    public synchronized RollingType getRollingType()
    {
        return this.rollingType;
    }

    @Override
    public synchronized void setOnlineType(OnlineType onlineType)
    {
        this.onlineType = onlineType;
    }

    @Override
    public synchronized OnlineType getOnlineType()
    {
        return this.onlineType;
    }

    @Override
    public String getPackageNameByPack(String packName)
    {
        // Resolves the package name from the stack definitions for the given pack and this
        // service's component name; a parent service is required.
        return this.componentDef.getComponentPackageName(packName,
                this.getAssociatedService().getComponentName());
    }

    @Override
    public synchronized void setRollingDecommissionTimeout(int timeout)
    {
        this.rollingDecommissionTimeout = timeout;
    }

    @Override
    public synchronized int getRollingDecommissionTimeout()
    {
        return this.rollingDecommissionTimeout;
    }

    @Override
    public void setAssociatedRoleInstanceGroup(
            ManagedRoleInstanceGroup managedRoleInstanceGroup)
    {
        this.roleInstanceGroup = managedRoleInstanceGroup;
    }

    @Override
    public ManagedRoleInstanceGroup getAssociatedRoleInstanceGroup()
    {
        return this.roleInstanceGroup;
    }

    @Override
    public void setBaseLineConfig(boolean isBaselineConfig) {
        isBaseLineConfig = isBaselineConfig;
    }

    @Override
    public boolean isBaseLineConfig() {
        return isBaseLineConfig;
    }

    @Override
    public void setDryRunDirection(UpdateDirection direction) {
        updateDirection = direction;
    }

    @Override
    public UpdateDirection getDryRunDirection() {
        return updateDirection;
    }

    @Override
    public Set<String> getRelationPair()
    {
        return relationPair;
    }

    @Override
    public void setRelationPair(Set<String> relationPair)
    {
        this.relationPair = relationPair;
    }

    @Override
    public List<OutOfSyncConfiguration> getOutOfSyncConfigurations() {
        // Returns the live list; being a CopyOnWriteArrayList, callers iterate over a snapshot
        // while it changes.
        return outOfSyncConfigurations;
    }

    @Override
    public Constants.TargetStatus getTargetStatus() {
        return targetStatus;
    }

    @Override
    public void setTargetStatus(Constants.TargetStatus targetStatus) {
        this.targetStatus = targetStatus;
    }

    /**
     * clear outOfSyncConfigurations from instance entity
     */
    @Override
    public void clearOutOfSyncConfigurations()
    {
        // A configure dry run leaves the list and the repository untouched.
        if (configureFSM.isDryRunModel()) {
            return;
        }

        this.outOfSyncConfigurations.clear();
        // After clearing memory, the instance is queued with the repository for its cluster so the
        // persisted entries are cleared too; a parent service and cluster are required.
        configRuntimeRepository.addOutOfSyncInstanceToClear(this.getAssociatedService().getAssociatedCluster().getId(), this);
    }

    /**
     * add OutOfSyncConfiguration to persistence outOfSyncConfigurations
     * @param outOfSyncConfiguration the out of sync configuration to add
     */
    public void addOutOfSyncConfiguration(OutOfSyncConfiguration outOfSyncConfiguration)
    {
        // Dry runs record nothing, matching setRoleInstanceConfigLive.
        if(configureFSM.isDryRunModel()) {
            return;
        }
        // Keeps at most one entry per group and name. For example, an existing (a.xml, x, "1",
        // "2") is removed when (a.xml, x, "1", "3") arrives. Removing inside the loop works
        // because CopyOnWriteArrayList iterates over a snapshot.
        for(OutOfSyncConfiguration outConfiguration : outOfSyncConfigurations) {
            if(StringUtils.equals(outConfiguration.getConfigGroupName(),
                    outOfSyncConfiguration.getConfigGroupName())
                    && StringUtils.equals(outConfiguration.getConfigName(),
                    outOfSyncConfiguration.getConfigName())) {
                outOfSyncConfigurations.remove(outConfiguration);
            }
        }
        // The entry is queued for persistence under the cluster id before being added in memory,
        // which requires a parent service and cluster.
        configRuntimeRepository
                .addOutofsyncConfigurationToPersit(
                        this.getAssociatedService().getAssociatedCluster().getId(),
                fromOutOfSyncConfiguration(outOfSyncConfiguration));
        outOfSyncConfigurations.add(outOfSyncConfiguration);
    }

    private OutofSyncConfiguraitonEntity fromOutOfSyncConfiguration(
            OutOfSyncConfiguration outOfSyncConfiguration)
    {
        // Copies the five fields into a persistence entity linked to this instance;
        // applyPersistentState reads them back in the same order.
        OutofSyncConfiguraitonEntity entity = new OutofSyncConfiguraitonEntity();
        entity.setManagedRoleInstance(this);
        entity.setConfigGroupName(outOfSyncConfiguration.getConfigGroupName());
        entity.setConfigName(outOfSyncConfiguration.getConfigName());
        entity.setConfigPreValue(outOfSyncConfiguration.getConfigPreValue());
        entity.setConfigvalue(outOfSyncConfiguration.getConfigValue());
        return entity;
    }
}
