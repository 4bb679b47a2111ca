/*
 * Prepares a Flink job for YARN submission. In security mode the submitter's keytab is downloaded
 * first, renamed, uploaded and restricted to its owner on HDFS. The Flink configuration files, the
 * Hive configuration files when Hive is active, and an optional SQL filter file are then uploaded
 * in parallel, followed by the Flink jars. The launch command switches to log4j.properties. When
 * Hadoop security is on, a random password and its wccgen form are added to the job properties.
 * Credentials get the common tokens, plus a Hive metastore token when Hive is active.
 */
package com.huawei.bigdata.job;

import com.huawei.bigdata.common.constant.JobContants;
import com.huawei.bigdata.common.exception.BaseException;
import com.huawei.bigdata.common.encrypt.EncryptUtils;
import com.huawei.bigdata.distribution.util.EnvUtil;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.FiMngSourceClient;
import com.huawei.bigdata.executor.service.task.UploadJobResourcesTask;
import com.huawei.bigdata.job.global.FileSystemManager;
import com.huawei.us.common.random.UsSecureRandom;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.permission.FsPermission;
import org.apache.hadoop.security.Credentials;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.yarn.api.records.ApplicationId;
import org.apache.hadoop.yarn.api.records.ApplicationSubmissionContext;
import org.apache.hadoop.yarn.api.records.LocalResource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * flink action executor which manages user password
 *
 */
