package com.huawei.bigdata.om.controller.model.reader;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroupSupport;
import com.huawei.bigdata.om.controller.model.stack.component.Launchrole;
import com.huawei.bigdata.om.controller.model.stack.component.Mode;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.stack.component.Script;
import com.huawei.bigdata.om.controller.model.stack.component.TimeOut;
import com.huawei.bigdata.om.controller.model.stack.config.Config;
import com.huawei.bigdata.om.controller.model.stack.config.Property;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

/**
 * Spring bean that is created only after the "stackInfoMgr" bean. It turns the stack definitions
 * returned by getConfigurations and getRawComponentByName into config groups, environment maps and
 * script commands. Every script lookup here uses the fixed stack name "DEFAULT_STACK", whatever
 * stack the caller works with.
 */
@Component
@DependsOn("stackInfoMgr")
public class StackDefinitions {

    private static final Logger LOG = LoggerFactory.getLogger(StackDefinitions.class);

    private com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup convertConfigGroup(Config config,
        String stackName, String stackModel) {
        com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup configGroup = new ConfigGroup();
        configGroup.setStack(stackName)
            .setName(config.getCategory())
            .setFormat(config.getFormat())
            .setType(config.getType())
            .setAllowExpansion(Boolean.valueOf(config.getAllowExpansion()))
            .setVersion(0L);
        configGroup.setMod(config.getMod());
        configGroup.setOsgroup(config.getOsgroup());
        // convert configs
        HashMap<String, Map<String, String>> configMap = new HashMap<>();
        for (Property prop : config.getProperty()) {
            // The property name is the map key, so unnamed properties are skipped.
            if (null == prop.getName()) {
                continue;
            }
            com.huawei.bigdata.om.controller.model.stack.config.Value value = getCertainModelPropertyValue(prop, stackModel);
            if (value == null) {
                continue;
            }
            Map<String, String> tmpMap = new HashMap<>();
            tmpMap.put("value", ConfigGroupSupport.convertNotNullValue(value.getValue()));
            tmpMap.put("extend", ConfigGroupSupport.convertNotNullValue(value.getExtend()));

            tmpMap.put("live", ConfigGroupSupport.convertNotNullValue(prop.getLive()));
            tmpMap.put("weakReference", ConfigGroupSupport.convertNotNullValue(prop.getWeakReference()));
            tmpMap.put("vType", ConfigGroupSupport.convertNotNullValue(value.getvType()));
            tmpMap.put("usage", ConfigGroupSupport.convertNotNullValue(prop.getUsage()));
            // mod and osgroup come from the group, so every entry in one group carries the same
            // two values.
            tmpMap.put("mod", ConfigGroupSupport.convertNotNullValue(configGroup.getMod()));
            tmpMap.put("osgroup", ConfigGroupSupport.convertNotNullValue(configGroup.getOsgroup()));

            // A later property with the same name replaces the earlier entry.
            configMap.put(prop.getName(), tmpMap);
        }
        // an empty configGroup is dropped unless expansion is allowed
        if (configMap.isEmpty() && !Boolean.valueOf(config.getAllowExpansion())) {
            return null;
        }
        configGroup.setConfig(configMap);
        return configGroup;
    }

    public com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup getRoleConfigGroupByName(String stackName, String stackModel,
        String packName, String componentName, String roleName, String configGroupName) {
        for (com.huawei.bigdata.om.controller.model.stack.config.Component service : getConfigurations(stackName)) {
            // packName is compared null-safely, so a null packName matches only a component whose
            // pack name is also null.
            if (service.getName().equals(componentName) && StringUtils.equals(packName, service.getPackName())) {
                com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup configGroup = getConfigGroup(stackName, stackModel, roleName, configGroupName, service);
                if (configGroup != null) {
                    return configGroup;
                }
            }
        }
        return null;
    }

