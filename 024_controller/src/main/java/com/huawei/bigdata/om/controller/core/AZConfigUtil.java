/*
 * Builds, checks and applies availability-zone (AZ) settings for a cluster's HDFS and Yarn
 * services. The verify and validate methods check AZ names, node assignments, AZ counts and
 * priorities, and reject bad input with IllegalArgumentException. bulidAzConfigInfo derives an
 * AzConfigInfo from a Cluster; getHDAzConfig turns it into key/value rows, and
 * buildAzConfigurationsSummary merges its four HDFS keys into the NameNode role configuration.
 * Before those keys change, backupAzHdfsConfig or getDefaultAzHdfsConfig records the values to
 * restore on the ClusterHandle. updateAosConfigurations then runs a tenant-built summary through
 * the config repositories and a ClusterTask, and updateTable stores distances and directories; the
 * AzMode/AzSwitch pair picks the AzOperationType that steers these steps.
 */
package com.huawei.bigdata.om.controller.core;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.CommonTenantResponse;
import com.huawei.bigdata.om.controller.aos.adapter.TenantHandler;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.model.AzConfigDistance;
import com.huawei.bigdata.om.controller.api.model.AzConfigInfo;
import com.huawei.bigdata.om.controller.api.model.AzHostNode;
import com.huawei.bigdata.om.controller.api.model.AzOperationType;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ExternParam;
import com.huawei.bigdata.om.controller.api.model.GsHaModel;
import com.huawei.bigdata.om.controller.api.model.HdfsDisasterDirectory;
import com.huawei.bigdata.om.controller.api.model.HostAz;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.YarnAZType;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupConfigurations;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.configupdate.autowire.ConfigResolverUtil;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.runtime.ConfigRuntimeRepository;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzConfig;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzConfigBak;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzDisasterRecoveryDirectory;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzDistance;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedAz;
import com.huawei.bigdata.om.controller.tasks.ClusterTask;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import com.huawei.bigdata.om.controller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Container-managed singleton registered as azConfigUtil. The four injected repository and handle
 * fields are set only on the instance the container creates, so instance methods that use them
 * need that instance; createHostAzs is static and uses none of them.
 */
@Singleton
@Named("azConfigUtil")
public class AZConfigUtil {

    private static final Logger LOG = LoggerFactory.getLogger(AZConfigUtil.class);

    /**
     * Marker written to Node.az when a node's AZ is cleared or normalised, and the result of
     * constructDirectoryBppPolicyValue for an empty directory list.
     */
    private static final String EMPTY = "";

    /**
     * AZ-mode HDFS values. bulidAzConfigInfo copies this and the next three constants into a fresh
     * AzConfigInfo; the matching *_DEFAULT_VALUE constants further down are what
     * getDefaultAzHdfsConfig records as the values to go back to.
     */
    private static final String NET_TOPOLOGY_IMPL_VALUE = "org.apache.hadoop.hdfs.net.DFSNetworkTopologyWithAZ";

    private static final String BLOCK_REPLICATOR_CLASSNAME_VALUE =
            "org.apache.hadoop.hdfs.server.blockmanagement.BlockPlacementPolicyWithAZExpression";

    /**
     * Holds the same class name as BLOCK_REPLICATOR_CLASSNAME_VALUE, so replicated and
     * erasure-coded placement both get the AZ expression policy in AZ mode.
     */
    private static final String BLOCK_PLACEMENT_EC_CLASSNAME_VALUE =
            "org.apache.hadoop.hdfs.server.blockmanagement.BlockPlacementPolicyWithAZExpression";

    private static final String TOPOLOGY_NODEGROUP_AWARE_VALUE = "false";

    /**
     * Distance given to every AZ pair by buildAzConfigDistances; stored as a string because
     * AzConfigDistance keeps it as text.
     */
    private static final String DEFAULT_AZ_DISTANCE_INCLOUD = "20";

    /**
     * Divisor that turns a percent string into a ratio in constructHealthThresholdValue: "80"
     * becomes 80 / 100 = 0.8.
     */
    private static int percentage = 100;

    /**
     * Literal "true" and "false" written as the values of the two Yarn cross-zone rows.
     */
    private static final String TUREFLAG = String.valueOf(Boolean.TRUE);

    private static final String FALSEFLAG = String.valueOf(Boolean.FALSE);

    /**
     * Source of the current HDFS service configuration (updateAndBackupAzConfig) and of the
     * stack's default HDFS definitions (backUpHDFSDefaultConfiguration).
     */
    @Inject
    private ConfigDefinitionRepository configDefinitionRepository;

    /**
     * Receives the tenant-built summary in updateConfiguration before the resolver runs.
     */
    @Inject
    private ConfigRuntimeRepository configRuntimeRepository;

    @Inject
    private ConfigResolverUtil configurationResolver;

    /**
     * Used by backUpHdfsAndUpdateAosConfig to find the ClusterHandle from the cluster id.
     */
    @Inject
    private Clusters clsHandles;

    /**
     * Service and role names are compared with equals or StringUtils.equals, so the case must
     * match the topology, managed cluster and config summaries exactly.
     */
    public static final String SERVICE_HDFS_NAME = "HDFS";

    public static final String SERVICE_YARN_NAME = "Yarn";

    public static final String ROLE_NAMENODE_NAME = "NameNode";

    /**
     * Separators for the two string formats built here: health thresholds such as
     * "AZ1=0.8;AZ2=0.9" and distances such as "(AZ1,AZ2,20);(AZ1,AZ3,20)".
     */
    public static final String SPLITTER_COMMA = ",";

    public static final String SPLITTER_SEMICOLON = ";";

    public static final String SPLITTER_EQUAL = "=";

    public static final String SPLITTER_LEFT_BRACKET = "(";

    public static final String SPLITTER_RIGHT_BRACKET = ")";

    /**
     * JSON keys of each object in the om.az.hdfs.directory.bpp.policy array.
     */
    public static final String HDFS_NAMESERVICE_NAME = "ns";

    public static final String HDFS_DISASTER_DIRECTORY = "path";

    public static final String DISASTER_RECOVERY_PLOY = "expression";

    /**
     * Config group attached to every fallback backup row and to every item that
     * buildAzConfigurationsSummary merges into the NameNode role.
     */
    public static final String HDFS_GROUP_CONFIG_GROUP = "hdfs-site.xml";

    /**
     * The four HDFS keys that updateAndGetConfigBaks backs up and that
     * buildAzConfigurationsSummary overwrites; any other key passes through untouched.
     */
    public static final String HDFS_BLOCK_REPLICATOR_CLASSNAME = "dfs.block.replicator.classname";

    public static final String HDFS_BLOCK_PLACEMENT_EC_CLASSNAME = "dfs.block.placement.ec.classname";

    public static final String HDFS_NET_TOPOLOGY_IMPL = "net.topology.impl";

    public static final String TOPOLOGY_NODEGROUP_AWARE = "dfs.use.dfs.network.topology";

    /**
     * Values recorded as the state to restore when no stack default definitions can be read
     * (getDefaultAzHdfsConfig).
     */
    public static final String HDFS_BLOCK_REPLICATIOR_CLASSNAME_DEFAULT_VALUE =
            "org.apache.hadoop.hdfs.server.blockmanagement.AvailableSpaceBlockPlacementPolicy";

    public static final String HDFS_BLOCK_PLACEMENT_EC_CLASSNAME_DEFAULT_VALUE =
            "org.apache.hadoop.hdfs.server.blockmanagement.BlockPlacementPolicyRackFaultTolerant";

    public static final String NET_TOPOLOGY_IMPL_DEFAULT_VALUE = "org.apache.hadoop.net.NetworkTopology";

    public static final String NETWORK_TOPOLOGY_DEFAULT_VALUE = "true";

    /**
     * Passed by bulidAzConfigInfo to getAzOperationType so that install time always uses the
     * install table.
     */
    public static final boolean ENABLE_AZ_DURING_INSTALL = Boolean.TRUE;

