/*
 * Base class for install and expand commands. It runs managed entities (cluster, service, role,
 * role instance) through install, configure, initialize and start, in that order, and handles
 * agent and component patches. updateInstallEntitySteps must run first: it registers the progress
 * steps that the phase methods later start and end. The step tasks, the patch flags,
 * faultInstancePatchList, faultInstanceErrorMsg and currentCommandState are instance state shared
 * by these methods. The fault-tolerant variants let some instances or nodes fail, remove the
 * failures from the cluster, and report the step as SUCCESS, WARNING or FAILURE by comparing
 * success counts against a minimum.
 */
package com.huawei.bigdata.om.controller.command;

import static com.huawei.bigdata.om.controller.api.model.progress.CommandProfile.CommandStatus.IN_PROGRESS;
import static com.huawei.bigdata.om.controller.api.model.progress.CommandProfile.CommandStatus.PENDING;
import static com.huawei.bigdata.om.controller.api.model.progress.Step.StepStatus.WARNING;
import static com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState.ACTIVE;
import static com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState.AVAILABLE;
import static com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState.CONFIGURE_FAILED;
import static com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState.INITIALIZING;
import static com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState.INSTALLED;
import static com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState.INSTALLING;
import static com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState.INSTALL_FAILED;
import static com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState.PRE_INITILIZE_CLEANUP;
import static com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState.UNAVAILABLE;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.Messagekey;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackageUtil;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile.CommandStatus;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.progress.StepExecutionProgress;
import com.huawei.bigdata.om.controller.command.entrypoint.CommandEntryPointFactory;
import com.huawei.bigdata.om.controller.command.entrypoint.context.InstanceNodeCommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ServiceCreateCommandContext;
import com.huawei.bigdata.om.controller.configupdate.autowire.ConfigResolverUtil;
import com.huawei.bigdata.om.controller.configupdate.define.AbstractConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackPatchDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType.OperationCategory;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEvent;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.patch.DistrExtractPatchTask;
import com.huawei.bigdata.om.controller.patch.DistrExtractServicePatchTask;
import com.huawei.bigdata.om.controller.patch.InstallServicePatchTask;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.persistence.EntityDataPersistTransactionContext;
import com.huawei.bigdata.om.controller.pkg.distribution.DistributionException;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.NodeExpiryService;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.ClusterTask;
import com.huawei.bigdata.om.controller.tasks.ComponentTask;
import com.huawei.bigdata.om.controller.tasks.RoleInstanceTask;
import com.huawei.bigdata.om.controller.tasks.RoleTask;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.tasks.StatusTracker;
import com.huawei.bigdata.om.controller.tasks.nodesetup.InstallAgentPatchTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.UpdateHostsTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.UpdateOMSNodeHostsTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each command run its own instance. This matters because the fault lists,
 * patch flags, command status and step tasks are instance fields that change during a run.
 */
