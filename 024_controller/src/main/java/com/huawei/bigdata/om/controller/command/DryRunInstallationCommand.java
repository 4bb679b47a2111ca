/*
 * Runs a two-step dry-run install on one cluster. The verification step loads the cluster, puts
 * every service, role and instance into a baseline dry-run state, and checks each requested entity
 * and its target pack. The install step then runs ManagedEntityParallelUtil over entity groups
 * sorted by dependency. Setup must run before execute(), which moves currentTask from verification
 * to installation so a failure marks the right step. The shared lists installInstances and
 * failedInstances supply per-instance response codes, the status message and the failure outcomes.
 * Whenever the cluster was loaded, finally blocks restore its fault tolerance and switch its
 * dry-run model off.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewVersion;
import com.huawei.bigdata.om.controller.api.common.data.update.EntityType;
import com.huawei.bigdata.om.controller.api.common.data.update.ResponseEntity;
import com.huawei.bigdata.om.controller.api.common.data.update.UpdateEntity;
import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.api.model.EntityOperationState;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.model.cluster.StateChangeCallback;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterState;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.persistence.EntityDataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.dao.ConfigurationDAO;
import com.huawei.bigdata.om.controller.persistence.entities.Configuration;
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
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <pre>
 *     <li>Creates a command with a verification step and a dry run installation step.</li>
 *     <li>Drives the dry run install operation on the given cluster, services, roles or role instances
 *     in the sorted order of their dependencies.</li>
 * </pre>
 */
public abstract class DryRunInstallationCommand extends AbstractCommand {
    private static final Logger LOG = LoggerFactory.getLogger(DryRunInstallationCommand.class);

    /**
     * Read only in deleteAssociatedConfigs, where every stored configuration is loaded and
     * scanned.
     */
    @Autowired
    ConfigurationDAO configurationDAO;

    /**
     * Classifies requested instances, sorts entities into dependency-ordered groups, and runs the
     * install events over those groups.
     */
    @Inject
    private transient ManagedEntityParallelUtil entityParalUtil;

    /**
     * Removes, in one batch, the configurations that deleteAssociatedConfigs matched to the
     * installed instances.
     */
    @Autowired
    private EntityDataPersistTransactionContext<Configuration> configsPersist;
    /**
     * Used only by isStackValid, to check that a cluster-level target pack names an existing
     * stack.
     */
    @Inject
    private StackDefinitions stackDef;

    /**
     * Added as the first step and set as the first current task, so any exception thrown before
     * installation starts marks this step failed.
     */
    private final transient SimpleTask verification = new SimpleTask("RESID_OM_STEPCOMMON_0001");

    /**
     * Built in createTasksAndAddSteps from the dry-run task name; it stays null until that
     * post-construct hook has run.
     */
    private transient InstallTask installation;
    /**
     * Every role instance covered by an accepted input entity, filled by the sort helpers. The
     * same instance appears twice when inputs overlap, such as a service and one of its roles.
     */
    private final transient List<ManagedRoleInstance> installInstances = new ArrayList<ManagedRoleInstance>();
    /**
     * Instances whose final install state is in the negative set, or, after a verification
     * failure, all of installInstances; used for the status message and failure details.
     */
    private final transient List<ManagedRoleInstance> failedInstances = new ArrayList<ManagedRoleInstance>();
    /**
     * Filled once in execute from sortEntities; each inner list is one dependency group, and the
     * groups are processed in list order.
     */
    private final List<List<ManagedEntity>> sortedEntities = new ArrayList<>();

    private int clusterId;
    private List<UpdateEntity> entities;
    /**
     * Registered for the cluster before sorting and always cleared in execute's finally block.
     */
    private List<String> updateTargetPackList;
    /**
     * Set by verify; stays null when the lookup fails, which is why the finally paths check it
     * before use.
     */
    private ManagedCluster managedCluster;
    /**
     * The step blamed for failures: handleCmdException marks it failed and fillFailureDetails
     * attaches outcomes to it.
     */
    private SimpleTask currentTask;

    /**
     * Supplies the task name, the dry-run starting state for each level, the event types, and the
     * positive and negative state sets.
     */
    private DryRunInstallationInfo dryRunInfo;

    /**
     * Only stores the inputs and stamps the cluster id on the profile; verify checks them later,
     * including the null check on info.
     */
    public DryRunInstallationCommand(int clusterId, List<UpdateEntity> entities, DryRunInstallationInfo info,
            List<String> updateTargetPackList) {
        this.clusterId = clusterId;
        this.entities = entities;
        this.dryRunInfo = info;
        getProfile().setClusterId(clusterId);
        this.updateTargetPackList = updateTargetPackList;
    }

    /**
     * Create tasks and add steps to this command
     */
    @PostConstruct
    protected void createTasksAndAddSteps() {
        // Add steps associated with this command
        addStep(verification.getStep());
        // Verification becomes current before any work starts, so an exception thrown in verify is
        // charged to the verification step.
        setCurrentTask(verification);

        // The task name is both the step description and the key that chooses the detach path, the
        // error codes and the failure-detail format.
        installation = new InstallTask(this.dryRunInfo.getTaskName());
        addStep(installation.getStep());
    }

