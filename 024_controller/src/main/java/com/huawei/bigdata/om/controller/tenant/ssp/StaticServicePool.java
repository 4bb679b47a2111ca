/*
 * Keeps the static service pool configuration, an SspPersistConfigs object, in one XML file under
 * the configured OM path, and caches it in memory. savePoolConfig writes a temp file, deletes the
 * live file and renames the temp file into place. getPoolConfig reads the live file back, first
 * renaming a leftover temp file if the live one is missing. getSspPersistConfigs loads the cache
 * once, and the per-cluster methods look up, add or merge SspCoarseConfigSummary entries in it; of
 * these, only updatePersistSspCoarseConfigSummary writes the result back to disk. Cache access
 * runs under the static PERSIST_LOCK, and file access runs under this instance's fair write lock,
 * which is taken inside PERSIST_LOCK when reached from the cache methods.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.conf.lan.DescriptionCollection;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspCoarseConfig;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspCoarseConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspException;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 静态服务资源池定义<br>
 */
@Component
public class StaticServicePool
{
	/**
     * 日志对象
     */
    private static final Logger LOG = LoggerFactory.getLogger(StaticServicePool.class);
    
    /**
     * 静态服务资源池配置文件
     */
    private static final String POOL_CONFIG_FILENAME = "static-service-pool-config.xml";

    /**
     * 静态服务资源池读写锁
     */
    private ReadWriteLock sspLock = new ReentrantReadWriteLock(true);
    
    /**
     * 对象锁
     */
    public static final Object PERSIST_LOCK = new Object();
    
    /**
     * 静态服务资源持久化配置
     */
    private SspPersistConfigs allConfigs;    
    /**
     * 配置文件路径
     */
    @Value("${controller.conf.om.path}")
    private String configPath;

    /**
     * 设置静态服务资源配置
     * 
     * @param poolConfig 静态服务资源配置信息
     */
    public boolean savePoolConfig(SspPersistConfigs poolConfig)
    {        
        // Returns true only when the temp file was written and then moved over the live file. A
        // null config or any write or move failure gives false, never an exception from the move.
        try
        {
            sspLock.writeLock().lock();
            
            // A null config is rejected before any file is touched, so the existing live file
            // stays as it is.
            if (null == poolConfig)
            {
                return false;
            }

            // 配置文件名称
            String poolConfigPath = configPath + File.separator + POOL_CONFIG_FILENAME;
    
            // Stays false unless moveFile returns normally.
            boolean isSuccess = false;
            
            // 临时文件
            String tmpFile = poolConfigPath + ".tmp";
            
            // 删除tmp文件,正常情况下不存在
            FileUtil.deleteFile(tmpFile);
            
            // 输出到临时文件
            if (!XMLUtils.objectToXml(poolConfig, tmpFile))
            {
                // On this path the live file has not been deleted yet, so the previous
                // configuration is still readable.
                LOG.error("Write pool config to xml failed.");
                
                return false;
            }
            
            // 删除正式文件
            FileUtil.deleteFile(poolConfigPath);
            
            // 临时文件重命名
            try
            {
            	// Between the delete above and this move, only the temp file exists. If the
            	// process stops there, getPoolConfig finds no live file and renames the temp file
            	// itself.
            	FileUtils.moveFile(new File(tmpFile), new File(poolConfigPath));

                isSuccess = true;
            }
            catch (FileAlreadyExistsException e1)
            {
                // Each move failure is logged and falls through to return false. A temp file left
                // behind is deleted by the next save, or renamed by getPoolConfig if the live file
                // is missing.
                LOG.error("Can't delete old config.");
            }
            catch (FileNotFoundException e2)
            {
                LOG.info("Can't find tmp config file.");
            }
            catch (IOException e)
            {
                LOG.error("Move config to tmp failed.");
            }
        
            return isSuccess;
        }
        finally
        {
            // Runs on every return path, including the early return for a null config.
            sspLock.writeLock().unlock();
        }
    }  

