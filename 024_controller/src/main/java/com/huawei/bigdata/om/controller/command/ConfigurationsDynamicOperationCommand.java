/*
 * Applies a request's merge and delete configuration summaries to a cluster and returns the role
 * instances the change touches. Every definition in both summaries is first normalized to the same
 * scope, type, expansion flag and value type. Then either the full resolver is re-run, or a fast
 * path edits each role instance's resolved configurations directly. The fast path walks component,
 * role and node levels in turn, marking instances out of sync as it goes. In both paths deletes
 * are applied before merges.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.common.conf.ConfigEnums;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.OperationConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigUpdateUtil;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.RoleInstanceImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.OutOfSyncConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Command used to update the configurations for this cluster.
 * Merge configurations are set in the cluster and delete configurations are
 * removed from the cluster.
 */
@Component
@Scope("prototype")
@Named("configurationsDynamicOperationCommand")
public class ConfigurationsDynamicOperationCommand extends AbstractConfigurationsOperationCommand {

    /**
     * Fast mode logs why the full resolver was chosen instead.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ConfigurationsDynamicOperationCommand.class);

    @Inject
    private Clusters clusters;

    /**
     * A null summary means no changes of that kind, and every step below checks for null before
     * using it.
     */
    private ConfigurationsSummary mergeConfigs = null;
    private ConfigurationsSummary deleteConfigs = null;
    /**
     * Fast mode only takes effect when CommissionCommand reports that no configuration resolve is
     * needed.
     */
    private boolean isFastMode = false;

    /**
     * @param cluster
     * @param operateConfigurations
     * @param isRestartAffectedComponents
     */
    public ConfigurationsDynamicOperationCommand(Cluster cluster, OperationConfigurations operateConfigurations,
        boolean isRestartAffectedComponents) {
        // operateConfigurations is dereferenced at once, so it must not be null.
        super(cluster);
        this.mergeConfigs = operateConfigurations.getMergeConfigurations();
        this.deleteConfigs = operateConfigurations.getDeleteConfigurations();
        this.restartAffectedComponents = isRestartAffectedComponents;
        isFastMode = operateConfigurations.isFastMode();
        // Records the cluster id in the command profile.
        this.getProfile().setClusterId(cluster.getId());
    }

    @Override
    public String toString() {
        // Fixed label, independent of which configurations are carried.
        return "Dynamic Configurations Command";
    }

    @Override
    protected void validateConfigurations() throws Exception {

    }

    /**
     * Each non-null summary is checked on its own against the cluster being updated; with both
     * null nothing is checked.
     */
    @Override
    protected void validateClusterTopo() throws Exception {
        if (this.mergeConfigs != null) {
            verification.validateClusterTopo(updating, this.mergeConfigs);
        }

        if (this.deleteConfigs != null) {
            verification.validateClusterTopo(updating, this.deleteConfigs);
        }
    }

    /**
     * Normalization must run before either path so that the stored and injected definitions carry
     * the forced scope, type and value type.
     */
    @Override
    protected List<ManagedRoleInstance> updateConfiguration() {
        initConfigurations(mergeConfigs);
        initConfigurations(deleteConfigs);

        // Example: fast mode requested while a resolve is still needed takes the normal path and
        // logs both flags.
        if (isFastMode && !CommissionCommand.isNeedResolveConfig()) {
            fastUpdateConfigurations();
        } else {
            LOG.info("is fast mode={},is need resolve Config={}", isFastMode,
                CommissionCommand.isNeedResolveConfig());
            normalUpdateConfigurations();
        }

        // The result is built after the update so that out-of-sync states set during the fast path
        // are included.
        return getDoConfigurationInstanceList();
    }

