package com.huawei.bigdata.executor.service.job;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.huawei.bigdata.common.constant.JobType;
import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.AuthwithKerberosException;
import com.huawei.bigdata.common.exception.JobException;
import com.huawei.bigdata.executor.exception.SqlParseException;
import com.huawei.bigdata.common.util.CommUtil;
import com.huawei.bigdata.common.util.JobUtil;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.utils.StringHelper;
import com.huawei.bigdata.components.FlinkUtils;
import com.huawei.bigdata.executor.common.utils.ParseFlinkSqlStringUtil;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.dao.IJobDao;
import com.huawei.bigdata.executor.dao.JobDao;
import com.huawei.bigdata.executor.domain.JobLogContent;
import com.huawei.bigdata.executor.domain.JobLogDetail;
import com.huawei.bigdata.executor.domain.JobMetricsBean;
import com.huawei.bigdata.executor.domain.JobMetricsResponse;
import com.huawei.bigdata.executor.domain.JobPersistenceBean;
import com.huawei.bigdata.executor.domain.JobQueryBean;
import com.huawei.bigdata.executor.domain.JobQueryListResponse;
import com.huawei.bigdata.executor.domain.JobQueryRequest;
import com.huawei.bigdata.executor.domain.JobQueryResponse;
import com.huawei.bigdata.executor.domain.JobResult;
import com.huawei.bigdata.executor.domain.JobState;
import com.huawei.bigdata.executor.domain.JobSubmitRequest;
import com.huawei.bigdata.executor.domain.SqlCheckRequest;
import com.huawei.bigdata.executor.domain.SqlCheckResponse;
import com.huawei.bigdata.executor.domain.SqlResponse;
import com.huawei.bigdata.executor.domain.SqlResult;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.FiMngSourceClient;
import com.huawei.bigdata.executor.report.HadoopRestClient;
import com.huawei.bigdata.executor.report.SparkRestClient;
import com.huawei.bigdata.executor.report.beans.AppAttemptResponse;
import com.huawei.bigdata.executor.report.beans.ApplicationResponse;
import com.huawei.bigdata.executor.service.beans.ManagerUser;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.beans.RoleInstance;
import com.huawei.bigdata.executor.service.sql.ISqlService;
import com.huawei.bigdata.executor.service.task.JobSubmitTask;
import com.huawei.bigdata.job.AbstractJavaActionExecutor;
import com.huawei.bigdata.job.DistcpActionExecutor;
import com.huawei.bigdata.job.FlinkActionExecutor;
import com.huawei.bigdata.job.HiveActionExecutor;
import com.huawei.bigdata.job.MapReduceActionExecutor;
import com.huawei.bigdata.job.SparkActionExecutor;
import com.huawei.bigdata.job.global.ConfigurationManager;
import com.huawei.bigdata.job.global.FileSystemManager;
import com.huawei.bigdata.job.security.AuthService;
import com.huawei.bigdata.job.util.HdfsFileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.security.PrivilegedExceptionAction;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.yarn.api.records.ApplicationReport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

/**
 * JobService implement
 */
@Service("jobService")
@DependsOn("jobDao")
public class JobServiceImpl implements IJobService {
    private static final Logger LOG = LoggerFactory.getLogger(JobServiceImpl.class);

    protected static final int MAX_RETRY_VALUE = 2;

    protected static final long SLEEP_TIME = 1000;

    // 超时时间5分钟
    private static final int CACHE_EXPIRE_TIME = 5;

    private static final int JOB_SUBMITTER_CACHE_SIZE = 100;

    private static final int FLINK_LAUNCHER_RESOURCE_MEMORY_MB = 2048;

    private static final int SQL_MAX_RESULT_QUERY_NUMBER =
            ServiceBrokerConfig.getInstance().getSqlMaxResultNumber();

    private static final String LAUNCHER_RESOURCE_MEMORY_MB =
            ServiceBrokerConfig.getInstance().getLauncherJobResourceMemory();

    private static final String APPLICATION_TYPE = "MRS Launcher";

    @Autowired
    ThreadPoolTaskExecutor jobSubmitPool;

    @Autowired
    HdfsFileUtil hdfsFileUtil;

    private static final String OBS_ENCRYPTION_TYPE = "fs.obs.server-side-encryption-type";

    private static final String OBS_ENCRYPTION_KEY = "fs.obs.server-side-encryption-key";

    private static final String OBS_CONNECTION_SSL_ENABLED = "fs.obs.connection.ssl.enabled";
    
    private final Cache<String, Boolean> jobSubmitterCache;

    private static final Pattern PATTERN = Pattern.compile("[^0-9]");

    @Autowired
    private ISqlService sqlService;

    @Autowired
    private SparkRestClient sparkRestClient;

    private static final String FLINK_JOB_CONDITION =
            "WHERE JOB_NAME='%s' AND EXTRA_INFO IS NOT NULL " + "ORDER BY SUBMIT_TIME DESC LIMIT 1";

    private static final String FLINKSQL_FILTER_OPTIONS_CONF_PATH =
            com.huawei.bigdata.common.constant.FiConstant.EXECUTOR_TOMCAT_ROOT_DEFAULT + "webapps/executor/WEB-INF/classes/flinkSqlOptionsFilter.properties";

    public JobServiceImpl() {
        jobSubmitterCache =
                CacheBuilder.newBuilder().expireAfterWrite(CACHE_EXPIRE_TIME, TimeUnit.MINUTES)
                        .maximumSize(JOB_SUBMITTER_CACHE_SIZE).build();

        // 已提交但结果未定的任务标记为失败状态，相关信息输出到LOG文件中。
        try {
            List<JobPersistenceBean> beans = JobDao.getInstance()
                    .queryJob("WHERE JOB_STATE=" + JobState.SUBMITTED.toIndex()
                            + " and JOB_RESULT=" + JobResult.UNDEFINED.toIndex());
            for (JobPersistenceBean bean : beans) {
                LOG.warn("Set Job to fail, jobId is {}, jobName is {}.", bean.getJobId(),
                        bean.getJobName());
                bean.setJobState(JobState.FAILED.toIndex());
                bean.setJobResult(JobResult.FAILED.toIndex());
                JobDao.getInstance().updateJob(bean);
            }
        }
        catch (Throwable e) {
            LOG.error("", e);
        }
    }

    @Override
    public String submitJob(JobSubmitRequest job, JobQueryResponse jobQueryResponse)
            throws JobException {
        LOG.debug("Enter to submitJob, user={}, jobName={}",
                StringHelper.replaceBlank(job.getUser()),
                StringHelper.replaceBlank(job.getJobName()));

        ParamsChecker.checkUName(job.getUser());
        ParamsChecker.checkJobInput(job);

        // 持久化作业信息
        JobPersistenceBean jobBean = new JobPersistenceBean(job);

        // 从作业入参当中读取flink job id和checkpoint路径，存储到jobBean实体中
        List<String> arguments = job.getArguments();
        String checkPointPath = "";
        String flinkJobId = "";
        for (int i = 0; i < arguments.size(); i++) {
            String argument = arguments.get(i);
            if ("-s".equals(argument)) {
                checkPointPath = arguments.get(i + 1);
            } else if (argument.contains("$internal.pipeline.job-id")) {
                flinkJobId = argument.split("=")[1];
            }
        }

        if (StringUtils.isNotEmpty(checkPointPath) && StringUtils.isNotEmpty(flinkJobId)
                && checkPointPath.contains(flinkJobId)) {
            String checkPointRoot = checkPointPath.split(flinkJobId)[0] + flinkJobId;
            jobBean.setExtraInfo(checkPointRoot);
            LOG.info("current extra_info is {}", checkPointRoot);
        }
        if (job.getUser() != null && job.getUser().contains("/")) {
            String userName = job.getUser();
            userName = userName.substring(0, userName.indexOf("/"));
            job.setUser(userName);
        }

        // flink/flinkSql作业：按jobName查询最近一条带extra info的记录，沿用其extra info
        try {
            if (JobType.FLINKSQL.getName().equals(job.getJobType())
                    || JobType.FLINK.getName().equals(job.getJobType())) {
                String condition = String.format(FLINK_JOB_CONDITION,
                        StringUtils.replace(job.getJobName(), "'", "''"));
                List<JobPersistenceBean> jobPersistenceBeans = JobDao.getInstance()
                        .queryJob(condition);
                if (jobPersistenceBeans.size() != 0) {
                    JobPersistenceBean jobPersistenceBean = jobPersistenceBeans.get(0);
                    jobBean.setExtraInfo(jobPersistenceBean.getExtraInfo());
                }
            }

            LOG.debug("try to persist job to mrs_job : " + jobBean.getJobId());
            if (jobQueryResponse.getJobQueryBean() != null && !StringUtils
                    .isBlank(jobQueryResponse.getJobQueryBean().getJobState())) {
                JobDao.getInstance().updateJobByJobId(jobBean);
            } else {
                JobDao.getInstance().addJob(jobBean);
            }
        } catch (DataAccessException | SQLException | IOException e) {
            LOG.error("persist job info failed:", e);
            throw new JobException(ErrorCodeWizard.JobManagement.SUBMIT_JOB_RECORD_PERSISTENCE_FAILED);
        }

        ConcurrentHashMap<String, Object> jobConf = constructJobConf(job, jobBean);

        AbstractJavaActionExecutor abstractJavaActionExecutor =
                constructAbstractJavaActionExecutor(job, jobConf);
        // 提交作业运行任务
        try {
            jobSubmitPool.submit(new JobSubmitTask(abstractJavaActionExecutor, hdfsFileUtil));
        } catch (RejectedExecutionException e) {
            // 如果提交失败，删除记录
            try {
                JobDao.getInstance().deleteJob(jobBean);
            } catch (DataAccessException | SQLException | IOException e1) {
                LOG.error("Rejected job delete failed.", e1);
            }
            LOG.error("submit too many jobs.", e);
            throw new JobException(ErrorCodeWizard.JobManagement.MANY_JOBS_BEING_SUBMITTED);
        }
        return jobBean.getJobId();
    }