    /**
     * Verifies the input, runs the installation on the sorted entities and updates the command status
     * depending upon the outcome. Returns early if the command is being aborted after verification.
     */
    @Override
    public void execute() {
        LOG.info("Begin to operate entities. clusterId = {}", this.clusterId);

        try {
            updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

            // verify loads managedCluster and resets dry-run states; every later call depends on
            // the cluster it sets.
            verify();

            // If an abort was requested, return without installing; the finally block still
            // restores the cluster and clears the target packs.
            if (updateStatusIfAborting()) {
                return;
            }
            // Switched before any install work, so a later exception marks the install step failed
            // and failure details attach to it.
            setCurrentTask(installation);
            clusterUtil.updateTargetPackSet4Cluster(this.clusterId, this.updateTargetPackList);
            this.sortedEntities.addAll(sortEntities());
            // Must follow sortEntities, because preInstall walks sortedEntities to set their
            // starting states.
            preInstall();
            // Fault tolerance is off only for the install; the finally block turns it back on
            // whenever the cluster was loaded.
            this.managedCluster.setFaultTolerant(false);
            install();
            updateCmdStatus();
        } catch (Exception ex) {
            // The exception is logged and not rethrown, so callers of execute see the failure only
            // through the command and step status.
            handleCmdException();
            LOG.error("", ex);
        } finally {
            if (this.managedCluster != null) {
                this.managedCluster.setFaultTolerant(true);
            }
            try {
                // Wrapped in its own try so that an error while building failure details cannot
                // stop postInstall or the target-pack cleanup.
                fillFailureDetails(failedInstances, getCurrentTask().getStep());
            } catch (Exception ex) {
                LOG.error("", ex);
            }
            postInstall();
            clusterUtil.clearTargetPackSet4Cluster(this.clusterId);
            LOG.info("Finish operating entities.");
        }

    }

    /**
     * Overrides the baseline from initDryRunState only for the sorted entities, giving each the
     * starting state from dryRunInfo for its level. A cluster entry cascades to services, roles
     * and instances; a service to its roles and instances; a role to its instances.
     */
    private void preInstall() {
        for (List<ManagedEntity> managedEntities : sortedEntities) {
            for (ManagedEntity entity : managedEntities) {
                if (entity instanceof ManagedCluster) {
                    clusterPreInstall((ManagedCluster) entity);
                } else if (entity instanceof ManagedService) {
                    servicePreInstall((ManagedService) entity);
                } else if (entity instanceof ManagedRole) {
                    rolePreInstall((ManagedRole) entity);
                } else if (entity instanceof ManagedRoleInstance) {
                    ((ManagedRoleInstance) entity).setDryRunState(
                            EventType.OperationCategory.OP_CATEGORY_INSTALL, dryRunInfo.getInstanceState());
                } else {
                    // Entities of any other type are logged and left unchanged.
                    LOG.warn("Invalide entity whose name is {}.",entity.getName());
                }
            }
        }
    }

    /**
     * Sets the role, then each of its instances, to the configured dry-run starting states.
     */
    private void rolePreInstall(ManagedRole role) {
        role.setDryRunState(EventType.OperationCategory.OP_CATEGORY_INSTALL, dryRunInfo.getRoleState());
        for (ManagedRoleInstance instance: role.getRoleInstances()) {
            instance.setDryRunState(EventType.OperationCategory.OP_CATEGORY_INSTALL, dryRunInfo.getInstanceState());
        }
    }

    /**
     * Sets the service state, then applies rolePreInstall to every role under it.
     */
    private void servicePreInstall(ManagedService service) {
        service.setDryRunState(EventType.OperationCategory.OP_CATEGORY_INSTALL, dryRunInfo.getServiceState());
        for (ManagedRole role: service.getRoles()) {
            rolePreInstall(role);
        }
    }

    /**
     * Sets the cluster state, then cascades servicePreInstall through the services of the managed
     * cluster.
     */
    private void clusterPreInstall(ManagedCluster cluster) {
        cluster.setDryRunState(EventType.OperationCategory.OP_CATEGORY_INSTALL, dryRunInfo.getClusterState());
        for (ManagedService service: managedCluster.getServices()) {
            servicePreInstall(service);
        }
    }

    /**
     * Turns off the dry-run model that initDryRunState turned on; a no-op when verification never
     * loaded the cluster.
     */
    private void postInstall() {
        if (this.managedCluster != null) {
            this.managedCluster.setDryRunModel(EventType.OperationCategory.OP_CATEGORY_INSTALL, false);
        }
    }

    /**
     * Enables the dry-run model and sets the whole tree to one baseline: AVAILABLE at every level
     * when the task name is RESID_OM_INSTALL_0005, UNAVAILABLE otherwise. Each instance's dry-run
     * pack is cleared, so only packs assigned afterwards by validation and sorting remain.
     */
    private void initDryRunState() {
        this.managedCluster.setDryRunModel(EventType.OperationCategory.OP_CATEGORY_INSTALL, true);

        boolean isInstallScene = "RESID_OM_INSTALL_0005".equals(dryRunInfo.getTaskName());
        ClusterState clusterState = isInstallScene ? ClusterState.AVAILABLE : ClusterState.UNAVAILABLE;
        ServiceState serviceState = isInstallScene ? ServiceState.AVAILABLE : ServiceState.UNAVAILABLE;
        RoleState roleState = isInstallScene ? RoleState.AVAILABLE : RoleState.UNAVAILABLE;
        RoleInstanceState instanceState = isInstallScene ?
                RoleInstanceState.AVAILABLE : RoleInstanceState.UNAVAILABLE;
        this.managedCluster.setDryRunState(EventType.OperationCategory.OP_CATEGORY_INSTALL, clusterState);
        for (ManagedService service : this.managedCluster.getServices()) {
            service.setDryRunState(EventType.OperationCategory.OP_CATEGORY_INSTALL, serviceState);
            for (ManagedRole role : service.getRoles()) {
                role.setDryRunState(EventType.OperationCategory.OP_CATEGORY_INSTALL, roleState);
                for (ManagedRoleInstance instance : role.getRoleInstances()) {
                    instance.setDryRunState(EventType.OperationCategory.OP_CATEGORY_INSTALL, instanceState);
                    // Clearing happens before validateEntities, so the packs it assigns to
                    // requested entities are kept.
                    instance.setDryRunPack(null);
                }
            }
        }
    }

