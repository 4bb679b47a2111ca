/*
 * Runs one job, Spark, MR, DistCp, SparkScript or HiveScript, by building shell command lines and
 * sending each through the wrapped CmdExecutor. Each public execute method follows the same path:
 * copy the jar or script into /home/<user>/ where needed, and build the submit command from the
 * job's arguments and input and output locations. It then runs that command with a tailer listener
 * that writes to a local console log. After the run it uploads logs, tails the console log into a
 * history file that goes to HDFS, and marks the job logged in memory, in MonitorItemPool and
 * through SqliteDao. A finally block removes the local temporary files. Key pairs embedded in s3a
 * locations are split out by getJobPath and passed as separate options. The job, user name and env
 * script are shared by every method; init validates the job and initialises the wrapped executor.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.common.util.CommUtil;
import com.huawei.bigdata.distribution.util.EnvUtil;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.dao.SqliteDao;
import com.huawei.bigdata.executor.domain.Job;
import com.huawei.bigdata.executor.report.JobState;
import com.huawei.bigdata.executor.report.MonitorItemPool;
import com.huawei.bigdata.executor.report.ReportPool;
import com.huawei.bigdata.executor.service.job.HiveScriptTailerListener;
import com.huawei.bigdata.executor.service.job.JobLogTransfer;
import com.huawei.bigdata.executor.service.job.ParamsChecker;
import com.huawei.bigdata.executor.service.job.ScriptTailerListener;
import com.huawei.bigdata.executor.service.job.SparkTailerListener;
import com.jcraft.jsch.JSchException;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;

/**
 * Wraps a CmdExecutor and builds the shell commands for Spark, MR, DistCp, SparkScript and HiveScript jobs.
 */
public class ExecutionWrapper implements CmdExecutor {
    private static final Logger LOG = LoggerFactory.getLogger(ExecutionWrapper.class);

    /**
     * Job being run; its paths, arguments and log location shape every command, and its logged
     * flag is set and persisted after each run.
     */
    private Job job;

    /**
     * Runs each shell command; executeCommand, init and finish delegate to it.
     */
    private CmdExecutor executor;

    /**
     * User the job runs for, fixed in the constructor by getExeUserName; it names the
     * /home/<user>/ working directory and is the owner given to log files by chown.
     */
    private String userName;

    /**
     * Environment script sourced before every hadoop, spark-submit and beeline command through
     * executeCommandByEnv; the plain rm, chown and tail commands go through executeCommand without
     * it.
     */
    private String envFile = EnvUtil.getDefaultClientHome() + "/bigdata_env";

    /**
     * Number of trailing console-log lines copied into the history file by the tail command; read
     * once from configuration when the class loads.
     */
    private static final int TAILLOGNUM = ServiceBrokerConfig.getInstance().getLogViewRow();

    /**
     * Cap on files in fileHDFSDir. Pruning runs while the count is at or above it, so at most 999
     * older files remain before the new history file is put.
     */
    private static final int FILENUMLIMIT = 1000;

    private static final int OBS_STR_INDEX = 6;

    /**
     * Length of the array getJobPath returns: the two key parts followed by the rebuilt path.
     */
    private static final int OBSARGS_LEN = 3;

    /**
     * Appended to innerId to name the history file, giving innerId + "_hist.job" both locally and
     * in fileHDFSDir.
     */
    private String suffix = "_hist";

    /**
     * HDFS directory for history files; the trailing slash matters because saveConsoleLogToHDFS
     * appends file names to it directly.
     */
    private String fileHDFSDir = "/tmp/histlogs/";

    /**
     * Clusters whose version compares greater than this get s3a keys passed to beeline as hive
     * variables; equal or lower versions get the locations as given.
     */
    private static final String BASEVERSION = "1.3.0";

    public ExecutionWrapper(Job job, CmdExecutor executor, String userName) {
        this.job = job;
        this.executor = executor;
        // The user is resolved once here, so a later change to the submit-as setting does not
        // affect an existing wrapper.
        this.userName = getExeUserName(userName);
    }

    public ExecutionWrapper(Job job, CmdExecutor executor) {
        // Passes null as the requested user; getExeUserName then supplies the configured submit
        // user when submit-as is enabled.
        this(job, executor, null);
    }

    private String getExeUserName(String userName) {
        String uName = null;
        // Only the exact string "true" enables submit-as; any other value, including null, keeps
        // the caller's name.
        if (!"true".equals(ServiceBrokerConfig.getInstance().getJobSubmitAsEnabled())) {
            uName = userName;
        } else {
            uName = ServiceBrokerConfig.getInstance().getJobSubmitUser();
        }
        // Whatever ParamsChecker.checkUName returns becomes userName, so the check applies on both
        // branches.
        return checkUName(uName);
    }

    private String checkUName(String uName) {
        return ParamsChecker.checkUName(uName);
    }

    private String getLocalTmpPath() {
        // Working directory for jars, scripts and logs; user "etl" gives "/home/etl/", and every
        // local path below is built by appending to it.
        return "/home/" + userName + "/";
    }

