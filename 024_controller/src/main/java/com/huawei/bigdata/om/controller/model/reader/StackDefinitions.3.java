package com.huawei.bigdata.om.controller.model.reader;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.ComponentList;
import com.huawei.bigdata.om.controller.api.model.Depend;
import com.huawei.bigdata.om.controller.api.model.Deployment;
import com.huawei.bigdata.om.controller.api.model.Extracmd;
import com.huawei.bigdata.om.controller.config.meta.MetaConfigurationGroup;
import com.huawei.bigdata.om.controller.config.meta.MetaConfigurationsFinder;
import com.huawei.bigdata.om.controller.model.stack.component.Actions;
import com.huawei.bigdata.om.controller.model.stack.component.Relation;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.stack.component.Roles;
import com.huawei.bigdata.om.controller.model.stack.component.Script;
import com.huawei.bigdata.om.controller.model.stack.config.ConfigStack;
import com.huawei.bigdata.om.controller.util.DFSUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring creates the bean named stackInfoMgr before this one, so that bean is set up before any
 * stack definition is read here.
 */
@Component
@DependsOn("stackInfoMgr")
public class StackDefinitions {
    private static final Logger LOG = LoggerFactory.getLogger(StackDefinitions.class);

    @Autowired
    ExportClientConfigDefinitions exportClientConfigDefinitions;

    @Autowired
    private MetaConfigurationsFinder metaConfigurationsFinder;

    /**
     * Keyed by stack name. A concurrent map lets lookups run while other threads fill it.
     */
    protected ConcurrentHashMap<String, ConfigStack> config
                 = new ConcurrentHashMap<>();

    /**
     * 获取组件列表
     *
     * @param packSet pack集合
     * @return ComponentList
     */
    public ComponentList getAllComponents(Set<String> packSet) {
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> rawComponents
                = getAllRawComponentsFromPackSet(packSet);
        ComponentList componentList = new ComponentList();

        ArrayList<com.huawei.bigdata.om.controller.api.model.Component> components = new ArrayList<>();
        for (com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent : rawComponents) {
            components.add(convertRaw2Component(rawComponent, packSet));
        }


        // Relied-on lists are filled in before sorting. The result does not depend on list order,
        // but it needs the full converted list.
        fillDeployment(components);
        sortComponents(components);
        // The reversal is applied to whatever order sortComponents leaves. Both calls together fix
        // the order returned to callers.
        Collections.reverse(components);
        componentList.setComponentList(components);

        return componentList;
    }

    /**
     * 获取组件列表
     *
     * @return ComponentList
     */
    public ComponentList getAllComponents() {
        // Unlike the pack-set variant, this skips fillDeployment and sorting. Components keep
        // their stack order, and roles get no relied-on lists.
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> rawComponents
                = getComponents("DEFAULT_STACK");
        ComponentList componentList = new ComponentList();

        ArrayList<com.huawei.bigdata.om.controller.api.model.Component> components = new ArrayList<>();
        for (com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent : rawComponents) {
            components.add(convertRaw2Component(rawComponent, new HashSet<String>()));
        }
        componentList.setComponentList(components);

        return componentList;
    }

