/*
 * Polls job status every 10 seconds by default, compares stored jobs with YARN application reports
 * and saves what changed. refreshRecord renames the worker thread and passes the inherited run
 * method a condition that picks non-Hive jobs that are still UNDEFINED or not in a final state.
 * handleRecord takes the real application's report, the launcher's report and the stored bean.
 * checkJobIsChanged copies report fields into the bean, which is saved only when the real and
 * launcher results allow it. A job whose launcher has finished but whose real application never
 * appeared is failed after three minutes.
 */
package com.huawei.bigdata.executor.service.task;

import com.huawei.bigdata.common.constant.JobType;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.domain.JobPersistenceBean;
import com.huawei.bigdata.executor.domain.JobResult;
import com.huawei.bigdata.executor.domain.JobState;
import com.huawei.bigdata.executor.service.job.JobServiceImpl;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.hadoop.yarn.api.records.ApplicationReport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component("jobStatusRefreshTask")
@Lazy(false)
public class JobStatusRefreshTask extends AbstractRefreshTask {

    private static final Logger LOG = LoggerFactory.getLogger(JobStatusRefreshTask.class.getName());

    /**
     * Leaves out the two Hive types and keeps rows whose result is UNDEFINED or whose state is not
     * FINISHED, FAILED or KILLED.
     */
    private static final String QUERY_CONDITION =
            "WHERE (JOB_TYPE NOT IN (%s,%s)) and (JOB_RESULT = %s OR JOB_STATE NOT IN (%s,%s,%s))";

    @Override
    @Scheduled(cron = "${job.status.refresh.task.cron:0/10 * * * * ?}")
    public void refreshRecord() {
        try {
            LOG.debug("start update job task");
            long starTime = System.currentTimeMillis();

            // A new UUID suffix on each run gives every refresh pass its own thread name in the
            // logs.
            Thread.currentThread().setName("job-status-refresh-task-" + UUID.randomUUID().toString());
            run(String.format(QUERY_CONDITION, JobType.HIVE_SCRIPT.toIndex(), JobType.HIVE_SQL.toIndex(),
                    JobResult.UNDEFINED.toIndex(), JobState.FINISHED.toIndex(), JobState.FAILED.toIndex(),
                    JobState.KILLED.toIndex()));

            LOG.debug("end update job task, cost time " + (System.currentTimeMillis() - starTime));
        } catch (Throwable e) {
            // Throwable is caught so that an error in one pass ends as a log line.
            LOG.error("Unexpected exception.", e);
        }
    }