    /*
     * Runs a Spark jar job: copies the jar to the local tmp path and submits it with spark-submit.
     */
    public boolean executeSparkCommand()
            throws InterruptedException, JSchException, SQLException, JsonGenerationException, JsonMappingException,
            DataAccessException, IOException {

        String innerId = job.getInnerId();
        String localTmpPath = getLocalTmpPath();
        // Filled by calOutPut and then by calInput with the key pair of any s3a location. calInput
        // runs later, inside prepare4Spark, so an s3a input's keys replace an s3a output's.
        String[] aksk = { null, null };
        if (LOG.isDebugEnabled()) {
            LOG.debug("execute spark commond. userName : {}, info: {}.", userName, job.toString());
            LOG.debug("local tmp path : {}, innerId: {}.", localTmpPath, innerId);
        }
        String uName = userName;

        String[] tmp = job.getJarPath().split("/");

        String fileName = innerId + "_" + tmp[tmp.length - 1];
        String localFile = localTmpPath + fileName;

        if (LOG.isDebugEnabled()) {
            LOG.debug("local jar file : {}, innerId: {}.", localFile, innerId);
        }
        // The jar must be local because spark-submit is given localFile rather than the remote
        // location.
        mrsCopyToLocal(job.getJarPath(), localFile);

        // args[0] holds the "--" options for spark-submit; args[1] holds the main class followed
        // by application arguments (see parseSparkJobArguments).
        String[] args = parseSparkJobArguments(job.getArguments());
        String sparkArgsStr = args[0];
        String appArgsStr = args[1];

        // application arguments: className argument1 argument2 ...
        String mainClassName = appArgsStr;
        String otherArgsStr = "";
        // For example, "com.x.Main a b" gives class "com.x.Main" and other arguments "a b". With
        // no space the whole string is the class and no other arguments follow.
        int index = appArgsStr.indexOf(" ");
        if (index > 0) {
            mainClassName = appArgsStr.substring(0, index);
            otherArgsStr = appArgsStr.substring(index + 1);
        }

        String output = calOutPut(innerId, aksk);

        // Console log of the submit command; it is the source both for the upload to the job's log
        // location and for the tail into the history file.
        String logLocalFile = localTmpPath + innerId + ".job";
        try {
            SparkTailerListener tailer =
                    prepare4Spark(aksk, localFile, sparkArgsStr, mainClassName, otherArgsStr, output, logLocalFile);

            doSparkJob(innerId, localTmpPath, uName, logLocalFile, tailer);

        } finally {
            // Runs whether submission returns or throws, removing the local jar, the console log
            // and any per-application log directory.
            clearMrsJob(innerId, localTmpPath, localFile, logLocalFile);
        }

        if (LOG.isInfoEnabled()) {
            LOG.info("all command finished. innerId : {}.", innerId);
        }

        // Returns true whenever no exception escapes; the job's own outcome is not reflected in
        // this value.
        return true;
    }

    /**
     * Builds the spark-submit line in the order class, options, quoted local jar, other
     * application arguments, input and output, then runs it through the env script with the
     * tailer.
     */
    private SparkTailerListener prepare4Spark(String[] aksk, String localFile, String sparkArgsStr,
            String mainClassName, String otherArgsStr, String output, String logLocalFile)
            throws InterruptedException, JSchException, IOException {
        SparkTailerListener tailer = new SparkTailerListener(job);
        tailer.setLogLocalFilePath(logLocalFile);

        String input = calInput(aksk);

        String akString = aksk[0];
        String skString = aksk[1];
        StringBuilder sc = new StringBuilder();
        if (((input != null) && input.contains("s3a://")) || ((output != null) && output.contains("s3a://"))) {
            String cmd = String.format(
                    "spark-submit --master yarn --deploy-mode cluster --conf spark.hadoop.fs.s3a.access.key=%s --conf spark.hadoop.fs.s3a.secret.key=%s --class ",
                    akString, skString);

            // spark-submit --master yarn --deploy-mode cluster --conf
            // spark.hadoop.fs.s3a.access.key=key --conf spark.hadoop.fs.s3a.secret.key=sk --class
            // className jarPath argments input output
            sc.append(cmd).append(mainClassName).append(" ").append(sparkArgsStr).append(" \"").append(localFile)
                    .append("\" ").append(otherArgsStr).append(" ").append(input).append(" ").append(output);
            executeCommandByEnv(sc.toString(), tailer, envFile);
        } else {
            // spark-submit --master yarn --deploy-mode cluster --class className jarPath
            // argments input output
            sc.append("spark-submit --master yarn --deploy-mode cluster --class ").append(mainClassName).append(" ")
                    .append(sparkArgsStr).append(" \"").append(localFile).append("\" ").append(otherArgsStr).append(" ")
                    .append(input).append(" ").append(output);
            executeCommandByEnv(sc.toString(), tailer, envFile);
        }
        return tailer;
    }

    private void doSparkJob(String innerId, String localTmpPath, String uName, String logLocalFile,
            SparkTailerListener tailer)
            throws InterruptedException, JSchException, IOException, SQLException {
        // Console and application logs are uploaded only when the job names a log location.
        if (StringUtils.isNotEmpty(job.getJobLog())) {
            saveConsoleLog(uName, logLocalFile);
            saveJobLog(uName, localTmpPath, innerId);
        }

        // History file name, for example "/home/etl/42_hist.job".
        String logTmpFile = localTmpPath + innerId + suffix + ".job";
        File file = new File(logTmpFile);
        // A leftover file from an earlier run with the same innerId is removed, so the history
        // file holds only this run's tail.
        if (file.exists()) {
            executeCommand(String.format(Locale.getDefault(), "rm \"%s\"", logTmpFile), null);
        }
        // Re-pointing the listener before the tail makes the last TAILLOGNUM console lines go to
        // logTmpFile rather than back into logLocalFile.
        tailer.setLogLocalFilePath(logTmpFile);
        executeCommand(String.format(Locale.getDefault(), "chown %s \"%s\"", uName, logLocalFile), null);
        executeCommand(String.format(Locale.getDefault(), "tail -%s \"%s\"", TAILLOGNUM, logLocalFile), tailer);

        // The job is marked logged in memory, in MonitorItemPool and through SqliteDao only after
        // the history upload, so an exception thrown by an earlier step leaves it unmarked.
        saveConsoleLogToHDFS(uName, logTmpFile, innerId);
        job.setLoged(true);
        MonitorItemPool.getInstance().setMonitorItemLoged(innerId, true);
        SqliteDao.getInstance().updateJob(job);
    }

