/*
 * Keeps one tree of configuration holders per stack and cluster id, shaped cluster → service
 * (component) → role → instance group → instance, and answers configuration queries from it.
 * generateClusterHolder builds a tree in three steps: generateNewClusterHolder lays out the empty
 * holders, addConfigurationsToHolder fills them from stack definitions, and inspect marks special
 * items. bindHolderWithManagedCluster or updateClusterHolder then stores the tree in
 * configHolderMap2. The query methods start from stack definitions, overwrite them with holder
 * values in injectUpdatedConfigurationsInConfigSummary, and finish with resolveConfigurations,
 * which translates texts and resolves %{...} expressions. checkModifiedConfigs validates a
 * requested change against the same merged view.
 */
package com.huawei.bigdata.om.controller.configupdate.define;

import com.huawei.bigdata.om.common.conf.check.CurConfigItemInfo;
import com.huawei.bigdata.om.common.conf.check.IChecker;
import com.huawei.bigdata.om.common.conf.check.RefConfigurationsData;
import com.huawei.bigdata.om.common.utils.CloneUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigEnums;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.common.conf.EnvGroup;
import com.huawei.bigdata.om.controller.api.common.data.InvalidConfigDef;
import com.huawei.bigdata.om.controller.api.common.data.InvalidConfigDefs;
import com.huawei.bigdata.om.controller.api.common.data.ValueData;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ConfigurationsTopo;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.ServiceConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupNonuniformConfig;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceNonuniformConfig;
import com.huawei.bigdata.om.controller.api.model.config.RoleNonuniformConfig;
import com.huawei.bigdata.om.controller.api.model.config.ServiceNonuniformConfig;
import com.huawei.bigdata.om.controller.config.constant.TYPE;
import com.huawei.bigdata.om.controller.config.meta.MetaConfigurationGroup;
import com.huawei.bigdata.om.controller.config.meta.MetaConfigurationsFinder;
import com.huawei.bigdata.om.controller.config.util.ConfigToolkit;
import com.huawei.bigdata.om.controller.configupdate.ConfigContext;
import com.huawei.bigdata.om.controller.configupdate.ConfigGroupItem;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.autowire.ExtensionConfigResolverUtil;
import com.huawei.bigdata.om.controller.configupdate.autowire.HandleForSpecialConfig;
import com.huawei.bigdata.om.controller.configupdate.expressions.KerberosRealmVariable;
import com.huawei.bigdata.om.controller.configupdate.validate.ValidateSceneEnum;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackLanguageRepository;
import com.huawei.bigdata.om.controller.model.stack.config.Property;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.common.State;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

/**
 * 配置定义存储库，全局一个
 *
 */
@DependsOn("stackDefinitions")
@Component
public class ConfigDefinitionRepository {

    private static final Logger LOG = LoggerFactory.getLogger(ConfigDefinitionRepository.class);

    /**
     * Value of vType that marks password items. checkModifiedConfigs copies the value produced by
     * the checker back into the request for these items, and
     * getAllComponentSensitiveConfigsByStackModel keeps only items of this type or of "secString".
     */
    public static final String PWD_TYPE = "pwd";

    /**
     * Value of vType that marks IP items. checkModifiedConfigs compares it ignoring case, so "IP"
     * and "ip" both match, and then copies the checked value back like a password.
     */
    public static final String IP_TYPE = "ip";

    /**
     * Pseudo language code. When translateConfigurationLan receives it, it clears classdesc and
     * description instead of looking them up. checkModifiedConfigs uses it so that validation
     * never calls the language repository.
     */
    public static final String NOT_USE = "config-not-use-lan";

    /**
     * Format with one %s. validateConfig fills it with the item's type, its readonly marker or its
     * scope, depending on which check failed.
     */
    public static final String CANNOT_MODIFIED_MSG = "The configuration is %s and cannot be modified.";

    /**
     * Source of all stack metadata: components, roles, config groups, environment variables and
     * checker types. Every holder created here is handed this instance.
     */
    @Inject
    private StackDefinitions stackDefinitions;

    /**
     * Registry of live clusters. The lookups by cluster id here read ManagedCluster and
     * ClusterHandle objects from it.
     */
    @Autowired
    Clusters clusters;

    /**
     * Gives translated texts for classdesc and description. Only translateConfigurationLan uses
     * it.
     */
    @Autowired
    private StackLanguageRepository stackLanuageRepository;

    /**
     * Gives per-item and per-group metadata. It is used for the ignoreEmpty and allowExpansion
     * flags and to rebuild full definitions in convertConfigItemsToConfigurationDefinitions.
     */
    @Autowired
    private MetaConfigurationsFinder metaConfigurationsFinder;

    /**
     * Holds the global switch that validateConfig reads before running any readonly, hidden or
     * scope check.
     */
    @Inject
    private ControllerPropertyReader controllerPropertyReader;

    /**
     * Replaces the stack definitions used from now on. Holders created earlier keep the instance
     * that was passed to them at creation.
     */
    public void setConfigDefinition(StackDefinitions configDefinition) {
        this.stackDefinitions = configDefinition;
    }

    // key1:stack key2:clusterID value: holder
    private Map<String, Map<Integer, AbstractConfigurationsHolder>> configHolderMap2 = new HashMap<>();

    /**
     * Rebuilds the whole holder tree of a cluster from its pack list and puts the new tree in
     * place of the registered one. Values stored only in the old tree are not copied across by
     * this method. The pack list is wrapped in a new HashSet, which also drops duplicate pack
     * names.
     */
    public void reloadClusterStackDefintion(String stack, String stackModel, ManagedCluster managedCluster) {
        AbstractConfigurationsHolder clusterConfigHolder = generateClusterHolder(stack, stackModel,
                new HashSet<>(managedCluster.getClusterDef().getClusterPacks()));
        updateClusterHolder(stack, clusterConfigHolder, managedCluster.getId());
    }

    /**
     * Creates a role holder for one role, gives it the stack definitions and attaches it under the
     * given service holder as a ROLE child. The real-service caller uses the return value to add
     * the dummy instance group and dummy instance. For the dummy multi-service holder the return
     * value is ignored, so those roles get no dummy group.
     */
    private RoleConfigurationsHolder generateRoleConfigHolder(String stack, String stackModel,
                                                              AbstractConfigurationsHolder serviceConfigHandler, String roleName) {
        RoleConfigurationsHolder roleConfigHolder = new RoleConfigurationsHolder(roleName, stack, stackModel);
        roleConfigHolder.setStackDefinitions(stackDefinitions);
        serviceConfigHandler.addChild(roleConfigHolder, TYPE.ROLE);
        return roleConfigHolder;
    }

