/*
 * Reconciles jobs stored in the internal job table with their applications on YARN. run goes ahead
 * only when the install flag reads 12, queries jobs with a caller-supplied condition, and splits
 * them into batches of refreshBatchLimit. For each batch it fetches YARN reports by job ID, picks
 * each job's main and launcher application, and hands them to the subclass's handleRecord.
 * Subclasses can call setJobResult, which sets state, result and times, persists the record,
 * deletes an HDFS directory named after the launcher application ID, and raises an event through
 * raiseJobEvent for failed or killed jobs.
 */
package com.huawei.bigdata.executor.service.task;

import com.huawei.bigdata.common.constant.JobType;
import com.huawei.bigdata.executor.utils.GenEventUtils;
import com.huawei.bigdata.executor.dao.IJobDao;
import com.huawei.bigdata.executor.domain.Alarm;
import com.huawei.bigdata.executor.domain.JobPersistenceBean;
import com.huawei.bigdata.executor.domain.JobResult;
import com.huawei.bigdata.executor.domain.JobState;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.HadoopRestClient;
import com.huawei.bigdata.executor.service.job.IJobService;
import com.huawei.bigdata.job.util.HdfsFileUtil;
import com.zennorex.fmi.lib.FMServiceImpl;
import com.zennorex.fmi.service.bean.AlarmInfo;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.hadoop.yarn.api.records.ApplicationReport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public abstract class AbstractRefreshTask {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractRefreshTask.class);
    /**
     * 内部表操作接口
     */
    @Autowired
    protected IJobDao iJobDao;
    @Autowired
    protected IJobService jobService;
    @Autowired
    protected HdfsFileUtil hdfsFileUtil;
    /**
     * 更新yarn任务批次大小
     */
    @Value("${job.refresh.batch.count:20}")
    protected Long refreshBatchLimit;
    /**
     * This client is static and shared by all instances, because the static raiseJobEvent sends
     * alarms through it.
     */
    private static FMServiceImpl fmService = new FMServiceImpl();

    public abstract void refreshRecord();

    /**
     * Called once for each stored job that matched at least one YARN application. jobInfoFromYarn
     * is null when only a launcher matched, and launcherJobFromYarn is null when none is named
     * launcher-job.
     */
    public abstract void handleRecord(ApplicationReport jobInfoFromYarn, ApplicationReport launcherJobFromYarn, JobPersistenceBean jobPersistenceBean);

    protected void run(String condition) {
        // 读取安装标记文件
        int status = FiMngClient.getInstance().readInstallFlag();
        // 12: install finished flag
        if (12 != status) {
            LOG.debug("fi install flag is not finished");
            return;
        }
        LOG.debug("start update job task.");
        long starTime = System.currentTimeMillis();

        List<JobPersistenceBean> runningJob;
        try {
            // An IO or SQL failure ends this run with only a log entry, and no job is touched.
            runningJob = iJobDao.queryJob(condition);
        } catch (IOException e) {
            LOG.error("get undefined job failed. ", e);
            return;
        } catch (SQLException e) {
            LOG.error("get undefined job failed. errorCode is {}", e.getErrorCode());
            return;
        }

        if (null == runningJob || 0 == runningJob.size()) {
            LOG.debug("no job run on yarn");
            return;
        }

        final int size = runningJob.size();

        // One slot is made per job index, and slot i takes jobs i*limit up to (i+1)*limit. For
        // example, 45 jobs with limit 20 give slots of 20, 20 and 5 jobs, and slots 3 to 44 are
        // empty. processBatchJobs returns early for those empty slots.
        List<List<JobPersistenceBean>> parts = Stream.iterate(0, n -> n + 1)
                .limit(size).parallel()
                .map(index -> runningJob.stream().skip(index * refreshBatchLimit).limit(refreshBatchLimit).parallel()
                        .collect(Collectors.toList())).collect(Collectors.toList());
        // parts is a plain List, so its batches are handled one after another on the calling
        // thread.
        parts.forEach(s -> processBatchJobs(s));
        LOG.debug("end update job task, cost time " + (System.currentTimeMillis() - starTime));
    }

    private void processBatchJobs(List<JobPersistenceBean> s) {
        if (s == null || s.size() == 0) {
            return;
        }
        Set<String> ids = new HashSet<>();
        // The batch's job IDs are put into a set so that one YARN query covers the whole batch.
        ids.addAll(s.stream().map(JobPersistenceBean::getJobId).collect(Collectors.toList()));
        LOG.debug("update job info, job id is {} ", ids);
        List<ApplicationReport> applicationReports;
        try {
            // Any exception from the query skips the whole batch without updating its records.
            applicationReports = HadoopRestClient.getInstance().getJob(ids);
        } catch (Exception e) {
            LOG.error("Failed to get applicationReports from yarn.", e);
            return;
        }

        if (applicationReports == null || applicationReports.size() == 0) {
            LOG.error("can't find the job {} from yarn", ids);
            return;
        }
        s.forEach(it -> {
            // Reports are matched to a job by tag, not by application ID: each application whose
            // tags contain the job ID belongs to that job.
            List<ApplicationReport> currentYarnJobs = applicationReports.stream()
                    .filter(app -> app.getApplicationTags().contains(it.getJobId())).collect(Collectors.toList());
            if (currentYarnJobs.size() == 0) {
                LOG.error("can't find the job {} from yarn", it.getJobId());
                return;
            }

            // Among non-launcher applications, the one with the smallest numeric ID is taken as
            // the main application; for example, IDs 7 and 9 give 7.
            ApplicationReport jobInfoFromYarn = currentYarnJobs.stream()
                    .filter(app -> !"launcher-job".equals(app.getName()))
                    .min(Comparator.comparingInt(o -> o.getApplicationId().getId())).orElse(null);
            ApplicationReport launcherJobFromYarn = currentYarnJobs.stream()
                    .filter(app -> "launcher-job".equals(app.getName())).findFirst().orElse(null);
            handleRecord(jobInfoFromYarn, launcherJobFromYarn, it);
        });
    }

    /**
     * 任务结束，生成事件
     *
     * @param jobPersistenceBean 作业信息
     * @return int
     */
    protected static int raiseJobEvent(JobPersistenceBean jobPersistenceBean) {
        // Any exception while building the location info or the base event is logged and returned
        // as -1.
        Alarm jobEvent;
        try {
            //提取位置信息
            String[] locationInfo = new String[] {JobType.getByIndex(jobPersistenceBean.getJobType()).toName(),
                    jobPersistenceBean.getJobId(),
                    String.valueOf(jobPersistenceBean.getEndTime())};

            //基础事件信息的生成
            jobEvent = new Alarm("JOB_RUNNING_" + JobResult.getByIndex(jobPersistenceBean.getJobResult()).toDesc(),
                    GenEventUtils.constructResource(locationInfo), new Date());
        } catch (Exception e) {
            LOG.error("raise job event failed when construct event.", e);
            return -1;
        }

        // Only FAILED and KILLED results get an alarm ID. Any other result, including success,
        // returns -1 before anything is sent.
        int alarmId = -1;
        //选择事件ID
        if (JobResult.FAILED.toIndex() == jobPersistenceBean.getJobResult()) {
            alarmId = 12071;
        } else if (JobResult.KILLED.toIndex() == jobPersistenceBean.getJobResult()) {
            alarmId = 12072;
        }
        if (alarmId == -1) {
            return -1;
        }
        //提取附加信息
        String[] additionInfo = new String[] {jobPersistenceBean.getUser(), jobPersistenceBean.getJobName(),
                String.valueOf(jobPersistenceBean.getElapsedTime())};
        //完善告警信息并发送
        AlarmInfo ommAlarm = GenEventUtils.generateEvent(jobEvent, 2, alarmId,
                GenEventUtils.constructResource(additionInfo));
        LOG.info("Begin to raise event, event = " + ommAlarm.toString());
        // The alarm is sent only when its location info is not blank, and the send result is
        // returned unchanged.
        if (StringUtils.isNotBlank(ommAlarm.getLocationInfo())) {
            return fmService.sendAlarm(ommAlarm);
        }
        return -1;
    }

    protected void setJobResult(boolean isSucceed, JobPersistenceBean jobPersistenceBean,
                                ApplicationReport launcherJobFromYarn, ApplicationReport jobInfoFromYarn) {
        // The application ID is recorded only when a main application was found.
        if (null != jobInfoFromYarn) {
            jobPersistenceBean.setAppId(jobInfoFromYarn.getApplicationId().toString());
        }
        // Start time always comes from the launcher report, so launcherJobFromYarn must not be
        // null when this method is called.
        long startTime = launcherJobFromYarn.getStartTime();
        jobPersistenceBean.setStartTime(startTime);
        long finishTime = System.currentTimeMillis();
        if (isSucceed) {
            // 作业执行成功
            jobPersistenceBean.setJobState(JobState.FINISHED.toIndex());
            jobPersistenceBean.setJobResult(JobResult.SUCCEEDED.toIndex());
            jobPersistenceBean.setJobProgress(100F);
            long launcherJobFinishTime = launcherJobFromYarn.getFinishTime();
            // A launcher finish time of 0 is treated as unset and replaced by the current time.
            // Failed jobs always end at the current time.
            finishTime = launcherJobFinishTime == 0 ? finishTime : launcherJobFinishTime;
        } else {
            // 作业执行失败
            jobPersistenceBean.setJobState(JobState.FAILED.toIndex());
            jobPersistenceBean.setJobResult(JobResult.FAILED.toIndex());
        }
        jobPersistenceBean.setEndTime(finishTime);
        // For example, a start of 1000 and a finish of 61000 give an elapsed time of 60000.
        jobPersistenceBean.setElapsedTime(finishTime - startTime);
        try {
            // The update, HDFS cleanup and event run in this order, and an exception from the
            // update or the delete skips the later steps.
            iJobDao.updateJob(jobPersistenceBean);
            hdfsFileUtil.deleteHdfsDictionary(launcherJobFromYarn.getApplicationId().toString());
            // For a succeeded job, raiseJobEvent returns -1 without sending anything. That is why
            // its result is checked only for failures.
            int raiseEventRes = raiseJobEvent(jobPersistenceBean);
            // For a failed job, any result other than 0 from raiseJobEvent is logged as an error.
            if (!isSucceed && raiseEventRes != 0) {
                LOG.error(
                        String.format(Locale.getDefault(),
                                "raise job event failed, the job name is %s, the jobId is %s",
                                jobPersistenceBean.getJobName(), jobPersistenceBean.getJobId()));
            }
        } catch (SQLException e) {
            LOG.error("update job " + jobPersistenceBean.getJobId() + "failed. errorCode is {}", e.getErrorCode());
        } catch (IOException e) {
            LOG.error("update job " + jobPersistenceBean.getJobId() + "failed.", e);
        }
    }
}
