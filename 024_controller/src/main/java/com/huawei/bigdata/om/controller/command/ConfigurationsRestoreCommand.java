/*
 * Rolls a cluster's configuration back to the values it had before the changes saved in selected
 * history records. It does this by building a partial Cluster model that holds only those earlier
 * values, then running a ConfigurationsUpdateCommand on it. execute first runs the inner
 * verification task. That task checks the cluster and the ids, loads the history records, and
 * fills the shared toRestoreCluster field. execute reads toRestoreCluster only after verification
 * succeeds. The update command works on this command's profile, its steps are added after the
 * verification step, and its final status becomes this command's status.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupConfigurations;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.config.constant.TYPE;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.define.AbstractConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.persistence.dao.HistoryConfigurationRecordDAO;
import com.huawei.bigdata.om.controller.persistence.entities.HistoryConfiguration;
import com.huawei.bigdata.om.controller.persistence.entities.HistoryConfigurationRecord;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Configuration Restore.
 */
@Component
@Scope("prototype")
@Named("configurationsRestoreCommand")
public class ConfigurationsRestoreCommand extends AbstractCommand {
    private static final Logger logger = LoggerFactory.getLogger(ConfigurationsRestoreCommand.class);

    // Cluster Id to be Configured
    private int clusterId;

    /**
     * The step of this task is registered in createTasksAndAddSteps, so verification is always the
     * first step shown in the command's profile.
     */
    private VerificationTask verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");

    /**
     * Defaults to an empty list when the no-argument constructor is used. Verification rejects an
     * empty list, so a command built that way fails at the verification step.
     */
    private List<Integer> configIds = new ArrayList<>(0);

    /**
     * Set by validate and read by the holder lookups. It stays null until verification has
     * started.
     */
    private ClusterHandle clusterHandle;

    /**
     * Built during verification. Only the stack name, cluster id and a configuration summary of
     * the values to restore are filled in. execute passes it to the update command.
     */
    private Cluster toRestoreCluster;

    /**
     * Produces the ConfigurationsUpdateCommand in execute, passing the restore cluster as a
     * constructor argument.
     */
    @Inject
    private MethodLevelInstanceFactory factory;

    @Inject
    private Clusters clsHandles;

    /**
     * Resolves the managed entity (service, role, instance group or instance) that each history
     * entry refers to.
     */
    @Inject
    private ConfigRuntimeRepository configRuntimeRepository;

    /**
     * Supplies the root holder of the cluster's current configuration, which is used to compare
     * live values against the recorded after-values.
     */
    @Autowired
    private ConfigDefinitionRepository configDefinitionRepository;

    /**
     * Loads the history records selected by cluster id and config ids.
     */
    @Autowired
    private HistoryConfigurationRecordDAO historyConfigurationRecordDAO;

    /**
     * Leaves clusterId at 0 and configIds empty, so verification fails unless the fields are set
     * some other way.
     */
    public ConfigurationsRestoreCommand() {
        super();
    }

    /**
     * Execute configuration restore based on cluster id and configIds(configuration ids)
     *
     * @param clusterId Id of cluster on which configurations are restored
     * @param configIds List of history configuration record ids to restore
     */
    public ConfigurationsRestoreCommand(int clusterId, List<Integer> configIds) {
        // Also writes the cluster id into the profile inherited from AbstractCommand, which ties
        // the command's progress to that cluster.
        this.clusterId = clusterId;
        this.configIds = configIds;
        getProfile().setClusterId(clusterId);
    }

    /**
     * Runs once, after dependency injection. The update command's steps are only appended later in
     * execute, so the verification step keeps first place.
     */
    @PostConstruct
    private void createTasksAndAddSteps() {
        addStep(verification.getStep());
    }

