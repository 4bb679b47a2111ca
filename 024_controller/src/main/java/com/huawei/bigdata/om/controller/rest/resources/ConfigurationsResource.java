/*
 * Serves read, validate and change requests for cluster configuration behind the
 * ConfigurationService interface. Read methods fetch a summary from configDefinitionRepository,
 * configRuntimeRepository or stackDef, then often filter it in place by blanking or masking
 * sensitive values and removing empty or duplicate branches. Change and restore methods wrap their
 * input in command objects built by the method-level factory and submit them to commandProcessor,
 * returning a command id or a negative code. Browsing one config file on a node sends a
 * synchronous CONFIGURATION_BROWSE request through maintenanceHandler and masks sensitive values
 * in the returned text. Most public methods rename the current thread while they run and restore
 * the old name in a finally block.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.conf.Configurer;
import com.huawei.bigdata.om.common.conf.ConfigurerFactory;
import com.huawei.bigdata.om.common.conf.GenericXMLConfigurer;
import com.huawei.bigdata.om.common.conf.UploadConfigFileConfigurer;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigEnums;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationBrowseRequest;
import com.huawei.bigdata.om.controller.api.common.data.InvalidConfigDefs;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.OperationTypeEnum;
import com.huawei.bigdata.om.controller.api.common.patch.ClientPatch;
import com.huawei.bigdata.om.controller.api.common.patch.ComponentClientPatch;
import com.huawei.bigdata.om.controller.api.common.utils.ConfigSummaryUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ComponentClient;
import com.huawei.bigdata.om.controller.api.model.ConfigurationsOfReal;
import com.huawei.bigdata.om.controller.api.model.ConfigurationsTopo;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.OperationConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ClusterHistoryConfigs;
import com.huawei.bigdata.om.controller.api.model.config.ClusterHistoryConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.ClusterHistoryConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigFile;
import com.huawei.bigdata.om.controller.api.model.config.ConfigFileCreation;
import com.huawei.bigdata.om.controller.api.model.config.ConfigFileCreationResult;
import com.huawei.bigdata.om.controller.api.model.config.ConfigFileInfo;
import com.huawei.bigdata.om.controller.api.model.config.ConfigFileList;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsForCreateClient;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummaryExtension;
import com.huawei.bigdata.om.controller.api.model.config.ExpiredConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.HistoryConfigQueryCondition;
import com.huawei.bigdata.om.controller.api.model.config.HistoryConfigRestore;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleExpiredConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupNonuniformConfig;
import com.huawei.bigdata.om.controller.api.model.config.RoleNonuniformConfig;
import com.huawei.bigdata.om.controller.api.model.config.ServiceExpiredConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ServiceNonuniformConfig;
import com.huawei.bigdata.om.controller.api.service.ConfigurationService;
import com.huawei.bigdata.om.controller.command.ConfigurationsDynamicOperationCommand;
import com.huawei.bigdata.om.controller.command.ConfigurationsRestoreCommand;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.command.processor.ProcessorBusyException;
import com.huawei.bigdata.om.controller.command.processor.ProcessorLimitException;
import com.huawei.bigdata.om.controller.config.meta.MetaConfigurationsFinder;
import com.huawei.bigdata.om.controller.configupdate.ConfigGroupItem;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.autowire.ConfigConvertUtil;
import com.huawei.bigdata.om.controller.configupdate.define.AbstractConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.expressions.ConfDirCurrentVariable;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.configupdate.validate.ValidateSceneEnum;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.license.LicAlarmManager;
import com.huawei.bigdata.om.controller.model.patch.Component;
import com.huawei.bigdata.om.controller.model.reader.ExportClientConfigDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackLanguageRepository;
import com.huawei.bigdata.om.controller.model.reader.StackPatchDefinitions;
import com.huawei.bigdata.om.controller.model.stack.config.Config;
import com.huawei.bigdata.om.controller.model.stack.config.Property;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.OutOfSyncConfiguration;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.ws.rs.core.Context;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Keeps no per-request data in its own fields; results are built in local variables. The injected
 * patchDef is re-initialised on each client patch query, so its contents reflect the directory of
 * the most recent init call.
 */
@Service
public class ConfigurationsResource implements ConfigurationService {
    private static final Logger LOG = LoggerFactory.getLogger(ConfigurationsResource.class);
    /**
     * Key in a ConfigItem value map that holds the plain value; the role configuration reads copy
     * only this entry, so other entries of the map are not returned.
     */
    private static final String DEFAULT_KEY = "value";
    /**
     * Classification compared after trimming in removeClassificationParameterByLicStatus;
     * component-level configurations with it are removed unless one of the four license feature
     * keys below is present.
     */
    private static final String CLASSIFICATIONS_CLASSNAME_RETRIEVAL = "Retrieval";
    /**
     * License feature keys looked up in the map returned by licAlarmManager.getMppdbLicenseVer; if
     * any one of the four is present, Retrieval-classified parameters are kept.
     */
    private static final String FEATURE_CALCULATION = "GAUSSDB200V02B";
    private static final String FEATURE_CALCULATION_VERSION_8 = "GAUSSDBAV02B";
    private static final String FEATURE_DWS_CALCULATION = "LFH00HCSDWS01";
    private static final String FEATURE_HCS_DWS_CALCULATION = "HCSEIBDDWSVU";
    /**
     * Separator for the dependsOn list of an exported client definition and for the comma
     * separated component id list accepted by getRequiredConfigurations.
     */
    private static final String CLIENT_DEPENDSON_SEPARATOR = ",";

    /**
     * Source of definition-based views: role config items, service, role, group and instance
     * summaries, topologies, and validation of modified configurations.
     */
    @Autowired
    ConfigDefinitionRepository configDefinitionRepository;

    /**
     * Source of runtime data: modified and non-uniform cluster configurations, configuration
     * history and client patch paths.
     */
    @Autowired
    ConfigRuntimeRepository configRuntimeRepository;

    @Autowired
    private ExportClientConfigDefinitions exportClientConfigDefinitions;

    /**
     * Both getComponentClientPatch variants call init on this shared reader before every lookup,
     * so the definitions used are those of the last directory loaded.
     */
    @Autowired
    private StackPatchDefinitions patchDef;

    @Autowired
    MetaConfigurationsFinder metaConfigurationsFinder;

    @Autowired
    Clusters clusters;

    /**
     * Runs configuration change and restore commands asynchronously and returns their ids;
     * ProcessorBusyException becomes -1 and ProcessorLimitException becomes -8 in this class.
     */
    @Autowired
    CommandProcessor commandProcessor;

    /**
     * Supplies the map of license features that decides whether Retrieval parameters are hidden
     * for the MPPDB service.
     */
    @Autowired
    private LicAlarmManager licAlarmManager;

    /**
     * Carries the synchronous browse request to the node that hosts a role instance and returns
     * one response entry per target.
     */
    @Autowired
    private MaintenanceHandler maintenanceHandler;

    /**
     * Builds commands from an Object array of constructor arguments; the order used here is
     * cluster, operations, restart flag for the dynamic operation command and clusterId, config
     * ids for the restore command.
     */
    @Autowired
    private MethodLevelInstanceFactory factory;

    @Context
    MessageContext messageContext;

    @Inject
    private StackDefinitions stackDef;

    @Inject
    ClusterUtil util;

    @Inject
    private StackLanguageRepository stackLanuageRepository;

    @Inject
    private ConversionUtil converterUtil;

    /**
     * Read from the controller.download.sftp.port property and handed to upload configurers as
     * SftpServerPort.
     */
    @Value("${controller.download.sftp.port}")
    private String sftpPort;

    /**
     * Read from a controller setup property and handed to upload configurers as ControllerIP.
     */
    @Value("${controller.conf.nodesetup.param.OM_NODEAGENT_CONTROLLER_IP}")
    private String controllerIp;

    /**
     * Computed once when the class is loaded from the big data home directory; used as the upload
     * path argument of upload configurers.
     */
    private static final String OMS_CONFIG_FILE_DIR = EnvUtil.getBigdataHome() + "/configs";

    /**
     * Resolves cluster handle and managed service, then asks the runtime repository for the client
     * patch path by stack, component pack and component name. A missing cluster or service, or any
     * exception from the repository, yields an empty string rather than null.
     */
    @Override
    public String getClientPath(int clusterId, String serviceName) {
        ClusterHandle clusterHandle = util.getClusterHandleById(clusterId);
        if (null == clusterHandle) {
            LOG.error("clusterHandle is null for clusterId:{}", clusterId);
            return "";
        }
        ManagedService managedService = clusterHandle.getManagedCluster().getService(serviceName);
        if (null == managedService) {
            LOG.error("managedService is null for clusterId:{}, serviceName:{}", clusterId, serviceName);
            return "";
        }
        try {
            return configRuntimeRepository.getClientPatch(clusterHandle.getStackName(),
                    managedService.getComponentPackName(), managedService.getComponentName());
        } catch (Exception e) {
            LOG.error("", e);
        }
        return "";
    }

