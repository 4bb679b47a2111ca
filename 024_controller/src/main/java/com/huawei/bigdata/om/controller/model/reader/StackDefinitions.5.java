package com.huawei.bigdata.om.controller.model.reader;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigEnums;
import com.huawei.bigdata.om.controller.api.model.ClassConfigurations;
import com.huawei.bigdata.om.controller.api.model.ServiceConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.model.stack.component.Launchrole;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.stack.component.Script;
import com.huawei.bigdata.om.controller.model.stack.component.Stack;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

/**
 * Holds stack definitions keyed by stack name. Every lookup in this class reads the
 * "DEFAULT_STACK" entry. It depends on the stackInfoMgr bean, so Spring creates that bean first.
 */
@Component
@DependsOn("stackInfoMgr")
public class StackDefinitions {

    private static final Logger LOG = // NOPMD
            LoggerFactory.getLogger(StackDefinitions.class);

    /**
     * A concurrent map, so lookups here can run while definitions are being put from other
     * threads.
     */
    protected ConcurrentHashMap<String, Stack> compDefinitions = new ConcurrentHashMap<>();

    /**
     * Returns the timeout of the first prestart launch role whose value equals roleName. It
     * returns 0 when the component has no prestart roles or none match. roleName must not be null,
     * since equals is called on it.
     */
    public int getPreStartTimeout(String packName, String componentName, String roleName) {
        LOG.debug("Finding getPreStartTimeout for packName {} of Serivce {} ,role {}", packName, componentName, roleName);
        List<Launchrole> launchRoleList = getPreStartLaunchRoles(packName, componentName);
        if (launchRoleList != null) {
            for (Launchrole launchRole : launchRoleList) {
                if (roleName.equals(launchRole.getValue())) {
                    return launchRole.getTimeout();
                }
            }
        }
        return 0;
    }