    /**
     * Runs in order: mark in progress, check for abort, verify, check for abort again, then
     * delegate. Each failure or abort returns early, and no configuration is changed before
     * verification has passed.
     */
    @Override
    public void execute() {
        logger.info("ConfigurationsRestoreCommand begin. ClusterId is {}, configIds is {}.", clusterId, configIds);
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

        // Stops before any verification work if an abort was already requested.
        if (updateStatusIfAborting()) {
            return;
        }

        // 1. Verification:
        // a) Verify Cluster Exists
        // b) Updating Task Already present for Cluster?
        // c) Error description requested action is invalid
        try {
            // Any exception here, including the IllegalArgumentException thrown by the
            // Preconditions checks, ends the command. The message of the exception becomes both
            // the step's progress text and the command's failure reason.
            verification.validate();
        } catch (Exception e) {
            logger.error("Error:", e);
            verification.updateStepProgressInfo(e.getMessage());
            // The step's end time and FAILURE status are set by hand here, because validate only
            // sets them on success.
            verification.getStep().setEndTime(ControllerUtil.getCurUTCTime());
            verification.getStep().setStepStatus(Step.StepStatus.FAILURE);
            updateStatus(CommandProfile.CommandStatus.FAILURE, e.getMessage());
            return;
        }

        // Checked a second time so that an abort requested during verification stops the command
        // before the update is produced.
        if (updateStatusIfAborting()) {
            return;
        }

        // 2. Execute ConfigurationsUpdateCommand.

        ConfigurationsUpdateCommand updateCommand =
                factory.produce(ConfigurationsUpdateCommand.class, toRestoreCluster, true);
        // The update command's logical steps are appended after the verification step, so one
        // profile shows the whole restore.
        List<Step> steps = updateCommand.getProfile().getLogicalSteps();
        for (Step step : steps) {
            appendStep(step);
        }
        // Shares this command's profile, so progress reported by the update command lands in the
        // restore command's profile.
        updateCommand.setProfile(getProfile());
        updateCommand.execute();
        // The restore command reports exactly the outcome of the update command it wrapped.
        setCommandStatus(updateCommand.getCommandStatus());
        logger.info("ConfigurationRestoreCommand finish. Status is {}.", getCommandStatus());
    }

    /*
     * Private task: Verification Task
     */
    private class VerificationTask extends SimpleTask {

        /**
         * The description string is handed to SimpleTask unchanged, as the step description.
         */
        VerificationTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * Reports progress at 10, 30, 50 and 100 percent. The cluster checks come first because
         * clusterHandle, set here, is needed by every later lookup. Any failed check throws,
         * leaving the step at its last reported percent for execute to mark as failed.
         */
        private void validate() {
            verification.getStep().setBeginTime(ControllerUtil.getCurUTCTime());
            verification.updateStepProgressInfo("Verification starts.");
            verification.updateStep(Step.StepStatus.IN_PROGRESS, 10f);

            // Cluster Exists?
            clusterHandle = clsHandles.getClusterHandleById(clusterId);
            // Guava's checkArgument throws IllegalArgumentException with the %s placeholders
            // filled in, and that message reaches the command's failure status.
            Preconditions.checkArgument(clusterHandle != null, "Invalid update request for non-existent cluster with Id %s", clusterId);
            // A detached cluster is rejected before any further checks.
            Preconditions.checkArgument(!clusterHandle.getManagedCluster().isDetached(), "Can't perform requested operation, as '%s' cluster is marked for uninstall", clusterId);

            // The check for an update already in progress is skipped when the cluster is in
            // dry-run mode for the configure category.
            verification.updateStep(Step.StepStatus.IN_PROGRESS, 30f);
            // Verify if any other cluster update is already in Progress
            if (!clusterHandle.getManagedCluster().isDryRunModel(EventType.OperationCategory.OP_CATEGORY_CONFIGURE)) {
                ControllerUtil.verifyClusterUpdating(clusterHandle.getManagedCluster());
            }

            verification.updateStep(Step.StepStatus.IN_PROGRESS, 50f);
            // configIds valid?
            Preconditions.checkArgument(configIds != null && !configIds.isEmpty(), "Empty configIds.");

            // 0, 调用getAndValidateHistoryCanbeRestore验证，
            // 1，通过clusterId configIds获取HistoryConfigurationRecord，遍历HistoryConfigurationset HistoryConfigurations
            // 2，HistoryConfiguration信息完整，ManagedEntity存在获取成功->ConfigAfterValue与当前[通过ManagedEntity获取]的一致
            // 3，set 到 ConfigurationsSummary以备下一步命令使用
            toRestoreCluster = new Cluster();
            // The summary starts empty. constructRestoreCluster fills it with only the configs
            // being restored, creating the component, role, group and instance levels as they are
            // needed.
            toRestoreCluster.setStack(clusterHandle.getStackName());
            toRestoreCluster.setId(clusterId);
            ConfigurationsSummary summary = new ConfigurationsSummary();
            toRestoreCluster.setConfigurations(summary);
            constructRestoreCluster();

            verification.getStep().setEndTime(ControllerUtil.getCurUTCTime());
            verification.updateStepProgressInfo("Verification has been completed.");
            verification.updateStep(Step.StepStatus.SUCCESS, 100f);
        }


