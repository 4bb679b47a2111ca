/*
 * Stages configuration changes for clusters in memory and writes them to the database when the
 * persistence context flushes this provider. A command first calls startDataCollection, which
 * advances a global revision counter and records that revision and the command for each cluster
 * id. Edits then arrive through setUpdatedConfigurations or the persistConfiguration methods and
 * go into per-cluster queues of configurations, history entries and out-of-sync records;
 * sendPersistenceData writes those queues and empties them. On load, applyPersistentState pushes
 * each stored configuration into the cluster's root holder from ConfigDefinitionRepository and
 * raises the revision counter to the highest revision seen. Stack updates, patch merges and
 * rollbacks rebuild a cluster's holder tree and replay the stored rows into it. The remaining
 * methods read history records, prune holders when instances or services go away, and answer
 * lookups of client and resolved configuration values.
 */
package com.huawei.bigdata.om.controller.configupdate.runtime;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewVersion;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.api.common.patch.VersionFormatException;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.config.ClusterHistoryConfigs;
import com.huawei.bigdata.om.controller.api.model.config.ClusterHistoryConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.HistoryConfig;
import com.huawei.bigdata.om.controller.api.model.config.InstanceGroupHistoryConfigs;
import com.huawei.bigdata.om.controller.api.model.config.InstanceHistoryConfigs;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleHistoryConfigs;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ServiceHistoryConfigs;
import com.huawei.bigdata.om.controller.command.ClusterCreateCommand;
import com.huawei.bigdata.om.controller.command.ClusterUpdateCommand;
import com.huawei.bigdata.om.controller.command.ConfigurationsRestoreCommand;
import com.huawei.bigdata.om.controller.command.ConfigurationsSaveCommand;
import com.huawei.bigdata.om.controller.command.NodesAddCommand;
import com.huawei.bigdata.om.controller.command.RoleInstanceCreateCommand;
import com.huawei.bigdata.om.controller.command.ServiceCreateCommand;
import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.config.constant.TYPE;
import com.huawei.bigdata.om.controller.config.meta.MetaConfigurationsFinder;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.autowire.ConfigResolverUtil;
import com.huawei.bigdata.om.controller.configupdate.define.AbstractConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.ClusterConfigurationsHolder;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.configupdate.define.RoleConfigurationsHolder;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.cluster.ClusterRepositoryListener;
import com.huawei.bigdata.om.controller.model.reader.ExportClientConfigDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.config.Property;
import com.huawei.bigdata.om.controller.model.stack.export.Role;
import com.huawei.bigdata.om.controller.persistence.DataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.dao.ClusterDAO;
import com.huawei.bigdata.om.controller.persistence.dao.HistoryConfigurationRecordDAO;
import com.huawei.bigdata.om.controller.persistence.dao.OutOfSyncConfigurationDAO;
import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;
import com.huawei.bigdata.om.controller.persistence.entities.Cluster;
import com.huawei.bigdata.om.controller.persistence.entities.Configuration;
import com.huawei.bigdata.om.controller.persistence.entities.HistoryConfiguration;
import com.huawei.bigdata.om.controller.persistence.entities.HistoryConfigurationRecord;
import com.huawei.bigdata.om.controller.persistence.entities.OutofSyncConfiguraitonEntity;
import com.huawei.bigdata.om.controller.persistence.entities.RoleInstance;
import com.huawei.bigdata.om.controller.persistence.entities.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceDataProvider;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceQueryHandler;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tenant.ssp.SspConfigCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

/**
 * <b>ConfigRuntimeRepository</b><br />
 * <p>
 * Description:应用配置项定义进行使用，配置项修改需要持久化时，会暂存在ConfigRuntimeRepository中，等待持久化<br />
 * </p>
 */
@Component
@DependsOn("configDefinitionRepository")
public class ConfigRuntimeRepository implements PersistenceDataProvider<Configuration>, ClusterRepositoryListener {
    private static final Logger LOG = LoggerFactory.getLogger(ConfigRuntimeRepository.class);
    /**
     * Prefixes that tag the lookup keys built by getConfiguration and the existNewer* methods with
     * the owner level. Each key is the prefix, the entity id, the group name and the config name
     * joined with no separator. For example, "service_" with id 12, group "core" and name "port"
     * gives "service_12coreport".
     */
    private static final String CONFIG_INSTANCE_PREFIX = "instance_";
    private static final String CONFIG_INSTANCEGROUP_PREFIX = "instancegroup_";
    private static final String CONFIG_ROLE_PREFIX = "role_getClientPatch";
    private static final String CONFIG_SERVICE_PREFIX = "service_";
    private static final String CONFIG_CLUSTER_PREFIX = "cluster_";
    /**
     * Only commands of these eight classes get their history entries queued by
     * addHistoryConfigurationToPersist. For any other command, the history collected during
     * setUpdatedConfigurations is dropped with a warning.
     */
    private static final List<String> HISTORY_CONFIGURAION_CLASS_NAMES = Arrays
            .asList(new String[] {ClusterCreateCommand.class.getName(), ClusterUpdateCommand.class.getName(),
                    ServiceCreateCommand.class.getName(), RoleInstanceCreateCommand.class.getName(),
                    NodesAddCommand.class.getName(), SspConfigCommand.class.getName(),
                    ConfigurationsSaveCommand.class.getName(), ConfigurationsRestoreCommand.class.getName()});

    @Autowired
    private PersistenceQueryHandler persistenceQueryHandler;
    @Autowired
    private PersistenceContext persistenceContext;
    @Autowired
    private ConfigUpdateUtil configUpdateUtil;
    @Autowired
    private ConfigDefinitionRepository configDefinitionRepository;

    @Autowired
    private ExportClientConfigUtil exportClientConfigUtil;
    @Autowired
    private ExportClientConfigDefinitions exportClientConfigDefinitions;
    /**
     * Used after stack updates, patch merges and rollbacks to re-resolve every configuration of
     * the managed cluster against the stack being applied.
     */
    @Inject
    ConfigResolverUtil configurationResolver;
    /**
     * Deletes configurations inside the running transaction through deleteWithoutNewTransaction in
     * setUpdatedConfigurations and removeConfigurations, and through delete in
     * updatedPersistedConfigurations.
     */
    @Inject
    DataPersistTransactionContext<Configuration> dataPersistTransactionContext;
    @Autowired
    private ClusterUtil util;
    @Autowired
    private ClusterDAO clusterDAO;
    /**
     * Reads stored history records back for getClusterHistoryConfigurations and getHistoryConfigs.
     */
    @Autowired
    HistoryConfigurationRecordDAO historyConfigurationRecordDAO;

    /**
     * Deletes the stored out-of-sync rows of each instance queued through
     * addOutOfSyncInstanceToClear, by instance id, at the next flush of its cluster.
     */
    @Autowired
    OutOfSyncConfigurationDAO outOfSyncConfigurationDAO;
    /**
     * 传递Conf到FSM
     */
    private Map<Integer, AbstractConfigurationsHolder> updatedConfigsForCluster = new HashMap<>();
    /**
     * Pending configurations per cluster id, filled by addConfigsToPersist and drained by
     * sendPersistenceData. It is a ConcurrentHashMap, so the flush loop can remove entries while
     * it iterates over them.
     */
    private Map<Integer, List<Configuration>> itemToPersist = new ConcurrentHashMap<>();
    /**
     * Global revision counter. startDataCollection pre-increments it and applyPersistentState
     * raises it to the largest stored revision. Starting at -1 means the first command gets
     * revision 0 when nothing has been loaded.
     */
    private int revision = -1;

    /**
     * Revision of each cluster's current command. persistConfiguration stamps it onto queued
     * configurations and persisiHistoryConfigurations onto the history record. Entries are
     * overwritten by the next command for the same cluster but never removed.
     */
    private Map<Integer, Integer> clusterRevisionMap = new HashMap<>();
    /**
     * Description and class name of each cluster's current command. Both are consumed and removed
     * when that cluster's history is flushed.
     */
    private Map<Integer, CommandInfo> clusterCommandMap = new HashMap<>(0);

    /**
     * History entries waiting for the next flush of their cluster; the list is replaced, not
     * extended, by each addHistoryConfigurationToPersist call.
     */
    private Map<Integer, List<HistoryConfiguration>> historyConfigurationsToPersist = new ConcurrentHashMap<>(0);
    /**
     * Out-of-sync rows waiting for the next flush of their cluster, appended one at a time by
     * addOutofsyncConfigurationToPersit.
     */
    private Map<Integer, List<OutofSyncConfiguraitonEntity>> outofsyncConfigurationsToPersist = new ConcurrentHashMap<>(0);
    /**
     * Instances whose stored out-of-sync rows are deleted at the next flush; their queued rows are
     * also skipped in that flush.
     */
    private Map<Integer, Set<ManagedRoleInstance>> outOfSyncInstanceToClear = new ConcurrentHashMap<>(0);

    @Autowired
    private Clusters clusters;
    private ClusterHandle recentlyAddedCluster;
    @Autowired
    private ComponentDefaultAccountRegistry accountRegistry;
    /**
     * Fills auto-fill items before a change set is diffed and after a stack update has been
     * merged. Its failures in setUpdatedConfigurations are only logged.
     */
    @Autowired
    private ConfigAutoFillProcessor configAutoFillProcessor;
    @Inject
    private StackDefinitions stackDefinations;
    @Autowired
    private MetaConfigurationsFinder metaConfigurationsFinder;

    /**
     * Registers this bean with the persistence context, so it takes part in flushes, and with
     * Clusters, so clusterAdded and clusterDeleted keep updatedConfigsForCluster in step. It runs
     * after injection because it needs both fields set.
     */
    @PostConstruct
    public void init() {
        persistenceContext.registerDataProvider(this);
        clusters.addListener(this);
    }

    /**
     * 获取数据类型
     *
     * @return Class 数据类型
     */
    @Override
    public Class declareTypeOfData() {
        // Reports this class itself as the key under which the persistence context knows this
        // provider.
        return ConfigRuntimeRepository.class;
    }

    /**
     * 通知持久化中心执行此任务
     *
     * @param persistClusterId 被持久化Id
     * @param cmd              执行命令
     */
    @Override
    public synchronized void startDataCollection(int persistClusterId, Command cmd) {
        // Each call takes a fresh revision, even for a negative id, which records nothing. For
        // example, with revision 4, a call for cluster 7 sets revision to 5 and maps cluster 7 to
        // revision 5 and to this command's description and class name.
        ++revision;
        if (persistClusterId >= 0) {
            clusterRevisionMap.put(persistClusterId, revision);
            clusterCommandMap.put(persistClusterId, new CommandInfo(cmd.getCommandDescriptionLocale(), cmd.getClass().getName()));
        }
    }

    /**
     * Same as the Command overload, but takes the class name and the description directly for
     * callers without a Command object.
     */
    @Override
    public synchronized void startDataCollection(int persistClusterId, String commandClassName, String commandDesc) {
        ++revision;
        if (persistClusterId >= 0) {
            clusterRevisionMap.put(persistClusterId, revision);
            clusterCommandMap.put(persistClusterId, new CommandInfo(commandDesc, commandClassName));
        }
    }

    /**
     * Pairs a command's description, which becomes the history record's text, with its class name,
     * which decides whether its history is kept at all.
     */
    private class CommandInfo {
        private String commandDesc = "";
        private String commandName = "";

        public CommandInfo(String commandDesc, String commandName) {
            this.commandDesc = commandDesc;
            this.commandName = commandName;
        }

        public String getCommandDesc() {
            return commandDesc;
        }

        public String getCommandName() {
            return commandName;
        }
    }

