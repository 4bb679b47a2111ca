/*
 * Models one cluster service as four state machines, for install, configure, start/stop and patch.
 * The machines share the service's role lists and take ServiceEvents that handle() routes to them
 * by operation category. Transition hooks send role events to the service's roles in one of three
 * ways: all at once, group by group in the stack's dependency order, or one role at a time through
 * a shared iterator. Each role report comes back through handle(), so a hook can wait, move on to
 * the next roles, or settle and notify the parent cluster. Blocking calls such as start(), stop()
 * and installPatch() send an event to the service itself and wait on a monitor that handle()
 * signals when a settled state is reached. The class also keeps configurations, hosting nodes,
 * patch version records, persisted states, role detach and destroy steps, and lookups of dependent
 * and related services.
 */
package com.huawei.bigdata.om.controller.service.managed;

import com.google.common.base.Preconditions;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.TreeMultimap;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus;
import com.huawei.bigdata.om.controller.api.common.exceptions.LackCheckServiceException;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackageUtil;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.RangerAuthStatus;
import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.autowire.HandleForSpecialConfig;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.cluster.PatchState;
import com.huawei.bigdata.om.controller.model.cluster.StateChangeCallback;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.EventHandler;
import com.huawei.bigdata.om.controller.model.statemachine.InvalidStateTransitionException;
import com.huawei.bigdata.om.controller.model.statemachine.MultipleArcHook;
import com.huawei.bigdata.om.controller.model.statemachine.SingleArcHook;
import com.huawei.bigdata.om.controller.model.statemachine.StateMachine;
import com.huawei.bigdata.om.controller.model.statemachine.StateMachineFactory;
import com.huawei.bigdata.om.controller.model.statemachine.StateMachineFactory.InternalStateMachine;
import com.huawei.bigdata.om.controller.model.statemachine.StateMachineInvoker;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterEvent;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterEventType;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterState;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType.OperationCategory;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleEvent;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleEventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceEvent;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.persistence.entities.Service;
import com.huawei.bigdata.om.controller.persistence.entities.StateMachineState;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import javax.inject.Inject;

import org.apache.commons.collections4.IteratorUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Acts as the EventHandler for its own ServiceEvents, so every transition of the four machines
 * goes through handle(). Each instance builds its own machines from the shared static factories,
 * passing itself as the operand that the hooks read and change.
 */
public class ServiceImpl implements ManagedService, EventHandler<ServiceEvent, ServiceEventType> {
    private static final Logger LOG = LoggerFactory.getLogger(ServiceImpl.class);

    /**
     * Set by the constructor and replaced by applyPersistentState when stored state is loaded
     * back.
     */
    private int id;
    private String serviceName;

    /**
     * The stack lookups in getFirstRole, getFirstRolesInParallelMode, sendCheckServiceEvent and
     * doLazyInit use this together with componentPackName, so both must match the stack
     * definitions for role ordering to work.
     */
    private String componentName = "";
    private String displayName = "";
    /**
     * Names of services this one depends on. getAllDependOnServices resolves them through the
     * associated cluster and skips names the cluster does not return.
     */
    private List<String> dependOnServices = new ArrayList<>();
    /**
     * Names of related services. getAllRelateToServices resolves them through the cluster and
     * keeps a null entry for each name the cluster does not know.
     */
    private List<String> relateToServices = new ArrayList<>();
    /**
     * Pack name passed to the stack definitions when the role order and role groups are fetched;
     * it can differ from the pack name that isApplicableFor uses.
     */
    private String componentPackName = "";
    private String toComponentPackName = "";

    private ManagedCluster cluster;
    /**
     * Stored exactly as given by setServiceMaintenanceMode; no value is checked here.
     */
    private String maintenanceMode = "OFF";
    private RangerAuthStatus rangerAuthStatus = RangerAuthStatus.DISABLE;

    /**
     * One machine per operation category. Each keeps its own current state, so a service can be
     * AVAILABLE for install, WAITINGFORLOAD for configure and ACTIVE for lifecycle at the same
     * time.
     */
    private final StateMachine<ServiceState, ServiceEventType, ServiceEvent> installFSM;
    private final StateMachine<ServiceState, ServiceEventType, ServiceEvent> configureFSM;
    private final StateMachine<ServiceState, ServiceEventType, ServiceEvent> startFSM;
    private final StateMachine<ServiceState, ServiceEventType, ServiceEvent> patchFSM;
    /**
     * Routes an event to a machine by the event type's operation category. Only the four
     * categories put in by the constructors are present; getStateMachine rejects any other with an
     * IllegalArgumentException.
     */
    private Map<OperationCategory, StateMachine<ServiceState, ServiceEventType, ServiceEvent>> mappingOfEventCategoryToFSM = new HashMap<>();

    /**
     * Roles currently attached to the service. detach() moves a role into detachedServiceRoles and
     * detachRollback() moves it back, so the two lists never share an entry through those methods.
     */
    private List<ManagedRole> serviceRoles = new ArrayList<>();
    private List<ManagedRole> detachedServiceRoles = new ArrayList<>();

    /**
     * Iterator over the ordered roles for sequential operations.
     */
    Iterator<ManagedRole> iterator;

    // Iterator over the ordered role groups for parallel operations.
    Iterator<ArrayList<String>> iteratorInParallelMode;
    /**
     * The role group whose reports the start, stop and initialize hooks wait for. It is set by
     * getAllRoleForInitialize and by the parallel-mode getters, and becomes null once the group
     * iterator runs out, which the result hooks read as nothing left to wait for.
     */
    ArrayList<ManagedRole> currentExecutingRoleLst;
    /**
     * Maps each hosting node to the role instances of this service on it. LinkedHashMultimap keeps
     * insertion order and stores an identical node and instance pair only once.
     */
    private final LinkedHashMultimap<ManagedNode, ManagedRoleInstance> hostingNodes = LinkedHashMultimap.create();
    /**
     * Configuration group name mapped to configuration name and item; the lookup methods read it
     * and setConfigurations replaces the whole map.
     */
    private Map<String, Map<String, ConfigItem>> configurations = new HashMap<>();

    /**
     * Record the the patch which need to be opered.
     */
    private String nextOprPatch;

    // Patch start.
    private String srcWorkspace;
    /**
     * Destination workspace for patch work, copied to every attached role by setPatchDstWorkspace.
     */
    private String dstWorkspace;
    /**
     * Recorded patch version and state, kept apart from patchFSM. sendPersistenceData copies its
     * state into patchFSM before saving, and applyPersistentState copies patchFSM's loaded state
     * back into it.
     */
    private PatchState<ServiceState> currentPatchState = new PatchState<>("", ServiceState.PATCH_UNAVILABLE);
    // Patch end.

    @Inject
    private StackDefinitions componentDef;

    /**
     * Invoker whose event handler sendEventToSelf and every hook use to feed events back into
     * handle().
     */
    @Inject
    private StateMachineInvoker<ServiceEvent, ServiceEventType> stateMachineInvoker;

    /**
     * Used to look up roles by cluster and service id in addRole and the pack name in getPackName.
     */
    @Inject
    ClusterUtil util;

    /**
     * Same type as componentDef. addRole, doLazyInit and getComponentPackageName read this one,
     * while the role ordering methods read componentDef.
     */
    @Inject
    StackDefinitions stackDef;

    /**
     * Used only by postUninstallPatch to find the previous patch version after an uninstall.
     */
    @Autowired
    private PatchManager patchManager;

    @Inject
    private ControllerPropertyReader controllerPropertyReader;

    /**
     * Receives a progress message from handle() after each transition, and a message from
     * sendCheckServiceEvent when no check-service role exists. setStateChangeCallback also passes
     * it on to the roles.
     */
    private StateChangeCallback callback;

    /**
     * Stores and deletes this service and its roles in sendPersistenceData, destroySelf and
     * destroy.
     */
    @Autowired
    private PersistenceContext persistenceContext;

    /**
     * Monitor shared by raiseEventAndWaitForCompletion, which waits on it, and handle(), which
     * calls notifyAll on it when a settled state is reached.
     */
    private Object syncObject = new Object();

    /**
     * Configure state recorded by ConfigurationsUpdateHook when a CONFIGURE event starts.
     * RoleConfigureResultHook reads it to choose between WAITINGFORLOAD and CONFIGURED and clears
     * it after a successful run.
     */
    private State initialConfigureState;

    /**
     * Holds whatever setHealthState last stored; no code in this class derives it.
     */
    private EntityHealthState healthState = EntityHealthState.UNKNOWN;

    /**
     * Kept per service. False means a start just failed for lack of a
     * check-service role, and the next callback report says so.
     */
    private boolean noRoleToCheckService = true;

    /**
     * Builds the four machines, each starting in its factory's initial state, and registers them
     * by category. No role has been added yet, so the debug line always reports zero role FSMs.
     */
    public ServiceImpl(int id, String name) {
        this.id = id;
        this.serviceName = name;
        installFSM = INSTALL_MACHINE_FACTORY.make(this);
        configureFSM = CONFIGURE_MACHINE_FACTORY.make(this);
        startFSM = START_MACHINE_FACTORY.make(this);
        patchFSM = PATCH_MACHINE_FACTORY.make(this);
        mappingOfEventCategoryToFSM.put(OperationCategory.OP_CATEGORY_INSTALL, installFSM);
        mappingOfEventCategoryToFSM.put(OperationCategory.OP_CATEGORY_CONFIGURE, configureFSM);
        mappingOfEventCategoryToFSM.put(OperationCategory.OP_CATEGORY_LIFECYCLE, startFSM);
        mappingOfEventCategoryToFSM.put(OperationCategory.OP_CATEGORY_PATCH, patchFSM);

        LOG.debug("Service FSM created for service [{}] with {} Role FSMs", this.getName(), serviceRoles.size());
    }

    /**
     * Same setup as the short constructor, plus the descriptive fields. The dependency lists are
     * kept as the given list objects, not copied, so later changes by the caller show up here.
     */
    public ServiceImpl(int id, String serviceName, String componentName, String displayName,
                          List<String> dependOn, List<String> relateTo, String componentPackName) {
        this.id = id;
        this.serviceName = serviceName;
        this.componentName = componentName;
        this.displayName = displayName;
        this.dependOnServices = dependOn;
        this.relateToServices = relateTo;
        this.componentPackName = componentPackName;
        installFSM = INSTALL_MACHINE_FACTORY.make(this);
        configureFSM = CONFIGURE_MACHINE_FACTORY.make(this);
        startFSM = START_MACHINE_FACTORY.make(this);
        patchFSM = PATCH_MACHINE_FACTORY.make(this);
        mappingOfEventCategoryToFSM.put(OperationCategory.OP_CATEGORY_INSTALL, installFSM);
        mappingOfEventCategoryToFSM.put(OperationCategory.OP_CATEGORY_CONFIGURE, configureFSM);
        mappingOfEventCategoryToFSM.put(OperationCategory.OP_CATEGORY_LIFECYCLE, startFSM);
        mappingOfEventCategoryToFSM.put(OperationCategory.OP_CATEGORY_PATCH, patchFSM);

        LOG.debug("Service FSM created for service [{}] with {} Role FSMs", this.getName(), serviceRoles.size());
    }

    /**
     * Pack name that doLazyInit last evaluated; empty means the service type has not been looked
     * up yet.
     */
    private String lastLoadPackName = "";

    /**
     * Cached answer to whether the stack treats this component as a service type for
     * lastLoadPackName; only the lifecycle category reads it.
     */
    private boolean applicableForStartStop;

    /**
     * A reload is needed on first use or when the pack name changes, compared without case. For
     * example, "PackA" after "packa" keeps the cached answer, while "PackB" triggers a new stack
     * lookup.
     */
    private boolean needReLoad(String packName) {
        return StringUtils.isEmpty(lastLoadPackName) || !StringUtils.equalsIgnoreCase(packName, lastLoadPackName);
    }

    /**
     * Refreshes applicableForStartStop from the stack definitions only when needReLoad says the
     * pack changed, so repeated calls with the same pack cost no stack lookup.
     */
    private void doLazyInit(String packName) {
        if (needReLoad(packName)) {
            LOG.info("Reload {} info with pack name {} and last pack name {}.", getComponentName(), packName,
                    lastLoadPackName);

            if (stackDef.isComponentServiceType(packName, getComponentName())) {
                applicableForStartStop = true;
            } else {
                applicableForStartStop = false;
            }

            lastLoadPackName = packName;
        }
    }

    @Override
    public boolean isApplicableFor(OperationCategory category) {
        // Passes the cached pack name. When nothing is cached yet, the overload below falls back
        // to getPackName().
        return isApplicableFor(category, lastLoadPackName);
    }

    @Override
    public boolean isApplicableFor(OperationCategory category, String packName) {
        // An empty pack name falls back to the cached one, then to getPackName(), which may read
        // the cluster. isApplicableFor therefore needs an associated cluster the first time it
        // runs with no pack cached.
        if (StringUtils.isEmpty(packName)) {
            packName = StringUtils.isNotEmpty(lastLoadPackName) ? lastLoadPackName : getPackName();
        }

        doLazyInit(packName);

        // Only start and stop depend on the component being a service type; install, configure and
        // patch report true whatever the stack says.
        if ((OperationCategory.OP_CATEGORY_LIFECYCLE).equals(category)) {
            LOG.debug("{} operations are applicable={} on {}", category, applicableForStartStop, this);
            return applicableForStartStop;
        } else {
            return true;
        }
    }