    /**
     * 获取静态服务资源池配置
     */
    public SspPersistConfigs getPoolConfig()
        throws SspException
    {        
        // Returns null when neither the live file nor the temp file exists. Throws SspException
        // when the rename or the XML parse fails.
        try
        {
            // The write lock is held even for this read, because this method may rename the temp
            // file and that must not overlap a save on this instance.
            sspLock.writeLock().lock();
            
            String poolConfigPath = configPath + File.separator + POOL_CONFIG_FILENAME;

            String tmpFile = poolConfigPath + ".tmp";

            File file = new File(poolConfigPath);
            
            // A missing live file with a temp file present is exactly the state savePoolConfig
            // leaves between its delete and its move.
            if (!file.exists())
            {
                // 文件不存在时有两种情况： 正在修改配置或就是第一次初始化系统
                File tmp = new File(tmpFile);
                
                if (!tmp.exists())
                {
                    LOG.warn("Config file does not exist.");
                    // getSspPersistConfigs turns this null into a new empty configuration.
                    return null;
                }                
                else
                {
                    try
                    {          
                    	FileUtils.moveFile(new File(tmpFile), new File(poolConfigPath));
                    }
                    catch (IOException e)
                    {
                        LOG.error("Move tmp config to config failed.");
                        throw new SspException(DescriptionCollection.createInstance()
                            .append("RESID_OM_SSP_0008"));
                    }
                }
            }
            
            SspPersistConfigs config = null;
                               
            try
            {
                // Any exception from parsing, whatever its type, is mapped to the same
                // SspException.
                config = XMLUtils.xmlToObject(poolConfigPath, SspPersistConfigs.class);
            }
            catch (Exception e)
            {
                LOG.error("Failed to get the static service pool config object.");
                throw new SspException(DescriptionCollection.createInstance()
                    .append("RESID_OM_SSP_0008"));
            }
        
            return config;
        }
        finally
        {
            sspLock.writeLock().unlock();            
        }
    }
    
    /**
     * Loads and caches the configuration on the first call. Later calls return the same cached
     * object without rereading the file. An SspException from getPoolConfig passes through
     * unchecked and leaves the cache null, so the next call tries the load again.
     */
    public SspPersistConfigs getSspPersistConfigs()
    {
        synchronized (PERSIST_LOCK)
        {
            if (allConfigs == null)
            {
                allConfigs = getPoolConfig();
                
                if (allConfigs == null)
                {
                    LOG.warn("SspPersistConfigs does not exist, it will be created.");
                    // The new empty object is cached but is not written to disk until a later
                    // save.
                    allConfigs = new SspPersistConfigs();
                }
            }
            
            return allConfigs;
        }
    }    
    
    /**
     * Ignores a null summary or one with no configurations. Otherwise it merges into the stored
     * summary with the same cluster name, or appends the new one, then saves the whole cache. A
     * failed save throws SspException after the in-memory change has already been made.
     */
    public void updatePersistSspCoarseConfigSummary(SspCoarseConfigSummary sspCoarseConfigSummary)
        throws SspException
    {
        // getSspPersistConfigs synchronizes on this same monitor; Java monitors are reentrant, so
        // that nested call does not block.
        synchronized (PERSIST_LOCK)
        {
            if (null == sspCoarseConfigSummary || sspCoarseConfigSummary.getConfigurations() == null
                || sspCoarseConfigSummary.getConfigurations().isEmpty())
            {
                return;
            }
            
            // Every getSspPersistConfigs call in this method returns this same cached object,
            // because the cache is already loaded at this point.
            List<SspCoarseConfigSummary> clusters = getSspPersistConfigs().getClusters();
            if (clusters == null)
            {
                clusters = new ArrayList<SspCoarseConfigSummary>();
                // The new list is attached to the cache, so the add below and later lookups see
                // it.
                getSspPersistConfigs().setClusters(clusters);
            }
            
            String clusterName = sspCoarseConfigSummary.getClusterName();
            
            SspCoarseConfigSummary persisted = null;
            for (SspCoarseConfigSummary coarseConfigSummary : clusters)
            {
                // StringUtils.equals treats two nulls as equal, so a summary without a cluster
                // name matches a stored one that also has none.
                if (StringUtils.equals(coarseConfigSummary.getClusterName(), clusterName))
                {
                    persisted = coarseConfigSummary;
                    break;
                }
            }
            
            // The stored summary object stays in the list, and only its configurations list is
            // handed to SspUtil.mergeCoarseConfig with the incoming list. The incoming cluster ID
            // is not used on this path.
            if (persisted != null)
            {
                //需要对新下发来的configurations和已经存储的configurations进行merge
                SspUtil.mergeCoarseConfig(persisted.getConfigurations(), sspCoarseConfigSummary.getConfigurations());
            }
            else
            {
                // The caller's summary object itself is stored, not a copy, so later changes the
                // caller makes to it also change the cache.
                getSspPersistConfigs().getClusters().add(sspCoarseConfigSummary);
            }
            
            // Persists every cluster in the cache, not just this one.
            boolean result = savePoolConfig(getSspPersistConfigs());
            if (!result)
            {
                LOG.error("Save static service resource basic configuration failed.");
                throw new SspException(DescriptionCollection.createInstance()
                    .append("RESID_OM_SSP_0045"));
            }
        }
    }
    