    /**
     * Maps the (AzMode, AzSwitch) pair to an operation using one of two tables. At install time
     * only ON/ON yields AZ_ADD_CONFIG. Otherwise OFF/OFF yields AZ_TURN_ON, ON/OFF yields
     * AZ_ADD_CONFIG and ON/ON yields AZ_MODIFY_CONFIG. In both tables a null argument or mode OFF
     * with switch ON falls to UNKNOWN, because equals on the constant returns false for null.
     */
    public AzOperationType getAzOperationType(Constants.AzMode azMode, Constants.AzSwitch azSwitch,
                                              boolean enableAzDuringInstall) {
        AzOperationType operationType;
        if (enableAzDuringInstall) {
            if (Constants.AzMode.OFF.equals(azMode) && Constants.AzSwitch.OFF.equals(azSwitch)) {
                operationType = AzOperationType.UNKNOWN;
            } else if (Constants.AzMode.ON.equals(azMode) && Constants.AzSwitch.OFF.equals(azSwitch)) {
                operationType = AzOperationType.UNKNOWN;
            } else if (Constants.AzMode.ON.equals(azMode) && Constants.AzSwitch.ON.equals(azSwitch)) {
                operationType = AzOperationType.AZ_ADD_CONFIG;
            } else {
                operationType = AzOperationType.UNKNOWN;
            }
        } else {
            // Post-install table: the current state says which step comes next, e.g. mode OFF and
            // switch OFF means AZ has never been enabled, so the result is AZ_TURN_ON.
            if (Constants.AzMode.OFF.equals(azMode) && Constants.AzSwitch.OFF.equals(azSwitch)) {
                operationType = AzOperationType.AZ_TURN_ON;
            } else if (Constants.AzMode.ON.equals(azMode) && Constants.AzSwitch.OFF.equals(azSwitch)) {
                operationType = AzOperationType.AZ_ADD_CONFIG;
            } else if (Constants.AzMode.ON.equals(azMode) && Constants.AzSwitch.ON.equals(azSwitch)) {
                operationType = AzOperationType.AZ_MODIFY_CONFIG;
            } else {
                operationType = AzOperationType.UNKNOWN;
            }
        }
        LOG.info("AzOperationType info {}.", operationType);
        return operationType;
    }

    /**
     * Returns six rows for the cluster: three HDFS rows, then three Yarn rows, each tagged with
     * the cluster id as text. Both Yarn flags in azConfigInfo must be non-null, since equals is
     * called on them.
     */
    public List<HDAzConfig> getHDAzConfig(Cluster cluster, AzConfigInfo azConfigInfo) {
        List<HDAzConfig> azConfigs = new ArrayList<>();
        int clusterId = cluster.getId();
        createHdfsAzConfig(clusterId, azConfigs, cluster, azConfigInfo);
        createYarnAzConfig(clusterId, azConfigs, cluster, azConfigInfo);
        LOG.info("AzConfig azConfigs is {}.", JsonUtils.objToJson(azConfigs));
        return azConfigs;
    }

    /**
     * HDFS rows: per-AZ health ratios, the directory placement policy as a JSON array, and the AZ
     * distance list. Each may be an empty string when its input list is empty.
     */
    private void createHdfsAzConfig(int clusterId, List<HDAzConfig> azConfigs, Cluster cluster,
                                    AzConfigInfo azConfigInfo) {
        azConfigs.add(createAzConfig(clusterId, SERVICE_HDFS_NAME, "om.az.hdfs.healthRatio",
                constructHealthThresholdValue(SERVICE_HDFS_NAME, azConfigInfo.getHostAzs())));
        azConfigs.add(createAzConfig(clusterId, SERVICE_HDFS_NAME, "om.az.hdfs.directory.bpp.policy",
                constructDirectoryBppPolicyValue(azConfigInfo.getHdfsDisasterDirectories())));
        azConfigs.add(createAzConfig(clusterId, SERVICE_HDFS_NAME, "om.az.hdfs.topology.distance",
                constructTopologyDistanceValue(azConfigInfo.getAzConfigDistances())));

    }

    private void createYarnAzConfig(int clusterId, List<HDAzConfig> azConfigs, Cluster cluster,
                                    AzConfigInfo azConfigInfo) {
        // Same threshold format as the HDFS row, but taken from each AZ's Yarn health rate.
        azConfigs.add(createAzConfig(clusterId, SERVICE_YARN_NAME, "om.az.yarn.health-checker.threshold",
                constructHealthThresholdValue(SERVICE_YARN_NAME, azConfigInfo.getHostAzs())));
        // Any flag value other than YarnAZType.TRUE, including FALSE, is stored as "false".
        azConfigs.add(createAzConfig(clusterId, SERVICE_YARN_NAME, "om.az.yarn.allowDataAcrossZone",
                azConfigInfo.getYarnAllowData().equals(YarnAZType.TRUE) ? TUREFLAG : FALSEFLAG));
        azConfigs.add(createAzConfig(clusterId, SERVICE_YARN_NAME, "om.az.yarn.allowControlAcrossZone",
                azConfigInfo.getYarnAllowControl().equals(YarnAZType.TRUE) ? TUREFLAG : FALSEFLAG));
    }

    private HDAzConfig createAzConfig(int clusterId, String serviceName, String configName, String configValue) {
        HDAzConfig azConfig = new HDAzConfig();
        azConfig.setClusterId(String.valueOf(clusterId));
        azConfig.setServiceName(serviceName);
        azConfig.setConfigName(configName);
        azConfig.setConfigValue(configValue);
        return azConfig;
    }

    /**
     * Builds "name=ratio" pairs joined by ";". Example: AZ1 with rate "80" and AZ2 with rate "95"
     * give "AZ1=0.8;AZ2=0.95". The service name picks which rate field is read.
     */
    private String constructHealthThresholdValue(String serviceName, List<HostAz> hostAzs) {
        StringBuffer sb = new StringBuffer();
        // The early return also matters for the trim below: substring(0, -1) on an empty buffer
        // would throw.
        if (CollectionUtils.isEmpty(hostAzs)) {
            return sb.toString();
        }
        for (HostAz hostAz : hostAzs) {
            // For a service other than HDFS or Yarn each AZ is written with 0.0.
            float healthRate = 0;
            if (StringUtils.equals(serviceName, SERVICE_HDFS_NAME)) {
                // The cast comes before the division so that 85 / 100 gives 0.85 rather than
                // integer 0. An empty or non-numeric rate makes parseInt throw
                // NumberFormatException.
                healthRate = (float) Integer.parseInt(hostAz.getAzHdfsHealthRate()) / percentage;
            } else if (StringUtils.equals(serviceName, SERVICE_YARN_NAME)) {
                healthRate = (float) Integer.parseInt(hostAz.getAzYarnHealthRate()) / percentage;
            }
            sb.append(hostAz.getName()).append(SPLITTER_EQUAL).append(healthRate).append(SPLITTER_SEMICOLON);
        }
        String value = sb.toString();
        // Drops the trailing ";" left by the last appended pair.
        value = value.substring(0, value.length() - 1);
        return value;
    }

    /**
     * Serialises each disaster directory as a JSON object with keys ns, path and expression, for
     * example [{"ns":"ns1","path":"/dir","expression":"..."}]. Key order inside an object follows
     * the HashMap and is not fixed. A put that throws JSONException is logged and that entry is
     * left out.
     */
    private String constructDirectoryBppPolicyValue(List<HdfsDisasterDirectory> hdfsDisasterDirectories) {
        String value = EMPTY;
        if (CollectionUtils.isEmpty(hdfsDisasterDirectories)) {
            return value;
        }
        JSONArray directories = new JSONArray();
        for (HdfsDisasterDirectory hdfsDisasterDirectory : hdfsDisasterDirectories) {
            Map<String, String> jsonObject = new HashMap<>();
            jsonObject.put(HDFS_NAMESERVICE_NAME, hdfsDisasterDirectory.getNameService());
            jsonObject.put(HDFS_DISASTER_DIRECTORY, hdfsDisasterDirectory.getDirectory());
            jsonObject.put(DISASTER_RECOVERY_PLOY, hdfsDisasterDirectory.getDisasterRecoveryPloy());
            try {
                directories.put(jsonObject);
            } catch (JSONException e) {
                LOG.error("construct directory policy value failed.", e);
            }
        }
        return directories.toString();
    }

    /**
     * Produces one "(start,end,distance)" tuple per entry, joined by ";". Two entries AZ1-AZ2 and
     * AZ1-AZ3 at 20 give "(AZ1,AZ2,20);(AZ1,AZ3,20)".
     */
    private String constructTopologyDistanceValue(List<AzConfigDistance> azConfigDistances) {
        StringBuffer sb = new StringBuffer();
        if (CollectionUtils.isEmpty(azConfigDistances)) {
            return sb.toString();
        }
        for (AzConfigDistance configDistance : azConfigDistances) {
            sb.append(SPLITTER_LEFT_BRACKET).append(configDistance.getStartAz()).append(SPLITTER_COMMA)
                    .append(configDistance.getEndAz()).append(SPLITTER_COMMA).append(configDistance.getDistance())
                    .append(SPLITTER_RIGHT_BRACKET).append(SPLITTER_SEMICOLON);
        }
        String value = sb.toString();
        // Removes the trailing ";"; the empty-list return above prevents this from running on an
        // empty string.
        value = value.substring(0, value.length() - 1);
        return value;
    }

