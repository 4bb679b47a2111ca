package com.huawei.bigdata.om.controller.model.reader;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.model.stack.component.ExtraQuery;
import com.huawei.bigdata.om.controller.model.stack.component.ExtraQuerys;
import com.huawei.bigdata.om.controller.model.stack.component.Extracmds;
import com.huawei.bigdata.om.controller.model.stack.component.Extraconfig;
import com.huawei.bigdata.om.controller.model.stack.component.RestartDepend;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.stack.component.Stack;
import com.huawei.bigdata.om.controller.model.stack.config.Config;
import com.huawei.bigdata.om.controller.model.stack.config.Property;
import com.huawei.bigdata.om.controller.model.stack.logsearch.LogSearch;
import com.huawei.bigdata.om.controller.model.stack.logsearch.LogSearchStack;
import com.huawei.bigdata.om.controller.model.stack.stackcollect.StackCollect;
import com.huawei.bigdata.om.controller.model.stack.stackcollect.StackCollectStack;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
@DependsOn("stackInfoMgr")
public class StackDefinitions {
    private static final Logger LOG = LoggerFactory.getLogger(StackDefinitions.class);

    /**
     * Stack definitions, keyed by stack name.
     */
    protected ConcurrentHashMap<String, Stack> compDefinitions = new ConcurrentHashMap<String, Stack>();
    private LogSearch logSearch = new LogSearch();
    private StackCollect stackCollect = new StackCollect();
    /**
     * Keyed first by stack name, then by stack model, as read in getExpandorOverwrite.
     */
    private ConcurrentHashMap<String, Map<String, ConfigurationsSummary>> expandorOverwriteConfigs =
            new ConcurrentHashMap<String, Map<String, ConfigurationsSummary>>();

    /**
     * Returns every service that must restart when resourceName restarts, transitively. For each
     * component that lists the resource's component name as a restart dependency, that component
     * is added, followed by its own dependents found by recursion. The result is depth-first, has
     * no duplicates, and is empty when nothing depends on the resource.
     */
    public List<String> getRestartDependentRelation(String stackName, String resourceName) {
        ValidateUtil.checkEmpty(new String[] { stackName, resourceName });
        LOG.debug("Enter getRestartDependentRelation, stack name is {}, resource name is {}.", stackName, resourceName);

        // The instance suffix is stripped so that, for example, "HBase-2" matches dependencies
        // declared against "HBase". The recursive call passes a plain component name, which is
        // left unchanged here.
        String resourceComponentName = convertServiceName2ComponentName(resourceName);
        List<String> restartDepends = new ArrayList<String>();
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = getComponents(stackName);
        List<String> curCompsNames = getComponentNamesFromRawComponents(components);
        List<String> allCompsNames = getAllCompsNames(stackName);
        // These are names in allCompsNames that are not among this stack's components.
        // Dependencies on them are dropped, so a resource outside the current components gets no
        // dependents from this loop.
        Collection<String> extraCompsNames = org.apache.commons.collections4.CollectionUtils.subtract(allCompsNames,
                curCompsNames);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component service : components) {
            List<String> depends = getServiceRestartDepends(service);
            if (depends.isEmpty()) {
                continue;
            } else {
                Collection<String> retList = org.apache.commons.collections4.CollectionUtils.subtract(depends,
                        extraCompsNames);
                for (String depend : retList) {
                    if (!StringUtils.equals(resourceComponentName, depend)) {
                        continue;
                    }

                    if (!restartDepends.contains(service.getName())) {
                        restartDepends.add(service.getName());

                        // The recursion runs only the first time a service is added to this call's
                        // list. Each nested call starts its own list, so duplicates are removed
                        // again when its results are merged.
                        List<String> subRestartDepends = getRestartDependentRelation(stackName, service.getName());
                        for (String subDepend : subRestartDepends) {
                            if (restartDepends.contains(subDepend)) {
                                continue;
                            }

                            restartDepends.add(subDepend);
                        }
                    }
                }
            }
        }

