package com.huawei.bigdata.job;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.common.collect.ImmutableList;
import com.huawei.bigdata.common.constant.JobContants;
import com.huawei.bigdata.common.exception.JobException;
import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.common.encrypt.EncryptUtils;
import com.huawei.bigdata.distribution.util.EnvUtil;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.distribution.reader.PropertyReader;
import com.huawei.bigdata.executor.report.FiMngSourceClient;
import com.huawei.bigdata.job.global.ConfigurationManager;
import com.huawei.bigdata.job.global.FileSystemManager;
import com.huawei.bigdata.job.global.YarnClientManager;
import com.huawei.bigdata.job.security.AuthService;
import com.huawei.bigdata.job.util.HadoopTokenHelper;
import com.huawei.guardian.token.server.client.LoadBalanceTokenServerClientImpl;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import javax.security.auth.login.CredentialException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.permission.FsPermission;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.security.token.AuthenticationTokenIdentifier;
import org.apache.hadoop.hbase.security.token.TokenUtil;
import org.apache.hadoop.hdfs.security.token.delegation.DelegationTokenIdentifier;
import org.apache.hadoop.hive.conf.HiveConf;
import org.apache.hadoop.hive.metastore.HiveMetaStoreClient;
import org.apache.hadoop.io.DataOutputBuffer;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.TaskLog;
import org.apache.hadoop.mapreduce.security.TokenCache;
import org.apache.hadoop.mapreduce.v2.api.HSClientProtocol;
import org.apache.hadoop.mapreduce.v2.api.MRClientProtocol;
import org.apache.hadoop.mapreduce.v2.api.protocolrecords.GetDelegationTokenRequest;
import org.apache.hadoop.mapreduce.v2.util.MRApps;
import org.apache.hadoop.net.NetUtils;
import org.apache.hadoop.security.Credentials;
import org.apache.hadoop.security.SecurityUtil;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.security.token.TokenIdentifier;
import org.apache.hadoop.yarn.api.ApplicationConstants;
import org.apache.hadoop.yarn.api.records.ApplicationId;
import org.apache.hadoop.yarn.api.records.ApplicationSubmissionContext;
import org.apache.hadoop.yarn.api.records.ContainerLaunchContext;
import org.apache.hadoop.yarn.api.records.LocalResource;
import org.apache.hadoop.yarn.api.records.LocalResourceType;
import org.apache.hadoop.yarn.api.records.LocalResourceVisibility;
import org.apache.hadoop.yarn.api.records.Priority;
import org.apache.hadoop.yarn.api.records.Resource;
import org.apache.hadoop.yarn.api.records.Token;
import org.apache.hadoop.yarn.api.records.URL;
import org.apache.hadoop.yarn.client.ClientRMProxy;
import org.apache.hadoop.yarn.client.api.YarnClient;
import org.apache.hadoop.yarn.client.api.YarnClientApplication;
import org.apache.hadoop.yarn.conf.YarnConfiguration;
import org.apache.hadoop.yarn.factory.providers.RecordFactoryProvider;
import org.apache.hadoop.yarn.ipc.YarnRPC;
import org.apache.hadoop.yarn.util.Apps;
import org.apache.hadoop.yarn.util.ConverterUtils;
import org.apache.hadoop.yarn.util.Records;
import org.apache.hive.jdbc.HiveConnection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