    /**
     * Full path: deletes and merges go to the configuration holder, the definitions are
     * re-injected, and the resolver recomputes every entity.
     */
    private void normalUpdateConfigurations() {
        if (deleteConfigs != null) {
            // Remove existing configuration if deleted via API.
            configRuntimeRepository.removeConfigurations(deleteConfigs, requestedCluster.getStack(),
                    requestedCluster.getId());
        }

        if (mergeConfigs != null) {
            // The cluster handle is looked up by the requested cluster's id, and only when merges
            // exist.
            ClusterHandle clusterHandle=clusters.getClusterHandleById(this.requestedCluster.getId());
            // Add/Update new configuration values in the cluster configuration
            // definition holder.
            configRuntimeRepository.setUpdatedConfigurations(mergeConfigs, clusterHandle);
        }

        // Add/Update new configurations in service, roleinstance managed
        // entities.
        configDefinitionRepository.injectConfigurationsToCluster(updating.getManagedCluster(),
            requestedCluster.getStack());

        // Execute configurations resolve process.
        configurationResolver.resolveConfig(updating.getManagedCluster(), requestedCluster.getStack(), false);
    }

    /**
     * Holder updates and injection match the normal path, but instead of running the resolver only
     * the named entries of the affected role instances are patched.
     */
    private void fastUpdateConfigurations() {
        // Add/Update/Remove new configuration values in the cluster configuration
        // definition holder.
        updateConfigurationsInConfigHolder();

        // Injection must precede the patching below, which reads each instance's configuration
        // items.
        configDefinitionRepository.injectConfigurationsToCluster(updating.getManagedCluster(),
            requestedCluster.getStack());

        // Add/Update new configurations in service, roleinstance managed
        // entities.
        updateResolvedConfigurationsInManagedEntity();
    }

    /**
     * Initializes type, scope and value type of the configuration definitions before updating them to
     * config holder.
     *
     * @param configurationsSummary
     */
    private void initConfigurations(ConfigurationsSummary configurationsSummary) {
        // A null summary is ignored.
        if (configurationsSummary == null) {
            return;
        }

        // Walks all three levels, so definitions at the component, role and node level are
        // normalized alike.
        for (ComponentConfigurations componentConfigurations : configurationsSummary.getComponents()) {
            reconsitutionConfiguration(componentConfigurations.getConfigurations());

            for (RoleConfigurations roleConfigurations : componentConfigurations.getChildren()) {
                reconsitutionConfiguration(roleConfigurations.getConfigurations());

                for (RoleInstanceConfiguration roleInstanceConfigurations : roleConfigurations.getChildren()) {
                    reconsitutionConfiguration(roleInstanceConfigurations.getConfigurations());
                }
            }
        }
    }

    /**
     * This method updates the cluster configuration definition holder.
     */
    private void updateConfigurationsInConfigHolder() {
        // Same holder updates as the normal path: deletes first, then merges.
        if (deleteConfigs != null) {
            // Remove existing configuration if deleted via API.
            configRuntimeRepository.removeConfigurations(deleteConfigs, requestedCluster.getStack(),
                    requestedCluster.getId());
        }

        if (mergeConfigs != null) {
            ClusterHandle clusterHandle=clusters.getClusterHandleById(this.requestedCluster.getId());
            // Add/Update new configuration values in the cluster configuration
            configRuntimeRepository.setUpdatedConfigurations(mergeConfigs, clusterHandle);
        }
    }

    /**
     * This method updates the resolved cluster configuration in all the role
     * instance. Assumption : injectConfigurationsToCluster is already called.
     */
    private void updateResolvedConfigurationsInManagedEntity() {
        // Removals run first, so a name present in both summaries is dropped and then may be put
        // back by the merge pass.
        updateResolvedConfigurations(deleteConfigs, true);
        updateResolvedConfigurations(mergeConfigs, false);
    }