    /**
     * Install machine starting in UNAVAILABLE. INSTALL, accepted from five states, sends INSTALL
     * to every role at once, and role reports are judged by
     * InstallFullParallelRoleEventSequentially. A single ROLE_INSTALL_FAILURE fails the service at
     * once. INITIALIZE runs RUN_POST_INSTALL on all roles. UNINSTALL walks roles, detached ones
     * included, one at a time in reverse dependency order. The self-loops on failed and settled
     * states absorb late role reports, so they cause no InvalidStateTransitionException.
     */
    private static final StateMachineFactory<ServiceImpl, ServiceState, ServiceEventType, ServiceEvent> INSTALL_MACHINE_FACTORY =
            new StateMachineFactory<ServiceImpl, ServiceState, ServiceEventType, ServiceEvent>(ServiceState.UNAVAILABLE)
                    .addTransition(
                            ServiceState.UNAVAILABLE,
                            ServiceState.INSTALLING,
                            ServiceEventType.INSTALL,
                            new RaiseRoleEventFullParallel(RoleEventType.INSTALL, ServiceEventType.ROLE_INSTALL_SUCCESS))
                    .addTransition(
                            ServiceState.INSTALL_FAILED,
                            ServiceState.INSTALLING,
                            ServiceEventType.INSTALL,
                            new RaiseRoleEventFullParallel(RoleEventType.INSTALL, ServiceEventType.ROLE_INSTALL_SUCCESS))
                    .addTransition(
                            ServiceState.AVAILABLE,
                            ServiceState.INSTALLING,
                            ServiceEventType.INSTALL,
                            new RaiseRoleEventFullParallel(RoleEventType.INSTALL, ServiceEventType.ROLE_INSTALL_SUCCESS))
                    .addTransition(
                            ServiceState.INSTALLED,
                            ServiceState.INSTALLING,
                            ServiceEventType.INSTALL,
                            new RaiseRoleEventFullParallel(RoleEventType.INSTALL, ServiceEventType.ROLE_INSTALL_SUCCESS))
                    .addTransition(
                            ServiceState.INITIALIZE_FAILED,
                            ServiceState.INSTALLING,
                            ServiceEventType.INSTALL,
                            new RaiseRoleEventFullParallel(RoleEventType.INSTALL, ServiceEventType.ROLE_INSTALL_SUCCESS))
                    .addTransition(
                            ServiceState.INSTALLING,
                            EnumSet.of(ServiceState.INSTALLING, ServiceState.INSTALLED, ServiceState.INSTALL_FAILED),
                            ServiceEventType.ROLE_INSTALL_SUCCESS,
                            new InstallFullParallelRoleEventSequentially(
                                    ServiceState.INSTALLING,
                                    ServiceState.INSTALLED,
                                    ServiceState.INSTALL_FAILED,
                                    ClusterEventType.SERVICE_INSTALL_SUCCESS,
                                    ClusterState.INSTALLING,
                                    OperationCategory.OP_CATEGORY_INSTALL))
                    .addTransition(
                            ServiceState.INSTALLING,
                            ServiceState.INSTALL_FAILED,
                            ServiceEventType.ROLE_INSTALL_FAILURE,
                            new SendFailureEventToCluster(ClusterState.INSTALLING,
                                    ClusterEventType.SERVICE_INSTALL_FAILED))
                    .addTransition(
                            ServiceState.INSTALL_FAILED,
                            ServiceState.INSTALL_FAILED,
                            ServiceEventType.ROLE_INSTALL_FAILURE)
                    .addTransition(
                            ServiceState.INSTALL_FAILED,
                            ServiceState.INSTALL_FAILED,
                            ServiceEventType.ROLE_INSTALL_SUCCESS)
                    .addTransition(
                            ServiceState.INSTALLED,
                            ServiceState.INITIALIZING,
                            ServiceEventType.INITIALIZE,
                            new InitializingParallel(RoleEventType.RUN_POST_INSTALL))
                    .addTransition(
                            ServiceState.INSTALL_FAILED,
                            ServiceState.INITIALIZING,
                            ServiceEventType.INITIALIZE,
                            new InitializingParallel(RoleEventType.RUN_POST_INSTALL))
                    .addTransition(
                            ServiceState.AVAILABLE,
                            ServiceState.INITIALIZING,
                            ServiceEventType.INITIALIZE,
                            new InitializingParallel(RoleEventType.RUN_POST_INSTALL))
                    .addTransition(
                            ServiceState.INITIALIZE_FAILED,
                            ServiceState.INITIALIZING,
                            ServiceEventType.INITIALIZE,
                            new InitializingParallel(RoleEventType.RUN_POST_INSTALL))
                    .addTransition(
                            ServiceState.INITIALIZING,
                            EnumSet.of(ServiceState.INITIALIZING, ServiceState.AVAILABLE, ServiceState.INITIALIZE_FAILED),
                            ServiceEventType.ROLE_INITIALIZE_SUCCESS,
                            new InitializingNextParallel(ServiceState.INITIALIZING,
                                    ServiceState.AVAILABLE,
                                    ServiceState.INITIALIZE_FAILED,
                                    RoleEventType.RUN_POST_INSTALL,
                                    ClusterEventType.SERVICE_INITIALIZE_SUCCESS,
                                    ClusterEventType.SERVICE_INITIALIZE_FAILURE,
                                    ClusterState.INITIALIZING, OperationCategory.OP_CATEGORY_INSTALL))
                    .addTransition(
                            ServiceState.INITIALIZING,
                            EnumSet.of(ServiceState.INITIALIZING, ServiceState.INITIALIZE_FAILED),
                            ServiceEventType.ROLE_INITIALIZE_FAILURE,
                            new WaitForExecutingServicesFailedToNotifyParent(
                                    ServiceState.INITIALIZING, ServiceState.INITIALIZE_FAILED, OperationCategory.OP_CATEGORY_INSTALL,
                                    EnumSet.of(RoleState.AVAILABLE, RoleState.INSTALLED),
                                    ClusterState.INITIALIZING, ClusterEventType.SERVICE_INITIALIZE_FAILURE))
                    .addTransition(
                            ServiceState.INITIALIZE_FAILED,
                            ServiceState.INITIALIZE_FAILED,
                            ServiceEventType.ROLE_INITIALIZE_FAILURE)
                    .addTransition(
                            ServiceState.INITIALIZE_FAILED,
                            ServiceState.INITIALIZE_FAILED,
                            ServiceEventType.ROLE_INITIALIZE_SUCCESS)
                    .addTransition(
                            ServiceState.AVAILABLE,
                            ServiceState.AVAILABLE,
                            ServiceEventType.ROLE_INITIALIZE_SUCCESS)
                    .addTransition(
                            ServiceState.AVAILABLE,
                            ServiceState.UNINSTALLING,
                            ServiceEventType.UNINSTALL,
                            new RaiseDetachedRoleEventSequentially(RoleEventType.UNINSTALL))
                    .addTransition(
                            ServiceState.INITIALIZE_FAILED,
                            ServiceState.UNINSTALLING,
                            ServiceEventType.UNINSTALL,
                            new RaiseDetachedRoleEventSequentially(RoleEventType.UNINSTALL))
                    .addTransition(
                            ServiceState.INSTALLED,
                            ServiceState.UNINSTALLING,
                            ServiceEventType.UNINSTALL,
                            new RaiseDetachedRoleEventSequentially(RoleEventType.UNINSTALL))
                    .addTransition(
                            ServiceState.UNAVAILABLE,
                            ServiceState.UNINSTALLING,
                            ServiceEventType.UNINSTALL,
                            new RaiseDetachedRoleEventSequentially(RoleEventType.UNINSTALL))
                    .addTransition(
                            ServiceState.INSTALL_FAILED,
                            ServiceState.UNINSTALLING,
                            ServiceEventType.UNINSTALL,
                            new RaiseDetachedRoleEventSequentially(RoleEventType.UNINSTALL))
                    .addTransition(
                            ServiceState.UNINSTALL_FAILED,
                            ServiceState.UNINSTALLING,
                            ServiceEventType.UNINSTALL,
                            new RaiseDetachedRoleEventSequentially(RoleEventType.UNINSTALL))
                    .addTransition(
                            ServiceState.UNINSTALLING,
                            EnumSet.of(ServiceState.UNINSTALLING, ServiceState.UNAVAILABLE),
                            ServiceEventType.ROLE_UNINSTALL_SUCCESS,
                            new RaiseNextRoleEventSequentially(
                                    ServiceState.UNINSTALLING,
                                    RoleEventType.UNINSTALL,
                                    ServiceState.UNAVAILABLE,
                                    ClusterEventType.SERVICE_UNINSTALL_SUCCESS,
                                    ClusterState.UNINSTALLING,
                                    OperationCategory.OP_CATEGORY_INSTALL))
                    .addTransition(
                            ServiceState.UNINSTALLING,
                            ServiceState.UNINSTALL_FAILED,
                            ServiceEventType.ROLE_UNINSTALL_FAILURE,
                            new SendFailureEventToCluster(ClusterState.UNINSTALLING,
                                    ClusterEventType.SERVICE_UNINSTALL_FAILURE))
                    .addTransition(
                            ServiceState.UNINSTALL_FAILED,
                            ServiceState.UNINSTALL_FAILED,
                            ServiceEventType.ROLE_UNINSTALL_FAILURE)
                    .addTransition(
                            ServiceState.UNINSTALL_FAILED,
                            ServiceState.UNINSTALL_FAILED,
                            ServiceEventType.ROLE_UNINSTALL_SUCCESS)
                    .installTopology();

    /**
     * Configure machine starting in CONFIGURED. CONFIGURE is accepted from CONFIGURED,
     * WAITINGFORLOAD and CONFIGURE_FAILED and sends CONFIGURE to every role. Both role success and
     * role failure go to RoleConfigureResultHook, which picks one of four states.
     * CONFIG_LOAD_SUCCESS, raised by ServiceAvailableHook once the service is ACTIVE, moves
     * WAITINGFORLOAD to CONFIGURED.
     */
    private static final StateMachineFactory<ServiceImpl, ServiceState, ServiceEventType, ServiceEvent> CONFIGURE_MACHINE_FACTORY =
            new StateMachineFactory<ServiceImpl, ServiceState, ServiceEventType, ServiceEvent>(ServiceState.CONFIGURED)
                    .addTransition(
                            ServiceState.CONFIGURED,
                            ServiceState.CONFIGURING,
                            ServiceEventType.CONFIGURE,
                            new ConfigurationsUpdateHook())
                    .addTransition(
                            ServiceState.WAITINGFORLOAD,
                            ServiceState.CONFIGURING,
                            ServiceEventType.CONFIGURE,
                            new ConfigurationsUpdateHook())
                    .addTransition(
                            ServiceState.CONFIGURE_FAILED,
                            ServiceState.CONFIGURING,
                            ServiceEventType.CONFIGURE,
                            new ConfigurationsUpdateHook())
                    .addTransition(
                            ServiceState.CONFIGURING,
                            EnumSet.of(ServiceState.WAITINGFORLOAD,
                                    ServiceState.CONFIGURED,
                                    ServiceState.CONFIGURE_FAILED,
                                    ServiceState.CONFIGURING),
                            ServiceEventType.ROLE_CONFIGURE_SUCCESS,
                            new RoleConfigureResultHook())
                    .addTransition(
                            ServiceState.WAITINGFORLOAD,
                            ServiceState.WAITINGFORLOAD,
                            ServiceEventType.ROLE_CONFIGURE_SUCCESS)
                    .addTransition(
                            ServiceState.CONFIGURING,
                            EnumSet.of(ServiceState.WAITINGFORLOAD,
                                    ServiceState.CONFIGURE_FAILED,
                                    ServiceState.CONFIGURING,
                                    ServiceState.CONFIGURED),
                            ServiceEventType.ROLE_CONFIGURE_FAILURE,
                            new RoleConfigureResultHook())
                    .addTransition(
                            ServiceState.WAITINGFORLOAD,
                            ServiceState.CONFIGURED,
                            ServiceEventType.CONFIG_LOAD_SUCCESS,
                            new SuccessfulRoleConfigLoadHook())
                    .addTransition(
                            ServiceState.CONFIGURE_FAILED,
                            ServiceState.CONFIGURE_FAILED,
                            ServiceEventType.CONFIG_LOAD_SUCCESS)
                    .installTopology();

    /**
     * Lifecycle machine starting in INACTIVE. START and STOP go through role groups in forward or
     * reverse stack order. After the last group starts, the service waits in STARTED for the
     * availability check result before becoming ACTIVE or START_FAILED. The transitions added at
     * the end let START and STOP be retried from the failed states, and let STOP run again from
     * INACTIVE.
     */
    private static final StateMachineFactory<ServiceImpl, ServiceState, ServiceEventType, ServiceEvent> START_MACHINE_FACTORY =
            new StateMachineFactory<ServiceImpl, ServiceState, ServiceEventType, ServiceEvent>(ServiceState.INACTIVE)
                    .addTransition(
                            ServiceState.INACTIVE,
                            ServiceState.STARTING,
                            ServiceEventType.START,
                            new StartRolesHook())
                    .addTransition(
                            ServiceState.STARTING,
                            EnumSet.of(ServiceState.STARTED, ServiceState.STARTING, ServiceState.START_FAILED,
                                    ServiceState.ACTIVE),
                            ServiceEventType.ROLE_START_SUCCESS,
                            new RoleStartedHook())
                    .addTransition(
                            ServiceState.STARTED,
                            ServiceState.STARTED,
                            ServiceEventType.ROLE_START_SUCCESS)
                    .addTransition(
                            ServiceState.STARTING,
                            EnumSet.of(ServiceState.STARTING, ServiceState.START_FAILED),
                            ServiceEventType.ROLE_START_FAILURE,
                            new WaitForExecutingServicesFailedToNotifyParent(
                                    ServiceState.STARTING, ServiceState.START_FAILED,
                                    OperationCategory.OP_CATEGORY_LIFECYCLE,
                                    EnumSet.of(RoleState.ACTIVE, RoleState.START_FAILED),
                                    ClusterState.STARTING, ClusterEventType.SERVICE_START_FAILURE))
                    .addTransition(
                            ServiceState.START_FAILED,
                            ServiceState.START_FAILED,
                            ServiceEventType.ROLE_START_SUCCESS)
                    .addTransition(
                            ServiceState.START_FAILED,
                            ServiceState.START_FAILED,
                            ServiceEventType.ROLE_START_FAILURE)
                    .addTransition(
                            ServiceState.STARTED,
                            ServiceState.ACTIVE,
                            ServiceEventType.AVAILABLE_CHECK_SUCCESS,
                            new ServiceAvailableHook())
                    .addTransition(
                            ServiceState.STARTED,
                            ServiceState.START_FAILED,
                            ServiceEventType.AVAILABLE_CHECK_FAILURE,
                            new RoleStartFailedHook())
                    .addTransition(
                            ServiceState.ACTIVE,
                            ServiceState.ACTIVE,
                            ServiceEventType.ROLE_START_SUCCESS)
                    .addTransition(
                            ServiceState.ACTIVE,
                            ServiceState.STARTING,
                            ServiceEventType.START,
                            new StartRolesHook())
                    .addTransition(
                            ServiceState.ACTIVE,
                            ServiceState.STOPPING,
                            ServiceEventType.STOP,
                            new StopRolesHook())
                    .addTransition(
                            ServiceState.STOPPING,
                            EnumSet.of(ServiceState.INACTIVE, ServiceState.STOPPING, ServiceState.STOP_FAILED),
                            ServiceEventType.ROLE_STOP_SUCCESS,
                            new RoleStoppedHook())
                    .addTransition(
                            ServiceState.STOPPING,
                            EnumSet.of(ServiceState.STOPPING, ServiceState.STOP_FAILED),
                            ServiceEventType.ROLE_STOP_FAILURE,
                            new WaitForExecutingServicesFailedToNotifyParent(
                                    ServiceState.STOPPING, ServiceState.STOP_FAILED,
                                    OperationCategory.OP_CATEGORY_LIFECYCLE,
                                    EnumSet.of(RoleState.STOP_FAILED, RoleState.INACTIVE),
                                    ClusterState.STOPPING, ClusterEventType.SERVICE_STOP_FAILURE))
                    .addTransition(
                            ServiceState.INACTIVE,
                            ServiceState.INACTIVE,
                            ServiceEventType.ROLE_STOP_SUCCESS)
                    .addTransition(
                            ServiceState.STOP_FAILED,
                            ServiceState.STOP_FAILED,
                            ServiceEventType.ROLE_STOP_SUCCESS)
                    .addTransition(
                            ServiceState.STOP_FAILED,
                            ServiceState.STOP_FAILED,
                            ServiceEventType.ROLE_STOP_FAILURE)

                    // below steps are added to support retry of start and stop failed roles.
                    .addTransition(
                            ServiceState.INACTIVE,
                            ServiceState.STOPPING,
                            ServiceEventType.STOP,
                            new StopRolesHook())
                    .addTransition(
                            ServiceState.START_FAILED,
                            ServiceState.STARTING,
                            ServiceEventType.START,
                            new StartRolesHook())
                    .addTransition(
                            ServiceState.START_FAILED,
                            ServiceState.STOPPING,
                            ServiceEventType.STOP,
                            new StopRolesHook())
                    .addTransition(
                            ServiceState.STOP_FAILED,
                            ServiceState.STARTING,
                            ServiceEventType.START,
                            new StartRolesHook())
                    .addTransition(
                            ServiceState.STOP_FAILED,
                            ServiceState.STOPPING,
                            ServiceEventType.STOP,
                            new StopRolesHook()).installTopology();

    /**
     * Patch machine starting in PATCH_UNAVILABLE. PATCH_INSTALL starts the first role in
     * dependency order, and PatchWaitForAllChildsToNotifyParent sends the same event to the next
     * role after each report. PATCH_UNINSTALL does the same in reverse order with detached roles
     * included. The completion checks look at attached roles, because false is passed as
     * onlyDetached. The self-loops swallow reports arriving after the service has settled.
     */
    private static final StateMachineFactory<ServiceImpl, ServiceState, ServiceEventType, ServiceEvent> PATCH_MACHINE_FACTORY =
            new StateMachineFactory<ServiceImpl, ServiceState, ServiceEventType, ServiceEvent>(ServiceState.PATCH_UNAVILABLE)
                    .addTransition(
                            ServiceState.PATCH_UNAVILABLE,
                            ServiceState.PATCH_INSTALLING,
                            ServiceEventType.PATCH_INSTALL,
                            new RaiseRoleEventSequentially(RoleEventType.PATCH_INSTALL,
                                    ServiceEventType.ROLE_PATCH_INSTALL_SUCCESS))
                    .addTransition(
                            ServiceState.PATCH_INSTALL_FAILED,
                            ServiceState.PATCH_INSTALLING,
                            ServiceEventType.PATCH_INSTALL,
                            new RaiseRoleEventSequentially(RoleEventType.PATCH_INSTALL,
                                    ServiceEventType.ROLE_PATCH_INSTALL_SUCCESS))
                    .addTransition(
                            ServiceState.PATCH_INSTALLED,
                            ServiceState.PATCH_INSTALLING,
                            ServiceEventType.PATCH_INSTALL,
                            new RaiseRoleEventSequentially(RoleEventType.PATCH_INSTALL,
                                    ServiceEventType.ROLE_PATCH_INSTALL_SUCCESS))
                    .addTransition(
                            ServiceState.PATCH_INSTALLING,
                            EnumSet.of(ServiceState.PATCH_INSTALLING, ServiceState.PATCH_INSTALLED,
                                    ServiceState.PATCH_INSTALL_FAILED),
                            ServiceEventType.ROLE_PATCH_INSTALL_SUCCESS,
                            new PatchWaitForAllChildsToNotifyParent(
                                    ServiceState.PATCH_INSTALLING,
                                    ServiceState.PATCH_INSTALLED,
                                    ServiceState.PATCH_INSTALL_FAILED,
                                    EnumSet.of(RoleState.PATCH_INSTALLED),
                                    EnumSet.of(RoleState.PATCH_INSTALL_FAILED),
                                    OperationCategory.OP_CATEGORY_PATCH,
                                    ClusterEventType.SERVICE_PATCH_INSTALL_SUCCESS,
                                    ClusterEventType.SERVICE_PATCH_INSTALL_FAILURE,
                                    ClusterState.PATCH_INSTALLING, false, RoleEventType.PATCH_INSTALL))
                    .addTransition(
                            ServiceState.PATCH_INSTALLING,
                            EnumSet.of(ServiceState.PATCH_INSTALLING, ServiceState.PATCH_INSTALL_FAILED,
                                    ServiceState.PATCH_INSTALLED),
                            ServiceEventType.ROLE_PATCH_INSTALL_FAILURE,
                            new PatchWaitForAllChildsToNotifyParent(
                                    ServiceState.PATCH_INSTALLING,
                                    ServiceState.PATCH_INSTALLED,
                                    ServiceState.PATCH_INSTALL_FAILED,
                                    EnumSet.of(RoleState.PATCH_INSTALLED),
                                    EnumSet.of(RoleState.PATCH_INSTALL_FAILED),
                                    OperationCategory.OP_CATEGORY_PATCH,
                                    ClusterEventType.SERVICE_PATCH_INSTALL_SUCCESS,
                                    ClusterEventType.SERVICE_PATCH_INSTALL_FAILURE,
                                    ClusterState.PATCH_INSTALLING, false, RoleEventType.PATCH_INSTALL))
                    .addTransition(
                            ServiceState.PATCH_INSTALLED,
                            ServiceState.PATCH_INSTALLED,
                            ServiceEventType.ROLE_PATCH_INSTALL_SUCCESS)
                    .addTransition(
                            ServiceState.PATCH_INSTALL_FAILED,
                            ServiceState.PATCH_INSTALL_FAILED,
                            ServiceEventType.ROLE_PATCH_INSTALL_SUCCESS)
                    .addTransition(
                            ServiceState.PATCH_INSTALLED,
                            ServiceState.PATCH_INSTALLED,
                            ServiceEventType.ROLE_PATCH_INSTALL_FAILURE)
                    .addTransition(
                            ServiceState.PATCH_INSTALL_FAILED,
                            ServiceState.PATCH_INSTALL_FAILED,
                            ServiceEventType.ROLE_PATCH_INSTALL_FAILURE)
                    .addTransition(
                            ServiceState.PATCH_INSTALLED,
                            ServiceState.PATCH_UNINSTALLING,
                            ServiceEventType.PATCH_UNINSTALL,
                            new RaiseDetachedRoleEventSequentially(RoleEventType.PATCH_UNINSTALL))
                    .addTransition(
                            ServiceState.PATCH_UNINSTALL_FAILED,
                            ServiceState.PATCH_UNINSTALLING,
                            ServiceEventType.PATCH_UNINSTALL,
                            new RaiseDetachedRoleEventSequentially(RoleEventType.PATCH_UNINSTALL))
                    .addTransition(
                            ServiceState.PATCH_INSTALL_FAILED,
                            ServiceState.PATCH_UNINSTALLING,
                            ServiceEventType.PATCH_UNINSTALL,
                            new RaiseDetachedRoleEventSequentially(RoleEventType.PATCH_UNINSTALL))
                    .addTransition(
                            ServiceState.PATCH_UNAVILABLE,
                            ServiceState.PATCH_UNINSTALLING,
                            ServiceEventType.PATCH_UNINSTALL,
                            new RaiseDetachedRoleEventSequentially(RoleEventType.PATCH_UNINSTALL))
                    .addTransition(
                            ServiceState.PATCH_UNINSTALLING,
                            EnumSet.of(ServiceState.PATCH_UNINSTALLED, ServiceState.PATCH_UNINSTALLING,
                                    ServiceState.PATCH_UNINSTALL_FAILED),
                            ServiceEventType.ROLE_PATCH_UNINSTALL_SUCCESS,
                            new PatchWaitForAllChildsToNotifyParent(
                                    ServiceState.PATCH_UNINSTALLING,
                                    ServiceState.PATCH_UNINSTALLED,
                                    ServiceState.PATCH_UNINSTALL_FAILED,
                                    EnumSet.of(RoleState.PATCH_UNINSTALLED),
                                    EnumSet.of(RoleState.PATCH_UNINSTALL_FAILED),
                                    OperationCategory.OP_CATEGORY_PATCH,
                                    ClusterEventType.SERVICE_PATCH_UNINSTALL_SUCCESS,
                                    ClusterEventType.SERVICE_PATCH_UNINSTALL_FAILURE,
                                    ClusterState.PATCH_UNINSTALLING, false, RoleEventType.PATCH_UNINSTALL))
                    .addTransition(
                            ServiceState.PATCH_UNINSTALLING,
                            EnumSet.of(ServiceState.PATCH_UNINSTALL_FAILED, ServiceState.PATCH_UNINSTALLING,
                                    ServiceState.PATCH_UNINSTALLED),
                            ServiceEventType.ROLE_PATCH_UNINSTALL_FAILURE,
                            new PatchWaitForAllChildsToNotifyParent(
                                    ServiceState.PATCH_UNINSTALLING,
                                    ServiceState.PATCH_UNINSTALLED,
                                    ServiceState.PATCH_UNINSTALL_FAILED,
                                    EnumSet.of(RoleState.PATCH_UNINSTALLED),
                                    EnumSet.of(RoleState.PATCH_UNINSTALL_FAILED),
                                    OperationCategory.OP_CATEGORY_PATCH,
                                    ClusterEventType.SERVICE_PATCH_UNINSTALL_SUCCESS,
                                    ClusterEventType.SERVICE_PATCH_UNINSTALL_FAILURE,
                                    ClusterState.PATCH_UNINSTALLING, false, RoleEventType.PATCH_UNINSTALL))
                    .addTransition(
                            ServiceState.PATCH_UNAVILABLE,
                            ServiceState.PATCH_UNAVILABLE,
                            ServiceEventType.ROLE_PATCH_UNINSTALL_SUCCESS)
                    .addTransition(
                            ServiceState.PATCH_UNINSTALLED,
                            ServiceState.PATCH_UNINSTALLED,
                            ServiceEventType.ROLE_PATCH_UNINSTALL_SUCCESS)
                    .addTransition(
                            ServiceState.PATCH_UNINSTALL_FAILED,
                            ServiceState.PATCH_UNINSTALL_FAILED,
                            ServiceEventType.ROLE_PATCH_UNINSTALL_SUCCESS)
                    .addTransition(
                            ServiceState.PATCH_UNAVILABLE,
                            ServiceState.PATCH_UNAVILABLE,
                            ServiceEventType.ROLE_PATCH_UNINSTALL_FAILURE)
                    .addTransition(
                            ServiceState.PATCH_UNINSTALLED,
                            ServiceState.PATCH_UNINSTALLED,
                            ServiceEventType.ROLE_PATCH_UNINSTALL_FAILURE)
                    .addTransition(
                            ServiceState.PATCH_UNINSTALL_FAILED,
                            ServiceState.PATCH_UNINSTALL_FAILED,
                            ServiceEventType.ROLE_PATCH_UNINSTALL_FAILURE)
                    .installTopology();

