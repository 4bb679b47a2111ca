package com.huawei.bigdata.om.backup.plugin;

import com.huawei.bigdata.om.common.conf.Configurer;
import com.huawei.bigdata.om.common.conf.ConfigurerFactory;
import com.huawei.bigdata.om.common.conf.GenericXMLConfigurer;
import com.huawei.bigdata.om.common.utils.ClassLoadUtil;
import com.huawei.bigdata.om.common.utils.JarClassLoad;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath;
import com.huawei.bigdata.om.controller.api.common.backup.model.DataDirInfo;
import com.huawei.bigdata.om.controller.api.common.backup.model.OperateResult;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryDataPair;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryType;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.common.utils.ConfigSummaryUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract backup recovery plugin
 */
public abstract class AbstractBackupRecoveryPlugin implements BackupRecoveryPluginIntf
{
    private static final Logger LOG = LoggerFactory.getLogger(AbstractBackupRecoveryPlugin.class);

    /**
     * default adapter class name
     */
    private static final String CALLBACK_CLASSNAME = "com.huawei.bigdata.om.backup.DefaultPluginAdapter";

    /**
     * 需要加载xml的服务
     */
    public static final List<String> CONFIGURATOR_TOBE_LOADED = Collections.unmodifiableList(Arrays.asList(
            "Hadoop", "Hive", "HBase"));

    /**
     * 配置文件configurer文件配置属性名
     */
    private static final String CONFIG_ITEM_CONFIGURER_PROPERTIES = "FileConfigurer.properties";

    /**
     * configGenerator默认路径
     */
    private static final String CONFIG_GENERATE_JAR = EnvUtil.getBigdataHome() + "/components/current/%s/configGenerator/configGenerator.jar";
    private static final String CONFIG_GENERATE_LIB = EnvUtil.getBigdataHome() + "/components/current/%s/configGenerator/lib";

    /**
     * 标志位，标识是否已经加载过配置生成类
     */
    private static boolean isReLoaded = false;

    /**
     * cluster id
     */
    private int clusterId;

    /**
     * role instance list
     */
    private List<RoleInstance> roleInstances = new ArrayList<RoleInstance>();

    /**
     * config group list
     */
    private List<ConfigGroup> configGroups = new ArrayList<ConfigGroup>();

    /**
     * config group map
     */
    private Map<String, List<ConfigGroup>> clusterConfigGroups = null;

    /**
     * task name
     */
    private String taskName = "";

    /**
     * category name
     */
    private String categoryName = "";

    /**
     * service name
     */
    private String serviceName = "";

    /**
     * service instance name
     */
    private String instanceName = "";

    /**
     * service instance installation path
     */
    private String installPath = "";

    /**
     * tenant
     */
    private String tanant = "";

    /**
     * concurrence
     */
    private int concurrence = 1;

    /**
     * max copies for backup
     */
    private int maxCopies = 10;
    private int strategy;

    /**
     * check point 数量
     */
    private int maxCheckPoint = 10;

    /**
     * whether enable force recovery
     */
    private boolean forceRecovery = false;

    /**
     * 当前任务标识位，false说明未运行或运行结束。
     */
    private boolean isTaskRunning = true;

    /**
     * recovery type
     */
    private RecoveryType recoveryType = RecoveryType.FILE_RECOVERY;

    /**
     * backup path
     */
    private BackupPath backupPath = null;

    /**
     * select backup snapshot
     */
    private String backupSnapshot = "";

    /**
     * select data regexp
     */
    private String dataRegexp = "";

    /**
     * backup data list
     */
    private List<String> backupDataList = new ArrayList<String>();


    /**
     * taskId
     */
    private String taskId = "";

    /**
     * plugin adapter.
     */
    private BackupRecoveryAdapterIntf pluginAdapter = null;