    /**
     * This method updates the resolved cluster configuration values in the managed entities.
     *
     * @param configurationsSummary
     * @param isRemove
     */
    private void updateResolvedConfigurations(ConfigurationsSummary configurationsSummary, boolean isRemove) {
        // Handles one summary: component-level definitions reach every instance of the service,
        // then role and node levels are handled by the overloads.
        ManagedService managedService;

        // A null summary is ignored.
        if (configurationsSummary == null) {
            return;
        }

        ManagedCluster managedCluster = updating.getManagedCluster();
        for (ComponentConfigurations componentConfigurations : configurationsSummary.getComponents()) {

            // Components the managed cluster has no service for are skipped without a log.
            managedService = managedCluster.getService(componentConfigurations.getComponentName());
            if (managedService == null) {
                continue;
            }

            // Component-level definitions apply to every role instance of the service.
            if (!CollectionUtils.isEmpty(componentConfigurations.getConfigurations())) {
                for (ManagedRoleInstance roleInstance : managedService.getRoleInstances()) {
                    updateRoleInstanceResolvedConfigurations(roleInstance, componentConfigurations.getConfigurations(),
                        isRemove);
                }
            }

            // Descends to the role level of this component.
            updateResolvedConfigurations(componentConfigurations, managedService, isRemove);
        }
    }

    /**
     * This method updates the resolved configurations in role instance.
     *
     * @param roleInstance
     * @param isRemove
     * @param updatingConfigurations
     */
    private void updateRoleInstanceResolvedConfigurations(ManagedRoleInstance roleInstance,
        List<ConfigurationDefinition> updatingConfigurations, boolean isRemove) {

        // Any non-empty list marks the instance out of sync, even if none of its groups later
        // match.
        if (!updatingConfigurations.isEmpty()) {
            // Always mark out of sync status if any configuration has been modified in this role.
            roleInstance.setConfigreFSMStateForOutofsync();
        }

        // Resolved configurations are keyed by config group name, then by configuration name.
        Map<String, Map<String, ConfigItem>> resolvedConfigurations = roleInstance.getResolvedConfigurations();

        // Group Configuration Definition on the basis of their ConfigGroupName.
        Map<String, List<ConfigurationDefinition>> updatingConfigurationsMap = groupConfigurationDefinitions(
            updatingConfigurations);

        for (Map.Entry<String, List<ConfigurationDefinition>> updatingConfigEntry : updatingConfigurationsMap
            .entrySet()) {
            String configGroupName = updatingConfigEntry.getKey();
            // A group the instance does not already have is logged and skipped; no new group is
            // created.
            if (!resolvedConfigurations.containsKey(configGroupName)) {
                LOG.warn("Dynamic configuration has no configroup:{} in existing config definition.", configGroupName);
                continue;
            }

            Map<String, ConfigItem> resolvedConfigurationsMap = resolvedConfigurations.get(configGroupName);

            for (ConfigurationDefinition configurationDefinition : updatingConfigEntry.getValue()) {
                // Each definition is applied one at a time within its group.
                updateConfiguration(resolvedConfigurationsMap, configurationDefinition, configGroupName,
                    roleInstance, isRemove);
            }
        }
    }

