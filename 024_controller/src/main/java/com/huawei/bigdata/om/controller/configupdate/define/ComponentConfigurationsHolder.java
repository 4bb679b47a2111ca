/*
 * Holds the service-level configuration definitions, with one role-level holder per role as
 * children, and pushes them onto a managed service and its roles. injectConfigurations walks each
 * role of the service and creates a role holder when none exists. It then rewrites
 * special-handling owners to match the service's depend-on and relate-to services and resolves
 * references to service parameters. Next it replaces the role's configurations with the holder's
 * items and recurses into the role holder. Accumulating special configs are detached from the role
 * holders of every service of the owner's component and attached to the owner service's role
 * holder. Persistent records are applied here at service level or routed to the role holder of
 * their entity.
 */
package com.huawei.bigdata.om.controller.configupdate.define;

import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.config.RoleNonuniformConfig;
import com.huawei.bigdata.om.controller.api.model.config.ServiceNonuniformConfig;
import com.huawei.bigdata.om.controller.config.constant.TYPE;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.autowire.HandleForSpecialConfig;
import com.huawei.bigdata.om.controller.configupdate.autowire.ReferenceConfigResolverUtil;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.persistence.entities.Configuration;
import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务级配置定义，以角色级配置定义作为子节点
 */
public class ComponentConfigurationsHolder
    extends AbstractConfigurationsHolder {
    private static final Logger LOG = LoggerFactory.getLogger(ComponentConfigurationsHolder.class);

    /**
     * Kept apart from the holder name: the copy constructor names the holder after the service but
     * takes this value from the template, so the two differ when a service is not named after its
     * component.
     */
    private String componentName;

    /**
     * One of the five keys, with stack name, stack model, component name and group name, used by
     * getConfigGroup to find a group definition.
     */
    private String packName;

    /**
     * constructor for ComponentConfigurationsHolder
     */
    public ComponentConfigurationsHolder(String componentName, String stackName, String stackModel, String packName) {
        // Here the holder name and componentName are the same value; only the copy constructor
        // lets them differ.
        super(componentName);
        this.stackModel = stackModel;
        this.stackName = stackName;
        this.componentName = componentName;
        this.packName = packName;
    }

    /**
     * constructor for ComponentConfigurationsHolder copy from dummyComponentHolder
     */
    public ComponentConfigurationsHolder(String serviceName, AbstractConfigurationsHolder dummyComponentHolder) {
        super(serviceName);
        this.stackName = dummyComponentHolder.getStackName();
        this.stackModel = dummyComponentHolder.getStackModel();
        // The template must be a ComponentConfigurationsHolder, or these casts throw
        // ClassCastException.
        this.componentName = ((ComponentConfigurationsHolder) dummyComponentHolder).getComponentName();
        this.packName = ((ComponentConfigurationsHolder) dummyComponentHolder).getPackName();
        this.setStackDefinitions(dummyComponentHolder.getStackDefinitions());
        deepCopyConfigDefinitionsFromTemplate(dummyComponentHolder, this);
    }

    @Override
    public TYPE declareChildType() {
        // Children are stored and looked up under TYPE.ROLE, which injectConfigurations and
        // applyPersistentState rely on.
        return TYPE.ROLE;
    }

    @Override
    public TYPE declareType() {
        return TYPE.COMPONENT;
    }

    @Override
    public void injectConfigurations(ManagedEntity managedEntityAtSameLevel) {
        // Only a ManagedService is accepted; any other entity fails on this cast.
        ManagedService managedService = ((ManagedService) managedEntityAtSameLevel);
        this.setAssociatedManagedEntity(managedService);
        List<ManagedRole> managedRoles = managedService.getRoles();
        for (ManagedRole managedRole : managedRoles) {
            AbstractConfigurationsHolder roleConfigDefinition =
                getChild(declareChildType(), managedRole.getName());
            // The first injection for a role creates its holder with this holder's stack name,
            // model and definitions, and registers it so later calls reuse it.
            if (roleConfigDefinition == null) {
                roleConfigDefinition =
                    new RoleConfigurationsHolder(managedRole.getName(), getStackName(), getStackModel());
                roleConfigDefinition.setStackDefinitions(stackDefinitions);
                addChild(roleConfigDefinition, declareChildType());
            }
            // 角色级特殊处理项的owner需根据服务的依赖关系和关联关系映射，所以在注入服务配置的时候更新角色级模板
            // 特殊处理项中的ownerService及其配置中的ownerService属性
            refreshRoleSpecialConfigServiceOwner(managedService, roleConfigDefinition);
            //解析角色级配置中对服务参数的引用
            ReferenceConfigResolverUtil.resoveReferenceFromHolder(managedService, roleConfigDefinition.getConfigurations());
            //按照一样的位置构建新配置的位置
            managedRole.getConfigurations().clear();
            // The role's map was cleared just before, so afterwards it holds only what this holder
            // supplies, with references already resolved and owners already rewritten.
            addConfigItemsToManagedEntity(managedRole, roleConfigDefinition.getConfigurations());
            // The role takes on the holder's special configs still waiting to be resolved.
            managedRole.addResolutionResponsibility(roleConfigDefinition.getConfigsForResolving());
            // Recursion runs only after the role's own configurations are set, so lower levels are
            // filled after their parent.
            roleConfigDefinition.injectConfigurations(managedRole);
        }
    }

    /**
     * Builds a map from component name to actual service name and retargets each special-handling
     * item whose owner belongs to a mapped component but names another service. For example, if
     * the service is HDFS-1 of component HDFS and an item's owner is HDFS, the map holds HDFS to
     * HDFS-1 and the owner becomes HDFS-1.
     */
    private void refreshRoleSpecialConfigServiceOwner(ManagedService managedService, AbstractConfigurationsHolder roleConfigDefinition) {
        List<ManagedService> managedServices = new ArrayList<>();
        managedServices.addAll(managedService.getAllDependOnServices());
        managedServices.addAll(managedService.getAllRelateToServices());
        Map<String, String> serviceMapping = new HashMap<>();
        for (ManagedService service : managedServices) {
            // If two related services share a component, the later one in the list overwrites the
            // earlier.
            serviceMapping.put(service.getComponentName(), service.getName());
        }
        // Added last, so the service itself wins over a related service of the same component; a
        // service named after its component adds nothing.
        if (!StringUtils.equals(managedService.getName(), managedService.getComponentName())) {
            serviceMapping.put(managedService.getComponentName(), managedService.getName());
        }
        // Returning here also skips recordSpecialHandleToOwnerRole for every item of this role.
        if (serviceMapping.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<String, Map<String, ConfigItem>>> entryIterator =
                roleConfigDefinition.getConfigurations().entrySet().iterator();
        while(entryIterator.hasNext()) {
            Map.Entry<String, Map<String, ConfigItem>> groupEntry = entryIterator.next();
            Iterator<Map.Entry<String, ConfigItem>> itemIterator = groupEntry.getValue().entrySet().iterator();
            while (itemIterator.hasNext()) {
                ConfigItem configItem = itemIterator.next().getValue();
                if (!configItem.needSpecialHandling()) {
                    continue;
                }
                HandleForSpecialConfig specialHandle = configItem.getHandle();
                String lastServiceName = specialHandle.getOwnerServiceName();
                // The owner's component is derived from the owner service name, so it can be
                // matched against the map keys.
                String localComponentName = ToolUtils.getComponentNameFromServiceName(lastServiceName);
                // Rewrites only when the component is mapped and the mapped name differs, so
                // repeated injections leave an already updated owner unchanged.
                if (serviceMapping.containsKey(localComponentName) &&
                    !StringUtils.equals(serviceMapping.get(localComponentName), lastServiceName)) {
                    LOG.debug("Update role({}) config({}) owner service from {} to {}.",
                        roleConfigDefinition.getName(), configItem, specialHandle.getOwnerServiceName(),
                        serviceMapping.get(localComponentName));
                    specialHandle.setOwnerServiceName(serviceMapping.get(localComponentName));
                    // The resolver is given the same owner as the handle so that both stay in
                    // step.
                    specialHandle.getResolver().setOwnerServiceName(specialHandle.getOwnerServiceName());
                }
                // Runs for every special item, whether or not its owner changed.
                recordSpecialHandleToOwnerRole(roleConfigDefinition, specialHandle);
            }
        }
    }

    /**
     * Handles that are not marked for accumulation are left alone. The others are moved so that
     * the owner service's role holder is the one that lists them.
     */
    private void recordSpecialHandleToOwnerRole(AbstractConfigurationsHolder roleConfigDefinition,
                                                HandleForSpecialConfig specialConfig) {
        if (specialConfig.isNeedsAccumulation()) {
            // Goes up from role holder to service holder to its parent, then down to the holder of
            // the owner service.
            AbstractConfigurationsHolder ownerServiceHolder =
                    roleConfigDefinition.getParent().getParent().getChild(TYPE.COMPONENT, specialConfig.getOwnerServiceName());
            // If the owner service has no holder, nothing is detached or attached.
            if (ownerServiceHolder == null) {
                return;
            }

            //1.detach from service configuration holders of other service's instances
            String localComponentName = ((ComponentConfigurationsHolder) ownerServiceHolder).getComponentName();
            AbstractConfigurationsHolder clusterHolder = ((ComponentConfigurationsHolder) ownerServiceHolder).getParent();
            if (clusterHolder == null) {
                return;
            }
            // ClusterUtil comes from the application context, and the parent holder is cast to
            // ClusterConfigurationsHolder to get the cluster id.
            ClusterUtil clusterUtil = (ClusterUtil)AppContextUtils.getBean("clusterUtil");
            List<ManagedService> managedServiceList =
                clusterUtil.getAllService(((ClusterConfigurationsHolder)clusterHolder).getClusterId(), localComponentName);
            // The loop covers every service of the owner's component, the owner included, so
            // before the attach step no role holder of those services lists the handle.
            for (ManagedService service : managedServiceList) {
                AbstractConfigurationsHolder ownerComponentHolder = ownerServiceHolder.getParent().getChild(TYPE.COMPONENT, service.getName());
                if (ownerComponentHolder == null) {
                    // A service without a holder has nothing to detach; it is skipped and the
                    // attach step below still runs.
                    continue;
                }
                // The owner role's holder is expected under each service holder found here, since
                // the next line dereferences it.
                AbstractConfigurationsHolder ownerComponentRoleHolder = ownerComponentHolder.getChild(TYPE.ROLE, specialConfig.getOwnerRoleName());
                if (ownerComponentRoleHolder.configsForResolving.contains(specialConfig)) {
                    ownerComponentRoleHolder.configsForResolving.remove(specialConfig);
                    LOG.debug("Dettach service({})'s role({}) config({}) from service({})'s role({}).",
                            roleConfigDefinition.getParent().getName(), roleConfigDefinition.getName(), specialConfig.getConfigItem(),
                            ownerComponentHolder.getName(), ownerComponentRoleHolder.getName());
                }
            }

            //2.attach to current service configuration holder of single service instance
            ownerServiceHolder.getChild(TYPE.ROLE, specialConfig.getOwnerRoleName())
                    .tagConfigurationToOwner(specialConfig);
            // The attach step runs once, after all the detaches, on the owner's role holder.
            LOG.debug("Attach service({})'s role({}) config({}) to service({})'s role({}).",
                    roleConfigDefinition.getParent().getName(), roleConfigDefinition.getName(), specialConfig.getConfigItem(),
                    ownerServiceHolder.getName(), specialConfig.getOwnerRoleName());
        }
    }

    @Override
    public void applyPersistentState(Configuration configuration) {
        // Stays null when the entity is none of the three role-level types checked below.
        String roleName = null;
        ManagedEntity managedEntity = configuration.getManagedEntity();
        // Service-level records are applied on this holder and never reach a role holder.
        if (managedEntity instanceof ManagedService) {
            //持久化配置的group属性为空时，设置为ENV_VARS
            String configGroupName = configuration.getConfigGroupName();
            if (StringUtils.isEmpty(configGroupName)) {
                // An empty or null group name falls back to ENV_VARS.
                configGroupName = "ENV_VARS";
            }
            updateConfiguration(configuration.getConfigName(), configuration.getConfigvalue(), configGroupName, configuration.isOverwrite());
            return;
        } else if (managedEntity instanceof ManagedRole) {
            roleName = ((ManagedRole) managedEntity).getName();
        } else if (managedEntity instanceof ManagedRoleInstanceGroup) {
            // Instance-group and instance records go to the holder of their associated role, which
            // handles the levels below it.
            roleName = ((ManagedRoleInstanceGroup) managedEntity).getAssociatedRole().getName();
        } else if (managedEntity instanceof ManagedRoleInstance) {
            roleName = ((ManagedRoleInstance) managedEntity).getAssociatedRole().getName();
        }
        AbstractConfigurationsHolder childComponent = getChild(TYPE.ROLE, roleName);
        childComponent.applyPersistentState(configuration);
    }

    @Override
    public ConfigGroup getConfigGroup(String configGroupName) {
        // The definition is read from the stack definitions by stack, model, pack, component and
        // group.
        return stackDefinitions.getServiceConfigGroupByName(stackName, stackModel, packName, componentName, configGroupName);
    }

    /**
     * Collects, for one configuration item, the roles whose values are not uniform. It returns an
     * empty ServiceNonuniformConfig when the item is unknown or no role differs.
     */
    public ServiceNonuniformConfig getComponentNonuniformConfig(String configGroupName, String configName) {
        ServiceNonuniformConfig service = new ServiceNonuniformConfig();
        List<RoleNonuniformConfig> roleConfigs = new ArrayList<RoleNonuniformConfig>();
        ConfigItem oriConfigItem = getConfiguration(configGroupName, configName);
        if(oriConfigItem == null){
            LOG.error("Can not find Config configFile={}, configName={}", configGroupName, configName);
            return service;
        }
        Collection<AbstractConfigurationsHolder> holders = children.values();
        for (AbstractConfigurationsHolder holder : holders) {
            // Every child must be a RoleConfigurationsHolder, or this cast throws.
            RoleConfigurationsHolder roleholder = (RoleConfigurationsHolder)holder;
            RoleNonuniformConfig roleConfig =
                roleholder.getRoleNonuniformConfig(oriConfigItem.getConfigGroupName(), configName);
            // A role is kept if it is nonuniform itself or if any of its instance groups reports a
            // difference.
            if(roleConfig.isNouniform() || !roleConfig.getInstanceGroupNonuniformConfig().isEmpty()){
                roleConfigs.add(roleConfig);
            }
        }
        // With no differing role, the role list is left unset on the result.
        if(!roleConfigs.isEmpty()){
            service.setRoleNonuniformConfigs(roleConfigs);
        }
        return service;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getPackName() {
        return packName;
    }
}