    /**
     * Builds the adapter named by getAdapterClassName() by reflection and hands it this plugin
     * through initialize(). Load and instantiation errors are only logged. On failure the field
     * keeps its previous value, which is null unless an earlier call succeeded. The boolean from
     * initialize() is ignored.
     */
    public BackupRecoveryAdapterIntf initializePluginAdapter()
    {
        Class<?> clazz = null;
        try
        {
            // Subclasses choose the adapter by overriding getAdapterClassName(). Class.forName
            // resolves it through the class loader that defined this class.
            clazz = Class.forName(getAdapterClassName());
            // The cast is not guarded: a class that does not implement BackupRecoveryAdapterIntf
            // throws ClassCastException out of this method, because only the three reflective
            // exceptions are caught.
            pluginAdapter = (BackupRecoveryAdapterIntf) clazz.newInstance();
            LOG.info("Create adapter from {} success.", this. getAdapterClassName());
        }
        catch (ClassNotFoundException e)
        {
            LOG.error("ClassNotFoundException : ", e);
        }
        catch (InstantiationException e)
        {
            LOG.error("InstantiationException : ", e);
        }
        catch (IllegalAccessException e)
        {
            LOG.error("IllegalAccessException : ", e);
        }

        if(pluginAdapter != null)
        {
            // A previously created adapter is initialized again here if the lookup above failed on
            // a later call.
            pluginAdapter.initialize(this);
        }

        return pluginAdapter;
    }

    /**
     * Null until initializePluginAdapter has succeeded at least once.
     */
    public BackupRecoveryAdapterIntf getPluginAdapter() {
        return pluginAdapter;
    }

    /**
     * get cluster id
     * @return cluster id
     */
    public int getClusterId() {
        return clusterId;
    }

    /**
     * set cluster id
     * @param clusterId
     */
    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    /**
     * get service instances
     * @return instance list
     */
    public List<RoleInstance> getRoleInstances() {
        return roleInstances;
    }

    /**
     * set service instances
     * @param roleInstances
     */
    public void setRoleInstances(List<RoleInstance> roleInstances) {
        // Appends rather than replaces, so calling twice accumulates instances. A null argument
        // throws NullPointerException from addAll.
        this.roleInstances.addAll(roleInstances);
    }

    /**
     * get config groups
     * @return config groups
     */
    public List<ConfigGroup> getConfigGroups() {
        return configGroups;
    }

    /**
     * set config groups
     * @param configGroups config groups
     */
    public void setConfigGroups(List<ConfigGroup> configGroups) {
        // Appends like setRoleInstances, so repeated calls keep earlier groups.
        this.configGroups.addAll(configGroups);
    }

    /**
     * get service name
     * @return service name
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * set service name
     * @param serviceName service name
     */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * get instance install path
     * @return install path
     */
    public String getInstallPath() {
        return installPath;
    }

    /**
     * set instance install path
     * @param installPath install path
     */
    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    /**
     * get concurrence
     * @return concurrence
     */
    public int getConcurrence() {
        return concurrence;
    }

    /**
     * set concurrence
     * @param concurrence
     */
    public void setConcurrence(int concurrence) {
        this.concurrence = concurrence;
    }

    /**
     * get tanant
     * @return tenant
     */
    public String getTanant() {
        return tanant;
    }

    /**
     * set tanant
     * @param tanant
     */
    public void setTanant(String tanant) {
        this.tanant = tanant;
    }

    /**
     * get instance name
     * @return instance name
     */
    public String getInstanceName() {
        return instanceName;
    }

    /**
     * set instance name
     * @param instanceName instance name
     */
    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    /**
     * Get max copies. If the value of maxCopies was not set,
     * 10 will be returned
     *
     * @return int max copies
     */
    public int getMaxCopies()
    {
        return maxCopies;
    }

    /**
     * Set max copies
     *
     * @param maxCopies max copies
     */
    public void setMaxCopies(int maxCopies)
    {
        this.maxCopies = maxCopies;
    }

