package com.huawei.bigdata.job.metadata;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.huawei.bigdata.job.profile.ValidateResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JobPropertyMetaSPI {
    private static final Logger LOG = LoggerFactory.getLogger(JobPropertyMetaSPI.class);
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Shared by all instances; its single entry expires 6 hours after it is written.
     */
    private static final Cache<String, JobPropertyMeta> JOBMETACACHELOADER = CacheBuilder.newBuilder().expireAfterWrite(6, TimeUnit.HOURS).build();
    private static final String JOB_PROPERTY_KEY = "JOB_PROPERTY_KEY";
    /**
     * Static, so a scan by any instance stops every instance from rescanning until refresh is
     * true or the cached entry expires.
     */
    private static volatile boolean isJobPropertyReload = false;

    /**
     * 提供扫描spi的机制
     *
     * @param refresh
     * @return
     */
    public JobPropertyMeta getProperties(boolean refresh) {
        JobPropertyMeta jobPropertyMeta = new JobPropertyMeta();
        try {
            lock.lock();
            // Scans on the first call, when refresh is true or after the cached entry expires. A
            // failed scan leaves the flag false, so the next call tries again.
            if (refresh || !isJobPropertyReload || JOBMETACACHELOADER.getIfPresent(JOB_PROPERTY_KEY) == null) {
                // Creates a new instance of each subclass listed under META-INF/services; each one
                // adds exactly one JobProperty.
                ServiceLoader<JobPropertyMetaSPI> sl = ServiceLoader.load(JobPropertyMetaSPI.class);
                Iterator<JobPropertyMetaSPI> itr = sl.iterator();
                List<JobProperty> jobPropertyList = new ArrayList<>();
                while (itr.hasNext()) {
                    JobPropertyMetaSPI spi = itr.next();
                    jobPropertyList.add(spi.getJobPropertyMeta());
                    LOG.debug("class {} loaded for property: {}.", spi.getClass().getName(), spi.getJobPropertyMeta());
                }
                jobPropertyMeta.setJobPropertyList(jobPropertyList);
                JOBMETACACHELOADER.put(JOB_PROPERTY_KEY, jobPropertyMeta);
                isJobPropertyReload = true;
            }
        } catch (Exception e) {
            LOG.error("Failed to load JobPropertyMetaSPI", e);
        } finally {
            lock.unlock();
        }

        try {
            // Expired entries are rescanned above, so this normally returns the scanned entry.
            jobPropertyMeta = JOBMETACACHELOADER.get(JOB_PROPERTY_KEY, () -> new JobPropertyMeta());
        } catch (ExecutionException e) {
            LOG.error("Failed to load JobPropertyMetaSPI", e);
            e.printStackTrace();
        }
        return jobPropertyMeta;
    }

    /**
     * 每个引擎实现各自的拿到jobProperty的逻辑
     *
     * @return
     */
    public abstract JobProperty getJobPropertyMeta();

    /**
     * 提供校验jobProperty的逻辑
     *
     * @param info
     * @return
     */
    public abstract ValidateResult validate(List<Object> info);

}
