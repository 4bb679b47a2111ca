/*
 * Submits one job's launcher on a background thread and records the outcome in the job table. run
 * reads the job tag and the submitter name from the executor's job configuration, then starts the
 * launcher as a proxy user of the service identity. It then loads the stored job, sets its
 * launcher id and state, and writes it back through the JobDao singleton. A blank launcher id or
 * any submit exception marks the job FAILED and removes its HDFS directory. A missing job row ends
 * the task without a write.
 */
package com.huawei.bigdata.executor.service.task;

import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.JobException;
import com.huawei.bigdata.executor.dao.JobDao;
import com.huawei.bigdata.executor.domain.JobPersistenceBean;
import com.huawei.bigdata.executor.domain.JobResult;
import com.huawei.bigdata.executor.domain.JobState;
import com.huawei.bigdata.job.AbstractJavaActionExecutor;
import com.huawei.bigdata.job.security.AuthService;
import com.huawei.bigdata.job.util.HdfsFileUtil;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;
import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.security.UserGroupInformation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;

/**
 * 提交作业的异步线程
 */
public class JobSubmitTask implements Runnable {

    private static final Logger LOG = LoggerFactory.getLogger(JobSubmitTask.class);

    /**
     * Supplies the job configuration and performs the actual start; it is set once, by the
     * constructor.
     */
    private AbstractJavaActionExecutor actionExecutor;
    private HdfsFileUtil hdfsFileUtil;

    public JobSubmitTask(AbstractJavaActionExecutor abstractJavaActionExecutor, HdfsFileUtil hdfsFileUtil) {
        this.actionExecutor = abstractJavaActionExecutor;
        this.hdfsFileUtil = hdfsFileUtil;
    }

    @Override
    public void run() {
        try {
            boolean isFailed = false;
            String launcherId = null;
            // The job tag also serves as the job id used to look up the stored row.
            String jobId = (String) actionExecutor.getJobConf().get("job.tag");
            try {
                // The proxy user takes the submitter's name from the job configuration and is
                // backed by the UGI from AuthService, so start runs under the submitter's name.
                UserGroupInformation ugi = UserGroupInformation.createProxyUser(
                    (String) actionExecutor.getJobConf().get("job.submitter.username"),
                    AuthService.getUgi());
                final AbstractJavaActionExecutor javaActionExecutor = actionExecutor;
                // doAs returns start's result as the launcher id; if start throws, the catches
                // below run and launcherId stays null.
                launcherId = ugi.doAs(new PrivilegedExceptionAction<String>() {
                    @Override
                    public String run() throws Exception {
                        String launcherId;
                        // Each run builds a new proxy UGI, so its cached FileSystem instances are
                        // released once start returns or throws.
                        try {
                            launcherId = javaActionExecutor.start();
                        } finally {
                            FileSystem.closeAllForUGI(ugi);
                        }
                        return launcherId;
                    }
                });
                LOG.info("Job has launched, launcherId is {} for job {}.",launcherId, jobId);
            } catch (InterruptedException | IOException e1) {
                LOG.error("Exception in submit launcher for job: {}." , jobId, e1);
                isFailed = true;
            } catch (Exception e2) {
                // Any other exception is handled in the same way and marks the submit as failed.
                LOG.error("Exception in submit launcher for job: {}." , jobId, e2);
                isFailed =true;
            }

            // update job info
            JobPersistenceBean jobBean = null;
            try {
                // getJobInfo throws JobException both for a missing row and for a failed query; in
                // either case the task logs and returns without writing.
                jobBean = getJobInfo(jobId);
                jobBean.setLauncherId(launcherId);
                // ACCEPTED is the default outcome, and the check below may replace it.
                jobBean.setJobState(JobState.ACCEPTED.toIndex());
            } catch (JobException e) {
                LOG.error("job not exists, no need to update.");
                return;
            }

            //任务id为空或者运行过程中失败，则设置为失败
            if (StringUtils.isBlank(launcherId) || isFailed) {
                // A failed start or a blank id sets both result and state to FAILED. The HDFS
                // directory is removed by launcherId, which may be null here.
                LOG.error("Submit job failed, job id is {}", jobId);
                jobBean.setJobResult(JobResult.FAILED.toIndex());
                jobBean.setJobState(JobState.FAILED.toIndex());
                hdfsFileUtil.deleteHdfsDictionary(launcherId);
            }

            try {
                LOG.debug("Begin update job to mrs_job, launcherId {}", launcherId);
                JobDao.getInstance().updateJob(jobBean);
            } catch (DataAccessException | SQLException | IOException e) {
                // Write errors are only logged; the task ends after this.
                LOG.error("persist job info failed. ", e);
            }
        } catch (Throwable e) {
            // Catches everything else, so no error escapes run.
            LOG.error("Unexpected exception.", e);
        }
    }

    /**
     * Loads the job row by id and turns each failure into a JobException. A missing row, whether
     * signalled by EmptyResultDataAccessException or by a null result, gives JOB_NOT_EXISTS. Other
     * data, SQL or IO errors give QUERY_JOB_FAILED.
     */
    private JobPersistenceBean getJobInfo(String jobId) throws JobException {
        JobPersistenceBean daoBean;
        try {
            daoBean = JobDao.getInstance().queryJobByJobId(jobId);
        } catch (EmptyResultDataAccessException e) {
            LOG.error("The job does not exist", e);
            throw new JobException(ErrorCodeWizard.JobManagement.JOB_NOT_EXISTS);
        } catch (DataAccessException | SQLException | IOException e) {
            LOG.error("query job detail failed.", e);
            throw new JobException(ErrorCodeWizard.JobManagement.QUERY_JOB_FAILED);
        }

        if (null == daoBean) {
            LOG.error("The job does not exist. jobId:{}", jobId);
            throw new JobException(ErrorCodeWizard.JobManagement.JOB_NOT_EXISTS);
        }

        return daoBean;
    }
}