    /**
     * Update configuration definition in resolved config holder.
     *
     * @param resolvedConfigurationsMap
     * @param configurationDefinition
     * @param configGroupName
     * @param roleInstance
     * @param isRemove
     */
    private void updateConfiguration(Map<String, ConfigItem> resolvedConfigurationsMap,
        ConfigurationDefinition configurationDefinition, String configGroupName, ManagedRoleInstance roleInstance,
        boolean isRemove) {
        // Removes or adds one named entry in a group map, recording an out-of-sync entry when the
        // item is not live.
        ConfigItem configItem = null;
        if (isRemove) {
            // Removal looks the name up in the group map; a name that is not there is ignored.
            configItem = resolvedConfigurationsMap.get(configurationDefinition.getName());
            if (configItem != null) {
                LOG.info("Marking OUT_OF_SYNC, Remove dynamic configuration of {}, configuration name: {}.",
                    roleInstance, configItem.getName());

                // A non-live removal records the old value with an empty new value; a live removal
                // only drops the entry.
                if (!isLiveTypeConfigItem(configItem)) {
                    // If non-live type config item updated then mark out-of-sync.
                    roleInstance.setRoleInstanceConfigLive(false);

                    ((RoleInstanceImpl) roleInstance).addOutOfSyncConfiguration(
                        new OutOfSyncConfiguration(configItem.getConfigGroupName(), configItem.getName(),
                            configItem.getValue().get("value"), ""));
                }
                // Removes the entry from the group map passed in.
                resolvedConfigurationsMap.remove(configurationDefinition.getName());
            }
        } else {
            // The stored item comes from the role instance, not from the request's definition; if
            // the instance has none, nothing changes.
            configItem = roleInstance.getConfiguration(configGroupName, configurationDefinition.getName());
            if (configItem != null) {
                if (!isLiveTypeConfigItem(configItem)) {
                    // If non-live type config item updated then mark out-of-sync.
                    roleInstance.setRoleInstanceConfigLive(false);

                    // A name new to the group records an empty old value. Example: old "10" and
                    // new "20" give an entry (group, name, "10", "20").
                    ConfigItem oldConfigItem = resolvedConfigurationsMap.get(configurationDefinition.getName());
                    ((RoleInstanceImpl) roleInstance).addOutOfSyncConfiguration(
                        new OutOfSyncConfiguration(configItem.getConfigGroupName(), configItem.getName(),
                            (oldConfigItem == null ? "" : (String) oldConfigItem.getValue().get("value")),
                            configItem.getValue().get("value")));
                }

                LOG.info("Marking OUT_OF_SYNC, Add/Update dynamic configuration of {}, configuration name: {}, value: {}.",
                    new Object[] { roleInstance, configItem.getName(), configItem.getValue().get("value") });

                // Stored under the item's own name, replacing any earlier entry.
                resolvedConfigurationsMap.put(configItem.getName(), configItem);
            }
        }
    }

