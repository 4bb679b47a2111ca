/*
 * Builds and maintains the predefined default backup tasks: createDefaultBackupTask makes and
 * persists a periodic task, and updateDefaultTaskConfig keeps its config list in line with what is
 * installed. An update filters the stack's backup categories down to those that allow
 * local-directory storage. It turns each installed service (one per instance group) into a config,
 * then diffs that wanted list against the task's live config list. Two configs count as the same
 * when their category name and instance group match. Stale entries are deleted from the database
 * and the live list before new ones are persisted and appended.
 */
package com.huawei.bigdata.om.controller.backup;

import com.huawei.bigdata.om.controller.api.common.backup.model.BackupCategory;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPathType;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupTask;
import com.huawei.bigdata.om.controller.backup.persistence.BackupRecoveryPersistenceManager;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Component;
import com.huawei.bigdata.om.controller.service.BackupRecoveryService;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * 该类提供特殊的默认备份任务功能。 默认备份任务是系统中预定义的备份设置，可以作为普通的备份任务进行操作。 
 * 与普通备份任务不同的是，只要用户安装了相应的服务，默认备份任务中包含的备份配置列表将发生变化。
 * </pre>
 */
@Service
public class DefaultTaskManager
{
    private static final Logger LOG = LoggerFactory.getLogger(DefaultTaskManager.class);

    @Inject
    ClusterUtil clusterUtil;

    @Autowired
    StackDefinitions stackDefinitions;

    @Autowired
    BackupRecoveryService backupRecoveryService;

    /**
     * Retention count given to every default config except NameNode ones; buildSingleConfig also
     * copies it into the checkpoint limit.
     */
    @Value("${controller.backup.default.task.maxcopies}")
    private int defaultMaxCopies;

    /**
     * Retention count used only for configs whose category is NameNode.
     */
    @Value("${controller.backup.default.task.namenode.maxcopies}")
    private int defaultNameNodeMaxCopies;

    /**
     * Task period before scaling: createDefaultBackupTask multiplies it by HOUR_TO_SECOND, so a
     * value of 24 is stored as 86400.
     */
    @Value("${controller.backup.default.task.period}")
    private long defaultPeriod;

    private static final long HOUR_TO_SECOND = 3600;

    @Autowired
    private BackupRecoveryPersistenceManager persistManager;

    /**
     * Strategy code written into every task built by createDefaultBackupTask.
     */
    private static final int DEFAULT_TASK_STRATEGY = 1;

    /**
     * Cluster registry, used to resolve cluster names and each cluster's managed services.
     */
    @Inject
    Clusters clsHandles;

    public DefaultTaskManager()
    {
    }

    /**
     * Keeps only categories whose storage list includes the local-directory type; always returns a
     * new list, which is empty for null or empty input.
     */
    private  List<BackupCategory> getLocalDirCatagory(List<BackupCategory> catagoryList)
    {
        List<BackupCategory> localDirList = new ArrayList<  >();
        if (CollectionUtils.isEmpty(catagoryList))
        {
            LOG.warn("no catagory found.");
            return localDirList;
        }
        for (BackupCategory catagory : catagoryList)
        {
            if (catagory.getStorageList().contains(BackupPathType.LOCAL_DIR.getValue()))
            {
                localDirList.add(catagory);
            }
        }
        return localDirList;
    }