    @Override
    public synchronized void sendPersistenceData(int persistClusterId) {
        // A positive id flushes only that cluster; zero or a negative id flushes every cluster
        // that has queued configurations. In both paths configurations are written first, then
        // history, then out-of-sync records. In the all-clusters path, history and out-of-sync
        // queues are flushed only for clusters present in the configuration queue.
        if (persistClusterId > 0) {
            List<Configuration> clusterConfigs = itemToPersist.get(persistClusterId);
            persistSpecificClusterConfig(clusterConfigs);
            // Drops the cluster's queue once its items have gone to the persistence context, so a
            // later flush does not hand them over again.
            removeClusterConfigFromPersit(persistClusterId);

            persisiHistoryConfigurations(persistClusterId);
            persistOutOfSyncConfigurationEntity(persistClusterId);
        } else {
            // The ConcurrentHashMap iterator is weakly consistent, so removing the current key
            // inside the loop does not throw.
            Iterator<Map.Entry<Integer, List<Configuration>>> entries = itemToPersist.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<Integer, List<Configuration>> entry = entries.next();
                persistSpecificClusterConfig(entry.getValue());
                removeClusterConfigFromPersit(entry.getKey());
                persisiHistoryConfigurations(entry.getKey());
                persistOutOfSyncConfigurationEntity(entry.getKey());
            }
        }
    }

    /**
     * Writes one HistoryConfigurationRecord for the cluster's current command, with its revision,
     * the current time and the command description, then links each queued history entry to it and
     * persists the entry. Without command info, a revision or a stored Cluster, no record is made
     * and every entry is dropped. The queue and the command info are removed in every case.
     */
    private void persisiHistoryConfigurations(int clusterId) {
        List<HistoryConfiguration> historyConfigurations = historyConfigurationsToPersist.get(clusterId);
        if (historyConfigurations != null && !historyConfigurations.isEmpty()) {
            CommandInfo commandInfo = getHistoryCommandInfo(clusterId);
            HistoryConfigurationRecord historyConfigurationRecord = null;
            // Both lookups fall back to the entries stored under id 0 when the cluster has none of
            // its own.
            if (commandInfo != null && getClusterRevisionByClusterId(clusterId) != null) {
                Cluster cluster = clusterDAO.retrieveCluster(clusterId);
                if (null == cluster) {
                    LOG.error("Can't find cluster by {}.", clusterId);
                } else {
                    // The record takes the cluster's command revision, the same value
                    // persistConfiguration stamps on that command's configurations.
                    historyConfigurationRecord = new HistoryConfigurationRecord(getClusterRevisionByClusterId(clusterId),
                            System.currentTimeMillis(), commandInfo.getCommandDesc());
                    historyConfigurationRecord.setOwnerCluster(cluster);
                    persistenceContext.persist(historyConfigurationRecord);
                }
            }
            if (historyConfigurationRecord == null) {
                LOG.error("Record is null for cluster {}.", clusterId);
            } else {
                for (Iterator<HistoryConfiguration> iterator = historyConfigurations.iterator(); iterator.hasNext(); ) {
                    HistoryConfiguration historyConfiguration = iterator.next();
                    if (historyConfiguration == null) {
                        continue;
                    }
                    // Entries without a managed entity cannot be mapped to a data provider, so
                    // they are skipped; the whole list is cleared afterwards anyway.
                    if (null == historyConfiguration.getManagedEntity()) {
                        LOG.error("Invalid Entity. ConfigGroup is {}, configName is{}.",
                                historyConfiguration.getConfigGroupName(), historyConfiguration.getConfigName());
                        continue;
                    }
                    // An entry whose owning entity is not a registered provider of the persistence
                    // context is removed from the queue rather than persisted.
                    PersistenceDataProvider dataProvider = getDataProvider(historyConfiguration);
                    if (!persistenceContext.containsDataProvider(dataProvider)) {
                        LOG.info("Remove History configuration, name:{}.", historyConfiguration.getConfigName());
                        iterator.remove();
                        continue;
                    }
                    historyConfiguration.setHistoryConfigurationRecord(historyConfigurationRecord);
                    persistenceContext.persist(historyConfiguration);
                }
            }
        }
        removeHistoryConfigurationsFromPersis(clusterId);
    }

    /**
     * Persists each queued configuration of one cluster. Null entries, and entries whose owning
     * entity is not a registered data provider, are removed from the list instead. Null or empty
     * input does nothing.
     */
    private void persistSpecificClusterConfig(List<Configuration> clusterConfigs) {
        if (clusterConfigs == null || clusterConfigs.isEmpty()) {
            return;
        }

        for (Iterator<Configuration> itr = clusterConfigs.iterator(); itr.hasNext(); ) {
            Configuration config = itr.next();
            if (config == null) {
                itr.remove();
                continue;
            }

            PersistenceDataProvider dataProvider = getDataProvider(config);
            if (!persistenceContext.containsDataProvider(dataProvider)) {
                LOG.info("Remove configuration, name:{}.", config.getConfigName());
                itr.remove();
                continue;
            }
            config.setStackName("");

            persistenceContext.persist(config);
        }
    }

    /**
     * Resolves a configuration's owner to its provider through the ManagedEntity overload.
     */
    private PersistenceDataProvider getDataProvider(Configuration config) {
        ManagedEntity managedEntity = config.getManagedEntity();
        return getDataProvider(managedEntity);
    }

    /**
     * Each of the five managed types is itself a PersistenceDataProvider, so the checks only pick
     * which cast applies. Any other entity, including null, yields null.
     */
    private PersistenceDataProvider getDataProvider(ManagedEntity managedEntity) {
        PersistenceDataProvider dataProvider;
        if (managedEntity instanceof ManagedCluster) {
            dataProvider = (ManagedCluster)managedEntity;
        } else if (managedEntity instanceof ManagedService) {
            dataProvider = (ManagedService)managedEntity;
        } else if (managedEntity instanceof ManagedRole) {
            dataProvider = (ManagedRole)managedEntity;
        } else if (managedEntity instanceof ManagedRoleInstanceGroup) {
            dataProvider = (ManagedRoleInstanceGroup)managedEntity;
        } else if (managedEntity instanceof ManagedRoleInstance) {
            dataProvider = (ManagedRoleInstance)managedEntity;
        } else {
            dataProvider = null;
        }
        return dataProvider;
    }

    /**
     * 应用持久化的数据
     *
     * @param persistedState 持久化的数据
     */
    @Override
    public synchronized void applyPersistentState(Configuration persistedState) {
        // Looks up the cluster's root holder by its stack and id and lets the holder apply the
        // stored value. The cluster is reached through the owning service, role, group or
        // instance, so the entity must already be attached to the configuration.
        AbstractConfigurationsHolder rootConfigurationsHolder = configDefinitionRepository.getRootConfigHandler(
                getManagedClusterFromConfiguration(persistedState).getClusterDef().getStackName(),
                getManagedClusterFromConfiguration(persistedState).getId());
        rootConfigurationsHolder.applyPersistentState(persistedState);

        // Keeps the counter at the highest stored revision so that the next startDataCollection
        // hands out a newer one. For example, loading revisions 3, 7 and 5 leaves 7, and the next
        // command gets 8.
        if (persistedState.getRevision() > revision) {
            this.revision = persistedState.getRevision();
        }
    }

    /**
     * Walks up from the owning entity to its cluster. An entity owned directly by a cluster, or no
     * entity at all, logs an error and yields null, which callers treat as invalid input.
     */
    private ManagedCluster getManagedClusterFromConfiguration(Configuration configuration) {
        ManagedEntity managedEntity = configuration.getManagedEntity();
        if (managedEntity instanceof ManagedService) {
            return ((ManagedService)managedEntity).getAssociatedCluster();
        } else if (managedEntity instanceof ManagedRole) {
            return ((ManagedRole)managedEntity).getAssociatedService().getAssociatedCluster();
        } else if (managedEntity instanceof ManagedRoleInstanceGroup) {
            return ((ManagedRoleInstanceGroup)managedEntity).getAssociatedRole().getAssociatedService().getAssociatedCluster();
        } else if (managedEntity instanceof ManagedRoleInstance) {
            return ((ManagedRoleInstance)managedEntity).getAssociatedRole().getAssociatedService().getAssociatedCluster();
        } else {
            if (managedEntity == null) {
                LOG.error("Config managed entity is null, configName:{}.", configuration.getConfigName());
            } else {
                LOG.error("Config does not have managed entity, configName:{}.", configuration.getConfigName());
            }
            return null;
        }
    }

    /**
     * 配置项修改
     *
     * @param modifiedConfigSummary 被修改项
     * @return 返回Service配置
     */
    public synchronized AbstractConfigurationsHolder setUpdatedConfigurations(ConfigurationsSummary modifiedConfigSummary,
            ClusterHandle clusterHandle) {
        // Overload that leaves the ignoreVerifyAndPersist flag unset.
        return setUpdatedConfigurations(modifiedConfigSummary, clusterHandle, false);
    }

    /**
     * Computes and stages a change set. Auto-fill runs first, then ConfigUpdateUtil compares the
     * summary with the cluster's root holder and fills the persist, delete and history lists.
     * Deletions happen at once in the current transaction, while persists and history wait for the
     * next flush. Returns the holder that ConfigUpdateUtil reports as needing to go to the FSM.
     */
    public synchronized AbstractConfigurationsHolder setUpdatedConfigurations(ConfigurationsSummary modifiedConfigSummary,
            ClusterHandle clusterHandle, boolean ignoreVerifyAndPersist) {
        LOG.info("Enter setUpdatedConfigurations.");
        ValidateUtil.checkNull(new Object[] {modifiedConfigSummary, clusterHandle});
        ValidateUtil.checkNull(new String[] {clusterHandle.getStackName()});

        // Auto-fill failures are logged, and the update goes on with the summary as it stands.
        try {
            configAutoFillProcessor.resolveClusterAutoFill(clusterHandle, modifiedConfigSummary);
        } catch (Exception e) {
            LOG.warn("Resolve cluster({}) auto fill failed, details:{}.", clusterHandle.getName(), e);
        }

        String stack = clusterHandle.getStackName();
        AbstractConfigurationsHolder rootHolder = configDefinitionRepository.getRootConfigHandler(stack,
                clusterHandle.getManagedCluster().getId());
        List<Configuration> persistConfiguraions = new ArrayList<>();
        List<Configuration> deleteConfiguraions = new ArrayList<>();
        List<HistoryConfiguration> historyConfigurations = new ArrayList<>(0);
        AbstractConfigurationsHolder modificationRequiredToFSM =
                configUpdateUtil.findModificationRequiredToFSM(modifiedConfigSummary, stack, rootHolder, persistConfiguraions,
                        deleteConfiguraions, historyConfigurations, ignoreVerifyAndPersist);
        // A configuration that is both deleted and persisted in the same change set is kept out of
        // the delete list, so only the persist path touches it.
        List<BaseEntity<Configuration>> waitForRemoveConfigs = new ArrayList<>();
        for (Configuration configuration : deleteConfiguraions) {
            if (!isWaitPersist(configuration, persistConfiguraions)) {
                waitForRemoveConfigs.add(configuration);
            }
        }
        dataPersistTransactionContext.deleteWithoutNewTransaction(waitForRemoveConfigs);
        // Each persisted item gets the cluster's current command revision through
        // persistConfiguration.
        for (Configuration configuration : persistConfiguraions) {
            persistConfiguration(configuration);
        }
        // History is queued only when the current command's class is one of the listed history
        // commands.
        addHistoryConfigurationToPersist(historyConfigurations, clusterHandle.getManagedCluster().getId());
        LOG.info("Leave setUpdatedConfigurations, stack:{}.", clusterHandle.getStackName());
        return modificationRequiredToFSM;
    }

    /**
     * Two items are the same when they share the same entity object (reference equality), config
     * group and config name; StringUtils.equals treats two nulls as equal. For example, deleting
     * group "core", name "port" on an instance while persisting the same triple for that instance
     * returns true.
     */
    private boolean isWaitPersist(Configuration deleteConf, List<Configuration> persistConfiguraions) {
        for (Configuration persistConf : persistConfiguraions) {
            if (deleteConf.getManagedEntity() == persistConf.getManagedEntity()
                    && StringUtils.equals(deleteConf.getConfigGroupName(), persistConf.getConfigGroupName())
                    && StringUtils.equals(deleteConf.getConfigName(), persistConf.getConfigName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null or empty names never qualify; any other name must match one of the listed class names
     * exactly.
     */
    private boolean inHistoryConfigurationsClass(String commandName) {
        if (StringUtils.isEmpty(commandName)) {
            return false;
        }
        return HISTORY_CONFIGURAION_CLASS_NAMES.contains(commandName);
    }

    /**
     * Replaces the cluster's history queue with the entries whose cluster can be resolved; it does
     * not append to an earlier list. Nothing is queued for cluster ids of zero or below, when no
     * command info exists, or when the command class is not listed.
     */
    private void addHistoryConfigurationToPersist(List<HistoryConfiguration> historyConfigurations, int clusterId) {
        if (clusterId <= 0) {
            return;
        }
        CommandInfo commandInfo = getHistoryCommandInfo(clusterId);
        if (null == commandInfo) {
            LOG.error("Can't found command for cluster {}.", clusterId);
            return;
        }
        if (!inHistoryConfigurationsClass(commandInfo.getCommandName())) {
            LOG.warn("Command is {}, skip {} historyconfigs.", commandInfo.getCommandName(), historyConfigurations.size());
            return;
        }
        List<HistoryConfiguration> historyConfigurationList = new ArrayList<>(0);
        for (HistoryConfiguration historyConfiguration : historyConfigurations) {
            ManagedCluster managedCluster = getManagedClusterFromHistoryConfiguration(historyConfiguration);
            if (managedCluster == null) {
                LOG.error("Invalid historyConfig. ConfigGroup:{}, ConfigName:{}", historyConfiguration.getConfigGroupName(),
                        historyConfiguration.getConfigName());
                continue;
            }

            historyConfigurationList.add(historyConfiguration);
        }
        historyConfigurationsToPersist.put(clusterId, historyConfigurationList);
    }

    /**
     * Queues a configuration stamped with its cluster's command revision. If neither the cluster
     * nor id 0 has one, the global counter is used. For example, after startDataCollection for
     * cluster 5 has raised the counter to 12, a configuration of cluster 5 gets revision 12.
     */
    public void persistConfiguration(Configuration persistentData) {

        if (persistentData == null) {
            LOG.error("The persistentData is null.");
            return;
        }
        ManagedCluster managedCluster = getManagedClusterFromConfiguration(persistentData);
        if (null == managedCluster) {
            LOG.error("managedCluster is null. ConfigGroupName:{}, ConfigName:{}", persistentData.getConfigGroupName(),
                    persistentData.getConfigName());
            return;
        }
        if (getClusterRevisionByClusterId(managedCluster.getId()) != null) {
            persistentData.setRevision(getClusterRevisionByClusterId(managedCluster.getId()));
        } else {
            persistentData.setRevision(revision);
        }
        addConfigsToPersist(persistentData);
    }

    /**
     * Queues a configuration with the revision it already carries, as stack migration does when it
     * only re-tags stored rows.
     */
    public synchronized void persistConfigurationWithoutUpdateRevision(Configuration persistentData) {

        if (persistentData == null) {
            LOG.error("The persistentData is null.");
            return;
        }

        addConfigsToPersist(persistentData);
    }

    /**
     * 移除配置
     *
     * @param configSummary 待移除配置
     */
    public synchronized void removeConfigurations(ConfigurationsSummary configSummary, String stack, int clusterID) {
        // ConfigUpdateUtil removes the items from this cluster's holder and reports their config
        // ids. Every stored cluster, not only clusterID, is then scanned, and each stored row with
        // a reported id is deleted in the current transaction. If no cluster is stored,
        // IllegalStateException is thrown after the holder has already changed.
        List<String> removeConfigurations = new ArrayList<>();
        configUpdateUtil.removeConfigurationsOfFSM(configSummary, stack, configDefinitionRepository.getRootConfigHandler(stack,
                clusterID), removeConfigurations);
        // 查出所有cluster 下面的所有该configuration，插入到删除列表。
        List<Cluster> clusterList = persistenceQueryHandler.getCluster();

        if (CollectionUtils.isEmpty(clusterList)) {
            LOG.error("No cluster exist in db.");
            throw new IllegalStateException("No cluster exist.");
        }
        List<BaseEntity<Configuration>> waitForRemoveConfigs = new ArrayList<>();
        for (Cluster cluster : clusterList) {
            List<Configuration> persistedConfigs = cluster.getConfigurationsIncludingChildren();
            for (String configId : removeConfigurations) {
                for (Configuration configuration : persistedConfigs) {
                    if (configId.equals(configuration.getConfigId())) {
                        waitForRemoveConfigs.add(configuration);
                    }
                }
            }
        }
        dataPersistTransactionContext.deleteWithoutNewTransaction(waitForRemoveConfigs);
    }

    /**
     * For every stored cluster still on oldStack, switches the handle to newStack for the duration
     * of the rebuild. It builds and binds a fresh holder tree for the handle's packs, re-registers
     * it, injects configurations and replays the stored rows into it. Rows unknown to newStack are
     * replayed only when their config group allows expansion; the others stay in the database
     * untouched. Returns false on bad input, an unparsable stack name or no stored cluster.
     */
    public synchronized boolean updatedCluserHandleConfigurations(ClusterHandle clusterHandle, String newStack) {
        if (null == clusterHandle || StringUtils.isEmpty(newStack)) {
            LOG.error("clusterHandle {} or newStack {} ", clusterHandle, newStack);
            return false;
        }

        final String oldStack = clusterHandle.getStackName();

        try {
            // Constructing ClusterVersion only checks that both names parse as versions; the
            // objects themselves are discarded.
            new ClusterVersion(oldStack);
            new ClusterVersion(newStack);
        } catch (VersionFormatException e) {
            LOG.error("The format of old Stack {} or new Stack {} is worng.", oldStack, newStack, e);
            return false;
        }

        LOG.info("Start updated cluaster handle Configurations, from {} to {}", oldStack, newStack);

        List<Cluster> clusterList = persistenceQueryHandler.getCluster();
        if (CollectionUtils.isEmpty(clusterList)) {
            LOG.error("No cluster exist in db.");
            return false;
        }

        for (Cluster cluster : clusterList) {
            if (!oldStack.equals(cluster.getStackName())) {
                continue;
            }

            // clusterAdded and the holder calls read the stack from the handle, so it must show
            // newStack during the rebuild. The finally block puts oldStack back even if the
            // rebuild fails.
            clusterHandle.updateStack(newStack);

            try {
                cluster.attachEntity2Configuration(clusterHandle.getManagedCluster());

                // 更新holder
                AbstractConfigurationsHolder newClusterConfigHolder = configDefinitionRepository.generateClusterHolder(newStack,
                        clusterHandle.getStackModel(), new HashSet<>(clusterHandle.getClusterPacks()));
                configDefinitionRepository.bindHolderWithManagedCluster(newStack, newClusterConfigHolder,
                        clusterHandle.getManagedCluster().getId());

                // Re-points updatedConfigsForCluster at the new root holder, since clusterAdded
                // takes the stack from the handle.
                clusterAdded(clusterHandle);
                configDefinitionRepository.injectConfigurationsToCluster(clusterHandle.getManagedCluster(), newStack);
                clusterHandle.setUpdatedConfigurations(configDefinitionRepository.getRootConfigHandler(newStack,
                        clusterHandle.getManagedCluster().getId()));

                List<Configuration> allPersistedConfigsForTheCluster = cluster.getConfigurationsIncludingChildren();
                // Rows are replayed in ConfigurationComparator order, and applyPersistentState
                // raises the revision counter as it goes.
                Collections.sort(allPersistedConfigsForTheCluster, new Configuration.ConfigurationComparator());

                for (Configuration configuration : allPersistedConfigsForTheCluster) {
                    if (configDefinitionRepository.isConfExist(newStack, cluster.getClusterId(), configuration.getConfigName())) {
                        configuration.setStackName(newStack);
                        applyPersistentState(configuration);
                    } else {
                        //根据配置组是否允许扩展，决定配置项是否归属新stack并加入holder
                        ConfigGroup configGroup = getConfigurationGroup(configuration, newStack, clusterHandle.getStackModel());
                        // A null group means the owner or its group is unknown in newStack, so the
                        // row is only logged.
                        if (configGroup == null) {
                            LOG.error("Configuration {} owner config group {} is not exist.", configuration.getConfigName(),
                                    configuration.getConfigGroupName());
                        } else {
                            if (configGroup.isAllowExpansion()) {
                                LOG.info("Configuration {} is allow expansion.", configuration.getConfigName());
                                configuration.setStackName(newStack);
                                applyPersistentState(configuration);
                            } else {
                                LOG.info("{} is not exist in satck {}, so delete from db.", configuration.getConfigName(), newStack);
                                //暂时不删除
                            }
                        }
                    }
                }

                //持久化数据合并完成后，进行自动填写处理
                configAutoFillProcessor.resolveClusterAutoFill(clusterHandle, new ConfigurationsSummary());
                // Re-resolves the cluster's configurations against newStack after auto-fill has
                // run on the merged tree.
                configurationResolver.resolveConfig(clusterHandle.getManagedCluster(), newStack, false);
            } finally {
                clusterHandle.updateStack(oldStack);
            }

        }
        LOG.info("updated cluaster handle Configurations complete, from {} to {}", oldStack, newStack);
        return true;

    }

    /**
     * Moves one cluster onto a patch stack. Only the stored cluster whose id matches the handle is
     * processed, with the handle switched to newStack until the finally block. A holder tree is
     * built for targetPackSet, the stored rows that still apply are turned into a summary, and
     * that summary is staged through setUpdatedConfigurations with the ignoreVerifyAndPersist flag
     * set. The configurations are then re-resolved. Returns true whenever no precondition fails.
     */
    public synchronized boolean mergePatchConfigs(ClusterHandle clusterHandle, String newStack, Set<String> targetPackSet) {
        LOG.info("Enter mergePatchConfigs, cluster name is {}, new stack is {}.", clusterHandle.getName(), newStack);
        // Guava Preconditions throw NullPointerException, IllegalArgumentException or
        // IllegalStateException here rather than returning false.
        Preconditions.checkNotNull(clusterHandle, "Cluster handle is null.");
        Preconditions.checkArgument(StringUtils.isNotEmpty(newStack), "New stack is empty.");

        final String oldStack = clusterHandle.getStackName();
        LOG.info("Start merging patch Configurations, from {} to {}.", oldStack, newStack);
        List<Cluster> clusterList = persistenceQueryHandler.getCluster();
        Preconditions.checkState(CollectionUtils.isNotEmpty(clusterList), "No cluster exist in database.");

        for (Cluster cluster : clusterList) {
            if (clusterHandle.getManagedCluster().getId() != cluster.getClusterId()) {
                continue;
            }
            try {
                clusterHandle.updateStack(newStack);
                cluster.attachEntity2Configuration(clusterHandle.getManagedCluster());
                // The holder is generated from targetPackSet, not from the handle's current packs,
                // so it reflects the patch being applied.
                AbstractConfigurationsHolder newClusterConfigHolder =
                        configDefinitionRepository.generateClusterHolder(newStack, clusterHandle.getStackModel(), targetPackSet);
                configDefinitionRepository.bindHolderWithManagedCluster(newStack, newClusterConfigHolder, clusterHandle
                        .getManagedCluster().getId());
                clusterAdded(clusterHandle);
                configDefinitionRepository.injectConfigurationsToCluster(clusterHandle.getManagedCluster(), newStack);
                // The private overload also clears this cluster's pending persist queue before
                // building the summary.
                ConfigurationsSummary modifiedConfigSummary = mergePatchConfigs(clusterHandle, newStack, cluster, targetPackSet);
                // The returned holder becomes the handle's updated configurations while the handle
                // still shows newStack.
                clusterHandle.setUpdatedConfigurations(setUpdatedConfigurations(modifiedConfigSummary, clusterHandle, true));
                configurationResolver.resolveConfig(clusterHandle.getManagedCluster(), newStack, false);
            } finally {
                clusterHandle.updateStack(oldStack);
            }
            break;
        }
        LOG.info("Leave mergePatchConfigs.");
        return true;
    }

    /**
     * Builds a change summary from the cluster's stored rows. Rows that do not match targetPackSet
     * are dropped, then rows shadowed by a newer overwriting row one level up, and then the
     * cluster's pending persist queue is cleared. Each remaining row that exists in newStack, or
     * belongs to an expandable group, is placed under its service, role, instance group or
     * instance with the service's target pack name. Rows owned by the cluster itself are not
     * added.
     */
    private ConfigurationsSummary mergePatchConfigs(ClusterHandle clusterHandle, String newStack, Cluster cluster,
            Set<String> targetPackSet) {
        ConfigurationsSummary configSummary = new ConfigurationsSummary();
        List<Configuration> configurations = cluster.getConfigurationsIncludingChildren();
        filterClusterConfigurations(clusterHandle.getManagedCluster(), configurations, targetPackSet);
        // Runs after the pack filter, so only rows of the target packs can shadow one another.
        filterConfigurationsByRevision(configurations);

        boolean isModify = false;
        // Clears items queued before the merge so that they are not written on top of the merged
        // state.
        removeClusterConfigFromPersit(clusterHandle.getManagedCluster().getId());
        for (Configuration configuration : configurations) {
            LOG.debug("Configuration name:{}.", configuration.getConfigName());
            isModify = isConfigNeedMerge(clusterHandle, newStack, configuration);
            if (isModify) {
                // Owners are tested from instance down to service, and the first non-null one
                // decides where the row is filed.
                if (configuration.getOwnerRoleInstance() != null) {
                    String serviceName = configuration.getOwnerRoleInstance().getRole().getService().getServiceName();
                    String roleName = configuration.getOwnerRoleInstance().getRole().getRoleName();
                    // An instance is identified by its node id, and its summary entry also carries
                    // the node IP.
                    String instanceId = configuration.getOwnerRoleInstance().getNode().getNodeId();
                    String ipAddress = configuration.getOwnerRoleInstance().getNode().getIp();
                    // The service's target pack name labels the component entry in the summary.
                    String toPackName = clusterHandle.getManagedCluster().getService(serviceName).getToComponentPackName();
                    RoleInstanceConfiguration instance =
                            getConfigSummaryInstance(configSummary, toPackName, serviceName, roleName, instanceId, ipAddress);
                    ConfigurationDefinition configDef = getConfigDefByConfiguration(configuration);
                    instance.getConfigurations().add(configDef);
                } else if (configuration.getOwnerRoleInstanceGroup() != null) {
                    String serviceName = configuration.getOwnerRoleInstanceGroup().getRole().getService().getServiceName();
                    String roleName = configuration.getOwnerRoleInstanceGroup().getRole().getRoleName();
                    String instanceGroupName = configuration.getOwnerRoleInstanceGroup().getGroupName();
                    String toPackName = clusterHandle.getManagedCluster().getService(serviceName).getToComponentPackName();
                    RoleInstanceGroupConfigurations instanceGroupConfigs =
                            getConfigSummaryInstanceGroup(configSummary, toPackName, serviceName, roleName, instanceGroupName);
                    ConfigurationDefinition configDef = getConfigDefByConfiguration(configuration);
                    instanceGroupConfigs.getConfigurations().add(configDef);
                } else if (configuration.getOwnerRole() != null) {
                    String serviceName = configuration.getOwnerRole().getService().getServiceName();
                    String roleName = configuration.getOwnerRole().getRoleName();
                    String toPackName = clusterHandle.getManagedCluster().getService(serviceName).getToComponentPackName();
                    RoleConfigurations role = getConfigSummaryRole(configSummary, toPackName, serviceName, roleName);
                    ConfigurationDefinition configDef = getConfigDefByConfiguration(configuration);
                    role.getConfigurations().add(configDef);
                } else if (configuration.getOwnerService() != null) {
                    String serviceName = configuration.getOwnerService().getServiceName();
                    String toPackName = clusterHandle.getManagedCluster().getService(serviceName).getToComponentPackName();
                    ComponentConfigurations component = getConfigSummaryService(configSummary, toPackName, serviceName);
                    ConfigurationDefinition configDef = getConfigDefByConfiguration(configuration);
                    component.getConfigurations().add(configDef);
                }
            }
        }
        return configSummary;
    }

    /**
     * Removes, in place, every row whose deploy version does not match targetPackSet according to
     * isDeployVersionMatched.
     */
    private void filterClusterConfigurations(ManagedCluster managedCluster, List<Configuration> configurations,
            Set<String> targetPackSet) {
        for (Iterator<Configuration> itr = configurations.iterator(); itr.hasNext();) {
            Configuration configuration = itr.next();
            if (!isDeployVersionMatched(managedCluster, configuration, targetPackSet)) {
                itr.remove();
            }
        }
    }

    /**
     * Drops lower-level rows shadowed by a newer, overwriting row with the same group and name on
     * an ancestor. An instance row is checked against its group, role and service, a group row
     * against its role and service, and a role row against its service. For example, a service row
     * "core"/"port" at revision 9 with overwrite set removes an instance row with the same group
     * and name at revision 4; at revision 4, or with overwrite unset, the instance row stays.
     */
    private void filterConfigurationsByRevision(List<Configuration> configurations) {
        Map<String, Configuration> fastQuery = new HashMap<>();
        getConfiguration(configurations, fastQuery);
        for (Iterator<Configuration> itr = configurations.iterator(); itr.hasNext();) {
            Configuration configuration = itr.next();
            if (configuration.getOwnerRoleInstance() != null) {
                // The cast relies on the attached entity matching the owner field that was just
                // tested.
                ManagedRoleInstance managedRoleInstance = (ManagedRoleInstance)configuration.getManagedEntity();
                if (existNewerInstanceGroupConfiguration(fastQuery, configuration,
                        managedRoleInstance.getAssociatedRoleInstanceGroup())
                        || existNewerRoleConfiguration(fastQuery, configuration, managedRoleInstance.getAssociatedRole())
                        || existNewerServiceConfiguration(fastQuery, configuration, managedRoleInstance.getAssociatedService())) {
                    LOG.info("Filter instance configuration whose config id is {}.", configuration.getConfigId());
                    itr.remove();
                }
            } else if (configuration.getOwnerRoleInstanceGroup() != null) {
                ManagedRoleInstanceGroup managedRoleInstanceGroup = (ManagedRoleInstanceGroup)configuration.getManagedEntity();
                if (existNewerRoleConfiguration(fastQuery, configuration, managedRoleInstanceGroup.getAssociatedRole())
                        || existNewerServiceConfiguration(fastQuery, configuration, managedRoleInstanceGroup.getAssociatedRole()
                                .getAssociatedService())) {
                    LOG.info("Filter instance group configuration whose config id is {}.", configuration.getConfigId());
                    itr.remove();
                }
            } else if (configuration.getOwnerRole() != null) {
                ManagedRole managedRole = (ManagedRole)configuration.getManagedEntity();
                if (existNewerServiceConfiguration(fastQuery, configuration, managedRole.getAssociatedService())) {
                    LOG.info("Filter role configuration whose config id is {}.", configuration.getConfigId());
                    itr.remove();
                }
            }
        }
    }

    /**
     * Indexes every row by owner-level prefix, entity id, group and name; if two rows give the
     * same key, the later one in the list wins. The owner entity must be set, because its id is
     * part of the key.
     */
    private void getConfiguration(List<Configuration> configurations, Map<String, Configuration> fastQuery) {
        for (Configuration configuration : configurations) {
            String prefix =
                    configuration.getOwnerCluster() != null ? CONFIG_CLUSTER_PREFIX :
                            configuration.getOwnerService() != null ? CONFIG_SERVICE_PREFIX :
                                    configuration.getOwnerRole() != null ? CONFIG_ROLE_PREFIX :
                                            configuration.getOwnerRoleInstanceGroup() != null ? CONFIG_INSTANCEGROUP_PREFIX
                                                    : configuration.getOwnerRoleInstance() != null ? CONFIG_INSTANCE_PREFIX : "";
            // A row with no owner field set gets an empty prefix.
            StringBuilder sb = new StringBuilder(prefix).append(configuration.getManagedEntity().getId())
                    .append(configuration.getConfigGroupName()).append(configuration.getConfigName());
            fastQuery.put(sb.toString(), configuration);
        }
    }

    /**
     * True only when the instance group holds a row with the same group and name whose revision is
     * strictly higher and whose overwrite flag is set. Equal revisions never count as newer.
     */
    private boolean existNewerInstanceGroupConfiguration(Map<String, Configuration> fastQuery, Configuration configuration,
            ManagedRoleInstanceGroup managedRoleInstanceGroup) {
        boolean isNewer = false;
        String instanceGroupKey = new StringBuilder(CONFIG_INSTANCEGROUP_PREFIX).append(managedRoleInstanceGroup.getId())
                .append(configuration.getConfigGroupName()).append(configuration.getConfigName()).toString();
        // Revision 5 against 5 is false; 6 against 5 is true only if that row also has overwrite
        // set.
        if (fastQuery.containsKey(instanceGroupKey) && fastQuery.get(instanceGroupKey).getRevision() > configuration.getRevision()
                && fastQuery.get(instanceGroupKey).isOverwrite()) {
            isNewer = true;
        }
        return isNewer;
    }

    /**
     * Same rule as existNewerInstanceGroupConfiguration, keyed with the role prefix constant and
     * the role's id.
     */
    private boolean existNewerRoleConfiguration(Map<String, Configuration> fastQuery, Configuration configuration,
            ManagedRole managedRole) {
        boolean isNewer = false;
        String roleKey = new StringBuilder(CONFIG_ROLE_PREFIX).append(managedRole.getId()).append(configuration.getConfigGroupName())
                .append(configuration.getConfigName()).toString();
        if (fastQuery.containsKey(roleKey) && fastQuery.get(roleKey).getRevision() > configuration.getRevision()
                && fastQuery.get(roleKey).isOverwrite()) {
            isNewer = true;
        }
        return isNewer;
    }

    /**
     * Same rule, keyed with the service prefix and the service's id; this is the last ancestor
     * level checked.
     */
    private boolean existNewerServiceConfiguration(Map<String, Configuration> fastQuery, Configuration configuration,
            ManagedService managedService) {
        boolean isNewer = false;
        String serviceKey = new StringBuilder(CONFIG_SERVICE_PREFIX).append(managedService.getId()).append(configuration.getConfigGroupName())
                .append(configuration.getConfigName()).toString();
        if (fastQuery.containsKey(serviceKey) && fastQuery.get(serviceKey).getRevision() > configuration.getRevision()
                && fastQuery.get(serviceKey).isOverwrite()) {
            isNewer = true;
        }
        return isNewer;
    }

    /**
     * Copies name, group and value into a summary entry; a null or empty stored value becomes an
     * empty string.
     */
    private ConfigurationDefinition getConfigDefByConfiguration(Configuration configuration) {
        ConfigurationDefinition configDef = new ConfigurationDefinition();
        configDef.setName(configuration.getConfigName());
        configDef.setValue(StringUtils.isNotEmpty(configuration.getConfigvalue()) ? configuration.getConfigvalue() : "");
        configDef.setConfigGroup(configuration.getConfigGroupName());
        return configDef;
    }

    /**
     * Finds or creates the role entry, then finds the instance entry by instance id; a new
     * instance gets a Node carrying that id and the IP.
     */
    private RoleInstanceConfiguration getConfigSummaryInstance(ConfigurationsSummary configSummary, String packName,
            String serviceName, String roleName, String instanceId, String ipAddress) {
        RoleConfigurations role = getConfigSummaryRole(configSummary, packName, serviceName, roleName);
        RoleInstanceConfiguration instance = role.getInstance(instanceId);
        if (instance == null) {
            instance = new RoleInstanceConfiguration();
            Node node = new Node();
            node.setId(instanceId);
            node.setIpAddress(ipAddress);
            instance.setNode(node);
        }
        role.getChildren().add(instance);
        return instance;
    }

    /**
     * Finds or creates the role entry, then finds the instance group entry by group name, creating
     * one with that name if it is absent.
     */
    private RoleInstanceGroupConfigurations getConfigSummaryInstanceGroup(ConfigurationsSummary configSummary, String packName,
            String serviceName, String roleName, String instanceGroupName) {
        RoleConfigurations role = getConfigSummaryRole(configSummary, packName, serviceName, roleName);
        RoleInstanceGroupConfigurations instanceGroupConfigs = role.getRoleInstanceGroupConfiguration(instanceGroupName);
        if (instanceGroupConfigs == null) {
            instanceGroupConfigs = new RoleInstanceGroupConfigurations();
            instanceGroupConfigs.setName(instanceGroupName);
        }
        role.getRoleInstanceGroupConfigurations().add(instanceGroupConfigs);
        return instanceGroupConfigs;
    }

    /**
     * Get-or-create for the role under its service; a new role is attached to the service's
     * children so that later calls find it.
     */
    private RoleConfigurations getConfigSummaryRole(ConfigurationsSummary configSummary, String packName, String serviceName,
            String roleName) {
        ComponentConfigurations component = getConfigSummaryService(configSummary, packName, serviceName);
        RoleConfigurations role = component.getRole(roleName);
        if (role == null) {
            role = new RoleConfigurations();
            role.setRoleName(roleName);
            component.getChildren().add(role);
        }
        return role;
    }

    /**
     * Get-or-create for the service entry, keyed by service name. The pack name is set only when
     * the entry is created, so later calls with another pack keep the first one.
     */
    private ComponentConfigurations getConfigSummaryService(ConfigurationsSummary configSummary, String packName, String serviceName) {
        ComponentConfigurations component = configSummary.getComponent(serviceName);
        if (component == null) {
            component = new ComponentConfigurations();
            component.setComponentName(serviceName);
            component.setPackName(packName);
            configSummary.getComponents().add(component);
        }
        return component;
    }

    /**
     * A row is merged if its name exists in the new stack for this cluster. Otherwise it is merged
     * only if its config group in the new stack allows expansion; a missing group counts as not
     * mergeable.
     */
    private boolean isConfigNeedMerge(ClusterHandle clusterHandle, String newStack, Configuration configuration) {
        boolean needMerge;
        if (configDefinitionRepository.isConfExist(newStack, clusterHandle.getManagedCluster().getId(),
                configuration.getConfigName())) {
            needMerge = true;
        } else {
            ConfigGroup configGroup = getConfigurationGroup(configuration, newStack, clusterHandle.getStackModel());
            if (configGroup != null && configGroup.isAllowExpansion()) {
                LOG.info("Configuration {} is allow expansion.", configuration.getConfigName());
                needMerge = true;
            } else {
                LOG.warn("Configuration {} owner config group {} is not exist or config group does not allow expand.",
                        configuration.getConfigName(), configuration.getConfigGroupName());
                needMerge = false;
            }
        }
        return needMerge;

    }

    /**
     * Looks up a row's config group in the stack definitions. Service rows use the service groups,
     * while role, instance group and instance rows all use their role's groups. For
     * "DEFAULT_STACK" the service's current component pack name is used; for any other stack, its
     * target pack name. Rows owned by a cluster, or by no entity, give null.
     */
    private ConfigGroup getConfigurationGroup(Configuration configuration, String stackName, String stackModel) {
        ConfigGroup configGroup = null;
        if (configuration.getManagedEntity() instanceof ManagedRole) {
            ManagedRole managedRole = (ManagedRole)configuration.getManagedEntity();
            // The pack chosen here follows stackName, so lookups in the default stack read current
            // packs and lookups in any other stack read target packs.
            configGroup =
                    stackDefinations.getRoleConfigGroupByName(
                            stackName,
                            stackModel,
                            StringUtils.equals(stackName, "DEFAULT_STACK") ? managedRole.getAssociatedService()
                                    .getComponentPackName() : managedRole.getAssociatedService().getToComponentPackName(), managedRole
                                    .getAssociatedService().getComponentName(), managedRole.getName(),
                            configuration.getConfigGroupName());
        } else if (configuration.getManagedEntity() instanceof ManagedService) {
            ManagedService managedService = (ManagedService)configuration.getManagedEntity();
            configGroup =
                    stackDefinations.getServiceConfigGroupByName(
                            stackName,
                            stackModel,
                            StringUtils.equals(stackName, "DEFAULT_STACK") ? managedService.getComponentPackName() : managedService
                                    .getToComponentPackName(), managedService.getComponentName(), configuration.getConfigGroupName());
        } else if (configuration.getManagedEntity() instanceof ManagedRoleInstanceGroup) {
            ManagedRoleInstanceGroup managedRoleInstanceGroup = (ManagedRoleInstanceGroup)configuration.getManagedEntity();
            configGroup =
                    stackDefinations.getRoleConfigGroupByName(
                            stackName,
                            stackModel,
                            StringUtils.equals(stackName, "DEFAULT_STACK") ? managedRoleInstanceGroup.getAssociatedRole()
                                    .getAssociatedService().getComponentPackName() : managedRoleInstanceGroup.getAssociatedRole()
                                    .getAssociatedService().getToComponentPackName(), managedRoleInstanceGroup.getAssociatedRole()
                                    .getAssociatedService().getComponentName(), managedRoleInstanceGroup.getAssociatedRole().getName(),
                            configuration.getConfigGroupName());
        } else if (configuration.getManagedEntity() instanceof ManagedRoleInstance) {
            ManagedRoleInstance managedRoleInstance = (ManagedRoleInstance)configuration.getManagedEntity();
            configGroup =
                    stackDefinations.getRoleConfigGroupByName(
                            stackName,
                            stackModel,
                            StringUtils.equals(stackName, "DEFAULT_STACK") ? managedRoleInstance.getAssociatedService()
                                    .getComponentPackName() : managedRoleInstance.getAssociatedService().getToComponentPackName(),
                            managedRoleInstance.getAssociatedService().getComponentName(), managedRoleInstance.getAssociatedRole()
                                    .getName(), configuration.getConfigGroupName());
        } else {
            LOG.error("Configuration persist item {} 's owner managedEntity is invalid.", configuration.getConfigName());
            return null;
        }
        return configGroup;
    }

    /**
     * Re-tags the stored rows of every cluster on fromSatck for toStack. Rows known in toStack, or
     * in an expandable group, are requeued with toStack and their own revision; rows in a
     * non-expandable group are deleted; rows whose group cannot be found are left as they are.
     * Equal stacks return true at once, while empty input, no stored cluster or any exception
     * returns false.
     */
    public synchronized boolean updatedPersistedConfigurations(String fromSatck, String toStack) {
        LOG.info("Enter update configurations fromSatck {} toStack {}.", fromSatck, toStack);
        if (ValidateUtil.isEmpty(new String[] {fromSatck, toStack})) {
            LOG.error("fromSatck {} or toStack {} ", fromSatck, toStack);
            return false;
        }
        if (fromSatck.equals(toStack)) {
            return true;
        }
        try {
            List<Cluster> clusterList = this.persistenceQueryHandler.getCluster();

            if (CollectionUtils.isEmpty(clusterList)) {
                LOG.error("No cluster exist in db.");
                return false;
            }

            for (Cluster cluster : clusterList) {
                if (!fromSatck.equals(cluster.getStackName())) {
                    continue;
                }
                List<BaseEntity<Configuration>> itemsToDelete = new ArrayList<>();
                List<Configuration> allPersistedConfigsForTheCluster = cluster.getConfigurationsIncludingChildren();
                // Rows are processed in ConfigurationComparator order, which is also the order in
                // which they enter the persist queue.
                Collections.sort(allPersistedConfigsForTheCluster, new Configuration.ConfigurationComparator());

                for (Configuration configuration : allPersistedConfigsForTheCluster) {
                    if (configDefinitionRepository.isConfExist(toStack, cluster.getClusterId(), configuration.getConfigName())) {
                        configuration.setStackName(toStack);
                        persistConfigurationWithoutUpdateRevision(configuration);
                    } else {
                        // 根据配置项属性是否允许扩展，配置项处理，如果允许，配置项归属改为新stack，新增到holder中；如果不允许，将配置项从数据库中删除
                        ConfigGroup configGroup = getConfigurationGroup(configuration, cluster.getStackName(), cluster.getStackModel());
                        if (configGroup == null) {
                            LOG.error("Configuration {} owner config group {} is not exist.", configuration.getConfigName(),
                                    configuration.getConfigGroupName());
                        } else {
                            if (configGroup.isAllowExpansion()) {
                                LOG.info("Configuration {} is allow expansion.", configuration.getConfigName());
                                configuration.setStackName(toStack);
                                persistConfigurationWithoutUpdateRevision(configuration);
                            } else {
                                LOG.info("{} configuartion {} is not exist in satck {}, so delete from db.", fromSatck,
                                        configuration.getConfigName(), toStack);
                                itemsToDelete.add(configuration);
                            }
                        }
                    }

                }
                // Deletes go through delete rather than deleteWithoutNewTransaction, with one call
                // per cluster and possibly an empty list.
                this.dataPersistTransactionContext.delete(itemsToDelete);
            }
        } catch (Exception e) {
            LOG.error("", e);
            return false;
        }

        LOG.info("Updated persisted configurations complete.");
        return true;

    }

    /**
     * 创建集群操作，在Repository中加入集群对应配置项
     *
     * @param clusterHandle 集群对象
     */
    @Override
    public void clusterAdded(ClusterHandle clusterHandle) {
        // Maps the cluster id to the root holder of the handle's current stack, so any rebuild
        // that calls this again replaces the entry.
        recentlyAddedCluster = clusterHandle;
        ManagedCluster managedCluster = clusterHandle.getManagedCluster();
        String stackName = clusterHandle.getStackName();
        AbstractConfigurationsHolder rootConfigHandler = configDefinitionRepository.getRootConfigHandler(stackName, managedCluster.getId());
        updatedConfigsForCluster.put(managedCluster.getId(), rootConfigHandler);
    }

    /**
     * Standby clusters are tracked the same way as active ones.
     */
    @Override
    public void clusterAddedAsStandby(ClusterHandle clusterHandle) {
        recentlyAddedCluster = clusterHandle;
        ManagedCluster managedCluster = clusterHandle.getManagedCluster();
        String stackName = clusterHandle.getStackName();
        AbstractConfigurationsHolder rootConfigHandler = configDefinitionRepository.getRootConfigHandler(stackName, managedCluster.getId());
        updatedConfigsForCluster.put(managedCluster.getId(), rootConfigHandler);
    }

    /**
     * 删除集群，在Repository中删除集群对应配置项
     *
     * @param clusterHandle 待删除集群
     */
    @Override
    public void clusterDeleted(ClusterHandle clusterHandle) {
        // Only the id-to-holder entry is dropped; the holder tree in ConfigDefinitionRepository
        // and any queued items are left alone.
        int clusterId = clusterHandle.getManagedCluster().getId();
        updatedConfigsForCluster.remove(clusterId);
    }

    @Override
    public void clusterDeletedAsStandby(ClusterHandle clusterHandle) {
        int clusterId = clusterHandle.getManagedCluster().getId();
        updatedConfigsForCluster.remove(clusterId);
    }

    public synchronized void setConfigDefinitionRepository(ConfigDefinitionRepository configDefinitionRepository) {
        this.configDefinitionRepository = configDefinitionRepository;
    }

    public synchronized void setConfigUpdateUtil(ConfigUpdateUtil configUpdateUtil) {
        this.configUpdateUtil = configUpdateUtil;
    }

    public void setClusters(Clusters clusters) {
        this.clusters = clusters;
    }

    public void setExportClientConfigDefinitions(ExportClientConfigDefinitions exportClientConfigDefinitions) {
        this.exportClientConfigDefinitions = exportClientConfigDefinitions;
    }

    public void setExportClientConfigUtil(ExportClientConfigUtil exportClientConfigUtil) {
        this.exportClientConfigUtil = exportClientConfigUtil;
    }

    /**
     * Appends a "client" directory to the component's directory using the platform separator, so
     * "comp" gives "comp/client" on Unix-like systems. Returns null when the stack, pack and
     * component do not name an export-client component.
     */
    public String getClientPatch(String stackName, String packName, String componentName) {
        com.huawei.bigdata.om.controller.model.stack.export.Component component =
                exportClientConfigDefinitions.getComponent(stackName, packName, componentName);
        if (null == component) {
            return null;
        }
        return component.getDir() + File.separator + "client";
    }

    /**
     * 获取客户端组件的配置项
     */
    public ConfigurationsSummary getConfigurations(String stackName, int clusterId, List<String> serviceNames) {
        // Builds client configurations for the requested services only. Each managed service whose
        // name is listed contributes the configs of every export-client role defined for its
        // stack, pack and component, collected into the summary by ExportClientConfigUtil. A null
        // or empty list gives a summary with an empty, non-null component list.
        ConfigurationsSummary summary = new ConfigurationsSummary();
        ArrayList<ComponentConfigurations> componentConfigurationsList = new ArrayList<>();
        summary.setComponents(componentConfigurationsList);
        if (CollectionUtils.isEmpty(serviceNames)) {
            return summary;
        }
        ClusterHandle handle = this.clusters.getClusterHandleById(clusterId);
        ManagedCluster managedCluster = handle.getManagedCluster();
        List<ManagedService> services = managedCluster.getServices();
        for (ManagedService managedService : services) {
            // Matching uses the managed service name, not the component name.
            if (serviceNames.contains(managedService.getName())) {
                List<Role> roles =
                        exportClientConfigDefinitions.getRoles(stackName, managedService.getComponentPackName(),
                                managedService.getComponentName());
                for (Role role : roles) {
                    if (role == null) {
                        LOG.info("role is null.");
                        continue;
                    }
                    exportClientConfigUtil.getConfigurations(summary, managedService, role.getName(), role.getConfig());
                }
            }
        }
        return summary;
    }

    /**
     * Removes one instance holder from the tree cluster, service, role, instance group, instance.
     * The group is the instance's own group, and the instance holder is keyed by its node's host
     * IP. A missing level ends the call without any change; the role holder must be a
     * RoleConfigurationsHolder.
     */
    public void deleteRoleInstanceHolder(ClusterHandle clusterHandle, String service, String role,
            ManagedRoleInstance managedRoleInstance) {
        LOG.info("Enter deleteRoleInstanceHolder.");
        Preconditions.checkNotNull(clusterHandle, "clusterHandle is null.");
        Preconditions.checkArgument(StringUtils.isNotEmpty(service), "service is empty.");
        Preconditions.checkArgument(StringUtils.isNotEmpty(role), "role is empty.");
        Preconditions.checkNotNull(managedRoleInstance, "mangedRoleInstance is empty.");
        String ipAddress = managedRoleInstance.getAssociatedNode().getHostIP();

        AbstractConfigurationsHolder clusterHolder =
                configDefinitionRepository
                        .getRootConfigHandler(clusterHandle.getStackName(), clusterHandle.getManagedCluster().getId());
        if (null != clusterHolder) {
            AbstractConfigurationsHolder serviceHolder = clusterHolder.getChild(TYPE.COMPONENT, service);
            if (null != serviceHolder) {
                AbstractConfigurationsHolder roleHolder = serviceHolder.getChild(TYPE.ROLE, role);
                if (null != roleHolder && null != roleHolder.getChildren()) {
                    RoleConfigurationsHolder roleConfigHolder = (RoleConfigurationsHolder)roleHolder;
                    AbstractConfigurationsHolder instanceGroupConfigHolder =
                            roleConfigHolder.getChild(TYPE.ROLE_INSTANCE_GROUP, managedRoleInstance.getAssociatedRoleInstanceGroup().getName());
                    if (instanceGroupConfigHolder == null) {
                        return;
                    }
                    AbstractConfigurationsHolder instanceConfigHolder =
                            instanceGroupConfigHolder.getChild(TYPE.ROLE_INSTANCE, ipAddress);
                    if (instanceConfigHolder == null) {
                        return;
                    }
                    instanceGroupConfigHolder.removeChild(instanceConfigHolder);
                    LOG.info("Remove roleInstance({} {} {}) holder.", service, role, ipAddress);
                }
            }
        }
        LOG.info("Leave deleteRoleInstanceHolder.");
    }

    /**
     * Empties every role holder of a service while keeping the service and role holders
     * themselves; null role entries are skipped.
     */
    public void deleteInstanceHoldersInService(ClusterHandle clusterHandle, String service) {
        LOG.info("Enter deleteInstanceHoldersInService.");
        Preconditions.checkNotNull(clusterHandle, "clusterHandle is null.");
        Preconditions.checkArgument(StringUtils.isNotEmpty(service), "service is empty.");

        AbstractConfigurationsHolder clusterHolder =
                configDefinitionRepository
                        .getRootConfigHandler(clusterHandle.getStackName(), clusterHandle.getManagedCluster().getId());
        if (null != clusterHolder) {
            AbstractConfigurationsHolder serviceHolder = clusterHolder.getChild(TYPE.COMPONENT, service);
            if (null == serviceHolder) {
                return;
            }
            for (AbstractConfigurationsHolder roleHolder : serviceHolder.getChildren().values()) {
                if (null == roleHolder) {
                    continue;
                }
                RoleConfigurationsHolder roleConfigHolder = (RoleConfigurationsHolder)roleHolder;
                roleConfigHolder.clearChildren();
            }
        }
        LOG.info("Leave deleteInstanceHoldersInService.");
    }

    /**
     * Removes a service holder completely. Each role holder first clears all its child holders and
     * is taken out of the service's children through the iterator; then the service holder is
     * removed from the cluster holder. A missing cluster or service holder ends the call.
     */
    public void deleteServiceHolder(ClusterHandle clusterHandle, String serviceName) {
        LOG.info("Begin to delete service holder, cluster name is {}, service name is {}.",
                clusterHandle.getName(), serviceName);
        Preconditions.checkNotNull(clusterHandle, "Cluster handle is null.");
        Preconditions.checkArgument(StringUtils.isNotEmpty(serviceName), "Service name is empty.");
        AbstractConfigurationsHolder clusterHolder =
                configDefinitionRepository
                        .getRootConfigHandler(clusterHandle.getStackName(), clusterHandle.getManagedCluster().getId());
        if (clusterHolder == null) {
            return;
        }
        AbstractConfigurationsHolder serviceHolder = clusterHolder.getChild(TYPE.COMPONENT, serviceName);
        if (serviceHolder == null) {
            return;
        }
        for (Iterator<AbstractConfigurationsHolder> itr = serviceHolder.getChildren().values().iterator(); itr.hasNext(); ) {
            AbstractConfigurationsHolder roleHolder = itr.next();
            if (roleHolder == null) {
                continue;
            }
            ((RoleConfigurationsHolder)roleHolder).clearAllChildrenHolders();
            itr.remove();
        }
        // The service holder is looked up again by name for removal, after its role holders are
        // gone.
        clusterHolder.removeChild(clusterHolder.getChild(TYPE.COMPONENT, serviceName));
        LOG.info("Finish deleting service holder, cluster name is {}, service name is {}.",
                clusterHandle.getName(), serviceName);
    }

    /**
     * Acts only when the service is no longer part of the cluster. A service whose name equals its
     * component name gets its definitions reloaded and its instance holders cleared, keeping the
     * service holder; any other service holder is removed whole. In both cases the cluster
     * holder's pack set is then brought in line with the handle's cluster packs.
     */
    public void restoreAndClearServiceConfigHolder(ClusterHandle clsHandle, ManagedCluster managedCluster,
            ManagedService managedService) {
        LOG.info("Begin to restore and clear service config holder, cluster name is {}, service name is {}.",
                managedCluster.getName(), managedService.getName());
        Preconditions.checkNotNull(clsHandle, "Cluster handle is null.");
        Preconditions.checkNotNull(managedCluster, "Managed cluster is null.");
        Preconditions.checkNotNull(managedService, "Managed service is null.");
        if (managedCluster.getServices().contains(managedService)) {
            return;
        }
        if (managedService.getName().equals(managedService.getComponentName())) {
            configDefinitionRepository.reloadStackComponentDefinitions(managedCluster.getClusterDef().getStackName(),
                    managedCluster.getClusterDef().getStackModel(), configDefinitionRepository, managedService, managedCluster);
            deleteInstanceHoldersInService(clsHandle, managedService.getName());
        } else {
            deleteServiceHolder(clsHandle, managedService.getName());
        }
        LOG.info("Finish restoring and clearing service config holder, cluster name is {}, service name is {}.",
                managedCluster.getName(), managedService.getName());
        AbstractConfigurationsHolder clusterHolder = configDefinitionRepository.getRootConfigHandler(clsHandle.getStackName(),
                clsHandle.getManagedCluster().getId());
        // Runs after the holder pruning, so packs that no remaining service uses can be dropped
        // from the cluster holder.
        updateClusterHolder(clusterHolder, new HashSet<>(clsHandle.getClusterPacks()), clsHandle.getStackName(),
                clsHandle.getStackModel());
    }

    /**
     * 获取当前集群的已修改配置项
     */
    public ConfigurationsSummary getClusterModifiedConfigs(int clusterId, String lan) {
        // An unknown cluster id gives an empty summary; otherwise the lookup is delegated with the
        // cluster's current stack and the language code.
        LOG.info("Enter getClusterModifiedConfigs. clusterId:{}", clusterId);
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            LOG.info("Current cluster is null.");
            return new ConfigurationsSummary();
        }
        ConfigurationsSummary allModifiedConfigs =
                configDefinitionRepository.getClusterModifiedConfigs(clusterId, clusterHandle.getStackName(), lan);
        LOG.info("Leave getClusterModifiedConfigs.");
        return allModifiedConfigs;
    }

    /**
     * 获取当前集群的不一致配置项
     */
    public ConfigurationsSummary getClusterNonUniformConfigs(int clusterId, String lan) {
        // Same lookup pattern as getClusterModifiedConfigs, delegating to
        // getClusterNonUniformConfigs.
        LOG.info("Enter getClusterModifiedConfigs. clusterId:{}", clusterId);
        ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
        if (clusterHandle == null) {
            LOG.info("Current cluster is null.");
            return new ConfigurationsSummary();
        }
        ConfigurationsSummary allModifiedConfigs =
                configDefinitionRepository.getClusterNonUniformConfigs(clusterId, clusterHandle.getStackName(), lan);
        LOG.info("Leave getClusterModifiedConfigs.");
        return allModifiedConfigs;
    }

    /**
     * Maps a stored RoleInstance to its managed form: the service by name, the role by name, then
     * the instance by its node IP. Any missing step gives null.
     */
    private ManagedRoleInstance getManagedRoleInstance(ManagedCluster managedCluster, RoleInstance roleInstance) {
        if (managedCluster == null) {
            return null;
        }
        ManagedRole managedRole = getManagedRole(managedCluster, roleInstance.getRole());
        if (managedRole == null) {
            return null;
        }
        return managedRole.getRoleInstance(roleInstance.getNode().getIp());
    }

    /**
     * Same path to the role as getManagedRoleInstance, then the managed group by the stored
     * group's id.
     */
    private ManagedRoleInstanceGroup getManagedRoleInstanceGroup(ManagedCluster managedCluster, RoleInstanceGroup roleInstanceGroup) {
        if (managedCluster == null) {
            return null;
        }
        ManagedRole managedRole = getManagedRole(managedCluster, roleInstanceGroup.getRole());
        if (managedRole == null) {
            return null;
        }
        return managedRole.getRoleInstanceGroup(roleInstanceGroup.getId());
    }

    /**
     * Finds the managed role by the stored role's service name and role name; null when the
     * cluster, service or role is missing.
     */
    private ManagedRole getManagedRole(ManagedCluster managedCluster, com.huawei.bigdata.om.controller.persistence.entities.Role role) {
        if (managedCluster == null) {
            return null;
        }
        ManagedService managedService = managedCluster.getService(role.getService().getServiceName());
        if (managedService == null) {
            return null;
        }
        return managedService.getRole(role.getRoleName());
    }

    /**
     * 获取当前实例的已解析配置项的值
     */
    public String getInstanceResolvedConf(int clusterId, String service, String role, String name) {
        // Reads the resolved value of one item from a single instance that
        // ConfigDefinitionRepository picks for the role. The first group map that contains the
        // name wins, in the map's iteration order. Null is returned for empty arguments, no
        // instance or no such item.
        LOG.debug("Begin get instance({}:{}:{}) certain item({}) value.", clusterId, service, role, name);
        if (ValidateUtil.isEmpty(new String[] {service, role, name})) {
            return null;
        }

        ManagedRoleInstance managedInstance = configDefinitionRepository.getOneManagedInstance(clusterId, service, role);
        if (managedInstance == null) {
            return null;
        }
        Map<String, Map<String, ConfigItem>> configs = managedInstance.getResolvedConfigurations();
        ConfigItem configItem = null;
        for (Map<String, ConfigItem> configMap : configs.values()) {
            if (configMap.containsKey(name)) {
                configItem = configMap.get(name);
                break;
            }
        }
        if (configItem == null) {
            return null;
        }
        // The item's value map is read at key "value"; a missing key gives null.
        String value = configItem.getValue().get("value");
        LOG.debug("Finish get instance({}:{}) certain item({})'s value.", StringHelper.replaceBlank(service),
                StringHelper.replaceBlank(role), StringHelper.replaceBlank(name));
        return value;
    }

    /**
     * 注册集群内组件使用的默认用户
     */
    public boolean registercurClusterAccount(int clusterId) {
        // False when the cluster id is unknown; otherwise the registry's result.
        ManagedCluster cluster = util.getManagedClusterById(clusterId);
        if (cluster == null) {
            return false;
        }
        return accountRegistry.registerComponentDefaultAccount(cluster);
    }

    /**
     * 增量修改变更realm后的集群默认用户名
     */
    public boolean modifyOldRealmClusterAccount(int clusterId, String oldRealm) {
        // Refuses an unknown cluster or an empty old realm before asking the registry to rewrite
        // account names.
        ManagedCluster cluster = util.getManagedClusterById(clusterId);
        if (cluster == null) {
            return false;
        }
        if ((oldRealm == null) || (oldRealm.isEmpty())) {
            return false;
        }
        return accountRegistry.modifyOldRealmCompAccount(cluster, oldRealm);
    }

    /**
     * Rebuilds the cluster's configuration state from the database for stack. The pending persist
     * queue is dropped, a holder tree for the handle's packs is generated and bound, and the
     * stored Cluster is loaded with its rows attached to the managed entities. Rows matching the
     * deploy version are then replayed in comparator order, and the cluster is re-resolved.
     */
    public synchronized void forceRollbackPersistData(String stack, ClusterHandle clusterHandle,
            ConfigDefinitionRepository configDefRepo) {
        LOG.info("Force to rollback persist data, stack:{}, stack model:{}, cluster name:{}.", stack,
                clusterHandle.getStackModel(), clusterHandle.getManagedCluster().getName());
        Preconditions.checkArgument(StringUtils.isNotEmpty(stack), "Input param stack is empty.");
        Preconditions.checkArgument(StringUtils.isNotEmpty(clusterHandle.getStackModel()), "Input param stackModel is empty.");
        Preconditions.checkArgument(StringUtils.isNotEmpty(clusterHandle.getManagedCluster().getName()),
                "Input param clusterName is empty.");
        Preconditions.checkNotNull(configDefRepo, "Input param configDefRepo is null.");

        // Dropping queued items first keeps them from being persisted on top of the restored state
        // at the next flush.
        removeClusterConfigFromPersit(clusterHandle.getManagedCluster().getId());

        AbstractConfigurationsHolder clusterConfigHolder =
                configDefinitionRepository.generateClusterHolder(stack, clusterHandle.getStackModel(), new HashSet<>(clusterHandle
                        .getClusterPacks()));
        configDefinitionRepository.bindHolderWithManagedCluster(stack, clusterConfigHolder,
                clusterHandle.getManagedCluster().getId());

        Cluster cluster = persistenceQueryHandler.getCurtainCluster(stack, clusterHandle.getManagedCluster().getId());
        // The stored cluster must exist for this stack and id before its rows are attached.
        ValidateUtil.checkNull(new Object[] {cluster});
        ManagedCluster managedCluster = this.util.getManagedClusterById(cluster.getClusterId());
        ValidateUtil.checkNull(new Object[] {managedCluster});
        cluster.attachEntity2Configuration(managedCluster);

        configDefinitionRepository.injectConfigurationsToCluster(managedCluster, stack);
        managedCluster.getClusterDef()
                .setUpdatedConfigurations(configDefinitionRepository.getRootConfigHandler(stack, managedCluster.getId()));
        // Registers the new root holder in updatedConfigsForCluster under the cluster's id.
        clusterAdded(managedCluster.getClusterDef());
        List<Configuration> allPersistedConfigsForTheCluster = cluster.getConfigurationsIncludingChildren();
        Collections.sort(allPersistedConfigsForTheCluster, new Configuration.ConfigurationComparator());
        for (Configuration persistedState : allPersistedConfigsForTheCluster) {
            // Null rows and rows outside the handle's packs are skipped, so only state matching
            // the current deployment is replayed.
            if (persistedState == null || !isDeployVersionMatched(managedCluster, persistedState,
                    new HashSet<>(clusterHandle.getClusterPacks()))) {
                continue;
            }

            LOG.debug("Force rollback configuration id:{}, name:{}, value:{}.", persistedState.getConfigId(),
                    persistedState.getConfigName(), persistedState.getConfigvalue());
            this.applyPersistentState(persistedState);
        }

        // The resolver gets true here, while the stack update and patch paths pass false.
        configurationResolver.resolveConfig(managedCluster, stack, true);
        LOG.info("Finishing rollback persist data.");
    }

    /**
     * Decides whether a stored row belongs to the current deployment; rows whose entity cannot be
     * resolved never match. A row without a pack matches only when the entity's pack has a
     * deploy-view version below V3. A row with a pack matches when its pack name equals one of
     * targetPackSet, where a target that is not a base version is compared by its baseline stack.
     * An empty targetPackSet matches no packed row, and a mismatch is logged as a warning.
     */
    public boolean isDeployVersionMatched(ManagedCluster managedCluster, Configuration configuration, Set<String> targetPackSet) {
        boolean isMatched = false;
        ManagedEntity managedEntity = getPersistConfigManagedEntity(managedCluster, configuration);
        if (managedEntity == null) {
            return isMatched;
        }

        if (configuration.getPack() == null) {
            if (DeployViewUtil.getDeployViewVersion(managedEntity.getPackName()).getVersion() < DeployViewVersion.V3.getVersion()) {
                isMatched = true;
            }
            LOG.debug("isDeployVersionMatched, isMatched:{}, entity name:{}, entity pack:{}.", isMatched, managedEntity.getName(),
                    managedEntity.getPackName());
        } else {
            // The loop does not stop at the first match, but isMatched never goes back to false
            // once set.
            for (String targetPack : targetPackSet) {
                String packName = targetPack;
                if (!ClusterVersion.isBaseVersion(packName)) {
                    ClusterVersion version = new ClusterVersion(packName);
                    packName = version.getBaselineStack();
                }

                if (StringUtils.equals(configuration.getPack().getPackName(), packName)) {
                    isMatched = true;
                }
                LOG.debug("isDeployVersionMatched, isMatched:{}, config pack:{}, entity name:{}, entity pack:{}.", isMatched,
                        configuration.getPack().getPackName(), managedEntity.getName(), managedEntity.getPackName());
            }
        }

        if (!isMatched) {
            LOG.warn("Invaild Configuration. ConfigGroup is {}, ConfigName is {}, ManagedEntity is {}, Pack is {}.",
                    configuration.getConfigGroupName(), configuration.getConfigName(), configuration.getManagedEntity(),
                    (configuration.getPack() == null) ? "" : configuration.getPack().getPackName());
        }
        return isMatched;
    }

    /**
     * Prefers the entity already attached to the row; otherwise it rebuilds the entity from the
     * stored owner fields, from instance up to service. Cluster-owned rows and failed lookups give
     * null.
     */
    private ManagedEntity getPersistConfigManagedEntity(ManagedCluster managedCluster, Configuration configuration) {
        ManagedEntity managedEntity = configuration.getManagedEntity();
        // ManagedEntity为中间封装的实体对象，如果为空，则根据DB对象的字段重新绑定一下
        if (managedEntity == null) {
            if (configuration.getOwnerRoleInstance() != null) {
                managedEntity = getManagedRoleInstance(managedCluster, configuration.getOwnerRoleInstance());
            } else if (configuration.getOwnerRoleInstanceGroup() != null) {
                managedEntity = getManagedRoleInstanceGroup(managedCluster, configuration.getOwnerRoleInstanceGroup());
            } else if (configuration.getOwnerRole() != null) {
                managedEntity = getManagedRole(managedCluster, configuration.getOwnerRole());
            } else if (configuration.getOwnerService() != null) {
                managedEntity = managedCluster.getService(configuration.getOwnerService().getServiceName());
            }
        }
        return managedEntity;
    }

    /**
     * Brings a cluster holder's pack set in line with targetPackSet by computing both set
     * differences. For example, current {A, B} and target {B, C} remove A and add C. Equal sets or
     * a null holder do nothing, and the holder must be a ClusterConfigurationsHolder.
     */
    public void updateClusterHolder(AbstractConfigurationsHolder clusterHolder, Set<String> targetPackSet,
            String stackName, String stackModel) {
        LOG.info("updateClusterHolder enter. stackName is {}, targetPackSet is {}.", stackName, targetPackSet);
        if (null == clusterHolder) {
            return;
        }
        Set<String> nowPackSet = ((ClusterConfigurationsHolder)clusterHolder).getPackSet();
        LOG.info("CurrentPackSet is {}.", nowPackSet);
        Set<String> calResultToRemove = new HashSet<>();
        calResultToRemove.addAll(nowPackSet);
        calResultToRemove.removeAll(targetPackSet);
        LOG.info("newly removed pack is {}", calResultToRemove);
        Set<String> calResultToAdd = new HashSet<>();
        calResultToAdd.addAll(targetPackSet);
        calResultToAdd.removeAll(nowPackSet);
        LOG.info("newly added pack is {}", calResultToAdd);
        if (calResultToRemove.isEmpty() && calResultToAdd.isEmpty()) {
            return;
        }
        configDefinitionRepository.doUpdateClusterHolder(stackName, stackModel, clusterHolder, calResultToAdd, calResultToRemove);
    }

    /**
     * Appends the row to its cluster's pending list, creating the list on first use; rows whose
     * cluster cannot be found are logged and dropped.
     */
    private void addConfigsToPersist(Configuration persistentData) {
        ManagedCluster managedCluster = getManagedClusterFromConfiguration(persistentData);
        if (null == managedCluster) {
            LOG.error("Invalid date. ConfigGroup:{}, ConfigName:{}", persistentData.getConfigGroupName(),
                    persistentData.getConfigName());
            return;
        }
        if (itemToPersist.containsKey(managedCluster.getId())) {
            itemToPersist.get(managedCluster.getId()).add(persistentData);
        } else {
            List<Configuration> clusterConfigs = new ArrayList<>();
            clusterConfigs.add(persistentData);
            itemToPersist.put(managedCluster.getId(), clusterConfigs);
        }
    }

    /**
     * Clears the list before unmapping it, so any caller still holding the list sees it empty.
     */
    private void removeClusterConfigFromPersit(int clusterId) {
        if (itemToPersist.containsKey(clusterId)) {
            itemToPersist.get(clusterId).clear();
            itemToPersist.remove(clusterId);
        }
    }

    /**
     * Returns the cluster's command revision, else the one stored under id 0, else null.
     */
    private Integer getClusterRevisionByClusterId(int clusterId) {
        if (clusterRevisionMap.containsKey(clusterId)) {
            return clusterRevisionMap.get(clusterId);
        } else {
            //Cluster Install 在通知持久化中心的时候，Cluster没有创建，所以和Id无关，默认读取的Id为0
            LOG.warn("Can't get Command, return default 0. Only for ClusterInstall.");
            return clusterRevisionMap.get(0);
        }
    }

    /**
     * Same fallback to id 0 as the revision lookup; null when neither exists.
     */
    private CommandInfo getHistoryCommandInfo(int clusterId) {
        if (clusterCommandMap.containsKey(clusterId)) {
            return clusterCommandMap.get(clusterId);
        } else {
            LOG.warn("Can't get Command, return default 0. Only for ClusterInstall.");
            return clusterCommandMap.get(0);
        }
    }

    /**
     * Removing the command info here means each command's info serves one flush only, while the
     * revision entry stays in clusterRevisionMap.
     */
    private void removeHistoryConfigurationsFromPersis(int clusterId) {
        if (historyConfigurationsToPersist.containsKey(clusterId)) {
            historyConfigurationsToPersist.get(clusterId).clear();
            historyConfigurationsToPersist.remove(clusterId);
        }
        if (clusterCommandMap.containsKey(clusterId)) {
            clusterCommandMap.remove(clusterId);
        }
    }

    /**
     * Summarises every stored history record of the cluster that has entries: its id, the command
     * description as task name, and the timestamp. It adds the distinct service names and config
     * names of entries whose owner resolves to a service. A record whose entries all fail to
     * resolve is still listed with empty sets, and an unknown cluster gives an empty list.
     */
    public List<ClusterHistoryConfiguration> getClusterHistoryConfigurations(int clusterId) {
        List<ClusterHistoryConfiguration> clusterHistoryConfigurationList = new ArrayList<>(0);

        ManagedCluster managedCluster = clusters.getManagedClusterById(clusterId);
        if (null == managedCluster) {
            LOG.error("Can't find Cluster by id:{}.", clusterId);
            return clusterHistoryConfigurationList;
        }
        List<HistoryConfigurationRecord> records = historyConfigurationRecordDAO.retrieveAllByClusterId(clusterId);
        if (records != null) {
            for (HistoryConfigurationRecord record : records) {
                Collection<HistoryConfiguration> historyConfigurations = record.getHistoryConfigurations();
                if (null == historyConfigurations || historyConfigurations.isEmpty()) {
                    continue;
                }
                ClusterHistoryConfiguration clusterHistoryConfiguration = new ClusterHistoryConfiguration();
                clusterHistoryConfiguration.setHistoryConfigurationId(record.getHistoryConfigurationId());
                clusterHistoryConfiguration.setTaskName(record.getCommandDescription());
                clusterHistoryConfiguration.setTime(record.getTimeStamp());
                Set<String> services = new HashSet<String>(0);
                Set<String> configNames = new HashSet<String>(0);
                for (HistoryConfiguration historyConfiguration : historyConfigurations) {
                    // Stored history rows may lack an attached entity, so it is rebuilt from the
                    // owner fields before the service is derived.
                    ManagedEntity managedEntity = getPersistHistoryConfigurationManagedEntity(managedCluster, historyConfiguration);
                    if (managedEntity == null) {
                        continue;
                    }
                    ManagedService managedService = getServiceFromManagedEntity(managedEntity);
                    if (managedService == null) {
                        continue;
                    } else {
                        services.add(managedService.getName());
                        configNames.add(historyConfiguration.getConfigName());
                    }
                }
                clusterHistoryConfiguration.setServices(services);
                clusterHistoryConfiguration.setConfigNames(configNames);
                clusterHistoryConfigurationList.add(clusterHistoryConfiguration);
            }
        }
        return clusterHistoryConfigurationList;
    }

    /**
     * Same resolution as getPersistConfigManagedEntity, applied to history rows; it logs an error
     * when no owner field is set.
     */
    public ManagedEntity getPersistHistoryConfigurationManagedEntity(ManagedCluster managedCluster,
            HistoryConfiguration historyConfiguration) {
        ManagedEntity managedEntity = historyConfiguration.getManagedEntity();
        // ManagedEntity为中间封装的实体对象，如果为空，则根据DB对象的字段重新绑定一下
        if (managedEntity == null) {
            if (historyConfiguration.getOwnerRoleInstance() != null) {
                managedEntity = getManagedRoleInstance(managedCluster, historyConfiguration.getOwnerRoleInstance());
            } else if (historyConfiguration.getOwnerInstanceGroup() != null) {
                managedEntity = getManagedRoleInstanceGroup(managedCluster, historyConfiguration.getOwnerInstanceGroup());
            } else if (historyConfiguration.getOwnerRole() != null) {
                managedEntity = getManagedRole(managedCluster, historyConfiguration.getOwnerRole());
            } else if (historyConfiguration.getOwnerService() != null) {
                managedEntity = managedCluster.getService(historyConfiguration.getOwnerService().getServiceName());
            } else {
                LOG.error("Invalid HistoryConfiguration. ConfigGroup is {}, configName is {}.",
                        historyConfiguration.getConfigGroupName(), historyConfiguration.getConfigName());
            }
        }
        return managedEntity;
    }

    /**
     * Walks up from the history row's entity to its cluster. A cluster-owned or missing entity
     * logs an error and gives null, which makes addHistoryConfigurationToPersist skip the row.
     */
    private ManagedCluster getManagedClusterFromHistoryConfiguration(HistoryConfiguration historyConfiguration) {
        ManagedEntity managedEntity = historyConfiguration.getManagedEntity();
        if (managedEntity instanceof ManagedService) {
            return ((ManagedService)managedEntity).getAssociatedCluster();
        } else if (managedEntity instanceof ManagedRole) {
            return ((ManagedRole)managedEntity).getAssociatedService().getAssociatedCluster();
        } else if (managedEntity instanceof ManagedRoleInstanceGroup) {
            return ((ManagedRoleInstanceGroup)managedEntity).getAssociatedRole().getAssociatedService()
                    .getAssociatedCluster();
        } else if (managedEntity instanceof ManagedRoleInstance) {
            return ((ManagedRoleInstance)managedEntity).getAssociatedRole().getAssociatedService().getAssociatedCluster();
        } else {
            if (managedEntity == null) {
                LOG.error("Config managed entity is null, configName:{}.", historyConfiguration.getConfigName());
            } else {
                LOG.error("Config does not have managed entity, configName:{}.", historyConfiguration.getConfigName());
            }
            return null;
        }
    }

    private PersistenceDataProvider getDataProvider(HistoryConfiguration historyConfiguration) {
        ManagedEntity managedEntity = historyConfiguration.getManagedEntity();
        return getDataProvider(managedEntity);
    }

    /**
     * An out-of-sync row's provider is its managed role instance; otherwise null.
     */
    private PersistenceDataProvider getDataProvider(OutofSyncConfiguraitonEntity entity) {
        if (entity != null && entity.getManagedRoleInstance() != null) {
            return entity.getManagedRoleInstance();
        }
        return null;
    }

    /**
     * The entity must not be null, because the last branch reads its name for the log; a
     * ManagedCluster falls into that branch and gives null.
     */
    private ManagedService getServiceFromManagedEntity(ManagedEntity managedEntity) {
        if (managedEntity instanceof ManagedService) {
            return (ManagedService)managedEntity;
        } else if (managedEntity instanceof ManagedRole) {
            return ((ManagedRole)managedEntity).getAssociatedService();
        } else if (managedEntity instanceof ManagedRoleInstanceGroup) {
            return ((ManagedRoleInstanceGroup)managedEntity).getAssociatedRole().getAssociatedService();
        } else if (managedEntity instanceof ManagedRoleInstance) {
            return ((ManagedRoleInstance)managedEntity).getAssociatedRole().getAssociatedService();
        } else {
            LOG.error("Invalie managedEntity. name is {}.", managedEntity.getName());
            return null;
        }

    }

    /**
     * Returns the changes of one history record arranged by service, role, instance group and
     * instance. Null when the cluster or the record is missing; an empty result when the record
     * has no entries.
     */
    public ClusterHistoryConfigs getHistoryConfigs(int clusterId, int configId) {
        ManagedCluster managedCluster = clusters.getManagedClusterById(clusterId);
        if (null == managedCluster) {
            LOG.error("Can't find Cluster by id:{}.", clusterId);
            return null;
        }

        HistoryConfigurationRecord record = historyConfigurationRecordDAO.retrieveOne(clusterId, configId);
        if (record == null) {
            return null;
        }
        ClusterHistoryConfigs historyConfigs = new ClusterHistoryConfigs();
        Collection<HistoryConfiguration> historyConfigurations = record.getHistoryConfigurations();
        if (historyConfigurations == null || historyConfigurations.isEmpty()) {
            return historyConfigs;
        }
        for (HistoryConfiguration historyConfiguration : historyConfigurations) {
            addHistoryConfiguration(historyConfiguration, historyConfigs, managedCluster);
        }
        return historyConfigs;
    }

    /**
     * Dispatches on the resolved entity's type to file the row at its level; entities that cannot
     * be resolved, or have another type, are logged and skipped.
     */
    private void addHistoryConfiguration(HistoryConfiguration historyConfiguration, ClusterHistoryConfigs clusterHistoryConfigs,
            ManagedCluster managedCluster) {
        ManagedEntity managedEntity = getPersistHistoryConfigurationManagedEntity(managedCluster, historyConfiguration);
        if (null == managedEntity) {
            LOG.error("Invalid. ConfigGroup is {}, configName is {}.", historyConfiguration.getConfigGroupName(),
                    historyConfiguration.getConfigName());
            return;
        }

        if (managedEntity instanceof ManagedService) {
            addServiceHistoryConfiguration(historyConfiguration, clusterHistoryConfigs, (ManagedService)managedEntity);
        } else if (managedEntity instanceof ManagedRole) {
            addRoleHistoryConfiguration(historyConfiguration, clusterHistoryConfigs, (ManagedRole)managedEntity);
        } else if (managedEntity instanceof ManagedRoleInstanceGroup) {
            addInstanceGroupHistoryConfiguration(historyConfiguration, clusterHistoryConfigs,
                    (ManagedRoleInstanceGroup)managedEntity);
        } else if (managedEntity instanceof ManagedRoleInstance) {
            addInstnceHistoryConfiguration(historyConfiguration, clusterHistoryConfigs,
                    (ManagedRoleInstance)managedEntity);
        } else {
            LOG.error("Invalid. ConfigGroup is {}, configName is {}.", historyConfiguration.getConfigGroupName(),
                    historyConfiguration.getConfigName());
        }
    }

    /**
     * The value type comes from the first value definition of the metadata property. When that
     * type is sensitive, both the before and the after value are shown as "***". With no property,
     * the type is an empty string.
     */
    private HistoryConfig convert2HistoryConfig(HistoryConfiguration historyConfiguration, Property property) {
        HistoryConfig historyConfig = new HistoryConfig();
        historyConfig.setConfigGroupName(historyConfiguration.getConfigGroupName());
        historyConfig.setConfigName(historyConfiguration.getConfigName());
        String vType = "";
        if (property != null) {
            vType = property.getValues().get(0).getvType();
        }
        // Masking covers both values, so neither the old nor the new value of a sensitive item
        // leaves this method.
        if (Constants.SENSITIVE_CONFIG_ITEM_VALUE_TYPES.contains(vType)) {
            historyConfig.setPreValue("***");
            historyConfig.setCurValue("***");
        } else {
            historyConfig.setPreValue(historyConfiguration.getConfigBeforValue());
            historyConfig.setCurValue(historyConfiguration.getConfigAfterValue());
        }
        historyConfig.setVType(vType);
        return historyConfig;
    }

    /**
     * Passes an empty role name so that getConfigVType uses the service-level metadata lookup.
     */
    private void addServiceHistoryConfiguration(HistoryConfiguration historyConfiguration,
            ClusterHistoryConfigs clusterHistoryConfigs, ManagedService managedService) {
        ServiceHistoryConfigs serviceHistoryConfigs =
                findServiceHistoryConfigs(clusterHistoryConfigs.getServiceHistoryConfigsList(), managedService.getName());
        serviceHistoryConfigs.getHistoryConfigs().add(
                convert2HistoryConfig(
                        historyConfiguration,
                        getConfigVType(managedService.getComponentPackName(), managedService.getComponentName(), "",
                                historyConfiguration.getConfigGroupName(), historyConfiguration.getConfigName())));
    }

    /**
     * Role rows are filed under their service, then under their own role entry.
     */
    private void addRoleHistoryConfiguration(HistoryConfiguration historyConfiguration,
            ClusterHistoryConfigs clusterHistoryConfigs, ManagedRole managedRole) {
        ManagedService managedService = managedRole.getAssociatedService();
        ServiceHistoryConfigs serviceHistoryConfigs =
                findServiceHistoryConfigs(clusterHistoryConfigs.getServiceHistoryConfigsList(), managedService.getName());
        RoleHistoryConfigs roleHistoryConfigs =
                findRoleHistoryConfigs(serviceHistoryConfigs.getRoleHistoryConfigs(), managedRole.getName());

        roleHistoryConfigs.getHistoryConfigs().add(
                convert2HistoryConfig(
                        historyConfiguration,
                        getConfigVType(managedService.getComponentPackName(), managedService.getComponentName(),
                                managedRole.getName(), historyConfiguration.getConfigGroupName(), historyConfiguration.getConfigName())));
    }

    /**
     * Instance-group rows use their role's metadata, since getConfigVType has no group-level
     * lookup.
     */
    private void addInstanceGroupHistoryConfiguration(HistoryConfiguration historyConfiguration,
            ClusterHistoryConfigs clusterHistoryConfigs, ManagedRoleInstanceGroup managedRoleInstanceGroup) {
        ManagedRole managedRole = managedRoleInstanceGroup.getAssociatedRole();
        ManagedService managedService = managedRole.getAssociatedService();
        ServiceHistoryConfigs serviceHistoryConfigs =
                findServiceHistoryConfigs(clusterHistoryConfigs.getServiceHistoryConfigsList(), managedService.getName());
        RoleHistoryConfigs roleHistoryConfigs =
                findRoleHistoryConfigs(serviceHistoryConfigs.getRoleHistoryConfigs(), managedRole.getName());
        InstanceGroupHistoryConfigs instanceGroupHistoryConfigs =
                findInstanceGroupHistoryConfigs(roleHistoryConfigs.getInstanceGroupHistoryConfigs(),
                        managedRoleInstanceGroup.getName());
        instanceGroupHistoryConfigs.getHistoryConfigs().add(
                convert2HistoryConfig(
                        historyConfiguration,
                        getConfigVType(managedService.getComponentPackName(), managedService.getComponentName(),
                                managedRole.getName(), historyConfiguration.getConfigGroupName(), historyConfiguration.getConfigName())));
    }

    /**
     * Instances are filed under their own instance group and keyed by their node's host IP.
     */
    private void addInstnceHistoryConfiguration(HistoryConfiguration historyConfiguration,
            ClusterHistoryConfigs clusterHistoryConfigs, ManagedRoleInstance managedRoleInstance) {
        ManagedRole managedRole = managedRoleInstance.getAssociatedRole();
        ManagedService managedService = managedRole.getAssociatedService();
        ServiceHistoryConfigs serviceHistoryConfigs =
                findServiceHistoryConfigs(clusterHistoryConfigs.getServiceHistoryConfigsList(), managedService.getName());
        RoleHistoryConfigs roleHistoryConfigs =
                findRoleHistoryConfigs(serviceHistoryConfigs.getRoleHistoryConfigs(), managedRole.getName());
        InstanceGroupHistoryConfigs instanceGroupHistoryConfigs =
                findInstanceGroupHistoryConfigs(roleHistoryConfigs.getInstanceGroupHistoryConfigs(),
                        managedRoleInstance.getAssociatedRoleInstanceGroup().getName());
        InstanceHistoryConfigs instanceHistoryConfigs =
                findInstanceHistoryConfigs(instanceGroupHistoryConfigs.getInstancesHistoryConfigs(), managedRoleInstance
                        .getAssociatedNode().getHostIP());
        instanceHistoryConfigs.getHistoryConfigs().add(
                convert2HistoryConfig(
                        historyConfiguration,
                        getConfigVType(managedService.getComponentPackName(), managedService.getComponentName(),
                                managedRole.getName(), historyConfiguration.getConfigGroupName(), historyConfiguration.getConfigName())));
    }

    /**
     * Linear get-or-create by name; a new entry is appended so that later rows of the same service
     * reuse it.
     */
    private ServiceHistoryConfigs findServiceHistoryConfigs(List<ServiceHistoryConfigs> services, String serviceName) {
        for (ServiceHistoryConfigs serviceHistoryConfigs : services) {
            if (StringUtils.equals(serviceName, serviceHistoryConfigs.getName())) {
                return serviceHistoryConfigs;
            }
        }
        ServiceHistoryConfigs serviceHistoryConfigs = new ServiceHistoryConfigs();
        serviceHistoryConfigs.setName(serviceName);
        services.add(serviceHistoryConfigs);
        return serviceHistoryConfigs;
    }

    /**
     * Same get-or-create for roles within one service entry.
     */
    private RoleHistoryConfigs findRoleHistoryConfigs(List<RoleHistoryConfigs> roles, String roleName) {
        for (RoleHistoryConfigs roleHistoryConfigs : roles) {
            if (StringUtils.equals(roleName, roleHistoryConfigs.getName())) {
                return roleHistoryConfigs;
            }
        }
        RoleHistoryConfigs roleHistoryConfigs = new RoleHistoryConfigs();
        roleHistoryConfigs.setName(roleName);
        roles.add(roleHistoryConfigs);
        return roleHistoryConfigs;
    }

    /**
     * Same get-or-create for instance groups within one role entry.
     */
    private InstanceGroupHistoryConfigs findInstanceGroupHistoryConfigs(List<InstanceGroupHistoryConfigs> groups, String groupName) {
        for (InstanceGroupHistoryConfigs group : groups) {
            if (StringUtils.equals(groupName, group.getName())) {
                return group;
            }
        }
        InstanceGroupHistoryConfigs instanceGroupHistoryConfigs = new InstanceGroupHistoryConfigs();
        instanceGroupHistoryConfigs.setName(groupName);
        groups.add(instanceGroupHistoryConfigs);
        return instanceGroupHistoryConfigs;
    }

    /**
     * Same get-or-create for instances, matched by IP.
     */
    private InstanceHistoryConfigs findInstanceHistoryConfigs(List<InstanceHistoryConfigs> instances, String instanceIp) {
        for (InstanceHistoryConfigs instance : instances) {
            if (StringUtils.equals(instanceIp, instance.getIp())) {
                return instance;
            }
        }
        InstanceHistoryConfigs instanceHistoryConfigs = new InstanceHistoryConfigs();
        instanceHistoryConfigs.setIp(instanceIp);
        instances.add(instanceHistoryConfigs);
        return instanceHistoryConfigs;
    }

    /**
     * Metadata is always read from "DEFAULT_STACK", and an empty role name selects the
     * service-level overload.
     */
    private Property getConfigVType(String packName, String componentName, String roleName, String configGroupName,
            String configName) {
        if (StringUtils.isEmpty(roleName)) {
            return metaConfigurationsFinder.getMetaConfiguration("DEFAULT_STACK", packName, componentName, configGroupName,
                    configName);
        } else {
            return metaConfigurationsFinder.getMetaConfiguration("DEFAULT_STACK", packName, componentName, roleName,
                    configGroupName, configName);
        }

    }

    /**
     * Queues an instance whose stored out-of-sync rows are deleted at the next flush of its
     * cluster; repeated calls for the same instance collapse in the set.
     */
    public void addOutOfSyncInstanceToClear(int clusterId, ManagedRoleInstance managedRoleInstance) {
        if (!outOfSyncInstanceToClear.containsKey(clusterId)) {
            Set<ManagedRoleInstance> instances = new HashSet<>(0);
            outOfSyncInstanceToClear.put(clusterId, instances);
        }
        outOfSyncInstanceToClear.get(clusterId).add(managedRoleInstance);
    }

    private void removeOutOfSyncInstancesFromClear(int clusterId) {
        if (outOfSyncInstanceToClear.containsKey(clusterId)) {
            outOfSyncInstanceToClear.get(clusterId).clear();
            outOfSyncInstanceToClear.remove(clusterId);
        }
    }

    /**
     * Queues an out-of-sync row for the next flush of its cluster, creating the cluster's list on
     * first use.
     */
    public void addOutofsyncConfigurationToPersit(int clusterId, OutofSyncConfiguraitonEntity outofSyncConfiguraitonEntity) {
        if (!outofsyncConfigurationsToPersist.containsKey(clusterId)) {
            List<OutofSyncConfiguraitonEntity> outOfSyncConfigurationEntities = new ArrayList<>(0);
            outofsyncConfigurationsToPersist.put(clusterId, outOfSyncConfigurationEntities);
        }
        outofsyncConfigurationsToPersist.get(clusterId).add(outofSyncConfiguraitonEntity);
    }

    private void removeOutOfSyncConfigurationEntityFromPersis(int clusterId) {
        if (outofsyncConfigurationsToPersist.containsKey(clusterId)) {
            outofsyncConfigurationsToPersist.get(clusterId).clear();
            outofsyncConfigurationsToPersist.remove(clusterId);
        }
    }

    /**
     * Persists the cluster's queued out-of-sync rows, skipping nulls, rows without an instance,
     * rows whose instance is not a registered provider, and rows of instances queued for clearing.
     * Afterwards, every stored row of each queued instance is deleted by instance id, and both
     * queues are emptied.
     */
    private void persistOutOfSyncConfigurationEntity(int clusterId) {
        List<OutofSyncConfiguraitonEntity> outofSyncConfiguraitonEntities = outofsyncConfigurationsToPersist.get(clusterId);
        Set<ManagedRoleInstance> instances = outOfSyncInstanceToClear.get(clusterId);
        if (outofSyncConfiguraitonEntities != null && !outofSyncConfiguraitonEntities.isEmpty()) {
            for (Iterator<OutofSyncConfiguraitonEntity> iterator = outofSyncConfiguraitonEntities.iterator(); iterator.hasNext(); ) {
                OutofSyncConfiguraitonEntity entity = iterator.next();
                if (entity == null) {
                    continue;
                }
                if (null == entity.getManagedRoleInstance()) {
                    LOG.error("Invalid Entity. ConfigGroup is {}, configName is{}.",
                            entity.getConfigGroupName() ,entity.getConfigName());
                    continue;
                }
                PersistenceDataProvider dataProvider = getDataProvider(entity);
                if (!persistenceContext.containsDataProvider(dataProvider)) {
                    LOG.info("Remove out of sync configuration, name:{}.", entity.getConfigName());
                    iterator.remove();
                    continue;
                }

                // Rows of an instance queued for clearing are skipped; that instance's stored rows
                // are deleted right after this loop.
                if (instances != null && instances.contains(entity.getManagedRoleInstance())) {
                    LOG.info("Skip Entity. ConfigGroup is {}, configName is{}.",
                            entity.getConfigGroupName() ,entity.getConfigName());
                    continue;
                }

                persistenceContext.persist(entity);
            }
        }
        removeOutOfSyncConfigurationEntityFromPersis(clusterId);

        // Deletion runs after the persist loop and only for instances that were queued, one DAO
        // call per instance id.
        if (instances != null) {
            for (ManagedRoleInstance instance : instances) {
                this.outOfSyncConfigurationDAO.deleteByInstanceId(instance.getId());
            }
        }
        removeOutOfSyncInstancesFromClear(clusterId);
    }
}