    /**
     * Starts the first role group that has deployed roles. With no such group it raises
     * ROLE_START_SUCCESS to itself; RoleStartedHook then finds no current group and returns
     * ACTIVE.
     */
    static class StartRolesHook implements SingleArcHook<ServiceImpl, ServiceEvent> {
        @Override
        public void execute(ServiceImpl operand, ServiceEvent event) {
            List<ManagedRole> managedRoleList = operand.getFirstRolesInParallelMode();
            if (CollectionUtils.isEmpty(managedRoleList)) {
                sendEventToSelf(operand, ServiceEventType.ROLE_START_SUCCESS);
                return;
            }

            sendEventToRolesInParallelMode(RoleEventType.START, operand.getFirstRolesInParallelMode());
        }

    }

    /**
     * Sends one role event to the first role in forward dependency order. Calling it resets the
     * shared iterator, so a sequential walk already in progress starts over.
     */
    static void sendEventToFirstRole(ServiceImpl operand, ServiceEvent event, RoleEventType roleEvent) {
        ManagedRole role = operand.getFirstRole();
        if (null != role) {
            role.getStateMachineInvoker().getEventHandler().handle(new RoleEvent(roleEvent, role));
        } else {
            LOG.error("The role is null");
        }
    }

    /**
     * Stop counterpart of sendEventToFirstRole: picks the first role in reverse dependency order
     * and also resets the shared iterator.
     */
    static void sendEventToFirstRoleForStop(ServiceImpl operand, ServiceEvent event, RoleEventType roleEvent) {
        ManagedRole role = operand.getFirstRoleForStop();
        if (null != role) {
            role.getStateMachineInvoker().getEventHandler().handle(new RoleEvent(roleEvent, role));
        } else {
            LOG.error("The role is null");
        }
    }

    /**
     * Sends the event to each role of the list in list order. A null or empty list sends nothing,
     * so callers that need a follow-up event handle that case themselves.
     */
    static void sendEventToRolesInParallelMode(RoleEventType roleEvent, List<ManagedRole> roleLst) {
        if (roleLst == null || roleLst.size() == 0) {
            return;
        }
        for (ManagedRole role : roleLst) {
            role.getStateMachineInvoker().getEventHandler().handle(new RoleEvent(roleEvent, role));
        }
    }

    /**
     * Reports to the cluster with this service as the source, so the cluster can tell which
     * service finished. The service must have an associated cluster when this runs.
     */
    static void sendEventToCluster(ServiceImpl operand, ClusterEventType clusterEvent) {
        ManagedCluster cluster = operand.getAssociatedCluster();
        cluster.getStateMachineInvoker().getEventHandler()
                .handle(new ClusterEvent(clusterEvent, cluster, operand));
    }

    /**
     * True when every attached role's state in the category is one of the given states; detached
     * roles are not checked. An empty role list gives true, which lets hooks settle a service that
     * has no roles.
     */
    private static boolean haveAllRolesReachedState(ServiceImpl service,
                                                    Set<RoleState> states, OperationCategory operationCategory) {
        boolean allDone = true;
        for (ManagedRole role : service.getRoles()) {
            if (!states.contains(role.getState(operationCategory))) {
                allDone = false;
                break;
            }
        }
        return allDone;
    }

    /**
     * Same test over detached roles only, used when a WaitForAllChildsToNotifyParent hook is built
     * with onlyDetached set; empty also gives true.
     */
    private static boolean haveAllDetachedRolesReachedState(ServiceImpl service, Set<RoleState> states,
                                                            OperationCategory operationCategory) {
        boolean allDone = true;
        for (ManagedRole role : service.getDetachedRoles()) {
            if (!states.contains(role.getState(operationCategory))) {
                allDone = false;
                break;
            }
        }
        return allDone;
    }

    // Gets dependency order.
    private ManagedRole getFirstRole() {
        // Sorts a copy of the attached roles by their index in the stack's ordered name list. A
        // name missing from the list gets index -1 and sorts first. For example, with order [A, B,
        // C] and roles C, X, A, the walk is X, A, C. The resulting iterator replaces the shared
        // one that getNextRole advances.
        final List<String> orderedRoles = componentDef.getAllOrderedRoleNames(componentPackName, componentName);
        LOG.info("Get the ordered roles: {}", orderedRoles);
        Comparator<ManagedRole> dependencyOrder = new Comparator<ManagedRole>() {
            @Override
            public int compare(ManagedRole role1, ManagedRole role2) {
                int index1 = orderedRoles.indexOf(role1.getName());
                int index2 = orderedRoles.indexOf(role2.getName());
                return Integer.valueOf(index1).compareTo(index2);
            }
        };
        List<ManagedRole> allRoles = new ArrayList<ManagedRole>();
        for (ManagedRole role : serviceRoles) {
            allRoles.add(role);
        }
        // sorting roles in order before start
        Collections.sort(allRoles, dependencyOrder);
        LOG.info("The current service {} roles in order: {}.", getName(), allRoles);
        this.iterator = allRoles.iterator();

        ManagedRole firstRole = iterator.hasNext() ? iterator.next() : null;
        LOG.info("getFirstRole exit: service={}; firstRole={}.", getName(), firstRole);

        return firstRole;
    }

    // Gets reverse dependency order.
    private ManagedRole getFirstRoleForStop() {
        // Reverses the comparison, so roles run from the end of the stack order and unlisted roles
        // (index -1) come last. With order [A, B, C] and roles A, X, C, the walk is C, A, X. This
        // also replaces the shared iterator.
        final List<String> orderedRoles = componentDef.getAllOrderedRoleNames(componentPackName, componentName);
        LOG.info("Get the ordered roles for stopping: {}", orderedRoles);
        Comparator<ManagedRole> dependencyOrder = new Comparator<ManagedRole>() {
            @Override
            public int compare(ManagedRole role1, ManagedRole role2) {
                int index1 = orderedRoles.indexOf(role1.getName());
                int index2 = orderedRoles.indexOf(role2.getName());
                return Integer.valueOf(index2).compareTo(index1);
            }
        };
        List<ManagedRole> allRoles = new ArrayList<ManagedRole>();
        for (ManagedRole managedRole : serviceRoles) {
            allRoles.add(managedRole);
        }
        // sorting roles in reverse order before stop
        Collections.sort(allRoles, dependencyOrder);

        LOG.info("getFirstRoleForStop, the current service {} roles in order: {}.", getName(), allRoles);

        this.iterator = allRoles.iterator();
        ManagedRole firstRole = iterator.hasNext() ? iterator.next() : null;
        LOG.info("getFirstRoleForStop exit: service={}; firstRole={}.", getName(), firstRole);

        return firstRole;
    }

    /**
     * Advances the iterator that the last getFirst call installed and returns null when the walk
     * is done. One of those getFirst methods must have run first, because the field starts out
     * unset.
     */
    private ManagedRole getNextRole() {
        if (iterator.hasNext()) {
            return iterator.next();

        } else {
            return null;
        }
    }

    /**
     * Turns a group of role names into the attached roles with those names, keeping the group's
     * order. Names with no deployed role are dropped, so an empty result means that group has
     * nothing to run here.
     */
    private ArrayList<ManagedRole> doTransform(ArrayList<String> roleLst) {
        ArrayList<ManagedRole> roles = new ArrayList<ManagedRole>();
        for (String name : roleLst) {
            for (ManagedRole role : serviceRoles) {
                if (role.getName().equals(name)) {
                    roles.add(role);
                }
            }
        }
        return roles;
    }

    /**
     * Static form of doTransform over any role list. A name matching several roles adds each of
     * them, and names with no match are dropped.
     */
    public static List<ManagedRole> doTransformRole(List<ManagedRole> roleList, List<String> roleNameLst) {
        List<ManagedRole> roles = new ArrayList<ManagedRole>();
        for (String name : roleNameLst) {
            for (ManagedRole role : roleList) {
                if (role.getName().equals(name)) {
                    roles.add(role);
                }
            }
        }
        return roles;
    }

    /**
     * Puts every attached role into one group for initialization, in list order, and stores it as
     * the current group that InitializingNextParallel checks.
     */
    private ArrayList<ManagedRole> getAllRoleForInitialize() {
        currentExecutingRoleLst = new ArrayList<>();
        currentExecutingRoleLst.addAll(serviceRoles);
        LOG.info("getAllRoleForInitialize exit: allRolesLst={}", currentExecutingRoleLst);
        return currentExecutingRoleLst;
    }

    /**
     * Fetches the role groups from the stack and keeps them in the order the stack returned them,
     * since each group compares by its own position in that list. The loop then skips groups with
     * no deployed role. With groups [[A], [B, C]] and only C deployed, the first group maps to an
     * empty list and the result is [C]. When every group is empty, the result and the current
     * group are null.
     */
    private ArrayList<ManagedRole> getFirstRolesInParallelMode() {
        List<ArrayList<String>> orderedRoles = componentDef.getAllOrderedRoleNamesInParallel(componentPackName, componentName);
        LOG.info("Get the ordered roles in paralle mode: {}", orderedRoles);
        Comparator<ArrayList<String>> firstRoleParallelDependencyOrder = new Comparator<ArrayList<String>>() {
            @Override
            public int compare(ArrayList<String> role1, ArrayList<String> role2) {
                int index1 = orderedRoles.indexOf(role1);
                int index2 = orderedRoles.indexOf(role2);
                return Integer.valueOf(index1).compareTo(index2);
            }
        };
        Collections.sort(orderedRoles, firstRoleParallelDependencyOrder);
        // The group iterator is shared with getNextRolesInParallelMode, which continues from the
        // group after the one returned here.
        this.iteratorInParallelMode = orderedRoles.iterator();
        // Get the first roles in parallel.
        ArrayList<String> roleLst = null;
        do {
            roleLst = iteratorInParallelMode.hasNext() ? iteratorInParallelMode.next() : null;
            currentExecutingRoleLst = roleLst == null ? null : doTransform(roleLst);
        } while ((null == currentExecutingRoleLst || currentExecutingRoleLst.isEmpty()) && null != roleLst);
        LOG.info("getFirstRolesInParallelMode exit: firstRolesLst={}", currentExecutingRoleLst);
        return currentExecutingRoleLst;
    }

    /**
     * Stop order: the same groups as for start, reversed. With [[A], [B, C]], B and C stop first
     * and A stops after them. A null list from the stack returns null before the iterator is
     * replaced.
     */
    private ArrayList<ManagedRole> getFirstRolesForStopInParallelMode() {
        List<ArrayList<String>> orderedRoles = componentDef.getAllOrderedRoleNamesInParallel(componentPackName, componentName);
        LOG.info("Get the ordered roles in paralle mode for stopping: {}", orderedRoles);
        Comparator<ArrayList<String>> dependencyOrder = new Comparator<ArrayList<String>>() {
            @Override
            public int compare(ArrayList<String> role1, ArrayList<String> role2) {
                int index1 = orderedRoles.indexOf(role1);
                int index2 = orderedRoles.indexOf(role2);
                return Integer.valueOf(index2).compareTo(index1);
            }
        };
        if (orderedRoles == null) {
            LOG.info("orderedRoles is null.");
            return null;
        }
        // sorting roles in reverse order before stop
        Collections.sort(orderedRoles, dependencyOrder);
        this.iteratorInParallelMode = orderedRoles.iterator();
        // Get the first roles in parallel
        ArrayList<String> roleLst = null;
        do {
            roleLst = iteratorInParallelMode.hasNext() ? iteratorInParallelMode.next() : null;
            currentExecutingRoleLst = roleLst == null ? null : doTransform(roleLst);
        } while ((null == currentExecutingRoleLst || currentExecutingRoleLst.isEmpty()) && null != roleLst);
        LOG.info("getFirstRolesForStopInParallelMode exit: firstRolesLst={}", currentExecutingRoleLst);
        return currentExecutingRoleLst;
    }

    /**
     * Moves to the next group that has deployed roles. At the end it returns null and also sets
     * the current group to null, so later role reports take the hooks' no-group branch.
     */
    private ArrayList<ManagedRole> getNextRolesInParallelMode() {
        ArrayList<String> roleLst = null;
        do {
            roleLst = iteratorInParallelMode.hasNext() ? iteratorInParallelMode.next() : null;
            currentExecutingRoleLst = roleLst == null ? null : doTransform(roleLst);
        } while ((null == currentExecutingRoleLst || currentExecutingRoleLst.isEmpty()) && roleLst != null);
        LOG.info("getNextRolesInParallelMode exit: service={}; nextRolesLst={}", getName(), currentExecutingRoleLst);
        return currentExecutingRoleLst;
    }

    private ArrayList<ManagedRole> getCurrentExecutingRoleLst() {
        return currentExecutingRoleLst;
    }

    /**
     * List-based check used for the current group. It is true when every listed role is in one of
     * the states for the category, and also for an empty list.
     */
    private static boolean haveAllRolesReachedState(List<ManagedRole> roles,
                                                    Set<RoleState> states, OperationCategory operationCategory) {
        boolean allDone = true;
        for (ManagedRole role : roles) {
            if (!states.contains(role.getState(operationCategory))) {
                allDone = false;
                break;
            }
        }
        return allDone;
    }

    /**
     * First attached role with the exact name, or null; sendCheckServiceEvent treats null as a
     * missing check-service role.
     */
    private ManagedRole getManagedRoleByName(String roleName) {
        for (ManagedRole mRole : serviceRoles) {
            if (mRole.getName().equals(roleName)) {
                return mRole;
            }
        }
        return null;
    }