    private AbstractJavaActionExecutor constructAbstractJavaActionExecutor(JobSubmitRequest job,
            ConcurrentHashMap<String, Object> jobConf) {
        AbstractJavaActionExecutor abstractJavaActionExecutor = null;
        switch (JobType.getByName(job.getJobType())) {
            case DIST_CP :
                abstractJavaActionExecutor = new DistcpActionExecutor(jobConf);
                break;
            case HIVE_SCRIPT :
            case HIVE_SQL : {
                jobConf.put("job.type", JobType.HIVE_SQL.toName());
                abstractJavaActionExecutor = new HiveActionExecutor(jobConf);
                break;
            }
            case SPARK_SUBMIT :
            case SPARK_SQL :
            case SPARK_SCRIPT :
                abstractJavaActionExecutor = new SparkActionExecutor(jobConf);
                break;
            case MAP_REDUCE :
            case HADOOP_STREAMING :
                abstractJavaActionExecutor = new MapReduceActionExecutor(jobConf);
                break;
            case FLINK :
            case FLINKSQL :
                abstractJavaActionExecutor = new FlinkActionExecutor(jobConf);
                break;
            default :
                break;
        }
        return abstractJavaActionExecutor;
    }

    private ConcurrentHashMap<String, Object> constructJobConf(JobSubmitRequest job,
            JobPersistenceBean jobBean) {
        // 封装conf
        ConcurrentHashMap<String, Object> jobConf = new ConcurrentHashMap<>();
        // distCp任务需要添加obs加密相关的参数
        if (JobType.DIST_CP.equals(JobType.getByName(job.getJobType()))) {
            addExtraArgsForJob(job);
        }
        job.setArguments(removeSensitiveFlag(job.getArguments()));
        String jobContent = JsonUtils.toJsonStringQuietly(job);
        jobConf.put("job.content", jobContent);
        jobConf.put("job.submitter.username", job.getUser());
        jobConf.put("job.tag", jobBean.getJobId());
        if (JobType.FLINK.equals(JobType.getByName(job.getJobType()))
                || JobType.FLINKSQL.equals(JobType.getByName(job.getJobType()))) {
            if (Integer.valueOf(LAUNCHER_RESOURCE_MEMORY_MB)
                    .intValue() <= FLINK_LAUNCHER_RESOURCE_MEMORY_MB) {
                jobConf.put("job.launcher.resource.memory.mb",
                        String.valueOf(FLINK_LAUNCHER_RESOURCE_MEMORY_MB));
            } else {
                jobConf.put("job.launcher.resource.memory.mb", LAUNCHER_RESOURCE_MEMORY_MB);
            }
        } else {
            jobConf.put("job.launcher.resource.memory.mb", LAUNCHER_RESOURCE_MEMORY_MB);
        }
        return jobConf;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Response killJob(String jobId) throws JobException {

        Response response = new Response();
        if (StringUtils.isBlank(jobId)) {
            LOG.error("Kill job failed, jobId is null.");
            throw new JobException(ErrorCodeWizard.JobManagement.JOB_ID_EMPTY);
        }

        JobPersistenceBean jobBean = getJobInfo(jobId);

        if (!(JobResult.UNDEFINED.toIndex() == jobBean.getJobResult())) {
            LOG.debug("Job has finished, don't need to kill. jobId:{}", jobId);
            response.setState(Response.State.COMPLETE);
            response.setErrorCode(0);
            return response;
        }

        LOG.debug("Begin to kill job, jobId is {}.", jobId);
        List<String> appIdList = getJobIdInfo(jobId);
        if (null == appIdList || appIdList.size() == 0) {
            LOG.error("Kill job failed, appIdList is null.");
            throw new JobException(ErrorCodeWizard.JobManagement.JOB_APPLICATION_NOT_EXIST);
        }

        boolean result = killJobApps(jobId, appIdList);

        if (! result) {
            LOG.error("Kill job {} failed.", jobId);
            throw new JobException(ErrorCodeWizard.JobManagement.KILL_JOB_IN_YARN_FAILED);
        } else {
            try {
                // 更新数据库
                List<ApplicationResponse> applications = HadoopRestClient.getInstance()
                        .getApplicationByTag(jobId);
                if (applications == null || applications.size() <= 0) {
                    LOG.error("Kill job failed.");
                    throw new JobException(ErrorCodeWizard.JobManagement.KILL_JOB_FAILED);
                }
                updateJobBean(jobBean, applications);
            } catch (DataAccessException | IOException e) {
                LOG.error("Kill job failed.", e);
                throw new JobException(ErrorCodeWizard.JobManagement.KILL_JOB_FAILED);
            } catch (SQLException e) {
                LOG.error("Kill job failed. errorCode is {}", e.getErrorCode());
            } catch (Exception e) {
                LOG.error("Kill job failed.", e);
                throw new JobException(ErrorCodeWizard.JobManagement.KILL_JOB_FAILED);
            }

            LOG.debug("Kill job successfully. jobId:{}", jobId);
            response.setState(Response.State.COMPLETE);
            response.setErrorCode(0);

            return response;
        }
    }

    // 更新数据库中job相关信息
    private void updateJobBean(JobPersistenceBean jobBean, List<ApplicationResponse> applications)
            throws SQLException, IOException {
        int appNum = applications.size();
        if (appNum == 1) { // 1应用，数据库设置为开始时间、结束时间、执行时长
            jobBean.setStartTime(Long.valueOf(applications.get(0).getStartedTime()));
            jobBean.setEndTime(Long.valueOf(applications.get(0).getFinishedTime()));
            jobBean.setElapsedTime(Long.valueOf(applications.get(0).getElapsedTime()));
        } else if (appNum == 2) { // 2应用
            for (ApplicationResponse application : applications) {
                // 如果是APPLICATION_TYPE: MRS Launcher，不处理，
                // 如果不是：将其开始时间设置为数据库的开始时间，结束时间设置为数据库的结束时间，执行时长设置为数据库的执行时长
                if (APPLICATION_TYPE.equals(application.getApplicationType())) {
                    continue;
                }
                jobBean.setStartTime(Long.valueOf(application.getStartedTime()));
                jobBean.setEndTime(Long.valueOf(application.getFinishedTime()));
                jobBean.setElapsedTime(Long.valueOf(application.getElapsedTime()));
                break; // 找出了想要的application，直接跳出
            }
        } else { // 其他情况：以launcher应用的开始时间为准，结束时间为当前时间，执行时长为（当前时间-开始时间）
            for (ApplicationResponse application : applications) {
                if (APPLICATION_TYPE.equals(application.getApplicationType())) {
                    long currentTime = System.currentTimeMillis();
                    long startTime = Long.valueOf(application.getStartedTime());
                    jobBean.setStartTime(startTime);
                    jobBean.setEndTime(currentTime);
                    jobBean.setElapsedTime(currentTime - startTime);
                }
            }
        }
        jobBean.setJobResult(JobResult.KILLED.toIndex());
        jobBean.setJobState(JobState.KILLED.toIndex());
        JobDao.getInstance().updateJob(jobBean);
    }

    // kill以jobId为tag的所有应用
    private boolean killJobApps(String jobId, List<String> appIdList) {
        boolean result = true;

        for (String appId : appIdList) {
            int retryTimes = 1;
            while (true) {
                try {
                    HadoopRestClient.getInstance().killJob(appId);
                    break;
                } catch (Exception e) {
                    LOG.error("Failed to kill job, jobId:" + jobId, e);
                    if (++retryTimes > MAX_RETRY_VALUE) {
                        result = false;
                        break;
                    }

                    try {
                        Thread.sleep(SLEEP_TIME);
                    } catch (InterruptedException e1) {
                        LOG.error(e1.getMessage());
                    }
                }
            }
        }

        return result;
    }

    /**
     * 删除作业记录，并清理作业相关的HDFS目录，后台线程kill对应的yarn应用
     *
     * @param jobIdList List<String>
     */
    @Override
    public void deleteJobList(List<String> jobIdList) throws JobException {
        HashSet<String> set = new HashSet<>(jobIdList);
        jobIdList.clear();
        jobIdList.addAll(set);

        try {
            IJobDao iJobDao = JobDao.getInstance();
            List<JobPersistenceBean> jobs = iJobDao.queryJobList(jobIdList);
            if (jobs.size() != jobIdList.size()) {
                LOG.error("some job id does not exist in jobIdList.");
                throw new JobException(ErrorCodeWizard.JobManagement.JOB_NOT_EXISTS);
            }
            iJobDao.deleteJobByJobIdList(jobIdList);
            clear4DeleteJobs(jobs);
        } catch (AuthwithKerberosException | SQLException | DataAccessException | IOException e) {
            LOG.error("Exception in delete job list.", e);
            throw new JobException(ErrorCodeWizard.JobManagement.DELETE_JOB_RECORD_FAILED);
        } catch (JobException e) {
            throw e;
        } catch (Exception e1) {
            LOG.error("Exception in delete job list.", e1);
            throw new JobException(ErrorCodeWizard.JobManagement.KILL_JOB_IN_YARN_FAILED);
        }
    }

    private void clear4DeleteJobs(List<JobPersistenceBean> jobs)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException,
                IOException, JobException, AuthwithKerberosException, InterruptedException {
        List<String> applicationIds = new ArrayList<>();
        List<String> launcherIds = new ArrayList<>();

        for (JobPersistenceBean job : jobs) {
            //Delete the temporary directory of the Hive or Spark job
            hdfsFileUtil.deleteHiveOrSparkDir(job);

            if (!(JobResult.UNDEFINED.toIndex() == job.getJobResult())) {
                continue;
            }

            String launcherId = job.getLauncherId();
            String appId = job.getAppId();
            if (launcherId == null || launcherId.isEmpty() || appId == null || appId.isEmpty()) {
                List<ApplicationResponse> applications = HadoopRestClient.getInstance()
                        .getApplicationByTag(job.getJobId());
                if (applications != null) {
                    for (ApplicationResponse applicationResponse : applications) {
                        String applicationId = applicationResponse.getId();
                        if (StringUtils.isBlank(applicationId)) {
                            continue;
                        }
                        if (StringUtils.equals(applicationResponse.getApplicationType(),
                                APPLICATION_TYPE)) {
                            launcherIds.add(applicationId);
                        }
                        applicationIds.add(applicationId);
                    }
                }
            } else {
                applicationIds.add(launcherId);
                applicationIds.add(appId);
                launcherIds.add(launcherId);
            }
        }

        //以认证用户身份启动后台线程kill yarn应用
        UserGroupInformation ugi = AuthService.getUgi();
        ugi.doAs(new PrivilegedExceptionAction<Void>() {
            @Override
            public Void run() throws Exception {
                new Thread(new KillJobTask(applicationIds)).start();
                return null;
            }
        });

        for (String launcherId : launcherIds) {
            hdfsFileUtil.deleteHdfsDictionary(launcherId);
            hdfsFileUtil.deleteJobPropDir(launcherId);
        }
    }

    class KillJobTask implements Runnable {
        private static final int MRX_KILL_TIMES = 2;

        private List<String> applicationIds;

        public KillJobTask(List<String> applicationIds) {
            this.applicationIds = applicationIds;
        }

        @Override
        public void run() {
            HadoopRestClient hadoopRestClient = HadoopRestClient.getInstance();
            if (applicationIds != null) {
                for (String appId : applicationIds) {
                    int currentTimes = 0;
                    while (currentTimes < MRX_KILL_TIMES) {
                        try {
                            hadoopRestClient.killApplicationById(appId);
                            LOG.debug("Kill job finished, appId={}", appId);
                            break;
                        } catch (Exception e) {
                            LOG.error("kill job in yarn failed, applicationId is " + appId, e);
                            currentTimes++;
                        }
                    }
                }
            }
        }
    }

    /**
     * 校验SQL：先解码并拆分sql字符串，再根据sqlType分别校验Spark SQL或Hive SQL
     *
     * @param sqlCheckRequest SqlCheckRequest
     * @return SqlCheckResponse
     */
    @Override
    public SqlCheckResponse checkSql(SqlCheckRequest sqlCheckRequest) {
        SqlCheckResponse sqlCheckResponse = new SqlCheckResponse();
        String sqlType = sqlCheckRequest.getSqlType();

        try {
            // 检查之前先decode和拆分
            String[] sqls = sqlService.decodeAndSplitSql(sqlCheckRequest.getSqlContent());
            LOG.debug("There're " + sqls.length + " sql to be verified.");

            switch (sqlType) {
                case "SparkSql":
                    for (String sparkSql : sqls) {
                        LOG.debug("The spark sql to be verified is: "
                                + URLEncoder.encode(sparkSql, "UTF-8"));
                        sqlService.checkSparkSql(sparkSql);
                    }
                    break;
                case "HiveSql":
                    for (String hiveSql : sqls) {
                        LOG.debug("The hive sql to be verified is: "
                                + URLEncoder.encode(hiveSql, "UTF-8"));
                        sqlService.checkHiveSql(hiveSql);
                    }
                    break;
                default:
                    break;
            }
            sqlCheckResponse.setState(SqlCheckResponse.State.GOOD);
            sqlCheckResponse.setMsg("SUCCESS");
        } catch (UnsupportedEncodingException | SqlParseException | IllegalArgumentException e) {
            LOG.error("Check sql failed with exception: ", e);
            sqlCheckResponse.setState(SqlCheckResponse.State.BAD);
            sqlCheckResponse.setCode(ErrorCodeUtils.genErrorCode(ClusterActionType.JOB_MANAGEMENT,
                    ErrorCodeWizard.JobManagement.SQL_CHECK_FAILED));
            sqlCheckResponse.setMsg("Check sql failed: " + e.getMessage());
        }
        return sqlCheckResponse;
    }

    @SuppressWarnings("unchecked")
    @Override
    public JobQueryResponse getJob(String jobId, Boolean liteMode) throws JobException {
        JobQueryResponse jobQueryResponse = new JobQueryResponse();
        if (null == jobId) {
            LOG.error("Get job detail failed, jobId is null.");
            jobQueryResponse.setState(Response.State.FAILED);
            jobQueryResponse
                    .setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                            ErrorCodeWizard.JobManagement.JOB_ID_EMPTY);
            return jobQueryResponse;
        }

        JobQueryBean jobBean = new JobQueryBean();
        JobPersistenceBean daoBean = getJobInfo(jobId);

        convertDaoBeanToJobBean(daoBean, jobBean);
        adapterCounterInfo(jobBean, liteMode);

        adapterTrackingUrl(jobBean);
        adapterMultiApp(jobBean);

        jobQueryResponse.setJobQueryBean(jobBean);
        jobQueryResponse.setState(Response.State.COMPLETE);
        jobQueryResponse.setErrorCode(0);

        return jobQueryResponse;

    }
    