    public boolean shouldAllInstancesRunCleanup(String packName, String componentName, String roleName) {
        LOG.debug("Finding shouldAllInstancesRunCleanup for packName {} of Serivce {} ,role {}", packName, componentName,
                roleName);
        List<Launchrole> launchRoleList = getCleanupLaunchRoles(packName, componentName);
        if (launchRoleList != null) {
            for (Launchrole cleanupLaunchRole : launchRoleList) {
                if (roleName.equals(cleanupLaunchRole.getValue())) {
                    // A null instances value counts the same as "all", compared
                    // case-insensitively. Any other value does not return here, so the loop keeps
                    // scanning for another entry with the same role name.
                    if (cleanupLaunchRole.getInstances() == null || cleanupLaunchRole.getInstances().equalsIgnoreCase("all")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Each row is {script name, script args}, in the order of the configured scripts. The method
     * returns an empty array, never null, when the component or its cleanup section is missing.
     */
    public String[][] getCleanupCommands(String packName, String componentName) {
        LOG.debug("Finding CleanupCommands for packName {} of Service {} ", packName, componentName);
        String[][] cmds = new String[0][0];
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK",
                packName, componentName);
        if (null != service && service.getCleanup() != null) {
            List<Script> scriptList = getCurModelMultiScript(service.getCleanup().getScript());
            cmds = new String[scriptList.size()][];
            int count = 0;
            for (Script script : scriptList) {
                String[] cmd = new String[2];
                cmd[0] = script.getName();
                cmd[1] = script.getArgs();
                cmds[(count++)] = cmd;
            }
        }
        if (cmds.length == 0) {
            LOG.debug("Not found any CleanupCommands for packName {} of Service {} ", packName, componentName);
        } else {
            LOG.debug("Found {} CleanupCommands for packName {} of Service {} ", cmds.length, packName, componentName);
        }
        return cmds;
    }

    private List<Launchrole> getCleanupLaunchRoles(String packName, String componentName) {
        LOG.debug("Finding Cleanup LaunchRole for packName {} of Service {}", packName, componentName);
        List<Launchrole> cleanupLaunchRoles = null;
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK",
                packName, componentName);
        if (null != service && service.getCleanup() != null) {
            cleanupLaunchRoles = getCurModelMultiLaunchrole(service.getCleanup().getLaunchrole());
        }
        // Only null is turned into "not configured" here. An empty cleanup list is returned as-is,
        // whereas the prestart and reinstall-verify lookups also turn an empty list into null.
        if (cleanupLaunchRoles == null) {
            LOG.debug("No Cleanup configured for packName {} of Service {} ", packName, componentName);
            return null;
        }
        LOG.debug("Found {} cleanupLaunchRoles for packName {} of Service {} ", cleanupLaunchRoles, packName, componentName);
        return cleanupLaunchRoles;
    }

    /**
     * Only the first configured check-service launch role is used. A failed clone is logged and
     * treated as not found, so the method returns null.
     */
    public String getCheckServiceLaunchRole(String packName, String componentName) {
        LOG.debug("Finding CheckService launch role for packName {} of Service {}", packName, componentName);

        Launchrole checkServiceLaunchRole = null;
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK",
                packName, componentName);
        if (null != service && service.getCheckService() != null) {
            try {
                checkServiceLaunchRole = service.getCheckService().getLaunchrole().get(0).clone();
            } catch (CloneNotSupportedException e) {
                LOG.error("",e);
            }

        }
        if (checkServiceLaunchRole == null) {
            LOG.warn("NOT Found {} checkServiceLaunchRole for packName {} of Service {} ",
                "", packName, componentName);
            return null;
        }
        LOG.debug("Found {} checkServiceLaunchRole for packName {} of Service {} ",
            checkServiceLaunchRole, packName, componentName);

        return checkServiceLaunchRole.getValue();
    }

    /**
     * True only when some prestart launch role's value equals roleName. No prestart configuration
     * gives false.
     */
    public boolean shouldRoleRunPreStart(String packName, String componentName, String roleName) {
        LOG.debug("Finding shouldRoleRunPreStart for packName {} of Serivce {} ,role {}", packName, componentName,
                roleName);

        List<Launchrole> launchRoleList = getPreStartLaunchRoles(packName, componentName);
        if (launchRoleList != null) {
            for (Launchrole launchRole : launchRoleList) {
                if (roleName.equals(launchRole.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean shouldAllInstancesRunPreStart(String packName, String componentName, String roleName) {
        LOG.debug("Finding shouldAllInstancesRunPreStart for packName {} of Serivce {} ,role {}", packName,
                componentName, roleName);

        List<Launchrole> launchRoleList = getPreStartLaunchRoles(packName, componentName);
        if (launchRoleList != null) {
            for (Launchrole launchRole : launchRoleList) {
                if (roleName.equals(launchRole.getValue())) {
                    // As with cleanup, missing instances means every instance runs prestart. A
                    // non-"all" entry lets the search continue.
                    if (launchRole.getInstances() == null || launchRole.getInstances().equalsIgnoreCase("all")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private List<Launchrole> getPreStartLaunchRoles(String packName, String componentName) {
        LOG.debug("Finding PreStart launch role for packName {} of Service {}", packName, componentName);
        List<Launchrole> preStartLaunchRoles = null;
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK",
                packName, componentName);
        if (null != service && service.getPrestart() != null) {
            preStartLaunchRoles = getCurModelMultiLaunchrole(service.getPrestart().getLaunchrole());
        }

        // An empty list is turned into null so callers need only a null check. It logs at warn,
        // unlike the cleanup lookup.
        if (preStartLaunchRoles == null || preStartLaunchRoles.isEmpty()) {
            LOG.warn("No preStartLaunchRoles for packName {} of Service {} ", packName, componentName);
            return null;
        }
        LOG.debug("Found {} preStartLaunchRoles for packName {} of Service {} ", preStartLaunchRoles, packName,
                componentName);
        return preStartLaunchRoles;
    }

    /**
     * Same row layout as getCleanupCommands: {script name, script args}. The result is an empty
     * array when reinstall verify is not configured.
     */
    public String[][] getReinstallVerifyCommands(String packName, String componentName) {
        LOG.debug("Finding ReinstallVerifyCommands for packName {} of Service {} ", packName, componentName);
        String[][] cmds = new String[0][0];
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK",
                packName, componentName);
        if (null != service && service.getReinstallVerify() != null) {
            List<Script> scriptList = getCurModelMultiScript(service.getReinstallVerify().getScript());
            cmds = new String[scriptList.size()][];
            int num = 0;
            for (Script script : scriptList) {
                String[] cmd = new String[2];
                cmd[0] = script.getName();
                cmd[1] = script.getArgs();
                cmds[(num++)] = cmd;
            }
        }
        if (cmds.length == 0) {
            LOG.debug("Not found any ReinstallVerifyCommands for packName {} of Service {} ", packName, componentName);
        } else {
            LOG.debug("Found {} ReinstallVerifyCommands for packName {} of Service {} ", cmds.length, packName, componentName);
        }
        return cmds;
    }

    /**
     * True only when a reinstall-verify launch role's value equals roleName. No configuration
     * gives false.
     */
    public boolean shouldRoleRunReinstallVerify(String packName, String componentName, String roleName) {
        LOG.debug("Finding shouldRoleRunReinstallVerify for packName {} of Serivce {} ,role {}", packName,
                componentName, roleName);
        List<Launchrole> launchRoleList = getReinstallVerifyLaunchRoles(packName, componentName);
        if (launchRoleList != null) {
            for (Launchrole launchRole : launchRoleList) {
                if (roleName.equals(launchRole.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<Launchrole> getReinstallVerifyLaunchRoles(String packName, String componentName) {
        LOG.debug("Finding reinstall verify launch role for packName {} of Service {}", packName, componentName);
        List<Launchrole> reinstallVerifyLaunchRoles = null;
        com.huawei.bigdata.om.controller.model.stack.component.Component component = getRawComponentByName("DEFAULT_STACK",
                packName, componentName);
        if (null != component && component.getReinstallVerify() != null) {
            reinstallVerifyLaunchRoles = getCurModelMultiLaunchrole(component.getReinstallVerify().getLaunchrole());
        }

        if (reinstallVerifyLaunchRoles == null || reinstallVerifyLaunchRoles.isEmpty()) {
            LOG.warn("No reinstallVerify configured for packName {} of Service {} ", packName, componentName);
            return null;
        }
        LOG.debug("Found {} reinstallVerify for packName {} of Service {} ", reinstallVerifyLaunchRoles, packName, componentName);
        return reinstallVerifyLaunchRoles;
    }

    /**
     * Falls back to "optional" when the component, its roles or the named role cannot be found. A
     * matching role returns its own strategy even if that is null.
     */
    public String getRoleCleanupStrategy(String packName, String componentName, String roleName) {
        LOG.debug("Finding getRoleCleanupStrategy for packName {} of Serivce {} ,role {}", packName, componentName, roleName);
        String cleanupStrategy = "optional";
        com.huawei.bigdata.om.controller.model.stack.component.Component component =
                this.getRawComponentByName("DEFAULT_STACK", packName, componentName);
        if (null != component) {
            if (null != component.getRoles() && component.getRoles().getRole().size() > 0) {
                for (Role role : component.getRoles().getRole()) {
                    if (role.getName().equals(roleName)) {
                        cleanupStrategy = role.getCleanupStrategy();
                        return cleanupStrategy;
                    }
                }
            }
        }
        return cleanupStrategy;
    }

    public String getComponentPackageName(String packName, String componentName) {
        return this.getRawComponentByName("DEFAULT_STACK", packName, componentName).getPackage();
    }

    /**
     * Returns the package of the first DEFAULT_STACK component whose name matches the converted
     * service name and whose pack is in packs. It throws IllegalStateException when none matches.
     */
    @Deprecated
    public String getPackageName(List<String> packs, String serviceName) {
        LOG.debug("Getting package name Service {} within packs {}.", serviceName, packs);
        String componentName = this.convertServiceName2ComponentName(serviceName);
        for (com.huawei.bigdata.om.controller.model.stack.component.Component service : getRawComponents("DEFAULT_STACK")) {
            if (service.getName().equals(componentName) && packs.contains(service.getPackName())) {
                return service.getPackage();
            }
        }
        throw new IllegalStateException(
                "Package name not configured for service [" + serviceName +
                "] in packs [" + packs + "]");
    }

    /**
     * Get components.
     *
     * @return List<Component>
     */
    @Deprecated
    private List<com.huawei.bigdata.om.controller.model.stack.component.Component> getRawComponents(String stackName) {
        // A null stack name and an undefined stack both fail with IllegalArgumentException, so
        // callers never get a null list from a missing stack.
        if (stackName == null) {
            throw new IllegalArgumentException("Missing madatory argument StackName components.");
        } else {
            Stack stack = this.compDefinitions.get(stackName);
            if (stack == null) {
                throw new IllegalArgumentException(
                        "ConfigStack [" + stackName + "] is not defined for components.");
            } else {
                return stack.getComponent();
            }
        }
    }


    /**
     * Accepts only values from 1 to 100 inclusive. A configured 0 or 101 throws
     * IllegalArgumentException. A pack, component or role that is not found also throws.
     */
    public int getInstanceMinimality(String packName, String componentName, String roleName) {
        LOG.debug("Finding getInstanceMinimality for packName {} of Serivce {} ,role {}", packName, componentName,
                roleName);
        com.huawei.bigdata.om.controller.model.stack.component.Component component = getRawComponentByName("DEFAULT_STACK",
                packName, componentName);
        if (null != component) {
            if (null != component.getRoles() && component.getRoles().getRole().size() > 0) {
                for (Role role : component.getRoles().getRole()) {
                    if (StringUtils.equals(roleName, role.getName())) {
                        int minimality = role.getInstanceMinimality();
                        if (minimality > 0 && minimality <= 100) {
                            return minimality;
                        }
                        throw new IllegalArgumentException(MessageFormat.format(
                                "Instance minimality should be >0 and <=100 for Pack {0} of Service {1} role {2} ",
                                packName, componentName, roleName));
                    }
                }
            }
        }
        throw new IllegalArgumentException(
                MessageFormat.format("Could not find Pack {0} of Service {1} role {2} ", packName, componentName,
                        roleName));
    }

    /**
     * Returns {min, max} for the role. Only min is checked and must be 0 or more. max is returned
     * as configured. An unknown role throws IllegalArgumentException.
     */
    public int[] getMinMaxInstances(String packName, String componentName, String roleName) {
        LOG.debug("Finding min max instances for packName {} of Service {} roleName {} ", packName, componentName,
                roleName);
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK",
                packName, componentName);
        if (null != service) {
            if (null != service.getRoles() && service.getRoles().getRole().size() > 0) {
                for (Role role : service.getRoles().getRole()) {
                    if (role.getName().equals(roleName)) {
                        int min = role.getRequiredMin();
                        int max = role.getRequiredMax();
                        if (min > -1) {
                            return new int[] {min, max};
                        }
                        throw new IllegalArgumentException(MessageFormat.format(
                                "Instance minimality should be >-1 and <={0} for packName {1} of Service {2} role {3} ",
                                Integer.MAX_VALUE, packName, componentName, roleName));
                    }
                }
            }
        }
        throw new IllegalArgumentException(
                MessageFormat.format("Could not find packName {0} of Service {1} role {2} ", packName, componentName,
                        roleName));
    }

    /**
     * Throws when the role is not found, rather than defaulting. A found role returns its
     * isOptional value unchanged.
     */
    public Boolean getOptional(String packName, String componentName, String roleName) {
        LOG.debug("Finding getOptional for packName {} of Service {} roleName {} ", packName, componentName, roleName);
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK",
                packName, componentName);
        if (null != service) {
            if (null != service.getRoles() && service.getRoles().getRole().size() > 0) {
                for (Role role : service.getRoles().getRole()) {
                    if (role.getName().equals(roleName)) {
                        Boolean optional = role.isOptional();
                        return optional;
                    }
                }
            }
        }
        throw new IllegalArgumentException(
                MessageFormat.format("Could not find packName {0} of Service {1} role {2} ", packName, componentName,
                        roleName));

    }

    /**
     * Returns the role's deploy limit as configured. An unknown pack, component or role throws
     * IllegalArgumentException.
     */
    public String getDeployLimit(String packName, String componentName, String roleName) {
        LOG.debug("Finding getDeployLimit for packName {} of Service {} roleName {} ", packName, componentName,
                roleName);
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK",
                packName, componentName);
        if (null != service) {
            if (null != service.getRoles() && service.getRoles().getRole().size() > 0) {
                for (Role role : service.getRoles().getRole()) {
                    if (role.getName().equals(roleName)) {
                        String deployLimit = role.getDeployLimit();
                        return deployLimit;
                    }
                }
            }
        }
        throw new IllegalArgumentException(
                MessageFormat.format("Could not find packName {0} of Service {1} role {2} ", packName, componentName,
                        roleName));
    }

    /**
     * Unlike getInstanceMinimality, 0 is accepted here, so the valid range is 0 to 100 inclusive.
     * Out-of-range values and an unknown role throw IllegalArgumentException.
     */
    public int getExpandMinimality(String packName, String componentName, String roleName) {

        LOG.debug("Finding expand minimality for stack {} of Service {} roleName {} ", packName,
                componentName, roleName);
        com.huawei.bigdata.om.controller.model.stack.component.Component service = getRawComponentByName("DEFAULT_STACK",
                packName, componentName);
        if (null != service) {
            if (null != service.getRoles() && service.getRoles().getRole().size() > 0) {
                for (Role role : service.getRoles().getRole()) {
                    if (role.getName().equals(roleName)) {
                        int minimality = role.getExpandMinimality();
                        if (minimality >= 0 && minimality <= 100) {
                            return minimality;
                        }
                        throw new IllegalArgumentException(MessageFormat.format(
                                "Instance minimality should be >0 and <=100 for packName {0} of Service {1} role {2} ",
                                packName, componentName, roleName));
                    }
                }
            }
        }
        throw new IllegalArgumentException(
                MessageFormat.format("Could not find packName {0} of Service {1} role {2} ", packName, componentName,
                        roleName));
    }

    /**
     * The isRoleOrInstanceExist flag is passed through as the install-operation flag of the
     * classification filter. When it is true, SETUP-scoped items are kept.
     */
    public com.huawei.bigdata.om.controller.api.model.RoleConfigurations getRoleConfigClassification(
            RoleConfigurations selectRole, boolean isRoleOrInstanceExist,
            boolean filterScopeRole, boolean filterScopeInstance) {
        com.huawei.bigdata.om.controller.api.model.RoleConfigurations curRoleConfig =
                new com.huawei.bigdata.om.controller.api.model.RoleConfigurations();
        List<ConfigurationDefinition> tempConfigList = selectRole.getConfigurations();
        ArrayList<ClassConfigurations> roleClassList =
            getClassificationSet(tempConfigList, isRoleOrInstanceExist, filterScopeRole, filterScopeInstance);
        curRoleConfig.setRoleName(selectRole.getRoleName());
        curRoleConfig.setClassConfigurationsList(roleClassList);
        return curRoleConfig;
    }

    public ServiceConfigurations getServiceConfigClassification(ComponentConfigurations selectService,
            boolean isInstallOperation, boolean filterScopeRole, boolean filterScopeInstance) {
        ServiceConfigurations curServiceConfig = new ServiceConfigurations();
        List<ConfigurationDefinition> configList = selectService.getConfigurations();
        ArrayList<ClassConfigurations> classList =
            getClassificationSet(configList, isInstallOperation, filterScopeRole, filterScopeInstance);
        curServiceConfig.setServiceName(selectService.getComponentName());
        curServiceConfig.setPackName(selectService.getPackName());
        curServiceConfig.setClassConfigurationsList(classList);

        return curServiceConfig;
    }

    /**
     * Builds the distinct classification groups for a list of configuration items. Null items,
     * items of type HIDDEN and items without a classification never produce a group. INSTANCE_ONLY
     * items never produce one either. The role and instance filters drop their hidden scopes,
     * including the SETUP_HIDDEN variants. The result is sorted before it is returned.
     */
    private ArrayList<ClassConfigurations> getClassificationSet(List<ConfigurationDefinition> configList,
            boolean isInstallOperation, boolean filterScopeRole, boolean filterScopeInstance) {
        ArrayList<ClassConfigurations> classList = new ArrayList<>();
        Set<String> classSet = new HashSet<>();
        for (ConfigurationDefinition configItem : configList) {
            // Skip hidden items and scopes that are not visible here
            if (null != configItem && !ConfigEnums.ConfigType.HIDDEN.toString().equals(configItem.getType())) {
                // An item is kept only if it has a classification. Items with scope SETUP,
                // SETUP_HIDDEN_ROLE or SETUP_HIDDEN_INSTANCE are kept only when isInstallOperation
                // is true. Other scopes pass this check whatever the flag.
                if (null != configItem.getClassification() && (isInstallOperation || (!ConfigEnums.ConfigScope.SETUP.toString().equals(configItem.getScope()) && !ConfigEnums.ConfigScope.SETUP_HIDDEN_ROLE.toString().equals(configItem.getScope()) && !ConfigEnums.ConfigScope.SETUP_HIDDEN_INSTANCE.toString().equals(configItem.getScope())))) {
                // Role filtering removes both HIDDEN_ROLE and SETUP_HIDDEN_ROLE. This still
                // applies during install, even though SETUP_HIDDEN_ROLE items passed the install
                // check above.
                if (filterScopeRole) {
                    if (ConfigEnums.ConfigScope.HIDDEN_ROLE.toString().equals(configItem.getScope()) || ConfigEnums.ConfigScope.SETUP_HIDDEN_ROLE.toString().equals(configItem.getScope())) {
                        continue;
                    }
                }
                if (filterScopeInstance) {
                    if (ConfigEnums.ConfigScope.HIDDEN_INSTANCE.toString().equals(configItem.getScope()) || ConfigEnums.ConfigScope.SETUP_HIDDEN_INSTANCE.toString().equals(configItem.getScope())) {
                        continue;
                    }
                }
                // INSTANCE_ONLY items are skipped whatever the flags are.
                if (ConfigEnums.ConfigScope.INSTANCE_ONLY.toString().equals(configItem.getScope())) {
                    continue;
                }

                String classification = configItem.getClassification().trim();
                // When classdesc is null, the classification name is used as the description.
                String classdesc =
                        (configItem.getClassdesc() == null ? classification : configItem.getClassdesc()).trim();
                // Groups are de-duplicated by the trimmed classification. The first item seen for
                // a class sets its description, so later items with a different classdesc are
                // ignored. For example, " Net " and "Net" form one group.
                if (!classSet.contains(classification)) {
                    ClassConfigurations classConfig = new ClassConfigurations();
                    classConfig.setClassName(classification);
                    classConfig.setClassdesc(classdesc);
                    classList.add(classConfig);
                    classSet.add(classification);
                }
                }
            }
        }
        // Sorting happens only after every group is collected, so the order of configList does not
        // set the output order.
        sortClassification(classList);
        return classList;
    }
}