    /**
     * Stops the first group in reverse order. When no group has deployed roles, or the stack gives
     * no groups, it raises ROLE_STOP_SUCCESS to itself; RoleStoppedHook then sees no current group
     * and returns INACTIVE without a cluster event.
     */
    static class StopRolesHook implements SingleArcHook<ServiceImpl, ServiceEvent> {
        @Override
        public void execute(ServiceImpl operand, ServiceEvent event) {
            List<ManagedRole> managedRoleList = operand.getFirstRolesForStopInParallelMode();
            if (CollectionUtils.isEmpty(managedRoleList)) {
                LOG.warn("Get first roles from service {} is null, so skiped, raise ROLE_STOP_SUCCESS to cluster.", operand);
                sendEventToSelf(operand, ServiceEventType.ROLE_STOP_SUCCESS);
                return;
            }

            sendEventToRolesInParallelMode(RoleEventType.STOP, operand.getFirstRolesForStopInParallelMode());
        }

    }

    /**
     * Sends one role event through the role's own invoker; the role's result comes back later as a
     * service event.
     */
    private static void sendEventToRole(RoleEventType eventType, ManagedRole role) {
        role.getStateMachineInvoker().getEventHandler().handle(new RoleEvent(eventType, role));
    }

    /**
     * Feeds an event into this service's own handler. Hooks use it to finish a step at once when
     * there are no roles to wait for.
     */
    private static void sendEventToSelf(ServiceImpl operand, ServiceEventType event) {
        operand.getStateMachineInvoker().getEventHandler().handle(new ServiceEvent(event, operand));
    }

    /**
     * Decides the service's state after a role start report. Reports from roles outside the
     * current group, or arriving while the group is unfinished, keep STARTING. Once the group is
     * all ACTIVE or START_FAILED, any failure ends in START_FAILED. A fully ACTIVE group starts
     * the next group, and after the last group the check-service role is asked to run. With groups
     * [[A], [B, C]], A's success starts B and C, B's success alone keeps STARTING, and C's success
     * sends the check and returns STARTED.
     */
    static class RoleStartedHook implements MultipleArcHook<ServiceImpl, ServiceEvent, ServiceState> {
        @Override
        public ServiceState execute(ServiceImpl operand, ServiceEvent event) {
            ArrayList<ManagedRole> currentExecutingRolelist = operand.getCurrentExecutingRoleLst();
            if (currentExecutingRolelist == null) {
                return ServiceState.ACTIVE;
            }

            if (currentExecutingRolelist.contains(event.getRole()) &&
                    (ServiceImpl.haveAllRolesReachedState(currentExecutingRolelist,
                            EnumSet.of(RoleState.ACTIVE, RoleState.START_FAILED),
                            OperationCategory.OP_CATEGORY_LIFECYCLE))) {

                // A failed role in a finished group stops the sequence; later groups are not
                // started, and the cluster hears of it only while its startup status is STARTING.
                if (!ServiceImpl.haveAllRolesReachedState(currentExecutingRolelist,
                        EnumSet.of(RoleState.ACTIVE), OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                    if (operand.getAssociatedCluster().getStartupStatus() == ClusterState.STARTING) {
                        sendEventToCluster(operand, ClusterEventType.SERVICE_START_FAILURE);
                    }
                    return ServiceState.START_FAILED;
                }

                ArrayList<ManagedRole> nextRole = operand.getNextRolesInParallelMode();
                if (nextRole != null && nextRole.size() > 0) {
                    sendEventToRolesInParallelMode(RoleEventType.START, nextRole);
                    return ServiceState.STARTING;
                }

                // By this time, all roles are launched.
                try {
                    // The reporting role's pack name selects which role the stack names for the
                    // availability check.
                    String packName = event.getRole().getPackName();
                    operand.sendCheckServiceEvent(packName);
                    return ServiceState.STARTED;
                } catch (LackCheckServiceException e) {
                    LOG.error(e.getMessage(), e);

                    // Here the cluster's lifecycle state is read through ClusterImpl.getState,
                    // while the branch above reads getStartupStatus; in both cases the failure
                    // event goes out only when the cluster is STARTING.
                    if (((ClusterImpl) operand.getAssociatedCluster()).getState(OperationCategory.OP_CATEGORY_LIFECYCLE) == ClusterState.STARTING) {
                        sendEventToCluster(operand, ClusterEventType.SERVICE_START_FAILURE);
                    }

                    // handle() reads this flag once doTransition returns, so the callback message
                    // for this START_FAILED transition reports a role start failure. handle() then
                    // sets the flag back to true.
                    operand.noRoleToCheckService = false;

                    return ServiceState.START_FAILED;
                }
            } else {
                return ServiceState.STARTING;
            }
        }
    }

    /**
     * Looks up the role that the stack names for the check-service run in this pack. A missing
     * role is reported through the callback and raised as LackCheckServiceException, which
     * RoleStartedHook catches. Otherwise RUN_CHECK_SERVICE goes to that role, and the service
     * waits in STARTED for AVAILABLE_CHECK_SUCCESS or AVAILABLE_CHECK_FAILURE.
     */
    private void sendCheckServiceEvent(String packName) {
        String roleName = componentDef.getCheckServiceLaunchRole(packName, componentName);
        ManagedRole role = getManagedRoleByName(roleName);

        if (null == role) {
            if (callback != null) {
                callback.processInfoChanged("The service " + this.getName() + " has no role " + roleName + ", "
                        + "Failed to checkservice.");
            }
            throw new LackCheckServiceException("The service " + this.getName() + " has no role to checkservice.");
        }

        LOG.info("Using role {} for Initiating Service {} Availability Check for service ", role.getName(),
                this.getName());
        sendEventToRole(RoleEventType.RUN_CHECK_SERVICE, role);
    }

    /**
     * Runs on STARTED to ACTIVE. It raises CONFIG_LOAD_SUCCESS to the configure machine, which
     * moves WAITINGFORLOAD to CONFIGURED and leaves CONFIGURE_FAILED as it is. It then tells the
     * cluster of the success only while the cluster is STARTING.
     */
    static class ServiceAvailableHook implements SingleArcHook<ServiceImpl, ServiceEvent> {
        @Override
        public void execute(ServiceImpl operand, ServiceEvent event) {
            operand.getStateMachineInvoker().getEventHandler()
                    .handle(new ServiceEvent(ServiceEventType.CONFIG_LOAD_SUCCESS, operand));
            if (operand.getAssociatedCluster().getStartupStatus() == ClusterState.STARTING) {
                sendEventToCluster(operand, ClusterEventType.SERVICE_START_SUCCESS);
            }
        }
    }

    /**
     * Sends its failure event to the cluster only when the cluster's state, in the category of
     * that event, equals the state it was built with. This keeps a cluster that is not waiting for
     * this service from getting an event it has no transition for.
     */
    static class FailureHook implements SingleArcHook<ServiceImpl, ServiceEvent> {
        private ClusterState recievingClusterState;
        private ClusterEventType clusterEvent;

        protected FailureHook(ClusterState receivingClusterState, ClusterEventType clusterEvent) {
            this.recievingClusterState = receivingClusterState;
            this.clusterEvent = clusterEvent;
        }

        @Override
        public void execute(ServiceImpl operand, ServiceEvent ignored) {
            // The cluster state is read in the cluster event's own category, so the check stays
            // right for any FailureHook subclass whatever its category.
            if (((ClusterImpl) operand.getAssociatedCluster()).getState(clusterEvent.getOperationCategory())
                    == recievingClusterState) {
                LOG.debug("Parent {} found in waiting state {}, Raising service event {}",
                        operand.getAssociatedCluster(), recievingClusterState, clusterEvent);
                sendEventToCluster(operand, clusterEvent);
            } else {
                LOG.debug("Parent {} is Not in waiting state {} it is currently in state {}, "
                                + "NOT Raising service event {},"
                        , operand.getAssociatedCluster(), recievingClusterState,
                        operand.getAssociatedCluster().getState(clusterEvent.getOperationCategory()));
            }
        }
    }

    /**
     * Ties a failed availability check to the cluster's STARTING state and its start-failure
     * event.
     */
    static class RoleStartFailedHook extends FailureHook {
        protected RoleStartFailedHook() {
            super(ClusterState.STARTING, ClusterEventType.SERVICE_START_FAILURE);
        }
    }

    /**
     * Stop counterpart, pairing the cluster's STOPPING state with SERVICE_STOP_FAILURE.
     */
    static class RoleStopFailedHook extends FailureHook {
        protected RoleStopFailedHook() {
            super(ClusterState.STOPPING, ClusterEventType.SERVICE_STOP_FAILURE);
        }
    }

    /**
     * Records the configure state as read when CONFIGURE arrives, then sends CONFIGURE to every
     * attached role at once. With no roles it raises ROLE_CONFIGURE_SUCCESS to itself;
     * RoleConfigureResultHook finds the empty role list done and successful.
     */
    static class ConfigurationsUpdateHook implements SingleArcHook<ServiceImpl, ServiceEvent> {
        @Override
        public void execute(ServiceImpl operand, ServiceEvent event) {
            operand.setInitialConfigureState(operand.getState(OperationCategory.OP_CATEGORY_CONFIGURE));
            if (CollectionUtils.isEmpty(operand.getRoles())) {
                sendEventToSelf(operand, ServiceEventType.ROLE_CONFIGURE_SUCCESS);
                return;
            }
            for (ManagedRole role : operand.getRoles()) {
                sendEventToRole(RoleEventType.CONFIGURE, role);
            }
        }
    }

    /**
     * Waits until every attached role has a finished configure state: WAITINGFORLOAD, CONFIGURED
     * or CONFIGURE_FAILED. A single CONFIGURE_FAILED makes the service fail. Otherwise
     * getServiceSuccessState picks the success state. For example, with A in WAITINGFORLOAD and B
     * still configuring, the service stays CONFIGURING. The cluster is told only while its
     * configuration status is CONFIGURING.
     */
    static class RoleConfigureResultHook implements MultipleArcHook<ServiceImpl, ServiceEvent, ServiceState> {
        @Override
        public ServiceState execute(ServiceImpl operand, ServiceEvent event) {
            boolean allDone = haveAllRolesReachedState(operand,
                    EnumSet.of(RoleState.WAITINGFORLOAD, RoleState.CONFIGURED, RoleState.CONFIGURE_FAILED),
                    OperationCategory.OP_CATEGORY_CONFIGURE);

            if (allDone) {
                boolean allSuccess = haveAllRolesReachedState(operand,
                        EnumSet.of(RoleState.WAITINGFORLOAD, RoleState.CONFIGURED),
                        OperationCategory.OP_CATEGORY_CONFIGURE);

                ClusterEventType clsterEventType;
                ServiceState selfState;
                if (allSuccess) {
                    clsterEventType = ClusterEventType.SERVICE_CONFIGURE_SUCCESS;
                    selfState = getServiceSuccessState(operand);
                    // Cleared only on success. After a failure the recorded state stays until the
                    // next CONFIGURE overwrites it.
                    operand.setInitialConfigureState(null);
                } else {
                    clsterEventType = ClusterEventType.SERVICE_CONFIGURE_FAILURE;
                    selfState = ServiceState.CONFIGURE_FAILED;
                }

                if (operand.getAssociatedCluster().getConfigurationStatus() == ClusterState.CONFIGURING) {
                    LOG.info("Send event({}) to cluster, service:{}, roleState:{}.", clsterEventType, operand.getName(),
                            selfState);
                    sendEventToCluster(operand, clsterEventType);
                }

                return selfState;
            }

            return ServiceState.CONFIGURING;
        }

        /**
         * A component without start and stop never loads its configuration, so it goes straight to
         * CONFIGURED. Otherwise WAITINGFORLOAD is kept if that was the state before CONFIGURE, or
         * if every role waits for load. For example, with the recorded state CONFIGURED and roles
         * A CONFIGURED and B WAITINGFORLOAD, the result is CONFIGURED.
         */
        private ServiceState getServiceSuccessState(ServiceImpl operand) {
            ServiceState selfState = ServiceState.WAITINGFORLOAD;
            // no need to wait if no Lifecycle management
            if (!operand.isApplicableFor(OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                selfState = ServiceState.CONFIGURED;
            } else {
                // First initialiation.
                if (ServiceState.WAITINGFORLOAD.equals(operand.getInitialConfigureState())) {
                    selfState = ServiceState.WAITINGFORLOAD;
                } else { // Configured once any role is not waiting for load
                    for (ManagedRole role : operand.getRoles()) {
                        if (!RoleState.WAITINGFORLOAD.equals(role.getState(OperationCategory.OP_CATEGORY_CONFIGURE))) {
                            selfState = ServiceState.CONFIGURED;
                            break;
                        }
                    }
                }
            }

            return selfState;
        }
    }

    /**
     * Runs on WAITINGFORLOAD to CONFIGURED and only logs; the state change itself is made by the
     * machine.
     */
    static class SuccessfulRoleConfigLoadHook implements SingleArcHook<ServiceImpl, ServiceEvent> {
        @Override
        public void execute(ServiceImpl operand, ServiceEvent event) {
            LOG.debug("Configured the service {} successfully.", operand.getName());
        }
    }

    /**
     * Mirror of RoleStartedHook for stopping, with INACTIVE and STOP_FAILED as the finished
     * states. The groups come in reverse stack order. A failed group ends in STOP_FAILED and
     * reports to a cluster whose startup status is STOPPING. After the last group,
     * SERVICE_STOP_SUCCESS is sent and the service becomes INACTIVE.
     */
    static class RoleStoppedHook implements MultipleArcHook<ServiceImpl, ServiceEvent, ServiceState> {
        @Override
        public ServiceState execute(ServiceImpl operand, ServiceEvent event) {
            ArrayList<ManagedRole> currentExecutingRoleLst = operand.getCurrentExecutingRoleLst();
            if (currentExecutingRoleLst == null) {
                return ServiceState.INACTIVE;
            }
            if (currentExecutingRoleLst.contains(event.getRole()) &&
                    (ServiceImpl.haveAllRolesReachedState(currentExecutingRoleLst,
                            EnumSet.of(RoleState.INACTIVE, RoleState.STOP_FAILED),
                            OperationCategory.OP_CATEGORY_LIFECYCLE)
                    )) {

                if (!ServiceImpl.haveAllRolesReachedState(currentExecutingRoleLst,
                        EnumSet.of(RoleState.INACTIVE), OperationCategory.OP_CATEGORY_LIFECYCLE)) {

                    if (operand.getAssociatedCluster().getStartupStatus() == ClusterState.STOPPING) {
                        sendEventToCluster(operand, ClusterEventType.SERVICE_STOP_FAILURE);
                    }
                    return ServiceState.STOP_FAILED;
                }
                ArrayList<ManagedRole> roleLst = operand.getNextRolesInParallelMode();
                if (roleLst != null && roleLst.size() > 0) {
                    sendEventToRolesInParallelMode(RoleEventType.STOP, roleLst);
                    return ServiceState.STOPPING;
                }
                // Unlike the failure branch above, the success event is sent without checking the
                // cluster's state.
                sendEventToCluster(operand, ClusterEventType.SERVICE_STOP_SUCCESS);
                return ServiceState.INACTIVE;
            } else {
                return ServiceState.STOPPING;
            }
        }
    }

    @Override
    public StateMachineInvoker<ServiceEvent, ServiceEventType> getStateMachineInvoker() {
        // Returns the injected invoker. The static helpers reach handle() through it instead of
        // calling handle() directly.
        return stateMachineInvoker;
    }

    /**
     * Runs one transition on the machine for the event's category. It then reports the change
     * through the callback and wakes blocked callers when the new state is a settled one. A
     * missing transition is rethrown for external events and only logged for internal ones, so
     * late role reports cannot break a hook chain.
     */
    @Override
    public void handle(ServiceEvent event) {
        try {
            State state = null;
            StateMachine<ServiceState, ServiceEventType, ServiceEvent> sm
                    = mappingOfEventCategoryToFSM.get(event.getType().getOperationCategory());
            // Locking the machine makes events of one category run one at a time, while the
            // install, configure, lifecycle and patch machines can move at the same time.
            synchronized (sm) {
                state = sm.doTransition(event.getType(), event);
            }
            if (callback != null) {
                String str = "";
                // The message names the machine's operand, which is this service, and is only
                // produced when the machine is the factory's InternalStateMachine type.
                if (mappingOfEventCategoryToFSM.get(event.getType().getOperationCategory())
                        instanceof InternalStateMachine) {
                    InternalStateMachine internalStateMachine = (InternalStateMachine) mappingOfEventCategoryToFSM
                            .get(event.getType().getOperationCategory());
                    str = internalStateMachine.getOperand().toString();
                    // RoleStartedHook clears this service's flag when it has no check-service
                    // role. The next event handled with a callback on this service then reports a
                    // role start failure instead of its own description and sets the flag back to
                    // true.
                    if (!noRoleToCheckService) {
                        callback.processInfoChanged(event, state, "Role start failure for " + str + ".");
                        noRoleToCheckService = true;
                    } else {
                        callback.processInfoChanged(event, state, event.description() + " for " + str + ".");
                    }
                }
            }

            // These are the states at which an operation comes to rest. Intermediate states such
            // as INSTALLING, STARTED or PATCH_INSTALLING do not wake waiters, which keeps start()
            // blocked through the availability check.
            if (
                // Install-based states
                    (state == ServiceState.INSTALLED)
                            || (state == ServiceState.INSTALL_FAILED)
                            || (state == ServiceState.INITIALIZE_FAILED)
                            || (state == ServiceState.AVAILABLE)
                            || (state == ServiceState.UNAVAILABLE)
                            // Configure-based states
                            || (state == ServiceState.CONFIGURED)
                            || (state == ServiceState.WAITINGFORLOAD)
                            || (state == ServiceState.CONFIGURE_FAILED)
                            // Start/Stop-based states
                            || (state == ServiceState.ACTIVE)
                            || (state == ServiceState.START_FAILED)
                            || (state == ServiceState.STOP_FAILED)
                            || (state == ServiceState.INACTIVE)
                            || (state == ServiceState.UNINSTALL_FAILED)
                            // Patch states.
                            || (state == ServiceState.PATCH_INSTALLED)
                            || (state == ServiceState.PATCH_INSTALL_FAILED)
                            || (state == ServiceState.PATCH_UNINSTALLED)
                            || (state == ServiceState.PATCH_UNINSTALL_FAILED)
                    ) {
                // Waiters re-check their own target set after waking, so a notify for a state they
                // do not want only sends them back to waiting.
                synchronized (syncObject) {
                    syncObject.notifyAll();
                }
            }
        } catch (InvalidStateTransitionException e) {
            // External events come from user requests, so the caller gets the exception; internal
            // role reports that arrive in an unexpected state are dropped after a warning.
            if (event.getType().isExternalEvent()) {
                throw e; // Throw if it is external user event
            }
            LOG.warn("Missing Service Transition for Internal event {} : {}", event, e.getMessage());
        }
    }

