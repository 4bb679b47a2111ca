/*
 * Holds the configuration of one role as the root of a tree of holders. Below it sit
 * role-instance-group holders, each with role-instance holders. A group named "dummy
 * roleInstanceGroup-id", with its child "dummy node-id", serves as the template for any group or
 * instance that has no holder of its own. injectConfigurations pushes the tree's items down onto a
 * ManagedRole's groups and instances, and applyPersistentState routes a stored Configuration to
 * the holder at its entity's level, creating group holders from the template on first use. The
 * clear methods prune the tree, and getRoleNonuniformConfig reports which groups deviate for one
 * item.
 */
package com.huawei.bigdata.om.controller.configupdate.define;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.InnerErrorException;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupNonuniformConfig;
import com.huawei.bigdata.om.controller.api.model.config.RoleNonuniformConfig;
import com.huawei.bigdata.om.controller.config.constant.TYPE;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.persistence.entities.Configuration;
import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 角色实体层
 * <p>
 * 1、根据ManagedRole逐一设置角色实例组的配置项
 * <p>
 * 2、填充角色实例组下角色实例的配置，角色实例组中未定义时，使用dummy角色实例组的配置
 */
public class RoleConfigurationsHolder extends AbstractConfigurationsHolder {
    private static final Logger LOG = LoggerFactory.getLogger(RoleConfigurationsHolder.class);

    /**
     * stackName and stackModel are later used by getConfigGroup to find this role's definition in
     * the stack definitions.
     */
    public RoleConfigurationsHolder(String roleName, String stackName, String stackModel) {
        super(roleName);
        this.stackName = stackName;
        this.stackModel = stackModel;
    }

    /**
     * Children of a role holder are role-instance-group holders, so getChild lookups here use
     * TYPE.ROLE_INSTANCE_GROUP.
     */
    @Override
    public TYPE declareChildType() {
        return TYPE.ROLE_INSTANCE_GROUP;
    }

    @Override
    public TYPE declareType() {
        return TYPE.ROLE;
    }

    @Override
    public void injectConfigurations(ManagedEntity managedEntityAtSameLevel) {
        // The caller must pass a ManagedRole; any other entity fails here with ClassCastException.
        ManagedRole managedRole = (ManagedRole) managedEntityAtSameLevel;

        setAssociatedManagedEntity(managedRole);
        List<ManagedRoleInstanceGroup> roleInstanceGroups = managedRole.getRoleInstanceGroups();

        for (ManagedRoleInstanceGroup managedRoleInstanceGroup : roleInstanceGroups) {
            AbstractConfigurationsHolder roleInstanceGroupConfigurationsHolder = getChild(declareChildType(),
                    managedRoleInstanceGroup.getName());
            // A group with no holder of its own takes the dummy group's items, so every managed
            // group receives a full set; this relies on the dummy child being present.
            if (roleInstanceGroupConfigurationsHolder == null) {
                // 当前ManagedRoleInstanceGroup未定义对应的RoleInstanceGroupConfigurationsHolder,需要使用Dummy的RoleInstanceGroupConfigurationsHolder来填充其Configs.
                roleInstanceGroupConfigurationsHolder = getChild(declareChildType(), "dummy roleInstanceGroup-id");
            }

            // Clearing first drops items left from an earlier injection, so the group ends up
            // holding exactly what its holder defines.
            managedRoleInstanceGroup.getConfigurations().clear();
            addConfigItemsToManagedEntity(managedRoleInstanceGroup,
                    roleInstanceGroupConfigurationsHolder.getConfigurations());

            /*
             * 将本Holder中需要解析的特殊配置交给ManagedRoleInstanceGroup处理.
             */
            managedRoleInstanceGroup.addResolutionResponsibility(roleInstanceGroupConfigurationsHolder
                    .getConfigsForResolving());
            // Recursion runs only after the group's own items and resolution duties are set, so
            // the group holder then fills each instance the same way.
            roleInstanceGroupConfigurationsHolder.injectConfigurations(managedRoleInstanceGroup);
        }
    }

