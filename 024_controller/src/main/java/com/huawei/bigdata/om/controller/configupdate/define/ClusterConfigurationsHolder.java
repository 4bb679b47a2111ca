/*
 * Keeps the cluster-level node of a tree of configuration holders whose children are component
 * holders, with roles, instance groups and instances below them. injectConfigurations first makes
 * sure every multi-instance service has its own component holder, built from a "dummy
 * component-id-" template child, and then pushes each holder's resolved items into the matching
 * managed service before recursing into that holder. applyPersistentState goes the other way: it
 * finds the owning service of a persisted Configuration and hands it to that service's holder. The
 * get*Holder methods walk the same tree by name and return null at the first missing level.
 */
package com.huawei.bigdata.om.controller.configupdate.define;

import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.config.constant.TYPE;
import com.huawei.bigdata.om.controller.configupdate.ConfigContext;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.autowire.HandleForSpecialConfig;
import com.huawei.bigdata.om.controller.configupdate.autowire.ReferenceConfigResolverUtil;
import com.huawei.bigdata.om.controller.persistence.entities.Configuration;
import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterConfigurationsHolder extends AbstractConfigurationsHolder {

    private static final Logger LOG = LoggerFactory.getLogger(ClusterConfigurationsHolder.class);

    /**
     * Defaults to 0 until setClusterId is called; nothing in this class reads it.
     */
    private int clusterId = 0;

    /**
     * The three-argument constructor replaces this with the caller's set, so addPack and
     * removePack then change that caller-owned set.
     */
    private Set<String> packSet = new HashSet<String>();

    /**
     * Passed by reference into the ConfigContext by initConfigContext; replacing it through
     * setServices afterwards leaves the context on the old map until initConfigContext runs again.
     */
    private Map<String, Map<String, List<String>>> services = new HashMap<>();

    public List<String> roleNames = new ArrayList<>();

    private List<String> configurationNames = new ArrayList<String>(0);

    private ConfigContext configContext = new ConfigContext();

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public Set<String> getPackSet() {
        return packSet;
    }

    public void addPack(Set<String> packToAdd) {
        packSet.addAll(packToAdd);
    }

    public void removePack(Set<String> packToRemove) {
        packSet.removeAll(packToRemove);
    }

    public Map<String, Map<String, List<String>>> getServices() {
        return services;
    }

    public void setServices(Map<String, Map<String, List<String>>> services) {
        this.services = services;
    }

    public List<String> getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(List<String> roleNames) {
        this.roleNames = roleNames;
    }

    public List<String> getConfigurationsNames() {
        return configurationNames;
    }

    public void setConfigurationNames(List<String> configurationNames) {
        this.configurationNames = configurationNames;
    }

    public ConfigContext getConfigContext() {
        return this.configContext;
    }

    /**
     * Call this after the setters: it hands the context the lists and map the fields hold at this
     * moment, and a later setter swaps only the field.
     */
    public void initConfigContext() {
        if (this.configContext == null) {
            this.configContext = new ConfigContext();
        }
        // Registers this holder as the root, so code working from the context can get back to the
        // cluster-level tree.
        this.configContext.setConfigHandlerRoot(this);
        this.configContext.setRoleNames(this.roleNames);
        this.configContext.setServices(this.services);
        this.configContext.setAllConfigurationNames(this.configurationNames);
    }

    public ClusterConfigurationsHolder(String stackName, String stackModel) {
        // The stack name goes to the parent constructor and is also written to the inherited
        // field; the model is only set here.
        super(stackName);
        this.stackName = stackName;
        this.stackModel = stackModel;
    }

    public ClusterConfigurationsHolder(String stackName, String stackModel, Set<String> packSet) {
        super(stackName);
        this.stackName = stackName;
        this.stackModel = stackModel;
        this.packSet = packSet;
    }

    @Override
    public TYPE declareChildType() {
        return TYPE.COMPONENT;
    }

    @Override
    public TYPE declareType() {
        return TYPE.CLUSTER;
    }

    @Override
    public void injectConfigurations(ManagedEntity managedEntityAtSameLevel) {
        LOG.info("Enter injectConfigurations.");

        if (managedEntityAtSameLevel == null) {
            LOG.error("Input manage entity is null.");
            return;
        }

        // Any entity that is not a ManagedCluster fails here with a ClassCastException.
        ManagedCluster managedCluster = (ManagedCluster) managedEntityAtSameLevel;

        setAssociatedManagedEntity(managedCluster);

        List<ManagedService> managedServices = managedCluster.getServices();

        // First pass only builds holders. It must finish before the second pass, so that each
        // multi-instance service whose component holder exists already has a holder of its own
        // when the second pass looks it up by service name.
        for (ManagedService managedService : managedServices) {

            if (managedService == null) continue;

            // Singleton service
            AbstractConfigurationsHolder serviceConfigHolder =
                    getChild(this.declareChildType(), managedService.getName());
            // No holder under the service's own name means a multi-instance service, for example
            // service "X-2" of component "X". It is built only when a holder for component "X"
            // exists; otherwise the service is skipped with a warning.
            if (serviceConfigHolder == null) {
                if (getChild(this.declareChildType(), managedService.getComponentName()) == null) {// 只有多实例的才能进来
                    // component-level config handler might not be set
                    LOG.warn("The component({})'s config holder does not exist.", managedService.getComponentName());
                    continue;
                }
                // multi-instance service
                serviceConfigHolder = createMultiServiceConfigHolder(managedService);
            }
        }

        // Inject configurations for each service
        for (ManagedService managedService : managedServices) {

            if (managedService == null) continue;

            // Singleton services
            AbstractConfigurationsHolder serviceConfigHolder =
                    getChild(this.declareChildType(), managedService.getName());

            // The guard checks the component holder, not the service holder. For a multi-instance
            // service the holder looked up above is the one the first pass created under the
            // service name.
            if (getChild(this.declareChildType(), managedService.getComponentName()) == null) {
                // component-level config handler might not be set
                LOG.warn("The component({})'s config holder does not exist.", managedService.getComponentName());
                continue;
            }

            // 先解析配置项中的引用
            ReferenceConfigResolverUtil.resoveReferenceFromHolder(managedService, serviceConfigHolder.getConfigurations());

            // 再将serviceConfigHolder的配置项复制到managedService中
            managedService.getConfigurations().clear();
            addConfigItemsToManagedEntity(managedService, serviceConfigHolder.getConfigurations());

            // Keep config resolving responsibility
            managedService.addResolutionResponsibility(serviceConfigHolder.getConfigsForResolving());
            // Inject configuration sequentially
            serviceConfigHolder.injectConfigurations(managedService);// 会调用ServiceHolder的injectConfigurations方法
        }

        LOG.info("Leave injectConfigurations.");

    }

    /**
     * Builds a component holder named after the service from the template child "dummy
     * component-id-" plus the component name. For component "X" that is "dummy component-id-X".
     * The template must be present, because its children are read with no null check.
     */
    private AbstractConfigurationsHolder createMultiServiceConfigHolder(ManagedService managedService) {
        LOG.info("Begin to create service({}) config holder.", managedService.getName());
        // dummy config handler for service
        AbstractConfigurationsHolder dummyComponentConfigHolder =
                getChild(this.declareChildType(), "dummy component-id-" + managedService.getComponentName());

        // Initialize the config handler for the dummy service
        AbstractConfigurationsHolder serviceConfigHolder = new ComponentConfigurationsHolder(managedService.getName(), dummyComponentConfigHolder);
        // The new holder is attached to this cluster before its roles are built.
        // createRoleHolderForMultiService reaches the real component through getParent, which
        // needs this link.
        addChild(serviceConfigHolder, this.declareChildType());

        // Each template child becomes a role holder of the new service, keyed by TYPE.ROLE.
        for (AbstractConfigurationsHolder child : dummyComponentConfigHolder.getChildren().values()) {
            serviceConfigHolder.addChild(
                    createRoleHolderForMultiService(child, serviceConfigHolder, managedService.getComponentName()),
                    TYPE.ROLE);
        }

        LOG.info("Finish creating service({}) config holder.", managedService.getName());

        return serviceConfigHolder;
    }

    /**
     * Makes a role holder for a multi-instance service from a template role. Definitions come from
     * the template, special-config handles come from the same-named role of the real component,
     * and one dummy group with one dummy instance sits below it.
     */
    private AbstractConfigurationsHolder createRoleHolderForMultiService(AbstractConfigurationsHolder dummyRoleChild,
                                                                         AbstractConfigurationsHolder serviceConfigHolder, String componentName) {
        AbstractConfigurationsHolder roleHolder =
                new RoleConfigurationsHolder(dummyRoleChild.getName(), this.stackName, this.stackModel);
        roleHolder.setStackDefinitions(dummyRoleChild.getStackDefinitions());
        // Deep-copies the definitions, so items that initRoleHolderSpecialConfig marks belong to
        // this role and not to the template.
        deepCopyConfigDefinitionsFromTemplate(dummyRoleChild, roleHolder);
        initRoleHolderSpecialConfig(roleHolder,
                serviceConfigHolder.getParent().getChild(TYPE.COMPONENT, componentName).getChild(TYPE.ROLE, roleHolder.getName()));

        AbstractConfigurationsHolder dummyInstanceGroupHolder = new DummyRoleInstanceGroupConfigurationsHolder();
        roleHolder.addChild(dummyInstanceGroupHolder, TYPE.ROLE_INSTANCE_GROUP);
        AbstractConfigurationsHolder dummyInstanceHolder = new DummyRoleInstanceConfigurationsHolder();
        dummyInstanceGroupHolder.addChild(dummyInstanceHolder, TYPE.ROLE_INSTANCE);

        // Keep config resolving responsibility
        dummyInstanceGroupHolder.configsForResolving.addAll(roleHolder.getConfigsForResolving());
        dummyInstanceHolder.configsForResolving.addAll(dummyInstanceGroupHolder.getConfigsForResolving());

        // Initialize instance group and instance config handlers with configs of role config handler
        Map<String, Map<String, ConfigItem>> configurations = roleHolder.getConfigurations();
        // Every item of the role is handed, as the same ConfigItem object, to both the dummy group
        // and the dummy instance holder.
        for (Map.Entry<String, Map<String, ConfigItem>> configGroupEntry : configurations.entrySet()) {
            for (Map.Entry<String, ConfigItem> configItemEntry : configGroupEntry.getValue().entrySet()) {
                dummyInstanceGroupHolder.putConfigurationWithGroup(configItemEntry.getValue());
                dummyInstanceHolder.putConfigurationWithGroup(configItemEntry.getValue());
            }
        }
        return roleHolder;
    }

    /**
     * Rebuilds one role of an existing multi-instance service. The component name comes from the
     * service name, and the template role with the same name is looked up. If no template role
     * matches, nothing is added and only the two log lines appear; the first match ends the
     * search.
     */
    public void reCreatereCreateRoleHolderForMultiService(String serviceName, String roleName,
                                                          AbstractConfigurationsHolder serviceConfigHolder) {
        LOG.info("Begin to reCreatereCreateRoleHolderForMultiService for service {}, role{}.", serviceName, roleName);
        String componentName = ToolUtils.getComponentNameFromServiceName(serviceName);
        AbstractConfigurationsHolder dummyComponentConfigHolder =
                getChild(this.declareChildType(), "dummy component-id-" + componentName);
        for (AbstractConfigurationsHolder child : dummyComponentConfigHolder.getChildren().values()) {
            if (StringUtils.equals(roleName, child.getName())) {
                serviceConfigHolder.addChild(
                        createRoleHolderForMultiService(child, serviceConfigHolder, componentName),
                        TYPE.ROLE);
                LOG.info("Role {} has been created.", roleName);
                break;
            }
        }

        LOG.info("Finish reCreatereCreateRoleHolderForMultiService for service {}, role{}.",serviceName,roleName);
    }

    /**
     * For each source item that needs special handling, the item with the same group and name in
     * the new role gets a handle copied from the source. Items the new role lacks are skipped.
     */
    private void initRoleHolderSpecialConfig(AbstractConfigurationsHolder roleHolder,
                                             AbstractConfigurationsHolder srcRoleHolder) {
        // Source role, then its component, then the cluster, so component holders can be looked up
        // by owner name below.
        AbstractConfigurationsHolder clusterHolder = srcRoleHolder.getParent().getParent();
        for (Map.Entry<String, Map<String, ConfigItem>> entry : srcRoleHolder.getConfigurations().entrySet()) {
            for (Map.Entry<String, ConfigItem> subEntry : entry.getValue().entrySet()) {
                if (!subEntry.getValue().needSpecialHandling()) {
                    continue;
                }

                ConfigItem configItem = roleHolder.getConfiguration(entry.getKey(), subEntry.getKey());
                if (configItem == null) {
                    continue;
                }
                HandleForSpecialConfig specialConfig =
                        new HandleForSpecialConfig(configItem, subEntry.getValue().getHandle());
                // If the cluster has a component holder named after the owner, that holder's
                // component name is used. Otherwise the last "-" suffix is cut off: owner "X-2"
                // becomes "X", and a name without "-" stays as it is.
                String tmpOwnerServiceName = clusterHolder.getChild(TYPE.COMPONENT, specialConfig.getOwnerServiceName()) == null ? StringUtils.substringBeforeLast(specialConfig.getOwnerServiceName(), "-") : ((ComponentConfigurationsHolder)clusterHolder.getChild(TYPE.COMPONENT, specialConfig.getOwnerServiceName())).getComponentName();
                specialConfig.setOwnerServiceName(tmpOwnerServiceName);

                configItem.markSpecialConfiguration(specialConfig);
            }
        }
        LOG.info("Init role holder({}) special config successfully.", roleHolder.getName());
    }

    @Override
    public void applyPersistentState(Configuration configuration) {
        // The service name is found by walking up from the entity: a role, instance group or
        // instance is traced back to its associated service.
        String serviceName = null;
        ManagedEntity managedEntity = configuration.getManagedEntity();
        if (managedEntity instanceof ManagedService) {
            serviceName = ((ManagedService) managedEntity).getName();
        } else if (managedEntity instanceof ManagedRole) {
            serviceName = ((ManagedRole) managedEntity).getAssociatedService().getName();
        } else if (managedEntity instanceof  ManagedRoleInstanceGroup) {
            serviceName = ((ManagedRoleInstanceGroup) managedEntity).getAssociatedRole().getAssociatedService().getName();
        } else if (managedEntity instanceof ManagedRoleInstance) {
            serviceName = ((ManagedRoleInstance) managedEntity).getAssociatedRole().getAssociatedService().getName();
        } else if (managedEntity == null ) {
            LOG.error("Config managed entity is null, configName:{}.", configuration.getConfigName());
        } else {
            LOG.error("Config does not have managed entity, configName:{}.", configuration.getConfigName());
        }

        AbstractConfigurationsHolder childComponent = getChild(TYPE.COMPONENT, serviceName);
        if (childComponent == null) {
            LOG.error("Can't find holder for Service {}.", serviceName);
            throw new IllegalArgumentException("Can't find holder for service:" + serviceName);
        }
        childComponent.applyPersistentState(configuration);
    }

    @Override
    public ConfigGroup getConfigGroup(String configGroupName) {
        // Config groups are kept by holders lower in the tree; asking the cluster for one always
        // throws.
        throw new UnsupportedOperationException("Unsupported operations.");
    }

    public ComponentConfigurationsHolder getComponentHolder(String serviceName) {
        AbstractConfigurationsHolder serviceHolder = getChild(TYPE.COMPONENT, serviceName);
        if (serviceHolder == null) {
            LOG.error("serviceHolder is null.");
            return null;
        }
        // Throws ClassCastException if the child registered under this name is some other holder
        // type.
        return (ComponentConfigurationsHolder)serviceHolder;
    }

    /**
     * Returns null when the service or the role is missing. Only a missing role is logged here,
     * because getComponentHolder logs its own miss.
     */
    public RoleConfigurationsHolder getRoleHolder(String serviceName, String roleName) {
        AbstractConfigurationsHolder serviceHolder = getComponentHolder(serviceName);
        if (serviceHolder == null) {
            return null;
        }

        AbstractConfigurationsHolder roleHolder = serviceHolder.getChild(TYPE.ROLE, roleName);
        if (roleHolder == null) {
            LOG.error("roleHolder is null for {}", roleName);
            return null;
        }
        return (RoleConfigurationsHolder)roleHolder;
    }

    /**
     * Extends the same null chain one level, to the named instance group under the role.
     */
    public RoleInstanceGroupConfigurationsHolder getInstanceGroupHolder(String serviceName, String roleName, String groupName) {
        AbstractConfigurationsHolder roleHolder = getRoleHolder(serviceName, roleName);
        if (roleHolder == null) {
            return null;
        }

        AbstractConfigurationsHolder groupHolder = roleHolder.getChild(TYPE.ROLE_INSTANCE_GROUP, groupName);
        if (groupHolder == null) {
            LOG.error("groupHolder is null for {}", groupName);
            return null;
        }
        return (RoleInstanceGroupConfigurationsHolder)groupHolder;
    }

    /**
     * Runs the first pass of injectConfigurations without injecting anything. Services that
     * already have a holder are skipped, so repeated calls do not add duplicates.
     */
    public void completeMultiServicesHolder(ManagedCluster managedCluster) {
        for (ManagedService managedService : managedCluster.getServices()) {
            if (managedService == null) continue;

            // Singleton service
            AbstractConfigurationsHolder serviceConfigHolder =
                    getChild(this.declareChildType(), managedService.getName());
            if (serviceConfigHolder == null) {
                if (getChild(this.declareChildType(), managedService.getComponentName()) == null) {// 只有多实例的才能进来
                    // component-level config handler might not be set
                    LOG.warn("The component({})'s config holder does not exist.", managedService.getComponentName());
                    continue;
                }
                LOG.info("Create ComponentHolder for service {}", managedService.getName());
                // multi-instance service
                createMultiServiceConfigHolder(managedService);
            }
        }
    }
}
