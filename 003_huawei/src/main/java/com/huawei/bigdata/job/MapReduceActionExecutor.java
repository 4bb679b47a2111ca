/*
 * Prepares a MapReduce job for YARN submission. The HDFS client configuration files are uploaded
 * in parallel; the four main site files get a ".default" suffix. The MapReduce jars are added
 * after the uploads finish. Credentials receive ResourceManager, NameNode and job history server
 * tokens, plus the token from addGardianToken. No extra job configuration is added.
 */
package com.huawei.bigdata.job;

import com.huawei.bigdata.distribution.util.EnvUtil;
import com.huawei.bigdata.executor.service.task.UploadJobResourcesTask;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import org.apache.hadoop.security.Credentials;
import org.apache.hadoop.yarn.api.records.ApplicationId;
import org.apache.hadoop.yarn.api.records.LocalResource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MapReduceActionExecutor
 *
 */
public class MapReduceActionExecutor extends AbstractJavaActionExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(MapReduceActionExecutor.class);

    private static final String JOB_TYPE = "mapreduce";

    /**
     * Only read in this class and never assigned, so checkAllTaskDone always receives true.
     */
    private static volatile boolean isShutDown = true;

    private static final String HADOOP_CONF_DIR =
            EnvUtil.getDefaultClientHome() + File.separator + "HDFS" + File.separator + "hadoop" + File.separator
                    + "etc" + File.separator + "hadoop";

    /* upload mr hadoop config files with this suffix, e.g. core-site.xml.default
     * */
    private static final String DEFAULT_SUFFIX = ".default";

    /**
     * construct function for action executor.
     *
     * @param jobConf invoker job's info map.
     */
    public MapReduceActionExecutor(ConcurrentHashMap<String, Object> jobConf) {
        super(jobConf);
    }

    @Override
    void addToLocalResources(final ApplicationId appId, Map<String, LocalResource> localResources) throws IOException {
        try {
            // Built per call and only read by the upload tasks, so sharing it across pool threads
            // is safe.
            HashSet<String> hadoopConfFiles =
                    new HashSet<String>(Arrays.asList("core-site.xml", "hdfs-site.xml", "mapred-site.xml",
                            "yarn-site.xml"));

            List<String> filePath = new ArrayList<>();

            filePath.add(HADOOP_CONF_DIR);

            List<File> flist = createFile(filePath);
            List<Future> resultList = new ArrayList<>();
            flist.stream().forEach(f -> {
                // Each file is an independent task on the shared pool, so uploads run concurrently
                // and finish in any order.
                Future result = UPLOADJOBCONFTHREADPOOL.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (hadoopConfFiles.contains(f.getName())) {
                                // A listed site file is renamed on upload, for example
                                // core-site.xml becomes core-site.xml.default. Any other file in
                                // the directory keeps its own name.
                                addToLocalResources(appId.toString(), f.getCanonicalPath(),
                                        f.getName() + DEFAULT_SUFFIX, localResources, null);
                            } else {
                                addToLocalResources(appId.toString(), f.getCanonicalPath(), f.getName(), localResources,
                                        null);
                            }
                        } catch (IOException e) {
                            // A failed file is logged, the other uploads go on and the submission fails.
                            LOG.error("Failed to add MR local resource", e);
                            throw new UncheckedIOException(e);
                        }
                    }
                });
                resultList.add(result);
            });
            // Waits for every task. An UncheckedIOException from a task surfaces here and is
            // caught below.
            checkAllTaskDone(isShutDown, resultList);

            // Jars are merged after all uploads, replacing any earlier entry with the same
            // resource name.
            localResources.putAll(UploadJobResourcesTask.getJarLocalResources(JOB_TYPE));
        } catch (Exception e) {
            // Failures are logged and rethrown, so submission stops when local resources are incomplete.
            LOG.error("Failed to add local resource", e);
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
            LOG.error("update credentials failed.", e);
            // Rethrown unchanged after logging, so the caller sees the original exception.
            throw e;
        }
    }

    /**
     * Intentionally empty, so job properties pass through unchanged for MapReduce.
     */
    @Override
    void addSpecialConf(Map<String, Object> jobProMap) throws Exception {
        /*mapreduce no need to add special config.*/
    }
}