    /**
     * <pre>
     * 根据默认任务参数创建默认备份任务对象，并将其持久化。
     * </pre>
     * 
     * @param defaultName 默认任务名称
     * @param clusterId 集群ID
     * @return BackupTask 创建的默认任务对象，持久化失败时返回null
     */
    public  BackupTask createDefaultBackupTask(String defaultName, int clusterId)
    {
        LOG.debug("create default task clusterId is {}.", clusterId);

        BackupTask backupTask = new BackupTask();
        backupTask.setCreateTime(System.currentTimeMillis());
        // The first run is tomorrow at 00:00:00 local time, whatever time the task is created.
        backupTask.setFirstBackup(getNextHourMillTime(0, 0));
        // The "default-oms" task is labelled OMS; other names get the cluster's name, or "" when
        // the id is negative or no cluster has that id.
        backupTask.setClusterName(defaultName.equals("default-oms") ? "OMS" : getClusterName(clusterId));
        backupTask.setTaskName(defaultName);
        backupTask.setBackupType(BackupTask.BackupType.PERIOD);
        backupTask.setPeriod(HOUR_TO_SECOND * defaultPeriod);
        backupTask.setStrategy(DEFAULT_TASK_STRATEGY);
        backupTask.setCounter(0);
        backupTask.setStackName("");
        // Negative cluster ids are stored as 0, the id updateDefaultTaskConfig maps to the default
        // stack.
        backupTask.setClusterId(clusterId <= 0 ? 0 : clusterId);

        backupTask.setLocked(false);

        // A task that fails to persist is not returned, so callers never hold an unsaved task;
        // they must handle null.
        try
        {
            persistManager.persistBackupTaskInfo(backupTask);
        }
        catch (Exception e)
        {
            LOG.error("Failed to persist default backup task.");
            return null;
        }
        return backupTask;
    }

    private String getClusterName(int clusterId)
    {
        // Only negative ids are rejected here; id 0 still goes to the registry lookup.
        if (clusterId < 0)
        {
            LOG.error("invalid clusterId, {}.", clusterId);
            return "";
        }

        ClusterHandle clusterHandle = clsHandles.getClusterHandleById(clusterId);
        if (clusterHandle == null)
        {
            LOG.error("Cluster {} does not exist.", clusterId);
            return "";
        }
        return clusterHandle.getName();
    }

    /**
     * to get the next defaultTask first backup time
     * 
     * @param hour hour
     * @param minute minute
     * @return long
     */
    private long getNextHourMillTime(int hour, int minute)
    {
        // Moves the current local time one day forward, then fixes hour, minute and second; called
        // at 14:35:12 on the 10th with (0, 0), it gives 00:00:00 on the 11th with the current
        // millisecond part kept.
        Calendar myDate = Calendar.getInstance();
        myDate.add(Calendar.DAY_OF_MONTH, 1);
        myDate.set(Calendar.HOUR_OF_DAY, hour);
        myDate.set(Calendar.MINUTE, minute);
        myDate.set(Calendar.SECOND, 0);
        return myDate.getTimeInMillis();
    }

    /**
     * <pre>
     * 该方法将找到安装在集群中的所有服务，并生成备份配置列表。
     * <pre>
     * 
     * @param task 默认备份任务对象
     * @param allLocalDirCategory 支持本地目录的备份类别列表
     * @return BackupConfig 配置列表
     */
    public  List<BackupConfig> getAllConfigByInstalledService(BackupTask task,
        List<BackupCategory> allLocalDirCategory)
    {
        // Null, not an empty list, marks "nothing could be built"; updateDefaultTaskConfig reads
        // null with a non-empty category list as a failure.
        if (task == null || CollectionUtils.isEmpty(allLocalDirCategory))
        {
            return null;
        }

        List<BackupConfig> installedBackupConfigs = new ArrayList  <  >();

        try
        {
            // the OMS default task only contains the OMS config
            for (BackupCategory category : allLocalDirCategory)
            {
                // A task whose name contains "default-oms" gets only the OMS config and returns at
                // once; if no category is named OMS, it falls through to the cluster-based path
                // below.
                if (task.getTaskName().contains("default-oms") && "OMS".equals(category.getCategoryName()))
                {
                    // No service name is passed; buildSingleConfig still names the config OMS
                    // because the category is OMS.
                    BackupConfig config = buildSingleConfig(task, null, category, "");
                    installedBackupConfigs.add(config);
                    return installedBackupConfigs;
                }
            }

            // A missing cluster handle or service list throws here; the catch below turns any such
            // exception into a null result.
            ClusterHandle cls = clsHandles.getClusterHandleById(task.getClusterId());
            List<ManagedService> services = cls.getManagedCluster().getServices();
            // Groups the cluster's services by component name, so one installed component can
            // expand into every service instance built from it.
            Map<String,List<ManagedService>> managedServiceMaps = backupRecoveryService.getComponentServiceMap(services);

            for (BackupCategory category : allLocalDirCategory)
            {
                // LdapServer categories never get a config in tasks named "default", "default-oms"
                // or "default-" followed by digits.
                if ((task.getTaskName().matches("^default-(([0-9]+)|(oms))$") || "default".equals(task.getTaskName()))
                    && category.getCategoryName().equals("LdapServer"))
                {
                    continue;
                }
                // get defaultOms config
                if ("default".equals(task.getTaskName()) && "OMS".equals(category.getCategoryName()))
                {
                    BackupConfig config = buildSingleConfig(task, null, category, "");
                    installedBackupConfigs.add(config);
                    continue;
                }
                // Maps the category and data source to a stack component; null means no component
                // backs this category in the cluster's stack.
                String serviceName = getServiceNameByCategorySource(task.getClusterId(),
                    category.getCategoryName(),
                    category.getDataSource());
                if (StringUtils.isEmpty(serviceName))
                {
                    // OMS categories reach this point without a service and are skipped silently;
                    // any other category without a service is logged as an error.
                    if (!"OMS".equals(category.getCategoryName()))
                    {
                        LOG.error("invalid serviceName.");
                    }
                    continue;
                }
                LOG.debug("getAllConfigByInstalledService service ID is {}." ,task.getClusterId());
                // The component name is checked against the installed services; if it is not
                // installed, no config is made for this category.
                ManagedService service = clusterUtil.getServiceByName(task.getClusterId(), serviceName);
                if (null == service)
                {
                    LOG.warn("serviceName {} not installed.", category.getCategoryName());
                    continue;
                }
                addBackupConfigs(installedBackupConfigs, managedServiceMaps, service, category, task);
            }
        }
        catch (Exception e)
        {
            LOG.error("getAllConfigByInstalledService exception:", e);
            return null;
        }
        LOG.info("installedBackupConfigs size is {}.", installedBackupConfigs.size());
        return installedBackupConfigs;
    }