    /**
     * Get max checkpoint. If the value of maxCheckPoint was not set,
     * 10 will be returned
     *
     * @return int checkpoint
     */
    public int getMaxCheckPoint()
    {
        return maxCheckPoint;
    }

    /**
     * Set max checkpoint
     *
     * @param maxCheckPoint checkpoint
     */
    public void setMaxCheckPoint(int maxCheckPoint)
    {
        this.maxCheckPoint = maxCheckPoint;
    }

    /**
     * Get config groups for cluster
     *
     * @return Map<String, List<ConfigGroup>> config groups
     */
    public Map<String, List<ConfigGroup>> getClusterConfigGroups()
    {
        return clusterConfigGroups;
    }

    /**
     * Set config groups for cluster
     *
     * @param clusterConfigGroups config groups
     */
    public void setClusterConfigGroups(Map<String, List<ConfigGroup>> clusterConfigGroups)
    {
        // While this is null, exportConfigs writes no config files.
        this.clusterConfigGroups = clusterConfigGroups;
    }

    /**
     * Get backup path
     *
     * @return BackupPath backup path
     */
    public BackupPath getBackupPath()
    {
        return backupPath;
    }

    /**
     * Set backup path
     *
     * @param backupPath backup path
     */
    public void setBackupPath(BackupPath backupPath)
    {
        this.backupPath = backupPath;
    }

    /**
     * Get recover point snapshot
     *
     * @return String recover point snapshot
     */
    public String getBackupSnapshot()
    {
        return backupSnapshot;
    }

    /**
     * Set recover point snapshot
     *
     * @param backupSnapshot snapshot
     */
    public void setBackupSnapshot(String backupSnapshot)
    {
        this.backupSnapshot = backupSnapshot;
    }

    /**
     * Delete recovery point snapshot
     *
     * @param checkPoint    the check point of backup or recovery
     * @param dataList      the data list of backup or recovery
     */
    @Override
    public OperateResult deleteRecoverySnapshot(String checkPoint, List<RecoveryDataPair> dataList)
    {
        // Reports success without touching any snapshot. Plugins that create recovery snapshots
        // override this.
        OperateResult result = new OperateResult();
        result.setErrorCode(OperateResult.ResultCode.SUCCESS);
        return result;
    }

    /**
     * 获取恢复类型
     *
     * @return the recoveryType
     */
    public RecoveryType getRecoveryType()
    {
        return recoveryType;
    }

    /**
     * 设置恢复类型
     *
     * @param recoveryType the recoveryType to set
     */
    public void setRecoveryType(RecoveryType recoveryType)
    {
        this.recoveryType = recoveryType;
    }

    /**
     * Get force recovery
     *
     * @return boolean force recovery
     */
    public boolean isForceRecovery()
    {
        return forceRecovery;
    }

    /**
     * Set force recovery
     *
     * @param forceRecovery force recovery
     */
    public void setForceRecovery(boolean forceRecovery)
    {
        this.forceRecovery = forceRecovery;
    }

    /**
     * Get backup data list
     *
     * @return List<String>
     */
    public List<String> getBackupDataList()
    {
        return backupDataList;
    }

    /**
     * Set backup data list
     *
     * @param backupDataList data list
     */
    public void setBackupDataList(List<String> backupDataList)
    {
        // Unlike the role and config group setters, this replaces the list reference, so later
        // changes to the caller's list are visible here and null is stored as is.
        this.backupDataList = backupDataList;
    }

