/*
 * Builds the Cluster description that an upgrade moves an existing cluster to: name, target stack,
 * description, node infos, a topology whose component and role names pass through the upgrade
 * mappings, and configurations carried over from the old stack's definitions to the new ones.
 * getUpgradeMapping finds the cluster by name and resolves the configure strategy from the target
 * pack set. prepareCluster then reads and filters the old and new configuration summaries, binding
 * the target stack to the managed cluster on the way, and migrateConfiguration walks each service,
 * role, role instance group and role instance. At each level migrateConfigurations runs fixed
 * phases over a deep copy of the target definitions, removing each definition once a phase fills
 * it, and any definition left unfilled fails the call with IllegalArgumentException.
 */
package com.huawei.bigdata.om.controller.model.reader;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigEnums;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupConfigurations;
import com.huawei.bigdata.om.controller.configupdate.define.AbstractConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.upgrade.ConfigureStackStrategy;
import com.huawei.bigdata.om.controller.model.upgrade.CopyProperty;
import com.huawei.bigdata.om.controller.model.upgrade.DynamicAddProperty;
import com.huawei.bigdata.om.controller.model.upgrade.From;
import com.huawei.bigdata.om.controller.model.upgrade.InputProperty;
import com.huawei.bigdata.om.controller.model.upgrade.LegacyProperty;
import com.huawei.bigdata.om.controller.model.upgrade.MapProperty;
import com.huawei.bigdata.om.controller.model.upgrade.UpgradeComponentConfiguration;
import com.huawei.bigdata.om.controller.model.upgrade.UpgradeConfiguration;
import com.huawei.bigdata.om.controller.model.upgrade.UpgradeMapping;
import com.huawei.bigdata.om.controller.model.upgrade.UpgradeRoleConfiguration;
import com.huawei.bigdata.om.controller.model.upgrade.UpgradeStack;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.upgrade.extension.ScriptUpgradeStrategyEngine;
import com.huawei.bigdata.om.controller.util.ConcurrencyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.script.ScriptException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

/**
 * Spring singleton that holds no upgrade state of its own between calls; DependsOn makes the
 * container create the stackInfoMgr bean first, because upgrade definitions are read from it on
 * every request.
 */
@Component
@DependsOn("stackInfoMgr")
public class StackUpgradeDefinitions {

    private static final Logger LOG = LoggerFactory.getLogger(StackUpgradeDefinitions.class);

    /**
     * Registry of live clusters, scanned by name to find the cluster being upgraded.
     */
    @Inject
    private Clusters clusters;

    @Inject
    private ClusterUtil clsUtils;

    /**
     * Supplies the per-cluster configuration summaries for both stacks, and binds and injects the
     * target stack's configuration holder into the managed cluster.
     */
    @Inject
    private ConfigDefinitionRepository configDefinitionRepository;

    /**
     * Used only to look up config groups of the target stack when deciding whether dynamically
     * added properties can be carried over.
     */
    @Inject
    private StackDefinitions stackDefinitions;

    /**
     * Resolves the UpgradeStack definition, with its strategy and description, from the target
     * pack set.
     */
    @Inject
    private StackInfoMgr stackInfoMgr;

    /**
     * Type stamped on properties filled by the copy phase, replacing the target definition's own
     * type.
     */
    private static final String TYPE_COPIED = "copied";

    /**
     * Builds a lookup of rename rules keyed by plain string concatenation: upgradeKey plus the
     * component's from-name, and upgradeKey plus component from-name plus role from-name. For
     * example, upgradeKey "AB", component "c", role "r" give the keys "ABc" and "ABcr".
     * migrateTopology must build its keys the same way.
     */
    private HashMap<String, UpgradeMapping> populateEntityNameMappings(String upgradeKey, UpgradeStack upgradeStack) {
        HashMap<String, UpgradeMapping> entityMappings = new HashMap<>();
        LOG.info("[Upgrade Mapping] '{}' to '{}' ", upgradeStack.getFrom(), upgradeStack.getTo());
        // With no strategy the map stays empty, so migrateTopology keeps every component and role
        // name unchanged.
        if (upgradeStack.getConfigureStackStrategy() == null) {
            return entityMappings;
        }
        for (UpgradeComponentConfiguration c : upgradeStack.getConfigureStackStrategy().getUpgradeComponentConfiguration()) {
            LOG.info("[Upgrade Mapping] '{}' to '{}' , '{}' to '{}'", upgradeStack.getFrom(), upgradeStack.getTo(),
                    c.getFrom(), c.getTo());
            // A later rule with the same from-name replaces an earlier one in the map.
            entityMappings.put(upgradeKey + c.getFrom(), c);
            for (UpgradeRoleConfiguration r : c.getUpgradeRoleConfiguration()) {
                LOG.info("[Upgrade Mapping] '{}' to '{}' , '{}' to '{}' , '{}' to '{}'", upgradeStack.getFrom(),
                        upgradeStack.getTo(), c.getFrom(), c.getTo(), r.getFrom(), r.getTo());
                entityMappings.put(upgradeKey + c.getFrom() + r.getFrom(), r);
            }
        }

        return entityMappings;
    }

    /**
     * Entry point. Resolves the existing cluster and the upgrade strategy, builds the migrated
     * configuration, then adds nodes and topology. A missing cluster, an empty strategy or an
     * incomplete property mapping propagates as IllegalArgumentException, and the caller gets no
     * result.
     */
    public Cluster getUpgradeMapping(Cluster upgradeClusterRequest, Set<String> targetPackSet) {
        Cluster clusterWithMapping = null;
        try {
            ClusterHandle existing = findExistingCluster(upgradeClusterRequest.getName());
            String fromStackName = existing.getStackName();
            String toStackName = upgradeClusterRequest.getStack();
            // Prefix for the rename lookup keys; it must be built the same way here as in the keys
            // read back in migrateTopology.
            String upgradeKey = fromStackName + toStackName;
            ConfigureStackStrategy confs = getConfigureStackStrategy(targetPackSet);
            // prepareCluster creates the Cluster object, so it must run before
            // mapServicesAndNodes, which adds node infos and topology onto that same object.
            clusterWithMapping = prepareCluster(existing.getManagedCluster(), fromStackName, toStackName, upgradeKey, confs, targetPackSet);
            clusterWithMapping = mapServicesAndNodes(upgradeKey, existing, clusterWithMapping, targetPackSet);
        } finally {
            // Runs on failure too; the logged value is then still null.
            LOG.debug("prepared ugprade mapping as {}", clusterWithMapping);
        }
        return clusterWithMapping;
    }

    /**
     * Gathers the old stack's configuration summary, kept to the services this cluster runs and
     * stripped of templated hidden items. It then prepares the target stack for this cluster and
     * reads its summary, and hands both to migrateConfiguration together with the strategy.
     */
    private Cluster prepareCluster(ManagedCluster cluster, String fromStackName, String toStackName, String upgradeKey, ConfigureStackStrategy stretagy, Set<String> targetPackSet) {
        LOG.info("preparing ugprade mapping for clusterid {} from stack {} to stack {}", cluster.getId(), fromStackName, toStackName);
        ConfigurationsSummary existingSummaryWithAllServices = configDefinitionRepository.getClusterConfigs(cluster.getId(), fromStackName, "en-us");
        // Keeps only components that match a service of the managed cluster; a service with no
        // configuration in the summary fails here.
        ConfigurationsSummary existingSummary = filterApplicableComponenets(existingSummaryWithAllServices, cluster);
        existingSummary = filterHiddenItems(existingSummary);

        // The target holder is generated, bound to the cluster id and injected before the target
        // summary is read, so that the read below is made for this cluster under the target stack.
        AbstractConfigurationsHolder newClusterConfigHolder = configDefinitionRepository.generateClusterHolder(toStackName, cluster.getClusterDef().getStackModel(), targetPackSet);
        configDefinitionRepository.bindHolderWithManagedCluster(toStackName, newClusterConfigHolder, cluster.getId());
        configDefinitionRepository.injectConfigurationsToCluster(cluster, toStackName);
        ConfigurationsSummary migratingSummary = configDefinitionRepository.getClusterConfigs(cluster.getId(), toStackName, "en-us");
        // Only hidden items are filtered from the target summary; its components are not narrowed
        // to the cluster's services, and migrateConfiguration picks from them by service name.
        migratingSummary = filterHiddenItems(migratingSummary);

        Cluster upgraded = new Cluster();
        upgraded.setName(cluster.getName());
        upgraded.setStack(toStackName);
        // The description comes from the upgrade definition selected by the pack set, not from the
        // existing cluster.
        upgraded.setDescription(stackInfoMgr.getUpgradeDefFromPackSet(targetPackSet).getDescription());
        upgraded = migrateConfiguration(cluster, upgraded, existingSummary, migratingSummary, stretagy);
        return upgraded;
    }