    private void addBackupConfigs(List<BackupConfig> installedBackupConfigs,
            Map<String,List<ManagedService>> managedServiceMaps,
        ManagedService service, BackupCategory category, BackupTask task)
    {
        // If no services are grouped under this component name, the loop throws and
        // getAllConfigByInstalledService returns null for the whole task.
        List<ManagedService> managedServices = managedServiceMaps.get(service.getComponentName());
        for (ManagedService managedService : managedServices)
        {
        	String serviceName = managedService.getName();
            // Each pair name becomes the instance group of one config for this service.
            List<String> pairNames = BackupRecoveryFuncs.getServicePairNameList(managedService);
            LOG.debug("category name is {}, pairNames size is {}, detail is {}.",
                category.getCategoryName(),
                pairNames.size(),
                pairNames);
            installedBackupConfigs.addAll(buildConfigListByPairs(task, serviceName, category, pairNames));
        }
    }

    private List<BackupConfig> buildConfigListByPairs(BackupTask parent, String serviceName, BackupCategory category,
        List<String> pairNames)
    {
        List<BackupConfig> configList = new ArrayList  <  >();
        List<String> nameList = new ArrayList  <  >();
        // A service without pair names still yields one config, with instance group ""; pair names
        // [a, b] yield two configs, grouped a and b.
        if (null == pairNames || 0 == pairNames.size())
        {
            nameList.add("");
        }
        else
        {
            nameList.addAll(pairNames);
        }
        for (String name : nameList)
        {
            BackupConfig config = buildSingleConfig(parent, serviceName, category, name);
            configList.add(config);
        }
        return configList;
    }

    private BackupConfig buildSingleConfig(BackupTask parent, String serviceName, BackupCategory category,
        String pairName)
    {
        BackupConfig config = new BackupConfig();
        config.setParent(parent);
        config.setServiceName(serviceName);
        // The config's category is the service name, except that NameNode and OMS categories keep
        // the category name; with a null service name, any other category would be named null.
        String categoryName = serviceName;
        if (category.getCategoryName().equals("NameNode") || category.getCategoryName().equals("OMS"))
        {
            categoryName = category.getCategoryName();
        }
        config.setCategoryName(categoryName);
        config.setDataSource(category.getDataSource());
        config.setCategoryClassName(category.getClassName());
        config.setDataType(category.getDataType());
        // NameNode configs get their own retention count, and the checkpoint limit always equals
        // the retention count.
        int maxCopies = "NameNode".equals(category.getCategoryName()) ? defaultNameNodeMaxCopies : defaultMaxCopies;

        config.setMaxCopies(maxCopies);
        config.setMaxCheckPoint(config.getMaxCopies());
        config.setInstanceGroup(pairName);
        // as default config
        BackupPath backupPath = new BackupPath();
        backupPath.setIpAddress("");
        backupPath.setPathType(BackupPathType.LOCAL_DIR.getValue());
        backupPath.setPath("/");
        config.setPathConfig(backupPath);
        return config;
    }

