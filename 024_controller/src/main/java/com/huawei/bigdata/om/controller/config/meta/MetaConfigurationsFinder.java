/*
 * Builds an in-memory tree of configuration metadata from the global stack definitions when the
 * bean starts, and answers lookups against that tree. init walks every stack, component and role,
 * nesting them as stack name, then pack name, then component name, then role name. Config groups
 * are keyed by category at both the service level and the role level. Lookups always read the
 * "DEFAULT_STACK" entry and ignore their stackName argument. When packName is empty, a component
 * resolves only if exactly one pack contains it. Role-level property lookups fall back to the
 * service-level group with the same name.
 */
package com.huawei.bigdata.om.controller.config.meta;

import com.huawei.bigdata.om.controller.api.model.config.ClassificationDefinition;
import com.huawei.bigdata.om.controller.model.reader.StackInfoMgr;
import com.huawei.bigdata.om.controller.model.stack.config.Config;
import com.huawei.bigdata.om.controller.model.stack.config.ConfigStack;
import com.huawei.bigdata.om.controller.model.stack.config.Env;
import com.huawei.bigdata.om.controller.model.stack.config.Property;
import com.huawei.bigdata.om.controller.model.stack.config.Role;
import com.huawei.bigdata.om.controller.model.stack.global.GlobalConfigurations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

/**
 * 按stack缓存configuration元数据.
 * 查询时只使用DEFAULT_STACK
 */
@Component
@DependsOn("stackInfoMgr")
public class MetaConfigurationsFinder {

    @Inject
    private StackInfoMgr stackInfoMgr;

    /**
     * Keyed by stack name; the lookup methods read only the DEFAULT_STACK entry.
     */
    private Map<String, MetaClusterConfigurations> metaConfiguraitonsCache = new HashMap<String, MetaClusterConfigurations>();

    @PostConstruct
    public void init() {
        // Clearing first makes a repeated init a full rebuild rather than a merge; with no global
        // configs the cache stays empty, so every lookup returns null or an empty list.
        metaConfiguraitonsCache.clear();
        GlobalConfigurations globalConfigurations = stackInfoMgr.getGlobalConfigs();

        // no global configurations loaded
        if (globalConfigurations == null) {
            return;
        }

        for (ConfigStack stack : globalConfigurations.getStacks()) {
            MetaClusterConfigurations metaClusterConfigurations = initMetaClusterConfigurations();
            // A later stack with the same name replaces the earlier entry.
            metaConfiguraitonsCache.put(stack.getName(), metaClusterConfigurations);

            for (com.huawei.bigdata.om.controller.model.stack.config.Component component : stack.getComponent()) {
                // A pack entry is created by the first component of that pack, and later
                // components of the same pack reuse it.
                if (!metaClusterConfigurations.getPackConfigurations().containsKey(component.getPackName())) {
                    MetaPackConfigurations metaPackConfigurations = initMetaPackConfigurations(component.getPackName());
                    metaClusterConfigurations.getPackConfigurations().put(component.getPackName(), metaPackConfigurations);
                }

                // Built fresh for each component; if two components in one pack share a name, the
                // later one replaces the earlier when it is attached below.
                MetaServiceConfigurations metaServiceConfigurations = initMetaServiceConfigurations(component);

                for (Role role : component.getRole()) {
                    MetaRoleConfigurations metaRoleConfigurations = initMetaRoleConfigurations(role);
                    metaServiceConfigurations.getRoleConfigurations().put(metaRoleConfigurations.getName(), metaRoleConfigurations);
                }

                // Attached only after its role entries are filled, under the pack created or
                // reused above.
                metaClusterConfigurations.getPackConfigurations().get(component.getPackName()).getServiceConfigurations().put(component.getName(), metaServiceConfigurations);
            }
        }
    }

    private MetaClusterConfigurations initMetaClusterConfigurations() {
        return new MetaClusterConfigurations();
    }

    private MetaPackConfigurations initMetaPackConfigurations(String packName) {
        MetaPackConfigurations metaPackConfigurations = new MetaPackConfigurations();
        metaPackConfigurations.setPackName(packName);
        return metaPackConfigurations;
    }

