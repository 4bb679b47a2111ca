/*
 * Prepares a distcp job for submission to YARN. It registers the HDFS client configuration
 * directory and the distcp jars as local resources. It fills the credentials with ResourceManager,
 * NameNode and job history server tokens, plus the token added by addGardianToken. Distcp needs no
 * extra job configuration.
 */
package com.huawei.bigdata.job;

import com.huawei.bigdata.distribution.util.EnvUtil;
import com.huawei.bigdata.executor.service.task.UploadJobResourcesTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.hadoop.security.Credentials;
import org.apache.hadoop.yarn.api.records.ApplicationId;
import org.apache.hadoop.yarn.api.records.LocalResource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DistcpActionExecutor
 *
 */
public class DistcpActionExecutor extends AbstractJavaActionExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(DistcpActionExecutor.class);

    /**
     * Only read in this class and never assigned, so the upload helper always receives true.
     */
    private static volatile boolean isShutDown = true;

    private static final String JOB_TYPE = "distcp";

    private static final String HADOOP_CONF_DIR =
            EnvUtil.getDefaultClientHome() + File.separator + "HDFS" + File.separator + "hadoop" + File.separator
                    + "etc" + File.separator + "hadoop";

    /**
     * construct function.
     *
     * @param jobConf invoker job's config.
     */
    public DistcpActionExecutor(ConcurrentHashMap<String, Object> jobConf) {
        super(jobConf);
    }


    @Override
    void addToLocalResources(final ApplicationId appId, Map<String, LocalResource> localResources) throws IOException {
        try {
            List<String> filePath = new ArrayList<>();
            filePath.add(HADOOP_CONF_DIR);
            // The parent helper receives the whole configuration directory as a one-element path
            // list, keyed under the application id.
            addToLocalResources(appId.toString(), filePath, localResources, isShutDown);

            // Distcp jars are merged after the configuration files, so a jar entry with the same
            // resource name replaces the earlier entry.
            localResources.putAll(UploadJobResourcesTask.getJarLocalResources(JOB_TYPE));
        } catch (Exception e) {
            LOG.error("Failed to add local resource", e);
            // Any failure, checked or unchecked, surfaces as an IOException, so the caller sees
            // one exception type.
            throw new IOException("Failed to add local resource", e);
        }
    }

    @Override
    void updateCredentials(Credentials credentials, Map<String, Object> jobInfoMap) throws Exception {
        try {
            LOG.info("start to add resource manager token.");
            addRMToken(credentials);
            LOG.info("start to add name node token.");
            addNameNodeToken(credentials);
            LOG.info("start to add job history server token.");
            addJHSToken(credentials);

            addGardianToken(credentials);
        } catch (Exception e) {
            LOG.error("Exception in updateCredentials", e);
            // Rethrown unchanged after logging, so the caller can still react to the original
            // exception type.
            throw e;
        }
    }

    @Override
    void addSpecialConf(Map<String, Object> jobProMap) throws Exception {
        /*distcp no need to add special config.*/
    }
}