    /**
     * Changes the task's live list configList in place: wanted configs it lacks are added, and
     * configs no longer wanted are removed. Two empty lists leave it unchanged; an empty or null
     * installed list deletes everything it holds.
     */
    private void refreshConfigList(List<BackupConfig> installedConfigs, List<BackupConfig> configList)
    {
        List<BackupConfig> addConfigList = new ArrayList  <  >();
        List<BackupConfig> deleteConfigList = new ArrayList  <  >();

        if (CollectionUtils.isEmpty(configList) && CollectionUtils.isEmpty(installedConfigs))
        {
            LOG.info("no service installed config and default task config found.");
            return;
        }
        else if (CollectionUtils.isEmpty(configList))
        {
            LOG.info("no default task service config found, add all config.");
            addConfigList.addAll(installedConfigs);
        }
        else if (CollectionUtils.isEmpty(installedConfigs))
        {
            LOG.info("no service installed config found, delete all config.");
            deleteConfigList.addAll(configList);
        }
        else
        {
            for (BackupConfig c : installedConfigs)
            {
                if (!containsConfig(configList, c))
                {
                    addConfigList.add(c);
                }
            }

            for (BackupConfig c : configList)
            {
                if (!containsConfig(installedConfigs, c))
                {
                    deleteConfigList.add(c);
                }
            }
        }
        // Deletions run first and scan only the existing entries; additions are then appended to
        // what is left.
        deleteBackupConfig(deleteConfigList, configList);
        addBackupConfigs(addConfigList, configList);
    }

    /**
     * Each config is persisted before it is appended, so a config whose save throws never reaches
     * the live list; the rest of the batch still proceeds.
     */
    private void addBackupConfigs(List<BackupConfig> addConfigList, List<BackupConfig> memConfigList)
    {
        if (CollectionUtils.isEmpty(addConfigList))
        {
            return;
        }
        LOG.info("addBackupConfigs, addConfigList size is {}, memConfigList size is {}.",
            CollectionUtils.size(addConfigList),
            CollectionUtils.size(memConfigList));

        for (BackupConfig config : addConfigList)
        {
            try
            {
                // save new config to database.
                persistManager.persistBackupConfigs(config);
                memConfigList.add(config);
            }
            catch (Exception e)
            {
                LOG.error("persist config failed, skip add to memory.");
            }
        }
    }

    /**
     * A match needs an equal category name and either two null instance groups or two equal
     * non-null ones, so null and "" do not match; an empty list never matches.
     */
    private boolean containsConfig(List<BackupConfig> configList, BackupConfig config)
    {
        if (CollectionUtils.isEmpty(configList))
        {
            LOG.warn("configList is empty.");
            return false;
        }

        for (BackupConfig item : configList)
        {
            if (item.getCategoryName().equals(config.getCategoryName())
                && ((item.getInstanceGroup() != null && config.getInstanceGroup() != null
                && item.getInstanceGroup().equals(config.getInstanceGroup()))
                || (item.getInstanceGroup() == null && config.getInstanceGroup() == null)))
            {
                return true;
            }
        }
        LOG.warn("cannot find config in list, categoryname is {}, instanceGroup is {}.",
            config.getCategoryName(),
            config.getInstanceGroup());
        return false;
    }

