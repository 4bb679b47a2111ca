/*
 * Accepts jobs of several types, tracks them for monitoring and persistence, runs each one on a
 * background thread, and reports how it ended through a shared report pool. submitJob checks the
 * input, marks the job running, adds it to the monitor pool and stores it through SqliteDao. It
 * then hands the job to a per-type routine that runs an ExecutionWrapper over a command executor
 * chosen from configuration. Most routines send failures to handleSubmitError. SparkSql jobs
 * instead run their statements directly through SparkSqlDao, copy the result to HDFS and report
 * through postForSparkSql. killJob kills a tracked application with retries, and checkJob
 * validates SQL by running spark-beeline explain on each statement.
 */
package com.huawei.bigdata.executor.service.job;

import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.util.Base64Utils;
import com.huawei.bigdata.common.util.CommUtil;
import com.huawei.bigdata.distribution.util.EnvUtil;
import com.huawei.bigdata.executor.config.Constant;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.dao.ICommonDao;
import com.huawei.bigdata.executor.dao.SparkSqlDao;
import com.huawei.bigdata.executor.dao.SqliteDao;
import com.huawei.bigdata.executor.domain.Job;
import com.huawei.bigdata.executor.domain.SparkSqlCheckResponse;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.HadoopRestClient;
import com.huawei.bigdata.executor.report.HdfsRestClient;
import com.huawei.bigdata.executor.report.JobState;
import com.huawei.bigdata.executor.report.MonitorItemPool;
import com.huawei.bigdata.executor.report.ReportPool;
import com.huawei.bigdata.executor.service.CheckSqlTailerListener;
import com.huawei.bigdata.executor.service.CmdExecutor;
import com.huawei.bigdata.executor.service.Destination;
import com.huawei.bigdata.executor.service.ExecutionWrapper;
import com.huawei.bigdata.executor.service.LocalCmdExecutor;
import com.huawei.bigdata.executor.service.SSHCmdExecutor;
import com.jcraft.jsch.JSchException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

/**
 * Spring creates this bean lazily on first use. Its one cached thread pool is shared by submit and
 * kill tasks, so background work from both runs on the same threads.
 */
@Service
@Lazy(true)
public class DataSightServiceImpl implements IDataSightService {
    private static final Logger LOG = LoggerFactory.getLogger(DataSightServiceImpl.class);
    /**
     * Caps kill attempts. retryCount starts at 1 and the loop stops once it passes 3, so there are
     * at most 3 calls with 2 pauses between them.
     */
    protected static final int MAX_VALUE = 3;
    /**
     * Pause in milliseconds between kill attempts, here 5 seconds.
     */
    protected static final long SLEEP_TIME = 5000;
    /**
     * A cached pool makes threads on demand and reuses idle ones, so a new job never waits behind
     * a running one; the thread count has no bound.
     */
    private ExecutorService jobSubmitThreadPool = Executors.newCachedThreadPool();
    /**
     * This array and the two below are indexed together: scheme j in this array pairs with
     * access-key property j and secret-key property j.
     */
    private static final String[] S3ARR = {"s3n", "s3a"};
    private static final String[] S3AKARR = {"fs.s3n.awsAccessKeyId", "fs.s3a.access.key"};
    private static final String[] S3SKARR = {"fs.s3n.awsSecretAccessKey", "fs.s3a.secret.key"};
    /**
     * Sent before every statement of a SparkSql job, not once per job.
     */
    private static final String USE_HDFS_COLLECT = "set spark.sql.bigdata.thriftServer.useHdfsCollect=true";

