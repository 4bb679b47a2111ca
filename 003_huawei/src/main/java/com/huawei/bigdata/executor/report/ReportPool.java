/*
 * Builds the next report as one ReportReq singleton, created when the class loads. Cluster state,
 * ops info and job states are added under the instance lock, and pollReportReq hands the whole
 * request out while swapping in a fresh one. Cluster state and ops info carry over into each new
 * request, but job states are handed out only once.
 */
package com.huawei.bigdata.executor.report;

import com.huawei.bigdata.executor.config.ServiceBrokerConfig;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ReportPool
{
    private static final Logger LOG = LoggerFactory.getLogger(ReportPool.class);
    
    private static ReportPool intance = new ReportPool();
    
    private ReportReq req;

    public static ReportPool getInstance()
    {
        return intance;
    }

    private ReportPool()
    {
        req = initReportReq();
    }

    /**
     * The state held is replaced only by one with a strictly later report time. When nothing is
     * held yet, the first state given is stored as it is.
     */
    public void setClusterState(ClusterState clusterState)
    {
        synchronized (this)
        {
            LOG.debug("clusterState : " + clusterState);
            if (null == req.getClusterState())
            {
                req.setClusterState(clusterState);
            }
            else
            {
                ClusterState exist = req.getClusterState();
                if (clusterState.getReportTime() > exist.getReportTime())
                {
                    req.setClusterState(clusterState);
                }
            }
        }
    }
    
    /**
     * 设置操作信息，只保留上报时间较新的
     * 
     * @param opsInfo 操作信息
     */
    public void setOpsInfo(OpsInfo opsInfo)
    {
        synchronized (this)
        {
            LOG.debug("opsInfo : {}", opsInfo);
            if (null == req.getOpsInfo())
            {
                req.setOpsInfo(opsInfo);
            }
            else
            {
                OpsInfo exist = req.getOpsInfo();
                if (opsInfo.getReportTime() > exist.getReportTime())
                {
                    req.setOpsInfo(opsInfo);
                }
            }
        }
    }

    /**
     * JobState.equals decides whether an entry already exists. For example, if the held entry has
     * time 1000, a new one at 900 is ignored, while one at 1500 replaces it and moves to the end
     * of the list.
     */
    public void addJobState(JobState jobState)
    {
        synchronized (this)
        {
            LOG.debug("job state : " + jobState);
            if (null == req.getJobsState())
            {
                List<JobState> jobs = new ArrayList<JobState>();
                jobs.add(jobState);
                req.setJobsState(jobs);
            }
            else
            {
                List<JobState> jobs = req.getJobsState();
                int index = jobs.indexOf(jobState);
                if (-1 == index)
                {
                    jobs.add(jobState);
                }
                else
                {
                    JobState existJob = jobs.get(index);
                    if (jobState.getReportTime() > existJob.getReportTime())
                    {
                        jobs.remove(index);
                        jobs.add(jobState);
                    }
                }
            }
        }
    }
    
    /**
     * The cluster id is read from ServiceBrokerConfig each time a new request is built.
     */
    private ReportReq initReportReq()
    {
        ReportReq reportReq = new ReportReq();
        reportReq.setClusterId(ServiceBrokerConfig.getInstance().getClusterId());
        return reportReq;
    }
    
    /**
     * After the swap, the pool no longer changes the returned request, so the caller can read it
     * without holding the lock. The same ClusterState and OpsInfo objects are shared with the new
     * request, so they are sent again on the next poll.
     */
    public ReportReq pollReportReq()
    {
        ReportReq tmp;
        synchronized (this)
        {
            tmp = req;
            req = initReportReq();
            req.setClusterState(tmp.getClusterState());
            req.setOpsInfo(tmp.getOpsInfo());
        }
        return tmp;
    }
}