    @Override
    public void applyPersistentState(Configuration configuration) {
        ManagedEntity managedEntity = configuration.getManagedEntity();
        Preconditions.checkNotNull(managedEntity, "Configuration:%s does not have managed entity.",
                configuration.getConfigName());
        ManagedRoleInstanceGroup managedRoleInstanceGroup = null;

        // Role-level values update this holder's own items and stop here; group- and
        // instance-level values fall through to a group holder.
        if (managedEntity instanceof ManagedRole) {
            // 只设置配置的属性,不设置linkage等属性
            String configGroupName = configuration.getConfigGroupName();

            // A null or empty group name is treated as "ENV_VARS".
            if (StringUtils.isEmpty(configGroupName)) {
                configGroupName = "ENV_VARS";
            }
            updateConfiguration(configuration.getConfigName(), configuration.getConfigvalue(), configGroupName,
                    configuration.isOverwrite());
            return;
        } else if (managedEntity instanceof ManagedRoleInstanceGroup) {
            managedRoleInstanceGroup = (ManagedRoleInstanceGroup) managedEntity;
        } else if (managedEntity instanceof ManagedRoleInstance) {
            ManagedRoleInstance managedRoleInsatance = (ManagedRoleInstance) managedEntity;
            // An instance is routed through the group it belongs to, so its value is stored under
            // that group's holder.
            managedRoleInstanceGroup = managedRoleInsatance.getAssociatedRoleInstanceGroup();
        } else {
            Preconditions
                    .checkNotNull(
                            managedEntity,
                            "Managed entity is not an instance of ManagedRole、ManagedRoleInstanceGroup or ManagedRoleInstance.");
        }
        // Null here means the entity was of another type or the instance had no associated group;
        // both end in InnerErrorException.
        if (managedRoleInstanceGroup == null) {
            throw new InnerErrorException("Error getting role instance group");
        }

        AbstractConfigurationsHolder instanceGroupConfigurationsHolder =
                getChild(TYPE.ROLE_INSTANCE_GROUP, managedRoleInstanceGroup.getName());//role instance group level configs

        // A group's holder is created lazily from the dummy template the first time a value is
        // persisted for it.
        if (instanceGroupConfigurationsHolder == null) {
            // 当前ManagedRoleInstanceGroup未定义对应的RoleInstanceGroupConfigurationsHolder,使用Dummy的RoleInstanceGroupConfigurationsHolder来创建一个非Dummy的RoleInstanceGroupConfigurationsHolder.
            AbstractConfigurationsHolder instanceGroupConfigTemplate = getChild(TYPE.ROLE_INSTANCE_GROUP, "dummy roleInstanceGroup-id");
            instanceGroupConfigurationsHolder =
                    new RoleInstanceGroupConfigurationsHolder(managedRoleInstanceGroup.getName(),
                            instanceGroupConfigTemplate);
            instanceGroupConfigurationsHolder.setAssociatedManagedEntity(managedRoleInstanceGroup);
            addChild(instanceGroupConfigurationsHolder, TYPE.ROLE_INSTANCE_GROUP);

            RoleInstanceGroupConfigurationsHolder roleInstanceGroupConfigHolder =
                    (RoleInstanceGroupConfigurationsHolder) instanceGroupConfigurationsHolder;
            // The new holder has no children yet, so its getDummyRoleInstanceConfigurationsHolder
            // builds a fresh dummy instance holder from this role's template, and it is attached
            // here so later instance-level values have a template.
            instanceGroupConfigurationsHolder.addChild(roleInstanceGroupConfigHolder
                    .getDummyRoleInstanceConfigurationsHolder(), TYPE.ROLE_INSTANCE);
        }
        // The group holder decides whether the value belongs to the group itself or to one of its
        // instances.
        instanceGroupConfigurationsHolder.applyPersistentState(configuration);
    }

    /**
     * Returns the "dummy node-id" holder under the dummy group, the template for new instance
     * holders; both casts assume the dummy children are of the Dummy types.
     */
    public DummyRoleInstanceConfigurationsHolder getDummyRoleInstanceConfigurationsHolder() {
        DummyRoleInstanceGroupConfigurationsHolder templateInstanceGroupConfigHolder =
                (DummyRoleInstanceGroupConfigurationsHolder) getChild(TYPE.ROLE_INSTANCE_GROUP, "dummy roleInstanceGroup-id");
        DummyRoleInstanceConfigurationsHolder templateInstanceConfigHolder =
                (DummyRoleInstanceConfigurationsHolder) templateInstanceGroupConfigHolder
                        .getChild(TYPE.ROLE_INSTANCE, "dummy node-id");
        return templateInstanceConfigHolder;
    }

    /**
     * Removes every group holder except the dummy group and, inside every group including the
     * dummy, every instance holder except "dummy node-id". Templates survive, so injection and
     * lazy creation keep working.
     */
    public void clearChildren() {
        Iterator<AbstractConfigurationsHolder> instanceGroupConfigHolderIter = children.values().iterator();

        while (instanceGroupConfigHolderIter.hasNext()) {
            AbstractConfigurationsHolder instanceGroupConfigHolder = instanceGroupConfigHolderIter.next();
            // clear children from instance group config holder
            Iterator<AbstractConfigurationsHolder> instanceConfigHolderIter =
                    instanceGroupConfigHolder.getChildren().values().iterator();
            // Inner holders are pruned before the group itself is considered, so the dummy group
            // also loses its non-dummy instances.
            while (instanceConfigHolderIter.hasNext()) {
                AbstractConfigurationsHolder instanceConfigHolder = instanceConfigHolderIter.next();
                if (!StringUtils.equals("dummy node-id", instanceConfigHolder.getName())) {
                    instanceConfigHolderIter.remove();
                }
            }

            // clear instance group holder
            if (!StringUtils.equals("dummy roleInstanceGroup-id", instanceGroupConfigHolder.getName())) {
                instanceGroupConfigHolderIter.remove();
            }
        }
    }