    /**
     * Returns the cached summary whose cluster name equals the managed cluster's name. If none
     * exists, it creates one with that ID and name and adds it. A created entry lives only in
     * memory until the next savePoolConfig. Callers get the cached object itself.
     */
    public SspCoarseConfigSummary initClusterSspConfigs(ManagedCluster managedCluster)
    {
        synchronized (PERSIST_LOCK)
        {
            // This throw compiles without a throws clause only because SspException is unchecked.
            if (null == managedCluster)
            {
                LOG.error("cluster is null, cannot get its persist ssp coarse config.");
                throw new SspException(DescriptionCollection.createInstance()
                    .append("RESID_OM_SSP_0008"));
            }
            
            SspCoarseConfigSummary result = null;
            SspPersistConfigs persistConfigs = getSspPersistConfigs();
            List<SspCoarseConfigSummary> configs = persistConfigs.getClusters();
            
            if (configs != null)
            {
                for (SspCoarseConfigSummary config : configs)
                {
                    if (config.getClusterName().equals(managedCluster.getName()))
                    {
                        result = config;
                        break;
                    }
                }
            }
            
            if (result == null)
            {
                // Only the ID and name are set here; configurations are left as the summary's
                // constructor leaves them.
                result = new SspCoarseConfigSummary();
                result.setClusterID(managedCluster.getId());
                result.setClusterName(managedCluster.getName());
                persistConfigs.getClusters().add(result);
            }
            
            return result;
        }
    }
    
    /**
     * Finds the cluster by numeric ID, unlike the name matching above, and returns clones of its
     * configurations. Returns null when no summary has that ID or its configurations list is null,
     * and an empty list when that list is empty.
     */
    public List<SspCoarseConfig> getPersistSspCoarseConfigs(int clusterId)
        throws SspException
    {
        synchronized (PERSIST_LOCK)
        {
            List<SspCoarseConfig> result = null;
            
            SspCoarseConfigSummary summary = null;
            SspPersistConfigs persistConfigs = getSspPersistConfigs();
            List<SspCoarseConfigSummary> configs = persistConfigs.getClusters();
            
            if (configs != null)
            {
                for (SspCoarseConfigSummary config : configs)
                {
                    // The first summary with this ID wins; any later duplicates are ignored.
                    if (config.getClusterID() == clusterId)
                    {
                        summary = config;
                        break;
                    }
                }
            }
            
            // 集群下的参数数据为空，不返回
            if (summary != null)
            {
                List<SspCoarseConfig> configurations = summary.getConfigurations();
                if (configurations != null)
                {
                    result = new ArrayList<SspCoarseConfig>();
                    for (SspCoarseConfig sspCoarseConfig : configurations)
                    {
                        try
                        {
                            // Callers can change the returned items without touching the cache;
                            // how deep the copy goes depends on SspCoarseConfig.clone. A failed
                            // clone aborts the whole call with SspException instead of returning a
                            // partial list.
                            result.add(sspCoarseConfig.clone());
                        }
                        catch (CloneNotSupportedException e)
                        {
                            LOG.error("clone sspCoarseConfig failed cause by CloneNotSupportedException.");
                            throw new SspException(DescriptionCollection.createInstance()
                                .append("RESID_OM_SSP_0008"));
                        }
                    }
                }
            }
            
            return result;
        }

    }

}