    /**
     * Handles the exception while executing command and marks the command and the current step as failed.
     */
    private void handleCmdException() {
        // Marks the command failed, then fails the step that was current when the exception
        // occurred.
        updateStatus(CommandProfile.CommandStatus.FAILURE);
        SimpleTask curTask = getCurrentTask();
        // Only a verification failure counts all of installInstances as failed; during
        // installation, failedInstances has already been filled by install(int).
        if (this.verification.equals(curTask)) {
            failedInstances.addAll(installInstances);
        }
        // Forced to 100 percent so the failed step still shows as finished.
        curTask.updateStep(Step.StepStatus.FAILURE, 100);
        curTask.getStep().setEndTime(ControllerUtil.getCurUTCTime());
    }

    /**
     * Indicate the failed instances at instance level by updating the command
     */
    private void updateCmdStatus() {
        // Reports SUCCESS in both cases; with failures it adds resource key
        // RESID_OM_COMMANDERROR_0074 and a message such as "Failure entities : [a, b]." built from
        // instance names.
        if (this.failedInstances.isEmpty()) {
            updateStatus(CommandProfile.CommandStatus.SUCCESS);
        } else {
            List<String> failedNames = new ArrayList<String>();
            for (ManagedRoleInstance instance : failedInstances) {
                failedNames.add(instance.getName());
            }
            StringBuffer buff = new StringBuffer();
            buff.append(String.format(Locale.ENGLISH, "Failure entities : %s", failedNames)).append(".");
            updateStatus(CommandProfile.CommandStatus.SUCCESS,
                    "RESID_OM_COMMANDERROR_0074", buff.toString());
        }
    }

    /**
     * Initiate the installation step on all sorted entities
     */
    private void install() {
        // Begin time is stamped before the count and the optional detach, and end time in finally,
        // so the step's time span covers both.
        this.installation.getStep().setBeginTime(ControllerUtil.getCurUTCTime());
        boolean isDetach = false;
        try {
            // The count covers the sorted services, roles and instances and sizes the shared
            // progress tracker.
            int instancesNum = getInstancesNum(this.sortedEntities);
            // Only for task name RESID_OM_SERVICE_0004 are configs deleted and entities detached
            // for the run.
            if ("RESID_OM_SERVICE_0004".equals(this.dryRunInfo.getTaskName())) {
                // Delete the associated configurations before detaching the entities
                deleteAssociatedConfigs();
                // The flag is set before detachEntities, so a failure partway through detaching
                // still triggers reattachment in finally.
                isDetach = true;
                detachEntities(this.sortedEntities);
            }
            install(instancesNum);
        } catch (Exception ex) {
            // Marks the install step failed with the exception message, then rethrows so execute's
            // handler marks the command failed.
            this.installation.updateStep(Step.StepStatus.FAILURE, 100);
            this.installation.updateStepProgressInfo(ex.getMessage());
            throw ex;
        } finally {
            // Entities are reattached whether the install succeeded or failed.
            if (isDetach) {
                attachEntities(this.sortedEntities);
            }
            this.installation.getStep().setEndTime(ControllerUtil.getCurUTCTime());
        }

    }

    /**
     * Initiate the installation on the sorted entities and collect the result of each instance
     *
     * @param instancesNum number of role instances involved
     */
    public void install(int instancesNum) {
        // Runs the install, then, even if it threw, gives each instance in installInstances a
        // response code from its final install state. Positive states or ISOLATED give 0; negative
        // states give the task's error code and add the instance to failedInstances; any other
        // state leaves its response entry untouched.
        try {
            installation.execute(this.sortedEntities, instancesNum);
        } finally { // Lets collect the status of individual instances
            for (ManagedRoleInstance instance : this.installInstances) {
                RoleInstanceState state =
                        (RoleInstanceState) instance.getState(EventType.OperationCategory.OP_CATEGORY_INSTALL);
                int retCode;
                // An ISOLATED instance counts as success whatever its install state.
                if (this.dryRunInfo.getInstancePostiveStates().contains(state) ||
                        EntityOperationState.ISOLATED.equals(instance.getOperationStatus())) {
                    retCode = 0;
                } else if (this.dryRunInfo.getInstanceNegativeStates().contains(state)){
                    retCode = getErrorCodeByTaskName();
                    failedInstances.add(instance);
                } else {
                    // States in neither set are skipped, so their initial response entry is kept.
                    continue;
                }
                UpdateUtil.updateResponseEntity(this.getProfile().getAllEntities(),
                        UpdateUtil.getManagedEntityKey(instance), retCode);
            }
        }
    }

    /**
     * Maps the task name to a result code: 26, 36 or 46 for the three known names, and 1 for any
     * other. For example, RESID_OM_SERVICE_0001 gives 36.
     */
    public int getErrorCodeByTaskName() {
        int retCode;
        switch (this.dryRunInfo.getTaskName()) {
            case "RESID_OM_INSTALL_0005":
                retCode = 26;
                break;
            case "RESID_OM_SERVICE_0001":
                retCode = 36;
                break;
            case "RESID_OM_SERVICE_0004":
                retCode = 46;
                break;
            default:
                retCode = 1;
                break;
        }
        return retCode;
    }