    private com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup getConfigGroup(String stackName, String stackModel, String roleName, String configGroupName,
        com.huawei.bigdata.om.controller.model.stack.config.Component service) {
        for (com.huawei.bigdata.om.controller.model.stack.config.Role role : service.getRole()) {
            if (role.getName().equals(roleName)) {
                for (Config config : role.getConfig()) {
                    if (config.getCategory().equals(configGroupName)) {
                        com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup configGroup = convertConfigGroup(config, stackName, stackModel);
                        // A null conversion does not end the search. The next config with the same
                        // category is tried, so the first non-empty or expandable group wins.
                        if (configGroup != null) {
                            return configGroup;
                        }
                    }
                }
            }
        }
        return null;
    }

    public com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup getServiceConfigGroupByName(String stackName, String stackModel,
        String packName, String componentName, String configGroupName) {
        for (com.huawei.bigdata.om.controller.model.stack.config.Component service : getConfigurations(stackName)) {
            if (service.getName().equals(componentName) && StringUtils.equals(packName, service.getPackName())) {
                for (Config config : service.getConfig()) {
                    if (config.getCategory().equals(configGroupName)) {
                        com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup configGroup = convertConfigGroup(config, stackName, stackModel);
                        // As in getConfigGroup, a null result moves on to the next config or the
                        // next matching component.
                        if (configGroup != null) {
                            return configGroup;
                        }
                    }
                }
            }
        }
        return null;
    }

    public Map<String, Map<String, String>> getAllEnvVarsWithStackModel(String stackName,
        String stackModel, String packName, String componentName, String roleName) {
        LOG.debug("Finding AllEnvVars for stack {}, stackModel {}, packName {} of Component {} roleName {}", stackName, stackModel,
            packName, componentName, roleName);
        Map<String, Map<String, String>> envs = new HashMap<>();
        for (com.huawei.bigdata.om.controller.model.stack.config.Component component : getConfigurations(stackName)) {
            if (component.getName().equals(componentName) && StringUtils.equals(packName, component.getPackName())) {
                ifMatchingService(stackModel, roleName, envs, component);
            }
        }
        LOG.debug("Found {} AllEnvVars for stack {}, stackModel {}, packName {} of Serivce {} role {}", envs.size(), stackName, stackModel,
            packName, componentName, roleName);
        return envs;
    }

    private void ifMatchingService(String stackModel, String roleName, Map<String, Map<String, String>> envs,
        com.huawei.bigdata.om.controller.model.stack.config.Component component) {
        for (com.huawei.bigdata.om.controller.model.stack.config.Role role : component.getRole()) {
            if (role.getName().equals(roleName)) {
                // The matching role must have an env section. A property whose value for this
                // model is null is left out.
                for (Property prop : role.getEnv().getProperty()) {
                    Map<String, String> valueMap = new HashMap<>();
                    com.huawei.bigdata.om.controller.model.stack.config.Value value = getCertainModelPropertyValue(prop, stackModel);
                    if (value == null) {
                        continue;
                    }
                    valueMap.put("value", ConfigGroupSupport.convertNotNullValue(value.getValue()));
                    valueMap.put("extend", ConfigGroupSupport.convertNotNullValue(value.getExtend()));

                    valueMap.put("live", ConfigGroupSupport.convertNotNullValue(prop.getLive()));
                    valueMap.put("weakReference", ConfigGroupSupport.convertNotNullValue(prop.getWeakReference()));
                    valueMap.put("vType", ConfigGroupSupport.convertNotNullValue(value.getvType()));
                    valueMap.put("usage", ConfigGroupSupport.convertNotNullValue(prop.getUsage()));
                    // Env entries have no mod or osgroup keys. A later property or matching role
                    // with the same name overwrites earlier ones in envs.
                    envs.put(prop.getName(), valueMap);
                }
            }
        }
    }