    /**
     * Unlike clearChildren, this also drops the dummy group and its template instance, so later
     * lookups of the templates find nothing until they are added again.
     */
    public void clearAllChildrenHolders() {
        Iterator<AbstractConfigurationsHolder> instanceGroupConfigHolderIter = children.values().iterator();

        while (instanceGroupConfigHolderIter.hasNext()) {
            AbstractConfigurationsHolder instanceGroupConfigHolder = instanceGroupConfigHolderIter.next();
            // clear children from instance group config holder
            instanceGroupConfigHolder.getChildren().values().clear();
            instanceGroupConfigHolderIter.remove();

        }
    }

    /**
     * The parent must be a ComponentConfigurationsHolder; its pack and component names together
     * with this role's name locate the role definition.
     */
    @Override
    public ConfigGroup getConfigGroup(String configGroupName) {
        //先在角色的定义中查找
        ConfigGroup roleGroup = stackDefinitions.getRoleConfigGroupByName(stackName, stackModel,
                ((ComponentConfigurationsHolder) parent).getPackName(), ((ComponentConfigurationsHolder) parent)
                        .getComponentName(), name, configGroupName);
        // A group the role does not define is looked up at the component level.
        if (roleGroup == null) {
            return parent.getConfigGroup(configGroupName);
        }
        return roleGroup;
    }

    /**
     * Builds a holder for a new managed group from the dummy group and registers it under the
     * group's name.
     */
    public RoleInstanceGroupConfigurationsHolder createRoleInstanceGroupConfigHolder(
            ManagedRoleInstanceGroup managedRoleInstanceGroup) {
        AbstractConfigurationsHolder templateInstanceGroupHolder = getChild(TYPE.ROLE_INSTANCE_GROUP, "dummy roleInstanceGroup-id");
        RoleInstanceGroupConfigurationsHolder instanceGroupConfigHolder = new RoleInstanceGroupConfigurationsHolder
                (managedRoleInstanceGroup.getName(), templateInstanceGroupHolder);
        instanceGroupConfigHolder.setAssociatedManagedEntity(managedRoleInstanceGroup);
        addChild(instanceGroupConfigHolder, TYPE.ROLE_INSTANCE_GROUP);

        DummyRoleInstanceConfigurationsHolder templateRoleInstanceConfigurationsHolder
                = getDummyRoleInstanceConfigurationsHolder();
        // Each new group gets its own copy of the role's template instance holder, so later
        // instance holders in this group are built from that copy.
        instanceGroupConfigHolder.addChild(new DummyRoleInstanceConfigurationsHolder(templateRoleInstanceConfigurationsHolder), TYPE.ROLE_INSTANCE);
        return instanceGroupConfigHolder;
    }

    /**
     * 获取指定配置项在角色及其角色实例组上的非统一配置
     */
    public RoleNonuniformConfig getRoleNonuniformConfig(String configGroupName, String configName) {
        // If the item is missing, the result carries only the role name.
        RoleNonuniformConfig role = new RoleNonuniformConfig();
        role.setRoleName(name);
        ConfigItem oriConfigItem = getConfiguration(configGroupName, configName);
        if (oriConfigItem == null) {
            LOG.error("Can not find Config configFile={}, configName={}", configGroupName, configName);
            return role;
        }
        // The displayed value is the "value" entry of the item's value map.
        role.setValue(oriConfigItem.getValue().get("value"));
        role.setNouniform(checkNonUniformConfig(oriConfigItem.getConfigGroupName(), configName));
        List<RoleInstanceGroupNonuniformConfig> groupConfigs = new ArrayList<RoleInstanceGroupNonuniformConfig>();
        Collection<AbstractConfigurationsHolder> holders = children.values();
        for (AbstractConfigurationsHolder holder : holders) {
            // The template group is not a real group and is never reported.
            if (StringUtils.equals(holder.getName(), "dummy roleInstanceGroup-id")) {
                continue;
            }
            RoleInstanceGroupConfigurationsHolder groupholder =
                    (RoleInstanceGroupConfigurationsHolder) holder;
            // Instances are not requested, so each group result carries only its count of
            // deviating instances, not their list.
            RoleInstanceGroupNonuniformConfig group =
                    groupholder.getRoleInstanceGroupNonuniformConfig(oriConfigItem.getConfigGroupName(), configName,
                            false);
            // A group is kept if it deviates itself or has at least one deviating instance; for
            // example, a group with nouniform false and totalCount 2 is still listed.
            if (!group.isNouniform() && group.getTotalCount() <= 0) {
                continue;
            }
            groupConfigs.add(group);
        }
        // The group list is set only when non-empty.
        if (!groupConfigs.isEmpty()) {
            role.setInstanceGroupNonuniformConfig(groupConfigs);
        }
        return role;
    }

}