    /**
     * Adds all instances for a service, the role's instances for a role and 1 per instance; other
     * entity types add nothing. A service with three instances plus one loose instance gives 4.
     */
    private int getInstancesNum(List<List<ManagedEntity>> sortedEntities) {
        int instancesNum = 0;

        for (List<ManagedEntity> managedEntities : sortedEntities) {
            for (ManagedEntity entity : managedEntities) {
                if (entity instanceof ManagedService) {
                    instancesNum += ((ManagedService)entity).getRoleInstances().size();
                } else if (entity instanceof ManagedRole) {
                    instancesNum += ((ManagedRole) entity).getRoleInstances().size();
                } else if (entity instanceof ManagedRoleInstance) {
                    instancesNum += 1;
                }
            }
        }
        return instancesNum;
    }

    /**
     * For each instance being installed, reduces its current pack to the baseline stack and keeps
     * each configuration of that pack whose owner matches the instance or its group, role or
     * service by id. All matches are deleted in one call.
     */
    private void deleteAssociatedConfigs() {
        List<Configuration> deleteConfigs = new ArrayList<>();
        List<Configuration> configs = configurationDAO.retrieveAll();
        for(ManagedRoleInstance instance: this.installInstances) {
            String pack = instance.getCurrentPack(EventType.OperationCategory.OP_CATEGORY_INSTALL);
            // Configs are compared against the baseline stack, not the full pack version.
            pack = new ClusterVersion(pack).getBaselineStack();
            for (Configuration config : configs) {
                LOG.debug("Instance pack {}, config pack:{}.", pack, (config.getPack() == null ? null
                        : config.getStackName()));
                // Skips a config whose pack name differs. A config with no pack is skipped when
                // the deploy view version is above V2, so pack-less configs are matched only at V2
                // or lower.
                if ((config.getPack() != null && !StringUtils.equals(pack, config.getPack().getPackName()))
                        || ((config.getPack() == null) && (DeployViewUtil.getDeployViewVersion(pack).getVersion()
                        > DeployViewVersion.V2.getVersion()))) {
                    continue;
                }
                ManagedEntity entity;
                int entityId;
                // Owners are checked from most specific to least; the first non-null owner decides
                // which associated entity's id must match.
                if (config.getOwnerRoleInstance() != null) {
                    entity = instance;
                    entityId = config.getOwnerRoleInstance().getRoleInstanceId();
                } else if (config.getOwnerRoleInstanceGroup() != null) {
                    entity = instance.getAssociatedRoleInstanceGroup();
                    entityId = config.getOwnerRoleInstanceGroup().getId();
                } else if (config.getOwnerRole() != null) {
                    entity = instance.getAssociatedRole();
                    entityId = config.getOwnerRole().getRoleId();
                } else if (config.getOwnerService() != null){
                    entity = instance.getAssociatedService();
                    entityId = config.getOwnerService().getServiceId();
                } else {
                    // A config with no owner at any level is never deleted.
                    continue;
                }
                if (entity.getId() == entityId) {
                    deleteConfigs.add(config);
                }
            }
        }
        configsPersist.delete(deleteConfigs);
        LOG.info("Delete associated configs, number is {}.", deleteConfigs.size());
    }

    /**
     * Detaches each sorted service, role and instance for the duration of the install;
     * attachEntities undoes this over the same list.
     */
    private void detachEntities(List<List<ManagedEntity>> sortedEntities) {
        for (List<ManagedEntity> items : sortedEntities) {
            for (ManagedEntity item : items) {
                if (item instanceof ManagedService) {
                    ((ManagedService)item).detachSelf();
                } else if (item instanceof ManagedRole) {
                    ((ManagedRole)item).detachSelf();
                } else if (item instanceof ManagedRoleInstance) {
                    ((ManagedRoleInstance)item).detach();
                }
            }
        }
    }

    /**
     * Undoes detachEntities: services and roles roll back through their parent cluster or service,
     * and instances roll back on themselves.
     */
    private void attachEntities(List<List<ManagedEntity>> sortedEntities) {
        for (List<ManagedEntity> items : sortedEntities) {
            for (ManagedEntity item : items) {
                if (item instanceof ManagedService) {
                    ManagedService service = (ManagedService) item;
                    service.getAssociatedCluster().detachRollback(service);
                } else if (item instanceof ManagedRole) {
                    ManagedRole role = (ManagedRole) item;
                    role.getAssociatedService().detachRollback(role);
                } else if (item instanceof ManagedRoleInstance) {
                    ((ManagedRoleInstance) item).detachRollback();
                }
            }
        }
    }

    /**
     * Sort the valid input entities by their dependencies.
     *
     * @return sorted list of the entity groups
     */
    private List<List<ManagedEntity>> sortEntities() {
        // Invalid inputs are dropped. Cluster, service and role entries go straight into the
        // output lists, while instance entries are passed to classifyByLastInstances to be spread
        // across services, roles and instances. The results are then grouped by dependency using
        // the cluster's stack name.
        List<ManagedRoleInstance> inInstances = new ArrayList<>();
        List<ManagedService> outServices = new ArrayList<>();
        List<ManagedRole> outRoles = new ArrayList<>();
        List<ManagedRoleInstance> outInstances = new ArrayList<>();

        for (UpdateEntity entity : this.entities) {
            if (isEntityInvalid(entity)) {
                continue;
            }
            sortEntity(entity, outServices, outRoles, inInstances);
        }
        // With no instance inputs, outInstances stays empty and only services and roles are
        // sorted.
        if (!inInstances.isEmpty()) {
            entityParalUtil.classifyByLastInstances(inInstances, outServices, outRoles, outInstances,
                    EventType.OperationCategory.OP_CATEGORY_INSTALL,
                    EnumSet.of(this.dryRunInfo.getInstanceState()));
        }

        return this.entityParalUtil.sort(this.managedCluster.getClusterDef().getStackName(), outServices, outRoles,
                outInstances);
    }