    /**
     * Backs up current HDFS values only when the managed cluster has an HDFS service and the
     * current HDFS configuration summary has at least one component. In every other case it does
     * nothing and leaves toBeUpdateConfigurationsSummary unchanged.
     */
    public void updateAndBackupAzConfig(AzOperationType operationType, ClusterHandle clusterHandle,
                                        ManagedCluster managedCluster, ConfigurationsSummary toBeUpdateConfigurationsSummary,
                                        AzConfigInfo azConfigInfo) {
        if (isInstallComponent(clusterHandle, SERVICE_HDFS_NAME)) {
            int clusterId = managedCluster.getId();
            ConfigurationsSummary configurationsSummary =
                    configDefinitionRepository.getServiceConfigs(clusterId, SERVICE_HDFS_NAME, "config-not-use-lan", false);
            if (configurationsSummary != null && configurationsSummary.getComponents() != null
                    && !configurationsSummary.getComponents().isEmpty()) {
                backupAzHdfsConfig(clusterId, operationType, clusterHandle, configurationsSummary, azConfigInfo,
                        toBeUpdateConfigurationsSummary);
            }
        }
    }

    /**
     * Walks one configuration list and, for each of the four AZ keys, records the current value
     * and group as a backup row. When roleName is non-empty it also appends the AzConfigInfo value
     * to toUpdateConfigurations, so service-level calls (roleName null) only back up while the
     * NameNode call both backs up and queues. Backups come back in the list's order; other keys
     * add nothing.
     */
    private List<HDAzConfigBak> updateAndGetConfigBaks(int clusterId, String serviceName, String roleName,
                                                       List<ConfigurationDefinition> configurations, List<ConfigurationDefinition> toUpdateConfigurations,
                                                       AzConfigInfo azConfigInfo) {
        List<HDAzConfigBak> azConfigBaks = new ArrayList<>();
        for (ConfigurationDefinition configDef : configurations) {

            String configName = EMPTY;

            // Switching on a String means every definition name must be non-null, otherwise the
            // switch throws NullPointerException.
            switch (configDef.getName()) {
                // Each case follows the same order: back up the current value before queuing the
                // new one, so the stored backup always holds the value from before this update.
                case HDFS_BLOCK_REPLICATOR_CLASSNAME:
                    configName = HDFS_BLOCK_REPLICATOR_CLASSNAME;
                    // back up the current value.
                    addToAzConfigBaks(clusterId, azConfigBaks, serviceName, configName, configDef.getValue(),
                            configDef.getConfigGroup());
                    // queue the AZ value for update.
                    if (StringUtils.isNotEmpty(roleName)) {
                        toUpdateConfigurations.add(buildUpdateConfigurationDefinition(configDef.getConfigGroup(),
                                configDef.getName(), azConfigInfo.getReplicatorClassname()));
                    }
                    createAzConfig(clusterId, serviceName, configName, BLOCK_REPLICATOR_CLASSNAME_VALUE);
                    break;
                case HDFS_BLOCK_PLACEMENT_EC_CLASSNAME:
                    configName = HDFS_BLOCK_PLACEMENT_EC_CLASSNAME;
                    // back up the current value.
                    addToAzConfigBaks(clusterId, azConfigBaks, serviceName, configName, configDef.getValue(),
                            configDef.getConfigGroup());
                    // queue the AZ value for update.
                    if (StringUtils.isNotEmpty(roleName)) {
                        toUpdateConfigurations.add(buildUpdateConfigurationDefinition(configDef.getConfigGroup(),
                                configDef.getName(), azConfigInfo.getPlacementEcClassname()));
                    }
                    createAzConfig(clusterId, serviceName, configName, BLOCK_PLACEMENT_EC_CLASSNAME_VALUE);
                    break;
                case HDFS_NET_TOPOLOGY_IMPL:
                    configName = HDFS_NET_TOPOLOGY_IMPL;
                    // back up the current value.
                    addToAzConfigBaks(clusterId, azConfigBaks, serviceName, configName, configDef.getValue(),
                            configDef.getConfigGroup());
                    // queue the AZ value for update.
                    if (StringUtils.isNotEmpty(roleName)) {
                        toUpdateConfigurations.add(buildUpdateConfigurationDefinition(configDef.getConfigGroup(),
                                configDef.getName(), azConfigInfo.getNetTopologyImpl()));
                    }
                    createAzConfig(clusterId, serviceName, configName, NET_TOPOLOGY_IMPL_VALUE);
                    break;
                // Unlike the three class-name keys, the new value here comes from the caller's
                // AzConfigInfo rather than a fixed constant.
                case TOPOLOGY_NODEGROUP_AWARE:
                    configName = TOPOLOGY_NODEGROUP_AWARE;
                    // back up the current value.
                    addToAzConfigBaks(clusterId, azConfigBaks, serviceName, configName, configDef.getValue(),
                            configDef.getConfigGroup());
                    // queue the AZ value for update.
                    if (StringUtils.isNotEmpty(roleName)) {
                        toUpdateConfigurations.add(buildUpdateConfigurationDefinition(configDef.getConfigGroup(),
                                configDef.getName(), azConfigInfo.getTopologyNodegroupAware()));
                    }
                    createAzConfig(clusterId, serviceName, configName, azConfigInfo.getTopologyNodegroupAware());
                    break;
                // Keys other than the four AZ keys are neither backed up nor queued.
                default:
                    break;
            }
        }
        return azConfigBaks;
    }

    /**
     * Appends one backup row carrying the cluster id as text, so it matches the ids written by
     * createAzConfig.
     */
    private void addToAzConfigBaks(int clusterId, List<HDAzConfigBak> azConfigBaks, String serviceName,
                                   String configName, String configValue, String configGroup) {
        HDAzConfigBak azConfigBak = new HDAzConfigBak();
        azConfigBak.setClusterId(String.valueOf(clusterId));
        azConfigBak.setServiceName(serviceName);
        azConfigBak.setConfigName(configName);
        azConfigBak.setConfigValue(configValue);
        azConfigBak.setConfigGroupName(configGroup);
        azConfigBaks.add(azConfigBak);
    }

    /**
     * Builds a bare definition holding only group, name and value, the minimum needed to queue an
     * override.
     */
    private ConfigurationDefinition buildUpdateConfigurationDefinition(String configGroup, String configName,
                                                                       String value) {
        ConfigurationDefinition configurationDefinition = new ConfigurationDefinition();
        configurationDefinition.setConfigGroup(configGroup);
        configurationDefinition.setName(configName);
        configurationDefinition.setValue(value);
        return configurationDefinition;
    }

