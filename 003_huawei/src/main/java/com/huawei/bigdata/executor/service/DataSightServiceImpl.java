/*
 * Accepts jobs, persists them to SQLite and runs them on a shared cached thread pool, so the
 * caller gets the inner id back before any work is done. MR, Spark, DistCp, Spark script and Hive
 * jobs run shell commands through an ExecutionWrapper on an SSH or local executor picked from
 * configuration. Spark SQL statements run directly through SparkSqlDao, and their output or error
 * text is written to HDFS. The code shares two singletons: MonitorItemPool tracks jobs in flight,
 * and ReportPool collects JobState records; reporting paths add a state and then remove the job
 * from the monitor pool. killJob retries a Hadoop REST kill by application id before clearing the
 * job, and checkJob runs explain on each decoded SQL statement through spark-beeline.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.common.util.Base64Utils;
import com.huawei.bigdata.common.util.CommUtil;
import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.distribution.util.EnvUtil;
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
import com.jcraft.jsch.JSchException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
@Lazy(true)
public class DataSightServiceImpl implements IDataSightService {
    private static final Logger LOG = LoggerFactory.getLogger(DataSightServiceImpl.class);

    // 最大尝试次数
    protected static final int MAX_VALUE = 3;

    // 重试间隔时间
    protected static final long SLEEP_TIME = 5000L;
    //线程池，用于后台提交和终止作业
    private ExecutorService jobSubmitThreadPool = Executors.newCachedThreadPool();

    /**
     * Runs synchronously up to the persist step and then hands the real work to
     * jobSubmitThreadPool. A successful return therefore means only that the job was queued, not
     * that it started or succeeded.
     */
    @Override
    public String submitJob(final Job job,final String userName) {
        // If either check throws, nothing below runs, so a rejected request leaves no monitor
        // entry and no SQLite row.
        ParamsChecker.checkUName(userName);
        ParamsChecker.checkInput(job);
        job.setState("RUNNING");

        final String innerId = job.getInnerId();
        LOG.debug("submit service successed. inner id : " + innerId + " jobname : " + job.getJobName());
        // The job enters the monitor pool before it is persisted, which is why the
        // DataAccessException branch below has to remove it again.
        MonitorItemPool.getInstance().addMonitorItem(job);
        // loged is true only while the SQLite write runs and is reset to false right after it; the
        // background handlers set it back to true on failure.
        job.setLoged(true);
        //在后台执行之前，先将job信息持久化到sqlite中
        LOG.info("try to persist job to sqlite : " + job.getInnerId());
        boolean flag = true;

        try {
            SqliteDao.getInstance().addJob(job);
        } catch (DataAccessException dae) {
            // A DataAccessException goes to the caller before any background task is queued, after
            // the job is taken out of the monitor pool. SQLException and IOException are only logged,
            // and submission continues.
            LOG.error("persist job info failed:{} ", dae.getMessage());
            MonitorItemPool.getInstance().removeMonitorItem(innerId);
            throw dae;
        } catch (SQLException e) {
            LOG.error("persist job info failed:{} ", e.getMessage());
        } catch (IOException e) {
            LOG.error("persist job info failed:{} ", e.getMessage());
        }
        // This is reached after a successful write and after a logged SQLException or IOException,
        // so a job that was not persisted is still submitted.
        job.setLoged(false);
        final String jobType = job.getJobType();
        // Dispatch is an exact, case-sensitive match on jobType. Any other value, including null,
        // queues a task that does nothing, so the job stays in the monitor pool with state
        // RUNNING.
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
        // The same inner id is passed to the background task, to the monitor pool and back to the
        // caller, and killJob later uses it as the lookup key.
        return innerId;
    }

    /**
     * Each background handler builds its own ExecutionWrapper and executor per job, so no executor
     * state is shared between concurrent jobs on the pool.
     */
    private void submitSparkScriptInBackground(final Job job, final String innerJobId, final String userName) {
        LOG.debug("submitSparkScriptInBackground. inner id : {} , jobname : {}", innerJobId, job.getJobName());
        // An empty Destination with port 0 is passed to init; the wrapper and executor decide how
        // that resolves to a host.
        final Destination destination = new Destination("", "", "", 0);
        // getCmdExecutor is called per job, so a change to the configured command type takes
        // effect for the next submission.
        ExecutionWrapper exe = new ExecutionWrapper(job, getCmdExecutor(), userName);

        try {
            exe.init(destination);
            exe.executeSparkScriptCommand();
        } catch (IOException e) {
            LOG.error(e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
        } catch (JSchException e) {
            LOG.error(e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
        } catch (DataAccessException e) {
            LOG.error(e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
        } catch (InterruptedException e) {
            LOG.error(e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
        } catch (SQLException e) {
            // A SQLException is only logged here: no JobState is reported and the job is not
            // removed from the monitor pool, unlike the other caught failures, which go through
            // handleSubmitError.
            LOG.error(e.getMessage());
        } catch (IllegalArgumentException e) {
            LOG.error(e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
        } finally {
            // finish runs on success, on every caught failure and on any uncaught runtime
            // exception, so the wrapper is released on every exit path.
            exe.finish();
        }
    }

    /**
     * Same structure as the Spark script handler; only the command run differs. A SQLException
     * again skips handleSubmitError.
     */
    private void submitHiveScriptInBackground(final Job job, final String innerJobId, final String userName) {
        LOG.debug("submitHiveScriptInBackground. inner id : {} , jobname : {}", innerJobId, job.getJobName());
        final Destination destination = new Destination("", "", "", 0);
        ExecutionWrapper exe = new ExecutionWrapper(job, getCmdExecutor(), userName);

        try {
            exe.init(destination);
            exe.executeHiveScriptCommand();
        } catch (IOException e) {
            LOG.error(e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
        } catch (JSchException e) {
            LOG.error(e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
        } catch (DataAccessException e) {
            LOG.error(e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
        } catch (InterruptedException e) {
            LOG.error(e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
        } catch (SQLException e) {
            LOG.error(e.getMessage());
        } catch (IllegalArgumentException e) {
            LOG.error(e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
        } finally {
            exe.finish();
        }
    }

    /**
     * Unlike the script and Hive handlers, this one has no IllegalArgumentException branch, so
     * that exception escapes run() on the pool thread after finish has run, and no failure state
     * is reported for it.
     */
    private void submitSparkInBackground(final Job job, final String innerJobId, final String userName) {
        LOG.debug("submitSparkJobInBackground. inner id : {} , jobname : {}", innerJobId, job.getJobName());
        final Destination destination = new Destination("", "", "", 0);
        ExecutionWrapper exe = new ExecutionWrapper(job, getCmdExecutor(), userName);

        try {
            exe.init(destination);
            exe.executeSparkCommand();
        } catch (IOException e) {
            // Every branch logs the "IOException:" prefix regardless of the real exception type,
            // so the log text alone does not identify which branch fired.
            LOG.error("IOException:" + e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
        } catch (JSchException e) {
            LOG.error("IOException:" + e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
        } catch (DataAccessException e) {
            LOG.error("IOException:" + e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
        } catch (InterruptedException e) {
            LOG.error("IOException:" + e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
        } catch (SQLException e) {
            LOG.error("IOException:" + e.getMessage());
        }finally {
            exe.finish();
        }
    }

    /**
     * Only the exact string "ssh" selects the SSH executor. Any other value, including null or
     * "SSH", falls back to local execution.
     */
    public static CmdExecutor getCmdExecutor() {
        String type =  ServiceBrokerConfig.getInstance().getCommandType();
        if ("ssh".equals(type)) {
            return new SSHCmdExecutor();
        } else {
            return new LocalCmdExecutor();
        }
    }

    /**
     * distcp job asyn handler
     * @param job distcp job
     */
    private void submitDistCpJobInBackground(final Job job, final String innerJobId, final String userName) {
        // Handles failures the same way as the MR handler, except that a SQLException also sets
        // loged to true, still without reporting a state or leaving the monitor pool.
        LOG.debug("submitDistCpJobInBackground. inner id : {} , jobname : {}", innerJobId, job.getJobName());
        final Destination destination = new Destination("", "", "", 0);
        ExecutionWrapper exe = new ExecutionWrapper(job, getCmdExecutor(), userName);

        try {
            exe.init(destination);
            exe.executeDistCpJobCommand();
        } catch (IOException e) {
            // The message is passed both as the format string and as an argument; with no
            // placeholder, SLF4J logs only the first.
            LOG.error(e.getMessage(), e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
        } catch (JSchException e) {
            LOG.error(e.getMessage(), e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
        } catch (DataAccessException e) {
            LOG.error(e.getMessage(), e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
        } catch (InterruptedException e) {
            LOG.error(e.getMessage(), e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
        } catch (SQLException e) {
            LOG.error(e.getMessage(), e.getMessage());
            job.setLoged(true);
        } finally {
            exe.finish();
        }
    }

    /**
     * mapreduce job asyn handler
     *
     * @param job the mr job
     */
    private void submitMRJobInBackground(final Job job, final String  innerJobId, final String userName) {
        // Runs the MapReduce command through the wrapper. The four failure types that mean the
        // submission did not happen report an ERROR state through handleSubmitError.
        LOG.debug("submitMRJobInBackground. inner id : {} , jobname : {}", innerJobId, job.getJobName());
        final Destination destination = new Destination("", "", "", 0);
        ExecutionWrapper exe = new ExecutionWrapper(job, getCmdExecutor(), userName);

        try {
            exe.init(destination);
            exe.executeMRJobCommand();
        } catch (IOException e) {
            LOG.error(e.getMessage(), e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
        } catch (JSchException e) {
            LOG.error(e.getMessage(), e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
        } catch (DataAccessException e) {
            LOG.error(e.getMessage(), e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
        } catch (InterruptedException e) {
            LOG.error(e.getMessage(), e.getMessage());
            job.setLoged(true);
            handleSubmitError(e.getMessage(), innerJobId);
        } catch (SQLException e) {
            LOG.error(e.getMessage(), e.getMessage());
        } finally {
            exe.finish();
        }
    }

    /**
     * Runs each statement in the job's SQL text in order over SparkSqlDao and stops at the first
     * failure. It then always deletes the SQLite row, writes the last result or error text to
     * HDFS, reports a JobState and removes the job from the monitor pool. flag tracks overall
     * success; it starts true and only becomes false.
     */
    private void submitSparkSqlInBackground(final Job job, final String innerJobId, final String userName) {
        boolean flag = true;
        JobState jobState = new JobState();
        jobState.setStartTime(System.currentTimeMillis());
        LOG.debug("submitSparkSqlJobInBackground. inner id : {} , jobname : {}", innerJobId, job.getJobName());
        // The three arrays are parallel and indexed by j: entry 0 pairs the s3n scheme with its
        // access and secret key properties, and entry 1 does the same for s3a.
        String[] s3Arr = {"s3n", "s3a"};
        String[] s3akArr = {"fs.s3n.awsAccessKeyId", "fs.s3a.access.key"};
        String[] s3skArr = {"fs.s3n.awsSecretAccessKey", "fs.s3a.secret.key"};
        String useHdfsCollect = "set spark.sql.bigdata.thriftServer.useHdfsCollect=true";
        String result = "";
        String sparkSqls = job.getHql();
        // A null SQL text marks the job failed without running anything, so an error file is still
        // written with an empty result string.
        if (null == sparkSqls) {
            LOG.error("sparkSqls is null");
            flag = false;
        } else {
            // Splitting on ";" also splits a semicolon inside a string literal. Trailing empty
            // pieces are dropped by String.split, but "a;;b" yields a blank middle piece that the
            // isNotBlank check skips.
            String[] sqlArrays = sparkSqls.split(";");
            LOG.info("There're " + sqlArrays.length + " spark sql to be executed in this Job. Job type: " + job.getJobType());
            ICommonDao sqlDao = SparkSqlDao.getInstance();
            for (int i = 0; i < sqlArrays.length; i++) {
                String sparkSql = sqlArrays[i];
                LOG.info("Begin to execute the number " + (i + 1) + " spark sql, sql is: " + CommUtil.filterSensitive(sparkSql));
                if (StringUtils.isNotBlank(sparkSql)) {
                    try {
                        for (int j = 0; j < s3Arr.length; j++) {
                            String credentials = job.getCredentials();
                            if (!StringUtils.isNotBlank(credentials)) {
                                LOG.warn("credentials is null");
                                continue;
                            }
                            // Credentials are expected as "ak:sk". With "ak:sk:x" the first two
                            // pieces are used, and with a string that has no colon both schemes
                            // are skipped with a warning.
                            String[] strArray = credentials.split(":");
                            if (strArray.length < 2) {
                                LOG.warn("credentials len should be >= 2");
                                continue;
                            } else if (!sparkSql.contains(s3Arr[j] + "://")) {
                                LOG.warn("sparkSql should be contains:" + s3Arr[j] + "://");
                                continue;
                            }
                            LOG.info("Need to access data in UDS, begin to set AK and SK.");
                            String ak = strArray[0];
                            String sk = strArray[1];
                            // The key settings go to the same SparkSqlDao instance that runs the
                            // statement, and they are issued again before every statement that
                            // mentions the scheme.
                            result = sqlDao.executeSparkSql("set " + s3akArr[j] + "=" + ak);
                            result = sqlDao.executeSparkSql("set " + s3skArr[j] + "=" + sk);
                        }
                        // The HDFS-collect setting is sent before every statement, not once per
                        // job, and its return value is overwritten by the statement's own result
                        // on the next line.
                        result = sqlDao.executeSparkSql(useHdfsCollect);
                        // result keeps only the latest statement's output, so for a job of three
                        // statements the HDFS file holds the third result, or the error text of
                        // the first statement that failed.
                        result = sqlDao.executeSparkSqlWithLimit(sparkSql, true);
                        LOG.info("Spark Sql result: " + CommUtil.filterSensitive(result));
                        if (i == sqlArrays.length - 1) {
                            LOG.info("Final Spark Sql result: " + CommUtil.filterSensitive(result));
                        }
                    } catch (IOException sqlException) {
                        LOG.error("Execute Spark Sql fail, error:{} ", CommUtil.filterSensitive(sqlException.getMessage()));
                        // On failure, the filtered error message replaces result, so the error
                        // file carries the message rather than any earlier output.
                        result = CommUtil.filterSensitive(sqlException.getMessage());
                        flag = false;
                    } catch (DataAccessException sqlException) {
                        LOG.error("Execute Spark Sql fail, error:{} ", CommUtil.filterSensitive(sqlException.getMessage()));
                        result = CommUtil.filterSensitive(sqlException.getMessage());
                        flag = false;
                    } catch (InstantiationException sqlException) {
                        LOG.error("Execute Spark Sql fail, error:{} ", CommUtil.filterSensitive(sqlException.getMessage()));
                        result = CommUtil.filterSensitive(sqlException.getMessage());
                        flag = false;
                    } catch (IllegalAccessException sqlException) {
                        LOG.error("Execute Spark Sql fail, error:{} ", CommUtil.filterSensitive(sqlException.getMessage()));
                        result = CommUtil.filterSensitive(sqlException.getMessage());
                        flag = false;
                    } catch (ClassNotFoundException sqlException) {
                        LOG.error("Execute Spark Sql fail, error:{} ", CommUtil.filterSensitive(sqlException.getMessage()));
                        result = CommUtil.filterSensitive(sqlException.getMessage());
                        flag = false;
                    } catch (SQLException sqlException) {
                        LOG.error("Execute Spark Sql fail, error:{} ", CommUtil.filterSensitive(sqlException.getMessage()));
                        result = CommUtil.filterSensitive(sqlException.getMessage());
                        flag = false;
                    } finally {
                        LOG.info("End to execute the number " + (i + 1) + " spark sql, InnerJobId is: " + innerJobId + ", Result is: " + result);
                        // The break sits in finally, so the end-of-statement log line is written
                        // for the failing statement before the loop stops and the remaining
                        // statements are skipped.
                        if (!flag) {
                            break;
                        }
                    }
                }
            }
        }
        try {
            // The SQLite row is deleted whether the statements succeeded or not, and before the
            // result is saved, so a failure while writing to HDFS still leaves no persisted row.
            SqliteDao.getInstance().deleteJob(job);
            LOG.info("deleteJob, innerid: " + innerJobId);

        } catch (DataAccessException e) {
            LOG.error("delete sparksql job failed :{}", e.getMessage());
        } catch (SQLException e) {
            LOG.error("delete sparksql job failed :{} ", e.getMessage());
        } catch (IOException e) {
            LOG.error("delete sparksql job failed :{} ", e.getMessage());
        }


        LOG.info("saveSqlResult finished: " + innerJobId);
        jobState.setInnerId(innerJobId);
        jobState.setReportTime(System.currentTimeMillis());
        // saveSqlResult marks the job state failed when writing the result throws an IOException.
        // The job state is reported and the job leaves the monitor pool either way.
        if (flag) {
            jobState.setFinalStatus("SUCCEEDED");
            jobState.setState("FINISHED");
            saveSqlResult(true, result, innerJobId, userName, job, jobState);
        } else {
            jobState.setFinalStatus("ERROR");
            jobState.setState("FAILED");
            saveSqlResult(false, result, innerJobId, userName, job, jobState);
        }
        // The finish time is set after saveSqlResult returns, so it includes the time spent
        // writing to HDFS.
        jobState.setFinishTime(System.currentTimeMillis());
        // The state is queued for reporting only after saveSqlResult, so an ERROR or FAILED status
        // that it sets on a write failure is what gets reported.
        ReportPool.getInstance().addJobState(jobState);
        MonitorItemPool.getInstance().removeMonitorItem(innerJobId);
        LOG.info("Submit Spark Sql successfully, innerid: " + innerJobId);
    }

    /**
     * Writes result to a local file named after the inner id, makes sure the HDFS result directory
     * exists, copies the file there with a shell command under the cluster environment script, and
     * then deletes the local copy. Only an IOException changes jobState; other failures are logged
     * and leave the status set by the caller.
     */
    private void saveSqlResult(boolean successOrNot, String result, String innerJobId, String userName, Job job, JobState jobState) {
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
            // For inner id "abc" and a successful run, the local file is /home/omm/abc and the
            // HDFS target is /user/omm/SQLResult/abc.result; a failed run uses abc.error.
            String localFilePath = localTmpDir + innerJobId;
            String hadoopTmpDir = "/user/omm/SQLResult/";
            String resultSuffix = null;
            if (successOrNot) {
                resultSuffix = ".result";
            } else {
                resultSuffix = ".error";
            }
            String hadoopFilePath = hadoopTmpDir + innerJobId + resultSuffix;
            // Both paths are made canonical, and the file's parent must equal the base directory.
            // An inner id of "../x" or "a/b" resolves outside /home/omm/ or one level deeper, so
            // it is rejected before anything is written.
            File baseDir = new File(localTmpDir).getCanonicalFile();
            File file = new File(localFilePath).getCanonicalFile();
            if (!baseDir.equals(file.getParentFile())) {
                throw new IOException("invalid inner job id: " + innerJobId);
            }
            // The file is written from Java rather than with the echo format set above; that
            // format string is replaced before it is used.
            FileUtils.writeStringToFile(file, result, Charset.forName("UTF-8"));
            HdfsRestClient hdfsRestClient = HdfsRestClient.getInstance();
            // A null client skips the directory check, and the copy still runs, relying on the
            // directory already existing.
            if (null != hdfsRestClient) {
                if (!(hdfsRestClient.fileExistOrNot(hadoopTmpDir, defaultusername))) {
                    hdfsRestClient.createDir(hadoopTmpDir, defaultusername);
                }
            }
            format = "hadoop fs -copyFromLocal %s %s";
            // Both paths are single-quoted for the shell, so an inner id containing spaces or
            // quotes stays one argument to hadoop fs.
            exe.executeCommandByEnv(String.format(format, quoteShellArg(localFilePath), quoteShellArg(hadoopFilePath)),
                    null, com.huawei.bigdata.executor.config.Constant.BIGDATA_ENV);
            LOG.debug("Start to delete local spark sql tmp result file, local file path is: " + localFilePath);
            format = "rm -f %s";
            // The local file is removed only after the copy command returns without throwing. If
            // the copy throws, the catch returns and the file stays on disk.
            exe.executeCommandByEnv(String.format(format, quoteShellArg(localFilePath)), null,
                    com.huawei.bigdata.executor.config.Constant.BIGDATA_ENV);
        } catch (IOException e) {
            // Only this branch downgrades the reported status to ERROR and FAILED; the other
            // exception branches return with the status unchanged.
            LOG.error("Write results to HDFS fail, IOException: " + e.getMessage());
            jobState.setFinalStatus("ERROR");
            jobState.setState("FAILED");
            return;
        } catch (InterruptedException e) {
            LOG.error("Write results to HDFS fail, InterruptedException: " + e.getMessage());
            return;
        } catch (JSchException e) {
            // This branch handles JSchException, although its log text names
            // IllegalAccessException.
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
            exe.finish();
        }
    }

    /**
     * Wraps the argument in single quotes and rewrites each embedded quote as close-quote, escaped
     * quote, reopen. For example, a'b becomes 'a'\''b', which the shell reads back as a'b.
     */
    private static String quoteShellArg(String arg) {
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * 上报一条任务异常失败状态，并从监控池中移除该任务
     */
    private void handleSubmitError(String msg, String innerJobId) {
        // Reports state FINISHED with final status ERROR. The Spark SQL failure path instead
        // reports FAILED with ERROR, so consumers see two different state values for failure.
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
     * Validates the argument synchronously and then does the kill on the pool, so the caller gets
     * "true" before any kill is tried.
     */
    @Override
    public String killJob(final Job job,final String userName) {
        // Only the inner id is required; an empty job id is handled later by the lookup in the
        // monitor pool.
        if (job == null || job.getInnerId() == null || job.getInnerId().isEmpty()) {
            throw new IllegalArgumentException("killed job object or innerid is null.");
        }

        final String innerId = job.getInnerId();
        final String jobId = job.getJobId();

        jobSubmitThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String newJobId = jobId;
                // A job still in the monitor pool has its live job id used in place of the one
                // passed in, since the caller's copy may not have it yet.
                Job monitorJob = MonitorItemPool.getInstance().getJobByInnerId(innerId);
                if (null != monitorJob) {
                    LOG.info("The job [{}] is in monitorItemPool, so use real jobId to kill.", monitorJob.getInnerId());
                    newJobId = monitorJob.getJobId();
                    // When the monitored job has no job id yet, it is only flagged with
                    // setStop(true) and the task returns without killing or cleanup.
                    if (StringUtils.isEmpty(newJobId)) {
                        LOG.info("Can not get job [{}]'s jobId, wait sometime to retry.",
                                monitorJob.getInnerId());
                        monitorJob.setStop(true);
                        return;
                    }
                }

                // If the job is not in the monitor pool and the request carried no job id, nothing
                // is killed and nothing is cleaned up.
                if (StringUtils.isNotEmpty(newJobId)) {
                    LOG.info("Kill job, inner id : {}, application id : {}", innerId, newJobId);
                    // retryCount counts attempts. After the first failure it becomes 2 and after
                    // the second 3, both at most MAX_VALUE, so each sleeps 5000 ms and retries.
                    // After the third failure it becomes 4, and the loop falls through to cleanup.
                    int retryCount = 1;

                    while (true) {
                        try {
                            HadoopRestClient.getInstance().killJobByApplicationId(newJobId);
                        } catch (Exception e) {
                            LOG.error("Failed to kill job " + newJobId + ", Exception:" + e.getMessage());
                            if (++retryCount <= MAX_VALUE) {
                                try {
                                    Thread.sleep(SLEEP_TIME);
                                } catch (InterruptedException e1) {
                                    LOG.error(e1.getMessage());
                                }
                                continue;
                            }
                        }

                        // 终止成功或重试次数用尽后，清理监控池和持久化的作业信息
                        MonitorItemPool.getInstance().removeMonitorItem(innerId);
                        try {
                            LOG.info("delete job from sqlite when kill job {}" ,innerId);
                            // Every branch of this try returns, so the while loop ends after the
                            // first cleanup.
                            SqliteDao.getInstance().deleteJob(innerId);

                            return;
                        } catch (DataAccessException e) {
                            LOG.error("delete job info failed :{}", e.getMessage());
                            return;
                        } catch (SQLException e) {
                            LOG.error("delete job info failed :{}", e.getMessage());
                            return;
                        } catch (IOException e) {
                            LOG.error("delete job info failed :{}", e.getMessage());
                            return;
                        }
                    }
                } else {
                    LOG.info("Failed to kill job, can not find innerId {}'s jobId...", innerId);
                    return;
                }
            }
        });

        // The returned value is the constant "true" and does not reflect whether the kill worked.
        return "true";
    }

    @Override
    public SparkSqlCheckResponse checkJob(String jobsql) throws IOException, JSchException {
        // The first character of jobsql is dropped before Base64 decoding, so an empty string
        // throws StringIndexOutOfBoundsException and a null one throws NullPointerException. The
        // decoded text is read as UTF-8 and trimmed.
        SparkSqlCheckResponse response = new SparkSqlCheckResponse();
        //Base64解码
        byte[]deodebyte = Base64Utils.decode(jobsql.substring(1));
        String ssql  = new String(deodebyte,"utf-8");
        String jobsqlstring = ssql.trim();
        LOG.debug(jobsqlstring);
        // Each semicolon-separated piece is checked on its own, so a semicolon inside a quoted
        // literal splits that statement.
        String[] sqls = jobsqlstring.split(";");
        FiMngClient fiMngClient = new FiMngClient();
        // One local executor is initialised once and reused for every statement, with one listener
        // that collects each command's outcome.
        CmdExecutor executor = fiMngClient.getCmdExecutor("local");
        CheckSqlTailerListener listener = new CheckSqlTailerListener();
        Destination dest = new Destination("", "", "", 0);
        executor.init(dest);
        // Each statement is placed inside a double-quoted explain argument. Backslashes are
        // escaped first, so the backslashes added for quote, $ and backtick are not doubled again;
        // for example a"b becomes a\"b.
        for(String tmpString:sqls) {
            // 转义双引号内仍会被shell解释的字符
            String cmd = String.format("source " + EnvUtil.getDefaultClientHome()+ "/bigdata_env ; spark-beeline -e \"explain %s\" ",
                    tmpString.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$").replace("`", "\\`"));
            try {
                // An InterruptedException stops the check at once with state EXCEPTION, and the
                // remaining statements are not run.
                executor.executeCommandWithResult(cmd, listener);
            } catch (InterruptedException e) {
                response.setCode(ErrorCodeUtils.genErrorCode(ClusterActionType.JOB_MANAGEMENT, ErrorCodeWizard.JobManagement.SPARK_SQL_INVALID));
                response.setState(SparkSqlCheckResponse.State.EXCEPTION);
                response.setMsg(String.format("check spark sql failed,InterruptedException:%s",e.getMessage()));
                return response;
            }
            // The first statement whose explain the listener marks as failed returns BAD with the
            // listener's output as the message.
            if(!listener.isCmdSucc()){
                response.setState(SparkSqlCheckResponse.State.BAD);
                response.setMsg(listener.getRes());
                response.setCode(ErrorCodeUtils.genErrorCode(ClusterActionType.JOB_MANAGEMENT, ErrorCodeWizard.JobManagement.SPARK_SQL_INVALID));
                return response;
            }
        }
        // GOOD is returned only after every piece has passed explain.
        response.setState(SparkSqlCheckResponse.State.GOOD);
        response.setMsg("the sql is right");
        return  response;
    }
}