public class FlinkActionExecutor extends AbstractJavaActionExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(FlinkActionExecutor.class);

    /**
     * Stays null if the static initializer cannot obtain an instance; that failure is only logged.
     */
    private static SecureRandom srandom;

    /**
     * Directory of Flink client configuration, expanded into individual files by createFile.
     */
    private static final String FLINK_CONF = EnvUtil.getDefaultClientHome() + File.separator + "Flink/flink/conf/";

    private static final String HIVE_METASTORE_FILE =
            EnvUtil.getDefaultClientHome() + "/Hive/config/hivemetastore-site.xml";

    private static final String HIVE_SITE_FILE = EnvUtil.getDefaultClientHome() + "/Hive/config/hive-site.xml";

    /**
     * Uploaded only when this file exists on the executor host.
     */
    private static final String FLINKSQL_FILTER_OPTIONS_FILE =
            com.huawei.bigdata.common.constant.FiConstant.EXECUTOR_TOMCAT_ROOT_DEFAULT + "webapps/executor/WEB-INF/classes/flinkSqlOptionsFilter.properties";

    private static final String HIVE_NAME = "Hive";

    private static final String JOB_TYPE = "flink";

    static {
        try {
            srandom = UsSecureRandom.getInstance();
        } catch (NoSuchAlgorithmException e) {
            LOG.error("Failed to get UsSecureRandom", e);
        }
    }

    private static volatile boolean isShutDown = true;

    /**
     * construct function for action executor.
     *
     * @param jobConf invoker job's info map.
     */
    public FlinkActionExecutor(ConcurrentHashMap<String, Object> jobConf) {
        super(jobConf);
    }

    @Override
    void addToLocalResources(final ApplicationId appId, Map<String, LocalResource> localResources) throws IOException {
        try {
            LOG.info(String.format(Locale.getDefault(), "Start copy the local resource to dir end"));

            // The keytab is handled before the configuration files, so a download failure stops
            // submission before any configuration upload.
            if (FiMngClient.getInstance().isSecurityMode()) {
                handleKeytabFile(appId, localResources);
            }

            List<String> filePath = new ArrayList<>();
            filePath.add(FLINK_CONF);
            // The returned list is extended with optional files below, so createFile must return a
            // modifiable list.
            List<File> flist = createFile(filePath);

            // Hive configuration is shipped only when the Hive service is active, matching the
            // metastore token added in updateCredentials.
            if (checkServiceActive(HIVE_NAME)) {
                flist.add(new File(HIVE_SITE_FILE));
                flist.add(new File(HIVE_METASTORE_FILE));
                LOG.info("Hive service exists, add hivemetastore-site.xml hive-site.xml file");
            }

            if (new File(FLINKSQL_FILTER_OPTIONS_FILE).exists()) {
                flist.add(new File(FLINKSQL_FILTER_OPTIONS_FILE));
            }

            List<Future> resultList = new ArrayList<>();
            // Each file is uploaded on the shared pool. A failure for one file is logged, does not
            // stop the others, and fails the submission.
            flist.stream().forEach(f -> {
                Future result = UPLOADJOBCONFTHREADPOOL.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            addToLocalResources(appId.toString(), f.getCanonicalPath(), f.getName(), localResources,
                                    null);
                        } catch (IOException e) {
                            LOG.error("Exception in add local resources", e);
                            throw new UncheckedIOException(e);
                        }
                    }
                });
                resultList.add(result);
            });
            // Blocks on every future; an upload that threw reaches the catch below through this
            // call.
            checkAllTaskDone(isShutDown, resultList);

            // Flink jars are merged last, replacing any earlier entry with the same resource name.
            localResources.putAll(UploadJobResourcesTask.getJarLocalResources(JOB_TYPE));
        } catch (Exception e) {
            LOG.error("Failed to add local resource", e);
            throw new IOException("Failed to add local resource", e);
        }
    }

    /**
     * create directory and down load key tab file to local
     *
     * @param appId application id used in the temp directory name
     * @return local temp directory of key tab file
     */
    String downloadKeyTabFile(String appId) {
        // create directory for key file.
        String userName = (String) jobConf.get("job.submitter.username");
        // The directory name joins the submitter and the application id, for example user "u1" and
        // app "application_1_2" give FI_TMP_DIR + "u1_application_1_2". Concurrent jobs therefore
        // do not share a directory.
        String tempPath = JobContants.FI_TMP_DIR + userName + "_" + appId;

        // download key tab
        boolean result = FiMngSourceClient.downloadKeyTabFile(userName, tempPath);
        // The exception leaves handleKeytabFile and is caught, logged and rethrown by addToLocalResources.
        if (!result) {
            BaseException be = new BaseException("Download user keytab failed");
            LOG.error("Download user keytab failed.", be);
            throw be;
        } else {
            return tempPath;
        }
    }

    /**
     * file需要挪进去，key tab common需要重命名并挪进去
     *
     * @param appId application id.
     * @param localResources resource map.
     */
    void handleKeytabFile(ApplicationId appId, Map<String, LocalResource> localResources) throws IOException {
        String filePath;

        // 1.用户key的download
        filePath = downloadKeyTabFile(appId.toString());
        LOG.info("Download keytab file into : " + filePath);

        // 2.开始重命名与挪文件夹
        File keyTabPath = new File(filePath);
        String newFileName = "";
        // Throws NullPointerException if the download directory does not exist or cannot be
        // listed.
        for (File file : Objects.requireNonNull(keyTabPath.listFiles())) {
            // rename fileName keep file suffix equals keytab.
            if (file.isFile() && file.getName().endsWith(".keytab")) {
                newFileName = jobConf.get("job.tag") + "_user.keytab";
                File newFile = new File(filePath + "/" + newFileName);
                // A failed rename is only logged; the upload below still uses the new path.
                if (!file.renameTo(newFile)) {
                    LOG.error("Failed to rename " + file.getName());
                }

                // The renamed keytab is uploaded under its new name, then removed locally so no
                // copy stays on the executor.
                addToLocalResources(appId.toString(), newFile.getCanonicalPath(), newFileName, localResources, null);

                if (!newFile.delete()) {
                    LOG.error("Failed to delete " + newFile.getName());
                }
            }
            // Every entry in the directory is deleted so the directory itself can be removed
            // below.
            if (!file.delete()) { // remove all other files in key tab's directory.
                LOG.error("Failed to delete " + file.getName());
            }
        }
        if (!keyTabPath.delete()) { // remove the key tab's directory.
            LOG.error("Failed to delete " + keyTabPath.getName());
        }

        LOG.info("Delete keytab file in " + filePath + " path successful.");

        // 3.change mode of hdfs file
        try {
            // Copied into a local variable because the lambda needs an effectively final value.
            String fileName = newFileName;
            FileSystemManager.doWithFs(fs -> {
                String suffix = getRelativePath(appId.toString(), fileName);
                Path dst = new Path("/mrs/mrsjob", suffix);
                LOG.debug("change mode file is : " + dst.getName());

                FileStatus fileStatus = fs.getFileStatus(dst);
                // Ownership goes to the submitting user while the existing group is kept.
                fs.setOwner(dst, (String) jobConf.get("job.submitter.username"), fileStatus.getGroup());

                // Octal 0700 grants read, write and execute to the owner only.
                fs.setPermission(dst, new FsPermission((short) 0700));
                LOG.debug("change file " + dst.getName() + " mode to 700 and owner to "
                        + jobConf.get("job.submitter.username") + ":" + fileStatus.getGroup());
            });
        } catch (IOException e) {
            LOG.error("change {} file mode failed!", newFileName);
            // Rethrown after logging, so the caller treats the submission as failed.
            throw e;
        }
    }

    @Override
    protected List<String> createCommand(String user, ApplicationSubmissionContext appContext) {
        List<String> vargs = super.createCommand(user, appContext);

        // The container log4j option is swapped for log4j.properties, which is appended at the end
        // of the argument list.
        if (vargs.contains("-Dlog4j.configuration=container-log4j.properties")) {
            vargs.remove("-Dlog4j.configuration=container-log4j.properties");
        }
        vargs.add("-Dlog4j.configuration=log4j.properties");

        return vargs;
    }

    @Override
    void updateCredentials(Credentials credentials, Map<String, Object> jobInfoMap) throws Exception {
        try {
            LOG.info("start to add resource manager token for flink job.");
            addRMToken(credentials);
            LOG.info("start to add name node token for flink job..");
            addNameNodeToken(credentials);
            LOG.info("start to add job history server token for flink job..");
            addJHSToken(credentials);

            addGardianToken(credentials);
            // Without an active Hive service, the metastore token step is skipped and the method
            // returns normally.
            if (!checkServiceActive(HIVE_NAME)) {
                return;
            }

            LOG.info("----------------start to add hive metastore token.----------------");
            addHiveMetaStoreToken(credentials);
        } catch (Exception e) {
            LOG.error("Exception in updateCredentials for flink job.", e);
            throw e;
        }
    }

    @Override
    void addSpecialConf(Map<String, Object> jobProMap) throws Exception {
        // Only set when Hadoop security is enabled; otherwise the job properties stay unchanged.
        if (UserGroupInformation.isSecurityEnabled()) {
            String pwd = randomHexStrings(16);
            String encryptPwd = EncryptUtils.wccgen(pwd);
            jobProMap.put("flink.pwd", pwd);
            jobProMap.put("flink.encryptPwd", encryptPwd);
        }
    }

    /**
     * Each character comes from nextInt(16), giving 0 to 15, which prints as one hex digit "0" to
     * "f". A size of 16 yields 16 characters, or 64 random bits.
     */
    private static String randomHexStrings(int size) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < size; i++) {
            hex.append(Integer.toHexString(srandom.nextInt(16)));
        }
        return hex.toString();
    }

}
