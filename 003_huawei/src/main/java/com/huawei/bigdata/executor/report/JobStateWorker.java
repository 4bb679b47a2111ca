/*
 * Runs as a TimerTask that works through the jobs held in MonitorItemPool, unless FiMngClient
 * reports an install in progress. Each job flagged for stopping is killed through
 * HadoopRestClient. Every other job has its application state looked up and queued as a JobState
 * in ReportPool, where a later poll collects it. A job leaves the monitor pool only when a kill
 * goes through, or when a FINISHED or FAILED state is reported for a job already marked logged.
 * Until that flag is set, a finished job is reported as RUNNING and polled again. A failure on one
 * job is logged and left for the next run.
 */
package com.huawei.bigdata.executor.report;

import com.huawei.bigdata.executor.dao.SqliteDao;
import com.huawei.bigdata.executor.domain.Job;
import com.huawei.bigdata.executor.report.beans.ApplicationResponse;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.web.client.HttpClientErrorException;

public class JobStateWorker extends TimerTask
{
    private static final Logger LOG = LoggerFactory.getLogger(JobStateWorker.class);
    
    private ReportPool reportPool;
    
    private MonitorItemPool monitorPool;
    
    public JobStateWorker(MonitorItemPool monitorPool, ReportPool reportPool)
    {
        this.monitorPool = monitorPool;
        this.reportPool = reportPool;
    }
    
    @Override
    public void run()
    {
        // Every Throwable is caught here, because an exception escaping run() would end the
        // java.util.Timer thread and stop all later runs.
        try
        {
        	FiMngClient client = FiMngClient.getInstance();
        			if(!client.isInstalling()){
        				innerRun();
        			}
        }
        catch (Throwable e)
        {
            LOG.error("JobStateWorker run Exception:" + e.getMessage());
        }
    }
    
    /**
     * Only the exact strings FINISHED and FAILED count as finished, so a state such as KILLED,
     * null or an empty string returns false.
     */
    private static boolean isFinished(String state)
    {
        if (null == state || state.isEmpty())
        {
            return false;
        }
        return ("FINISHED".equals(state) || "FAILED".equals(state));
    }
    
    private void innerRun()
    {
        long startTime = System.currentTimeMillis();
        // getMonitorJobs returns a copied list, so removeMonitorItem calls made while this loop
        // runs do not disturb the iteration.
        Collection<Job> monitorJobs = monitorPool.getMonitorJobs();
        if (monitorJobs.isEmpty())
        {
            LOG.info("monitor pool is empty");
            return;
        }
        Iterator<Job> itor = monitorJobs.iterator();
        while (itor.hasNext())
        {
            Job job = itor.next();
            stopJob(job);
        }
        LOG.info("job state worker finished. cost time: " + (System.currentTimeMillis() - startTime) + " ms");
    }
    
    private void stopJob(Job job)
    {
        // Locking the Job keeps the stop check and the kill from overlapping with any other block
        // that locks the same object. The state lookup further down runs outside this lock.
        synchronized (job)
        {
            boolean isStop = job.isStop();
            if (isStop)
            {
                // A stop-flagged job with no job id is neither killed nor reported, and it stays
                // in the pool because of the return below.
                if (StringUtils.isNotEmpty(job.getJobId()))
                {
                    LOG.info("{} need stop, stop it first.", job.toString());
                    try
                    {
                        String result = HadoopRestClient.getInstance().killJobByApplicationId(job.getJobId());
                        // For Hive, a kill result that mentions FINISHED or FAILED keeps the job
                        // in the pool and in the database, so the next run tries the kill again.
                        // Any other result, null included, removes the job from both.
                        if ("Hive".equals(job.getJobType()) && (null != result)
                            && (result.contains("FINISHED") || result.contains("FAILED")))
                        {
                            LOG.info("Continue to kill, JobType [{}], JobId [{}], KillResult[{}]...",
                                job.getJobType(),
                                job.getInnerId(),
                                result);
                            
                        }
                        else
                        {
                            monitorPool.removeMonitorItem(job.getInnerId());
                            SqliteDao.getInstance().deleteJob(job);
                        }
                    }
                    catch (Exception e)
                    {
                        // A failed kill leaves the job in the pool, so it is retried on the next
                        // run.
                        LOG.error("Kill job {} failed.", e);
                    }
                    
                }
                return;
            }
        }

        // A null state comes from an unknown job type, a missing job id, a non-404 client error or
        // any other failure during the lookup. In each case nothing is reported this run.
        JobState jobState = getJobState(job);
        if(jobState==null)
        {	
        	return;
        }	
        // a finished job that is not logged yet is still reported as running
        
        LOG.info("inerId : " + job.getInnerId() + " .job state : " + jobState);
        if(isFinished(jobState.getState())){
        	LOG.info("job inerId : " + job.getInnerId() + " .job state : " + jobState +", job isloged:"+job.isLoged());
        	if(!job.isLoged()){
        		LOG.debug("innerId : " + job.getInnerId() + " job not logged.");
        		// For example, a REST state of FINISHED on a job whose isLoged() is false goes out
        		// as RUNNING with an empty final status. The check below then sees RUNNING, so the
        		// job stays in the pool.
        		jobState.setState("RUNNING");
            	jobState.setFinalStatus("");
        	}
        }
        reportPool.addJobState(jobState);
        // This check runs after the rewrite above, so only logged jobs that finished leave the
        // pool.
        if (isFinished(jobState.getState()))
        {
            monitorPool.removeMonitorItem(job.getInnerId());
        }
    }
    
