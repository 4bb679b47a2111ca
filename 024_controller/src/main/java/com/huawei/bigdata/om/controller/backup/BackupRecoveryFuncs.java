/*
 * Manages the controller side of backup and recovery: it resolves which plugin class and service a
 * backup category maps to, checks local disk space before a backup, collects each service's
 * install path, role instances and configuration groups into plugin properties, and starts and
 * connects to a separate plugin process over Thrift. Cluster, stack and service data come from the
 * injected cluster and stack repositories. The plugin process state lives in two shared fields,
 * initializedPluginProcess and currentStack. initializeRpcClient reads them to decide whether a
 * running process can be reused, and connectServer sets the flag once a test call succeeds.
 */
package com.huawei.bigdata.om.controller.backup;

import com.huawei.bigdata.om.controller.api.common.backup.BackupRecoveryClient;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupCategory;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.Record;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryTask;
import com.huawei.bigdata.om.controller.api.common.backup.model.Task;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.PluginHandler;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.PluginProperties;
import com.huawei.bigdata.om.controller.api.common.backup.util.BackupConverterUtil;
import com.huawei.bigdata.om.controller.api.common.backup.util.BackupRecoveryUtils;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroupSupport;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.configupdate.autowire.ConfigConvertUtil;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackInfoMgr;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.SecurityManagerService;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Backup&Recovery Manager
 */
@Component("backupRecoveryFuncs")
public class BackupRecoveryFuncs {
    private static final Logger LOG = LoggerFactory.getLogger(BackupRecoveryFuncs.class);

    /**
     * Whether a plugin process has answered a test call. connectServer sets it to true,
     * initializeRpcClient reads it, and the public setter lets callers reset it so the next
     * initializeRpcClient starts a fresh process.
     */
    private boolean initializedPluginProcess = false;

    /**
     * This principal, the keytab file and the Kerberos config file below are passed unchanged as
     * arguments to the plugin start script, in both security and non-security mode.
     */
    @Value("${controller.backup.conf.security.principal}")
    private String controllerBackupPrincipal;

    @Value("${controller.backup.conf.security.keytab}")
    private String controllerBackupKeytabFile;

    @Value("${controller.backup.conf.security.krbfile}")
    private String krbCfgFile;

    /**
     * Used both as the port argument of the start script and as the localhost port the Thrift
     * socket connects to, so the process listens where the client looks for it.
     */
    @Value("${controller.backup.conf.plugin.container.port}")
    private int pluginContainerPort;

    /**
     * Socket timeout in milliseconds. It only takes effect when it is above 10000, so
     * connectServer never uses less than 10 seconds.
     */
    @Value("${controller.backup.conf.plugin.container.timeout}")
    private int pluginContainerTimeout;

    /**
     * Minimum free space, in units of 10^9 bytes, on the local backup directory. A configured 0 is
     * replaced by 5 at the first space check and stays 5 afterwards.
     */
    @Value("${controller.backup.conf.local.minsize.gb}")
    private int localbackupPathMinSize;

    /**
     * Only exposed through its getter here; this class does not use it itself.
     */
    @Value("${controller.conf.backup.param.alarm.times}")
    private int backupFailureThreshold;

    /**
     * Maximum number of connect attempts in connectServer. A value of 0 or less still allows one
     * attempt, because the loop checks the count only after the first try.
     */
    @Value("${controller.backup.client.connect.retry.times}")
    private int clientRetryTimes;

    @Autowired
    ConfigRuntimeRepository configRuntimeRepository;

    @Autowired
    ConfigDefinitionRepository configDefinitionRepository;

    @Autowired
    StackDefinitions stackDef;

    @Autowired
    ClusterUtil clusterUtil;

    /**
     * Stack name the plugin process was last started for. It is compared with the first cluster's
     * stack to decide whether a running process can be reused.
     */
    private String currentStack = "";

    private static final int OK_EXITCODE = 0;

    /**
     * Limit in milliseconds (30 seconds) given to the shell runner for the plugin start script.
     */
    private static final int TIMEOUT = 30 * 1000;

    /**
     * Stack model value that selects "nonsecurity" as the start script's mode argument; any other
     * value, including an empty one, selects "security".
     */
    private static final String NO_SEC_MODEL = "NoSec";

    @Autowired
    Clusters clusters;

    @Autowired
    private SecurityManagerService securityManagerService;

