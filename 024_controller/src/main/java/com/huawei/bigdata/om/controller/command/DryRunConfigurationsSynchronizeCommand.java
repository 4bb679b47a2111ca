/*
 * Runs a dry-run configuration synchronization of a cluster against a target pack set, and undoes
 * its cluster changes afterwards. execute marks the chosen services, roles or instances out of
 * sync and gives them a dry-run pack. It then resolves the target packs and each service's target
 * component pack, and either maps common configurations from the upgrade stack or merges patch
 * configurations into the cluster definition. A nested ConfigurationsUpdateCommand runs on this
 * command's profile, and the finally block restores the original stack, clears the dry-run marks
 * and rolls back persisted data. The collected instances decide the per-instance result codes
 * written into the profile.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.data.update.EntityType;
import com.huawei.bigdata.om.controller.api.common.data.update.UpdateEntity;
import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.EntityOperationState;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.configupdate.autowire.ConfigResolverUtil;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackUpgradeDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterState;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleState;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceState;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.util.UpdateUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
@Named("dryRunConfigurationsSynchronizeCommand")
public class DryRunConfigurationsSynchronizeCommand extends AbstractCommand {
    private static final Logger LOG = LoggerFactory.getLogger(DryRunConfigurationsSynchronizeCommand.class);

    /**
     * Produces the nested ConfigurationsUpdateCommand, bound to this command's cluster model.
     */
    @Inject
    protected transient MethodLevelInstanceFactory factory;

    @Inject
    protected transient StackUpgradeDefinitions stackUpgradeDef;

    @Inject
    protected transient ConfigDefinitionRepository configDefRep;

    @Inject
    protected transient ConfigRuntimeRepository configRuntimeRep;

    @Inject
    protected transient ConfigResolverUtil configResolver;

    /**
     * Cluster to execute the command.
     */
    private Cluster cluster;

    /**
     * The entities concerned by the command.
     */
    private List<UpdateEntity> entities;

    /**
     * The target packname to dryrun.
     */
    private List<String> updateTargetPackList;

    /**
     * Packs the dry run targets, rebuilt by setTargetPackSet from the requested list and the
     * cluster's current packs. It starts empty, so the getter never returns null before execute.
     */
    private Set<String> targetPackSet = new HashSet<>();

    /**
     * The internal managed cluster.
     */
    private ManagedCluster managedCluster;

    @Inject
    private StackDefinitions stackDef;

    /**
     * Target stack of the dry run
     */
    private String targetStack = "";

    /**
     * Role instances put into the dry run by the init methods; updateResponseDetails reports on
     * exactly these. Being a set, the same instance object reached through both a service and a
     * role is held once.
     */
    private Set<ManagedRoleInstance> configInstances = new HashSet<ManagedRoleInstance>();

    /**
     * Constructor.
     *
     * @param cluster The cluster
     * @param entities The entities concerned by the command.
     * @param updateTargetPackList The updateTarget Pack List
     */
    public DryRunConfigurationsSynchronizeCommand(Cluster cluster, List<UpdateEntity> entities, List<String> updateTargetPackList) {
        this.setCluster(cluster);
        this.setEntities(entities);
        this.updateTargetPackList = updateTargetPackList;
        // Reads the cluster's id, so a null cluster fails here with a NullPointerException.
        getProfile().setClusterId(cluster.getId());
    }

    @Override
    public void execute() {
        LOG.info("Begin to execute updating entities configurations.clusterId = {}", cluster.getId());
        // Marked in progress before the lookup, so a missing cluster still moves the status
        // through to failure.
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

        ManagedCluster tmpCluster = this.clusterUtil.getManagedClusterById(this.getCluster().getId());
        // Returns before the try block, so no dry-run marks exist yet and nothing needs undoing.
        if (tmpCluster == null) {
            this.updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0016", this.getCluster().getName());
            return;
        }

        this.setManagedCluster(tmpCluster);

        // Saved before any change; the finally block and postConfig restore and roll back to this
        // stack whichever step fails.
        String backupStack = this.getManagedCluster().getClusterDef().getStackName();
        try {
            // Switches the cluster into configure dry-run mode and sets a CONFIGURED dry-run state
            // at every level before any instance is marked.
            preConfig();
            // Sets targetStack as a side effect. The two checks that follow reject an empty target
            // or one equal to the current stack name, and either throws into the catch block.
            initUpdateEntities();
            ValidateUtil.checkEmpty(this.getTargetStack());
            Preconditions.checkState(!StringUtils.equals(backupStack, this.getTargetStack()),
                "The target stack was same with the source stack(%s).",
                backupStack
            );
            setTargetPackSet();
            // Records the requested packs for the cluster; they are cleared again as the last step
            // of the finally block.
            clusterUtil.updateTargetPackSet4Cluster(cluster.getId(), updateTargetPackList);
            // Throws if any service's component is missing from the target packs, which aborts the
            // dry run before configurations are touched.
            setToComponentPackNameForManagedCluster(this.getManagedCluster(),this.getTargetStack(), this.getTargetPackSet());
            // When every entity names a base-version pack, the configurations come from the
            // upgrade mapping of the target stack. Any patch pack switches to merging patch
            // configurations into the current definition.
            if (!hasPatchEntity(this.getEntities())) {
                // Generate Common Configs From Upgrade Stack
                Cluster clusterForMapping = new Cluster();
                clusterForMapping.setStack(this.getTargetStack());
                clusterForMapping.setName(this.getManagedCluster().getName());
                Cluster mappedCluster = stackUpgradeDef.getUpgradeMapping(clusterForMapping, this.getTargetPackSet());
                // A null mapping throws here and ends the command in FAILURE.
                ValidateUtil.checkNull(mappedCluster);

                // replaceStack
                this.getManagedCluster().getClusterDef().updateStack(this.getTargetStack());

                // apply the mapped configurations
                this.getManagedCluster()
                    .getClusterDef()
                    .setUpdatedConfigurations(
                        this.configRuntimeRep.setUpdatedConfigurations(
                            mappedCluster.getConfigurations(),
                            managedCluster.getClusterDef(),
                            true));
            } else {
                // On this path the cluster definition's stack name is not replaced; only
                // configurations are merged for the target packs.
                this.configRuntimeRep.mergePatchConfigs(this.getManagedCluster().getClusterDef(), this.getTargetStack(), this.getTargetPackSet());
            }

            // execute configurations update command in dry run mode
            this.cluster.setStack(this.getTargetStack());
            // Built from this.cluster, whose stack was set to the target on the line above.
            ConfigurationsUpdateCommand updateCommand = factory.produce(ConfigurationsUpdateCommand.class, this.cluster);
            // Copies the update command's logical steps into this profile, then hands it this
            // profile, so its progress and entity results land in the one profile the caller sees.
            for (Step step : updateCommand.getProfile().getLogicalSteps()) {
                this.appendStep(step);
            }
            updateCommand.setProfile(this.getProfile());

            // Fault tolerance is off only for the nested run; finally turns it back on even after
            // an exception.
            this.getManagedCluster().setFaultTolerant(false);
            updateCommand.execute();
            this.configRuntimeRep.sendPersistenceData(managedCluster.getId());
            // use updateCommand status as command status
            this.setCommandStatus(updateCommand.getCommandStatus());
        } catch (Exception e) {
            // Any exception, including the Preconditions checks, becomes a FAILURE status; the
            // stack trace is only logged.
            this.updateStatus(CommandProfile.CommandStatus.FAILURE);
            LOG.error("", e);
        } finally {
            // Runs on every path once the managed cluster is set. Fault tolerance and the original
            // stack are restored and the per-service target pack names cleared. Results are then
            // recorded before postConfig clears the dry-run marks and rolls back persisted data.
            this.getManagedCluster().setFaultTolerant(true);
            this.getManagedCluster().getClusterDef().updateStack(backupStack);
            clearToComponentPackNameForManagedCluster(this.getManagedCluster());
            updateResponseDetails();
            postConfig(backupStack);
            clusterUtil.clearTargetPackSet4Cluster(cluster.getId());
            LOG.info("Finish updating entities configurations with status {}.", getCommandStatus());
        }

    }

    /**
     * Returns true as soon as one entity names a non-base pack; an empty list gives false.
     */
    private boolean hasPatchEntity(List<UpdateEntity> updateEntities) {
        for (UpdateEntity entity : updateEntities) {
            if (!ClusterVersion.isBaseVersion(entity.getPack())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes one response entity per collected instance into the profile's entity map, keyed by
     * UpdateUtil's key. CONFIGURED and WAITINGFORLOAD instances, and isolated instances in any
     * state, get the shared success code. CONFIGURE_FAILED gets 31 and any other state 2.
     */
    public void updateResponseDetails() {
        int retType = EntityType.INSTANCE.getType();
        int retCode;

        boolean isConfigFailedOrExecute = hasInstanceConfigFailedOrNoExecute();

        // The success code turns to 32 if any instance failed or stayed out of sync. Example: A
        // CONFIGURED and B CONFIGURE_FAILED set the flag, so A gets 32 and B 31; with both
        // CONFIGURED, each gets 0.
        int sucessRetCode = isConfigFailedOrExecute ? 32
            : 0;

        EnumSet<RoleInstanceState> successStates = EnumSet.of(RoleInstanceState.WAITINGFORLOAD,
            RoleInstanceState.CONFIGURED);
        for (ManagedRoleInstance instance : this.configInstances) {
            RoleInstanceState instanceState = instance.getConfigurationStatus();
            if (successStates.contains(instanceState)
                || EntityOperationState.ISOLATED.equals(instance.getOperationStatus())) {
                retCode = sucessRetCode;
            } else if (RoleInstanceState.CONFIGURE_FAILED.equals(instanceState)) {
                retCode = 31;
            } else {
                retCode = 2;
            }
            this.getProfile().getAllEntities()
                .put(UpdateUtil.getManagedEntityKey(instance),
                    UpdateUtil.createResponseEntity(retType, String.valueOf(instance.getId()), retCode));
        }
    }

    /**
     * An OUT_OF_SYNC instance counts only when its operation status is NORMAL; an out-of-sync
     * instance in any other operation status leaves the flag false.
     */
    private boolean hasInstanceConfigFailedOrNoExecute() {
        boolean isConfigFailedOrExecute = false;
        for (ManagedRoleInstance instance : this.configInstances) {
            RoleInstanceState instanceState = instance.getConfigurationStatus();
            if (RoleInstanceState.CONFIGURE_FAILED.equals(instanceState)
                || (RoleInstanceState.OUT_OF_SYNC.equals(instanceState)
                && EntityOperationState.NORMAL.equals(instance.getOperationStatus()))) {
                isConfigFailedOrExecute = true;
                break;
            }
        }
        return isConfigFailedOrExecute;
    }

    /**
     * Entities are handled in list order. A CLUSTER entity covers every service and stops the
     * loop, so entities after it are ignored, while those before it are already applied. A
     * service, role or instance must exist and name a pack different from its current one, or
     * Preconditions throws. An unknown type throws IllegalArgumentException, and an empty list
     * marks nothing but still sets the target stack.
     */
    private void initUpdateEntities() {
        for (UpdateEntity entity : this.getEntities()) {
            if (UpdateEntity.EntityType.CLUSTER.equals(entity.getType())) {
                Preconditions.checkArgument(entity.getId() == this.getManagedCluster().getId(),
                    "Invalid cluster whose ID is %s.", entity.getId());
                initClusterEntity(entity.getPack());
                break;
            } else if (UpdateEntity.EntityType.SERVICE.equals(entity.getType())) {
                ManagedService service = this.clusterUtil.getServiceById(this.getManagedCluster().getId(), entity.getId());
                Preconditions.checkNotNull(service, "Invalid service whose ID is %s.", entity.getId());
                Preconditions.checkArgument(!StringUtils.equals(entity.getPack(), service.getPackName()),
                    "Invalid pack name %s of the service whose ID is %s.", entity.getPack(), entity.getId());
                initServiceEntity(service, entity.getPack());
            } else if (UpdateEntity.EntityType.ROLE.equals(entity.getType())) {
                initRoleEntity(entity);
            } else if (UpdateEntity.EntityType.INSTANCE.equals(entity.getType())) {
                initInstanceEntity(entity);
            } else {
                throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                    "Invalid entity whose ID is %d.", entity.getId()));
            }
        }

        // The target stack is a fixed name, whatever the entities were.
        setTargetStack("TO_BE_UPGRADE_STACK");
    }

    /**
     * Applies the cluster entity's pack to every instance of every service, with no per-service
     * pack comparison.
     */
    private void initClusterEntity(String targetPack) {
        for (ManagedService service : this.getManagedCluster().getServices()) {
            initServiceEntity(service, targetPack);
        }
    }

    /**
     * Each instance is forced into the OUT_OF_SYNC configuration state, tagged with the dry-run
     * pack and collected for the result report.
     */
    private void initServiceEntity(ManagedService service, String targetPack) {
        for (ManagedRoleInstance instance : service.getRoleInstances()) {
            instance.setConfigreFSMStateForOutofsync();
            instance.setDryRunPack(targetPack);
            this.configInstances.add(instance);
        }
    }

    /**
     * Same marking as initServiceEntity, limited to one role's instances, after checking that the
     * role exists and that its pack differs from the target.
     */
    private void initRoleEntity(final UpdateEntity entity) {
        ManagedRole role = this.clusterUtil.getRoleById(this.getManagedCluster(), entity.getId());
        Preconditions.checkNotNull(role, "Invalid role whose ID is %s.", entity.getId());
        Preconditions.checkArgument(!StringUtils.equals(entity.getPack(), role.getPackName()),
            "Invalid pack name %s of the role whose ID is %s.", entity.getPack(), entity.getId());
        for (ManagedRoleInstance instance : role.getRoleInstances()) {
            instance.setConfigreFSMStateForOutofsync();
            instance.setDryRunPack(entity.getPack());
            this.configInstances.add(instance);
        }
    }

    /**
     * Marks a single instance after checking that it exists and that its current pack differs from
     * the requested one.
     */
    private void initInstanceEntity(final UpdateEntity entity) {
        ManagedRoleInstance instance = this.clusterUtil.getRoleInstanceById(this.getManagedCluster(), entity.getId());
        Preconditions.checkNotNull(instance, "Invalid instance whose ID is %s.", entity.getId());
        Preconditions.checkArgument(!StringUtils.equals(entity.getPack(), instance.getPackName()),
            "Invalid pack name %s of the role whose ID is %s.", entity.getPack(), entity.getId());
        instance.setConfigreFSMStateForOutofsync();
        instance.setDryRunPack(entity.getPack());
        this.configInstances.add(instance);
    }

    /**
     * Only the cluster gets dry-run mode switched on; services, roles and instances only receive a
     * CONFIGURED dry-run state for the configure category.
     */
    private void preConfig() {
        this.getManagedCluster()
            .setDryRunModel(EventType.OperationCategory.OP_CATEGORY_CONFIGURE, true);
        this.getManagedCluster()
            .setDryRunState(EventType.OperationCategory.OP_CATEGORY_CONFIGURE, ClusterState.CONFIGURED);
        for (ManagedService service : this.getManagedCluster().getServices()) {
            service.setDryRunState(EventType.OperationCategory.OP_CATEGORY_CONFIGURE, ServiceState.CONFIGURED);
            for (ManagedRole role : service.getRoles()) {
                role.setDryRunState(EventType.OperationCategory.OP_CATEGORY_CONFIGURE, RoleState.CONFIGURED);
                for (ManagedRoleInstance instance : role.getRoleInstances()) {
                    instance.setDryRunState(EventType.OperationCategory.OP_CATEGORY_CONFIGURE, RoleInstanceState.CONFIGURED);
                }
            }
        }
    }

    /**
     * Clears the dry-run pack on every instance of every service, not only the collected ones. It
     * then forces a rollback of persisted configuration data to the given stack, using the
     * definition repository.
     */
    private void postConfig(String stack) {
        this.getManagedCluster()
            .setDryRunModel(EventType.OperationCategory.OP_CATEGORY_CONFIGURE, false);
        for (ManagedService service : this.getManagedCluster().getServices()) {
            for (ManagedRoleInstance instance : service.getRoleInstances()) {
                instance.setDryRunPack(null);
            }
        }

        configRuntimeRep.forceRollbackPersistData(stack, this.getManagedCluster().getClusterDef(), this.configDefRep);
    }

    /**
     * @return the cluster
     */
    public Cluster getCluster() {
        return cluster;
    }

    /**
     * @param cluster the cluster to set
     */
    protected void setCluster(Cluster cluster) {
        this.cluster = cluster;
    }

    /**
     * @return the entities
     */
    public List<UpdateEntity> getEntities() {
        // Lazily creates an empty list, so a null list passed to the constructor is treated as no
        // entities.
        if (entities == null) {
            entities = new ArrayList<>();
        }
        return entities;
    }

    /**
     * @param entities the entities to set
     */
    protected void setEntities(List<UpdateEntity> entities) {
        this.entities = entities;
    }

    public Set<String> getTargetPackSet() {
        return targetPackSet;
    }

    public ManagedCluster getManagedCluster() {
        return managedCluster;
    }

    /**
     * Combines the requested packs with the cluster definition's current packs through
     * clusterUtil. Duplicates collapse in the new set, which replaces the previous one rather than
     * adding to it.
     */
    public void setTargetPackSet() {
        LOG.info("Input Target Pack Set is {}", updateTargetPackList);
        List<String> targetClusterPacks = clusterUtil.calculateTargetClusterPackSet(updateTargetPackList, this.managedCluster.getClusterDef().getClusterPacks());
        this.targetPackSet = new HashSet<>(targetClusterPacks);
        LOG.info("Target Pack Set is {}", this.targetPackSet);
    }

    public void setManagedCluster(ManagedCluster managedCluster) {
        this.managedCluster = managedCluster;
    }

    public String getTargetStack() {
        return targetStack;
    }

    /**
     * Empty or null input leaves the field unchanged; otherwise the field ends up holding
     * TO_BE_UPGRADE_STACK whatever the argument.
     */
    public void setTargetStack(final String targetStack) {
        if (org.apache.commons.lang3.StringUtils.isEmpty(targetStack)) {
            return;
        }

        if (StringUtils.equals(this.targetStack, "TO_BE_UPGRADE_STACK") &&
                StringUtils.equals(targetStack, "DEFAULT_STACK")) {
            return;
        }
        this.targetStack = "TO_BE_UPGRADE_STACK";
    }

    /**
     * Gives each service the pack of the first target-pack component whose name equals the
     * service's component name. A service with no match throws IllegalArgumentException, leaving
     * earlier services already set, which the caller's finally block clears.
     */
    private void setToComponentPackNameForManagedCluster(final ManagedCluster managedCluster, final String toStack,  final Set<String> targetPackSet) {
        final List<com.huawei.bigdata.om.controller.model.stack.component.Component> components =
            stackDef.getAllRawComponentsFromPackSet(targetPackSet);

        for(ManagedService service : managedCluster.getServices()) {
            final String componentName = service.getComponentName();

            boolean found = false;
            for(com.huawei.bigdata.om.controller.model.stack.component.Component component : components) {
                if(StringUtils.equals(componentName, component.getName())) {
                    found = true;
                    service.setToComponentPackName(component.getPackName());
                    LOG.info("Set toComponentName, Service is {}, toComponentPackName is {}",
                        service.getName(), component.getPackName());
                    break;
                }
            }

            if(!found) {
                throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                    "Can't find toComponentPackName for Service %s, and targetPackSet is %s",
                    service.getName(), targetPackSet));
            }
        }
    }

    /**
     * Resets every service's target component pack name to an empty string, on success and on
     * failure alike.
     */
    private void clearToComponentPackNameForManagedCluster(final ManagedCluster managedCluster) {
        for(ManagedService service : managedCluster.getServices()) {
            service.setToComponentPackName("");
        }
    }

    @Override
    public String toString() {
        return "Synchronize Configuration Command";
    }

    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0030";
    }

    @Override
    public boolean isNeedDataPersist() {
        return false;
    }

    @Override
    public CommandOptionType getCommandOptionType() {
        return CommandOptionType.UPGRADE;
    }
}