    /**
     * Runs the AZ configuration in a fixed order. First the tenant handler builds the resource
     * summary. That summary is stored and resolved, and the task is executed. Failures on
     * instances named in the summary are fatal. Then the tenant handler completes the AZ
     * configuration. IllegalArgumentException and IllegalStateException are printed and then
     * rethrown to the caller.
     */
    public void updateAosConfigurations(Cluster cluster, ClusterTask configureEntities,
                                        AzOperationType operationType, AzConfigInfo azConfigInfo, ClusterHandle clusterHandle,
                                        ClusterUtil clusterUtil) {
        try {
            LOG.info("update aos config.");
            // A new TenantHandler is created on each call; the same one builds the summary and
            // later completes the configuration.
            TenantHandler tenantHandler = new TenantHandler();
            configureEntities.getStep().setBeginTime(ControllerUtil.getCurUTCTime());
            configureEntities.updateStepProgressInfo("Updating configuration...");

            // The operation type goes to the tenant handler as its enum name string, e.g.
            // "AZ_ADD_CONFIG".
            ConfigurationsSummary summary =
                    tenantHandler.configAzResources(cluster.getId(), operationType.toString(), azConfigInfo);
            if (summary == null) {
                LOG.error("get aos resource configuration summary failed");
                throw new IllegalArgumentException("AZ get aos resource configuration summary failed.");
            }

            // get out of sync instances
            List<ManagedRoleInstance> outofSyncRoleInstances = updateConfiguration(summary, cluster, clusterHandle);
            boolean isFaultTolerantSuccess = false;
            // A false result from execute aborts with only the out-of-sync instances that reported
            // a config failure in the message; the list may be empty if none of them did.
            if (!configureEntities.execute(clusterHandle.getManagedCluster(), clusterUtil)) {
                throw new IllegalStateException("Failure instances:" + getConfigFailedInstances(outofSyncRoleInstances));
            }
            // The list of instances of the component in the request is failed to be updated.
            List<ManagedRoleInstance> allMentionedRoleInstances =
                    getAllMentionedInstances(clusterHandle.getManagedCluster(), summary);
            // Every instance named in the summary must have configured without failure; one
            // failure here fails the whole operation.
            List<ManagedRoleInstance> mentionedFailedInstances =
                    getConfigFailedInstances(allMentionedRoleInstances);
            if (!mentionedFailedInstances.isEmpty()) {
                throw new IllegalStateException("Failure instances:" + mentionedFailedInstances);
            }

            // The list of instances of the component in outofSyncRoleInstances is failed to be updated.
            if (!checkConfigSucceed(outofSyncRoleInstances)) {
                // Failures left at this point belong to out-of-sync instances the summary did not
                // name, because named ones were rejected above. They only downgrade the step to
                // WARNING, and the flow continues.
                isFaultTolerantSuccess = true;
                configureEntities.getStep().setStepStatus(Step.StepStatus.WARNING);
            }

            // config aos resouce info
            CommonTenantResponse response =
                    tenantHandler.completeAzConfig(cluster.getId(), operationType.toString(), azConfigInfo);
            if (response.getReturnCode() != 0) {
                LOG.error("AZ config aos resouce info failed.");
                throw new IllegalArgumentException("AZ config aos resouce info failed.");
            }
            configureEntities.getStep().setEndTime(ControllerUtil.getCurUTCTime());
            configureEntities.updateStepProgressInfo("Configuration update is complete.");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw e;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Order matters: the summary is stored first, then the cluster is resolved, and only then are
     * OUT_OF_SYNC instances read, so the list is taken after the new values have been resolved.
     * The caller later checks this list for config failures.
     */
    private List<ManagedRoleInstance> updateConfiguration(ConfigurationsSummary summary, Cluster cluster,
                                                          ClusterHandle clusterHandle) {
        /**
         * set the cluster-level configurations, service-level configurations, role-level configurations,
         * role instance groups configurations & instances.
         */
        configRuntimeRepository.setUpdatedConfigurations(summary, clusterHandle);
        configurationResolver.resolveConfig(clusterHandle.getManagedCluster(), cluster.getStack(), false);
        LOG.debug("resolving configuration first before starting FSM transitions of {}",
                clusterHandle.getManagedCluster());
        List<ManagedRoleInstance> instanceList =
                clusterHandle.getManagedCluster().getRoleInstances(RoleInstanceState.OUT_OF_SYNC);
        return instanceList;
    }

    /**
     * Returns a new list of the given instances whose isConfigFailed is true, in input order;
     * empty input gives an empty list.
     */
    private static List<ManagedRoleInstance> getConfigFailedInstances(List<ManagedRoleInstance> roleInstanceList) {
        // Collect the instances whose configuration failed.
        List<ManagedRoleInstance> failedInstances = new ArrayList<ManagedRoleInstance>();
        for (ManagedRoleInstance roleInstance : roleInstanceList) {
            if (roleInstance.isConfigFailed()) {
                failedInstances.add(roleInstance);
            }
        }
        return failedInstances;
    }

    /*
     * Collects the instances touched by the configurations in the given ConfigurationsSummary.
     */
    private List<ManagedRoleInstance> getAllMentionedInstances(ManagedCluster managedCluster,
                                                               ConfigurationsSummary requestConfigurationsSummary) {
        List<ManagedRoleInstance> instances = new ArrayList<ManagedRoleInstance>();
        List<ComponentConfigurations> modifyServicesList = requestConfigurationsSummary.getComponents();
        if (modifyServicesList != null) {
            for (ComponentConfigurations component : modifyServicesList) {
                String componentName = component.getComponentName();
                if (component.getConfigurations() == null || component.getConfigurations().isEmpty()) {
                    List<RoleConfigurations> roles = component.getChildren();
                    if (null != roles) {
                        addInstanceFromRoles(managedCluster, instances, roles, componentName);
                    }
                } else {
                    instances.addAll(managedCluster.getService(componentName).getRoleInstances());
                }
            }
        }
        return instances;
    }

    /**
     * Per role: role-level configurations add every instance of the role. Without them, each group
     * with configurations adds the group's instances, and each instance entry with configurations
     * adds the instance found by its node's IP address. An instance named both by its group and on
     * its own is added twice.
     */
    private void addInstanceFromRoles(ManagedCluster newCluster, List<ManagedRoleInstance> instances,
                                      List<RoleConfigurations> roles, String componentName) {
        for (RoleConfigurations role : roles) {
            String roleName = role.getRoleName();
            if (null != role.getConfigurations() && !role.getConfigurations().isEmpty()) {
                instances.addAll(newCluster.getService(componentName).getRole(roleName).getRoleInstances());
            } else {
                List<RoleInstanceGroupConfigurations> groups = role.getRoleInstanceGroupConfigurations();
                if (null != groups) {
                    for (RoleInstanceGroupConfigurations group : groups) {
                        String groupName = group.getName();
                        if (group.getConfigurations() != null && !group.getConfigurations().isEmpty()) {
                            instances.addAll(newCluster.getService(componentName).getRole(roleName)
                                    .getRoleInstanceGroup(groupName).getRoleInstances());
                        }
                    }
                }
                List<RoleInstanceConfiguration> roleInstances = role.getChildren();
                if (null != roleInstances) {
                    for (RoleInstanceConfiguration roleInstance : roleInstances) {
                        if (roleInstance.getConfigurations() != null && !roleInstance.getConfigurations().isEmpty()) {
                            instances.add(newCluster.getService(componentName).getRole(roleName)
                                    .getRoleInstance(roleInstance.getNode().getIpAddress()));
                        }
                    }
                }
            }
        }
    }

    /*
     *  In contrast to getConfigFailedInstances method, it just return boolean result true or false.
     **/
    private boolean checkConfigSucceed(List<ManagedRoleInstance> roleInstanceList) {
        for (ManagedRoleInstance roleInstance : roleInstanceList) {
            if (roleInstance.isConfigFailed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * For every operation except AZ_TURN_OFF, replaces the handle's distance and
     * disaster-directory records with rows built from azConfigInfo. For AZ_TURN_OFF the handle is
     * left unchanged.
     */
    public void updateTable(int clusterId, AzOperationType operationType, ClusterHandle clusterHandle,
                            AzConfigInfo azConfigInfo) {
        if (!operationType.equals(AzOperationType.AZ_TURN_OFF)) {
            LOG.info("Updating Table Data in AZ Mode");
            clusterHandle.setAzDistances(getAzDistances(clusterId, azConfigInfo.getAzConfigDistances()));
            clusterHandle.setAzDirectories(getAzDisasters(clusterId, azConfigInfo.getHdfsDisasterDirectories()));
        }
    }

    /**
     * Converts each distance entry into a stored row tagged with the cluster id as text; a null or
     * empty input gives an empty list.
     */
    private List<HDAzDistance> getAzDistances(int clusterId, List<AzConfigDistance> azConfigDistances) {
        List<HDAzDistance> azDistances = new ArrayList<>();
        if (azConfigDistances == null || azConfigDistances.isEmpty()) {
            return azDistances;
        }
        for (AzConfigDistance azConfigDistance : azConfigDistances) {
            HDAzDistance azDistance = new HDAzDistance();
            azDistance.setClusterId(String.valueOf(clusterId));
            azDistance.setAzTopologyStart(azConfigDistance.getStartAz());
            azDistance.setAzTopologyEnd(azConfigDistance.getEndAz());
            azDistance.setAzTopologyDistance(azConfigDistance.getDistance());
            azDistances.add(azDistance);
        }
        return azDistances;
    }

    /**
     * Converts each disaster directory into a stored row. A null or empty recovery policy is
     * stored as "" so the row never carries null there.
     */
    private List<HDAzDisasterRecoveryDirectory> getAzDisasters(int clusterId,
                                                               List<HdfsDisasterDirectory> hdfsDisasterDirectories) {
        List<HDAzDisasterRecoveryDirectory> azDisasters = new ArrayList<>();
        if (hdfsDisasterDirectories == null || hdfsDisasterDirectories.isEmpty()) {
            return azDisasters;
        }
        for (HdfsDisasterDirectory hdfsDisasterDirectory : hdfsDisasterDirectories) {
            HDAzDisasterRecoveryDirectory azDirectory = new HDAzDisasterRecoveryDirectory();
            azDirectory.setClusterId(String.valueOf(clusterId));
            azDirectory.setNameServiceName(hdfsDisasterDirectory.getNameService());
            azDirectory.setHdfsDirectory(hdfsDisasterDirectory.getDirectory());
            String temp = "";
            if (StringUtils.isNotEmpty(hdfsDisasterDirectory.getDisasterRecoveryPloy()) && hdfsDisasterDirectory.getDisasterRecoveryPloy() != null) {
                azDirectory.setAzDisasterRecoveryPloy(hdfsDisasterDirectory.getDisasterRecoveryPloy());
            } else {
                azDirectory.setAzDisasterRecoveryPloy(temp);
            }
            azDisasters.add(azDirectory);
        }
        return azDisasters;
    }

    /**
     * Returns which of HDFS and Yarn appear in the topology, matching either a component's
     * componentName or its name. Because the result is a set, repeats collapse, so its size is 0,
     * 1 or 2 and callers test size 2 for "both installed".
     */
    public Set<String> preCheckHdfsAndYarn(Cluster cluster) {
        ArrayList<Component> components = cluster.getTopology().getComponents();
        Set<String> preChecks = new HashSet<>(0);
        for (Component component : components) {
            if (component.getComponentName().equals(SERVICE_HDFS_NAME) || component.getName().equals(SERVICE_HDFS_NAME)) {
                preChecks.add(SERVICE_HDFS_NAME);
            }
            if (component.getComponentName().equals(SERVICE_YARN_NAME) || component.getName().equals(SERVICE_YARN_NAME)) {
                preChecks.add(SERVICE_YARN_NAME);
            }
        }
        LOG.info("HDFS and Yarn check results info {}.", JsonUtils.objToJson(preChecks));
        return preChecks;
    }

    /**
     * When AZ mode is not ON (including null), clears the cluster's AZ list and the AZ of every
     * node, so no leftover AZ data survives.
     */
    public void setDefaultValue(Cluster cluster) {
        if (cluster.getAzMode() != Constants.AzMode.ON) {
            cluster.setHostAz(new ArrayList<HostAz>());
            for (Node node : cluster.getNodeInfos()) {
                node.setAz(EMPTY);
            }
        }
    }

    /**
     * Validation for clusters with an HA model. Every non-empty node AZ must be a declared AZ
     * name. Then, when the model fixes an AZ count, the AZ list must have exactly that size and
     * AZ1..AZn must have valid, strictly increasing priorities. Any breach throws
     * IllegalArgumentException.
     */
    public void verifyHostAzs(Cluster cluster) {
        // Check the priority of the availability zone installing the instance
        List<HostAz> hostAzs = cluster.getHostAz();
        List<Node> nodes = cluster.getNodeInfos();
        // Building the map already rejects duplicate AZ names and empty or non-numeric priorities,
        // before any node is checked.
        Map<String, Integer> hostAzMap = getHostAzMap(hostAzs);
        for (Node node : nodes) {
            // Nodes without an AZ are accepted here and normalised to EMPTY instead of being
            // rejected.
            if (StringUtils.isEmpty(node.getAz())) {
                node.setAz(EMPTY);
            } else {
                // check nodes az name
                if (!hostAzMap.containsKey(node.getAz())) {
                    throw new IllegalArgumentException("The AZ name:" + node.getAz() + " is invalid.");
                }
            }
        }

        Integer azSize = matchAzSizeByGsHaModel(cluster);
        if (azSize == null) { // no AZ count required for this model
            return;
        }

        // The count must match exactly: a model needing 3 AZs rejects a list of 2 or 4.
        if (hostAzs.size() != (int) azSize) {
            throw new IllegalArgumentException("Invalid hostAz size.");
        }

        if (!validPriority((int) azSize, hostAzMap)) {
            throw new IllegalArgumentException("Invalid AZ priority");
        }
    }

    /**
     * Returns the AZ count a model requires: 3 for either three-AZ model, 2 for the double-AZ
     * model, 1 for the single-AZ model, and null when no count applies. A missing ExternParam is
     * rejected outright.
     */
    private Integer matchAzSizeByGsHaModel(Cluster cluster) {
        ExternParam externParam = cluster.getExternParam();
        if (externParam == null) {
            throw new IllegalArgumentException("Invalid extermParam.");
        } else {
            GsHaModel gsHaModel = externParam.getGsHaModel();
            if (GsHaModel.ThreeAZMaterStandy3.equals(gsHaModel) || GsHaModel.ThreeAZMaterStandy4.equals(gsHaModel)) {
                return 3;
            } else if (GsHaModel.DoubleAZMaterStandy3.equals(gsHaModel)) {
                return 2;
            } else if (isSingleAzCluster(cluster)) {
                return 1;
            } else if (isNotGaussDBCluster(cluster)) {
                return null;
            } else {
                return null;
            }
        }
    }

    /**
     * True only when an HA model is set and equals SingleAZActiveStandy2; a missing ExternParam or
     * model gives false.
     */
    public boolean isSingleAzCluster(Cluster cluster) {
        ExternParam externParam = cluster.getExternParam();
        if (externParam == null) {
            return false;
        }
        GsHaModel gsHaModel = externParam.getGsHaModel();
        if (gsHaModel == null) {
            return false;
        }
        return GsHaModel.SingleAZActiveStandy2.equals(gsHaModel);
    }

    public boolean isNotGaussDBCluster(Cluster cluster) {
        return !isGaussDBCluster(cluster);
    }

    /**
     * Expects AZ names exactly "AZ1".."AZnum". Each priority must lie in 1..10, and each must be
     * lower than the next. Example with num 3: {AZ1:1, AZ2:2, AZ3:5} passes, {AZ1:2, AZ2:2, AZ3:5}
     * fails, and {AZ1:1, AZ2:12, AZ3:13} fails on range.
     */
    public boolean validPriority(int num, Map<String, Integer> hostAzMap) {
        // AZ1..AZnum must each have a valid priority, strictly increasing
        for (int i = 1; i <= num; i++) {
            String azNamePrefix = "AZ";
            if (!validPrioritySize(hostAzMap.get(azNamePrefix + i))) {
                return false;
            }
            if ((i < num) && (hostAzMap.get(azNamePrefix + i) >= hostAzMap.get(azNamePrefix + (i + 1)))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Inclusive range check: 1 and 10 pass, 0, 11 and null fail.
     */
    public boolean validPrioritySize(Integer priority) {
        return priority != null && priority >= 1 && priority <= 10;
    }

    /**
     * True for any of the four HA models tested here; a missing ExternParam or model gives false.
     */
    public boolean isGaussDBCluster(Cluster cluster) {
        ExternParam externParam = cluster.getExternParam();
        if (externParam == null) {
            return false;
        }
        GsHaModel gsHaModel = externParam.getGsHaModel();
        if (gsHaModel == null) {
            return false;
        }
        return GsHaModel.SingleAZActiveStandy2.equals(gsHaModel) || GsHaModel.DoubleAZMaterStandy3.equals(gsHaModel)
                || GsHaModel.ThreeAZMaterStandy3.equals(gsHaModel)
                || GsHaModel.ThreeAZMaterStandy4.equals(gsHaModel);
    }

    /**
     * Maps AZ name to its parsed priority. It rejects a repeated name, rejects an empty priority,
     * and lets parseInt throw NumberFormatException on a non-numeric one, so the returned map has
     * one entry per distinct AZ.
     */
    private Map<String, Integer> getHostAzMap(List<HostAz> hostAzs) {
        Map<String, Integer> hostAzMap = new HashMap<>();
        for (HostAz hostAz : hostAzs) {
            if (hostAzMap.get(hostAz.getName()) != null) {
                throw new IllegalArgumentException("The AZ info is duplicate.Related Az name is " + hostAz.getName());
            }
            if (StringUtils.isEmpty(hostAz.getPriority())) {
                throw new IllegalArgumentException("Invalid AZ priority.The priority is empty.");
            }
            hostAzMap.put(hostAz.getName(), Integer.parseInt(hostAz.getPriority()));
        }
        return hostAzMap;
    }

    /**
     * True only when AZ mode is ON, the switch is ON, and both HDFS and Yarn are in the topology;
     * any missing condition gives false.
     */
    public boolean initUpdateResourcePoolFlag(Cluster cluster) {
        boolean isNeedUpdateResourcePool = false;

        boolean isEnableAZMode = isEnableAZMode(cluster);
        boolean isSwitchAZMode = isSwitchAZMode(cluster);

        // the method will check components whether install hdfs and yarn
        Set<String> checkHdfsAndYarn = preCheckHdfsAndYarn(cluster);
        boolean isPreChrckCorrect = false;
        if (checkHdfsAndYarn.size() == 2) {
            isPreChrckCorrect = true;
        }

        if (isEnableAZMode && isSwitchAZMode && isPreChrckCorrect) {
            isNeedUpdateResourcePool = true;
        }

        return isNeedUpdateResourcePool;
    }

    public boolean isEnableAZMode(Cluster cluster) {
        boolean isEnableAZMode = false;
        if (Constants.AzMode.ON.equals(cluster.getAzMode())) {
            isEnableAZMode = true;
        }
        return isEnableAZMode;
    }

    public boolean isSwitchAZMode(Cluster cluster) {
        boolean isSwitchAZMode = false;
        if (Constants.AzSwitch.ON.equals(cluster.getAzSwitch())) {
            isSwitchAZMode = true;
        }
        return isSwitchAZMode;
    }

    /**
     * Builds the install-time AzConfigInfo: fixed HDFS class names, both Yarn flags FALSE,
     * node-group awareness "false" and empty resource-pool, directory and queue lists. With AZ
     * mode ON it also fills host AZs and default pairwise distances; otherwise it keeps the
     * cluster's AZ list as-is and no distances.
     */
    public AzConfigInfo bulidAzConfigInfo(Cluster cluster) {
        AzConfigInfo configInfo = new AzConfigInfo();
        configInfo.setResourcePoolAzInfos(new ArrayList<>());
        configInfo.setHdfsDisasterDirectories(new ArrayList<>());
        configInfo.setNetTopologyImpl(NET_TOPOLOGY_IMPL_VALUE);
        configInfo.setReplicatorClassname(BLOCK_REPLICATOR_CLASSNAME_VALUE);
        configInfo.setPlacementEcClassname(BLOCK_PLACEMENT_EC_CLASSNAME_VALUE);
        configInfo.setSsQueueAzinfos(new ArrayList<>());
        configInfo.setYarnAllowData(YarnAZType.FALSE);
        configInfo.setYarnAllowControl(YarnAZType.FALSE);
        configInfo.setTopologyNodegroupAware(TOPOLOGY_NODEGROUP_AWARE_VALUE);
        // With the install flag set, this yields AZ_ADD_CONFIG only for mode ON and switch ON, and
        // UNKNOWN for every other pair.
        configInfo.setOperationType(getAzOperationType(cluster.getAzMode(), cluster.getAzSwitch(), ENABLE_AZ_DURING_INSTALL));
        if (Constants.AzMode.ON.equals(cluster.getAzMode())) {
            // buildHostAzs edits the cluster's own HostAz objects, so the defaulted priorities and
            // host nodes also become visible on the cluster.
            configInfo.setHostAzs(buildHostAzs(cluster));
            configInfo.setAzConfigDistances(buildAzConfigDistances(cluster));
        } else {
            configInfo.setHostAzs(cluster.getHostAz());
            configInfo.setAzConfigDistances(new ArrayList<AzConfigDistance>());
        }
        return configInfo;
    }

    /**
     * One entry per unordered AZ pair in list order, each at distance "20". Three AZs A, B, C give
     * (A,B), (A,C), (B,C); n AZs give n(n-1)/2 entries.
     */
    private List<AzConfigDistance> buildAzConfigDistances(Cluster cluster) {
        List<AzConfigDistance> azConfigDistanceList = new ArrayList<>();
        List<HostAz> hostAzs = cluster.getHostAz();
        for (int i = 0; i < hostAzs.size(); i++) {

            for (int j = i + 1; j < hostAzs.size(); j++) {
                AzConfigDistance azConfigDistance = new AzConfigDistance();
                azConfigDistance.setStartAz(hostAzs.get(i).getName());
                azConfigDistance.setEndAz(hostAzs.get(j).getName());
                azConfigDistance.setDistance(DEFAULT_AZ_DISTANCE_INCLOUD);
                azConfigDistanceList.add(azConfigDistance);
            }
        }
        return azConfigDistanceList;
    }

    /**
     * Defaults an empty priority to "1". For each AZ with no host nodes, it fills them from the
     * cluster nodes whose AZ equals that name, copying IP and rack. AZs that already list host
     * nodes keep them unchanged.
     */
    private List<HostAz> buildHostAzs(Cluster cluster) {
        List<HostAz> hostAzs = cluster.getHostAz();
        List<Node> nodeInfos = cluster.getNodeInfos();
        for (HostAz hostAz : hostAzs) {
            String priority = StringUtils.isEmpty(hostAz.getPriority()) ? "1" : hostAz.getPriority();
            hostAz.setPriority(priority);
            if (CollectionUtils.isEmpty(hostAz.getAzHostNodes())) {
                List<AzHostNode> azHostNodes = new ArrayList<>();
                // build AzHostNode
                for (Node node : nodeInfos) {
                    if (StringUtils.equals(hostAz.getName(), node.getAz())) {
                        AzHostNode azHostNode = new AzHostNode();
                        azHostNode.setName(hostAz.getName());
                        azHostNode.setIp(node.getIpAddress());
                        azHostNode.setRack(node.getRack());
                        azHostNodes.add(azHostNode);
                    }
                }
                hostAz.setAzHostNodes(azHostNodes);
            }
        }
        return hostAzs;
    }

    /**
     * Fallback backup when no stack default definitions are available: the four AZ keys paired
     * with their non-AZ defaults, all in hdfs-site.xml, in a fixed order.
     */
    public List<HDAzConfigBak> getDefaultAzHdfsConfig(ClusterHandle clusterHandle) {
        int clusterId = clusterHandle.getAsCluster().getId();
        List<HDAzConfigBak> azConfigBackups = new ArrayList<>();
        addToAzConfigBaks(clusterId, azConfigBackups, SERVICE_HDFS_NAME, HDFS_BLOCK_REPLICATOR_CLASSNAME,
                HDFS_BLOCK_REPLICATIOR_CLASSNAME_DEFAULT_VALUE, HDFS_GROUP_CONFIG_GROUP);
        addToAzConfigBaks(clusterId, azConfigBackups, SERVICE_HDFS_NAME, HDFS_BLOCK_PLACEMENT_EC_CLASSNAME,
                HDFS_BLOCK_PLACEMENT_EC_CLASSNAME_DEFAULT_VALUE, HDFS_GROUP_CONFIG_GROUP);
        addToAzConfigBaks(clusterId, azConfigBackups, SERVICE_HDFS_NAME, HDFS_NET_TOPOLOGY_IMPL,
                NET_TOPOLOGY_IMPL_DEFAULT_VALUE, HDFS_GROUP_CONFIG_GROUP);
        addToAzConfigBaks(clusterId, azConfigBackups, SERVICE_HDFS_NAME, TOPOLOGY_NODEGROUP_AWARE,
                NETWORK_TOPOLOGY_DEFAULT_VALUE, HDFS_GROUP_CONFIG_GROUP);
        LOG.info("DefaultAzHdfsConfig info {}.", JsonUtils.objToJson(azConfigBackups));
        return azConfigBackups;
    }

    /**
     * Validation picked by AZ state. Mode and switch both ON: HDFS and Yarn must be installed
     * together or not at all. Mode ON only: checks the AZ list and node assignment. Otherwise with
     * no HA model: clears all AZ data. Otherwise: runs verifyHostAzs.
     */
    public void verifyClusterAzs(Cluster cluster) {
        if (isEnableAZMode(cluster) && isSwitchAZMode(cluster)) {
            Set<String> checkHdfsAndYarn = preCheckHdfsAndYarn(cluster);
            // Passes for size 0 or 2; size 1 means only one of the pair is installed and throws
            // IllegalArgumentException.
            Preconditions.checkArgument(checkHdfsAndYarn.size() != 1,
                    "Both HDFS and YARN must be installed, or neither of them is installed. Currently only %s is installed.",
                    JsonUtils.objToJson(checkHdfsAndYarn));
        } else if (cluster.getAzMode() == Constants.AzMode.ON) {
            Set<String> azNames = new HashSet<>(0);
            Map<String, List<Node>> azHostMap = new HashMap<>(0);

            for (HostAz hostAz : cluster.getHostAz()) {
                // A repeated AZ name is rejected at its second occurrence; empty priorities are
                // defaulted to "1" in place on the cluster's HostAz.
                Preconditions.checkArgument(!azNames.contains(hostAz.getName()),
                        "AZ name %s is duplicated in AZ list.", hostAz.getName());
                azNames.add(hostAz.getName());
                if (StringUtils.isEmpty(hostAz.getPriority())) {
                    hostAz.setPriority("1");
                }
                azHostMap.put(hostAz.getName(), new ArrayList<>());
            }

            // Counts distinct names, so three entries where one name repeats would already have
            // failed above.
            Preconditions.checkArgument(azNames.size() >= 3,
                    "Size of AZ list is %s, must contain at least %s.", azNames.size(), 3);

            for (Node node : cluster.getNodeInfos()) {

                // Every node must carry an AZ name that is in the declared list; nodes without one
                // are rejected here, unlike in verifyHostAzs.
                Preconditions.checkArgument(StringUtils.isNotEmpty(node.getAz()),
                        "AZ name Can't be empty for node (%s@%s).", node.getIpAddress(), node.getHostName());
                Preconditions.checkArgument(azNames.contains(node.getAz()),
                        "AZ list does't contrain az name %s for node (%s@%s).", node.getAz(), node.getIpAddress(),
                        node.getHostName());
                azHostMap.get(node.getAz()).add(node);
            }
            // Each declared AZ must end up with at least one node, e.g. declaring AZ1..AZ3 while
            // all nodes use AZ1 and AZ2 fails on AZ3.
            for (Map.Entry<String, List<Node>> entry : azHostMap.entrySet()) {
                if (entry.getValue().isEmpty()) {
                    Preconditions.checkArgument(false, "AZ %s does't contrain any node.", entry.getKey());
                }
            }
        } else if (cluster.getExternParam() == null || cluster.getExternParam().getGsHaModel() == null) {
            // A cluster without an HA model and with AZ mode off gets its AZ list and node AZs
            // cleared, the same effect as setDefaultValue.
            cluster.setHostAz(new ArrayList<HostAz>());
            for (Node node : cluster.getNodeInfos()) {
                node.setAz(EMPTY);
            }
        } else {
            verifyHostAzs(cluster);
        }
    }

    /**
     * Takes the first component of configurationsSummary as HDFS. It backs up its service-level AZ
     * keys without queuing changes, then for each NameNode role with configurations backs up and
     * queues the AZ values into a new NameNode entry. The queued HDFS entry is added to
     * toBeUpdateConfigurationsSummary even when nothing ends up queued.
     */
    public void backupAzHdfsConfig(int clusterId, AzOperationType operationType, ClusterHandle clusterHandle,
                                   ConfigurationsSummary configurationsSummary, AzConfigInfo azConfigInfo,
                                   ConfigurationsSummary toBeUpdateConfigurationsSummary) {
        // backup hdfs service az config
        if (null != configurationsSummary && null != configurationsSummary.getComponents()
                && !configurationsSummary.getComponents().isEmpty()) {
            // Only the first component is read; any further components in the summary are ignored.
            ComponentConfigurations hdfsConfigurations = configurationsSummary.getComponents().get(0);
            List<HDAzConfigBak> azConfigBaks = new ArrayList<>();

            ComponentConfigurations hdfsUpdateConfigurations = new ComponentConfigurations();
            hdfsUpdateConfigurations.setComponentName(SERVICE_HDFS_NAME);
            hdfsUpdateConfigurations.setConfigurations(new ArrayList<ConfigurationDefinition>());
            toBeUpdateConfigurationsSummary.getComponents().add(hdfsUpdateConfigurations);
            if (null != hdfsConfigurations.getConfigurations() && !hdfsConfigurations.getConfigurations().isEmpty()) {

                azConfigBaks = updateAndGetConfigBaks(clusterId, SERVICE_HDFS_NAME, null,
                        hdfsConfigurations.getConfigurations(), hdfsUpdateConfigurations.getConfigurations(),
                        azConfigInfo);
            }
            if (null != hdfsConfigurations.getChildren() && !hdfsConfigurations.getChildren().isEmpty()) {
                for (RoleConfigurations roleConfig : hdfsConfigurations.getChildren()) {
                    // Roles other than NameNode, and NameNode entries without configurations,
                    // contribute neither backups nor queued updates.
                    if (StringUtils.equals(roleConfig.getRoleName(), ROLE_NAMENODE_NAME) && null != roleConfig.getConfigurations()
                            && !roleConfig.getConfigurations().isEmpty()) {

                        RoleConfigurations nameNodeUpdateConfigurations = new RoleConfigurations();
                        nameNodeUpdateConfigurations.setRoleName(ROLE_NAMENODE_NAME);
                        nameNodeUpdateConfigurations.setConfigurations(new ArrayList<ConfigurationDefinition>());
                        hdfsUpdateConfigurations.getChildren().add(nameNodeUpdateConfigurations);
                        azConfigBaks.addAll(updateAndGetConfigBaks(clusterId, SERVICE_HDFS_NAME, ROLE_NAMENODE_NAME,
                                roleConfig.getConfigurations(), nameNodeUpdateConfigurations.getConfigurations(),
                                azConfigInfo));
                    }
                }
            }
            LOG.info("azConfigBaks info {}.", JsonUtils.objToJson(azConfigBaks));
            // Backups are stored only for AZ_TURN_ON and AZ_ADD_CONFIG. For other types they are
            // computed and logged, but this method leaves the handle's stored backups as they
            // were.
            if (operationType.equals(AzOperationType.AZ_TURN_ON) || operationType.equals(AzOperationType.AZ_ADD_CONFIG)) {
                clusterHandle.setAzConfigBaks(azConfigBaks);
            }
        }
    }

    /**
     * AZ_TURN_ON sets mode and switch ON. AZ_TURN_OFF turns only the switch OFF, leaving mode as
     * is. AZ_ADD_CONFIG turns the switch ON. Any other type changes nothing.
     */
    public void updateAzModeAndSwitch(ClusterHandle clusterHandle, AzOperationType operationType) {
        if (operationType.equals(AzOperationType.AZ_TURN_ON)) {
            clusterHandle.setAzMode(Constants.AzMode.ON);
            clusterHandle.setAzSwitch(Constants.AzSwitch.ON);
        } else if (operationType.equals(AzOperationType.AZ_TURN_OFF)) {
            clusterHandle.setAzSwitch(Constants.AzSwitch.OFF);
        } else if (operationType.equals(AzOperationType.AZ_ADD_CONFIG)) {
            clusterHandle.setAzSwitch(Constants.AzSwitch.ON);
        }
    }

    /**
     * Converts the request's AZ list into managed AZ records named after the cluster, e.g. id 7
     * gives "cluster_7". An empty priority defaults to "1", and a null or empty list returns an
     * empty list without touching the input.
     */
    public static List<ManagedAz> createHostAzs(int clusterId, List<HostAz> hostAzs) {
        LOG.info("hostAz list:{}", JsonUtils.objToJson(hostAzs));
        List<ManagedAz> managedAzs = new ArrayList<>();
        if (hostAzs == null || hostAzs.isEmpty()) {
            return managedAzs;
        }
        for (HostAz hostAz : hostAzs) {
            // set default value
            String priority = StringUtils.isEmpty(hostAz.getPriority()) ? "1" : hostAz.getPriority();
            ManagedAz managedAz = ManagedAz.createInstance("cluster_" + String.valueOf(clusterId), hostAz.getName(),
                    priority, hostAz.getAzYarnHealthRate(), hostAz.getAzHdfsHealthRate(), "false", true,
                    hostAz.getAzHostNodes());
            managedAzs.add(managedAz);
        }
        return managedAzs;
    }

    /**
     * True when the managed cluster returns a service for the given name; the parameter accepts
     * any service name, not only HDFS.
     */
    public boolean isInstallComponent(ClusterHandle clusterHandle, String serviceHdfsName) {
        boolean isInstallComponent = false;
        if (null != clusterHandle.getManagedCluster().getService(serviceHdfsName)) {
            isInstallComponent = true;
        }
        return isInstallComponent;
    }

    /**
     * True only when the operation is not AZ_TURN_OFF, some topology component has componentName
     * exactly HDFS, and AZ mode and switch are both ON. Only componentName is checked here, unlike
     * preCheckHdfsAndYarn, which also accepts name.
     */
    public boolean isUpdateAZConfiguration(Cluster cluster, AzConfigInfo azConfigInfo) {
        boolean isUpdateAZConfiguration = false;
        boolean isInstallHdfs = false;
        ArrayList<Component> components = cluster.getTopology().getComponents();
        for (Component component : components) {
            if (SERVICE_HDFS_NAME.equals(component.getComponentName())) {
                isInstallHdfs = true;
                break;
            }
        }

        if (!azConfigInfo.getOperationType().equals(AzOperationType.AZ_TURN_OFF) && isInstallHdfs && isInstallAndEnable(cluster)) {
            isUpdateAZConfiguration = true;
        }
        LOG.info("isUpdateAZConfiguration info {}.", isUpdateAZConfiguration);
        return isUpdateAZConfiguration;
    }

    /**
     * True only when AzMode and AzSwitch are both ON; a null in either gives false.
     */
    public boolean isInstallAndEnable(Cluster cluster) {
        if (isEnableAZMode(cluster) && isSwitchAZMode(cluster)) {
            return true;
        }
        return false;
    }

    /**
     * Records the values to restore for HDFS when HDFS is managed and AZ mode and switch are both
     * ON. The backup is taken from the stack's default HDFS definitions rather than the live
     * configuration. When those cannot be read it uses the fixed defaults, stored only for
     * AZ_TURN_ON or AZ_ADD_CONFIG.
     */
    public void backUpHDFSDefaultConfiguration(Cluster cluster, AzOperationType operationType,
                                               ClusterHandle clusterHandle, AzConfigInfo azConfigInfo,
                                               ConfigurationsSummary toBeUpdateConfigurationsSummary) {
        LOG.info("Default HDFS configuration for backup in AZ mode");
        int clusterId = cluster.getId();
        if (isInstallComponent(clusterHandle, SERVICE_HDFS_NAME) && isInstallAndEnable(cluster)) {
            ManagedService hdfs = clusterHandle.getManagedCluster().getService(SERVICE_HDFS_NAME);
            ConfigurationsSummary configurationsSummary = configDefinitionRepository.getComponentConfigsDefinitions(
                    "DEFAULT_STACK", clusterHandle.getStackModel(), hdfs.getComponentPackName(),
                    hdfs.getComponentName(), "config-not-use-lan");
            if (null != configurationsSummary && null != configurationsSummary.getComponents()
                    && !configurationsSummary.getComponents().isEmpty()) {
                backupAzHdfsConfig(clusterId, operationType, clusterHandle, configurationsSummary, azConfigInfo, toBeUpdateConfigurationsSummary);
            } else {
                List<HDAzConfigBak> defaultAzHdfsConfig = getDefaultAzHdfsConfig(clusterHandle);
                if (operationType.equals(AzOperationType.AZ_TURN_ON) || operationType.equals(AzOperationType.AZ_ADD_CONFIG)) {
                    clusterHandle.setAzConfigBaks(defaultAzHdfsConfig);
                }
            }
        }
    }

    /**
     * Merges the four AZ keys into the cluster's NameNode role configuration. An existing item
     * with the same name, and either the same group or no group, gets the AZ value and group.
     * Items not found are appended. A NameNode role with no configurations receives the whole
     * list. Other roles are skipped.
     */
    private void buildAzConfigurationsSummary(Cluster cluster, AzConfigInfo azConfigInfo) {
        LOG.info("AzConfigInfo configuration {}.", JsonUtils.objToJson(azConfigInfo));
        List<ConfigurationDefinition> hdfsConfigurationDefinitions = new ArrayList<>();
        hdfsConfigurationDefinitions.add(buildUpdateConfigurationDefinition(HDFS_GROUP_CONFIG_GROUP,
                HDFS_BLOCK_REPLICATOR_CLASSNAME, azConfigInfo.getReplicatorClassname()));
        hdfsConfigurationDefinitions.add(buildUpdateConfigurationDefinition(HDFS_GROUP_CONFIG_GROUP,
                HDFS_BLOCK_PLACEMENT_EC_CLASSNAME, azConfigInfo.getPlacementEcClassname()));
        hdfsConfigurationDefinitions.add(buildUpdateConfigurationDefinition(HDFS_GROUP_CONFIG_GROUP,
                HDFS_NET_TOPOLOGY_IMPL, azConfigInfo.getNetTopologyImpl()));
        hdfsConfigurationDefinitions.add(buildUpdateConfigurationDefinition(HDFS_GROUP_CONFIG_GROUP,
                TOPOLOGY_NODEGROUP_AWARE, azConfigInfo.getTopologyNodegroupAware()));

        ComponentConfigurations hdfsComponentConfigurations = cluster.getConfigurations().getComponent(SERVICE_HDFS_NAME);
        List<RoleConfigurations> configurationsChildren = hdfsComponentConfigurations.getChildren();
        for (RoleConfigurations roleConfigurations : configurationsChildren) {
            if (!StringUtils.equals(roleConfigurations.getRoleName(), ROLE_NAMENODE_NAME)) {
                continue;
            }
            List<ConfigurationDefinition> definitions = roleConfigurations.getConfigurations();
            // With no existing items there is nothing to match, so the full AZ list becomes the
            // role's configurations and the search stops.
            if (CollectionUtils.isEmpty(definitions)) {
                roleConfigurations.setConfigurations(hdfsConfigurationDefinitions);
                break;
            }
            // NameNode found: overwrite the matching configuration items
            Iterator<ConfigurationDefinition> definitionIterator = hdfsConfigurationDefinitions.iterator();
            while (definitionIterator.hasNext()) {
                ConfigurationDefinition azdefinition = definitionIterator.next();
                String azNameNodeConfigname = azdefinition.getName();
                String azNameNodeConfigGroup = azdefinition.getConfigGroup();
                boolean find = false;
                for (ConfigurationDefinition definition : definitions) {
                    String clusterNameNodeConfigname = definition.getName();
                    String clusterNameNodeConfigGroup = definition.getConfigGroup();
                    if (!StringUtils.equals(azNameNodeConfigname, clusterNameNodeConfigname)) {
                        continue;
                    }
                    // An existing item whose group is empty counts as a match and takes the AZ
                    // group; only a non-empty, different group makes the items distinct.
                    if (!StringUtils.isEmpty(clusterNameNodeConfigGroup)
                            && !StringUtils.equals(azNameNodeConfigGroup, clusterNameNodeConfigGroup)) {
                        continue;
                    }
                    String azdefinitionValue = azdefinition.getValue();
                    LOG.info("NameNode configuration name {}, value {} ,azNameNodeConfigGroup {}",
                            azNameNodeConfigname, azdefinitionValue, azNameNodeConfigGroup);
                    definition.setValue(azdefinitionValue);
                    definition.setConfigGroup(azNameNodeConfigGroup);
                    definitionIterator.remove(); // already applied, so it is not appended below
                    find = true;
                    break;
                }
                if (!find) {
                    LOG.info("Configuration item name {}.", azNameNodeConfigname);
                }
            }
            // append the items that were not present yet
            if (!hdfsConfigurationDefinitions.isEmpty()) {
                definitions.addAll(hdfsConfigurationDefinitions);
            }
        }
    }

    /**
     * Edits the cluster's NameNode configuration only when isUpdateAZConfiguration approves;
     * otherwise the cluster is untouched.
     */
    public void updateAZConfiguration(Cluster cluster, AzConfigInfo azConfigInfo) {
        if (isUpdateAZConfiguration(cluster, azConfigInfo)) {
            buildAzConfigurationsSummary(cluster, azConfigInfo);
        }
    }

    /**
     * Install-time flow, always run as AZ_ADD_CONFIG. It first backs up HDFS defaults, then
     * updates tenant resources only when isNeedUpdateResourcePool is true, then stores distances
     * and directories. The backup step runs outside the try, so its exceptions reach the caller.
     */
    public void backUpHdfsAndUpdateAosConfig(boolean isNeedUpdateResourcePool, AzConfigInfo azConfigInfo, Cluster cluster,
                                             ClusterTask configureEntities, ClusterUtil clusterUtil) {
        AzOperationType azOperationType = AzOperationType.AZ_ADD_CONFIG;
        ConfigurationsSummary toBeUpdateConfigurationsSummary = new ConfigurationsSummary();
        int clusterId = cluster.getId();
        ClusterHandle clusterHandle = clsHandles.getClusterHandleById(clusterId);
        //back up default config
        backUpHDFSDefaultConfiguration(cluster, azOperationType, clusterHandle, azConfigInfo,
                toBeUpdateConfigurationsSummary);
        try {
            if (isNeedUpdateResourcePool) {
                LOG.info("Install step: update resource pool.");
                configureEntities.getStep().setBeginTime(System.currentTimeMillis());
                configureEntities.updateStepProgressInfo("Updating configuration...");
                updateAosConfigurations(cluster, configureEntities, azOperationType, azConfigInfo, clusterHandle, clusterUtil);
            }
            updateTable(clusterId, AzOperationType.AZ_ADD_CONFIG, clusterHandle, azConfigInfo);
        } catch (Exception e) {
            clusterHandle.setAzSwitch(Constants.AzSwitch.OFF);
            LOG.error("AzOperationCommand execution failed due to {}", e);
            configureEntities.setEndProgressInfo(Step.StepStatus.FAILURE, "Error details : " + e.getMessage());
        }
    }

    /**
     * Copies the cluster's AZ mode, switch and AZ list onto the handle. Stored AZ config rows are
     * added only when mode and switch are both ON.
     */
    public void buildAzInfoForClusterHandle(int clusterId, Cluster cluster, ClusterHandle clsHandle,
                                            AzConfigInfo azConfigInfo) {
        clsHandle.setAzMode(cluster.getAzMode());
        clsHandle.setAzSwitch(cluster.getAzSwitch());
        List<ManagedAz> newAzs = createHostAzs(clusterId, cluster.getHostAz());
        clsHandle.setManagedAzs(newAzs);
        if (isInstallAndEnable(cluster)) {
            clsHandle.setAzConfigs(getHDAzConfig(cluster, azConfigInfo));
        }
    }

    /**
     * Runs only for AZ_TURN_ON; other operation types pass without checks. It requires at least
     * three distinct AZ names, and an empty priority is defaulted to "1" in place. Every host node
     * must carry a declared AZ name, and every AZ must receive at least one node.
     */
    public void validateParametersWhenTurnOn(AzOperationType operationType, AzConfigInfo azConfigInfo) {
        if (operationType.equals(AzOperationType.AZ_TURN_ON)) {
            Set<String> azNames = new HashSet<>(0);
            Map<String, List<AzHostNode>> azHostMap = new HashMap<>(0);
            for (HostAz hostAz : azConfigInfo.getHostAzs()) {
                Preconditions.checkArgument(!azNames.contains(hostAz.getName()),
                        "AZ name %s is duplicated in AZ list.", hostAz.getName());
                azNames.add(hostAz.getName());
                if (StringUtils.isEmpty(hostAz.getPriority())) {
                    hostAz.setPriority("1");
                }
                azHostMap.put(hostAz.getName(), new ArrayList<>());
            }

            Preconditions.checkArgument(azNames.size() >= 3,
                    "Size of AZ list is %s, must contain at least %s.", azNames.size(), 3);

            for (HostAz hostAz : azConfigInfo.getHostAzs()) {
                // A node is counted under the AZ named on the node itself, not under the HostAz
                // entry that lists it, so a node listed under AZ1 but named AZ2 counts toward AZ2.
                for (AzHostNode node : hostAz.getAzHostNodes()) {
                    Preconditions.checkArgument(StringUtils.isNotEmpty(node.getName()),
                            "AZ name Can't be empty for node (%s).", node.getIp());
                    Preconditions.checkArgument(azNames.contains(node.getName()),
                            "AZ list does't contrain az name %s for node (%s).", node.getName(), node.getIp());
                    azHostMap.get(node.getName()).add(node);
                }
            }
            for (Map.Entry<String, List<AzHostNode>> entry : azHostMap.entrySet()) {
                if (entry.getValue().isEmpty()) {
                    Preconditions.checkArgument(false, "AZ %s does't contrain any node.", entry.getKey());
                }
            }

        }
    }
}
