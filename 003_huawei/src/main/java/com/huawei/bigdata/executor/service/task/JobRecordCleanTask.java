/*
 * Removes old job records on a cron schedule (by default 20:00 every day), but only once the
 * install flag read from the management client shows completion. cleanRecord deletes the smaller
 * of two counts: rows beyond the retained-count limit and rows submitted before the retention-day
 * cutoff. It deletes them in fixed-size batches through the DAO. Before deleting, getJobsNeedClean
 * fetches the matching Hive and Spark job rows, and deleteHiveOrSparkResult later removes their
 * HDFS result directories. Any failure after the install check is logged and swallowed, so the
 * next scheduled run starts afresh.
 */
package com.huawei.bigdata.executor.service.task;

import com.huawei.bigdata.common.constant.JobContants;
import com.huawei.bigdata.common.constant.JobType;
import com.huawei.bigdata.executor.dao.IJobDao;
import com.huawei.bigdata.executor.domain.JobPersistenceBean;
import com.huawei.bigdata.executor.domain.JobResult;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.job.util.HdfsFileUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 定时根据天数以及条数来清理记录
 */
@Component
@Lazy(false)
public class JobRecordCleanTask {

    private static final Logger LOG = LoggerFactory.getLogger(JobRecordCleanTask.class.getName());

    /**
     * Selects Hive and Spark script and SQL jobs whose ids are among the oldest rows (by submit
     * time, then start time) with a result other than UNDEFINED. String.format fills in the four
     * type indexes, the result index and the LIMIT.
     */
    private static final String QUERY_CONDITION = "WHERE JOB_TYPE IN (%s, %s, %s, %s)"
        + " AND  JOB_ID IN"
        + " (SELECT JOB_ID FROM MRS_JOB WHERE JOB_RESULT != %s ORDER BY SUBMIT_TIME, START_TIME ASC LIMIT %s)";

    /**
     * Retention age in days; it is multiplied by the one-day millisecond constant to get the
     * submit-time cutoff.
     */
    @Value("${job.record.expire.day:7}")
    private Long jobRecordExpireDay;

    /**
     * Number of rows kept in the table; only rows beyond it can be deleted.
     */
    @Value("${job.record.expire.count:500000}")
    private Integer jobRecordExpireCount;

    /**
     * Rows removed per delete call; it must be positive, because the remainder step uses it as an
     * integer divisor.
     */
    @Value("${job.record.batch.delete.count:25}")
    private Integer jobRecordBatchDeleteCount;

    @Autowired
    private IJobDao iJobDao;

    @Autowired
    HdfsFileUtil hdfsFileUtil;