    private MetaServiceConfigurations initMetaServiceConfigurations(com.huawei.bigdata.om.controller.model.stack.config.Component component) {
        MetaServiceConfigurations metaServiceConfigurations = new MetaServiceConfigurations();
        metaServiceConfigurations.setName(component.getName());

        for (Config config : component.getConfig()) {
            // Groups are keyed by category, and lookups match configGroupName against that
            // category; if two configs share a category, the last one wins.
            metaServiceConfigurations.getConfigGroups().put(config.getCategory(), MetaConfigurationGroup.fromConfig(config));
        }

        for (ClassificationDefinition classificationDefinition : component.getClassification()) {
            metaServiceConfigurations.getClassifications().put(classificationDefinition.getName(), classificationDefinition);
        }

        return metaServiceConfigurations;
    }

    private MetaRoleConfigurations initMetaRoleConfigurations(Role role) {
        MetaRoleConfigurations metaRoleConfigurations = new MetaRoleConfigurations();
        metaRoleConfigurations.setName(role.getName());
        metaRoleConfigurations.setEnv(role.getEnv());

        for (Config config : role.getConfig()) {
            metaRoleConfigurations.getConfigGroups().put(config.getCategory(), MetaConfigurationGroup.fromConfig(config));
        }

        // A role may have no classification list, so this list is null-checked before it is
        // iterated.
        if (role.getClassification() != null) {
            for (ClassificationDefinition classificationDefinition : role.getClassification()) {
                metaRoleConfigurations.getClassifications().put(classificationDefinition.getName(), classificationDefinition);
            }
        }

        return metaRoleConfigurations;
    }

    /**
     * Service-level lookup: returns null if the group cannot be resolved, and otherwise the named
     * property, which is null when absent.
     */
    public Property getMetaConfiguration(String stackName, String packName, String componentName, String configGroupName, String configName) {
        MetaConfigurationGroup metaConfigurationGroup = getMetaConfigurationGroup(stackName, packName, componentName, configGroupName);

        if (metaConfigurationGroup == null) {
            return null;
        }

        return metaConfigurationGroup.getProperties().get(configName);
    }

    /**
     * Role-level lookup. For "ENV_VARS", it scans the role's Env and returns the first property
     * with an exact name match. For any other group, it reads the role's config group of that
     * category. A miss in either branch falls through to the service-level group of the same name.
     * For example, if role R has no group G but its component has G with property p, the role
     * branch yields null and the fallback returns the component's p.
     */
    public Property getMetaConfiguration(String stackName, String packName, String componentName, String roleName, String configGroupName, String configName) {
        Property property = null;

        if ("ENV_VARS".equals(configGroupName)) {
            Env env = getMetaEnvConfiguration(stackName, packName, componentName, roleName);

            if (env != null) {
                for (Property pro : env.getProperty()) {
                    if (pro.getName().equals(configName)) {
                        return pro;
                    }
                }
            }
        } else {
            MetaConfigurationGroup metaConfigurationGroup = getMetaConfigurationGroup(stackName, packName, componentName, roleName, configGroupName);

            if (metaConfigurationGroup != null) {
                property = metaConfigurationGroup.getProperties().get(configName);
            }
        }

        if (property == null) {
            property = getMetaConfiguration(stackName, packName, componentName, configGroupName, configName);
        }

        return property;
    }

    /**
     * Returns null when the role cannot be resolved or has no group of that category; stackName is
     * not used.
     */
    public MetaConfigurationGroup getMetaConfigurationGroup(String stackName, String packName, String componentName, String roleName, String configGroupName) {
        MetaRoleConfigurations metaRoleConfigurations = getMetaRoleConfiguratons(packName, componentName, roleName);

        if (metaRoleConfigurations == null) {
            return null;
        }

        return metaRoleConfigurations.getConfigGroups().get(configGroupName);
    }