    /**
     * Returns the inner id as soon as the task is queued, so a returned id means the job was
     * accepted, not that it ran. A DataAccessException from addJob reaches the caller and no task
     * is queued. SQL and IO failures are only logged and the job still runs.
     */
    @Override
    public String submitJob(final Job job, final String userName) {
        ParamsChecker.checkUName(userName);
        ParamsChecker.checkInput(job);
        job.setState("RUNNING");
        final String innerId = job.getInnerId();
        LOG.debug("submit service successed. inner id : " + innerId + " jobname : " + job.getJobName());
        MonitorItemPool.getInstance().addMonitorItem(job);
        // The flag is true only while the job is being stored. It is reset before dispatch, and
        // each background routine sets it again on failure.
        job.setLoged(true);
        LOG.info("try to persist job to sqlite : " + job.getInnerId());
        boolean flag = true;
        try {
            SqliteDao.getInstance().addJob(job);
        } catch (DataAccessException e) {
            LOG.error("persist job info failed:{} ", e.getMessage());
            throw e;
        } catch (SQLException e) {
            LOG.error("persist job info failed:{} ", e.getErrorCode());
        } catch (IOException e) {
            LOG.error("persist job info failed:{} ", e.getMessage());
        }
        job.setLoged(false);
        // jobType is copied into a final local for the anonymous Runnable. The string comparisons
        // are null-safe, and a type that matches no branch runs nothing.
        final String jobType = job.getJobType();
        jobSubmitThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if ("MR".equals(jobType)) {
                    submitMRJobInBackground(job, innerId, userName);
                } else if ("Spark".equals(jobType)) {
                    submitSparkInBackground(job, innerId, userName);
                } else if ("DistCp".equals(jobType)) {
                    submitDistCpJobInBackground(job, innerId, userName);
                } else if ("SparkSql".equals(jobType)) {
                    submitSparkSqlInBackground(job, innerId, userName);
                } else if ("SparkScript".equals(jobType)) {
                    submitSparkScriptInBackground(job, innerId, userName);
                } else if ("Hive".equals(jobType)) {
                    submitHiveScriptInBackground(job, innerId, userName);
                }
            }
        });
        // Returned before the background task has started or finished.
        return innerId;
    }

    /**
     * Each caught exception is logged, the job flag is set, and an ERROR state is reported through
     * handleSubmitError. Unlike the Spark and DistCp routines, this one also catches
     * IllegalArgumentException. Exceptions not listed leave the task unreported.
     */
    private void submitSparkScriptInBackground(Job job, String innerJobId, String userName) {
        LOG.debug("submitSparkScriptInBackground. inner id : {} , jobname : {}", innerJobId, job.getJobName());
        Destination destination = new Destination("", "", "", 0);
        ExecutionWrapper exe = new ExecutionWrapper(job, getCmdExecutor(), userName);

        try {
            exe.init(destination);
            exe.executeSparkScriptCommand();

        } catch(IOException | JSchException | DataAccessException | InterruptedException | SQLException | IllegalArgumentException e ) {
            LOG.error(e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
            return;
        } finally {
            // finish runs on both the success and the failure path, after the early return in the
            // catch.
            exe.finish();
        }
    }

    /**
     * Same flow as the Spark script routine, written as separate catches. For SQLException only
     * the error code is logged, but the message still goes to handleSubmitError.
     */
    private void submitHiveScriptInBackground(Job job, String innerJobId, String userName) {
        LOG.debug("submitHiveScriptInBackground. inner id : {} , jobname : {}", innerJobId, job.getJobName());
        Destination destination = new Destination("", "", "", 0);
        ExecutionWrapper exe = new ExecutionWrapper(job, getCmdExecutor(), userName);

        try {
            exe.init(destination);
            exe.executeHiveScriptCommand();

        } catch (IOException e) {
            LOG.error(e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
            return;
        } catch (JSchException e) {
            LOG.error(e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
            return;
        } catch (DataAccessException e) {
            LOG.error(e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
            return;
        } catch (InterruptedException e) {
            LOG.error(e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
            return;
        } catch (SQLException e) {
            LOG.error("errorcode is :" + e.getErrorCode());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
            return;
        } catch (IllegalArgumentException e) {
            LOG.error(e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
            return;
        } finally {
            exe.finish();
        }

    }

    /**
     * IllegalArgumentException is not caught here, so it leaves run() on the pool thread without
     * an ERROR state being reported.
     */
    private void submitSparkInBackground(Job job, String innerJobId, String userName) {
        LOG.debug("submitSparkJobInBackground. inner id : {} , jobname : {}", innerJobId, job.getJobName());
        Destination destination = new Destination("", "", "", 0);
        ExecutionWrapper exe = new ExecutionWrapper(job, getCmdExecutor(), userName);

        try {
            exe.init(destination);
            exe.executeSparkCommand();

        } catch(IOException | JSchException | DataAccessException | InterruptedException e ) {
            LOG.error("Exception:" + e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
            return;
        } catch (SQLException e) {
            LOG.error("IOException:" + e.getErrorCode());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
            return;
        } finally {
            exe.finish();
        }
    }

    /**
     * 根据配置选择不同的命令执行器
     *
     * @return 命令执行器实体
     */
    public static CmdExecutor getCmdExecutor() {
        // Any value other than exactly "ssh", null included, gives the local executor. Each call
        // builds a new executor, so no two wrappers share one.
        String type = ServiceBrokerConfig.getInstance().getCommandType();
        if ("ssh".equals(type)) {
            return new SSHCmdExecutor();
        }
        return new LocalCmdExecutor();
    }

    /**
     * Catches the same checked exceptions as the Spark routine plus SQLException, all handled the
     * same way.
     */
    private void submitDistCpJobInBackground(Job job, String innerJobId, String userName) {
        LOG.debug("submitDistCpJobInBackground. inner id : {} , jobname : {}", innerJobId, job.getJobName());
        Destination destination = new Destination("", "", "", 0);
        ExecutionWrapper exe = new ExecutionWrapper(job, getCmdExecutor(), userName);

        try {
            exe.init(destination);
            exe.executeDistCpJobCommand();

        } catch (IOException | JSchException | DataAccessException | InterruptedException | SQLException e) {
            LOG.error(e.getMessage(), e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
            return;
        } finally {
            exe.finish();
        }
    }

    /**
     * Same handling as the DistCp routine, written as one catch per exception type.
     */
    private void submitMRJobInBackground(Job job, String innerJobId, String userName) {
        LOG.debug("submitMRJobInBackground. inner id : {} , jobname : {}", innerJobId, job.getJobName());
        Destination destination = new Destination("", "", "", 0);
        ExecutionWrapper exe = new ExecutionWrapper(job, getCmdExecutor(), userName);

        try {
            exe.init(destination);
            exe.executeMRJobCommand();

        } catch(IOException e) {
            LOG.error(e.getMessage(), e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
            return;
        } catch(JSchException e){
            LOG.error(e.getMessage(), e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
            return;
        } catch(DataAccessException e){
            LOG.error(e.getMessage(), e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
            return;
        } catch(InterruptedException e){
            LOG.error(e.getMessage(), e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
            return;
        } catch (SQLException e) {
            LOG.error("errorCode is {}", e.getErrorCode());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
            return;
        }finally {
            exe.finish();
        }
    }

    /**
     * Runs on the pool thread without an ExecutionWrapper. Statements go straight through
     * SparkSqlDao, then the outcome is written out and reported by postForSparkSql.
     */
    private void submitSparkSqlInBackground(Job job, String innerJobId, String userName) {
        // Becomes false when hql is null or any statement fails. This picks the success or failure
        // branch in postForSparkSql.
        boolean flag = true;
        JobState jobState = new JobState();
        // Taken before any statement runs. The finish time is set after the result is written, so
        // the reported span covers both.
        jobState.setStartTime(System.currentTimeMillis());
        LOG.debug("submitSparkSqlJobInBackground. inner id : {} , jobname : {}", innerJobId, job.getJobName());
        // Holds the output of the last statement that ran, or the filtered error message. It stays
        // empty when nothing ran.
        String result = "";
        String sparkSqls = job.getHql();
        if(null == sparkSqls) {
            LOG.error("sparkSqls is null");
            flag = false;
        } else {
            // The split happens at every ';', including any inside quoted text. Java drops
            // trailing empty pieces: "a;;b;" gives ["a","","b"], and the blank middle piece is
            // skipped below.
            String[] sqlArrays = sparkSqls.split(";");
            LOG.info("There're " + sqlArrays.length + " spark sql to be executed in this Job. Job type: " + job.getJobType());
            ICommonDao sqlDao = SparkSqlDao.getInstance();
            for(int i = 0; i < sqlArrays.length; i++){
                String sparkSql = sqlArrays[i];
                LOG.info("Begin to execute the number " + (i + 1) + " spark sql, sql is: " + CommUtil.filterSensitive(sparkSql));
                if (StringUtils.isNotBlank(sparkSql)) {
                    try {
                        for (int j = 0; j < S3ARR.length; j++) {
                            if (validateForSparkSql(sparkSql, job.getCredentials(), S3ARR[j] + "://")) {
                                String[] strArray = job.getCredentials().split(":");
                                LOG.info("Need to access data in UDS, begin to set AK and SK.");
                                result = sqlDao.executeSparkSql("set " + S3AKARR[j] + "=" + strArray[0]);
                                result = sqlDao.executeSparkSql("set " + S3SKARR[j] + "=" + strArray[1]);
                            }
                        }

                        // Sent before each statement, so the setting is applied again on every
                        // iteration.
                        result = sqlDao.executeSparkSql(USE_HDFS_COLLECT);
                        result = sqlDao.executeSparkSqlWithLimit(sparkSql, true);
                        LOG.info("Spark Sql result: " + CommUtil.filterSensitive(result));
                        // True only for the last array slot, which may have been a blank piece
                        // that was skipped.
                        if(i == sqlArrays.length - 1) {
                            LOG.info("Final Spark Sql result: " + CommUtil.filterSensitive(result));
                        }
                    } catch(IOException | DataAccessException | InstantiationException | IllegalAccessException
                            | ClassNotFoundException | SQLException e) {
                        LOG.error("Execute Spark Sql fail, error:{} ", CommUtil.filterSensitive(e.getMessage()));
                        result = CommUtil.filterSensitive(e.getMessage());
                        flag = false;
                        // The first failure stops the loop, so later statements never run and
                        // result carries the error text.
                        break;
                    } finally {
                        // The finally block logs before the break takes effect, so a failed
                        // statement is also logged with its error as the result.
                        LOG.info("End to execute the number " + (i + 1) + " spark sql, InnerJobId is: " + innerJobId + ", Result is: " + result );
                    }
                }

            }
        }

        // Reached on every path, including null hql and all-blank input, so each SparkSql job is
        // always removed from storage and reported.
        postForSparkSql(job, innerJobId, userName, flag, jobState, result);
        LOG.info("Submit Spark Sql successfully, innerid: " + innerJobId);
    }

    /**
     * Returns true only for non-blank credentials, a statement containing the scheme prefix, and
     * credentials that split into at least two parts. "ak:" splits to ["ak"] because the trailing
     * empty piece is dropped, so it fails.
     */
    private boolean validateForSparkSql(String sparkSql, String credentials, String toCheckS3) {
        if (!StringUtils.isNotBlank(credentials)) {
            LOG.warn("credentials is null");
            return false;
        }
        if (!sparkSql.contains(toCheckS3)) {
            LOG.warn("sparkSql should be contains:" + toCheckS3);
            return false;
        }
        String[] strArray = credentials.split(":");
        if (strArray.length < 2) {
            LOG.warn("credentials len should be >= 2");
            return false;
        }
        return true;
    }


    /**
     * The stored row is deleted before the result is written. Success reports SUCCEEDED/FINISHED
     * and failure reports ERROR/FAILED, unlike handleSubmitError's ERROR/FINISHED.
     */
    private void postForSparkSql(Job job, String innerJobId, String userName, boolean flag, JobState jobState, String result) {
        deletePersistJob(job, innerJobId);
        LOG.info("saveSqlResult finished: " + innerJobId);
        jobState.setInnerId(innerJobId);
        jobState.setReportTime(System.currentTimeMillis());
        if(flag) {
            saveSqlResult(true, result, innerJobId, userName, job, jobState);
            jobState.setFinalStatus("SUCCEEDED");
            jobState.setState("FINISHED");
        } else {
            saveSqlResult(false, result, innerJobId, userName, job, jobState);
            jobState.setFinalStatus("ERROR");
            jobState.setState("FAILED");
        }
        // saveSqlResult catches its own exceptions, so this point is reached and the state is
        // reported even when the HDFS write failed.
        jobState.setFinishTime(System.currentTimeMillis());
        ReportPool.getInstance().addJobState(jobState);
        MonitorItemPool.getInstance().removeMonitorItem(innerJobId);
    }

    /**
     * Storage errors are only logged, so reporting continues after a failed delete.
     */
    private void deletePersistJob(Job job, String innerJobId) {
        try {
            SqliteDao.getInstance().deleteJob(job);
            LOG.info("deleteJob, innerid: " + innerJobId);
        } catch (DataAccessException e) {
            LOG.error("delete sparksql job failed :{}", e.getMessage());
        } catch (SQLException e) {
            LOG.error("delete sparksql job failed :{} ", e.getErrorCode());
        } catch (IOException e) {
            LOG.error("delete sparksql job failed :{} ", e.getMessage());
        }
    }

    /**
     * Writes result to a local file named by the inner id, makes sure the HDFS result directory
     * exists, copies the file there and deletes the local copy. For id "j1" on failure, the HDFS
     * file is j1.error in the fixed result directory; on success it would be j1.result.
     */
    private void saveSqlResult(boolean successOrNot, String result, String innerJobId, String userName,
                               Job job, JobState jobState) {
        if (successOrNot) {
            LOG.info("Execute Spark Sql successfully, begin to write results to HDFS, innerid: " + innerJobId);
        } else {
            LOG.info("Execute Spark Sql fail, begin to write results to HDFS, innerid: " + innerJobId);
        }
        LOG.info("Sql Result: " + CommUtil.filterSensitive(result));
        Destination destination = new Destination("", "", "", 0);
        ExecutionWrapper exe = new ExecutionWrapper(job, getCmdExecutor(), userName);

        try {
            exe.init(destination);
            String defaultusername = "omm";
            String defaultsqlresultolder = "SQLResult";
            String format = "echo '%s' > %s";
            String localTmpDir = "/home/omm/";
            String localFilePath = localTmpDir + innerJobId;
            String hadoopTmpDir = "/user/omm/SQLResult/";
            String resultSuffix = successOrNot ? ".result" : ".error";
            String hadoopFilePath = hadoopTmpDir + innerJobId + resultSuffix;
            //write result to local tmp path
            File file = new File(localFilePath);
            // commons-io makes any missing parent directories and overwrites an existing file of
            // the same name, writing UTF-8.
            FileUtils.writeStringToFile(file, result, Charset.forName("UTF-8"));

            //create hadoop tmp path when tmpdir is not exists
            HdfsRestClient hdfsRestClient = HdfsRestClient.getInstance();
            // Without a client instance the directory check is skipped, and the copy depends on
            // the directory already existing.
            if (null != hdfsRestClient) {
                if (!hdfsRestClient.fileExistOrNot(hadoopTmpDir, "omm")) {
                    hdfsRestClient.createDir(hadoopTmpDir, "omm");
                }
            }

            //write result to hadoop tmp path
            format = "hadoop fs -copyFromLocal %s %s";
            // Runs the copy through the job's executor with the big-data environment applied, so
            // the hadoop command resolves in that environment.
            exe.executeCommandByEnv(String.format(format, localFilePath, hadoopFilePath), null, Constant.BIGDATA_ENV);

            //delete local tmp path
            LOG.debug("Start to delete local spark sql tmp result file, local file path is: " + localFilePath);
            format = "rm -f %s";
            // The local file is removed only if the copy returned without throwing; an exception
            // above leaves it in place.
            exe.executeCommandByEnv(String.format(format, localFilePath), null, Constant.BIGDATA_ENV);

        } catch(IOException e) {
            // Every failure here is only logged. The caller still deletes the job record and
            // reports the state.
            LOG.error("Write results to HDFS fail, IOException: " + e.getMessage());
            return;
        } catch (InterruptedException e) {
            LOG.error("Write results to HDFS fail, InterruptedException: " + e.getMessage());
            return;
        } catch (JSchException e) {
            LOG.error("Write results to HDFS fail, IllegalAccessException: " + e.getMessage());
            return;
        } catch (IllegalAccessException e) {
            LOG.error("Write results to HDFS fail, IllegalAccessException: " + e.getMessage());
            return;
        } catch (InvocationTargetException e) {
            LOG.error("Write results to HDFS fail, InvocationTargetException: " + e.getMessage());
            return;
        } catch (NoSuchMethodException e) {
            LOG.error("Write results to HDFS fail, NoSuchMethodException: " + e.getMessage());
            return;
        } finally {
            LOG.info("finally, inner id: " + innerJobId);
            // finish runs on every path, including the early returns in the catch blocks.
            exe.finish();
        }
    }

    /**
     * Reports ERROR/FINISHED with a report time but no start or finish time, and removes the
     * monitor item. The stored row is left as it is.
     */
    private void handleSubmitError(String msg, String innerJobId) {
        LOG.error("handle submit error,innerid : " + innerJobId);
        JobState jobState = new JobState();
        jobState.setInnerId(innerJobId);
        jobState.setReportTime(System.currentTimeMillis());
        jobState.setFinalStatus("ERROR");
        jobState.setState("FINISHED");
        ReportPool.getInstance().addJobState(jobState);
        MonitorItemPool.getInstance().removeMonitorItem(innerJobId);
    }

    /**
     * Checks the input right away and throws IllegalArgumentException for a null job or an empty
     * inner id. The returned "true" means the kill was queued, not that it worked.
     */
    @Override
    public String killJob(final Job job, String userName) {
        String result = null;
        if(job != null && job.getInnerId() != null && !job.getInnerId().isEmpty()) {
            final String innerId = job.getInnerId();
            final String jobId = job.getJobId();
            jobSubmitThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // The jobId from the request is only a fallback. If the job is in the monitor
                    // pool, that pool's jobId is used instead.
                    String newJobId = jobId;
                    Job monitorJob = MonitorItemPool.getInstance().getJobByInnerId(innerId);
                    if (null != monitorJob) {
                        LOG.info("The job [{}] is in monitorItemPool, so use real jobId to kill.",
                                monitorJob.getInnerId());
                        newJobId = monitorJob.getJobId();
                        // The job is tracked but has no application id yet. It is marked stopped
                        // and the task returns, leaving the monitor item and the stored row in
                        // place.
                        if (StringUtils.isEmpty(newJobId)) {
                            LOG.info("Can not get job [{}]'s jobId, wait sometime to retry.",
                                    monitorJob.getInnerId());
                            monitorJob.setStop(true);
                            return;
                        }
                    }

                    if (StringUtils.isNotEmpty(newJobId)) {
                        LOG.info("Kill job, inner id : {}, application id : {}", innerId, newJobId);
                        int retryCount = 1;
                        // Example with every call failing: the count goes to 2 and 3 with a
                        // 5-second pause after each, then reaches 4 on the third failure and the
                        // loop breaks.
                        while (true) {
                            try {
                                HadoopRestClient.getInstance().killJobByApplicationId(newJobId);
                                break;
                            } catch (Exception e) {
                                LOG.error("Failed to kill job " + newJobId + ", Exception:" + e.getMessage());
                                if (++retryCount > MAX_VALUE) {
                                    break;
                                }
                                try {
                                    Thread.sleep(SLEEP_TIME);
                                } catch (InterruptedException e1) {
                                    // The interrupt is only logged; the next attempt runs without
                                    // the pause.
                                    LOG.error(e1.getMessage());
                                }
                            }
                        }

                        // Runs after success and also after all attempts have failed, so the job
                        // is dropped from monitoring and storage either way.
                        MonitorItemPool.getInstance().removeMonitorItem(innerId);
                        deletePersistJob(innerId);
                    } else {
                        LOG.info("Failed to kill job, can not find innerId {}'s jobId...", innerId);
                    }

                }
            });
            result = "true";
        } else {
            throw new IllegalArgumentException("killed job object or innerid is null.");
        }
        return result;
    }

    /**
     * Deletes by inner id alone, for the kill path where only the id is known. Errors are only
     * logged.
     */
    private void deletePersistJob(String innerId) {
        try {
            LOG.info("delete job from sqlite when kill job {}", innerId);
            SqliteDao.getInstance().deleteJob(innerId);
        } catch (DataAccessException e) {
            LOG.error("delete job info failed :{}", e.getMessage());
        } catch (SQLException e) {
            LOG.error("delete job info failed :{}", e.getErrorCode());
        } catch (IOException e) {
            LOG.error("delete job info failed :{}", e.getMessage());
        }
    }

    /**
     * Validates each statement by running spark-beeline explain on the local machine. The first
     * failing statement returns BAD, an interruption returns EXCEPTION, and GOOD is returned only
     * if every statement passes.
     */
    @Override
    public SparkSqlCheckResponse checkJob(String jobsql) throws IOException, JSchException {
        SparkSqlCheckResponse response = new SparkSqlCheckResponse();
        // The first character is dropped before Base64 decoding, so jobsql must hold at least one
        // character or substring throws.
        byte[] deodebyte = Base64Utils.decode(jobsql.substring(1));
        String ssql = new String(deodebyte, "utf-8");
        String jobsqlstring = ssql.trim();
        LOG.debug(jobsqlstring);
        // Empty decoded text still yields one empty piece, so one explain command with no SQL is
        // run.
        String[] sqls = jobsqlstring.split(";");
        FiMngClient fiMngClient = new FiMngClient();
        // Always uses the local executor, whatever the configured command type that getCmdExecutor
        // reads.
        CmdExecutor ec = fiMngClient.getCmdExecutor("local");
        CheckSqlTailerListener tl = new CheckSqlTailerListener();
        Destination dest = new Destination("", "", "", 0);
        ec.init(dest);
        for (String tmpString : sqls) {
            // escape every character the shell treats specially inside double quotes
            String escapedSql = tmpString.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$")
                    .replace("`", "\\`");
            // The SQL sits inside double quotes, so backslashes are escaped first; otherwise the
            // backslashes added for quotes, '$' and backticks would be doubled again. For example,
            // a"b becomes a\"b.
            String cmd = String.format(". " + EnvUtil.getDefaultClientHome() + "/bigdata_env ; spark-beeline -e \"explain %s\" ", escapedSql);
            try {
                ec.executeCommandWithResult(cmd, tl);
            } catch (InterruptedException e) {
                response.setCode(ErrorCodeUtils.genErrorCode(ClusterActionType.JOB_MANAGEMENT, ErrorCodeWizard.JobManagement.SPARK_SQL_INVALID));
                response.setState(SparkSqlCheckResponse.State.EXCEPTION);
                response.setMsg(String.format(Locale.getDefault(), "check spark sql failed,InterruptedException:%s", e.getMessage()));
                return response;
            }
            // The check stops at the first failure, so later statements are not checked and the
            // message is that statement's output.
            if (!tl.isCmdSucc()) {
                response.setState(SparkSqlCheckResponse.State.BAD);
                response.setMsg(tl.getRes());
                response.setCode(ErrorCodeUtils.genErrorCode(ClusterActionType.JOB_MANAGEMENT, ErrorCodeWizard.JobManagement.SPARK_SQL_INVALID));
                return response;
            }
        }
        // Reached only when every statement's explain succeeded.
        response.setState(SparkSqlCheckResponse.State.GOOD);
        response.setMsg("the sql is right");

        return response;
    }
}