    @Inject
    private StackInfoMgr stackInfoMgr;

    public int getBackupFailureThreshold() {
        return backupFailureThreshold;
    }

    /**
     * get the plugin class name from the backup category, maybe the category
     * in stack is not singleton,return the classname which comes from the input
     * instead of the value in stack...
     * 
     * @param categoryClassName which is used when no need to load the stack
     * @param clusterId the id of cluster
     * @param categoryName the category which to backup
     * @param sourceName the source of the category
     * @return the class name of the category
     */
    public String getPluginClassName(
            String categoryClassName, int clusterId, String categoryName, String sourceName) {
        // The caller's class name is the fallback and is replaced only when the stack defines the
        // category with a non-empty class name.
        String className = categoryClassName;
        String categoryNameParam = categoryName;
        // Except for OMS and NameNode, the category is a service name that is turned into its
        // component name for the stack lookup. For example, a service named "HDFS-1" is looked up
        // by its component name.
        if (!"OMS".equals(categoryName) && !"NameNode".equals(categoryName)) {
            ManagedService managedService = clusterUtil.getServiceByName(clusterId, categoryName);
            categoryNameParam = managedService.getComponentName();
        }

        // A clusterId of 0 or less means no cluster, so the default stack is used instead of
        // asking the cluster for its stack name.
        String stackName = clusterId <= 0 ? "DEFAULT_STACK" : clusterUtil.getStackNameByClusterId(clusterId);
        BackupCategory category = stackDef.getSpecBackupCatagory(stackName, categoryNameParam, sourceName, clusterId);
        if ((category != null) && StringUtils.isNotEmpty(category.getClassName())) {
            className = category.getClassName();
        }
        return className;
    }

    public boolean isValidBackup(int clusterId, String categoryName) {
        if (!"OMS".equals(categoryName)) {
            // NameNode backups are checked against the HDFS service, and OMS needs no service, so
            // it is always valid.
            ManagedService managedService = clusterUtil.getServiceByName(clusterId,
                    "NameNode".equals(categoryName) ? "HDFS" : categoryName);
            if (managedService == null) {
                LOG.info("component is not exits:{}", categoryName);
                return false;
            }
        }

        return true;
    }

    /**
     * get the plugin service name from the backup category
     *
     * @param serviceName from operation
     * @param catagoryName the category which to backup
     * @param sourceName the source of the category
     * @return the name of the service
     */
    public String getServiceNameByCategory(String serviceName, String catagoryName, String sourceName, int clusterId) {
        // Returns the caller's service name when it is non-empty. Otherwise, for a component found
        // by category and source, it returns the category when the component spans several
        // services and the component name when it does not. Without a component it returns the
        // category, so a result is always produced.
        String stackName = clusterId <= 0 ? "DEFAULT_STACK" : clusterUtil.getStackNameByClusterId(clusterId);
        com.huawei.bigdata.om.controller.model.stack.component.Component component = stackDef
                .getComponentByCategorySource(stackName, catagoryName, sourceName, clusterId);

        if (StringUtils.isEmpty(serviceName) && (component != null)) {
            // If the component is not single service,then return the category
            // name.
            return component.isMutiServices() ? catagoryName : component.getName();
        } else if (StringUtils.isEmpty(serviceName) && (component == null)) {
            return catagoryName;
        } else {
            return serviceName;
        }
    }

    public boolean isInitializedPluginProcess() {
        return initializedPluginProcess;
    }

    /**
     * Check the spaces for backup
     * 
     * @param clusterId the id of cluster
     * @param record get the detail of task
     * @param categoryName the category which to backup
     * @param sourceName the source of the category
     * @return true or false
     */
    public boolean checkAvailableSpace(
            int clusterId, Record record, String categoryName, String sourceName) {
        // Resolves the category the same way as getPluginClassName. A category that is missing
        // from the stack fails the check instead of skipping it.
        String categoryNameParam = categoryName;
        if (!"OMS".equals(categoryName) && !"NameNode".equals(categoryName)) {
            ManagedService managedService = clusterUtil.getServiceByName(clusterId, categoryName);
            categoryNameParam = managedService.getComponentName();
        }

        String stackName = clusterId <= 0 ? "DEFAULT_STACK" : clusterUtil.getStackNameByClusterId(clusterId);
        BackupCategory category = stackDef.getSpecBackupCatagory(stackName, categoryNameParam, sourceName, clusterId);
        if (null == category) {
            LOG.error("cannot find category, clusterId: {}, categoryName: {}, sourceName{}.", clusterId, categoryName,
                    sourceName);
            return false;
        }

        // Categories whose data is selected do not write to local storage, so the disk check is
        // skipped and a note is added to the task record.
        if (category.isSelectData()) {
            record.appendInfo("Backup does not occupy local storage, skip checking.");
            return true;
        } else {
            return checkAvilableSpace();
        }
    }