    @Scheduled(cron = "${job.record.clean.cron:0 0 20 * * ?}")
    public void cleanRecord() {
        int status = FiMngClient.getInstance().readInstallFlag();
        // 12 表示FI安装已完成
        if (12 != status) {
            LOG.debug("fi install flag is not finished. status:{}", status);
            return;
        }
        LOG.info("Clean job record start."
                        + "jobRecordExpireDay:{},jobRecordExpireCount:{},jobRecordBatchDeleteCount:{}",
                jobRecordExpireDay, jobRecordExpireCount, jobRecordBatchDeleteCount);
        long cleanStartTime = System.currentTimeMillis();
        try {
            //获取db中超过记录条数且最老的待删除的作业条数
            int totalOverCounts = iJobDao.getJobCountsBySubmitTime(0L) - jobRecordExpireCount;
            //获取超过最大保留天数的最老的提交时间
            long oldestSubmitTime = cleanStartTime - jobRecordExpireDay * JobContants.ONE_DAY_MILLIS;
            //获取db中超过最大保留天数的最老的待删除的作业条数
            int totalOverTimeCounts = iJobDao.getJobCountsBySubmitTime(oldestSubmitTime);
            //取过期条数的小值
            int totalNeedDeleteNum = Math.min(totalOverCounts, totalOverTimeCounts);
            LOG.info("totalOverCounts:{},oldestSubmitTime:{},totalOverTimeCounts:{},totalNeedDeleteNum:{}",
                    totalOverCounts, oldestSubmitTime, totalOverTimeCounts, totalNeedDeleteNum);
            // Both limits must be exceeded: 500030 rows with the default limit gives 30 over the
            // count, and if only 20 of the rows are older than 7 days, 20 rows are deleted. A
            // table under the limit gives a negative value and ends the run here.
            if (totalNeedDeleteNum <= 0) {
                LOG.info("no need to delete job record."
                        + "totalOverCounts:{},totalOverTimeCounts:{}", totalOverCounts, totalOverTimeCounts);
                return;
            }
            // This query runs before the deletes because the deletes remove these rows; it returns
            // null if the query fails, and the result cleanup tolerates that.
            List<JobPersistenceBean> needCleanJobs = getJobsNeedClean(totalNeedDeleteNum);
            // With 60 rows and a batch size of 25, this gives two full batches and a remainder of
            // 10 on the next line; 20 rows gives no full batch and one remainder delete.
            int deleteNumTimes = (int) Math.floor((float) totalNeedDeleteNum / jobRecordBatchDeleteCount);
            int deleteOverBatch = totalNeedDeleteNum % jobRecordBatchDeleteCount;
            for (int i = 0; i < deleteNumTimes; i++) {
                // Each call passes only a count, so deleteOverdueJob decides which rows are
                // removed.
                iJobDao.deleteOverdueJob(jobRecordBatchDeleteCount);
                // Pauses 100 ms after each full batch; the remainder delete follows without a
                // pause.
                Thread.sleep(100);
            }
            if (deleteOverBatch > 0) {
                iJobDao.deleteOverdueJob(deleteOverBatch);
            }
            long duringDeleteTime = System.currentTimeMillis() - cleanStartTime;
            LOG.info("Clean job record end. Deleted record number:{}, Delete during time:{}",
                    totalNeedDeleteNum, duringDeleteTime);

            // HDFS cleanup runs only after every delete has succeeded; an exception during
            // deletion skips it.
            deleteHiveOrSparkResult(needCleanJobs);
        } catch (Throwable e) {
            LOG.error("Failed to count records.", e);
        }
    }

    /**
     * Builds the condition from the four job types, the UNDEFINED result index and the delete
     * total as the limit. Returns the DAO result, or null when the query throws.
     */
    private List<JobPersistenceBean> getJobsNeedClean(int totalNeedDeleteNum) {
        String queryCondition = String.format(QUERY_CONDITION, JobType.HIVE_SCRIPT.toIndex(),
                JobType.HIVE_SQL.toIndex(), JobType.SPARK_SCRIPT.toIndex(), JobType.SPARK_SQL.toIndex(),
                JobResult.UNDEFINED.toIndex(), totalNeedDeleteNum);

        List<JobPersistenceBean> jobs = null;
        try {
            jobs = iJobDao.queryJob(queryCondition);
            LOG.info("Total clean job size is {}, need clean job result file size is {}.", totalNeedDeleteNum,
                jobs.size());
        } catch (Exception e) {
            LOG.error("Get jobs from db failed, which need clean result file. ", e);
        }
        return jobs;
    }

    /**
     * Deletes each job's Hive or Spark result directory through hdfsFileUtil; a null or empty list
     * does nothing.
     */
    private void deleteHiveOrSparkResult(List<JobPersistenceBean> jobs) {
        if (jobs == null || jobs.isEmpty()) {
            LOG.debug("The list of jobs which need to be clean result is empty.");
            return;
        }
        // 删除hive和spark作业结果
        for (JobPersistenceBean job : jobs) {
            hdfsFileUtil.deleteHiveOrSparkDir(job);
        }
        LOG.info("Clean hive and spark result file end, size={}.", jobs.size());
    }
}