    /**
     * Dispatches by type; unknown types add nothing.
     */
    private void sortEntity(UpdateEntity entity, List<ManagedService> outServices,
            List<ManagedRole> outRoles, List<ManagedRoleInstance> inInstances) {
        switch (entity.getType()) {
            case CLUSTER:
                sortCluster(entity, outServices);
                break;
            case SERVICE:
                sortService(entity, outServices);
                break;
            case ROLE:
                sortRole(entity, outRoles);
                break;
            case INSTANCE:
                sortInstance(entity, inInstances);
                break;
            default:
                break;
        }
    }

    /**
     * Ids that do not resolve are ignored; a found instance is recorded for the install and given
     * the requested pack.
     */
    private void sortInstance(UpdateEntity entity, List<ManagedRoleInstance> inInstances) {
        ManagedRoleInstance instance = this.managedCluster.getRoleInstance(entity.getId());
        if (instance == null) {
            return;
        }
        inInstances.add(instance);
        this.installInstances.add(instance);
        instance.setDryRunPack(entity.getPack());
    }

    /**
     * Adds the role, records all its instances for the install, and gives each of them the
     * requested pack.
     */
    private void sortRole(UpdateEntity entity, List<ManagedRole> outRoles) {
        ManagedRole role = this.managedCluster.getRole(entity.getId());
        if (role == null) {
            return;
        }
        outRoles.add(role);
        this.installInstances.addAll(role.getRoleInstances());
        for (ManagedRoleInstance item : role.getRoleInstances()) {
            item.setDryRunPack(entity.getPack());
        }
    }

    /**
     * No null check here: it relies on isEntityInvalid having already dropped service ids that do
     * not resolve.
     */
    private void sortService(UpdateEntity entity, List<ManagedService> outServices) {
        ManagedService service = this.managedCluster.getService(entity.getId());
        outServices.add(service);
        this.installInstances.addAll(service.getRoleInstances());
        for (ManagedRoleInstance item : service.getRoleInstances()) {
            item.setDryRunPack(entity.getPack());
        }
    }

    /**
     * The entity id is not consulted; every service of the managed cluster is added, and all its
     * instances get the requested pack.
     */
    private void sortCluster(UpdateEntity entity, List<ManagedService> outServices) {
        for (Iterator<ManagedService> itr = this.managedCluster.getServices().iterator(); itr.hasNext(); ) {
            ManagedService service = itr.next();
            outServices.add(service);
            this.installInstances.addAll(service.getRoleInstances());
            for (ManagedRoleInstance item : service.getRoleInstances()) {
                item.setDryRunPack(entity.getPack());
            }
        }
    }

    /**
     * An entry is invalid when its id does not resolve, or when the entity's current pack already
     * equals the requested one. For example, a service already on pack P asked to move to P is
     * skipped.
     */
    private boolean isEntityInvalid(UpdateEntity entity) {
        boolean invalid = false;
        ManagedEntity managedEntity;
        switch (entity.getType()) {
            case CLUSTER:
                managedEntity = this.managedCluster;
                break;
            case SERVICE:
                managedEntity = this.managedCluster.getService(entity.getId());
                break;
            case ROLE:
                managedEntity = this.managedCluster.getRole(entity.getId());
                break;
            case INSTANCE:
                managedEntity = this.managedCluster.getRoleInstance(entity.getId());
                break;
            default:
                managedEntity = null;
        }
        if (managedEntity == null || StringUtils.equals(managedEntity.getPackName(), entity.getPack())) {
            LOG.info("Input entity(id:{}, pack:{}) is invalid.", entity.getId(),entity.getPack());
            invalid = true;
        }
        return invalid;
    }


    /**
     * <pre>
     *     SimpleTask to initiate the dry run installation of the given sorted entities.
     *     Implements the {@link #execute(List, int)} to initiate installation of the given entities.
     * </pre>
     */
    class InstallTask extends SimpleTask {
        public InstallTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * Installation on each instance involves multiple events.
         *
         * @return number of events for one role instance to reach its next stable state
         */
        public int getNoOfTransition() {
            // Each instance counts as 10 transitions, so the tracker total is instancesNum times
            // 10; four instances give 40.
            return 10;
        }

        /**
         * Initiates the installations. Sets a {@link StateChangeCallback} that updates the progress
         * percentage as per the number of transitions and the number of role instances.
         *
         * @param entities sorted entities
         * @param instancesNum number of role instances
         */
        public void execute(List<List<ManagedEntity>> entities, int instancesNum) {
            // The step restarts at 0 percent before the tracker starts counting transitions.
            updateStep(Step.StepStatus.IN_PROGRESS, 0);

            // The callback is set before execution starts, so every transition is counted toward
            // progress.
            setStateChangeCallback(entities, this, instancesNum);
            // Passes the service, role and instance event types and their positive and negative
            // state sets from dryRunInfo, for the install category.
            entityParalUtil.execute(entities, EventType.OperationCategory.OP_CATEGORY_INSTALL,
                    dryRunInfo.getServiceEventType(), dryRunInfo.getServicePostiveStates(),
                    dryRunInfo.getServiceNegativeStates(), dryRunInfo.getRoleEventType(),
                    dryRunInfo.getRolePostiveStates(), dryRunInfo.getRoleNegativeStates(),
                    dryRunInfo.getInstanceEventType(), dryRunInfo.getInstancePostiveStates(),
                    dryRunInfo.getInstanceNegativeStates());
        }

    }