    private ArrayList<String> getDependsInPackSet(String depends, Set<String> packSet) {
        ArrayList<String> retList = new ArrayList<>();
        if (StringUtils.isEmpty(depends)) {
            return retList;
        }

        String[] dependArray = StringUtils.split(depends, ",");
        List<String> allCompsNames = getComponentNamesFromRawComponents(getAllRawComponentsFromPackSet(packSet));
        // Walks depends from the end, so retList holds the found names in reverse order. For
        // example, "a,b,c" with all three present gives [c, b, a]. Names not found in the pack set
        // are logged and dropped. StringUtils.split treats adjacent commas as one, so "a,,b"
        // yields two names. Tokens are not trimmed, so " b" does not match "b".
        for (int i = dependArray.length; i > 0; i--) {
            if (!allCompsNames.contains(dependArray[i-1])) {
                LOG.error("Can't find Component {} in PackSet {}.", dependArray[i - 1], packSet);
            } else {
                retList.add(dependArray[i - 1]);
            }
        }
        return retList;
    }

    public List<String> getRequiredRoles(String stackName, String packName, String componentName, String roleName) {
        List<String> deps = new ArrayList<>(0);
        com.huawei.bigdata.om.controller.model.stack.component.Component rawComponent = getRawComponentByName(stackName, packName, componentName);
        // rawComponent must be non-null here. If several roles share roleName, the last one's
        // dependsOn is used. The result is empty when no role matches.
        for (Role role : rawComponent.getRoles().getRole()) {
            if (StringUtils.equals(role.getName(), roleName)) {
                deps = parseAsList(role.getDependsOn());
            }
        }

        LOG.debug("Found {} Required roles {} which the role {} of Serivce {} of pack {} depended on .", deps.size(), deps, roleName,
            componentName, packName);
        return deps;
    }

    public String[] getStartCommand(String packName, String componentName, String roleName, String modeName) {
        LOG.debug("Finding StartCommand for packName {} of Serivce {} roleName {} modeName {}", packName, componentName, roleName, modeName);
        // Layout is [0] script name, [1] args, [2] timeout as text. The caller gets all three
        // filled or an exception, never a partly empty array.
        String[] startCmd = new String[3];// command, args, timeout
        com.huawei.bigdata.om.controller.model.stack.component.Component component = getRawComponentByName("DEFAULT_STACK", packName, componentName);
        if (null != component && null != component.getRoles() && component.getRoles().getRole().size() > 0) {
            for (Role role : component.getRoles().getRole()) {
                if (role.getName().equals(roleName)) {
                    Mode defaultMode = null;
                    for (Mode mode : role.getModes()) {
                        Script startScript = mode.getStart().getScript();
                        // Only the exact, case-sensitive text "true" marks a default mode. Every
                        // mode needs a non-null default flag and a start script. If several modes
                        // are marked default, the last one wins.
                        if (mode.getDefault().equals("true")) {
                            defaultMode = mode;
                        }
                        // An exact mode-name match takes precedence over the default mode. If two
                        // modes share the name, the later one overwrites the earlier.
                        if (mode.getName().equals(modeName)) {
                            startCmd[0] = startScript.getName();
                            startCmd[1] = startScript.getArgs();
                            startCmd[2] = String.valueOf(startScript.getTimeout());
                        }
                    }
                    // The default mode is used only when no mode matched modeName. If several
                    // roles share roleName, the last matching role decides the result.
                    if (startCmd[0] == null && defaultMode != null) {
                        Script defaultModeStartScript = defaultMode.getStart().getScript();
                        startCmd[0] = defaultModeStartScript.getName();
                        startCmd[1] = defaultModeStartScript.getArgs();
                        startCmd[2] = String.valueOf(defaultModeStartScript.getTimeout());
                    }
                }
            }
        }
        // Reached when the component, the role, or both the named and the default mode are absent.
        // An empty result is not allowed to escape.
        if (startCmd[0] == null) {
            throw new IllegalArgumentException(MessageFormat.format("Not Found StartCommand for packName {0} of Serivce {1} role {2} modeName {3}", packName, componentName, roleName, modeName));
        }

        LOG.debug("Found {} StartCommand for packName {} of Serivce {} role {} modeName {}", startCmd, packName, componentName, roleName,
            modeName);
        return startCmd;
    }