        /**
         * Check specific history record whether it can be restored or not.
         *
         * @param historyConfiguration HistoryConfiguration Entity.
         * @return Exist AlreadyConfigurationDefinition or not.
         */
        private ConfigurationDefinition getAndValidateHistoryCanbeRestore(HistoryConfiguration historyConfiguration) {
            // Example of a config x changed twice: record A moved it from 1 to 2, and record B
            // from 2 to 3, with the live value now 3. If B is processed first, live 3 equals B's
            // after-value, and x is set to 2. Then A finds the definition with value 2, which
            // equals A's after-value, and x becomes 1. If A came first, live 3 would not equal its
            // after-value 2, and the restore would fail. So the result depends on the order
            // retrieveSome returns the records in.
            ConfigurationDefinition alrearyConfigurationDefinition = findConfigurationDefinition(historyConfiguration);
            if (alrearyConfigurationDefinition != null) {
                // A value already collected from another record must equal this record's value after the change.
                if (!StringUtils.equals(alrearyConfigurationDefinition.getValue(), historyConfiguration.getConfigAfterValue())) {
                    // checkArgument(false, ...) always throws. It is used here to raise the
                    // formatted message.
                    Preconditions.checkArgument(false, "Config %s(%s) of %s Can't be restored from %s to %s, because value will be "
                                    + "restored to %s first in other records.",
                            historyConfiguration.getConfigName(), historyConfiguration.getConfigGroupName(),
                            historyConfiguration.getManagedEntity().getName(),
                            historyConfiguration.getConfigAfterValue(), historyConfiguration.getConfigBeforValue(),
                            alrearyConfigurationDefinition.getValue());
                }
            } else {
                // The current value must equal this record's value after the change.
                AbstractConfigurationsHolder holder = findManagedEntityHolder(historyConfiguration.getManagedEntity());
                // The holder is null when the root holder or any level on the path down to the
                // entity cannot be found.
                Preconditions.checkArgument(holder != null, "Config %s(%s)'s holder is null.",
                        historyConfiguration.getConfigName(), historyConfiguration.getConfigGroupName());
                ConfigItem configItem = holder.getConfiguration(historyConfiguration.getConfigGroupName(), historyConfiguration.getConfigName());
                Preconditions.checkArgument(configItem != null, "Cant't find Config %s(%s).",
                        historyConfiguration.getConfigName(), historyConfiguration.getConfigGroupName());
                // The live value is the "value" entry of the item's value map, compared with the
                // null-tolerant StringUtils.equals.
                if (!StringUtils.equals((CharSequence) configItem.getValue().get("value"), historyConfiguration.getConfigAfterValue())) {
                    Preconditions.checkArgument(false, "Config %s(%s) of %s Can't be restored from %s to %s, because current value is %s.",
                            historyConfiguration.getConfigName(), historyConfiguration.getConfigGroupName(),
                            historyConfiguration.getManagedEntity().getName(),
                            historyConfiguration.getConfigAfterValue(), historyConfiguration.getConfigBeforValue(), configItem.getValue().get("value"));
                }

            }
            // Null tells the caller that no earlier record touched this config, so a new
            // definition must be added.
            return alrearyConfigurationDefinition;
        }