    /**
     * Set EntityStateChange callback for all the entities being managed in this operation.
     *
     * @param entities list of entities.
     * @param task     provides the number of transitions per instance.
     * @param instancesNum no of instances involved.
     */
    private void setStateChangeCallback(List<List<ManagedEntity>> entities, InstallTask task, int instancesNum) {
        // One StatusTracker is shared by all entities, so their transitions add to a single
        // progress total.
        StateChangeCallback callback = new StatusTracker(task.getStep(), instancesNum * task.getNoOfTransition());
        // Share one progress tracking callback among all entities
        for (List<ManagedEntity> managedEntityList : entities) {
            for (ManagedEntity entity : managedEntityList) {
                entity.setStateChangeCallback(callback);
            }
        }
    }

    /**
     * Checks in order, raising progress to 40, 60, 80 and 100 as each passes: the cluster exists,
     * it is not detached, the entity list is non-empty, and dry-run info is present. States are
     * reset before the entities are validated. Any exception marks the step failed with its
     * message and is rethrown.
     */
    private void verify() {
        verification.getStep().setBeginTime(ControllerUtil.getCurUTCTime());
        verification.updateStepProgressInfo("Verification starts.");
        verification.updateStep(Step.StepStatus.IN_PROGRESS, 30);

        try {
            // Assigned here; every later stage reads this field.
            this.managedCluster = this.clusterUtil.getManagedClusterById(this.clusterId);
            Preconditions.checkArgument(this.managedCluster != null,
                    "Invalid request for non-existent cluster with Id %s", this.clusterId);
            verification.updateStep(Step.StepStatus.IN_PROGRESS, 40);
            Preconditions.checkArgument(!this.managedCluster.isDetached(),
                    "Can't perform requested operation, as '%s' cluster is marked for uninstall",
                    this.managedCluster.getName());
            verification.updateStep(Step.StepStatus.IN_PROGRESS, 60);
            Preconditions.checkArgument(this.entities != null && !this.entities.isEmpty(),
                    "Input update entities list is empty");
            // The baseline is set before validateEntities, because validation assigns dry-run
            // packs that this reset would otherwise clear.
            initDryRunState();
            validateEntities();
            verification.updateStep(Step.StepStatus.IN_PROGRESS, 80);
            Preconditions.checkArgument(this.dryRunInfo != null, "Input dry run info is null");
            verification.updateStep(Step.StepStatus.IN_PROGRESS, 100);
        } catch (Exception e) {
            verification.updateStep(Step.StepStatus.FAILURE, 100);
            verification.updateStepProgressInfo(e.getMessage());
            throw e;
        } finally {
            // Runs on success and failure alike, so the step always gets an end time and the
            // closing message.
            verification.getStep().setEndTime(ControllerUtil.getCurUTCTime());
            this.verification.updateStepProgressInfo("Verification has been completed.");
        }
    }