    private JobState getJobState(Job job)
    {
        String type = job.getJobType();
        if (!isValidJobType(type))
        {
        	LOG.error("not valid JobType, so JobState set to null, JobType="+type);
        	return null;
        }
        
        if (job.getJobId() == null || job.getJobId().isEmpty())
        {
            LOG.error("JobId is null or empty, so JobState set to null. JobId=" + job.getJobId());
            JobState jobState = new JobState();
            jobState.setInnerId(job.getInnerId());
            jobState.setJobId(job.getJobId());
            jobState.setJobType(type);
            jobState.setState(job.getState());
            return null;
        }
        JobState jobState = new JobState();
        jobState.setInnerId(job.getInnerId());
        jobState.setJobId(job.getJobId());
        jobState.setJobType(type);
        jobState.setReportTime(System.currentTimeMillis());
        try
        {
            LOG.info("job state: " + job.getInnerId() + "," + job.getState());
            // A stored state of FAILED skips the REST call. MonitorItemPool sets this state at
            // load time for a job id of "null", for example, and such a job is reported as FAILED
            // with final status ERROR.
            if ("FAILED".equals(job.getState()))
            {
                jobState.setState("FAILED");
                jobState.setFinalStatus("ERROR");
            }
            else
            {
                ApplicationResponse resp = HadoopRestClient.getInstance().getApplicationById(job.getJobId());
                
                jobState.setState(resp.getState());
                jobState.setFinalStatus(resp.getFinalStatus());
                // Long.parseLong throws NumberFormatException, a RuntimeException, on a null or
                // non-numeric time. The catch below turns that into a null state for this run.
                jobState.setStartTime(Long.parseLong(resp.getStartedTime()));
                jobState.setFinishTime(Long.parseLong(resp.getFinishedTime()));
            }
        }
        catch (HttpClientErrorException e)
        {
        	return processClientException(job, jobState, e);
        }
        catch (IOException | NoSuchMethodException | IllegalAccessException | InvocationTargetException
            | RuntimeException e)
        {
            // an I/O or server error, or a bad answer, of one job leaves it to the next pass; the
            // other jobs are still reported
            LOG.error("Failed to get job state, innerId[{}], jobId[{}].", job.getInnerId(), job.getJobId(), e);
            return null;
        }
        return jobState;
    }
    
    /**
     * Matching is exact and case-sensitive, so "mr" or "hive" is rejected.
     */
    private boolean isValidJobType(String type){
    	switch(type){
    	case "MR":
    	case "Spark":
    	case "SparkScript":
    	case "DistCp":
    	case "SparkSql":
    	case "Hive": return true;
    	default :return false;
    	}
    }
    
    /**
     * A 404 for the application id is turned into FINISHED with final status ERROR. The job is
     * marked logged both on the Job and on its pool entry, so stopJob reports it as it is and
     * removes it from the pool.
     */
    private JobState processClientException(Job job, JobState jobState, HttpClientErrorException e){
    	LOG.error("Failed to get job state, innerId[" + job.getInnerId() + "], jobId[" + job.getJobId()
        + "], errorMessage[" + e.getMessage() + "]");
    	int returnCode = e.getStatusCode().value();
        if (404 == returnCode)
        {
            jobState.setState("FINISHED");
            jobState.setFinalStatus("ERROR");
            job.setLoged(true);
            MonitorItemPool.getInstance().setMonitorItemLoged(job.getInnerId(), true);
            try
            {
                // The logged flag is saved so it survives a reload of the pool. If saving fails,
                // that is only logged and the state is still returned.
                SqliteDao.getInstance().updateJob(job);
            }
            catch (DataAccessException | SQLException | IOException err)
            {
                LOG.error("update job loged failed:", err);
            }
            return jobState;
        }
        // Any other client status reports nothing, and the job is queried again on the next run.
        LOG.debug("JobState set to null. HttpStatus=" + returnCode);
        return null;
    }
      
}
