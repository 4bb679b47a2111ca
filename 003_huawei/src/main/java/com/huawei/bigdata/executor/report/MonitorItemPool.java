/*
 * Keeps the jobs under watch in a map keyed by inner id, inside a singleton that is created
 * lazily. Its constructor loads the map from the job database through SqliteDao. Before loading,
 * the database connection is tested; if that fails, the DAO config is reloaded, and when
 * FiMngClient's install flag reads 12 the code waits up to ten minutes for the database host.
 * Every loaded job is marked logged, and a job without a usable job id is set to FAILED. Once
 * built, every read or change of the map is synchronized on the pool instance. Snapshots hold the
 * same Job objects, so callers that change them change the pool's entries.
 */
package com.huawei.bigdata.executor.report;

import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.common.util.FileUtil;
import com.huawei.bigdata.distribution.channel.util.NetworkChecker;
import com.huawei.bigdata.distribution.reader.PropertyReader;
import com.huawei.bigdata.executor.dao.ISqliteDao;
import com.huawei.bigdata.executor.dao.OMMJdbcDaoSupport;
import com.huawei.bigdata.executor.dao.SqliteDao;
import com.huawei.bigdata.executor.domain.Job;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Component;

@Component
public final class MonitorItemPool
{
    private static final Logger LOG = LoggerFactory.getLogger(MonitorItemPool.class);
        
    /**
     * This field is set on the first getInstance call and reused after that.
     */
    private static MonitorItemPool instance = null;
    
    /**
     * Field initializers run before the constructor body, so propertyReader and
     * checkNetworkTimeout are already set when the load code uses them. SpringContextHolder must
     * be able to supply the bean before the first getInstance call.
     */
    private final PropertyReader propertyReader = (PropertyReader)SpringContextHolder.getBean("propertyReader");
    
    private int checkNetworkTimeout = propertyReader.getNetworkCheckTimeout();
    
    /**
     * The map keeps one Job per inner id.
     */
    private Map<String, Job> monitorJobs;

    /**
     * Because the method is synchronized, simultaneous first calls still build only one pool and
     * run the database load only once.
     */
    public static synchronized MonitorItemPool getInstance()
    {
        if (instance == null)
        {
            instance = new MonitorItemPool();
        }
        return instance;
    }

    private MonitorItemPool()
    {
        monitorJobs = initMonitorJobIdsFromSqlLite();
    }
    
    /**
     * When the connection check never succeeds, or the query fails, jobList stays null and the
     * method returns an empty map.
     */
    private Map<String, Job> initMonitorJobIdsFromSqlLite()
    {
        Map<String, Job> set = new HashMap<String, Job>();
        List<Job> jobList = null;
        boolean flag = false;
        ISqliteDao sqliteDao = SqliteDao.getInstance();
        try
        {
            if (null != sqliteDao)
            {
                // The first test uses the current config. Only a failure leads to the reload and,
                // where it applies, the wait below.
                flag = sqliteDao.testSql();
                if (!flag)
                {
                    OMMJdbcDaoSupport.getInstance().reloadConfig();
                    flag = sqliteDao.testSql();
                    // get install status
                    int status = FiMngClient.getInstance().readInstallFlag();
                    if (status == 12 && !flag)
                    {
                    	// The flag passed in is a copy, so the connection is tested again
                    	// afterwards to learn whether the wait succeeded.
                    	getClusterInstallFlag(sqliteDao, flag);
                    	flag = sqliteDao.testSql();
                    }
                }
            }
            else
            {
                LOG.error("sqliteDao is null");
            }
        }
        catch (DataAccessException e)
        {
            // If the check throws, flag keeps its last value. When that value is false, loading is
            // skipped.
            LOG.error("connect gsaldb failed: ", e.getMessage());
        }
        if (flag)
        {
            // Rows with a null job id are deleted before the query, so they never come back into
            // the pool.
            deleteInvalidJob(sqliteDao);
            try
            {
                jobList = sqliteDao.queryJob();
            }
            catch (DataAccessException e)
            {
                LOG.error("query job info failed. DataAccessException:" + e.getMessage());
            }
            catch (SQLException e)
            {
                LOG.error("query job info failed. SQLException:" + e.getErrorCode());
            }
            catch (IOException e)
            {
                LOG.error("query job info failed. IOException:" + e.getMessage());
            }
        }
        LOG.info("get job from sqlite finished");
        if (null != jobList) {
        	// 查询返回的job如果其job ID 为空，直接置为失败状态
        	for (Job job : jobList) {
        		// The string "null" is treated the same as a missing id. These FAILED jobs are
        		// then reported by JobStateWorker without a REST lookup.
        		if(null == job.getJobId() || job.getJobId().equals("") || job.getJobId().equals("null")) {
        			 job.setState("FAILED");
        		}
        		// Marking each loaded job logged means a finished state is reported as it is and
        		// the job leaves the pool, rather than being held back as RUNNING.
        		job.setLoged(true);
                // If two rows share an inner id, the later one replaces the earlier.
                set.put(job.getInnerId(), job);
			}
        }
        LOG.info("init monitorJobs size : " + set.size());
        return set;
    }
    