    @Override
    public ConfigurationsOfReal getConfigurations(int clusterId, String serviceName, String roleName) {
        LOG.info("Enter getConfigurations, clusterId:{}, serviceName:{} , roleName:{} .", clusterId, serviceName,
                roleName);
        // The caller's thread name is saved so the finally block can put it back; the worker
        // thread carries a request-specific name only while this method runs, and the same pattern
        // recurs in most methods below.
        String originalName = Thread.currentThread().getName();
        ConfigurationsOfReal configurationsOfReal = new ConfigurationsOfReal();
        // Null service or role returns an empty ConfigurationsOfReal without a repository call;
        // empty strings pass here, unlike in the overload that also takes a config group.
        if ((null == serviceName) || (null == roleName)) {
            LOG.error("Invalid arguments.");
            return configurationsOfReal;
        }

        HashMap<String, String> roleConf = new HashMap<>();
        try {
            Thread.currentThread().setName("getConfigurations-" + roleName);
            // Flattens each item to its name and the value under DEFAULT_KEY. If two items share a
            // name, the later one in the list wins: items a with value 1 and then a with value 2
            // give a=2.
            List<ConfigItem> originalRoleConf =
                    configDefinitionRepository.getRoleConf(clusterId, serviceName, roleName);
            for (ConfigItem item : originalRoleConf) {
                roleConf.put(item.getName(), item.getValue().get(DEFAULT_KEY));
            }
            configurationsOfReal.setConfMap(roleConf);
            LOG.info("Leave getConfigurations, clusterId:{}, serviceName:{} , roleName:{} .", clusterId, serviceName,
                    roleName);
            return configurationsOfReal;
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    /**
     * Same flattening as the overload above, restricted to one config group; empty service, role
     * or group returns an empty result.
     */
    @Override
    public ConfigurationsOfReal getConfigurations(int clusterId, String serviceName, String roleName,
            String configGroup) {
        LOG.info("Enter getConfigurations, clusterId:{}, serviceName:{} , roleName:{} , configGroup:{} .", clusterId,
                serviceName, roleName, configGroup);
        String originalName = Thread.currentThread().getName();
        ConfigurationsOfReal configurationsOfReal = new ConfigurationsOfReal();
        if (StringUtils.isEmpty(serviceName) || StringUtils.isEmpty(roleName) || StringUtils.isEmpty(configGroup)) {
            LOG.error("Invalid arguments.");
            return configurationsOfReal;
        }

        HashMap<String, String> roleConf = new HashMap<>();
        try {
            Thread.currentThread().setName("getConfigurations-" + roleName);
            List<ConfigItem> originalRoleConf =
                    configDefinitionRepository.getRoleConf(clusterId, serviceName, roleName);
            for (ConfigItem item : originalRoleConf) {
                // ENV_VARS is matched loosely: items whose group name is null or empty count as
                // environment variables too. Example: configGroup ENV_VARS takes items with group
                // null, empty or ENV_VARS, while configGroup core.xml takes only items whose group
                // is exactly core.xml.
                if (configGroup.equals("ENV_VARS")
                        && (StringUtils.isEmpty(item.getConfigGroupName()) || "ENV_VARS".equals(item
                                .getConfigGroupName()))) {
                    roleConf.put(item.getName(), item.getValue().get(DEFAULT_KEY));
                } else if (configGroup.equals(item.getConfigGroupName())) {
                    roleConf.put(item.getName(), item.getValue().get(DEFAULT_KEY));
                }
            }
            configurationsOfReal.setConfMap(roleConf);
            LOG.info("Leave getConfigurations, clusterId:{} serviceName:{} , roleName:{}, configGroup:{} .", clusterId,
                    serviceName, roleName, configGroup);
            return configurationsOfReal;
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    /**
     * get cluster configurations by list all the services.
     * @param clusterId cluster id .
     * @param serviceNames names of the services.
     * @return ConfigurationsSummary Configssummary of the cluster.
     */
    public ConfigurationsSummary getConfigurations(int clusterId, List<String> serviceNames) {
        // serviceNames may be null; the log then shows an empty string, while the thread name set
        // below embeds the list's string form, which is null in that case.
        String logStr = (serviceNames != null) ? serviceNames.toString() : "";
        LOG.info("Enter getConfigurations, clusterId:{}, serviceNames:{}.", clusterId, logStr);
        String originalName = Thread.currentThread().getName();
        // An unknown cluster gives an empty summary instead of an exception; the handle's stack
        // name scopes the runtime query.
        ClusterHandle curHandle = util.getClusterHandleById(clusterId);
        if (null == curHandle) {
            LOG.error("curHandle is null for clusterId:{}", clusterId);
            return new ConfigurationsSummary();
        }
        try {
            Thread.currentThread().setName("getConfigurations-" + serviceNames);
            LOG.info("Recevied Request for configurations clusterId:{}, serviceNames:{}", clusterId, serviceNames);
            ConfigurationsSummary summary =
                    configRuntimeRepository.getConfigurations(curHandle.getStackName(), clusterId,
                            serviceNames);
            LOG.info("Leave getConfigurations, serviceNames:{}.", logStr);
            return summary;
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    /**
     * Builds the configuration topology for one component of a stack model, used for install and
     * for existing clusters alike.
     */
    @Override
    public ConfigurationsTopo getComponentConfigurationsTopo(String stackName, String stackModel, String componentId,
            boolean isInstallOperation, String lan) {
        LOG.info("Enter getComponentConfigurationsTopo, componentId:{}, "
                + "stackName:{}, stackModel:{}, isInstallOperation:{} lan:{}.", componentId, stackName, stackModel,
                isInstallOperation, lan);

        // Only a null componentId is rejected; blank stack name and model fall back to
        // DEFAULT_STACK and Sec below.
        if (componentId == null) {
            LOG.error("Invalid arguments.");
            return new ConfigurationsTopo();
        }
        String originalName = Thread.currentThread().getName();
        if (StringUtils.isEmpty(stackName)) {
            stackName = "DEFAULT_STACK";
        }
        if (StringUtils.isEmpty(stackModel)) {
            stackModel = "Sec";
        }
        // The component id carries both the pack name and the component name; ToolUtils splits it
        // so the repository lookup is keyed by both.
        String componentName = ToolUtils.getComponentNameFromComponentId(componentId);
        String packName = ToolUtils.getPackNameFromComponentId(componentId);
        try {
            Thread.currentThread().setName("getComponentConfigurationsTopo-*");
            ConfigurationsTopo configTopo =
                    configDefinitionRepository.getComponentConfigsTopoSummary(stackName, stackModel, packName,
                            componentName, isInstallOperation, lan);
            LOG.info("Leave getComponentConfigurationsTopo, componentId:{}, "
                    + "stackName:{}, stackModel:{}, isInstallOperation:{} lan:{}.", componentId, stackName, stackModel,
                    isInstallOperation, lan);
            return configTopo;
        } catch (Exception e) {
            LOG.error("", e);
            return new ConfigurationsTopo();
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    /**
     * Resolves the stack name and model of the running cluster and delegates with
     * isInstallOperation false; an unknown cluster gives an empty topology.
     */
    @Override
    public ConfigurationsTopo getRoleInstanceConfigsTopo(int clusterId, String serviceName, int instanceID,
            String componentId, String lan) {
        ClusterHandle clusterHandle = util.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            LOG.error("Current cluster handle is null.");
            return new ConfigurationsTopo();
        }
        return getComponentConfigurationsTopo(clusterHandle.getStackName(), clusterHandle.getStackModel(), componentId,
                false, lan);
    }

    /*
     * get the service configuration summary.
     * @param clusterId the cluster id.
     * @param serviceName the service Name
     * @param lan local language of client web page.
     * @return ConfigurationsSummary the configcollection of given service
     */
    @Override
    public ConfigurationsSummary getServiceConfigurations(int clusterId, String serviceName, String lan) {
        LOG.info("Enter getServiceConfigurations, clusterId:{}, serviceName:{}, lan:{}.", clusterId,
                StringHelper.replaceBlank(serviceName), lan);
        // Preconditions.checkArgument throws IllegalArgumentException for an unknown service, so
        // this method fails loudly where the topology methods return an empty object.
        Preconditions.checkArgument(null != util.getServiceByName(clusterId, serviceName),
                "Can't find service {} with clusterId {}", serviceName, clusterId);
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("getServiceConfigurations-*");
            ConfigurationsSummary summary =
                    configDefinitionRepository.getServiceConfigs(clusterId, serviceName, lan, false);
            // Only for the service named MPPDB are Retrieval-classified parameters removed,
            // depending on the cluster's license features.
            if (StringUtils.equals(serviceName, "MPPDB")) {
                summary = removeClassificationParameterByLicStatus(summary, clusterId);
            }
            LOG.info("Leave getServiceConfigurations.");
            return summary;
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    /**
     * get the role configuration summary.
     * @param clusterId the cluster id.
     * @param serviceName the service Name
     * @param lan local language of client web page.
     * @return ConfigurationsSummary the configcollection of given service
     */
    @Override
    public ConfigurationsSummary getRoleConfigurations(int clusterId, String serviceName, String roleName, String lan) {
        LOG.info("Enter getRoleConfigurations, clusterId:{}, serviceName:{}, roleName:{} lan:{}.", clusterId,
                StringHelper.replaceBlank(serviceName), StringHelper.replaceBlank(roleName), lan);
        // An unknown role in the service throws IllegalArgumentException before any repository
        // call.
        Preconditions.checkArgument(null != util.getRoleByName(clusterId, serviceName, roleName),
                "Can't find  Role {} with service {} with clusterId {}", roleName, serviceName, clusterId);
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("getRoleConfigurations-*");
            ConfigurationsSummary summary =
                    configDefinitionRepository.getRoleConfigs(clusterId, serviceName, roleName, lan);
            LOG.info("Leave getRoleConfigurations.");
            return summary;
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    /**
     * Same delegation as getRoleInstanceConfigsTopo: the cluster's stack name and model are used
     * with isInstallOperation false.
     */
    @Override
    public ConfigurationsTopo getInstanceGroupConfigurationsTopo(int clusterId, String serviceName, String roleName,
            String groupName, String componentId, String lan) {
        ClusterHandle clusterHandle = util.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            LOG.error("Current cluster handle is null.");
            return new ConfigurationsTopo();
        }
        return getComponentConfigurationsTopo(clusterHandle.getStackName(), clusterHandle.getStackModel(), componentId,
                false, lan);
    }

    /**
     * get the service install package name. The package name is only returned when the client export definition
     * of the service needs a service package.
     *
     * @param clusterId the cluster id.
     * @param serviceName the service Name
     * @return String install package name of the service.
     */
    @Override
    public String getServiceInstallPackageName(int clusterId, String serviceName) {
        // Every missing level, from blank service name through cluster handle, managed cluster and
        // managed service, returns an empty string.
        LOG.info("Enter getServiceInstallPackageName, clusterId={}, serviceName={}", clusterId, serviceName);

        if (StringUtils.isEmpty(serviceName)) {
            return "";
        }

        ClusterHandle clusterHandle = util.getClusterHandleById(clusterId);
        if (null == clusterHandle) {
            LOG.warn("Current clusterHandle is null.");
            return "";
        }

        ManagedCluster managedCluster = clusterHandle.getManagedCluster();
        if (managedCluster == null) {
            LOG.warn("Current managedCluster is null.");
            return "";
        }
        ManagedService managedService = managedCluster.getService(serviceName);
        if (managedService == null) {
            LOG.warn("Current managedService is null.");
            return "";
        }

        // The name stays empty unless the exported client definition for this stack, pack and
        // component says the service package is needed.
        String packageName = "";
        if (exportClientConfigDefinitions.needServicePackage(clusterHandle.getStackName(),
                managedService.getComponentPackName(), managedService.getComponentName())) {
            packageName =
                    stackDef.getComponentPackageName(managedService.getComponentPackName(),
                            managedService.getComponentName());
        }

        LOG.info("Leave getServiceInstallPackageName, clusterId={},  serviceName={}, packageName:{}.", clusterId,
                serviceName, packageName);

        return packageName;
    }

    /**
     * get the user modified configs summary.
     * @param clusterId the cluster id.
     * @param lan local language of client web page.
     * @return ConfigurationsSummary the configcollection of given service
     */
    @Override
    public ConfigurationsSummary getClusterModifiedConfigs(int clusterId, String lan) {
        // Returns the user-modified configurations of the cluster with sensitive values blanked
        // and empty branches pruned; an unknown cluster throws IllegalArgumentException.
        LOG.debug("Enter getClusterModifiedConfigs, clusterId:{}.", clusterId);
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        Preconditions.checkArgument(null != clusterHandle, "Can't find clusterHandle with clusterid {}", clusterId);
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("getClusterModifiedConfigs-*");

            // The loops below change the summary returned by the runtime repository in place.
            // Sensitive values are blanked at every level, then empty instance groups, instances,
            // roles and components are removed bottom-up through their iterators. Blanking keeps
            // the entry, so a group holding only one sensitive item still survives with an empty
            // value.
            ConfigurationsSummary configs = configRuntimeRepository.getClusterModifiedConfigs(clusterId, lan);
            Iterator<ComponentConfigurations> componentIterator = configs.getComponents().iterator();
            while (componentIterator.hasNext()) {
                ComponentConfigurations componentConfigurations = componentIterator.next();
                filterConfigurations(componentConfigurations.getConfigurations());
                Iterator<RoleConfigurations> roleIterator = componentConfigurations.getChildren().iterator();
                while (roleIterator.hasNext()) {
                    RoleConfigurations roleConfigurations = roleIterator.next();
                    filterConfigurations(roleConfigurations.getConfigurations());
                    Iterator<RoleInstanceGroupConfigurations> groupIterator =
                            roleConfigurations.getRoleInstanceGroupConfigurations().iterator();
                    while (groupIterator.hasNext()) {
                        RoleInstanceGroupConfigurations roleInstanceGroupConfigurations = groupIterator.next();
                        filterConfigurations(roleInstanceGroupConfigurations.getConfigurations());
                        // Groups and instances are pruned before the role check, so a role
                        // survives only if its own configs, a remaining instance or a remaining
                        // group is left.
                        if (roleInstanceGroupConfigurations.getConfigurations().isEmpty()) {
                            groupIterator.remove();
                        }
                    }
                    Iterator<RoleInstanceConfiguration> instanceIterator =
                            roleConfigurations.getChildren().iterator();
                    while (instanceIterator.hasNext()) {
                        RoleInstanceConfiguration roleInstanceConfiguration = instanceIterator.next();
                        filterConfigurations(roleInstanceConfiguration.getConfigurations());
                        if (roleInstanceConfiguration.getConfigurations().isEmpty()) {
                            instanceIterator.remove();
                        }
                    }

                    if (roleConfigurations.getConfigurations().isEmpty() && roleConfigurations.getChildren().isEmpty()
                            && roleConfigurations.getRoleInstanceGroupConfigurations().isEmpty()) {
                        roleIterator.remove();
                    }
                }

                // A component is removed when it has no own configs and every role was pruned from
                // it.
                if (componentConfigurations.getConfigurations().isEmpty()
                        && componentConfigurations.getChildren().isEmpty()) {
                    componentIterator.remove();
                }
            }
            LOG.debug("Leave getClusterModifiedConfigs.");
            return configs;
        } finally {
            Thread.currentThread().setName(originalName);
        }

    }

    /**
     * Clears the values of sensitive configurations.
     * 
     * @param configurations
     *            configurations
     */
    private void filterConfigurations(List<ConfigurationDefinition> configurations) {
        Iterator<ConfigurationDefinition> iter = configurations.iterator();
        while (iter.hasNext()) {
            ConfigurationDefinition configurationDefinition = iter.next();
            if (Constants.SENSITIVE_CONFIG_ITEM_VALUE_TYPES.contains(configurationDefinition.getvType())) {
                configurationDefinition.setValue("");
            }
        }
    }

    /**
     * check the cluster modified configuration is valid or not.
     * @param clusterId the cluster id.
     * @return the confirm result
     */
    @Override
    public InvalidConfigDefs checkExistClusterModifiedConfigs(int clusterId, ConfigurationsSummary configs) {
        // Validates against the running cluster's root config handler with scene
        // IMPORT_RUNTIME_CONFIG; null configs or an unknown cluster return an empty
        // InvalidConfigDefs.
        LOG.info("Enter checkExistClusterModifiedConfigs, clusterId:{}", clusterId);
        if (configs == null) {
            LOG.error("Invalid arguments.");
            return new InvalidConfigDefs();
        }
        ClusterHandle clusterHandle = util.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            LOG.error("ClusterHandle is null with clusterID {}", clusterId);
            return new InvalidConfigDefs();
        }
        InvalidConfigDefs invalidConfigs =
                configDefinitionRepository.checkModifiedConfigs(
                        configDefinitionRepository.getRootConfigHandler(clusterHandle.getStackName(), clusterId),
                        clusterId, configs, clusterHandle.getStackName(), clusterHandle.getStackModel(),
                        ValidateSceneEnum.IMPORT_RUNTIME_CONFIG);
        LOG.info("Leave checkExistClusterModifiedConfigs, clusterId:{}", clusterId);

        return invalidConfigs;
    }

    /**
     * check new cluster configuration is valid or not.
     * @param configs configurations summary to be created.
     * @param stack stack name
     * @param stackModel stack model name
     * @return the confirm result
     */
    @Override
    public InvalidConfigDefs checkNewClusterModifiedConfigs(ConfigurationsSummary configs, String stack,
            String stackModel) {
        LOG.info("Enter checkNewClusterModifiedConfigs, stack:{}, stackModel:{}.", stack, stackModel);
        if (configs == null) {
            LOG.error("Invalid arguments.");
            return new InvalidConfigDefs();
        }
        // Pack names are filled into configs before the pack set is computed from the same
        // summary; a temporary holder is then built for that stack, model and pack set and
        // validated with cluster id 0 and scene IMPORT_CLUSTER_CONFIG.
        util.fillPackName4ConfigurationSummary(configs);
        AbstractConfigurationsHolder tmpClusterHolder =
                configDefinitionRepository.generateClusterHolder(stack, stackModel,
                        converterUtil.getPackSetFromConfigs(configs));
        InvalidConfigDefs invalidConfigs =
                configDefinitionRepository.checkModifiedConfigs(tmpClusterHolder, 0, configs, stack, stackModel,
                        ValidateSceneEnum.IMPORT_CLUSTER_CONFIG);
        LOG.info("Leave checkNewClusterModifiedConfigs, stack:{}, stackModel:{}.", stack, stackModel);

        return invalidConfigs;
    }

    /**
     * 创建配置文件.
     * 
     * @param clusterId
     *            集群id
     * @param creation
     *            配置信息？
     * @return 结果
     */
    @Override
    public ConfigFileCreationResult createConfigFile(int clusterId, ConfigFileCreation creation) {
        // Service, role, file name and path must be non-empty; checkNotNull throws
        // NullPointerException and checkArgument throws IllegalArgumentException.
        LOG.info("Enter createConfigFile.");
        Preconditions.checkNotNull(creation, "Input creation is null.");
        Preconditions.checkArgument(StringUtils.isNotEmpty(creation.getService()), "Service is empty.");
        Preconditions.checkArgument(StringUtils.isNotEmpty(creation.getRole()), "Role is empty.");
        Preconditions.checkArgument(StringUtils.isNotEmpty(creation.getFile()), "File name is empty.");
        Preconditions.checkArgument(StringUtils.isNotEmpty(creation.getPath()), "File path is empty.");

        ConfigFileCreationResult result = new ConfigFileCreationResult();
        // Loads all config items of the role; the requested file name selects which of them belong
        // to the new file by their config group name.
        List<ConfigItem> items = configDefinitionRepository.getRoleConf(clusterId, creation.getService(), creation.getRole());
        Preconditions.checkArgument(!items.isEmpty(), "There is no configs of the input file.");

        String path = creation.getPath();
        ConfigGroup configGroup = null;
        String format = "";
        // The first matching item fixes stack, format, type and version of the group; later
        // matches only add their name and value map. The group is named after the last segment of
        // the path, not after creation.getFile(). Example: file core.xml and path
        // /opt/x/conf/site.xml give group site.xml written into /opt/x/conf/.
        for (ConfigItem item : items) {
            if (null != item) {
                ConfigItem config = item;
                if (!(null == item) && StringUtils.equals(creation.getFile(), config.getConfigGroupName())) {
                    if (null == configGroup) {
                        String stack = config.getStack();
                        String groupName = FilenameUtils.getName(path);
                        format = config.getConfigGroupFormat();
                        String type = config.getConfigGroupType();
                        long version = config.getConfigGroupVersion();

                        configGroup = new ConfigGroup();
                        configGroup.setStack(stack).setName(groupName).setFormat(format).setType(type)
                                .setAllowExpansion(false).setVersion(version);
                    }
                    configGroup.getConfig().put(item.getName(), config.getValue());
                }
            }
        }

        // No item matching the file name leaves configGroup null and throws NullPointerException
        // here.
        Preconditions.checkNotNull(configGroup, "There is no configs of the input file.");

        // The format taken from the first matching item chooses the Configurer; an unknown format
        // throws NullPointerException.
        Configurer configurer = ConfigurerFactory.getConfigurer(format);
        Preconditions.checkNotNull(configurer, "There is no configurer of the input file.");

        // The result is marked true only after create returns; an IOException is logged and the
        // result is returned without that flag.
        try {
            configurer.create(configGroup, new File(FilenameUtils.getFullPath(path)));
            result.setResult(true);
        } catch (IOException e) {
            LOG.error("Create file({}) failed.", creation.getFile(), e);
        }

        LOG.info("Leave createConfigFile.");
        return result;
    }

    /**
     * Lists the client patches of one service that exist in the patch definitions for a given CPU
     * architecture.
     */
    @Override
    public ComponentClientPatch getComponentClientPatch(int clusterId, String serviceName, List<String> patchList,
            String cpuArch) {
        ComponentClientPatch componentClientPatch = new ComponentClientPatch();
        if (serviceName == null) {
            LOG.error("Invalid arguments.");
            return componentClientPatch;
        }
        // From here on the returned object always carries the service name and a list, possibly
        // empty, even on the early returns below.
        componentClientPatch.setComponentName(serviceName);
        List<ClientPatch> clientPatchList = new ArrayList<>();
        componentClientPatch.setClientPatchList(clientPatchList);

        try {
            // The definition directory is BIGDATA_HOME from the environment plus
            // packaged-distributables/patch/cpuArch. Example: BIGDATA_HOME /opt/bd and cpuArch
            // x86_64 give /opt/bd/packaged-distributables/patch/x86_64. Loading happens before the
            // patch list is checked, so even an empty list re-initialises patchDef.
            String patchDistributePatch =
                    System.getenv("BIGDATA_HOME") + File.separator + "packaged-distributables"
                            + File.separator + "patch" + File.separator + cpuArch;
            patchDef.init(patchDistributePatch);
        } catch (IOException e) {
            LOG.error("Failed to init patch definitions for cpuArch {}.", cpuArch, e);
            return componentClientPatch;
        }
        boolean isNullPatch = CollectionUtils.isEmpty(patchList);
        if (isNullPatch) {
            return componentClientPatch;
        }

        ClusterHandle clusterHandle = util.getClusterHandleById(clusterId);
        if (null == clusterHandle) {
            LOG.error("clusterHandle is null with clusterId {}", clusterId);
            return componentClientPatch;
        }

        ManagedService managedService = clusterHandle.getManagedCluster().getService(serviceName);
        if (null == managedService) {
            LOG.error("managedService is null with clusterId {}, serviceName {}", clusterId, serviceName);
            return componentClientPatch;
        }

        // A requested patch version is kept only if the definitions hold an entry for this
        // service's component; versions without one are skipped silently, so the result can be
        // shorter than patchList.
        for (String sPatch : patchList) {
            Component component = patchDef.findComponent(sPatch, managedService.getComponentName());
            if (null == component) {
                continue;
            }
            ClientPatch clientPatch = new ClientPatch();
            clientPatch.setPatchVersion(sPatch);
            clientPatch.setClientPatchDir(component.getPatchDir());
            clientPatchList.add(clientPatch);
        }

        return componentClientPatch;
    }

    /**
     * Same flow as the architecture-specific variant, but patchDef.init() takes no directory and
     * an init failure returns without a log entry.
     */
    @Override
    public ComponentClientPatch getComponentClientPatch(int clusterId, String serviceName, List<String> patchList) {
        ComponentClientPatch componentClientPatch = new ComponentClientPatch();
        if (serviceName == null) {
            LOG.error("Invalid arguments.");
            return componentClientPatch;
        }
        componentClientPatch.setComponentName(serviceName);
        List<ClientPatch> clientPatchList = new ArrayList<>();
        componentClientPatch.setClientPatchList(clientPatchList);

        try {
            patchDef.init();
        } catch (IOException e) {
            return componentClientPatch;
        }
        boolean isNullPatch = CollectionUtils.isEmpty(patchList);
        if (isNullPatch) {
            return componentClientPatch;
        }

        ClusterHandle clusterHandle = util.getClusterHandleById(clusterId);
        if (null == clusterHandle) {
            LOG.error("clusterHandle is null with clusterId:{}", clusterId);
            return componentClientPatch;
        }

        ManagedService managedService = clusterHandle.getManagedCluster().getService(serviceName);
        if (null == managedService) {
            LOG.error("managedService is null with clusterId:{}, serviceName:{}", clusterId, serviceName);
            return componentClientPatch;
        }

        for (String patch : patchList) {
            Component component = patchDef.findComponent(patch, managedService.getComponentName());
            if (null == component) {
                continue;
            }
            ClientPatch clientPatch = new ClientPatch();
            clientPatch.setPatchVersion(patch);
            clientPatch.setClientPatchDir(component.getPatchDir());
            clientPatchList.add(clientPatch);
        }

        return componentClientPatch;
    }

    /**
     * Wraps the summary as the first OperationConfigurations constructor argument with null as the
     * second, copies the fast mode flag and submits through doConfiguration. The result is a
     * command id or one of doConfiguration's codes.
     */
    @Override
    public long createConfigurations(ConfigurationsSummaryExtension configs, int clusterID) {
        String oldThreadName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName(new StringBuffer("createConfigurations").toString());
            ConfigurationsSummary configSummary = configs.getConfigurationsSummary();
            // A null summary raises IllegalArgumentException; the finally block still restores the
            // thread name.
            if (configSummary == null) {
                throw new IllegalArgumentException("Request ConfigSummary is null.");
            }

            OperationConfigurations operateConfigurations = new OperationConfigurations(configSummary, null);
            operateConfigurations.setFastMode(configs.isFastMode());
            return doConfiguration(clusterID, operateConfigurations, configSummary.isRestartAffectedComponents());

        } finally {
            Thread.currentThread().setName(oldThreadName);
        }
    }

    /**
     * Remove configurations Function
     * 
     * @param configs
     *            input to be removed configurations information
     * @param clusterID
     *            @return return
     */
    @Override
    public long removeConfigurations(ConfigurationsSummaryExtension configs, int clusterID) {
        // Unlike create and modify, the summary goes into the second constructor argument with
        // null as the first.
        String oldThreadName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName(new StringBuffer("removeConfigurations-").toString());

            ConfigurationsSummary configSummary = configs.getConfigurationsSummary();
            if (configSummary == null) {
                throw new IllegalArgumentException("Request configSummary is null.");
            }
            OperationConfigurations operateConfigurations = new OperationConfigurations(null, configSummary);
            operateConfigurations.setFastMode(configs.isFastMode());

            return doConfiguration(clusterID, operateConfigurations, configSummary.isRestartAffectedComponents());

        } finally {
            Thread.currentThread().setName(oldThreadName);
        }
    }

    /**
     * modifyConfigurations Function
     * 
     * @param configs
     *            input to be modified information
     * @param clusterID
     *            @return return
     */
    @Override
    public long modifyConfigurations(ConfigurationsSummaryExtension configs, int clusterID) {
        // Builds the same operation as createConfigurations; only the thread name differs.
        String oldThreadName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName(new StringBuffer("modifyConfigurations-").toString());

            ConfigurationsSummary configSummary = configs.getConfigurationsSummary();
            if (configSummary == null) {
                throw new IllegalArgumentException("Request configSummary is null.");
            }
            OperationConfigurations operateConfigurations = new OperationConfigurations(configSummary, null);
            operateConfigurations.setFastMode(configs.isFastMode());

            return doConfiguration(clusterID, operateConfigurations, configSummary.isRestartAffectedComponents());

        } finally {
            Thread.currentThread().setName(oldThreadName);
        }
    }

    /**
     * get the OperationConfigurations .
     * 
     * @param operateConfigurations
     *            operateConfigurations
     * @param clusterID
     *            clusterID
     * @param isRestartAffectedComponents
     *            isRestartAffectedComponents
     * @return return
     */
    @Override
    public long operateConfigurations(OperationConfigurations operateConfigurations, int clusterID,
            boolean isRestartAffectedComponents) {
        // Takes a prepared OperationConfigurations; null returns 0, the same code doConfiguration
        // uses for invalid input.
        if (operateConfigurations == null) {
            LOG.error("The parameter operateConfigurations is null.");
            return 0;
        }
        String oldThreadName = Thread.currentThread().getName();

        try {
            Thread.currentThread().setName(new StringBuffer("changeConfigurations-").toString());
            return doConfiguration(clusterID, operateConfigurations, isRestartAffectedComponents);

        } finally {
            Thread.currentThread().setName(oldThreadName);
        }

    }

    /**
     * Do Configuration Function
     * 
     * @param operateConfigurations
     *            input to be modified information
     * @param clusterID
     *            @return return
     */
    private long doConfiguration(int clusterId, OperationConfigurations operationConfigurations,
            boolean isRestartAffectedComponents) {
        LOG.info("Enter doConfiguration.");
        long id = 0;

        if (operationConfigurations == null) {
            LOG.error("The parameter operateConfigurations is null.");
            return id;
        }
        if (operationConfigurations.getMergeConfigurations() == null
                && operationConfigurations.getDeleteConfigurations() == null) {
            LOG.error("The parameter is invalid. Merge and delete configrations are all null.");
            return id;
        }

        // The command receives a new Cluster carrying only stack, id and name of the current
        // cluster plus an empty ConfigurationsSummary; the requested changes travel in
        // operationConfigurations.
        Cluster cluster = new Cluster();

        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        // Check whether clusterHandle exist , if not exit.
        if (null == clusterHandle) {
            return -2;
        }
        Cluster currentCluster = clusterHandle.getAsCluster();

        cluster.setStack(currentCluster.getStack());
        cluster.setId(currentCluster.getId());
        cluster.setName(currentCluster.getName());
        cluster.setConfigurations(new ConfigurationsSummary());

        try {
            // Constructor arguments are cluster, operations and the restart flag, in that order;
            // the flag is boxed into Boolean for the Object array.
            ConfigurationsDynamicOperationCommand configurationsCreateCommand =
                    factory.produce(ConfigurationsDynamicOperationCommand.class, new Object[] {cluster,
                            operationConfigurations, Boolean.valueOf(isRestartAffectedComponents)});
            id = commandProcessor.processAsync(configurationsCreateCommand);
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while execution ", e);
            return id;
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while execution ", e);
            return id;
        } finally {
            // Runs on every exit of the try, so the error codes are logged too, and id is still 0
            // when another exception escapes.
            LOG.info("Returning Command id {}", id);
        }

        return id;
    }

    /**
     * 创建组件client.
     * 
     * @param configurationForClient
     *            client配置信息
     * @return 结果
     */
    @Override
    public boolean createConfigForComponentsClient(ConfigurationsForCreateClient configurationForClient) {
        // Converts the client configurations into config groups keyed by name for the given stack
        // and writes one file per group into the component directory.
        Map<String, ConfigGroup> configGroupMap =
                ConfigConvertUtil.getConfigGroupsMap(configurationForClient.getConfigurations(),
                        configurationForClient.getStack());
        Collection<ConfigGroup> confgiGroups = configGroupMap.values();

        File compConfDirFile = new File(configurationForClient.getCompConfDir());
        // A failed mkdirs is only logged; the loop below still tries to write each group.
        if (!compConfDirFile.exists()) {
            if (!compConfDirFile.mkdirs()) {
                LOG.error("Failed to create component dir {}.", compConfDirFile.getName());
            }
        }

        // Groups whose format has no Configurer are skipped without a log entry.
        for (ConfigGroup configGroup : confgiGroups) {
            Configurer configurer = ConfigurerFactory.getConfigurer(configGroup.getFormat());
            if (null != configurer) {
                // For XML configurers environment items are removed before writing, and afterwards
                // self-closing value elements are rewritten as an open and close pair in the file
                // named after the group. Example: <value/> or <value /> becomes <value></value>.
                if (configurer instanceof GenericXMLConfigurer) {
                    ConfigSummaryUtil.removeEnvConfigItem(configGroup);
                }
                // Upload configurers receive controller address, upload directory and SFTP port
                // from getConfigurerArgs.
                if (configurer instanceof UploadConfigFileConfigurer) {
                    configurer.setArgs(getConfigurerArgs());
                }
                try {
                    configurer.create(configGroup, compConfDirFile);
                } catch (IOException e) {
                    LOG.error("Failed to create config file of {}.", compConfDirFile.getName());
                    return false;
                }

                if (configurer instanceof GenericXMLConfigurer) {
                    FileUtil.replaceFileStr(configurationForClient.getCompConfDir() + File.separator
                            + configGroup.getName(), "<value\\s*/>", "<value></value>");
                }
            }
        }

        return true;
    }

    /**
     * Builds the arguments for the upload config file configurer.
     * 
     * @return args
     */
    private Map<String, com.huawei.bigdata.om.controller.api.common.Value> getConfigurerArgs() {
        // Builds a new map on each call holding three string Values: ControllerIP from the
        // injected property, the upload path under Constants.CONTROLLER_CONFIG_UPLOADPATH pointing
        // at OMS_CONFIG_FILE_DIR, and SftpServerPort.
        Map<String, com.huawei.bigdata.om.controller.api.common.Value> configurerArgs = new HashMap<>();
        configurerArgs.put("ControllerIP", (new com.huawei.bigdata.om.controller.api.common.Value()).setStr(controllerIp));
        configurerArgs.put(Constants.CONTROLLER_CONFIG_UPLOADPATH,
                (new com.huawei.bigdata.om.controller.api.common.Value()).setStr(OMS_CONFIG_FILE_DIR));
        configurerArgs.put("SftpServerPort", (new com.huawei.bigdata.om.controller.api.common.Value()).setStr(sftpPort));
        return configurerArgs;
    }

    /**
     * resolve configurations.
     * 
     * @param clusterID
     *            cluster id
     * @param lan
     *            local language of client web page.
     * @param configurationsSummary
     *            ConfigurationsSummary
     */
    @Override
    public ConfigurationsSummary resolveConfigurations(int clusterID, String lan,
            ConfigurationsSummary configurationsSummary) {
        // Resolution runs only when the cluster exists and has a non-empty stack name; otherwise
        // the summary comes back unchanged. In both cases the method returns the same instance it
        // was given.
        String stackName = "";
        ClusterHandle clusterHandle = util.getClusterHandleById(clusterID);
        if (null != clusterHandle) {
            stackName = clusterHandle.getStackName();
        }
        if (StringUtils.isNotEmpty(stackName)) {
            configDefinitionRepository.resolveConfigurations(configurationsSummary,
                    util.getClusterHandleById(clusterID), lan);
        }
        return configurationsSummary;
    }

    /**
     * get required configurations of the components.<br>
     * (1) get all component config definitions of the stack.<br>
     * (2) remove hidden type configs.<br>
     * (3) keep only configs with an empty value whose "vConf" does not allow empty ("empty":true).<br>
     * (4) when componentId is given, keep only the listed components.
     * 
     * @param stackName
     *            stack name
     * @param stackModel
     *            stack model
     * @param componentId
     *            comma separated component ids
     * @param lan
     *            language
     * @return ConfigurationsSummary - summary about current required configutions
     */
    @Override
    public ConfigurationsSummary getRequiredConfigurations(String stackName, String stackModel, String componentId,
            String lan) {

        // All component definitions for the stack and model are loaded and filtered in place,
        // first down to required entries, then to the listed component ids when componentId is
        // non-empty.
        ConfigurationsSummary allConfigs =
                configDefinitionRepository.getAllComponentConfigsDefinitions(stackName, stackModel, lan);

        filterForRequiredConfigs(allConfigs);
        if (StringUtils.isNotEmpty(componentId)) {
            filterServiceConfigurationsByComponentId(allConfigs, componentId);
        }
        return allConfigs;
    }

    /**
     * filter service configuration by component id.
     * 
     * @param configs
     *            ConfigurationsSummary
     * @param componentIdList
     *            list of service id.
     */
    private void filterServiceConfigurationsByComponentId(ConfigurationsSummary configs, String componentIdList) {
        // A component survives only if some id matches both its pack name and component name;
        // count stays below idList.size() only when the loop breaks on a match. Example: with two
        // ids, a component matching the second breaks at count 1 and is kept, while one matching
        // neither ends at count 2 and is removed.
        List<String> idList = Arrays.asList(componentIdList.split(CLIENT_DEPENDSON_SEPARATOR));
        Iterator<ComponentConfigurations> itr = configs.getComponents().iterator();
        while (itr.hasNext()) {
            ComponentConfigurations componentConfig = itr.next();
            int count = 0;
            for (String id : idList) {
                String componentName = ToolUtils.getComponentNameFromComponentId(id);
                String packName = ToolUtils.getPackNameFromComponentId(id);
                // A null pack or component name parsed from an id never matches.
                if ((null != packName) && packName.equals(componentConfig.getPackName())) {
                    if ((null != componentName) && componentName.equals(componentConfig.getComponentName())) {
                        break;
                    }
                }
                count++;
            }
            if (count == idList.size()) {
                itr.remove();
            }
        }
    }

    /**
     * this function is used to filter required configurations only component, role ..
     * 
     * @param configurationsSummary
     *            - all of configs summary
     */
    private void filterForRequiredConfigs(ConfigurationsSummary configurationsSummary) {
        // Applies the list filter at component, role, instance group and instance level; the tree
        // is not pruned, so components and roles with no remaining entries stay in the summary.
        for (ComponentConfigurations componentConfigurations : configurationsSummary.getComponents()) {
            filterForRequiredConfigs(componentConfigurations.getConfigurations());
            for (RoleConfigurations roleConfigurations : componentConfigurations.getChildren()) {
                filterForRequiredConfigs(roleConfigurations.getConfigurations());
                for (RoleInstanceGroupConfigurations instanceGroupConfigs : roleConfigurations
                        .getRoleInstanceGroupConfigurations()) {
                    filterForRequiredConfigs(instanceGroupConfigs.getConfigurations());
                }
                for (RoleInstanceConfiguration roleInstanceConfiguration : roleConfigurations.getChildren()) {
                    filterForRequiredConfigs(roleInstanceConfiguration.getConfigurations());
                }
            }
        }
    }

    /**
     * filter unequired configs.
     * 
     * @param configurations
     *            input by list of configurationDefinition
     */
    private void filterForRequiredConfigs(List<ConfigurationDefinition> configurations) {
        // An entry is kept only if it is not HIDDEN, its value is empty, vConf is present, and
        // vConf does not contain the exact text "empty":true. Example: empty value with vConf
        // {"empty":false} is kept, the same with {"empty":true} is removed, and any entry with a
        // value is removed. The check is a plain substring test.
        Iterator<ConfigurationDefinition> itr = configurations.iterator();
        while (itr.hasNext()) {
            ConfigurationDefinition configDef = itr.next();
            if (StringUtils.equals(ConfigEnums.ConfigType.HIDDEN.toString(), configDef.getType())) {
                itr.remove();
            } else if (StringUtils.isEmpty(configDef.getValue()) && (null != configDef.getvConf())
                    && (!StringUtils.contains(configDef.getvConf(), "\"empty\":true"))) {
                // keep empty configs whose "vConf" does not allow an empty value.
            } else {
                itr.remove();
            }
        }
    }

    /**
     * get all configurations of a cluster for export cluster from page.
     * 
     * @param clusterId
     *            cluster id
     * @return the configuration of the cluster
     */
    @Override
    public ConfigurationsSummary getClusterConfigurations(int clusterId) {
        // Starts from the definition-based summary of the cluster in en-us and, for each role also
        // present in the modified summary, replaces its instance children and instance groups with
        // the modified ones; component and role level configurations come from the definitions.
        LOG.info("Enter getClusterConfigurations, clusterId:{}.", clusterId);
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        Preconditions.checkArgument(null != clusterHandle, "Can't find clusterHandle with clusterid{}", clusterId);
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("getClusterConfigurations-*");
            ConfigurationsSummary configSummary =
                    configDefinitionRepository.getClusterConfigurations(clusterId, clusterHandle.getStackName(),
                            "en-us");
            // 获取最新修改的配置信息
            ConfigurationsSummary modifiedConfigSummary =
                    configRuntimeRepository.getClusterModifiedConfigs(clusterId, "en-us");

            for (ComponentConfigurations componentConfigurations : configSummary.getComponents()) {
                for (RoleConfigurations roleConfigurations : componentConfigurations.getChildren()) {
                    // Lookup is by component name, then by role name; roles or components without
                    // modifications keep the lists from the definitions.
                    ComponentConfigurations modifiedServiceConfig =
                            modifiedConfigSummary.getComponent(componentConfigurations.getComponentName());
                    if (modifiedServiceConfig == null) {
                        continue;
                    }
                    RoleConfigurations modifiedRoleConfig = modifiedServiceConfig.getRole(roleConfigurations.getRoleName());
                    if (modifiedRoleConfig == null) {
                        continue;
                    }
                    roleConfigurations.setChildren(modifiedRoleConfig.getChildren());
                    roleConfigurations.setRoleInstanceGroupConfigurations(modifiedRoleConfig
                            .getRoleInstanceGroupConfigurations());
                }
            }
            LOG.info("Leave getClusterConfigurations.");
            return configSummary;
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    @Override
    public ComponentClient getComponentClientConfig(int clusterId, String serviceName) {
        // Returns null, not an empty object, when the cluster, managed cluster, service or
        // exported client component is missing.
        ClusterHandle clusterHandle = util.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            LOG.error("clusterHandle is null with clusterId:{}.", clusterId);
            return null;
        }

        ManagedCluster managedCluster = clusterHandle.getManagedCluster();
        if (managedCluster == null) {
            LOG.error("managedCluster is null with clusterId :{}.", clusterId);
            return null;
        }

        ManagedService managedService = managedCluster.getService(serviceName);
        if (managedService == null) {
            LOG.error("managedService is null. ClusterId is {},  Service Name is {}", clusterId, serviceName);
            return null;
        }

        String componentName = managedService.getComponentName();
        // The exported client definition is read from DEFAULT_STACK, whatever stack the cluster
        // uses.
        com.huawei.bigdata.om.controller.model.stack.export.Component component =
                exportClientConfigDefinitions.getComponent("DEFAULT_STACK",
                        managedService.getComponentPackName(), componentName);
        if (component == null) {
            LOG.error("component is null.");
            return null;
        }

        List<String> actualDependOns = new ArrayList<>();
        // dependsOn lists component names; each is mapped to the first dependency service with
        // that component name, and names without such a service are dropped. Example: dependsOn
        // A,B with dependencies svc1 of component A and svc2 of component C gives svc1.
        String componentClientDependOn = component.getDependsOn();
        if (StringUtils.isNotEmpty(componentClientDependOn)) {
            String[] componentClientDepends = componentClientDependOn.split(CLIENT_DEPENDSON_SEPARATOR);
            List<ManagedService> serviceDependOnServices = managedService.getAllDependOnServices();
            for (String depend : componentClientDepends) {
                for (ManagedService service : serviceDependOnServices) {
                    if (service.getComponentName().equals(depend)) {
                        actualDependOns.add(service.getName());
                        break;
                    }
                }
            }
        }

        ComponentClient componentClient = new ComponentClient();
        componentClient.setComponentName(component.getName());
        componentClient.setDependsOn(StringUtils.join(actualDependOns, CLIENT_DEPENDSON_SEPARATOR));
        // The package name is filled only when the exported component needs the service package;
        // otherwise it is empty.
        componentClient.setComponentPackageName((component.getNeedServicePackage()) ? stackDef
                .getComponentPackageName(managedService.getComponentPackName(), componentName) : "");

        return componentClient;
    }

    @Override
    public ServiceNonuniformConfig getServiceNonUniformConfig(int clusterId, String serviceName, String configFile,
            String configName) {
        // A null from the repository becomes an empty ServiceNonuniformConfig, so the caller
        // always receives an object.
        ServiceNonuniformConfig serviceNonuniformConfig =
                configDefinitionRepository.getServiceNonUniformConfig(clusterId, serviceName, configFile, configName);
        if (serviceNonuniformConfig == null) {
            return new ServiceNonuniformConfig();
        }
        return serviceNonuniformConfig;
    }

    @Override
    public RoleNonuniformConfig getRoleNonUniformConfig(int clusterId, String serviceName, String roleName,
            String configFile, String configName) {
        // Same null-to-empty rule as the service level, for one role's non-uniform value.
        RoleNonuniformConfig roleNonuniformConfig =
                configDefinitionRepository.getRoleNonUniformConfig(clusterId, serviceName, roleName, configFile,
                        configName);
        if (roleNonuniformConfig == null) {
            return new RoleNonuniformConfig();
        }
        return roleNonuniformConfig;
    }

    @Override
    public RoleInstanceGroupNonuniformConfig getInstanceGroupNonUniformConfig(int clusterId, String serviceName,
            String roleName, String groupName, String configFile, String configName) {
        // Same null-to-empty rule, for one instance group's non-uniform value.
        RoleInstanceGroupNonuniformConfig roleInstanceGroupNonuniformConfig =
                configDefinitionRepository.getInstanceGroupNonUniformConfig(clusterId, serviceName, roleName, groupName,
                        configFile, configName);
        if (roleInstanceGroupNonuniformConfig == null) {
            return new RoleInstanceGroupNonuniformConfig();
        }
        return roleInstanceGroupNonuniformConfig;
    }

    @Override
    public ConfigurationsSummary getComponentConfigurations(String stackName, String componentName, String packName,
            String stackModel, String lan) {
        // Unlike the all-component queries, stack and model are passed on without defaults.
        LOG.info("Enter getComponentConfigurations, stackName:{}, stackModel:{}, componentName:{}.",
                StringHelper.replaceBlank(stackName), StringHelper.replaceBlank(stackModel), componentName);
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("getComponentConfigurations-*");

            ConfigurationsSummary summary =
                    configDefinitionRepository.getComponentConfigsDefinitions(stackName, stackModel, packName,
                            componentName, lan);
            LOG.info("Leave getServiceConfigurations.");
            return summary;
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    @Override
    public ConfigurationsSummary getAllComponentConfigurations(String stack, String stackModel, String lan) {
        LOG.info("Enter getComponentConfigurations, stackName:{}, stackModel:{}.", StringHelper.replaceBlank(stack),
                StringHelper.replaceBlank(stackModel));
        String originalName = Thread.currentThread().getName();
        // Blank stack or model fall back to DEFAULT_STACK and Sec before the query by stack model.
        stack = StringUtils.isNotEmpty(stack) ? stack : "DEFAULT_STACK";
        stackModel = StringUtils.isNotEmpty(stackModel) ? stackModel : "Sec";
        try {
            Thread.currentThread().setName("getComponentConfigurations-*");

            ConfigurationsSummary summary =
                    configDefinitionRepository.getAllComponentConfigsByStackModel(stack, stackModel, lan);
            LOG.info("Leave getServiceConfigurations.");
            return summary;
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    @Override
    public ConfigurationsSummary getAllConfigurationsByStackModelAndPackSet(String stack, String stackModel,
            List<String> packList) {
        LOG.info("Enter getAllConfigurationsByStackModelAndPackSet, stackName:{}, stackModel:{}, packList:{}.",
                StringHelper.replaceBlank(stack), StringHelper.replaceBlank(stackModel), packList);
        String originalName = Thread.currentThread().getName();
        stack = StringUtils.isNotEmpty(stack) ? stack : "DEFAULT_STACK";
        stackModel = StringUtils.isNotEmpty(stackModel) ? stackModel : "Sec";
        try {
            Thread.currentThread().setName("getAllConfigurationsByStackModelAndPackSet-*");

            // packList is copied into a HashSet, so duplicate pack names collapse before the
            // query.
            ConfigurationsSummary summary =
                    stackDef.getAllConfigurationsByStackModelAndPackSet(stack, stackModel, new HashSet<>(packList));
            LOG.info("Leave getAllConfigurationsByStackModelAndPackSet.");
            return summary;
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    @Override
    public ConfigurationsSummary getClusterConfigs(int clusterId, String lan) {
        LOG.info("Enter getClusterConfigs, clusterId:{}, lan:{}.", clusterId, lan);
        // An unknown cluster throws IllegalArgumentException before the handle is read for its
        // stack name; lan is passed on, whereas getClusterConfigurations fixes en-us.
        Preconditions.checkArgument(null != util.getManagedClusterById(clusterId),
                "Can't find Cluster with clusterId {}", clusterId);
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("getClusterConfigs-*");
            ConfigurationsSummary summary =
                    configDefinitionRepository.getClusterConfigurations(clusterId, util.getClusterHandleById(clusterId)
                            .getStackName(), lan);
            LOG.info("Leave getClusterConfigs.");
            return summary;
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.bigdata.om.controller.api.service.ConfigurationService#
     * getRoleInstanceConfigurations(int, java.lang.String, int,
     * java.lang.String)
     */
    @Override
    public ConfigurationsSummary getRoleInstanceConfigurations(int clusterId, String serviceName, int instanceId,
            String lan) {
        LOG.info("Enter getRoleInstanceConfigurations, clusterId:{}, serviceName:{}, instanceID:{}, lan:{}.", clusterId,
                StringHelper.replaceBlank(serviceName), instanceId, lan);
        // An unknown instance id in the service throws IllegalArgumentException before the
        // repository call.
        Preconditions.checkArgument(null != util.getRoleInstance(clusterId, serviceName, instanceId),
                "Can't find instance {} with service {} with clusterId {}", instanceId, serviceName, clusterId);
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("getRoleInstanceConfigurations-*");
            ConfigurationsSummary summary =
                    configDefinitionRepository.getInstanceConfigurations(clusterId, serviceName, instanceId, lan);
            LOG.info("Leave getRoleInstanceConfigurations, clusterId:{}, serviceName:{}, instanceID:{}, lan:{}.",
                    clusterId, StringHelper.replaceBlank(serviceName), instanceId, lan);
            return summary;
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    @Override
    public ConfigurationsSummary getInstanceGroupConfigurations(int clusterId, String serviceName, String roleName,
            String groupName, String lan) {
        LOG.info(
                "Enter getInstanceGroupConfigurations, clusterId:{}, serviceName:{}, roleName:{}, groupName:{}, lan:{}.",
                clusterId, StringHelper.replaceBlank(serviceName), StringHelper.replaceBlank(roleName),
                StringHelper.replaceBlank(groupName), lan);
        // An unknown instance group throws IllegalArgumentException before the repository call.
        Preconditions.checkArgument(null != util.getRoleInstanceGroup(clusterId, serviceName, roleName, groupName),
                "Can't find instanceGroup {} with role {} with service {} with clusterId {}", groupName, roleName,
                serviceName, clusterId);
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("getInstanceGroupConfigurations-*");
            ConfigurationsSummary configurationsSummary =
                    configDefinitionRepository.getInstanceGroupConfigurations(clusterId, serviceName, roleName,
                            groupName, lan);
            LOG.info(
                    "Leave getInstanceGroupConfigurations, clusterId:{}, serviceName:{}, roleName:{}, groupName:{}, lan:{}.",
                    clusterId, StringHelper.replaceBlank(serviceName), StringHelper.replaceBlank(roleName),
                    StringHelper.replaceBlank(groupName), lan);
            return configurationsSummary;
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    @Override
    public ConfigurationsSummary getAllComponentSensitiveConfigurations(String stack, String stackModel,
            ListString packs) {
        LOG.info("Enter getAllComponentSensitiveConfigurations, stackName:{}, stackModel:{}.",
                StringHelper.replaceBlank(stack), StringHelper.replaceBlank(stackModel));
        String originalName = Thread.currentThread().getName();
        stack = StringUtils.isNotEmpty(stack) ? stack : "DEFAULT_STACK";
        stackModel = StringUtils.isNotEmpty(stackModel) ? stackModel : "Sec";
        // Packs are copied into a set so repeated names collapse; stack and model default as in
        // getAllComponentConfigurations.
        Set<String> packSets = new HashSet<>();
        packSets.addAll(packs.getList());
        try {
            Thread.currentThread().setName("getComponentSensitiveConfigurations-*");

            ConfigurationsSummary summary =
                    configDefinitionRepository.getAllComponentSensitiveConfigsByStackModel(stack, stackModel, packSets);
            LOG.info("Leave getAllComponentSensitiveConfigurations.");
            return summary;
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.bigdata.om.controller.api.service.ConfigurationService#
     * removeClassificationParameterByLicStatus(com.huawei.bigdata.om.controller
     * .api.model.config.ConfigurationsSummary, int)
     */
    @Override
    public ConfigurationsSummary removeClassificationParameterByLicStatus(ConfigurationsSummary summary, int clusterId) {
        // Filters the given summary in place and returns it. Nothing is removed when there are no
        // components or when the license map holds any of the four feature keys; otherwise
        // component-level configurations whose trimmed classification equals Retrieval are
        // removed, and role, group and instance levels are left as they are.
        List<ComponentConfigurations> componentConfigurationsList = summary.getComponents();
        // The license map is fetched before the empty check, so the lookup also runs for a summary
        // without components.
        Map<String, String> mppdbLicenseVerMap = licAlarmManager.getMppdbLicenseVer(clusterId);
        if (componentConfigurationsList.isEmpty()) {
            LOG.debug("get componentConfigurationsList is empty");
            return summary;
        }
        if (mppdbLicenseVerMap.containsKey(FEATURE_CALCULATION)
                || mppdbLicenseVerMap.containsKey(FEATURE_CALCULATION_VERSION_8)
                || mppdbLicenseVerMap.containsKey(FEATURE_DWS_CALCULATION)
                || mppdbLicenseVerMap.containsKey(FEATURE_HCS_DWS_CALCULATION)) {
            return summary;
        }
        for (ComponentConfigurations componentConfigurations : componentConfigurationsList) {
            List<ConfigurationDefinition> configurationDefinitionList = componentConfigurations.getConfigurations();
            if (configurationDefinitionList.isEmpty()) {
                LOG.debug("get the configurationDefinitionList is empty");
                continue;
            }
            Iterator<ConfigurationDefinition> configurationDefinitionIterator = configurationDefinitionList.iterator();
            while (configurationDefinitionIterator.hasNext()) {
                ConfigurationDefinition configurationDefinition = configurationDefinitionIterator.next();
                if (StringUtils.equals(configurationDefinition.getClassification().trim(),
                        CLASSIFICATIONS_CLASSNAME_RETRIEVAL.trim())) {
                    configurationDefinitionIterator.remove();
                } else {
                    continue;
                }
            }
        }
        return summary;
    }

    /**
     * get the non-uniform configs summary of the cluster.
     * @param clusterId the cluster id.
     * @param lan local language of client web page.
     * @return ConfigurationsSummary the configcollection of given service
     */
    @Override
    public ConfigurationsSummary getClusterNonUniformConfigs(int clusterId, String lan) {
        // Mirrors getClusterModifiedConfigs, but first removes lower-level entries that repeat an
        // upper-level entry with the same config group and name: roles are compared with the
        // component, groups with the role and the component. Role instances are not visited here,
        // so they are neither masked nor pruned.
        LOG.debug("Enter getClusterNonUniformConfigs, clusterId:{}.", clusterId);
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        Preconditions.checkArgument(null != clusterHandle, "Can't find clusterHandle with clusterid{}", clusterId);
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("getClusterNonUniformConfigs-*");

            ConfigurationsSummary configs = configRuntimeRepository.getClusterNonUniformConfigs(clusterId, lan);
            Iterator<ComponentConfigurations> componentIterator = configs.getComponents().iterator();
            while (componentIterator.hasNext()) {
                ComponentConfigurations componentConfigurations = componentIterator.next();
                filterConfigurations(componentConfigurations.getConfigurations());
                Iterator<RoleConfigurations> roleIterator = componentConfigurations.getChildren().iterator();
                while (roleIterator.hasNext()) {
                    RoleConfigurations roleConfigurations = roleIterator.next();
                    // An empty list is passed as role configs, so role entries are compared only
                    // with component entries.
                    removeLowerDuplicateConfigs(roleConfigurations.getConfigurations(),
                            componentConfigurations.getConfigurations(), new ArrayList<ConfigurationDefinition>());
                    filterConfigurations(roleConfigurations.getConfigurations());
                    Iterator<RoleInstanceGroupConfigurations> groupIterator =
                            roleConfigurations.getRoleInstanceGroupConfigurations().iterator();
                    while (groupIterator.hasNext()) {
                        RoleInstanceGroupConfigurations roleInstanceGroupConfigurations = groupIterator.next();
                        // Groups are compared with the role's configs after the role's own
                        // duplicates were removed; masking runs only after each removal step, and
                        // since matching uses names only, blanked component values do not affect
                        // it.
                        removeLowerDuplicateConfigs(roleInstanceGroupConfigurations.getConfigurations(),
                                componentConfigurations.getConfigurations(), roleConfigurations.getConfigurations());
                        filterConfigurations(roleInstanceGroupConfigurations.getConfigurations());
                        if (roleInstanceGroupConfigurations.getConfigurations().isEmpty()) {
                            groupIterator.remove();
                        }
                    }

                    if (roleConfigurations.getConfigurations().isEmpty() && roleConfigurations.getChildren().isEmpty()
                            && roleConfigurations.getRoleInstanceGroupConfigurations().isEmpty()) {
                        roleIterator.remove();
                    }
                }

                if (componentConfigurations.getConfigurations().isEmpty()
                        && componentConfigurations.getChildren().isEmpty()) {
                    componentIterator.remove();
                }
            }
            LOG.debug("Leave getClusterNonUniformConfigs.");
            return configs;
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    /**
     * Removes every entry whose config group and name also occur in either upper list; values are
     * not compared, so the lower entry goes even when its value differs.
     */
    private void removeLowerDuplicateConfigs(List<ConfigurationDefinition> configurations,
            List<ConfigurationDefinition> upperComponentConfigurations,
            List<ConfigurationDefinition> upperRoleConfigurations) {
        Iterator<ConfigurationDefinition> iterator = configurations.iterator();
        while (iterator.hasNext()) {
            ConfigurationDefinition groupConfig = iterator.next();
            if (null != findConfigurationDefinition(upperComponentConfigurations, upperRoleConfigurations,
                    groupConfig.getConfigGroup(), groupConfig.getName())) {
                iterator.remove();
            }
        }
    }

    /**
     * The role list is searched before the component list and the first match is returned;
     * StringUtils.equals treats two nulls as equal, so entries without a group match by name
     * alone.
     */
    private ConfigurationDefinition findConfigurationDefinition(List<ConfigurationDefinition> componentConfigs,
            List<ConfigurationDefinition> roleConfigs, String configGroupName, String configName) {
        for (ConfigurationDefinition definition : roleConfigs) {
            if (StringUtils.equals(configGroupName, definition.getConfigGroup())) {
                if (StringUtils.equals(configName, definition.getName())) {
                    return definition;
                }
            }
        }
        for (ConfigurationDefinition definition : componentConfigs) {
            if (StringUtils.equals(configGroupName, definition.getConfigGroup())) {
                if (StringUtils.equals(configName, definition.getName())) {
                    return definition;
                }
            }
        }
        return null;
    }

    @Override
    public ServiceExpiredConfigurations getServiceExpiredConfigurations(int clusterId, String serviceName) {
        LOG.info("Enter getServiceExpiredConfigurations, clusterId:{}, serviceName:{}.", clusterId,
                StringHelper.replaceBlank(serviceName));
        // An unknown service throws IllegalArgumentException; otherwise one
        // RoleExpiredConfigurations is added per role, in getRoles order, even for roles with
        // nothing out of sync.
        ManagedService managedService = util.getServiceByName(clusterId, serviceName);
        Preconditions.checkArgument(null != managedService, "Can't find service {} with clusterId {}", serviceName,
                clusterId);
        String originalName = Thread.currentThread().getName();
        ServiceExpiredConfigurations serviceExpiredConfigurations = new ServiceExpiredConfigurations();
        serviceExpiredConfigurations.setName(managedService.getName());
        try {
            Thread.currentThread().setName("getServiceExpiredConfigurations-*");
            for (ManagedRole managedRole : managedService.getRoles()) {
                serviceExpiredConfigurations.getRoleExpiredConfigurationsList().add(
                        calRoleExpiredConfigurations(managedRole));
            }
            LOG.info("Leave getServiceExpiredConfigurations.");
            return serviceExpiredConfigurations;
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    private RoleExpiredConfigurations calRoleExpiredConfigurations(ManagedRole managedRole) {
        // Groups out-of-sync entries across all instances of the role: entries equal as map keys
        // share one set of host IPs, so each distinct entry is reported once with every host that
        // has it. Example: the same entry on three instances spread over two hosts yields one
        // ExpiredConfiguration with two IPs.
        Map<OutOfSyncConfiguration, Set<String>> roleMap = new HashMap<>();

        for (ManagedRoleInstance managedRoleInstance : managedRole.getRoleInstances()) {
            List<OutOfSyncConfiguration> outOfSyncConfigurations = managedRoleInstance.getOutOfSyncConfigurations();
            if ((outOfSyncConfigurations == null) || outOfSyncConfigurations.isEmpty()) {
                continue;
            }

            for (OutOfSyncConfiguration outOfSyncConfiguration : outOfSyncConfigurations) {

                if (!roleMap.containsKey(outOfSyncConfiguration)) {
                    roleMap.put(outOfSyncConfiguration, new HashSet<String>());
                }

                // The set keeps each host IP once even when several instances of the role sit on
                // the same node.
                roleMap.get(outOfSyncConfiguration).add(managedRoleInstance.getAssociatedNode().getHostIP());
            }

        }

        RoleExpiredConfigurations roleExpiredConfigurations = new RoleExpiredConfigurations();
        roleExpiredConfigurations.setName(managedRole.getName());

        for (Map.Entry<OutOfSyncConfiguration, Set<String>> entry : roleMap.entrySet()) {
            ExpiredConfiguration expiredConfiguration = new ExpiredConfiguration();
            expiredConfiguration.setConfigGroupName(entry.getKey().getConfigGroupName());
            expiredConfiguration.setConfigName(entry.getKey().getConfigName());
            expiredConfiguration.setvType(getConfigVtype(managedRole, entry.getKey().getConfigGroupName(), entry
                    .getKey().getConfigName()));
            // Sensitive value types show *** for both the previous and the current value instead
            // of the stored ones.
            if (Constants.SENSITIVE_CONFIG_ITEM_VALUE_TYPES.contains(expiredConfiguration.getvType())) {
                expiredConfiguration.setPreValue("***");
                expiredConfiguration.setValue("***");
            } else {
                expiredConfiguration.setPreValue(entry.getKey().getConfigPreValue());
                expiredConfiguration.setValue(entry.getKey().getConfigValue());
            }
            expiredConfiguration.getInstances().addAll(entry.getValue());
            roleExpiredConfigurations.getExpiredConfigurations().add(expiredConfiguration);
        }
        return roleExpiredConfigurations;
    }

    private String getConfigVtype(ManagedRole managedRole, String configGroupName, String configName) {
        // Looks up the property in DEFAULT_STACK for the role's pack, component and role; uses the
        // vType of its first value, or string when no property is found. getConfigVType below
        // instead picks the value by stack model.
        Property property =
                metaConfigurationsFinder.getMetaConfiguration("DEFAULT_STACK", managedRole
                        .getAssociatedService().getComponentPackName(), managedRole.getAssociatedService()
                        .getComponentName(), managedRole.getName(), configGroupName, configName);
        if (null != property) {
            return property.getValues().get(0).getvType();
        } else {
            return "string";
        }
    }

    @Override
    public ClusterHistoryConfigurations getClusterHistoryConfigurations(int clusterId,
            HistoryConfigQueryCondition historyConfigQueryCondition) {
        LOG.debug("Enter getClusterHistoryConfigurations, clusterId:{}.", clusterId);
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        Preconditions.checkArgument(null != clusterHandle, "Can't find clusterHandle with clusterid {}", clusterId);
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("getClusterHistoryConfigurations-*");

            // Loads all history records, filters them, records the filtered count as total and
            // adds only the requested page; exceptions are logged and rethrown, and the thread
            // name is restored afterwards.
            List<ClusterHistoryConfiguration> clusterHistoryConfigurationList =
                    configRuntimeRepository.getClusterHistoryConfigurations(clusterId);
            ClusterHistoryConfigurations clusterHistoryConfigurations = new ClusterHistoryConfigurations();

            List<ClusterHistoryConfiguration> afterFilter =
                    filter(clusterHistoryConfigurationList, historyConfigQueryCondition);
            // The total is taken before paging, so it counts all matching records, not the page
            // size.
            clusterHistoryConfigurations.setTotalCount(afterFilter.size());

            clusterHistoryConfigurations.getClusterHistoryConfigurationList().addAll(
                    page(afterFilter, historyConfigQueryCondition.getOffset(), historyConfigQueryCondition.getLimit()));
            LOG.debug("Leave getClusterHistoryConfigurations.");
            return clusterHistoryConfigurations;

        } catch (Exception e) {
            LOG.error("ERROR.", e);
            throw e;
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    private List<ClusterHistoryConfiguration> filter(List<ClusterHistoryConfiguration> all,
            HistoryConfigQueryCondition historyConfigQueryCondition) {
        List<ClusterHistoryConfiguration> tmp = new ArrayList<>(0);
        String serviceName = historyConfigQueryCondition.getServiceName();
        String configName = historyConfigQueryCondition.getConfigName();
        // With both service and config name blank every record is copied. Otherwise a record must
        // list the service exactly among its services and, when a config name is given, have a
        // config name containing it. Example: config name port matches a record holding
        // server.port.
        if (!StringUtils.isNotEmpty(serviceName) && !StringUtils.isNotEmpty(configName)) {
            tmp.addAll(all);
        } else {
            for (ClusterHistoryConfiguration clusterHistoryConfiguration : all) {
                if (StringUtils.isNotEmpty(serviceName)) {
                    if (!clusterHistoryConfiguration.getServices().contains(serviceName)) {
                        continue;
                    }
                }

                if (StringUtils.isNotEmpty(configName)) {
                    boolean isContain = false;
                    for (String name : clusterHistoryConfiguration.getConfigNames()) {
                        if (name.contains(configName)) {
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain) {
                        continue;
                    }
                }
                tmp.add(clusterHistoryConfiguration);
            }

        }
        return tmp;
    }

    private List<ClusterHistoryConfiguration> page(List<ClusterHistoryConfiguration> all, int offset, int limit) {
        // Offset 0 with limit 0 returns the whole list, and any negative value returns an empty
        // one. Otherwise records from offset on are cut to limit. Example: 25 records with offset
        // 20 and limit 10 give records 20 to 24; offset 30 gives none; offset 5 with limit 0 gives
        // none.
        if ((offset == 0) && (limit == 0)) {
            return all;
        }

        List<ClusterHistoryConfiguration> ret = new ArrayList<>(0);

        if ((offset < 0) || (limit < 0)) {
            return ret;
        }

        int total = all.size();
        if ((total > offset)) {
            // subList returns views backed by the filtered list; the caller copies the page with
            // addAll.
            ret = all.subList(offset, total);
            if (ret.size() > limit) {
                ret = ret.subList(0, limit);
            }
        }

        return ret;
    }

    @Override
    public ClusterHistoryConfigs getHistoryConfigs(int clusterId, int configId) {
        LOG.debug("Enter getHistoryConfigs, clusterId:{}, configId:{}.", clusterId, configId);
        // An unknown cluster throws IllegalArgumentException; the thread carries the same name as
        // in getClusterHistoryConfigurations.
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        Preconditions.checkArgument(null != clusterHandle, "Can't find clusterHandle with clusterid {}", clusterId);
        String originalName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("getClusterHistoryConfigurations-*");

            ClusterHistoryConfigs historyConfigs = configRuntimeRepository.getHistoryConfigs(clusterId, configId);
            LOG.debug("Leave getHistoryConfigs.");
            return historyConfigs;

        } catch (Exception e) {
            LOG.error("ERROR.", e);
            throw e;
        } finally {
            Thread.currentThread().setName(originalName);
        }
    }

    /**
     * 恢复配置
     * 
     * @param clusterId
     *            集群id
     * @param historyConfigRestore
     *            历史配置
     * @return 配置信息
     */
    @Override
    public long restoreConfigurations(int clusterId, HistoryConfigRestore historyConfigRestore) {
        String originalName = Thread.currentThread().getName();
        long id = 0;
        try {
            // The thread name includes the cluster id. The restore command gets the cluster id and
            // the requested config ids; busy maps to -1 and limit to -8 as in doConfiguration,
            // other exceptions are logged and rethrown, and the finally block logs the id and
            // restores the name on every path.
            Thread.currentThread().setName(new StringBuffer("restoreConfigurations-").append(clusterId).toString());

            id =
                    commandProcessor
                            .processAsync(factory.produce(ConfigurationsRestoreCommand.class, new Object[] {clusterId,
                                    historyConfigRestore.getConfigIds()}));
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while execution restoreConfigurations", e);
            return id;
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while execution restoreConfigurations", e);
            return id;
        } catch (Exception e) {
            LOG.error("ERROR.", e);
            throw e;
        } finally {
            LOG.info("Returning Command id {}", id);
            Thread.currentThread().setName(originalName);
        }
        return id;
    }

    @Override
    public ConfigFileList getConfigFiles(int clusterId, String serviceName, int instanceId) {
        // Collects config group definitions for the service's component and for the instance's
        // role under the cluster's stack name and model; an unknown cluster or instance throws
        // IllegalArgumentException.
        ClusterHandle clsHandle = util.getClusterHandleById(clusterId);
        Preconditions.checkArgument(null != util.getClusterHandleById(clusterId),
                "Can't find clsHandle with clusterId {}", clusterId);
        ManagedService managedService = clsHandle.getManagedCluster().getService(serviceName);
        Preconditions.checkArgument(null != util.getRoleInstance(clusterId, serviceName, instanceId),
                "Can't find managedService with clusterId {} with serviceName {}", clusterId, serviceName);

        ManagedRoleInstance roleInstance = util.getRoleInstance(clusterId, serviceName, instanceId);
        Preconditions.checkArgument(null != util.getRoleInstance(clusterId, serviceName, instanceId),
                "Can't find managedService with clusterId {} with serviceName {} with instanceId {}", clusterId,
                serviceName, instanceId);

        Map<String, ConfigGroupItem> map = new HashMap<>(0);
        List<ConfigGroupItem> componentConfigGroupsWithStackModels =
                stackDef.getComponentConfigGroupsWithStackModel(clsHandle.getStackName(), clsHandle.getStackModel(),
                        managedService.getComponentPackName(), managedService.getComponentName());

        // The map is keyed by group name and role groups are put after component groups, so a role
        // group replaces a component group of the same name.
        for (ConfigGroupItem configGroupItem : componentConfigGroupsWithStackModels) {
            map.put(configGroupItem.getName(), configGroupItem);
        }

        List<ConfigGroupItem> roleConfigGroupsWithStackModels =
                stackDef.getRoleConfigGroupsWithStackModel(clsHandle.getStackName(), clsHandle.getStackModel(),
                        managedService.getComponentPackName(), managedService.getComponentName(), roleInstance
                                .getAssociatedRole().getName());
        for (ConfigGroupItem configGroupItem : roleConfigGroupsWithStackModels) {
            map.put(configGroupItem.getName(), configGroupItem);
        }

        ConfigFileList configFileListPrevious = new ConfigFileList();
        for (Map.Entry<String, ConfigGroupItem> entry : map.entrySet()) {
            // Groups listed in Constants.NOT_SHOW_CONFIG_FILES or not marked supportShow are left
            // out, so every listed file has supportShow true.
            if (Constants.NOT_SHOW_CONFIG_FILES.contains(entry.getKey()) || !entry.getValue().isSupportShow()) {
                continue;
            }
            ConfigFileInfo configFileInfo = new ConfigFileInfo();
            configFileInfo.setName(entry.getKey());
            configFileInfo.setSupportShow(entry.getValue().isSupportShow());
            configFileListPrevious.getConfigFileInfoList().add(configFileInfo);
        }

        // Sorting happens before ENV_VARS is added, so the environment entry inserted at index 0
        // always comes first when the role defines ENV_VARS properties.
        ConfigFileList configFileList = orderConfigFileList(configFileListPrevious);

        Config env =
                stackDef.getAllRoleConfigGroupProperties(managedService.getComponentPackName(),
                        managedService.getComponentName(), roleInstance.getAssociatedRole().getName(),
                        "ENV_VARS");
        if ((null != env.getProperty()) && !(env.getProperty().isEmpty())) {
            ConfigFileInfo envFile = new ConfigFileInfo();
            envFile.setName("ENV_VARS");
            envFile.setSupportShow(true);
            configFileList.getConfigFileInfoList().add(0, envFile);
        }

        return configFileList;
    }

    @Override
    public ConfigFile getConfigFile(int clusterId, String serviceName, int instanceId, String fileName) {
        // Finds fileName in the list from getConfigFiles, reads the file from the instance's node
        // and masks sensitive values. A name not in the list yields NOT-FOUND-NAME as content, and
        // a blank install home yields null.
        ManagedRoleInstance roleInstance = util.getRoleInstance(clusterId, serviceName, instanceId);
        Preconditions.checkArgument(null != util.getRoleInstance(clusterId, serviceName, instanceId),
                "Can't find roleInstance with clusterId {} with serviceName {} with instanceId {}", clusterId,
                serviceName, instanceId);
        ConfigFileList configFiles = getConfigFiles(clusterId, serviceName, instanceId);
        List<ConfigFileInfo> configFileInfoList = configFiles.getConfigFileInfoList();

        ConfigFile configFile = new ConfigFile();

        for (ConfigFileInfo configFileInfo : configFileInfoList) {
            if (configFileInfo.getName().equals(fileName)) {
                if (!configFileInfo.isSupportShow()) {
                    configFile.setContent("NOT-SUPPORT-SHOW");
                    return configFile;
                }

                // The directory browsed on the node is the install home resolved for this role
                // instance.
                ConfDirCurrentVariable confDirCurrentVariable = new ConfDirCurrentVariable();
                String installHome = confDirCurrentVariable.getInstallHome(roleInstance);
                ConfigurationBrowseRequest configurationBrowseRequest = new ConfigurationBrowseRequest();

                if ((installHome == null) || installHome.equals("")) {
                    LOG.error("installHome is null. clusterId is {}, ServiceName is {},instanceId is {}", clusterId,
                            serviceName, instanceId);
                    return null;
                } else {
                    // Only the part after the last slash is sent as file name, with the install
                    // home as directory. Example: conf/site.xml is sent as site.xml.
                    if (fileName.contains("/")) {
                        int index = fileName.lastIndexOf("/");
                        String fileName2 = fileName.substring(index + 1, fileName.length());
                        configurationBrowseRequest.setFileName(fileName2);
                    } else {
                        configurationBrowseRequest.setFileName(fileName);
                    }

                    configurationBrowseRequest.setFileDir(installHome);

                    ControllerMaintenanceRequest maintenanceRequest = new ControllerMaintenanceRequest();
                    List<String> ipList = new ArrayList<>(0);

                    String hostIp = roleInstance.getAssociatedNode().getHostIP();
                    Preconditions.checkArgument(null != roleInstance.getAssociatedNode().getHostIP(),
                            "Can't find hostIp with clusterId {} with serviceName {} with instanceId {}", clusterId,
                            serviceName, instanceId);

                    ipList.add(hostIp);

                    maintenanceRequest.setClusterId(clusterId);
                    maintenanceRequest.setInstanceIdList(ipList);
                    // The command is the CONFIGURATION_BROWSE prefix followed by the browse
                    // request as JSON, sent synchronously to the instance's host IP only.
                    maintenanceRequest.setOperationCmd("CONFIGURATION_BROWSE:"
                            + JsonUtil.object2Json(configurationBrowseRequest));
                    maintenanceRequest.setOperationType(OperationTypeEnum.SYN.toString());
                    maintenanceRequest.setRecvTime(System.currentTimeMillis());
                    maintenanceRequest.setStack("DEFAULT_STACK");

                    ControllerMaintenanceResponse response = maintenanceHandler.maintenance(maintenanceRequest);

                    // Only the first entry of the response list is read, matching the single host
                    // in the request.
                    configFile =
                            JsonUtil.json2Object(response.getRspList()
                                    .get(0).getResult(), ConfigFile.class);

                    if (null == configFile || StringUtils.isEmpty(configFile.getContent())) {
                        return configFile;
                    }

                    // Masking uses the full fileName as config group name, so a file named
                    // ENV_VARS takes the environment masking path.
                    configFile.setContent(filterSensitive(roleInstance.getAssociatedRole(), fileName,
                            configFile.getContent()));

                    return configFile;
                }
            }
        }

        configFile.setContent("NOT-FOUND-NAME");
        return configFile;
    }

    /**
     * Return the config files list in alphabetical order.
     * 
     * @param configFileList
     * @return ConfigFileList
     */
    private ConfigFileList orderConfigFileList(ConfigFileList configFileList) {
        // Sorts the list in place by String.compareTo, so ordering is case-sensitive with
        // uppercase letters before lowercase; Zoo.xml comes before app.xml.
        Comparator<ConfigFileInfo> configFileInfoComparator = new Comparator<ConfigFileInfo>() {
            @Override
            public int compare(ConfigFileInfo o1, ConfigFileInfo o2) {
                return o1.getName().compareTo(o2.getName());
            }
        };
        List<ConfigFileInfo> configFileInfoList = configFileList.getConfigFileInfoList();
        Collections.sort(configFileInfoList, configFileInfoComparator);
        configFileList.setConfigFileInfoList(configFileInfoList);
        return configFileList;
    }

    private String filterSensitive(ManagedRole managedRole, String configGroupName, String content) {
        // Collects property names with sensitive value types for the role's group under the
        // cluster's stack model; with none, content is returned as is. ENV_VARS content is masked
        // by regex, and any other format calls a public filterSensitive(String, List) on its
        // Configurer by reflection. A missing method or failed call returns the content unmasked.
        ManagedService managedService = managedRole.getAssociatedService();
        Config config =
                stackDef.getAllRoleConfigGroupProperties(managedService.getComponentPackName(),
                        managedService.getComponentName(), managedRole.getName(), configGroupName);

        List<String> sensitiveConfigNames =
                findSensitiveConfigNames(config.getProperty(), managedService.getAssociatedCluster().getClusterDef()
                        .getStackModel());
        if (CollectionUtils.isEmpty(sensitiveConfigNames)) {
            return content;
        }

        if (StringUtils.equals("ENV_VARS", configGroupName)) {
            return filterSensitiveForENV(content, sensitiveConfigNames);
        }

        Configurer configurer = ConfigurerFactory.getConfigurer(config.getFormat());
        Method method;
        String result = content;
        try {
            method = configurer.getClass().getMethod("filterSensitive", String.class, List.class);
        } catch (NoSuchMethodException e) {
            LOG.error("ERROR:", e);
            return content;
        }

        try {
            result = (String) method.invoke(configurer, content, sensitiveConfigNames);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            LOG.error("ERROR:", e);
        }

        return result;
    }

    /**
     * Masks the values of the given configs in environment variable content.
     * 
     * @param content
     *            系统配置
     * @param configNames
     *            配置项名
     * @return 结果
     */
    private String filterSensitiveForENV(String content, List<String> configNames) {
        String reg = "";
        String alter = "";
        String result = content;
        // For each sensitive name, replaces everything after name= up to the end of that line with
        // seven asterisks; the name is used as a regex pattern as given. Example: TOKEN=abc
        // followed by a line X=1 becomes TOKEN=******* and X=1 stays.
        for (String configName : configNames) {
            reg = configName + "=(.*)";
            alter = configName + "=*******";
            result = result.replaceAll(reg, alter);
        }
        return result;
    }

    /**
     * Finds the names of the properties with a sensitive value type.
     * 
     * @param properties
     *            配置
     * @param stackModel
     *            模式
     * @return 结果
     */
    private List<String> findSensitiveConfigNames(List<Property> properties, String stackModel) {
        List<String> sensitiveConfigNames = new ArrayList<>(0);
        // A property counts as sensitive when the value type chosen for the stack model by
        // getConfigVType is in Constants.SENSITIVE_CONFIG_ITEM_VALUE_TYPES; the result keeps the
        // properties' order.
        for (Property property : properties) {
            if (Constants.SENSITIVE_CONFIG_ITEM_VALUE_TYPES.contains(getConfigVType(property, stackModel))) {
                sensitiveConfigNames.add(property.getName());
            }
        }
        return sensitiveConfigNames;
    }

    /**
     * Returns the value type of the property for the stack model.
     * 
     * @param property
     *            配置
     * @param stackModel
     *            模式
     * @return 结果
     */
    private String getConfigVType(Property property, String stackModel) {
        // Starts from string and takes the vType of every value whose model is blank or equals the
        // stack model, so the last such value in list order wins. Example: values with blank model
        // and vType t1, then model Sec and vType t2, give t2 for stack model Sec and t1 for stack
        // model Normal.
        String vtype = "string";
        List<com.huawei.bigdata.om.controller.model.stack.config.Value> values = property.getValues();

        for (com.huawei.bigdata.om.controller.model.stack.config.Value value : values) {
            if (StringUtils.isEmpty(value.getModel()) || StringUtils.equals(stackModel, value.getModel())) {
                vtype = value.getvType();
            }
        }

        return vtype;
    }

}
