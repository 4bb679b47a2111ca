/*
 * Deletes job working, property and result directories on HDFS, and reads text files from HDFS,
 * running all filesystem access as the identity returned by AuthService.getUgi. Deletions are
 * submitted to the injected hdfsDeletePool and return immediately; their failures are only logged
 * inside the task. deleteHiveOrSparkDir maps the job type to a result root and a last directory
 * name before queuing a deletion. Reads run on the caller's thread, skip blank lines, and can stop
 * after a given number of non-blank lines.
 */
package com.huawei.bigdata.job.util;

import com.huawei.bigdata.common.constant.JobType;
import com.huawei.bigdata.common.exception.AuthwithKerberosException;
import com.huawei.bigdata.common.util.JobUtil;
import com.huawei.bigdata.executor.domain.JobPersistenceBean;
import com.huawei.bigdata.job.global.FileSystemManager;
import com.huawei.bigdata.job.security.AuthService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.security.UserGroupInformation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

/**
 * Utility of hdfs files
 *
 */
@Component
public class HdfsFileUtil {
    private static final Logger LOG = LoggerFactory.getLogger(HdfsFileUtil.class);

    /**
     * Only jobs of these four types have result directories to clean; deleteHiveOrSparkDir checks
     * membership before its switch.
     */
    private static final int[] HIVE_SPARK_JOB_TYPES = new int[] {
            JobType.HIVE_SCRIPT.toIndex(),
            JobType.HIVE_SQL.toIndex(),
            JobType.SPARK_SCRIPT.toIndex(),
            JobType.SPARK_SQL.toIndex()};

    /**
     * Appended after every kept line, so non-empty read results always end with a separator.
     */
    public static final String LINE_SEPARATOR = System.lineSeparator();

    /**
     * Injected by Spring; every deletion runs asynchronously on this pool.
     */
    @Autowired
    ThreadPoolTaskExecutor hdfsDeletePool;

    /**
     * delete temporary files on hdfs
     *
     * @param appId
     */
    public void deleteHdfsDictionary(String appId) {
        // For example, appId app_1 queues a recursive delete of /mrs/mrsjob/app_1.
        deleteHdfsDictionaryImpl("/mrs/mrsjob", appId);
    }

    /**
     * delete temporary property files on hdfs dumped
     *
     * @param appId
     */
    public void deleteJobPropDir(String appId) {
        deleteHdfsDictionaryImpl("/mrs/job-properties", appId);
    }

    /**
     * delete hive or spark job result temporary files on hdfs
     *
     * @param job
     */
    public void deleteHiveOrSparkDir(JobPersistenceBean job) {
        if (job == null) {
            LOG.error("Job is null, no need to clean result file.");
            return;
        }

        // Rejects any other job type before the switch, so the switch's default branch is not
        // reached for jobs that pass this check.
        if (Arrays.stream(HdfsFileUtil.HIVE_SPARK_JOB_TYPES)
                .noneMatch(id -> job.getJobType() == id)) {
            LOG.error("Job type isn't spark or hive, no need to clean result file.");
            return;
        }

        String jobResultCommonDir = "";
        String lastDirName = null;

        switch (JobType.getByIndex(job.getJobType())) {
            case HIVE_SCRIPT:
            case HIVE_SQL: {
                // Hive results are keyed by user and job id; both Spark types are keyed by
                // application id under their own root.
                jobResultCommonDir = "/tmp/launcher/" + job.getUser();
                lastDirName = job.getJobId();
                break;
            }
            case SPARK_SCRIPT: {
                jobResultCommonDir = "/mrs/sql-result/spark-script/";
                lastDirName = job.getAppId();
                break;
            }
            case SPARK_SQL: {
                jobResultCommonDir = "/mrs/sql-result/spark-sql/";
                lastDirName = job.getAppId();
                break;
            }
            default:
                break;
        }

        // For example, a Spark job without an application id queues no deletion.
        if (null == lastDirName || lastDirName.isEmpty()) {
            LOG.error("Last dir name is empty, can't delete job result file.");
            return;
        }
        // This rewrites the user on the caller's bean. The Hive root above was already built from
        // the unmodified user, so the rewritten value appears in the log and on the bean.
        job.setUser(JobUtil.removeDelegationName(job.getUser()));
        deleteHdfsDictionaryImpl(jobResultCommonDir, lastDirName);
        LOG.info("Finished to delete hive or spark job result file, path：{}, user : {}, jobId : {}",
                jobResultCommonDir + "/" + lastDirName, job.getUser(), job.getJobId());
    }