    /**
     * <pre>
     * 该方法将更新默认任务配置。
     * 首先，根据集群中已安装的服务生成相应的备份配置列表。
     * 然后，从默认任务对象中获取其当前的配置列表。
     * 然后，比较两个配置列表之间的差异。如果有新的备份配置，应该将其添加到配置表中。相反，如果在表中配置了已删除的备份，则应该将这些配置删除。
     * <pre>
     * 
     * @param task 备份任务对象
     */
    public void updateDefaultTaskConfig(BackupTask task)
    {
        if (null == task)
        {
            LOG.error("input task is null.");
            return;
        }
        // Only names "default", "default-oms" or "default-" followed by digits are processed;
        // "default-12" is handled, while "default-x" or "mytask" returns unchanged.
        if (!task.getTaskName().matches("^default-(([0-9]+)|(oms))$") && !"default".equals(task.getTaskName()))
        {
            LOG.debug("only handling default task, input task is {}.", task.getTaskName());
            return;
        }
        LOG.debug("start update default config.");
        List<BackupConfig> configList = task.getBackupConfigs();

        // Ids of 0 or below use the default stack without a cluster lookup, the same mapping as
        // getServiceNameByCategorySource.
        int clusterId = task.getClusterId() <= 0 ? 0 : task.getClusterId();
        String stackName = clusterId <= 0 ? "DEFAULT_STACK" : clusterUtil.getStackNameByClusterId(clusterId);

        List<BackupCategory> backupCatagoryList = stackDefinitions.getAllBackupCategory(stackName,
            clusterId);
        // With no categories at all, the task's configs stay as they are.
        if (CollectionUtils.isEmpty(backupCatagoryList))
        {
            LOG.error("no catagory found in cluster.");
            return;
        }

        List<BackupCategory> allLocalDirCategory = getLocalDirCatagory(backupCatagoryList);
        LOG.debug("allLocalDirCategory size is {}.", allLocalDirCategory.size());
        List<BackupConfig> installedConfigs = getAllConfigByInstalledService(task, allLocalDirCategory);
        // Null means the build threw, so the current configs are kept; if no category allows local
        // storage, the null result reaches refreshConfigList as empty and every current config is
        // deleted.
        if (null == installedConfigs && !allLocalDirCategory.isEmpty())
        {
            LOG.error("failed to build installed configs, keep current default task config.");
            return;
        }

        refreshConfigList(installedConfigs, configList);

        LOG.debug("Finish updateDefaultTaskConfig.");
    }

    /**
     * Matches by category name and null-aware instance-group equality, the same key as
     * containsConfig.
     */
    private void deleteBackupConfig(List<BackupConfig> deleteConfigList, List<BackupConfig> memConfigList)
    {
        if (CollectionUtils.isEmpty(deleteConfigList))
        {
            return;
        }
        LOG.info("deleteBackupConfig, deleteConfigList size is {}, memConfigList size is {}.",
            CollectionUtils.size(deleteConfigList),
            CollectionUtils.size(memConfigList));

        // Each entry to delete is matched against the live list. A matching entry leaves the live
        // list only after its database delete succeeds; a failed delete leaves it in place.
        for (BackupConfig deleteConfig : deleteConfigList)
        {
            Iterator<BackupConfig> iter = memConfigList.iterator();
            while (iter.hasNext())
            {
                BackupConfig config = iter.next();
                if (config.getCategoryName().equals(deleteConfig.getCategoryName())
                    && StringUtils.equals(config.getInstanceGroup(), deleteConfig.getInstanceGroup()))
                {
                    try
                    {
                        // delete config from database.
                        persistManager.deleteBackupConfigFromDB(config);
                        // Removing through the iterator lets the scan continue over the same list.
                        iter.remove();
                    }
                    catch (Exception e)
                    {
                        LOG.error("persist config failed, skip add to memory.");
                    }
                }
            }
        }
    }

    private String getServiceNameByCategorySource(int clusterId, String catagoryName , String sourceName)
    {
        // Resolves the stack with the same id rule as updateDefaultTaskConfig, then returns the
        // component name, or null if no component matches.
        String stackName = clusterId <= 0 ? "DEFAULT_STACK" : clusterUtil.getStackNameByClusterId(clusterId);
        Component component = stackDefinitions.getComponentByCategorySource(stackName,
            catagoryName,
            sourceName,
            clusterId);
        if (null == component)
        {
            return null;
        }
        return component.getName();
    }
}