    public MetaConfigurationGroup getMetaConfigurationGroup(String stackName, String packName, String componentName, String configGroupName) {
        // Only the DEFAULT_STACK tree is searched, whatever stackName is passed.
        MetaClusterConfigurations metaClusterConfigurations = metaConfiguraitonsCache.get("DEFAULT_STACK");
        if (metaClusterConfigurations == null){
            return null;
        }

        // An empty pack name means search every pack. For example, component X present in packs A
        // and B gives null, while X present only in A gives A's entry.
        if (StringUtils.isEmpty(packName)){
            MetaServiceConfigurations metaServiceConfigurations = getOnlyMetaServiceConfigurations(componentName, metaClusterConfigurations);
            if (null == metaServiceConfigurations) {
                return null;
            }
            return metaServiceConfigurations.getConfigGroups().get(configGroupName);
        }

        MetaPackConfigurations metaPackConfigurations =  metaClusterConfigurations.getPackConfigurations().get(packName);
        if (null == metaPackConfigurations){
            return null;
        }

        MetaServiceConfigurations metaServiceConfigurations = metaPackConfigurations.getServiceConfigurations().get(componentName);
        if (null == metaServiceConfigurations) {
            return null;
        }

        return metaServiceConfigurations.getConfigGroups().get(configGroupName);
    }

    /**
     * Returns a new list, which is empty rather than null when the role is not found; its order
     * follows HashMap iteration.
     */
    public List<MetaConfigurationGroup> getMetaConfigurationGroups(String stackName, String packName, String componentName, String roleName) {
        List<MetaConfigurationGroup> metaConfigurationGroups = new ArrayList<MetaConfigurationGroup>();
        MetaRoleConfigurations metaRoleConfigurations = getMetaRoleConfiguratons(packName, componentName, roleName);
        if (metaRoleConfigurations == null) {
            return metaConfigurationGroups;
        }

        metaConfigurationGroups.addAll(metaRoleConfigurations.getConfigGroups().values());
        return metaConfigurationGroups;
    }

    /**
     * Returns null when the role is unknown, and otherwise the Env copied from the stack role as
     * it is, which may itself be null.
     */
    public Env getMetaEnvConfiguration(String stackName, String packName, String componentName, String roleName) {
        MetaRoleConfigurations metaRoleConfigurations = getMetaRoleConfiguratons(packName, componentName, roleName);

        if (metaRoleConfigurations == null) {
            return null;
        }

        return metaRoleConfigurations.getEnv();
    }

    /**
     * Collects a match from each pack; zero matches or more than one match both give null, so an
     * ambiguous component name is not resolved to any single service.
     */
    private MetaServiceConfigurations getOnlyMetaServiceConfigurations(String componentName, MetaClusterConfigurations metaClusterConfigurations){
        List<MetaServiceConfigurations> metaServices = new ArrayList<MetaServiceConfigurations>();
        Collection<MetaPackConfigurations> packConfigurations = metaClusterConfigurations.getPackConfigurations().values();
        for (MetaPackConfigurations metaPackConfigurations : packConfigurations){
            MetaServiceConfigurations metaServiceConfigurations = metaPackConfigurations.getServiceConfigurations().get(componentName);
            if (null != metaServiceConfigurations ){
                metaServices.add(metaServiceConfigurations);
            }
        }

        if (metaServices.size() != 1){
            return null;
        }

        return metaServices.get(0);
    }

    /**
     * Resolves the pack and component the same way as the four-argument getMetaConfigurationGroup,
     * then returns the role entry by name, or null.
     */
    private MetaRoleConfigurations getMetaRoleConfiguratons(String packName, String componentName, String roleName) {
        MetaClusterConfigurations metaClusterConfigurations = metaConfiguraitonsCache.get("DEFAULT_STACK");
        if (metaClusterConfigurations == null){
            return null;
        }

        MetaServiceConfigurations metaServiceConfigurations;
        if (StringUtils.isEmpty(packName)){
            metaServiceConfigurations = getOnlyMetaServiceConfigurations(componentName, metaClusterConfigurations);
            if (null == metaServiceConfigurations) {
                return null;
            }
        }else{
            MetaPackConfigurations metaPackConfigurations = metaClusterConfigurations.getPackConfigurations().get(packName);
            if (null == metaPackConfigurations){
                return null;
            }

            metaServiceConfigurations = metaPackConfigurations.getServiceConfigurations().get(componentName);
            if (null == metaServiceConfigurations) {
                return null;
            }
        }

        return metaServiceConfigurations.getRoleConfigurations().get(roleName);
    }
}