    @SuppressWarnings("unchecked")
    @Override
    public JobQueryResponse getJobStateByJobId(String jobId) throws JobException {
        JobQueryResponse jobQueryResponse = new JobQueryResponse();
        if (null == jobId) {
            LOG.error("Get job detail failed, jobId is null.");
            jobQueryResponse.setState(Response.State.FAILED);
            jobQueryResponse
                    .setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                            ErrorCodeWizard.JobManagement.JOB_ID_EMPTY);
            return jobQueryResponse;
        }

        JobQueryBean jobBean = new JobQueryBean();
        JobPersistenceBean daoBean = getJobState(jobId);
        convertDaoBeanToJobBean(daoBean, jobBean);
        jobQueryResponse.setJobQueryBean(jobBean);
        jobQueryResponse.setState(Response.State.COMPLETE);
        jobQueryResponse.setErrorCode(0);

        return jobQueryResponse;

    }

    @Override
    public JobQueryListResponse getJobList(JobQueryRequest jobQueryRequest) throws JobException {
        JobQueryListResponse jobQueryListResponse = new JobQueryListResponse();
        if (null == jobQueryRequest) {
            LOG.error("JobQueryRequest is null.");
            jobQueryListResponse.setState(Response.State.FAILED);
            jobQueryListResponse
                    .setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                            ErrorCodeWizard.Common.PARAMETER_EMPTY);
        }
        try {
            List<JobQueryBean> jobs = new ArrayList<JobQueryBean>();
            IJobDao jobDao = JobDao.getInstance();
            List<JobPersistenceBean> jobList = jobDao.queryJob(jobQueryCondition(jobQueryRequest, false));
            int counts = jobDao.getJobCounts(jobQueryCondition(jobQueryRequest, true));
            if (null == jobList) {
                LOG.error("The jobList is null, can not get jobs.");
                throw new JobException(ErrorCodeWizard.JobManagement.JOBS_DO_NOT_EXIST);
            }
            convertDaoListToJobList(jobList, jobs);
            jobQueryListResponse.setJobs(jobs);
            jobQueryListResponse.setCounts(counts);

        } catch (DataAccessException | SQLException | IOException e) {
            LOG.error("query jobList failed:", e);
            throw new JobException(ErrorCodeWizard.JobManagement.QUERY_JOB_FAILED);
        }

        jobQueryListResponse.setState(Response.State.COMPLETE);
        jobQueryListResponse.setErrorCode(0);
        return jobQueryListResponse;
    }

    private String jobQueryCondition(JobQueryRequest jobQueryRequest, boolean isCount) {

        if (null == jobQueryRequest) {
            return "";
        }
        String sql = constructJobQuerySB(jobQueryRequest);
        int index = sql.lastIndexOf("AND");
        if (index != -1) {
            sql = sql.substring(0, index).trim();
        }

        String orderBy = jobQueryRequest.getOrderBy();
        if (! isCount) {
            StringBuilder builder = new StringBuilder();
            builder.append(sql);

            String direction = StringUtils.trim(orderBy);
            if ("ASC".equalsIgnoreCase(direction) || "DESC".equalsIgnoreCase(direction)) {
                builder.append(" ORDER BY SUBMIT_TIME ").append(direction);
            } else if (StringUtils.isNotBlank(orderBy)) {
                LOG.warn("Unsupported orderBy value, ignore ordering.");
            }
            int limit = jobQueryRequest.getLimit();

            builder.append(" LIMIT ").append(limit);

            int position = jobQueryRequest.getPosition();
            // position为从1开始的页码
            int offset = position == 1 ? position - 1 : (position - 1) * limit;

            builder.append(" OFFSET ").append(offset);
            return builder.toString();
        } else {
            return sql;
        }
    }

    private String constructJobQuerySB(JobQueryRequest jobQueryRequest) {
        StringBuilder sb = new StringBuilder();
        Set<String> conditions = new HashSet<>();

        Long submittedTimeBegin = jobQueryRequest.getSubmittedTimeBegin();
        Long submittedTimeEnd = jobQueryRequest.getSubmittedTimeEnd();

        constructJobQueryConditions(jobQueryRequest, conditions, submittedTimeBegin,
                submittedTimeEnd, sb);

        constructJobQueryStatement(sb, jobQueryRequest);

        constructJobQueryWithSubmitTime(jobQueryRequest, sb, submittedTimeBegin, submittedTimeEnd);
        return sb.toString();
    }

    private void constructJobQueryStatement(StringBuilder sb, JobQueryRequest jobQueryRequest) {
        if (StringUtils.isNotBlank(jobQueryRequest.getJobId())) {
            sb.append("JOB_ID LIKE '%" + StringUtils.replace(jobQueryRequest.getJobId(), "'", "''") + "%'");
            sb.append(" AND ");
        }

        if (StringUtils.isNotBlank(jobQueryRequest.getJobName())) {
            sb.append("JOB_NAME LIKE '%" + StringUtils.replace(jobQueryRequest.getJobName(), "'", "''") + "%'");
            sb.append(" AND ");
        }

        if (StringUtils.isNotBlank(jobQueryRequest.getUser())) {
            sb.append("USER_NAME LIKE '%" + StringUtils.replace(jobQueryRequest.getUser(), "'", "''") + "%'");
            sb.append(" AND ");
        }

        if (StringUtils.isNotBlank(jobQueryRequest.getQueue())) {
            sb.append("QUEUE LIKE '%" + StringUtils.replace(jobQueryRequest.getQueue(), "'", "''") + "%'");
            sb.append(" AND ");
        }

        if (StringUtils.isNotBlank(jobQueryRequest.getJobType())) {
            sb.append("JOB_TYPE=");
            sb.append(JobType.getByName(jobQueryRequest.getJobType()).toIndex());
            sb.append(" AND ");

        }

        if (StringUtils.isNotBlank(jobQueryRequest.getJobState())) {
            sb.append("JOB_STATE=");
            sb.append(JobState.getByDesc(jobQueryRequest.getJobState()).toIndex());
            sb.append(" AND ");
        }

        if (StringUtils.isNotBlank(jobQueryRequest.getFinalStatus())) {
            sb.append("JOB_RESULT=");
            sb.append(JobResult.getByDesc(jobQueryRequest.getFinalStatus()).toIndex());
            sb.append(" AND ");
        }
    }

    private void constructJobQueryConditions(JobQueryRequest jobQueryRequest,
            Set<String> conditions, Long submittedTimeBegin, Long submittedTimeEnd,
            StringBuilder sb) {
        conditions.add(jobQueryRequest.getJobId());
        conditions.add(jobQueryRequest.getJobName());
        conditions.add(jobQueryRequest.getJobType());
        conditions.add(jobQueryRequest.getJobState());
        conditions.add(jobQueryRequest.getFinalStatus());
        conditions.add(jobQueryRequest.getUser());
        conditions.add(jobQueryRequest.getQueue());
        if (checkWhereConditions(conditions, submittedTimeBegin, submittedTimeEnd)) {
            sb.append("WHERE ");
        }
    }

    private boolean checkWhereConditions(Set<String> conditions, Long submittedTimeBegin,
            Long submittedTimeEnd) {
        for (String condition : conditions) {
            if (StringUtils.isNotBlank(condition)) {
                return true;
            }
        }

        if (null != submittedTimeBegin && submittedTimeBegin >= 0) {
            return true;
        }

        if (null != submittedTimeEnd && submittedTimeEnd >= 0) {
            return true;
        }

        return false;
    }

    private void constructJobQueryWithSubmitTime(JobQueryRequest jobQueryRequest, StringBuilder sb,
            Long submittedTimeBegin, Long submittedTimeEnd) {
        if (null != submittedTimeBegin && submittedTimeBegin >= 0) {
            sb.append("SUBMIT_TIME >= ");
            sb.append(jobQueryRequest.getSubmittedTimeBegin());
            sb.append(" AND ");
        }

        if (null != submittedTimeEnd && submittedTimeEnd >= 0) {
            sb.append("SUBMIT_TIME <= ");
            sb.append(jobQueryRequest.getSubmittedTimeEnd());
            sb.append(" AND ");
        }
    }

    private void convertDaoListToJobList(List<JobPersistenceBean> jobList,
            List<JobQueryBean> jobs) {
        if (null != jobList && !jobList.isEmpty()) {
            for (JobPersistenceBean job : jobList) {
                JobQueryBean jobQueryBean = new JobQueryBean();
                convertDaoBeanToJobBean(job, jobQueryBean);
                adapterTrackingUrl(jobQueryBean);
                adapterMultiApp(jobQueryBean);
                jobs.add(jobQueryBean);
            }
        } else {
            LOG.error("Accquire JobList is empty");
        }
    }

    private void convertDaoBeanToJobBean(JobPersistenceBean daoBean, JobQueryBean jobBean) {
        if (null == daoBean) {
            LOG.error("query job from mrs_job failed, jobPersistenceBean is null.");
        } else {
            jobBean.setUser(daoBean.getUser());
            jobBean.setJobId(daoBean.getJobId());
            jobBean.setJobName(daoBean.getJobName());
            jobBean.setJobType(JobType.getByIndex(daoBean.getJobType()).toName());
            jobBean.setLauncherId(daoBean.getLauncherId());
            jobBean.setAppId(daoBean.getAppId());
            jobBean.setMainJar(daoBean.getMainJar());
            jobBean.setExecuteSql(daoBean.getExecuteSql());
            String parseArgument = parseFlinkSqlTaskInfo(daoBean);
            jobBean.setArguments(parseArgument);
            jobBean.setProperties(CommUtil.filterSensitive(daoBean.getProperties()));
            jobBean.setQueue(daoBean.getQueue());

            jobBean.setJobState(JobState.getByIndex(daoBean.getJobState()).toDesc());
            jobBean.setJobResult(JobResult.getByIndex(daoBean.getJobResult()).toDesc());
            jobBean.setJobProgress(daoBean.getJobProgress());
            jobBean.setStartedTime(daoBean.getStartTime());
            jobBean.setFinishedTime(daoBean.getEndTime());
            jobBean.setElapsedTime(daoBean.getElapsedTime());
            jobBean.setSubmittedTime(daoBean.getSubmitTime());
            jobBean.setTrackingUrl(daoBean.getTrackingUrl());
        }
    }

    private long availableTime = -1;
    private String activeRMID;

    private String activeSJHID;

    private String getActiveRMID() {
        if (availableTime < System.currentTimeMillis()) {
            List<RoleInstance> roleInstanceList = FiMngSourceClient.getServiceInstance("Yarn");
            RoleInstance instance = roleInstanceList.stream()
                    .filter(r -> "ResourceManager".equals(r.getRoleName())
                            && "ACTIVE".equals(r.getHaStatus()))
                    .findFirst().orElse(new RoleInstance());
            activeRMID = instance.getId();
            availableTime = System.currentTimeMillis() + 90000L;
        }
        return activeRMID;
    }


    private String getSparkJobHistoryID() {
        if (activeSJHID == null) {
            List<RoleInstance> roleInstanceList = FiMngSourceClient.getServiceInstance("Spark2x");
            RoleInstance instance = roleInstanceList.stream()
                    .filter(r -> "JobHistory2x".equals(r.getRoleName())).findFirst()
                    .orElse(new RoleInstance());
            activeSJHID = instance.getId();
        }
        return activeSJHID;
    }

    private void adapterTrackingUrl(JobQueryBean jobBean) {
        String appId = StringUtils.isEmpty(jobBean.getAppId()) ?
                jobBean.getLauncherId() :
                jobBean.getAppId();
        if (StringUtils.isBlank(appId)) {
            LOG.warn("AppId is Empty, this job may launch failed.");
            return;
        }
        if (StringUtils.isNotBlank(jobBean.getAppId()) && StringUtils.isNotBlank(jobBean.getTrackingUrl())
                && JobType.getByName(jobBean.getJobType()).equals(JobType.SPARK_SUBMIT)) {
            String activeID = getSparkJobHistoryID();
            LOG.debug(
                    "Assembling  spark job url. Job id is {}. Active Spark JobHistory id is {}.",
                    appId,
                    activeID);
            if (!StringUtils.isEmpty(activeID) && !StringUtils.isEmpty(appId)) {
                jobBean.setTrackingUrl(String.format(
                        "/component/Spark2x/JobHistory2x/%s/history/%s",
                        activeID,
                        jobBean.getTrackingUrl()));
            }
        } else {
            String activeID = getActiveRMID();

            LOG.debug(
                    "Assembling  ResourceManager job url. Job id is {}. Active RM id is {}.",
                    appId,
                    activeID);

            if (!StringUtils.isEmpty(activeID) && !StringUtils.isEmpty(appId)) {
                jobBean.setTrackingUrl(String.format(
                        "/component/Yarn/ResourceManager/%s/cluster/app/%s",
                        activeID,
                        appId));
            }
        }

    }

    private void adapterMultiApp(JobQueryBean jobBean) {
        if (!JobType.getByName(jobBean.getJobType()).equals(JobType.HIVE_SCRIPT) &&
                !JobType.getByName(jobBean.getJobType()).equals(JobType.HIVE_SQL)) {
            return;
        }
        Set<String> ids = new HashSet<>();
        String jobId = jobBean.getJobId();
        ids.add(jobId);

        // 根据作业id(tag)获取yarn作业信息
        List<ApplicationReport> applicationReports;
        try {
            applicationReports = HadoopRestClient.getInstance()
                    .getJob(ids);
        } catch (Exception e) {
            LOG.error("Failed to get applicationReports from yarn.", e);
            return;
        }

        if (CollectionUtils.isEmpty(applicationReports)) {
            LOG.error("can't find the job {} from yarn", ids);
            return;
        }

        List<ApplicationReport> realJobApps = applicationReports.stream()
                .filter(app -> app.getApplicationTags().contains(
                        jobId))
                .filter(applicationReport ->
                        !"launcher-job".equals(
                                applicationReport.getName()))
                .sorted(Comparator.comparingInt(o -> o.getApplicationId().getId()))
                .collect(Collectors.toList());

        LOG.info("Start to adapter multiApp, app ids size {} :", realJobApps.size());

        Map<String, Object> executionInfo = jobBean.getExecutionInfo();
        if (executionInfo == null) {
            executionInfo = new HashMap<>();
        }
        Map<String, String> appInfoMap = new LinkedHashMap<>();
        String activeRmId = getActiveRMID();

        LOG.info("Start assembling resourceManager job url, active RM id is: {}.", activeRmId);

        realJobApps.forEach(app -> {
            String appId = app.getApplicationId()
                    .toString();
            appInfoMap.put(appId, assembleTrackingUrl(appId, activeRmId));
        });

        executionInfo.put("app_ids", appInfoMap);

        jobBean.setExecutionInfo(executionInfo);
    }

    private String assembleTrackingUrl(String appId, String activeRMID) {
        LOG.debug("Assembling  ResourceManager job url. app id is {}, active RM id is {}.",
                appId,
                activeRMID);
        if (org.apache.commons.lang.StringUtils.isNotBlank(activeRMID)
                && org.apache.commons.lang.StringUtils.isNotBlank(appId)) {
            return String.format("/component/Yarn/ResourceManager/%s/cluster/app/%s",
                    activeRMID,
                    appId);
        } else {
            LOG.warn("AppId or activeRMID is empty. appId: {}, active RM id: {}.", appId, activeRMID);
            return "";
        }
    }

    private int getAppAttemptId(String appUrl) {
        int attemptId = 0;
        Map appInfo = sparkRestClient.getWithRetry(appUrl, Map.class, 2);
        List<Map<String, Object>> attemptsInfo = (List<Map<String, Object>>) appInfo.get(
                "attempts");
        for (Map<String, Object> attemptInfo : attemptsInfo) {
            if (attemptInfo.get("attemptId") != null) {
                if (Integer.valueOf((String) attemptInfo.get("attemptId")).intValue() <= attemptId) {
                    continue; // to next attempt
                }
                if ((Boolean) attemptInfo.get("completed")) { // means the attempt is the newest complete attempt
                    attemptId = Integer.valueOf((String) attemptInfo.get("attemptId"));
                } else { // means that there is a running attempt
                    attemptId = -1;
                    break; // directly break loop
                }
            } else if (!(Boolean) attemptInfo.get("completed")) { // means that there is a running attempt in the attemptsInfo Map-List
                attemptId = -1;
                break; // directly break loop
            }
        }
        return attemptId;
    }

    private List<Map> getAttemptStagesInfo(String stagesUrl, boolean liteMode) {
        List<Map> stages = sparkRestClient.getWithRetry(stagesUrl, List.class, 2);
        List<Map> stagesInfo;
        if (stages != null && liteMode) {
            stagesInfo = new ArrayList<>();
            for (Map stage : stages) {
                Map stageInfo = new HashMap<>();
                stageInfo.put("Stage Name", stage.get("name"));
                stageInfo.put("Stage Id", stage.get("stageId"));
                stageInfo.put("Stage Status", stage.get("status"));
                stageInfo.put("Accumulables", stage.get("accumulatorUpdates"));
                if (stage.get("failureReason") != null) {
                    stageInfo.put("Failure Reason", stage.get("failureReason"));
                }
                stagesInfo.add(stageInfo);
            }
        } else {
            stagesInfo = stages;
        }
        return stagesInfo;
    }

    private void adapterCounterInfo(JobQueryBean jobBean, boolean liteMode) {
        JobType jobType = JobType.getByName(jobBean.getJobType());
        if (jobType != JobType.SPARK_SUBMIT) {
            return;
        }
        if (jobBean.getJobResult().equals(JobResult.UNDEFINED.toDesc())) {
            return;
        }

        String appId = jobBean.getAppId();

        if (StringUtils.isEmpty(appId)) {
            LOG.info("SparkSubmit launcher job {} has no real app.", jobBean.getLauncherId());
            return;
        }

        String appUrl = "/applications/" + appId;
        int attemptId;
        try {
            attemptId = getAppAttemptId(appUrl);

            // attemptId为-1表示存在运行中的attempt
            if (attemptId == -1) {
                return;
            }
        } catch (Exception e) {
            LOG.error("Failed to get application info for " + appUrl, e);
            return;
        }

        String attemptIdPart = "";
        if (attemptId > 0) {
            attemptIdPart = "/" + attemptId;
        }

        String jobsUrl = appId + attemptIdPart + "/jobs/";
        jobBean.setTrackingUrl(jobsUrl);

        String stagesUrl = appUrl + attemptIdPart + "/stages";
        List<Map> stagesInfo;
        try {
            stagesInfo = getAttemptStagesInfo(stagesUrl, liteMode);
        } catch (Exception e) {
            LOG.error("Failed to get stages info for " + appId, e);
            return;
        }

        Map<String, Object> result = new HashMap<>();
        result.put("Stage Infos", stagesInfo);
        jobBean.setExecutionInfo(result);
    }

    private List<String> removeSensitiveFlag(List<String> arguments) {
        return arguments.stream()
                .map(r -> {
                    if ((r.startsWith("@") || r.startsWith("-D@"))
                            && r.contains("=")) {
                        return r.replaceFirst("@", "");
                    }
                    return r;
                })
                .collect(Collectors.toList());
    }

    private List<String> getJobIdInfo(String jobId) throws JobException {

        List<String> applicationIdList = new ArrayList<String>();

        List<ApplicationResponse> jobInfoList = null;
        try {
            jobInfoList = HadoopRestClient.getInstance().getApplicationByTag(jobId);
            if (jobInfoList != null) {
                for (ApplicationResponse jobInfo : jobInfoList) {

                    String applicationId = jobInfo.getId();

                    if (StringUtils.isNotBlank(applicationId)) {
                        applicationIdList.add(applicationId);
                    }
                }
            }
        } catch (JsonGenerationException e) {
            LOG.error("Get application by tag failed. Exception:", e);
            throw new JobException(ErrorCodeWizard.JobManagement.KILL_JOB_FAILED);
        } catch (JsonMappingException e) {
            LOG.error("Get application by tag failed. Exception:", e);
            throw new JobException(ErrorCodeWizard.JobManagement.KILL_JOB_FAILED);
        } catch (IllegalAccessException e) {
            LOG.error("Get application by tag failed. Exception:", e);
            throw new JobException(ErrorCodeWizard.JobManagement.KILL_JOB_FAILED);
        } catch (InvocationTargetException e) {
            LOG.error("Get application by tag failed. Exception:", e);
            throw new JobException(ErrorCodeWizard.JobManagement.KILL_JOB_FAILED);
        } catch (NoSuchMethodException e) {
            LOG.error("Get application by tag failed. Exception:", e);
            throw new JobException(ErrorCodeWizard.JobManagement.KILL_JOB_FAILED);
        } catch (IOException e) {
            LOG.error("Get application by tag failed. Exception:", e);
            throw new JobException(ErrorCodeWizard.JobManagement.KILL_JOB_FAILED);
        }

        return applicationIdList;
    }

    // 获取log
    @Override
    public JobLogDetail collectLogDetail(String jobId, String logType, String start, String end)
            throws JobException {
        JobPersistenceBean daoBean = getJobInfo(jobId);
        String launcherJobUrl = getLauncherUrl(daoBean.getLauncherId());

        List<JobLogContent> contents = getLogContent(launcherJobUrl);
        if (!StringUtils.isEmpty(logType)
                && contents.stream().anyMatch(r -> StringUtils.equals(r.getLogType(), logType))) {
            JobLogDetail stdOut = new JobLogDetail();
            stdOut.setEnd(end);
            stdOut.setStart(start);
            stdOut.setLogType(logType);
            stdOut.setContents(contents);
            stdOut.setJobResult(JobResult.getByIndex(daoBean.getJobResult()).toDesc());
            stdOut.setLogDetail(getLogDetail(launcherJobUrl, logType, start, end));
            return stdOut;
        }
        LOG.debug("Log type does not exist.");
        throw new JobException(ErrorCodeWizard.JobManagement.LOG_TYPE_NOT_EXIST);
    }

    private String getLogDetail(String launcherJobUrl, String logType, String start, String end)
            throws JobException {
        String content = null;
        try {
            content = HadoopRestClient.getInstance()
                    .redirectGet(adapterLogUrl(launcherJobUrl, logType, start, end), String.class,
                            null);
        } catch (IOException e) {
            LOG.error("Failed to query job on yarn.", e);
            throw new JobException(ErrorCodeWizard.JobManagement.QUERY_JOB_FAILED);
        }
        StringBuilder builder = new StringBuilder();
        String[] logInfos = content.split("\n");
        boolean reachNeedLog = false;
        boolean startCollectLog = false;
        for (int i = 0; i < logInfos.length; i++) {
            if (logInfos[i].trim().contains("href=")) {
                reachNeedLog = true;
            }
            if (reachNeedLog && logInfos[i].trim().startsWith("<pre>")) {
                startCollectLog = true;
                logInfos[i] = logInfos[i].trim().replace("<pre>", "");
            }
            if (startCollectLog) {
                if (logInfos[i].trim().endsWith("</pre>")) {
                    builder.append(logInfos[i].replace("</pre>", ""));
                    break;
                }
                builder.append(logInfos[i]);
                builder.append("<br/>");
            }
        }
        return builder.toString();
    }

    private String adapterLogUrl(String url, String logType, String start, String end) {
        StringBuilder builder = new StringBuilder(url);
        builder.append("/").append(logType).append("?");
        if (!StringUtils.isEmpty(start)) {
            builder.append("start=").append(start).append("&");
        }
        if (!StringUtils.isEmpty(end)) {
            builder.append("end=").append(end).append("&");
        }
        if (FiMngClient.getInstance().isSecurityMode()) {
            builder.append("mode=monitoring&");
        }
        return builder.substring(0, builder.length() - 1);
    }

    // 获取log类型和log长度
    @Override
    public List<JobLogContent> collectLogContents(String jobId) throws JobException {
        JobPersistenceBean daoBean = getJobInfo(jobId);
        String launcherJobUrl = getLauncherUrl(daoBean.getLauncherId());

        return getLogContent(launcherJobUrl);
    }

    private List<JobLogContent> getLogContent(String launcherJobUrl) throws JobException {
        String content = null;
        try {
            if (FiMngClient.getInstance().isSecurityMode()) {
                launcherJobUrl = launcherJobUrl + "?mode=monitoring";
            }
            content = HadoopRestClient.getInstance()
                    .redirectGet(launcherJobUrl, String.class, null);
        } catch (IOException e) {
            LOG.error("Failed to get job log on yarn.", e);
            throw new JobException(ErrorCodeWizard.JobManagement.COLLECT_LOG_FAILED);
        }

        if (StringUtils.isEmpty(content)) {
            LOG.error("Failed to get job log on yarn.");
            throw new JobException(ErrorCodeWizard.JobManagement.COLLECT_LOG_FAILED);
        }

        List<JobLogContent> contents = new ArrayList<>();
        String[] logInfos = content.split("\n");
        JobLogContent info = new JobLogContent();
        for (int i = 0; i < logInfos.length; i++) {
            String line = logInfos[i];
            if (line.trim().startsWith("Log Type:")) {
                info.setLogType(line.split(":")[1].trim());
            }
            if (line.trim().startsWith("Log Length:")) {
                info.setLogLength(line.split(":")[1].trim());
                contents.add(info);
                info = new JobLogContent();
            }
            // 从带start=-4096链接的行中解析log类型和log长度
            if (line.trim().contains("href") && line.trim().contains("start=-4096")
                    && line.trim().contains(":")) {
                String[] lines = line.substring(line.indexOf("4096") + 6).split(":");
                info.setLogType(lines[0].trim());
                Matcher m = PATTERN.matcher(lines[1].trim());
                info.setLogLength(m.replaceAll("").trim());
                contents.add(info);
                info = new JobLogContent();
            }
        }
        return contents;
    }

    @Override
    public SqlResponse collectSqlResult(String jobId) throws JobException {
        SqlResponse response = new SqlResponse();
        JobPersistenceBean daoBean = getJobInfo(jobId);
        int jobType = daoBean.getJobType();
        if (!(JobType.SPARK_SCRIPT.toIndex() == jobType
                || JobType.SPARK_SQL.toIndex() == jobType
                || JobType.HIVE_SQL.toIndex() == jobType
                || JobType.HIVE_SCRIPT.toIndex() == jobType)) {
            LOG.error("Job type {} is not supported to query resut.",
                    JobType.getByIndex(daoBean.getJobType()));
            throw new JobException(ErrorCodeWizard.JobManagement.JOB_TYPE_NOT_INVALID);
        }
        daoBean.setUser(JobUtil.removeDelegationName(daoBean.getUser()));
        SqlResult result = new SqlResult();
        result.setResults(getSqlResult(daoBean));
        response.setResults(result);
        return response;
    }

    private Map<String, List<Map>> getSqlResult(JobPersistenceBean daoBean) throws JobException {
        Map<String, List<Map>> allResults = new HashMap<>();
        try {
            final StringBuilder resultPath = new StringBuilder();
            switch (JobType.getByIndex(daoBean.getJobType())) {
                case HIVE_SCRIPT :{
                    resultPath.append("/tmp/launcher/");
                    resultPath.append("/").append(daoBean.getUser());
                    resultPath.append("/").append(daoBean.getJobId());
                    allResults = getSqlResultMap(resultPath.toString(), JobType.HIVE_SCRIPT,
                            "\u0001");
                    break;
                }

                case HIVE_SQL: {
                    resultPath.append("/tmp/launcher/");
                    resultPath.append(daoBean.getUser());
                    resultPath.append("/").append(daoBean.getJobId());
                    LOG.info("Hive sql result path is:" + resultPath.toString());
                    allResults = getSqlResultMap(resultPath.toString(), JobType.HIVE_SQL,
                            "\u0001");
                    break;
                }

                case SPARK_SQL: {
                    resultPath.append("/mrs/sql-result/spark-sql/").append("/")
                            .append(daoBean.getAppId());
                    allResults = getSqlResultMap(resultPath.toString(), JobType.SPARK_SQL,
                            "\u0001");
                    break;
                }

                case SPARK_SCRIPT: {
                    resultPath.append("/mrs/sql-result/spark-script/");
                    resultPath.append("/").append(daoBean.getAppId());
                    allResults = getSqlResultMap(resultPath.toString(), JobType.SPARK_SCRIPT,
                            "\u0001");
                    break;
                }

                default:
                    break;
            }
            return allResults;
        } catch (JobException e) {
            LOG.error("read hdfs file error.", e);
            throw new JobException(ErrorCodeWizard.JobManagement.FAILED_READ_SQL_RESULT);
        }
    }

    private Map<String, List<Map>> getSqlResultMap(String resultPath, JobType jobType, String delimiter) throws JobException {
        Map<String, List<Map>> allResults = new HashMap<>();
        try {
            FileStatus[] files = FileSystemManager.callWithFs(filesystem ->
                    filesystem.listStatus(new Path(resultPath)));
            // 结果文件为空时报错
            if (null == files || files.length <= 0) {
                LOG.error("App job's result file is empty.");
                throw new JobException(ErrorCodeWizard.JobManagement.SQL_RESULT_IS_EMPTY);
            }

            for (int i = 0; i < files.length; i++) {
                List<Map> singleResults = new ArrayList<>();
                Path path = files[i].getPath();

                // 除表头外多读一行，用于判断结果是否超过上限
                String sqlResult = hdfsFileUtil.readFileContentFromHdfs(path, SQL_MAX_RESULT_QUERY_NUMBER + 2);
                // 结果内容为空时返回succeed
                if (StringUtils.isEmpty(sqlResult)) {
                    Map<String, String> singleResult = new LinkedHashMap<>();
                    singleResult.put("result", "succeed");
                    singleResults.add(singleResult);
                    allResults.put(String.valueOf(i), singleResults);
                } else {
                    handleSqlResult(sqlResult, path, singleResults, delimiter);
                    allResults.put(String.valueOf(i), singleResults);
                }
            }
            return allResults;
        } catch (FileNotFoundException e) {
            LOG.error("File Not Found Exception.");
            throw new JobException(ErrorCodeWizard.JobManagement.SQL_RESULT_IS_EMPTY);
        } catch (Exception e) {
            LOG.error("Get job result failed, exception.", e);
            throw new JobException(ErrorCodeWizard.JobManagement.FAILED_READ_SQL_RESULT);
        }
    }

    private void handleSqlResult(String sqlResult, Path path, List<Map> singleResults, String delimiter) {
        String[] sqlResults = sqlResult.split(HdfsFileUtil.LINE_SEPARATOR);
        String[] colNames = sqlResults[0].split(delimiter);
        int sqlResultLength = sqlResults.length;
        //获取列，即使没有结果，也要有返回的字段。(文件总行数等于1的时候，也就是只有表头)
        if(sqlResultLength == 1){
            Map<String, String> singleResult = new LinkedHashMap<>();
            for (int k = 0; k < colNames.length; k++) {
                singleResult.put(colNames[k], "");
            }
            singleResults.add(singleResult);
            return;
        }
        for (int j = 1; j < sqlResultLength; j++) {
            Map<String, String> singleResult = new LinkedHashMap<>();
            // 超过最大结果行数时，只返回结果文件路径
            if (j > SQL_MAX_RESULT_QUERY_NUMBER) {
                LOG.warn("Over the max result records: " + SQL_MAX_RESULT_QUERY_NUMBER);
                singleResult.put("path", path.toString());
                singleResults.add(singleResult);
                break;
            }
            String[] colValues = sqlResults[j].split(delimiter);
            for (int k = 0; k < colValues.length; k++) {
                // 如果字段值为空或者字段值为“null”这个字符串， 则用空值代替
                String colValue = (StringUtils.isEmpty(colValues[k])
                        || StringUtils.equals(colValues[k], "null")) ? "" : colValues[k];
                singleResult.put(colNames[k], colValue);
            }
            singleResults.add(singleResult);
        }
        LOG.info("Sql result line count: {}", singleResults.size());
    }

    private JobPersistenceBean getJobInfo(String jobId) throws JobException {
        JobPersistenceBean daoBean = null;
        try {
            daoBean = JobDao.getInstance().queryJobByJobId(jobId);
        } catch (EmptyResultDataAccessException e) {
            LOG.error("The job does not exist.", e);
            throw new JobException(ErrorCodeWizard.JobManagement.JOB_NOT_EXISTS);
        } catch (DataAccessException | SQLException | IOException e) {
            LOG.error("query job detail failed.", e);
            throw new JobException(ErrorCodeWizard.JobManagement.QUERY_JOB_FAILED);
        }

        if (null == daoBean) {
            LOG.error("The job does not exist. jobId:{}.", jobId);
            throw new JobException(ErrorCodeWizard.JobManagement.JOB_NOT_EXISTS);
        }

        return daoBean;
    }

    /*
     * 查询单个job，不存在时返回null
     */
    private JobPersistenceBean getJobState(String jobId) throws JobException {
        JobPersistenceBean daoBean = null;
        try {
            daoBean = JobDao.getInstance().queryJobByJobId(jobId);

        } catch (EmptyResultDataAccessException e) {
            return daoBean;

        } catch (DataAccessException | SQLException | IOException e) {
            LOG.error("query job detail failed.", e);
            throw new JobException(ErrorCodeWizard.JobManagement.QUERY_JOB_FAILED);
        }
        return daoBean;
    }

    private String getLauncherUrl(String launcherId) throws JobException {
        String launcherJobUrl = null;
        try {
            if (StringUtils.isEmpty(launcherId)) {
                LOG.error("Launcher id is empty.");
                throw new JobException(ErrorCodeWizard.JobManagement.LAUNCHER_ID_EMPTY);
            }
            List<AppAttemptResponse> appAttempts = HadoopRestClient.getInstance()
                    .getAppAttemptById(launcherId);
            launcherJobUrl = appAttempts.stream()
                    .filter(r -> StringUtils.equals(r.getId(), String.valueOf(appAttempts.size())))
                    .map(AppAttemptResponse::getLogsLink).findFirst().orElse("");
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException
                | IOException e) {
            LOG.error("Failed to get job log on yarn.", e);
            throw new JobException(ErrorCodeWizard.JobManagement.COLLECT_LOG_FAILED);
        }
        if (StringUtils.isEmpty(launcherJobUrl)) {
            LOG.debug("Launcher log url is empty.");
            throw new JobException(ErrorCodeWizard.JobManagement.LAUNCHER_LOG_URL);
        }
        return launcherJobUrl;
    }


    @Override
    public boolean checkSubmitUserExist(String userName) throws JobException {
        if (userName == null || userName.isEmpty()) {
            LOG.error("userName is empty");
            throw new JobException(ErrorCodeWizard.JobManagement.SUBMIT_JOB_USER_IS_EMPTY);
        }
        try {
            return jobSubmitterCache.get(userName, () -> {
                List<ManagerUser> iamSyncUsers = null;
                iamSyncUsers = FiMngSourceClient.getUserByName(userName);
                if (iamSyncUsers != null && iamSyncUsers.size() > 0) {
                    LOG.debug("Query user {} successfully.", iamSyncUsers.get(0).getUserName());
                    return true;
                }
                return false;
            });
        } catch (ExecutionException e) {
            LOG.error("check user failed.", e);
            throw new JobException(ErrorCodeWizard.JobManagement.QUERY_JOB_SUBMIT_USER_FAILED);
        }
    }

    @Override
    public JobMetricsResponse getJobMetrics(String jobId) throws JobException {
        JobMetricsResponse jobMetricsResponse = new JobMetricsResponse();
        JobMetricsBean jobMetricsBean = new JobMetricsBean();
        JobPersistenceBean daoBean = getJobInfo(jobId);
        try {
            jobMetricsBean.setJobId(daoBean.getJobId());
            jobMetricsBean.setJobType(JobType.getByIndex(daoBean.getJobType()).toName());
            jobMetricsBean.setJobResult(JobResult.getByIndex(daoBean.getJobResult()).toDesc());
            jobMetricsBean.setJobState(JobState.getByIndex(daoBean.getJobState()).toDesc());

            //只有flink和flinksql任务有额外信息--flink_job_id和checkpoint
            if (StringUtils.isNotBlank(daoBean.getAppId()) && (
                    daoBean.getJobType() == JobType.FLINK.toIndex() || daoBean.getJobType()
                            == JobType.FLINKSQL.toIndex())) {
                String extraInfoStr = daoBean.getExtraInfo();
                HashMap<String, Object> extraInfo;
                if (daoBean.getJobState() == JobState.RUNNING.toIndex()) {
                    extraInfo = getExtraInfoByApi(extraInfoStr, daoBean);
                } else {
                    extraInfo = getExtraInfoByDir(extraInfoStr, daoBean);
                }
                LOG.info("extraInfo info {}.", JsonUtils.objToJson(extraInfo));
                jobMetricsBean.setExtraInfo(extraInfo);
            }
            jobMetricsResponse.setJobMetricsBean(jobMetricsBean);
            return jobMetricsResponse;
        } catch (Exception e) {
            LOG.error("Exception in get job metrics.", e);
            throw new JobException(ErrorCodeWizard.JobManagement.GET_JOB_METRICS_FAILED);
        }
    }

    private HashMap<String, Object> getExtraInfoByApi(String extraInfoStr,
            JobPersistenceBean daoBean) throws Exception {
        HashMap<String, Object> extraInfo = new HashMap<String, Object>();
        // 获取Flink任务运行ID
        String flinkRunJobId = FlinkUtils.getFlinkRunJobId(daoBean.getAppId());
        if (StringUtils.isNotBlank(flinkRunJobId)) {
            extraInfo.put("flink_job_id", flinkRunJobId);

            String checkPointPath = FlinkUtils
                    .getCheckPointHomeDir(daoBean.getAppId(), flinkRunJobId);

            if (StringUtils.isBlank(extraInfoStr) || !StringUtils
                    .contains(extraInfoStr, File.separator)) {
                if (StringUtils.isNotBlank(checkPointPath)) {
                    daoBean.setExtraInfo(checkPointPath);
                } else {
                    daoBean.setExtraInfo(flinkRunJobId);
                }
                JobDao.getInstance().updateJob(daoBean);
            } else {
                if (StringUtils.isNotBlank(checkPointPath) && !checkPointPath
                        .contains(extraInfoStr)) {
                    daoBean.setExtraInfo(checkPointPath);
                    JobDao.getInstance().updateJob(daoBean);
                }
            }
            List<String> checkpointList = FlinkUtils
                    .getCheckPointDirList(daoBean.getAppId(), flinkRunJobId);
            if (checkpointList != null && checkpointList.size() > 0) {
                Collections.reverse(checkpointList);
                extraInfo.put("checkpoint", checkpointList);
            }
        }
        return extraInfo;
    }

    private HashMap<String, Object> getExtraInfoByDir(String extraInfoStr,
            JobPersistenceBean daoBean) {
        HashMap<String, Object> extraInfo = new HashMap<String, Object>();
        if (StringUtils.isNotBlank(extraInfoStr)) {
            String flink_job_id = "";
            List<String> checkpointList = new ArrayList<>();
            if (!StringUtils.contains(extraInfoStr, File.separator)) {
                flink_job_id = extraInfoStr;
            } else {
                String checkpointDir = daoBean.getExtraInfo();
                flink_job_id = checkpointDir.substring(checkpointDir.lastIndexOf("/") + 1);
                //查询Flink checkpoint
                checkpointList = FlinkUtils.getFlinkCheckPoints(checkpointDir);
                Collections.reverse(checkpointList);
            }
            extraInfo.put("flink_job_id", flink_job_id);
            extraInfo.put("checkpoint", checkpointList);
        }
        return extraInfo;
    }

    private void addExtraArgsForJob(JobSubmitRequest job) {
        if(job != null){
            LOG.info("Add Extra obs encryption configuration for distcp.");
            Configuration conf = ConfigurationManager.getConf();
            if("obs".equals(checkObsType(job))){
                Map<String, String> properties = job.getProperties();
                String encrypType = conf.get(OBS_ENCRYPTION_TYPE);
                if(StringUtils.isNotEmpty(encrypType) && !encrypType.equals("NONE")){
                    properties.put(OBS_ENCRYPTION_TYPE, encrypType);
                }
                String encrypKey = conf.get(OBS_ENCRYPTION_KEY);
                if(StringUtils.isNotEmpty(encrypKey)){
                    properties.put(OBS_ENCRYPTION_KEY, encrypKey);
                }
                String sslConnectionSwitch = conf.get(OBS_CONNECTION_SSL_ENABLED);
                if(StringUtils.isNotEmpty(sslConnectionSwitch)){
                    properties.put(OBS_CONNECTION_SSL_ENABLED, sslConnectionSwitch);
                }
                job.setProperties(properties);
            }
        }
    }
    
    private String checkObsType(JobSubmitRequest job) {
        if (job == null) {
            return "";
        }
        List<String> arguments = job.getArguments();
        if (null != arguments) {
            if (arguments.stream().anyMatch(r -> r.startsWith("s3a://"))) {
                return "s3a";
            }
            if (arguments.stream().anyMatch(r -> r.startsWith("obs://"))) {
                return "obs";
            }
        }
        Map<String, String> properties = job.getProperties();
        if (null != properties) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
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
     * FlinkSql作业返回按过滤配置处理后的参数，其他作业直接返回原始参数
     *
     * @param bean 作业持久化信息
     * @return 作业参数
     */
    public static String parseFlinkSqlTaskInfo(JobPersistenceBean bean) {
        if (JobType.FLINKSQL.getIndex() == bean.getJobType()) {
            return ParseFlinkSqlStringUtil.parseFlinkSqlInArguments(bean.getArguments(),
                    FLINKSQL_FILTER_OPTIONS_CONF_PATH);
        }
        return bean.getArguments();
    }

}
