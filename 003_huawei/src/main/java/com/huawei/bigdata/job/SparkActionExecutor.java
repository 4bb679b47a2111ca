package com.huawei.bigdata.job;

import com.huawei.bigdata.common.exception.JobException;
import com.huawei.bigdata.distribution.util.EnvUtil;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.service.task.UploadJobResourcesTask;
import com.huawei.bigdata.job.util.ZookeeperConfigLoader;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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

public class SparkActionExecutor extends AbstractJavaActionExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(SparkActionExecutor.class);
    private static final String SPARK_CONF_DIR = EnvUtil.getDefaultClientHome() + "/Spark/spark/conf";
    private static final String FI_SPARK2X_CONF_DIR = EnvUtil.getDefaultClientHome() + "/Spark2x/spark/conf";
    private static final String FI_HUDI_CONF_DIR = EnvUtil.getDefaultClientHome() + "/Hudi/hudi/conf";
    public static final String HUDI_CONF_PARTTEN = "^spark.support.hudi[\\s]{0,}[=][\\s]{0,}true$";
    private boolean useHudiEnv = false;
    private static volatile boolean isShutDown = true;
    private static final String JOB_TYPE = "spark";
    private static final String HBASE_NAME = "HBase";
    private static final String DEFAULT_SUFFIX = ".default";

    private static volatile Map<String, Object> ZKPARAMMAP;

    /**
     * constructor function
     *
     * @param jobConf conf for particular job
     */
    public SparkActionExecutor(ConcurrentHashMap<String, Object> jobConf) {
        super(jobConf);
    }

    @Override
    void addToLocalResources(ApplicationId appId, Map<String, LocalResource> localResources) throws IOException {
        try {
            HashSet<String> hadoopConfFiles = new HashSet<>(Arrays.asList("core-site.xml", "hdfs-site.xml",
                    "mapred-site.xml", "yarn-site.xml"));
            List<String> filePath = new ArrayList<>();
            if (useHudiEnv) {
                filePath.add(FI_HUDI_CONF_DIR);
            } else {
                filePath.add(FI_SPARK2X_CONF_DIR);
            }
            List<File> fileList = createFile(filePath);

            List<Future> resultList = new ArrayList<>();
            fileList.stream().forEach(f -> {
                Future result = UPLOADJOBCONFTHREADPOOL.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (hadoopConfFiles.contains(f.getName())) {
                                addToLocalResources(appId.toString(), f.getCanonicalPath(), f.getName() + DEFAULT_SUFFIX, localResources, null);
                            } else {
                                addToLocalResources(appId.toString(), f.getCanonicalPath(), f.getName(), localResources, null);
                            }
                        } catch (IOException e) {
                            LOG.error("Failed to add Spark local resource", e);
                            throw new UncheckedIOException(e);
                        }
                    }
                });
                resultList.add(result);
            });
            checkAllTaskDone(isShutDown, resultList, getLoadLocalResourceTimeout());
            localResources.putAll(UploadJobResourcesTask.getJarLocalResources(JOB_TYPE));
        } catch (IOException e) {
            LOG.error("Failed to add local resource", e);
            throw e;
        } catch (Exception e) {
            LOG.error("Failed to add local resource", e);
            throw new IOException("Failed to add local resource", e);
        }
    }

    @Override
    protected void addActionSpecificEnvVars() {
        String sparkHomeKey = "SPARK_HOME";
        String sparkHome = sparkHomeKey + "=.";
        String amEnvPrefix = "spark.yarn.appMasterEnv.";
        String pythonPathKey = "PYTHONPATH";
        String amEnvPythonPath = amEnvPrefix + pythonPathKey;
        try {
            super.addActionSpecificEnvVars();
            String oldEnv = (String) jobConf.get("mrs.launcher.env");
            if (oldEnv == null) {
                jobConf.put("mrs.launcher.env", sparkHome);
            } else if (!oldEnv.contains(sparkHomeKey)) {
                jobConf.put("mrs.launcher.env", oldEnv + '\u0001' + sparkHome);
            }
            HashMap jobProMap = JsonUtils.toJavaBean((String) jobConf.get("job.content"), HashMap.class);
            List list = (List) jobProMap.get("arguments");
            for (int i = 0; i < list.size(); i++) {
                String argument = (String)list.get(i);
                if (argument.matches(HUDI_CONF_PARTTEN) && i > 0 && "--conf".equals(list.get(i -1).toString())) {
                    useHudiEnv = true;
                }
               if (argument.startsWith(amEnvPythonPath)) {
                    String pythonPathValue = argument.substring(amEnvPythonPath.length() + 1);
                    String oldPyEnv = (String) jobConf.get("mrs.launcher.env");
                    String pythonPathPair = pythonPathKey + "=" + pythonPathValue;
                    if (oldPyEnv == null) {
                        jobConf.put("mrs.launcher.env", pythonPathPair);
                    } else {
                        jobConf.put("mrs.launcher.env", oldPyEnv + '\u0001' + pythonPathPair);
                    }
                }
            }
        } catch (IOException e) {
            LOG.error("Add python env error.", e);
        }
    }

    @Override
    void updateCredentials(Credentials credentials, Map<String, Object> jobInfoMap) throws Exception {
        try {
            LOG.info("-----------------start to add resource manager token.------------------");
            addRMToken(credentials);
            LOG.info("---------------start to add name node token.-------------------");
            addNameNodeToken(credentials);
            LOG.info("----------------start to add job history server token.-----------");
            addJHSToken(credentials);
            LOG.info("----------------start to add hive metastore token.----------------");
            addHiveMetaStoreToken(credentials);
            if (checkServiceActive(HBASE_NAME)) {
                LOG.info("-------------start to add hbase token.---------------");
                addHbaseToken(credentials);
            }
            addGardianToken(credentials);
            LOG.info("----------------UpdateCredentials finished.----------------");
        } catch (Exception e) {
            LOG.error("update credentials failed.", e);
            throw e;
        }
    }

    @Override
    void addSpecialConf(Map<String, Object> jobProMap) throws Exception {
        Map<String, Object> zkParamMap = ZookeeperConfigLoader.loadZookeeprParam();
        if (null != zkParamMap && zkParamMap.size() > 0) {
            ZKPARAMMAP = zkParamMap;
        }
        zkParamMap = ZKPARAMMAP;
        if (null != zkParamMap && zkParamMap.size() > 0) {
            jobProMap.putAll(zkParamMap);
        } else {
            LOG.error("Add zookeeper config for spark failed.");
            throw new JobException("Add zookeeper config for spark failed");
        }
    }
}