    /**
     * Live when the group type is "live" or the item's "live" value is exactly "true". Example:
     * group type "static" with live "TRUE" is not live, since the comparison is case-sensitive.
     */
    private static boolean isLiveTypeConfigItem(ConfigItem configItem) {
        if (!StringUtils.equals("live", configItem.getConfigGroupType())
                && !StringUtils.equals(Boolean.toString(true),
                        (CharSequence) configItem.getValue().get("live"))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Create config definition map on the basis of their configgroup.
     *
     * @param updatingConfigurations
     */
    private Map<String, List<ConfigurationDefinition>> groupConfigurationDefinitions(
        List<ConfigurationDefinition> updatingConfigurations) {
        // Definitions keep their list order within a group; the order of groups follows the
        // HashMap and is unspecified.
        Map<String, List<ConfigurationDefinition>> configMap = new HashMap<>();

        for (ConfigurationDefinition configurationDefinition : updatingConfigurations) {
            if (configMap.containsKey(configurationDefinition.getConfigGroup())) {
                configMap.get(configurationDefinition.getConfigGroup()).add(configurationDefinition);
            } else {
                List<ConfigurationDefinition> configs = new ArrayList<>();
                configs.add(configurationDefinition);
                configMap.put(configurationDefinition.getConfigGroup(), configs);
            }
        }

        return configMap;
    }

    /**
     * This method updates the resolved cluster configuration values in the
     * managed entities.
     *
     * @param componentConfigurations
     */
    private void updateResolvedConfigurations(ComponentConfigurations componentConfigurations,
        ManagedService managedService, boolean isRemove) {
        // A component with no role children stops here.
        if (componentConfigurations.getChildren() == null) {
            return;
        }

        ManagedRole managedRole;
        for (RoleConfigurations roleConfigurations : componentConfigurations.getChildren()) {
            // Roles the service does not have are skipped.
            managedRole = managedService.getRole(roleConfigurations.getRoleName());
            if (managedRole == null) {
                continue;
            }

            if (!CollectionUtils.isEmpty(roleConfigurations.getConfigurations())) {
                // Role-level definitions apply to every instance of that role.
                for (ManagedRoleInstance roleInstance : managedRole.getRoleInstances()) {
                    updateRoleInstanceResolvedConfigurations(roleInstance, roleConfigurations.getConfigurations(),
                        isRemove);
                }
            }

            // Descends to the node level of this role.
            updateResolvedConfigurations(roleConfigurations, managedRole, isRemove);
        }
    }

    /**
     * This method updates the resolved cluster configuration values in the
     * managed entities.
     *
     * @param roleConfigurations
     */
    private void updateResolvedConfigurations(RoleConfigurations roleConfigurations, ManagedRole managedRole,
        boolean isRemove) {

        if (roleConfigurations.getChildren() == null) {
            return;
        }

        ManagedRoleInstance managedRoleInstance;
        for (RoleInstanceConfiguration roleInstanceConfiguration : roleConfigurations.getChildren()) {
            // Instances are matched by their node's IP address; no match means the node's entry is
            // skipped.
            managedRoleInstance = managedRole
                .getRoleInstance(roleInstanceConfiguration.getNode().getIpAddress());

            if (managedRoleInstance == null) {
                continue;
            }

            // Node-level definitions affect only the matched instance.
            if (!CollectionUtils.isEmpty(roleInstanceConfiguration.getConfigurations())) {
                updateRoleInstanceResolvedConfigurations(managedRoleInstance,
                    roleInstanceConfiguration.getConfigurations(), isRemove);
            }
        }
    }

    /**
     * This method sets scope, type, group expansion and value type of each config
     * definition.
     *
     * @param configurationDefinitions
     */
    private void reconsitutionConfiguration(List<ConfigurationDefinition> configurationDefinitions) {

        // A null list is ignored.
        if (configurationDefinitions == null) {
            return;
        }

        // Overwrites whatever the request sent: scope ALL, type HIDDEN, group expansion "true" and
        // value type "string", on every definition.
        for (ConfigurationDefinition configurationDefinition : configurationDefinitions) {
            configurationDefinition.setScope(ConfigEnums.ConfigScope.ALL.name());
            configurationDefinition.setType(ConfigEnums.ConfigType.HIDDEN.name());
            configurationDefinition.setConfigGroupAllowExpansion(Boolean.TRUE.toString());
            configurationDefinition.setvType("string");
        }
    }

    /**
     * Builds the union, without duplicates, of instances touched by merges, those touched by
     * deletes, and every instance now in the OUT_OF_SYNC state, in that order.
     */
    private List<ManagedRoleInstance> getDoConfigurationInstanceList() {
        List<ManagedRoleInstance> instanceList = ConfigUpdateUtil
                .findModificationInstance(this.updating.getManagedCluster(), this.mergeConfigs);
        List<ManagedRoleInstance> deleteConfigRoleinstances = ConfigUpdateUtil
                .findModificationInstance(this.updating.getManagedCluster(), this.deleteConfigs);

        for (ManagedRoleInstance managedRoleInstance : deleteConfigRoleinstances) {
            // Duplicates are found with contains, so ManagedRoleInstance equality decides them.
            if (!instanceList.contains(managedRoleInstance)) {
                instanceList.add(managedRoleInstance);
            }
        }

        // This includes instances that were out of sync before this command ran.
        List<ManagedRoleInstance> outofSyncRoleInstances = this.updating.getManagedCluster()
                .getRoleInstances(RoleInstanceState.OUT_OF_SYNC);

        for (ManagedRoleInstance managedRoleInstance : outofSyncRoleInstances) {
            if (!instanceList.contains(managedRoleInstance)) {
                instanceList.add(managedRoleInstance);
            }
        }
        return instanceList;
    }

    @Override
    public String getCommandDescriptionLocale() {
        // Resource key for the command's localized description.
        return "RESID_OM_COMMAND_DESCRIPTION_0022";
    }

}