    /**
     * 将stack定义的原生组件模型转换位API需要的组件模型
     */
    private com.huawei.bigdata.om.controller.api.model.Component convertRaw2Component(
            com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent,
            Set<String> metionedPackSet) {
        com.huawei.bigdata.om.controller.api.model.Component component
                = new com.huawei.bigdata.om.controller.api.model.Component();
        if (isComponentServiceType(rawComponent.getPackName(), rawComponent.getName())) {
            component.setServiceType(com.huawei.bigdata.om.controller.api.model.Component.ServiceType.SERVICE);
        } else {
            component.setServiceType(com.huawei.bigdata.om.controller.api.model.Component.ServiceType.NON_SERVICE);
        }
        component.setMutiServices(rawComponent.isMutiServices());
        component.setDeprecated(rawComponent.isDeprecated());

        ArrayList<com.huawei.bigdata.om.controller.api.model.Relation> relationArrayList = new ArrayList<>();
        if ((null != rawComponent.getRelationComponents())
                && (null != rawComponent.getRelationComponents().getRelation())
                && (rawComponent.getRelationComponents().getRelation().size() > 0)) {
            for (Relation relations : rawComponent.getRelationComponents().getRelation()) {
                com.huawei.bigdata.om.controller.api.model.Relation relation
                        = new com.huawei.bigdata.om.controller.api.model.Relation();
                relation.setDesc(relations.getDesc());
                relation.setValue(relations.getValue());
                relationArrayList.add(relation);
                // Every relation stays in the relation list, but only ones with a non-empty value
                // are added to relateToServices.
                if (!StringUtils.isEmpty(relations.getValue())) {
                    component.getRelateToServices().add(relations.getValue());
                }
            }
        }
        component.setRelation(relationArrayList);
        component.setComponentName(rawComponent.getName());
        component.setName(rawComponent.getName());
        component.setComponentName(rawComponent.getName());
        component.setDisplayName(rawComponent.getName());
        component.setCodename(rawComponent.getCodename());
        component.setDescription(rawComponent.getDescription());
        component.setLicswitch(rawComponent.getLicswitch());

        // With no pack set, every declared dependency is kept. Otherwise the declared list is
        // resolved through getDependsInPackSet against the mentioned packs.
        if (CollectionUtils.isEmpty(metionedPackSet)) {
            component.setDependencies(parseAsList(rawComponent.getDependsOn()));
        } else {
            component.setDependencies(getDependsInPackSet(rawComponent.getDependsOn(), metionedPackSet));
        }

        // String.split keeps a leading empty token, so an empty value gives a list with one empty
        // string. parseAsList drops empty items instead.
        component.setOptionalDependencies(new ArrayList<>(Arrays.asList(rawComponent.getOptionalDependsOn()
                .split(","))));
        component.setNecessary(rawComponent.isNecessary());
        component.setEnable(rawComponent.isEnable());
        component.setConfigsExportable(exportClientConfigDefinitions.isConfigsExportable("DEFAULT_STACK"
                , rawComponent.getPackName(), rawComponent.getName()));

        ArrayList<com.huawei.bigdata.om.controller.api.model.Role> roleList = new ArrayList<>();
        boolean isComponentSupportRollingRestart = false;
        // Roles are read without a null check, so every component passed here must define roles.
        for (Role role : rawComponent.getRoles().getRole()) {
            com.huawei.bigdata.om.controller.api.model.Role role1
                    = new com.huawei.bigdata.om.controller.api.model.Role();
            role1.setName(role.getName());
            role1.setCodename(role.getCodename());
            role1.setNodes(new ArrayList<>());
            role1.setDependencies(parseAsList(role.getDependsOn()));
            role1.setMinInstances(role.getRequiredMin());
            role1.setMaxInstances(role.getRequiredMax());
            role1.setOptional(role.isOptional());
            role1.setDeployLimit(role.getDeployLimit());
            role1.setDisableHalfDeleteMin(role.getDisableHalfDeleteMin());
            role1.setInstanceMinimality(getInstanceMinimality(rawComponent.getPackName(), rawComponent.getName(),
                    role.getName()));
            role1.setLinkGroup(role.getLinkGroup());
            role1.setMutexResource(role.getMutexResource());
            role1.setActions(getActionsList(role, rawComponent.getName()));
            role1.setDeployAll(role.isDeployAll());
            role1.setStep(role.getStep());
            role1.setStepMin(role.getStepMin());
            role1.setDescription(role.getDescription());
            setDeploymentForRole(role, role1);
            role1.setRollingConfig(role.getRollingConfig());
            role1.setAzTopoRule(role.getAzTopoRule());
            // The component supports rolling restart if at least one role has a non-empty rolling
            // strategy.
            if (null != role.getRollingConfig() && StringUtils.isNotEmpty(role.getRollingConfig().getStrategy())) {
                isComponentSupportRollingRestart = true;
            }
            role1.setRoleType(role.getRoleType());
            role1.setCrossPlatform(role.isCrossPlatform());
            role1.setCleanupStrategy(role.getCleanupStrategy());
            role1.setCleanupDesc(role.getCleanupDesc());
            role1.setMaxMultiRoles(role.getMaxMultiRoles());
            roleList.add(role1);
        }
        // Roles are sorted only after all of them are built, so the sort sees the complete list.
        sortCompomentRoles(roleList, rawComponent.getPackName(), rawComponent.getName());
        component.setRoleList(roleList);
        component.setRollingSupport(isComponentSupportRollingRestart);

        ArrayList<Extracmd> extracmdList = getComponentExtracmdList(rawComponent);
        component.setExtracmdList(extracmdList);
        component.setVersion(rawComponent.getVersion());
        component.setPackName(rawComponent.getPackName());
        component.setProduct(rawComponent.getProduct());
        component.setSupportProduct(rawComponent.getSupportProduct());
        component.setComponentId(rawComponent.getComponentId());
        component.setPackDisplayName(rawComponent.getPackDisplayName());
        component.setDisableProduct(rawComponent.getDisableProduct());
        return component;
    }