    /*
     * Runs an MR jar job: copies the jar to the local tmp path and submits it with hadoop jar.
     */
    public boolean executeMRJobCommand()
            throws InterruptedException, JSchException, SQLException, JsonGenerationException, JsonMappingException,
            DataAccessException, IOException {

        LOG.debug("execute commond. userName : " + userName + " info : " + job.toString());
        String innerId = job.getInnerId();
        String localTmpPath = getLocalTmpPath();
        LOG.debug("local tmp path : " + localTmpPath + " innerId : " + innerId);
        String uName = userName;

        String[] tmp = job.getJarPath().split("/");

        String fileName = innerId + "_" + tmp[tmp.length - 1];
        // calOutPut fills this first and calInput later, so when both locations are s3a the
        // input's keys are the ones used.
        String[] aksk = { null, null };

        String localFile = localTmpPath + fileName;
        LOG.debug("local jar file : " + localFile + " innerId : " + innerId);
        mrsCopyToLocal(job.getJarPath(), localFile);

        String output = calOutPut(innerId, aksk);

        // Never null, because calArgs maps a missing argument string to an empty one.
        String args = calArgs();

        String logLocalFile = localTmpPath + innerId + ".job";
        try {

            MRTailerListener tailer = new MRTailerListener(job);
            tailer.setLogLocalFilePath(logLocalFile);

            String input = calInput(aksk);

            String akString = aksk[0];
            String skString = aksk[1];
            if (((input != null) && input.contains("s3a://")) || ((output != null) && output.contains("s3a://"))) {
                // hadoop jar jarPath -Dfs.s3a.access.key=ak -Dfs.s3a.secret.key=sk argments
                // input output

                String format = "hadoop jar \"%s\" %s -Dfs.s3a.access.key=%s -Dfs.s3a.secret.key=%s %s %s %s";
                String formatOh = "hadoop jar \"%s\" -Dfs.s3a.access.key=%s -Dfs.s3a.secret.key=%s %s %s";
                String fisWor = "";
                String argOth = "";
                // The first argument word goes before the -D options and the rest after them. For
                // example, args "WordCount -Dx=1" give: hadoop jar "/home/etl/42_wc.jar" WordCount
                // -Dfs.s3a.access.key=... -Dfs.s3a.secret.key=... -Dx=1 input output. With empty
                // args both parts stay empty.
                if ((null != args) && (args.length() > 0)) {
                    String argF = args.trim();
                    String[] argT = argF.split(" ");
                    fisWor = argT[0];
                    argOth = argF.substring(fisWor.length()).trim();
                }

                if (null != fisWor) {
                    executeCommandByEnv(
                            String.format(format, localFile, fisWor, akString, skString, argOth.trim(), input, output),
                            tailer, envFile);
                } else {
                    executeCommandByEnv(String.format(formatOh, localFile, akString, skString, input, output), tailer,
                            envFile);
                }
            } else {
                // hadoop jar jarPath argments input output

                String format = "hadoop jar \"%s\" %s %s %s";
                executeCommandByEnv(String.format(format, localFile, args.trim(), input, output), tailer, envFile);
            }

            // Uploads logs, writes the history file and marks the job logged; it is inside the try
            // so cleanup still follows if it throws.
            doMrsJob4MR(innerId, localTmpPath, uName, logLocalFile, tailer);

        } finally {
            clearMrsJob(innerId, localTmpPath, localFile, logLocalFile);
        }
        LOG.info("all command finished. innerId : " + innerId);

        return true;
    }

    private String calArgs() {
        // Returns the job's argument string unchanged, or "" when it is null, so callers can trim
        // it without a null check.
        String args = job.getArguments();

        if (args == null) {
            args = "";
        }
        return args;
    }

    private String calInput(String[] aksk) {
        String input = job.getInput();
        if (StringUtils.isNotBlank(job.getInput())) {
            if (input.contains("s3a://")) {
                aksk[0] = getJobPath(input)[0];
                aksk[1] = getJobPath(input)[1];
                input = getJobPath(input)[2];

                input = "\"" + input + "/*" + "\"";
            } else {
                input = "\"" + input + "/*" + "\"";
            }
        } else {
            input = "";
        }
        return input;
    }

    private String calOutPut(String innerId, String[] aksk) {
        String output = job.getOutput();
        if (StringUtils.isNotBlank(output)) {
            if (output.contains("s3a://")) {
                aksk[0] = getJobPath(output)[0];
                aksk[1] = getJobPath(output)[1];
                output = getJobPath(output)[2];

                output = "\"" + output + "\"";
            } else {
                output = "\"" + output + "\"";
            }
        } else {
            output = "";
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug(CommUtil.filterSensitive("output path : " + output + " innerId : " + innerId));
        }
        return output;
    }

    /**
     * MR counterpart of doSparkJob with the same order of steps: optional upload of console and
     * application logs, tail of the console log into the history file, HDFS upload, then the
     * logged flag.
     */
    private void doMrsJob4MR(String innerId, String localTmpPath, String uName, String logLocalFile,
            MRTailerListener tailer) throws InterruptedException, JSchException, IOException, SQLException {
        if (StringUtils.isNotEmpty(job.getJobLog())) {
            saveConsoleLog(uName, logLocalFile);
            saveJobLog(uName, localTmpPath, innerId);
        }

        String logTmpFile = localTmpPath + innerId + suffix + ".job";
        File file = new File(logTmpFile);
        if (file.exists()) {
            executeCommand(String.format(Locale.getDefault(), "rm \"%s\"", logTmpFile), null);
        }
        tailer.setLogLocalFilePath(logTmpFile);
        executeCommand(String.format(Locale.getDefault(), "chown %s \"%s\"", uName, logLocalFile), null);
        executeCommand(String.format(Locale.getDefault(), "tail -%s \"%s\"", TAILLOGNUM, logLocalFile), tailer);

        saveConsoleLogToHDFS(uName, logTmpFile, innerId);

        job.setLoged(true);
        MonitorItemPool.getInstance().setMonitorItemLoged(innerId, true);
        SqliteDao.getInstance().updateJob(job);
    }

    /**
     * Checked failures of these rm commands are logged rather than thrown, so cleanup run from a
     * finally block does not replace the job's own exception.
     */
    private void clearMrsJob(String innerId, String localTmpPath, String localFile, String logLocalFile) {
        // remove the local copy and the console log
        try {
            executeCommand("rm " + localFile, null);
            executeCommand("rm " + logLocalFile, null);
        } catch (InterruptedException | JSchException | IOException e) {
            LOG.error("", e);
        }

        // The per-application directory and archive exist only if saveJobLog ran with a job id;
        // this path matches the innerId_id name that saveJobLog builds.
        if ((job.getJobId() != null) && !job.getJobId().isEmpty()) {
            String joblogtmplocal = localTmpPath + "joblogtmp/" + innerId + "_" + job.getJobId();
            LOG.info("rm job log tmp : " + joblogtmplocal);
            try {
                executeCommand("rm -r " + joblogtmplocal, null);
                executeCommand("rm " + joblogtmplocal + ".tar.gz", null);
            } catch (InterruptedException | JSchException | IOException e) {
                LOG.error("", e);
            }
        }
    }

