/*
 * Periodically refreshes the stored state of Hive script and Hive SQL jobs. The bean is created
 * eagerly, and refreshRecord runs on a cron schedule: every 15 seconds unless
 * hive.status.refresh.task.cron overrides it. refreshRecord builds a WHERE clause for Hive jobs
 * that are not yet settled and passes it to the inherited run. handleRecord takes a stored job
 * with its launcher and real application reports, syncs the queue name, and records success or
 * failure once the launcher has finished.
 */
package com.huawei.bigdata.executor.service.task;

import com.huawei.bigdata.common.constant.JobType;
import com.huawei.bigdata.executor.domain.JobPersistenceBean;
import com.huawei.bigdata.executor.domain.JobResult;
import com.huawei.bigdata.executor.domain.JobState;

import java.io.IOException;
import java.sql.SQLException;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.hadoop.yarn.api.records.ApplicationReport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component("hiveStatusRefreshTask")
@Lazy(false)
public class HiveStatusRefreshTask extends AbstractRefreshTask {
    private static final Logger LOG = LoggerFactory.getLogger(HiveStatusRefreshTask.class.getName());

    /**
     * Placeholders are filled in order with the two Hive job types, the UNDEFINED result and the
     * three terminal states. A row matches when its result is still undefined or its state is not
     * terminal.
     */
    private static final String QUERY_CONDITION = "WHERE (JOB_TYPE =%s or JOB_TYPE =%s) and " +
            "(JOB_RESULT=%s OR JOB_STATE NOT IN (%s,%s,%s))";

    @Override
    @Scheduled(cron = "${hive.status.refresh.task.cron:0/15 * * * * ?}")
    public void refreshRecord() {
        try {
            LOG.debug("start update hive task");
            long starTime = System.currentTimeMillis();
            // A fresh UUID goes into the name on each run, and the name stays on the thread
            // afterwards.
            Thread.currentThread().setName("hive-status-refresh-task-" + UUID.randomUUID().toString());
            String condition = String
                    .format(QUERY_CONDITION, JobType.HIVE_SCRIPT.toIndex(), JobType.HIVE_SQL.toIndex(),
                            JobResult.UNDEFINED.toIndex(), JobState.FINISHED.toIndex(), JobState.FAILED.toIndex(),
                            JobState.KILLED.toIndex());
            run(condition);
            LOG.debug("end update hive task, cost time " + (System.currentTimeMillis() - starTime));
        } catch (Throwable e) {
            LOG.error("Unexpected exception.", e);
        }
    }

    @Override
    public void handleRecord(ApplicationReport realJob, ApplicationReport launcherJob,
            JobPersistenceBean bean) {
        // Acts only when a launcher report exists and the stored job is a Hive type; other records
        // are left unchanged.
        if (null != launcherJob && (JobType.HIVE_SCRIPT.toIndex() == bean.getJobType()
                || JobType.HIVE_SQL.toIndex() == bean.getJobType())) {
            // An UNDEFINED final status means the launcher has not finished, so the record is left
            // for a later run.
            if (JobResult.UNDEFINED.toDesc().equals(launcherJob.getFinalApplicationStatus().toString())) {
                return;
            }
            // The real job's queue replaces the stored one when it is non-blank and different. A
            // failed save is only logged, and the result below is still set.
            if (null != realJob && StringUtils.isNotBlank(realJob.getQueue())) {
                if (!StringUtils.equals(realJob.getQueue(), bean.getQueue())) {
                    bean.setQueue(realJob.getQueue());
                    try {
                        iJobDao.updateJob(bean);
                    } catch (SQLException e) {
                        LOG.error("update job " + bean.getJobId() + "failed, errorCode is {}", e.getErrorCode());
                    } catch (IOException e) {
                        LOG.error("update job " + bean.getJobId() + "failed", e);
                    }
                }
            }
            // Only a SUCCEEDED launcher status counts as success; any other final status, such as
            // FAILED or KILLED, is recorded as failure. realJob may be null here.
            if (JobResult.SUCCEEDED.toDesc().equals(launcherJob.getFinalApplicationStatus().toString())) {
                LOG.info("job " + bean.getJobId() + " jobName: " + bean.getJobName() + " is success");
                setJobResult(true, bean, launcherJob, realJob);
            } else {
                LOG.info("job " + bean.getJobId() + " jobName: " + bean.getJobName() + " is failed");
                setJobResult(false, bean, launcherJob, realJob);
            }
        }
    }
}