    public String[] getStopCommand(String packName, String componentName, String roleName, String modeName) {
        LOG.debug("Finding StopCommand for packName {} of Serivce {} roleName {} modeName {}", packName, componentName, roleName, modeName);
        String[] stopCmd = new String[3];// command, args, timeout
        com.huawei.bigdata.om.controller.model.stack.component.Component metaComponent = getRawComponentByName("DEFAULT_STACK", packName, componentName);
        if (null != metaComponent && null != metaComponent.getRoles() && metaComponent.getRoles().getRole().size() > 0) {
            for (Role role : metaComponent.getRoles().getRole()) {
                if (role.getName().equals(roleName)) {
                    Mode defaultMode = null;
                    for (Mode mode : role.getModes()) {
                        Script stopScript = mode.getStop().getScript();
                        // Same selection rules as getStartCommand, applied to the stop script of
                        // each mode.
                        if (mode.getDefault().equals("true")) {
                            defaultMode = mode;
                        }
                        if (mode.getName().equals(modeName)) {
                            stopCmd[0] = stopScript.getName();
                            stopCmd[1] = stopScript.getArgs();
                            stopCmd[2] = String.valueOf(stopScript.getTimeout());
                        }
                    }
                    if (stopCmd[0] == null && defaultMode != null) {
                        Script defaultModeStopScript = defaultMode.getStop().getScript();
                        stopCmd[0] = defaultModeStopScript.getName();
                        stopCmd[1] = defaultModeStopScript.getArgs();
                        stopCmd[2] = String.valueOf(defaultModeStopScript.getTimeout());
                    }
                }
            }
        }
        if (stopCmd[0] == null) {
            throw new IllegalArgumentException(MessageFormat.format("Not Found StopCommand for packName {0} of Serivce {1} role {2} modeName {3}", packName, componentName, roleName, modeName));
        }

        LOG.debug("Found {} StopCommand for packName {} of Serivce {} role {} modeName {}", stopCmd, packName, componentName, roleName,
            modeName);
        return stopCmd;
    }

    public String[][] getPreStartCommands(String packName, String componentName) {
        LOG.debug("Finding PreStartCommands for packName {} of Serivce {} ", packName, componentName);
        String cmds[][] = new String[0][0];
        com.huawei.bigdata.om.controller.model.stack.component.Component component = getRawComponentByName("DEFAULT_STACK", packName, componentName);
        if (null != component && component.getPrestart() != null) {
            List<Script> scriptList = getCurModelMultiScript(component.getPrestart().getScript());
            // Sized after cloning, so cmds always has as many rows as scriptList. Each row is
            // {name, args} with no timeout.
            cmds = new String[scriptList.size()][];
            int numIndex = 0;
            for (Script script : scriptList) {
                String cmd[] = new String[2];
                cmd[0] = script.getName();
                cmd[1] = script.getArgs();
                cmds[numIndex++] = cmd;
            }
        }
        // An absent component or prestart section gives an empty array, never null.
        if (cmds.length == 0) {
            LOG.debug("Not found any PreStartCommands for packName {} of Serivce {} ", packName, componentName);
        } else {
            LOG.debug("Found {} PreStartCommands for packName {} of Serivce {} ", cmds.length, packName, componentName);
        }
        return cmds;
    }