    /**
     * The first invalid entry throws and stops validation. A cluster entry validates the whole
     * cluster and ends the loop, so entries listed after it are not validated.
     */
    private void validateEntities() {
        for (UpdateEntity entity : this.entities) {
            if (!UpdateEntity.EntityType.CLUSTER.equals(entity.getType())) {
                if (UpdateEntity.EntityType.SERVICE.equals(entity.getType())) {
                    validateServiceEntity(entity);
                } else if (UpdateEntity.EntityType.ROLE.equals((entity.getType()))) {
                    validateRoleEntity(entity);
                } else if (UpdateEntity.EntityType.INSTANCE.equals(entity.getType())) {
                    validateInstanceEntity(entity);
                } else {
                    // Any type other than the four known ones rejects the whole request.
                    throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                            "Entity type %s is invalid, entity id is %d.", entity.getType(), entity.getId()));
                }
            } else {
                validateClusterEntity(entity);
                break;
            }
        }
    }

    /**
     * The role must exist; if so, initial response entries are added for its instances. A missing
     * role gets a response with code 3 under a key such as "role_12". The requested pack must then
     * differ from the role's current pack, or every instance response is set to code 3. Only then
     * are the instances given the pack.
     */
    private void validateRoleEntity(UpdateEntity entity) {
        ManagedRole role = this.managedCluster.getRole(entity.getId());
        try {
            Preconditions.checkArgument(role != null, String.format(Locale.ENGLISH,
                    "Role entity whose id is %d did not exist.", entity.getId()));
            //如果判空通过，说明role实体存在，则先初始化rspEntities List
            this.getProfile().getAllEntities().putAll(
                    UpdateUtil.createInitialResponseEntities(role.getRoleInstances()));
        } catch (IllegalArgumentException e) {
            String roleName = role == null ? "role_" + entity.getId() : UpdateUtil.getManagedEntityKey(role);
            ResponseEntity rspEntity = UpdateUtil.createResponseEntity(EntityType.ROLE.getType(),
                    String.valueOf(entity.getId()), 3);
            this.getProfile().getAllEntities().put(roleName, rspEntity);
            throw e;
        }
        try {
            Preconditions.checkArgument(isPackValid(role.getPackName(), entity.getPack()),
                    String.format(Locale.ENGLISH, "Role entity whose id is %d input invalid pack(%s).",
                            entity.getId(), entity.getPack()));
        } catch (IllegalArgumentException e) {
            for (ManagedRoleInstance instance : role.getRoleInstances()) {
                UpdateUtil.updateResponseEntity(this.getProfile().getAllEntities(),
                        UpdateUtil.getManagedEntityKey(instance), 3);
            }
            throw e;
        }
        for (ManagedRoleInstance item : role.getRoleInstances()) {
            item.setDryRunPack(entity.getPack());
        }
        LOG.info("Role entity:{} pack is {}.", role.getName() ,entity.getPack());
    }

    /**
     * Same two-stage check as for roles: existence first, which seeds instance response entries or
     * records code 3 under a key such as "service_7", then a pack that differs from the current
     * one, with code 3 set on every instance if not.
     */
    private void validateServiceEntity(UpdateEntity entity) {
        ManagedService service = this.managedCluster.getService(entity.getId());
        try {
            Preconditions.checkArgument(service != null, String.format(Locale.ENGLISH,
                    "Service entity whose id is %d did not exist.", entity.getId()));
            //如果判空通过，说明service实体存在，则先初始化rspEntities List
            this.getProfile().getAllEntities().putAll(
                    UpdateUtil.createInitialResponseEntities(service.getRoleInstances()));
        } catch (IllegalArgumentException e){
            String serviceName = service == null ? "service_" + entity.getId() :
                    UpdateUtil.getManagedEntityKey(service);
            ResponseEntity rspEntity = UpdateUtil.createResponseEntity(EntityType.SERVICE.getType(),
                    String.valueOf(entity.getId()), 3);
            this.getProfile().getAllEntities().put(serviceName, rspEntity);
            throw e;
        }
        try {
            Preconditions.checkArgument(isPackValid(service.getPackName(), entity.getPack()),
                    String.format(Locale.ENGLISH, "Service entity whose id is %d input an invalid pack(%s).",
                            entity.getId(), entity.getPack()));
        } catch(IllegalArgumentException e) {
            for (ManagedRoleInstance instance : service.getRoleInstances()) {
                UpdateUtil.updateResponseEntity(this.getProfile().getAllEntities(),
                        UpdateUtil.getManagedEntityKey(instance), 3);
            }
            throw e;
        }
        for (ManagedRoleInstance item : service.getRoleInstances()) {
            item.setDryRunPack(entity.getPack());
        }
        LOG.info("Service entity:{} pack is {}.", service.getName(), entity.getPack());
    }

    /**
     * Existence means the id equals the loaded cluster's id. The pack check differs from other
     * levels: an empty pack or any existing stack passes, even the current one. On failure the
     * entry is recorded under a key such as "cluster_3", or every instance is set to code 3.
     */
    private void validateClusterEntity(UpdateEntity entity) {
        try {
            Preconditions.checkArgument(this.managedCluster.getId() == entity.getId(),
                    String.format(Locale.ENGLISH, "Cluster entity whose id is %d did not exist.", entity.getId()));
            //如果判空通过，说明cluster实体存在，则先初始化rspEntities List
            for (ManagedService service : this.managedCluster.getServices()) {
                this.getProfile().getAllEntities().putAll(UpdateUtil.createInitialResponseEntities(service
                        .getRoleInstances()));
            }
        } catch (IllegalArgumentException e){
            String clusterName = "cluster_" + entity.getId();
            ResponseEntity rspEntity = UpdateUtil.createResponseEntity(EntityType.CLUSTER.getType(),
                    String.valueOf(entity.getId()), 3);
            this.getProfile().getAllEntities().put(clusterName, rspEntity);
            throw e;
        }
        try {
            Preconditions.checkArgument(isStackValid(entity.getPack()),
                    String.format(Locale.ENGLISH, "Cluster entity whose id is %d input an invalid pack(%s).",
                            entity.getId(), entity.getPack()));
        } catch (IllegalArgumentException e) {
            for (ManagedService service : this.managedCluster.getServices()) {
                for (ManagedRoleInstance instance : service.getRoleInstances()) {
                    UpdateUtil.updateResponseEntity(this.getProfile().getAllEntities(),
                            UpdateUtil.getManagedEntityKey(instance), 3);
                }
            }
            throw e;
        }
        for (Iterator<ManagedService> itr = this.managedCluster.getServices().iterator(); itr.hasNext(); ) {
            ManagedService service = itr.next();
            for (ManagedRoleInstance item : service.getRoleInstances()) {
                item.setDryRunPack(entity.getPack());
            }
        }
        LOG.info("Cluster entity:{} pack is {}.", this.managedCluster.getName(), entity.getPack());
    }

    /**
     * Both checks share one try, so a response entry is created only when the instance exists and
     * the pack differs. A failure records code 3 under the instance key, or under a key such as
     * "instance_5" when the instance is missing.
     */
    private void validateInstanceEntity(UpdateEntity entity) {
        ManagedRoleInstance instance = this.managedCluster.getRoleInstance(entity.getId());
        try {
            Preconditions.checkArgument(instance != null, String.format(Locale.ENGLISH,
                    "Instance entity whose id is %d did not exist.", entity.getId()));
            Preconditions.checkArgument(isPackValid(instance.getPackName(), entity.getPack()),
                    String.format(Locale.ENGLISH, "Instance entity whose id is %d input invalid pack(%s).",
                            entity.getId(), entity.getPack()));
            //如果判空和Pack的校验都通过，说明instance实体存在，则初始化rspEntities List
            String entityKey = UpdateUtil.getManagedEntityKey(instance);
            ResponseEntity rspEntity = UpdateUtil.createInitialResponseEntity(EntityType.INSTANCE.getType(),
                    String.valueOf(instance.getId()));
            this.getProfile().getAllEntities().put(entityKey, rspEntity);
        } catch(IllegalArgumentException e) {
            String instanceName = instance == null ? "instance_" + entity.getId() :
                    UpdateUtil.getManagedEntityKey(instance);
            ResponseEntity rspEntity = UpdateUtil.createResponseEntity(EntityType.INSTANCE.getType(),
                    String.valueOf(entity.getId()), 3);
            this.getProfile().getAllEntities().put(instanceName, rspEntity);
            throw e;
        }
        instance.setDryRunPack(entity.getPack());
        LOG.info("Instance entity:{} pack is {}.", instance.getName(), entity.getPack());
    }

    private boolean isStackValid(String stack) {
        // StringUtils.isEmpty accepts both null and the empty string.
        return StringUtils.isEmpty(stack) || stackDef.isStackExist(stack);
    }

    private boolean isPackValid(String curPackName, String entityPackName) {
        // Valid only when the requested pack differs from the current one; two nulls count as
        // equal and so are invalid.
        return !StringUtils.equals(curPackName, entityPackName);
    }

    @Override
    protected void fillFailureDetails(List<ManagedRoleInstance> failedInstances, Step step) {
        // Does nothing when no instance failed.
        if (failedInstances.isEmpty()) {
            return;
        }
        List<Outcome> outcomes = new ArrayList<>();
        // Task RESID_OM_SERVICE_0001 gets one grouped initialization outcome; every other task
        // gets per-instance causes.
        if ("RESID_OM_SERVICE_0001".equals(this.dryRunInfo.getTaskName())) {
            fillInitialFailureDetails(failedInstances, outcomes);
        } else {
            fillOtherScenesFailureDetails(failedInstances, step, outcomes);
        }
        step.getStepProgress().getFailureDetails().addAll(outcomes);
    }

    /**
     * Failed instances still in the dry-run starting state are grouped into one outcome marked as
     * not executed. Each other instance gets its own outcome, with a cause parsed from the step's
     * progress text.
     */
    private void fillOtherScenesFailureDetails(List<ManagedRoleInstance> failedInstances, Step step,
            List<Outcome> outcomes) {
        Outcome unExcuteOutcome = new Outcome();
        String stepInfo = step.getStepProgressInfoList().toString();
        for (ManagedRoleInstance instance : failedInstances) {
            RoleInstance roleInstance = convertRoleInstance(instance);
            if (this.dryRunInfo.getInstanceState().equals(
                    instance.getState(EventType.OperationCategory.OP_CATEGORY_INSTALL))) {
                unExcuteOutcome.getInstances().add(roleInstance);
                continue;
            }
            Outcome outcome = getInstanceOutcome(stepInfo, roleInstance);
            outcomes.add(outcome);
        }
        if (!unExcuteOutcome.getInstances().isEmpty()) {
            unExcuteOutcome.setCause("The task is not executed");
            outcomes.add(unExcuteOutcome);
        }
    }

    /**
     * Takes the text before the last "}]  for <name>" marker, then the part after the last
     * "ActionFailureMessage=". For example, "...ActionFailureMessage=disk full}]  for inst1" gives
     * "disk full". The result is cut to at most 512 characters.
     */
    private Outcome getInstanceOutcome(String stepInfo, RoleInstance roleInstance) {
        Outcome outcome = new Outcome();
        outcome.getInstances().add(roleInstance);
        String details = StringUtils
                .substringAfterLast(StringUtils.substringBeforeLast(stepInfo,
                        "}]  for " + roleInstance.getName()), "ActionFailureMessage=");
        outcome.setCause(StringUtils.abbreviate(details, 512));
        return outcome;
    }

    /**
     * All failed instances share a single outcome with a fixed initialization-failure cause.
     */
    private void fillInitialFailureDetails(List<ManagedRoleInstance> failedInstances, List<Outcome> outcomes) {
        Outcome initFailedOutcome = new Outcome();
        initFailedOutcome.setCause("RoleInstance initialization failure");
        for (ManagedRoleInstance instance : failedInstances) {
            RoleInstance roleInstance = convertRoleInstance(instance);
            initFailedOutcome.getInstances().add(roleInstance);
        }
        outcomes.add(initFailedOutcome);
        LOG.info("Initial failed instances num is {}.", initFailedOutcome.getInstances().size());
    }

    /**
     * Copies only the id, as a string, and the name into the outcome model.
     */
    private RoleInstance convertRoleInstance(ManagedRoleInstance instance) {
        RoleInstance roleInstance = new RoleInstance();
        roleInstance.setId(String.valueOf(instance.getId()));
        roleInstance.setName(instance.getName());
        return roleInstance;
    }

    /**
     * Reports that this command needs no data persistence.
     */
    @Override
    public boolean isNeedDataPersist() {
        return false;
    }

    public SimpleTask getCurrentTask() {
        return currentTask;
    }

    /**
     * Called in createTasksAndAddSteps and in execute to move blame from verification to
     * installation.
     */
    public void setCurrentTask(SimpleTask currentTask) {
        this.currentTask = currentTask;
    }
}