    /**
     * Rebuilds the summary tree rather than changing it in place. Only component names, role
     * names, group names and classifications, and instance nodes are carried into the new objects,
     * and every configuration list at each level passes through the list filter below. Any other
     * field of the source objects is not copied.
     */
    private ConfigurationsSummary filterHiddenItems(ConfigurationsSummary all) {
        LOG.debug("Filtering all hidden configurations from all available {} components.", all.getComponents().size());
        ConfigurationsSummary filteredSummary = new ConfigurationsSummary();
        filteredSummary.setComponents(new ArrayList<ComponentConfigurations>());
        ComponentConfigurations componentConfigurations = null;
        for (ComponentConfigurations s : all.getComponents()) {
            componentConfigurations = new ComponentConfigurations();
            componentConfigurations.setComponentName(s.getComponentName());
            componentConfigurations.setConfigurations(filterHiddenItems(s.getConfigurations()));
            componentConfigurations.setChildren(filterHiddenRoleItems(s.getChildren()));
            filteredSummary.getComponents().add(componentConfigurations);
            LOG.info("Filtered {}  non-hidden configs from {} service configs.", componentConfigurations.getConfigurations().size(), s.getConfigurations().size());
        }
        LOG.info("Filtered all hidden items from {} components.", filteredSummary.getComponents().size());
        return filteredSummary;
    }

    /**
     * Role-level counterpart of the summary filter; it builds fresh RoleConfigurations and filters
     * the role's own, group and instance configuration lists.
     */
    private ArrayList<RoleConfigurations> filterHiddenRoleItems(List<RoleConfigurations> all) {
        ArrayList<RoleConfigurations> filtered = new ArrayList<>();
        for (RoleConfigurations r : all) {
            RoleConfigurations roleConfigurations = new RoleConfigurations();
            roleConfigurations.setRoleName(r.getRoleName());
            roleConfigurations.setConfigurations(filterHiddenItems(r.getConfigurations()));
            roleConfigurations.setRoleInstanceGroupConfigurations(fitlerHiddenRoleInstanceGroupItems(r.getRoleInstanceGroupConfigurations()));
            roleConfigurations.setChildren(filterHiddenRoleInstanceItems(r.getChildren()));
            filtered.add(roleConfigurations);
            LOG.info("Filtered {}  non-hidden configs from {} Role configs.", roleConfigurations.getConfigurations().size(), r.getConfigurations().size());
        }
        return filtered;
    }

    /**
     * Copies each group's name and classification and filters its configurations.
     */
    private ArrayList<RoleInstanceGroupConfigurations> fitlerHiddenRoleInstanceGroupItems(List<RoleInstanceGroupConfigurations> all) {
        ArrayList<RoleInstanceGroupConfigurations> filtered = new ArrayList<>();
        for (RoleInstanceGroupConfigurations r : all) {
            RoleInstanceGroupConfigurations roleInstanceGroupConfigurations = new RoleInstanceGroupConfigurations();
            roleInstanceGroupConfigurations.setName(r.getName());
            roleInstanceGroupConfigurations.setConfigurations(filterHiddenItems(r.getConfigurations()));
            roleInstanceGroupConfigurations.setClassification(r.getClassification());
            filtered.add(roleInstanceGroupConfigurations);
        }
        return filtered;
    }

    /**
     * Copies each instance's node and filters its configurations.
     */
    private ArrayList<RoleInstanceConfiguration> filterHiddenRoleInstanceItems(List<RoleInstanceConfiguration> all) {
        ArrayList<RoleInstanceConfiguration> filtered = new ArrayList<>();
        for (RoleInstanceConfiguration ri : all) {
            RoleInstanceConfiguration roleInstanceConfiguration = new RoleInstanceConfiguration();
            roleInstanceConfiguration.setNode(ri.getNode());
            roleInstanceConfiguration.setConfigurations(filterHiddenItems(ri.getConfigurations()));
            filtered.add(roleInstanceConfiguration);
            LOG.info("Filtered {}  non-hidden configs from {} roleInstace configs.", roleInstanceConfiguration.getConfigurations().size(), ri.getConfigurations().size());
        }
        return filtered;
    }

    /**
     * Non-hidden definitions are all kept. A definition of type HIDDEN is dropped only when its
     * name or value contains "%{". For example, a hidden item with value "%{x}" is dropped, while
     * one with value "abc" is kept. StringUtils.contains returns false on null, so a hidden item
     * with null name and value is kept.
     */
    private ArrayList<ConfigurationDefinition> filterHiddenItems(List<ConfigurationDefinition> all) {
        ArrayList<ConfigurationDefinition> filtered = new ArrayList<>();
        for (ConfigurationDefinition c : all) {
            if (!ConfigEnums.ConfigType.HIDDEN.toString().equals(c.getType())) {
                filtered.add(c);
                continue;
            }
            if (!StringUtils.contains(c.getName(), "%{") && !StringUtils.contains(c.getValue(), "%{")) {
                filtered.add(c);
            }
        }
        LOG.debug("Filtered {} non-hidden configurations from available {} confs.", filtered.size(), all.size());
        return filtered;
    }

    /**
     * Node infos are deep copied so that the upgrade cluster does not share node objects with the
     * live cluster.
     */
    private Cluster mapServicesAndNodes(String upgradeKey, ClusterHandle existing, Cluster to, Set<String> targetPackSet) {
        Cluster from = existing.getAsCluster();
        to.setNodeInfos(ConcurrencyUtil.deepCopy(from.getNodeInfos()));
        to.setTopology(migrateTopology(upgradeKey, from.getTopology(), from.getStack(), targetPackSet));
        return to;
    }

    /**
     * Rebuilds the topology with renamed entities. Each component keeps its old name and display
     * name in name/displayName, while componentName gets the mapped target name, or the old name
     * when no rule exists. Role rules are looked up by upgradeKey plus the old component name plus
     * the old role name, so a component rename does not change which role rules apply.
     */
    private ClusterTopology migrateTopology(String upgradeKey, ClusterTopology from, String fromStackName, Set<String> targetPackSet) {
        HashMap<String, UpgradeMapping> entityMappings = populateEntityNameMappings(upgradeKey, stackInfoMgr.getUpgradeDefFromPackSet(targetPackSet));

        ClusterTopology migrated = new ClusterTopology();
        migrated.setComponents(new ArrayList<com.huawei.bigdata.om.controller.api.model.Component>());
        // Reused for both component and role lookups; each lookup overwrites it before it is read.
        UpgradeMapping mapping = null;

        for (com.huawei.bigdata.om.controller.api.model.Component c : from.getComponents()) {
            com.huawei.bigdata.om.controller.api.model.Component mc = new com.huawei.bigdata.om.controller.api.model.Component();
            mapping = entityMappings.get(upgradeKey + c.getName());
            mc.setDisplayName(c.getDisplayName());
            mc.setName(c.getName());
            if (null == mapping) {
                mc.setComponentName(c.getName());
            } else {
                mc.setComponentName(mapping.getTo());
            }
            mc.setRoleList(new ArrayList<Role>());
            for (Role r : c.getRoleList()) {
                // Roles whose node list ValidateUtil.isNull flags are left out of the migrated
                // component altogether.
                if (!ValidateUtil.isNull(new Object[]{r.getNodes()})) {
                    Role mr = new Role();
                    mapping = entityMappings.get(upgradeKey + c.getName() + r.getName());
                    if (null == mapping) {
                        mr.setName(r.getName());
                    } else {
                        mr.setName(mapping.getTo());
                    }
                    // Nodes are deep copied for the same reason as the node infos.
                    mr.setNodes(ConcurrencyUtil.deepCopy(r.getNodes()));
                    mc.getRoleList().add(mr);
                }
            }
            migrated.getComponents().add(mc);
        }
        return migrated;
    }