public abstract class AbstractJavaActionExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractJavaActionExecutor.class);

    /**
     * 创建本地资源默认超时时间（毫秒）
     */
    public static final Long TIME_OUT = 100000L;

    public static final int POOL_CORE_SIZE = 10;

    public static final int POOL_MAX_SIZE = 30;

    public static final int POOL_QUEUE_SIZE = 50;

    /**
     * 业务数据分发字典
     */
    public static final String DICTIONARY = "/mrs/mrsjob";

    /**
     * job重要属性，以字符串的形式存放在mrs.launcher.env字段中，程序中需要解码
     */
    public static final String MRS_LAUNCHER_ENV_PROPERTY = "mrs.launcher.env";

    public static final String ZOOKEEPER_ADDRESS_KEY = "zk.quorum";

    public static final String HIVE2_SERVER_PRINCIPAL = "principal";

    public static final char ENV_VARS_SEPARATOR = '\u0001';

    /**
     * MRS version of hive-site.xml
     */
    private static final String MRS_SPARK_CONF_DIR =
            EnvUtil.getDefaultClientHome() + "/Spark/spark/conf/hive-site.xml";

    /**
     * FusionInsight version of hive-site.xml
     */
    private static final String FI_SPARK_CONF_DIR =
            EnvUtil.getDefaultClientHome() + "/Spark2x/spark/conf/hive-site.xml";

    private static final String BIGDATA_TMP_DIR = EnvUtil.getBigdataHome() + File.separator + "tmp";

    private static final String SCC_BIGDATA_COMMON = EnvUtil.getBigdataHome() + "/common/runtime";

    private static final List<String> CLASSPATH_ENTRIES = Arrays.asList(ApplicationConstants.Environment.PWD.$(),
            ApplicationConstants.Environment.PWD.$() + "/" + "*");

    public static final ThreadPoolTaskExecutor UPLOADJOBCONFTHREADPOOL = new ThreadPoolTaskExecutor();

    static {
        UPLOADJOBCONFTHREADPOOL.setCorePoolSize(POOL_CORE_SIZE);
        UPLOADJOBCONFTHREADPOOL.setMaxPoolSize(POOL_MAX_SIZE);
        UPLOADJOBCONFTHREADPOOL.setQueueCapacity(POOL_QUEUE_SIZE);
        UPLOADJOBCONFTHREADPOOL.setThreadNamePrefix("Upload-Job-Config-Pool");
        UPLOADJOBCONFTHREADPOOL.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
        UPLOADJOBCONFTHREADPOOL.initialize();
    }

    /**
     * 作业配置信息
     */
    protected ConcurrentHashMap<String, Object> jobConf;

    public AbstractJavaActionExecutor(ConcurrentHashMap<String, Object> jobConf) {
        this.jobConf = jobConf;
    }

    protected List<String> createCommand(String user, ApplicationSubmissionContext appContext) {
        int allocatedMemory;
        List<String> vargs = new ArrayList<>(6);
        vargs.add(Apps.crossPlatformify(ApplicationConstants.Environment.JAVA_HOME.toString()) + "/bin/java");
        vargs.add("-Dlog4j.configuration=container-log4j.properties");
        vargs.add("-Dlog4j.debug=true");
        vargs.add("-Dyarn.app.container.log.dir=<LOG_DIR>");
        vargs.add("-Dyarn.app.container.log.filesize=1048576");
        vargs.add("-Dhadoop.root.logger=INFO,CLA");
        vargs.add("-Dhadoop.root.logfile=" + TaskLog.LogName.SYSLOG);
        vargs.add("-Dsubmitter.user=" + user);
        vargs.add("-Djava.io.tmpdir=" + BIGDATA_TMP_DIR);
        vargs.add("-Dscc.bigdata.common=" + SCC_BIGDATA_COMMON);

        allocatedMemory = (int) Math.ceil(appContext.getResource().getMemorySize() * 0.75);

        vargs.add(String.format(Locale.getDefault(), "-Xmx%sm", allocatedMemory));

        // AM的主类名为：com.huawei.bigdata.job.LauncherAM
        vargs.add("com.huawei.bigdata.job.LauncherAM");

        // 将AM的标准输出和错误流重定向到日志文件
        vargs.add("1><LOG_DIR>/stdout");
        vargs.add("2><LOG_DIR>/stderr");

        return vargs;
    }

    private void setEnvironmentVariables(ContainerLaunchContext amContainer) {
        Map<String, String> env = new HashMap();
        Configuration conf = ConfigurationManager.getConf();

        String launchEnv = (String) jobConf.get(MRS_LAUNCHER_ENV_PROPERTY);
        if (launchEnv != null) {
            Map<String, String> envinronmentVars = extractEnvVarsFromLauncherProps(launchEnv);
            env.putAll(envinronmentVars);
        }

        for (String c : CLASSPATH_ENTRIES) {
            MRApps.addToEnvironment(env, ApplicationConstants.Environment.CLASSPATH.name(), c, conf);
        }
        boolean crossPlatform = conf.getBoolean("mapreduce.app-submission.cross-platform", false);
        for (String c : conf.getStrings(YarnConfiguration.YARN_APPLICATION_CLASSPATH,
                crossPlatform ? YarnConfiguration.DEFAULT_YARN_CROSS_PLATFORM_APPLICATION_CLASSPATH
                        : YarnConfiguration.DEFAULT_YARN_APPLICATION_CLASSPATH)) {
            MRApps.addToEnvironment(env, ApplicationConstants.Environment.CLASSPATH.name(), c.trim(), conf);
        }

        amContainer.setEnvironment(env);
    }

    public List<File> createFile(List<String> filePath) {
        List<File> fileList = new ArrayList<>();
        filePath.stream().forEach(it -> {
                    for (File f : Objects.requireNonNull(new File(it).listFiles())) {
                        if (f.isFile()) {
                            fileList.add(f);
                        }
                    }
                }
        );
        return fileList;
    }

    public void checkAllTaskDone(boolean isShutDown, List<Future> resultList, long timeout) throws IOException {
        long start = System.currentTimeMillis();
        Map<Future, String> result = new HashMap<>();
        while (isShutDown) {
            for (Future f : resultList) {
                if (f.isDone()) {
                    try {
                        f.get();
                    } catch (InterruptedException | ExecutionException e) {
                        throw new IOException("add local resource failed", e);
                    }
                    result.put(f, "success");
                }
            }
            if (result.size() >= resultList.size()) {
                break;
            } else if (System.currentTimeMillis() - start > timeout) {
                throw new IOException("add local resource time out");
            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    LOG.error("Exception in check task done", e);
                }
            }
        }
    }

    public void checkAllTaskDone(boolean isShutDown, List<Future> resultList) throws IOException {
        checkAllTaskDone(isShutDown, resultList, TIME_OUT);
    }

    /**
     * 上传job.properties到HDFS
     * 
     * @throws Exception
     */
    private Map<String, Object> prepareActionDir(String launcherId) throws Exception {
        // 定义job.properties内容
        Map<String, Object> jobProMap = null;
        try {
            // 解析用户job提交的json获取其中的job.content, 并转换成map
            jobProMap = JsonUtils.toJavaBean((String) jobConf.get("job.content"), Map.class);
            jobProMap.put("job.tag", jobConf.get("job.tag"));
            jobProMap.put("cluster.is.sec", UserGroupInformation.isSecurityEnabled());
            addSpecialConf(jobProMap);

            encryptAKSK(jobProMap);
            // 最终合并成json转换成string上传到hdfs的launcherId目录
            uploadHdfsFile(String.format("/mrs/job-properties/%s/job.properties", launcherId),
                    JsonUtils.toJsonStringQuietly(jobProMap));
            return jobProMap;
        } catch (Exception e) {
            LOG.error("upload launcherId File error.", e);
            throw e;
        }
    }

    private void encryptAKSK(Map<String, Object> jobProMap) throws Exception {
        Map<String, Object> properties = (Map<String, Object>) jobProMap.get("properties");
        String obsType = getObsType(jobProMap);
        if (StringUtils.isNotEmpty(obsType) && properties != null) {
            if ("s3a".equals(obsType)) {
                String ak = (String) properties.get("fs.s3a.access.key");
                String sk = (String) properties.get("fs.s3a.secret.key");
                if (StringUtils.isNotEmpty(ak) && StringUtils.isNotEmpty(sk)) {
                    ak = EncryptUtils.wccgen(ak);
                    sk = EncryptUtils.wccgen(sk);
                    properties.put("fs.s3a.access.key", ak);
                    properties.put("fs.s3a.secret.key", sk);
                }
            } else {
                String ak = (String) properties.get("fs.obs.access.key");
                String sk = (String) properties.get("fs.obs.secret.key");
                if (StringUtils.isNotEmpty(ak) && StringUtils.isNotEmpty(sk)) {
                    ak = EncryptUtils.wccgen(ak);
                    sk = EncryptUtils.wccgen(sk);
                    properties.put("fs.obs.access.key", ak);
                    properties.put("fs.obs.secret.key", sk);
                }
            }
        }
        jobProMap.put("properties", properties);
    }

    /**
     * 创建ApplicationSubmission上下文对象并且配置相关信息，如References/LocalResources/Memory
     * 
     * @param appId 应用ID
     * @param credentials 提交给AM的凭证
     * @return 应用提交上下文
     * @throws Exception
     */
    private ApplicationSubmissionContext createAppSubmissionContext(ApplicationId appId, Credentials credentials)
            throws Exception {

        ApplicationSubmissionContext appContext = Records.newRecord(ApplicationSubmissionContext.class);

        // 设置application对应的AM资源需求
        appContext.setResource(Resource.newInstance(
                Integer.valueOf((String) jobConf.get("job.launcher.resource.memory.mb")), 1));

        Priority pri = Records.newRecord(Priority.class);
        pri.setPriority(0);
        appContext.setPriority(pri);

        String applicationName = "launcher-job";

        // 设置队列和应用名称,appContext是application
        // master的上下文对象，只需要填充好就可以，后面yarn会自动启动对应的application master
        appContext.setQueue("launcher-job");
        appContext.setApplicationId(appId);
        appContext.setApplicationName(applicationName);
        appContext.setApplicationType("MRS Launcher");

        appContext.setMaxAppAttempts(YarnConfiguration.DEFAULT_RM_AM_MAX_ATTEMPTS);

        HashSet<String> tags = new HashSet<>();
        tags.add((String) jobConf.get("job.tag"));
        appContext.setApplicationTags(tags);
        appContext.setCancelTokensWhenComplete(true);

        ContainerLaunchContext amContainer = Records.newRecord(ContainerLaunchContext.class);

        Map<String, LocalResource> localResources = new ConcurrentHashMap<>();

        LOG.debug("start add local resource: " + appId.toString());
        addToLocalResources(appId, localResources);
        LOG.debug("end add local resource: " + appId.toString());

        amContainer.setLocalResources(localResources);

        setEnvironmentVariables(amContainer);

        List<String> vargs = createCommand((String) jobConf.get("job.submitter.username"), appContext);
        StringBuilder mergedCommand = new StringBuilder();
        vargs.forEach(r -> mergedCommand.append(r).append(" "));

        List<String> vargsFinal = ImmutableList.of(mergedCommand.toString());
        amContainer.setCommands(vargsFinal);

        if (credentials != null) {
            DataOutputBuffer dob = new DataOutputBuffer();
            credentials.writeTokenStorageToStream(dob);
            amContainer.setTokens(ByteBuffer.wrap(dob.getData(), 0, dob.getLength()));
        }

        appContext.setCancelTokensWhenComplete(true);
        appContext.setAMContainerSpec(amContainer);

        return appContext;
    }

    /**
     * 提交job到YARN
     * 
     * @return launcher的应用ID
     * @throws Exception
     */
    public String start() throws Exception {

        LOG.debug("start submit launcher job");
        String launcherId = null;
        try {
            // 在yarn上启动当前的application
            YarnClientApplication newApp =
                    YarnClientManager.callWithYarnClient(yarnClient -> {
                        return yarnClient.createApplication();
                    });
            ApplicationId appId = newApp.getNewApplicationResponse().getApplicationId();

            // 设置一些action所独特的环境变量
            addActionSpecificEnvVars();
            // 准备job目录，并上传job.properties
            LOG.debug("start prepare ActionDir");
            Map<String, Object> jobInfoMap = prepareActionDir(appId.toString());
            launcherId = appId.toString();
            LOG.debug("end prepare ActionDir");
            // 生成ApplicationSubmissionContext, 用于AM启动container
            Credentials credentials = new Credentials();
            if (UserGroupInformation.isSecurityEnabled()) {
                updateCredentials(credentials, jobInfoMap);
            }
            LOG.debug("start create AppSub missionContext");
            ApplicationSubmissionContext appContext = createAppSubmissionContext(appId, credentials);
            LOG.debug("end create AppSub missionContext");
            // 提交启动App master
            YarnClientManager.doWithYarnClient(yarnClient -> {
                yarnClient.submitApplication(appContext);
            });
        } catch (Throwable ex) {
            LOG.error("submit launcher error.", ex);
            throw ex;
        }
        LOG.debug("end submit launcher job:" + launcherId);
        return launcherId;
    }

    protected void setIfAbsent(String key, String value) {
        String sysValue = System.getProperty(key);
        if (sysValue == null || sysValue.isEmpty()) {
            System.setProperty(key, value);
        }
    }

    protected void processZookeeperSsl(Map<String, Object> jobInfoMap) {

        String zkSslEnable = (String) jobInfoMap.get("zk.ssl.enable");
        if (!"true".equalsIgnoreCase(zkSslEnable)) {
            LOG.info("zookeeper ssl is disabled");
            return;
        }

        LOG.info("zookeeper ssl is enabled");
        setIfAbsent("zookeeper.clientCnxnSocket", "org.apache.zookeeper.ClientCnxnSocketNetty");
        setIfAbsent("zookeeper.client.secure", "true");
    }

    abstract void updateCredentials(Credentials credentials, Map<String, Object> jobInfoMap) throws Exception;

    abstract void addToLocalResources(ApplicationId appId, Map<String, LocalResource> localResources)
            throws IOException, JobException;

    abstract void addSpecialConf(Map<String, Object> jobProMap) throws Exception;

    protected void addToLocalResources(final String appId, final String fileSrcPath, final String fileDstPath,
            final Map<String, LocalResource> localResources, final String resources) throws IOException {
        String suffix = getRelativePath(appId, fileDstPath);

        Path dst = new Path(DICTIONARY, suffix);

        if (fileSrcPath == null) {
            FSDataOutputStream ostream = null;
            try {
                ostream = FileSystemManager
                        .callWithFs(fs -> FileSystem.create(fs, dst,
                                new FsPermission((short) 456)));
                ostream.writeUTF(resources);
            } finally {
                IOUtils.closeQuietly(ostream);
            }
        } else {
            FileSystemManager.doWithFs(fs -> {
                fs.copyFromLocalFile(new Path(fileSrcPath), dst);
            });
        }

        FileStatus scFileStatus = FileSystemManager
                .callWithFs(fs -> fs.getFileStatus(dst));
        LocalResource scRsrc = LocalResource.newInstance(URL.fromURI(dst.toUri()), LocalResourceType.FILE,
                LocalResourceVisibility.APPLICATION, scFileStatus.getLen(), scFileStatus.getModificationTime());
        localResources.put(fileDstPath, scRsrc);
    }

    public static String getRelativePath(final String jobType, final String fileDstPath) {
        return jobType + "/" + fileDstPath;
    }

    public void addToLocalResources(String appId, List<String> filePath, Map<String, LocalResource> localResources,
            boolean isShutDown) throws IOException {
        uploadFiles(appId, createFile(filePath), localResources, isShutDown);
    }

    public void uploadFiles(String appId, List<File> flist, Map<String, LocalResource> localResources,
            boolean isShutDown) throws IOException {
        List<Future> resultList = new ArrayList();

        flist.stream().forEach(f -> {
            Future result = UPLOADJOBCONFTHREADPOOL.submit(new Runnable() {

                @Override
                public void run() {
                    try {
                        addToLocalResources(appId, f.getCanonicalPath(), f.getName(), localResources, null);
                    } catch (IOException e) {
                        LOG.error("Exception in add local resources", e);
                        throw new UncheckedIOException(e);
                    }
                }
            });
            resultList.add(result);
        });
        checkAllTaskDone(isShutDown, resultList);
    }

    protected void addActionSpecificEnvVars() {
        LOG.debug("Begin to add action specific env vars.");
    }

    private Map<String, String> extractEnvVarsFromLauncherProps(String oozieLauncherEnvProperty) {
        Map<String, String> envMap = new LinkedHashMap<>();
        for (String envVar : org.apache.hadoop.util.StringUtils.split(oozieLauncherEnvProperty, ENV_VARS_SEPARATOR)) {
            String[] env = envVar.split("=", 2);
            if (env.length != 2) {
                LOG.error("spark env length is not equal 2!");
                throw new IllegalArgumentException();
            }
            envMap.put(env[0], env[1]);
        }
        return envMap;
    }

    protected Credentials addRMToken(Credentials credentials) throws Exception {
        Configuration conf = ConfigurationManager.getConf();
        Text rmDelegationTokenService = ClientRMProxy.getRMDelegationTokenService(conf);
        if (rmDelegationTokenService == null) {
            throw new CredentialException("Can't create RMDelegationTokenService");
        }
        YarnClient yarnClient = YarnClient.createYarnClient();
        try {
            yarnClient.init(conf);
            yarnClient.start();

            final Token rmDelegationToken = yarnClient.getRMDelegationToken(
                    new Text(new HadoopTokenHelper().getServerPrincipal(conf)));
            if (rmDelegationToken == null) {
                throw new CredentialException("Returned token is null.");
            }
            org.apache.hadoop.security.token.Token<TokenIdentifier> rmToken =
                    ConverterUtils.convertFromYarn(rmDelegationToken, rmDelegationTokenService);
            credentials.addToken(rmDelegationTokenService, rmToken);
        } finally {
            // close connection
            if (yarnClient != null) {
                try {
                    yarnClient.close();
                } catch (IOException e) {
                    LOG.error("close yarnClient failed.", e);
                }
            }
        }
        LOG.info("----Success for RMToken-------------------------------------");
        return credentials;
    }

    protected Credentials addNameNodeToken(Credentials credentials) throws Exception {
        Configuration conf = ConfigurationManager.getConf();
        Path[] paths = { new Path(getConfigValue("fs.defaultFS", "hdfs://hacluster")) };
        TokenCache.obtainTokensForNamenodes(credentials, paths, conf);
        LOG.info("----Success for NameNodeToken-------------------------------------");
        return credentials;
    }

    protected Credentials addJHSToken(Credentials credentials) throws Exception {
        Configuration conf = ConfigurationManager.getConf();
        final YarnRPC yarnRPC = YarnRPC.create(conf);
        final MRClientProtocol proxy = (MRClientProtocol) yarnRPC.getProxy(HSClientProtocol.class,
                NetUtils.createSocketAddr(conf.get("mapreduce.jobhistory.address")), conf);
        try {
            final Text hsService = SecurityUtil.buildTokenService(proxy.getConnectAddress());
            final GetDelegationTokenRequest request = RecordFactoryProvider.getRecordFactory(null)
                    .newRecordInstance(GetDelegationTokenRequest.class);
            request.setRenewer(new HadoopTokenHelper().getServerPrincipal(conf));
            final Token mrDelegationToken = proxy.getDelegationToken(request).getDelegationToken();
            org.apache.hadoop.security.token.Token<?> jhsToken =
                    ConverterUtils.convertFromYarn(mrDelegationToken, proxy.getConnectAddress());
            credentials.addToken(hsService, jhsToken);
        } finally {
            yarnRPC.stopProxy(proxy, conf);
        }
        LOG.info("----Success for JHSToken-------------------------------------");
        return credentials;
    }

    protected Credentials addHiveToken(Credentials credentials, final Map<String, Object> jobInfoMap)
            throws Exception {
        UserGroupInformation ugi = AuthService.getUgi();
        ugi.doAs((PrivilegedExceptionAction<Object>) () -> {
            String tokenStr = null;
            Class.forName("org.apache.hive.jdbc.HiveDriver");

            if (jobInfoMap == null) {
                LOG.error("jobInfoMap is null. add hive token failed.");
                throw new CredentialException("jobInfoMap is required to get hive server2 delegation token.");
            }
            String zkAddr = (String) jobInfoMap.get(ZOOKEEPER_ADDRESS_KEY);
            if (zkAddr == null || zkAddr.isEmpty()) {
                LOG.error("zookeeper address is null.");
                throw new CredentialException("zookeeper address is required to get hive server2 delegation token.");
            }
            String hivePrincipal = (String) jobInfoMap.get(HIVE2_SERVER_PRINCIPAL);
            if (hivePrincipal == null || hivePrincipal.isEmpty()) {
                LOG.error("hive2 server principal is null.");
                throw new CredentialException(
                        "hive2 server principal is required to get hive server2 delegation token.");
            }
            StringBuilder stringBuilder = new StringBuilder("jdbc:hive2://").append(zkAddr).append("/");
            stringBuilder.append(";serviceDiscoveryMode=");
            stringBuilder.append(jobInfoMap.get("serviceDiscoveryMode"));
            stringBuilder.append(";zooKeeperNamespace=");
            stringBuilder.append(jobInfoMap.get("zooKeeperNamespace"));
            stringBuilder.append(";sasl.qop=");
            stringBuilder.append(jobInfoMap.get("sasl.qop"));
            stringBuilder.append(";auth=");
            stringBuilder.append(jobInfoMap.get("auth"));
            stringBuilder.append(";principal=");
            stringBuilder.append(hivePrincipal);
            String url = stringBuilder.toString();
            LOG.info("url is " + url);

            try (Connection con = DriverManager.getConnection(url)) {
                LOG.info("Connected successfully to" + url);
                tokenStr = ((HiveConnection) con).getDelegationToken(
                        (String) jobConf.get("job.submitter.username"), hivePrincipal);
            }
            org.apache.hadoop.security.token.Token<DelegationTokenIdentifier> hive2Token =
                    new org.apache.hadoop.security.token.Token<>();
            hive2Token.decodeFromUrlString(tokenStr);
            credentials.addToken(new Text(String.format(Locale.ROOT, "Hive_token_%d", System.currentTimeMillis())),
                    hive2Token);
            LOG.info("Acquire hive server 2 token successfully.");
            return credentials;
        });

        return credentials;
    }

    protected Credentials addHiveMetaStoreToken(Credentials credentials) throws Exception {
        UserGroupInformation ugi = AuthService.getUgi();
        ugi.doAs((PrivilegedExceptionAction<Object>) () -> {
            HiveConf hiveConf = new HiveConf();
            org.apache.hadoop.fs.Path path = new org.apache.hadoop.fs.Path(FI_SPARK_CONF_DIR);
            hiveConf.addResource(path);
            hiveConf.addResource(new org.apache.hadoop.fs.Path(JobContants.CORE_SITE_XML_PATH));
            hiveConf.addResource(new org.apache.hadoop.fs.Path(JobContants.HDFS_SITE_XML_PATH));
            hiveConf.addResource(new org.apache.hadoop.fs.Path(JobContants.YARN_SITE_XML_PATH));
            hiveConf.addResource(new org.apache.hadoop.fs.Path(JobContants.MAPRED_SITE_XML_PATH));
            String uris = hiveConf.get("hive.metastore.uris");
            LOG.debug("hive metastore uris is " + uris);
            HiveMetaStoreClient hiveMetaStoreClient = new HiveMetaStoreClient(hiveConf);
            String hiveMetastoreTokenString;
            try {
                hiveMetastoreTokenString = hiveMetaStoreClient.getDelegationToken(
                        (String) jobConf.get("job.submitter.username"), ugi.getUserName());
            } finally {
                hiveMetaStoreClient.close();
            }
            org.apache.hadoop.security.token.Token<DelegationTokenIdentifier> hiveMetastoreToken =
                    new org.apache.hadoop.security.token.Token<>();
            hiveMetastoreToken.decodeFromUrlString(hiveMetastoreTokenString);
            hiveMetastoreToken.setService(new Text("HiveServer2ImpersonationToken"));
            credentials.addToken(
                    new Text(String.format(Locale.ROOT, "Hivemetastore_token_%d", System.currentTimeMillis())),
                    hiveMetastoreToken);
            return credentials;
        });

        return credentials;
    }

    protected Credentials addHbaseToken(Credentials credentials) throws Exception {
        LOG.info("Begin to acquire hbase token.");
        UserGroupInformation ugi = AuthService.getUgi();
        ugi.doAs((PrivilegedExceptionAction<Object>) () -> {
            Configuration conf = ConfigurationManager.getConf();
            Configuration hbaseConf = HBaseConfiguration.create(conf);
            org.apache.hadoop.security.token.Token<AuthenticationTokenIdentifier> newToken = null;
            try (org.apache.hadoop.hbase.client.Connection connection =
                    ConnectionFactory.createConnection(hbaseConf)) {
                newToken = TokenUtil.obtainToken(connection);
                credentials.addToken(
                        new Text(String.format(Locale.ROOT, "Hbase_token_%d", System.currentTimeMillis())), newToken);
            } catch (Exception e) {
                LOG.error("Get hbase token failed.", e);
            }
            return credentials;
        });
        LOG.info("----Success for Hbase Token-------------------------------------");
        return credentials;
    }

    protected void addGardianToken(Credentials credentials) {
        if (!checkServiceActive("Guardian")) {
            LOG.warn("Guardian service is not active.");
            return;
        }

        LOG.info("Start to add guardian service token.");
        LoadBalanceTokenServerClientImpl tokenServerClient = new LoadBalanceTokenServerClientImpl();
        try {
            tokenServerClient.init(ConfigurationManager.getConf());
            String renewer = getConfigValue(YarnConfiguration.RM_PRINCIPAL, "mapred");
            LOG.debug("Renewer for guardian service token is {}.", renewer);
            org.apache.hadoop.security.token.Token<com.huawei.guardian.token.server.security.token.DelegationTokenIdentifier> guardianToken =
                    tokenServerClient.getDelegationToken(renewer);
            credentials.addToken(
                    new Text(String.format(Locale.ROOT, "Guardian_token_%d", System.currentTimeMillis())), guardianToken);
            LOG.info("----Success for Guardian Service Token-------------------------------------");
        } catch (Exception e) {
            LOG.error("Add guardian delegation token failed.", e);
        }
    }

    protected String getConfigValue(String config, String defaultValue) {
        if (StringUtils.isEmpty(config)) {
            return defaultValue;
        }
        String value = ConfigurationManager.getConf().get(config);
        if (StringUtils.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    private String getObsType(Map<String, Object> job) {
        if (null == job) {
            return "";
        }
        List<String> args = (ArrayList) job.get("arguments");
        if (null != args) {
            if (args.stream().anyMatch(r -> r.startsWith("s3a://"))) {
                return "s3a";
            }
            if (args.stream().anyMatch(r -> r.startsWith("obs://"))) {
                return "obs";
            }
        }
        Map<String, Object> properties = (HashMap) job.get("properties");
        if (null != properties) {
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                if (null != entry.getKey() && entry.getKey().contains("s3a")) {
                    return "s3a";
                }
                if (null != entry.getKey() && entry.getKey().contains("obs")) {
                    return "obs";
                }
            }
        }
        return "";
    }

    /**
     * 检查服务是否处于活动状态
     *
     * @param serviceName 服务名称
     * @return 服务活动时返回true，检查失败时返回false
     */
    public boolean checkServiceActive(String serviceName) {
        boolean ifInstalled = false;
        try {
            ifInstalled = FiMngSourceClient.checkServiceActive(serviceName);
        } catch (Exception e) {
            LOG.error("check service installed failed.", e);
        }
        return ifInstalled;
    }

    public ConcurrentHashMap getJobConf() {
        return this.jobConf;

    }

    /**
     * 将内容写入HDFS文件，写入失败时记录日志并抛出异常
     *
     * @param path HDFS文件路径
     * @param content 文件内容
     * @throws JsonGenerationException
     * @throws JsonMappingException
     * @throws IOException
     */
    public void uploadHdfsFile(String path, String content) throws JsonGenerationException, JsonMappingException,
            IOException {
        LOG.info("uploadHdfsFile:" + path);
        FSDataOutputStream hdfsOutStream = null;
        try {
            Path destPath = new Path(path);
            byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
            hdfsOutStream = FileSystemManager.callWithFs(fs -> {
                return fs.create(destPath);
            });
            hdfsOutStream.write(bytes);
        } catch (Exception e) {
            LOG.error("Exception in upload hdfs file.", e);
            throw new IOException("upload hdfs file failed: " + path, e);
        } finally {
            if (hdfsOutStream != null) {
                hdfsOutStream.close();
            }
        }
    }

    long getLoadLocalResourceTimeout() {
        PropertyReader propertyReader = (PropertyReader) SpringContextHolder.getBean("propertyReader");
        long loadLocalResourceTimeout = propertyReader.getLoadLocalResourceTimeout(TIME_OUT);
        LOG.debug("load local resources timeout is {}", loadLocalResourceTimeout);
        return loadLocalResourceTimeout;
    }
}