    public String[][] getPostInstallCommands(String packName, String componentName) {
        LOG.debug("Finding PostInstallCommands for packName {} of Serivce {} ", packName, componentName);
        String cmds[][] = new String[0][0];
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK", packName, componentName);
        if (null != service && service.getPostinstall() != null) {
            List<Script> scriptList = getCurModelMultiScript(service.getPostinstall().getScript());
            // Same shape and empty-array rule as getPreStartCommands.
            cmds = new String[scriptList.size()][];
            int postInstallNum = 0;
            for (Script script : scriptList) {
                String cmd[] = new String[2];
                cmd[0] = script.getName();
                cmd[1] = script.getArgs();
                cmds[postInstallNum++] = cmd;
            }
        }
        if (cmds.length == 0) {
            LOG.debug("Not found any PostInstallCommands for packName {} of Service {} ", packName, componentName);
        } else {
            LOG.debug("Found {} PostInstallCommands for packName {} of Service {} ", cmds.length, packName, componentName);
        }
        return cmds;
    }

    private List<Script> getCurModelMultiScript(List<Script> scriptList){
        List<Script> modelList = new ArrayList<>();
        for (Script item : scriptList) {
            try {
                // Works on clones rather than the model's own items. An item whose clone fails is
                // logged and left out, so the result can be shorter than the input.
                modelList.add(item.clone());
            } catch (CloneNotSupportedException e) {
                LOG.error("", e);
            }
        }
        return modelList;
    }

    private List<Launchrole> getCurModelMultiLaunchrole(List<Launchrole> launchroleList){
        List<Launchrole> modelList = new ArrayList<>();
        for (Launchrole item : launchroleList) {
            try {
                modelList.add(item.clone());
            } catch (CloneNotSupportedException e) {
                LOG.error("", e);
            }
        }
        return modelList;
    }

    public String[] getCheckServiceCommand(String packName, String componentName) {
        LOG.debug("Finding PostInstallCommands for packName {} of Service {} ", packName, componentName);
        String cmd[] = null;
        Script script = null;
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK", packName, componentName);

        if (null != service && service.getCheckService() != null) {
            List<Script> scriptList = service.getCheckService().getScript();
            try {
                // Only the first check-service script is used, and the list must hold at least one
                // entry. The result is null, not an empty array, when nothing is defined or
                // cloning fails.
                script = scriptList.get(0).clone();
            } catch (CloneNotSupportedException e) {
                LOG.error("", e);
            }
        }

        if (script == null) {
            LOG.warn("Not found any CheckServiceCommand for packName {} of Service {} ", packName, componentName);
        } else {
            LOG.debug("Found CheckServiceCommand {} for packName {} of Service {} ", cmd, packName, componentName);
            // The returned array is {name, args}.
            cmd = new String[2];
            cmd[0] = script.getName();
            cmd[1] = script.getArgs();
        }
        return cmd;
    }

    public String getCheckServiceTimeout(String packName, String componentName) {
        LOG.debug("Finding CheckService launch role for packName {} of Service {}", packName, componentName);
        TimeOut checkServiceTimeout = null;
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK", packName, componentName);
        if (null != service && service.getCheckService() != null) {
            try {
                // Only the first timeout entry is read, and it must be a TimeOut.
                checkServiceTimeout = ((TimeOut) service.getCheckService().getTimeout().get(0)).clone();
            } catch (CloneNotSupportedException e) {
                LOG.error("", e);
            }
        }

        if (checkServiceTimeout == null) {
            LOG.warn("NOT DEFINED Found {} checkServiceTimeout for packName {} of Service {} ", "", packName, componentName);
            // Callers get null rather than a default value when no timeout is defined.
            return null;
        }
        LOG.debug("Found {} checkServiceTimeout for packName {} of Service {} ", checkServiceTimeout, packName, componentName);
        return checkServiceTimeout.getValue();
    }

