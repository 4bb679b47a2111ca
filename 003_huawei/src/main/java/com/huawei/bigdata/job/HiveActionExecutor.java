/*
 * Prepares a Hive job for YARN submission. Under a static lock, it copies the client JAAS file to
 * a shared path in security mode. It then uploads the Kerberos and HDFS client configuration, plus
 * that JAAS file, and merges the Hive jars. Before adding tokens, updateCredentials runs ZooKeeper
 * SSL processing. Job properties receive the ZooKeeper parameters loaded from the Hive client
 * properties.
 */
package com.huawei.bigdata.job;

import com.huawei.bigdata.common.exception.JobException;
import com.huawei.bigdata.distribution.util.EnvUtil;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.task.UploadJobResourcesTask;
import com.huawei.bigdata.job.util.ZookeeperConfigLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.io.FileUtils;
import org.apache.hadoop.security.Credentials;
import org.apache.hadoop.yarn.api.records.ApplicationId;
import org.apache.hadoop.yarn.api.records.ApplicationSubmissionContext;
import org.apache.hadoop.yarn.api.records.LocalResource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HiveActionExecutor : add local resources, add tokens, create launch command when submit.
 *
 */
public class HiveActionExecutor extends AbstractJavaActionExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(HiveActionExecutor.class);

    private static final String KRB5_CLIENT_DIR =
            EnvUtil.getDefaultClientHome() + "/KrbClient/kerberos/var/krb5kdc";

    private static final String HADOOP_CONF_DIR = EnvUtil.getDefaultClientHome() + "/HDFS/hadoop/etc/hadoop";

    private static final String JAAS_CONF_DIR_SOURCE = EnvUtil.getDefaultClientHome() + "/Hive/config/jaas-zk.conf";

    private static final String JAAS_CONF_DIR_DEST = "/opt/Bigdata/share/hive/jaas-zk.conf";

    private static final String JOB_TYPE = "hive";

    /**
     * Static, so every Hive executor in the process serializes on it. One job's copy of the shared
     * JAAS file therefore cannot overlap another job's upload.
     */
    private static final ReentrantLock JAAS_CONF_LOCK = new ReentrantLock();

    private static volatile boolean isShutDown = true;

    /**
     * Never assigned after initialization, so the upload branch always runs.
     */
    private boolean isLocal = true;

    /**
     * construct function.
     *
     * @param jobConf map contanis info from invoker job
     */
    public HiveActionExecutor(ConcurrentHashMap<String, Object> jobConf) {
        super(jobConf);
    }

    @Override
    void addToLocalResources(final ApplicationId appId, Map<String, LocalResource> localResources) {
        JAAS_CONF_LOCK.lock();
        try {
            if (FiMngClient.getInstance().isSecurityMode()) {
                File source = new File(JAAS_CONF_DIR_SOURCE);
                File dest = new File(JAAS_CONF_DIR_DEST);
                // Overwrites the shared destination file each time; the lock keeps concurrent
                // submissions from racing on it.
                FileUtils.copyFile(source, dest);
            }

            if (isLocal) {
                List<String> filePath = new ArrayList<>();
                filePath.add(KRB5_CLIENT_DIR);
                filePath.add(HADOOP_CONF_DIR);

                List<File> flist = createFile(filePath);

                if (FiMngClient.getInstance().isSecurityMode()) {
                    // The copied destination file is uploaded, not the source.
                    flist.add(new File(JAAS_CONF_DIR_DEST));
                }

                // Uploads run in parallel. A failed file is logged and the others continue. Waits for
                // all uploads before the jars are merged in; a failed upload throws.
                uploadFiles(appId.toString(), flist, localResources, isShutDown);
            }

            // Hive jars are added after the local config files were uploaded.
            localResources.putAll(UploadJobResourcesTask.getJarLocalResources(JOB_TYPE));
        } catch (Exception e) {
            // Failures are logged and rethrown, so submission stops.
            LOG.error("Failed to add local resource", e);
            // Wrapped in an unchecked exception because this override declares no checked
            // exceptions.
            throw new IllegalStateException("Failed to add local resource", e);
        } finally {
            // Released in finally so a failed upload never leaves later Hive submissions blocked.
            JAAS_CONF_LOCK.unlock();
        }
    }

    @Override
    protected List<String> createCommand(String user, ApplicationSubmissionContext appContext) {
        return super.createCommand(user, appContext);
    }

    @Override
    void updateCredentials(Credentials credentials, Map<String, Object> jobInfoMap) throws Exception {
        try {
            // Runs before any token is requested, since the later steps use the same jobInfoMap.
            processZookeeperSsl(jobInfoMap);

            LOG.info("start to add RM token to credentials.");
            addRMToken(credentials);
            LOG.info("start to add NameNode token to credentials.");
            addNameNodeToken(credentials);
            LOG.info("start to add hive server 2 token to credentials.");
            // Unlike the other executors, the HiveServer2 token step also receives jobInfoMap.
            addHiveToken(credentials, jobInfoMap);
            LOG.info("----------------start to add job history server token.-----------");
            addJHSToken(credentials);

            addGardianToken(credentials);
        } catch (Exception e) {
            LOG.error("Exception in updateCredentials", e);
            throw e;
        }

        LOG.info("---------------------Update Hive Credentials finished.----------------------------");
    }

    @Override
    void addSpecialConf(Map<String, Object> jobProMap) throws Exception {
        Map<String, Object> zkMap = ZookeeperConfigLoader.loadZookeeprParam();
        if (zkMap == null || zkMap.isEmpty()) {
            LOG.error("load zookeeper param from local file {} failed", "hiveclient.properties");
            // Submission stops when no ZooKeeper parameters are found, rather than starting Hive
            // without them.
            throw new JobException("Add zookeeper config for hive failed");
        }

        // Loaded values replace any existing job properties with the same keys.
        jobProMap.putAll(zkMap);
    }
}