    /**
     * Keeps the summary's components in the order of the cluster's services, taking the first
     * component whose name equals each service name. Components with no matching service are
     * dropped, and a service with no component fails Preconditions with IllegalArgumentException.
     * The selected objects are the summary's own instances, not copies.
     */
    private ConfigurationsSummary filterApplicableComponenets(ConfigurationsSummary existingSummaryWithAllServices, ManagedCluster cluster) {
        LOG.debug("Filtering {} required components from all available {} components.", cluster.getServices().size(), existingSummaryWithAllServices.getComponents().size());
        ConfigurationsSummary selectedSummary = new ConfigurationsSummary();
        selectedSummary.setComponents(new ArrayList<ComponentConfigurations>());

        ComponentConfigurations selected = null;

        for (ManagedService s : cluster.getServices()) {
            selected = null;
            for (ComponentConfigurations conf : existingSummaryWithAllServices.getComponents()) {
                if (s.getName().equals(conf.getComponentName())) {
                    selected = conf;
                    break;
                }
            }
            Preconditions.checkArgument(selected != null, "Error while preparing configuration mapping, Missing service configuration, %s service is not found for cluster %s.", s.getName(), cluster.getName());
            selectedSummary.getComponents().add(selected);
        }
        LOG.info("Filtered {} components as required only {} from all available {} components.", selectedSummary.getComponents().size(), cluster.getServices().size(), existingSummaryWithAllServices.getComponents().size());
        return selectedSummary;
    }

    /**
     * Indexes old components by name, strategy rules by their from-name and target components by
     * name. It then migrates each old component and stores the result on the upgraded cluster as
     * its configurations.
     */
    private Cluster migrateConfiguration(ManagedCluster managedCluster, Cluster upgraded, ConfigurationsSummary from, ConfigurationsSummary to, ConfigureStackStrategy stretagy) {
        LOG.debug("Migrating configuration of {} components", from.getComponents().size());
        HashMap<String, ComponentConfigurations> fromConfigs = new HashMap<>();
        HashMap<String, ComponentConfigurations> toConfigs = new HashMap<>();
        HashMap<String, UpgradeComponentConfiguration> mappingConfigs = new HashMap<>();
        HashMap<String, UpgradeComponentConfiguration> reverseMappingConfigs = new HashMap<>();
        for (ComponentConfigurations c : from.getComponents()) {
            fromConfigs.put(c.getComponentName(), c);
        }
        // A later rule with the same from-name replaces the earlier one in mappingConfigs.
        for (UpgradeComponentConfiguration c : stretagy.getUpgradeComponentConfiguration()) {
            mappingConfigs.put(c.getFrom(), c);
            reverseMappingConfigs.put(c.getTo(), c);
            LOG.info("Found mapping from {} Component to {} Component", c.getFrom(), c.getTo());
        }
        for (ComponentConfigurations c : to.getComponents()) {
            toConfigs.put(c.getComponentName(), c);
        }
        LOG.info("Cached Migrating configuration definations, from {} components, using {} component mappings, to {} components.", fromConfigs.size(), mappingConfigs.size(), toConfigs.size());
        ConfigurationsSummary migrated = new ConfigurationsSummary();
        migrated.setComponents(new ArrayList<ComponentConfigurations>());

        // Iterates a HashMap, so the migrated components are not in the cluster's service order.
        for (Map.Entry<String, ComponentConfigurations> service : fromConfigs.entrySet()) {
            ManagedService managedService = managedCluster.getService(service.getKey());
            // The rule is looked up by the component name that ToolUtils derives from the service
            // name, while the target configuration is looked up by the service name itself. The
            // target summary therefore needs a component named exactly like each existing service.
            ComponentConfigurations serviceConfig = migrateServiceConfigurations(managedService, service.getValue(), mappingConfigs.get(ToolUtils.getComponentNameFromServiceName(service.getKey())), toConfigs.get(service.getKey()));
            LOG.info("Migrated configurations of {}", service.getKey());
            migrated.getComponents().add(serviceConfig);
        }
        upgraded.setConfigurations(migrated);
        LOG.info("Migrated configuration of {} components", migrated.getComponents().size());
        return upgraded;
    }

    /**
     * Migrates the service-level configurations with the service rules, then each role the managed
     * service still has. Role rules are first merged with the service rules, and the target role
     * is found under the rule's to-name. A role with no upgrade rule fails the call. A role whose
     * target definitions are missing is logged and dropped, so the result can hold fewer roles
     * than the old service.
     */
    private ComponentConfigurations migrateServiceConfigurations(ManagedService managedService, ComponentConfigurations from, UpgradeComponentConfiguration using, ComponentConfigurations to) {
        Preconditions.checkArgument(using != null, "Can't find upgrade def for Service %s, please check upgrades.xml", managedService.getName());
        UpgradeConfiguration upgradeConfiguration = null;
        List<UpgradeRoleConfiguration> upgradeRoleConfigurationList = null;
        if (null != using) {
            upgradeConfiguration = using.getUpgradeConfiguration();
            Preconditions.checkArgument(upgradeConfiguration != null, "Can't find upgrade def for Service %s in service level, please check upgrades.xml", managedService.getName());
            upgradeRoleConfigurationList = using.getUpgradeRoleConfiguration();
        }
        LOG.info("Migrating {} service configuration from {} to {}", from.getConfigurations().size(), from.getComponentName(), to.getComponentName());
        ComponentConfigurations serviceConfig = new ComponentConfigurations();
        serviceConfig.setComponentName(to.getComponentName());
        serviceConfig.setPackName(to.getPackName());
        // A null role name makes the dynamic-add phase look up service-level config groups instead
        // of role-level ones.
        serviceConfig.setConfigurations(migrateComponentConfigurations(from.getConfigurations(), upgradeConfiguration, to.getConfigurations(), managedService, null));
        ArrayList<RoleConfigurations> roleConfigs = new ArrayList<>();
        for (RoleConfigurations fromRole : from.getChildren()) {
            ManagedRole managedRole = managedService.getRole(fromRole.getRoleName());
            // Roles present in the old configuration but not in the managed service are skipped
            // without error.
            if (managedRole == null) {
                continue;
            }
            UpgradeRoleConfiguration usingRole = findUpgradeRoleConfig(fromRole.getRoleName(), upgradeRoleConfigurationList);
            Preconditions.checkArgument(usingRole != null, "Can't find upgrade def for Role %s.", fromRole.getRoleName());
            RoleConfigurations toRole = null;
            if (null != usingRole) {
                // Replaces the role rule's configuration in place on the rule object with role
                // rules followed by service rules. The find methods return the first match in list
                // order, so a role rule wins over a service rule for the same property.
                usingRole.setUpgradeConfiguration(mergeRoleAndServiceDefinations(usingRole, using));
                toRole = findRoleConf(usingRole.getTo(), to.getChildren());
            } else {
                toRole = findRoleConf(fromRole.getRoleName(), to.getChildren());
            }
            if (toRole == null) {
                LOG.warn("Can't find ConfigDefinitions for Role {}.", fromRole.getRoleName());
                continue;
            }
            roleConfigs.add(migrateRoleConfigrations(fromRole, usingRole, toRole, managedService));
        }
        serviceConfig.setChildren(roleConfigs);
        LOG.info("Migrated {} service with all role and roleInstance level configurations.", serviceConfig.getComponentName(), serviceConfig);
        return serviceConfig;
    }

    /**
     * Returns null for a null list. The loop does not break, so with duplicate from-names the last
     * matching rule is returned.
     */
    private UpgradeRoleConfiguration findUpgradeRoleConfig(String fromRoleName, List<UpgradeRoleConfiguration> upgradeRoleConfigurations) {
        if (null == upgradeRoleConfigurations) {
            return null;
        }
        UpgradeRoleConfiguration usingRole = null;
        for (UpgradeRoleConfiguration upgradeRoleConfiguration : upgradeRoleConfigurations) {
            if (upgradeRoleConfiguration.getFrom().equals(fromRoleName)) {
                usingRole = upgradeRoleConfiguration;
            }
        }
        LOG.debug("Found {} for {}", usingRole, fromRoleName);
        return usingRole;
    }