    @Override
    public void handleRecord(ApplicationReport realJob, ApplicationReport launcherJob, JobPersistenceBean bean) {
        // checkJobIsChanged writes the report values into the bean, so it must run before any
        // save; it is skipped when there is no real report.
        if (null != realJob && checkJobIsChanged(realJob, bean)) {
            try {
                // The arguments are recomputed from the bean before each save.
                bean.setArguments(JobServiceImpl.parseFlinkSqlTaskInfo(bean));
                // The job is still running in YARN, so only progress and state are saved, with no
                // cleanup and no event.
                if (JobResult.UNDEFINED.toIndex() == bean.getJobResult()) {
                    LOG.info("job " + bean.getJobId() + " jobName: " + bean.getJobName() + " info: "
                        + JsonUtils.toJsonString(bean));
                    iJobDao.updateJob(bean);
                } else if (JobResult.UNDEFINED.toIndex() != bean.getJobResult()
                        && (null == launcherJob || JobResult.UNDEFINED.toIndex() != JobResult
                        .getByDesc(launcherJob.getFinalApplicationStatus().toString())
                        .toIndex())) {
                    // Reached when the result is defined and the launcher report is either missing
                    // or finished. While the launcher is still UNDEFINED, neither branch writes
                    // anything in this pass.
                    LOG.info("job " + bean.getJobId() + " jobName: " + bean.getJobName() + " info: "
                        + JsonUtils.toJsonString(bean));
                    iJobDao.updateJob(bean);
                    // Once the final result is stored, the launcher's HDFS directory is removed by
                    // launcher id.
                    hdfsFileUtil.deleteHdfsDictionary(bean.getLauncherId());
                    int raiseEventRes = raiseJobEvent(bean);
                    // A nonzero return from raiseJobEvent is logged only for jobs that did not
                    // succeed.
                    if (JobResult.SUCCEEDED.toIndex() != bean.getJobResult() && raiseEventRes != 0) {
                        LOG.error(String.format(Locale.getDefault(), "raise job event failed,"
                                + " the job name is %s, the jobId is %s", bean.getJobName(), bean.getJobId()));
                    }
                }

            } catch (SQLException e) {
                LOG.error("update job " + bean.getJobId() + "failed", e);
            } catch (IOException e) {
                LOG.error("update job " + bean.getJobId() + "failed", e);
            }
        }

        // realJob为空 且launcherJob不为空 且launcherJob的job结果不为UNDEFINED
        if (null == realJob && null != launcherJob && JobResult.UNDEFINED.toIndex() != JobResult
                .getByDesc(launcherJob.getFinalApplicationStatus().toString())
                .toIndex()) {
            // The wait is measured from the launcher report's start time, not from the job's
            // submit time.
            long currentTime = System.currentTimeMillis();

            // 超过3分钟launcherJob状态不为UNDEFINED  设置realjob为失败
            if ((currentTime - launcherJob.getStartTime()) > 180000) {
                LOG.info("job " + bean.getJobId() + " jobName: " + bean.getJobName() + " is not started,  wait Time: "
                    + (currentTime - launcherJob.getStartTime()));
                setJobResult(false, bean, launcherJob, null);
            }
        }
    }

    /**
     * Copies state, result, queue and progress from the report into the bean wherever they differ,
     * and returns whether any did; the bean is changed in place.
     */
    private Boolean checkJobIsChanged(ApplicationReport app, JobPersistenceBean job) {
        boolean isChanged = false;
        if (JobState.getByDesc(app.getYarnApplicationState().toString()).toIndex() != job.getJobState()) {
            job.setJobState(JobState.getByDesc(app.getYarnApplicationState().toString()).toIndex());
            isChanged = true;
        }
        if (JobResult.getByDesc(app.getFinalApplicationStatus().toString()).toIndex() != job.getJobResult()) {
            job.setJobResult(JobResult.getByDesc(app.getFinalApplicationStatus().toString()).toIndex());
            isChanged = true;
        }
        // A blank queue in the report never overwrites the stored queue.
        if (StringUtils.isNotBlank(app.getQueue()) && !StringUtils.equals(job.getQueue(), app.getQueue())) {
            job.setQueue(app.getQueue());
            isChanged = true;
        }

        // The report gives progress as a fraction, scaled here to a percent, so 0.5 becomes 50.0.
        // The two values are compared by their Float.toString text, so any digit difference counts
        // as a change.
        float progressFromApp = app.getProgress() * 100f;
        if (!Float.toString(progressFromApp).equals(Float.toString(job.getJobProgress()))) {
            job.setJobProgress(progressFromApp);
            isChanged = true;
        }
        if (isChanged) {
            // Start time and application id are refreshed only when a tracked field changed.
            job.setStartTime(app.getStartTime());
            job.setAppId(app.getApplicationId().toString());
            // Only the SUCCEEDED and FAILED final statuses set the end time, the elapsed time and
            // 100 percent progress.
            if (JobResult.SUCCEEDED.toDesc().equals(app.getFinalApplicationStatus().toString()) || JobResult.FAILED
                    .toDesc()
                    .equals(app.getFinalApplicationStatus().toString())) {

                // A finish time of 0 in the report is replaced by the current time. For example, a
                // start of 1000 and a finish of 5000 give an elapsed time of 4000 ms.
                long finishTime = (0L == app.getFinishTime()) ? System.currentTimeMillis() : app.getFinishTime();
                job.setEndTime(finishTime);
                job.setElapsedTime(finishTime - app.getStartTime());
                job.setJobProgress(100f);
            }
        }
        return isChanged;
    }

}