        LOG.debug("Leave getRestartDependentRelation, stack name is {}, resource name is {}.", stackName,
                resourceComponentName);
        return restartDepends;
    }

    private List<String> getServiceRestartDepends(
            com.huawei.bigdata.om.controller.model.stack.component.Component service) {
        List<String> restartDepends = new ArrayList<String>();
        // Returns an empty list, never null, and keeps the declared order.
        if (service.getRestartDepends() == null || service.getRestartDepends().getRestartDepend().isEmpty()) {
            return restartDepends;
        }

        for (RestartDepend restartDepend : service.getRestartDepends().getRestartDepend()) {
            restartDepends.add(restartDepend.getName());
        }

        return restartDepends;
    }

    /**
     * The role is always looked up in "DEFAULT_STACK". A clone of the first action with the given
     * name is returned, so callers can change it without touching the definition. Returns null
     * when the role, its actions or the name is missing, or when cloning fails.
     */
    public com.huawei.bigdata.om.controller.model.stack.component.Action getRoleAction(String packName,
            String componentName, String roleName, String actionName) {
        LOG.debug("Enter getRoleAction, packName:{}, componentName:{}, roleName:{}, actionName:{}.", packName,
                componentName, roleName, actionName);
        com.huawei.bigdata.om.controller.model.stack.component.Action action = null;
        Role role = getRawComponentRole("DEFAULT_STACK", packName, componentName, roleName);

        if (role != null && role.getActions() != null && !role.getActions().getAction().isEmpty()) {
            for (com.huawei.bigdata.om.controller.model.stack.component.Action item : role.getActions().getAction()) {
                if (StringUtils.equals(item.getName(), actionName)) {
                    LOG.info("Find the role action, packName:{}, componentName:{}, roleName:{}, actionName:{}.",
                            packName, componentName, roleName, actionName);
                    try {
                        action = item.clone();
                    } catch (CloneNotSupportedException e) {
                        LOG.warn("", e);
                    }
                    break;
                }
            }
            LOG.debug("Leave getRoleAction.");
            return action;
        } else {
            LOG.info("Can't find the role action, packName:{}, componentName:{}, roleName:{}, actionName:{}.", packName,
                    componentName, roleName, actionName);
            return action;
        }
    }

    /**
     * Returns the live Extracmds of the first component matching both pack and name that declares
     * extracmds, or null.
     */
    private Extracmds getComponentExtracmds(String stackName, String packName, String componentName) {
        LOG.debug("Enter getServiceExtracmds, stack:{}, pack:{}, componentName:{}.", stackName, packName,
                componentName);
        if (StringUtils.isEmpty(stackName)) {
            LOG.error("Invalid stackName to getComponentExtracmds.");
            return null;
        }
        if (StringUtils.isEmpty(componentName)) {
            LOG.error("Invalid service to getComponentExtracmds.");
            return null;
        }
        Stack compStack = compDefinitions.get(stackName);
        if (compStack == null || compStack.getComponent() == null) {
            LOG.error("The stack is not defined, stackName is {}.", stackName);
            return null;
        }
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = compStack.getComponent();
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
            // Matching components without extracmds are skipped, so a later entry with the same
            // pack and name can still match.
            if (StringUtils.equals(comp.getPackName(), packName) && comp.getName().equals(componentName)
                    && comp.getExtracmds() != null) {
                return comp.getExtracmds();
            }
        }
        LOG.debug("Leave getServiceExtracmds, stack:{}, pack:{}, componentName:{}.", stackName, packName,
                componentName);
        return null;
    }

    /**
     * Only components that also declare extracmds are searched. If a matching component lacks the
     * named extraconfig, the search continues with later components.
     */
    public Extraconfig getComponentExtraConfigs(String stackName, String packName, String componentName,
            String extraCmdName) {
        LOG.info("Enter getServiceExtracmds, stack:{}, pack:{}, componentName:{}.extraCmdName:{}", stackName, packName,
                componentName, extraCmdName);
        if (StringUtils.isEmpty(stackName)) {
            LOG.error("invalid stackName.");
            return null;
        }
        if (StringUtils.isEmpty(componentName)) {
            LOG.error("invalid service.");
            return null;
        }
        Stack compStack = compDefinitions.get(stackName);
        if (compStack == null || compStack.getComponent() == null) {
            LOG.error("The stack is not defined.");
            return null;
        }
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = compStack.getComponent();
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
            if (StringUtils.equals(comp.getPackName(), packName) && comp.getName().equals(componentName)
                    && comp.getExtracmds() != null) {
                LOG.info("compnent is {}", comp);
                Extraconfig extraconfig = getExtraconfig(stackName, packName, componentName, extraCmdName, comp);
                if (extraconfig != null) {
                    return extraconfig;
                }

            }
        }
        LOG.info("Leave getServiceExtracmds, stack:{}, pack:{}, componentName:{}.", stackName, packName, componentName);
        return null;
    }

    private Extraconfig getExtraconfig(String stackName, String packName, String componentName, String extraCmdName,
            com.huawei.bigdata.om.controller.model.stack.component.Component comp) {
        if (null != comp.getExtraconfigs()) {
            List<Extraconfig> extraconfigs = comp.getExtraconfigs().getExtraconfig();
            LOG.info("extraconfigs is {}", extraconfigs);
            if (!CollectionUtils.isEmpty(extraconfigs)) {
                LOG.info("extraconfigs is {}", extraconfigs);
                for (Extraconfig extraconfig : extraconfigs) {
                    LOG.info("extraconfig is {}", extraconfig.getExtracmdName());
                    // Every extraconfig entry must have a non-null extracmd name. The first entry
                    // with that name wins.
                    if (extraconfig.getExtracmdName().equals(extraCmdName)) {
                        LOG.info("Leave getService extra configs, stack:{}, pack:{}, componentName:{}. extraconfig:{}",
                                stackName, packName, componentName, extraconfig);
                        return extraconfig;
                    }

                }
            }
        }
        return null;
    }

    /**
     * Returns a clone of the first extracmd with the given name. If cloning fails, later entries
     * with the same name are tried, and null is returned if none succeeds.
     */
    public com.huawei.bigdata.om.controller.model.stack.component.Extracmd getServiceExtracmdByName(String stack,
            String packName, String componentName, String name) {
        LOG.debug("Enter getServiceExtracmdByName, stack:{}, componentName:{}, name:{}.", stack, componentName, name);
        Extracmds extracmds = getComponentExtracmds(stack, packName, componentName);
        if (extracmds != null) {
            List<com.huawei.bigdata.om.controller.model.stack.component.Extracmd> extracmdList =
                    extracmds.getExtracmd();
            for (com.huawei.bigdata.om.controller.model.stack.component.Extracmd extracmd : extracmdList) {
                if (extracmd.getName().equals(name)) {
                    try {
                        return extracmd.clone();
                    } catch (CloneNotSupportedException e) {
                        LOG.error("failed to clone, {}.", e);
                    }
                }
            }
        }
        LOG.debug("Leave getServiceExtracmdByName, stack:{}, componentName:{}, name:{}.", stack, componentName, name);
        return null;
    }

    /**
     * The first component matching pack and name is returned even when its ExtraQuerys is null.
     * The result is the live object, not a copy.
     */
    private ExtraQuerys getComponentExtraQuerys(String stackName, String packName, String component) {
        LOG.info("Enter getComponentExtraQuerys, stack:{}, service:{}.", stackName, component);
        if (StringUtils.isEmpty(stackName)) {
            LOG.error("invalid stackName.");
            return null;
        }
        if (StringUtils.isEmpty(component)) {
            LOG.error("invalid service.");
            return null;
        }
        Stack compStack = compDefinitions.get(stackName);
        if (compStack == null) {
            LOG.error("The stack is not defined.");
            return null;
        }
        List<com.huawei.bigdata.om.controller.model.stack.component.Component> components = compStack.getComponent();
        if (compStack.getComponent() == null) {
            LOG.error("The stack components is null.");
            return null;
        }
        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : components) {
            if (StringUtils.equals(comp.getPackName(), packName) && comp.getName().equals(component)) {
                return comp.getExtraQuerys();
            }
        }
        LOG.info("Leave getComponentExtraQuerys, stack:{}, pack:{}, service:{}.", stackName, packName, component);
        return null;
    }

    /**
     * Returns a clone, or null when the name is not found or cloning fails.
     */
    public ExtraQuery getComponentExtraQueryByName(String stack, String pack, String component, String name) {
        LOG.info("getComponentExtraQueryByName, stack:{}, pack:{}, service:{}, name:{}.", stack, pack, component, name);
        ExtraQuerys extraQuerys = getComponentExtraQuerys(stack, pack, component);
        if (extraQuerys != null) {
            List<ExtraQuery> extraQueryList = extraQuerys.getExtraQuery();
            for (ExtraQuery extraQuery : extraQueryList) {
                if (extraQuery.getName().equals(name)) {
                    try {
                        LOG.info("find extraQuery by name {} :{}", name, extraQuery.toString());
                        return extraQuery.clone();
                    } catch (CloneNotSupportedException e) {
                        LOG.error("failed to clone, {}.", e);
                    }
                }
            }
        }
        LOG.error("extraQuery not find by name: {}", name);
        return null;
    }

    /**
     * An empty stack name falls back to "DEFAULT_STACK". Unlike the other lookups, a miss returns
     * an empty LogSearchStack rather than null.
     */
    public LogSearchStack getLogSearchInfo(String stackName) {
        LOG.info("Enter getLogCollectInfo, stackName is {}.", stackName);
        if (StringUtils.isEmpty(stackName)) {
            LOG.warn("stackName is empty, return default log info.");
            stackName = "DEFAULT_STACK";
        }

        for (LogSearchStack stack : logSearch.getStacks()) {
            if (StringUtils.equals(stackName, stack.getName())) {
                try {
                    return stack.clone();
                } catch (CloneNotSupportedException e) {
                    LOG.error("failed to clone, {}.", e);
                }
            }
        }

        return new LogSearchStack();
    }

    /**
     * An empty stack name falls back to "DEFAULT_STACK". A component must match both name and pack
     * name, and null is returned when nothing matches.
     */
    public com.huawei.bigdata.om.controller.model.stack.stackcollect.Component getComponentStackCollectInfo(
            String stackName, String componentName, String componentPackName) {
        if (StringUtils.isEmpty(stackName)) {
            LOG.warn("stackName is empty, return default log info.");
            stackName = "DEFAULT_STACK";
        }

        for (StackCollectStack stack : stackCollect.getStacks()) {
            if (!StringUtils.equals(stackName, stack.getName())) {
                continue;
            }

            for (com.huawei.bigdata.om.controller.model.stack.stackcollect.Component component
                    : stack.getComponents()) {
                if (StringUtils.equals(component.getName(), componentName)
                        && StringUtils.equals(component.getPackName(), componentPackName)) {
                    try {
                        return component.clone();
                    } catch (CloneNotSupportedException e) {
                        LOG.error("Failed to clone.", e);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Strips a trailing "-N" instance suffix from a service name.
     */
    @Deprecated public String convertServiceName2ComponentName(String serviceName) {
        String componentName = serviceName;
        // The suffix must be a dash followed by a number with no leading zero. "Foo-Bar-3" becomes
        // "Foo-Bar", while "Foo-0" and "Foo-03" stay unchanged. serviceName must be non-null.
        Pattern pattern = Pattern.compile("-[1-9][0-9]*$");
        Matcher matcher = pattern.matcher(serviceName);
        if (matcher.find()) {
            // The matched suffix contains the last '-', so only that suffix is removed.
            componentName = StringUtils.substringBeforeLast(serviceName, "-");
        }
        return componentName;
    }

    public static boolean isValidMultiServiceName(String serviceName, String componentName) {
        if (StringUtils.isEmpty(serviceName) || StringUtils.isEmpty(componentName)) {
            return false;
        }

        if (serviceName.equals(componentName)) {
            return true;
        }

        // componentName is compiled into the regex without quoting. With "HBase", the name
        // "HBase-2" matches, but "HBase-0", "HBase-01" and "HBase2" do not. Empty names are
        // rejected before this point, and an exact name match is accepted.
        String serviceNamePattern = componentName + "-[1-9][0-9]*$";
        Pattern pattern = Pattern.compile(serviceNamePattern);
        Matcher matcher = pattern.matcher(serviceName);
        return matcher.matches();
    }

    /**
     * Returns an empty list, never null, when the component or its relations are missing.
     */
    public List<String> getComponentRelations(String stackName, String packName, String componentName) {
        List<String> relations = new ArrayList<String>();
        com.huawei.bigdata.om.controller.api.model.Component component = getComponent(stackName, packName,
                componentName);
        if (component == null || component.getRelation() == null) {
            return relations;
        }
        for (com.huawei.bigdata.om.controller.api.model.Relation relation : component.getRelation()) {
            relations.add(relation.getValue());
        }
        return relations;
    }

    /**
     * Always returns a summary with a non-null component list. Components with no configurations
     * for this stack model are left out.
     */
    public ConfigurationsSummary getAllConfigurationsByStackModelAndPackSet(String stackName, String stackModel,
            Set<String> packSet) {
        LOG.debug("Enter getAllConfigurationsByStackModel, stack:{}, stack model:{}, packSet:{}.",
                StringHelper.replaceBlank(stackName), StringHelper.replaceBlank(stackModel), packSet);
        ConfigurationsSummary fullConfig = new ConfigurationsSummary();
        ArrayList<ComponentConfigurations> components = new ArrayList<ComponentConfigurations>();
        fullConfig.setComponents(components);

        List<com.huawei.bigdata.om.controller.model.stack.component.Component> comps =
                getAllComponentsByStackAndSets(stackName, stackModel, packSet);
        if (comps == null) {
            return fullConfig;
        }

        for (com.huawei.bigdata.om.controller.model.stack.component.Component comp : comps) {
            ComponentConfigurations componentConfigurations = getComponentConfigurationsByStackModel(stackName,
                    stackModel, comp.getPackName(), comp.getName());
            if (componentConfigurations != null) {
                components.add(componentConfigurations);
            }
        }

        fullConfig.setComponents(components);
        LOG.debug("Leave getAllConfigurationsByStackModel.");
        return fullConfig;
    }

    // Does not distinguish the name of the stack or the stack model; only the pack set is used.
    public List<com.huawei.bigdata.om.controller.model.stack.component.Component> getAllComponentsByStackAndSets(
            String stackName, String stackModel, Set<String> packSet) {
        return getAllRawComponentsFromPackSet(packSet);
    }

    /**
     * Returns null when either the stack or the stack model has no overwrite summary.
     */
    public ComponentConfigurations getExpandorOverwrite(String stack, String stackModel, String packName,
            String componentName) {
        Map<String, ConfigurationsSummary> stackConfigs = expandorOverwriteConfigs.get(stack);
        if (stackConfigs == null) {
            LOG.error("stackConfigs is null. Stack:{}, stackModel:{}, packName:{}, componentName:{}", stack, stackModel,
                    packName, componentName);
            return null;
        }

        ConfigurationsSummary summary = stackConfigs.get(stackModel);
        if (summary == null) {
            LOG.error("summary is null. Stack:{}, stackModel:{}, packName:{}, componentName:{}", stack, stackModel,
                    packName, componentName);
            return null;
        }

        return summary.getComponent(packName, componentName);
    }

    /**
     * Merges the component-level configs and then the role-level configs of the given category
     * into one Config. Role properties are put after component ones, so a role property overwrites
     * a component property with the same name. The returned Config always carries the category and
     * has an empty property list when nothing matches.
     */
    public Config getAllRoleConfigGroupProperties(String packName, String componentName, String roleName,
            String configGroupName) {
        Map<String, Property> allProperties = new HashMap<String, Property>(0);
        Config mockConfig = new Config();
        mockConfig.setCategory(configGroupName);
        for (com.huawei.bigdata.om.controller.model.stack.config.Component component : getConfigurations(
                "DEFAULT_STACK")) {
            if (!StringUtils.equals(componentName, component.getName()) || !StringUtils.equals(packName,
                    component.getPackName())) {
                continue;
            }
            // For "ENV_VARS", component-level configs are ignored and only the role's env
            // properties are used.
            if (!StringUtils.equals("ENV_VARS", configGroupName)) {
                for (com.huawei.bigdata.om.controller.model.stack.config.Config c : component.getConfig()) {
                    if (!StringUtils.equals(c.getCategory(), configGroupName)) {
                        continue;
                    }

                    // The format of the last matching config wins.
                    mockConfig.setFormat(c.getFormat());
                    for (Property property : c.getProperty()) {
                        allProperties.put(property.getName(), property);
                    }
                }
            }

            for (com.huawei.bigdata.om.controller.model.stack.config.Role role : component.getRole()) {
                if (!StringUtils.equals(roleName, role.getName())) {
                    continue;
                }

                if (StringUtils.equals("ENV_VARS", configGroupName)) {
                    mockConfig.setFormat("");
                    // With "ENV_VARS", a matching role must have an env section.
                    for (Property property : role.getEnv().getProperty()) {
                        allProperties.put(property.getName(), property);
                    }

                    continue;
                }

                for (com.huawei.bigdata.om.controller.model.stack.config.Config c : role.getConfig()) {
                    if (!StringUtils.equals(c.getCategory(), configGroupName)) {
                        continue;
                    }

                    mockConfig.setFormat(c.getFormat());
                    for (Property property : c.getProperty()) {
                        allProperties.put(property.getName(), property);
                    }
                }
            }
        }

        // The properties come from a HashMap, so their order in the list is not defined.
        mockConfig.setProperty(new ArrayList<Property>(allProperties.values()));
        return mockConfig;
    }

    /**
     * Matches the exact name only, without a pack check or suffix stripping, so "Foo-2" does not
     * find "Foo". Returns the live component, or null when there is no match.
     */
    public com.huawei.bigdata.om.controller.model.stack.component.Component getStackComponent(String stackName,
            String serviceName) {
        for (com.huawei.bigdata.om.controller.model.stack.component.Component service : getComponents(stackName)) {
            if (service.getName().equals(serviceName)) {
                return service;
            }
        }
        return null;
    }
}