    /**
     * delete a list of check points
     * - call delete function of every check point
     * - record failed check point list
     *
     * @param checkPointList         to be deleted check points
     * @param dataList               the relative tables or dirs
     * @param failedCheckPointList   to record failed check point list
     *
     * @return  operate result
     */
    public OperateResult deleteCheckPointList(List<String> checkPointList, List<String> dataList, List<String> failedCheckPointList)
    {
        OperateResult deleteRes = new OperateResult();
        boolean deleteFlag = true;

        OperateResult result;
        // Every checkpoint is attempted even after one fails. An empty list yields SUCCESS. For
        // example, with ["a", "b", "c"] where only "b" fails, "b" is added to failedCheckPointList
        // and the result is FAILURE.
        for (String checkPoint : checkPointList)
        {
            result = deleteCheckPoint(checkPoint, dataList);
            LOG.info("delete CheckPoint {} result {}.", checkPoint, result);
            // A null result or a null error code counts as a failure, the same as a non-SUCCESS
            // code.
            if (result == null || result.getErrorCode() == null || !result.getErrorCode().equals(OperateResult.ResultCode.SUCCESS))
            {
                deleteFlag = false;
                // failedCheckPointList must be non-null and mutable whenever any deletion fails.
                failedCheckPointList.add(checkPoint);
            }
        }

        // Only the error code is set on the returned result.
        deleteRes.setErrorCode(deleteFlag ? OperateResult.ResultCode.SUCCESS : OperateResult.ResultCode.FAILURE);
        return deleteRes;
    }

    /**
     * Get task Id
     *
     * @return taskId
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * Set task Id
     *
     * @param taskId task Id
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Get data regexp
     *
     * @return the backupDataRegexp
     */
    public String getDataRegexp()
    {
        return dataRegexp;
    }

    /**
     * Set data regexp
     *
     * @param dataRegexp the backupDataRegexp to set
     */
    public void setDataRegexp(String dataRegexp)
    {
        this.dataRegexp = dataRegexp;
    }

    /**
     * Subclasses override this to pick a different adapter class for initializePluginAdapter.
     */
    public String getAdapterClassName() {
        return CALLBACK_CLASSNAME;
    };

    /**
     * Writes one file per config group of serviceName into path, using the Configurer registered
     * for each group's format.
     */
    public void exportConfigs(String path, String serviceName)
    {
        File compConfDirFile = new File(path);
        // A failure to create the directory is only logged, and the export still goes on.
        if (!compConfDirFile.exists() && !compConfDirFile.mkdirs())
        {
            LOG.error("Failed to create component dir {}.", compConfDirFile.getName());
        }
        // The flag is static, so the generators are loaded once for every plugin instance sharing
        // this class. It is set even when a component could not be loaded, so there is no retry.
        if(!isReLoaded)
        {
            loadComponentConfigGenerator(CONFIGURATOR_TOBE_LOADED);
            isReLoaded = true;
        }

        // 根据流程导出配置，先获取配置，在输出
        if (clusterConfigGroups != null && clusterConfigGroups.get(serviceName) != null)
        {
            List<ConfigGroup> serviceConfigs = clusterConfigGroups.get(serviceName);
            for (ConfigGroup configGroup: serviceConfigs)
            {
                Configurer curConfigurer = ConfigurerFactory.getConfigurer(configGroup.getFormat());
                if (null != curConfigurer)
                {
                    // Only XML configurers have the group passed through
                    // ConfigSummaryUtil.removeEnvConfigItem before the file is written.
                    if (curConfigurer instanceof GenericXMLConfigurer )
                    {
                        ConfigSummaryUtil.removeEnvConfigItem(configGroup);
                    }

                    // 创建各个组件的配置文件
                    try
                    {
                        curConfigurer.create(configGroup, compConfDirFile);
                    }
                    catch (IOException e)
                    {
                        LOG.error("Failed to create config file of {}.", compConfDirFile.getName(), e);
                        // The first IOException abandons the remaining groups of this service and is
                        // passed on to the caller unchecked.
                        throw new UncheckedIOException("Failed to create config file of " + compConfDirFile.getName(), e);
                    }
                }
                else
                {
                    // A format with no registered Configurer skips only that group.
                    LOG.warn("Configurer is null for config group : {}.", configGroup.toString());
                }
            }
        }
    }