    private void mrsCopyToLocal(String jarPath, String localFile) throws InterruptedException, JSchException, IOException {
        if (jarPath.contains("s3a://")) {
            String[] obsStrings = getJobPath(jarPath);
            executeCommandByEnv(String.format(Locale.getDefault(),
                    "hadoop fs -Dfs.s3a.access.key=%s -Dfs.s3a.secret.key=%s -copyToLocal \"%s\" \"%s\"",
                    obsStrings[0], obsStrings[1], obsStrings[2], localFile), null, envFile);
        } else {
            executeCommandByEnv(String.format(Locale.getDefault(), "hadoop fs -copyToLocal \"%s\" \"%s\"", jarPath,
                    localFile), null, envFile);
        }

    }

    /**
     * Runs hadoop distcp -overwrite from the job input to its output and records the console tail
     * like the other job types. It copies no jar and uploads no logs to the job's log location.
     */
    public boolean executeDistCpJobCommand()
            throws InterruptedException, JSchException, SQLException, JsonGenerationException, JsonMappingException,
            DataAccessException, IOException {

        LOG.debug("execute commond. userName : " + userName + " info : " + job.toString());
        String innerId = job.getInnerId();
        String akString = null;
        String skString = null;
        String localTmpPath = getLocalTmpPath();
        LOG.debug("local tmp path : " + localTmpPath + " innerId : " + innerId);
        String uName = userName;

        String logLocalFile = localTmpPath + innerId + ".job";
        try {
            MRTailerListener tailer = new MRTailerListener(job);
            tailer.setLogLocalFilePath(logLocalFile);

            String input = job.getInput();
            if (input.contains("s3a://")) {
                akString = getJobPath(input)[0];
                skString = getJobPath(input)[1];
                input = getJobPath(input)[2];
            }
            String output = job.getOutput();
            if (output.contains("s3a://")) {
                akString = getJobPath(output)[0];
                skString = getJobPath(output)[1];
                output = getJobPath(output)[2];
            }
            // hadoop distcp -Dfs.s3a.access.key=key -Dfs.s3a.secret.key=sk -overwrite input output
            String format =
                    "hadoop distcp -Dfs.s3a.access.key=%s -Dfs.s3a.secret.key=%s -overwrite \"%s\" \"%s\"";
            executeCommandByEnv(String.format(format, akString, skString, input, output), tailer, envFile);

            String logTmpFile = localTmpPath + innerId + suffix + ".job";
            File file = new File(logTmpFile);
            if (file.exists()) {
                executeCommand(String.format(Locale.getDefault(), "rm \"%s\"", logTmpFile), null);
            }
            tailer.setLogLocalFilePath(logTmpFile);
            executeCommand(String.format(Locale.getDefault(), "chown %s \"%s\"", uName, logLocalFile), null);
            executeCommand(String.format(Locale.getDefault(), "tail -%s \"%s\"", TAILLOGNUM, logLocalFile), tailer);

            saveConsoleLogToHDFS(uName, logTmpFile, innerId);
            job.setLoged(true);
            MonitorItemPool.getInstance().setMonitorItemLoged(innerId, true);
            SqliteDao.getInstance().updateJob(job);

        } finally {
            try {
                LOG.info("rm job log tmp file");
                // Only the console log is removed here, because this job type makes no local jar
                // copy and never calls saveJobLog.
                executeCommand("rm " + logLocalFile, null);
            } catch (InterruptedException | JSchException | IOException e) {
                LOG.error(e.getMessage());
            }
        }
        LOG.info("all command finished. innerId : " + innerId);

        return true;
    }