    @Override
    public ManagedCluster getAssociatedCluster() {
        return cluster;
    }

    @Override
    public void setAssociatedCluster(ManagedCluster associatedCluster) {
        this.cluster = associatedCluster;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return serviceName;
    }

    /**
     * Leaves the name unchanged; the name comes from the constructor or applyPersistentState.
     */
    @Override
    public void setName(String name) {
    }

    // CHECKSTYLE:OFF
    @Override
    public String getComponentName() {
        return componentName;
    }

    @Override
    public void setComonentName(String componentName) {
        this.componentName = componentName;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public List<String> getDependOnServices() {
        return dependOnServices;
    }

    @Override
    public void setDependOnServices(List<String> dependOn) {
        this.dependOnServices = dependOn;
    }

    @Override
    public List<String> getRelateToServices() {
        return relateToServices;
    }

    @Override
    public void setRelateToService(List<String> relateTo) {
        this.relateToServices = relateTo;
    }

    @Override
    public String getComponentPackName() {
        return componentPackName;
    }

    @Override
    public void setComponentPackName(String componentPackName) {
        this.componentPackName = componentPackName;
    }

    @Override
    public String getToComponentPackName() {
        return toComponentPackName;
    }

    @Override
    public void setToComponentPackName(String toComponentPackName) {
        this.toComponentPackName = toComponentPackName;
    }

    @Override
    public RangerAuthStatus getRangerAuthStatus() {
        return rangerAuthStatus;
    }

    @Override
    public void setRangerAuthStatus(RangerAuthStatus rangerAuthStatus) {
        this.rangerAuthStatus = rangerAuthStatus;
    }

    // CHECKSTYLE:ON

    @Override
    public boolean isActive() {
        // Reads only the lifecycle machine; a service in STARTED is still waiting for its
        // availability check and counts as not active.
        return (startFSM.getCurrentState() == ServiceState.ACTIVE);
    }

    @Override
    public List<ManagedRole> getRoles() {
        return serviceRoles;
    }

    @Override
    public List<ManagedRole> getDetachedRoles() {
        return detachedServiceRoles;
    }

    /**
     * Each distinct hosting node once, in the order it was first added, through an iterator that
     * refuses remove().
     */
    @Override
    public Iterator<ManagedNode> getHostingNodesIterator() {
        return IteratorUtils.unmodifiableIterator(hostingNodes.keySet().iterator());
    }

    /**
     * Passes the callback to attached and detached roles. addRole does not pass it on, so roles
     * added later get it only when this is called again.
     */
    @Override
    public void setStateChangeCallback(StateChangeCallback callback) {
        this.callback = callback;
        for (ManagedRole role : serviceRoles) {
            role.setStateChangeCallback(callback);
        }

        for (ManagedRole role : detachedServiceRoles) {
            role.setStateChangeCallback(callback);
        }
    }

    @Override
    public void setConfigurations(Map<String, Map<String, ConfigItem>> configurations) {
        this.configurations = configurations;
    }

    @Override
    public Map<String, Map<String, ConfigItem>> getConfigurations() {
        return configurations;
    }

    /**
     Get first single configuration in service.
     */
    @Override
    public ConfigItem getSingleConfiguration(String configName) {
        // Returns the item from the first group, in the map's iteration order, that holds the
        // name. When two groups share a name, the map's iteration order decides which item comes
        // back.
        for (Map<String, ConfigItem> serviceConfigItemsMap : configurations.values()) {
            if (serviceConfigItemsMap.containsKey(configName)) {
                return serviceConfigItemsMap.get(configName);
            }
        }
        return null;
    }

    @Override
    public List<ConfigItem> getConfigItems() {
        // Builds a new flat list of every item in every group on each call; changing the list does
        // not change the stored configurations.
        List<ConfigItem> configItems = new ArrayList<>();
        for (Map<String, ConfigItem> serviceConfigItemsMap : configurations.values()) {
            for (ConfigItem configItem : serviceConfigItemsMap.values()) {
                configItems.add(configItem);
            }
        }

        return configItems;

    }

    @Override
    public ConfigItem getConfiguration(String configGroupName, String configName) {
        // Null for an unknown group and also for an unknown name inside a known group.
        if (configurations.containsKey(configGroupName)) {
            Map<String, ConfigItem> serviceItems = configurations.get(configGroupName);
            return serviceItems.get(configName);
        } else {
            return null;
        }
    }

    @Override
    public void addResolutionResponsibility(List<HandleForSpecialConfig> configsToResolve) {
    }

    @Override
    @Deprecated
    public void install() {
        // Blocks until the install machine reaches INSTALLED or INSTALL_FAILED.
        raiseEventAndWaitForCompletion(
                ServiceEventType.INSTALL,
                ServiceState.INSTALLING,
                OperationCategory.OP_CATEGORY_INSTALL,
                EnumSet.of(
                        ServiceState.INSTALLED,
                        ServiceState.INSTALL_FAILED
                )
        );
    }

    @Override
    @Deprecated
    public void initialize() {
        // Blocks until the install machine settles in AVAILABLE, INSTALLED or INITIALIZE_FAILED
        // after the post-install runs.
        raiseEventAndWaitForCompletion(
                ServiceEventType.INITIALIZE,
                ServiceState.INITIALIZING,
                OperationCategory.OP_CATEGORY_INSTALL,
                EnumSet.of(
                        ServiceState.AVAILABLE,
                        ServiceState.INSTALLED,
                        ServiceState.INITIALIZE_FAILED
                )
        );
    }

    @Override
    @Deprecated
    public void configure() {
        // Blocks until the configure machine's state is one of the listed targets.
        raiseEventAndWaitForCompletion(
                ServiceEventType.CONFIGURE,
                ServiceState.CONFIGURING,
                OperationCategory.OP_CATEGORY_CONFIGURE,
                EnumSet.of(
                        ServiceState.ACTIVE,
                        ServiceState.CONFIGURED,
                        ServiceState.WAITINGFORLOAD,
                        ServiceState.CONFIGURE_FAILED
                )
        );
    }

    @Override
    public void start() {
        // Start waits for ACTIVE or START_FAILED, so it returns only after the availability check
        // or a failure. Components the stack does not treat as a service type are refused with
        // UnsupportedOperationException.
        if (isApplicableFor(OperationCategory.OP_CATEGORY_LIFECYCLE)) {
            raiseEventAndWaitForCompletion(
                    ServiceEventType.START,
                    ServiceState.STARTING,
                    OperationCategory.OP_CATEGORY_LIFECYCLE,
                    EnumSet.of(
                            ServiceState.ACTIVE,
                            ServiceState.START_FAILED
                    )
            );
        } else {
            throw new UnsupportedOperationException("This component is not of 'service' type, so can not be started");
        }
    }

    @Override
    public void stop() {
        // Stop waits for INACTIVE or STOP_FAILED and refuses components that are not of service
        // type, like start().
        if (isApplicableFor(OperationCategory.OP_CATEGORY_LIFECYCLE)) {
            raiseEventAndWaitForCompletion(
                    ServiceEventType.STOP,
                    ServiceState.STOPPING,
                    OperationCategory.OP_CATEGORY_LIFECYCLE,
                    EnumSet.of(
                            ServiceState.INACTIVE,
                            ServiceState.STOP_FAILED
                    )
            );
        } else {
            throw new UnsupportedOperationException("This component is not of 'service' type, so can not be stopped");
        }

    }

    @Override
    @Deprecated
    public void uninstall() {
        // Blocks until the roles, detached ones included, have been uninstalled in reverse order,
        // or until one fails.
        raiseEventAndWaitForCompletion(
                ServiceEventType.UNINSTALL,
                ServiceState.UNINSTALLING,
                OperationCategory.OP_CATEGORY_INSTALL,
                EnumSet.of(
                        ServiceState.UNAVAILABLE,
                        ServiceState.UNINSTALL_FAILED
                )
        );

    }

    /**
     * Sends the event to itself and blocks until the category's state is in targetStates.
     * expectedImmediateNextState is only logged. An interrupt is logged and the wait resumes, so
     * the only way out is a target state reached through handle()'s notifyAll.
     */
    @SuppressFBWarnings("UW_UNCOND_WAIT")
    private void raiseEventAndWaitForCompletion(
            ServiceEventType raise, ServiceState expectedImmediateNextState,
            OperationCategory opCategory, EnumSet<ServiceState> targetStates) {
        LOG.debug(
                "{} currently in {} received request for {} with expected Immediate Next State {}"
                        + " and Target state {} in Category {} ",
                this, getState(opCategory), raise, expectedImmediateNextState,
                targetStates, opCategory
        );
        // Holding the monitor before sending means a notifyAll from another thread cannot happen
        // between the send and the wait; wait() releases the monitor so handle() can take it.
        synchronized (syncObject) {
            sendEventToSelf(this, raise);
            do {
                try {
                    LOG.info(
                            "{} processing request for {} and waiting Target States {} while currently in {}",
                            this,
                            raise,
                            targetStates,
                            getState(opCategory)
                    );
                    syncObject.wait();
                } catch (InterruptedException e) {
                    LOG.info("it's dafalut to processing request ");
                }
            } while (!targetStates.contains(getState(opCategory)));
            LOG.info(
                    "Completed processing {} request with Current status {}",
                    this, raise, getState(opCategory)
            );
        }
    }

    @Override
    public String toString() {
        // A service without a cluster prints UNKNOWN_CLUSTER instead of failing.
        String clusterName = getAssociatedCluster() == null ? "UNKNOWN_CLUSTER" : getAssociatedCluster().getName();
        return "Service[name: " + getName() + ", displayName: " + getDisplayName() + ", cluster: " + clusterName + "]";
    }

    @Override
    public ServiceState getInstallationStatus() {
        // Current state of the install machine, without any locking.
        return installFSM.getCurrentState();
    }

    @Override
    public ServiceState getConfigurationStatus() {
        return configureFSM.getCurrentState();
    }

    @Override
    public ServiceState getStartupStatus() {
        return startFSM.getCurrentState();
    }

    @Override
    public void addHostingNode(ManagedNode node, ManagedRoleInstance instance) {
        LOG.info("addHostingNode enter: node={}; instance={}.", node, instance);
        hostingNodes.put(node, instance);
        if (getAssociatedCluster() != null) {
            getAssociatedCluster().addHostingNode(node, instance);
        }
    }

    @Override
    public void removeHostingNode(ManagedNode node, ManagedRoleInstance instance) {
        // Removes the pair only from this service; the cluster's own record is not changed here.
        hostingNodes.remove(node, instance);
    }

    @Override
    public SortedMap<ManagedNode, Collection<ManagedRoleInstance>> getHostedInstancesData() {
        // Copies the hosting data into a TreeMultimap, which orders keys and values by their
        // natural ordering. Node and instance types must therefore be Comparable, and the returned
        // map is a snapshot that later changes do not affect.
        TreeMultimap<ManagedNode, ManagedRoleInstance> map = TreeMultimap.<ManagedNode,
                ManagedRoleInstance>create(hostingNodes);
        return map.asMap();
    }

    // Detach/Deletion methods

    @Override
    public void detach(ManagedRole role) {
        // Works on a copy of the role's instances, so the loop is not affected if role.detach
        // changes that collection.
        List<ManagedRoleInstance> copy = new ArrayList<ManagedRoleInstance>();
        copy.addAll(role.getRoleInstances());
        for (ManagedRoleInstance instance : copy) {
            role.detach(instance);
        }
        serviceRoles.remove(role);
        // Guards against listing the same role twice when detach is called again for a role
        // already detached.
        if (!detachedServiceRoles.contains(role)) {
            detachedServiceRoles.add(role);
        }
        role.setDetached(true);
        LOG.info("Sucessfully detached {} from {}", role, this);
    }

    @Override
    public void detachSelf() {
        // detach() removes each role from serviceRoles, which getRoles() returns directly, so the
        // loop runs over a copy.
        List<ManagedRole> copy = new ArrayList<ManagedRole>();
        copy.addAll(getRoles());
        for (ManagedRole managedRole : copy) {
            detach(managedRole);
        }
        setDetached(true);
        LOG.info("Sucessfully detached {} self", this.serviceName);
    }

    @Override
    public void destroySelf() {
        // Destroying requires detachSelf first. destroy() also demands that each role is detached,
        // so an attached role here would fail the same way.
        Preconditions.checkState(isDetached(), "Service is not marked as detached. can't destroy directly.");

        List<ManagedRole> copy = new ArrayList<ManagedRole>();
        copy.addAll(getRoles());
        copy.addAll(getDetachedRoles());
        for (ManagedRole managedRole : copy) {
            destroy(managedRole);
        }
        // Roles are destroyed before the service itself is unregistered and deleted.
        persistenceContext.unregisterDataProvider(this);
        persistenceContext.delete(this);
    }

    @Override
    public void detachRollback(ManagedRole detachedRole) {
        if (detachedRole == null) {
            return;
        }
        List<ManagedRoleInstance> copy = new ArrayList<ManagedRoleInstance>();
        copy.addAll(detachedRole.getDetachedRoleInstances());
        for (ManagedRoleInstance instance : copy) {
            detachedRole.detachRollback(instance);
        }
        detachedServiceRoles.remove(detachedRole);
        if (!serviceRoles.contains(detachedRole)) {
            serviceRoles.add(detachedRole);
        }
        detachedRole.setDetached(false);
        LOG.info("Successfully rollback detached role {} from {}", detachedRole, this);
    }

    /**
     * Set by detachSelf and checked by destroySelf; nothing else in this class reads it.
     */
    private boolean detached = false;

    /**
     * Cached pack name; getPackName fills it from the cluster on first use when empty.
     */
    private String packName;

    @Override
    public void setDetached(boolean doDetach) {
        this.detached = doDetach;
    }

    @Override
    public boolean isDetached() {
        return detached;
    }

    @Override
    public void destroy(ManagedRole role) {
        // Only detached roles may be destroyed. The role's detached instances go first, then its
        // instance groups after their link to the role is cleared, and then the persisted role
        // record.
        Preconditions.checkState(role.isDetached(), "Can't destroy un-detached Role '%s'.", role.getName());
        List<ManagedRoleInstance> copy = new ArrayList<ManagedRoleInstance>();
        copy.addAll(role.getDetachedRoleInstances());
        for (ManagedRoleInstance instance : copy) {
            role.destroy(instance);
        }
        for (ManagedRoleInstanceGroup managedRoleInstanceGroup : role.getRoleInstanceGroups()) {
            managedRoleInstanceGroup.setRole(null);
            managedRoleInstanceGroup.destroy();
        }
        role.getRoleInstanceGroups().clear();
        persistenceContext.delete(role);
        persistenceContext.unregisterDataProvider(role);
        // Clears the role's link to this service and drops it from the detached list, so the
        // service holds no further reference to it.
        role.setAssociatedService(null);
        detachedServiceRoles.remove(role);
        LOG.info("Sucessfully DELETED {} from {}", role, this);
    }

    @Override
    public List<HandleForSpecialConfig> getConfigsToResolve() {
        // Gives a new empty list on each call; this service has no configurations of its own to
        // resolve.
        return new ArrayList<>();
    }

    @Override
    public State getState(OperationCategory opCategory) {
        // Goes through getStateMachine, so an unknown category raises IllegalArgumentException.
        StateMachine<ServiceState, ServiceEventType, ServiceEvent> curStateMachine = getStateMachine(opCategory);
        return curStateMachine.getCurrentState();
    }

    /**
     * All roles, including detached ones, sorted in reverse dependency order.
     */
    private ManagedRole getFirstRoleIncludingDetached() {
        // Mixes attached and detached roles and sorts them in reverse stack order, with unlisted
        // roles (index -1) last. For order [A, B], attached A and detached B, the walk is B then
        // A. The iterator replaces the shared one, so getNextRole continues this walk.
        final List<String> orderedRoles = componentDef.getAllOrderedRoleNames(componentPackName, componentName);

        Comparator<ManagedRole> firstDetachdRoleDependencyOrder = new Comparator<ManagedRole>() {
            @Override
            public int compare(ManagedRole role1, ManagedRole role2) {
                int index1 = orderedRoles.indexOf(role1.getName());
                int index2 = orderedRoles.indexOf(role2.getName());
                return Integer.valueOf(index2).compareTo(index1);
            }
        };
        List<ManagedRole> allRoles = new ArrayList<ManagedRole>();
        for (ManagedRole role : serviceRoles) {
            allRoles.add(role);
        }
        for (ManagedRole detachedRole : detachedServiceRoles) {
            allRoles.add(detachedRole);
        }
        // sorting roles in reverse order
        Collections.sort(allRoles, firstDetachdRoleDependencyOrder);

        LOG.info("The current service {} roles Including detached in order: {}.", getName(), allRoles);
        this.iterator = allRoles.iterator();

        ManagedRole firstRole = iterator.hasNext() ? iterator.next() : null;
        LOG.info("getFirstRoleIncludingDetached exit: service={}; firstRole={}.", getName(), firstRole);

        return firstRole;
    }

    /**
     * Sends the event to the first role of the reverse order, detached roles included.
     * RaiseNextRoleEventSequentially or PatchWaitForAllChildsToNotifyParent then walk the rest.
     * With no role at all, it raises the matching uninstall success event to itself.
     */
    private static class RaiseDetachedRoleEventSequentially implements SingleArcHook<ServiceImpl, ServiceEvent> {
        private RoleEventType eventToSend;

        public RaiseDetachedRoleEventSequentially(RoleEventType eventToRaise) {
            this.eventToSend = eventToRaise;
        }

        @Override
        public void execute(ServiceImpl operand, ServiceEvent event) {
            ManagedRole role = operand.getFirstRoleIncludingDetached();
            if (role == null) {
                // The success event sent depends on which role event the hook carries, so the
                // empty case completes the uninstall or patch uninstall arc that would otherwise
                // wait for role reports.
                sendEventToSelf(operand, eventToSend == RoleEventType.PATCH_UNINSTALL
                        ? ServiceEventType.ROLE_PATCH_UNINSTALL_SUCCESS : ServiceEventType.ROLE_UNINSTALL_SUCCESS);
                return;
            }
            sendEventToRole(eventToSend, role);
            LOG.debug("Sending Sequentially Event {}  From {} to DETACHED {}.", eventToSend, operand, role);

        }
    }

    /**
     * Sends the event to every attached role at once. With no roles it raises
     * ROLE_INITIALIZE_SUCCESS to itself, and InitializingNextParallel then sees an empty group and
     * settles positively.
     */
    private static class InitializingParallel implements SingleArcHook<ServiceImpl, ServiceEvent> {
        private RoleEventType eventToSend;

        public InitializingParallel(RoleEventType eventToRaise) {
            this.eventToSend = eventToRaise;
        }

        @Override
        public void execute(ServiceImpl operand, ServiceEvent event) {
            List<ManagedRole> managedRoleList = operand.getAllRoleForInitialize();
            if (CollectionUtils.isEmpty(managedRoleList)) {
                sendEventToSelf(operand, ServiceEventType.ROLE_INITIALIZE_SUCCESS);
                return;
            }
            sendEventToRolesInParallelMode(eventToSend, managedRoleList);
        }
    }

    /**
     * Judges initialization reports against the single group from getAllRoleForInitialize. The
     * group is finished when every role is AVAILABLE or INSTALLED. All AVAILABLE gives the
     * positive state; any INSTALLED gives the negative one. For example, A AVAILABLE and B
     * INSTALLED ends in INITIALIZE_FAILED. Reports from roles outside the group keep the wait
     * state.
     */
    private static class InitializingNextParallel implements MultipleArcHook<ServiceImpl, ServiceEvent, ServiceState> {
        private ServiceState waitState;
        private ServiceState targetStatePositive;
        private ServiceState targetStateNegative;
        private RoleEventType eventToSend;
        private ClusterEventType eventToSendPositive;
        private ClusterEventType eventToSendNegative;
        private ClusterState parentWaitState;
        private OperationCategory stateToExpectCategory;

        public InitializingNextParallel(ServiceState waitState,
                                        ServiceState targetStatePositive, ServiceState targetStateNegative,
                                        RoleEventType eventToSend, ClusterEventType eventToSendPositive,
                                        ClusterEventType eventToSendNegative, ClusterState parentWaitState,
                                        OperationCategory stateToExpectCategory) {
            this.waitState = waitState;
            this.targetStatePositive = targetStatePositive;
            this.targetStateNegative = targetStateNegative;
            this.eventToSend = eventToSend;
            this.eventToSendPositive = eventToSendPositive;
            this.eventToSendNegative = eventToSendNegative;
            this.parentWaitState = parentWaitState;
            this.stateToExpectCategory = stateToExpectCategory;
        }

        @Override
        public ServiceState execute(ServiceImpl operand, ServiceEvent event) {
            List<ManagedRole> currentExecutingRoleList = operand.getCurrentExecutingRoleLst();

            if (CollectionUtils.isEmpty(currentExecutingRoleList)) {
                // With an empty group the positive cluster event is sent without checking the
                // cluster's state, unlike the two branches below.
                sendEventToCluster(operand, eventToSendPositive);
                return targetStatePositive;
            }

            if (currentExecutingRoleList.contains(event.getRole()) &&
                    (ServiceImpl.haveAllRolesReachedState(currentExecutingRoleList,
                            EnumSet.of(RoleState.AVAILABLE, RoleState.INSTALLED),
                            stateToExpectCategory))) {

                if (!ServiceImpl.haveAllRolesReachedState(currentExecutingRoleList,
                        EnumSet.of(RoleState.AVAILABLE), stateToExpectCategory)) {

                    State crrentParentState = operand.getAssociatedCluster().getState(stateToExpectCategory);
                    if (crrentParentState.equals(this.parentWaitState)) {
                        sendEventToCluster(operand, eventToSendNegative);
                    }
                    return targetStateNegative;
                }

                LOG.info("All children reached success state, Trasiting  {} from {} state to target state {}", operand,
                        waitState, targetStatePositive);

                State crrentParentState = operand.getAssociatedCluster().getState(stateToExpectCategory);
                // if Parent is not waiting for children do not raise the event, Transit the state Independently
                if (this.parentWaitState.equals(crrentParentState)) {
                    LOG.info("Parent cluster {} found in waiting state {}, Raising cluster event {}",
                            operand.getAssociatedCluster(), this.parentWaitState, eventToSendPositive);
                    sendEventToCluster(operand, eventToSendPositive);
                } else {
                    LOG.info("Parent service {} is Not in waiting state {} it is currently in state {},"
                                    + "NOT Raising service event {}, Just transitining to {}",
                            operand.getAssociatedCluster(), this.parentWaitState, crrentParentState, eventToSendPositive,
                            targetStatePositive);
                }
                return targetStatePositive;
            } else {
                return waitState;
            }
        }

        public RoleEventType getEventToSend() {
            return eventToSend;
        }
    }

    /**
     * Starts a one-at-a-time walk by sending the event to the first attached role in dependency
     * order. The next role is sent by the report hook, PatchWaitForAllChildsToNotifyParent. With
     * no roles it sends eventToSelf so the report hook can settle the service.
     */
    private static class RaiseRoleEventSequentially implements SingleArcHook<ServiceImpl, ServiceEvent> {
        private RoleEventType eventToSend;
        private ServiceEventType eventToSelf;

        public RaiseRoleEventSequentially(RoleEventType eventToRaise,
                                          ServiceEventType eventToSelf) {
            this.eventToSend = eventToRaise;
            this.eventToSelf = eventToSelf;
        }

        @Override
        public void execute(ServiceImpl operand, ServiceEvent event) {
            ManagedRole role = operand.getFirstRole();
            if (role == null) {
                sendEventToSelf(operand, eventToSelf);
                LOG.debug("Sending Sequentially Event {} to self {}.", eventToSend, operand);
                return;
            }
            sendEventToRole(eventToSend, role);
            LOG.debug("Sending Sequentially Event {}  From {} to {}.", eventToSend, operand, role);

        }
    }

    /**
     * Sends the event to every attached role at once. With no roles it sends eventToSelf, and
     * InstallFullParallelRoleEventSequentially then sees an empty role list and moves to its
     * positive state.
     */
    private static class RaiseRoleEventFullParallel implements SingleArcHook<ServiceImpl, ServiceEvent> {
        private RoleEventType eventToSend;
        private ServiceEventType eventToSelf;

        public RaiseRoleEventFullParallel(RoleEventType eventToRaise,
                                          ServiceEventType eventToSelf) {
            this.eventToSend = eventToRaise;
            this.eventToSelf = eventToSelf;
        }

        @Override
        public void execute(ServiceImpl operand, ServiceEvent event) {
            if (CollectionUtils.isEmpty(operand.getRoles())) {
                sendEventToSelf(operand, eventToSelf);
                return;
            }
            for (ManagedRole role : operand.getRoles()) {
                if (role == null) {
                    sendEventToSelf(operand, eventToSelf);
                    LOG.debug("Sending Sequentially Event {} to self {}.", eventToSend, operand);
                    continue;
                }

                sendEventToRole(eventToSend, role);
                LOG.debug("Sending Sequentially Event {}  From {} to {}.", eventToSend, operand, role);
            }
        }
    }

    /**
     * Handles a failure report while a group is running. With no current group the service fails
     * at once. Otherwise it waits until every role in the group has one of the expected states,
     * then fails and notifies a waiting cluster. For start group [B, C], B failing while C is
     * starting keeps STARTING; C's later success reaches RoleStartedHook, which then sees the
     * failure and returns START_FAILED.
     */
    private static class WaitForExecutingServicesFailedToNotifyParent
            implements MultipleArcHook<ServiceImpl, ServiceEvent, ServiceState> {
        private ServiceState waitState;
        private ServiceState targetStateNegative;
        private OperationCategory stateToExpectCategory;
        private EnumSet<RoleState> stateToExpect;
        private ClusterState parentWaitState;
        private ClusterEventType eventToSendNegative;

        public WaitForExecutingServicesFailedToNotifyParent(ServiceState waitState,
                                                            ServiceState targetStateNegative, OperationCategory stateToExpectCategory,
                                                            EnumSet<RoleState> stateToExpect, ClusterState parentWaitState,
                                                            ClusterEventType eventToSendNegative) {
            this.waitState = waitState;
            this.targetStateNegative = targetStateNegative;
            this.stateToExpectCategory = stateToExpectCategory;
            this.stateToExpect = stateToExpect;
            this.eventToSendNegative = eventToSendNegative;
            this.parentWaitState = parentWaitState;

        }

        @Override
        public ServiceState execute(ServiceImpl operand, ServiceEvent event) {
            List<ManagedRole> currentExecutingRoleList = operand.getCurrentExecutingRoleLst();
            if (currentExecutingRoleList == null) {
                return targetStateNegative;
            }
            boolean allCompleted = ServiceImpl.haveAllRolesReachedState(currentExecutingRoleList, stateToExpect,
                    stateToExpectCategory);
            if (allCompleted) {
                notifyToParent(operand, stateToExpect, targetStateNegative, eventToSendNegative);
                return targetStateNegative;

            } else {
                LOG.info("Awaiting for other role to reach state {}, service {} in {} state"
                                + "," + " waiting for same events from another role, to be moved to target state {} ",

                        stateToExpect, operand, this.waitState, targetStateNegative);
                return this.waitState;
            }

        }

        /**
         * Sends the failure event only when the cluster's state in the hook's category equals
         * parentWaitState; otherwise the service changes state without telling the cluster.
         */
        private void notifyToParent(ServiceImpl operand, EnumSet<RoleState> childState, ServiceState selfState,
                                    ClusterEventType parentEvent) {
            LOG.info("All Roles processing completed. With Combined result state {},"
                            + " Transiting service {} from {} state to target state {}", childState, operand,
                    this.waitState, selfState);

            State crrentParentState = operand.getAssociatedCluster().getState(stateToExpectCategory);
            // if Parent is not waiting for children do not raise the event, transit the state Independently
            if (this.parentWaitState.equals(crrentParentState)) {
                LOG.info("Parent cluster {} found in waiting state {}, Raising cluster event {}.",
                        operand.getAssociatedCluster(), this.parentWaitState, parentEvent);
                sendEventToCluster(operand, parentEvent);
            } else {
                LOG.info("Parent cluster {} is Not in waiting state {} it is currently in state {},"
                                + "NOT Raising service event {}, Just transitining to {}",
                        operand.getAssociatedCluster(), this.parentWaitState, crrentParentState, parentEvent, selfState);
            }
        }

    }

    /**
     * Settles a service once its roles, attached or only detached as chosen, all report. All roles
     * in the positive states give the positive result. All roles done with at least one negative
     * give the negative result. Anything else waits. With positive {PATCH_INSTALLED} and negative
     * {PATCH_INSTALL_FAILED}, A installed and B failed gives the negative result, while A
     * installed and B still installing waits.
     */
    private static class WaitForAllChildsToNotifyParent
            implements MultipleArcHook<ServiceImpl, ServiceEvent, ServiceState> {
        private ServiceState waitState;
        private ServiceState targetStatePositive;
        private ServiceState targetStateNegative;

        private EnumSet<RoleState> stateToExpectPostive;
        private EnumSet<RoleState> stateToExpectNegative;
        private OperationCategory stateToExpectCategory;
        private ClusterEventType eventToSendPositive;
        private ClusterEventType eventToSendNegative;
        private ClusterState parentWaitState;
        private boolean onlyDetached;
        /**
         * Union of the positive and negative role states, filled by the constructor; it is the
         * test for every role having finished.
         */
        private EnumSet<RoleState> stateToExpect = EnumSet.<RoleState>noneOf(RoleState.class);

        public WaitForAllChildsToNotifyParent(ServiceState waitState, ServiceState targetStatePositive,
                                              ServiceState targetStateNegative, EnumSet<RoleState> stateToExpectPostive,
                                              EnumSet<RoleState> stateToExpectNegative, OperationCategory stateToExpectCategory,
                                              ClusterEventType eventToSendPositive, ClusterEventType eventToSendNegative,
                                              ClusterState parentWaitState, boolean onlyDetached) {
            this.waitState = waitState;
            this.targetStatePositive = targetStatePositive;
            this.targetStateNegative = targetStateNegative;
            this.stateToExpectPostive = stateToExpectPostive;
            this.stateToExpectNegative = stateToExpectNegative;
            this.stateToExpectCategory = stateToExpectCategory;
            this.eventToSendPositive = eventToSendPositive;
            this.eventToSendNegative = eventToSendNegative;
            this.parentWaitState = parentWaitState;
            this.onlyDetached = onlyDetached;
            this.stateToExpect.addAll(stateToExpectPostive);
            this.stateToExpect.addAll(stateToExpectNegative);
        }

        @Override
        public ServiceState execute(ServiceImpl operand, ServiceEvent event) {

            // Notify the parent once all roles reached the positive state, or once all roles completed.
            boolean reachedAllPositive = onlyDetached ? ServiceImpl
                    .haveAllDetachedRolesReachedState(operand, this.stateToExpectPostive, this.stateToExpectCategory)
                    : ServiceImpl.haveAllRolesReachedState(operand, this.stateToExpectPostive,
                    this.stateToExpectCategory);

            // The positive check runs first, so a service whose roles all succeeded never takes
            // the negative branch even though the union also matches.
            if (reachedAllPositive) {
                notifyToParent(operand, stateToExpectPostive, targetStatePositive, eventToSendPositive);
                return targetStatePositive;
            } else {

                boolean allCompleted = onlyDetached ? ServiceImpl.haveAllDetachedRolesReachedState(operand,
                        this.stateToExpect, this.stateToExpectCategory) : ServiceImpl.haveAllRolesReachedState(operand,
                        this.stateToExpect, this.stateToExpectCategory);

                if (allCompleted) {
                    notifyToParent(operand, this.stateToExpect, targetStateNegative, eventToSendNegative);
                    return targetStateNegative;

                } else {
                    LOG.info("Awaiting for other role to reach state {}, service {} in {} state"
                                    + "," + " waiting for same events from another role, to be moved to target state {} or {}",

                            stateToExpect, operand, this.waitState, this.targetStatePositive, targetStateNegative);
                    return this.waitState;
                }
            }
        }

        private void notifyToParent(ServiceImpl operand, EnumSet<RoleState> childState, ServiceState selfState,
                                    ClusterEventType parentEvent) {
            LOG.info("All role processing completed. With Combined result state {},"
                            + " Transiting service {} from {} state to target state {}", childState, operand,
                    this.waitState, selfState);

            State crrentParentState = operand.getAssociatedCluster().getState(stateToExpectCategory);
            // if Parent is not waiting for children do not raise the event, Transit the state Independently
            if (this.parentWaitState.equals(crrentParentState)) {
                LOG.info("Parent cluster {} found in waiting state {}, Raising cluster event {}",
                        operand.getAssociatedCluster(), this.parentWaitState, parentEvent);
                sendEventToCluster(operand, parentEvent);
            } else {
                LOG.info("Parent cluster {} is Not in waiting state {} it is currently in state {},"
                                + "NOT Raising service event {}, Just transitining to {}",
                        operand.getAssociatedCluster(), this.parentWaitState, crrentParentState, parentEvent, selfState);
            }
        }

        /**
         * @return Returns the stateToExpectNegative.
         */
        public EnumSet<RoleState> getStateToExpectNegative() {
            return stateToExpectNegative;
        }

    }

    /**
     * Adds the one-at-a-time walk on top of the parent's decision. After each report it advances
     * the shared iterator and sends the same role event to the next role, whatever state the
     * parent chose. For roles [A, B], A's report leaves PATCH_INSTALLING and sends B; B's report
     * finds every role done, and the iterator is then empty.
     */
    protected static class PatchWaitForAllChildsToNotifyParent extends WaitForAllChildsToNotifyParent {
        private RoleEventType eventType;

        public PatchWaitForAllChildsToNotifyParent(ServiceState waitState, ServiceState targetStatePositive,
                                                   ServiceState targetStateNegative, EnumSet<RoleState> stateToExpectPostive,
                                                   EnumSet<RoleState> stateToExpectNegative, OperationCategory stateToExpectCategory,
                                                   ClusterEventType eventToSendPositive, ClusterEventType eventToSendNegative,
                                                   ClusterState parentWaitState, boolean onlyDetached, RoleEventType eventType) {
            super(waitState, targetStatePositive, targetStateNegative, stateToExpectPostive, stateToExpectNegative,
                    stateToExpectCategory, eventToSendPositive, eventToSendNegative, parentWaitState, onlyDetached);
            this.eventType = eventType;
        }

        @Override
        public ServiceState execute(ServiceImpl operand, ServiceEvent event) {
            ServiceState waitState = super.execute(operand, event);
            // The iterator was set by the getFirst call of the hook that started the walk, so this
            // continues the same order.
            ManagedRole next = operand.getNextRole();
            if (next != null) {
                sendEventToRole(eventType, next);
            }

            return waitState;
        }
    }

    /**
     * Uninstall walk: each success report sends the event to the next role in the shared iterator
     * and keeps the wait state. When the iterator is exhausted the service reaches the target
     * state and a waiting cluster is notified. The reporting role is not checked against the walk.
     */
    private static class RaiseNextRoleEventSequentially
            implements MultipleArcHook<ServiceImpl, ServiceEvent, ServiceState> {
        private ServiceState waitState;
        private RoleEventType eventToSend;
        private ServiceState targetState;
        private ClusterEventType eventToRaise;
        private ClusterState parentWaitState;
        private OperationCategory stateToExpectCategory;

        public RaiseNextRoleEventSequentially(ServiceState waitState, RoleEventType eventToSend,
                                              ServiceState targetState, ClusterEventType eventToRaise,
                                              ClusterState parentWaitState, OperationCategory stateToExpectCategory) {
            this.waitState = waitState;
            this.eventToSend = eventToSend;
            this.targetState = targetState;
            this.eventToRaise = eventToRaise;
            this.parentWaitState = parentWaitState;
            this.stateToExpectCategory = stateToExpectCategory;
        }

        @Override
        public ServiceState execute(ServiceImpl operand, ServiceEvent event) {
            ManagedRole next = operand.getNextRole();
            if (next == null) {
                LOG.info("All children reached success state, Trasiting  {} from {} state to target state {}", operand,
                        waitState, targetState);
                State crrentParentState = operand.getAssociatedCluster().getState(stateToExpectCategory);
                // if Parent is not waiting for children do not raise the event, Transit the state Independently
                if (this.parentWaitState.equals(crrentParentState)) {
                    LOG.info("Parent cluster {} found in waiting state {}, Raising cluster event {}",
                            operand.getAssociatedCluster(), this.parentWaitState, eventToRaise);
                    sendEventToCluster(operand, eventToRaise);
                } else {
                    LOG.info("Parent service {} is Not in waiting state {} it is currently in state {},"
                                    + " NOT Raising service event {}, Just transitining to {}",
                            operand.getAssociatedCluster(), this.parentWaitState, crrentParentState, eventToRaise,
                            targetState);
                }

                return targetState;
            }

            sendEventToRole(eventToSend, next);
            LOG.info("Sending Sequentially Event {}  From  {} to Next {} while waiting in {}.", eventToSend, operand,
                    next, waitState);

            return waitState;
        }

    }

    /**
     * Judges install reports against all attached roles at once. The service waits until every
     * role is INSTALLED or INSTALL_FAILED. Any INSTALL_FAILED returns the third ServiceState given
     * to the constructor, which is INSTALL_FAILED in the install machine. With no roles, the
     * positive cluster event is sent without checking the cluster's state.
     */
    private static class InstallFullParallelRoleEventSequentially
            implements MultipleArcHook<ServiceImpl, ServiceEvent, ServiceState> {
        private ServiceState waitState;
        private ServiceState targetStatePositive;
        private ServiceState eventToSendNegative;
        private ClusterEventType eventToRaise;
        private ClusterState parentWaitState;
        private OperationCategory stateToExpectCategory;

        public InstallFullParallelRoleEventSequentially(ServiceState waitState,
                                                        ServiceState targetStatePositive, ServiceState eventToSendNegative,
                                                        ClusterEventType eventToRaise, ClusterState parentWaitState,
                                                        OperationCategory stateToExpectCategory) {
            this.waitState = waitState;
            this.targetStatePositive = targetStatePositive;
            this.eventToSendNegative = eventToSendNegative;
            this.eventToRaise = eventToRaise;
            this.parentWaitState = parentWaitState;
            this.stateToExpectCategory = stateToExpectCategory;
        }

        @Override
        public ServiceState execute(ServiceImpl operand, ServiceEvent event) {
            List<ManagedRole> currentExecutingRoleList = operand.getRoles();

            if (CollectionUtils.isEmpty(currentExecutingRoleList)) {
                sendEventToCluster(operand, eventToRaise);
                return targetStatePositive;
            }

            if (currentExecutingRoleList.contains(event.getRole()) &&
                    (ServiceImpl.haveAllRolesReachedState(currentExecutingRoleList,
                            EnumSet.of(RoleState.INSTALLED, RoleState.INSTALL_FAILED), stateToExpectCategory))) {

                if (!ServiceImpl.haveAllRolesReachedState(currentExecutingRoleList,
                        EnumSet.of(RoleState.INSTALLED), stateToExpectCategory)) {
                    State crrentParentState = operand.getAssociatedCluster().getState(stateToExpectCategory);
                    if (crrentParentState.equals(this.parentWaitState)) {
                        // The failure event is fixed as SERVICE_INSTALL_FAILED here, not taken
                        // from the constructor arguments.
                        sendEventToCluster(operand, ClusterEventType.SERVICE_INSTALL_FAILED);
                    }
                    return eventToSendNegative;
                }

                LOG.info("All children reached success state, Trasiting  {} from {} state to target state {}", operand,
                        waitState, targetStatePositive);

                State crrentParentState = operand.getAssociatedCluster().getState(stateToExpectCategory);
                // if Parent is not waiting for children do not raise the event, Transit the state Independently
                if (this.parentWaitState.equals(crrentParentState)) {
                    LOG.info("Parent cluster {} found in waiting state {}, Raising cluster event {}",
                            operand.getAssociatedCluster(), this.parentWaitState, eventToRaise);
                    sendEventToCluster(operand, eventToRaise);
                } else {
                    LOG.info("Parent service {} is Not in waiting state {} it is currently in state {},"
                                    + "NOT Raising service event {}, Just transitining to {}",
                            operand.getAssociatedCluster(), this.parentWaitState, crrentParentState, eventToRaise,
                            targetStatePositive);
                }
                return targetStatePositive;
            } else {
                return waitState;
            }

        }

    }

    /**
     * Plain FailureHook used on the install and uninstall failure arcs, where any role failure
     * fails the service at once.
     */
    private static class SendFailureEventToCluster extends FailureHook {

        public SendFailureEventToCluster(ClusterState receivingClusterState, ClusterEventType clusterEvent) {
            super(receivingClusterState, clusterEvent);
        }
    }

    @Override
    public boolean addRole(ManagedRole role) {
        if (getAssociatedCluster() != null) {
            if (util.getRoleByName(getAssociatedCluster().getId(), this.getId(), role.getName()) != null) {
                LOG.error("Can not add new role to service, a role with this name already exists in service");
                return false;
            }

            List<String> dependsOnRoles = stackDef.getRequiredRoles(
                    getAssociatedCluster().getClusterDef().getStackName(), this.getComponentPackName(),
                    this.getComponentName(), role.getName());
            if (dependsOnRoles != null) {
                for (String dependsOn : dependsOnRoles) {
                    if (util.getRoleByName(getAssociatedCluster().getId(), this.getId(), dependsOn) == null) {
                        LOG.error(
                                "One or more roles on which this new role depends on do not exist, missing dependency :"
                                        + dependsOn);
                        return false;
                    }
                }
            }
        }

        serviceRoles.add(role);
        return true;
    }

    @Override
    public void removeRole(ManagedRole role) {
        // Only drops the role from the attached list; unlike detach(), it does not move the role
        // to the detached list or touch its instances.
        serviceRoles.remove(role);
    }

    @Override
    public boolean isInitialized() {
        // Initialized means the install machine has reached AVAILABLE, the state set after a
        // successful post-install.
        return installFSM.getCurrentState() == ServiceState.AVAILABLE;
    }

    @Override
    public void startDataCollection(int persistClusterId, Command cmd) {
    }

    @Override
    public Class declareTypeOfData() {
        return ServiceImpl.class;
    }

    /**
     * Persists the service and one row per state machine. A missing cluster skips the save. A
     * positive persistClusterId for a different cluster also skips it, while zero or below saves
     * for any cluster.
     */
    @Override
    public void sendPersistenceData(int persistClusterId) {

        if (cluster == null) {
            LOG.error("Found isolated service,{}", serviceName);
            return;
        }

        int clusterId = cluster.getId();

        if (persistClusterId > 0 && persistClusterId != clusterId) {
            LOG.info("Cluster to be persisted is {}. Current associate cluster is {}. "
                    + "So skip the persistence.", persistClusterId, clusterId);
            return;
        }

        ServiceState patchState = currentPatchState.getState();
        if (patchState == null) {
            patchState = ServiceState.PATCH_UNAVILABLE;
        }

        // The patch machine is overwritten with the recorded patch state before saving, so the
        // stored patch row reflects currentPatchState and not a state left over from a run.
        patchFSM.setCurrentState(patchState);

        persistenceContext.persist(this);
        for (Map.Entry<OperationCategory, StateMachine<ServiceState, ServiceEventType, ServiceEvent>> entry :
                mappingOfEventCategoryToFSM.entrySet()) {
            StateMachine<ServiceState, ServiceEventType, ServiceEvent> stateMachine = entry.getValue();
            StateMachineState pStateMachine = new StateMachineState();
            pStateMachine.setManagedEntity(this);
            pStateMachine.setOperationCategory(entry.getKey().toString());
            pStateMachine.setStateClassName(ServiceState.class.getName());
            pStateMachine.setState(stateMachine.getCurrentState().toString());
            // Each row stores the category and the state as enum names, which applyPersistentState
            // reads back with valueOf.
            persistenceContext.persist(pStateMachine);
        }

    }

    /**
     * Restores id, name and each machine's state from the stored rows. A row whose category or
     * state name is not a known enum constant makes valueOf throw IllegalArgumentException. The
     * patch machine's restored state is then copied into currentPatchState along with the stored
     * version.
     */
    @Override
    public void applyPersistentState(Service persistedState) {
        this.id = persistedState.getServiceId();
        this.serviceName = persistedState.getServiceName();
        Collection<StateMachineState> stateMachines = persistedState.getStateMachineStates();
        for (StateMachineState stateMachineState : stateMachines) {
            OperationCategory operationCategory = OperationCategory.valueOf(stateMachineState.getOperationCategory());
            String state = stateMachineState.getState();
            ServiceState secondLevelFSMState = ServiceState.valueOf(state);
            StateMachine<ServiceState, ServiceEventType, ServiceEvent> secondLevelstateMachine =
                    mappingOfEventCategoryToFSM.get(operationCategory);
            secondLevelstateMachine.setCurrentState(secondLevelFSMState);
        }

        ServiceState patchState = patchFSM.getCurrentState();
        if (patchState == null) {
            patchState = ServiceState.PATCH_UNAVILABLE;
        }

        currentPatchState.setState(patchState);
        currentPatchState.setVersion(persistedState.getCurrentPatchVersion());
    }

    private State getInitialConfigureState() {
        return initialConfigureState;
    }

    private void setInitialConfigureState(State initialConfigureState) {
        this.initialConfigureState = initialConfigureState;
    }

    @Override
    public ConfigurationStatus getConfigurationsExpiredState() {
        // Collects each distinct status from the attached roles and lets ControllerUtil choose the
        // service's overall status from that set.
        Set<ConfigurationStatus.Status> stateSet = new HashSet<>();
        for (ManagedRole roleItem : this.serviceRoles) {
            ConfigurationStatus.Status status = roleItem.getConfigurationsExpiredState().getStatus();
            stateSet.add(status);
        }

        ConfigurationStatus configState = ControllerUtil.getConfigExpirdStateByPriority(stateSet);

        return configState;
    }

    @Override
    public int getMaxRoleId() {
        // Largest attached role id, or -1 when there are no roles; for ids 3 and 7 the result is
        // 7.
        int max = -1;
        for (ManagedRole role : serviceRoles) {
            if (max < role.getId()) {
                max = role.getId();
            }
        }

        return max;
    }

    @Override
    public int getMaxRoleInstanceId() {
        // Largest instance id across attached roles, -1 when there are none; each role reports its
        // own maximum.
        int max = -1;
        for (ManagedRole role : this.serviceRoles) {
            if (max < role.getMaxRoleInstanceId()) {
                max = role.getMaxRoleInstanceId();
            }
        }

        return max;
    }

    @Override
    public void setHealthState(EntityHealthState healthState) {
        this.healthState = healthState;
    }

    @Override
    public EntityHealthState getHealthState() {
        return healthState;
    }

    @Override
    public void setServiceMaintenanceMode(String serviceMaintenanceMode) {
        this.maintenanceMode = serviceMaintenanceMode;
    }

    @Override
    public String getServiceMaintenanceMode() {
        return maintenanceMode;
    }

    @Override
    public void clear() {
        // With a cluster, the cluster detaches and destroys the service so it can update its own
        // records; without one the service runs detachSelf and destroySelf itself, in that order,
        // because destroySelf requires the detached flag.
        ManagedCluster managedCluster = this.getAssociatedCluster();
        if (managedCluster != null) {
            managedCluster.detach(this);
            managedCluster.destroy(this);
        } else {
            this.detachSelf();
            this.destroySelf();
        }
    }

    @Override
    public boolean preInstallPatch(String patchVersion) {
        // An empty version is rejected with IllegalStateException. When no version is recorded
        // yet, the new version is recorded with PATCH_UNAVILABLE. The patch machine is reset to
        // PATCH_UNAVILABLE so the following PATCH_INSTALL event has a transition. A failure in a
        // role is logged and the remaining roles are still prepared.
        if (StringUtils.isEmpty(patchVersion)) {
            LOG.error("Error : The patch version is empty.");
            throw new IllegalStateException("The patch version is empty.");
        }

        ServiceState currentState = currentPatchState.getState();
        String currentPatch = currentPatchState.getVersion();

        if (null == currentState) {
            currentState = ServiceState.PATCH_UNAVILABLE;
        }

        // If the current version is empty, then set the patch status to unavailable.
        if (StringUtils.isEmpty(currentPatch)) {
            currentState = ServiceState.PATCH_UNAVILABLE;
            currentPatch = patchVersion;
            currentPatchState.setState(currentState);
            currentPatchState.setVersion(currentPatch);
        }

        patchFSM.setCurrentState(ServiceState.PATCH_UNAVILABLE);

        // Kept for postInstallPatch, which records it as the current version once the install
        // finishes.
        nextOprPatch = patchVersion;

        for (ManagedRole role : serviceRoles) {
            try {
                role.preInstallPatch(patchVersion);
            } catch (Exception e) {
                LOG.error("Error : role patch initialize failed. ", e);
            }
        }

        // Returns true whatever the roles reported, since their errors are only logged.
        return true;
    }

    @Override
    public void setPatchSrcWorkspace(String srcWorkspace) {
        // Stored here and pushed to every attached role; detached roles keep their previous value.
        this.srcWorkspace = srcWorkspace;

        // Set workspace dir to child roles.
        for (ManagedRole role : serviceRoles) {
            role.setPatchSrcWorkspace(srcWorkspace);
        }
    }

    @Override
    public String getPatchSrcWorkspace() {
        return srcWorkspace;
    }

    @Override
    public String getPatchDstWorkspace() {
        return dstWorkspace;
    }

    @Override
    public void setPatchDstWorkspace(String dstWorkspace) {
        this.dstWorkspace = dstWorkspace;

        // Set workspace dir to child roles.
        for (ManagedRole role : serviceRoles) {
            role.setPatchDstWorkspace(dstWorkspace);
        }
    }

    @Override
    public boolean hasPatchInstallFailed(String patch) {
        // True as soon as one attached role reports the patch as failed; no roles gives false.
        for (ManagedRole role : serviceRoles) {
            if (role.hasPatchInstallFailed(patch)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isNeedStop(List<String> patchVersionList, boolean isPatchInstall) {
        List<ManagedRole> managedRoleList = getRoles();
        if (ValidateUtil.isNull(managedRoleList)) {
            return false;
        }
        for (ManagedRole managedRole : managedRoleList) {
            // One attached role needing a stop is enough for the whole service to need one.
            if (managedRole.isNeedStop(patchVersionList, isPatchInstall)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean preUninstallPatch(String patchVersion) {
        // Chooses the patch machine's state so that PATCH_UNINSTALL has a transition:
        // PATCH_UNAVILABLE when no version is recorded or when comparePatchVersion returns 1,
        // PATCH_INSTALLED when it returns -1 or 0. For example, with no recorded version the
        // machine goes to PATCH_UNAVILABLE. Role errors are logged and the call returns true.
        if (StringUtils.isEmpty(patchVersion)) {
            LOG.error("Error : The patch version is empty.");
            throw new IllegalStateException("The patch version is empty.");
        }

        String currentVersion = currentPatchState.getVersion();

        // Record the patch need to uninstall.
        if (StringUtils.isEmpty(currentVersion)) {
            nextOprPatch = patchVersion;
            patchFSM.setCurrentState(ServiceState.PATCH_UNAVILABLE);
            LOG.info("{} current ptach Version is empty.", this.serviceName);
        } else if (-1 == PatchPackageUtil.comparePatchVersion(patchVersion, currentVersion)) {
            nextOprPatch = patchVersion;
            patchFSM.setCurrentState(ServiceState.PATCH_INSTALLED);
        } else if (1 == PatchPackageUtil.comparePatchVersion(patchVersion, currentVersion)) {
            nextOprPatch = patchVersion;
            patchFSM.setCurrentState(ServiceState.PATCH_UNAVILABLE);
        } else {
            // The patch is operated. Record the patch need to uninstall.
            nextOprPatch = patchVersion;
            patchFSM.setCurrentState(ServiceState.PATCH_INSTALLED);
        }

        for (ManagedRole role : serviceRoles) {
            try {
                role.preUninstallPatch(patchVersion);
            } catch (Exception e) {
                LOG.error("Error : role patch pre-uninstall failed. ", e);
            }
        }

        return true;
    }

    @Override
    public void installPatch() {
        // Blocks until the patch machine reaches PATCH_INSTALLED or PATCH_INSTALL_FAILED;
        // preInstallPatch is expected to have reset it first.
        raiseEventAndWaitForCompletion(
                ServiceEventType.PATCH_INSTALL,
                ServiceState.PATCH_INSTALLING,
                OperationCategory.OP_CATEGORY_PATCH,
                EnumSet.of(
                        ServiceState.PATCH_INSTALLED,
                        ServiceState.PATCH_INSTALL_FAILED
                )
        );
    }

    @Override
    public void uninstallPatch() {
        // Blocks until the patch machine reaches PATCH_UNINSTALLED or PATCH_UNINSTALL_FAILED,
        // after preUninstallPatch has set a starting state.
        raiseEventAndWaitForCompletion(
                ServiceEventType.PATCH_UNINSTALL,
                ServiceState.PATCH_UNINSTALLING,
                OperationCategory.OP_CATEGORY_PATCH,
                EnumSet.of(
                        ServiceState.PATCH_UNINSTALLED,
                        ServiceState.PATCH_UNINSTALL_FAILED
                )
        );
    }

    @Override
    public String getCurrentPatchVersion() {
        // Turns a null version into an empty string so callers can compare it directly.
        if (currentPatchState.getVersion() == null) {
            return "";
        }
        return currentPatchState.getVersion();
    }

    @Override
    public String getNextOprPatchVersion() {
        return nextOprPatch;
    }

    @Override
    public ServiceState getCurrentPatchState() {
        return currentPatchState.getState();
    }

    /**
     * Runs each attached role's post-install step. Then, when a patch was named and
     * comparePatchVersion of it against the recorded version is anything other than -1, it records
     * the patch machine's state and that patch as current. A result of -1 leaves the record
     * unchanged.
     */
    @Override
    public void postInstallPatch() {
        for (ManagedRole role : serviceRoles) {
            role.postInstallPatch();
        }

        // Nothing to update without a patch to operate.
        if (StringUtils.isEmpty(nextOprPatch)) {
            return;
        }

        // Update the current patch status.
        String currentPatch = currentPatchState.getVersion();
        if (-1 != PatchPackageUtil.comparePatchVersion(nextOprPatch, currentPatch)) {
            currentPatchState.setState(patchFSM.getCurrentState());
            currentPatchState.setVersion(nextOprPatch);
        }
    }

    /**
     * Runs each attached role's post-uninstall step, then updates the record only when the
     * operated patch compares as 0 with the recorded version. If the machine ended uninstalled or
     * unavailable, the record falls back to the previous version that patchManager gives for this
     * component, or to PATCH_UNAVILABLE with an empty version when there is none.
     */
    @Override
    public void postUninstallPatch() {
        for (ManagedRole role : serviceRoles) {
            role.postUninstallPatch();
        }

        // Update the current patch status.
        String currentPatch = currentPatchState.getVersion();
        ServiceState currentState = patchFSM.getCurrentState();

        if (StringUtils.isEmpty(currentPatch)) {
            LOG.info("{} current ptach Version is empty.", this.serviceName);
            return;
        } else if (0 != PatchPackageUtil.comparePatchVersion(nextOprPatch, currentPatch)) {
            return;
        } else {
            currentPatchState.setState(currentState);
            currentPatchState.setVersion(nextOprPatch);

            // After uninstall, fall back to the previous patch version, or to unavailable if there is none.
            if (currentState == ServiceState.PATCH_UNINSTALLED || currentState == ServiceState.PATCH_UNAVILABLE) {
                String lastPatchVersion = patchManager.getComponentPrePatchVersion4Cluster(
                        getAssociatedCluster().getId(), currentPatch, componentName);
                if (StringUtils.isEmpty(lastPatchVersion)) {
                    currentPatchState.setState(ServiceState.PATCH_UNAVILABLE);
                    currentPatchState.setVersion("");
                } else {
                    currentPatchState.setState(ServiceState.PATCH_INSTALLED);
                    currentPatchState.setVersion(lastPatchVersion);
                }
            }
        }
    }

    @Override
    public boolean canBeStarted(StringBuilder errMsgBuff) {
        // A service whose patch machine is stuck in a failed install or uninstall refuses to start
        // and explains why in the buffer. Otherwise the decision is left to the cluster.
        Set<State> patchStatSet = new HashSet<>();
        patchStatSet.add(ServiceState.PATCH_INSTALL_FAILED);
        patchStatSet.add(ServiceState.PATCH_UNINSTALL_FAILED);
        if (patchStatSet.contains(this.getState(OperationCategory.OP_CATEGORY_PATCH))) {
            // Upload fail message to client.
            errMsgBuff.append(String.format(Locale.ENGLISH, "Start failure for %s patch installation.", this.toString()));
            return false;
        }

        ManagedCluster managedCluster = this.getAssociatedCluster();
        return managedCluster.canBeStarted(errMsgBuff);
    }

    /**
     * Raise the event to all roles and wait until each reached an expected state.
     *
     * @return true if all roles reached a positive state
     */
    public static boolean executeEvents(List<ManagedRole> roleList,
                                        OperationCategory opCategory, RoleEventType evenType,
                                        EnumSet<RoleState> stateToExpectPostive, EnumSet<RoleState> stateToExpectNegative) {
        // Nothing to run counts as success, so callers need no special case for an empty role
        // list.
        if (CollectionUtils.isEmpty(roleList)) {
            return true;
        }

        EnumSet<RoleState> stateToExpect = EnumSet.<RoleState>noneOf(RoleState.class);
        stateToExpect.addAll(stateToExpectPostive);
        stateToExpect.addAll(stateToExpectNegative);

        for (ManagedRole role : roleList) {
            LOG.info("Raise event to instance {}, force mode is {}.", role);
            role.getStateMachineInvoker().getEventHandler().handle(new RoleEvent(evenType, role));
        }

        // Wait for all roles to finish.
        boolean allCompleted;
        // Blocks the calling thread and checks every 3000 ms until each role is in a positive or
        // negative state; an interruption is only logged and polling goes on.
        do {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                LOG.info("Sleep error.");
            }
            allCompleted = haveAllRolesReachedState(roleList, stateToExpect, opCategory);
        } while (!allCompleted);

        // Success requires every role in a positive state; one role in a negative state makes the
        // result false.
        boolean allReachedPositive = haveAllRolesReachedState(roleList, stateToExpectPostive, opCategory);
        if (allReachedPositive) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public List<ManagedRoleInstance> getRoleInstances(RoleInstanceState state) {
        // Collects instances in the given state from attached roles only; detached roles are not
        // searched.
        List<ManagedRoleInstance> instanceList = new ArrayList<>();
        for (ManagedRole role : serviceRoles) {
            instanceList.addAll(role.getRoleInstances(state));
        }

        return instanceList;
    }

    @Override
    public ManagedRole getRole(String roleName) {
        // First attached role with the exact name, or null when none matches.
        for (ManagedRole role : serviceRoles) {
            if (role.getName().equals(roleName)) {
                return role;
            }
        }

        return null;
    }

    @Override
    public List<ManagedRoleInstance> getRoleInstances() {
        List<ManagedRoleInstance> list = new ArrayList<>();
        for (ManagedRole role : serviceRoles) {
            list.addAll(role.getRoleInstances());
        }
        return list;
    }

    public String getComponentPackageName() {
        // Asks the stack for the package name using this service's pack and component names.
        return stackDef.getComponentPackageName(componentPackName, getComponentName());
    }

    public ControllerPropertyReader getControllerPropertyReader() {
        return controllerPropertyReader;
    }

    @Override
    public void setDryRunModel(OperationCategory opCategory, boolean isDryRunModel) {
        // Puts the category's machine into the given dry-run setting and applies it to every
        // attached role as well.
        StateMachine<ServiceState, ServiceEventType, ServiceEvent> stateMachine = getStateMachine(opCategory);
        stateMachine.setDryRunModel(isDryRunModel);

        for (ManagedRole role : serviceRoles) {
            role.setDryRunModel(opCategory, isDryRunModel);
        }
    }

    @Override
    public void setDryRunState(OperationCategory opCategory, ServiceState state) {
        // Sets the dry-run state on the category's machine only; roles are not changed.
        StateMachine<ServiceState, ServiceEventType, ServiceEvent> stateMachine = getStateMachine(opCategory);
        stateMachine.setCurDryRunState(state);
    }

    private StateMachine<ServiceState, ServiceEventType, ServiceEvent> getStateMachine(OperationCategory opCategory) {
        StateMachine<ServiceState, ServiceEventType, ServiceEvent> curStateMachine =
                mappingOfEventCategoryToFSM.get(opCategory);
        // Fails with IllegalArgumentException naming the category and the service when no machine
        // is registered for it.
        Preconditions.checkArgument(curStateMachine != null, "No State Machine registered for category %s for entity %s",
                opCategory, this.getName());
        return curStateMachine;
    }

    @Override
    public synchronized void setPackName(String packName) {
        // Synchronized with getPackName so the lazy fill there and this setter do not interleave;
        // a repeated value changes nothing and logs nothing.
        if (!StringUtils.equals(this.packName, packName)) {
            this.packName = packName;
            LOG.info("Set service {} pack name to: {}", getName(), packName);
        }
    }

    @Override
    public synchronized String getPackName() {
        // When no pack name is cached, asks the cluster utilities by component name and caches a
        // non-empty answer. If that lookup gives nothing, the cluster's pack name is returned
        // without being cached. Both paths need an associated cluster.
        if (StringUtils.isEmpty(packName)) {
            String pack = util.getPackNameByComponentName(getAssociatedCluster().getId(), getComponentName());
            if (StringUtils.isNotEmpty(pack)) {
                packName = pack;
                LOG.info("Set service {} pack name to: {}", getName(), packName);
            }
        }

        return StringUtils.isNotEmpty(packName) ? packName : getAssociatedCluster().getPackName();
    }

    @Override
    public ManagedRole getRole(int roleId) {
        // Linear search over attached roles by id; null when no role has it.
        ManagedRole find = null;
        for (ManagedRole role : this.serviceRoles) {
            if (role.getId() == roleId) {
                find = role;
                break;
            }
        }
        return find;
    }

    @Override
    public ManagedRoleInstance getRoleInstance(int instanceId) {
        // Builds the full instance list of all attached roles before searching, so the cost grows
        // with the total instance count.
        ManagedRoleInstance find = null;
        List<ManagedRoleInstance> instances = getRoleInstances();
        for (ManagedRoleInstance instance : instances) {
            if (instance.getId() == instanceId) {
                find = instance;
                break;
            }
        }
        return find;
    }

    @Override
    public void setInstallationStatus(State state) {
        // Values that are not a ServiceState are ignored without error.
        if (state instanceof ServiceState) {
            this.installFSM.setCurrentState((ServiceState) state);
        }
    }

    @Override
    public void setStartStatus(State state) {
        // Forces the lifecycle machine's state without running any hook, so no roles or cluster
        // are told.
        if (state instanceof ServiceState) {
            this.startFSM.setCurrentState((ServiceState) state);
        }
    }

    @Override
    public void initPatchVersion() {
        // Resets the recorded patch to none; the patch machine's own state is left as it is.
        currentPatchState.setState(ServiceState.PATCH_UNAVILABLE);
        currentPatchState.setVersion("");
    }

    @Override
    public void setResolvedConfigurations(Map<String, Map<String, ConfigItem>> resolvedConfigurations,
                                          boolean retainFsmState) {
        // Replaces the resolved map with the given one; retainFsmState does not affect what this
        // method does.
        this.resolvedConfigurations = resolvedConfigurations;
    }

    @Override
    public Map<String, Map<String, ConfigItem>> getResolvedConfigurations() {
        return this.resolvedConfigurations;
    }

    private Map<String, Map<String, ConfigItem>> resolvedConfigurations = new HashMap<>();

    @Override
    public ManagedRole getDetachedRole(String roleName) {
        // Searches only the detached list, so an attached role with this name gives null here.
        for (ManagedRole role : detachedServiceRoles) {
            if (role.getName().equals(roleName)) {
                return role;
            }
        }

        return null;
    }

    @Override
    public List<ManagedService> getAllDependOnServices() {
        // Resolves each direct dependency name through the cluster and skips names the cluster
        // does not return; needs an associated cluster.
        List<ManagedService> managedServices = new ArrayList<>();
        ManagedCluster managedCluster = getAssociatedCluster();
        for (String dependOnName : dependOnServices) {
            ManagedService managedService = managedCluster.getService(dependOnName);
            if (managedService != null) {
                managedServices.add(managedService);
            }
        }

        return managedServices;
    }

    /**
     * Collects direct dependencies and, for each, its own direct and indirect ones, depth first,
     * keeping each name once. If this service depends on B, B on C and C on D, the result is [B,
     * C, D].
     */
    @Override
    public List<ManagedService> getAllDependOnWithIndirectServices() {
        List<ManagedService> managedServices = new ArrayList<>();
        List<String> names = new ArrayList<>();
        ManagedCluster managedCluster = getAssociatedCluster();
        // add all direct depend on service
        for (String dependOnName : dependOnServices) {
            ManagedService managedService = managedCluster.getService(dependOnName);
            if (managedService == null) {
                continue;
            }
            if (!names.contains(managedService.getName())) {
                managedServices.add(managedService);
                names.add(managedService.getName());
            }
            // add all indirect depend on service
            List<ManagedService> indirectManagedService = managedService.getAllDependOnWithIndirectServices();
            for (ManagedService service : indirectManagedService) {
                if (null != service && !names.contains(service.getName())) {
                    managedServices.add(service);
                    names.add(service.getName());
                }
            }
        }
        return managedServices;
    }

    @Override
    public ManagedService getSpecificDependOnService(String componentName) {
        // First direct dependency whose component name matches exactly, or null; indirect
        // dependencies are not searched.
        List<ManagedService> managedServices = getAllDependOnServices();
        for (ManagedService managedService : managedServices) {
            if (StringUtils.equals(managedService.getComponentName(), componentName)) {
                return managedService;
            }
        }
        return null;
    }

    @Override
    public List<ManagedService> getAllRelateToServices() {
        // Unlike the depend-on lookup, names the cluster does not know are kept as null entries,
        // which getSpecificRelateToService skips.
        List<ManagedService> managedServices = new ArrayList<>();
        ManagedCluster managedCluster = getAssociatedCluster();
        for (String relateToName : relateToServices) {
            ManagedService managedService = managedCluster.getService(relateToName);
            managedServices.add(managedService);
        }

        return managedServices;
    }

    @Override
    public ManagedService getSpecificRelateToService(String componentName) {
        List<ManagedService> managedServices = getAllRelateToServices();
        for (ManagedService managedService : managedServices) {
            if (managedService != null && StringUtils.equals(managedService.getComponentName(), componentName)) {
                return managedService;
            }
        }

        return null;
    }

    /**
     * Finds cluster services that list this service's name among their dependencies, skipping
     * itself. A service that lists the name twice is added twice, since each match adds it.
     */
    @Override
    public List<ManagedService> getDependOnUpperServices() {
        List<ManagedService> managedServiceList = new ArrayList<>();
        ManagedCluster managedCluster = this.getAssociatedCluster();
        ValidateUtil.checkNull(managedCluster);
        List<ManagedService> services = managedCluster.getServices();
        if (services == null || services.size() == 0) {
            return managedServiceList;
        }
        for (ManagedService mService : services) {
            // The service itself is not treated as an upper service
            if (this.serviceName.equals(mService.getName())) {
                continue;
            }
            List<String> dependOnServiceList = mService.getDependOnServices();
            if (null != dependOnServiceList && dependOnServiceList.size() > 0) {
                for (String service : dependOnServiceList) {
                    if (StringUtils.isNotEmpty(service) && service.equals(this.serviceName)) {
                        managedServiceList.add(mService);
                    }
                }
            }
        }
        return managedServiceList;
    }

    /**
     * Walks upward through dependents: each service depending on this one is added, followed by
     * its own dependents, recursively, with names kept once. If B depends on this service and A
     * depends on B, the result is [B, A].
     */
    @Override
    public List<ManagedService> getDependOnUpperWithIndirectServices() {
        List<ManagedService> managedServiceList = new ArrayList<>();
        Set<String> names = new HashSet<>();
        ManagedCluster managedCluster = this.getAssociatedCluster();
        ValidateUtil.checkNull(managedCluster);
        List<ManagedService> services = managedCluster.getServices();
        if (services == null || services.size() == 0) {
            return managedServiceList;
        }
        for (ManagedService managedService : services) {
            // The service itself is not treated as an upper service
            if (this.serviceName.equals(managedService.getName())) {
                continue;
            }
            List<String> dependOnServiceList = managedService.getDependOnServices();
            if (null != dependOnServiceList && dependOnServiceList.size() > 0) {
                for (String service : dependOnServiceList) {
                    if (StringUtils.isNotEmpty(service) && service.equals(this.serviceName)) {
                        if (!names.contains(managedService.getName())) {
                            managedServiceList.add(managedService);
                            names.add(managedService.getName());
                        }
                        List<ManagedService> indirectUppers = managedService.getDependOnUpperWithIndirectServices();
                        for (ManagedService inderectUpper : indirectUppers) {
                            if (!names.contains(inderectUpper.getName())) {
                                managedServiceList.add(inderectUpper);
                                names.add(inderectUpper.getName());
                            }
                        }
                    }
                }
            }
        }
        return managedServiceList;
    }

    /**
     * Finds cluster services whose related list contains this service's name; each service is
     * added at most once because a contains check is used.
     */
    @Override
    public List<ManagedService> getRelateToUpperServices() {
        List<ManagedService> managedServiceList = new ArrayList<>();
        ManagedCluster managedCluster = this.getAssociatedCluster();
        ValidateUtil.checkNull(managedCluster);
        List<ManagedService> services = managedCluster.getServices();
        if (services == null || services.size() == 0) {
            return managedServiceList;
        }
        for (ManagedService managedService : services) {
            // The service itself is not treated as an upper service
            if (this.serviceName.equals(managedService.getName())) {
                continue;
            }
            List<String> relateToServiceList = managedService.getRelateToServices();
            if (null != relateToServiceList && relateToServiceList.size() > 0) {
                if (relateToServiceList.contains(this.serviceName)) {
                    managedServiceList.add(managedService);
                }
            }
        }
        return managedServiceList;
    }
}