    /**
     * Also returns the last role with a matching name, or null if none matches.
     */
    private RoleConfigurations findRoleConf(String roleName, List<RoleConfigurations> roles) {
        RoleConfigurations found = null;
        for (RoleConfigurations roleConfigurations : roles) {
            if (roleConfigurations.getRoleName().equals(roleName)) {
                found = roleConfigurations;
            }
        }
        if (found == null) {
            LOG.debug("No role configurations found for {}.", roleName);
            return null;
        }
        // Logs -1 when the found role has a null configuration list.
        LOG.debug("Found {} role configurations for {}", (found.getConfigurations() != null ? found.getConfigurations().size() : -1), roleName);
        return found;
    }

    /**
     * Builds one merged rule set from the role's conf and env rules and applies it at the role,
     * role instance group and role instance levels. The migrated role carries the target role's
     * name.
     */
    private RoleConfigurations migrateRoleConfigrations(RoleConfigurations from, UpgradeRoleConfiguration using, RoleConfigurations to, ManagedService managedService) {
        LOG.info("Migrating {} role configuration from {} to {} 's {} configurations", from.getConfigurations().size(), from.getRoleName(), to.getRoleName(), to.getConfigurations().size());
        RoleConfigurations migrated = new RoleConfigurations();
        migrated.setRoleName(to.getRoleName());
        // merge Role's conf and env upgrade definitions
        UpgradeConfiguration usingMergedDefination = mergeEnvAndConfDefinations(using);
        // migrate Role's configuration entity
        migrated.setConfigurations(migrateRoleConfigurations(from.getConfigurations(), usingMergedDefination, to.getConfigurations(), managedService, to.getRoleName()));
        // migrate Role's RoleInstanceGroup configuration entity
        migrateRoleInstanceGroupConfigrations(from, usingMergedDefination, to, managedService, migrated);
        // migrate Role's RoleInstance configuration entity
        migrateRoleInstanceConfigrations(from, usingMergedDefination, to, managedService, migrated);

        LOG.info("Migrated {} role configuration from {} to {}", migrated.getConfigurations().size(), from.getRoleName(), to.getRoleName());
        return migrated;
    }

    /**
     * Each old group yields a group of the same name. The target definitions for every group are
     * fresh copies of the target role's definitions, because the target holds no separate group
     * definitions here. The group classification is not carried over.
     */
    private void migrateRoleInstanceGroupConfigrations(RoleConfigurations from, UpgradeConfiguration usingMergedDefination, RoleConfigurations to, ManagedService managedService, RoleConfigurations migrated) {
        for (RoleInstanceGroupConfigurations fromGroupConfigurations : from.getRoleInstanceGroupConfigurations()) {
            RoleInstanceGroupConfigurations toGroupConfigs = new RoleInstanceGroupConfigurations();
            toGroupConfigs.setName(fromGroupConfigurations.getName());
            List<ConfigurationDefinition> fromConfigurations = fromGroupConfigurations.getConfigurations();
            List<ConfigurationDefinition> toConfigurations = populateConfigurationFromRole(to.getConfigurations());
            List<ConfigurationDefinition> migratedConfigurations = migrateRoleInstanceGroupConfiguration(fromConfigurations, usingMergedDefination, toConfigurations, managedService, to.getRoleName());
            toGroupConfigs.setConfigurations(migratedConfigurations);
            migrated.getRoleInstanceGroupConfigurations().add(toGroupConfigs);
        }
    }

    /**
     * Like the group step, each old instance is migrated against its own fresh copy of the target
     * role's definitions, and its node is kept.
     */
    private void migrateRoleInstanceConfigrations(RoleConfigurations from, UpgradeConfiguration usingMergedDefination, RoleConfigurations to, ManagedService managedService, RoleConfigurations migrated) {
        migrated.setChildren(new ArrayList<RoleInstanceConfiguration>());
        for (RoleInstanceConfiguration ri : from.getChildren()) {
            RoleInstanceConfiguration mri = new RoleInstanceConfiguration();
            List<ConfigurationDefinition> toRi = populateConfigurationFromRole(to.getConfigurations());
            mri.setConfigurations(migrateRoleInstanceConfiguration(ri.getConfigurations(), usingMergedDefination, toRi, managedService, to.getRoleName()));
            mri.setNode(ri.getNode());
            migrated.getChildren().add(mri);
        }
    }

    /**
     * Copies each definition into a new object, keeping its value, type and metadata fields. The
     * per-group and per-instance target lists therefore do not share objects with the role-level
     * list.
     */
    private List<ConfigurationDefinition> populateConfigurationFromRole(List<ConfigurationDefinition> roleConfigs) {
        List<ConfigurationDefinition> riConfigs = new ArrayList<>();
        for (ConfigurationDefinition c : roleConfigs) {
            riConfigs.add(copyConfigurationValue(c, c, c.getType()));
        }
        return riConfigs;
    }

    /**
     * Role rules are added before service rules in each of the five rule lists. For example, a
     * role with 2 copy rules and a service with 3 gives 5 copy rules, with the role's 2 first.
     * Both upgrade configurations are read without a null check.
     */
    private UpgradeConfiguration mergeRoleAndServiceDefinations(UpgradeRoleConfiguration role, UpgradeComponentConfiguration comp) {
        UpgradeConfiguration merged = new UpgradeConfiguration();

        merged.getCopyProperty().addAll(role.getUpgradeConfiguration().getCopyProperty());
        merged.getMapProperty().addAll(role.getUpgradeConfiguration().getMapProperty());
        merged.getInputProperty().addAll(role.getUpgradeConfiguration().getInputProperty());
        merged.getLegacyProperty().addAll(role.getUpgradeConfiguration().getLegacyProperty());
        merged.getDynamicAddProperty().addAll(role.getUpgradeConfiguration().getDynamicAddProperty());

        merged.getCopyProperty().addAll(comp.getUpgradeConfiguration().getCopyProperty());
        merged.getMapProperty().addAll(comp.getUpgradeConfiguration().getMapProperty());
        merged.getInputProperty().addAll(comp.getUpgradeConfiguration().getInputProperty());
        merged.getLegacyProperty().addAll(comp.getUpgradeConfiguration().getLegacyProperty());
        merged.getDynamicAddProperty().addAll(comp.getUpgradeConfiguration().getDynamicAddProperty());

        LOG.info("{} merged role.conf+comp.conf configuaration definations. having {} copy, {} map, {} input, {} legacy and {} dynamicAdd mappings", merged.getCopyProperty().size() + merged.getMapProperty().size() + merged.getInputProperty().size() + merged.getLegacyProperty().size() + merged.getDynamicAddProperty().size(), merged.getCopyProperty().size(), merged.getMapProperty().size(), merged.getInputProperty().size(), merged.getLegacyProperty().size(), merged.getDynamicAddProperty().size());

        return merged;
    }

    /**
     * A null rule returns an empty rule set, so only the name-matching, auto-added and history
     * phases can fill properties. Otherwise both conf and env must be present, or Preconditions
     * fails, and conf rules come before env rules.
     */
    private UpgradeConfiguration mergeEnvAndConfDefinations(UpgradeRoleConfiguration using) {
        UpgradeConfiguration merged = new UpgradeConfiguration();
        if (null == using) {
            return merged;
        }
        Preconditions.checkArgument(using.getUpgradeConfiguration() != null, "null UpgradeConfiguration found for Role %s, check upgrades.xml.", using.getTo());
        Preconditions.checkArgument(using.getUpgradeEnv() != null, "null UpgradeEnv found for Role %s, check upgrades.xml.", using.getTo());
        merged.getCopyProperty().addAll(using.getUpgradeConfiguration().getCopyProperty());
        merged.getMapProperty().addAll(using.getUpgradeConfiguration().getMapProperty());
        merged.getInputProperty().addAll(using.getUpgradeConfiguration().getInputProperty());
        merged.getLegacyProperty().addAll(using.getUpgradeConfiguration().getLegacyProperty());
        merged.getDynamicAddProperty().addAll(using.getUpgradeConfiguration().getDynamicAddProperty());

        merged.getCopyProperty().addAll(using.getUpgradeEnv().getCopyProperty());
        merged.getMapProperty().addAll(using.getUpgradeEnv().getMapProperty());
        merged.getInputProperty().addAll(using.getUpgradeEnv().getInputProperty());
        merged.getLegacyProperty().addAll(using.getUpgradeEnv().getLegacyProperty());
        merged.getDynamicAddProperty().addAll(using.getUpgradeEnv().getDynamicAddProperty());
        LOG.info("{} merged role.conf+role.env configuaration definations. having {} copy, {} map, {} input , {} legacy and {} dynamicAdd mappings", merged.getCopyProperty().size() + merged.getMapProperty().size() + merged.getInputProperty().size() + merged.getLegacyProperty().size() + merged.getDynamicAddProperty().size(), merged.getCopyProperty().size(), merged.getMapProperty().size(), merged.getInputProperty().size(), merged.getLegacyProperty().size(), merged.getDynamicAddProperty().size());

        return merged;
    }

