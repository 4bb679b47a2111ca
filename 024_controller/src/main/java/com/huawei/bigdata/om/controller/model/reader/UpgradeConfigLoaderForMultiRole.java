/*
 * Expands upgrade descriptors for roles that can run as several numbered instances within one
 * package. For the named package it looks up per-component, per-role instance limits, then walks
 * three sections of the Upgrades tree: upgrade-configuration, migrate-stack-strategy and
 * upgrade-stack-strategy. In each section, a role whose limit is above one gets limit minus one
 * renamed copies, appended to the list it came from. Only the configuration section then fills
 * role placeholders in property values. The tree is changed in place, so a second call on the same
 * tree appends copies of the original roles again.
 */
package com.huawei.bigdata.om.controller.model.reader;

import com.huawei.bigdata.om.controller.api.common.utils.MultiRoleUtil;
import com.huawei.bigdata.om.controller.api.model.reader.MaxMultiRolesConfig;
import com.huawei.bigdata.om.controller.model.upgrade.DynamicAddProperty;
import com.huawei.bigdata.om.controller.model.upgrade.MapProperty;
import com.huawei.bigdata.om.controller.model.upgrade.MigrateComponent;
import com.huawei.bigdata.om.controller.model.upgrade.MigrateRole;
import com.huawei.bigdata.om.controller.model.upgrade.UpgradeComponent;
import com.huawei.bigdata.om.controller.model.upgrade.UpgradeComponentConfiguration;
import com.huawei.bigdata.om.controller.model.upgrade.UpgradeRole;
import com.huawei.bigdata.om.controller.model.upgrade.UpgradeRoleConfiguration;
import com.huawei.bigdata.om.controller.model.upgrade.Upgrades;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpgradeConfigLoaderForMultiRole {
    private static final Logger LOG = LoggerFactory.getLogger(UpgradeConfigLoaderForMultiRole.class);

    /**
     * Logs and returns when the tree or the map is null, and returns silently when the package has
     * no entry. The map is read as package name, then component name, then role name, then limit.
     * Components and roles are matched by their 'to' names, not their 'from' names.
     */
    public static void addMutilRolesProperties(final String packName, final Upgrades upgrades,
        final ConcurrentHashMap<String, Map<String, Map<String, MaxMultiRolesConfig>>> maxMultiRolesConfigMap) {
        if (null == upgrades) {
            LOG.error("components is null.");
            return;
        }
        if (null == maxMultiRolesConfigMap) {
            LOG.error("maxMultiRolesConfigMap is null.");
            return;
        }
        Map<String, Map<String, MaxMultiRolesConfig>> componentOfPack = maxMultiRolesConfigMap.get(packName);
        if (null == componentOfPack) {
            return;
        }
        LOG.info("addMutilRolesProperties for upgrade enter.");
        // These locals are shared by all three sections, and each loop reassigns them before use.
        String componentName = null;
        List<UpgradeRoleConfiguration> roleList = null;
        Map<String, MaxMultiRolesConfig> roleMapOfComponent = null;
        // 处理upgrade-configuration
        if (upgrades.getConfigureStackStrategy() != null && upgrades.getConfigureStackStrategy().getUpgradeComponentConfiguration() != null) {
            // Components absent from the package's map have no multi-instance roles and are left
            // untouched.
            for (UpgradeComponentConfiguration component : upgrades.getConfigureStackStrategy().getUpgradeComponentConfiguration()) {
                componentName = component.getTo();
                roleMapOfComponent = componentOfPack.get(componentName);
                if (null == roleMapOfComponent) {
                    continue;
                }
                roleList = component.getUpgradeRoleConfiguration();
                // A missing role list is logged and the component skipped, so placeholder
                // replacement below is skipped for it as well.
                if (roleList == null) {
                    LOG.error("roleList of component:{} is null.", componentName);
                    continue;
                }
                // Copies are gathered in a separate list and appended after the loop, because
                // adding to roleList while a for-each loop walks it would throw
                // ConcurrentModificationException.
                List<UpgradeRoleConfiguration> cloneRolePropertyList = new ArrayList<UpgradeRoleConfiguration>();
                for (UpgradeRoleConfiguration role : roleList) {
                    addMultiRole(roleMapOfComponent, cloneRolePropertyList, role);
                }
                if (!cloneRolePropertyList.isEmpty()) {
                    LOG.info("add clone role of upgrade configuration count:{} ", cloneRolePropertyList.size());
                    roleList.addAll(cloneRolePropertyList);
                }
                // Runs after the copies are appended, so originals and copies alike have
                // placeholders resolved against their own 'to' name. Every role of a component
                // listed in the map is processed, even roles whose limit is one.
                for (UpgradeRoleConfiguration role : roleList) {
                    replaceConfiguration(role);
                }
            }
        }
        // migrate-stack-strategy
        if (upgrades.getMigrateStackStrategy() != null && upgrades.getMigrateStackStrategy().getMigrateComponent() != null) {
            List<MigrateComponent> migrateComponentList = upgrades.getMigrateStackStrategy().getMigrateComponent();
            for (MigrateComponent migrateComponent : migrateComponentList) {
                componentName = migrateComponent.getTo();
                roleMapOfComponent = componentOfPack.get(componentName);
                if (null == roleMapOfComponent) {
                    continue;
                }
                List<MigrateRole> migrateRoleList = migrateComponent.getMigrateRole();
                List<MigrateRole> cloneMigrateRoleList = new ArrayList<MigrateRole>();
                // Same expansion as above, applied to migrate roles, with no placeholder
                // replacement in this section.
                for (MigrateRole migrateRole : migrateRoleList) {
                    addMultiRole(roleMapOfComponent, cloneMigrateRoleList, migrateRole);
                }
                if (!cloneMigrateRoleList.isEmpty()) {
                    LOG.info("add clone role of migrate count:{} ", cloneMigrateRoleList.size());
                    migrateRoleList.addAll(cloneMigrateRoleList);
                }
            }
        }
        // 处理upgrade-stack-strategy
        if (upgrades.getUpgradeStackStrategy() != null && upgrades.getUpgradeStackStrategy().getUpgradeComponent() != null) {
            List<UpgradeComponent> upgradeComponentList = upgrades.getUpgradeStackStrategy().getUpgradeComponent();
            for (UpgradeComponent upgradeComponent : upgradeComponentList) {
                componentName = upgradeComponent.getTo();
                roleMapOfComponent = componentOfPack.get(componentName);
                if (null == roleMapOfComponent) {
                    continue;
                }
                // Components without a basic upgrade strategy have no role list here and are
                // skipped.
                if (upgradeComponent.getBasicUpgradeStartegy() == null) {
                    continue;
                }
                List<UpgradeRole> upgradeRoleList = upgradeComponent.getBasicUpgradeStartegy().getUpgradeRole();
                List<UpgradeRole> cloneUpgradeRoleList = new ArrayList<UpgradeRole>();
                for (UpgradeRole upgradeRole : upgradeRoleList) {
                    addMultiRole(roleMapOfComponent, cloneUpgradeRoleList, upgradeRole);
                }
                if (!cloneUpgradeRoleList.isEmpty()) {
                    LOG.info("add clone role of upgrade count:{} ", cloneUpgradeRoleList.size());
                    upgradeRoleList.addAll(cloneUpgradeRoleList);
                }
            }
        }
    }

    /**
     * Adds limit minus one copies of a configuration role to the caller's list, while the original
     * object stays as index 0. Example: a limit of 3 yields copies for indices 1 and 2, each with
     * 'to' and 'from' set to MultiRoleUtil.getMultiRoleName(roleName, i). A role with no limit
     * entry, or with a limit of one or less, adds nothing.
     */
    private static void addMultiRole(final Map<String, MaxMultiRolesConfig> roleMapOfComponent,
        final List<UpgradeRoleConfiguration> cloneRolePropertyList, final UpgradeRoleConfiguration roleProperty) {
        String roleName = roleProperty.getTo();
        if (roleMapOfComponent.get(roleName) == null) {
            return;
        }
        int maxMutiRolsNum = roleMapOfComponent.get(roleName).getMaxMultiRoles();
        if (maxMutiRolsNum <= 1) {
            return;
        }
        UpgradeRoleConfiguration cloneRole = null;
        String cloneRoleName = null;
        // The loop starts at 0, unlike the other two overloads. Index 0 only points cloneRole at
        // the original, and the i > 0 check keeps it out of the list, so the result matches a loop
        // that starts at 1.
        for (int i = 0; i < maxMutiRolsNum; i++) {
            // 第一次更新属性文件 不需要克隆
            if (i == 0) {
                cloneRole = roleProperty;
            } else {
                try {
                    cloneRole = (UpgradeRoleConfiguration) roleProperty.clone();
                } catch (CloneNotSupportedException e) {
                    LOG.error("clone failed, UpgradeRoleConfiguration:{} ", roleName, e);
                    // A failed clone skips only this index; later indices are still tried.
                    continue;
                }
                cloneRoleName = MultiRoleUtil.getMultiRoleName(roleName, i);
                // A blank generated name stops the expansion for this role, but copies already
                // added for lower indices stay in the list.
                if (!StringUtils.isNotBlank(cloneRoleName)) {
                    LOG.error("clone failed,The roleName is enpty.");
                    return;
                }
                cloneRole.setTo(cloneRoleName);
                cloneRole.setFrom(cloneRoleName);
            }
            if (i > 0) {
                cloneRolePropertyList.add(cloneRole);
                LOG.info("add UpgradeRoleConfiguration clone role:{} ", cloneRole.getTo());
            }
        }
    }

    /**
     * Migrate-role version of the expansion. Indices start at 1 and each pass appends one renamed
     * copy, so a limit of 4 yields copies for indices 1, 2 and 3.
     */
    private static void addMultiRole(final Map<String, MaxMultiRolesConfig> roleMapOfComponent,
        final List<MigrateRole> cloneMigrateRoleList, final MigrateRole migrateRole) {
        String roleName = migrateRole.getTo();
        if (roleMapOfComponent.get(roleName) == null) {
            return;
        }
        int maxMutiRolsNum = roleMapOfComponent.get(roleName).getMaxMultiRoles();
        if (maxMutiRolsNum <= 1) {
            return;
        }

        MigrateRole cloneRole = null;
        String cloneRoleName = null;
        for (int i = 1; i < maxMutiRolsNum; i++) {
            try {
                cloneRole = (MigrateRole) migrateRole.clone();
            } catch (CloneNotSupportedException e) {
                LOG.error("clone failed, MigrateRole:{} ", roleName, e);
            }
            cloneRoleName = MultiRoleUtil.getMultiRoleName(roleName, i);
            // As in the other overloads, a blank name ends the loop but keeps the copies made so
            // far.
            if (!StringUtils.isNotBlank(cloneRoleName)) {
                LOG.error("clone failed,clone roleName does not exits.");
                return;
            }
            cloneRole.setTo(cloneRoleName);
            cloneRole.setFrom(cloneRoleName);
            cloneMigrateRoleList.add(cloneRole);
            LOG.info("add clone migrateRole:{} ", cloneRole.getTo());
        }
    }

    /**
     * Upgrade-role version with the same rules as the migrate-role overload: limit minus one
     * copies, indices from 1, and 'to' and 'from' both set to the generated name.
     */
    private static void addMultiRole(final Map<String, MaxMultiRolesConfig> roleMapOfComponent,
        final List<UpgradeRole> cloneUpgradeRoleList, final UpgradeRole upgradeRole) {
        String roleName = upgradeRole.getTo();
        if (roleMapOfComponent.get(roleName) == null) {
            return;
        }
        int maxMutiRolsNum = roleMapOfComponent.get(roleName).getMaxMultiRoles();
        if (maxMutiRolsNum <= 1) {
            return;
        }

        UpgradeRole cloneRole = null;
        String cloneRoleName = null;
        for (int i = 1; i < maxMutiRolsNum; i++) {
            try {
                cloneRole = (UpgradeRole) upgradeRole.clone();
            } catch (CloneNotSupportedException e) {
                LOG.error("clone failed, UpgradeRole:{} ", roleName, e);
            }
            cloneRoleName = MultiRoleUtil.getMultiRoleName(roleName, i);
            if (!StringUtils.isNotBlank(cloneRoleName)) {
                LOG.error("clone failed,clone roleName does not exits.");
                return;
            }
            cloneRole.setTo(cloneRoleName);
            cloneRole.setFrom(cloneRoleName);
            cloneUpgradeRoleList.add(cloneRole);
            LOG.info("add clone upgradeRole:{} ", cloneRole.getTo());
        }
    }

    /**
     * Rewrites in place the 'using' value of each map property and each dynamically added property
     * of one configuration role. Placeholders are filled from the role's own 'to' name and from
     * the index MultiRoleUtil derives from that name.
     */
    private static void replaceConfiguration(final UpgradeRoleConfiguration upgradeConfiguration) {
        String roleName = upgradeConfiguration.getTo();
        List<MapProperty> mapPropertyList = upgradeConfiguration.getUpgradeConfiguration().getMapProperty();
        LOG.info("enter replaceConfiguration of MapProperty roleName:{}", roleName);
        for (MapProperty mapProperty : mapPropertyList) {
            // The index depends only on roleName, so it is the same for every property in this
            // loop.
            int roleIndex = MultiRoleUtil.getRoleIndexFromName(roleName);
            String beforeReplace = mapProperty.getUsing();
            String afterReplace = replaceString(beforeReplace, roleName, roleIndex);
            mapProperty.setUsing(afterReplace);
            LOG.info("before:{},afterReplace:{}", beforeReplace, afterReplace);
        }
        // replace the using value of DynamicAddProperty
        List<DynamicAddProperty> dynamicAddPropertyList = upgradeConfiguration.getUpgradeConfiguration()
            .getDynamicAddProperty();
        LOG.info("enter replaceConfiguration of DynamicAddProperty roleName:{}", roleName);
        for (DynamicAddProperty dynamicAddProperty : dynamicAddPropertyList) {
            int roleIndex = MultiRoleUtil.getRoleIndexFromName(roleName);
            String beforeReplace = dynamicAddProperty.getUsing();
            String afterReplace = replaceString(beforeReplace, roleName, roleIndex);
            dynamicAddProperty.setUsing(afterReplace);
            LOG.info("before:{},afterReplace:{}", beforeReplace, afterReplace);
        }
    }

    /**
     * Substitutes three literal placeholders in turn: %{roleindex}, %{rolename} and
     * %{roleindex_suffix}. Each pattern ends with a closing brace, so %{roleindex} does not match
     * inside %{roleindex_suffix}. String.replaceAll reads its replacement as replacement syntax,
     * so a '$' or '\' in the role name or index text is not copied literally.
     */
    private static String replaceString(final String orgStr, final String roleName, final int roleIndex) {
        LOG.info("orgStr:{},roleName:{},roleIndex:{}", orgStr, roleName, roleIndex);
        String replaceStr = orgStr.replaceAll("%\\{roleindex\\}", MultiRoleUtil.getMultiRoleIndex(roleIndex));
        replaceStr = replaceStr.replaceAll("%\\{rolename\\}", roleName);
        replaceStr = replaceStr.replaceAll("%\\{roleindex_suffix\\}", MultiRoleUtil.getMultiRoleIndexSuffix(roleIndex));
        LOG.info("after replace {}", replaceStr);
        return replaceStr;
    }
}