    /**
     * 加载组件的configGenerator,并注册其中的Configurer
     */
    private void loadComponentConfigGenerator(List<String> configuratorTobeLoaded)
    {
        // Each name fills the %s in the jar and lib templates. For "HBase" the jar path is the big
        // data home followed by /components/current/HBase/configGenerator/configGenerator.jar.
        for(String componentName : configuratorTobeLoaded)
        {
            //加载组件的configGenerator.jar和其中的FileConfigurer.properties
            LOG.info("begin load ConfigGenerator for {}.", componentName);
            String generatorJarPath = String.format(Locale.ENGLISH, CONFIG_GENERATE_JAR, componentName);
            String generatorJarLib = String.format(Locale.ENGLISH, CONFIG_GENERATE_LIB, componentName);
            URLClassLoader loader = JarClassLoad.getURLClassLoader(generatorJarPath, generatorJarLib, false);
            Properties propHdfs = JarClassLoad.getPropertiesRes(generatorJarPath, AbstractBackupRecoveryPlugin.CONFIG_ITEM_CONFIGURER_PROPERTIES, false);

            // A component whose loader or properties cannot be obtained is skipped; the components
            // later in the list are still loaded.
            if (loader == null || propHdfs == null)
            {
                continue;
            }

            // Each property key names a config format and its value is the Configurer class name.
            // The same key is used below to register both the instance and its loader.
            for (Object propKeyObject : propHdfs.keySet())
            {
                String key = String.valueOf(propKeyObject);
                String className = MapUtils.getString(propHdfs, key);
                try
                {
                    ClassLoadUtil.classLoadCheck(className);
                    Class<?> pluginClass = loader.loadClass(className);
                    Object newInstance = pluginClass.newInstance();
                    Configurer iConfigurer = null;

                    // A class that loads but does not implement Configurer is skipped without a
                    // log line.
                    if (newInstance instanceof Configurer)
                    {
                        iConfigurer = (Configurer) newInstance;
                    }
                    if (iConfigurer == null)
                    {
                        continue;
                    }
                    ConfigurerFactory.setConfigurer(key, iConfigurer);
                    ConfigurerFactory.setClassLoader(key, loader);
                }
                catch (Exception e)
                {
                    // Any failure while checking, loading or instantiating a class skips only that
                    // key. The other keys of the component are still processed.
                    LOG.error("Failed to load class for " + key, e);
                }
            }
        }
    };

    /**
     * get data list by parent path
     *
     * @return  data list
     */
    public List<DataDirInfo> getDataListByRegexp(String parentPath, String regexp)
    {
        LOG.info("enter parent getDataListByRegexp.");
        // Default returns an empty list. Plugins that support regexp selection override this.
        return new ArrayList<DataDirInfo>();
    };


    /**
     * verify cluster and node backup config
     *
     * @param path          the backup path info
     * @param dataList      the task backup data
     * @return verity result
     */
    public OperateResult verifyBackupConfig(BackupPath path, List<String> dataList)
    {
        LOG.info("enter parent verifyBackupConfig.");
        OperateResult result = new OperateResult();
        // Default accepts any path and data list, with empty detail and result strings.
        result.setErrorCode(OperateResult.ResultCode.SUCCESS);
        result.setDetailInfo("");
        result.setResult("");
        return result;
    }

    /**
     * Get status of backup task
     *
     * @return status
     */
    public boolean isTaskRunning() {
        // Starts as true before any call to setTaskRunning.
        return isTaskRunning;
    }

    /**
     * Set status of backup task
     *
     * @param isTaskRunning
     */
    public void setTaskRunning(boolean isTaskRunning) {
        this.isTaskRunning = isTaskRunning;
    }

    /**
     * get task name
     * @return task name
     */
    public String getTaskName() {
        return taskName;
    }

    /**
     * set task name
     * @param taskName task name
     */
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * get category name
     * @return category name
     */
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * set category name
     * @param categoryName category name
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * get policy strategy
     * @return policy
     */
    public int getStrategy() {
        // Zero until setStrategy is called, since the field has no initializer.
        return strategy;
    }

    /**
     * set policy strategy
     * @param strategy policy
     */
    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }
}