    /**
     * The target list is deep copied so that the phases can remove filled definitions without
     * touching the summary. The original list is still passed for lookups. Any definition left in
     * the copy means no phase produced it, and the call fails listing the count and the
     * definitions.
     */
    private ArrayList<ConfigurationDefinition> migrateComponentConfigurations(List<ConfigurationDefinition> from, UpgradeConfiguration using, List<ConfigurationDefinition> to, ManagedService managedService, String roleName) {
        List<ConfigurationDefinition> toConfs = ConcurrencyUtil.deepCopy(to);
        ArrayList<ConfigurationDefinition> migrated = migrateConfigurations(from, using, to, toConfs, managedService, roleName);
        Preconditions.checkArgument(toConfs.isEmpty(), "Error while applying Migrate Component Configuration stretegy, Incomplete property mapping, Missing mapping of '%s' properties. Details: %s ", toConfs.size(), toConfs);
        LOG.info("Migrated individual {} configurations of a service.", migrated.size());
        return migrated;
    }

    /**
     * Role-level variant with the same deep-copy, migrate and must-be-empty check; only the error
     * text differs.
     */
    private ArrayList<ConfigurationDefinition> migrateRoleConfigurations(List<ConfigurationDefinition> from, UpgradeConfiguration using, List<ConfigurationDefinition> to, ManagedService managedService, String roleName) {
        List<ConfigurationDefinition> toConfs = ConcurrencyUtil.deepCopy(to);
        ArrayList<ConfigurationDefinition> migrated = migrateConfigurations(from, using, to, toConfs, managedService, roleName);
        Preconditions.checkArgument(toConfs.isEmpty(), "Error while applying Migrate Role Configuration stretegy, Incomplete property mapping, Missing mapping of '%s' properties. Details:( %s )", toConfs.size(), toConfs);
        LOG.info("Migrated individual {} configurations of a role.", migrated.size());
        return migrated;
    }

    /**
     * Role instance group variant of the same check, applied to the per-group copy of the role's
     * target definitions.
     */
    private ArrayList<ConfigurationDefinition> migrateRoleInstanceGroupConfiguration(List<ConfigurationDefinition> from, UpgradeConfiguration using, List<ConfigurationDefinition> to, ManagedService managedService, String roleName) {
        List<ConfigurationDefinition> toConfs = ConcurrencyUtil.deepCopy(to);
        ArrayList<ConfigurationDefinition> migrated = migrateConfigurations(from, using, to, toConfs, managedService, roleName);
        Preconditions.checkArgument(toConfs.isEmpty(), "Error while applying Migrate RoleInstanceGroup Configuration stretegy, " +
                "Incomplete property mapping, Missing mapping of '%s' properties. Details: %s", toConfs.size(), toConfs);
        LOG.info("Migrated individual {} configurations of a role Insance.", migrated.size());
        return migrated;
    }

    /**
     * Role instance variant of the same check, applied to the per-instance copy of the role's
     * target definitions.
     */
    private ArrayList<ConfigurationDefinition> migrateRoleInstanceConfiguration(List<ConfigurationDefinition> from, UpgradeConfiguration using, List<ConfigurationDefinition> to, ManagedService managedService, String roleName) {
        List<ConfigurationDefinition> toConfs = ConcurrencyUtil.deepCopy(to);
        ArrayList<ConfigurationDefinition> migrated = migrateConfigurations(from, using, to, toConfs, managedService, roleName);
        Preconditions.checkArgument(toConfs.isEmpty(), "Error while applying Migrate RoleInstance Configuration stretegy, " +
                "Incomplete property mapping, Missing mapping of '%s' properties. Details: %s", toConfs.size(), toConfs);
        LOG.info("Migrated individual {} configurations of a role Insance.", migrated.size());
        return migrated;
    }

    /**
     * Runs the phases in priority order: user input, legacy, map, copy, same-name match, then
     * auto-added. Each phase removes the target definitions it fills, so a later phase never
     * produces a second entry for the same property. For example, a property with a map rule that
     * also exists under the same name in the old stack is filled by the map phase, and the
     * name-match phase no longer sees it. The two final steps append old properties that have no
     * target definition and are not counted against the remaining list.
     */
    private ArrayList<ConfigurationDefinition> migrateConfigurations(List<ConfigurationDefinition> from, UpgradeConfiguration using, List<ConfigurationDefinition> to, List<ConfigurationDefinition> toConfs, ManagedService managedService, String roleName) {
        LOG.debug("Migrating individual {} configurations", from.size());
        ArrayList<ConfigurationDefinition> migrated = new ArrayList<>();
        LOG.debug("Starting  with {} configuration", toConfs.size());

        // A fresh iterator is needed before each phase because the previous phase has run its
        // iterator to the end.
        Iterator<ConfigurationDefinition> remaining = toConfs.iterator();
        migrateByInput(migrated, remaining, from, using, to);
        LOG.debug("Remaining with {} configuration after UserInput phase", toConfs.size());

        remaining = toConfs.iterator();
        migrateByLegacy(migrated, remaining, from, using, to);
        LOG.debug("Remaining with {} configuration after Legacy phase", toConfs.size());

        remaining = toConfs.iterator();
        migrateByMapping(migrated, remaining, from, using, to);
        LOG.debug("Remaining with {} configuration after Map phase", toConfs.size());

        remaining = toConfs.iterator();
        migrateByCopying(migrated, remaining, from, using, to);
        LOG.debug("Remaining with {} configuration after Copy phase", toConfs.size());

        remaining = toConfs.iterator();
        migragateAllMatchingProperties(migrated, remaining, from);
        LOG.debug("Remaining with {} configuration after all other matching properties are migrated.", toConfs.size());

        remaining = toConfs.iterator();
        // Looks each remaining definition up in the full target list by name and group and fills
        // it with the target's own value. Definitions still unclaimed at this point normally find
        // themselves in the target list, since the list they are taken from is a copy of it.
        migragateAutoAddedProperties(migrated, remaining, to);
        LOG.debug("Remaining with {} configuration after auto added properties are migrated.", toConfs.size());

        migragateHistoryLegacyProperties(from, using, to, migrated);
        migragateDynamicAddedProperties(from, using, to, migrated, managedService, roleName);
        return migrated;
    }