    /**
     * 添加每个角色的所有配置项，到各自角色的持有者
     *
     * @param stack             stack
     * @param stackModel        软件模式
     * @param clusterConfigHolder clusterConfigHolder
     */
    private void addConfigurationsToHolder(String stack, String stackModel,
                                           AbstractConfigurationsHolder clusterConfigHolder) {
        // configNames gathers, without duplicates, every item and environment-variable name of
        // every matched component. At the end they are appended to the cluster holder's name list,
        // which isConfExist searches.
        LOG.debug("Add configurations of stack {}.", stack);
        ArrayList<String> configNames = new ArrayList<>();
        // Components are chosen by stack, stack model and the pack set stored in the cluster
        // holder, so only packs installed on the cluster contribute items.
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> allComponents = stackDefinitions.getAllComponentsByStackAndSets(stack, stackModel,
                ((ClusterConfigurationsHolder) clusterConfigHolder).getPackSet());
        // Each component fills its own service holder and role holders. The shared configNames
        // list is passed along so names stay unique across components.
        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : allComponents) {
            addConfigurationsToServiceHolder(stack, stackModel, clusterConfigHolder, configNames, component);
        }
        ((ClusterConfigurationsHolder) clusterConfigHolder).getConfigurationsNames().addAll(configNames);
    }

    /**
     * 添加服务下的配置项
     *
     * @param stack 当前stack
     * @param stackModel 软件模式
     * @param clusterConfigHolder clusterConfigHandler
     * @param configNames configNames
     * @param component component
     */
    private void addConfigurationsToServiceHolder(String stack, String stackModel,
                                                  AbstractConfigurationsHolder clusterConfigHolder, ArrayList<String> configNames,
                                                  com.huawei.bigdata.om.controller.model.stack.component.Component component) {
        // Loads the component-level config groups for this stack model. Their items go into the
        // service holder, not into any role.
        List<ConfigGroupItem> configGroups = stackDefinitions.getComponentConfigGroupsWithStackModel(stack, stackModel,
                component.getPackName(), component.getName());
        // 服务持有者
        AbstractConfigurationsHolder serviceConfigHolder = clusterConfigHolder.getChild(TYPE.COMPONENT,
                component.getName());

        // No environment variables exist at component level, so null is passed and only the group
        // item names are recorded.
        populateConfigNameList(configNames, configGroups, null);
        // The service holder is found again inside by component name, so the skeleton from
        // generateNewClusterHolder must already contain a holder with that name.
        addConfigurationsToHolder(clusterConfigHolder, stack, configGroups, component.getName(), TYPE.COMPONENT);
        // 支持多服务实例
        boolean isMultiServiceInstance = stackDefinitions.getComponent(stack, component.getPackName(),
                component.getName()).isMutiServices();
        // Components that allow several service instances get a parallel holder named "dummy
        // component-id-" plus the component name. It receives the same definitions through a
        // cloned list.
        if (isMultiServiceInstance) {
            // 添加服务的配置项到虚拟服务
            addConfigurationsToDummyServiceHolder(stack, clusterConfigHolder,
                    "dummy component-id-" + component.getName(), configGroups);
        }
        // Roles are taken in the stack's defined order. For each role, its item names and
        // environment variable names are recorded, its items go to the role holder under the
        // service holder, and its environment variables go in as ENV_VARS items.
        List<String> allRoles = stackDefinitions.getAllOrderedRoleNames(component.getPackName(), component.getName());
        for (String role : allRoles) {
            List<ConfigGroupItem> allConfigGroups = stackDefinitions.getRoleConfigGroupsWithStackModel(stack, stackModel,
                    component.getPackName(), component.getName(), role);
            Map<String, Map<String, String>> envVars = stackDefinitions.getAllEnvVarsWithStackModel(stack, stackModel,
                    component.getPackName(), component.getName(), role);
            populateConfigNameList(configNames, allConfigGroups, envVars);
            // 添加配置项 到角色
            addConfigurationsToHolder(serviceConfigHolder, stack, allConfigGroups, role, TYPE.ROLE);
            // 添加环境变量 到角色
            addEnvs(serviceConfigHolder, role, TYPE.ROLE, envVars, stack);
            // 添加配置项、环境变量 到角色的虚拟角色
            if (isMultiServiceInstance) {
                // The dummy service holder must already have a role holder with this name, which
                // generateNewClusterHolder or doAddPackToClusterHolder creates for multi-service
                // components.
                addConfigurationsToDummyServiceRoleHolder(stack,
                        clusterConfigHolder.getChild(TYPE.COMPONENT, "dummy component-id-" + component.getName()),
                        component.getName(), role, allConfigGroups, envVars);
            }
        }
    }

    /**
     * Fills a role holder under the dummy multi-service holder from cloned config groups and
     * cloned environment variables. If either clone returns null, a warning is logged and nothing
     * is added to the dummy role at all, so the dummy role never holds items without environment
     * variables or the other way round.
     */
    private void addConfigurationsToDummyServiceRoleHolder(String stack,
                                                           AbstractConfigurationsHolder dummyServiceHolder, String componentName, String role,
                                                           List<ConfigGroupItem> allConfigGroups, Map<String, Map<String, String>> envVars) {
        List<ConfigGroupItem> configGroups = (List<ConfigGroupItem>) CloneUtil.cloneObject(allConfigGroups);
        if (null == configGroups) {
            LOG.warn(
                    "Failed to clone service({})'s role({}) config groups, can't add configurations to dummy role holder.",
                    componentName, role);
            return;
        }
        Map<String, Map<String, String>> envGroup = (Map<String, Map<String, String>>) CloneUtil.cloneObject(envVars);
        if (null == envGroup) {
            LOG.warn(
                    "Failed to clone service({})'s role({}) env config group, can't add configurations to dummy role holder.",
                    componentName, role);
            return;
        }
        // Same placement rule as for the real role: items get birth level ROLE and go to the role
        // child of the dummy service holder.
        addConfigurationsToHolder(dummyServiceHolder, stack, configGroups, role, TYPE.ROLE);
        addEnvs(dummyServiceHolder, role, TYPE.ROLE, envGroup, stack);
        LOG.info("Add configurations to component({})'s role({}) dummy role holder sucessfully.", componentName, role);
    }

    /**
     * Adds the component-level groups to the dummy multi-service holder. The parameter is
     * reassigned to the list returned by CloneUtil.cloneObject, and a null result leaves the dummy
     * holder empty after a warning.
     */
    private void addConfigurationsToDummyServiceHolder(String stack, AbstractConfigurationsHolder clusterConfigHolder,
                                                       String dummyService, List<ConfigGroupItem> configGroups) {
        configGroups = (List<ConfigGroupItem>) CloneUtil.cloneObject(configGroups);
        if (null == configGroups) {
            LOG.warn("Failed to clone service({}) config groups, can't add configurations to dummy component holder.",
                    dummyService);
            return;
        }
        addConfigurationsToHolder(clusterConfigHolder, stack, configGroups, dummyService, TYPE.COMPONENT);
        LOG.info("Add configurations to service({}) holder sucessfully.", dummyService);
    }

    /**
     * Reloads one role's items in a registered tree. Any missing holder stops it with an error
     * log. The role holder is emptied first so reloaded items are not stacked on the old ones.
     * When the service name maps to itself as component name, the role is refilled and inspect
     * runs again. Otherwise the role holder is removed and rebuilt by the cluster holder for the
     * multi-service case.
     */
    public void reloadStackRoleDefinitions(String stack, String stackModel, int clusterId, String serviceName,
                                           String roleName) {
        LOG.debug("Reload stack {} role definitions.", stack);
        ValidateUtil.checkNull(stack, stackModel, clusterId, serviceName, roleName);
        AbstractConfigurationsHolder clusterConfigHolder = getRootConfigHandler(stack, clusterId);
        if (clusterConfigHolder == null) {
            LOG.error("clusterConfigHolder is null for {}", stack);
            return;
        }

        AbstractConfigurationsHolder serviceConfigHolder = clusterConfigHolder.getChild(TYPE.COMPONENT, serviceName);
        if (null == serviceConfigHolder) {
            LOG.error("serviceConfigHolder is null, serviceName is {}", serviceName);
            return;
        }
        // The pack name comes from the service holder itself, so the reload uses the same pack the
        // holder was built from, not one read from the live cluster.
        String packName = ((ComponentConfigurationsHolder) serviceConfigHolder).getPackName();
        // For a plain service this equals serviceName. The comparison below uses it to tell plain
        // services from extra instances of a multi-service component.
        String componentName = ToolUtils.getComponentNameFromServiceName(serviceName);

        AbstractConfigurationsHolder roleConfigHolder = serviceConfigHolder.getChild(TYPE.ROLE, roleName);
        if (null == roleConfigHolder) {
            LOG.error("roleConfigHolder is null, role is {}", roleName);
            return;
        }

        // Clearing first means the role keeps only what the next lines add back. Without it, items
        // would be added on top of the old list.
        roleConfigHolder.clearConfigurations();
        // 服务ID和组件ID一致
        if (StringUtils.equals(componentName, serviceName)) {
            // The service-level items are copied into the role holder before the role's own groups
            // are added, so the role holder again lists both levels.
            for (ConfigItem configItem : serviceConfigHolder.getConfigurationList()) {
                roleConfigHolder.addConfiguration(configItem);
            }
            List<ConfigGroupItem> allConfigGroups = stackDefinitions.getRoleConfigGroupsWithStackModel(stack, stackModel,
                    packName, componentName, roleName);
            addConfigurationsToHolder(serviceConfigHolder, stack, allConfigGroups, roleName, TYPE.ROLE);
            Map<String, Map<String, String>> envVars = stackDefinitions.getAllEnvVarsWithStackModel(stack, stackModel,
                    packName, componentName, roleName);
            addEnvs(serviceConfigHolder, roleName, TYPE.ROLE, envVars, stack);
            // inspect resets the config context and re-marks special items for the whole cluster.
            // Markings made on the old role items would otherwise be missing on the reloaded ones.
            inspect(clusterConfigHolder, stack, this);
        } else {
            serviceConfigHolder.removeChild(roleConfigHolder);
            ((ClusterConfigurationsHolder) clusterConfigHolder).reCreatereCreateRoleHolderForMultiService(serviceName, roleName, serviceConfigHolder);
        }

    }

    /**
     * Reloads one service's component-level and role-level items in a registered tree and then
     * runs inspect again. It stops without change when no tree is registered or when the stack has
     * no component whose name equals the service name. The service holder is cleared first; the
     * role holders are not, so how repeated role items are merged is left to addConfiguration.
     */
    public void reloadStackComponentDefinitions(String stack, String stackModel,
                                                ConfigDefinitionRepository configDefRepo, ManagedService managedService, ManagedCluster managedCluster) {
        LOG.debug("Reload stack {} component definitions.", stack);
        ValidateUtil.checkNull(stack, stackModel, configDefRepo, managedService);
        String serviceName = managedService.getName();
        String packName = managedService.getComponentPackName();
        AbstractConfigurationsHolder clusterConfigHolder = getRootConfigHandler(stack, managedCluster.getId());
        if (clusterConfigHolder == null) {
            LOG.error("clusterConfigHolder is null for {}", stack);
            return;
        }
        // serviceName is used as a component name here and in the group lookups below. A service
        // whose name is not also a component name makes the method return at this point.
        if (null == stackDefinitions.getComponent(stack, packName, serviceName)) {
            return;
        }
        AbstractConfigurationsHolder serviceConfigHolder = clusterConfigHolder.getChild(TYPE.COMPONENT, serviceName);
        serviceConfigHolder.clearConfigurations();
        List<ConfigGroupItem> configGroups = stackDefinitions.getComponentConfigGroupsWithStackModel(stack, stackModel,
                packName, serviceName);
        addConfigurationsToHolder(clusterConfigHolder, stack, configGroups, serviceName, TYPE.COMPONENT);
        // Role names come from the managed service's component name, while the role groups below
        // are looked up with serviceName.
        List<String> allRoles = stackDefinitions.getAllOrderedRoleNames(managedService.getComponentPackName(), managedService.getComponentName());
        for (String role : allRoles) {
            List<ConfigGroupItem> allConfigGroups = stackDefinitions.getRoleConfigGroupsWithStackModel(stack, stackModel,
                    packName, serviceName, role);
            addConfigurationsToHolder(serviceConfigHolder, stack, allConfigGroups, role, TYPE.ROLE);
            Map<String, Map<String, String>> envVars = stackDefinitions.getAllEnvVarsWithStackModel(stack, stackModel,
                    packName, serviceName, role);
            addEnvs(serviceConfigHolder, role, TYPE.ROLE, envVars, stack);
        }
        // Runs after all roles are refilled so the config context and special markings reflect the
        // reloaded items.
        inspect(clusterConfigHolder, stack, configDefRepo);
    }

    /**
     * 初始化配置上下文，并标记特殊配置
     *
     * @param clusterConfigHolder clusterConfigHolder
     * @param stack               stack
     * @param configDefRepo       ConfigDefinitionRepository
     */
    private void inspect(AbstractConfigurationsHolder clusterConfigHolder, String stack,
                         ConfigDefinitionRepository configDefRepo) {
        LOG.info("Enter inspect, stack:{}, packSet is {}.", stack, ((ClusterConfigurationsHolder) clusterConfigHolder).getPackSet());
        ((ClusterConfigurationsHolder) clusterConfigHolder).initConfigContext();

        List<com.huawei.bigdata.om.controller.model.stack.component.Component> allComponents = stackDefinitions.getAllOrderedRawComponentsFromPackSet( ((ClusterConfigurationsHolder) clusterConfigHolder).getPackSet());
        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : allComponents) {
            List<String> allRoles = stackDefinitions.getAllOrderedRoleNames(component.getPackName(), component.getName());
            AbstractConfigurationsHolder componentConfigHolder = clusterConfigHolder.getChild(TYPE.COMPONENT, component.getName());
            if (componentConfigHolder == null) {
                LOG.warn("Config definition repo did not have service({}) config holder.", component.getName());
                continue;
            }
            for (String role : allRoles) {
                AbstractConfigurationsHolder roleConfigHolder = componentConfigHolder.getChild(TYPE.ROLE, role);
                if (roleConfigHolder == null) {
                    LOG.warn("Config definition repo did not have role({}) config holder, service:{}.", role, component.getName());
                    continue;
                }
                for (ConfigItem configItem : roleConfigHolder.getConfigurationList()) {
                    classify(clusterConfigHolder, stack, configItem, component.getPackName(), component.getName(), role, configDefRepo);
                }
            }
        }
        LOG.info("Leave inspect, stack:{}.", stack);
    }

    /**
     * 添加环境变量到持有者
     *
     * @param clusterConfig 持有者父
     * @param fsmName       名称
     * @param fsmType       类型
     * @param envVars       envVars
     * @param stack         stack
     */
    private void addEnvs(AbstractConfigurationsHolder clusterConfig, String fsmName, TYPE fsmType,
                         Map<String, Map<String, String>> envVars, String stack) {
        AbstractConfigurationsHolder configurationFSM = clusterConfig.getChild(fsmType, fsmName);
        Set<Map.Entry<String, Map<String, String>>> envNamesSet = envVars.entrySet();
        for (Map.Entry<String, Map<String, String>> envNameEntry : envNamesSet) {
            Map<String, String> configurationValue = envNameEntry.getValue();
            ConfigItem configItem = new ConfigItem(envNameEntry.getKey(), configurationValue);
            configItem.setConfigGroupName("ENV_VARS");
            configItem.setStack(stack);
            configItem.setBirthLevel(fsmType);
            configurationFSM.addConfiguration(configItem);
        }
    }

    /**
     * Adds every item name of every group, then every environment variable name when the map is
     * not null, skipping names already present. Example: groups {a,b} and {b,c} plus env {c,d} on
     * an empty list give [a,b,c,d].
     */
    private void populateConfigNameList(List<String> configNames, List<ConfigGroupItem> configGroups,
                                        Map<String, Map<String, String>> envVars) {
        for (ConfigGroupItem configGroup : configGroups) {
            addUniqueNames(configNames, configGroup.getConfigItems().keySet());
        }
        if (null != envVars) {
            addUniqueNames(configNames, envVars.keySet());
        }
    }

    /**
     * Uniqueness is checked with List.contains, a linear scan, so the order of first appearance is
     * kept.
     */
    private void addUniqueNames(List<String> configNames, Set<String> configurationName) {
        for (String cName : configurationName) {
            if (!configNames.contains(cName)) {
                configNames.add(cName);
            }
        }
    }

    /**
     * Finds the child of the given type and name under the parent and adds every item of every
     * group to it. Each item's birth level is set on the item object from the group before it is
     * added, so the level travels with the item into later summaries.
     */
    private void addConfigurationsToHolder(AbstractConfigurationsHolder clusterFSM, String stack,
                                           List<ConfigGroupItem> configGroups, String fsmName, TYPE fsmType) {
        AbstractConfigurationsHolder configurationFSM = clusterFSM.getChild(fsmType, fsmName);
        for (ConfigGroupItem configGroupItem : configGroups) {
            for (ConfigItem configItem : configGroupItem.getConfigItems().values()) {
                configItem.setBirthLevel(fsmType);
                configurationFSM.addConfiguration(configItem);
            }
        }
    }

    /**
     * 判断配置项是否 配置是个数由参数值控制，并为特殊配置，做标记
     *
     * @param clusterFSM    持有者
     * @param stack         stack
     * @param configItem    配置项
     * @param packName      组件包名称
     * @param componentName 服务名称
     * @param roleName      角色名称
     * @param configDefRepo ConfigDefinitionRepository
     */
    private void classify(AbstractConfigurationsHolder clusterFSM, String stack, ConfigItem configItem,
                          String packName, String componentName, String roleName, ConfigDefinitionRepository configDefRepo) {
        String configurationName = configItem.getName();
        String configurationValue = configItem.getValue().get("value");
        boolean repeat = configurationName.endsWith("%{i}");
        boolean containsSpecialVariables = configurationValue.contains("%{");
        if (repeat || containsSpecialVariables) {
            handleSpecialConfiguration(clusterFSM, stack, configItem, packName, componentName, roleName, configDefRepo);
        }
    }

    /**
     * 根据stack和配置项名称判断改配置项是否存在
     *
     * @param stack             stack
     * @param clusterID  clusterID
     * @param configurationName configurationName
     * @return boolean
     */
    public boolean isConfExist(String stack, int clusterID, String configurationName) {
        if (StringUtils.isEmpty(stack) || null == configurationName) {
            return false;
        }
        AbstractConfigurationsHolder clusterHolder = getRootConfigHandler(stack, clusterID);
        // instanceof is also false for null, so this check also covers a cluster with no holder.
        if (!(clusterHolder instanceof  ClusterConfigurationsHolder)) {
            return false;
        }
        List<String> stackConfNameList = ((ClusterConfigurationsHolder) clusterHolder).getConfigurationsNames();
        if (CollectionUtils.isEmpty(stackConfNameList)) {
            return false;
        }

        return stackConfNameList.contains(configurationName);
    }

    /**
     * 特殊配置处理
     *
     * @param clusterFSM    持有者
     * @param stack         stack
     * @param configItem    配置项
     * @param packName      包名称
     * @param componentName componentName
     * @param roleName      roleName
     * @param configDefRepo ConfigDefinitionRepository
     */
    private void handleSpecialConfiguration(AbstractConfigurationsHolder clusterFSM, String stack,
                                            ConfigItem configItem, String packName, String componentName, String roleName,
                                            ConfigDefinitionRepository configDefRepo) {
        ConfigContext configContext = ((ClusterConfigurationsHolder) clusterFSM).getConfigContext();
        HandleForSpecialConfig handleForConfig = new HandleForSpecialConfig(configItem, configContext, ((ClusterConfigurationsHolder) clusterFSM).getPackSet());
        // 获取应该在那个角色的持有者上执行
        handleForConfig.planExecution(packName, componentName, roleName);
        if (handleForConfig.isNeedsAccumulation()) {
            AbstractConfigurationsHolder ownerConfigHolder = clusterFSM.getChild(TYPE.COMPONENT,
                    handleForConfig.getOwnerServiceName()).getChild(TYPE.ROLE, handleForConfig.getOwnerRoleName());
            handleForConfig = ownerConfigHolder.tagConfigurationToOwner(handleForConfig);
        }
        // 特殊配置标记
        configItem.markSpecialConfiguration(handleForConfig);
    }

    /**
     * Returns the config context of a cluster's holder, or null when the stack or the cluster has
     * none.
     */
    public ConfigContext getConfigContext(String stack, int clusterID) {
        Map<Integer, AbstractConfigurationsHolder> map = configHolderMap2.get(stack);
        if (null != map && !map.isEmpty()) {
            AbstractConfigurationsHolder holder = null;
            // 未指定集群且只有一个集群时，取唯一的持有者
            if (clusterID <= 0 && map.size() == 1) {
                for (Map.Entry<Integer, AbstractConfigurationsHolder> entry : map.entrySet()) {
                    holder = entry.getValue();
                }
            }
            if (holder == null) {
                holder = map.get(clusterID);
            }
            if (holder == null) {
                return null;
            }
            return ((ClusterConfigurationsHolder) holder).getConfigContext();
        }
        return null;
    }

    /**
     * Pushes the holder tree's values into the managed cluster. A holder must already be
     * registered for this stack and cluster id, as done by bindHolderWithManagedCluster.
     */
    public void injectConfigurationsToCluster(ManagedCluster cluster, String stack) {
        getRootConfigHandler(stack, cluster.getId()).injectConfigurations(cluster);
    }

    /**
     * Returns null when the stack is unknown, its map is empty or the id is not registered.
     */
    public AbstractConfigurationsHolder getRootConfigHandler(String stack, int clusterID) {
        Map<Integer, AbstractConfigurationsHolder> map = configHolderMap2.get(stack);
        if (null != map && !map.isEmpty()) {
            return map.get(clusterID);
        }
        return null;
    }

    /**
     * Resolves a summary that has no cluster behind it. Every managed entity passed down is null
     * and the context is null. Any exception is logged and swallowed, so the summary is left
     * resolved only up to the failing item.
     */
    public void resolveConfigurations(String stackName, ConfigurationsSummary configurationsSummary, String lan) {
        try {
            resolveComponentConfigurations(configurationsSummary, null, null, stackName, lan);
        } catch (Exception e) {
            LOG.error("Error exist.", e);
            LOG.warn("Failed to resolve config range value, may be something is not support yet.", e);
        }
    }

    /**
     * Resolves a summary against a live cluster. Services, roles, groups and instances are matched
     * to managed entities so expressions can be resolved from real instance values. Exceptions are
     * logged and swallowed as in the stack-only overload.
     */
    public void resolveConfigurations(ConfigurationsSummary configurationsSummary, ClusterHandle clusterHandle, String lan) {
        try {
            ManagedCluster managedCluster = clusterHandle.getManagedCluster();
            ConfigContext context = getConfigContext(clusterHandle.getStackName(), managedCluster.getId());
            resolveComponentConfigurations(configurationsSummary, managedCluster, context, clusterHandle.getStackName(), lan);
        } catch (Exception e) {
            LOG.error("Error exist.", e);
            LOG.warn("Failed to resolve config range value, may be something is not support yet.", e);
        }
    }

    /**
     * Walks every component of the summary. When a cluster is given, the managed service is found
     * by the component name, which holds the service name here, and an empty pack name is filled
     * from it. Component-level items are resolved against the service, then the role lists.
     */
    private void resolveComponentConfigurations(ConfigurationsSummary configurationsSummary, ManagedCluster managedCluster,
                                                ConfigContext context, String stackName, String lan) {
        if (configurationsSummary.getComponents() == null) {
            return;
        }
        for (ComponentConfigurations componentConfigurations : configurationsSummary.getComponents()) {
            ManagedService managedService = null;
            if (managedCluster != null) {
                managedService = managedCluster.getService(componentConfigurations.getComponentName());
                if (StringUtils.isEmpty(componentConfigurations.getPackName())) {
                    componentConfigurations.setPackName(managedService.getComponentPackName());
                }
            }
            resolveConfiguration(stackName, componentConfigurations.getPackName(), managedService, componentConfigurations.getConfigurations(),
                    context, componentConfigurations.getComponentName(), lan);
            if (componentConfigurations.getChildren() != null) {
                resolveRoleConfigurations(managedService, componentConfigurations.getPackName(),
                        componentConfigurations.getChildren(), context, stackName,
                        componentConfigurations.getComponentName(), lan);
            }

        }
    }

    /**
     * For each role section, the managed role is looked up by name when a service is known, its
     * own items are resolved, then its instance entries and its instance group sections.
     */
    private void resolveRoleConfigurations(ManagedService managedService, String packName, List<RoleConfigurations> roleConfigurationsList,
                                           ConfigContext context, String stackName, String ownerService, String lan) {
        if (roleConfigurationsList == null) {
            return;
        }
        for (RoleConfigurations roleConfigurations : roleConfigurationsList) {
            ManagedRole managedRole = null;
            if (managedService != null) {
                managedRole = managedService.getRole(roleConfigurations.getRoleName());
            }
            resolveConfiguration(stackName, packName, managedRole, roleConfigurations.getConfigurations(), context, ownerService, lan);
            if (roleConfigurations.getChildren() != null) {
                resolveRoleInstanceConfigurations(managedRole, roleConfigurations.getChildren(), context, stackName, packName, ownerService, lan);
            }
            resolveRoleInstanceGroupConfigurations(managedRole, roleConfigurations.getRoleInstanceGroupConfigurations(), context, stackName, packName, ownerService, lan);
        }
    }


    /**
     * Does nothing without a managed role, so stack-only summaries never reach instance level.
     * Each instance entry is matched to a live instance by its node IP address.
     */
    private void resolveRoleInstanceConfigurations(ManagedRole managedRole, List<RoleInstanceConfiguration> roleInstanceConfigurationList,
                                                   ConfigContext context, String stackName, String packName, String ownerService, String lan) {
        if(roleInstanceConfigurationList == null || managedRole == null) {
            return;
        }
        for(RoleInstanceConfiguration roleInstanceConfiguration : roleInstanceConfigurationList) {
            ManagedRoleInstance roleInstance = managedRole.getRoleInstance(roleInstanceConfiguration.getNode().getIpAddress());
            resolveConfiguration(stackName, packName, roleInstance, roleInstanceConfiguration.getConfigurations(), context, ownerService, lan);
        }
    }

    /**
     * Does nothing without a managed role. Each group section is matched to a live instance group
     * by name.
     */
    private void resolveRoleInstanceGroupConfigurations(ManagedRole managedRole, List<RoleInstanceGroupConfigurations> roleInstanceGroupConfigurationList,
                                                        ConfigContext context, String stackName, String packName, String ownerService, String lan) {
        if(roleInstanceGroupConfigurationList == null || managedRole == null) {
            return;
        }
        for(RoleInstanceGroupConfigurations roleInstanceGroupConfigurations : roleInstanceGroupConfigurationList) {
            ManagedRoleInstanceGroup managedRoleInstanceGroup = managedRole.getRoleInstanceGroup(roleInstanceGroupConfigurations.getName());
            resolveConfiguration(stackName, packName, managedRoleInstanceGroup, roleInstanceGroupConfigurations.getConfigurations(), context, ownerService, lan);
        }
    }

    /**
     * Translates each definition, then resolves its value expression. Translation only changes
     * classdesc and description, and resolution only changes value and default value, so the order
     * does not affect the result.
     */
    private void resolveConfiguration(String stack,String packName, ManagedEntity<?, ?, ?> managedEntity,
                                      List<ConfigurationDefinition> configurationDefinitions, ConfigContext context, String ownerService, String lan) {
        if (configurationDefinitions == null) {
            return;
        }
        for (ConfigurationDefinition configurationDefinition : configurationDefinitions) {
            translateConfigurationLan(stack, packName, ownerService, lan, configurationDefinition);
            resolveConfigurationOfExpression(managedEntity, configurationDefinition);
        }
    }

    /**
     * With NOT_USE the two text fields are set to null. Otherwise the current classdesc and
     * description act as keys into the language repository, scoped by stack, pack, the component
     * derived from ownerService and the language. The looked-up texts replace them.
     */
    private void translateConfigurationLan(String stack, String packName, String ownerService, String lan, ConfigurationDefinition configurationDefinition) {
        if (configurationDefinition == null) {
            return;
        }
        if (NOT_USE.equals(lan)) {
            configurationDefinition.setClassdesc(null);
            configurationDefinition.setDescription(null);
            return;
        }
        String componentName = ToolUtils.getComponentNameFromServiceName(ownerService);
        configurationDefinition.setClassdesc(stackLanuageRepository.getLanRes(stack, packName, componentName, lan, configurationDefinition.getClassdesc()));
        configurationDefinition.setDescription(stackLanuageRepository.getLanRes(stack, packName, componentName, lan, configurationDefinition.getDescription()));
    }

    /**
     * Replaces a value that holds %{...} expressions with a resolved value and copies it to the
     * default value. Hidden items and empty values are left alone. The matcher works on the
     * original value string, so setting a new value does not change which expressions are visited.
     */
    private void resolveConfigurationOfExpression(ManagedEntity<? extends State, ? extends Event<? extends EventType>, ? extends EventType> managedEntity,
                                                  ConfigurationDefinition configurationDefinition) {
        // 隐藏的配置参数或空值不需要设定参数值
        if (ConfigEnums.ConfigType.HIDDEN.toString().equals(configurationDefinition.getType()) ||
                StringUtils.isEmpty(configurationDefinition.getValue())) {
            return;
        }
        // Group 1 of HandleForSpecialConfig's pattern is read below as the expression text inside
        // the braces.
        Matcher matcher = HandleForSpecialConfig.PATTERN_EXPN_IN_BRACES_PRECEEDED_BY_PERCENTAGE.matcher(configurationDefinition.getValue());
        while (matcher.find()) {
            // For a role or an instance group, an expression starting with
            // "@auto.detect.datapart." ends the whole method and leaves every expression of the
            // value unresolved.
            if (managedEntity instanceof ManagedRole || managedEntity instanceof ManagedRoleInstanceGroup) {
                String expression = matcher.group(1);
                if (StringUtils.isNotEmpty(expression) && expression.startsWith("@auto.detect.datapart.")) {
                    //表达式中包含@自动检测的角色或实例组的参数，不设置值
                    return;
                }
            }
            // One instance of the entity, chosen by ConfigToolkit, supplies the resolved value for
            // all levels above instance.
            ManagedRoleInstance roleInstance = ConfigToolkit.getRandomRoleInstance(managedEntity);
            if (roleInstance == null) {
                // With no instance, only a kerberosRealm_ expression can be resolved. The method
                // returns after the first expression either way, so later expressions in the same
                // value are not visited.
                String resolvedValue = processKerberosVariable(matcher.group(1));
                if (resolvedValue != null) {
                    configurationDefinition.setValue(resolvedValue);
                    configurationDefinition.setDefaultValue(resolvedValue);
                }
                return;
            }
            // The instance's resolved items are grouped by config group. A group missing on the
            // instance ends resolution with the value unchanged.
            Map<String, ConfigItem> configItemMap = roleInstance.getResolvedConfigurations().get(configurationDefinition.getConfigGroup());
            if (configItemMap == null) {
                return;
            }
            ConfigItem resolvedItem = configItemMap.get(configurationDefinition.getName());
            if (resolvedItem == null) {
                String resolvedValue = processKerberosVariable(matcher.group(1));
                if (resolvedValue != null) {
                    configurationDefinition.setValue(resolvedValue);
                    configurationDefinition.setDefaultValue(resolvedValue);
                }
                // A missing item falls back to the Kerberos default for this expression and goes
                // on to the next expression.
                continue;
            }
            // A found item gives the instance's fully resolved value for the whole definition.
            // Further matches set the same value again.
            String resolvedValue = resolvedItem.getValue().get("value");
            configurationDefinition.setValue(resolvedValue);
            configurationDefinition.setDefaultValue(resolvedValue);
        }
    }

    /**
     * Returns the default realm value for expressions that start with "kerberosRealm_", and null
     * otherwise. Callers keep the old value on null. StringUtils.remove deletes every occurrence
     * of the prefix, not only the first. Example: "kerberosRealm_a" looks up "a".
     */
    private static String processKerberosVariable(String expression) {
        if (StringUtils.isNotEmpty(expression) && expression.startsWith("kerberosRealm_")) {
            String configName = StringUtils.remove(expression, "kerberosRealm_");
            return KerberosRealmVariable.getDefaultValueFromConfigFile(configName);
        } else {
            return null;
        }
    }

    /**
     * Looks up cluster, service and role by id and names. It logs an error and returns null when
     * the cluster or service is missing, and returns whatever getRole gives for the role.
     */
    private ManagedRole getManagedRoleByName(int clusterId, String serviceName, String roleName) {
        ManagedCluster managedCluster = clusters.getManagedClusterById(clusterId);
        if (managedCluster == null) {
            LOG.error("no cluster found with id {}", clusterId);
            return null;
        }
        ManagedService managedService = managedCluster.getService(serviceName);
        if (managedService == null) {
            LOG.error("no service found with serviceName {}", serviceName);
            return null;
        }
        return managedService.getRole(roleName);
    }

    /**
     * Finds an instance by numeric id within one service. Only the first cluster with the given id
     * is searched: once it is reached the result is final, even when the service or instance is
     * absent. Instance ids are parsed with Integer.valueOf, so an id that is not a decimal integer
     * throws NumberFormatException.
     */
    private ManagedRoleInstance getRoleInstanceByinstanceID(int clusterId, String serviceName, int instanceID) {
        if (null == serviceName) {
            LOG.error("serviceName is null.");
            return null;
        }
        ManagedCluster managedCluster = null;
        for (ClusterHandle ch : clusters.getClusters()) {
            managedCluster = ch.getManagedCluster();
            if (managedCluster == null || managedCluster.getId() != clusterId) {
                continue;
            }

            List<ManagedService> services = managedCluster.getServices();
            ManagedService managedService = null;
            boolean find = false;
            for (ManagedService service : services) {
                if (!serviceName.equals(service.getName())) {
                    continue;
                }
                managedService = service;
                find = true;
                break;
            }
            if (!find) {
                return null;
            }

            // Instances are grouped by hosting node. Every node's collection is scanned until the
            // ids match.
            Collection<Collection<ManagedRoleInstance>> values = managedService.getHostedInstancesData().values();
            for (Collection<ManagedRoleInstance> nodeinstances : values) {
                for (ManagedRoleInstance managedRoleInstance : nodeinstances) {
                    if (Integer.valueOf(managedRoleInstance.getId()) == instanceID) {
                        return managedRoleInstance;
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Scans every cluster with the given id for a service of that exact name and returns the first
     * found, or null.
     */
    private ManagedService getServiceByName(int clusterId, String serviceName) {
        ManagedCluster managedCluster = null;
        for (ClusterHandle ch : clusters.getClusters()) {
            managedCluster = ch.getManagedCluster();
            if (managedCluster == null || managedCluster.getId() != clusterId) {
                continue;
            }
            List<ManagedService> services = managedCluster.getServices();
            for (ManagedService service : services) {
                if (serviceName.equals(service.getName())) {
                    return service;
                }
            }
        }
        return null;
    }

    /**
     * Returns the handle whose managed cluster has the id, or null. Handles without a managed
     * cluster are skipped.
     */
    private ClusterHandle getClusterHandle(int clusterId) {
        for (ClusterHandle ch : clusters.getClusters()) {
            ManagedCluster managedCluster = ch.getManagedCluster();
            if (managedCluster != null && managedCluster.getId() == clusterId) {
                return ch;
            }
        }
        return null;
    }

    /**
     * 在集群总概要中，更新角色实例组信息
     *
     * @param roleInstanceGroupConfigurationHolder roleInstanceGroupConfigurationHolder
     * @param roleConfigurations roleConfigurations
     * @param roleConfigurationFinder roleConfigurationFinder
     */
    private void updateConfigInSummaryIfAnyForRoleInstanceGroup(AbstractConfigurationsHolder roleInstanceGroupConfigurationHolder,
            RoleConfigurations roleConfigurations, Map<String, Map<String, ConfigurationDefinition>> roleConfigurationFinder) {

        RoleInstanceGroupConfigurations roleInstanceGroupConfiguration = new RoleInstanceGroupConfigurations();
        roleInstanceGroupConfiguration.setName(roleInstanceGroupConfigurationHolder.getName());
        List<ConfigurationDefinition> configurationDefinitions = roleInstanceGroupConfiguration.getConfigurations();

        if (!roleInstanceGroupConfigurationHolder.getName().equals("dummy roleInstanceGroup-id")) {
            List<ConfigItem> configurations = roleInstanceGroupConfigurationHolder.getConfigurationList();

            configurationDefinitions.addAll(getAsConfigurationDefinitions(configurations, roleInstanceGroupConfigurationHolder, roleConfigurationFinder));
            roleConfigurations.getRoleInstanceGroupConfigurations().add(roleInstanceGroupConfiguration);

        }
    }

    /**
     * Indexes definitions by config group, then by name, so metadata can be found without scanning
     * the list. A later definition with the same group and name replaces an earlier one. Example:
     * [(g,a),(g,b),(h,a)] becomes {g:{a,b}, h:{a}}.
     */
    private Map<String, Map<String, ConfigurationDefinition>> constructConfigurationFinder(List<ConfigurationDefinition> configurations) {
        Map<String, Map<String, ConfigurationDefinition>> configuationsFinder = new HashMap<String, Map<String,ConfigurationDefinition>>();
        for(ConfigurationDefinition configurationDefinition : configurations) {
            if(configuationsFinder.containsKey(configurationDefinition.getConfigGroup())) {
                Map<String, ConfigurationDefinition> configurationNameFinder = configuationsFinder.get(configurationDefinition.getConfigGroup());
                configurationNameFinder.put(configurationDefinition.getName(), configurationDefinition);
            } else {
                Map<String, ConfigurationDefinition> configurationNameFinder = new HashMap<String, ConfigurationDefinition>();
                configurationNameFinder.put(configurationDefinition.getName(), configurationDefinition);
                configuationsFinder.put(configurationDefinition.getConfigGroup(), configurationNameFinder);
            }
        }
        return configuationsFinder;
    }
    /**
     * 在集群总概要中，更新实例级别配置
     *
     * @param holder holder
     * @param roleConfigurations 角色配置
     * @param roleConfigurationFinder roleConfigurationFinder
     */
    private void updateConfigForRoleInstance(RoleInstanceConfigurationsHolder holder, RoleConfigurations roleConfigurations,
                                             Map<String, Map<String, ConfigurationDefinition>> roleConfigurationFinder) {
        String ipAddress = holder.getName();
        List<ConfigItem> configurations = holder.getConfigurationList();
        List<RoleInstanceConfiguration> children = roleConfigurations.getChildren();

        if(null == children) {
            children = new ArrayList<>();
            roleConfigurations.setChildren(children);
        }
        RoleInstanceConfiguration roleInstanceConfiguration = new RoleInstanceConfiguration();

        Node node = createNode(ipAddress);
        roleInstanceConfiguration.setNode(node);

        roleInstanceConfiguration.setConfigurations(getAsConfigurationDefinitions(configurations, holder, roleConfigurationFinder));
        children.add(roleInstanceConfiguration);

    }

    /**
     * Converts holder items into new definitions carrying name, "value", birth level as config
     * level and config group. The non-uniform flag is computed only for holders that are not
     * instance holders, because one instance cannot differ from itself. Type, description and
     * other metadata come from the role finder when it has a matching entry.
     */
    private List<ConfigurationDefinition> getAsConfigurationDefinitions(List<ConfigItem> configurations,
                                                                        AbstractConfigurationsHolder holder,
                                                                        Map<String, Map<String, ConfigurationDefinition>> roleConfigurationFinder) {
        ArrayList<ConfigurationDefinition> list = new ArrayList<>();
        for (ConfigItem configItem : configurations) {
            ConfigurationDefinition configurationDefinition = new ConfigurationDefinition();
            configurationDefinition.setName(configItem.getName());
            configurationDefinition.setValue(configItem.getValue().get("value"));
            configurationDefinition.setConfigLevel(configItem.getBirthLevel().toString());
            configurationDefinition.setConfigGroup(configItem.getConfigGroupName());
            // 角色实例不检查非一致性
            if (holder.declareType() != TYPE.ROLE_INSTANCE) {
                configurationDefinition.setNonUniform( holder.checkNonUniform(configItem));
            }
            setTypeAndDescFromUpperLevel(configurationDefinition, roleConfigurationFinder);

            list.add(configurationDefinition);
        }
        return list;
    }

    /**
     * Copies thirteen metadata fields from the role definition with the same group and name: type,
     * description, default value, scope, classification, classdesc, vType, vConf, readonly, live,
     * usage, vEvent and checker. Value, name, level, group and non-uniform flag stay as set by the
     * caller. No match leaves the definition without metadata.
     */
    private void setTypeAndDescFromUpperLevel(ConfigurationDefinition configurationDefinition, Map<String, Map<String, ConfigurationDefinition>> roleConfigurationFinder) {
        String name = configurationDefinition.getName();
        String configGroupName = configurationDefinition.getConfigGroup();
        if(roleConfigurationFinder.containsKey(configGroupName)) {
            ConfigurationDefinition rawConfigurationDefinition = roleConfigurationFinder.get(configGroupName).get(name);
            if(rawConfigurationDefinition != null) {
                configurationDefinition.setType(rawConfigurationDefinition.getType());
                configurationDefinition.setDescription(rawConfigurationDefinition.getDescription());
                configurationDefinition.setDefaultValue(rawConfigurationDefinition.getDefaultValue());
                configurationDefinition.setScope(rawConfigurationDefinition.getScope());
                configurationDefinition.setClassification(rawConfigurationDefinition.getClassification());
                configurationDefinition.setClassdesc(rawConfigurationDefinition.getClassdesc());
                configurationDefinition.setvType(rawConfigurationDefinition.getvType());
                configurationDefinition.setvConf(rawConfigurationDefinition.getvConf());
                configurationDefinition.setReadonly(rawConfigurationDefinition.getReadonly());
                configurationDefinition.setLive(rawConfigurationDefinition.getLive());
                configurationDefinition.setUsage(rawConfigurationDefinition.getUsage());
                configurationDefinition.setvEvent(rawConfigurationDefinition.getvEvent());
                configurationDefinition.setChecker(rawConfigurationDefinition.getChecker());
            }
        }
    }

    /**
     * Builds a node that carries only an IP address, enough for summaries and for matching in
     * findConfigItemRoleBelong.
     */
    private Node createNode(String ipAddress) {
        Node node = new Node();
        node.setIpAddress(ipAddress);
        return node;
    }

    /**
     * Merges the service holder's items into the component's definitions from the stack. A match
     * needs both name and config group. It sets level COMPONENT, the holder's value when
     * different, and the non-uniform flag. Items with no matching definition go to
     * addDynamicConfiguarations. Each item scans the whole list, so cost is items × definitions.
     */
    private void updateConfigInSummaryIfAnyForComponent(ComponentConfigurations componentConfigurations, AbstractConfigurationsHolder configHolder, String stackName, String stackModel, String packName) {
        List<ConfigurationDefinition> configurations = componentConfigurations.getConfigurations();
        for (ConfigItem configItem : configHolder.getConfigurationList()) {
            boolean foundItem = false;
            if (configItem == null) {
                continue;
            }
            for (ConfigurationDefinition configurationDefinition : configurations) {
                if (!configItem.getName().equals(configurationDefinition.getName())
                        || !configItem.getConfigGroupName().equals(configurationDefinition.getConfigGroup())) {
                    continue;
                }
                configurationDefinition.setConfigLevel(TYPE.COMPONENT.toString());
                String configurationValue = configurationDefinition.getValue();
                String updatedValue = configItem.getValue().get("value");
                if (!StringUtils.equals(configurationValue, updatedValue)) {
                    configurationDefinition.setValue(updatedValue);
                }
                configurationDefinition.setNonUniform(configHolder.checkNonUniform(configItem));
                foundItem = true;
                break;
            }
            if (!foundItem) {
                addDynamicConfiguarations(configurations, stackName, stackModel, packName, componentConfigurations.getComponentName(), null, configItem);
            }
        }
    }

    /**
     * Adds a holder item that the stack does not define, but only when its config group allows
     * expansion. Environment variables are never added. The meta group is looked up at component
     * level when roleName is empty, else at role level. A missing group is logged and ignored.
     * allowExpansion is parsed with Boolean.valueOf, so "TRUE" or "true" add the item and any
     * other text adds nothing.
     */
    private void addDynamicConfiguarations(List<ConfigurationDefinition> configurations, String stackName, String stackModel, String packName, String serviceName, String roleName, ConfigItem configItem) {
        if("ENV_VARS".equals(configItem.getConfigGroupName())) {
            return;
        }
        MetaConfigurationGroup metaConfigurationGroup = null;
        if (StringUtils.isEmpty(roleName)) {
            metaConfigurationGroup = metaConfigurationsFinder.getMetaConfigurationGroup(stackName, packName, serviceName, configItem.getConfigGroupName());
        } else {
            metaConfigurationGroup = metaConfigurationsFinder.getMetaConfigurationGroup(stackName, packName, serviceName, roleName, configItem.getConfigGroupName());
        }
        if (metaConfigurationGroup == null) {
            LOG.error("The config {} owner group {} is not defined in {}.", configItem, configItem.getConfigGroupName(), serviceName);
            return;
        } else if (StringUtils.isNotEmpty(metaConfigurationGroup.getAllowExpansion())) {
            if (Boolean.valueOf(metaConfigurationGroup.getAllowExpansion())) {
                // 允许组件增加参数项
                configurations.add(buildDynamicConfiguationDefination(configItem));
            }
        }
    }

    /**
     * Builds a definition for an added item with scope ALL, vType "string" and type HIDDEN. The
     * HIDDEN type makes resolveConfigurationOfExpression skip it and makes validateConfig reject
     * changes to it.
     */
    public ConfigurationDefinition buildDynamicConfiguationDefination(ConfigItem configItem) {
        ConfigurationDefinition configurationDefinition;
        configurationDefinition = new ConfigurationDefinition();
        configurationDefinition.setScope(ConfigEnums.ConfigScope.ALL.name());
        configurationDefinition.setType(ConfigEnums.ConfigType.HIDDEN.toString());
        configurationDefinition.setConfigGroupAllowExpansion(Boolean.TRUE.toString());
        configurationDefinition.setvType("string");
        configurationDefinition.setConfigGroup(configItem.getConfigGroupName());
        configurationDefinition.setConfigGroupFormat(configItem.getConfigGroupFormat());
        configurationDefinition.setName(configItem.getName());
        configurationDefinition.setValue(configItem.getValue().get("value"));
        configurationDefinition.setConfigLevel(configItem.getBirthLevel().toString());
        return configurationDefinition;
    }

    /**
     * Merges the role holder's items into the role's definitions. A service-level item that the
     * role list lacks is first cloned from the component list with level COMPONENT. The search
     * that follows then finds this clone and keeps COMPONENT rather than ROLE. Example: item (g,a)
     * only in the component list becomes a COMPONENT entry in the role list, holding the role
     * holder's value. Unmatched items go to addDynamicConfiguarations with the role name.
     */
    private void updateConfigInSummaryIfAnyForRole(RoleConfigurations roleConfigurations, AbstractConfigurationsHolder roleConfigHolder, ComponentConfigurations componentConfigurations, String stackName, String stackModel) {
        List<ConfigurationDefinition> configurations = roleConfigurations.getConfigurations();
        for (ConfigItem configItem : roleConfigHolder.getConfigurationList()) {
            if (configItem == null) {
                continue;
            }
            ConfigurationDefinition serviceConfiguration = getServiceLevelConfig(configItem.getConfigGroupName(), configItem.getName(), configurations, componentConfigurations.getConfigurations());
            if (serviceConfiguration != null) {
                try {
                    ConfigurationDefinition newConfigurationDefinition = serviceConfiguration.clone();
                    newConfigurationDefinition.setConfigLevel(TYPE.COMPONENT.toString());
                    configurations.add(newConfigurationDefinition);
                } catch (CloneNotSupportedException e) {
                    LOG.error("Configuration {}'s clone exception.", serviceConfiguration);
                }
            }
            boolean foundItem = false;
            for (ConfigurationDefinition configurationDefinition : configurations) {
                if (!configItem.getName().equals(configurationDefinition.getName())
                        || !configItem.getConfigGroupName().equals(configurationDefinition.getConfigGroup())) {
                    continue;
                }
                if (!StringUtils.equals(configurationDefinition.getConfigLevel(), TYPE.COMPONENT.toString())) {
                    configurationDefinition.setConfigLevel(TYPE.ROLE.toString());
                }
                String configurationValue = configurationDefinition.getValue();
                String updatedValue = configItem.getValue().get("value");
                if (!StringUtils.equals(configurationValue, updatedValue)) {
                    configurationDefinition.setValue(updatedValue);
                }
                configurationDefinition.setNonUniform( roleConfigHolder.checkNonUniform(configItem));
                foundItem = true;
                break;
            }
            if (!foundItem) {
                addDynamicConfiguarations(configurations, stackName, stackModel, componentConfigurations.getPackName(), componentConfigurations.getComponentName(), roleConfigurations.getRoleName(), configItem);
            }
        }
    }

    /**
     * Returns the component definition only when the role list lacks the item, so a role's own
     * definition always wins. Otherwise it returns null.
     */
    private ConfigurationDefinition getServiceLevelConfig(String configGroupName, String configName, List<ConfigurationDefinition> roleConfigDefinitions, List<ConfigurationDefinition> compConfigDefinitions) {
        ConfigurationDefinition roleConfiguration = getConfigInConfigsList(configGroupName, configName, roleConfigDefinitions);
        ConfigurationDefinition serviceConfiguration = getConfigInConfigsList(configGroupName, configName, compConfigDefinitions);
        if (roleConfiguration == null && serviceConfiguration != null) {
            return serviceConfiguration;
        }
        return null;
    }

    /**
     * Matches by name first. A definition with an empty config group matches any group and is
     * logged as an error. Otherwise the groups must be equal. A null list gives null.
     */
    private ConfigurationDefinition getConfigInConfigsList(String configGroupName, String configName, List<ConfigurationDefinition> configDefs) {
        if (configDefs == null) {
            return null;
        }
        for (ConfigurationDefinition config : configDefs) {
            if (config.getName().equals(configName)) {
                if (StringUtils.isEmpty(config.getConfigGroup())) {
                    LOG.error("Configuration {}'s configGroupName is empty.", config.getName());
                    return config;
                } else if (config.getConfigGroup().equals(configGroupName)) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * 校验配置项的合法性
     * 类型，参数作用范围，是否只读，与变更操作比对，如果不符合，直接返回错误，无法变更。
     */
    private List<InvalidConfigDef> validateConfig(ValidateSceneEnum validateScene, List<CurConfigItemInfo> curConfigItemInfoList) {
        LOG.info("ValidateSceneEnum is {}.", validateScene);
        List<InvalidConfigDef> invalidConfigList = new ArrayList<>();
        if (!controllerPropertyReader.isConfigurationNeedValidate()) {
            LOG.info("Configs do not need validate, Skip.");
            return invalidConfigList;
        }
        if(validateScene == ValidateSceneEnum.NO_VALIDATE){
            LOG.info("Operation do not need validate, Skip.");
            return invalidConfigList;
        }
        for (CurConfigItemInfo item : curConfigItemInfoList) {
            if (!isValidHidden(item)) {
                invalidConfigList.add(createInvalidItem(item, ConfigEnums.InvalidType.NOT_SUPPORT_MODIFIED.toString(),
                        String.format(CANNOT_MODIFIED_MSG, item.getConfigDef().getType())));
                continue;
            }
            if (!isValidReadOnly(validateScene, item)) {
                invalidConfigList.add(createInvalidItem(item, ConfigEnums.InvalidType.NOT_SUPPORT_MODIFIED.toString(),
                        String.format(CANNOT_MODIFIED_MSG, StringUtils.equals(item.getConfigDef().getReadonly(), ConfigEnums.ConfigReadonly.READONLY.toString()) ? "readonly" : item.getConfigDef().getReadonly())));
                continue;
            }
            if (!isValidaScope(validateScene, item)) {
                invalidConfigList.add(createInvalidItem(item, ConfigEnums.InvalidType.NOT_SUPPORT_MODIFIED.toString(),
                        String.format(CANNOT_MODIFIED_MSG, item.getConfigDef().getScope())));
            }
        }
        return invalidConfigList;
    }

    /**
     * Rejects four combinations. Setup scopes cannot change at runtime. Hidden-instance scopes
     * cannot change at instance level. Hidden-role scopes cannot change at role level.
     * INSTANCE_ONLY items can change only at instance level. Example: scope SETUP_HIDDEN_ROLE
     * while saving configurations fails the first rule.
     */
    private boolean isValidaScope(ValidateSceneEnum validateScene, CurConfigItemInfo item) {
        // 参数作用范围
        if (isSetupScope(item.getConfigDef().getScope()) && isDuringRuntime(validateScene)) {
            return false;
        }
        //变更操作为instance级别，但参数作用是hidden_instance
        if (isHiddenInstance(item.getConfigDef().getScope()) && StringUtils.isNotEmpty(item.getInstance())) {
            return false;
        }
        //变更操作为role级别，但参数作用是hidden_role
        if (isHiddenRole(item.getConfigDef().getScope()) && isModifyRoleLevel(item)) {
            return false;
        }
        // configItem is instance level but requested operation is not instance level
        if(StringUtils.equals(item.getConfigDef().getScope(), ConfigEnums.ConfigScope.INSTANCE_ONLY.toString())
                && StringUtils.isEmpty(item.getInstance()))
        {
            return false;
        }
        return true;
    }

    /**
     * A change is role-level when a role is named and neither an instance nor an instance group
     * is. Example: role "R", instance "", group "" gives true; adding group "G" gives false.
     */
    private boolean isModifyRoleLevel(CurConfigItemInfo item) {
        if(StringUtils.isEmpty(item.getRole())){
            return false;
        }
        if(StringUtils.isEmpty(item.getInstance()) && StringUtils.isEmpty(item.getInstanceGroup())){
            return true;
        }
        return false;
    }

    /**
     * HIDDEN_ROLE and SETUP_HIDDEN_ROLE both hide the item at role level.
     */
    private boolean isHiddenRole(String scope) {
        if (StringUtils.equals(scope, ConfigEnums.ConfigScope.HIDDEN_ROLE.toString())) {
            return true;
        }
        if (StringUtils.equals(scope, ConfigEnums.ConfigScope.SETUP_HIDDEN_ROLE.toString())) {
            return true;
        }
        return false;
    }

    /**
     * HIDDEN_INSTANCE and SETUP_HIDDEN_INSTANCE both hide the item at instance level.
     */
    private boolean isHiddenInstance(String scope) {
        if (StringUtils.equals(scope, ConfigEnums.ConfigScope.HIDDEN_INSTANCE.toString())) {
            return true;
        }
        if (StringUtils.equals(scope, ConfigEnums.ConfigScope.SETUP_HIDDEN_INSTANCE.toString())) {
            return true;
        }
        return false;
    }

    /**
     * The three setup scopes are the ones that isValidaScope locks once the cluster is in runtime
     * scenes.
     */
    private boolean isSetupScope(String scope) {
        if (StringUtils.equals(scope, ConfigEnums.ConfigScope.SETUP.toString())) {
            return true;
        }
        if (StringUtils.equals(scope, ConfigEnums.ConfigScope.SETUP_HIDDEN_ROLE.toString())) {
            return true;
        }
        if (StringUtils.equals(scope, ConfigEnums.ConfigScope.SETUP_HIDDEN_INSTANCE.toString())) {
            return true;
        }

        return false;
    }

    /**
     * READONLY always fails. SETUP_READONLY fails only in install scenes, and RUNTIME_READONLY
     * only in runtime scenes. Example: a RUNTIME_READONLY item passes during CLUSTER_CREATE but
     * fails during SAVE_CONFIGURATIONS.
     */
    private boolean isValidReadOnly(ValidateSceneEnum validateScene, CurConfigItemInfo item) {
        if (StringUtils.equals(item.getConfigDef().getReadonly(), ConfigEnums.ConfigReadonly.READONLY.toString())) {
            return false;
        }
        if (StringUtils.equals(item.getConfigDef().getReadonly(), ConfigEnums.ConfigReadonly.SETUP_READONLY.toString())
                && isDuringInstall(validateScene)) {
            return false;
        }
        if (StringUtils.equals(item.getConfigDef().getReadonly(), ConfigEnums.ConfigReadonly.RUNTIME_READONLY.toString())
                && isDuringRuntime(validateScene)) {
            return false;
        }
        return true;
    }

    /**
     * Items of type HIDDEN, including every item built by buildDynamicConfiguationDefination, are
     * never accepted as changes.
     */
    private boolean isValidHidden(CurConfigItemInfo item) {
        if (StringUtils.equals(item.getConfigDef().getType(), ConfigEnums.ConfigType.HIDDEN.toString())) {
            return false;
        }
        return true;
    }

    /**
     * Five scenes count as installation: cluster create, service create, nodes add, instance add
     * and cluster config import.
     */
    private boolean isDuringInstall(ValidateSceneEnum validateScene) {
        if(validateScene == ValidateSceneEnum.CLUSTER_CREATE){
            return true;
        }
        if(validateScene == ValidateSceneEnum.SERVICE_CREATE){
            return true;
        }
        if(validateScene == ValidateSceneEnum.NODES_ADD){
            return true;
        }
        if(validateScene == ValidateSceneEnum.INSTANCE_ADD){
            return true;
        }
        if(validateScene == ValidateSceneEnum.IMPORT_CLUSTER_CONFIG){
            return true;
        }
        return false;
    }

    /**
     * Two scenes count as runtime: saving configurations and importing runtime config. Scenes
     * outside both sets face only the READONLY, hidden and non-setup scope rules.
     */
    private boolean isDuringRuntime(ValidateSceneEnum validateScene) {
        if(validateScene == ValidateSceneEnum.SAVE_CONFIGURATIONS){
            return true;
        }
        if(validateScene == ValidateSceneEnum.IMPORT_RUNTIME_CONFIG){
            return true;
        }
        return false;
    }

    /**
     * 返回错误提示报文信息定义
     */
    public InvalidConfigDefs checkModifiedConfigs(AbstractConfigurationsHolder clusterHolder, int clusterId,
                                                  ConfigurationsSummary configs, String stack, String stackModel, ValidateSceneEnum validateScene) {
        InvalidConfigDefs defs = new InvalidConfigDefs();
        List<InvalidConfigDef> invalidConfigList = new ArrayList<>();
        defs.setDefList(invalidConfigList);
        if (null == clusterHolder) {
            LOG.error("clusterHolder is null.");
            return defs;
        }
        Map<String, IChecker> typeMap = stackDefinitions.getConfigCheckMap();
        if (typeMap.isEmpty()) {
            LOG.error("Check type map is empty.");
            return defs;
        }
        List<CurConfigItemInfo> curConfigItemInfoList = getModConfigsList(configs);
        // The reference view covers only services named in the request, includes group and
        // instance levels, and uses NOT_USE so no language lookup happens.
        ConfigurationsSummary allConfigurations = getAllConfigurationsFromClusterHolder(clusterHolder, stack,
                stackModel, curConfigItemInfoList, NOT_USE, true, true);
        updateCheckConfigs(clusterId, invalidConfigList, allConfigurations, curConfigItemInfoList);
        // 合法性校验，只读，隐藏，参数范围
        invalidConfigList.addAll(validateConfig(validateScene, curConfigItemInfoList));

        RefConfigurationsData refConfigurationsData = new RefConfigurationsData();
        refConfigurationsData.setAllConfigs(allConfigurations);
        refConfigurationsData.setModConfigs(configs);
        refConfigurationsData.setStack(stack);
        refConfigurationsData.setStackModel(stackModel);
        Cluster currentCluster = clusters.getClusterById(clusterId);
        if(currentCluster != null) {
            refConfigurationsData.setTopology(currentCluster.getTopology());
        }
        String errorDetail = "";
        // The reference data is cloned once and the same clone is shared by every checker call, so
        // checkers never receive the original summaries.
        RefConfigurationsData refConfigurationsDataClone = (RefConfigurationsData) CloneUtil.cloneObject(refConfigurationsData);
        for (CurConfigItemInfo curConfigItemInfo : curConfigItemInfoList) {
            // Inherited items are not value-checked.
            if (curConfigItemInfo.getConfigDef().isInherit()) {
                continue;
            }
            // Each checker works on a clone of the item. Only for password and IP items is the
            // checked value read back from that clone afterwards.
            CurConfigItemInfo curConfigItemInfoClone = (CurConfigItemInfo) CloneUtil.cloneObject(curConfigItemInfo);
            // A non-empty string from the checker is an error detail and is reported as
            // VALUE_INVALID.
            if (StringUtils.isNotEmpty(
                    errorDetail = checkConfigValue(typeMap, curConfigItemInfoClone, refConfigurationsDataClone))) {
                InvalidConfigDef invalidItem = createInvalidItem(curConfigItemInfo, ConfigEnums.InvalidType.VALUE_INVALID.toString(), errorDetail);
                invalidConfigList.add(invalidItem);
            }
            // 密码和IP类型的配置项，取校验后的值
            ConfigurationDefinition configDef = curConfigItemInfo.getConfigDef();
            // Password matches vType exactly, IP matches ignoring case. For them the request's
            // value is replaced with what the checker left in the clone.
            if (configDef != null && ((PWD_TYPE.equals(configDef.getvType()) || StringUtils.equalsIgnoreCase(IP_TYPE, configDef.getvType())))) {
                configDef.setValue(curConfigItemInfoClone.getConfigDef().getValue());
            }
        }
        return defs;
    }

    /**
     * 更新配置项的校验信息，并过滤掉用户变更的多余参数（本次变更操作涉及的配置项范围）
     */
    private void updateCheckConfigs(int clusterId, List<InvalidConfigDef> invalidConfigList,
                                    ConfigurationsSummary allConfigs, List<CurConfigItemInfo> curConfigItemInfoList) {
        Iterator<CurConfigItemInfo> itr = curConfigItemInfoList.iterator();
        while (itr.hasNext()) {
            CurConfigItemInfo item = itr.next();
            if(item == null || item.getConfigDef() == null ) {
                continue;
            }

            boolean isUpdate = false;
            List<ConfigurationDefinition> configList = findConfigsItemBelong(clusterId, allConfigs, item);
            if (configList != null) {
                for (ConfigurationDefinition configDef : configList) {
                    if (configDef == null) {
                        continue;
                    }
                    if (StringUtils.isEmpty(item.getConfigDef().getConfigGroup())) {
                        if (StringUtils.equals(configDef.getName(), item.getConfigDef().getName())) {
                            updateCurConfigItemInfoItem(item, configDef);
                            isUpdate = true;
                            break;
                        }
                    } else {
                        if (StringUtils.equals(configDef.getConfigGroup(), item.getConfigDef().getConfigGroup())
                                && StringUtils.equals(configDef.getName(), item.getConfigDef().getName())) {
                            updateCurConfigItemInfoItem(item, configDef);
                            isUpdate = true;
                            break;
                        }
                    }
                }
            }
            if (!isUpdate) {
                InvalidConfigDef invalidItem = createInvalidItem(item, ConfigEnums.InvalidType.MORE.toString(),
                        "This configuration item is superfluous.");
                invalidConfigList.add(invalidItem);
                // Removal goes through the iterator so the list can shrink while it is being
                // walked.
                itr.remove();
            }
        }
    }

    /**
     * Copies the six fields that validation reads: vType, vConf, checker, readonly, scope and
     * type. The request's name, value and group are kept.
     */
    private void updateCurConfigItemInfoItem(CurConfigItemInfo item, ConfigurationDefinition configDef) {
        item.getConfigDef().setvType(configDef.getvType());
        item.getConfigDef().setvConf(configDef.getvConf());
        item.getConfigDef().setChecker(configDef.getChecker());
        item.getConfigDef().setReadonly(configDef.getReadonly());
        item.getConfigDef().setScope(configDef.getScope());
        item.getConfigDef().setType(configDef.getType());
    }

    /**
     * Picks the definition list for the item's level inside its service. If the summary has no
     * component named after the service, the component name derived from the service name is tried
     * instead. With a role, the search goes down to role or instance level; without one, the
     * component list is used. Null means the service was not found.
     */
    private List<ConfigurationDefinition> findConfigsItemBelong(int clusterId, ConfigurationsSummary allConfigs,
                                                                CurConfigItemInfo item) {

        List<ConfigurationDefinition> configList = null;
        String componentName = item.getService();
        // getAllConfigurationsFromClusterHolder names components after services, so the direct
        // name normally matches.
        if (allConfigs.getComponent(item.getService()) == null) {
            componentName = ToolUtils.getComponentNameFromServiceName(item.getService());
        }
        for (ComponentConfigurations comp : allConfigs.getComponents()) {
            if (comp == null) {
                continue;
            }

            if (!StringUtils.equals(comp.getComponentName(), componentName)) {
                continue;
            }

            if (StringUtils.isNotEmpty(item.getRole())) {
                configList = findConfigItemRoleBelong(item, configList, comp);
            } else {
                configList = comp.getConfigurations();
            }
            break;
        }

        return configList;
    }

    /**
     * Finds the role by name. When an instance IP is given, that instance's list is used if a
     * child node has the IP, and the role list otherwise. Instance groups are not looked at, so an
     * item addressed to a group is matched against the role's list.
     */
    private List<ConfigurationDefinition> findConfigItemRoleBelong(CurConfigItemInfo item,
                                                                   List<ConfigurationDefinition> configList, ComponentConfigurations comp) {
        for (RoleConfigurations role : comp.getChildren()) {
            if (role == null) {
                continue;
            }
            if (!StringUtils.equals(role.getRoleName(), item.getRole())) {
                continue;
            }
            if (StringUtils.isNotEmpty(item.getInstance())) {
                for (RoleInstanceConfiguration instance : role.getChildren()) {
                    if (instance == null) {
                        continue;
                    }
                    if (StringUtils.equals(instance.getNode().getIpAddress(), item.getInstance())) {
                        configList = instance.getConfigurations();
                        break;
                    }
                }
                // configList is still null here only when no instance matched, because the caller
                // passes null in.
                if (configList == null) {
                    configList = role.getConfigurations();
                }
            } else {
                configList = role.getConfigurations();
            }
            break;
        }
        return configList;
    }

    /**
     * Copies the item's location (service, role, group, IP address) and its name, value and config
     * group into the error, with the given type and detail.
     */
    private InvalidConfigDef createInvalidItem(CurConfigItemInfo curConfigItemInfo, String errorType,
                                               String errorDetail) {
        InvalidConfigDef invalidItem = new InvalidConfigDef();
        invalidItem.setService(curConfigItemInfo.getService());
        invalidItem.setRole(curConfigItemInfo.getRole());
        invalidItem.setInstanceGroup(curConfigItemInfo.getInstanceGroup());
        invalidItem.setIpAddress(curConfigItemInfo.getInstance());
        invalidItem.setName(curConfigItemInfo.getConfigDef().getName());
        invalidItem.setValue(curConfigItemInfo.getConfigDef().getValue());
        invalidItem.setErrorDetails(errorDetail);
        invalidItem.setErrorType(errorType);
        invalidItem.setConfigGroup(curConfigItemInfo.getConfigDef().getConfigGroup());
        return invalidItem;
    }

    /**
     * The checker is chosen by the definition's checker name when one is set, else by its vType. A
     * missing checker produces the error "Does not support the check type:X.". Example: checker ""
     * and vType "int" use typeMap.get("int").
     */
    private String checkConfigValue(Map<String, IChecker> typeMap, CurConfigItemInfo curItem,
                                    RefConfigurationsData refConfigurationsData) {
        String checkType = "";
        IChecker checker = null;
        ConfigurationDefinition configDef = curItem.getConfigDef();
        if (StringUtils.isNotEmpty(configDef.getChecker())) {
            checkType = curItem.getConfigDef().getChecker();
            checker = typeMap.get(configDef.getChecker());
        } else {
            checkType = curItem.getConfigDef().getvType();
            checker = typeMap.get(configDef.getvType());
        }
        if (checker == null) {
            return String.format(Locale.ENGLISH, "Does not support the check type:%s.", checkType);
        }
        return checker.check(curItem, refConfigurationsData);
    }

    /**
     * Flattens a summary into one entry per definition, each tagged with pack, service and, where
     * present, role, instance group and instance IP. Order: component items, then for each role
     * its own items, its groups and its instances.
     */
    private List<CurConfigItemInfo> getModConfigsList(ConfigurationsSummary configs) {
        List<CurConfigItemInfo> curConfigiteminfoList = new ArrayList<CurConfigItemInfo>();
        List<ComponentConfigurations> componentsList = configs.getComponents();
        if (componentsList != null) {
            for (ComponentConfigurations componentConfigurations : componentsList) {
                String serviceName = componentConfigurations.getComponentName();
                String packName = componentConfigurations.getPackName();

                List<ConfigurationDefinition> componentConfigurationDefinitionList = componentConfigurations
                        .getConfigurations();
                if (componentConfigurationDefinitionList != null) {
                    for (ConfigurationDefinition configurationDefinition : componentConfigurationDefinitionList) {
                        CurConfigItemInfo curConfigItemInfo = new CurConfigItemInfo();
                        curConfigItemInfo.setPackName(packName);
                        curConfigItemInfo.setService(serviceName);
                        curConfigItemInfo.setConfigDef(configurationDefinition);
                        curConfigiteminfoList.add(curConfigItemInfo);
                    }
                }

                List<RoleConfigurations> roleConfigurationsList = componentConfigurations.getChildren();
                if (roleConfigurationsList != null) {
                    updateRoleConfigs(curConfigiteminfoList, packName, serviceName, roleConfigurationsList);
                }

            }
        }

        return curConfigiteminfoList;
    }

    /**
     * For each role, adds role-level entries, then one set per instance group, then one set per
     * instance entry.
     */
    private void updateRoleConfigs(List<CurConfigItemInfo> curConfigiteminfoList, String packName, String serviceName,
                                   List<RoleConfigurations> roleConfigurationsList) {
        for (RoleConfigurations roleConfigurations : roleConfigurationsList) {
            String roleName = roleConfigurations.getRoleName();

            List<ConfigurationDefinition> roleConfigurationDefinitionList = roleConfigurations.getConfigurations();
            if (roleConfigurationDefinitionList != null) {
                for (ConfigurationDefinition configurationDefinition : roleConfigurationDefinitionList) {
                    CurConfigItemInfo curConfigItemInfo = new CurConfigItemInfo();
                    curConfigItemInfo.setPackName(packName);
                    curConfigItemInfo.setService(serviceName);
                    curConfigItemInfo.setRole(roleName);
                    curConfigItemInfo.setConfigDef(configurationDefinition);
                    curConfigiteminfoList.add(curConfigItemInfo);
                }
            }

            for (RoleInstanceGroupConfigurations roleInstanceGroupConfigurations : roleConfigurations
                    .getRoleInstanceGroupConfigurations()) {
                updateInstanceGroupConfigs(curConfigiteminfoList, packName, serviceName, roleName,
                        roleInstanceGroupConfigurations);
            }

            List<RoleInstanceConfiguration> roleInstanceConfigurationList = roleConfigurations.getChildren();
            if (roleInstanceConfigurationList != null) {
                updateInstanceConfigs(curConfigiteminfoList, packName, serviceName, roleName,
                        roleInstanceConfigurationList);
            }

        }
    }

    /**
     * Each entry carries the group name but no instance, so isModifyRoleLevel treats it as not
     * role-level.
     */
    private void updateInstanceGroupConfigs(List<CurConfigItemInfo> curConfigiteminfoList, String packName,
                                            String serviceName, String roleName,
                                            RoleInstanceGroupConfigurations roleInstanceGroupConfigurations) {
        for (ConfigurationDefinition configurationDefinition : roleInstanceGroupConfigurations.getConfigurations()) {
            CurConfigItemInfo curConfigItemInfo = new CurConfigItemInfo();
            curConfigItemInfo.setPackName(packName);
            curConfigItemInfo.setService(serviceName);
            curConfigItemInfo.setRole(roleName);
            curConfigItemInfo.setInstanceGroup(roleInstanceGroupConfigurations.getName());
            curConfigItemInfo.setConfigDef(configurationDefinition);
            curConfigiteminfoList.add(curConfigItemInfo);
        }
    }

    /**
     * The instance is identified by its node IP address, which findConfigItemRoleBelong later
     * matches against.
     */
    private void updateInstanceConfigs(List<CurConfigItemInfo> curConfigiteminfoList, String packName,
                                       String serviceName, String roleName,
                                       List<RoleInstanceConfiguration> roleInstanceConfigurationList) {
        for (RoleInstanceConfiguration roleInstanceConfiguration : roleInstanceConfigurationList) {
            String instanceIpAddress = roleInstanceConfiguration.getNode().getIpAddress();

            List<ConfigurationDefinition> configurationDefinitionList = roleInstanceConfiguration.getConfigurations();
            if (configurationDefinitionList != null) {
                for (ConfigurationDefinition configurationDefinition : configurationDefinitionList) {
                    CurConfigItemInfo curConfigItemInfo = new CurConfigItemInfo();
                    curConfigItemInfo.setPackName(packName);
                    curConfigItemInfo.setService(serviceName);
                    curConfigItemInfo.setRole(roleName);
                    curConfigItemInfo.setInstance(instanceIpAddress);

                    curConfigItemInfo.setConfigDef(configurationDefinition);

                    curConfigiteminfoList.add(curConfigItemInfo);
                }
            }

        }

    }

    /**
     * Builds the full service summary in "en-us" without instance data, then finds the role by
     * name and the first definition with the given name in any config group. It returns null on
     * any miss.
     */
    @Deprecated
    public ConfigurationDefinition getRoleConfigDefinition(String stackName, int clusterId, String serviceName,
                                                           String roleName, String configName) {
        List<RoleConfigurations> roleConfigurationsList = null;
        RoleConfigurations destRoleConfigurations = null;

        // Building and resolving the full service summary means every call does a full query even
        // though only one definition is read.
        ConfigurationsSummary configurationsSummary = getServiceConfigs(clusterId, serviceName, "en-us", false);
        List<ComponentConfigurations> componentConfigurationsList = configurationsSummary.getComponents();
        Iterator<ComponentConfigurations> iter = componentConfigurationsList.iterator();
        while (iter.hasNext()) {
            ComponentConfigurations componentConfigurations = iter.next();
            if (componentConfigurations.getComponentName().equals(serviceName)) {

                roleConfigurationsList = componentConfigurations.getChildren();
                break;
            } else {
                continue;
            }
        }
        if (roleConfigurationsList == null) {
            return null;
        }
        Iterator<RoleConfigurations> iter2 = roleConfigurationsList.iterator();
        while (iter2.hasNext()) {
            RoleConfigurations roleConfigurations = iter2.next();
            if (roleConfigurations.getRoleName().equals(roleName)) {
                destRoleConfigurations = roleConfigurations;
                break;
            }
        }
        if (destRoleConfigurations == null) {
            return null;
        }
        for (ConfigurationDefinition configDef : destRoleConfigurations.getConfigurations()) {
            if (configDef.getName().equals(configName)) {
                return configDef;
            }
        }

        return null;
    }

    /**
     * Collects the resolved items of every instance of the role in the named service, one
     * converted list per instance, appended in turn. Example: a role with three instances returns
     * three entries per item, each with its instance's value. An unknown cluster, service or role
     * gives an empty list.
     */
    public List<ConfigItem> getRoleConf(int clusterId, String serviceName, String roleName) {
        List<ConfigItem> confList = new ArrayList<ConfigItem>();
        ManagedCluster managedCluster = null;
        for (ClusterHandle ch : clusters.getClusters()) {
            managedCluster = ch.getManagedCluster();
            if (managedCluster == null || clusterId != managedCluster.getId()) {
                continue;
            }

            List<ManagedService> services = managedCluster.getServices();
            for (ManagedService service : services) {
                if (serviceName.equals(service.getName())) {
                    Collection<Collection<ManagedRoleInstance>> values = service.getHostedInstancesData().values();
                    for (Collection<ManagedRoleInstance> nodeinstances : values) {
                        for (ManagedRoleInstance managedRoleInstance : nodeinstances) {
                            String name = managedRoleInstance.getAssociatedRole().getName();
                            if (name.equals(roleName)) {
                                confList.addAll(convertManagedRoleInstanceConfig(managedRoleInstance));
                            }
                        }
                    }
                    break;
                }
            }
        }
        return confList;
    }

    /**
     * Turns an instance's resolved items into the values that would be written to its files. The
     * first pass files items into groups keyed "stack/group" and into the env group, and sets
     * customised values aside. Those values are then put into their groups.
     * ExtensionConfigResolverUtil.resolveEnvConfig runs on the env group and file groups. The
     * second pass copies every resolved item, including skipped ones, with the value taken from
     * its group.
     */
    private List<ConfigItem> convertManagedRoleInstanceConfig(ManagedRoleInstance managedRoleInstance) {
        List<ConfigItem> configList = new ArrayList<ConfigItem>();
        Map<String, ConfigGroup> configGroups = new HashMap<String, ConfigGroup>();
        EnvGroup envGroup = new EnvGroup();
        LOG.info("Configurations for {} - {}", managedRoleInstance.getAssociatedRole().getName(),
                managedRoleInstance.getAssociatedNode().getHostIP());

        Map<String, List<ValueData>> customizedConfigs = new HashMap<String, List<ValueData>>();
        for (ConfigItem configItem : managedRoleInstance.getResolvedConfigItems()) {
            addToConfigGroup(configItem, configGroups, envGroup, managedRoleInstance, customizedConfigs);
        }
        for (Map.Entry<String, List<ValueData>> ccEntry : customizedConfigs.entrySet()) {
            // A customised group always exists here because addToConfigGroup creates the group
            // before it sets aside the group's customised values.
            if (configGroups.containsKey(ccEntry.getKey())) {
                for (ValueData data : ccEntry.getValue()) {
                    Map<String, String> valueMap = new HashMap<String, String>();
                    valueMap.put("value", data.valueOf());
                    configGroups.get(ccEntry.getKey()).putToConfig(data.nameOf(), valueMap);
                }
            }
        }

        ExtensionConfigResolverUtil.resolveEnvConfig(managedRoleInstance, envGroup, configGroups);
        for (ConfigItem configItem : managedRoleInstance.getResolvedConfigItems()) {
            configList.add(convert2ConfigItemByConfigGroup(configItem, configGroups));
        }

        return configList;
    }

    /**
     * Makes a ConfigItem from the resolved one. When group "stack/group" has an entry under the
     * item's name, that entry's "value" becomes the item's value. Environment variables and
     * skipped items therefore keep their resolved values.
     */
    private ConfigItem convert2ConfigItemByConfigGroup(ConfigItem configItem, Map<String, ConfigGroup> configGroups) {
        ConfigItem config = new ConfigItem(configItem);
        String stackName = config.getStack();
        String configGroupName = config.getConfigGroupName();
        String configGroupId = stackName + "/" + configGroupName;
        if (configGroups.get(configGroupId) != null) {
            Map<String, Map<String, String>> groupsConfigMap = configGroups.get(configGroupId).getConfig();
            if (groupsConfigMap.get(config.getName()) != null) {
                config.getValue().put("value", groupsConfigMap.get(config.getName()).get("value"));
            }
        }
        return config;
    }

    /**
     * Files one item. Client-usage items are dropped. An empty value is dropped when the meta item
     * sets ignoreEmpty. Items with a null or ENV_VARS group go to the env group. Others go to
     * group "stack/group", created on first use with format, type, mod, osgroup and version from
     * that first item. Example: stack "S", group "g" gives id "S/g".
     */
    private void addToConfigGroup(final ConfigItem configItem, Map<String, ConfigGroup> configGroups,
                                  EnvGroup envGroup, final ManagedRoleInstance roleInstance, Map<String, List<ValueData>> customizedConfigs) {
        String configName = configItem.getName();
        Map<String, String> configValue = configItem.getValue();
        // 客户端配置参数不需要体现在配置文件中 usage.
        String usage = configValue.get("usage");
        if (ConfigEnums.ConfigUsage.CLIENT.toString().equals(usage)) {
            LOG.info("Ignore the client config {}, usage={} ", configName, usage);
            return;
        }
        String stackName = configItem.getStack();
        String value = configValue.get("value");
        String configGroupName = configItem.getConfigGroupName();
        // 值为空且配置了ignoreEmpty时忽略
        if (StringUtils.isEmpty(value)) {
            // in case of upgrade, the config item needs to be written with the
            // version from the package to-be.
            String currentComponentPackName = roleInstance.getAssociatedService().getComponentPackName();
            // During an upgrade the meta item is read from the target pack, so ignoreEmpty follows
            // the version being installed.
            if (StringUtils.equals(stackName, "TO_BE_UPGRADE_STACK")) {
                currentComponentPackName = roleInstance.getAssociatedService().getToComponentPackName();
            }
            Property metaConfig = metaConfigurationsFinder.getMetaConfiguration(stackName, currentComponentPackName,
                    roleInstance.getAssociatedService().getComponentName(), roleInstance.getAssociatedRole().getName(),
                    configGroupName, configName);
            // ignoreEmpty is parsed with Boolean.valueOf, so a missing or non-"true" flag keeps
            // the empty item.
            if (metaConfig != null && Boolean.valueOf(metaConfig.getIgnoreEmpty())) {
                LOG.info("Ignore the config {} because the value is empty and ignoreEmpty is true.", configName);
                return;
            }
        }
        // 环境变量 则不需要写的配置组去
        if (null == configGroupName || "ENV_VARS".equals(configGroupName)) {
            envGroup.putToEnvVars(configName, value);
            LOG.debug("{} is an a environmental variable.", configName);
            return;
        } else {
            String configGroupId = stackName + "/" + configGroupName;
            ConfigGroup configGroup = configGroups.get(configGroupId);
            if (null == configGroup) {
                String configGroupFormat = configItem.getConfigGroupFormat();
                String type = configItem.getConfigGroupType();
                String groupMod = configValue.get("mod");
                String osGroup = configValue.get("osgroup");
                long configGroupVersion = configItem.getConfigGroupVersion();
                configGroup = new ConfigGroup();
                configGroup.setStack(stackName).setName(configGroupName).setFormat(configGroupFormat).setType(type)
                        .setAllowExpansion(false).setVersion(configGroupVersion);
                configGroup.setMod(groupMod);
                configGroup.setOsgroup(osGroup);
                configGroups.put(configGroupId, configGroup);
            }
            // 配置项为live时，配置组类型设为live
            if (Boolean.valueOf(configValue.get("live"))) {
                configGroup.setType("live");
            }
            // Customised items are not stored under their own name. Their value is split into name
            // and value pairs that are put into the group later, after all items are filed.
            if (ExtensionConfigResolverUtil.isCustomizedConfigItem(configItem.getValue().get("vType"))) {
                List<ValueData> valueDatas = ExtensionConfigResolverUtil.deriveConfigItem(configItem.getValue().get("value"));
                if (!valueDatas.isEmpty()) {
                    if (customizedConfigs.containsKey(configGroupId)) {
                        customizedConfigs.get(configGroupId).addAll(valueDatas);
                    } else {
                        List<ValueData> customizedConfigList = new ArrayList<ValueData>();
                        customizedConfigList.addAll(valueDatas);
                        customizedConfigs.put(configGroupId, customizedConfigList);
                    }
                }
            } else {
                configGroup.putToConfig(configName, configValue);
            }
        }

    }

    /**
     * Returns the first instance of the role in the first service with that name. It returns null
     * when the cluster is unknown, the role is missing or empty, or no service matches.
     */
    public ManagedRoleInstance getOneManagedInstance(int clusterId, String serviceName, String role) {
        ManagedCluster managedCluster = clusters.getManagedClusterById(clusterId);
        if (managedCluster == null) {
            return null;
        }

        List<ManagedService> services = managedCluster.getServices();
        for (ManagedService service : services) {
            if (serviceName.equals(service.getName())) {
                ManagedRole managedRole = service.getRole(role);
                if (managedRole != null && !managedRole.getRoleInstances().isEmpty()) {
                    return managedRole.getRoleInstances().get(0);
                } else {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Converts the group holder's items into full definitions, falling back to the placeholder
     * group when the named one is missing. No holder at all gives an empty list. Stack name and
     * model come from the cluster's handle.
     */
    private List<ConfigurationDefinition> getInstanceGroupConfigurationDefinitions(int clusterId, String serviceName,
            String roleName, String instanceGroupName) {
        ClusterHandle clusterHandle = getClusterHandle(clusterId);
        AbstractConfigurationsHolder instanceGroupConfigHolder = getRoleInstanceGroupConfiguationsHolder(clusterHandle.getStackName(),
                clusterId, serviceName, roleName, instanceGroupName);
        if (instanceGroupConfigHolder == null) {
            return new ArrayList<>();
        }
        return convertConfigItemsToConfigurationDefinitions(clusterHandle.getStackName(), clusterHandle.getStackModel(),
                getServiceByName(clusterId, serviceName).getComponentPackName(), serviceName, roleName, instanceGroupConfigHolder);
    }

    /**
     * Walks root, then service, then role. A missing level gives null.
     */
    private AbstractConfigurationsHolder getRoleConfigurationsHolder(String stackName, int clusterId, String serviceName, String roleName) {
        AbstractConfigurationsHolder rootConfigHolder = getRootConfigHandler(stackName, clusterId);
        if (rootConfigHolder != null) {
            AbstractConfigurationsHolder componentConfigHolder = rootConfigHolder.getChild(TYPE.COMPONENT, serviceName);
            if (componentConfigHolder == null) {
                return null;
            }
            return componentConfigHolder.getChild(TYPE.ROLE, roleName);
        }
        return null;
    }

    /**
     * Walks root, service, role and group, replacing a missing group with the placeholder group
     * named "dummy roleInstanceGroup-id".
     */
    private AbstractConfigurationsHolder getRoleInstanceGroupConfiguationsHolder(String stackName,  int clusterId, String serviceName, String roleName, String instanceGroupName) {
        AbstractConfigurationsHolder rootConfigHolder = getRootConfigHandler(stackName, clusterId);
        if(rootConfigHolder != null) {
            AbstractConfigurationsHolder componentConfigHolder = rootConfigHolder.getChild(TYPE.COMPONENT, serviceName);
            if (componentConfigHolder == null) {
                return null;
            }
            AbstractConfigurationsHolder roleConfigHolder = componentConfigHolder.getChild(TYPE.ROLE, roleName);
            if (roleConfigHolder == null) {
                return null;
            }
            AbstractConfigurationsHolder roleInstanceGroupHolder = roleConfigHolder.getChild(TYPE.ROLE_INSTANCE_GROUP, instanceGroupName);
            // this is for the scene where transiant cluster does not have managedInstance entities, so has to return a default `DummyRoleInstanceGroupConfigurationsHolder`.
            if (roleInstanceGroupHolder == null) {
                roleInstanceGroupHolder = roleConfigHolder.getChild(TYPE.ROLE_INSTANCE_GROUP, "dummy roleInstanceGroup-id");
            }
            return roleInstanceGroupHolder;
        }
        return null;
    }

    /**
     * Converts the role holder's items into full definitions. A missing holder gives an empty
     * list.
     */
    private List<ConfigurationDefinition> getRoleConfigurationDefinitions(int clusterId, String serviceName, String roleName) {
        ClusterHandle clusterHandle = getClusterHandle(clusterId);
        AbstractConfigurationsHolder roleConfigHolder = getRoleConfigurationsHolder(clusterHandle.getStackName(), clusterId, serviceName, roleName);
        if(roleConfigHolder == null) {
            return new ArrayList<>();
        }
        return convertConfigItemsToConfigurationDefinitions(clusterHandle.getStackName(), clusterHandle.getStackModel(),
                getServiceByName(clusterId, serviceName).getComponentPackName(), serviceName, roleName, roleConfigHolder);
    }

    /**
     * Finds the instance holder by IP address inside the group holder. The placeholder instance
     * named "dummy node-id" stands in when the IP has no holder.
     */
    private List<ConfigurationDefinition> getInstanceConfigurationDefinitions(int clusterId, String serviceName, String roleName, String instanceGroupName, String instanceIp) {
        ClusterHandle clusterHandle = getClusterHandle(clusterId);
        AbstractConfigurationsHolder instanceGroupConfigHolder = getRoleInstanceGroupConfiguationsHolder(clusterHandle.getStackName(), clusterId, serviceName, roleName, instanceGroupName);
        AbstractConfigurationsHolder roleInstanceHolder = instanceGroupConfigHolder.getChild(TYPE.ROLE_INSTANCE, instanceIp);
        // for transiant deployment
        if (roleInstanceHolder == null) {
            roleInstanceHolder = instanceGroupConfigHolder.getChild(TYPE.ROLE_INSTANCE, "dummy node-id");
        }
        return  convertConfigItemsToConfigurationDefinitions(clusterHandle.getStackName(), clusterHandle.getStackModel(),
                getServiceByName(clusterId, serviceName).getComponentPackName(), serviceName, roleName, roleInstanceHolder);
    }

    /**
     * Rebuilds each holder item as a full stack definition from its meta item, then sets the
     * holder's value and, except for instance holders, the non-uniform flag. Items with no meta
     * item, such as those from allowed expansion, are left out.
     */
    private List<ConfigurationDefinition> convertConfigItemsToConfigurationDefinitions(String stackName, String stackModel, String packName, String serviceName, String roleName, AbstractConfigurationsHolder holder) {
        List<ConfigurationDefinition> configurationDefinitions = new ArrayList<>();
        String componentName = ToolUtils.getComponentNameFromServiceName(serviceName);
        for (ConfigItem configItem : holder.getConfigurationList()) {
            Property property = metaConfigurationsFinder.getMetaConfiguration(stackName, packName, componentName, roleName, configItem.getConfigGroupName(), configItem.getName());
            if (property != null) {
                ConfigurationDefinition configurationDefinition = stackDefinitions.convertToConfigurationDefinition(property, configItem.getConfigGroupName(), configItem.getConfigGroupFormat(), "", configItem.getConfigGroupType(), stackModel);
                configurationDefinition.setValue(configItem.getValue().get("value"));
                if (holder.declareType() != TYPE.ROLE_INSTANCE) {
                    configurationDefinition.setNonUniform(holder.checkNonUniform(configItem));
                }
                configurationDefinitions.add(configurationDefinition);
            }
        }
        return configurationDefinitions;
    }

    /**
     * Returns how one item differs across a service's roles, groups and instances. At each missing
     * step an error is logged and null is returned. The holder's answer then has its values
     * resolved against live entities for display.
     */
    public ServiceNonuniformConfig getServiceNonUniformConfig(int clusterId, String serviceName, String configFile, String configName) {
        ClusterHandle clusterHandle = getClusterHandle(clusterId);
        if (clusterHandle == null) {
            LOG.error("clusterHandle is null for clusterId: {}", clusterId);
            return null;
        }
        ClusterConfigurationsHolder rootConfigHolder = (ClusterConfigurationsHolder) getRootConfigHandler(clusterHandle.getStackName(), clusterId);
        if (rootConfigHolder == null) {
            LOG.error("rootConfigHolder is null for stackName: {}, clusterId: {}.", clusterHandle.getStackName(), clusterId);
            return null;
        }
        ComponentConfigurationsHolder componentHolder = rootConfigHolder.getComponentHolder(serviceName);
        if (componentHolder == null) {
            LOG.error("componentHolder is null for service:{}.", serviceName);
            return null;
        }

        ServiceNonuniformConfig res = componentHolder.getComponentNonuniformConfig(configFile, configName);
        resolveForDisplay(clusterId, res, serviceName, configFile, configName);
        return res;
    }

    /**
     * Same as the service variant but starts at one role holder.
     */
    public RoleNonuniformConfig getRoleNonUniformConfig(int clusterId, String serviceName, String roleName, String configFile, String configName) {
        ClusterHandle clusterHandle = getClusterHandle(clusterId);
        if (clusterHandle == null) {
            LOG.error("clusterHandle is null for clusterId: {}", clusterId);
            return null;
        }
        ClusterConfigurationsHolder rootConfigHolder = (ClusterConfigurationsHolder) getRootConfigHandler(clusterHandle.getStackName(), clusterId);
        if (rootConfigHolder == null) {
            LOG.error("rootConfigHolder is null for {} clusterId: {}.", clusterHandle.getStackName(), clusterId);
            return null;
        }
        RoleConfigurationsHolder roleHolder = rootConfigHolder.getRoleHolder(serviceName, roleName);
        if (roleHolder == null) {
            LOG.error("roleHolder is null for service:{} role:{}.", serviceName, roleName);
            return null;
        }

        RoleNonuniformConfig res =  roleHolder.getRoleNonuniformConfig(configFile, configName);
        resolveForDisplay(clusterId, res, serviceName, roleName, configFile, configName);
        return res;
    }


    /**
     * Same as the service variant but starts at one instance group holder; the extra true argument
     * is passed to the holder unchanged.
     */
    public RoleInstanceGroupNonuniformConfig getInstanceGroupNonUniformConfig(int clusterId, String serviceName,
                                                                              String roleName, String groupName, String configFile, String configName) {
        ClusterHandle clusterHandle = getClusterHandle(clusterId);
        if (clusterHandle == null) {
            LOG.error("clusterHandle is null for clusterId {}", clusterId);
            return null;
        }
        ClusterConfigurationsHolder rootConfigHolder = (ClusterConfigurationsHolder) getRootConfigHandler(clusterHandle.getStackName(), clusterId);
        if (rootConfigHolder == null) {
            LOG.error("rootConfigHolder is null for {} clusterId {}.", clusterHandle.getStackName(), clusterId);
            return null;
        }
        RoleInstanceGroupConfigurationsHolder groupHolder = rootConfigHolder.getInstanceGroupHolder(serviceName, roleName, groupName);
        if (groupHolder == null) {
            LOG.error("groupHolder is null for service:{} role:{} group:{}.", serviceName, roleName, groupName);
            return null;
        }

        RoleInstanceGroupNonuniformConfig res = groupHolder.getRoleInstanceGroupNonuniformConfig(configFile, configName, true);
        resolveForDisplay(clusterId, res, serviceName, roleName, groupName, configFile, configName);
        return res;
    }

    //for display
    private void resolveForDisplay(int clusterId, ServiceNonuniformConfig nonuniformConfig, String serviceName, String configFile, String configName) {
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            LOG.error("Can't find ClusterHandle with clusterId: {}", clusterId);
            return;
        }
        ManagedCluster managedCluster = clusterHandle.getManagedCluster();
        if (managedCluster == null) {
            LOG.error("Can't find ManagedCluster with clusterId: {}", clusterId);
            return;
        }
        ManagedService managedService = managedCluster.getService(serviceName);
        if (managedService == null) {
            LOG.error("Can't find ManagedService with serviceName: {}", serviceName);
            return;
        }
        for (RoleNonuniformConfig role : nonuniformConfig.getRoleNonuniformConfigs()) {
            resolveForDisplay(clusterId, role, serviceName, role.getRoleName(), configFile, configName);
        }
    }

    //for display
    private void resolveForDisplay(int clusterId, RoleNonuniformConfig nonuniformConfig, String serviceName,
                                   String roleName, String configFile, String configName) {
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            LOG.error("Can't find ClusterHandle with clusterId: {}.", clusterId);
            return;
        }
        ManagedCluster managedCluster = clusterHandle.getManagedCluster();
        if (managedCluster == null) {
            LOG.error("Can't find ManagedCluster with clusterId: {}.", clusterId);
            return;
        }
        ManagedService managedService = managedCluster.getService(serviceName);
        if (managedService == null) {
            LOG.error("Can't find ManagedService with serviceName: {}.", serviceName);
            return;
        }
        ManagedRole managedRole = managedService.getRole(roleName);
        if (managedRole == null){
            return;
        }
        nonuniformConfig.setValue(resolveConfigurationForNonuniform(managedRole, configFile, configName, nonuniformConfig.getValue()));
        for (RoleInstanceGroupNonuniformConfig instaceGroup : nonuniformConfig.getInstanceGroupNonuniformConfig()) {
            resolveForDisplay(clusterId, instaceGroup, serviceName, roleName, instaceGroup.getInstanceGroupName(),
                    configFile, configName);
        }
    }

    //for display
    private void resolveForDisplay(int clusterId, RoleInstanceGroupNonuniformConfig niuniformConfig, String serviceName,
                                   String roleName, String groupName, String configFile, String configName) {
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            return;
        }
        ManagedCluster managedCluster = clusterHandle.getManagedCluster();
        if (managedCluster == null) {
            return;
        }
        ManagedService managedService = managedCluster.getService(serviceName);
        if (managedService == null) {
            return;
        }
        ManagedRole managedRole = managedService.getRole(roleName);
        if (managedRole == null){
            return;
        }
        ManagedRoleInstanceGroup managedRoleInstanceGroup = managedRole.getRoleInstanceGroup(groupName);
        if (managedRoleInstanceGroup == null) {
            return;
        }
        niuniformConfig.setValue(resolveConfigurationForNonuniform(managedRoleInstanceGroup, configFile, configName, niuniformConfig.getValue()));
        for (RoleInstanceNonuniformConfig instace : niuniformConfig.getInstanceNonuniformConfigs()) {
            ManagedRoleInstance roleInstance = managedRole.getRoleInstance(instace.getIp());
            if (roleInstance == null) {
                return;
            }
            instace.setValue(resolveConfigurationForNonuniform(roleInstance, configFile, configName, instace.getValue()));
        }
    }

    /**
     * Wraps the value in a throwaway definition of type BASIC so the hidden-type skip cannot
     * apply. The config file name serves as config group for the instance lookup. It returns the
     * value after resolution, unchanged if nothing resolved.
     */
    private String resolveConfigurationForNonuniform(ManagedEntity<?, ?, ?> managedEntity, String configFile, String configName, String value) {
        ConfigurationDefinition configurationDefinition = new ConfigurationDefinition();
        configurationDefinition.setType(ConfigEnums.ConfigType.BASIC.toString());
        configurationDefinition.setConfigGroup(configFile);
        configurationDefinition.setName(configName);
        configurationDefinition.setValue(value);
        resolveConfigurationOfExpression(managedEntity, configurationDefinition);
        return configurationDefinition.getValue();
    }

    /**
     * Both config group and name must be equal for a definition to count as present.
     */
    private boolean isConfigExist(String configGroupName, String configName, List<ConfigurationDefinition> configrations) {
        for (ConfigurationDefinition definition : configrations) {
            if (definition.getConfigGroup().equals(configGroupName) && definition.getName().equals(configName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies into the role list a clone of each component definition that the role lacks, so each
     * role list also shows service-level items. Example: component [(g,a),(g,b)] and role [(g,b)]
     * leave the role with (g,b) plus a clone of (g,a). A failed clone is logged and that item is
     * skipped.
     */
    private void updateComponentRoleConfigurations(List<ConfigurationDefinition> comConfigurations, List<ConfigurationDefinition> roleConfigurations) {
        for (ConfigurationDefinition comConfiguration : comConfigurations) {
            if (!isConfigExist(comConfiguration.getConfigGroup(), comConfiguration.getName(), roleConfigurations)) {
                try {
                    ConfigurationDefinition newConfigurationDefinition = comConfiguration.clone();
                    roleConfigurations.add(newConfigurationDefinition);
                } catch (CloneNotSupportedException e) {
                    LOG.error("Configuration {} 's clone Exception.", comConfiguration);
                }
            }
        }
    }

    /**
     * Returns the stack's definitions for a stack model. Service-level items are merged into each
     * role and the result is resolved without a cluster, so only translation and Kerberos defaults
     * apply.
     */
    public ConfigurationsSummary getAllComponentConfigsByStackModel(String stackName, String stackModel, String lan) {
        LOG.info("Enter getAllComponentConfigsByStackModel, stackName:{}, stackModel:{}, lan:{}.",
                StringHelper.replaceBlank(stackName),
                StringHelper.replaceBlank(stackModel), lan);
        ConfigurationsSummary configurationsSummary = stackDefinitions.getAllConfigurationsByStackModel(stackName, stackModel);
        for (ComponentConfigurations componentConfigurations : configurationsSummary.getComponents()) {
            for (RoleConfigurations roleConfigurations : componentConfigurations.getChildren()) {
                updateComponentRoleConfigurations(componentConfigurations.getConfigurations(), roleConfigurations.getConfigurations());
            }
        }
        resolveConfigurations(stackName, configurationsSummary, lan);
        LOG.info("Leave getAllComponentConfigsByStackModel.");
        return configurationsSummary;
    }

    /**
     * Writes holder values into a summary built from stack definitions. Services and roles without
     * a holder keep the stack values. Each role is updated before its role finder is built, so
     * group and instance entries take metadata from a list that already includes service-level and
     * added items. Instance entries are added only when group entries are requested, because the
     * walk reaches instances through groups.
     */
    private void injectUpdatedConfigurationsInConfigSummary(ConfigurationsSummary configurationsSummary, AbstractConfigurationsHolder rootConfigHolder, String stackName, String stackModel, boolean isIncludeInstanceGroup, boolean isIncludeInstance) {
        List<ComponentConfigurations> componentConfigurationsList = configurationsSummary.getComponents();
        for (ComponentConfigurations componentConfigurations : componentConfigurationsList) {
            String serviceName = componentConfigurations.getComponentName();
            AbstractConfigurationsHolder componentConfigHolder = rootConfigHolder.getChild(TYPE.COMPONENT, serviceName);
            if (null == componentConfigHolder) {
                continue;
            }
            updateConfigInSummaryIfAnyForComponent(componentConfigurations, componentConfigHolder, stackName, stackModel, componentConfigurations.getPackName());

            List<RoleConfigurations> roleConfigurationsList = componentConfigurations.getChildren();
            if (null != roleConfigurationsList) {
                for (RoleConfigurations roleConfigurations : roleConfigurationsList) {
                    AbstractConfigurationsHolder roleConfigHolder = componentConfigHolder.getChild(TYPE.ROLE, roleConfigurations.getRoleName());
                    if (null == roleConfigHolder) {
                        continue;
                    }
                    // 角色配置参数更新
                    updateConfigInSummaryIfAnyForRole(roleConfigurations, roleConfigHolder, componentConfigurations, stackName, stackModel);
                    // 实例组配置参数更新
                    if (isIncludeInstanceGroup) {
                        // 为了更好的定位角色配置文件中的配置项
                        Map<String, Map<String, ConfigurationDefinition>> roleConfigurationFinder = constructConfigurationFinder(roleConfigurations.getConfigurations());

                        // Every child of a role holder is treated as an instance group holder,
                        // including the placeholder group.
                        Map<Integer, AbstractConfigurationsHolder> children = roleConfigHolder.getChildren();
                        Collection<AbstractConfigurationsHolder> values = children.values();
                        for (AbstractConfigurationsHolder instanceGroupConfigHolder : values) {
                            updateConfigInSummaryIfAnyForRoleInstanceGroup(instanceGroupConfigHolder, roleConfigurations, roleConfigurationFinder);
                            // 实例配置更新
                            if (isIncludeInstance) {
                                for (AbstractConfigurationsHolder instanceConfigHolder : instanceGroupConfigHolder.getChildren().values()) {
                                    // The placeholder instance is left out of results; every other
                                    // child is cast to RoleInstanceConfigurationsHolder.
                                    if (!instanceConfigHolder.getName().equals("dummy node-id")) {
                                        updateConfigForRoleInstance((RoleInstanceConfigurationsHolder) instanceConfigHolder, roleConfigurations, roleConfigurationFinder);
                                    }
                                }
                            }

                        }
                    }

                }
            }
        }
    }

    /**
     * Returns one component's stack definitions for a stack model, with service-level items merged
     * into each role, resolved without a cluster.
     */
    public ConfigurationsSummary getComponentConfigsDefinitions(String stackName, String stackModel, String packName, String componentName, String lan) {
        LOG.info("Enter getComponentConfigsDefinitions, stackName:{}, stackModel:{}, packName:{}, componentName:{}, lan:{}.",
                StringHelper.replaceBlank(stackName), StringHelper.replaceBlank(stackModel),
                StringHelper.replaceBlank(packName), componentName, lan);
        ConfigurationsSummary configurationsSummary = new ConfigurationsSummary();
        ComponentConfigurations componentConfigurations = stackDefinitions.getComponentConfigurationsByStackModel(stackName, stackModel, packName, componentName);
        for (RoleConfigurations roleConfigurations : componentConfigurations.getChildren()) {
            updateComponentRoleConfigurations(componentConfigurations.getConfigurations(), roleConfigurations.getConfigurations());
        }
        configurationsSummary.getComponents().add(componentConfigurations);
        resolveConfigurations(stackName, configurationsSummary, lan);
        LOG.info("Leave getComponentConfigsDefinitions.");
        return configurationsSummary;
    }


    /**
     * Same steps and error handling as the public stack-only resolveConfigurations.
     */
    private void resolveComponentConfigurations(String stackName, ConfigurationsSummary configurationsSummary, String lan) {
        try {
            resolveComponentConfigurations(configurationsSummary, null, null, stackName, lan);
        } catch (Exception e) {
            LOG.error("Error exist.", e);
            LOG.warn("Failed to resolve config range value, may be something is not support yet.", e);
        }
    }

    /**
     * Same result as getAllComponentConfigsByStackModel, built through the private resolve
     * wrapper.
     */
    public ConfigurationsSummary getAllComponentConfigsDefinitions(String stackName, String stackModel, String lan) {
        LOG.info("Enter getAllComponentConfigsDefinitions, stackName:{}, stackModel:{}, lan:{}.",
                StringHelper.replaceBlank(stackName),
                StringHelper.replaceBlank(stackModel), lan);
        ConfigurationsSummary configurationsSummary = stackDefinitions.getAllConfigurationsByStackModel(stackName, stackModel);
        for(ComponentConfigurations componentConfigurations : configurationsSummary.getComponents()) {
            for(RoleConfigurations roleConfigurations : componentConfigurations.getChildren()) {
                updateComponentRoleConfigurations(componentConfigurations.getConfigurations(), roleConfigurations.getConfigurations());
            }
        }
        resolveComponentConfigurations(stackName, configurationsSummary, lan);
        LOG.info("Leave getAllComponentConfigsDefinitions.");
        return configurationsSummary;
    }

    /**
     * 获取安装或添加角色或添加服务时候需要配置的主机分组等配置
     *
     * @param stackName           stackName
     * @param stackModel          软件模式
     * @param packName            包的名称
     * @param componentName       组件名称
     * @param isInstallOperation  isInstallOperation
     * @param lan                 当前语言
     * @return ConfigurationsTopo
     */
    public ConfigurationsTopo getComponentConfigsTopoSummary(String stackName, String stackModel, String packName, String componentName, boolean isInstallOperation, String lan) {
        LOG.info("Enter getComponentConfigsTopoSummary, stackName:{},stackModel:{}, packName:{} componentName:{}, isInstallOperation:{}, lan:{}.",
                StringHelper.replaceBlank(stackName), StringHelper.replaceBlank(stackModel), packName, componentName, isInstallOperation, lan);
        ConfigurationsSummary configurationsSummary = getComponentConfigsDefinitions(stackName, stackModel, packName, componentName, lan);
        ConfigurationsTopo configTopo = getTopoFromConfigrationSummary(configurationsSummary, isInstallOperation);
        LOG.info("Leave getComponentConfigsTopoSummary.");
        return configTopo;
    }

    /**
     * Each component becomes a ServiceConfigurations from stackDefinitions, and each of its roles
     * a classified role entry attached to it. The boolean flags are passed through to
     * stackDefinitions unchanged.
     */
    private ConfigurationsTopo getTopoFromConfigrationSummary(ConfigurationsSummary configurationsSummary, boolean isInstallOperation) {
        ConfigurationsTopo configTopo = new ConfigurationsTopo();
        ArrayList<ServiceConfigurations> serviceList = new ArrayList<>();
        configTopo.setServiceConfigurationsList(serviceList);
        for (ComponentConfigurations componentConfigurations : configurationsSummary.getComponents()) {
            // 服务配置
            ServiceConfigurations curServiceConfig = stackDefinitions.getServiceConfigClassification(componentConfigurations, isInstallOperation, false, false);
            serviceList.add(curServiceConfig);
            // 角色配置
            ArrayList<com.huawei.bigdata.om.controller.api.model.RoleConfigurations> roleConfigList = new ArrayList<>();
            curServiceConfig.setRoleConfigurationsList(roleConfigList);
            for (RoleConfigurations roleConfiguration : componentConfigurations.getChildren()) {
                com.huawei.bigdata.om.controller.api.model.RoleConfigurations curRoleConfig =
                        stackDefinitions.getRoleConfigClassification(roleConfiguration, isInstallOperation, true, false);
                roleConfigList.add(curRoleConfig);
            }
        }
        return configTopo;

    }

    /**
     * 生成集群下的配置持有者树状结构（服务、角色、虚拟实例组和虚拟实例）
     */
    private synchronized AbstractConfigurationsHolder generateNewClusterHolder(String stack, String stackModel, Set<String> packSet) {
        ClusterConfigurationsHolder clusterConfigHolder = new ClusterConfigurationsHolder(stack, stackModel, packSet);
        clusterConfigHolder.setStackDefinitions(stackDefinitions);
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = stackDefinitions.getAllComponentsByStackAndSets(stack, stackModel, packSet);
        LOG.info("Matched Components size is {}.", components.size());
        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : components) {
            ComponentConfigurationsHolder serviceConfigHandler = new ComponentConfigurationsHolder(component.getName(),
                    stack, stackModel, component.getPackName());
            serviceConfigHandler.setStackDefinitions(stackDefinitions);
            clusterConfigHolder.addChild(serviceConfigHandler, TYPE.COMPONENT);

            Map<String, List<String>> rolemap = new HashMap<String, List<String>>();
            // The role map filled below maps each role to its list from getConfigRoleGroupMapping.
            clusterConfigHolder.getServices().put(component.getName(), rolemap);

            // 创建多服务的虚拟服务名称，服务名和组件名一致的，不需要一个虚拟服务
            boolean isMultiServiceInstance = stackDefinitions.getComponent(stack, component.getPackName(),
                    component.getName()).isMutiServices();
            if (isMultiServiceInstance) {
                // 创建一个虚拟服务名称
                ComponentConfigurationsHolder dummyComponentHolder = new ComponentConfigurationsHolder(
                        "dummy component-id-" + component.getName(), stack, stackModel, component.getPackName());
                dummyComponentHolder.setStackDefinitions(stackDefinitions);
                clusterConfigHolder.addChild(dummyComponentHolder, TYPE.COMPONENT);
            }

            Map<String, List<String>> configRoleGroupMapping = stackDefinitions.getConfigRoleGroupMapping(stack,
                    component.getPackName(), component.getName());
            for (Map.Entry<String, List<String>> role : configRoleGroupMapping.entrySet()) {
                RoleConfigurationsHolder roleConfigHandler = generateRoleConfigHolder(stack, stackModel,
                        serviceConfigHandler, role.getKey());
                // The placeholder group and instance let group- and instance-level lookups succeed
                // before the cluster has real instances.
                DummyRoleInstanceGroupConfigurationsHolder dummyRoleInstanceGroupConfigurationsHolder = new DummyRoleInstanceGroupConfigurationsHolder();
                roleConfigHandler.addChild(dummyRoleInstanceGroupConfigurationsHolder, TYPE.ROLE_INSTANCE_GROUP);
                dummyRoleInstanceGroupConfigurationsHolder.addChild(new DummyRoleInstanceConfigurationsHolder(),
                        TYPE.ROLE_INSTANCE);
                rolemap.put(role.getKey(), role.getValue());
                // Role names are collected once across all components, in first-seen order.
                if (!clusterConfigHolder.getRoleNames().contains(role.getKey())) {
                    clusterConfigHolder.getRoleNames().add(role.getKey());
                }

                // 创建多服务的虚拟服务名称的角色，服务名和组件名一致的，不需要一个虚拟服务
                if (isMultiServiceInstance) {
                    generateRoleConfigHolder(stack, stackModel,
                            clusterConfigHolder.getChild(TYPE.COMPONENT, "dummy component-id-" + component.getName()),
                            role.getKey());
                }
            }
        }
        return clusterConfigHolder;
    }

    /**
     * Builds a complete holder tree: first the skeleton, then the items, then the special
     * markings. Each step needs the one before it. The tree is not registered here; the caller
     * binds it with bindHolderWithManagedCluster.
     */
    public AbstractConfigurationsHolder generateClusterHolder(String stack, String stackModel, Set<String> packSet) {
        LOG.info("Begin to generateClusterHolder, stack is {}, stackModel is {}, packSet is {}", stack, stackModel, packSet);
        AbstractConfigurationsHolder clusterConfigHolder = generateNewClusterHolder(stack, stackModel, packSet);
        addConfigurationsToHolder(stack, stackModel, clusterConfigHolder);
        inspect(clusterConfigHolder, stack, this);
        LOG.info("End to generateClusterHolder");
        return clusterConfigHolder;
    }

    /**
     * Stores the tree under stack and cluster id, creating the per-stack map on first use. It
     * replaces any tree already stored for that id. The cluster id is written into the holder only
     * when it is a ClusterConfigurationsHolder; otherwise an error is logged and the holder is
     * still stored.
     */
    public void bindHolderWithManagedCluster(String stack, AbstractConfigurationsHolder clusterConfigHolder, int clusterID) {
        LOG.info("Set clusterId to holder, stack is {}, clusterId is {}", stack, clusterID);
        if (clusterConfigHolder instanceof ClusterConfigurationsHolder) {
            ((ClusterConfigurationsHolder) clusterConfigHolder).setClusterId(clusterID);
        } else {
            LOG.error("clusterConfigHolder is not instance of ClusterConfigurationsHolder");
        }
        LOG.info("Begin to bind holder with Cluster, stack is {},  cluster id is {}", stack, clusterID);
        if (!configHolderMap2.containsKey(stack)) {
            configHolderMap2.put(stack, new HashMap<Integer, AbstractConfigurationsHolder>());
        }
        configHolderMap2.get(stack).put(clusterID, clusterConfigHolder);
        LOG.info("End to bind holder with Cluster");
    }

    /**
     * Stores the tree like bindHolderWithManagedCluster, logging a warning when the stack or the
     * cluster id had no entry yet. Unlike bind, it does not write the cluster id into the holder.
     */
    private void updateClusterHolder(String stack, AbstractConfigurationsHolder clusterConfigHolder, int clusterID) {
        LOG.info("Begin to update holder with Cluster, stack is {},  cluster id is {}", stack, clusterID);
        if (!configHolderMap2.containsKey(stack)) {
            LOG.warn("Can't find ClusterHolderMap with stack {}", stack);
            configHolderMap2.put(stack, new HashMap<Integer, AbstractConfigurationsHolder>());
        }
        if (!configHolderMap2.get(stack).containsKey(clusterID)) {
            LOG.warn("Can't find ClusterHolder with clusterId {}", clusterID);
        }
        configHolderMap2.get(stack).put(clusterID, clusterConfigHolder);
        LOG.info("End to bind holder with Cluster");
    }

    /**
     * Removes the cluster's tree. The per-stack map stays even when it becomes empty, and an
     * unknown stack or id is ignored.
     */
    public void unbindAndRemoveClusterHolder(String stack, int clusterId) {
        LOG.info("Begin to unbind and remove holder, stack is {}, cluster id is {}", stack, clusterId);
        Map<Integer, AbstractConfigurationsHolder> map = configHolderMap2.get(stack);
        if (null != map && !map.isEmpty()) {
            if (map.containsKey(clusterId)) {
                map.remove(clusterId);
            }
            LOG.info("End to unbind and remove holder.");
        }
    }

    /**
     * Full cluster view including instance groups and instances. An empty stack becomes
     * "DEFAULT_STACK".
     */
    public ConfigurationsSummary getClusterConfigs(int clusterId, String stack, String lan) {
        if (StringUtils.isEmpty(stack)) {
            // 默认格式
            stack = "DEFAULT_STACK";
        }
        return getClusterConfigurations(clusterId, stack, lan, true);
    }

    /**
     * Cluster view at service and role level only. An empty stack becomes "DEFAULT_STACK".
     */
    public ConfigurationsSummary getClusterConfigurations(int clusterId, String stack, String lan) {
        if (StringUtils.isEmpty(stack)) {
            // 默认格式
            stack = "DEFAULT_STACK";
        }
        return getClusterConfigurations(clusterId, stack, lan, false);
    }

    /**
     * 获取集群、服务、实例下已经配置的配置项值
     *
     * @param clusterID 集群编号
     * @param lan    语言选择
     * @return ConfigurationsSummary
     */
    private ConfigurationsSummary getClusterConfigurations(int clusterID, String stack, String lan, boolean isIncludeInstanceConfig) {
        LOG.info("Enter getClusterConfigurations, clusterID:{}, stack:{}, lan:{}, isIncludeInstanceConfig: {}.", clusterID,
                stack, lan, isIncludeInstanceConfig);
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterID);
        ConfigurationsSummary configurationsSummary = new ConfigurationsSummary();
        for (ManagedService managedService : clusterHandle.getManagedCluster().getServices()) {
            String componentPackName;
            if (StringUtils.equals("TO_BE_UPGRADE_STACK", stack)) {
                componentPackName = managedService.getToComponentPackName();
            } else {
                componentPackName = managedService.getComponentPackName();
            }
            ComponentConfigurations componentConfigurations = stackDefinitions.getComponentConfigurationsByStackModel(
                    stack, clusterHandle.getStackModel(), componentPackName, managedService.getComponentName());
            componentConfigurations.setComponentName(managedService.getName());
            configurationsSummary.getComponents().add(componentConfigurations);
        }
        AbstractConfigurationsHolder rootConfigHolder = getRootConfigHandler(stack, clusterID);
        if (null != rootConfigHolder) {
            boolean isIncludeInstanceGroup = isIncludeInstanceConfig;
            injectUpdatedConfigurationsInConfigSummary(configurationsSummary, rootConfigHolder, stack, clusterHandle.getStackModel(), isIncludeInstanceGroup, isIncludeInstanceConfig);
        }
        resolveConfigurations(configurationsSummary, getClusterHandle(clusterID), lan);
        LOG.info("Leave getClusterConfigurations.");
        return configurationsSummary;
    }

    /**
     * 获取集群、服务、实例下已经配置的配置项值
     *
     * @param clusterId 集群编号
     * @param lan    语言选择
     * @return ConfigurationsSummary
     */
    public ConfigurationsSummary getServiceConfigs(int clusterId, String serviceName, String lan, boolean isIncludeInstanceConfig) {
        LOG.info("Enter getServiceConfigs, clusterID:{}, serviceName:{}, lan:{}, isIncludeInstanceConfig: {}.",
                clusterId, StringHelper.replaceBlank(serviceName), lan, isIncludeInstanceConfig);
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        ManagedService managedService = clusterHandle.getManagedCluster().getService(serviceName);
        ConfigurationsSummary configurationsSummary = new ConfigurationsSummary();

        ComponentConfigurations componentConfigurations = stackDefinitions.getComponentConfigurationsByStackModel(clusterHandle.getStackName(), clusterHandle.getStackModel(),
                managedService.getComponentPackName(), managedService.getComponentName());
        componentConfigurations.setComponentName(serviceName);
        configurationsSummary.getComponents().add(componentConfigurations);

        AbstractConfigurationsHolder rootConfigHolder = getRootConfigHandler(clusterHandle.getStackName(), clusterId);
        if (null != rootConfigHolder) {
            boolean isIncludeInstanceGroup = isIncludeInstanceConfig;
            injectUpdatedConfigurationsInConfigSummary(configurationsSummary, rootConfigHolder, clusterHandle.getStackName(), clusterHandle.getStackModel(), isIncludeInstanceGroup, isIncludeInstanceConfig);
        }
        resolveConfigurations(configurationsSummary, getClusterHandle(clusterId), lan);
        LOG.info("Leave getServiceConfigs.");
        return configurationsSummary;
    }

    /**
     * 获取角色级别配置参数
     *
     * @param clusterId 集群编号
     * @param serviceName serviceName
     * @param roleName roleName
     * @param lan  语言选择
     * @return ConfigurationsSummary
     */
    public ConfigurationsSummary getRoleConfigs(int clusterId, String serviceName, String roleName, String lan) {
        LOG.info("Enter getRoleConfigs, clusterID:{}, serviceName:{}, roleName:{}, lan:{}.", clusterId,
                StringHelper.replaceBlank(serviceName), StringHelper.replaceBlank(roleName), StringHelper.replaceBlank(lan));
        ConfigurationsSummary configurationsSummary = new ConfigurationsSummary();

        ManagedRole managedRole = getManagedRoleByName(clusterId, serviceName, roleName);
        if (managedRole == null) {
            LOG.error("Role {} is not exist.", roleName);
            return configurationsSummary;
        }
        ComponentConfigurations componentConfigurations = new ComponentConfigurations();
        componentConfigurations.setComponentName(serviceName);
        componentConfigurations.setPackName(managedRole.getAssociatedService().getComponentPackName());
        configurationsSummary.getComponents().add(componentConfigurations);

        RoleConfigurations roleConfigurations = new RoleConfigurations();
        roleConfigurations.setRoleName(roleName);
        componentConfigurations.getChildren().add(roleConfigurations);

        roleConfigurations.getConfigurations().addAll(getRoleConfigurationDefinitions(clusterId, serviceName, roleName));
        resolveConfigurations(configurationsSummary, getClusterHandle(clusterId), lan);
        LOG.info("Leave getRoleConfigs.");
        return configurationsSummary;
    }

    /**
     * 获取实例级别的配置参数
     *
     * @param clusterId clusterId
     * @param serviceName serviceName
     * @param instanceId instanceId
     * @param lan  语言选择
     * @return ConfigurationsSummary
     */
    public ConfigurationsSummary getInstanceConfigurations(int clusterId, String serviceName, int instanceId, String lan) {
        ConfigurationsSummary configurationsSummary = new ConfigurationsSummary();

        ManagedRoleInstance managedRoleInstance = getRoleInstanceByinstanceID(clusterId, serviceName, instanceId);
        if (managedRoleInstance == null) {
            LOG.error("Instance {} is not exist.", instanceId);
            return configurationsSummary;
        }
        String instanceIp = managedRoleInstance.getAssociatedNode().getHostIP();
        String roleName = managedRoleInstance.getAssociatedRole().getName();
        ManagedRoleInstanceGroup associatedRoleInstanceGroup = managedRoleInstance.getAssociatedRoleInstanceGroup();
        if (associatedRoleInstanceGroup == null) {
            LOG.error("Instance {} associated instanceGroup is not exist.", instanceId);
            return configurationsSummary;
        }

        ComponentConfigurations componentConfigurations = new ComponentConfigurations();
        componentConfigurations.setComponentName(serviceName);
        componentConfigurations.setPackName(managedRoleInstance.getAssociatedService().getComponentPackName());
        configurationsSummary.getComponents().add(componentConfigurations);
        RoleConfigurations roleConfigurations = new RoleConfigurations();
        roleConfigurations.setRoleName(roleName);
        RoleInstanceGroupConfigurations instanceGroupConfigs = new RoleInstanceGroupConfigurations();
        instanceGroupConfigs.setName(associatedRoleInstanceGroup.getName());
        roleConfigurations.getRoleInstanceGroupConfigurations().add(instanceGroupConfigs);
        componentConfigurations.getChildren().add(roleConfigurations);

        RoleInstanceConfiguration roleInstanceConfiguration = new RoleInstanceConfiguration();
        Node node = createNode(instanceIp);
        node.setId(String.valueOf(instanceId));
        roleInstanceConfiguration.setNode(node);
        roleConfigurations.getChildren().add(roleInstanceConfiguration);

        // Definitions come from the instance holder under the instance's own group, or from the
        // placeholder instance when the IP has no holder.
        roleInstanceConfiguration.getConfigurations().addAll(getInstanceConfigurationDefinitions(clusterId, serviceName, roleName, associatedRoleInstanceGroup.getName(),instanceIp));
        resolveConfigurations(configurationsSummary, getClusterHandle(clusterId), lan);
        return configurationsSummary;
    }

    /**
     * 获取实例组级别的配置参数
     *
     * @param clusterId clusterId
     * @param serviceName serviceName
     * @param roleName roleName
     * @param instanceGroupName instanceGroupName
     * @param lan  语言选择
     * @return ConfigurationsSummary
     */
    public ConfigurationsSummary getInstanceGroupConfigurations(int clusterId, String serviceName, String roleName, String instanceGroupName, String lan) {
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        ManagedService managedService = clusterHandle.getManagedCluster().getService(serviceName);
        ConfigurationsSummary configurationsSummary = new ConfigurationsSummary();

        ComponentConfigurations componentConfigurations = new ComponentConfigurations();
        componentConfigurations.setComponentName(serviceName);
        componentConfigurations.setPackName(managedService.getComponentPackName());
        configurationsSummary.getComponents().add(componentConfigurations);
        RoleConfigurations roleConfigurations = new RoleConfigurations();
        roleConfigurations.setRoleName(roleName);
        componentConfigurations.getChildren().add(roleConfigurations);
        RoleInstanceGroupConfigurations roleInstanceGroupConfigurations = new RoleInstanceGroupConfigurations();
        roleInstanceGroupConfigurations.setName(instanceGroupName);
        roleConfigurations.getRoleInstanceGroupConfigurations().add(roleInstanceGroupConfigurations);

        List<ConfigurationDefinition> configurationList = getInstanceGroupConfigurationDefinitions(clusterId, serviceName, roleName, instanceGroupName);
        roleInstanceGroupConfigurations.getConfigurations().addAll(configurationList);
        resolveConfigurations(configurationsSummary, getClusterHandle(clusterId), lan);
        return configurationsSummary;
    }

    /**
     * completeNecessaryFieldsForClusterHolder
     * 补齐集群holder中原先没有赋值的字段信息
     * @param stackName stackName
     * @param stackModel stackModel
     * @param clusterHolder cluster holder
     */
    public void completeNecessaryFieldsForClusterHolder(String stackName, String stackModel, AbstractConfigurationsHolder clusterHolder) {
        LOG.info("Begin to completeNecessaryFieldsForClusterHolder");
        Set<String> packSet = ((ClusterConfigurationsHolder)clusterHolder).getPackSet();
        Map<String, Map<String, List<String>>> services = new HashMap<String, Map<String,List<String>>>(0);
        List<String> roleNames = new ArrayList<String>(0);
        List<String> configurationNames = new ArrayList<String>(0);

        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = stackDefinitions.getAllRawComponentsFromPackSet(packSet);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : components) {
            Map<String, List<String>> rolemap = new HashMap<String, List<String>>();
            services.put(component.getName(), rolemap);
            Map<String, List<String>> roleGorupMapping = stackDefinitions.getConfigRoleGroupMapping(stackName, component.getPackName(), component.getName());

            for (Map.Entry<String, List<String>> role : roleGorupMapping.entrySet()) {
                rolemap.put(role.getKey(), role.getValue());
                if (!roleNames.contains(role.getKey())) {
                    roleNames.add(role.getKey());
                }
            }

            List<ConfigGroupItem> configGroups = stackDefinitions.getComponentConfigGroupsWithStackModel(stackName, stackModel, component.getPackName(), component.getName());
            populateConfigNameList(configurationNames, configGroups, null);

            List<String> allRoles = stackDefinitions.getAllOrderedRoleNames(component.getPackName(), component.getName());
            for (String role : allRoles) {
                List<ConfigGroupItem> allConfigGroups = stackDefinitions.getRoleConfigGroupsWithStackModel(stackName, stackModel, component.getPackName(), component.getName(), role);
                Map<String, Map<String, String>> envVars = stackDefinitions.getAllEnvVarsWithStackModel(stackName, stackModel, component.getPackName(), component.getName(), role);
                populateConfigNameList(configurationNames, allConfigGroups, envVars);
            }
        }
        ((ClusterConfigurationsHolder) clusterHolder).setServices(services);
        ((ClusterConfigurationsHolder) clusterHolder).setRoleNames(roleNames);
        ((ClusterConfigurationsHolder) clusterHolder).setConfigurationNames(configurationNames);
        LOG.info("completeNecessaryFieldsForClusterHolder End. services size is {}, roleNames size is {}, configurations size is {}.",
                services.size(), roleNames.size(), configurationNames.size());
    }

    /**
     * Removes packs first, then adds new ones and their items, then rebuilds the name lists and
     * runs inspect last. inspect resets the config context and re-marks special items across all
     * packs, including newly added ones. Empty sets skip their step.
     */
    public void doUpdateClusterHolder(String stack, String stackModel, AbstractConfigurationsHolder clusterHolder,
                                      Set<String> packToAdd, Set<String> packToRemove) {
        if(!packToRemove.isEmpty()) {
            doRemovePackFromClusterHolder(stack, stackModel, clusterHolder, packToRemove);
        }

        if (!packToAdd.isEmpty()) {
            doAddPackToClusterHolder(stack, stackModel, clusterHolder, packToAdd);
            addConfigurationsToHolderWithNewPack(stack, stackModel, clusterHolder, packToAdd);
        }

        completeNecessaryFieldsForClusterHolder(stack, stackModel, clusterHolder);
        inspect(clusterHolder, stack, this);
    }

    /**
     * Builds the same empty structure as generateNewClusterHolder, but only for the added packs
     * and on the existing tree, then records the packs in the holder. Items are added separately
     * by addConfigurationsToHolderWithNewPack.
     */
    private void doAddPackToClusterHolder(String stack, String stackModel, AbstractConfigurationsHolder clusterConfigHolder, Set<String> packToAdd) {
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = stackDefinitions.getAllComponentsByStackAndSets(stack, stackModel, packToAdd);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : components) {
            ComponentConfigurationsHolder serviceConfigHandler = new ComponentConfigurationsHolder(component.getName(),
                    stack, stackModel, component.getPackName());
            serviceConfigHandler.setStackDefinitions(stackDefinitions);
            clusterConfigHolder.addChild(serviceConfigHandler, TYPE.COMPONENT);

            Map<String, List<String>> rolemap = new HashMap<String, List<String>>();
            ((ClusterConfigurationsHolder)clusterConfigHolder).getServices().put(component.getName(), rolemap);

            // 创建多服务的虚拟服务名称，服务名和组件名一致的，不需要一个虚拟服务
            boolean isMultiServiceInstance = stackDefinitions.getComponent(stack, component.getPackName(), component.getName()).isMutiServices();
            if (isMultiServiceInstance) {
                // 创建一个虚拟服务名称
                ComponentConfigurationsHolder dummyComponentHolder = new ComponentConfigurationsHolder("dummy component-id-" + component.getName(),
                        stack, stackModel, component.getPackName());
                dummyComponentHolder.setStackDefinitions(stackDefinitions);
                clusterConfigHolder.addChild(dummyComponentHolder, TYPE.COMPONENT);
            }

            Map<String, List<String>> roleGorupMapping = stackDefinitions.getConfigRoleGroupMapping(stack, component.getPackName(), component.getName());
            for (Map.Entry<String, List<String>> role : roleGorupMapping.entrySet()) {
                RoleConfigurationsHolder roleConfigHandler = generateRoleConfigHolder(stack, stackModel, serviceConfigHandler, role.getKey());
                DummyRoleInstanceGroupConfigurationsHolder dummyRoleInstanceGroupConfigurationsHolder = new DummyRoleInstanceGroupConfigurationsHolder();
                roleConfigHandler.addChild(dummyRoleInstanceGroupConfigurationsHolder, TYPE.ROLE_INSTANCE_GROUP);
                dummyRoleInstanceGroupConfigurationsHolder.addChild(new DummyRoleInstanceConfigurationsHolder(), TYPE.ROLE_INSTANCE);
                rolemap.put(role.getKey(), role.getValue());
                if (!((ClusterConfigurationsHolder)clusterConfigHolder).getRoleNames().contains(role.getKey())) {
                    ((ClusterConfigurationsHolder)clusterConfigHolder).getRoleNames().add(role.getKey());
                }

                // 创建多服务的虚拟服务名称的角色，服务名和组件名一致的，不需要一个虚拟服务
                if (isMultiServiceInstance) {
                    generateRoleConfigHolder(stack, stackModel, clusterConfigHolder.getChild(TYPE.COMPONENT, "dummy component-id-" +
                            component.getName()), role.getKey());
                }
            }
        }
        ((ClusterConfigurationsHolder)clusterConfigHolder).addPack(packToAdd);
    }

    /**
     * Removes the service holder of each component in the removed packs, and the dummy service
     * holder for multi-service components, then removes the packs from the holder. A null holder
     * or a component without a service holder makes it return at once, leaving later components
     * and the pack set unchanged.
     */
    private void doRemovePackFromClusterHolder(String stack, String stackModel,
                                               AbstractConfigurationsHolder clusterHolder, Set<String> packToRemove) {
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = stackDefinitions.getAllComponentsByStackAndSets(stack, stackModel, packToRemove);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : components) {
            AbstractConfigurationsHolder serviceHolder;
            if (clusterHolder == null ||
                    (serviceHolder = clusterHolder.getChild(TYPE.COMPONENT, component.getName())) == null) {
                return;
            }
            clusterHolder.removeChild(serviceHolder);
            boolean isMultiServiceInstance = stackDefinitions.getComponent(stack,
                    component.getPackName(), component.getName()).isMutiServices();
            if (isMultiServiceInstance) {
                clusterHolder.removeChild(clusterHolder.getChild(TYPE.COMPONENT, "dummy component-id-" + component.getName()));
            }
        }

        ((ClusterConfigurationsHolder)clusterHolder).removePack(packToRemove);
    }

    /**
     * Adds items for the new packs' components only. Their names are appended here, and
     * completeNecessaryFieldsForClusterHolder later rebuilds that list in doUpdateClusterHolder.
     */
    private void addConfigurationsToHolderWithNewPack(String stack, String stackModel,
                                                      AbstractConfigurationsHolder clusterConfigHolder, Set<String> packToAdd) {
        LOG.debug("Add configurations of stack {}.", stack);
        ArrayList<String> configNames = new ArrayList<>();
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> allComponents = stackDefinitions.getAllComponentsByStackAndSets(stack, stackModel, packToAdd);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : allComponents) {
            addConfigurationsToServiceHolder(stack, stackModel, clusterConfigHolder, configNames, component);
        }
        ((ClusterConfigurationsHolder) clusterConfigHolder).getConfigurationsNames().addAll(configNames);
    }

    /**
     * Builds the reference view for validation from the services named in the request. When one
     * service appears with several packs, the last pack seen wins. Each service gets stack
     * definitions found by its derived component name but kept under the service name. Holder
     * values are written in, then the view is resolved without a cluster.
     */
    private ConfigurationsSummary getAllConfigurationsFromClusterHolder(AbstractConfigurationsHolder clusterHolder, String stackName, String stackModel, List<CurConfigItemInfo> curConfigItemInfoList, String lan, boolean isIncludeInstanceGroup, boolean isIncludeInstance) {
        ConfigurationsSummary configurationsSummary = new ConfigurationsSummary();
        Map<String, String> serviceMap = new HashMap<>();
        for (CurConfigItemInfo configItemInfo: curConfigItemInfoList) {
            serviceMap.put(configItemInfo.getService(), configItemInfo.getPackName());
        }
        for (Map.Entry<String, String> entry: serviceMap.entrySet()) {
            ComponentConfigurations componentConfigurations = stackDefinitions.getComponentConfigurationsByStackModel(stackName, stackModel, entry.getValue(), ToolUtils.getComponentNameFromServiceName(entry.getKey()));
            componentConfigurations.setComponentName(entry.getKey());
            configurationsSummary.getComponents().add(componentConfigurations);
        }
        if (null != clusterHolder) {
            injectUpdatedConfigurationsInConfigSummary(configurationsSummary, clusterHolder, stackName, stackModel, isIncludeInstanceGroup, isIncludeInstance);
        }
        resolveConfigurations(stackName, configurationsSummary, lan);
        return configurationsSummary;
    }

    /**
     * 查询安全配置项（pwd、secString类型）
     * @param stackName stack
     * @param stackModel stackModel
     * @param packSets packSets
     * @return ConfigurationsSummary
     */
    public ConfigurationsSummary getAllComponentSensitiveConfigsByStackModel(String stackName, String stackModel, Set<String> packSets) {
        ConfigurationsSummary configurationsSummary = stackDefinitions.getAllConfigurationsByStackModelAndPackSet(stackName, stackModel, packSets);
        for (ComponentConfigurations componentConfigurations : configurationsSummary.getComponents()) {
            List<ConfigurationDefinition> configurationDefinitionList = componentConfigurations.getConfigurations();
            CopyOnWriteArrayList<ConfigurationDefinition> copyOnWriteArrays = new CopyOnWriteArrayList<>();
            copyOnWriteArrays.addAll(configurationDefinitionList);
            for (ConfigurationDefinition configurationDefinition : copyOnWriteArrays){
                // Removing from the CopyOnWriteArrayList while iterating it is allowed, because
                // its iterator walks a snapshot.
                if(!StringUtils.equals(PWD_TYPE,configurationDefinition.getvType()) && !StringUtils.equals("secString",configurationDefinition.getvType())){
                    copyOnWriteArrays.remove(configurationDefinition);
                }
            }
            componentConfigurations.setConfigurations(copyOnWriteArrays);
            List<RoleConfigurations> roleConfigurationsList = componentConfigurations.getChildren();
            for (RoleConfigurations roleConfigurations : roleConfigurationsList) {
                List<ConfigurationDefinition> roleConfigurationList = roleConfigurations.getConfigurations();
                CopyOnWriteArrayList<ConfigurationDefinition> copyOnWriteArrayList = new CopyOnWriteArrayList<>();
                copyOnWriteArrayList.addAll(roleConfigurationList);
                // The role filter walks the original list and removes from the copy, so the
                // original role list is left as it was.
                for(ConfigurationDefinition roleConfigurationDefinition : roleConfigurationList){
                    if(!StringUtils.equals(PWD_TYPE,roleConfigurationDefinition.getvType()) && !StringUtils.equals("secString",roleConfigurationDefinition.getvType())){
                        copyOnWriteArrayList.remove(roleConfigurationDefinition);
                    }
                }
                roleConfigurations.setConfigurations(copyOnWriteArrayList);
            }
        }
        for (ComponentConfigurations componentConfiguration : configurationsSummary.getComponents()) {
            for (RoleConfigurations roleConfigurations : componentConfiguration.getChildren()) {
                updateComponentRoleConfigurations(componentConfiguration.getConfigurations(), roleConfigurations.getConfigurations());
            }
        }
        return configurationsSummary;
    }

    /**
     * get modified configurations from cluster level. check every service's role holder, 
     * role holder will calculate which configuration is modified.
     * and return the Summary which only contains modifed configurations.
     *
     * @param clusterId   clusterId
     * @param stack     stack
     * @param lan       lan
     * @return summary which only contains modified configurations
     */
    public ConfigurationsSummary getClusterModifiedConfigs(int clusterId, String stack, String lan) {
        if (StringUtils.isEmpty(stack)) {
            // 默认格式
            stack = "DEFAULT_STACK";
        }
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        AbstractConfigurationsHolder rootConfigHolder = getRootConfigHandler(stack, clusterId);
        ConfigurationsSummary modifiedSummary = new ConfigurationsSummary();
        if (rootConfigHolder == null) {
            LOG.error("clusterHolder is null. clusterId is {}, stack is {}.", clusterId, stack );
            return modifiedSummary;
        }
        for(ManagedService managedService : clusterHandle.getManagedCluster().getServices()){
            AbstractConfigurationsHolder serviceHolder = rootConfigHolder.getChild(TYPE.COMPONENT, managedService.getName());
            if (serviceHolder == null) {
                LOG.error("serviceHolder is null, clusterid is {}, serviceName is {}, stack is {}.",
                        clusterId, managedService.getName(), stack);
                continue;
            }
            modifiedSummary.getComponents().add(calServiceModifiedConfigurationsFromHolder(stack, managedService, serviceHolder));
        }
        resolveConfigurations(modifiedSummary, getClusterHandle(clusterId), lan);
        return modifiedSummary;
    }

    /**
     * Loads the original definitions from the stack using the cluster's stack model and the
     * current or target pack. Service-level differences are computed with an empty role list, then
     * each live role with a holder adds its own section.
     */
    private ComponentConfigurations calServiceModifiedConfigurationsFromHolder(String stack, ManagedService managedService, AbstractConfigurationsHolder serviceHolder) {
        String compPackName;
        if (StringUtils.equals("TO_BE_UPGRADE_STACK", stack)) {
            compPackName = managedService.getToComponentPackName();
        } else {
            compPackName = managedService.getComponentPackName();
        }
        //original configurations want to get from stack setting.
        ComponentConfigurations originalComponentConfigurations = stackDefinitions.getComponentConfigurationsByStackModel(stack,
                managedService.getAssociatedCluster().getClusterDef().getStackModel(), compPackName, managedService.getComponentName());
        originalComponentConfigurations.setComponentName(managedService.getName());
        ComponentConfigurations modifiedComponentConfigurations = new ComponentConfigurations();
        modifiedComponentConfigurations.setPackName(originalComponentConfigurations.getPackName());
        modifiedComponentConfigurations.setComponentName(originalComponentConfigurations.getComponentName());
        List<ConfigurationDefinition> serviceModifiedConfigs = serviceHolder.calModifiedConfigurations(originalComponentConfigurations.getConfigurations(),
                new ArrayList<>(0));
        modifiedComponentConfigurations.setConfigurations(serviceModifiedConfigs);
        for (ManagedRole managedRole : managedService.getRoles()) {
            AbstractConfigurationsHolder roleHolder = serviceHolder.getChild(TYPE.ROLE, managedRole.getName());
            if (null == roleHolder) {
                LOG.error("roleHolder is null. roleName is {}.", managedRole.getName());
                continue;
            }
            RoleConfigurations modifiedRoleConfigurations = calRoleModifiedConfigurationsFromHolder(managedRole, roleHolder, originalComponentConfigurations);
            if (modifiedRoleConfigurations == null) {
                continue;
            }
            modifiedComponentConfigurations.getChildren().add(modifiedRoleConfigurations);
        }
        return modifiedComponentConfigurations;
    }

    /**
     * The role, each live instance group and each live instance are all compared against the same
     * component and role originals. Instance holders are found by the host IP of the live
     * instance. A role missing from the originals gives null so the caller skips it.
     */
    private RoleConfigurations calRoleModifiedConfigurationsFromHolder(ManagedRole managedRole, AbstractConfigurationsHolder roleHolder, ComponentConfigurations originalComponentConfigurations) {
        RoleConfigurations originalRoleConfigurations = originalComponentConfigurations.getRole(managedRole.getName());
        if (null == originalRoleConfigurations) {
            LOG.error("originalRoleConfigurations is null. RoleName is {}.", managedRole.getName());
            return null;
        }
        RoleConfigurations modifiedRoleConfigurations = new RoleConfigurations();
        modifiedRoleConfigurations.setRoleName(managedRole.getName());
        modifiedRoleConfigurations.setConfigurations(roleHolder.calModifiedConfigurations(originalComponentConfigurations.getConfigurations(),
                originalRoleConfigurations.getConfigurations()));
        for(ManagedRoleInstanceGroup managedRoleInstanceGroup : managedRole.getRoleInstanceGroups()) {
            AbstractConfigurationsHolder groupHolder = roleHolder.getChild(TYPE.ROLE_INSTANCE_GROUP, managedRoleInstanceGroup.getName());
            if (null == groupHolder) {
                continue;
            }
            RoleInstanceGroupConfigurations modifiedGroupConfigurations = new RoleInstanceGroupConfigurations();
            modifiedGroupConfigurations.setName(managedRoleInstanceGroup.getName());
            modifiedGroupConfigurations.setConfigurations(groupHolder.calModifiedConfigurations(originalComponentConfigurations.getConfigurations(), originalRoleConfigurations.getConfigurations()));
            modifiedRoleConfigurations.getRoleInstanceGroupConfigurations().add(modifiedGroupConfigurations);

            for(ManagedRoleInstance managedRoleInstance : managedRoleInstanceGroup.getRoleInstances()) {
                AbstractConfigurationsHolder instanceHolder = groupHolder.getChild(TYPE.ROLE_INSTANCE, managedRoleInstance.getAssociatedNode().getHostIP());
                if (null == instanceHolder) {
                    continue;
                }
                RoleInstanceConfiguration modifiedInstanceConfigurations = new RoleInstanceConfiguration();
                modifiedInstanceConfigurations.setNode(createNode(managedRoleInstance.getAssociatedNode().getHostIP()));
                modifiedInstanceConfigurations.setAssociataInstanceGroupName(managedRoleInstanceGroup.getName());
                modifiedInstanceConfigurations.setConfigurations(instanceHolder.calModifiedConfigurations(originalComponentConfigurations.getConfigurations(), originalRoleConfigurations.getConfigurations()));
                modifiedRoleConfigurations.getChildren().add(modifiedInstanceConfigurations);
            }
        }
        return modifiedRoleConfigurations;
    }

    /**
     * get nonuniform configurations from cluster level. check every service's role holder,
     * role holder will calculate which configuration is nonuniform.
     * and return the Summary which only contains nonuniform configurations.
     *
     * @param clusterId   clusterId
     * @param stack     stack
     * @param lan       lan
     * @return summary which only contains nonuniform configurations
     */
    public ConfigurationsSummary getClusterNonUniformConfigs(int clusterId, String stack, String lan) {
        if (StringUtils.isEmpty(stack)) {
            // 默认格式
            stack = "DEFAULT_STACK";
        }
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        AbstractConfigurationsHolder rootConfigHolder = getRootConfigHandler(stack, clusterId);
        ConfigurationsSummary modifiedSummary = new ConfigurationsSummary();
        if (rootConfigHolder == null) {
            LOG.error("cluster holder is null. clusterId is {}, stack is {}.", clusterId, stack );
            return modifiedSummary;
        }
        for(ManagedService managedService : clusterHandle.getManagedCluster().getServices()){
            AbstractConfigurationsHolder serviceHolder = rootConfigHolder.getChild(TYPE.COMPONENT, managedService.getName());
            if (serviceHolder == null) {
                LOG.error("service holder is null, clusterid is {}, serviceName is {}, stack is {}.",
                        clusterId, managedService.getName(), stack);
                continue;
            }
            modifiedSummary.getComponents().add(calServiceNonUniformConfigurationsFromHolder(stack, managedService, serviceHolder));
        }
        resolveConfigurations(modifiedSummary, getClusterHandle(clusterId), lan);
        return modifiedSummary;
    }

    /**
     * Loads originals as in calServiceModifiedConfigurationsFromHolder and collects non-uniform
     * items for the service and each live role with a holder.
     */
    private ComponentConfigurations calServiceNonUniformConfigurationsFromHolder(String stack, ManagedService managedService, AbstractConfigurationsHolder serviceHolder) {
        String componentPackName;
        if (StringUtils.equals("TO_BE_UPGRADE_STACK", stack)) {
            componentPackName = managedService.getToComponentPackName();
        } else {
            componentPackName = managedService.getComponentPackName();
        }
        //original configurations want to get from stack setting.
        ComponentConfigurations originalComponentConfigurations = stackDefinitions.getComponentConfigurationsByStackModel(stack,
                managedService.getAssociatedCluster().getClusterDef().getStackModel(), componentPackName, managedService.getComponentName());
        originalComponentConfigurations.setComponentName(managedService.getName());
        ComponentConfigurations nonUniformComponentConfigurations = new ComponentConfigurations();
        nonUniformComponentConfigurations.setPackName(originalComponentConfigurations.getPackName());
        nonUniformComponentConfigurations.setComponentName(originalComponentConfigurations.getComponentName());
        List<ConfigurationDefinition> serviceModifiedConfigs = serviceHolder.calNonUniformConfigurations(originalComponentConfigurations.getConfigurations(),
                new ArrayList<>());
        nonUniformComponentConfigurations.setConfigurations(serviceModifiedConfigs);
        for (ManagedRole managedRole : managedService.getRoles()) {
            AbstractConfigurationsHolder roleHolder = serviceHolder.getChild(TYPE.ROLE, managedRole.getName());
            if (null == roleHolder) {
                LOG.error("roleHolder is null. roleName is {}.", managedRole.getName());
                continue;
            }
            RoleConfigurations nonUniformdRoleConfigurations = calRoleNonUniformConfigurationsFromHolder(managedRole, roleHolder, originalComponentConfigurations);
            if (nonUniformdRoleConfigurations == null) {
                continue;
            }
            nonUniformComponentConfigurations.getChildren().add(nonUniformdRoleConfigurations);
        }
        return nonUniformComponentConfigurations;
    }

    /**
     * Collects non-uniform items for the role and each live instance group with a holder.
     * Instances are not visited at this level.
     */
    private RoleConfigurations calRoleNonUniformConfigurationsFromHolder(ManagedRole managedRole, AbstractConfigurationsHolder roleHolder, ComponentConfigurations originalComponentConfigurations) {
        RoleConfigurations originalRoleConfigurations = originalComponentConfigurations.getRole(managedRole.getName());
        if (null == originalRoleConfigurations) {
            LOG.error("originalRoleConfigurations is null. RoleName is {}.", managedRole.getName());
            return null;
        }
        RoleConfigurations nonUniformdRoleConfigurations = new RoleConfigurations();
        nonUniformdRoleConfigurations.setRoleName(managedRole.getName());
        nonUniformdRoleConfigurations.setConfigurations(roleHolder.calNonUniformConfigurations(originalComponentConfigurations.getConfigurations(),
                originalRoleConfigurations.getConfigurations()));
        for(ManagedRoleInstanceGroup managedRoleInstanceGroup : managedRole.getRoleInstanceGroups()) {
            AbstractConfigurationsHolder groupHolder = roleHolder.getChild(TYPE.ROLE_INSTANCE_GROUP, managedRoleInstanceGroup.getName());
            if (null == groupHolder) {
                continue;
            }
            RoleInstanceGroupConfigurations nonUniformdGroupConfigurations = new RoleInstanceGroupConfigurations();
            nonUniformdGroupConfigurations.setName(managedRoleInstanceGroup.getName());
            nonUniformdGroupConfigurations.setConfigurations(groupHolder.calNonUniformConfigurations(originalComponentConfigurations.getConfigurations(), originalRoleConfigurations.getConfigurations()));
            nonUniformdRoleConfigurations.getRoleInstanceGroupConfigurations().add(nonUniformdGroupConfigurations);
        }
        return nonUniformdRoleConfigurations;
    }
}