        /**
         * Construct toRestoreCluster based on HistoryConfigurationRecord.
         */
        private void constructRestoreCluster() {
            // Records are processed in the order the DAO returns them. That order decides which
            // after-value each record is checked against when several records touch the same
            // config.
            List<HistoryConfigurationRecord> records = historyConfigurationRecordDAO.retrieveSome(clusterId, configIds);
            // Fails verification when none of the requested ids exist for this cluster.
            if (records == null || records.isEmpty()) {
                throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                        "No available history Config record found with clusterId: %s, configIds: %s.", clusterId, configIds));
            }
            for (HistoryConfigurationRecord record : records) {
                Collection<HistoryConfiguration> historyConfigurations = record.getHistoryConfigurations();
                for (HistoryConfiguration historyConfiguration : historyConfigurations) {
                    ManagedEntity managedEntity = configRuntimeRepository.getPersistHistoryConfigurationManagedEntity(clusterHandle.getManagedCluster(), historyConfiguration);
                    // An entry whose entity cannot be resolved is logged and skipped, so the
                    // restore goes on with the remaining entries instead of failing.
                    if (null == managedEntity) {
                        logger.error("Invalid Configs. ConfigGroup is {}, configName is {}.", historyConfiguration.getConfigGroupName(), historyConfiguration.getConfigName());
                        continue;
                    }
                    // Null before and after values are turned into empty strings, so comparisons
                    // and the value written back are never null. A config whose recorded
                    // before-value was null is therefore restored to "".
                    if (historyConfiguration.getConfigBeforValue() == null) {
                        historyConfiguration.setConfigBeforValue("");
                    }
                    if (historyConfiguration.getConfigAfterValue() == null) {
                        historyConfiguration.setConfigAfterValue("");
                    }

                    // Set ManagedEntity to History, use to Verification.
                    historyConfiguration.setManagedEntity(managedEntity);

                    // Throws when the value check fails. In that case the whole verification
                    // fails, even if other entries were valid.
                    ConfigurationDefinition alrearyConfigurationDefinition = getAndValidateHistoryCanbeRestore(historyConfiguration);
                    if (alrearyConfigurationDefinition == null) {
                        // No other history record with the same config yet, so add a new definition.
                        ConfigurationDefinition newConfigurationDefinition = addSpecificConfigurationDefinition(historyConfiguration);
                        // Null comes back only when the entity is not one of the four handled
                        // types.
                        if (newConfigurationDefinition == null) {
                            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Unknown Error when adding restored config %s(%s) of %s.",
                                    historyConfiguration.getConfigName(), historyConfiguration.getConfigGroupName(),
                                    managedEntity.getName()));
                        }
                        logger.info("Add restored Config {}({}) of {} 's value to {}.", historyConfiguration.getConfigName(),
                                historyConfiguration.getConfigGroupName(), managedEntity.getName(),
                                historyConfiguration.getConfigBeforValue());

                        // The definition receives the before-value, the value the config had
                        // before the recorded change.
                        newConfigurationDefinition.setValue(historyConfiguration.getConfigBeforValue());
                        newConfigurationDefinition.setOverwrite(false);
                    } else {
                        logger.info("Update restored Config {}({}) of {} 's value from {} to {}.", historyConfiguration.getConfigName(),
                                historyConfiguration.getConfigGroupName(), managedEntity.getName(),
                                alrearyConfigurationDefinition.getValue(), historyConfiguration.getConfigBeforValue());
                        // Using value of Config BeforeValue to update value of ConfigurationDefinition
                        alrearyConfigurationDefinition.setValue(historyConfiguration.getConfigBeforValue());
                        alrearyConfigurationDefinition.setOverwrite(false);
                    }
                }
            }
        }

        /**
         * Dynamically add configurationDefinition.
         *
         * @param historyConfiguration HistoryConfiguration Entity.
         * @return New configurationDefinition.
         */
        private ConfigurationDefinition addSpecificConfigurationDefinition(HistoryConfiguration historyConfiguration) {
            // Dispatches on the entity's type, and the first matching instanceof branch wins. Each
            // branch finds the matching container in the summary, or creates it with its missing
            // parents, then appends a new definition to it.
            ManagedEntity managedEntity = historyConfiguration.getManagedEntity();
            ConfigurationsSummary currentSummary = toRestoreCluster.getConfigurations();

            if (managedEntity instanceof ManagedService) {
                ComponentConfigurations componentConfigurations = findComponentConfigurations(currentSummary, (ManagedService) managedEntity);
                if (null == componentConfigurations) {
                    componentConfigurations = addComponentConfigurations(currentSummary, (ManagedService) managedEntity);
                }
                return addSpecificConfigurationDefinition(componentConfigurations.getConfigurations(),
                        historyConfiguration.getConfigGroupName(), historyConfiguration.getConfigName());
            } else if (managedEntity instanceof ManagedRole) {
                RoleConfigurations roleConfigurations = findRoleConfigurations(currentSummary, (ManagedRole) managedEntity);
                if (null == roleConfigurations) {
                    roleConfigurations = addRoleConfigurations(currentSummary, (ManagedRole) managedEntity);
                }
                return addSpecificConfigurationDefinition(roleConfigurations.getConfigurations(),
                        historyConfiguration.getConfigGroupName(), historyConfiguration.getConfigName());
            } else if (managedEntity instanceof ManagedRoleInstanceGroup) {
                RoleInstanceGroupConfigurations roleInstanceGroupConfigurations = findRoleInstanceGroupConfigurations(currentSummary, (ManagedRoleInstanceGroup) managedEntity);
                if (null == roleInstanceGroupConfigurations) {
                    roleInstanceGroupConfigurations = addRoleInstanceGroupConfigurations(currentSummary, (ManagedRoleInstanceGroup) managedEntity);
                }
                return addSpecificConfigurationDefinition(roleInstanceGroupConfigurations.getConfigurations(),
                        historyConfiguration.getConfigGroupName(), historyConfiguration.getConfigName());
            } else if (managedEntity instanceof ManagedRoleInstance) {
                RoleInstanceConfiguration roleInstanceConfiguration = findRoleInstanceConfiguration(currentSummary, (ManagedRoleInstance) managedEntity);
                if (null == roleInstanceConfiguration) {
                    roleInstanceConfiguration = addRoleInstanceConfiguration(currentSummary, (ManagedRoleInstance) managedEntity);
                }
                return addSpecificConfigurationDefinition(roleInstanceConfiguration.getConfigurations(),
                        historyConfiguration.getConfigGroupName(), historyConfiguration.getConfigName());
            }
            // Reached only for an unhandled entity type. The caller turns the null into an
            // IllegalArgumentException.
            logger.error("Invalid entity {} for Config {}({}).", managedEntity.getName(),
                    historyConfiguration.getConfigName(), historyConfiguration.getConfigGroupName());
            return null;
        }

        /**
         * Appends a definition holding only the group and name; the caller sets the value
         * afterwards. It does not check for duplicates, and is only called after
         * findConfigurationDefinition has found no match.
         */
        private ConfigurationDefinition addSpecificConfigurationDefinition(List<ConfigurationDefinition> configs, String configGroupName, String configName) {
            if (configs == null) {
                configs = new ArrayList<>(0);
            }
            ConfigurationDefinition configurationDefinition = new ConfigurationDefinition();
            configurationDefinition.setConfigGroup(configGroupName);
            configurationDefinition.setName(configName);
            configs.add(configurationDefinition);
            return configurationDefinition;
        }

        /**
         * Find the configuration holder.
         *
         * @param managedEntity the managed entity for which configuration is requested.
         * @return AbstractConfigurationsHolder
         */
        private AbstractConfigurationsHolder findManagedEntityHolder(ManagedEntity managedEntity) {
            // Holders form a tree under the root for the stack and cluster: component, role,
            // instance group, instance. Each getter below first resolves its parent level, so a
            // miss at any level gives null.
            AbstractConfigurationsHolder rootHolder = configDefinitionRepository.getRootConfigHandler(clusterHandle.getStackName(), clusterId);
            if (null == rootHolder) {
                logger.error("Cant't find holder. Stack is {}, clusterid is {}.", clusterHandle.getStackName(), clusterId);
                return null;
            }

            if (managedEntity instanceof ManagedService) {
                return getServiceHolder((ManagedService) managedEntity, rootHolder);
            } else if (managedEntity instanceof ManagedRole) {
                return getRoleHolder((ManagedRole) managedEntity, rootHolder);
            } else if (managedEntity instanceof ManagedRoleInstanceGroup) {
                return getInstanceGroupHolder((ManagedRoleInstanceGroup) managedEntity, rootHolder);
            } else if (managedEntity instanceof ManagedRoleInstance) {
                return getInstanceHolder((ManagedRoleInstance) managedEntity, rootHolder);
            }
            logger.error("Invalid Entity. Name is {}.", managedEntity.getName());
            return null;
        }

        private AbstractConfigurationsHolder getServiceHolder(ManagedService managedService, AbstractConfigurationsHolder rootHolder) {
            // Services are looked up by name as children of type COMPONENT.
            AbstractConfigurationsHolder serviceHolder = rootHolder.getChild(TYPE.COMPONENT, managedService.getName());
            if (serviceHolder == null) {
                logger.error("Cant't find holder for entity {}.", managedService.getName());
            }
            return serviceHolder;
        }

        private AbstractConfigurationsHolder getRoleHolder(ManagedRole managedRole, AbstractConfigurationsHolder rootHolder) {
            // A role's holder is found under its associated service's holder.
            AbstractConfigurationsHolder serviceHolder = getServiceHolder(managedRole.getAssociatedService(), rootHolder);
            if (serviceHolder == null) {
                logger.error("Cant't find holder for entity {}.", managedRole.getAssociatedService().getName());
                return null;
            }
            AbstractConfigurationsHolder roleHolder = serviceHolder.getChild(TYPE.ROLE, managedRole.getName());
            if (roleHolder == null) {
                logger.error("Cant't find holder for entity {}.", managedRole.getName());
            }
            return roleHolder;
        }

        private AbstractConfigurationsHolder getInstanceGroupHolder(ManagedRoleInstanceGroup managedRoleInstanceGroup, AbstractConfigurationsHolder rootHolder) {
            // An instance group's holder is found under its associated role's holder.
            AbstractConfigurationsHolder roleHolder = getRoleHolder(managedRoleInstanceGroup.getAssociatedRole(), rootHolder);
            if (roleHolder == null) {
                logger.error("Cant't find holder for entity {}.", managedRoleInstanceGroup.getAssociatedRole().getName());
                return null;
            }
            AbstractConfigurationsHolder groupHolder = roleHolder.getChild(TYPE.ROLE_INSTANCE_GROUP, managedRoleInstanceGroup.getName());
            if (null == groupHolder) {
                // Fall back to the dummy group holder.
                groupHolder = roleHolder.getChild(TYPE.ROLE_INSTANCE_GROUP, "dummy roleInstanceGroup-id");
            }
            // The error is logged only when both the named group and the fallback group are
            // missing.
            if (null == groupHolder) {
                logger.error("Cant't find holder for entity {}.", managedRoleInstanceGroup.getName());
            }
            return groupHolder;
        }

        private AbstractConfigurationsHolder getInstanceHolder(ManagedRoleInstance managedRoleInstance, AbstractConfigurationsHolder rootHolder) {
            // A role instance's holder is found under its associated instance group's holder.
            AbstractConfigurationsHolder groupHolder = getInstanceGroupHolder(managedRoleInstance.getAssociatedRoleInstanceGroup(), rootHolder);
            if (groupHolder == null) {
                logger.error("Cant't find holder for entity {}.", managedRoleInstance.getAssociatedRoleInstanceGroup().getName());
                return null;
            }
            // Instance holders are keyed by the host IP of the instance's node, with the fixed
            // fallback id tried next.
            AbstractConfigurationsHolder instanceHolder = groupHolder.getChild(TYPE.ROLE_INSTANCE, managedRoleInstance.getAssociatedNode().getHostIP());
            if (null == instanceHolder) {
                // Fall back to the dummy instance holder.
                instanceHolder = groupHolder.getChild(TYPE.ROLE_INSTANCE, "dummy node-id");
            }
            // The error is logged only when both the IP key and the fallback id are missing.
            if (null == instanceHolder) {
                logger.error("Cant't find holder for entity {}.", managedRoleInstance.getName());
            }
            return instanceHolder;
        }


        /**
         * Find ConfigurationDefinition with the exact configName and configGroupName.
         *
         * @param historyConfiguration HistoryConfiguration Entity.
         * @return ConfigurationDefinition.
         */
        private ConfigurationDefinition findConfigurationDefinition(HistoryConfiguration historyConfiguration) {
            // Searches only the summary built so far in this restore, not the live configuration.
            // It returns null when the container for the entity is missing or holds no match.
            ManagedEntity managedEntity = historyConfiguration.getManagedEntity();
            ConfigurationsSummary summary = toRestoreCluster.getConfigurations();

            if (managedEntity instanceof ManagedService) {
                ComponentConfigurations componentConfigurations = findComponentConfigurations(summary, (ManagedService) managedEntity);
                if (null != componentConfigurations) {
                    return findConfigurationDefinition(componentConfigurations.getConfigurations(),
                            historyConfiguration.getConfigGroupName(), historyConfiguration.getConfigName());
                }
            } else if (managedEntity instanceof ManagedRole) {
                RoleConfigurations roleConfigurations = findRoleConfigurations(summary, (ManagedRole) managedEntity);
                if (null != roleConfigurations) {
                    return findConfigurationDefinition(roleConfigurations.getConfigurations(),
                            historyConfiguration.getConfigGroupName(), historyConfiguration.getConfigName());
                }
            } else if (managedEntity instanceof ManagedRoleInstanceGroup) {
                RoleInstanceGroupConfigurations roleInstanceGroupConfigurations = findRoleInstanceGroupConfigurations(summary, (ManagedRoleInstanceGroup) managedEntity);
                if (null != roleInstanceGroupConfigurations) {
                    return findConfigurationDefinition(roleInstanceGroupConfigurations.getConfigurations(),
                            historyConfiguration.getConfigGroupName(), historyConfiguration.getConfigName());
                }
            } else if (managedEntity instanceof ManagedRoleInstance) {
                RoleInstanceConfiguration roleInstanceConfiguration = findRoleInstanceConfiguration(summary, (ManagedRoleInstance) managedEntity);
                if (null != roleInstanceConfiguration) {
                    return findConfigurationDefinition(roleInstanceConfiguration.getConfigurations(),
                            historyConfiguration.getConfigGroupName(), historyConfiguration.getConfigName());
                }
            } else {
                // Unhandled entity types are logged here. addSpecificConfigurationDefinition then
                // logs them again and returns null.
                logger.error("Invalid historyConfiguration. id is {}.", historyConfiguration.getHistoryConfigId());
                return null;
            }
            return null;
        }

        /**
         * Linear scan that returns the first definition whose group and name both match. Null-safe
         * equals lets a null group or name match a null.
         */
        private ConfigurationDefinition findConfigurationDefinition(List<ConfigurationDefinition> configs, String configGroupName, String configName) {
            if (null == configs || configs.isEmpty()) {
                return null;
            }
            for (ConfigurationDefinition configurationDefinition : configs) {
                if (StringUtils.equals(configGroupName, configurationDefinition.getConfigGroup())
                        && StringUtils.equals(configName, configurationDefinition.getName())) {
                    return configurationDefinition;
                }
            }
            return null;
        }

        /**
         * Components in the summary are keyed by the service name.
         */
        private ComponentConfigurations findComponentConfigurations(ConfigurationsSummary summary, ManagedService managedService) {
            return summary.getComponent(managedService.getName());
        }

        private RoleConfigurations findRoleConfigurations(ConfigurationsSummary summary, ManagedRole managedRole) {
            // Roles are looked up under the component of their associated service.
            ComponentConfigurations component = summary.getComponent(managedRole.getAssociatedService().getName());
            if (component == null) {
                return null;
            }
            return component.getRole(managedRole.getName());
        }

        private RoleInstanceGroupConfigurations findRoleInstanceGroupConfigurations(ConfigurationsSummary summary, ManagedRoleInstanceGroup managedRoleInstanceGroup) {
            // Walks service, then role, then group name. A missing component or role gives null.
            ComponentConfigurations component = summary.getComponent(managedRoleInstanceGroup.getAssociatedRole().getAssociatedService().getName());
            if (component == null) {
                return null;
            }
            RoleConfigurations role = component.getRole(managedRoleInstanceGroup.getAssociatedRole().getName());
            if (role == null) {
                return null;
            }
            return role.getRoleInstanceGroupConfiguration(managedRoleInstanceGroup.getName());
        }

        /**
         * In the summary, instances are kept under the role's children and matched by node IP. The
         * instance group is not part of this path, unlike in the holder tree.
         */
        private RoleInstanceConfiguration findRoleInstanceConfiguration(ConfigurationsSummary summary, ManagedRoleInstance managedRoleInstance) {
            ComponentConfigurations component = summary.getComponent(managedRoleInstance.getAssociatedRole().getAssociatedService().getName());
            if (component == null) {
                return null;
            }
            RoleConfigurations role = component.getRole(managedRoleInstance.getAssociatedRole().getName());
            if (role == null) {
                return null;
            }
            for (RoleInstanceConfiguration instance : role.getChildren()) {
                // Matches an instance by comparing the stored node's IP address with the host IP
                // of the instance's node.
                if (StringUtils.equals(instance.getNode().getIpAddress(), managedRoleInstance.getAssociatedNode().getHostIP())) {
                    return instance;
                }
            }
            return null;
        }

        /**
         * Besides the name, the component's pack name is copied from the service, and the new
         * component is appended to the summary's component list.
         */
        private ComponentConfigurations addComponentConfigurations(ConfigurationsSummary summary, ManagedService managedService) {
            ComponentConfigurations componentConfigurations = new ComponentConfigurations();
            componentConfigurations.setComponentName(managedService.getName());
            componentConfigurations.setPackName(managedService.getComponentPackName());
            summary.getComponents().add(componentConfigurations);
            return componentConfigurations;
        }

        /**
         * Creates the parent component first if it is missing, so a role always hangs under its
         * service's component.
         */
        private RoleConfigurations addRoleConfigurations(ConfigurationsSummary summary, ManagedRole managedRole) {
            ComponentConfigurations componentConfigurations = findComponentConfigurations(summary, managedRole.getAssociatedService());
            if (null == componentConfigurations) {
                componentConfigurations = addComponentConfigurations(summary, managedRole.getAssociatedService());
            }
            RoleConfigurations roleConfigurations = new RoleConfigurations();
            roleConfigurations.setRoleName(managedRole.getName());
            componentConfigurations.getChildren().add(roleConfigurations);
            return roleConfigurations;
        }

        /**
         * Creates the role, and if needed its component, before appending the group under the
         * role.
         */
        private RoleInstanceGroupConfigurations addRoleInstanceGroupConfigurations(ConfigurationsSummary summary, ManagedRoleInstanceGroup managedRoleInstanceGroup) {
            RoleConfigurations roleConfigurations = findRoleConfigurations(summary, managedRoleInstanceGroup.getAssociatedRole());
            if (null == roleConfigurations) {
                roleConfigurations = addRoleConfigurations(summary, managedRoleInstanceGroup.getAssociatedRole());
            }
            RoleInstanceGroupConfigurations roleInstanceGroupConfigurations = new RoleInstanceGroupConfigurations();
            roleInstanceGroupConfigurations.setName(managedRoleInstanceGroup.getName());
            roleConfigurations.getRoleInstanceGroupConfigurations().add(roleInstanceGroupConfigurations);
            return roleInstanceGroupConfigurations;
        }

        /**
         * The new Node carries only the host IP, which is exactly what
         * findRoleInstanceConfiguration matches on. A second history entry for the same instance
         * therefore finds this entry.
         */
        private RoleInstanceConfiguration addRoleInstanceConfiguration(ConfigurationsSummary summary, ManagedRoleInstance managedRoleInstance) {
            RoleConfigurations roleConfigurations = findRoleConfigurations(summary, managedRoleInstance.getAssociatedRole());
            if (null == roleConfigurations) {
                roleConfigurations = addRoleConfigurations(summary, managedRoleInstance.getAssociatedRole());
            }
            RoleInstanceConfiguration roleInstanceConfiguration = new RoleInstanceConfiguration();
            Node node = new Node();
            node.setIpAddress(managedRoleInstance.getAssociatedNode().getHostIP());
            roleInstanceConfiguration.setNode(node);
            roleConfigurations.getChildren().add(roleInstanceConfiguration);
            return roleInstanceConfiguration;
        }
    }

    @Override
    public String toString() {
        // Fixed label for the command, independent of cluster and ids.
        return "Restore Configurations Command";
    }

    @Override
    public String getCommandDescriptionLocale() {
        // Returns a resource key rather than display text.
        return "RESID_OM_COMMAND_DESCRIPTION_0078";
    }
}