    public boolean shouldRoleRunPostInstall(String packName, String componentName, String roleName) {
        LOG.debug("Finding shouldRoleRunPostInstall for packName {} of Service {}, role {}", packName, componentName, roleName);
        List<Launchrole> launchRoleList = getPostInstallLaunchRoles(packName, componentName);

        // A null list means there is no post-install section, which is treated the same as the
        // role not being listed.
        if (launchRoleList != null) {
            for (Launchrole launchRole : launchRoleList) {
                if (roleName.equals(launchRole.getValue())) {
                    return true;
                }
            }
        }
        return false;

    }

    public boolean shouldAllInstancesRunPostInstall(String packName, String componentName, String roleName) {
        LOG.debug("Finding shouldAllInstancesRunPostInstall for packName {} of Service {}, role {}", packName, componentName, roleName);
        List<Launchrole> postInstallLaunchRoles = getPostInstallLaunchRoles(packName, componentName);

        if (postInstallLaunchRoles != null) {
            for (Launchrole launchRole : postInstallLaunchRoles) {
                if (roleName.equals(launchRole.getValue())) {
                    // A null instances value or "all" in any letter case means every instance runs
                    // post-install. Any other value gives false even when the role is listed.
                    if (launchRole.getInstances() == null || launchRole.getInstances().equalsIgnoreCase("all")) {
                        return true;
                    }
                }
            }
        }
        return false;

    }

    private List<Launchrole> getPostInstallLaunchRoles(String packName, String componentName) {
        LOG.debug("Finding PostInstallLaunchRole for packName {} of Service {}", packName, componentName);
        List<Launchrole> postInstallLaunchRoles = null;
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK", packName, componentName);
        if (null != service && service.getPostinstall() != null) {
            postInstallLaunchRoles = getCurModelMultiLaunchrole(service.getPostinstall().getLaunchrole());
        }

        // null means there is no component or no postinstall section. A section with no launch
        // roles gives an empty list instead.
        if (postInstallLaunchRoles == null) {
            LOG.debug("No Post Install configured for packName {} of Service {} ", packName, componentName);
            return null;
        }
        LOG.debug("Found {} PostInstallLaunchRoles for packName {} of Service {} ", postInstallLaunchRoles, packName, componentName);
        return postInstallLaunchRoles;
    }

    public boolean shouldRoleRunCleanup(String packName, String componentName, String roleName) {
        LOG.debug("Finding shouldRoleRunCleanup for packName {} of Service {}, role {}", packName, componentName, roleName);
        List<Launchrole> launchRoleList = getCleanupLaunchRoles(packName, componentName);

        if (launchRoleList != null) {
            for (Launchrole launchRole : launchRoleList) {
                if (roleName.equals(launchRole.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getCleanupTimeout(String packName, String componentName, String roleName) {
        LOG.debug("Finding getCleanupTimeout for packName {} of Service {}, role {}", packName, componentName, roleName);
        List<Launchrole> launchRoleList = getCleanupLaunchRoles(packName, componentName);

        if (launchRoleList != null) {
            for (Launchrole launchRole : launchRoleList) {
                if (roleName.equals(launchRole.getValue())) {
                    // The first launch role naming this role supplies the timeout.
                    return launchRole.getTimeout();
                }
            }
        }
        LOG.debug("Leave getCleanupTimeout. ");

        // 0 is returned both when the role is not listed and when there is no cleanup section.
        return 0;
    }

    public int getPostInstallTimeout(String packName, String componentName, String roleName) {
        LOG.debug("Finding getPostInstallTimeout for packName {} of Service {}, role {}", packName, componentName, roleName);
        List<Launchrole> launchRoleList = getPostInstallLaunchRoles(packName, componentName);

        if (launchRoleList != null) {
            for (Launchrole launchRole : launchRoleList) {
                if (roleName.equals(launchRole.getValue())) {
                    // The first matching launch role decides the timeout. 0 is returned when none
                    // matches or there is no post-install section.
                    return launchRole.getTimeout();
                }
            }
        }
        LOG.debug("Leave getPostInstallTimeout. ");
        return 0;
    }

}