    private void deleteInvalidJob(ISqliteDao sqliteDao)
    {
        try
        {
            sqliteDao.deleteJobIdIsNull();
        }
        catch (Exception e1)
        {
            LOG.error("delete jobId is null info failed.", e1);
        }
    }
    
    private String getGsqlIP()
    {
        Properties dataSourceProperties =
            FileUtil.loadProperties(getClass().getClassLoader().getResource("").getPath() + "dataSource.properties");
        LOG.info("gssql url {}  ", dataSourceProperties.getProperty("datasource.gsql.url"));
        String url = dataSourceProperties.getProperty("datasource.gsql.url");
        if (!StringUtils.isEmpty(url))
        {
            return url.substring(url.indexOf("//") + 2, url.lastIndexOf(":"));
        }
        
        return "";
    }

    /**
     * Only an empty or null job id is filled in, so an id that is already set is never
     * overwritten.
     */
    public void setMonitorItemAppId(String innerId, String applicationId)
    {
        synchronized (this)
        {
            Job exist = monitorJobs.get(innerId);
            if (null != exist)
            {
                if (null == exist.getJobId() || exist.getJobId().isEmpty())
                {
                    exist.setJobId(applicationId);
                }
            }
            else
            {
                LOG.warn("not exist when setting applicationid , innerid: " + innerId + " applicationid : "
                    + applicationId);
            }
        }
    }
    
    /**
     * An unknown inner id is logged and nothing else changes.
     */
    public void setMonitorItemLoged(String innerId, boolean isLoged)
    {
        synchronized (this)
        {
            Job exist = monitorJobs.get(innerId);
            if (null != exist)
            {
            	exist.setLoged(isLoged);
            }
            else
            {
                LOG.warn("not exist when setting logged , innerid: " + innerId + " isLoged : "
                    + isLoged);
            }
        }
    }
    
    /**
     * Each pass sleeps for 10 seconds. If the host was reachable, the connection is tested and the
     * method returns on success; otherwise reachability is checked again. The loop ends on success
     * or once more than 600000 ms (ten minutes) have passed since the start, as measured after the
     * sleep.
     */
    private void getClusterInstallFlag(ISqliteDao sqliteDao, boolean flag)
    {
        long startime = System.currentTimeMillis();
        boolean network = NetworkChecker.waitForNetworkOK(getGsqlIP(), checkNetworkTimeout);
        while (!flag)
        {
            try
            {
                Thread.sleep(10000);
                if (network)
                {
                    flag = sqliteDao.testSql();
                    LOG.debug("wait For Network OK GsqlDB connection: {}", flag);
                    if (flag)
                    {
                        return;
                    }
                }
                else
                {
                    network = NetworkChecker.waitForNetworkOK(getGsqlIP(), checkNetworkTimeout);
                }
                long checktime = System.currentTimeMillis();
                if ((checktime - startime) > 10 * 60 * 1000)
                {
                    LOG.warn(" gsqlDB connection timeout ");
                    break;
                }
            }
            catch (Exception e)
            {
                // Any exception, an interrupted sleep included, keeps the loop going until the
                // same ten-minute limit.
                LOG.warn("Failed to sleep when waiting for test gsqlDB connection.", e.getMessage());
                if ((System.currentTimeMillis() - startime) > 10 * 60 * 1000)
                {
                    LOG.warn(" gsqlDB connection timeout ");
                    break;
                }
            }
        }
    }

    /**
     * For a duplicate inner id, the stored Job is kept and the new one is dropped. The stored job
     * takes the new logged flag, and takes the new job id only if its own is empty.
     */
    public void addMonitorItem(Job job)
    {
        synchronized (this)
        {
            Job exist = monitorJobs.get(job.getInnerId());
            if (null != exist)
            {

                LOG.debug("exist job in monitor pool, job innerid : {} ,exist innerid : {}, jobid: {}",
                    job.getInnerId(),
                    exist.getInnerId(),
                    exist.getJobId());
                exist.setLoged(job.isLoged());
                // 如果已经存在，将JobId补齐
                if (null == exist.getJobId() || exist.getJobId().isEmpty())
                {
                    exist.setJobId(job.getJobId());
                }
                return;
            }
            monitorJobs.put(job.getInnerId(), job);
            LOG.info("add job to monitor pool, job innerid : {} , monitor size {}",
                job.getInnerId(),
                monitorJobs.size());
        }
    }
    
    /**
     * Removing an unknown inner id changes nothing but is still logged.
     */
    public void removeMonitorItem(String innerId)
    {
        synchronized (this)
        {
            monitorJobs.remove(innerId);
            LOG.info("remove job from monitor pool, job innerid : {} , monitor size {}",
                innerId,
                monitorJobs.size());
        }
    }
    
    /**
     * The list is built under the lock, so callers can iterate it while other threads add or
     * remove jobs.
     */
    public Collection<Job> getMonitorJobs()
    {
        List<Job> tmps;
        synchronized (this)
        {
            tmps = new ArrayList<Job>();
            tmps.addAll(monitorJobs.values());
        }
        return tmps;
    }
    
    /**
     * Returns null when no job has this inner id.
     */
    public Job getJobByInnerId(String innerId)
    {
    	Job job = null;
        synchronized (this)
        {
            if(null != monitorJobs)
            	job = monitorJobs.get(innerId);
        }
		return job;
    }
    
}