    // puts the tail of the console log into the HDFS history directory
    private void saveConsoleLogToHDFS(String uName, String logTmpFile, String innerId) {
        // FileSystem.newInstance gives an uncached instance, so closing it in the
        // try-with-resources does not close a FileSystem shared through FileSystem.get.
        String uri = "hdfs://hacluster/";
        Configuration config = new Configuration();
        try (FileSystem fs = FileSystem.newInstance(URI.create(uri), config)) {
            Path dirPath = new Path(fileHDFSDir);
            if (!fs.exists(dirPath)) {
                LOG.debug("mkdir " + fileHDFSDir + " directory.");
                fs.mkdirs(dirPath);
            }
            // oldest files first
            FileStatus[] fileStatuses = fs.listStatus(dirPath);
            // Returning the sign of the difference, not the long difference cast to int, keeps the
            // order right when timestamps differ by more than the int range.
            Arrays.sort(fileStatuses, new Comparator<FileStatus>() {
                @Override
                public int compare(FileStatus o1, FileStatus o2) {
                    long diff = o1.getModificationTime() - o2.getModificationTime();
                    if (diff > 0) {
                        return 1;
                    } else {
                        if (diff < 0) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }
            });
            // delete the oldest files while the directory is at the limit
            int fileNum = fileStatuses.length;
            int i = 0;
            // For example, with 1001 files the loop deletes indexes 0 and 1 and stops at 999, so
            // the put below brings the directory back to 1000.
            while (fileNum >= FILENUMLIMIT) {
                Path pathDelete = fileStatuses[i].getPath();
                fs.delete(pathDelete, false);
                i++;
                fileNum -= 1;
                LOG.debug("file num exceed limit, delete " + pathDelete);
            }
            String filePath = fileHDFSDir + innerId + suffix + ".job";
            Path pathFile = new Path(filePath);
            // hdfs dfs -put without -f fails when the target exists, so a history file from an
            // earlier run with the same innerId is deleted first.
            if (fs.exists(pathFile)) {
                LOG.debug("Delete " + filePath + " file.");
                fs.delete(pathFile, false);
            }
            executeCommand(String.format(Locale.getDefault(), "chown %s \"%s\"", uName, logTmpFile), null);
            // Putting into the directory keeps the local file name, so the file lands at filePath,
            // for example "/tmp/histlogs/42_hist.job".
            executeCommandByEnv("hdfs dfs -put \"" + logTmpFile + "\" \"" + fileHDFSDir + "\"", null, envFile);
            LOG.debug("Put job log file from " + logTmpFile + " to HDFS " + filePath);
            executeCommand(String.format(Locale.getDefault(), "rm \"%s\"", logTmpFile), null);
            LOG.debug("Delete job log file " + logTmpFile);
        } catch (InterruptedException | JSchException | IOException e) {
            LOG.error("", e);
        }
    }

    /**
     * Uploads the whole console log to the job's log location after handing it to the job user;
     * for s3a the key pair becomes -D options and the location loses its key part.
     */
    private void saveConsoleLog(String uName, String logLocalFile)
            throws InterruptedException, JSchException, IOException {
        executeCommand(String.format(Locale.getDefault(), "chown %s \"%s\"", uName, logLocalFile), null);
        if ((job.getJobLog()).contains("s3a://")) {
            String akString = getJobPath(job.getJobLog())[0];
            String skString = getJobPath(job.getJobLog())[1];
            String jobPathString = getJobPath(job.getJobLog())[2];
            executeCommandByEnv(String.format(Locale.getDefault(),
                    "hadoop fs -Dfs.s3a.access.key=%s -Dfs.s3a.secret.key=%s -put \"%s\" \"%s\"", akString, skString,
                    logLocalFile, jobPathString), null, envFile);
        } else {
            executeCommandByEnv(
                    String.format(Locale.getDefault(), "hadoop fs -put \"%s\" \"%s\"", logLocalFile, job.getJobLog()),
                    null, envFile);
        }
    }

    /**
     * Fetches the application's logs through JobLogTransfer into /home/<user>/joblogtmp/, packs
     * the innerId_appId directory into a .tar.gz owned by the job user, and uploads it to the
     * job's log location. Without a job id, or when the transfer reports false, it only logs a
     * warning.
     */
    private void saveJobLog(String uName, String localTmpPath, String innerId)
            throws InterruptedException, JSchException, IOException {
        String tmpLogPath = localTmpPath + "joblogtmp/";
        String appId = job.getJobId();
        if ((appId != null) && !appId.isEmpty()) {
            try {
                boolean successed = JobLogTransfer.transferJobLog(innerId, appId, uName, tmpLogPath);
                if (successed) {
                    String tmpP = tmpLogPath + innerId + "_" + appId;
                    String tmpGz = tmpP + ".tar.gz";
                    executeCommand(String.format(Locale.getDefault(), "tar -zcvf \"%s\" \"%s\"", tmpGz, tmpP), null);
                    executeCommand(String.format(Locale.getDefault(), "chown %s \"%s\"", uName, tmpGz), null);

                    if ((job.getJobLog()).contains("s3a://")) {
                        String akString = getJobPath(job.getJobLog())[0];
                        String skString = getJobPath(job.getJobLog())[1];
                        String jobPathString = getJobPath(job.getJobLog())[2];
                        executeCommandByEnv(String.format(
                                "hadoop fs -Dfs.s3a.access.key=%s -Dfs.s3a.secret.key=%s -put \"%s\" \"%s\"", akString,
                                skString, tmpGz, jobPathString), null, envFile);
                    } else {
                        executeCommandByEnv(String.format(Locale.getDefault(), "hadoop fs -put \"%s\" \"%s\"", tmpGz,
                                job.getJobLog()), null, envFile);
                    }
                } else {
                    LOG.warn("log not found. innerId : " + innerId);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag, because the InterruptedException itself is not
                // rethrown.
                Thread.currentThread().interrupt();
                LOG.error("Failed to transfer log, " + e.getMessage());
            } catch (JSchException e) {
                LOG.error("Failed to transfer log, " + e.getMessage());
            } catch (IOException e) {
                LOG.error("Failed to transfer log, " + e.getMessage());
            }
        } else {
            LOG.warn("job application id is null. innerId : " + innerId);
        }
    }

    /*
     * Runs a SparkScript job through the SparkScriptForJob class.
     */
    public boolean executeSparkScriptCommand()
            throws InterruptedException, JSchException, SQLException, DataAccessException, IOException {

        LOG.info("execute sparkscript command. userName : " + userName + " info : " + job.toString());
        String innerId = job.getInnerId();
        String localTmpPath = getLocalTmpPath();
        LOG.info("local tmp path : " + localTmpPath + " innerId : " + innerId);

        // For this job type the script location comes from the hive script path. It is never
        // copied locally; it becomes the first argument passed to SparkScriptForJob.
        String jarPath = job.getHiveScriptPath();

        String[] aksk = { null, null };
        // aksk receives key pairs and inputOutput the s3a input and output without their keys;
        // entries stay null for non-s3a locations.
        String[] inputOutput = { null, null };

        String logLocalFile = localTmpPath + innerId + ".job";
        try {
            String[] args = parseSparkJobArguments(job.getArguments());
            String sparkArgsStr = args[0];
            String appArgsStr = args[1];

            // Arguments passed after the executor jar, built in order: script path, input=...,
            // output=..., then each key=value application argument, every one quoted.
            StringBuilder argsJob = new StringBuilder();
            String scriptPath = calScriptPath(jarPath, aksk, argsJob);

            calArgsJob(aksk, inputOutput, appArgsStr, argsJob);

            doSparkScriptJobe(localTmpPath, aksk, scriptPath, inputOutput[0], inputOutput[1], logLocalFile, sparkArgsStr,
                    argsJob);

        } finally {
            try {
                // Same cleanup as clearMrsJob apart from removing a jar, since nothing was copied
                // for this job type.
                executeCommand("rm " + logLocalFile, null);
            } catch (InterruptedException | JSchException | IOException e) {
                LOG.error("", e);
            }

            if ((job.getJobId() != null) && !job.getJobId().isEmpty()) {
                String joblogtmplocal = localTmpPath + "joblogtmp/" + innerId + "_" + job.getJobId();
                LOG.info("rm job log tmp : " + joblogtmplocal);
                try {
                    executeCommand("rm -r " + joblogtmplocal, null);
                    executeCommand("rm " + joblogtmplocal + ".tar.gz", null);
                } catch (InterruptedException | JSchException | IOException e) {
                    LOG.error("", e);
                }
            }
        }

        LOG.info("all command finished. innerId : " + innerId);

        return true;
    }

    private void calArgsJob(String[] aksk, String[] inputOutput, String appArgsStr, StringBuilder argsJob) {
        if (StringUtils.isNotEmpty(job.getInput())) {
            if ((job.getInput()).contains("s3a://")) {
                aksk[0] = getJobPath(job.getInput())[0];
                aksk[1] = getJobPath(job.getInput())[1];
                inputOutput[0] = getJobPath(job.getInput())[2];
                argsJob.append(" \"input=" + inputOutput[0] + "\"");
            } else {
                argsJob.append(" \"input=" + job.getInput() + "\"");
            }
        }

        if (StringUtils.isNotEmpty(job.getOutput())) {
            if ((job.getOutput()).contains("s3a://")) {
                aksk[0] = getJobPath(job.getOutput())[0];
                aksk[1] = getJobPath(job.getOutput())[1];
                inputOutput[1] = getJobPath(job.getOutput())[2];
                argsJob.append(" \"output=" + inputOutput[1] + "\"");
            } else {
                argsJob.append(" \"output=" + job.getOutput() + "\"");
            }
        }

        if (StringUtils.isNotEmpty(appArgsStr)) {
            String[] appArgs = appArgsStr.split(" ");
            for (String appArg : appArgs) {
                if (!"".equals(appArg)) {
                    int pos = appArg.indexOf("=");
                    // A token is kept only if "=" is neither its first nor its last character, so
                    // "k=v" passes while "=v", "k=" and "flag" are dropped.
                    if ((pos > 0) && (pos < (appArg.length() - 1))) {
                        argsJob.append(" \"" + appArg + "\"");
                    } else {
                        LOG.error("Error Argument: " + CommUtil.filterSensitive(appArg));
                    }
                }
            }
        }
    }

    /**
     * Appends the quoted script location to argsJob, without its keys when it is s3a. It returns
     * that path only in the s3a case and null otherwise.
     */
    private String calScriptPath(String jarPath, String[] aksk, StringBuilder argsJob) {
        String scriptPath = null;
        if (StringUtils.isNotEmpty(jarPath)) {
            if (jarPath.contains("s3a://")) {
                aksk[0] = getJobPath(jarPath)[0];
                aksk[1] = getJobPath(jarPath)[1];
                scriptPath = getJobPath(jarPath)[2];
                argsJob.append(" \"" + scriptPath + "\"");
            } else {
                argsJob.append(" \"" + jarPath + "\"");
            }
        }
        return scriptPath;
    }

    private void doSparkScriptJobe(String localTmpPath, String[] aksk, String scriptPath, String input, String output,
            String logLocalFile, String sparkArgsStr, StringBuilder argsJob)
            throws InterruptedException, JSchException, IOException, SQLException {
        String innerId = job.getInnerId();
        String uName = userName;
        String akString = aksk[0];
        String skString = aksk[1];
        StringBuilder hc = new StringBuilder();
        if (!(isContentNotEmpty(scriptPath) || isContentNotEmpty(input) || isContentNotEmpty(output))) {
            hc.append("spark-submit --master yarn --deploy-mode cluster ").append(sparkArgsStr)
                    .append(" --class com.huawei.bigdata.common.util.SparkScriptForJob")
                    .append(" ").append(com.huawei.bigdata.common.constant.FiConstant.GET_EXECUTOR_JAR)
                    .append(argsJob.toString());
        } else {
            String cmd = String.format(
                    "spark-submit --master yarn --deploy-mode cluster --conf spark.hadoop.fs.s3a.access.key=%s --conf spark.hadoop.fs.s3a.secret.key=%s ",
                    akString, skString);

            // spark-submit --master yarn --deploy-mode cluster --conf
            // spark.hadoop.fs.s3a.access.key=key --conf spark.hadoop.fs.s3a.secret.key=sk sparkArgs --class
            // SparkScriptForJob jarPath scriptPath input output argments
            hc.append(cmd).append(sparkArgsStr)
                    .append(" --class com.huawei.bigdata.common.util.SparkScriptForJob")
                    .append(" ").append(com.huawei.bigdata.common.constant.FiConstant.GET_EXECUTOR_JAR)
                    .append(argsJob.toString());

        }

        ScriptTailerListener tailer = new ScriptTailerListener(job);
        tailer.setLogLocalFilePath(logLocalFile);
        executeCommandByEnv(hc.toString(), tailer, envFile);

        // From here the steps match doSparkJob: optional log uploads, history tail and upload,
        // then the logged flag.
        if (StringUtils.isNotEmpty(job.getJobLog())) {
            saveConsoleLog(uName, logLocalFile);
            saveJobLog(uName, localTmpPath, innerId);
        }

        String logTmpFile = localTmpPath + innerId + suffix + ".job";
        File file = new File(logTmpFile);
        if (file.exists()) {
            executeCommand(String.format(Locale.getDefault(), "rm \"%s\"", logTmpFile), null);
        }
        tailer.setLogLocalFilePath(logTmpFile);
        executeCommand(String.format(Locale.getDefault(), "chown %s \"%s\"", uName, logLocalFile), null);
        executeCommand(String.format(Locale.getDefault(), "tail -%s \"%s\"", TAILLOGNUM, logLocalFile), tailer);

        saveConsoleLogToHDFS(uName, logTmpFile, innerId);
        job.setLoged(true);
        MonitorItemPool.getInstance().setMonitorItemLoged(innerId, true);
        SqliteDao.getInstance().updateJob(job);
    }

    private boolean isContentNotEmpty(String input) {
        return (input != null) && input.contains("s3a://");
    }

    /**
     * Compares dot-separated versions part by part, padding the shorter one with "0". All-digit
     * parts compare as BigInteger, so "1.10.0" is greater than "1.3.0"; other parts compare as
     * strings. "1.3" equals "1.3.0". The first differing part decides the sign.
     */
    private static int compareVersion(String v1, String v2) {
        String[] p1 = v1.split("\\.");
        String[] p2 = v2.split("\\.");
        for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
            String a = i < p1.length ? p1[i] : "0";
            String b = i < p2.length ? p2[i] : "0";
            int cmp = (a.matches("\\d+") && b.matches("\\d+"))
                    ? new java.math.BigInteger(a).compareTo(new java.math.BigInteger(b)) : a.compareTo(b);
            if (cmp != 0) {
                return cmp;
            }
        }
        return 0;
    }

    /*
     * Runs a HiveScript job with beeline.
     */
    public boolean executeHiveScriptCommand()
            throws InterruptedException, JSchException, SQLException, JsonGenerationException, JsonMappingException,
            DataAccessException, IOException {

        LOG.info("execute hivescript command. userName : " + userName + " info : " + job.toString());
        // Hive jobs report their own state: this JobState collects the start time, result and
        // finish time, and post4Hive hands it to ReportPool.
        JobState jobState = new JobState();
        jobState.setStartTime(System.currentTimeMillis());
        jobState.setInnerId(job.getInnerId());
        jobState.setJobType(job.getJobType());
        String innerId = job.getInnerId();
        String localTmpPath = getLocalTmpPath();
        LOG.info("local tmp path : " + localTmpPath + " innerId : " + innerId);
        String uName = userName;

        String[] tmp = job.getHiveScriptPath().split("/");

        String fileName = innerId + "_" + tmp[tmp.length - 1];
        // The version is the second space-separated word of the cluster version, so "cluster
        // 1.5.0" gives "1.5.0", which compares greater than BASEVERSION.
        String version = job.getClusterVersion().split(" ")[1];
        Integer versionCompare = compareVersion(version, BASEVERSION);

        String localFile = localTmpPath + fileName;
        LOG.info("local hivescript file : " + localFile + " innerId : " + innerId);

        String logLocalFile = localTmpPath + innerId + ".job";
        try {
            HiveScriptTailerListener tailer = new HiveScriptTailerListener(job);
            tailer.setLogLocalFilePath(logLocalFile);

            // The script is copied locally because beeline -f reads a local file and doHiveJob may
            // edit it with sed.
            mrsCopyToLocal(job.getHiveScriptPath(), localFile);

            // "--" options become beeline options and the remaining words become hive variables;
            // here no word is taken as a main class.
            String[] args = parseSparkJobArguments(job.getArguments());
            String sparkArgsStr = args[0];
            String appArgsStr = args[1];

            // beeline sparkArgsStr -f localFile
            StringBuilder hc = constructHc4Hive(versionCompare, localFile, sparkArgsStr, appArgsStr);

            doHiveJob(jobState, versionCompare, localFile, tailer, hc);

            post4Hive(jobState, innerId, localTmpPath, uName, logLocalFile, tailer);

        } finally {
            clearMrsJob(innerId, localTmpPath, localFile, logLocalFile);
        }
        LOG.info("all command finished. innerId : " + innerId);
        return true;
    }

    private StringBuilder constructHc4Hive(Integer versionCompare, String localFile, String sparkArgsStr,
            String appArgsStr) {
        StringBuilder hc = new StringBuilder();
        hc.append("beeline ").append(sparkArgsStr).append(" -f \"").append(localFile).append("\"");

        if (versionCompare > 0) {
            if (isContentNotEmpty(job.getInput())) {
                hc.append(" --hivevar ak=\"").append(getJobPath(job.getInput())[0]).append("\"");
                hc.append(" --hivevar sk=\"").append(getJobPath(job.getInput())[1]).append("\"");
            }
            // When both input and output are s3a, ak and sk are each given twice, with the input's
            // values first.
            if (isContentNotEmpty(job.getOutput())) {
                hc.append(" --hivevar ak=\"").append(getJobPath(job.getOutput())[0]).append("\"");
                hc.append(" --hivevar sk=\"").append(getJobPath(job.getOutput())[1]).append("\"");
            }

        }
        if (StringUtils.isNotEmpty(job.getInput())) {
            if (versionCompare > 0 && job.getInput().contains("s3a://")) {
                LOG.info("versioncompare3:" + versionCompare);
                hc.append(" --hivevar input=\"").append(getJobPath(job.getInput())[2]).append("\"");
            } else {
                hc.append(" --hivevar input=\"").append(job.getInput()).append("\"");
            }
        }

        if (StringUtils.isNotEmpty(job.getOutput())) {
            if (versionCompare > 0 && job.getOutput().contains("s3a://")) {
                hc.append(" --hivevar output=\"").append(getJobPath(job.getOutput())[2]).append("\"");
            } else {
                hc.append(" --hivevar output=\"").append(job.getOutput()).append("\"");
            }
        }
        if (StringUtils.isNotEmpty(appArgsStr)) {
            String[] appArgs = appArgsStr.split(" ");
            for (String appArg : appArgs) {
                if (!"".equals(appArg)) {
                    int pos = appArg.indexOf("=");
                    if ((pos > 0) && (pos < (appArg.length() - 1))) {
                        // Unlike the SparkScript path, accepted arguments are appended here
                        // without quotes.
                        hc.append(" --hivevar ").append(appArg);
                    } else {
                        LOG.error("Error Argument: " + CommUtil.filterSensitive(appArg));
                    }
                }
            }
        }
        return hc;
    }

    private void doHiveJob(JobState jobState, Integer versionCompare, String localFile,
            HiveScriptTailerListener tailer, StringBuilder hc) {
        Object exitCode;
        try {
            if ((versionCompare > 0) && (isContentNotEmpty(job.getInput())
                    || isContentNotEmpty(job.getOutput()))) {
                String cmd = String.format(Locale.getDefault(),
                        "sed -i \"1i\\set fs.s3a.access.key=\\${hivevar:ak};\" %s;"
                                + "sed -i \"1i\\set fs.s3a.secret.key=\\${hivevar:sk};\" %s;"
                                + "sed -i \"1i\\set metaconf:fs.s3a.access.key=\\${hivevar:ak};\" %s;"
                                + "sed -i \"1i\\set metaconf:fs.s3a.secret.key=\\${hivevar:sk};\" %s;",
                        localFile, localFile, localFile, localFile);
                exitCode = executeCommandByEnv(cmd + hc.toString(), tailer, envFile);
            } else {
                exitCode = executeCommandByEnv(hc.toString(), tailer, envFile);
            }
            // Success requires an Integer exit code of 0; null or any other type counts as a
            // failure.
            if ((exitCode != null) && (exitCode instanceof Integer) && ((int) exitCode == 0)) {
                jobState.setState("FINISHED");
                jobState.setFinalStatus("SUCCEEDED");
            } else {
                LOG.error("Error to exec hive script");
                jobState.setState("FAILED");
                jobState.setFinalStatus("ERROR");
            }
        } catch (InterruptedException | JSchException | IOException e) {
            LOG.error("", e);
            jobState.setState("FAILED");
            jobState.setFinalStatus("ERROR");
        }
    }

    /**
     * Same history steps as the other job types, but only the console log goes to the job's log
     * location and no application logs are fetched. It then stamps the report and finish times,
     * queues the JobState with ReportPool and removes the job from MonitorItemPool.
     */
    private void post4Hive(JobState jobState, String innerId, String localTmpPath, String uName, String logLocalFile,
            HiveScriptTailerListener tailer) throws InterruptedException, JSchException, IOException, SQLException {
        if (StringUtils.isNotEmpty(job.getJobLog())) {
            saveConsoleLog(uName, logLocalFile);
        }

        String logTmpFile = localTmpPath + innerId + suffix + ".job";
        File file = new File(logTmpFile);
        if (file.exists()) {
            executeCommand(String.format(Locale.getDefault(), "rm \"%s\"", logTmpFile), null);
        }
        tailer.setLogLocalFilePath(logTmpFile);
        executeCommand(String.format(Locale.getDefault(), "chown %s \"%s\"", uName, logLocalFile), null);
        executeCommand(String.format(Locale.getDefault(), "tail -%s \"%s\"", TAILLOGNUM, logLocalFile), tailer);

        saveConsoleLogToHDFS(uName, logTmpFile, innerId);
        job.setLoged(true);
        MonitorItemPool.getInstance().setMonitorItemLoged(innerId, true);
        SqliteDao.getInstance().updateJob(job);

        jobState.setReportTime(System.currentTimeMillis());
        jobState.setFinishTime(System.currentTimeMillis());
        ReportPool.getInstance().addJobState(jobState);
        MonitorItemPool.getInstance().removeMonitorItem(job.getInnerId());
    }

    public Object executeCommandByUser(String command, ConsoleTailerListener listener, String uName)
            throws InterruptedException, JSchException, IOException {
        // uName is not used; the command runs exactly as executeCommand runs it, without sourcing
        // envFile.
        return executeCommand(command, listener);
    }

    public Object executeCommandByEnv(String command, ConsoleTailerListener listener, String env)
            throws InterruptedException, JSchException, IOException {
        // "." rather than bash's "source": local commands run in /bin/sh, which may be dash
        return executeCommand(String.format(Locale.getDefault(), ". %s;%s", env, command), listener);
    }

    @Override
    public void init(Destination dest) throws IOException, JSchException {
        // The job's parameters are checked through ParamsChecker before the wrapped executor is
        // initialised with the destination.
        ParamsChecker.checkInput(job);
        executor.init(dest);
    }

    @Override
    public Object executeCommand(String command, ConsoleTailerListener listener)
            throws InterruptedException, JSchException, IOException {
        return executor.executeCommand(command, listener);
    }

    @Override
    public void finish() {
        executor.finish();
    }

    @Override
    public void stop() {
    }

    @Override
    public Object executeCommandWithResult(String command, ConsoleTailerListener listener)
            throws InterruptedException, JSchException, IOException {
        // Appends the shell exit status as a line such as "cmdResult=0", so it can be read from
        // the output the listener receives; the env script is not sourced.
        return executeCommand(command + ";echo cmdResult=$?", listener);
    }

    private String[] parseSparkJobArguments(String arguments) {
        // splits the arguments into spark-submit options (--name value) and application arguments
        String[] result = new String[2];
        String args = null;
        if (null == arguments) {
            // A null argument string becomes a single space, which yields two empty results.
            args = " ";
        } else {
            args = arguments.trim();
        }

        // the "@" marks the leading part that precedes the first "--" option
        String[] splits = ("@" + args).split("--");

        // For example, "com.x.Main a --num-executors 2 b" splits into "@com.x.Main a " and
        // "num-executors 2 b", giving options "--num-executors 2" and application arguments
        // "com.x.Main a b".
        StringBuilder sparkArgs = new StringBuilder();
        StringBuilder appArgs = new StringBuilder();
        for (String split : splits) {
            split = split.trim();
            if (split.startsWith("@")) {
                appArgs.append(" ").append(split.substring(1));
            } else {
                // tmpArgs[0] is the option name, tmpArgs[1] its value, the rest are application arguments
                String[] tmpArgs = split.split(" ");
                // An option with no following word, such as a trailing "--verbose", is kept alone.
                // The split is textual, so "--" inside any word also starts a new option.
                sparkArgs.append(" --").append(tmpArgs[0]);

                if (tmpArgs.length > 1) {
                    sparkArgs.append(" ").append(tmpArgs[1]);

                    for (int i = 2; i < tmpArgs.length; i++) {
                        appArgs.append(" ").append(tmpArgs[i]);
                    }
                }
            }
        }

        result[0] = sparkArgs.toString().trim();
        result[1] = appArgs.toString().trim();

        return result;

    }

    private static String[] getJobPath(String obsStr) {
        // s3a://ak:sk@ip:port/...
        String[] obsargs = new String[OBSARGS_LEN];
        int index1 = obsStr.indexOf("@");
        String keyPair = obsStr.substring(OBS_STR_INDEX, index1);
        String[] keys = keyPair.split(":");
        String ak = keys[0];
        String sk = keys[1];
        String path = String.format(Locale.getDefault(), "s3a://%s", obsStr.substring(index1 + 1));
        obsargs[0] = ak;
        obsargs[1] = sk;
        obsargs[2] = path;
        return obsargs;
    }

}