    /**
     * Carries over old properties that the target stack does not define, provided that their value
     * differs from their default and no copy or map rule already uses them as a source. Each is
     * appended as a clone, and a failed clone becomes IllegalArgumentException.
     */
    private void migragateHistoryLegacyProperties(List<ConfigurationDefinition> from, UpgradeConfiguration using, List<ConfigurationDefinition> to, List<ConfigurationDefinition> migrated) {
        for (ConfigurationDefinition fromConfig : from) {
            if (isfromConfigExistInToConfig(fromConfig.getName(), fromConfig.getConfigGroup(), to)) {
                continue;
            }

            // old property value equals its default value, no need to migrate it.
            if (StringUtils.equals(fromConfig.getValue(), fromConfig.getDefaultValue())) {
                continue;
            }

            if (isFromConfigInCopyProperty(fromConfig, using.getCopyProperty())) {
                continue;
            }
            if (isFromConfigInMapProperty(fromConfig, using.getMapProperty())) {
                continue;
            }
            ConfigurationDefinition configurationCopy;
            try {
                configurationCopy = fromConfig.clone();
                migrated.add(configurationCopy);
            } catch (CloneNotSupportedException e) {
                throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Error while clone configuration, Invalid defination for property '%s'",
                        fromConfig.getName()), e);
            }
        }
    }

    /**
     * True when a copy rule reads this property: the names must be equal, and a rule without a
     * config group matches any group, while a rule with one needs the same group.
     */
    private boolean isFromConfigInCopyProperty(ConfigurationDefinition fromConfig, List<CopyProperty> copyPropertyList) {
        for (CopyProperty copyProperty : copyPropertyList) {
            if (!StringUtils.equals(fromConfig.getName(), copyProperty.getFrom())) {
                continue;
            }
            if (StringUtils.isEmpty(copyProperty.getConfigGroup())) {
                return true;
            }
            if (StringUtils.equals(fromConfig.getConfigGroup(), copyProperty.getConfigGroup())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test against every From entry of every map rule, so a property used as any input of a
     * map expression counts as consumed.
     */
    private boolean isFromConfigInMapProperty(ConfigurationDefinition fromConfig, List<MapProperty> mapPropertyList) {
        for (MapProperty mapProperty : mapPropertyList) {
            for (From from : mapProperty.getFrom()) {
                if (!StringUtils.equals(fromConfig.getName(), from.getValue())) {
                    continue;
                }
                if (StringUtils.isEmpty(mapProperty.getConfigGroup())) {
                    return true;
                }
                if (StringUtils.equals(fromConfig.getConfigGroup(), mapProperty.getConfigGroup())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For old properties the target stack does not define, looks up the target stack's config
     * group of the same name. A property is taken over only when that group exists and allows
     * expansion. A DynamicAddProperty with a using expression computes the new value; without one,
     * the old definition object itself is appended unchanged, not a copy.
     */
    private void migragateDynamicAddedProperties(List<ConfigurationDefinition> from, UpgradeConfiguration using, List<ConfigurationDefinition> to, List<ConfigurationDefinition> migrated, ManagedService managedService, String roleName) {
        for (ConfigurationDefinition fromConfig : from) {
            if (isfromConfigExistInToConfig(fromConfig.getName(), fromConfig.getConfigGroup(), to)) {
                continue;
            }

            String fromGroupName = fromConfig.getConfigGroup();
            ConfigGroup toConfigGroup = findConfigGroupInToStackbyGroupName(fromGroupName, managedService, roleName);

            if (toConfigGroup == null) {
                continue;
            }

            // only config groups of the target stack that allow expansion take over dynamically added properties
            if (!toConfigGroup.isAllowExpansion()) {
                continue;
            }

            DynamicAddProperty def = findDynamicAddPropertyDefination(fromConfig, using);
            if (def != null && def.getUsing() != null) {
                List<From> tmpFromList = new ArrayList<>();
                tmpFromList.add(def.getFrom());
                // The rule's single From is wrapped in a list to reuse the multi-source lookup;
                // the script variable is named by the From's alias.
                List<ConfigurationDefinition> mapFrom = findPropertyWithVariableNameMapped(tmpFromList, def.getConfigGroup(), from);
                ConfigurationDefinition configurationDefinition = mapConfiguration(mapFrom, def, fromConfig);
                migrated.add(configurationDefinition);
                LOG.info("Migragate configuration {} to migrated configurations list.", configurationDefinition);
            } else {
                migrated.add(fromConfig);
                LOG.info("Migragate configuration {} to migrated configurations list.", fromConfig);
            }
        }
    }

    /**
     * Returns null when the service has no target pack name. Otherwise a role-level group is
     * looked up when roleName is non-empty and a service-level group when it is not. The stack
     * model passed is the current cluster's.
     */
    private ConfigGroup findConfigGroupInToStackbyGroupName(String fromGroupName, ManagedService managedService, String roleName) {
        ClusterHandle clsHandle = managedService.getAssociatedCluster().getClusterDef();
        String fromStackModel = clsHandle.getStackModel();
        String toStackModel = fromStackModel;
        ConfigGroup toConfigGroup = null;
        if (StringUtils.isEmpty(managedService.getToComponentPackName())) {
            return toConfigGroup;
        }

        if (StringUtils.isNotEmpty(roleName)) {
            toConfigGroup = stackDefinitions.getRoleConfigGroupByName("DEFAULT_STACK", toStackModel, managedService.getToComponentPackName(), managedService.getComponentName(), roleName, fromGroupName);
        } else {
            toConfigGroup = stackDefinitions.getServiceConfigGroupByName("DEFAULT_STACK", toStackModel, managedService.getToComponentPackName(), managedService.getComponentName(), fromGroupName);
        }
        return toConfigGroup;
    }

    /**
     * Matches by name; when both sides carry a config group, the groups must also be equal, and
     * when either is empty the name alone is enough. For example, ("a","g1") against [("a","g2"),
     * ("a","")] skips the first entry and matches the second.
     */
    private boolean isfromConfigExistInToConfig(String fromConfigName, String fromConfigGroupName, List<ConfigurationDefinition> to) {
        for (ConfigurationDefinition toConfig : to) {
            if (fromConfigName.equals(toConfig.getName())) {
                if (StringUtils.isNotEmpty(fromConfigGroupName) && StringUtils.isNotEmpty(toConfig.getConfigGroup())) {
                    if (StringUtils.equals(fromConfigGroupName, toConfig.getConfigGroup())) {
                        return true;
                    }
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The value comes from the matched target definition, so the property starts with the new
     * stack's value.
     */
    private void migragateAutoAddedProperties(ArrayList<ConfigurationDefinition> migrated, Iterator<ConfigurationDefinition> i, List<ConfigurationDefinition> to) {
        while (i.hasNext()) {
            ConfigurationDefinition configurationDefinition = i.next();
            ConfigurationDefinition autoAdded = findProperty(configurationDefinition.getName(), configurationDefinition.getConfigGroup(), to);
            if (autoAdded != null) {
                migrated.add(copyConfigurationValue(autoAdded, configurationDefinition, configurationDefinition.getType()));
                i.remove();
            }
        }
    }

    /**
     * For each remaining target definition, the old property found by name and group supplies the
     * value through defaultUpgradeConfigurationValue, and the entry is removed.
     */
    private void migragateAllMatchingProperties(ArrayList<ConfigurationDefinition> migrated, Iterator<ConfigurationDefinition> i, List<ConfigurationDefinition> from) {
        while (i.hasNext()) {
            ConfigurationDefinition configurationDefinition = i.next();
            ConfigurationDefinition copyFrom = findProperty(configurationDefinition.getName(), configurationDefinition.getConfigGroup(), from);
            if (copyFrom != null) {
                migrated.add(defaultUpgradeConfigurationValue(copyFrom, configurationDefinition, configurationDefinition.getType()));
                i.remove();
            }
        }
    }

    /**
     * A copy rule is matched on its to-name. The source is looked up in the old list by the rule's
     * from-name and group, and a missing source fails the call. The result takes the source's
     * value with the target's metadata and is typed as copied.
     */
    private void migrateByCopying(ArrayList<ConfigurationDefinition> migrated, Iterator<ConfigurationDefinition> i, List<ConfigurationDefinition> from, UpgradeConfiguration using, List<ConfigurationDefinition> to) {
        while (i.hasNext()) {
            ConfigurationDefinition configurationDefinition = i.next();
            CopyProperty def = findCopyPropertyDefination(configurationDefinition, using);
            if (def != null) {
                ConfigurationDefinition copyFrom = findProperty(def.getFrom(), def.getConfigGroup(), from);
                Preconditions.checkArgument(copyFrom != null, "Error while applying Migrate Configuration stretegy, Invalid CopyProperty defination for property '%s', Invalid From clause, can't find property named '%s' in existing cluster.", def.getTo(), def.getFrom());
                migrated.add(copyConfigurationValue(copyFrom, configurationDefinition, StackUpgradeDefinitions.TYPE_COPIED));
                i.remove();
                LOG.debug("Migrated property '{}' : copied from property '{}'", configurationDefinition.getName(), def.getFrom());
            }
        }
    }

    /**
     * Collects the old properties named by the rule's From list, renamed to their aliases, and
     * evaluates the rule's expression over them. The result is a clone of the target definition
     * with the computed value. Missing sources are only logged, so the expression runs with fewer
     * variables.
     */
    private void migrateByMapping(ArrayList<ConfigurationDefinition> migrated, Iterator<ConfigurationDefinition> i, List<ConfigurationDefinition> from, UpgradeConfiguration using, List<ConfigurationDefinition> to) {
        while (i.hasNext()) {
            ConfigurationDefinition configurationDefinition = i.next();
            MapProperty def = findMapPropertyDefination(configurationDefinition, using);
            if (def != null) {
                List<ConfigurationDefinition> mapFrom = findPropertyWithVariableNameMapped(def.getFrom(), def.getConfigGroup(), from);
                migrated.add(mapConfiguration(mapFrom, def, configurationDefinition));
                i.remove();
                LOG.debug("Migrated property '{}' : mapped from property '{}'", configurationDefinition, def.getFrom());
            }
        }
    }

    /**
     * Variables map each alias to its old value; a repeated alias keeps the last value. A script
     * error becomes IllegalArgumentException naming the target property and the expression.
     */
    private ConfigurationDefinition mapConfiguration(List<ConfigurationDefinition> migrateFrom, MapProperty def,
                                                     ConfigurationDefinition to) {
        Map<String, String> variables = new HashMap<String, String>();
        for (ConfigurationDefinition prop : migrateFrom) {
            variables.put(prop.getName(), prop.getValue());
        }
        try {
            String value = ScriptUpgradeStrategyEngine.evaluate(def.getUsing(), variables);
            return mapConfigurationValue(to, value);
        } catch (ScriptException e) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Error while applying Migrate Configuration stretegy, Invalid MapProperty defination for property '%s', Invalid using clause, can't evaluate expression '%s'. Error %s", def.getTo(), def.getUsing(), e), e);
        }
    }

    /**
     * Unlike the map overload, the result is a clone of the old property, so it keeps the old name
     * and metadata and only its value is replaced.
     */
    private ConfigurationDefinition mapConfiguration(List<ConfigurationDefinition> migrateFrom, DynamicAddProperty def,
                                                     ConfigurationDefinition from) {
        Map<String, String> variables = new HashMap<String, String>();
        for (ConfigurationDefinition prop : migrateFrom) {
            variables.put(prop.getName(), prop.getValue());
        }
        try {
            String value = ScriptUpgradeStrategyEngine.evaluate(def.getUsing(), variables);
            return mapConfigurationValue(from, value);
        } catch (ScriptException e) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Error while applying Dynamic add Configuration stretegy, Invalid " +
                    "DynamicAddProperty defination for property '%s', Invalid using clause, can't evaluate expression '%s'. Error %s", def.getFrom(), def.getUsing(), e), e);
        }
    }

    /**
     * Clones the given definition and replaces only its value; a failed clone becomes
     * IllegalArgumentException.
     */
    private ConfigurationDefinition mapConfigurationValue(ConfigurationDefinition to, String value) {
        ConfigurationDefinition configurationDefinition = null;
        try {
            configurationDefinition = to.clone();
            configurationDefinition.setValue(value);
            return configurationDefinition;
        } catch (CloneNotSupportedException e) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Error while clone new configuration, Invalid defination for property '%s'", to.getName()), e);
        }
    }

    /**
     * With an empty group the first property of that name is returned whatever its group;
     * otherwise name and group must both match. Returns null when nothing matches.
     */
    private ConfigurationDefinition findProperty(String name, String configGroup, List<ConfigurationDefinition> to) {
        for (ConfigurationDefinition prop : to) {
            if (StringUtils.isEmpty(configGroup)) {
                if (prop.getName().equals(name)) {
                    return prop;
                }
                continue;
            }

            if (prop.getName().equals(name) && StringUtils.equals(configGroup, prop.getConfigGroup())) {
                return prop;
            }

        }
        return null;
    }

    /**
     * Walks properties in list order and tests each against every From. Output follows the
     * property list, and a property named by two From entries appears twice under both aliases.
     * For example, Froms [a as x, b as y] with only a present give one entry named x, plus a
     * warning.
     */
    private List<ConfigurationDefinition> findPropertyWithVariableNameMapped(List<From> names, String configGroup,
                                                                             List<ConfigurationDefinition> to) {
        List<ConfigurationDefinition> found = new ArrayList<ConfigurationDefinition>();
        for (ConfigurationDefinition prop : to) {
            for (From f : names) {
                if (StringUtils.isEmpty(configGroup)) {
                    if (f.getValue().equals(prop.getName())) {
                        found.add(copyValue(prop, f.getAs()));
                    }
                    continue;
                }

                if (f.getValue().equals(prop.getName()) && StringUtils.equals(configGroup, prop.getConfigGroup())) {
                    found.add(copyValue(prop, f.getAs()));
                }
            }
        }
        if (found.size() != names.size()) {
            LOG.warn("Map type defines no exist configDefinitions, Found ones are {}， all required are {}.", found,
                    names);
        }
        return found;
    }

    /**
     * The new definition carries only the alias as name and the value as both value and default;
     * all other fields stay unset, since it only feeds the script variables.
     */
    private ConfigurationDefinition copyValue(ConfigurationDefinition from, String newName) {
        ConfigurationDefinition prop = new ConfigurationDefinition();
        prop.setValue(from.getValue());
        prop.setDefaultValue(from.getValue());
        prop.setName(newName);
        return prop;
    }

    /**
     * An input rule is matched on its to-name, and the target definition named by the rule is
     * added itself, with the new stack's value. Removing it means no later phase fills it from the
     * old stack. A rule naming a property absent from the target list fails the call.
     */
    private void migrateByInput(ArrayList<ConfigurationDefinition> migrated, Iterator<ConfigurationDefinition> i, List<ConfigurationDefinition> from, UpgradeConfiguration using, List<ConfigurationDefinition> to) {
        while (i.hasNext()) {
            ConfigurationDefinition configurationDefinition = i.next();
            InputProperty def = findInputPropertyDefination(configurationDefinition, using);
            if (def != null) {
                ConfigurationDefinition inputRequiredForThisProperty = findProperty(def.getTo(), def.getConfigGroup(), to);
                Preconditions.checkArgument(inputRequiredForThisProperty != null, "Error while applying Migrate Configuration stretegy, Invalid InputProperty defination for property '%s', Invalid To clause, can't find property named '%s' in target stack configuration.", def.getTo(), def.getTo());
                migrated.add(inputRequiredForThisProperty);
                i.remove();
                LOG.debug("Migrated property '{}' : USER INPUT REQUIRED for property '{}' because : '{}'", configurationDefinition.getName(), def.getTo(), def.getDescription());
            }
        }
    }

    /**
     * A legacy rule is matched on its from-name against the target property's name. The old
     * property of that name supplies the value, and type and metadata come from the target. A
     * missing old property fails the call.
     */
    private void migrateByLegacy(ArrayList<ConfigurationDefinition> migrated, Iterator<ConfigurationDefinition> i, List<ConfigurationDefinition> from, UpgradeConfiguration using, List<ConfigurationDefinition> to) {
        while (i.hasNext()) {
            ConfigurationDefinition configurationDefinition = i.next();
            LegacyProperty def = findLegacyPropertyDefination(configurationDefinition, using);
            if (def != null) {
                ConfigurationDefinition legacyRequiredForThisProperty = findProperty(def.getFrom(), def.getConfigGroup(), from);
                Preconditions.checkArgument(legacyRequiredForThisProperty != null, "Error while applying Migrate Configuration stretegy, Invalid InputProperty defination for property '%s', Invalid To clause, can't find property named '%s' in target stack configuration.", def.getFrom(), def.getFrom());
                migrated.add(legacyConfigurationValue(legacyRequiredForThisProperty, configurationDefinition));
                i.remove();
                LOG.debug("Migrated property '{}' : LEGACY REQUIRED for property '{}' beacause : '{}'", configurationDefinition.getName(), def.getFrom(), def.getDescription());
            }
        }
    }

    /**
     * Returns the first copy rule whose to-name equals the property's name. When both carry a
     * config group they must match, and when either is empty the name alone is enough. Returns
     * null with no rule set.
     */
    private CopyProperty findCopyPropertyDefination(ConfigurationDefinition configurationDefinition, UpgradeConfiguration using) {
        if (null == using) {
            return null;
        }
        for (CopyProperty copyProperty : using.getCopyProperty()) {
            if (copyProperty.getTo().equals(configurationDefinition.getName())) {
                if (StringUtils.isNotEmpty(configurationDefinition.getConfigGroup()) && StringUtils.isNotEmpty(copyProperty.getConfigGroup())) {
                    if (StringUtils.equals(configurationDefinition.getConfigGroup(), copyProperty.getConfigGroup())) {
                        return copyProperty;
                    }
                    continue;
                }
                return copyProperty;
            }
        }
        return null;
    }

    /**
     * Same matching rule as the copy lookup, but on the rule's From value, since dynamic-add rules
     * name the old property.
     */
    private DynamicAddProperty findDynamicAddPropertyDefination(ConfigurationDefinition configurationDefinition, UpgradeConfiguration using) {
        if (null == using) {
            return null;
        }
        for (DynamicAddProperty dynamicAddProperty : using.getDynamicAddProperty()) {
            if (StringUtils.equals(dynamicAddProperty.getFrom().getValue(), configurationDefinition.getName())) {
                if (StringUtils.isNotEmpty(configurationDefinition.getConfigGroup()) && StringUtils.isNotEmpty(dynamicAddProperty.getConfigGroup())) {
                    if (StringUtils.equals(configurationDefinition.getConfigGroup(), dynamicAddProperty.getConfigGroup())) {
                        return dynamicAddProperty;
                    }
                    continue;
                }
                return dynamicAddProperty;
            }
        }
        return null;
    }

    /**
     * Same matching rule as the copy lookup, keyed on the map rule's to-name.
     */
    private MapProperty findMapPropertyDefination(ConfigurationDefinition configurationDefinition, UpgradeConfiguration using) {
        if (null == using) {
            return null;
        }
        for (MapProperty mapProperty : using.getMapProperty()) {
            if (mapProperty.getTo().equals(configurationDefinition.getName())) {
                if (StringUtils.isNotEmpty(configurationDefinition.getConfigGroup()) && StringUtils.isNotEmpty(mapProperty.getConfigGroup())) {
                    if (StringUtils.equals(configurationDefinition.getConfigGroup(), mapProperty.getConfigGroup())) {
                        return mapProperty;
                    }
                    continue;
                }
                return mapProperty;
            }
        }
        return null;
    }

    /**
     * Same matching rule as the copy lookup, keyed on the input rule's to-name.
     */
    private InputProperty findInputPropertyDefination(ConfigurationDefinition configurationDefinition, UpgradeConfiguration using) {
        if (null == using) {
            return null;
        }
        for (InputProperty inputProperty : using.getInputProperty()) {
            if (inputProperty.getTo().equals(configurationDefinition.getName())) {
                if (StringUtils.isNotEmpty(configurationDefinition.getConfigGroup()) && StringUtils.isNotEmpty(inputProperty.getConfigGroup())) {
                    if (StringUtils.equals(configurationDefinition.getConfigGroup(), inputProperty.getConfigGroup())) {
                        return inputProperty;
                    }
                    continue;
                }
                return inputProperty;
            }
        }
        return null;
    }

    /**
     * Same matching rule as the copy lookup, but keyed on the legacy rule's from-name.
     */
    private LegacyProperty findLegacyPropertyDefination(ConfigurationDefinition configurationDefinition, UpgradeConfiguration using) {
        if (null == using) {
            return null;
        }
        for (LegacyProperty def : using.getLegacyProperty()) {
            if (def.getFrom().equals(configurationDefinition.getName())) {
                if (StringUtils.isNotEmpty(configurationDefinition.getConfigGroup()) && StringUtils.isNotEmpty(def.getConfigGroup())) {
                    if (StringUtils.equals(configurationDefinition.getConfigGroup(), def.getConfigGroup())) {
                        return def;
                    }
                    continue;
                }
                return def;
            }
        }
        return null;
    }

    /**
     * Takes only the value from the first argument; default, name, description, config group
     * fields, scope, classification and validation fields come from the second, and the type is
     * the one passed in.
     */
    private ConfigurationDefinition copyConfigurationValue(ConfigurationDefinition from, ConfigurationDefinition to, String type) {
        ConfigurationDefinition configurationDefinition = new ConfigurationDefinition();
        configurationDefinition.setValue(from.getValue());
        configurationDefinition.setDefaultValue(to.getDefaultValue());
        configurationDefinition.setType(type);
        configurationDefinition.setName(to.getName());
        configurationDefinition.setDescription(to.getDescription());
        configurationDefinition.setConfigGroup(to.getConfigGroup());
        configurationDefinition.setConfigGroupFormat(to.getConfigGroupFormat());
        configurationDefinition.setConfigGroupType(to.getConfigGroupType());
        configurationDefinition.setScope(to.getScope());
        configurationDefinition.setClassification(to.getClassification());
        configurationDefinition.setClassdesc(to.getClassdesc());
        configurationDefinition.setvType(to.getvType());
        configurationDefinition.setvConf(to.getvConf());
        configurationDefinition.setvEvent(to.getvEvent());
        return configurationDefinition;
    }

    /**
     * Keeps a customised old value but lets an untouched one follow the new stack. For example,
     * old value 10 with default 10 and target value 20 gives 20, while old value 15 with default
     * 10 gives 15. All other fields come from the target definition.
     */
    private ConfigurationDefinition defaultUpgradeConfigurationValue(ConfigurationDefinition from, ConfigurationDefinition to, String type) {
        ConfigurationDefinition configurationDefinition = new ConfigurationDefinition();
        if (StringUtils.equals(from.getValue(), from.getDefaultValue())) {
            configurationDefinition.setValue(to.getValue());
        } else {
            configurationDefinition.setValue(from.getValue());
        }
        configurationDefinition.setDefaultValue(to.getDefaultValue());
        configurationDefinition.setType(type);
        configurationDefinition.setName(to.getName());
        configurationDefinition.setDescription(to.getDescription());
        configurationDefinition.setConfigGroupType(to.getConfigGroupType());
        configurationDefinition.setConfigGroup(to.getConfigGroup());
        configurationDefinition.setConfigGroupFormat(to.getConfigGroupFormat());
        configurationDefinition.setScope(to.getScope());
        configurationDefinition.setClassification(to.getClassification());
        configurationDefinition.setClassdesc(to.getClassdesc());
        configurationDefinition.setvType(to.getvType());
        configurationDefinition.setvConf(to.getvConf());
        configurationDefinition.setvEvent(to.getvEvent());
        return configurationDefinition;
    }

    /**
     * Old value with everything else, type included, from the target definition.
     */
    private ConfigurationDefinition legacyConfigurationValue(ConfigurationDefinition from, ConfigurationDefinition to) {
        ConfigurationDefinition configurationDefinition = new ConfigurationDefinition();
        configurationDefinition.setValue(from.getValue());
        configurationDefinition.setDefaultValue(to.getDefaultValue());
        configurationDefinition.setType(to.getType());
        configurationDefinition.setName(to.getName());
        configurationDefinition.setDescription(to.getDescription());
        configurationDefinition.setConfigGroupType(to.getConfigGroupType());
        configurationDefinition.setConfigGroup(to.getConfigGroup());
        configurationDefinition.setConfigGroupFormat(to.getConfigGroupFormat());
        configurationDefinition.setScope(to.getScope());
        configurationDefinition.setClassification(to.getClassification());
        configurationDefinition.setClassdesc(to.getClassdesc());
        configurationDefinition.setvType(to.getvType());
        configurationDefinition.setvConf(to.getvConf());
        configurationDefinition.setvEvent(to.getvEvent());
        return configurationDefinition;
    }

    /**
     * The strategy must list at least one component rule, or the upgrade fails with
     * IllegalArgumentException before any configuration is read.
     */
    private ConfigureStackStrategy getConfigureStackStrategy(Set<String> packSet) {
        UpgradeStack upgradeStack = stackInfoMgr.getUpgradeDefFromPackSet(packSet);
        ConfigureStackStrategy configureStackStrategy = upgradeStack.getConfigureStackStrategy();
        int size = configureStackStrategy.getUpgradeComponentConfiguration().size();
        LOG.info("Found {}.", size);
        Preconditions.checkArgument(size > 0, "Configruation Upgrade stretegy is found %s.", size);
        return configureStackStrategy;
    }

    /**
     * The scan does not stop at the first match, so with duplicate names the last cluster is used;
     * no match fails with IllegalArgumentException.
     */
    private ClusterHandle findExistingCluster(String name) {
        LOG.debug("finding existing cluster with name {}", name);
        ClusterHandle cluster = null;
        for (ClusterHandle clusterHandle : clusters.getClusters()) {
            if (clusterHandle.getName().equals(name)) {
                cluster = clusterHandle;
                LOG.info("Found existing cluster with name {}", name);
            }
        }
        Preconditions.checkArgument(cluster != null, "No cluster with name '%s' exists.", name);
        return cluster;
    }

}