    @Deprecated
    public ComponentList getAllServicesAsComponenets(String stackName) {
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> stackComps
                = getComponents(stackName);
        ComponentList componentList = convertStackCompsToCompsList(stackName, stackComps);

        return componentList;
    }

    private ComponentList convertStackCompsToCompsList(String stackName,
                                                       List<com.huawei.bigdata.om.controller.model.stack.component
                                                               .Component> stackComps) {
        ComponentList componentList = new ComponentList();
        componentList.setStack(stackName);
        ArrayList<com.huawei.bigdata.om.controller.api.model.Component> components = new ArrayList<>();
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : stackComps) {
            com.huawei.bigdata.om.controller.api.model.Component component
                    = convertRaw2Component(comp, new HashSet<String>());
            components.add(component);
        }
        fillDeployment(components);
        sortComponents(components);
        Collections.reverse(components);
        componentList.setComponentList(components);
        return componentList;
    }

    private ArrayList<Extracmd> getComponentExtracmdList(
            com.huawei.bigdata.om.controller.model.stack.component.Component comp) {
        ArrayList<Extracmd> extracmdList = new ArrayList<>();
        if (comp.getExtracmds() != null) {
            for (com.huawei.bigdata.om.controller.model.stack.component.Extracmd extracmd
                    : comp.getExtracmds().getExtracmd()) {
                Extracmd extracmd1 = new Extracmd();
                extracmd1.setName(extracmd.getName());
                extracmd1.setTitle(extracmd.getTitle());
                extracmd1.setConfirmMsg(extracmd.getConfirmMsg());
                extracmd1.setModel(extracmd.getModel());
                // Every extracmd is converted, but only those flagged as menu entries are
                // returned.
                if (extracmd.isMenu()) {
                    extracmdList.add(extracmd1);
                }
            }
        }
        return extracmdList;
    }

    /**
     * Must run after every component has been converted, because the rely lists read here come
     * from setDeploymentForRole during conversion. A role is scanned against all roles of all
     * components, so the cost grows with the square of the role count.
     */
    private void fillDeployment(ArrayList<com.huawei.bigdata.om.controller.api.model.Component> components) {
        for (com.huawei.bigdata.om.controller.api.model.Component component : components) {
            for (com.huawei.bigdata.om.controller.api.model.Role role : component.getRoleList()) {
                List<Depend> beReliedList
                        = findBeReliedList(components, component.getName(), role.getName());
                if (null == beReliedList) {
                    continue;
                }
                // An existing Deployment is reused so its rely list and other settings are kept. A
                // new one is only created when the role has dependants.
                Deployment deployment = (role.getDeployment() == null) ? new Deployment() : role.getDeployment();
                deployment.setBeReliedList(beReliedList);
                role.setDeployment(deployment);
            }
        }
    }

    /**
     * Turns rely lists into "relied on by" lists. If role B of component Y has a relyList entry
     * (service X, role A, mode M, policy P), then X/A gets Depend(Y, B, M, P). A role that relies
     * on itself also ends up in its own list.
     */
    private static List<Depend> findBeReliedList(ArrayList<com.huawei.bigdata.om.controller.api.model.Component> components,
                                                 String serviceName, String roleName) {
        List<Depend> beReliedList = new ArrayList<>();
        for (com.huawei.bigdata.om.controller.api.model.Component component : components) {
            for (com.huawei.bigdata.om.controller.api.model.Role role : component.getRoleList()) {
                if (null == role.getDeployment()) {
                    continue;
                }

                List<Depend> relyList = role.getDeployment().getRelyList();
                if (null == relyList) {
                    continue;
                }

                for (Depend depend : relyList) {
                    if (StringUtils.equals(serviceName, depend.getService())
                            && StringUtils.equals(roleName, depend.getRole())) {
                        beReliedList.add(new Depend(component.getName(), role.getName(), depend.getMode(),
                                depend.getPolicy()));
                        LOG.debug("Add a beRelied depend for {}-{}, the contend is : {}-{}-{}-{}.",
                                serviceName, roleName, component.getName(), role.getName(),
                                depend.getMode(), depend.getPolicy());
                    }
                }
            }
        }
        // Returns null rather than an empty list when nothing relies on the role. fillDeployment
        // uses that null to leave the role's deployment untouched.
        return beReliedList.isEmpty() ? null : beReliedList;
    }

    @Deprecated
    public ComponentList getAllServicesByModel(String stackName, String stackModel) {
        LOG.debug("Enter getAllServicesByModel: stackName={}; stackModel={}.", stackName, stackModel);
        // A missing name or model yields an empty ComponentList, with no stack set, instead of an
        // exception.
        if (StringUtils.isEmpty(stackName)) {
            LOG.error("ConfigStack name is empty");
            return new ComponentList();
        }
        if (StringUtils.isEmpty(stackModel)) {
            LOG.error("ConfigStack model is empty");
            return new ComponentList();
        }

        List<com.huawei.bigdata.om.controller.model.stack.component.Component> stackComps
                = getComponentsByModel(stackName, stackModel);
        ComponentList componentList = convertStackCompsToCompsList(stackName, stackComps);
        LOG.debug("getAllServicesByModel exit: componentList={}.", componentList);
        return componentList;
    }

    /**
     * 将组件的Action对象转化为api中所定义的Action对象
     *
     * @param role Role
     * @return List<Action>
     */
    private List<Action> getActionsList(Role role, String serviceName) {
        List<Action> actions = new ArrayList<Action>();
        Actions roleActions = role.getActions();
        // A role with no actions, or with an actions element but no action list, gives an empty
        // list. It never gives null.
        if (roleActions == null) {
            return actions;
        }
        List<com.huawei.bigdata.om.controller.model.stack.component.Action> roleActionList
                = roleActions.getAction();
        if (roleActionList == null) {
            return actions;
        }
        for (com.huawei.bigdata.om.controller.model.stack.component.Action act : roleActionList) {
            Action action = new Action();
            action.setActionName(act.getName());
            action.setDescription(act.getDescription());
            action.setInstances(act.getInstances());
            action.setMinPassPercentage(act.getMinPassPercentage());
            action.setServiceName(serviceName);
            action.setRoleName(role.getName());
            Script script = act.getScript();
            // Script is optional. Without it the action has no script name, args or timeout.
            if (script != null) {
                action.setScriptName(script.getName());
                action.setArgs(script.getArgs());
                action.setTimeout(script.getTimeout());
            }
            actions.add(action);
        }
        return actions;
    }

    /**
     * StringUtils.split drops empty tokens, so "a,,b" gives [a, b], while null and "" both give an
     * empty list. The result is a mutable ArrayList so callers may add to it.
     */
    private static ArrayList<String> parseAsList(String commaSeperatedItems) {
        if (commaSeperatedItems == null) {
            return new ArrayList<>(0);
        }
        return new ArrayList<>(Arrays.asList(StringUtils.split(commaSeperatedItems, ",")));
    }

    /**
     * Each inner list is one group in the order given by DFSUtil. The lookup always uses
     * DEFAULT_STACK.
     */
    public List<ArrayList<String>> getAllOrderedRoleNamesInParallel(String packName, String componentName) {
        com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent
                = getRawComponentByName("DEFAULT_STACK", packName, componentName);
        DFSUtil dfsUtil = new DFSUtil();
        Roles roles = rawComponent.getRoles();
        List<Role> roleList = roles.getRole();
        for (Role role : roleList) {
            addDependencies(role, dfsUtil);
        }
        List<ArrayList<String>> roleNames = dfsUtil.getTheDependencyOrderInParallelMode();

        return roleNames;
    }

    /**
     * Roles are ordered by their dependencies. If no role declares any, the order in the
     * definition is kept as is.
     */
    public List<String> getAllOrderedRoleNames(String packName, String componentName) {
        List<String> sortedRoleNames = new ArrayList<>();
        DFSUtil dfsUtil = new DFSUtil();
        com.huawei.bigdata.om.controller.model.stack.component.Component component
                = getRawComponentByName("DEFAULT_STACK", packName, componentName);
        Roles roles = component.getRoles();
        List<Role> roleList = roles.getRole();
        boolean hasDependency = false;
        for (Role role : roleList) {
            if (addDependencies(role, dfsUtil)) {
                hasDependency = true;
            }
        }
        if (hasDependency) {
            sortedRoleNames = (ArrayList) dfsUtil.getTheDependencyOrder();
        } else {
            for (Role role : roleList) {
                sortedRoleNames.add(role.getName());
            }
        }
        return sortedRoleNames;
    }

    /**
     * 解析组件的定义，将角色和配置组的映射关系存放到Map中
     *
     * @param stackName     stackName
     * @param packName      pack名称
     * @param componentName 组件名称
     * @return Map<String, List<String>>
     */
    public Map<String, List<String>> getConfigRoleGroupMapping(String stackName, String packName,
                                                               String componentName) {
        // The component list always comes from DEFAULT_STACK, while stackName is passed only to
        // the meta configuration lookup. A match needs both component name and pack name.
        Map<String, List<String>> mapper = new HashMap<>();
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components
                = getComponents("DEFAULT_STACK");
        for (com.huawei.bigdata.om.controller.model.stack.component.Component component : components) {
            if (component.getName().equals(componentName)) {
                if (StringUtils.equals(packName, component.getPackName())) {
                    Roles roles = component.getRoles();
                    List<Role> roleList = roles.getRole();
                    // role name -> categories of its configuration groups
                    for (Role role : roleList) {
                        List<MetaConfigurationGroup> configGroups
                                = metaConfigurationsFinder.getMetaConfigurationGroups(stackName, packName, componentName, role.getName());
                        List<String> groupList = new ArrayList<>();
                        for (MetaConfigurationGroup metaConfigurationGroup : configGroups) {
                            groupList.add(metaConfigurationGroup.getCategory());
                        }
                        // A role name that appears twice keeps the categories of its last
                        // occurrence. Categories follow group order, and duplicates are kept.
                        mapper.put(role.getName(), groupList);
                    }
                }
            }
        }
        return mapper;
    }

    public List<Role> getRawComponentRoles(String stackName, String packName, String componentName) {
        com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent
                = getRawComponentByName(stackName, packName, componentName);
        List<Role> roles = new ArrayList<>();
        // Roles are taken from a clone of the Roles holder. If cloning fails, an empty list is
        // returned.
        try {
            roles = rawComponent.getRoles().clone().getRole();
        } catch (CloneNotSupportedException e) {
            LOG.warn("Roles clone failed.", e);
        }
        return roles;
    }

    @Deprecated
    public List<Role> getCompRoles(String stackName, String serviceName) {
        List<Role> roles = new ArrayList<>();
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components
                = getComponents(stackName);
        // The first component with this name wins, whatever its pack. A matching component without
        // roles is skipped, and the search goes on.
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
            if (comp.getName().equals(serviceName)) {
                if (comp.getRoles() == null) {
                    continue;
                }
                try {
                    roles = comp.getRoles().clone().getRole();
                } catch (CloneNotSupportedException e) {
                    LOG.warn("Roles clone failed.", e);
                }
                break;
            }
        }
        return roles;
    }

    /**
     * Never returns null. With no roles, no matching role, or a failed clone, the caller gets a
     * new empty Role.
     */
    public Role getRawComponentRole(String stackName, String packName, String componentName, String roleName) {
        com.huawei.bigdata.om.controller.model.stack.component.Component rawComponnet
                = getRawComponentByName(stackName, packName, componentName);
        if (null == rawComponnet.getRoles()) {
            return new Role();
        }
        for (Role itemRole : rawComponnet.getRoles().getRole()) {
            if (StringUtils.equals(roleName, itemRole.getName())) {
                try {
                    return itemRole.clone();
                } catch (CloneNotSupportedException e) {
                    LOG.warn("Roles clone failed.", e);
                    break;
                }
            }
        }
        return new Role();
    }

    /**
     * Role names are joined component by component, in the component order from
     * getAllOrderedRawComponentsFromPackSet. Within a component they follow
     * getAllOrderedRoleNames.
     */
    public List<String> getAllOrderedRolesFromPackSet(Set<String> packSet) {
        List<String> roleNames = new ArrayList<>();
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> rawComponents
                = getAllOrderedRawComponentsFromPackSet(packSet);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent : rawComponents) {
            List<String> orderedRoles = getAllOrderedRoleNames(rawComponent.getPackName(), rawComponent.getName());
            roleNames.addAll(orderedRoles);
        }
        return roleNames;
    }

    @Deprecated
    public List<String> getRolesOfCluster(String stackName, String roleType) {
        LOG.debug("getRolesOfCluster enter: stackName={}; roleType={}.", stackName, roleType);
        List<String> roleNames = new ArrayList<>();
        List<String> services = getAllServicesNames(stackName);
        for (String serviceName : services) {
            List<Role> roles = getCompRoles(stackName, serviceName);
            for (Role role : roles) {
                // StringUtils.equals is null-safe, so a null roleType matches roles whose type is
                // null.
                if (StringUtils.equals(role.getRoleType(), roleType)) {
                    roleNames.add(role.getName());
                }
            }
        }
        return roleNames;
    }

    /**
     * 获取配置定义。
     */
    private List<com.huawei.bigdata.om.controller.model.stack.config.Component> getConfigurations(String stackName) {
        // Only null is rejected. Any non-null name, even empty, passes.
        if (stackName == null) {
            throw new IllegalArgumentException(
                    "Missing madatory argument StackName for GlobalConfigurations.");
        }

        // The lookup always uses DEFAULT_STACK. stackName only shows up in the error message.
        ConfigStack stack = config.get("DEFAULT_STACK");
        if (stack == null) {
            throw new IllegalArgumentException(
                    "ConfigStack [" + stackName + "] is not defined for GlobalConfigurations.");
        }

        return stack.getComponent();
    }
}