    /**
     * Returns before the deletion runs. pathName is the parent and dictionary the child, so the
     * target is their join, deleted recursively.
     */
    private void deleteHdfsDictionaryImpl(String pathName, String dictionary) {
        this.hdfsDeletePool.submit(() -> {
            try {
                // On the pool thread, getUgi throws when no login has happened yet; that case is
                // caught and logged below.
                UserGroupInformation ugi = AuthService.getUgi();
                ugi.doAs((PrivilegedExceptionAction<Void>) () -> {
                    Path dst = new Path(pathName, dictionary);
                    FileSystemManager.doWithFs(fs -> {
                            boolean isExist = false;
                        try {
                            isExist = fs.exists(dst);
                            // A missing path is logged as a failed delete, the same as a delete
                            // that returns false.
                            if (isExist && (fs.delete(dst, true))) {
                                LOG.debug("delete dictionary"
                                        + dst.toString()
                                        + " is success");
                            } else {
                                LOG.error("delete dictionary"
                                        + dst.toString()
                                        + " is failed");
                            }
                        } catch (IOException e2) {
                            LOG.error("delete dictionary" + dst.toString() + " is failed", e2);
                        }
                    });
                    return null;
                });
            } catch (AuthwithKerberosException | InterruptedException | IOException e1) {
                LOG.error("delete dictionary for " + dictionary + " is failed", e1);
            }
        }
        );
    }

    /**
     * Passing -1 reads the whole file.
     */
    public String readFileFromHdfs(Path uri) throws AuthwithKerberosException, IOException, InterruptedException {
        return readFileContentFromHdfs(uri, -1);
    }

    public String readFileContentFromHdfs(Path uri, int lineCount) throws IOException,
            InterruptedException,
            AuthwithKerberosException {
        // Any count of zero or less means no limit; for example, lineCount 0 reads the whole file.
        final int lineLimit = lineCount > 0 ? lineCount : -1;
        UserGroupInformation ugi = AuthService.getUgi();
        return ugi.doAs(
                (PrivilegedExceptionAction<String>) () -> {
                    StringBuilder stringBuilder = new StringBuilder(1000);
                    // Try-with-resources closes both the reader and the HDFS stream, even when
                    // reading throws.
                    try (
                            FSDataInputStream fsDataInputStream =
                                 FileSystemManager.callWithFs(filesystem -> filesystem.open(uri));
                            BufferedReader bufferedReader =
                                 new BufferedReader(new InputStreamReader(fsDataInputStream,
                                         StandardCharsets.UTF_8))) {
                        String line = bufferedReader.readLine();
                        int lineNum = 0;
                        // The limit counts only kept lines. With a limit of 2 and lines a, blank,
                        // b, c, the result is a and b, each followed by a separator.
                        while (line != null && (lineLimit == -1 || lineNum < lineLimit)) {
                            LOG.debug("Read line: " + line);
                            // Lines that are whitespace only are skipped and do not count toward
                            // the limit.
                            if (StringUtils.isEmpty(line.trim())) {
                                LOG.warn("Ignore invalid line: " + line);
                            } else {
                                stringBuilder.append(line).append(LINE_SEPARATOR);
                                ++lineNum;
                            }
                            line = bufferedReader.readLine();
                        }
                        LOG.info("Finish read file: {}, read line count: {}", uri, lineNum);
                        return stringBuilder.toString();
                    }
                });
    }
}
