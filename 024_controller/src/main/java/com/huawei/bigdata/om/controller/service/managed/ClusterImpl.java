/*
 * Models one cluster as a managed entity that drives its services through four independent state
 * machines, for install, configure, lifecycle and patch, chosen by an event's operation category.
 * handle() runs each cluster event on the matching machine. That machine's hooks send service
 * events in one of three ways: to all services at once, in dependency-ordered batches, or one
 * service at a time. The hooks then fold the services' reported states into the next cluster
 * state. Blocking methods such as install() or start() raise an event on the cluster and wait on a
 * shared monitor until handle() reaches a final state.
 */
package com.huawei.bigdata.om.controller.service.managed;

import com.google.common.base.Preconditions;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.TreeMultimap;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus.Status;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackageUtil;
import com.huawei.bigdata.om.controller.api.model.EntityOperationType;
import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.autowire.HandleForSpecialConfig;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.data.update.ClusterObservationPeriod;
import com.huawei.bigdata.om.controller.data.update.ClusterUpdateMode;
import com.huawei.bigdata.om.controller.model.cluster.PatchState;
import com.huawei.bigdata.om.controller.model.cluster.StateChangeCallback;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.InvalidStateTransitionException;
import com.huawei.bigdata.om.controller.model.statemachine.MultipleArcHook;
import com.huawei.bigdata.om.controller.model.statemachine.SingleArcHook;
import com.huawei.bigdata.om.controller.model.statemachine.StateMachine;
import com.huawei.bigdata.om.controller.model.statemachine.StateMachineFactory;
import com.huawei.bigdata.om.controller.model.statemachine.StateMachineInvoker;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterEvent;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterEventType;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterState;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType.OperationCategory;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceEvent;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.persistence.entities.Cluster;
import com.huawei.bigdata.om.controller.persistence.entities.StateMachineState;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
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
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ClusterImpl implements ManagedCluster {
    private static final Logger LOG = LoggerFactory.getLogger(ClusterImpl.class);

    /**
     * Install machine, starting in UNAVAILABLE. INSTALL is accepted from UNAVAILABLE,
     * INSTALL_FAILED, AVAILABLE, INSTALLED and INITIALIZE_FAILED, and sends INSTALL to every
     * attached service at once. Each SERVICE_INSTALL_SUCCESS is folded by
     * InstallFullParallelServiceEventSequentially. A SERVICE_INSTALL_FAILED has no hook and moves
     * the cluster straight to INSTALL_FAILED, whose self-loops absorb the other services' late
     * reports. INITIALIZE likewise fans out and waits for the whole set. UNINSTALL walks attached
     * and detached services one at a time in reverse dependency order, advancing on each success;
     * one failure stops the walk in UNINSTALL_FAILED.
     */
    private static final StateMachineFactory<ClusterImpl, ClusterState, ClusterEventType, ClusterEvent> INSTALL_MACHINE_FACTORY =
            new StateMachineFactory<ClusterImpl, ClusterState, ClusterEventType, ClusterEvent>(ClusterState.UNAVAILABLE)
                    .addTransition(ClusterState.UNAVAILABLE, ClusterState.INSTALLING, ClusterEventType.INSTALL,
                            new RaiseServiceEventFullParallel(ServiceEventType.INSTALL))

                    /*
                     * Handle Install request for other states, like INSTALL_FAILED
                     * or INITIALIZE_FAILED
                     */
                    .addTransition(ClusterState.INSTALL_FAILED, ClusterState.INSTALLING, ClusterEventType.INSTALL,
                            new RaiseServiceEventFullParallel(ServiceEventType.INSTALL))
                    .addTransition(ClusterState.AVAILABLE, ClusterState.INSTALLING, ClusterEventType.INSTALL,
                            new RaiseServiceEventFullParallel(ServiceEventType.INSTALL))
                    .addTransition(ClusterState.INSTALLED, ClusterState.INSTALLING, ClusterEventType.INSTALL,
                            new RaiseServiceEventFullParallel(ServiceEventType.INSTALL))
                    .addTransition(ClusterState.INITIALIZE_FAILED, ClusterState.INSTALLING, ClusterEventType.INSTALL,
                            new RaiseServiceEventFullParallel(ServiceEventType.INSTALL))

                    .addTransition(ClusterState.INSTALLING,
                            EnumSet.of(ClusterState.INSTALLING, ClusterState.INSTALLED),
                            ClusterEventType.SERVICE_INSTALL_SUCCESS,
                            new InstallFullParallelServiceEventSequentially(ClusterState.INSTALLING,
                                    ClusterState.INSTALLED, ClusterState.INSTALL_FAILED))

                    .addTransition(ClusterState.INSTALLING, ClusterState.INSTALL_FAILED,
                            ClusterEventType.SERVICE_INSTALL_FAILED)
                    .addTransition(ClusterState.INSTALL_FAILED, ClusterState.INSTALL_FAILED,
                            ClusterEventType.SERVICE_INSTALL_SUCCESS)
                    .addTransition(ClusterState.INSTALL_FAILED, ClusterState.INSTALL_FAILED,
                            ClusterEventType.SERVICE_INSTALL_FAILED)

                    /**
                     * Handle the Initialize of Services after Install Successful,
                     * When we get List of Service to be intialized we add the list
                     * into <code>currentExecutingServiceLst</code> then Send Event
                     * to it.
                     */
                    .addTransition(ClusterState.INSTALLED, ClusterState.INITIALIZING, ClusterEventType.INITIALIZE,
                            new InitializingParallel(ServiceEventType.INITIALIZE))
                    .addTransition(ClusterState.INITIALIZE_FAILED, ClusterState.INITIALIZING, ClusterEventType.INITIALIZE,
                            new InitializingParallel(ServiceEventType.INITIALIZE))

                    .addTransition(ClusterState.INITIALIZING,
                            EnumSet.of(ClusterState.INITIALIZING, ClusterState.AVAILABLE,
                                    ClusterState.INITIALIZE_FAILED),
                            ClusterEventType.SERVICE_INITIALIZE_SUCCESS,
                            new InitializingNextParallel(ClusterState.INITIALIZING, ClusterState.AVAILABLE,
                                    ClusterState.INITIALIZE_FAILED, ServiceEventType.INITIALIZE))

                    .addTransition(ClusterState.AVAILABLE, ClusterState.AVAILABLE,
                            ClusterEventType.SERVICE_INITIALIZE_SUCCESS)

                    .addTransition(ClusterState.INITIALIZING,
                            EnumSet.of(ClusterState.INITIALIZING, ClusterState.INITIALIZE_FAILED),
                            ClusterEventType.SERVICE_INITIALIZE_FAILURE,
                            new WaitForExecutingServicesFailed(ClusterState.INITIALIZING,
                                    ClusterState.INITIALIZE_FAILED,
                                    EnumSet.of(ServiceState.AVAILABLE, ServiceState.INITIALIZE_FAILED),
                                    EventType.OperationCategory.OP_CATEGORY_INSTALL))

                    .addTransition(ClusterState.INITIALIZE_FAILED, ClusterState.INITIALIZE_FAILED,
                            ClusterEventType.SERVICE_INITIALIZE_SUCCESS)
                    .addTransition(ClusterState.INITIALIZE_FAILED, ClusterState.INITIALIZE_FAILED,
                            ClusterEventType.SERVICE_INITIALIZE_FAILURE)

                    /////////// Uninstall /////////////
                    .addTransition(ClusterState.AVAILABLE, ClusterState.UNINSTALLING, ClusterEventType.UNINSTALL,
                            new RaiseDetachedServiceEventSequentially(ServiceEventType.UNINSTALL))

                    .addTransition(ClusterState.INITIALIZE_FAILED, ClusterState.UNINSTALLING,
                            ClusterEventType.UNINSTALL,
                            new RaiseDetachedServiceEventSequentially(ServiceEventType.UNINSTALL))

                    .addTransition(ClusterState.INSTALLED, ClusterState.UNINSTALLING, ClusterEventType.UNINSTALL,
                            new RaiseDetachedServiceEventSequentially(ServiceEventType.UNINSTALL))
                    .addTransition(ClusterState.UNAVAILABLE, ClusterState.UNINSTALLING, ClusterEventType.UNINSTALL,
                            new RaiseDetachedServiceEventSequentially(ServiceEventType.UNINSTALL))

                    /*
                     * Handle Uninstall request for other states where uninstallation
                     * was not sucessful, like INSTALL_FAILED, UNINSTALL_FAILED
                     */
                    .addTransition(ClusterState.INSTALL_FAILED, ClusterState.UNINSTALLING,
                            ClusterEventType.UNINSTALL,
                            new RaiseDetachedServiceEventSequentially(ServiceEventType.UNINSTALL))
                    .addTransition(ClusterState.UNINSTALL_FAILED, ClusterState.UNINSTALLING,
                            ClusterEventType.UNINSTALL,
                            new RaiseDetachedServiceEventSequentially(ServiceEventType.UNINSTALL))
                    .addTransition(ClusterState.INSTALL_FAILED, ClusterState.UNINSTALLING,
                            ClusterEventType.UNINSTALL,
                            new RaiseDetachedServiceEventSequentially(ServiceEventType.UNINSTALL))

                    .addTransition(ClusterState.UNINSTALLING,
                            EnumSet.of(ClusterState.UNINSTALLING, ClusterState.UNAVAILABLE),
                            ClusterEventType.SERVICE_UNINSTALL_SUCCESS,
                            new RaiseNextServiceEventSequentially(ClusterState.UNINSTALLING,
                                    ServiceEventType.UNINSTALL, ClusterState.UNAVAILABLE))
                    .addTransition(ClusterState.UNINSTALLING, ClusterState.UNINSTALL_FAILED,
                            ClusterEventType.SERVICE_UNINSTALL_FAILURE)

                    .addTransition(ClusterState.UNINSTALL_FAILED, ClusterState.UNINSTALL_FAILED,
                            ClusterEventType.SERVICE_UNINSTALL_SUCCESS)
                    .addTransition(ClusterState.UNINSTALL_FAILED, ClusterState.UNINSTALL_FAILED,
                            ClusterEventType.SERVICE_UNINSTALL_FAILURE).installTopology();

    /**
     * Configure machine, starting in CONFIGURED. CONFIGURE from CONFIGURED, WAITINGFORLOAD or
     * CONFIGURE_FAILED pushes CONFIGURE to every attached service. Success and failure reports
     * both go through ServiceConfigureResultHook, so the cluster leaves CONFIGURING only after
     * every service has reported, either way. From WAITINGFORLOAD, each SERVICE_CONFIGLOAD_SUCCESS
     * rechecks whether every service is CONFIGURED. Late SERVICE_CONFIGURE_SUCCESS reports in
     * WAITINGFORLOAD, and load reports in CONFIGURE_FAILED, are accepted without changing state.
     */
    private static final StateMachineFactory<ClusterImpl, ClusterState, ClusterEventType, ClusterEvent> CONFIGURE_MACHINE_FACTORY =
            new StateMachineFactory<ClusterImpl, ClusterState, ClusterEventType, ClusterEvent>(ClusterState.CONFIGURED)
                    //////////// configure/////////////
                    .addTransition(ClusterState.CONFIGURED, ClusterState.CONFIGURING,
                            ClusterEventType.CONFIGURE,
                            new ConfigurationsUpdateHook())
                    .addTransition(ClusterState.WAITINGFORLOAD, ClusterState.CONFIGURING,
                            ClusterEventType.CONFIGURE,
                            new ConfigurationsUpdateHook())
                    .addTransition(ClusterState.CONFIGURE_FAILED, ClusterState.CONFIGURING,
                            ClusterEventType.CONFIGURE,
                            new ConfigurationsUpdateHook())
                    .addTransition(ClusterState.CONFIGURING,
                            EnumSet.of(ClusterState.WAITINGFORLOAD, ClusterState.CONFIGURED, ClusterState.CONFIGURING,
                                    ClusterState.CONFIGURE_FAILED),
                            ClusterEventType.SERVICE_CONFIGURE_SUCCESS,
                            new ServiceConfigureResultHook())

                    .addTransition(ClusterState.WAITINGFORLOAD, ClusterState.WAITINGFORLOAD,
                            ClusterEventType.SERVICE_CONFIGURE_SUCCESS)
                    .addTransition(ClusterState.CONFIGURING,
                            EnumSet.of(ClusterState.WAITINGFORLOAD, ClusterState.CONFIGURED,
                                    ClusterState.CONFIGURE_FAILED, ClusterState.CONFIGURING),
                            ClusterEventType.SERVICE_CONFIGURE_FAILURE,
                            new ServiceConfigureResultHook())


                    // for service reload sucessfully
                    .addTransition(ClusterState.WAITINGFORLOAD,
                            EnumSet.of(ClusterState.CONFIGURED, ClusterState.WAITINGFORLOAD),
                            ClusterEventType.SERVICE_CONFIGLOAD_SUCCESS,
                            new SuccessfulServiceConfigLoadHook())

                    // a service reload does not move the fsm out of the failed state
                    .addTransition(ClusterState.CONFIGURE_FAILED, ClusterState.CONFIGURE_FAILED,
                            ClusterEventType.SERVICE_CONFIGLOAD_SUCCESS).installTopology();

    /**
     * Lifecycle machine, starting in INACTIVE. START is accepted from INACTIVE, ACTIVE,
     * START_FAILED and STOP_FAILED, and STOP from ACTIVE, INACTIVE, START_FAILED and STOP_FAILED.
     * Both run services batch by batch, and the next batch starts only when the current batch has
     * fully succeeded. A failure moves the cluster to the failed state once the whole current
     * batch has finished; the remaining batches are not started. START or STOP while STARTING or
     * STOPPING has no arc, so doTransition throws and handle() decides whether to rethrow.
     */
    private static final StateMachineFactory<ClusterImpl, ClusterState, ClusterEventType, ClusterEvent> START_MACHINE_FACTORY =
            new StateMachineFactory<ClusterImpl, ClusterState, ClusterEventType, ClusterEvent>(ClusterState.INACTIVE)
                    // most of the time following state are same so we would encounter
                    // this one common.
                    // Start(INACTIVE) -> Start(STARTING) : send start event to all the
                    // service
                    // packs.
                    // Start(ACTIVE) -> Start(STARTING) : send start event to all the
                    // service
                    // packs.
                    .addTransition(ClusterState.INACTIVE, ClusterState.STARTING, ClusterEventType.START,
                            new StartServicesHook())

                    .addTransition(ClusterState.ACTIVE, ClusterState.STARTING, ClusterEventType.START,
                            new StartServicesHook())

                    .addTransition(ClusterState.STARTING,
                            EnumSet.of(ClusterState.ACTIVE, ClusterState.STARTING, ClusterState.START_FAILED),
                            ClusterEventType.SERVICE_START_SUCCESS, new ServiceStartedHook())

                    .addTransition(ClusterState.ACTIVE, ClusterState.ACTIVE,
                            ClusterEventType.SERVICE_START_SUCCESS)

                    .addTransition(ClusterState.STARTING,
                            EnumSet.of(ClusterState.STARTING, ClusterState.START_FAILED),
                            ClusterEventType.SERVICE_START_FAILURE,
                            new WaitForExecutingServicesFailed(ClusterState.STARTING,
                                    ClusterState.START_FAILED, EnumSet.of(ServiceState.ACTIVE,
                                    ServiceState.START_FAILED),
                                    EventType.OperationCategory.OP_CATEGORY_LIFECYCLE))

                    .addTransition(ClusterState.START_FAILED, ClusterState.START_FAILED,
                            ClusterEventType.SERVICE_START_SUCCESS)
                    .addTransition(ClusterState.START_FAILED, ClusterState.START_FAILED,
                            ClusterEventType.SERVICE_START_FAILURE)

                    .addTransition(ClusterState.ACTIVE, ClusterState.STOPPING, ClusterEventType.STOP,
                            new StopServicesHook())
                    .addTransition(ClusterState.INACTIVE, ClusterState.STOPPING, ClusterEventType.STOP,
                            new StopServicesHook())

                    .addTransition(ClusterState.STOPPING,
                            EnumSet.of(ClusterState.INACTIVE, ClusterState.STOPPING, ClusterState.STOP_FAILED),
                            ClusterEventType.SERVICE_STOP_SUCCESS, new ServiceStoppedTransition())
                    .addTransition(ClusterState.STOPPING,
                            EnumSet.of(ClusterState.STOPPING, ClusterState.STOP_FAILED),
                            ClusterEventType.SERVICE_STOP_FAILURE,
                            new WaitForExecutingServicesFailed(ClusterState.STOPPING,
                                    ClusterState.STOP_FAILED, EnumSet.of(ServiceState.INACTIVE,
                                    ServiceState.STOP_FAILED),
                                    EventType.OperationCategory.OP_CATEGORY_LIFECYCLE))

                    .addTransition(ClusterState.STOP_FAILED, ClusterState.STOP_FAILED,
                            ClusterEventType.SERVICE_STOP_SUCCESS)
                    .addTransition(ClusterState.STOP_FAILED, ClusterState.STOP_FAILED,
                            ClusterEventType.SERVICE_STOP_FAILURE)

                    // NOTE: there can possibility where Cluster FSM is
                    // STARTING(because a service is started/stopped from SMON) and
                    // user initiates StopAll then there also we need to handle the
                    // service stop event
                    .addTransition(ClusterState.INACTIVE, ClusterState.INACTIVE,
                            ClusterEventType.SERVICE_STOP_SUCCESS)

                    // Failure cases start and stop
                    .addTransition(ClusterState.START_FAILED, ClusterState.STARTING, ClusterEventType.START,
                            new StartServicesHook())
                    .addTransition(ClusterState.STOP_FAILED, ClusterState.STARTING, ClusterEventType.START,
                            new StartServicesHook())

                    .addTransition(ClusterState.START_FAILED, ClusterState.STOPPING, ClusterEventType.STOP,
                            new StopServicesHook())
                    .addTransition(ClusterState.STOP_FAILED, ClusterState.STOPPING, ClusterEventType.STOP,
                            new StopServicesHook()).installTopology();

    /**
     * Patch machine, starting in PATCH_UNAVILABLE. PATCH_INSTALL walks attached services one at a
     * time in dependency order; PATCH_UNINSTALL walks attached and detached services one at a time
     * in reverse order. Both success and failure reports run PatchWaitForAllChilds, which sends
     * the event to the next service in the walk whatever the outcome. The cluster leaves the
     * waiting state once every attached service shows the positive state, or shows either the
     * positive or the negative one. Detached services are walked on uninstall but are not part of
     * that check.
     */
    private static final StateMachineFactory<ClusterImpl, ClusterState, ClusterEventType, ClusterEvent> PATCH_MACHINE_FACTORY =
            new StateMachineFactory<ClusterImpl, ClusterState, ClusterEventType, ClusterEvent>(ClusterState.PATCH_UNAVILABLE)
                    /**
                     * PATCH_UNAVILABLE -> PATCH_INSTALLING ON PATCH_INSTALL
                     * which sends PATCH_INSTALL to the children one after another
                     */
                    .addTransition(ClusterState.PATCH_UNAVILABLE, ClusterState.PATCH_INSTALLING,
                            ClusterEventType.PATCH_INSTALL,
                            new RaiseServiceEventSequentially(ServiceEventType.PATCH_INSTALL))
                    // Handle Install request for other states where install
                    // was not sucessful
                    .addTransition(ClusterState.PATCH_INSTALL_FAILED, ClusterState.PATCH_INSTALLING,
                            ClusterEventType.PATCH_INSTALL,
                            new RaiseServiceEventSequentially(ServiceEventType.PATCH_INSTALL))
                    .addTransition(ClusterState.PATCH_INSTALLED, ClusterState.PATCH_INSTALLING,
                            ClusterEventType.PATCH_INSTALL,
                            new RaiseServiceEventSequentially(ServiceEventType.PATCH_INSTALL))
                    .addTransition(ClusterState.PATCH_INSTALLING,
                            EnumSet.of(ClusterState.PATCH_INSTALLING, ClusterState.PATCH_INSTALLED,
                                    ClusterState.PATCH_INSTALL_FAILED),
                            ClusterEventType.SERVICE_PATCH_INSTALL_SUCCESS,
                            new PatchWaitForAllChilds(ClusterState.PATCH_INSTALLING,
                                    ClusterState.PATCH_INSTALLED, ClusterState.PATCH_INSTALL_FAILED,
                                    EnumSet.of(ServiceState.PATCH_INSTALLED),
                                    EnumSet.of(ServiceState.PATCH_INSTALL_FAILED),
                                    EventType.OperationCategory.OP_CATEGORY_PATCH, false,
                                    ServiceEventType.PATCH_INSTALL))

                    .addTransition(ClusterState.PATCH_INSTALLING,
                            EnumSet.of(ClusterState.PATCH_INSTALLING, ClusterState.PATCH_INSTALLED,
                                    ClusterState.PATCH_INSTALL_FAILED),
                            ClusterEventType.SERVICE_PATCH_INSTALL_FAILURE,
                            new PatchWaitForAllChilds(ClusterState.PATCH_INSTALLING,
                                    ClusterState.PATCH_INSTALLED, ClusterState.PATCH_INSTALL_FAILED,
                                    EnumSet.of(ServiceState.PATCH_INSTALLED),
                                    EnumSet.of(ServiceState.PATCH_INSTALL_FAILED),
                                    EventType.OperationCategory.OP_CATEGORY_PATCH, false,
                                    ServiceEventType.PATCH_INSTALL))
                    .addTransition(ClusterState.PATCH_INSTALL_FAILED,
                            ClusterState.PATCH_INSTALL_FAILED, ClusterEventType.SERVICE_PATCH_INSTALL_SUCCESS)

                    .addTransition(ClusterState.PATCH_INSTALL_FAILED,
                            ClusterState.PATCH_INSTALL_FAILED, ClusterEventType.SERVICE_PATCH_INSTALL_FAILURE)

                    .addTransition(ClusterState.PATCH_INSTALLED, ClusterState.PATCH_UNINSTALLING,
                            ClusterEventType.PATCH_UNINSTALL,
                            new RaiseDetachedServiceEventSequentially(ServiceEventType.PATCH_UNINSTALL))

                    .addTransition(ClusterState.PATCH_UNINSTALL_FAILED, ClusterState.PATCH_UNINSTALLING,
                            ClusterEventType.PATCH_UNINSTALL,
                            new RaiseDetachedServiceEventSequentially(ServiceEventType.PATCH_UNINSTALL))

                    .addTransition(ClusterState.PATCH_INSTALL_FAILED, ClusterState.PATCH_UNINSTALLING,
                            ClusterEventType.PATCH_UNINSTALL,
                            new RaiseDetachedServiceEventSequentially(ServiceEventType.PATCH_UNINSTALL))

                    .addTransition(ClusterState.PATCH_UNINSTALLED, ClusterState.PATCH_UNINSTALLING,
                            ClusterEventType.PATCH_UNINSTALL,
                            new RaiseDetachedServiceEventSequentially(ServiceEventType.PATCH_UNINSTALL))

                    .addTransition(ClusterState.PATCH_UNAVILABLE, ClusterState.PATCH_UNINSTALLING,
                            ClusterEventType.PATCH_UNINSTALL,
                            new RaiseDetachedServiceEventSequentially(ServiceEventType.PATCH_UNINSTALL))

                    .addTransition(ClusterState.PATCH_UNINSTALLING,
                            EnumSet.of(ClusterState.PATCH_UNINSTALLED, ClusterState.PATCH_UNINSTALLING,
                                    ClusterState.PATCH_UNINSTALL_FAILED),
                            ClusterEventType.SERVICE_PATCH_UNINSTALL_SUCCESS,
                            new PatchWaitForAllChilds(ClusterState.PATCH_UNINSTALLING,
                                    ClusterState.PATCH_UNINSTALLED, ClusterState.PATCH_UNINSTALL_FAILED,
                                    EnumSet.of(ServiceState.PATCH_UNINSTALLED),
                                    EnumSet.of(ServiceState.PATCH_UNINSTALL_FAILED),
                                    EventType.OperationCategory.OP_CATEGORY_PATCH, false,
                                    ServiceEventType.PATCH_UNINSTALL))
                    .addTransition(ClusterState.PATCH_UNINSTALLING,
                            EnumSet.of(ClusterState.PATCH_UNINSTALLING, ClusterState.PATCH_UNINSTALL_FAILED,
                                    ClusterState.PATCH_UNINSTALLED),
                            ClusterEventType.SERVICE_PATCH_UNINSTALL_FAILURE,
                            new PatchWaitForAllChilds(ClusterState.PATCH_UNINSTALLING,
                                    ClusterState.PATCH_UNINSTALLED, ClusterState.PATCH_UNINSTALL_FAILED,
                                    EnumSet.of(ServiceState.PATCH_UNINSTALLED),
                                    EnumSet.of(ServiceState.PATCH_UNINSTALL_FAILED),
                                    EventType.OperationCategory.OP_CATEGORY_PATCH, false,
                                    ServiceEventType.PATCH_UNINSTALL))

                    .addTransition(ClusterState.PATCH_UNINSTALL_FAILED,
                            ClusterState.PATCH_UNINSTALL_FAILED, ClusterEventType.SERVICE_PATCH_UNINSTALL_SUCCESS)
                    .installTopology();

    /**
     * Cluster id, set by the two-argument constructor or by applyPersistentState;
     * sendPersistenceData compares it with the requested id, and addService uses it for name
     * lookups through util.
     */
    private int id;
    private String clusterName;
    /**
     * Maintenance flag starting as OFF; it is only read and written through the maintenance-mode
     * accessors, and the value is not checked.
     */
    private String maintenanceMode = "OFF";

    /**
     * Fault-tolerance flag, true until setFaultTolerant changes it; within this class it is read
     * only by its getter.
     */
    private boolean isFaultTolerant = true;
    /**
     * Attached services in insertion order. No hook sorts this list in place: the ordering helpers
     * sort copies. Its own order therefore matters only where the code iterates it directly, such
     * as full-parallel fan-out and first-match lookups by name or id.
     */
    private List<ManagedService> services = new ArrayList<ManagedService>();
    /**
     * Services taken out by detach but not yet destroyed. The uninstall and patch-uninstall walks
     * still include them, and destroy removes them for good.
     */
    private List<ManagedService> detachedServices = new ArrayList<ManagedService>();

    /**
     * Recorded patch version and state, kept apart from patchFSM. The pre- and post-patch methods
     * read and update it. sendPersistenceData copies its state into patchFSM before saving, and
     * applyPersistentState copies the restored patchFSM state back.
     */
    private PatchState<ClusterState> currentPatchState = new PatchState<>("", ClusterState.PATCH_UNAVILABLE);
    /**
     * Version targeted by the patch operation in progress; preInstallPatch or preUninstallPatch
     * sets it, and the matching post method compares it with the recorded version.
     */
    private String nextOprPatch;
    private String srcWorkspace;
    private String dstWorkspace;
    /**
     * Operation type as last set by callers; the class stores it but does not act on it.
     */
    private EntityOperationType currentOperationType = EntityOperationType.NO_OPERATION;

    /**
     * One machine per operation category, created only by the two-argument constructor. An
     * instance built with the no-argument constructor has none of them, and getState on it fails
     * the Preconditions check in getStateMachine.
     */
    private StateMachine<ClusterState, ClusterEventType, ClusterEvent> installFSM;
    private StateMachine<ClusterState, ClusterEventType, ClusterEvent> configureFSM;
    private StateMachine<ClusterState, ClusterEventType, ClusterEvent> startFSM;
    private StateMachine<ClusterState, ClusterEventType, ClusterEvent> patchFSM;
    /**
     * Routes an event's operation category to its machine; handle, getState, persistence and the
     * dry-run methods all look machines up here.
     */
    private Map<OperationCategory, StateMachine<ClusterState, ClusterEventType, ClusterEvent>>
            mappingOfEventCategoryToFSM = new HashMap<>();
    /**
     * Cursor of the one-at-a-time walk. getFirstService, getFirstServiceForStop and
     * getFirstDetachedService replace it, and getNextService advances it. Starting a new walk
     * drops the position of the previous one, so only one sequential operation can make progress
     * at a time.
     */
    private Iterator<ManagedService> iterator;
    /**
     * Cursor over dependency batches for start and stop. The two first-batch methods set it, and
     * the two next-batch methods advance it.
     */
    private Iterator<ArrayList<String>> iteratorInParallelMode;
    /**
     * Batch of services that the running operation waits for; the batch result hooks check only
     * these. It becomes null once the batch cursor runs out, which those hooks treat as nothing
     * left to wait for.
     */
    private ArrayList<ManagedService> currentExecutingServiceLst;
    /**
     * Its event handler is where sendEventToSelf delivers cluster events raised by hooks and by
     * the blocking methods.
     */
    @Autowired
    private StateMachineInvoker<ClusterEvent, ClusterEventType> stateMachineInvoker;

    /**
     * Used only by addService, to look services up by name within this cluster's id.
     */
    @Inject
    private ClusterUtil util;

    // Derived Data
    private final LinkedHashMultimap<ManagedNode, ManagedRoleInstance> hostingNodes =
            LinkedHashMultimap.create();

    /**
     * Configuration items keyed by group name, then by item name. The config getters read this map
     * without a null check, so it must be set before they are called.
     */
    private Map<String, Map<String, ConfigItem>> configurations;

    /**
     * Cluster definition. It supplies the pack set used to order services, enables addService's
     * duplicate and dependency checks, and receives each added service's pack name.
     */
    private ClusterHandle clusterHandle;

    /**
     * Receives a progress message after each transition in handle(); setStateChangeCallback also
     * hands it to the current services.
     */
    private StateChangeCallback callback;

    @Inject
    private ControllerPropertyReader controllerPropertyReader;

    /**
     * Stack definitions that give the dependency order of component names: as a flat list for
     * sequential walks, and grouped into batches for start and stop.
     */
    @Inject
    private StackDefinitions stackDef;

    /**
     * Monitor for the hand-off between raiseEventAndWaitForCompletion, which waits on it, and
     * handle(), which notifies it whenever any machine lands in a final state.
     */
    private Object syncObject = new Object();

    /**
     * Configure state recorded when a configure push begins; serviceSuccessHandle reads it and
     * then resets it to null.
     */
    private State initialConfigureState;

    @Autowired
    private PersistenceContext persistenceContext;

    /**
     * Update mode and observation period. applyPersistentState restores them from JSON, and their
     * getters create empty ones on first access when none are set.
     */
    private ClusterUpdateMode updateMode;
    private ClusterObservationPeriod observationPeriod;

    /**
     * Builds no state machines and leaves the category map empty, so event handling and state
     * queries work only on instances made with the two-argument constructor.
     */
    public ClusterImpl() { }

    /**
     * Creates one machine per category from the static factories, each bound to this instance as
     * the operand its hooks receive. It then registers them under their categories so handle() can
     * dispatch by event.
     */
    public ClusterImpl(int id, String name) {
        this.id = id;
        this.clusterName = name;
        installFSM = INSTALL_MACHINE_FACTORY.make(this);
        configureFSM = CONFIGURE_MACHINE_FACTORY.make(this);
        startFSM = START_MACHINE_FACTORY.make(this);
        patchFSM = PATCH_MACHINE_FACTORY.make(this);
        mappingOfEventCategoryToFSM.put(OperationCategory.OP_CATEGORY_INSTALL, installFSM);
        mappingOfEventCategoryToFSM.put(OperationCategory.OP_CATEGORY_CONFIGURE, configureFSM);
        mappingOfEventCategoryToFSM.put(OperationCategory.OP_CATEGORY_LIFECYCLE, startFSM);
        mappingOfEventCategoryToFSM.put(OperationCategory.OP_CATEGORY_PATCH, patchFSM);
    }

    /**
     * Reports every category as applicable, so the cluster never skips itself, and
     * serviceSuccessHandle always takes its lifecycle branch.
     */
    @Override
    public boolean isApplicableFor(EventType.OperationCategory category) {
        return true;
    }

    public void setControllerPropertyReader(ControllerPropertyReader controllerPropertyReader) {
        this.controllerPropertyReader = controllerPropertyReader;
    }

    /**
     * Starts the dependency-order walk over attached services and returns the first one, or null
     * when there are none. A copy of the list is sorted by where each component name sits in the
     * stack's ordered list. A name absent from that list gets index -1 and sorts first. For
     * example, with order [A, B, C] and services {C, B}, the walk is B then C.
     */
    private ManagedService getFirstService() {
        final List<String> orderedServices = stackDef.getAllOrderedComponentNamesFromPackSet(
                new HashSet<>(getClusterDef().getClusterPacks()));
        LOG.info("Get the ordered service: {}", orderedServices);

        Comparator<ManagedService> dependencyOrder = new Comparator<ManagedService>() {
            @Override
            public int compare(ManagedService comp1, ManagedService comp2) {
                int index1 = orderedServices.indexOf(comp1.getComponentName());
                int index2 = orderedServices.indexOf(comp2.getComponentName());
                return Integer.valueOf(index1).compareTo(Integer.valueOf(index2));
            }
        };
        List<ManagedService> allServices = new ArrayList<>();
        for (ManagedService s: services) { allServices.add(s); }
        Collections.sort(allServices, dependencyOrder);

        LOG.info("when getFirstService, the current cluster's service in order: {}", allServices);
        iterator = allServices.iterator();
        ManagedService firstService = iterator.hasNext() ? iterator.next() : null;
        LOG.info("getFirstService exit: firstService={}.", firstService);
        return firstService;
    }

    /**
     * Same walk as getFirstService but in reverse dependency order, because the comparator swaps
     * the indexes; here a name missing from the ordered list gets -1 and sorts last. stop() uses
     * it only to check whether any lifecycle-capable service exists.
     */
    private ManagedService getFirstServiceForStop() {
        final List<String> orderedServices = stackDef.getAllOrderedComponentNamesFromPackSet(
                new HashSet<>(getClusterDef().getClusterPacks()));
        LOG.info("Get the ordered service for sotpping: {}", orderedServices);

        Comparator<ManagedService> dependencyOrder = new Comparator<ManagedService>() {
            @Override
            public int compare(ManagedService comp1, ManagedService comp2) {
                int index1 = orderedServices.indexOf(comp1.getComponentName());
                int index2 = orderedServices.indexOf(comp2.getComponentName());
                return Integer.valueOf(index2).compareTo(Integer.valueOf(index1));
            }
        };
        List<ManagedService> allServices = new ArrayList<>();
        for (ManagedService s: services) { allServices.add(s); }
        Collections.sort(allServices, dependencyOrder);

        LOG.info("The current cluster's service in order: {}", allServices);
        iterator = allServices.iterator();
        ManagedService firstService = iterator.hasNext() ? iterator.next() : null;
        LOG.info("getFirstServiceForStop exit: firstService={}.", firstService);
        return firstService;
    }

    /**
     * Advances whichever sequential walk was started last. It returns null when that walk is
     * exhausted, which the walk hooks read as the end of the operation.
     */
    private ManagedService getNextService() {
        return iterator.hasNext() ? iterator.next() : null;
    }

    /**
     * Returns the first attached service whose name equals the argument, or null; detached
     * services are not searched.
     */
    @Override
    public ManagedService getService(String serviceName) {
        for (ManagedService service: services) {
            if (service.getName().equals(serviceName)) {
                return service;
            }
        }
        return null;
    }

    /**
     * Collects every service in the given list whose component name matches, keeping list order;
     * several services may share one component.
     */
    private static List<ManagedService> getService(List<ManagedService> serviceList, String componentName) {
        List<ManagedService> services = new ArrayList<>();
        for (ManagedService service: serviceList) {
            if (service.getComponentName().equals(componentName)) {
                services.add(service);
            }
        }
        return services;
    }

    /**
     * Builds a service list ordered by the given component names. For example, names [B, A] over
     * services [A1, B1, A2] give [B1, A1, A2]. A name with no service adds nothing, and a repeated
     * name adds its services again.
     */
    public static List<ManagedService> doTransform(List<ManagedService> serviceList, List<String> componentNameLst) {
        List<ManagedService> serviceLst = new ArrayList<>();
        for (String name: componentNameLst) {
            List<ManagedService> services = getService(serviceList, name);
            serviceLst.addAll(services);
        }
        return serviceLst;
    }

    /**
     * Makes every attached service a single batch for initialize. It stores a fresh copy in
     * currentExecutingServiceLst, so InitializingNextParallel checks exactly this set.
     */
    private ArrayList<ManagedService> getAllServicesForInitialize() {
        currentExecutingServiceLst = new ArrayList<>();
        currentExecutingServiceLst.addAll(services);
        LOG.info("getAllServicesForInitialize exit: allServiceLst={}", currentExecutingServiceLst);
        return currentExecutingServiceLst;
    }

    /**
     * Starts the batch walk for start. The stack supplies batches of component names, and sorting
     * them by each batch's own position leaves them in the order supplied. The loop then skips
     * batches with no matching attached service. For example, with batches [[A], [B, C]] and only
     * C attached, [A] yields nothing and the result is [C]. If no batch matches, the cursor runs
     * out and the result is null.
     */
    private ArrayList<ManagedService> getFirstStartServiceInParallelMode() {
        final List<ArrayList<String>> orderedServices =
                stackDef.getAllOrderedStartComponentNamesFromPackSetInParallel(
                new HashSet<>(clusterHandle.getClusterPacks()));
        LOG.info("Get the ordered start service in parallel mode: {}", orderedServices);

        Comparator<ArrayList<String>> firstStartParallelDependencyOrder = new Comparator<ArrayList<String>>() {
            @Override
            public int compare(ArrayList<String> comp1, ArrayList<String> comp2) {
                int index1 = orderedServices.indexOf(comp1);
                int index2 = orderedServices.indexOf(comp2);
                return Integer.valueOf(index1).compareTo(Integer.valueOf(index2));
            }
        };
        Collections.sort(orderedServices, firstStartParallelDependencyOrder);

        iteratorInParallelMode = orderedServices.iterator();
        ArrayList<String> componentNameLst = null;
        do {
            componentNameLst = iteratorInParallelMode.hasNext() ? iteratorInParallelMode.next() : null;
            currentExecutingServiceLst = (componentNameLst == null) ? null :
                    transformComponentList2ServiceList(componentNameLst);
        } while ((null == currentExecutingServiceLst || currentExecutingServiceLst.isEmpty())
                && componentNameLst != null);

        LOG.info("getFirstStartServiceInParallelMode exit: firstServicesLst={}", currentExecutingServiceLst);
        return currentExecutingServiceLst;
    }

    /**
     * Moves to the next start batch that has at least one attached service, skipping empty batches
     * as the first-batch call does. When none remain it returns null and sets
     * currentExecutingServiceLst to null.
     */
    private ArrayList<ManagedService> getNextStartServiceInParallelMode() {
        ArrayList<String> serviceNameLst = null;
        do {
            serviceNameLst = iteratorInParallelMode.hasNext() ? iteratorInParallelMode.next() : null;
            currentExecutingServiceLst = (serviceNameLst == null) ? null :
                    transformComponentList2ServiceList(serviceNameLst);
        } while ((null == currentExecutingServiceLst || currentExecutingServiceLst.isEmpty())
                && serviceNameLst != null);
        LOG.info("getNextStartServiceInParallelMode exit: nextServicesLst={}", currentExecutingServiceLst);
        return currentExecutingServiceLst;
    }

    /**
     * Starts the batch walk for stop. It uses the stack's general batch list rather than the
     * start-specific one, reversed by the swapped comparator so the last batch stops first. Empty
     * batches are skipped as in the start walk.
     */
    private ArrayList<ManagedService> getFirstServiceForStopInParallelMode() {
        final List<ArrayList<String>> orderedServices = stackDef.getAllOrderedComponentNamesFromPackSetInParallel(
                new HashSet<>(getClusterDef().getClusterPacks()));
        LOG.info("Get the ordered service in parallel mode for stopping: {}", orderedServices);

        Comparator<ArrayList<String>> dependencyOrder = new Comparator<ArrayList<String>>() {
            @Override
            public int compare(ArrayList<String> comp1, ArrayList<String> comp2) {
                int index1 = orderedServices.indexOf(comp1);
                int index2 = orderedServices.indexOf(comp2);
                return Integer.valueOf(index2).compareTo(Integer.valueOf(index1));
            }
        };
        Collections.sort(orderedServices, dependencyOrder);

        iteratorInParallelMode = orderedServices.iterator();
        ArrayList<String> componentNameLst = null;
        do {
            componentNameLst = iteratorInParallelMode.hasNext() ? iteratorInParallelMode.next() : null;
            currentExecutingServiceLst = (componentNameLst == null) ? null :
                    transformComponentList2ServiceList(componentNameLst);
        } while ((null == currentExecutingServiceLst || currentExecutingServiceLst.isEmpty())
                && componentNameLst != null);
        LOG.info("getFirstServiceForStopInParallelMode exit: firstServicesLst={}", currentExecutingServiceLst);
        return currentExecutingServiceLst;
    }

    /**
     * Advances whichever batch walk was started last, start or stop. Its body matches
     * getNextStartServiceInParallelMode, and both result hooks use it to move to the next batch.
     */
    private ArrayList<ManagedService> getNextServiceInParallelMode() {
        ArrayList<String> serviceNameLst = null;
        do {
            serviceNameLst = iteratorInParallelMode.hasNext() ? iteratorInParallelMode.next() : null;
            currentExecutingServiceLst = (serviceNameLst == null) ? null :
                    transformComponentList2ServiceList(serviceNameLst);
        } while ((null == currentExecutingServiceLst || currentExecutingServiceLst.isEmpty())
                && serviceNameLst != null);
        LOG.info("getNextServiceInParallelMode exit: nextServicesLst={}", currentExecutingServiceLst);
        return currentExecutingServiceLst;
    }

    /**
     * Returns the batch the hooks wait on. It is the same list object the batch walkers return, so
     * removals made by the start and stop hooks show here.
     */
    private ArrayList<ManagedService> getCurrentExecutingServiceLst() {
        return currentExecutingServiceLst;
    }

    /**
     * True when every listed service is in one of the given states for the category. An empty list
     * gives true, which is how an empty set counts as done.
     */
    private static boolean haveAllServicesReachedState(List<ManagedService> services,
            EnumSet<ServiceState> states, EventType.OperationCategory operationCategory) {
        for (ManagedService service : services) {
            if (!states.contains(service.getState(operationCategory))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same check over detached services only, used by WaitForAllChilds when it is set to watch
     * detached services.
     */
    private static boolean haveAllDetachedServicesReachedState(ClusterImpl cluster, EnumSet<ServiceState> states,
            EventType.OperationCategory operationCategory) {
        for (ManagedService service : cluster.detachedServices) {
            if (!states.contains(service.getState(operationCategory))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same check over every attached service, not just the running batch.
     */
    private static boolean haveAllServicesReachedState(ClusterImpl cluster, EnumSet<ServiceState> states,
            EventType.OperationCategory operationCategory) {
        for (ManagedService service : cluster.getServices()) {
            if (!states.contains(service.getState(operationCategory))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Wraps the event type with the target service and passes it to that service's own invoker.
     */
    private static void sendEventToService(ServiceEventType eventType, ManagedService service) {
        service.getStateMachineInvoker().getEventHandler().handle(new ServiceEvent(eventType, service));
    }

    /*
     * Sends the start event to the first batch of services that support lifecycle operations.
     */
    static class StartServicesHook implements SingleArcHook<ClusterImpl, ClusterEvent> {
        /**
         * Finds the first batch with at least one lifecycle-capable service and sends START to all
         * of them at once. Non-lifecycle services are removed from the batch list itself, which is
         * also currentExecutingServiceLst. ServiceStartedHook therefore waits only for the
         * services that were actually started. A batch left empty is skipped by moving the cursor
         * on.
         */
        @Override
        public void execute(ClusterImpl operand, ClusterEvent event) {
            // Iterate to the current non-null services
            ArrayList<ManagedService> serviceLst = operand.getFirstStartServiceInParallelMode();
            ArrayList<ManagedService> ignoredServices = new ArrayList<ManagedService>();
            while (serviceLst != null) {
                for (ManagedService service : serviceLst) {
                    // Find the first service to be started and not a non-service
                    if (!service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                        LOG.debug("Skipping start of component {} as it is a non-service", service);
                        ignoredServices.add(service);
                    }
                }
                serviceLst.removeAll(ignoredServices);
                if (serviceLst.size() > 0) {
                    break;
                }
                serviceLst = operand.getNextStartServiceInParallelMode();
            }
            if (null != serviceLst && serviceLst.size() > 0) {
                // Found the service so send the event to start
                stopStartServiceInParallelMode(ServiceEventType.START, serviceLst);
            }
        }
    }

    /**
     * Sends the event to every listed service without waiting for results; a null or empty list
     * sends nothing. It is used for both START and STOP.
     */
    static void stopStartServiceInParallelMode(ServiceEventType eventType, List<ManagedService> serviceLst) {
        if (null == serviceLst || 0 == serviceLst.size()) {
            return;
        }
        LOG.info("stopStartServiceInParallelMode enter: eventType={}; serviceLst={}.", eventType, serviceLst);
        for (ManagedService service : serviceLst) {
            sendEventToService(eventType, service);
        }
        return;
    }

    /**
     * Mirrors StartServicesHook for stop. It walks the reversed stop batches and drops
     * non-lifecycle services from the batch, so ServiceStoppedTransition waits only for the
     * services told to stop.
     */
    static class StopServicesHook implements SingleArcHook<ClusterImpl, ClusterEvent> {
        @Override
        public void execute(ClusterImpl operand, ClusterEvent event) {
            ArrayList<ManagedService> stopServiceLst = operand.getFirstServiceForStopInParallelMode();
            ArrayList<ManagedService> ignoredServiceLst = new ArrayList<ManagedService>();
            while (stopServiceLst != null) {
                for (ManagedService service : stopServiceLst) {
                    // Find the first service to be stopped and not a non-service
                    if (!service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                        LOG.debug("Skipping stop of component {} as it is a non-service", service);
                        ignoredServiceLst.add(service);
                    }
                }
                stopServiceLst.removeAll(ignoredServiceLst);
                if (stopServiceLst.size() > 0) {
                    break;
                }
                stopServiceLst = operand.getNextServiceInParallelMode();
            }
            if (null != stopServiceLst && stopServiceLst.size() > 0) {
                // Found the service so send the event to stop
                stopStartServiceInParallelMode(ServiceEventType.STOP, stopServiceLst);
            }
        }
    }

    /*
     * This class manage the state transition when service receives stop event
     * and return the next state based on the cumulative state of the children
     * if all children are in same state then parent will mirror its child state.
     */
    static class ServiceStoppedTransition implements MultipleArcHook<ClusterImpl, ClusterEvent, ClusterState> {
        /**
         * Folds each stop report into the cluster state. A report from outside the current batch
         * keeps STOPPING. Once every batch member is INACTIVE or STOP_FAILED, there are two
         * outcomes. If all are INACTIVE, STOP goes to the next lifecycle batch, or the cluster
         * returns INACTIVE when none remain. If any is STOP_FAILED, the result is STOP_FAILED. For
         * example, in batch [X, Y], X reporting INACTIVE while Y is still stopping gives STOPPING;
         * Y then reporting INACTIVE starts the next batch.
         */
        @Override
        public ClusterState execute(ClusterImpl operand, ClusterEvent event) {

            List<ManagedService> currentExectingServiceList = operand.getCurrentExecutingServiceLst();
            // A null batch means the walk has already run out, so the cluster counts as fully
            // stopped.
            if (currentExectingServiceList == null)
                return ClusterState.INACTIVE;
            if (currentExectingServiceList.contains(event.getServiceCausingTransition())) {
                // Some children are in desired state
                if (haveAllServicesReachedState(currentExectingServiceList,
                        EnumSet.of(ServiceState.INACTIVE, ServiceState.STOP_FAILED),
                        OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                    // All the services have reached Target state
                    if (haveAllServicesReachedState(currentExectingServiceList,
                            EnumSet.of(ServiceState.INACTIVE), OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                        // Applies the same skipping of non-lifecycle services as StopServicesHook
                        // to the batches that follow.
                        ArrayList<ManagedService> serviceLst = operand.getNextServiceInParallelMode();
                        List<ManagedService> ignoredServiceLst = new ArrayList<ManagedService>();
                        while (serviceLst != null) {
                            for (ManagedService service : serviceLst) {
                                // Find the first service to be stopped and not a non-service
                                if (!service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                                    LOG.debug("Skipping stop of component {} as it is a non-service", service);
                                    ignoredServiceLst.add(service);
                                }
                            }
                            serviceLst.removeAll(ignoredServiceLst);
                            if (serviceLst.size() > 0) {
                                break;
                            }
                            serviceLst = operand.getNextServiceInParallelMode();
                        }
                        if (serviceLst == null || 0 == serviceLst.size()) {
                            // All services are Stopped
                            return ClusterState.INACTIVE;
                        } else {
                            stopStartServiceInParallelMode(ServiceEventType.STOP, serviceLst);
                            return ClusterState.STOPPING;
                        }
                    } else {
                        return ClusterState.STOP_FAILED;
                    }
                } else {
                    // Have not reached target state so stay in previous state
                    return ClusterState.STOPPING;
                }
            } else {
                // Some other service received event go back to previous state
                return ClusterState.STOPPING;
            }
        }
    }

    /**
     * Folds each start report the same way. A report from outside the batch, or one arriving while
     * batch members are still starting, keeps STARTING. A finished batch that is all ACTIVE starts
     * the next lifecycle batch, or ends in ACTIVE when none remain. A finished batch with any
     * START_FAILED ends in START_FAILED, and later batches are not started.
     */
    static class ServiceStartedHook implements MultipleArcHook<ClusterImpl, ClusterEvent, ClusterState> {
        @Override
        public ClusterState execute(ClusterImpl operand, ClusterEvent event) {

            List<ManagedService> currentExecutingServices = operand.getCurrentExecutingServiceLst();
            // There is no batch left to wait on, so nothing is still starting.
            if (currentExecutingServices == null) {
                return ClusterState.ACTIVE;
            }

            if (currentExecutingServices.contains(event.getServiceCausingTransition())) {
                // Some children are in desired state
                if (haveAllServicesReachedState(currentExecutingServices,
                        EnumSet.of(ServiceState.START_FAILED, ServiceState.ACTIVE),
                        OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                    // All the services have reached active or failed state.
                    if (haveAllServicesReachedState(currentExecutingServices,
                            EnumSet.of(ServiceState.ACTIVE), OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                        // Now all children are ACTIVE so check can we start again
                        ArrayList<ManagedService> serviceLst = operand.getNextServiceInParallelMode();
                        ArrayList<ManagedService> ignoredServiceLst = new ArrayList<ManagedService>();
                        while (serviceLst != null) {
                            for (ManagedService service : serviceLst) {
                                // Find the first service to be started and not a non-service
                                if (!service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                                    LOG.debug("Skipping start of component {} as it is a non-service", service);
                                    ignoredServiceLst.add(service);
                                }
                            }
                            serviceLst.removeAll(ignoredServiceLst);
                            if (serviceLst.size() > 0) {
                                break;
                            }
                            serviceLst = operand.getNextServiceInParallelMode();
                        }
                        if (serviceLst == null || serviceLst.size() <= 0) {
                            // We are at last service in list
                            return ClusterState.ACTIVE;
                        } else {
                            stopStartServiceInParallelMode(ServiceEventType.START, serviceLst);
                            return ClusterState.STARTING;
                        }
                    } else {
                        // It has reached failure state
                        return ClusterState.START_FAILED;
                    }
                } else {
                    // Have not reached target state so stay in previous state
                    return ClusterState.STARTING;
                }
            } else {
                // Some other service received event go back to previous state
                return ClusterState.STARTING;
            }
        }
    }

    // Configure After Install of all services
    static class ConfigurationsUpdateHook implements SingleArcHook<ClusterImpl, ClusterEvent> {
        /**
         * Begins a configure push. With no attached services nobody will report back, so the
         * cluster raises SERVICE_CONFIGURE_SUCCESS on itself. ServiceConfigureResultHook then
         * finds the empty set finished and successful, and the cluster ends in CONFIGURED.
         */
        @Override
        public void execute(ClusterImpl operand, ClusterEvent event) {

            if (CollectionUtils.isEmpty(operand.getServices())) {
                sendEventToSelf(operand, ClusterEventType.SERVICE_CONFIGURE_SUCCESS);
                return;
            }

            // Records where the configure machine stood as the push began, for
            // serviceSuccessHandle. This step is skipped in the empty case, which leaves the
            // stored value unchanged.
            operand.setInitialConfigureState(
                    operand.getState(EventType.OperationCategory.OP_CATEGORY_CONFIGURE));

            // Sends CONFIGURE to every attached service at once; the result hook waits for all of
            // them.
            for (ManagedService service : operand.getServices()) {
                sendEventToService(ServiceEventType.CONFIGURE, service);
            }
        }
    }

    /**
     * Raises a cluster event on this cluster through its own invoker; both the hooks and the
     * blocking methods use it.
     */
    private static void sendEventToSelf(ClusterImpl operand, ClusterEventType event) {
        operand.getStateMachineInvoker().getEventHandler().handle(new ClusterEvent(event, operand));
    }

    static class ServiceConfigureResultHook implements MultipleArcHook<ClusterImpl, ClusterEvent, ClusterState> {
        /**
         * Decides the state after a configure report from any service. The cluster stays
         * CONFIGURING until every attached service is CONFIGURED, WAITINGFORLOAD or
         * CONFIGURE_FAILED. Then any CONFIGURE_FAILED gives CONFIGURE_FAILED; otherwise
         * serviceSuccessHandle decides. For example, with three services, two CONFIGURED and one
         * still configuring gives CONFIGURING. When the third reports WAITINGFORLOAD,
         * serviceSuccessHandle decides.
         */
        @Override
        public ClusterState execute(ClusterImpl operand, ClusterEvent event) {
            ClusterState clusterState;
            boolean allDone = haveAllServicesReachedState(operand,
                    EnumSet.of(ServiceState.CONFIGURED, ServiceState.WAITINGFORLOAD, ServiceState.CONFIGURE_FAILED),
                    OperationCategory.OP_CATEGORY_CONFIGURE);
            if (allDone) {
                boolean allSuccess = haveAllServicesReachedState(operand,
                        EnumSet.of(ServiceState.CONFIGURED, ServiceState.WAITINGFORLOAD),
                        OperationCategory.OP_CATEGORY_CONFIGURE);
                if (allSuccess) {
                    clusterState = serviceSuccessHandle(operand);
                } else {
                    clusterState = ClusterState.CONFIGURE_FAILED;
                }
                LOG.info("All services finish configure, current cluster config state is {}.", clusterState);
            } else {
                // Not all relevant service entities has reported back with completion of config push,
                // hence remaining in CONFIGURING
                clusterState = ClusterState.CONFIGURING;
            }
            return clusterState;
        }

        /**
         * Chooses between CONFIGURED and WAITINGFORLOAD after a fully successful push and clears
         * the recorded start state. Because isApplicableFor returns true in this class, the first
         * branch is the one taken and the result is CONFIGURED. The other branches would pick
         * CONFIGURED when the push did not start from WAITINGFORLOAD and some service is not
         * waiting for load.
         */
        private ClusterState serviceSuccessHandle(ClusterImpl operand) {
            ClusterState selfState = ClusterState.WAITINGFORLOAD;
            if (operand.isApplicableFor(OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                // Move to CONFIGURED state unconditionally when lifecycle
                // operations apply to this cluster
                selfState = ClusterState.CONFIGURED;
            } else if (!ClusterState.WAITINGFORLOAD.equals(operand.getInitialConfigureState())) {
                // If we were not in WAITINGFORLOAD when we initiated this config push
                // move to CONFIGURED as soon as one child is not in WAITINGFORLOAD,
                // else stay in WAITINGFORLOAD
                for (ManagedService service : operand.getServices()) {
                    if (!ServiceState.WAITINGFORLOAD.equals(service.getState(
                            OperationCategory.OP_CATEGORY_CONFIGURE))) {
                        selfState = ClusterState.CONFIGURED;
                        break;
                    }
                }
            } else {
                 selfState = ClusterState.WAITINGFORLOAD;
            }
            operand.setInitialConfigureState(null);
            return selfState;
        }
    }

    // Service Reload after a Configure operation has completed
    static class SuccessfulServiceConfigLoadHook implements
            MultipleArcHook<ClusterImpl, ClusterEvent, ClusterState> {
        /**
         * While the cluster waits for load, each load report rechecks every attached service. The
         * cluster becomes CONFIGURED only when all are CONFIGURED; any service still waiting keeps
         * it in WAITINGFORLOAD.
         */
        @Override
        public ClusterState execute(ClusterImpl operand, ClusterEvent event) {
            boolean allDone = haveAllServicesReachedState(operand,
                    EnumSet.of(ServiceState.CONFIGURED), OperationCategory.OP_CATEGORY_CONFIGURE);
            if (allDone) {
                return ClusterState.CONFIGURED;
            } else {
                // Not all relevant service entities has reported back with completion of config load,
                // hence remaining in WAITINGFORLOAD
                return ClusterState.WAITINGFORLOAD;
            }
        }
    }

    /*
     * Dispatcher which handles all the ServiceEvent based on the type and
     * push it in specific state machine then handle the state transition
     * based on which state machine the event belongs to.
     */
    @Override
    public void handle(ClusterEvent event) {
        // Dispatches on the event's operation category to one machine and runs the transition. The
        // resulting state then drives a progress callback and a wake-up of blocked callers, and
        // transition errors are handled in the catch.
        try {
            State state = null;
            StateMachine<ClusterState, ClusterEventType, ClusterEvent> sm =
                    mappingOfEventCategoryToFSM.get(event.getType().getOperationCategory());
            // Locking the machine serializes transitions within one category, while events of
            // different categories can run on their own machines concurrently.
            synchronized (sm) {
                state = sm.doTransition(event.getType(), event);
            }
            // The callback fires only when the machine is the factory's internal implementation,
            // because the operand's text, this cluster's toString, is read from it. The message
            // joins the event description with that text.
            if (callback != null) {
                String str = StringUtils.EMPTY;
                if (mappingOfEventCategoryToFSM.get(event.getType().getOperationCategory()) instanceof
                        StateMachineFactory.InternalStateMachine) {
                    StateMachineFactory.InternalStateMachine internalStateMachine =
                            (StateMachineFactory.InternalStateMachine) mappingOfEventCategoryToFSM
                                    .get(event.getType().getOperationCategory());
                    str = internalStateMachine.getOperand().toString();
                    callback.processInfoChanged(event, state, event.description() + " for " + str + ".");
                }
            }

            // call notifyAll in all final states of the FSM
            // update the required state list as and when the FSM is updated and new final states are added to it
            if (state == ClusterState.INSTALLED
                    || state == ClusterState.INSTALL_FAILED
                    || state == ClusterState.INITIALIZE_FAILED
                    || state == ClusterState.AVAILABLE
                    || state == ClusterState.UNAVAILABLE
                    || state == ClusterState.UNINSTALL_FAILED
                    || state == ClusterState.CONFIGURED
                    || state == ClusterState.WAITINGFORLOAD
                    || state == ClusterState.CONFIGURE_FAILED
                    || state == ClusterState.ACTIVE
                    || state == ClusterState.START_FAILED
                    || state == ClusterState.STOP_FAILED
                    || state == ClusterState.INACTIVE
                    || state == ClusterState.PATCH_INSTALLED
                    || state == ClusterState.PATCH_INSTALL_FAILED
                    || state == ClusterState.PATCH_UNINSTALLED
                    || state == ClusterState.PATCH_UNINSTALL_FAILED) {

                // Wakes every caller blocked in raiseEventAndWaitForCompletion. Each caller
                // rechecks its own category's target states, so a final state reached by another
                // machine just sends it back to waiting. The list holds each non-transient state
                // the four machines can reach through a transition.
                synchronized (syncObject) {
                    syncObject.notifyAll();
                }
            }
        } catch (InvalidStateTransitionException e) {
            // Raise external certain type of events can only occur which have external cause.
            if (event.getType().isExternalEvent()) {
                // Invalid transitions for event types flagged as external are rethrown to whoever
                // invoked handle().
                throw e;
            }
            // Internal events with no matching arc are logged and otherwise ignored.
            LOG.warn("Missing Cluster Transition for Internal event {} : {}", event, e.getMessage());
        }
    }

    /**
     * Returns the live list, not a copy. Callers that change it change the cluster's membership,
     * and the hooks iterate it directly.
     */
    @Override
    public List<ManagedService> getServices() {
        return services;
    }

    @Override
    public List<ManagedService> getDetachedServices() {
        return detachedServices;
    }

    @Override
    public StateMachineInvoker<ClusterEvent, ClusterEventType> getStateMachineInvoker() {
        return this.stateMachineInvoker;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return clusterName;
    }

    @Override
    public void setName(String name) {
        this.clusterName = name;
    }

    /**
     * Active refers only to the lifecycle machine being in ACTIVE; the other machines are not
     * considered.
     */
    @Override
    public boolean isActive() {
        return (startFSM.getCurrentState() == ClusterState.ACTIVE);
    }

    @Override
    public ControllerPropertyReader getControllerPropertyReader() {
        return controllerPropertyReader;
    }

    /**
     * Iterates the distinct hosting nodes in the order they were first added.
     */
    @Override
    public Iterator<ManagedNode> getHostingNodesIterator() {
        return hostingNodes.keySet().iterator();
    }

    /**
     * Stores the callback and pushes it to every current attached and detached service; services
     * added later do not receive it from here.
     */
    @Override
    public void setStateChangeCallback(StateChangeCallback callback) {
        this.callback = callback;
        for (ManagedService service : this.services) {
            service.setStateChangeCallback(callback);
        }
        for (ManagedService service : this.detachedServices) {
            service.setStateChangeCallback(callback);
        }
    }

    @Override
    public Map<String, Map<String, ConfigItem>> getConfigurations() {
        return this.configurations;
    }

    @Override
    public void setConfigurations(Map<String, Map<String, ConfigItem>> configurations) {
        this.configurations = configurations;
    }

    /**
     * Searches every group for the item name and returns the first match found. When two groups
     * hold the same name, which one wins depends on the map's iteration order.
     */
    @Override
    public ConfigItem getSingleConfiguration(String configName) {
        for (Map<String, ConfigItem> clusterConfigItemsMap : configurations.values()) {
            if (clusterConfigItemsMap.containsKey(configName)) {
                return clusterConfigItemsMap.get(configName);
            }
        }
        return null;
    }

    /**
     * Flattens all groups into one list of items; items appearing in several groups are all kept.
     */
    @Override
    public List<ConfigItem> getConfigItems() {
        List<ConfigItem> configItems = new ArrayList<>();
        for (Map<String, ConfigItem> clusterConfigItemMap : configurations.values()) {
            for (ConfigItem configItem : clusterConfigItemMap.values()) {
                configItems.add(configItem);
            }
        }
        return configItems;
    }

    /**
     * Looks up one item in one group; a missing group or a missing item gives null.
     */
    @Override
    public ConfigItem getConfiguration(String configGroupName, String configName) {
        if (configurations.containsKey(configGroupName)) {
            Map<String, ConfigItem> clusterItems = configurations.get(configGroupName);
            return clusterItems.get(configName);
        }
        return null;
    }

    @Override
    public void addResolutionResponsibility(List<HandleForSpecialConfig> configsToResolve) {
    }

    @Override
    public ClusterHandle getClusterDef() {
        return this.clusterHandle;
    }

    @Override
    public void setClusterDef(ClusterHandle clusterDef) {
        this.clusterHandle = clusterDef;
    }

    @Override
    public void install() {
        // Raises INSTALL and blocks until the install machine reaches INSTALLED or INSTALL_FAILED.
        raiseEventAndWaitForCompletion(ClusterEventType.INSTALL, ClusterState.INSTALLING,
                OperationCategory.OP_CATEGORY_INSTALL,
                EnumSet.of(ClusterState.INSTALLED, ClusterState.INSTALL_FAILED));
    }

    @Override
    public void initialize() {
        // Blocks until initialize ends in AVAILABLE or INITIALIZE_FAILED; both are states of the
        // install machine.
        raiseEventAndWaitForCompletion(ClusterEventType.INITIALIZE, ClusterState.INITIALIZING,
                OperationCategory.OP_CATEGORY_INSTALL,
                EnumSet.of(ClusterState.AVAILABLE, ClusterState.INITIALIZE_FAILED));
    }


    /**
     * Raises an event on the cluster and blocks until that category's machine reaches one of the
     * target states. The event is raised while holding syncObject. handle()'s notify needs the
     * same lock, which wait() releases, so a notify from another thread cannot arrive before this
     * thread waits. expectedImmediateNextState is only logged.
     */
    @SuppressFBWarnings("UW_UNCOND_WAIT")
    private void raiseEventAndWaitForCompletion(ClusterEventType raise,
            ClusterState expectedImmediateNextState, OperationCategory opCategory, EnumSet<ClusterState> targetStates) {
        LOG.info(
                "{} currently in {} received request for {} with expected Immediate Next State {} and Target state "
                        + "{} in Category {} ", this, getState(opCategory), raise, expectedImmediateNextState,
                targetStates, opCategory);

        synchronized (syncObject) {
            sendEventToSelf(this, raise);

            do {
                try {
                    LOG.info("{} processing request for {} and waiting Target States {} while currently in {}", this,
                            raise, targetStates, getState(opCategory));
                    // This wakes on any final state of any machine and on spurious wake-ups, hence
                    // the loop. An interrupt is logged and waiting resumes, so there is no time
                    // limit.
                    syncObject.wait();
                } catch (InterruptedException e) {
                    LOG.info("catch the exception and do nothing in ClusterImpl.");
                }
            } while (!targetStates.contains(getState(opCategory)));
            LOG.info("{} Completed processing {} request with Current status {}", this, raise, getState(opCategory));
        }
    }

    @Override
    public void configure() {
        // WAITINGFORLOAD counts as finished here, so configure() can return while some services
        // still wait to load new settings.
        raiseEventAndWaitForCompletion(ClusterEventType.CONFIGURE, ClusterState.CONFIGURING,
                OperationCategory.OP_CATEGORY_CONFIGURE,
                EnumSet.of(ClusterState.CONFIGURED, ClusterState.WAITINGFORLOAD, ClusterState.CONFIGURE_FAILED));
    }

    @Override
    public void start() {
        // Raises START and blocks until the lifecycle machine reaches ACTIVE or START_FAILED.
        raiseEventAndWaitForCompletion(ClusterEventType.START, ClusterState.STARTING,
                OperationCategory.OP_CATEGORY_LIFECYCLE, EnumSet.of(ClusterState.ACTIVE, ClusterState.START_FAILED));
    }

    @Override
    public void stop() {
        // Checks in reverse dependency order whether any attached service supports lifecycle
        // operations. If none does, there is nothing to stop and the lifecycle machine is set
        // straight to INACTIVE without an event. Otherwise STOP is raised and the call blocks
        // until INACTIVE or STOP_FAILED. The stop path itself runs on batches and does not use the
        // walk cursor set here.
        ManagedService service = getFirstServiceForStop();
        while (service != null) {
            if (!service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                service = getNextService();
            } else {
                break;
            }
        }

        if (service != null) {
            raiseEventAndWaitForCompletion(ClusterEventType.STOP, ClusterState.STOPPING,
                    OperationCategory.OP_CATEGORY_LIFECYCLE, EnumSet.of(ClusterState.INACTIVE, ClusterState.STOP_FAILED));
        } else {
            // We are inactive from now on
            startFSM.setCurrentState(ClusterState.INACTIVE);
        }
    }

    @Override
    public void uninstall() {
        // getFirstDetachedService looks at attached and detached services together. With none at
        // all, the install machine is set to UNAVAILABLE directly. Otherwise UNINSTALL runs the
        // reverse-order walk, and the call blocks until UNAVAILABLE or UNINSTALL_FAILED.
        ManagedService service = getFirstDetachedService();
        if (service != null) {
            raiseEventAndWaitForCompletion(ClusterEventType.UNINSTALL, ClusterState.UNINSTALLING,
                    OperationCategory.OP_CATEGORY_INSTALL, EnumSet.of(ClusterState.UNAVAILABLE,
                    ClusterState.UNINSTALL_FAILED));
        } else {
            // Cluster is already uninstalled
            installFSM.setCurrentState(ClusterState.UNAVAILABLE);
        }
    }

    @Override
    public void setDryRun(boolean flag) {
    }

    @Override
    public String toString() {
        // handle() puts this text into callback messages.
        return "CLUSTER[name: " + getName() + "]";
    }

    @Override
    public ClusterState getInstallationStatus() {
        return installFSM.getCurrentState();
    }

    @Override
    public ClusterState getConfigurationStatus() {
        return configureFSM.getCurrentState();
    }

    @Override
    public ClusterState getStartupStatus() {
        return startFSM.getCurrentState();
    }

    @Override
    public void removeHostingNode(ManagedNode node, ManagedRoleInstance instance) {
        // Removes one node–instance pair; the node leaves the key set once its last instance is
        // removed.
        hostingNodes.remove(node, instance);
    }

    @Override
    public void addHostingNode(ManagedNode node, ManagedRoleInstance instance) {
        // Adding the same node–instance pair twice keeps one entry, since LinkedHashMultimap holds
        // each key–value pair at most once.
        hostingNodes.put(node, instance);
    }

    /**
     * Returns a snapshot sorted by the natural order of nodes and of instances, so both types must
     * be Comparable. Later changes to hostingNodes do not show in it, and pairs that compare as
     * equal collapse into one entry.
     */
    @Override
    public SortedMap<ManagedNode, Collection<ManagedRoleInstance>> getHostedInstancesData() {
        // Note: copy the data into a sorted multimap
        TreeMultimap<ManagedNode, ManagedRoleInstance> map =
                TreeMultimap.<ManagedNode, ManagedRoleInstance>create(hostingNodes);
        return map.asMap();
    }

    // ///////////////////////Detached Cluster////////////////////////////////////////

    @Override
    public void detach(ManagedService svc) {

        // Detaches every role of the service, then moves the service from the attached list to the
        // detached list. The roles are copied first, so the loop is unaffected if svc.detach
        // changes the list that getRoles returns. The contains check keeps a repeated detach from
        // listing the service twice.
        List<ManagedRole> copy = new ArrayList<ManagedRole>();
        copy.addAll(svc.getRoles());
        for (ManagedRole role : copy) {
            svc.detach(role);
        }
        services.remove(svc);

        if (!detachedServices.contains(svc)) {
            detachedServices.add(svc);
        }

        // destroy later checks this flag on the service.
        svc.setDetached(true);
        LOG.info("Sucessfully detached {} from {}", svc, this);
    }

    @Override
    public void detachRollback(ManagedService detachedSvc) {

        // Reverses detach. It re-attaches each detached role, iterating a copy for the same reason
        // as detach. It then moves the service back to the end of the attached list without
        // duplicating it and clears its flag.
        List<ManagedRole> copy = new ArrayList<ManagedRole>();
        copy.addAll(detachedSvc.getDetachedRoles());
        for (ManagedRole role : copy) {
            detachedSvc.detachRollback(role);
        }
        detachedServices.remove(detachedSvc);

        if (!services.contains(detachedSvc)) {
            services.add(detachedSvc);
        }

        detachedSvc.setDetached(false);
        LOG.info("Successfully rollback detached service {} from {}", detachedSvc, this);
    }

    /**
     * Cluster-level flag set by detachSelf; destroySelf refuses to run until it is true.
     */
    private boolean detached = false;

    @Override
    public void setDetached(boolean doDetach) {
        this.detached = doDetach;
    }

    @Override
    public boolean isDetached() {
        return this.detached;
    }

    @Override
    public void destroy(ManagedService svc) {
        // Fails with IllegalStateException for a service that was not detached first.
        Preconditions.checkState(svc.isDetached(), "Can't destroy un-detached Service '%s'.", svc.getName());

        // Destroys each detached role first. It then deletes the service from persistence,
        // unregisters it as a data provider, and finally unlinks it from the cluster and from the
        // detached list.
        List<ManagedRole> copy = new ArrayList<ManagedRole>();
        copy.addAll(svc.getDetachedRoles());
        for (ManagedRole role : copy) {
            svc.destroy(role);
        }
        persistenceContext.delete(svc);
        persistenceContext.unregisterDataProvider(svc);
        svc.setAssociatedCluster(null);
        detachedServices.remove(svc);
        LOG.info("Sucessfully DELETED {} from {}", svc, this);
    }

    @Override
    public void detachSelf() {

        // Detaches every attached service, iterating a copy because detach removes each service
        // from the list being walked, then marks the cluster as detached.
        List<ManagedService> copy = new ArrayList<ManagedService>();
        copy.addAll(this.getServices());

        for (ManagedService s : copy) {
            this.detach(s);
        }
        this.setDetached(true);
    }

    @Override
    public void destroySelf() {
        // Requires detachSelf to have run. It destroys every detached service, again from a copy
        // because destroy shrinks the list, then unregisters and deletes the cluster itself.
        Preconditions
                .checkState(isDetached(), "Cluster is not marked as detached. can't destroy directly.");

        List<ManagedService> copy = new ArrayList<ManagedService>();
        copy.addAll(this.getDetachedServices());

        for (ManagedService s : copy) {
            this.destroy(s);
        }
        persistenceContext.unregisterDataProvider(this);
        persistenceContext.delete(this);
    }

    @Override
    public List<HandleForSpecialConfig> getConfigsToResolve() {
        // Returns a new empty list on each call; the cluster contributes no special configs of its
        // own.
        return new ArrayList<HandleForSpecialConfig>();
    }

    /**
     * Method to get the current state of the entity's level 2 state machine.
     *
     * @param opCategory
     *            : the FSM whose state needs to be queried.
     * @return the current {@link State}
     */
    @Override
    public State getState(EventType.OperationCategory opCategory) {
        // getStateMachine throws IllegalArgumentException when no machine is registered for the
        // category.
        StateMachine<ClusterState, ClusterEventType, ClusterEvent> curStateMachine = getStateMachine(opCategory);
        return curStateMachine.getCurrentState();
    }




    /*
     * Sends the given event to all services at once to initialize them.
     */
    private static class InitializingParallel implements SingleArcHook<ClusterImpl, ClusterEvent>
    {
        private ServiceEventType eventToSend;

        public InitializingParallel(ServiceEventType eventToSend) {
            this.eventToSend = eventToSend;
        }

        /**
         * Sends the event to all attached services at once. getAllServicesForInitialize also
         * records them as the batch that InitializingNextParallel waits on.
         */
        @Override
        public void execute(ClusterImpl operand, ClusterEvent event) {
            stopStartServiceInParallelMode(eventToSend, operand.getAllServicesForInitialize());
        }
    }

    /*
     * This class is the candidate to compute next State for -> return INITIALIZING or FAILED on
     * Receipt of init Event -> return AVAILABLE on Receipt of init Event
     */
    private static class InitializingNextParallel implements MultipleArcHook<ClusterImpl, ClusterEvent, ClusterState>
    {

        private ClusterState waitState;
        private ClusterState targetStatePositive;
        private ClusterState targetStateNegative;
        private ServiceEventType eventToSend;

        public InitializingNextParallel(ClusterState waitState, ClusterState targetStatePositive,
                ClusterState targetStateNegative, ServiceEventType eventToSend) {
            this.waitState = waitState;
            this.targetStatePositive = targetStatePositive;
            this.targetStateNegative = targetStateNegative;
            this.eventToSend = eventToSend;
        }

        /**
         * Folds each initialize success report over the batch from getAllServicesForInitialize. A
         * report from outside the batch, or one arriving while any member is neither AVAILABLE nor
         * INITIALIZE_FAILED, keeps the wait state. Once all have finished, all AVAILABLE gives the
         * positive state and any INITIALIZE_FAILED the negative one. For example, with batch [A,
         * B], if B fails first the failure hook keeps INITIALIZING while A runs. A's later success
         * then finds both finished and returns INITIALIZE_FAILED.
         */
        @Override
        public ClusterState execute(ClusterImpl operand, ClusterEvent event) {
            ClusterState returnState = this.waitState;

            List<ManagedService> currentExecutingServiceList = operand.getCurrentExecutingServiceLst();
            // Null would mean no batch was recorded, which counts as nothing to wait for.
            if (currentExecutingServiceList == null) {
                // Move to target state as no children are there.
                return targetStatePositive;
            }
            if (currentExecutingServiceList.contains(event.getServiceCausingTransition())) {
                if (haveAllServicesReachedState(currentExecutingServiceList,
                        EnumSet.of(ServiceState.AVAILABLE, ServiceState.INITIALIZE_FAILED),
                        OperationCategory.OP_CATEGORY_INSTALL)) {
                    // All the services have reached Target state
                    if (haveAllServicesReachedState(currentExecutingServiceList,
                            EnumSet.of(ServiceState.AVAILABLE), OperationCategory.OP_CATEGORY_INSTALL)) {
                        LOG.debug(
                                "All children reached success state, Trasiting  {} from {} state to target state {}",
                                operand, waitState, targetStatePositive);
                        returnState = targetStatePositive;
                    } else {
                        // It has reached failure state
                        returnState = this.targetStateNegative;
                    }
                } else {
                    // Have not reached target state so stay in previous state
                }
            } else {
                // Some other service received event go back to previous state
            }

            return returnState;
        }

        public ServiceEventType getEventToSend() {
            return eventToSend;
        }

    }

    // Send given event to one of the child entity for given state machine
    private static class RaiseServiceEventSequentially implements SingleArcHook<ClusterImpl, ClusterEvent>
    {
        private ServiceEventType eventToSend;

        public RaiseServiceEventSequentially(ServiceEventType eventToSend) {
            this.eventToSend = eventToSend;
        }

        /**
         * Starts a one-at-a-time walk in dependency order and sends the event to the first
         * service; PatchWaitForAllChilds sends it to the rest as reports arrive. With no attached
         * services, the cluster reports SERVICE_PATCH_INSTALL_SUCCESS to itself. The patch machine
         * folds that into PATCH_INSTALLED, because an empty service set passes the all-positive
         * check.
         */
        @Override
        public void execute(ClusterImpl operand, ClusterEvent event) {
            ManagedService first = operand.getFirstService();
            if (first == null) {
                // No services will report back, so complete the walk on the cluster itself.
                sendEventToSelf(operand, ClusterEventType.SERVICE_PATCH_INSTALL_SUCCESS);
                return;
            }
            sendEventToService(eventToSend, first);
            LOG.debug("Sending Sequentially Event {}  From  {} to {}.", eventToSend, operand, first);
        }
    }

    // Send given event to all of the child entity for given state machine
    private static class RaiseServiceEventFullParallel implements SingleArcHook<ClusterImpl, ClusterEvent>
    {
        private ServiceEventType eventToSend;

        public RaiseServiceEventFullParallel(ServiceEventType eventToSend) {
            this.eventToSend = eventToSend;
        }

        /**
         * Sends the event to every attached service with no ordering or batching; the install
         * result hook then checks the whole attached list.
         */
        @Override
        public void execute(ClusterImpl operand, ClusterEvent event) {
            for (ManagedService service : operand.getServices()) {
                sendEventToService(eventToSend, service);
                LOG.debug("Sending Sequentially Event {}  From  {} to {}.", eventToSend, operand, service);
            }
        }
    }

    /**
     * Folds service reports by looking at every service of one kind, attached or detached, rather
     * than at a batch. All services in the positive states gives the positive target. All in
     * positive or negative states gives the negative target, and anything else keeps the wait
     * state. For example, A PATCH_INSTALLED and B PATCH_INSTALL_FAILED give the negative target,
     * while A PATCH_INSTALLED with B not yet patched keeps waiting.
     */
    private static class WaitForAllChilds implements MultipleArcHook<ClusterImpl, ClusterEvent, ClusterState>
    {

        private ClusterState waitState;
        private ClusterState targetStatePositive;
        private ClusterState targetStateNegative;
        private EnumSet<ServiceState> stateToExpectPostive;
        private OperationCategory stateToExpectCategory;
        /**
         * Union of the positive and negative states, filled in the constructor; a service in any
         * of them has finished.
         */
        private EnumSet<ServiceState> stateToExpect = EnumSet.noneOf(ServiceState.class);
        /**
         * When true, detached services instead of attached ones are the set checked.
         */
        private boolean onlyDetached;

        public WaitForAllChilds(ClusterState waitState, ClusterState targetStatePositive,
                ClusterState targetStateNegative, EnumSet<ServiceState> stateToExpectPostive,
                EnumSet<ServiceState> stateToExpectNegative, OperationCategory stateToExpectCategory,
                boolean onlyDetached) {
            this.waitState = waitState;
            this.targetStatePositive = targetStatePositive;
            this.targetStateNegative = targetStateNegative;
            this.stateToExpectPostive = stateToExpectPostive;
            this.stateToExpectCategory = stateToExpectCategory;
            this.onlyDetached = onlyDetached;

            stateToExpect.addAll(stateToExpectPostive);
            stateToExpect.addAll(stateToExpectNegative);
        }

        @Override
        public ClusterState execute(ClusterImpl operand, ClusterEvent event) {
            ClusterState returnState = this.waitState;
            // The positive check runs first, so an empty set ends in the positive target.
            boolean reachedAllPositive = onlyDetached ?
                    haveAllDetachedServicesReachedState(operand, stateToExpectPostive, this.stateToExpectCategory) :
                    haveAllServicesReachedState(operand, stateToExpectPostive, this.stateToExpectCategory);
            if (reachedAllPositive) {
                return this.targetStatePositive;
            }
            boolean allCompleted = onlyDetached ?
                    haveAllDetachedServicesReachedState(operand, stateToExpect, this.stateToExpectCategory) :
                    haveAllServicesReachedState(operand, stateToExpect, this.stateToExpectCategory);
            if (allCompleted) {
                return this.targetStateNegative;
            }

            LOG.info(
                    "Awaiting for other service to reach state {}, cluster {} in {} state , waiting for same "
                            + "events from another service, to be moved to target state {} or {}", stateToExpect,
                    operand, waitState, targetStatePositive, targetStateNegative);
            return returnState;
        }
    }

    /**
     * Adds the walk step to WaitForAllChilds. After computing the state, it sends the event to the
     * next service of the current sequential walk, whatever that state is, so one failure does not
     * stop the remaining services from being processed. The cursor is the one set by
     * getFirstService for install or by getFirstDetachedService for uninstall.
     */
    private static class PatchWaitForAllChilds extends WaitForAllChilds
    {
        private ServiceEventType eventType;

        public PatchWaitForAllChilds(ClusterState waitState, ClusterState targetStatePositive,
                ClusterState targetStateNegative, EnumSet<ServiceState> stateToExpectPostive,
                EnumSet<ServiceState> stateToExpectNegative, OperationCategory stateToExpectCategory,
                boolean onlyDetached, ServiceEventType eventType) {
            super(waitState, targetStatePositive, targetStateNegative, stateToExpectPostive,
                    stateToExpectNegative, stateToExpectCategory, onlyDetached);
            this.eventType = eventType;
        }

        @Override
        public ClusterState execute(ClusterImpl operand, ClusterEvent event) {
            ClusterState waitState = super.execute(operand, event);
            ManagedService next = operand.getNextService();
            if (next != null) {
                sendEventToService(eventType, next);
            }
            return waitState;
        }
    }

    /**
     * Handles failure reports for batch operations and never returns a success state. Once every
     * service in the running batch is in one of the expected finished states, it returns the
     * negative target; otherwise it returns the wait state. Later batches are never started from
     * here, so a failure in one batch ends the operation after that batch finishes.
     */
    private static class WaitForExecutingServicesFailed
            implements MultipleArcHook<ClusterImpl, ClusterEvent, ClusterState>
    {

        private ClusterState waitState;
        private ClusterState targetStateNegative;
        private EnumSet<ServiceState> stateToExpect;
        private OperationCategory stateToExpectCategory;

        public WaitForExecutingServicesFailed(ClusterState waitState, ClusterState targetStateNegative,
                EnumSet<ServiceState> stateToExpect, OperationCategory stateToExpectCategory) {
            this.waitState = waitState;
            this.targetStateNegative = targetStateNegative;
            this.stateToExpect = stateToExpect;
            this.stateToExpectCategory = stateToExpectCategory;
        }

        @Override
        public ClusterState execute(ClusterImpl operand, ClusterEvent event) {
            ClusterState returnState = this.waitState;

            List<ManagedService> currentExecutingServiceList = operand.getCurrentExecutingServiceLst();
            // No batch is recorded, so there is nothing else to wait for and the failure is final
            // at once.
            if (currentExecutingServiceList == null) {
                return targetStateNegative;
            }
            boolean allCompleted = haveAllServicesReachedState(currentExecutingServiceList, stateToExpect,
                    this.stateToExpectCategory);
            if (allCompleted) {
                return this.targetStateNegative;
            }
            LOG.info(
                    "Awaiting for other service to reach state {}, cluster {} in {} state, waiting for same "
                            + "events from another service, to be moved to target state {} ", stateToExpect, operand,
                    waitState, targetStateNegative);
            return returnState;
        }

    }

    /**
     * Starts the reverse-order walk over attached and detached services together and returns its
     * first service, or null if the cluster has none. Detached services therefore take part in
     * uninstall at their dependency position, not after the attached ones.
     */
    private ManagedService getFirstDetachedService() {
        final List<String> orderedServices = stackDef.getAllOrderedComponentNamesFromPackSet(new HashSet<>(getClusterDef().getClusterPacks()));

        Comparator<ManagedService> dependencyOrder = new Comparator<ManagedService>() {
            @Override
            public int compare(ManagedService service1, ManagedService service2) {
                int index1 = orderedServices.indexOf(service1.getComponentName());
                int index2 = orderedServices.indexOf(service2.getComponentName());
                return Integer.valueOf(index2).compareTo(Integer.valueOf(index1));
            }
        };
        List<ManagedService> allServices = new ArrayList<>();
        for (ManagedService s: services) {
            allServices.add(s);
        }
        for (ManagedService service: detachedServices) {
            allServices.add(service);
        }
        Collections.sort(allServices, dependencyOrder);

        iterator = allServices.iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    private static class RaiseDetachedServiceEventSequentially implements SingleArcHook<ClusterImpl, ClusterEvent>
    {
        private ServiceEventType eventToSend;

        public RaiseDetachedServiceEventSequentially(ServiceEventType eventToSend) {
            this.eventToSend = eventToSend;
        }

        @Override
        public void execute(ClusterImpl operand, ClusterEvent event) {
            // Sends the event to the first service of the reverse walk. The install machine's
            // RaiseNextServiceEventSequentially or the patch machine's PatchWaitForAllChilds then
            // sends it to the rest. uninstall() raises UNINSTALL only when such a first service
            // exists.
            ManagedService first = operand.getFirstDetachedService();
            sendEventToService(eventToSend, first);
            LOG.debug("Sending Sequentially Event {}  From  {} to DETACHED SERVICE {}.", eventToSend, operand, first);
        }
    }

    /*
     * This hook just keep notifying all the children entity one by one for given state machine Once
     * it gets notification that children has reached desired state then go back to Main state
     * machine and notify it to change its state from WaitingToCompleteState to NextExpectedState
     */
    private static class RaiseNextServiceEventSequentially
            implements MultipleArcHook<ClusterImpl, ClusterEvent, ClusterState>
    {

        private ClusterState waitState;
        private ServiceEventType eventToSend;
        private ClusterState targetState;

        public RaiseNextServiceEventSequentially(ClusterState waitState, ServiceEventType eventToSend,
                ClusterState targetState) {
            this.waitState = waitState;
            this.eventToSend = eventToSend;
            this.targetState = targetState;
        }

        /**
         * Advances the uninstall walk on each success report, without checking which service sent
         * it. For example, with walk order [C, B, A], UNINSTALL first goes to C. C's success sends
         * it to B and stays UNINSTALLING, and B's success sends it to A. A's success finds no next
         * service and returns UNAVAILABLE.
         */
        @Override
        public ClusterState execute(ClusterImpl operand, ClusterEvent event) {
            ClusterState returnState = this.waitState;

            ManagedService next = operand.getNextService();
            if (next == null) {
                LOG.debug(
                        "All children reached success state, Trasiting  {} from {} state to target state {}",
                        operand, waitState, targetState);
                return this.targetState;
            }

            sendEventToService(eventToSend, next);
            LOG.debug("Sending Sequentially Event {}  From  {} to Next {} while waiting in {}.", eventToSend,
                    operand, next, waitState);
            return returnState;
        }
    }

    /*
     * Computes the next install state once the services report their install results:
     * INSTALLED when all succeeded, INSTALL_FAILED when any failed, else stays INSTALLING
     */
    private static class InstallFullParallelServiceEventSequentially
            implements MultipleArcHook<ClusterImpl, ClusterEvent, ClusterState>
    {
        private ClusterState waitState;
        private ClusterState targetStatePositive;
        private ClusterState targetStateNegative;

        public InstallFullParallelServiceEventSequentially(ClusterState waitState,
                ClusterState targetStatePositive, ClusterState targetStateNegative) {
            this.waitState = waitState;
            this.targetStatePositive = targetStatePositive;
            this.targetStateNegative = targetStateNegative;
        }

        /**
         * Folds install reports over the whole attached list, since install went to all services
         * at once. A report from outside the list, or one arriving while any service is neither
         * INSTALLED nor INSTALL_FAILED, keeps INSTALLING. When all have finished, all INSTALLED
         * gives INSTALLED and otherwise INSTALL_FAILED. Failure reports do not reach this hook;
         * they take the hookless arc straight to INSTALL_FAILED.
         */
        @Override
        public ClusterState execute(ClusterImpl operand, ClusterEvent event) {
            ClusterState returnState = this.waitState;

            List<ManagedService> currentExecutingServiceList = operand.getServices();
            if (currentExecutingServiceList == null) {
                // Move to target state as no children are there.
                return targetStatePositive;
            }
            if (currentExecutingServiceList.contains(event.getServiceCausingTransition())) {
                if (haveAllServicesReachedState(currentExecutingServiceList,
                        EnumSet.of(ServiceState.INSTALLED, ServiceState.INSTALL_FAILED),
                        OperationCategory.OP_CATEGORY_INSTALL)) {
                    // All the services have reached Target state
                    if (haveAllServicesReachedState(currentExecutingServiceList,
                            EnumSet.of(ServiceState.INSTALLED), OperationCategory.OP_CATEGORY_INSTALL)) {
                        LOG.debug(
                                "All children reached success state, Trasiting  {} from {} state to target state {}",
                                operand, waitState, targetStatePositive);
                        returnState = targetStatePositive;
                    } else {
                        // It has reached failure state
                        returnState = this.targetStateNegative;
                    }
                } else {
                    // Have not reached target state so stay in previous state
                }
            } else {
                // Some other service received event go back to previous state
            }

            return returnState;
        }
    }

    @Override
    public boolean addService(ManagedService service) {
        // With a cluster definition present, the service is rejected, returning false and changing
        // nothing, in two cases: util already finds a service of that name in this cluster, or
        // cannot find one of its dependencies by name. Without a definition the service is added
        // unchecked. A successful add also appends the service's pack name to the definition,
        // which changes the pack set later used for ordering.
        LOG.info("addService enter: service={}.", service);
        if(null != this.clusterHandle){
            if(null != this.util.getServiceByName(this.getId(), service.getName())){
                LOG.error("Can not add new service to cluster, a service with this name already exists in cluster");
                return false;
            }
            List<String> dependsOnServices = service.getDependOnServices();
            for(String dependsOn : dependsOnServices){
                if(null == this.util.getServiceByName(this.getId(),dependsOn)) {
                    LOG.error("One or more services on which this new service depends on do not exist, missing dependency :{}",dependsOn);
                    return false;
                }
            }
        }
        LOG.info("Add service {} to the cluster.", service);
        // The service goes at the end of the attached list; operation order comes from the stack,
        // not from this position.
        this.services.add(service);
        if(null != this.clusterHandle) {
            LOG.info("Append Service {} 's packName {} to Cluster.", service, this.getName(), service.getComponentPackName());
            this.clusterHandle.appendClusterPacks(service.getComponentPackName());
        }
        return true;
    }

    @Override
    public boolean isInitialized() {
        // Initialized means the install machine is in AVAILABLE, which only a successful
        // initialize reaches; INSTALLED alone does not count.
        return installFSM.getCurrentState() == ClusterState.AVAILABLE;
    }

    @Override
    public void removeService(ManagedService service) {
        // Plain removal from the attached list: roles are not detached, the service is not added
        // to the detached list, and nothing is deleted.
        services.remove(service);
    }

    // //////////////////// METHODS FOR PERSISTENCE ///////////////////////////
    @Override
    public void startDataCollection(int persistClusterId, @SuppressWarnings("rawtypes") Command cmd) {
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Class declareTypeOfData() {
        return ClusterImpl.class;
    }

    @Override
    public void sendPersistenceData(int persistClusterId) {
        // A positive id that differs from this cluster's id means another cluster is being saved.
        // Zero or negative ids save this cluster regardless.
        if (persistClusterId > 0 && persistClusterId != this.getId()) {
            LOG.debug("Cluster to be persisted is {}. Current associate cluster is {}. So skip the persistence.",
                    persistClusterId, this.getId());
            return;
        }
        // Before saving, the patch machine is reset to the recorded patch state, defaulting to
        // PATCH_UNAVILABLE. The stored patch row therefore reflects the recorded state rather than
        // wherever the machine was last left.
        ClusterState patchState = this.currentPatchState.getState();
        if (patchState == null)
            patchState = ClusterState.PATCH_UNAVILABLE;
        patchFSM.setCurrentState(patchState);

        // Saves the cluster, then one StateMachineState row per registered category, naming the
        // category, the ClusterState class and the state's name; applyPersistentState reads these
        // back.
        persistenceContext.persist(this);
        for (Entry<OperationCategory, StateMachine<ClusterState, ClusterEventType, ClusterEvent>> entry : mappingOfEventCategoryToFSM
                .entrySet()) {
            StateMachine<ClusterState, ClusterEventType, ClusterEvent> stateMachine = entry.getValue();
            StateMachineState pStateMachine = new StateMachineState();
            pStateMachine.setManagedEntity(this);
            pStateMachine.setOperationCategory(entry.getKey().toString());
            pStateMachine.setStateClassName(ClusterState.class.getName());
            pStateMachine.setState(stateMachine.getCurrentState().toString());
            persistenceContext.persist(pStateMachine);
        }
    }

    @Override
    public void applyPersistentState(Cluster persistedState) {
        // Restores id, name, update mode, observation period and each machine's state from the
        // saved rows. Category and state names are parsed with Enum.valueOf, which throws for
        // names the enums do not contain. The machines must already exist, so this works only on
        // instances built with the two-argument constructor.
        LOG.info("applyPersistentState enter: cluster name={}; cluster id ={}; internalId={}.",
                persistedState.getClusterName(), persistedState.getClusterId(),
                persistedState.getInternalId());

        this.id = persistedState.getClusterId();
        this.clusterName = persistedState.getClusterName();

        applyClusterUpdateMode(persistedState);
        applyClusterObservationPeriod(persistedState);

        Collection<StateMachineState> stateMachines = persistedState.getStateMachines();
        for (StateMachineState stateMachineState : stateMachines) {
            OperationCategory operationCategory = OperationCategory.valueOf(stateMachineState
                    .getOperationCategory());
            String state = stateMachineState.getState();
            ClusterState secondLevelFSMState = ClusterState.valueOf(state);
            StateMachine<ClusterState, ClusterEventType, ClusterEvent> secondLevelstateMachine =
                    this.mappingOfEventCategoryToFSM.get(operationCategory);
            secondLevelstateMachine.setCurrentState(secondLevelFSMState);
        }
        // The recorded patch state is rebuilt from the restored patch machine, and the recorded
        // version comes from the saved cluster.
        ClusterState patchState = this.patchFSM.getCurrentState();
        if (patchState == null)
            patchState = ClusterState.PATCH_UNAVILABLE;
        this.currentPatchState.setState(patchState);
        this.currentPatchState.setVersion(persistedState.getCurrentPatchVersion());
    }

    private void applyClusterObservationPeriod(Cluster persistedState) {
        // Empty text leaves the current value; a parse error is logged and also leaves it
        // unchanged.
        if (StringUtils.isNotEmpty(persistedState.getObservationPeriod())) {
            try {
                observationPeriod = JsonUtil.json2Object(persistedState.getObservationPeriod(),
                        ClusterObservationPeriod.class);
            } catch (Exception e) {
                LOG.warn("", e);
            }
        }
    }

    private void applyClusterUpdateMode(Cluster persistedState) {
        // Same handling as the observation period: empty text or a parse error leaves the update
        // mode unchanged.
        if (StringUtils.isNotEmpty(persistedState.getUpdateMode())) {
           try {
                updateMode = JsonUtil.json2Object(persistedState.getUpdateMode(),
                        ClusterUpdateMode.class);
            } catch (Exception e) {
                LOG.warn("", e);
            }
        }
    }

    @Override
    public List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> getImpactedProcesses() {
        // Rolls items that wait for load up to the coarsest level. A role counts as a whole when
        // all its instances are WAITINGFORLOAD, and a service whose roles all count is reported
        // itself instead of its roles. Otherwise the finer items are reported. For example,
        // service S with R1 (2 of 2 waiting) and R2 (1 of 3 waiting) yields R2's one instance plus
        // R1. A role with no instances, or a service with no roles, passes the size check and
        // counts as whole.
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>
                impactedProcesses = new ArrayList<>();
        for (ManagedService managedService : this.getServices()) {
            List<ManagedRole> roles = new ArrayList<>();
            for (ManagedRole managedRole : managedService.getRoles()) {
                List<ManagedRoleInstance> instances = new ArrayList<>();
                for (ManagedRoleInstance managedRoleInstance : managedRole.getRoleInstances()) {
                    if (managedRoleInstance.getConfigurationStatus() == RoleInstanceState.WAITINGFORLOAD) {
                        instances.add(managedRoleInstance);
                    }
                }
                if (instances.size() == managedRole.getRoleInstances().size()) {
                    roles.add(managedRole);
                } else {
                    impactedProcesses.addAll(instances);
                }
            }
            if (roles.size() == managedService.getRoles().size()) {
                impactedProcesses.add(managedService);
            } else {
                impactedProcesses.addAll(roles);
            }
        }
        LOG.info("getImpactedProcesses exit: impactedProcesses={}.", impactedProcesses);
        return impactedProcesses;
    }

    private State getInitialConfigureState() {
        return initialConfigureState;
    }

    private void setInitialConfigureState(State initialConfigureState) {
        this.initialConfigureState = initialConfigureState;
    }

    @Override
    public ConfigurationStatus getConfigurationsExpiredState() {
        // Gathers the distinct expired-state statuses of all attached services and lets
        // ControllerUtil choose one by priority; with no services, an empty set is passed.
        Status status = Status.SYNCHRONIZED;
        Set<Status> stateSet = new HashSet<>();
        for(ManagedService serviceItem : this.getServices()){
            status = serviceItem.getConfigurationsExpiredState().getStatus();
            stateSet.add(status);
        }
        return ControllerUtil.getConfigExpirdStateByPriority(stateSet);
    }

    @Override
    public int getMaxServiceId() {
        // Highest id among attached services, or -1 when there are none; detached services are not
        // counted.
        int max = -1;
        for(ManagedService service : this.services){
            if(max < service.getId()){
                max = service.getId();
            }
        }
        return max;
    }

    @Override
    public int getMaxRoleId() {
        // Highest role id reported by any attached service, or -1 when there are no services.
        int max = -1;
        for(ManagedService service : this.services){
            if(max < service.getMaxRoleId()){
                max = service.getMaxRoleId();
            }
        }
        return max;
    }
    @Override
    public int getMaxRoleInstanceId() {

        // Highest role-instance id reported by any attached service, or -1 when there are no
        // services.
        int max = -1;
        for(ManagedService service : this.services){
            if(max < service.getMaxRoleInstanceId()){
                max = service.getMaxRoleInstanceId();
            }
        }
        return max;
    }

    @Override
     public void clear() {
        // Detaches every service, then destroys them and the cluster, deleting all of them from
        // persistence. The order is required, because destroySelf checks the detached flag that
        // detachSelf sets.
        detachSelf();
        destroySelf();
    }


    // patching methods
    @Override
    public boolean preInstallPatch(String patchVersion) {
        // Checks a patch install and prepares the services for it, returning true or throwing
        // IllegalStateException; an empty version is rejected first.
        if(StringUtils.isEmpty(patchVersion)){
            LOG.error("Error : {}", "The patch version is empty.");
            throw new IllegalStateException("The patch version is empty.");
        }
        ClusterState currentState = this.currentPatchState.getState();
        String currentPatch = this.currentPatchState.getVersion();

        // A missing recorded state counts as PATCH_UNAVILABLE.
        if (currentState == null){
            currentState = ClusterState.PATCH_UNAVILABLE;
        }
        // With no recorded version, the incoming version is recorded as current with
        // PATCH_UNAVILABLE, so the comparison below compares the version with itself.
        if(StringUtils.isEmpty(currentPatch)){
            currentState = ClusterState.PATCH_UNAVILABLE;
            currentPatch =  patchVersion ;
            this.currentPatchState.setState(currentState);
            this.currentPatchState.setVersion(currentPatch);
        }

        // A failed uninstall blocks any new install.
        if (currentState == ClusterState.PATCH_UNINSTALL_FAILED) {
            LOG.error("Error : install patch {} failed, current state is {}, current patch is {}.",
                    patchVersion, currentState, currentPatch);
            throw new IllegalStateException(String.format(Locale.ENGLISH,
                    "Failed to install the patch %s because the current state is PATCH_UNINSTALL_FAILED, " +
                            "and the current patch is %s",
                    patchVersion, currentPatch));
        }
        // The install goes ahead when the recorded state is anything other than PATCH_UNINSTALLED
        // or PATCH_UNAVILABLE, or when comparePatchVersion does not return 1. Only one of those
        // two states combined with a result of 1 falls through to the error below.
        if ((currentState != ClusterState.PATCH_UNINSTALLED
                && currentState != ClusterState.PATCH_UNAVILABLE)
                || PatchPackageUtil.comparePatchVersion(patchVersion, currentPatch) != 1
                ) {
            // Resets the patch machine so that PATCH_INSTALL is accepted and stores the target for
            // postInstallPatch. It then runs each service's pre-install; a failing service is
            // logged and the others still run.
            this.patchFSM.setCurrentState(ClusterState.PATCH_UNAVILABLE);
            this.nextOprPatch = patchVersion;
            for (ManagedService service : this.services) {
                try {
                    service.preInstallPatch(patchVersion);
                } catch (Exception e) {
                    LOG.error("Error : service patch pre-install failed. ", e);
                }
            }

            return true;
        }

        LOG.error("Error : install patch {} failed, current state is {}, current patch is {}.",
                patchVersion, currentState, currentPatch);
        throw new IllegalStateException(String.format(Locale.ENGLISH,
                "Failed to install the patch %s because the current state is %s, and the current patch is %s.",
                patchVersion, currentState, currentPatch));
    }

    @Override
    public String getPatchDstWorkspace() {
        return this.dstWorkspace;
    }

    @Override
    public String getPatchSrcWorkspace() {
        return this.srcWorkspace;
    }

    @Override
    public void setPatchSrcWorkspace(String srcWorkspace) {
        this.srcWorkspace = srcWorkspace;
        for(ManagedService service : this.services){
            service.setPatchSrcWorkspace(srcWorkspace);
        }
    }

    @Override
    public void setPatchDstWorkspace(String dstWorkspace) {
        this.dstWorkspace = dstWorkspace;
        for(ManagedService service : this.services){
            service.setPatchDstWorkspace(dstWorkspace);
        }
    }


    @Override
    public boolean hasPatchInstallFailed(String patch) {
        return true;
    }

    @Override
    public List<ManagedService> getNeedStopServiceList(List<String> patchVersionList, boolean isPatchInstall) {
        List<ManagedService> needStopServiceList = new ArrayList<>();

        List<ManagedService> managedServiceList = this.getServices();
        for(ManagedService managedService: managedServiceList){
            if(managedService.isNeedStop(patchVersionList, isPatchInstall)){
                needStopServiceList.add(managedService);
            }
        }

        return needStopServiceList;
    }

    @Override
    public void installPatch() {

        // Blocks until the patch machine reaches PATCH_INSTALLED or PATCH_INSTALL_FAILED;
        // preInstallPatch is what first puts the machine in PATCH_UNAVILABLE.
        raiseEventAndWaitForCompletion(ClusterEventType.PATCH_INSTALL, ClusterState.PATCH_INSTALLING,
                OperationCategory.OP_CATEGORY_PATCH,
                EnumSet.of(ClusterState.PATCH_INSTALLED, ClusterState.PATCH_INSTALL_FAILED));

    }

    @Override
    public boolean preUninstallPatch(String patchVersion) {
        // Sets the patch machine's starting point from how the target compares with the recorded
        // version, and stores the target for postUninstallPatch. An empty recorded version, or a
        // comparison result of 1, starts from PATCH_UNAVILABLE. A result of -1 or any other result
        // starts from PATCH_INSTALLED. PATCH_UNINSTALL is accepted from both.
        if(StringUtils.isEmpty(patchVersion)){
            LOG.error("Error: The patch version is empty.");
            throw new IllegalStateException("The patch version is empty.");
        }
        String currentVersion = this.currentPatchState.getVersion();
        if(StringUtils.isEmpty(currentVersion)) {
            this.nextOprPatch = patchVersion;
            this.patchFSM.setCurrentState(ClusterState.PATCH_UNAVILABLE);
            LOG.info("{} current ptach Version is empty.", this.clusterName);
        } else if (PatchPackageUtil.comparePatchVersion(patchVersion, currentVersion) == -1) {
            this.nextOprPatch = patchVersion;
            this.patchFSM.setCurrentState(ClusterState.PATCH_INSTALLED);
        } else if (PatchPackageUtil.comparePatchVersion(patchVersion, currentVersion) == 1) {
            this.nextOprPatch = patchVersion;
            this.patchFSM.setCurrentState(ClusterState.PATCH_UNAVILABLE);
        } else {
            this.nextOprPatch = patchVersion;
            this.patchFSM.setCurrentState(ClusterState.PATCH_INSTALLED);
        }

        // Each service runs its pre-uninstall. Failures are logged, do not stop the others, and do
        // not change the true return value.
        for (ManagedService service : this.services) {
            try {
                service.preUninstallPatch(patchVersion);
            } catch (Exception e) {
                LOG.error("Error : service patch pre-uninstall failed. ", e);
            }
        }
        return true;
    }

    @Override
    public void uninstallPatch() {
        // Blocks until the patch machine reaches PATCH_UNINSTALLED or PATCH_UNINSTALL_FAILED.
        raiseEventAndWaitForCompletion(ClusterEventType.PATCH_UNINSTALL, ClusterState.PATCH_UNINSTALLING,
                OperationCategory.OP_CATEGORY_PATCH, EnumSet.of(ClusterState.PATCH_UNINSTALLED,
                        ClusterState.PATCH_UNINSTALL_FAILED));
    }

    @Override
    public String getCurrentPatchVersion() {
        // A null version is reported as the empty string.
        if (this.currentPatchState.getVersion() == null)
            return "";
        return this.currentPatchState.getVersion();
    }

    @Override
    public String getNextOprPatchVersion() {
        return this.nextOprPatch;
    }

    @Override
    public ClusterState getCurrentPatchState() {
        return this.currentPatchState.getState();
    }

    @Override
    public void postInstallPatch() {
        // Lets every service finish first. When a target is set and comparePatchVersion of target
        // against the recorded version is not -1, it records the patch machine's final state and
        // the target as current. An empty target records nothing.
        for (ManagedService service : this.services) {
            service.postInstallPatch();
        }

        if (StringUtils.isEmpty(this.nextOprPatch))  return;

        String currentClusterPatch = this.currentPatchState.getVersion();
        if (-1 != PatchPackageUtil.comparePatchVersion(this.nextOprPatch, currentClusterPatch)) {
            this.currentPatchState.setState(this.patchFSM.getCurrentState());
            this.currentPatchState.setVersion(this.nextOprPatch);
        }
    }

    @Override
    public void postUninstallPatch() {
        // Lets every service finish, then records the result only when a version is recorded and
        // the target compares as 0 with it. An uninstalled or unavailable result clears the
        // record: because lastPatchVersion is empty, the state becomes PATCH_UNAVILABLE and the
        // version empty. Any other state, such as PATCH_UNINSTALL_FAILED, is recorded with the
        // target version.
        for (ManagedService service : this.services) {
            service.postUninstallPatch();
        }

        String currentPatch = this.currentPatchState.getVersion();
        ClusterState currentState = this.patchFSM.getCurrentState();
        if(StringUtils.isEmpty(currentPatch)) {
            LOG.info("{} current ptach Version is empty.", this.getName());
            return;
        }

        if (0 != PatchPackageUtil.comparePatchVersion(this.nextOprPatch, currentPatch)) return ;

        this.currentPatchState.setState(currentState);
        this.currentPatchState.setVersion(this.nextOprPatch);
        if (currentState == ClusterState.PATCH_UNINSTALLED
                || currentState == ClusterState.PATCH_UNAVILABLE) {
            String lastPatchVersion = "";
            if (StringUtils.isEmpty(lastPatchVersion)) {
                this.currentPatchState.setState(ClusterState.PATCH_UNAVILABLE);
                this.currentPatchState.setVersion("");
            } else {
                this.currentPatchState.setState(ClusterState.PATCH_INSTALLED);
                this.currentPatchState.setVersion(lastPatchVersion);
            }
        }
    }

    @Override
    public boolean canBeStarted(StringBuilder errMsgBuff) {
        // Refuses a start while the patch machine is in PATCH_INSTALL_FAILED or
        // PATCH_UNINSTALL_FAILED, appending a message that names the cluster to the caller's
        // buffer.
        Set<State> patchStatSet = new HashSet<>();
        patchStatSet.add(ClusterState.PATCH_INSTALL_FAILED);
        patchStatSet.add(ClusterState.PATCH_UNINSTALL_FAILED);
        if (patchStatSet.contains(this.getState(OperationCategory.OP_CATEGORY_PATCH))) {
            errMsgBuff.append(String.format(Locale.ENGLISH,
                    "Start failure for %s patch installation.", this.toString()));
            return false;
        }

        return true;
    }

    /**
     * Send the event to every service and wait until all of them reach an expected state.
     *
     * @param serviceList
     *            Entity to execute
     * @param opCategory
     *            Entity operation category
     * @param evenType
     *            Service Event type
     * @param stateToExpectPostive
     *            The positive expected status list
     * @param stateToExpectNegative
     *            The negative expected status list
     * @return If meet the expected status return true, otherwise return false.
     */
    public static boolean executeEvents(List<ManagedService> serviceList,
            OperationCategory opCategory,
            ServiceEventType evenType,
            EnumSet<ServiceState> stateToExpectPostive, EnumSet<ServiceState> stateToExpectNegative) {

        // An empty or null list returns true at once without sending anything. Unlike the hooks,
        // this runs on the caller's thread and changes no cluster machine.
        if (CollectionUtils.isEmpty(serviceList)) {
            return true;
        }

        // Union of the positive and negative states; reaching any of them counts as finished.
        EnumSet<ServiceState> stateToExpect = EnumSet.noneOf(ServiceState.class);
        stateToExpect.addAll(stateToExpectPostive);
        stateToExpect.addAll(stateToExpectNegative);

        for (ManagedService service : serviceList) {
            LOG.info("Raise event to instance {}, force mode is {}.", service);
            service.getStateMachineInvoker().getEventHandler().handle(new ServiceEvent(evenType, service));
        }

        boolean allCompleted;
        // Polls every 3000 ms with no upper limit, blocking the calling thread; an interrupt is
        // logged and polling continues.
        do {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                LOG.info("Sleep error.");
            }
            allCompleted = haveAllServicesReachedState(serviceList, stateToExpect, opCategory);
        } while (!allCompleted);

        // After all have finished, every service in a positive state gives true, and any service
        // in a negative state gives false.
        boolean allReachedPositive = haveAllServicesReachedState(serviceList, stateToExpectPostive, opCategory);
        if (allReachedPositive) {
            return true;
        }

        return false;
    }

    @Override
    public EntityOperationType getCurrentOperationType() {
        return this.currentOperationType;
    }

    @Override
    public void setCurrentOperationType(EntityOperationType currentOperationType) {
        this.currentOperationType = currentOperationType;
    }




    @Override
    public List<ManagedService> getSortedServicesDependence() {
        // Uses the same dependency ordering as getFirstService, including sorting names missing
        // from the stack order first, but returns the sorted copy without touching the walk
        // cursor.
        final List<String> orderedServices = stackDef.getAllOrderedComponentNamesFromPackSet(
                new HashSet<>(getClusterDef().getClusterPacks()));
        LOG.info("Get the ordered service: {}", orderedServices);

        Comparator<ManagedService> dependencyOrder = new Comparator<ManagedService>() {
            @Override
            public int compare(ManagedService service1, ManagedService service2) {
                int index1 = orderedServices.indexOf(service1.getComponentName());
                int index2 = orderedServices.indexOf(service2.getComponentName());
                return Integer.valueOf(index1).compareTo(Integer.valueOf(index2));
            }
        };
        List<ManagedService> allServices = new ArrayList<>();
        for (ManagedService s: services) { allServices.add(s); }
        Collections.sort(allServices, dependencyOrder);

        LOG.info("The current cluster's service in order: {}", allServices);
        return allServices;
    }

    @Override
    public List<ManagedRoleInstance> getRoleInstances(RoleInstanceState state) {
        // Concatenates each attached service's instances in the given state, service by service.
        List<ManagedRoleInstance> instanceList = new ArrayList<>();

        for (ManagedService service : this.services) {
            instanceList.addAll(service.getRoleInstances(state));
        }

        return instanceList;
    }

    @Override
    public void setDryRunModel(OperationCategory opCategory, boolean isDryRunModel) {
        // Sets dry-run mode on the cluster's machine for the category and on every attached
        // service for the same category; detached services are left alone.
        StateMachine<ClusterState, ClusterEventType, ClusterEvent> stateMachine = getStateMachine(opCategory);
        stateMachine.setDryRunModel(isDryRunModel);

        for (ManagedService service : services) {
            service.setDryRunModel(opCategory, isDryRunModel);
        }
    }

    @Override
    public boolean isDryRunModel(OperationCategory opCategory) {
        StateMachine<ClusterState, ClusterEventType, ClusterEvent> stateMachine = getStateMachine(opCategory);
        return stateMachine.isDryRunModel();
    }

    @Override
    public void setDryRunState(EventType.OperationCategory opCategory, ClusterState state) {
        // Sets the dry-run state only on the cluster's own machine, not on its services.
        StateMachine<ClusterState, ClusterEventType, ClusterEvent> stateMachine = getStateMachine(opCategory);
        stateMachine.setCurDryRunState(state);
    }

    private StateMachine<ClusterState, ClusterEventType, ClusterEvent> getStateMachine(
            EventType.OperationCategory opCategory) {
        // Central lookup; an unregistered category fails with IllegalArgumentException naming the
        // category and the cluster.
        StateMachine<ClusterState, ClusterEventType, ClusterEvent> curStateMachine =
                mappingOfEventCategoryToFSM.get(opCategory);
        Preconditions.checkArgument(curStateMachine != null,
                "No State Machine registered for category %s for entity %s", opCategory, getName());

        return curStateMachine;
    }

    @Override
    public void setPackName(String packName) {
        // Delegates to the cluster definition, which must already be set.
        this.getClusterDef().updateStack(packName);
    }

    @Override
    public String getPackName() {
        return this.getClusterDef().getStackName();
    }



    @Override
    public ManagedService getService(int serviceId) {

        // Returns the first attached service with the id, or null.
        ManagedService find = null;
        for(ManagedService service : this.services){
            if(service.getId() == serviceId){
                find = service;
                break;
            }
        }
        return find;
    }

    @Override
    public ManagedRole getRole(int roleId) {
        // Asks each attached service in turn and stops at the first non-null role.
        ManagedRole find = null;
        for(ManagedService service : this.services){
            if(find != null){
                break;
            }
            find = service.getRole(roleId);
        }
        return find;
    }

    @Override
    public ManagedRoleInstance getRoleInstance(int instanceId) {
        // Asks each attached service in turn and stops at the first non-null instance.
        ManagedRoleInstance find = null;
        for(ManagedService service : this.services){
            if(find != null){
                break;
            }
            find = service.getRoleInstance(instanceId);
        }
        return find;
    }

    @Override
    public void setInstallationStatus(State state) {
        // Only a ClusterState is applied; any other State is ignored without error.
        if(state instanceof ClusterState){
            installFSM.setCurrentState((ClusterState)state);
        }

    }

    @Override
    public void setStartStatus(State state) {
        // Only a ClusterState is applied to the lifecycle machine; any other State is ignored.
        if(state instanceof ClusterState){
            startFSM.setCurrentState((ClusterState)state);
        }

    }

    @Override
    public void initPatchVersion() {
        // Clears the recorded patch to PATCH_UNAVILABLE with no version, so the next
        // preInstallPatch records its own version as current.
        this.currentPatchState.setState(ClusterState.PATCH_UNAVILABLE);
        this.currentPatchState.setVersion("");
    }

    @Override
    public ClusterUpdateMode getClusterUpdateMode() {
        // Created empty on first access when nothing was restored or set, so this getter never
        // returns null.
        if (updateMode == null) {
            updateMode = new ClusterUpdateMode();
        }
        return updateMode;
    }

    @Override
    public void setClusterUpdateMode(ClusterUpdateMode mode) {
        updateMode = mode;
    }

    @Override
    public ClusterObservationPeriod getClusterObservationPeriod() {
        // Created empty on first access in the same way, so this getter never returns null.
        if (observationPeriod == null) {
            observationPeriod = new ClusterObservationPeriod();
        }
        return observationPeriod;
    }

    @Override
    public void setClusterObservationPeriod(ClusterObservationPeriod observation) {
        this.observationPeriod = observation;
    }

    @Override
    public boolean isFaultTolerant() {
        return isFaultTolerant;
    }

    @Override
    public void setFaultTolerant(boolean faultTolerant) {
        LOG.info("Set Cluster {} Fault Tolerant to {}.", this.id, faultTolerant);
        this.isFaultTolerant = faultTolerant;
    }

    @Override
    public void setResolvedConfigurations(Map<String, Map<String, ConfigItem>> resolvedConfigurations,
            boolean retainFsmState) {
    }

    @Override
    public Map<String, Map<String, ConfigItem>> getResolvedConfigurations() {
        return null;
    }

    private ArrayList<ManagedService> transformComponentList2ServiceList(ArrayList<String> componentNameList) {
        // Maps a batch's component names to attached services, keeping the name order and, within
        // one name, attached-list order. For example, names [B, A] over services [A1, B1] give
        // [B1, A1]. An empty result is how the batch walkers recognise a batch to skip.
        ArrayList<ManagedService> managedServices = new ArrayList<>();
        for(String componentName : componentNameList) {
            managedServices.addAll(getServicesFromComponentName(componentName));
        }
        return managedServices;
    }

    private ArrayList<ManagedService> getServicesFromComponentName(String componentName) {
        // Matches on component name, not service name, so several services of one component all
        // join the batch.
        ArrayList<ManagedService> managedServices = new ArrayList<>();
        for(ManagedService service : services) {
            if(service.getComponentName().equals(componentName)) {
                managedServices.add(service);
            }
        }
        return managedServices;
    }

    @Override
    public void setClusterMaintenanceMode(String maintenanceMode) {
        this.maintenanceMode = maintenanceMode;
    }

    @Override
    public String getClusterMaintenanceMode() {
        return maintenanceMode;
    }
}
