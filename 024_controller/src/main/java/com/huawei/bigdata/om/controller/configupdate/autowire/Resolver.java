/*
 * Resolves one configuration expression for roles and role instances; its left-hand parts build
 * the item's name and its right-hand parts build its value. The owner service and role name the
 * entity the expression points to, and refSelf marks expressions that point at the entity being
 * resolved. Role-level resolution either evaluates on the role itself or finds the owner role in
 * the context topology, while instance-level resolution looks for an owner instance on the same
 * host. isAtRoleInstanceLevel decides whether a value must be evaluated per instance. Other values
 * are read from the parent role's already resolved configurations, so the role needs to be
 * resolved first.
 */
package com.huawei.bigdata.om.controller.configupdate.autowire;

import com.huawei.bigdata.om.common.utils.InnerErrorException;
import com.huawei.bigdata.om.controller.config.constant.TYPE;
import com.huawei.bigdata.om.controller.configupdate.ConfigContext;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.expressions.ExpressionEval;
import com.huawei.bigdata.om.controller.configupdate.expressions.InstanceVariable;
import com.huawei.bigdata.om.controller.configupdate.expressions.Reference;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Resolver {

    private static final Logger LOG = LoggerFactory.getLogger(Resolver.class);

    /**
     * List of parts on the left hand side
     */
    private List<ExpressionEval> partsOfLHS;

    /**
     * List of parts on the right hand side
     */
    private List<ExpressionEval> partsOfRHS;

    public List<ExpressionEval> getPartsOfLHS() {
        return partsOfLHS;
    }

    /**
     * Context information used when evaluating expressions.
     */
    private ConfigContext configContext = null;

    /**
     * Template for items built by resolve; its copy supplies every field except the name and the
     * value.
     */
    private ConfigItem rawConfigItem;

    /**
     * Service and role that the right-hand side points to; getReferencedManagedEntity matches on
     * both names.
     */
    private String ownerServiceName;
    private String ownerRoleName;
    /**
     * When true, role-level lookups return the given role itself instead of consulting the
     * topology.
     */
    private boolean refSelf;

    public ConfigContext getConfigContext() {
        return configContext;
    }

    public String getOwnerServiceName() {
        return ownerServiceName;
    }

    public void setOwnerServiceName(String ownerServiceName) {
        this.ownerServiceName = ownerServiceName;
    }

    public String getOwnerRoleName() {
        return ownerRoleName;
    }

    public boolean isRefSelf() {
        return refSelf;
    }

    public Resolver(List<ExpressionEval> partsOfLHS, List<ExpressionEval> partsOfRHS,
            String ownerServiceName, String ownerRoleName, boolean refSelf,
            ConfigItem rawConfigItem, ConfigContext configContext) {
        this.partsOfLHS = partsOfLHS;
        this.partsOfRHS = partsOfRHS;
        this.ownerServiceName = ownerServiceName;
        this.ownerRoleName = ownerRoleName;
        this.refSelf = refSelf;
        this.rawConfigItem = rawConfigItem;
        this.configContext = configContext;
    }

    /**
     * Creates the resolved configuration item name for the given entity.
     */
    public String getResolvedConfigName(ManagedEntity<?, ?, ?> managedEntity) {
        // Each left-hand part is evaluated against the entity and the results are joined in order,
        // so a part yielding "port." followed by one yielding "2" gives "port.2".
        StringBuffer configNameBuffer = new StringBuffer();

        for (ExpressionEval eval : partsOfLHS) {
            configNameBuffer.append(eval.getValue(managedEntity));
        }
        return configNameBuffer.toString();
    }

    /**
     * Checks whether the right hand side has to be resolved at role instance level.
     */
    private boolean isAtRoleInstanceLevel(ManagedEntity<?, ?, ?> managedEntity) {

        // Returns true on the first right-hand part that needs instance data: an InstanceVariable,
        // or a Reference to an item of the entity born at ROLE_INSTANCE or ROLE_INSTANCE_GROUP
        // level. A Reference to a specially handled item counts too when that item's own resolver
        // is instance-level, which is checked recursively. References to items the entity lacks
        // are ignored.
        for (ExpressionEval eval : partsOfRHS) {
            if (eval instanceof InstanceVariable) {
                return true;
            }
            if (eval instanceof Reference) {
                Reference reference = (Reference) eval;
                String configGroupName = reference.getConfigGroupName();
                String configName = reference.getConfigurationName();
                // An empty group name finds the item by name alone; otherwise both the group and
                // the name must match.
                ConfigItem configItem = StringUtils.isEmpty(configGroupName) ? managedEntity
                        .getSingleConfiguration(configName) : managedEntity.getConfiguration(
                        configGroupName, configName);
                if (configItem == null) {
                    continue;
                }
                if (configItem.getBirthLevel() == TYPE.ROLE_INSTANCE
                        || configItem.getBirthLevel() == TYPE.ROLE_INSTANCE_GROUP) {
                    return true;
                }
                if (configItem.needSpecialHandling()
                        && configItem.getHandle().getResolver()
                                .isAtRoleInstanceLevel(managedEntity)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Evaluates the value on the owner role itself, without the instance-level check that
     * resolveRoleConfigItem makes; a missing owner role gives an empty value under the source
     * item's name.
     */
    public ConfigItem resolveRoleCascadeRef(ManagedRole managedRole, ConfigItem srcConfigItem) {

        ManagedRole referencedRole = (ManagedRole) getReferencedManagedEntity(managedRole);
        if (referencedRole == null) {
            LOG.warn("Failed to find config:{} referenced role:{}.", rawConfigItem, managedRole);
            return produceNewConfigItem(srcConfigItem.getName(), "", srcConfigItem);
        }

        String configName = srcConfigItem.getName();
        String configValue = "";
        configValue = resolveValue(referencedRole);
        return produceNewConfigItem(configName, configValue, srcConfigItem);

    }

    /**
     * A reference is cascading only when the role cannot resolve it itself, the owner role is
     * found, and a right-hand Reference points to a specially handled item of the owner role whose
     * own resolver also cannot resolve in that role.
     */
    public boolean isCascadeRef(ManagedRole managedRole, ConfigItem srcItem) {
        ConfigItem configItem;
        if (canResolveInSelf(managedRole)) {
            return false;
        }

        ManagedRole referencedRole = (ManagedRole) getReferencedManagedEntity(managedRole);

        if (referencedRole == null) {
            return false;
        }

        for (ExpressionEval eval : partsOfRHS) {
            if (eval instanceof Reference) {
                Reference reference = (Reference) eval;
                String configGroupName = reference.getConfigGroupName();
                String configName = reference.getConfigurationName();
                configItem = StringUtils.isEmpty(configGroupName) ? referencedRole
                        .getSingleConfiguration(configName) : referencedRole.getConfiguration(
                        configGroupName, configName);
                if ((configItem != null)
                        && (configItem.needSpecialHandling() && configItem.getHandle() != null && !configItem
                                .getHandle().getResolver().canResolveInSelf(referencedRole))) {
                    LOG.info("find CascadeRef in role {} configName {}.", managedRole.getName(),
                            srcItem.getName());
                    return true;
                }

            }
        }

        return false;
    }

    /**
     * Resolves the reference for the managed role.
     */
    public ConfigItem resolveRoleConfigItem(ManagedRole managedRole, ConfigItem srcConfigItem) {

        if (canResolveInSelf(managedRole)) {
            // for role level resolve for self, no need check birthLevel at role level
            String configName = srcConfigItem.getName();
            String configValue = resolveValue(managedRole);
            return produceNewConfigItem(configName, configValue, srcConfigItem);
        }

        ManagedRole referencedRole = (ManagedRole) getReferencedManagedEntity(managedRole);
        if (referencedRole == null) {
            LOG.warn("Failed to find config:{} referenced role:{}.", rawConfigItem, managedRole);
            return produceNewConfigItem(srcConfigItem.getName(), "", srcConfigItem);
        }

        String configName = srcConfigItem.getName();
        String configValue = "";
        // For a role that is not the owner, an instance-level right-hand side is evaluated on the
        // first instance of the owner role, giving the role one representative value; an owner
        // role with no instances gives an empty value.
        if (isAtRoleInstanceLevel(referencedRole)) {
            if (referencedRole.getRoleInstances().isEmpty()) {
                return produceNewConfigItem(srcConfigItem.getName(), "", srcConfigItem);
            }
            ManagedRoleInstance referencedRoleInstance = referencedRole
                    .getRoleInstances().get(0);
            configValue = resolveValue(referencedRoleInstance);

        } else {

            configValue = resolveValue(referencedRole);

        }
        return produceNewConfigItem(configName, configValue, srcConfigItem);
    }

    /**
     * True when the expression is marked self-referencing, or when its owner role and owner
     * service are exactly this role and this role's service.
     */
    private boolean canResolveInSelf(ManagedRole managedRole) {

        if (refSelf) {
            return true;
        } else {
            // the owner of the reference is the given role itself
            if (StringUtils.equals(managedRole.getName(), ownerRoleName)
                    && StringUtils.equals(managedRole.getAssociatedService().getName(),
                            ownerServiceName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * When no owner instance shares this instance's node, the name is resolved against this
     * instance and read from its parent role's resolved items, which can give null. Otherwise the
     * name comes from the owner instance, and the value is evaluated there only if it is
     * instance-level. If it is not, the item is read under that name from this instance's own
     * parent role.
     */
    public ConfigItem resolveInstanceReferenceConfigItem(
            ManagedRoleInstance managedRoleInstance, ConfigItem srcConfigItem) {
        String configName = "";
        String configValue = "";
        
        if (canResolveInSelf(managedRoleInstance.getAssociatedRole())) {
            return resolveInstanceConfigItem(managedRoleInstance, srcConfigItem);
        }
        
        ManagedRoleInstance referencedRoleInstance = (ManagedRoleInstance) getReferencedManagedEntity(managedRoleInstance);

        if (referencedRoleInstance == null) {
            configName = getResolvedConfigName(managedRoleInstance);

            return fetchResolvedConfigurationFromParent(managedRoleInstance,
                    srcConfigItem.getConfigGroupName(), configName);
        }
        configName = getResolvedConfigName(referencedRoleInstance);
        if (isAtRoleInstanceLevel(referencedRoleInstance)) {

            configValue = resolveValue(referencedRoleInstance);
            return produceNewConfigItem(configName, configValue, srcConfigItem);
        } else {
            return fetchResolvedConfigurationFromParent(managedRoleInstance,
                    srcConfigItem.getConfigGroupName(), configName);
        }

    }

    /**
     * Resolves the reference for role instance
     */
    public NameValue resolveAccumulationValue(ManagedRoleInstance managedRoleInstance) {

        // Name and value are both evaluated against the same instance, without the self or owner
        // checks that the other instance methods make.
        String configName = getResolvedConfigName(managedRoleInstance);
        String configValue = resolveValue(managedRoleInstance);
        return new NameValue(configName, configValue);
    }

    private ConfigItem produceNewConfigItem(String configName, String configValue) {
        return produceNewConfigItem(configName, configValue, rawConfigItem);
    }

    /**
     * The copy keeps the source item's other fields; only its name and its "value" entry are
     * replaced.
     */
    private ConfigItem produceNewConfigItem(String configName, String configValue,
            ConfigItem configItem) {
        ConfigItem newConfigItem = new ConfigItem(configItem);
        newConfigItem.setName(configName);

        newConfigItem.getValue().put("value", configValue);
        return newConfigItem;
    }

    /**
     * No owner lookup or level check is done here; name and value are evaluated directly on the
     * given entity.
     */
    public ConfigItem resolve(ManagedEntity<?, ?, ?> managedEntity) {
        String configName = getResolvedConfigName(managedEntity);
        String configValue = resolveValue(managedEntity);
        return produceNewConfigItem(configName, configValue);

    }

    public ConfigItem resolveInstanceConfigItem(ManagedRoleInstance managedRoleInstance,
            ConfigItem srcConfigItem) {

        // An instance-level value is evaluated on this instance with the raw item as template.
        // Otherwise the instance takes its role's resolved item with the same group and name, and
        // falls back to a plain copy of the source item if that is missing.
        if (isAtRoleInstanceLevel(managedRoleInstance)) {
            return resolve(managedRoleInstance);
        }

        ConfigItem parentConfigItem = fetchResolvedConfigurationFromParent(managedRoleInstance,
                srcConfigItem.getConfigGroupName(), srcConfigItem.getName());
        if (parentConfigItem == null) {
            LOG.error("Failed to find role configItem :{} of instance.", srcConfigItem,
                    managedRoleInstance);
            return new ConfigItem(srcConfigItem);
        }
        return parentConfigItem;
    }

    /**
     * Resolves the right hand side value for the given entity.
     */
    public String resolveValue(ManagedEntity<?, ?, ?> managedEntity) {
        StringBuffer configValue = new StringBuffer();

        for (ExpressionEval eval : partsOfRHS) {
            try {
                configValue.append(eval.getValue(managedEntity));
            }// protect for endless loop.
            catch (StackOverflowError e) {
                String itemName = "";
                if (eval instanceof Reference) {
                    itemName = ((Reference) eval).getConfigurationName();
                }
                LOG.error(
                        new StringBuilder("Entity ").append(managedEntity.getName()).append(
                                " has invalid config item:").append(itemName).append(".")
                                .toString(), e);
                throw new InnerErrorException("Internal exception");
            }
        }

        return configValue.toString();
    }

    /**
     * Returns the reference the current Managed Entity points to. The reference could be pointing
     * to itself or another Managed Entity.
     */
    public ManagedEntity<?, ?, ?> getReferencedManagedEntity(
            ManagedEntity<?, ?, ?> managedEntity) {

        // For a role, refSelf returns the role itself; otherwise the owner is looked up in the
        // topology as a service name mapped to role names, giving null when the service is absent.
        // For an instance, only instances on the same node are searched, and the first whose
        // service and role names match is returned; refSelf is not consulted. Any other entity
        // type gives null.
        ManagedRoleInstance managedRoleInstance;

        if (managedEntity instanceof ManagedRole) {
            if (refSelf) {
                return managedEntity;
            } else {
                Map<String, ManagedRole> service = (Map) configContext.getTopology().get(
                        ownerServiceName);
                if (service != null) {
                    return service.get(ownerRoleName);
                }
            }

        } else if (managedEntity instanceof ManagedRoleInstance) {
            managedRoleInstance = (ManagedRoleInstance) managedEntity;
            List<ManagedRoleInstance> hostInstances = managedRoleInstance.getAssociatedNode()
                    .getHostedRoleInstances();
            for (ManagedRoleInstance instance : hostInstances) {
                if (instance.getAssociatedRole().getAssociatedService().getName()
                        .equals(ownerServiceName)
                        && instance.getAssociatedRole().getName().equals(ownerRoleName)) {
                    return instance;
                }
            }
            return null;
        }

        return null;
    }

    /**
     * Fetches the configuration item resolved within the parent role of the given role instance.
     */
    public ConfigItem fetchResolvedConfigurationFromParent(ManagedEntity<?, ?, ?> managedEntity,
            String configGroupName, String configName) {
        // The entity must be a role instance, or the cast fails; the lookup reads the items
        // already resolved on its role.
        ManagedRoleInstance managedRoleInstance = (ManagedRoleInstance) managedEntity;

        Map<String, Map<String, ConfigItem>> resolvedConfigurations = managedRoleInstance
                .getAssociatedRole().getResolvedConfigurations();

        return getResolvedConfiguration(resolvedConfigurations, configGroupName, configName);
    }

    private ConfigItem getResolvedConfiguration(
            Map<String, Map<String, ConfigItem>> resolvedConfigurations, String configGroupName,
            String configName) {

        // With an empty group name the groups are scanned and the first one holding the name wins,
        // in the map's iteration order; with a group name only that group is checked. Null means
        // the item was not found.
        if (StringUtils.isEmpty(configGroupName)) {
            for (Map<String, ConfigItem> configItemsMap : resolvedConfigurations.values()) {
                if (configItemsMap.containsKey(configName)) {
                    return configItemsMap.get(configName);
                }
            }
        } else {

            Map<String, ConfigItem> configGroup = resolvedConfigurations.get(configGroupName);
            if (configGroup != null) {
                return configGroup.get(configName);
            }

        }

        return null;
    }

    public List<ExpressionEval> getPartsOfRHS() {
        return partsOfRHS;
    }

}