    /**
     * Used to check whether there is sufficient local storage space
     * 
     * @return true/false
     */
    public boolean checkAvilableSpace() {
        // 获取备份本地目录
        String localBackupPath = BackupRecoveryUtils.getClusterLocalBackupPath();
        // No configured local path means nothing is stored locally, so the check passes.
        if (StringUtils.isEmpty(localBackupPath)) {
            return true;
        }

        File file = new File(localBackupPath);
        // 目录不存在:创建目录
        if (!file.exists()) {
            // File.mkdir creates only the last directory of the path; if the parent does not
            // exist, creation fails and the check returns false.
            if (!file.mkdir()) {
                LOG.error("create dir failed: {}.", localBackupPath);
                return false;
            }
        }

        // 设置目录权限
        LOG.info("Chmod file {}", file);
        if (!chmodBackupPath(localBackupPath)) {
            return false;
        }

        // 检查控制器所在路径可用空间
        if (localbackupPathMinSize == 0) {
            // 0 means the size was not configured, and 5 is used instead. The write is kept in the
            // field for later calls.
            localbackupPathMinSize = 5;
        }
        long freeSpace = file.getFreeSpace();
        LOG.info("Free spaces : {}", freeSpace);
        // Integer division by 10^9 rounds down. With a minimum of 5, 5,900,000,000 free bytes
        // gives 5 and passes, while 4,990,000,000 gives 4 and fails.
        if ((freeSpace / 1000000000) < localbackupPathMinSize) {
            LOG.error("Free spaces not enough, free space: {},localbackupPathMinSize is {}.", freeSpace,
                    localbackupPathMinSize);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Adds group execute to the directory's existing permissions and leaves the others unchanged.
     * Any exception, such as a file system without POSIX attributes, is logged and returns false,
     * which fails the space check.
     */
    private boolean chmodBackupPath(String localBackupPath) {
        Path path = Paths.get(localBackupPath);
        try {
            PosixFileAttributes attrs = Files.readAttributes(path, PosixFileAttributes.class);
            Set<PosixFilePermission> perms = attrs.permissions();
            // Changes the set read from the attributes, which is then written back in full.
            perms.add(PosixFilePermission.GROUP_EXECUTE);
            Files.setPosixFilePermissions(path, perms);
            return true;
        } catch (Exception e) {
            LOG.error("Failed to set local backup path permission, ", e);
            return false;
        }
    }

    public void setInitializedPluginProcess(boolean initializedPluginProcess) {
        this.initializedPluginProcess = initializedPluginProcess;
    }

    public String getCurrentStackName() {
        // Only the first cluster's stack is used
        for (ClusterHandle ch : clusters.getClusters()) {
            return ch.getStackName();
        }

        // Reached only when no clusters are registered. The caller then compares the empty string
        // with currentStack.
        return "";
    }

    /**
     * It can not set the property which comes from the the config items,it need
     * to set in the plugin to get them.
     * 
     * @param clusterId the id of cluster
     * @param stackName the name of the stack
     * @param serviceName the name of service
     * @return the properties of the plugin to ben used to get the config items.
     */
    public PluginProperties buildPluginProperties(
            int clusterId, String stackName, String serviceName, String instanceName) {
        LOG.info("buildPluginProperties for clusterId:{},serviceName:{}", clusterId, serviceName);

        PluginProperties pluginProperties = new PluginProperties();

        pluginProperties.setClusterId(clusterId);
        pluginProperties.setInstanceName(instanceName);
        pluginProperties.setServiceName(serviceName);

        // OMS is not a cluster service, so it gets no install path.
        if (!"OMS".equals(serviceName)) {
            String installPath = getInstallPath(stackName, serviceName, clusterId);
            pluginProperties.setInstallPath(installPath);
        }

        // Configuration and role data exist only for a real cluster. With clusterId 0 or less, the
        // properties carry only id, instance, service and install path.
        if (clusterId > 0) {
            buildPropertiesByClusterId(clusterId, stackName, serviceName, pluginProperties);
        }
        return pluginProperties;
    }

    private void buildPropertiesByClusterId(
            int clusterId, String stackName, String serviceName, PluginProperties pluginProperties) {
        ConfigurationsSummary clientSummarys;
        ConfigurationsSummary summary = null;
        // Runtime configurations of all installed services become the cluster-wide config group
        // map, separate from the definition summary used for the target service.
        clientSummarys = configRuntimeRepository.getConfigurations(stackName, clusterId,
                getInstalledServiceNames(clusterId));

        // OMS takes the cluster-level definitions of the default stack. Other services take their
        // own service definitions, all in the "en-us" locale.
        if (serviceName.equals("OMS")) {
            summary = configDefinitionRepository.getClusterConfigurations(clusterId, "DEFAULT_STACK", "en-us");
        } else {
            summary = configDefinitionRepository.getServiceConfigs(clusterId, serviceName, "en-us", false);
        }

        Map<String, List<ConfigGroup>> clusterConfigGroupMap = getServiceConfigurations(clientSummarys, stackName);

        // it is not the advanced contents defined in the configparam.xml except
        // the configparams definitions,need to modify it.
        updateConfigurationsType(summary);

        // Resolution runs after the types are set to advanced, so the resolved summary passed to
        // getServiceConfiguration has every definition marked advanced.
        configDefinitionRepository.resolveConfigurations(summary, clusterUtil.getClusterHandleById(clusterId), "en-us");

        // add roleInstances
        List<RoleInstance> instanceList = getServiceRoleInstances(clusterId, serviceName);
        // The role instances and config groups are converted to their RPC forms here because the
        // properties are sent to the plugin process.
        pluginProperties.setRoleInstances(BackupConverterUtil.toRpcRoleInstanceList(instanceList));

        // add configs
        pluginProperties.setConfigGroups(
                BackupConverterUtil.toRpcConfigGroupList(getServiceConfiguration(summary, serviceName, stackName)));
        pluginProperties.setClusterConfigGroups(BackupConverterUtil.toRpcConfigGroupMap(clusterConfigGroupMap));
    }

    /**
     * Groups each component's component-level configurations by name. Role-level (child)
     * configurations are not included here, unlike getServiceConfiguration.
     */
    public Map<String, List<ConfigGroup>> getServiceConfigurations(
            ConfigurationsSummary configurationsSummary, String stackName) {
        LOG.info("getServiceConfigurations for stackName:{}", stackName);

        // A TreeMap keys the result by component name in sorted order; a duplicate component name
        // replaces the earlier entry.
        Map<String, List<ConfigGroup>> serviceConfigurationsMap = new TreeMap<>();

        List<ComponentConfigurations> componentConfigurationsList = configurationsSummary.getComponents();
        for (ComponentConfigurations tmpComConfigurations : componentConfigurationsList) {
            Map<String, ConfigGroup> configGroupMap = ConfigConvertUtil.getConfigGroupsMap(
                    tmpComConfigurations.getConfigurations(), stackName);

            List<ConfigGroup> serviceConfigGroups = new ArrayList<>();
            serviceConfigGroups.addAll(configGroupMap.values());
            serviceConfigurationsMap.put(tmpComConfigurations.getComponentName(), serviceConfigGroups);
        }

        return serviceConfigurationsMap;
    }

    /**
     * Same grouping as the summary-based overload, but it first loads the runtime configurations
     * of the cluster's installed services itself.
     */
    public Map<String, List<ConfigGroup>> getServiceConfigurations(int clusterId, String stackName) {
        ConfigurationsSummary configurationsSummary = configRuntimeRepository.getConfigurations(stackName, clusterId,
                getInstalledServiceNames(clusterId));

        Map<String, List<ConfigGroup>> serviceConfigurationsMap = new TreeMap<>();

        List<ComponentConfigurations> componentConfigurationsList = configurationsSummary.getComponents();
        for (ComponentConfigurations tmpComponentConfigurations : componentConfigurationsList) {
            Map<String, ConfigGroup> configGroupMap = ConfigConvertUtil.getConfigGroupsMap(
                    tmpComponentConfigurations.getConfigurations(), stackName);
            List<ConfigGroup> serviceConfigGroups = new ArrayList<>();
            serviceConfigGroups.addAll(configGroupMap.values());
            serviceConfigurationsMap.put(tmpComponentConfigurations.getComponentName(), serviceConfigGroups);
        }

        return serviceConfigurationsMap;
    }

    /**
     * Maps service to component, component to pack, and pack to package, then asks the deploy view
     * for the actual install home. Any exception is logged as a warning and leaves the empty
     * string, so a failed lookup still yields properties.
     */
    private String getInstallPath(String stackName, String serviceName, int clusterId) {
        String installPath = "";
        try {
            String componentName = clusterUtil.getComponentName(clusterId, serviceName);
            String packName = clusterUtil.getPackNameByComponentName(clusterId, componentName);
            String packageName = stackDef.getComponentPackageName(packName, componentName);

            LOG.debug("getInstallPath: stackName {}, packageName {}, serviceName {}, packName {}.", stackName,
                    packageName, serviceName, packName);

            installPath = DeployViewUtil.getInstanceActualInstallHome(packName, packageName);
            LOG.debug("getInstallPath:installPath {}.", installPath);
        } catch (Exception e) {
            LOG.warn("Exception : ", e);
        }
        return installPath;
    }

    /**
     * Get the role instance
     * 
     * @param clusterId the id of cluster
     * @param serviceName the name of the service
     * @return the role instance list
     */
    public List<RoleInstance> getServiceRoleInstances(int clusterId, String serviceName) {
        List<RoleInstance> instanceList = new ArrayList<>();

        // Returns an empty list when the cluster, its managed cluster or its service list is
        // missing, so callers never get null.
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        if ((clusterHandle == null) || (clusterHandle.getManagedCluster() == null)
                || CollectionUtils.isEmpty(clusterHandle.getManagedCluster().getServices())) {
            return instanceList;
        }

        for (ManagedService managedService : clusterHandle.getManagedCluster().getServices()) {
            // Matches the service name exactly and with case. Every service with that name
            // contributes its role instances.
            if (StringUtils.isNotEmpty(managedService.getName()) && managedService.getName().equals(serviceName)) {
                instanceList.addAll(clusterUtil.getRoleInstances(managedService));
            }
        }

        return instanceList;
    }

    /**
     * Sets the type of every component-level and role-level definition to "advanced", changing the
     * given summary in place.
     */
    private void updateConfigurationsType(ConfigurationsSummary configurationsSummary) {
        for (ComponentConfigurations componentConfig : configurationsSummary.getComponents()) {
            for (ConfigurationDefinition configDef : componentConfig.getConfigurations()) {
                configDef.setType("advanced");
            }
            for (RoleConfigurations roleConfig : componentConfig.getChildren()) {
                for (ConfigurationDefinition configDef : roleConfig.getConfigurations()) {
                    configDef.setType("advanced");
                }
            }
        }
    }

    /**
     * Get the configuration of the service
     * 
     * @param configurationsSummary the hole configs
     * @param serviceName the name of service
     * @param stackName the name of the stack
     * @return the list of configs
     */
    public List<ConfigGroup> getServiceConfiguration(
            ConfigurationsSummary configurationsSummary, String serviceName, String stackName) {
        // Only the first component whose name equals the service name is used, and the loop stops
        // there. Without a match the list is empty.
        List<ConfigGroup> serviceConfigGroups = new ArrayList<>();

        List<ComponentConfigurations> componentConfigurationsList = configurationsSummary.getComponents();
        for (ComponentConfigurations tmpComponentConfigurations : componentConfigurationsList) {
            // Skips components with an empty name before comparing, so a null name never reaches
            // equals.
            if (!StringUtils.isNotEmpty(tmpComponentConfigurations.getComponentName())
                    || !tmpComponentConfigurations.getComponentName().equals(serviceName)) {
                continue;
            }

            Map<String, ConfigGroup> configGroupMap = ConfigConvertUtil.getConfigGroupsMap(
                    tmpComponentConfigurations.getConfigurations(), stackName);
            serviceConfigGroups.addAll(configGroupMap.values());

            // Each role-level definition becomes its own single-entry group, added after the
            // component's grouped configurations.
            for (RoleConfigurations roleConfig : tmpComponentConfigurations.getChildren()) {
                for (ConfigurationDefinition definition : roleConfig.getConfigurations()) {
                    serviceConfigGroups.add(convertDefinitionToGroup(definition, stackName));
                }
            }
            break;
        }

        return serviceConfigGroups;
    }

    /**
     * Builds a group named after the definition with version 0, holding one config entry under
     * that name.
     */
    private ConfigGroup convertDefinitionToGroup(ConfigurationDefinition definition, String stackName) {
        ConfigGroup configGroup = new ConfigGroup();
        configGroup.setStack(stackName).setName(definition.getName()).setFormat(definition.getConfigGroupFormat())
                .setType(definition.getConfigGroupType())
                .setAllowExpansion(Boolean.valueOf(definition.getConfigGroupAllowExpansion())).setVersion(0L);
        // The entry's attributes go through convertNotNullValue, so each of the five keys is
        // present even when the definition lacks that value.
        Map<String, String> tmpValue = new HashMap<>();

        tmpValue.put("value", ConfigGroupSupport.convertNotNullValue(definition.getValue()));
        tmpValue.put("extend", ConfigGroupSupport.convertNotNullValue(definition.getValueExtend()));
        tmpValue.put("vType", ConfigGroupSupport.convertNotNullValue(definition.getvType()));
        tmpValue.put("weakReference", ConfigGroupSupport.convertNotNullValue(definition.getWeakReference()));
        tmpValue.put("usage", ConfigGroupSupport.convertNotNullValue(definition.getUsage()));

        configGroup.putToConfig(definition.getName(), tmpValue);

        return configGroup;
    }

    /**
     * Names of all managed services in the cluster. The list is empty for an unknown cluster or
     * one without services, and it limits which runtime configurations are loaded.
     */
    private List<String> getInstalledServiceNames(int clusterId) {
        List<String> serviceNames = new ArrayList<>();

        ClusterHandle handle = clusters.getClusterHandleById(clusterId);
        if ((null == handle) || (handle.getManagedCluster() == null)) {
            return serviceNames;
        }

        ManagedCluster managedCluster = handle.getManagedCluster();
        if (CollectionUtils.isEmpty(managedCluster.getServices())) {
            return serviceNames;
        }
        for (ManagedService managedService : managedCluster.getServices()) {
            serviceNames.add(managedService.getName());
        }
        return serviceNames;
    }

    /**
     * Get the model of stack, e.g. NoSec
     * 
     * @param clusterId the id of cluster
     * @return the stack model
     */
    private String getStackModel(int clusterId) {
        // An unknown cluster gives an empty model, which startPluginProcess treats as security
        // mode.
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            LOG.error("Cluster does not exist.");
            return "";
        }
        return clusterHandle.getStackModel();
    }

    /**
     * This method is to initialize rpc client
     *
     * @param clusterId the id of cluster
     * @return BackupRecoveryClient, or null if the plugin process could not be started or connected
     */
    public synchronized BackupRecoveryClient initializeRpcClient(int clusterId) {
        // Synchronized so that concurrent callers cannot start two plugin processes or interleave
        // changes to the shared state.
        BackupRecoveryClient thriftClient = null;
        String stackName = getCurrentStackName();
        // Reuse needs both a process marked as started and the same stack it was started for. If
        // the reuse connection fails, the code falls through and starts a new process.
        if (initializedPluginProcess && StringUtils.equals(stackName, currentStack)) {
            LOG.info("initializedPluginProcess is true, currentStack is {}.", currentStack);

            thriftClient = connectServer();
            if (null != thriftClient) {
                return thriftClient;
            }
        }

        LOG.info("new stackName is {}, currentStack is {}.", stackName, currentStack);
        // currentStack is updated before the start attempt. After a failed start, the flag alone
        // decides whether the next call may reuse the process.
        currentStack = stackName;
        thriftClient = null;

        // Spaces in the stack name become underscores so the name stays one shell argument; for
        // example, "My Stack" is passed as "My_Stack".
        if (!startPluginProcess(StringUtils.replace(stackName, " ", "_"), clusterId)) {
            LOG.error("startPluginProcess failed.");
            return null;
        }

        return connectServer();
    }

    /**
     * Connects to the plugin process on localhost and proves it works with a test call before
     * returning the client. It returns null when every attempt fails or the client cannot be
     * built.
     */
    private BackupRecoveryClient connectServer() {
        String serverIp = "localhost";
        int serverPort = pluginContainerPort;
        int timeout = 10000;
        // Example: with a configured timeout of 5000, the socket uses 10000. With 20000, it uses
        // 20000.
        if (pluginContainerTimeout > 10000) {
            timeout = pluginContainerTimeout;
        }

        TTransport transport = null;
        BackupRecoveryClient thriftClient = null;

        try {
            // One transport is reused for every attempt and owned by the returned client. On
            // success it stays open.
            transport = new TSocket(serverIp, serverPort, timeout);
            TProtocol protocol = new TCompactProtocol(transport);

            thriftClient = new BackupRecoveryClient(protocol, transport);
            int count = 0;
            while (true) {
                try {
                    // The 200 ms pause before every attempt, including the first, gives a freshly
                    // started process time to listen. With clientRetryTimes 3, the wait is at most
                    // three pauses plus three socket timeouts.
                    Thread.sleep(200);

                    transport.open();

                    String result = thriftClient.test();
                    LOG.info("Backup client result = {}.", result);

                    // Only a successful test call marks the process as started, so a port that
                    // accepts connections but does not answer the test is not reused.
                    initializedPluginProcess = true;

                    return thriftClient;
                } catch (Throwable e) {
                    LOG.error("Exception : ", e);
                    // Closing after a failed attempt resets the transport so the next loop can
                    // call open again.
                    transport.close();
                }

                count++;
                // The count is checked after each failed attempt. With clientRetryTimes 3,
                // attempts 1 to 3 run and the loop stops after the third failure.
                if (count >= clientRetryTimes) {
                    LOG.error("start client timeout.");
                    break;
                }
            }
        } catch (Throwable e) {
            LOG.error("Exception while initialize thrift client, exception : ", e);
            if (transport != null) {
                transport.close();
            }
            return null;
        }
        return null;
    }

    /**
     * Execute the shell command to start the plugin process
     * 
     * @param stackName the name of stack
     */
    private boolean startPluginProcess(String stackName, int clusterId) {
        // A missing backup user or a failed keytab export is only logged, and the script still
        // runs.
        if (!securityManagerService.isBackupUserCreated()) {
            LOG.error("Backup user was not created.");
        }

        if (!securityManagerService.exportbackupKeytab()) {
            LOG.error("Export backup keytab failed.");
        }

        // 获取组件的所有包。
        List<String> lastedVersionPackList = stackInfoMgr.getLastedVersionPackList();
        // The pack names are joined with colons into one script argument; for example, packs "a"
        // and "b" become "a:b".
        String lastedVersionPackStrings = String.join(":", lastedVersionPackList);
        LOG.info("LastedVersionPackList is {}", lastedVersionPackList);

        int serverPort = pluginContainerPort;

        String stackMdoel = getStackModel(clusterId);
        LOG.info("stackModel is {}.", stackMdoel);

        String tmpSecurityMode = NO_SEC_MODEL.equals(stackMdoel) ? "nonsecurity" : "security";
        LOG.info("tmpSecurityMode is {}.", tmpSecurityMode);
        // The script arguments are space-separated in a fixed order: stack, port, mode, principal,
        // keytab, Kerberos config and pack list. None is quoted, so each value must be free of
        // spaces.
        final String cmdStr = EnvUtil.getControllerHome() + File.separator + "sbin" + File.separator
                + "start-backupplugin.sh " + stackName + " " + serverPort + " " + tmpSecurityMode + " "
                + controllerBackupPrincipal + " " + controllerBackupKeytabFile + " " + krbCfgFile + " "
                + lastedVersionPackStrings;

        String controllerHome = EnvUtil.getControllerHome();
        // An empty controller home makes the launcher path unusable, so the start fails before
        // anything is run.
        if (StringUtils.isEmpty(controllerHome)) {
            LOG.error("failed to get controllerHome environment variables.");
            return false;
        }
        // The full start command is passed as one argument to the launcher script, which runs it.
        final String[] command = {controllerHome + "/sbin/scriptLauncher.sh", cmdStr};

        LOG.info("process start comand is {}.", cmdStr);

        // Only exit code 0 counts as started. Any other code logs the output and error text and
        // fails initializeRpcClient with null.
        ScriptExecutionResult shellRes = ShellUtil.executeShellScript(command, TIMEOUT);
        if (shellRes.getExitCode() == OK_EXITCODE) {
            return true;
        } else {
            LOG.error("result status is {}, result output is {}, result erro is {}.", shellRes.getExitCode(),
                    shellRes.getOutput(), shellRes.getErrMsg());
            return false;
        }
    }

    /**
     * Collects the distinct non-empty pair names of all role instances of the service. The HashSet
     * removes duplicates, so the returned order is not fixed. A null service gives an empty list.
     */
    public static List<String> getServicePairNameList(ManagedService managedService) {
        List<String> pairNames = new ArrayList<>();
        Set<String> pairNameSet = new HashSet<>();
        if (null == managedService) {
            LOG.error("input managedService is null.");
            return pairNames;
        }

        for (ManagedRole role : managedService.getRoles()) {
            for (ManagedRoleInstance instance : role.getRoleInstances()) {
                if (StringUtils.isNotEmpty(instance.getPairName())) {
                    pairNameSet.add(instance.getPairName());
                }
            }
        }

        pairNames.addAll(pairNameSet);
        return pairNames;
    }

    /**
     * Only the first service named exactly "HDFS" is read. Its distinct pair names are returned,
     * or an empty list when there is no such service.
     */
    public static List<String> getLocalHDFSInstance(List<ManagedService> services) {
        List<String> instanceList = new ArrayList<>();
        if (null == services) {
            LOG.error("input managedService is null.");
            return instanceList;
        }

        for (ManagedService service : services) {
            if ("HDFS".equals(service.getName())) {
                List<String> list = getServicePairNameList(service);
                LOG.debug("HDFS instance list is {}.", list);
                instanceList.addAll(list);
                break;
            }
        }
        return instanceList;
    }

    /**
     * Keeps a storage type when it has no dependent services, or when every dependent service is
     * installed. For example, a type that needs "HDFS" and "Yarn" is dropped if only HDFS is
     * installed. An empty input list gives an empty result.
     */
    public static List<String> getStorageListByInstalledService(
            List<String> storageList, List<ManagedService> services) {
        List<String> filteredList = new ArrayList<>();
        if (CollectionUtils.isEmpty(storageList) || CollectionUtils.isEmpty(services)) {
            LOG.error("storageList or services is empty.");
            return filteredList;
        }

        for (String type : storageList) {
            List<String> needSrvices = BackupRecoveryUtils.getPathDependentService(type);
            if (CollectionUtils.isEmpty(needSrvices)) {
                LOG.info("no service constraint for {}.", type);
                filteredList.add(type);
                continue;
            }

            // Every dependency is checked without stopping early. The result is true only if all
            // of them were found.
            boolean allInstalled = true;
            for (String service : needSrvices) {
                boolean temp = isServiceInstalled(service, services);
                allInstalled = allInstalled && temp;
            }

            if (allInstalled) {
                filteredList.add(type);
            }
        }

        return filteredList;
    }

    /**
     * Compares names exactly and with case. The first match returns true.
     */
    private static boolean isServiceInstalled(String serviceName, List<ManagedService> services) {
        for (ManagedService service : services) {
            if (service.getName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the given identifiers into a new handler without checking them.
     */
    public PluginHandler buildPluginHandler(
            int clusterId, String stackName, String serviceName, String categoryName, String className,
            String taskName) {
        PluginHandler handler = new PluginHandler();

        handler.setClusterId(clusterId);
        handler.setStackName(stackName);
        handler.setServiceName(serviceName);
        handler.setCategoryName(categoryName);
        handler.setClassName(className);
        handler.setTaskName(taskName);

        return handler;
    }

    /**
     * True if any backup or recovery config of the task has the category "OMS".
     */
    public boolean isOMS(Task task) {
        if (task instanceof BackupTask) {
            BackupTask backupTask = (BackupTask) task;
            for (BackupConfig backupConfig : backupTask.getBackupConfigs()) {
                if ("OMS".equals(backupConfig.getCategoryName())) {
                    return true;
                }
            }
        } else {
            // Any Task that is not a BackupTask is cast to RecoveryTask, so callers must pass one
            // of these two types.
            RecoveryTask recoveryTask = (RecoveryTask) task;
            for (RecoveryConfig recoveryConfig : recoveryTask.getRecoveryConfigs()) {
                if ("OMS".equals(recoveryConfig.getCategoryName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