@Component
@Scope("prototype")
public abstract class AbstractInstallCommand extends AbstractWizardCommand {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractInstallCommand.class);
    /**
     * The list order is used as a rank. A state at or after INSTALLED (INSTALLED,
     * PRE_INITILIZE_CLEANUP, INITIALIZING, AVAILABLE) counts as already installed. A state missing
     * from the list, such as ACTIVE, gets index -1, ranks below INSTALLED and is installed again.
     */
    private static List<RoleInstanceState> instanceInstallState = Arrays.asList(UNAVAILABLE, INSTALLING, INSTALL_FAILED,
                                                                                INSTALLED, PRE_INITILIZE_CLEANUP, INITIALIZING, AVAILABLE);
    /**
     * The fault-tolerant install and initialize methods pass this constant to
     * faultTolerantPolicyForExpand, not their own minNum argument.
     */
    protected static final int INSTANCE_MIN_SUCCESS_NUMBER = 1;

    @Inject
    protected StackPatchDefinitions patchDef;

    @Inject
    protected InstallAgentPatchTask installAgentPatch;

    @Inject
    protected ConversionUtil conversionUtil;

    @Inject
    protected UpdateOMSNodeHostsTask updateOMSNodeHostsTask;

    @Inject
    protected InstallServicePatchTask installServicePatchTask;

    @Inject
    protected DistrExtractServicePatchTask distrExtractServicePatch;

    @Inject
    @Qualifier("distrExtractPatchTask")
    protected DistrExtractPatchTask distrExtractPatch;

    @Inject
    protected PatchManager patchManager;

    @Inject
    private ControllerPropertyReader controllerPropertyReader;

    /**
     * Fills with instances that failed during one patch phase. After the success count is read,
     * distriInstancePkgSupportFault and installInstancePatchSupportFault clear it, so the next
     * phase counts from zero.
     */
    protected Collection<RoleInstance> faultInstancePatchList = new ArrayList<RoleInstance>();
    /**
     * Keyed by error message. Each value is the comma-joined text of every instance recorded under
     * that message by updateErrorMsgInstallEntity.
     */
    protected Map<String, String> faultInstanceErrorMsg = new HashMap<String, String>();
    protected Collection<RoleInstance> faultInstanceList = new ArrayList<RoleInstance>();
    /**
     * Starts as SUCCESS and becomes FAILURE when updateCurrentComandStatus sees a step that ended
     * in WARNING.
     */
    protected CommandStatus currentCommandState = CommandProfile.CommandStatus.SUCCESS;

    /**
     * Each of these tasks owns a progress Step. updateInstallEntitySteps registers the steps, and
     * the phase methods build per-entity tasks bound to the same Step, so every entity's progress
     * shows under one step.
     */
    protected SimpleTask installTask = new SimpleTask("RESID_OM_INSTALL_0005");
    protected ClusterTask configureCluster = ClusterTask.produceConfigureTask("RESID_OM_INSTALL_0006");
    /**
     * A second configure task with its own resource key. It is separate from configureCluster so a
     * later configure pass has its own step.
     */
    protected ClusterTask patcahConfigureCluster = ClusterTask.produceConfigureTask("RESID_OM_STEPCOMMON_0002");
    protected SimpleTask initializeTask = new SimpleTask("RESID_OM_SERVICE_0001");
    protected SimpleTask startTask = new SimpleTask("RESID_OM_SERVICE_0002");

    @Autowired
    private FaultTolerantUtil faultTolerant;

    @Autowired
    private ExpandUtil expandUtil;

    @Autowired
    private EntityDataPersistTransactionContext<Object> entityPersister;

    protected int clusterId;
    protected String stackName;
    protected ConfigurationsSummary configSummary;

    /**
     * Subclasses set these flags. They decide whether the patch steps are added, which patches are
     * distributed, and which patch files verifyPatchPackagesExist checks.
     */
    protected boolean isNeedInstallComponentPatches = false;
    protected boolean isNeedInstallNodePatches = false;

    protected boolean isNeedUpdateResourcePool = false;
    protected String failComponentPatch = null;

    /**
     * Passed to the entry points that run before initialize and start. The plain phase methods use
     * serviceCommandContext; the fault-tolerant variants use instanceNodeCommandContext.
     */
    protected InstanceNodeCommandContext instanceNodeCommandContext = null;
    protected ServiceCreateCommandContext serviceCommandContext = null;

    /**
     * Read from the controller.action.timout property. The polling loops compare it with elapsed
     * System.currentTimeMillis differences. It is also the lower bound of the initialize and start
     * waits.
     */
    @Value("${controller.action.timout}")
    private int actionTimeout;

    @Inject
    private ClusterUtil clusterUtil;

    @Inject
    private Clusters clsHandles;

    @Inject
    private StackDefinitions stackDef;

    @Inject
    private ConfigDefinitionRepository configDefinitionRepository;

    @Inject
    private ConfigRuntimeRepository configRuntimeRepository;

    @Inject
    private ConfigResolverUtil configurationResolver;

    /**
     * Keeps the target cluster, stack and UI configuration summary. configCluster and the patch
     * code read these fields later.
     */
    public AbstractInstallCommand(int clusterId, String stackName, ConfigurationsSummary configSummary) {
        this.clusterId = clusterId;
        this.stackName = stackName;
        this.configSummary = configSummary;
    }

    /**
     * Leaves clusterId at 0 and stackName and configSummary null. In verifyPatchPackagesExist,
     * clusterId 0 selects the silent-patch check.
     */
    public AbstractInstallCommand() {
    }

    /**
     * Same as the four-argument form with startAfterInstall set to true, so the start step is
     * registered.
     */
    protected void updateInstallEntitySteps(SimpleTask distrServicePatchTask, SimpleTask patchTask, SimpleTask patchConfigTask) {
        updateInstallEntitySteps(distrServicePatchTask, patchTask, patchConfigTask, true);
    }
    /**
     * Marks the command PENDING, adds steps in display order, then marks it IN_PROGRESS. The three
     * patch steps go after initialize and before start, and only when
     * isNeedInstallComponentPatches is set. The phase methods set progress on these same steps, so
     * this must run before them.
     */
    protected void updateInstallEntitySteps(SimpleTask distrServicePatchTask, SimpleTask patchTask, SimpleTask patchConfigTask, boolean startAfterInstall) {
        updateStatus(PENDING);
        addStep(installTask.getStep());
        addStep(configureCluster.getStep());
        addStep(initializeTask.getStep());


        if (isNeedInstallComponentPatches) {
            addStep(distrServicePatchTask.getStep());
            addStep(patchTask.getStep());
            addStep(patchConfigTask.getStep());
        }
        if (startAfterInstall) {
            addStep(startTask.getStep());
        }
        updateStatus(IN_PROGRESS);
    }

    protected boolean installEntities(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities) {
        // All four tasks share installTask's Step. Whichever task handles an entity kind, its
        // progress is reported under the install step.
        RoleInstanceTask installInstance = RoleInstanceTask.produceInstallTask(installTask.getStep());
        RoleTask installRole = RoleTask.produceInstallTask(installTask.getStep());
        ComponentTask installService = ComponentTask.produceInstallTask(installTask.getStep());
        ClusterTask installCluster = ClusterTask.produceInstallTask(installTask.getStep());
        installTask.setStartProgressInfo();

        // Skip role instances that are already installed
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> tmpEntities = new ArrayList<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>();
        // Builds the work list. Non-instance entities are always kept. A role instance is kept
        // only if its installation status ranks below INSTALLED in instanceInstallState; otherwise
        // it is skipped with a progress note.
        for (ManagedEntity<?, ?, ?> entity : installedEntities) {
            if (entity instanceof ManagedRoleInstance) {
                RoleInstanceState state = ((ManagedRoleInstance) entity).getInstallationStatus();
                // Example: INSTALL_FAILED has index 2, below INSTALLED at index 3, so it is
                // installed again. INITIALIZING has index 5 and is skipped.
                if (instanceInstallState.indexOf(state) >= instanceInstallState.indexOf(INSTALLED)) {
                    installTask.updateStepProgressInfo("instance " + entity + " already installed.");
                    continue;
                } else {
                    tmpEntities.add(entity);
                    continue;
                }
            }
            tmpEntities.add(entity);
        }

        Step.StepStatus installStatus = Step.StepStatus.SUCCESS;
        // The status from operateEntity sets the result. Only FAILURE gives false; WARNING still
        // counts as success for the caller.
        installStatus = operateEntity(tmpEntities, installCluster, installService, installRole, installInstance);
        installTask.setEndProgressInfo(installStatus);
        if (installStatus == Step.StepStatus.FAILURE) {
            return false;
        }
        return true;
    }

    /**
     * Refreshes the cluster's configuration holder from the cluster packs. It then injects the
     * configuration definitions, applies the UI changes from configSummary, resolves them, and
     * runs the configure transitions over the whole managed cluster.
     */
    protected boolean configCluster(ClusterTask configureCluster, List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities, ClusterHandle clsHandle) {
        configureCluster.setStartProgressInfo();
        Step.StepStatus configStatus = Step.StepStatus.SUCCESS;

        // The root holder is looked up by the handle's stack name and cluster id. It is then
        // updated with the cluster packs and stack model, so the definitions injected next match
        // the current packs.
        AbstractConfigurationsHolder clusterHolder = configDefinitionRepository.getRootConfigHandler(clsHandle.getStackName(), clsHandle.getManagedCluster().getId());
        configRuntimeRepository.updateClusterHolder(clusterHolder, new HashSet<>(clsHandle.getClusterPacks()), clsHandle.getStackName(), clsHandle.getStackModel());

        configDefinitionRepository.injectConfigurationsToCluster(clsHandle.getManagedCluster(), stackName);
        // setUpdatedConfigurations merges configSummary into the handle's configuration. The
        // handle keeps the result for the later steps.
        clsHandle.setUpdatedConfigurations(configRuntimeRepository.setUpdatedConfigurations(configSummary, clsHandle));
        LOG.info("Injected the dynamically updated configurations (from UI) into  {}", clsHandle.getManagedCluster());
        // Resolve Configs first before starting FSM transitions ;
        configurationResolver.resolveConfig(clsHandle.getManagedCluster(), stackName, false);
        LOG.info("resolving configuration first before starting FSM transitions of {}", clsHandle.getManagedCluster());
        // A failed execute only marks FAILURE. The method still collects CONFIGURE_FAILED
        // instances and closes the step's progress before returning false.
        if (!configureCluster.execute(clsHandle.getManagedCluster(), clusterUtil)) {
            configStatus = Step.StepStatus.FAILURE;
        }

        // Collected after execute whether it succeeded or not. Instances whose configuration sync
        // failed are recorded even when the step as a whole passes.
        failConfigUpdateInstanceList = clsHandle.getManagedCluster().getRoleInstances(CONFIGURE_FAILED);
        LOG.warn("sync config fail Instance List: {}", failConfigUpdateInstanceList);
        configureCluster.setEndProgressInfo(configStatus);

        if (configStatus == Step.StepStatus.FAILURE) {
            return false;
        }
        return true;
    }

    /**
     * Runs the initialize transitions on the given entities under initializeTask's step. Returns
     * false only when the combined status is FAILURE.
     */
    protected boolean initializeEntities(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities) {
        RoleInstanceTask initilizeInstance = RoleInstanceTask.produceInitilizeTask(initializeTask.getStep());
        RoleTask initilizeRole = RoleTask.produceInitilizeTask(initializeTask.getStep());
        ComponentTask initializeService = ComponentTask.produceInitilizeTask(initializeTask.getStep());
        ClusterTask initializeCluster = ClusterTask.produceInitilizeTask(initializeTask.getStep());

        initializeTask.setStartProgressInfo();
        try {
            // An exception from the pre-initialize entry points is only logged. Initialization
            // goes on regardless.
            CommandEntryPointFactory.invokePreInitializeEntryPoints(serviceCommandContext, initializeTask.getStep());
        } catch (Exception e) {
            LOG.warn("Failed to call entry point to init account, failure={}.", e.getMessage());
        }

        Step.StepStatus initialStatus = operateEntity(installedEntities, initializeCluster, initializeService, initilizeRole, initilizeInstance);
        initializeTask.setEndProgressInfo(initialStatus);
        if (initialStatus == Step.StepStatus.FAILURE) {
            return false;
        }
        return true;
    }

    /**
     * Starts the given entities under startTask's step. Entities that do not support lifecycle
     * operations are dropped first, so they never get a start event.
     */
    protected boolean startEntities(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities) {
        RoleInstanceTask startInstance = RoleInstanceTask.produceStartTask(startTask.getStep());
        RoleTask startRole = RoleTask.produceStartTask(startTask.getStep());
        ComponentTask startService = ComponentTask.produceStartTask(startTask.getStep());
        ClusterTask startCluster = ClusterTask.produceStartTask(startTask.getStep());

        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> tmpEntities = new ArrayList<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>();
        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : installedEntities) {
            if (entity.isApplicableFor(OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                tmpEntities.add(entity);
            }
        }

        startTask.setStartProgressInfo();
        try {
            // An exception from the pre-start entry points is only logged and does not stop the
            // start phase.
            CommandEntryPointFactory.invokePreStartEntryPoints(serviceCommandContext, startTask.getStep());
        } catch (Exception e) {
            LOG.warn("Failed to call entry point to gen account, failure={}.", e.getMessage());
        }

        Step.StepStatus startStatus = operateEntity(tmpEntities, startCluster, startService, startRole, startInstance);
        startTask.setEndProgressInfo(startStatus);
        if (startStatus == Step.StepStatus.FAILURE) {
            return false;
        }
        return true;
    }

    /**
     * Installs entities group by group, polls role instances until they leave INSTALLING, and then
     * applies the expand fault-tolerance policy. It returns the instances that did not reach an
     * installed state; the list can be empty.
     */
    protected List<ManagedRoleInstance> installEntitiesSupportFault(int clusterId, List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities, int minNum, Map<String, List<ManagedRoleInstance>> toBeSetupedInstancesMap, Map<String, List<ManagedRoleInstance>> faultInstancesMap) {

        ManagedCluster managedCluster = clusterUtil.getManagedClusterById(clusterId);
        // The tracker expects five state changes per role instance in the whole cluster, for
        // example 60 for 12 instances. An empty cluster gives 0, which is replaced by 1000 so the
        // tracker always gets a positive total.
        int noOfTransitions = 5 * clusterUtil.countRoleInstancesInCluster(managedCluster);
        noOfTransitions = (noOfTransitions == 0) ? 1000 : noOfTransitions;
        managedCluster.setStateChangeCallback(new StatusTracker(installTask.getStep(), noOfTransitions));

        installTask.setStartProgressInfo();
        // Skip role instances that are already installed
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> tmpEntities = new ArrayList<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>();
        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : installedEntities) {
            if (entity instanceof ManagedRoleInstance) {
                RoleInstanceState state = ((ManagedRoleInstance) entity).getInstallationStatus();
                if (instanceInstallState.indexOf(state) >= instanceInstallState.indexOf(INSTALLED)) {
                    installTask.updateStepProgressInfo("instance " + entity + " already installed.");
                    continue;
                } else {
                    tmpEntities.add(entity);
                    continue;
                }
            }
            tmpEntities.add(entity);
        }

        // classifyEntities returns the entities split into groups in operation order, using the
        // cluster's packs. Each group is processed before the next starts, and its kind is judged
        // from its first element.
        List<List<ManagedEntity<?, ?, ?>>> installedEntitiesList = clusterUtil.classifyEntities(tmpEntities, new HashSet<>(clsHandles.getClusterHandleById(clusterId).getClusterPacks()));
        RoleInstanceTask installInstance = RoleInstanceTask.produceInstallTask(installTask.getStep());
        RoleTask installRole = RoleTask.produceInstallTask(installTask.getStep());
        ComponentTask installService = ComponentTask.produceInstallTask(installTask.getStep());
        ClusterTask installCluster = ClusterTask.produceInstallTask(installTask.getStep());

        Step.StepStatus operateStatus = Step.StepStatus.SUCCESS;
        // Handle roleInstance according to classification and operate sequence
        for (List<ManagedEntity<?, ?, ?>> entities : installedEntitiesList) {
            if (entities.isEmpty()) {
                continue;
            }
            ManagedEntity<?, ?, ?> firstEntity = entities.get(0);
            // Cluster, service and role entities are installed one by one. A failure is only
            // logged; the final result comes from the instance states read afterwards.
            if (firstEntity instanceof ManagedRole || firstEntity instanceof ManagedService || firstEntity instanceof ManagedCluster) {
                // ManagedRole, ManagedService, ManagedCluster continue supporting serial processing
                for (ManagedEntity<?, ?, ?> managedEntity : entities) {
                    if (!operateEntity(managedEntity, installCluster, installService, installRole, installInstance)) {
                        LOG.warn("{} entity installed failure.", managedEntity);
                    }
                }
            } else if (firstEntity instanceof ManagedRoleInstance) {
                // A role-instance group is installed by sending every instance its event and then
                // polling. The call returns only when none is INSTALLING or the timeout passes.
                installInstancesParallely(entities);
            }
        }

        List<ManagedRoleInstance> totalInstances = clusterUtil.convertEntitiesToRoleInstances(tmpEntities);
        // Failed instances are picked from tmpEntities using the install category and the state
        // set INSTALLED, AVAILABLE, INITIALIZING. Skipped, already-installed instances are
        // excluded because only tmpEntities is checked.
        List<ManagedRoleInstance> faultInstances = faultTolerant.getFailedInstancesByState(tmpEntities, OperationCategory.OP_CATEGORY_INSTALL, EnumSet.of(INSTALLED, AVAILABLE, INITIALIZING));
        // With no failed instances, operateStatus stays SUCCESS. Otherwise the failures are added
        // to faultInstancesMap, and the expand policy sets the step status from the expected and
        // failed instances.
        if (CollectionUtils.isNotEmpty(faultInstances)) {
            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entityList = new ArrayList<>();
            entityList.addAll(faultInstances);
            expandUtil.addEntitiesToMap(entityList, faultInstancesMap);
            operateStatus = faultTolerant.faultTolerantPolicyForExpand(toBeSetupedInstancesMap, faultInstancesMap, INSTANCE_MIN_SUCCESS_NUMBER, faultInstances, totalInstances, stackName);
        }
        installTask.setEndProgressInfo(operateStatus);
        return faultInstances;
    }

    //install roleInstance in parallel
    protected void installInstancesParallely(List<ManagedEntity<?, ?, ?>> entities) {
        // Execute parallely
        for (ManagedEntity<?, ?, ?> entity : entities) {
            ManagedRoleInstance instance = (ManagedRoleInstance) entity;
            // Every instance receives its INSTALL event before any waiting starts, so the installs
            // run concurrently and this loop only watches their states.
            instance.handle(new RoleInstanceEvent(RoleInstanceEventType.INSTALL, instance));
        }

        //Wait to all instances to be installed
        boolean isInstallFinished = false;
        long startStopTime = System.currentTimeMillis();
        List<ManagedRoleInstance> installingInstances = new ArrayList<>();
        // Instances whose installation failed
        Set<ManagedRoleInstance> failedInstallInstanceSet = new HashSet<>();
        // Each pass clears the waiting list and assumes it is finished. Any instance still
        // INSTALLING resets that. Every other state counts as done, and the loop re-checks at once
        // with no pause.
        while (!isInstallFinished) {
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
            // Checked after each pass. Once the elapsed milliseconds exceed actionTimeout, the
            // loop stops even if instances are still INSTALLING, and those are logged. For
            // example, with actionTimeout 600000 it gives up after 600000 ms.
            if (System.currentTimeMillis() - startStopTime > actionTimeout) {
                LOG.error("Installing instances timeout, instances are {}.", installingInstances);
                break;
            }
        }
    }

    // Parallel init
    protected boolean initializeInstancesParallely(List<ManagedEntity<?, ?, ?>> entities) {
        // Holds the largest per-instance wait found in the loop below. 0 means actionTimeout alone
        // decides the wait.
        int initializeTimeoutMax = 0;
        // Exec init command
        for (ManagedEntity<?, ?, ?> entity : entities) {
            ManagedRoleInstance instance = (ManagedRoleInstance) entity;
            // Each instance gets RUN_POST_INSTALL before its timeouts are read, so initialization
            // on all instances overlaps.
            instance.handle(new RoleInstanceEvent(RoleInstanceEventType.RUN_POST_INSTALL, instance));

            ManagedRole role = instance.getAssociatedRole();
            ManagedService service = role.getAssociatedService();
            service.getAssociatedCluster();
            int cleanupTimeout = stackDef.getCleanupTimeout(service.getComponentPackName(), service.getComponentName(), role.getName());
            int postInstallTimeout = stackDef.getPostInstallTimeout(service.getComponentPackName(), service.getComponentName(), role.getName());
            // Each instance's allowance is its role's cleanup timeout plus its post-install
            // timeout from the stack definition. For example, 300 + 600 = 900. The largest
            // allowance across instances is kept.
            int initializeTimeout = cleanupTimeout + postInstallTimeout;
            // Calculate init wait max.
            initializeTimeoutMax = Math.max(initializeTimeout, initializeTimeoutMax);
            LOG.info("cleanupTimeout:{} postInstallTimeout{} initializeTimeout:{} initializeTimeoutMax:{} rolename:{}",
                     cleanupTimeout, postInstallTimeout, initializeTimeout, initializeTimeoutMax, role.getName());

        }
        // Wait for the longer of the action timeout and the largest instance timeout
        int timeout = Math.max(initializeTimeoutMax, actionTimeout);
        //Wait to all instances to be initialized
        boolean isInitializeFinished = false;
        // Polling starts only after every event is sent and every timeout is read. The wait is the
        // larger of initializeTimeoutMax and actionTimeout.
        long startStopTime = System.currentTimeMillis();
        List<ManagedRoleInstance> initializingInstances = new ArrayList<>();
        // Instances whose initialization failed
        Set<ManagedRoleInstance> failedInitializeInstanceSet = new HashSet<>();
        // AVAILABLE means done. INSTALLED counts as a failed initialization and is not waited on.
        // Any other state keeps the loop running until the timeout.
        while (!isInitializeFinished) {
            initializingInstances.clear();
            isInitializeFinished = true;
            for (ManagedEntity<?, ?, ?> entity : entities) {
                ManagedRoleInstance instance = (ManagedRoleInstance) entity;
                RoleInstanceState state = instance.getInstallationStatus();
                if (RoleInstanceState.AVAILABLE.equals(state)) {
                    continue;
                } else if (RoleInstanceState.INSTALLED.equals(state)) {
                    failedInitializeInstanceSet.add(instance);
                } else {
                    // any other state is treated as still initializing
                    initializingInstances.add(instance);
                    isInitializeFinished = false;
                }
            }
            // After the timeout the loop stops and logs the instances still initializing. Their
            // states are left as they are.
            if (System.currentTimeMillis() - startStopTime > timeout) {
                LOG.error("Initializing instances timeout, instances are {}.", initializingInstances);
                break;
            }
        }
        // Returns true whatever the instances reached. Callers find failures from instance states,
        // not from this value.
        return true;
    }

    // Parallel Start
    protected boolean startInstancesParallely(List<ManagedEntity<?, ?, ?>> entities) {
        // Start TimeOut
        int startTimeoutMax = 0;
        // Execute start command
        for (ManagedEntity<?, ?, ?> entity : entities) {
            ManagedRoleInstance instance = (ManagedRoleInstance) entity;
            // START goes to every instance first, so starts overlap. The timeouts are gathered in
            // the same pass.
            instance.handle(new RoleInstanceEvent(RoleInstanceEventType.START, instance));

            ManagedRole role = instance.getAssociatedRole();
            ManagedService service = role.getAssociatedService();
            service.getAssociatedCluster();
            int preStartTimeout = stackDef.getPreStartTimeout(service.getComponentPackName(), service.getComponentName(), role.getName());
            // The service check timeout is stored as text and parsed here. A non-numeric value
            // throws NumberFormatException, which leaves this method.
            int checkServiceTimeout = Integer.parseInt(stackDef.getCheckServiceTimeout(service.getComponentPackName(), service.getComponentName()));
            String[] startCmd = stackDef.getStartCommand(service.getComponentPackName(), service.getComponentName(), role.getName(), null);
            // Index 2 of the role's start command array holds that command's timeout, parsed as an
            // integer. Each instance's allowance is preStart + checkService + start, for example
            // 60 + 120 + 300 = 480.
            int startTimeout = Integer.parseInt(startCmd[2]);
            int startTimeoutSum = preStartTimeout + checkServiceTimeout + startTimeout;
            // Select start Time out Max
            startTimeoutMax = Math.max(startTimeoutSum, startTimeoutMax);
            LOG.info(String.format(Locale.ENGLISH, "preStartTimeout:%s, checkServiceTimeout:%s, startTimeout:%s, startTimeoutSum:%s，startTimeoutMax:%s，roleName:%s ",
                                   preStartTimeout, checkServiceTimeout, startTimeout, startTimeoutSum, startTimeoutMax, role.getName()));
        }
        // Wait to all instances to be Started
        // Wait for the longer of the action timeout and the largest instance timeout
        int timeout = Math.max(startTimeoutMax, actionTimeout);
        boolean isStartFinished = false;
        // The start wait is the larger of the largest per-instance sum and actionTimeout, measured
        // from here.
        long startStopTime = System.currentTimeMillis();
        List<ManagedRoleInstance> startingInstances = new ArrayList<>();
        // Instances in START_FAILED or PRESTART_FAILED state
        Set<ManagedRoleInstance> failedStartInstanceSet = new HashSet<>();
        // Reads the startup status, not the installation status. ACTIVE means done. START_FAILED
        // and PRESTART_FAILED are recorded as failed. STARTING, PRESTART and any unlisted state
        // keep the loop waiting.
        while (!isStartFinished) {
            startingInstances.clear();
            isStartFinished = true;
            for (ManagedEntity<?, ?, ?> entity : entities) {
                ManagedRoleInstance instance = (ManagedRoleInstance) entity;
                RoleInstanceState state = instance.getStartupStatus();
                if (RoleInstanceState.STARTING.equals(state)) {
                    startingInstances.add(instance);
                    isStartFinished = false;
                } else if (RoleInstanceState.PRESTART.equals(state)) {
                    // treated as state STARTING
                    startingInstances.add(instance);
                    isStartFinished = false;
                } else if (RoleInstanceState.START_FAILED.equals(state)) {
                    failedStartInstanceSet.add(instance);
                } else if (RoleInstanceState.PRESTART_FAILED.equals(state)) {
                    failedStartInstanceSet.add(instance);
                } else if (RoleInstanceState.ACTIVE.equals(state)) {
                    continue;
                } else {
                    // treated as state STARTING
                    startingInstances.add(instance);
                    isStartFinished = false;
                }
            }
            // Startup timeout modifies the instance status to START_FAILED
            if (System.currentTimeMillis() - startStopTime > timeout) {
                LOG.error("Starting instances timeout, instances are {}.", startingInstances);
                // At timeout, each instance still waiting is set to START_FAILED. The later
                // fault-tolerance check then treats it as failed, not as in progress, since only
                // ACTIVE counts as started there.
                for (ManagedRoleInstance instance : startingInstances) {
                    LOG.info("Manually set instance state of {} from {} to START_FAILED.", instance.getName(), instance.getStartupStatus());
                    instance.setStartStatus(RoleInstanceState.START_FAILED);
                }
                break;
            }
        }
        // Always true. Start results are judged later from the instances' startup states.
        return true;
    }

    /**
     * Blocks until every future reports done, checking every 3 seconds with no overall limit, then
     * shuts the pool down. The futures' results are not read; outcomes come from entity states.
     */
    private void waitAndShutDownExecutor(ExecutorService executor, List<Future<Boolean>> futureList) {
        boolean done;
        LOG.info("waitAndShutDownExecutor, wait {} to finish.", futureList.size());
        while (true) {
            done = true;
            try {
                // An interrupt during the sleep is logged and the wait goes on, so all submitted
                // tasks still finish before shutdown.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                LOG.error("ERROR:", e);
            }
            for (Future<Boolean> future : futureList) {
                if (!future.isDone()) {
                    done = false;
                }
            }
            if (done) {
                LOG.info("All Task has done.");
                break;
            }
        }
        if (executor != null) {
            try {
                // Runs only after every task is done, so shutdown just releases the idle threads.
                // A SecurityException is logged, not thrown.
                executor.shutdown();
            } catch (SecurityException e) {
                LOG.warn("Shut down thread pool failed.", e);
            }
        }
    }
    /**
     * Initialization based on fault tolerance rules
     *
     * @param clusterId
     * @param initializeEntities
     * @param minNum
     * @param toBeSetupedInstancesMap
     * @param faultInstancesMap
     */

    protected List<ManagedRoleInstance> initializeEntitySupportFault(int clusterId, List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> initializeEntities, int minNum, Map<String, List<ManagedRoleInstance>> toBeSetupedInstancesMap,
            Map<String, List<ManagedRoleInstance>> faultInstancesMap) {
        // Initialize tasks bound to initializeTask's step. They are shared by every OperEntityTask
        // submitted below, so they run on several pool threads at once.
        RoleInstanceTask initilizeInstance = RoleInstanceTask.produceInitilizeTask(initializeTask.getStep());
        RoleTask initilizeRole = RoleTask.produceInitilizeTask(initializeTask.getStep());
        ComponentTask initilizeService = ComponentTask.produceInitilizeTask(initializeTask.getStep());
        ClusterTask initilizeCluster = ClusterTask.produceInitilizeTask(initializeTask.getStep());
        ManagedCluster managedCluster = clusterUtil.getManagedClusterById(clusterId);
        // Same progress sizing as the install phase: five transitions per cluster role instance,
        // or 1000 when the count is 0.
        int noOfTransitions = 5 * clusterUtil.countRoleInstancesInCluster(managedCluster);
        noOfTransitions = (noOfTransitions == 0) ? 1000 : noOfTransitions;

        managedCluster.setStateChangeCallback(new StatusTracker(initializeTask.getStep(), noOfTransitions));
        initializeTask.setStartProgressInfo();
        try {
            // Uses instanceNodeCommandContext. A failure in the pre-initialize entry points is
            // logged and initialization continues.
            CommandEntryPointFactory.invokePreInitializeEntryPoints(instanceNodeCommandContext, initializeTask.getStep());
        } catch (Exception e) {
            LOG.warn("Failed to call entry point to init account, failure={}.", e.getMessage());
        }
        // Classify the entities by operation sequence
        List<List<ManagedEntity<?, ?, ?>>> initializedEntitiesList = clusterUtil.classifyEntities(initializeEntities, new HashSet<>(clsHandles.getClusterHandleById(clusterId).getClusterPacks()));
        // A cached pool gives each submitted task a thread. Every group is submitted before any
        // wait, so the classified groups run at the same time, not in sequence.
        ExecutorService executor = Executors.newCachedThreadPool();
        List<Future<Boolean>> futureList = new ArrayList<>();

        Step.StepStatus operateStatus = Step.StepStatus.SUCCESS;
        // Handle roleInstance according to classification and operate sequence
        for (List<ManagedEntity<?, ?, ?>> entities : initializedEntitiesList) {
            if (entities.isEmpty()) {
                continue;
            }

            ManagedEntity<?, ?, ?> firstEntity = entities.get(0);
            // Each cluster, service or role becomes its own OperEntityTask. A whole role-instance
            // group becomes one InitInstanceTask, which sends the events and polls on its thread.
            if (firstEntity instanceof ManagedRole || firstEntity instanceof ManagedService || firstEntity instanceof ManagedCluster) {
                // ManagedRole, ManagedService, ManagedCluster are each submitted as a separate task
                for (ManagedEntity<?, ?, ?> managedEntity : entities) {
                    futureList.add(executor.submit(new OperEntityTask(managedEntity, initilizeCluster, initilizeService, initilizeRole, initilizeInstance)));
                }
            } else if (firstEntity instanceof ManagedRoleInstance) {
                futureList.add(executor.submit(new InitInstanceTask(entities)));
            }
        }

        // The only wait in this method. Fault checking starts only after every submitted task has
        // finished.
        waitAndShutDownExecutor(executor, futureList);

        List<ManagedRoleInstance> totalInstances = clusterUtil.convertEntitiesToRoleInstances(initializeEntities);
        // Here the accepted set is only AVAILABLE, so an instance left INSTALLED or INITIALIZING
        // after the wait counts as failed.
        List<ManagedRoleInstance> faultInstances = faultTolerant.getFailedInstancesByState(initializeEntities, OperationCategory.OP_CATEGORY_INSTALL, EnumSet.of(AVAILABLE));
        // With no failures the step ends SUCCESS. Otherwise the failures go into faultInstancesMap
        // and faultTolerantPolicyForExpand sets the status.
        if (CollectionUtils.isNotEmpty(faultInstances)) {
            List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entityList = new ArrayList<>();
            entityList.addAll(faultInstances);
            expandUtil.addEntitiesToMap(entityList, faultInstancesMap);
            operateStatus = faultTolerant.faultTolerantPolicyForExpand(toBeSetupedInstancesMap, faultInstancesMap, INSTANCE_MIN_SUCCESS_NUMBER, faultInstances, totalInstances, stackName);
        }
        initializeTask.setEndProgressInfo(operateStatus);
        return faultInstances;
    }

    /**
     * Start the fault tolerant policies offering
     *
     * @param clusterId
     * @param startEntities
     * @param minNum
     * @param lastFaultNum
     * @param isAddNode     is RoleInstance of Addition
     */
    protected List<ManagedRoleInstance> startEntitySupportFault(int clusterId, List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> startEntities, int minNum, int lastFaultNum, boolean isAddNode) {
        // Despite their names, all four are start tasks bound to startTask's step.
        RoleInstanceTask initilizeInstance = RoleInstanceTask.produceStartTask(startTask.getStep());
        RoleTask initilizeRole = RoleTask.produceStartTask(startTask.getStep());
        ComponentTask initilizeService = ComponentTask.produceStartTask(startTask.getStep());
        ClusterTask initilizeCluster = ClusterTask.produceStartTask(startTask.getStep());
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> tmpEntities = new ArrayList<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>();
        // Entities without lifecycle support are logged and dropped. They take no part in starting
        // or in the later fault count.
        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : startEntities) {
            if (entity.isApplicableFor(OperationCategory.OP_CATEGORY_LIFECYCLE)) {
                tmpEntities.add(entity);
            } else {
                LOG.info("Found entity {} not support OP_CATEGORY_LIFECYCLE operation.", entity);
            }
        }

        ManagedCluster managedCluster = clusterUtil.getManagedClusterById(clusterId);
        // Progress sizing as in the other phases: five transitions per role instance, or 1000 for
        // an empty cluster.
        int noOfTransitions = 5 * clusterUtil.countRoleInstancesInCluster(managedCluster);
        noOfTransitions = (noOfTransitions == 0) ? 1000 : noOfTransitions;
        managedCluster.setStateChangeCallback(new StatusTracker(startTask.getStep(), noOfTransitions));
        startTask.setStartProgressInfo();
        try {
            // Pre-start entry points use instanceNodeCommandContext. Their failure is only logged.
            CommandEntryPointFactory.invokePreStartEntryPoints(instanceNodeCommandContext, startTask.getStep());
        } catch (Exception e) {
            LOG.warn("Failed to call entry point to gen account, failure={}.", e.getMessage());
        }

        List<List<ManagedEntity<?, ?, ?>>> startedEntitiesList = clusterUtil.classifyEntities(tmpEntities, new HashSet<>(clsHandles.getClusterHandleById(clusterId).getClusterPacks()));

        // The serial path runs unless this is a cloud deployment and the instances come from node
        // addition. Only when both are true do the groups go to a thread pool.
        if (!controllerPropertyReader.getIsCloudDepoly() || !isAddNode) {
            // Handle roleInstance according to classification and operate sequence
            for (List<ManagedEntity<?, ?, ?>> entities : startedEntitiesList) {
                if (entities.isEmpty()) {
                    continue;
                }
                ManagedEntity<?, ?, ?> firstEntity = entities.get(0);
                if (firstEntity instanceof ManagedRole || firstEntity instanceof ManagedService || firstEntity instanceof ManagedCluster) {
                    // ManagedRole, ManagedService, ManagedCluster continue supporting serial processing
                    for (ManagedEntity<?, ?, ?> managedEntity : entities) {
                        // A failed cluster, service or role start is logged and the loop goes on.
                        // Failures are counted later from instance states.
                        if (!operateEntity(managedEntity, initilizeCluster, initilizeService, initilizeRole, initilizeInstance)) {
                            LOG.warn("Found start failed entity {}", managedEntity);
                        }
                    }
                } else if (firstEntity instanceof ManagedRoleInstance) {
                    // Waits for this group's instances before the next group, which keeps the
                    // classified order on this path.
                    startInstancesParallely(entities);
                }
            }
        } else {

            // In a cloud deployment when adding nodes, start the entities as parallel tasks
            ExecutorService executor = Executors.newCachedThreadPool();

            // On this path every group is submitted at once and all run concurrently.
            // waitAndShutDownExecutor is the only barrier.
            List<Future<Boolean>> futureList = new ArrayList<>();
            // Handle roleInstance according to classification and operate sequence
            for (List<ManagedEntity<?, ?, ?>> entities : startedEntitiesList) {
                if (entities.isEmpty()) {
                    continue;
                }
                ManagedEntity<?, ?, ?> firstEntity = entities.get(0);
                if (firstEntity instanceof ManagedRole || firstEntity instanceof ManagedService || firstEntity instanceof ManagedCluster) {
                    // ManagedRole, ManagedService, ManagedCluster are each submitted as a separate task
                    for (ManagedEntity<?, ?, ?> managedEntity : entities) {
                        futureList.add(executor.submit(new OperEntityTask(managedEntity, initilizeCluster, initilizeService, initilizeRole, initilizeInstance)));
                    }
                } else if (firstEntity instanceof ManagedRoleInstance) {
                    // A role-instance group runs startInstancesParallely on a pool thread through
                    // StartInstanceTask.
                    futureList.add(executor.submit(new StartInstanceTask(entities)));
                }
            }

            waitAndShutDownExecutor(executor, futureList);
        }

        List<ManagedRoleInstance> totalInstances = clusterUtil.convertEntitiesToRoleInstances(tmpEntities);
        // Only ACTIVE counts as started. Instances forced to START_FAILED on timeout are counted
        // here as faults.
        List<ManagedRoleInstance> faultInstances = faultTolerant.getFailedInstancesByState(tmpEntities, OperationCategory.OP_CATEGORY_LIFECYCLE, EnumSet.of(ACTIVE));
        // Example with minNum 5: 10 instances and 0 faults gives SUCCESS; 2 faults leaves 8
        // successes and gives WARNING; 6 faults leaves 4 and gives FAILURE.
        Step.StepStatus operateStatus = faultTolerantPolicy(minNum, faultInstances.size(), totalInstances.size());
        startTask.setEndProgressInfo(operateStatus);
        return faultInstances;
    }

    /**
     * Count the number of services included in the cluster
     *
     * @param patchEntities - A list of roleInstances to be installed
     * @param services      - A list of service to calculate;
     * @param instances     - A list of entities to calculate;
     */
    protected void calcServiceInstanceList(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> patchEntities, List<ManagedService> services, List<ManagedRoleInstance> instances) {

        // When ValidateUtil.isNull reports the arguments, the method returns at once and leaves
        // the lists unchanged.
        if (ValidateUtil.isNull(patchEntities, services, instances)) {
            //Allows a null list to be passed in
            return;
        }
        // Searches for a service in a list of cluster/service levels
        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : patchEntities) {
            // A cluster entity covers all its services. It replaces the services found before it,
            // empties instances and ends the first scan.
            if (entity instanceof ManagedCluster) {
                services.clear();
                services.addAll(((ManagedCluster) entity).getServices());
                instances.clear();
                // A whole cluster covers all of its services
                break;
            }
            if (entity instanceof ManagedService) {
                // If the service is found, record it and continue to search next time
                services.add((ManagedService) entity);
            }
        }

        // Collect the role/roleInstance level entities not covered by the services found
        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : patchEntities) {
            // If the role is found, check whether it belongs to the service under installation
            if (entity instanceof ManagedRole) {
                // Roles of a service already in services are skipped, since that service's
                // instances are covered through getAllInstance.
                if (services.contains(((ManagedRole) entity).getAssociatedService())) {
                    continue;
                }
                // Temporarily keep all instances in role
                instances.addAll(((ManagedRole) entity).getRoleInstances());
            } else if (entity instanceof ManagedRoleInstance) {
                // If roleInstance is found, check whether the service to which it belongs is included in the service
                // that will be installed
                //If it is not included, the record is stored
                if (services.contains(((ManagedRoleInstance) entity).getAssociatedService())) {
                    continue;
                }
                // Kept as a separate instance because its service is not being handled whole.
                // instances is a list, so an instance reached both directly and through its role
                // appears twice.
                instances.add((ManagedRoleInstance) entity);
            }
        }
    }

    /**
     * Flattens the role instances of every service into a new list. A null services list gives an
     * empty list.
     */
    private List<ManagedRoleInstance> getAllInstance(List<ManagedService> services) {
        List<ManagedRoleInstance> retLst = new LinkedList<ManagedRoleInstance>();
        if (services == null) {
            return retLst;
        }

        for (ManagedService service : services) {
            retLst.addAll(service.getRoleInstances());
        }
        return retLst;
    }

    /**
     * Distributes and extracts the patches of the given entities with fault tolerance
     *
     * @param patchEntities
     * @param minNum
     */
    protected void distriInstancePkgSupportFault(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> patchEntities, int minNum) {
        // An empty list returns before the progress step starts, so the step gets no start or end
        // info.
        if (patchEntities.isEmpty()) {
            return;
        }
        Step.StepStatus patchStatus = Step.StepStatus.SUCCESS;
        distrExtractServicePatch.setStartProgressInfo();
        List<ManagedRoleInstance> instances = new LinkedList<ManagedRoleInstance>();
        List<ManagedService> services = new LinkedList<ManagedService>();
        calcServiceInstanceList(patchEntities, services, instances);

        List<ManagedRoleInstance> instanceList = new ArrayList<ManagedRoleInstance>();
        Set<ManagedNode> failedNodes = new HashSet<ManagedNode>();
        // With both services and instances present, the service batch reports up to 45 percent and
        // the instance batch up to 90. With only one kind present, that kind reports 90 directly.
        float percent = 45.0f;
        if (instances.isEmpty() || services.isEmpty()) {
            percent = 90.0f;
        }

        if (!services.isEmpty()) {
            // Each distribution call returns the nodes where distribution or extraction failed.
            // Both results are merged into one set of failed nodes.
            failedNodes.addAll(distrExtractServicePatch.distrExtractPatch4NewService(services, percent, getSetupProperties()));
        }
        if (!instances.isEmpty()) {
            failedNodes.addAll(distrExtractServicePatch.distrExtractPatch4NewInstance(instances, 90.0f, getSetupProperties()));
        }

        // A set, so an instance reached both directly and through a service is counted once. Its
        // size is the total used for successNum.
        Set<ManagedRoleInstance> roleInstanceList = new HashSet<>();
        roleInstanceList.addAll(instances);
        roleInstanceList.addAll(getAllInstance(services));
        // Every instance on a failed node counts as failed, whether its own package was the one
        // that failed or not.
        for (ManagedRoleInstance instance : roleInstanceList) {
            if (failedNodes.contains(instance.getAssociatedNode())) {
                instanceList.add(instance);
            }
        }
        // Removes the failed instances from patchEntities, records the error message, adds them to
        // faultInstancePatchList and removes them from the cluster.
        updateInstallingInstancesPatch(patchEntities, instanceList, "Failed to install the roleInstance patch: ");
        // Computed after the failed instances have been removed from patchEntities.
        Map<ManagedRole, Integer> allNeedInstallEntity = expandUtil.getAllNeedInstallEntity(patchEntities);
        int faultNum = faultInstancePatchList.size();
        // Example: 8 instances with 2 failures and minNum 5 gives 6 successes. The step is WARNING
        // if instanceFaultTolerant accepts the remaining entities, otherwise FAILURE; with 4
        // failures it is FAILURE at once.
        int successNum = roleInstanceList.size() - faultNum;
        // No fault: success; enough successes and fault tolerated: warning; otherwise failure
        if (0 == faultInstancePatchList.size()) {
            LOG.info("Install instances patch success.");
        } else if (successNum >= minNum) {
            if (faultTolerant.instanceFaultTolerant(allNeedInstallEntity)) {
                LOG.info("Install instances patch success with fault, fualt instance={}.", faultInstancePatchList);
                patchStatus = Step.StepStatus.WARNING;
            } else {
                LOG.error("Install instances patch failed, fualt instance={}.", faultInstancePatchList);
                patchStatus = Step.StepStatus.FAILURE;
            }
        } else {
            LOG.info("Install instances patch failed, fualt instance={}.", faultInstancePatchList);
            patchStatus = Step.StepStatus.FAILURE;
        }
        // Cleared after counting, so later patch phases do not count these failures again.
        faultInstancePatchList.clear();
        distrExtractServicePatch.setEndProgressInfo(patchStatus);
    }

    // Installs the patches of the given entities with fault tolerance
    protected void installInstancePatchSupportFault(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> patchEntities, int minNum) {
        // Progress starts before validation, so a null argument still closes the step, marked
        // SUCCESS, before the IllegalArgumentException is thrown.
        installServicePatchTask.setStartProgressInfo();
        Step.StepStatus patchStatus = Step.StepStatus.SUCCESS;
        if (ValidateUtil.isNull(patchEntities)) {
            LOG.warn("Install Patch or Instances is null.");
            installServicePatchTask.setEndProgressInfo(patchStatus);
            throw new IllegalArgumentException("Install Patch or Instances is null.");
        }

        List<ManagedRoleInstance> instanceList = new ArrayList<ManagedRoleInstance>();
        // Total number of instances required
        List<ManagedRoleInstance> roleInstanceList = new LinkedList<ManagedRoleInstance>();
        // Computed before any failed instance is removed, so the tolerance check sees every entity
        // originally asked for.
        Map<ManagedRole, Integer> allNeedInstallEntity = expandUtil.getAllNeedInstallEntity(patchEntities);

        List<ManagedService> services = new LinkedList<>();
        List<ManagedRoleInstance> instances = new LinkedList<>();
        calcServiceInstanceList(patchEntities, services, instances);

        // Obtains a list of roleInstances for installation
        roleInstanceList.addAll(instances);
        // The total is the instances outside the handled services plus every instance of those
        // services. The failure count is subtracted from it below.
        roleInstanceList.addAll(getAllInstance(services));

        // Progress is split evenly up to 90 percent, with the instance batch counted as one share.
        // For example, 2 services plus some instances give 30 each: the services report 30 and 60,
        // and the instance batch is passed 90. Float division by zero yields Infinity without
        // throwing, and then neither loop runs.
        float incrdPercent = 90.0f / (services.size() + (instances.isEmpty() ? 0 : 1));
        float percent = 0;
        // Install the patches service by service
        for (ManagedService service : services) {
            percent += incrdPercent;
            // Each call returns the instances whose patch install failed, and these are gathered
            // into instanceList. Example with two services and some instances: the services report
            // 30 and 60, and the instance batch reports 90.
            instanceList.addAll(installServicePatchTask.installPatch4NewService(clusterId, service, percent));
        }

        // Install the patches of the instances not covered by a service
        if (!instances.isEmpty()) {
            // The instance batch gets its own share on top of the percent reached by the services.
            instanceList.addAll(installServicePatchTask.installPatch4NewInstances(clusterId, instances,
                    percent + incrdPercent));
        }

        // Everything gathered in instanceList is handled as a failure: removed from patchEntities,
        // recorded with the message, and removed from the cluster.
        updateInstallingInstancesPatch(patchEntities, instanceList, "Failed to install the roleInstance patch: ");
        int faultNum = faultInstancePatchList.size();
        // Example: 10 instances, 3 failures, minNum 5 gives 7 successes. The status is then
        // WARNING if instanceFaultTolerant accepts, otherwise FAILURE.
        int successNum = roleInstanceList.size() - faultNum;
        // No fault: success; enough successes and fault tolerated: warning; otherwise failure
        if (0 == faultInstancePatchList.size()) {

            LOG.info("Install instances patch success.");
        } else if (successNum >= minNum) {
            if (faultTolerant.instanceFaultTolerant(allNeedInstallEntity)) {
                LOG.info("Install instances patch success with fault, fualt instance={}.", faultInstancePatchList);
                patchStatus = WARNING;
            } else {
                LOG.error("Install instances patch failed, fualt instance={}.", faultInstancePatchList);
                patchStatus = Step.StepStatus.FAILURE;
            }
        } else {
            LOG.info("Install instances patch failed, fualt instance={}.", faultInstancePatchList);
            patchStatus = Step.StepStatus.FAILURE;
        }
        // Reset after the decision so the next patch phase starts with an empty fault list.
        faultInstancePatchList.clear();
        installServicePatchTask.setEndProgressInfo(patchStatus);
    }

    /**
     * Obtain the list of instances whose patch package status is not installed
     *
     * @param patchVersion patch version
     * @param instanceList The instance that needs to match the patch version
     */
    protected List<String> getInstallPatchFailedInstances(String patchVersion, List<ManagedRoleInstance> instanceList) {
        // If instanceList is empty or null, or patchVersion is empty, the error is logged and an
        // empty list is returned.
        List<String> faultInstances = new ArrayList<String>();
        if (CollectionUtils.isEmpty(instanceList) || StringUtils.isEmpty(patchVersion)) {
            LOG.error("Input parameter is empty.");
            return faultInstances;
        }

        for (ManagedRoleInstance instance : instanceList) {
            String currentPatch = instance.getCurrentPatchVersion();
            RoleInstanceState installState = (RoleInstanceState) instance.getState(OperationCategory.OP_CATEGORY_PATCH);
            // An instance counts as failed only if its patch state is not PATCH_INSTALLED and
            // either it has no current patch or comparePatchVersion(patchVersion, currentPatch)
            // returns anything other than -1. An instance in PATCH_INSTALLED is never reported.
            if (((!StringUtils.isEmpty(currentPatch) && -1 != PatchPackageUtil.comparePatchVersion(patchVersion, currentPatch))
                 || StringUtils.isEmpty(currentPatch)) && installState != RoleInstanceState.PATCH_INSTALLED) {
                // Recording failed instances
                faultInstances.add(instance.getName());
            }
        }

        return faultInstances;
    }

    /**
     * Unlike configCluster, this does not refresh the configuration holder or inject definitions.
     * It only applies configSummary, resolves, and runs the configure transitions on the existing
     * cluster.
     */
    protected boolean configClusterWithFault(ClusterTask configureCluster, ClusterHandle clsHandle) {
        configureCluster.setStartProgressInfo();
        Step.StepStatus configStatus = Step.StepStatus.SUCCESS;
        clsHandle.setUpdatedConfigurations(configRuntimeRepository.setUpdatedConfigurations(configSummary, clsHandle));
        // Resolve Configs first before starting FSM transitions ;
        configurationResolver.resolveConfig(clsHandle.getManagedCluster(), stackName, false);
        // A failed execute sets FAILURE, but CONFIGURE_FAILED instances are still collected and
        // the step's progress closed before returning false.
        if (!configureCluster.execute(clsHandle.getManagedCluster(), clusterUtil)) {
            configStatus = Step.StepStatus.FAILURE;
        }

        failConfigUpdateInstanceList = clsHandle.getManagedCluster().getRoleInstances(CONFIGURE_FAILED);
        LOG.warn("sync config fail Instance List: {}", failConfigUpdateInstanceList);
        configureCluster.setEndProgressInfo(configStatus);

        if (configStatus == Step.StepStatus.FAILURE) {
            return false;
        }
        return true;
    }

    protected void checkIsCanExpand(List<ManagedRoleInstance> managedRoleInstances) {
        // Throws IllegalArgumentException when ValidateUtil.isNull reports the list.
        if (ValidateUtil.isNull(managedRoleInstances)) {
            throw new IllegalArgumentException("RoleInstance is null.");
        }

        List<String> serviceList = new ArrayList<String>();
        // Every instance whose service is in PATCH_INSTALL_FAILED or PATCH_UNINSTALL_FAILED adds
        // that service's name. A service with several such instances is listed once per instance.
        for (ManagedRoleInstance instance : managedRoleInstances) {
            ManagedService service = instance.getAssociatedService();
            if (service.getCurrentPatchState().equals(ServiceState.PATCH_INSTALL_FAILED)
                || service.getCurrentPatchState().equals(ServiceState.PATCH_UNINSTALL_FAILED)) {
                serviceList.add(service.getName());
            }
        }
        StringBuffer failSevice = new StringBuffer();
        boolean isCanExpand = true;
        if (serviceList.size() != 0) {
            isCanExpand = false;
            for (String serviceName : serviceList) {
                failSevice.append(serviceName).append(" ");
            }
        }
        // Preconditions throws IllegalArgumentException when any service was found. The message
        // lists the names separated by spaces, for example "S S " for two instances of service S.
        Preconditions.checkArgument(isCanExpand, "Failed to extend due to patch state invalid.\nfailure service: %s", failSevice);
    }

    /**
     * Expands the requested entities into role instances: a service through all its roles, a role
     * through its instances, an instance as itself. Cluster entities add nothing. Then it runs the
     * patch-state check on the result.
     */
    protected void checkIsCanExpandAddInstance(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entities) {
        if (ValidateUtil.isNull(entities)) {
            throw new IllegalArgumentException("ManagedEntity is null.");
        }
        List<ManagedRoleInstance> managedRoleInstances = new ArrayList<ManagedRoleInstance>();
        for (ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity : entities) {
            if (entity instanceof ManagedService) {
                List<ManagedRole> managedRoles = ((ManagedService) entity).getRoles();
                for (ManagedRole role : managedRoles) {
                    managedRoleInstances.addAll(role.getRoleInstances());
                }
            } else if (entity instanceof ManagedRole) {
                managedRoleInstances.addAll(((ManagedRole) entity).getRoleInstances());
            } else if (entity instanceof ManagedRoleInstance) {
                managedRoleInstances.add((ManagedRoleInstance) entity);
            }
        }
        checkIsCanExpand(managedRoleInstances);
    }

    /**
     * Record and obtain the faulty instances after the installation is complete
     *
     * @param installedEntities
     * @param faultInstanceList
     * @param errorMsg
     */
    private void updateInstallingInstancesPatch(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> installedEntities, List<ManagedRoleInstance> faultInstanceList, String errorMsg) {
        // Does nothing for an empty or null list. Otherwise the steps run in order: record the
        // message, drop the instances from the caller's entity list, copy them into
        // faultInstancePatchList, and remove them from the cluster.
        if (!CollectionUtils.isEmpty(faultInstanceList)) {
            updateErrorMsgInstallEntity(errorMsg, faultInstanceList);
            LOG.warn("[Fault tolerant process] process fault Instances {}", faultInstanceList);
            //Need to remove them from the list that needs to be installed again
            installedEntities.removeAll(faultInstanceList);
            LOG.warn("[Fault tolerant process] after remove fault instance, current instance {}", installedEntities);
            faultInstancePatchList.addAll(clusterUtil.convertRoleInstances(faultInstanceList));
            LOG.warn("[Fault tolerant process] added fualt instance to faultInstanceList {}", faultInstanceList);
            LOG.warn("[Fault tolerant process] begin to remove fault instance from cluster {}", faultInstanceList);
            faultTolerant.removeFaultInstanceFromCluster(faultInstanceList, clusterId, configSummary);
            // Empties the caller's fault list after it has been copied and converted. The records
            // made above do not depend on that list any more.
            faultInstanceList.clear();
        }
    }

    /**
     * Turns failure counts into a step status. Example with minNum 3: total 5 and 0 faults gives
     * SUCCESS; 2 faults leaves 3 successes and gives WARNING; 3 faults leaves 2 and gives FAILURE.
     */
    private Step.StepStatus faultTolerantPolicy(int minNum, int faultNum, int totalNum) {
        Step.StepStatus operateStatus = Step.StepStatus.SUCCESS;
        int successNum = totalNum - faultNum;
        if (faultNum <= 0) {
            LOG.info("All entities operation success.");
            operateStatus = Step.StepStatus.SUCCESS;
        } else if (successNum >= minNum && Step.StepStatus.SUCCESS.equals(operateStatus)) {
            LOG.warn("Some entities installed failure, fault torrent succss, so continue install.");
            operateStatus = Step.StepStatus.WARNING;
        } else {
            LOG.error("Install failed, for overmany entity installed failed.");
            operateStatus = Step.StepStatus.FAILURE;
        }
        return operateStatus;
    }

    /**
     * Record failed instances and causes
     *
     * @param errorMsg,                causation occurrence
     * @param faultManagedInstanceList failed instance list
     */
    protected void updateErrorMsgInstallEntity(String errorMsg, List<ManagedRoleInstance> faultManagedInstanceList) {
        // ValidateUtil.checkNull is applied to both arguments before the list is used.
        ValidateUtil.checkNull(errorMsg, faultManagedInstanceList);
        if (faultManagedInstanceList.size() > 0) {
            // for the list of instance entity to string
            String error = conversionUtil.convertManagedInstanceToString(clusterUtil.convertRoleInstances(faultManagedInstanceList));

            // Failures with the same message are joined by commas under one key. For example, an
            // entry "a" plus a new batch "b" becomes "a,b".
            if (faultInstanceErrorMsg.containsKey(errorMsg)) {
                // If failureMsg reason already exists, it is directly concatenated into the instance
                String tmpErrorMsg = faultInstanceErrorMsg.get(errorMsg);
                faultInstanceErrorMsg.put(errorMsg, tmpErrorMsg + "," + error);
            } else {
                faultInstanceErrorMsg.put(errorMsg, error);
            }
        }
    }

    /**
     * Only a WARNING step changes the command state, and it sets it to FAILURE. Other step
     * statuses leave currentCommandState as it is.
     */
    protected void updateCurrentComandStatus(Step step) {
        if (step.getStepStatus().equals(Step.StepStatus.WARNING)) {
            currentCommandState = CommandProfile.CommandStatus.FAILURE;
        }
    }

    /**
     * Returns only the names of the directory's direct entries, with no paths or subdirectories.
     */
    protected List<String> retrieveLatestFileList(String packagePath) throws DistributionException {
        // Lists the file names in the package directory
        try {
            List<String> fileList = new ArrayList<>();
            File path = new File(packagePath);
            File[] files = path.listFiles();
            // listFiles returns null when the path is missing or is not a directory. The result is
            // then an empty list, so verification reports every expected file as missing rather
            // than throwing.
            if (files == null) {
                return fileList;
            }
            for (File file : files) {
                fileList.add(file.getName());
            }
            return fileList;
        } catch (Exception e) {
            // Any exception while listing is wrapped in a DistributionException that carries the
            // package path.
            DistributionException distributionException = new DistributionException(Messagekey.DISTRIBUTION_PACKAGE_VALIDATION_FAILED, packagePath, e);
            LOG.error("List package error: {}", e);
            throw distributionException;
        }
    }

    /**
     * Collects the cluster's patches for the component into a set, which removes duplicates. Each
     * name gets ".tar.gz" added, so patch "X" becomes "X.tar.gz". Uses the clusterId field.
     */
    protected List<String> getComponentPatchFiles(String componentName) {
        // Package file names of the component patches for the cluster
        Set<String> patches = new HashSet<String>();
        patches.addAll(patchManager.getComponentPatches4Cluster(clusterId, componentName));
        List<String> files = new LinkedList<>();
        for (String patch : patches) {
            files.add(patch + ".tar.gz");
        }
        return files;
    }

    /**
     * Obtain the supported matching distribution type of the component
     *
     * @param nodeIdentitySet   nodes hosting the component
     * @param setupNodes        the nodes to setup
     * @param componentOsCpuSet receives the os-cpu combinations found
     */
    protected void getComponentDeployTypes(Set<NodeIdentity> nodeIdentitySet, Map<String, NodeIdentity> setupNodes, Set<String> componentOsCpuSet) throws DistributionException {
        // Adds one "os-cpu" string per distinct platform among the component's nodes. A node
        // without a CPU architecture takes both OS and CPU from the setup node with the same IP.
        for (NodeIdentity nodeIdentity : nodeIdentitySet) {
            String cpuArch = nodeIdentity.getCpuArchitecture();
            String osType = nodeIdentity.getOsVersion();
            if (StringUtils.isEmpty(cpuArch)) {
                NodeIdentity setupNode = setupNodes.get(nodeIdentity.getHostIP());
                // If no setup node matches the IP, the platform cannot be found, so a
                // DistributionException is thrown and verification stops.
                if (setupNode == null) {
                    // Cannot find node cpu configuration
                    DistributionException distributionException = new DistributionException(Messagekey.COMMAND_EXECUTION_FAILED, "node cpu platform not found");
                    LOG.error("node cpu platform not found when verifying patch pacakges, node ip is {}",nodeIdentity.getHostIP());
                    throw distributionException;
                }
                cpuArch = setupNode.getCpuArchitecture();
                osType = setupNode.getOsVersion();
            }
            // Both parts use the directory-name form of the converted types, matching the platform
            // directory names under the patch path.
            String cpu = ManagedNode.convertCpuArc2CpuType(cpuArch).getDirField();
            String os = ManagedNode.convertOsVertion2OsInfo(osType).getDirField();
            String osCpuCombination = os + "-" + cpu;
            componentOsCpuSet.add(osCpuCombination);
        }
    }

    /**
     * Verify the platform and version of the node and component
     *
     * @param toBeSetupedNodes nodes to setup
     * @param topoMap,         roleInstance to be installed
     * @throws java.lang.IllegalArgumentException
     */
    protected void verifyPatchPackagesExist(List<NodeIdentity> toBeSetupedNodes, Map<String, Map<String, List<NodeIdentity>>> topoMap) throws Exception {
        // Gets the platforms of the nodes to set up
        Set<String> osCpuSet = new HashSet<>();
        // Setup nodes are keyed by host IP so getComponentDeployTypes can fill in the platform of
        // nodes that lack a CPU architecture.
        Map<String, NodeIdentity> setupNodes = new HashMap<>();
        for (NodeIdentity nodeIdentity : toBeSetupedNodes) {
            String osType = ManagedNode.convertOsVertion2OsInfo(nodeIdentity.getOsVersion()).getDirField();
            String cpuType = ManagedNode.convertCpuArc2CpuType(nodeIdentity.getCpuArchitecture()).getDirField();
            String osCpu = osType + "-" + cpuType;
            osCpuSet.add(osCpu);
            setupNodes.put(nodeIdentity.getHostIP(), nodeIdentity);
        }

        Map<String, List<String>> osCpuFilesMap = new HashMap<>();
        Map<String, Set<String>> missFilesMap = new HashMap<>();
        String patchDistriPath = PatchPackageUtil.getOMSPackagePath();
        try {
            // Check whether the agent patch files exist
            if (isNeedInstallNodePatches) {
                List<String> agentPatchFiles = getComponentPatchFiles("oma");
                for (String osCpu : osCpuSet) {
                    String osType = StringUtils.substringBefore(osCpu, "-");
                    String cpuType = StringUtils.substringAfter(osCpu, "-");
                    // Splitting at the first hyphen and joining again gives osCpu unchanged, so
                    // the directory is patchDistriPath followed by osCpu.
                    String agentPatchDir = patchDistriPath + File.separator + osType + "-" + cpuType;
                    List<String> agentFiles = retrieveLatestFileList(agentPatchDir);
                    // Listings are cached by platform, so the component check below reuses a
                    // directory already read here.
                    osCpuFilesMap.put(osCpu, agentFiles);
                    calculateMissingFiles(osCpu, agentPatchFiles, osCpuFilesMap, missFilesMap);
                }
            }

            // Check whether the component patch files exist
            if (isNeedInstallComponentPatches) {
                for (Map.Entry<String, Map<String, List<NodeIdentity>>> entry : topoMap.entrySet()) {
                    String componentName = entry.getKey();
                    // Turns the topology's service name into the component name used for patch
                    // lookups.
                    componentName = ToolUtils.getComponentNameFromServiceName(componentName);
                    //Check whether the instance matched by the current component is covered by the patch to be installed,
                    // and if not, do not install the patch
                    boolean hasPathToInstall = false;
                    // Cluster id 0 means no cluster is assigned yet, so the silent-patch check is
                    // used. Components with no patch to install are skipped.
                    if (clusterId == 0) {
                        hasPathToInstall = patchManager.hasSilentPatch2Install(componentName);
                    } else {
                        hasPathToInstall = patchManager.hasPatch2Install(clusterId, componentName);
                    }
                    if (!hasPathToInstall) {
                        continue;
                    }

                    // Collect the nodes hosting the component
                    Set<NodeIdentity> nodeIdentitySet = new HashSet<NodeIdentity>();
                    // Merges the nodes from every entry of the component's inner map into one set,
                    // which removes duplicates.
                    for (List<NodeIdentity> nodeIdentities : entry.getValue().values()) {
                        nodeIdentitySet.addAll(nodeIdentities);
                    }
                    Set<String> componentOsCpuSet = new HashSet<>();
                    getComponentDeployTypes(nodeIdentitySet, setupNodes, componentOsCpuSet);
                    List<String> componentPatchFiles = getComponentPatchFiles(componentName);
                    for (String componentOsCpu : componentOsCpuSet) {
                        String componentOsType = StringUtils.substringBefore(componentOsCpu, "-");
                        String componentCpuType = StringUtils.substringAfter(componentOsCpu, "-");
                        // List the platform directory only once
                        if (!osCpuFilesMap.containsKey(componentOsCpu)) {
                            String platformPatchDir = patchDistriPath + File.separator + componentOsType + "-" + componentCpuType;
                            List<String> componentFiles = retrieveLatestFileList(platformPatchDir);
                            osCpuFilesMap.put(componentOsCpu, componentFiles);
                        }

                        calculateMissingFiles(componentOsCpu, componentPatchFiles, osCpuFilesMap, missFilesMap);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the checks, including DistributionException, is rethrown as a plain
            // Exception that carries only the original message.
            throw new Exception("Failed to verify patch packages for " + e.getMessage());
        }
        // Missing files are reported after the try block, so this IllegalArgumentException is not
        // rewrapped. Its message lists the missing file sets per platform.
        if (!missFilesMap.isEmpty()) {
            throw new IllegalArgumentException("Failed to verify patch packages, missing " + missFilesMap.toString());
        }
    }

    /**
     * Adds to missFilesMap, under osCpu, every expected file missing from that platform's listing.
     * osCpuFilesMap must already have an entry for osCpu; both callers put it there first.
     */
    private void calculateMissingFiles(String osCpu, List<String> files, Map<String, List<String>> osCpuFilesMap, Map<String, Set<String>> missFilesMap) {
        for (String file : files) {
            if (osCpuFilesMap.get(osCpu).contains(file)) {
                continue;
            }
            // The set for a platform is created on its first missing file, so platforms with
            // nothing missing get no entry.
            if (!missFilesMap.containsKey(osCpu)) {
                Set<String> missingFiles = new HashSet<String>();
                missFilesMap.put(osCpu, missingFiles);
            }
            missFilesMap.get(osCpu).add(file);
        }
    }

    /**
     * Distributes and extracts the agent and component patches
     *
     * @param newCluster,              new cluster
     * @param toBeSetupedManagedNodes, toBeSetupedNodes
     * @param minNodesPercent,         min add nodes failPercent
     * @param minNodesNum,             min add nodes failNum
     * @param failInLastStep,          last command fault number
     * @throws java.lang.IllegalArgumentException
     */
    protected int processDistritbuteAgentPatchTask(ManagedCluster newCluster, List<ManagedNode> toBeSetupedManagedNodes, int minNodesPercent, int minNodesNum, int failInLastStep)
    throws Exception {
        // Distributes the agent patch and the component patches to the new nodes and applies node
        // fault tolerance. It returns the number of nodes lost in this step, to be passed on as
        // failInLastStep.
        try {
            distrExtractPatch.getStep().setBeginTime(System.currentTimeMillis());
            distrExtractPatch.getStep().updateStepProgressInfo("Start distributing the patch.");
            List<ManagedService> services = newCluster.getServices();

            Set<ManagedNode> failedNodes = new HashSet<ManagedNode>();
            if (isNeedInstallNodePatches) {
                // When both patch kinds are distributed, the agent share reports up to 45 percent
                // and the component share up to 90. The agent alone reports 90.
                float percent = 90.0f;
                if (isNeedInstallComponentPatches) {
                    percent = 45.0f;
                }
                failedNodes.addAll(distrExtractPatch.distrExtractPatch4NewAgent(toBeSetupedManagedNodes, percent, getSetupProperties()));
            }

            if (isNeedInstallComponentPatches) {
                // Component patches go to every service of the new cluster. Their failed nodes are
                // merged with the agent failures.
                failedNodes.addAll(distrExtractPatch.distrExtractPatch4NewService(services, 90.0f, getSetupProperties()));
            }

            if (!failedNodes.isEmpty()) {
                List<ManagedNode> distributorFaultNodeList = new LinkedList<ManagedNode>();
                distributorFaultNodeList.addAll(failedNodes);
                LOG.warn("found distributor patch failed nodes: {}", distributorFaultNodeList);
                // Tolerance is judged from this step's failures, the nodes being set up, the
                // percent and count limits, and the failures carried over from the previous step.
                boolean faultTolerantResult = faultTolerant.getNodesFaultTolerantResult(distributorFaultNodeList, toBeSetupedManagedNodes, minNodesPercent, minNodesNum, failInLastStep);
                // When tolerated, this marks the step WARNING and removes the failed nodes from
                // toBeSetupedManagedNodes. Otherwise it marks the step FAILURE.
                updateNodesSetupStep(distrExtractPatch.getStep(), toBeSetupedManagedNodes, distributorFaultNodeList, faultTolerantResult, "RESID_OM_PATCH_0002");
                if (!faultTolerantResult) {

                    // Thrown before any cluster cleanup, so a rejected step leaves the failed
                    // nodes and their instances in place.
                    throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Failed to complete distributing the patch of %s nodes.", failedNodes.size()));
                }
                // If the above faultTolerant tolerance rule is passed, the remove distributor failed node from the cluster
                clearFaultFromCluster(newCluster, distributorFaultNodeList);
                // The failed count becomes the return value, so the next step's tolerance check
                // includes these losses.
                failInLastStep = distributorFaultNodeList.size();
            } else {
                // With no failed node the step is set to SUCCESS and zero is returned.
                distrExtractPatch.getStep().setStepStatus(Step.StepStatus.SUCCESS);
                failInLastStep = 0;
            }

            distrExtractPatch.getStep().updateStepProgressInfo("The patch is distributed successfully.");
            distrExtractPatch.getStep().setEndTime(System.currentTimeMillis());
            return failInLastStep;
        } catch (IllegalArgumentException e) {
            // Rethrows a new IllegalArgumentException with the same message.
            throw new IllegalArgumentException(e.getMessage());

        }
    }

    /**
     * Installs the agent patch on the nodes to set up
     *
     * @param newCluster,              new cluster
     * @param toBeSetupedManagedNodes, toBeSetupedNodes
     * @param minNodesPercent,         min add nodes failPercent
     * @param minNodesNum,             min add nodes failNum
     * @param failInLastStep,          last command fault number
     * @throws java.lang.IllegalArgumentException
     */

    protected int processInstallAgentPatch(ManagedCluster newCluster, List<ManagedNode> toBeSetupedManagedNodes, int minNodesPercent, int minNodesNum, int failInLastStep)
    throws Exception {
        // Installs the agent patch on the new nodes with node fault tolerance, and returns the
        // number of nodes that failed in this step.
        try {
            installAgentPatch.getStep().setBeginTime(System.currentTimeMillis());

            // Suspend the node expiry check while the patch is installed
            NodeExpiryService.setNeedCheck(false);
            // The hosts update covers every managed node, not only the new ones. It is handed to
            // the patch install so host entries are refreshed as part of it.
            UpdateHostsTask updateHostsTask = new UpdateHostsTask(ManagedNode.getAllNodes(), installAgentPatch.getStep(), actionsRepo.genUpdateHostsAction(), updateOMSNodeHostsTask);
            List<ManagedNode> installPatchFaultNodeList = new LinkedList<ManagedNode>();
            // installPatch4NewAgent returns the nodes where the agent patch failed.
            installPatchFaultNodeList.addAll(installAgentPatch.installPatch4NewAgent(toBeSetupedManagedNodes, updateHostsTask, getSetupProperties()));
            if (!installPatchFaultNodeList.isEmpty()) {
                LOG.warn("found install patch failed nodes: {}", installPatchFaultNodeList);
                boolean faultTolerantResult = faultTolerant.getNodesFaultTolerantResult(installPatchFaultNodeList, toBeSetupedManagedNodes, minNodesPercent, minNodesNum, failInLastStep);
                // The step name is the English text of the resource, used in the log and progress
                // lines.
                updateNodesSetupStep(installAgentPatch.getStep(), toBeSetupedManagedNodes, installPatchFaultNodeList, faultTolerantResult,
                                     LanguageRepository.getLanResById("en-us", "RESID_OM_PATCH_0043"));
                if (!faultTolerantResult) {
                    // The exception message counts the failure details recorded on the step, not
                    // the size of installPatchFaultNodeList.
                    StepExecutionProgress stepExecutionProgress = installAgentPatch.getStep().getStepProgress();
                    throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Failed to complete install the patch of %s nodes.",
                                                                     stepExecutionProgress.getFailureDetails().size()));
                }
                // Counted before cleanup so the caller gets the number of nodes lost in this step.
                failInLastStep = installPatchFaultNodeList.size();
                // If the above faultTolerant tolerance rule is passed, remove the nodes that failed to install the patch from the cluster
                clearFaultFromCluster(newCluster, installPatchFaultNodeList);
            } else {
                // A WARNING set during the install is kept. Otherwise a run with no failed node
                // marks the step SUCCESS.
                if (installAgentPatch.getStep().getStepStatus() != Step.StepStatus.WARNING) {
                    installAgentPatch.getStep().setStepStatus(Step.StepStatus.SUCCESS);
                }
                failInLastStep = 0;
            }
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(e.getMessage());
        } finally {
            // Runs on every path, including thrown exceptions. The step always gets an end time
            // and the node expiry check is always turned back on.
            installAgentPatch.getStep().setEndTime(System.currentTimeMillis());
            // Resume the node expiry check
            NodeExpiryService.setNeedCheck(true);
        }
        return failInLastStep;
    }

    /**
     * Joins the patch directories separated by spaces
     *
     * @param patchDirList, patch directory
     */

    public String getAgentDistributorPatchString(List<String> patchDirList) {
        // A null or empty list throws IllegalArgumentException.
        if (CollectionUtils.isEmpty(patchDirList)) {
            throw new IllegalArgumentException("patch list is null.");
        }
        StringBuilder patches = new StringBuilder();
        for (String patchDir : patchDirList) {
            patches.append(patchDir).append(" ");
        }
        if (patches.length() >= 1) {
            // Drops the trailing space, so ["a", "b"] gives "a b".
            return patches.substring(0, patches.length() - 1);
        } else {
            throw new IllegalArgumentException("patch list is null.");
        }
    }

    /**
     * Check whether the nodes meet the fault tolerant strategy to install
     *
     * @param step,              install agent patch step
     * @param newlyManagedNodes, managedNodes for new nodes
     * @param faultNodes,        faultNode  list
     * @param faultTolerantResult,     faultTolerantResult for WARNING  ,FAILURE or SUCCESS
     */
    protected void updateNodesSetupStep(Step step, List<ManagedNode> newlyManagedNodes, List<ManagedNode> faultNodes, boolean faultTolerantResult, String stepName) {
        // An untolerated result marks the step FAILURE and lists the faulty nodes in its progress.
        // The node list is left unchanged.
        if (!faultTolerantResult) {
            LOG.error(stepName + " failed.");
            step.setStepStatus(Step.StepStatus.FAILURE);
            step.updateStepProgressInfo(stepName + " " + "failed.");
            step.updateStepProgressInfo("fault nodes:" + faultNodes.toString());
        } else {
            LOG.warn(stepName + " success in substance.");
            // A tolerated result with no fault nodes changes nothing, so callers set SUCCESS
            // themselves. With fault nodes the step becomes WARNING.
            if (faultNodes != null && faultNodes.size() != 0) {
                step.setStepStatus(WARNING);
                step.updateStepProgressInfo(stepName + " " + "succeeded in substance.");
                step.updateStepProgressInfo("fault nodes:" + faultNodes.toString());
                // Removes the faulty nodes from the caller's list, so later steps no longer set
                // them up.
                newlyManagedNodes.removeAll(faultNodes);
            }
        }
    }

    /**
     * Remove faulty OMS nodes
     *
     * @param newCluster, current cluster
     * @param faultNodes, faulty OMS nodes
     */

    protected void clearFaultFromCluster(ManagedCluster newCluster, List<ManagedNode> faultNodes) {
        List<ManagedService> services = newCluster.getServices();
        // A cluster with no services returns at once, and the faulty nodes are not removed from
        // the handle either.
        if (services == null || services.isEmpty()) {
            return;
        }
        // The instances hosted on the faulty nodes are cleared from the cluster in the install
        // category, using the states INSTALLED, AVAILABLE and INITIALIZING. The cluster's id and
        // configSummary are passed along.
        faultTolerant.clearFaultInstancesFromCluster(calFailedInstances(newCluster, faultNodes), EnumSet.of(INSTALLED, AVAILABLE, INITIALIZING), OperationCategory.OP_CATEGORY_INSTALL, newCluster.getId(),
                                                     configSummary);
        ClusterHandle clsh = newCluster.getClusterDef();
        if (faultNodes != null) {
            for (ManagedNode mNode : faultNodes) {
                // Each faulty node is then removed from the cluster handle, after its instances
                // have been cleared.
                clsHandles.removeOMSNode(mNode, clsh);
            }
        }
    }

    /**
     * Matching nodes and instance hosted relationships
     *
     * @param managedCluster, current cluster
     * @param faultNodes,     faulty nodes
     */

    private List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> calFailedInstances(ManagedCluster managedCluster, List<ManagedNode> faultNodes) {
        // Goes through every role of every service and collects the role instances whose node is
        // among faultNodes. Roles with no instances and services with no roles are skipped.
        List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entityList = new ArrayList<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>>();
        List<ManagedService> services = managedCluster.getServices();
        for (ManagedService service : services) {
            List<ManagedRole> roles = service.getRoles();
            if (roles == null || roles.isEmpty()) {
                continue;
            }
            for (ManagedRole role : roles) {
                List<ManagedRoleInstance> roleInstances = role.getRoleInstances();
                if (roleInstances == null || roleInstances.isEmpty()) {
                    continue;
                }
                // Walks each role's instances from last to first, so the instances of one role
                // appear in reverse order.
                for (int i = roleInstances.size() - 1; i >= 0; i--) {
                    ManagedRoleInstance roleInstance = roleInstances.get(i);
                    ManagedNode node = roleInstance.getAssociatedNode();
                    if (faultNodes.contains(node)) {
                        entityList.add(roleInstance);
                    }
                }
            }
        }
        return entityList;
    }

    /**
     * Persists the new cluster and nodes in advance
     *
     * @param newCluster,        new cluster
     * @param newlyManagedNodes, nodes to set up
     */
    protected void prePersistClusterAndNodes(ManagedCluster newCluster, List<ManagedNode> newlyManagedNodes) {
        // Persists the new cluster first and then every new node in a single persist call.
        LOG.info("Start to preinsert clusters and nodes");
        List<Object> list = new ArrayList<>();
        list.add(newCluster);
        list.addAll(newlyManagedNodes);
        entityPersister.persist(list);
        LOG.info("Finish to preinsert clusters and nodes");
    }

    /**
     * Builds the partial-failure text. Nodes [n1] and instances [i1] give "Fault nodes:[n1]. "
     * plus a line separator, then "Fault instances:[i1]. ". If both are empty it returns an empty
     * string.
     */
    protected String convertFaultInstancesToString(List<ManagedNode> faultManagedNodes, List<String> faultInstances) {
        String result = "";
        if (CollectionUtils.isNotEmpty(faultManagedNodes)) {
            result = "Fault nodes:" + faultManagedNodes.toString() + ". " + System.getProperty("line.separator");
        }
        if (CollectionUtils.isNotEmpty(faultInstances)) {
            result = result + "Fault instances:" + faultInstances.toString() + ". ";
        }

        return result;
    }

    protected void updateSuccssState(List<ManagedNode> faultManagedNodes, List<String> faultInstances) {
        // Either branch ends the command as SUCCESS. With any fault node or instance, the status
        // also gets the resource key and the fault details.
        if (CollectionUtils.isNotEmpty(faultManagedNodes) || CollectionUtils.isNotEmpty(faultInstances)) {
            // Partial success
            String errorMsg = convertFaultInstancesToString(faultManagedNodes, faultInstances);
            LOG.warn("The cluster installation is partially successful. Some nodes or instances fail to be installed or started. Details:" + errorMsg);
            updateStatus(CommandStatus.SUCCESS, "RESID_OM_COMMANDERROR_0025", errorMsg);
        } else {
            updateStatus(CommandStatus.SUCCESS);
        }
    }

    /**
     * Returns the names of instances whose state in the given category is in stateSet, so the
     * caller passes the states that count as faults. With no instances the list is empty.
     */
    protected List<String> getFaultInstancs(List<ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType>> entityList, EnumSet<RoleInstanceState> stateSet, OperationCategory operationCategory) {
        List<String> faultInstances = new ArrayList<String>();
        List<ManagedRoleInstance> allInstances = clusterUtil.convertEntitiesToRoleInstances(entityList);
        if (CollectionUtils.isEmpty(allInstances)) {
            return faultInstances;
        }
        for (ManagedRoleInstance roleInstance : allInstances) {
            if (stateSet.contains(roleInstance.getState(operationCategory))) {
                faultInstances.add(roleInstance.getName());
            }
        }
        return faultInstances;
    }

    /**
     * Base Callable that returns true. The task classes below override call so they can be
     * submitted to an ExecutorService.
     */
    public class BooleanTask implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            return true;
        }
    }

    /**
     * Runs initializeInstancesParallely for one role-instance group on a pool thread.
     */
    public class InitInstanceTask extends BooleanTask {
        List<ManagedEntity<?, ?, ?>> entities = null;

        public InitInstanceTask(List<ManagedEntity<?, ?, ?>> managedEntities) {
            entities = managedEntities;
        }

        @Override
        public Boolean call() {
            // The result is always true. initializeEntitySupportFault judges the outcome from
            // instance states after the pool finishes.
            return initializeInstancesParallely(entities);
        }
    }

    /**
     * Runs startInstancesParallely for one role-instance group on a pool thread.
     */
    public class StartInstanceTask extends BooleanTask {
        List<ManagedEntity<?, ?, ?>> entities = null;

        public StartInstanceTask(List<ManagedEntity<?, ?, ?>> managedEntities) {
            entities = managedEntities;
        }

        @Override
        public Boolean call() {

            // The result is always true. startEntitySupportFault reads the ACTIVE states
            // afterwards.
            return startInstancesParallely(entities);
        }
    }

    /**
     * Runs operateEntity for a single cluster, service or role entity on a pool thread. The four
     * task objects it holds are the same ones shared by every OperEntityTask in that phase.
     */
    public class OperEntityTask extends BooleanTask {
        ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity = null;
        ClusterTask clusterTask = null;
        ComponentTask componentTask = null;
        RoleTask roleTask = null;
        RoleInstanceTask instanceTask = null;

        public OperEntityTask(ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> entity, ClusterTask clusterTask, ComponentTask componentTask, RoleTask roleTask,
                              RoleInstanceTask instanceTask) {
            this.entity = entity;
            this.clusterTask = clusterTask;
            this.componentTask = componentTask;
            this.roleTask = roleTask;
            this.instanceTask = instanceTask;
        }

        @Override
        public Boolean call() {
            // A false result is logged and returned. waitAndShutDownExecutor does not read it, so
            // failures show only through entity states.
            boolean result = operateEntity(entity, clusterTask, componentTask, roleTask, instanceTask);
            if (!result) {
                LOG.error("{} entity operation failure.", entity);
            }
            return result;
        }
    }

    /**
     * Marks every subclass command as an INSTALL operation.
     */
    @Override
    public CommandOptionType getCommandOptionType() {
        return CommandOptionType.INSTALL;
    }
}
