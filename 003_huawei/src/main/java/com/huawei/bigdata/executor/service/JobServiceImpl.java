package com.huawei.bigdata.executor.service;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.huawei.bigdata.common.constant.JobType;
import com.huawei.bigdata.common.exception.AuthwithKerberosException;
import com.huawei.bigdata.common.exception.JobException;
import com.huawei.bigdata.common.util.CommUtil;
import com.huawei.bigdata.common.util.JobUtil;
import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.dao.IJobDao;
import com.huawei.bigdata.executor.dao.JobDao;
import com.huawei.bigdata.executor.domain.JobLogContent;
import com.huawei.bigdata.executor.domain.JobLogDetail;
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
import com.huawei.bigdata.executor.exception.SqlParseException;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.FiMngSourceClient;
import com.huawei.bigdata.executor.report.HadoopRestClient;
import com.huawei.bigdata.executor.report.JsonUtils;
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

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.security.PrivilegedExceptionAction;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.security.UserGroupInformation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

@Service("jobService")
@DependsOn("jobDao")
public class JobServiceImpl implements IJobService {

    private static final Logger LOG = LoggerFactory.getLogger(JobServiceImpl.class);

    protected static final int MAX_RETRY_VALUE = 2;

    protected static final long SLEEP_TIME = 1000;

    private static final int CACHE_EXPIRE_TIME = 5;

    private static final int JOB_SUBMITTER_CACHE_SIZE = 100;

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

    @Autowired
    private ISqlService sqlService;

    @Autowired
    private SparkRestClient sparkRestClient;

    private String activeRMID;

    private String activeSJHID;

    public JobServiceImpl() {
        jobSubmitterCache = CacheBuilder
                .newBuilder()
                .expireAfterWrite(CACHE_EXPIRE_TIME, TimeUnit.MINUTES)
                .maximumSize(JOB_SUBMITTER_CACHE_SIZE)
                .build();

        try {
            List<JobPersistenceBean> beans = JobDao.getInstance().queryJob("WHERE JOB_STATE=" + JobState.SUBMITTED
                    .toIndex() + " and JOB_RESULT=" + JobResult.UNDEFINED.toIndex());
            for (JobPersistenceBean bean : beans) {
                LOG.warn("Set Job to fail, jobId is {}, jobName is {}.", bean.getJobId(), bean.getJobName());
                bean.setJobState(JobState.FAILED.toIndex());
                bean.setJobResult(JobResult.FAILED.toIndex());
                JobDao.getInstance().updateJob(bean);
            }
        } catch (Throwable e) {
            LOG.error("", e);
        }
    }

    @Override
    public String submitJob(JobSubmitRequest job) throws JobException {
        LOG.debug("Enter to submitJob, user={}, jobName={}", job.getUser(), job.getJobName());
        ParamsChecker.checkUName(job.getUser());
        ParamsChecker.checkJobInput(job);
        JobPersistenceBean jobBean = new JobPersistenceBean(job);
        if (job.getUser() != null && job.getUser().contains("/")) {
            String userName = job.getUser();
            userName = userName.substring(0, userName.indexOf("/"));
            job.setUser(userName);
        }
        try {
            LOG.debug("try to persist job to mrs_job : " + jobBean.getJobId());
            JobDao.getInstance().addJob(jobBean);
        } catch (DataAccessException | SQLException | IOException e) {
            LOG.error("persist job info failed:", e);
            throw new JobException(ErrorCodeWizard.JobManagement.SUBMIT_JOB_RECORD_PERSISTENCE_FAILED);
        }
        ConcurrentHashMap<String, Object> jobConf = new ConcurrentHashMap<>();
        if (JobType.DIST_CP.equals(JobType.getByName(job.getJobType()))) {
            addExtraArgsForJob(job);
        }
        job.setArguments(removeSensitiveFlag(job.getArguments()));
        String jobContent = JsonUtils.toJsonStringQuietly(job);
        jobConf.put("job.content", jobContent);
        jobConf.put("job.submitter.username", job.getUser());
        jobConf.put("job.tag", jobBean.getJobId());
        jobConf.put("job.launcher.resource.memory.mb", LAUNCHER_RESOURCE_MEMORY_MB);
        AbstractJavaActionExecutor abstractJavaActionExecutor = null;
        switch (JobType.getByName(job.getJobType())) {
            case DIST_CP:
                abstractJavaActionExecutor = new DistcpActionExecutor(jobConf);
                break;
            case HIVE_SCRIPT:
            case HIVE_SQL:
                jobConf.put("job.type", JobType.HIVE_SQL.toName());
                abstractJavaActionExecutor = new HiveActionExecutor(jobConf);
                break;
            case SPARK_SUBMIT:
            case SPARK_SQL:
            case SPARK_SCRIPT:
                abstractJavaActionExecutor = new SparkActionExecutor(jobConf);
                break;
            case MAP_REDUCE:
                abstractJavaActionExecutor = new MapReduceActionExecutor(jobConf);
                break;
            case FLINK:
                abstractJavaActionExecutor = new FlinkActionExecutor(jobConf);
                break;
            default:
                break;
        }
        try {
            jobSubmitPool.submit(new JobSubmitTask(abstractJavaActionExecutor, hdfsFileUtil));
        } catch (RejectedExecutionException e) {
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

    @Override
    public Response killJob(String jobId) throws JobException {
        Response response = new Response();
        if (StringUtils.isBlank(jobId)) {
            LOG.error("Kill job failed, jobId is null.");
            throw new JobException(ErrorCodeWizard.JobManagement.JOB_ID_EMPTY);
        }
        JobPersistenceBean jobBean = getJobInfo(jobId);
        if (JobResult.UNDEFINED.toIndex() != jobBean.getJobResult()) {
            LOG.debug("Job has finished, don't need to kill. jobId:{}", jobId);
            response.setState(Response.State.COMPLETE);
            response.setErrorCode(0);
            return response;
        }
        LOG.debug("Begin to kill job, jobId is {}.", jobId);
        int retryTimes = 1;
        List<String> appIdList = getJobIdInfo(jobId);
        if (null != appIdList && 0 != appIdList.size()) {
            boolean result = true;
            for (String appId : appIdList) {
                retryTimes = 1;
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
            if (!result) {
                LOG.error("Kill job {} failed.", jobId);
                throw new JobException(ErrorCodeWizard.JobManagement.KILL_JOB_IN_YARN_FAILED);
            }
            try {
                List<ApplicationResponse> applications = HadoopRestClient.getInstance().getApplicationByTag(jobId);
                if (applications == null || applications.size() <= 0) {
                    LOG.error("Kill job failed.");
                    throw new JobException(ErrorCodeWizard.JobManagement.KILL_JOB_FAILED);
                }
                int appNum = applications.size();
                if (appNum == 1) {
                    jobBean.setStartTime(Long.valueOf(applications.get(0).getStartedTime()));
                    jobBean.setEndTime(Long.valueOf(applications.get(0).getFinishedTime()));
                    jobBean.setElapsedTime(Long.valueOf(applications.get(0).getElapsedTime()));
                } else if (appNum == 2) {
                    for (ApplicationResponse application : applications) {
                        if (APPLICATION_TYPE.equals(application.getApplicationType())) {
                            continue;
                        }
                        jobBean.setStartTime(Long.valueOf(application.getStartedTime()));
                        jobBean.setEndTime(Long.valueOf(application.getFinishedTime()));
                        jobBean.setElapsedTime(Long.valueOf(application.getElapsedTime()));
                        break;
                    }
                } else {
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
            } catch (SQLException | DataAccessException | IOException e) {
                LOG.error("Kill job failed.", e);
                throw new JobException(ErrorCodeWizard.JobManagement.KILL_JOB_FAILED);
            } catch (Exception e) {
                LOG.error("Kill job failed.", e);
                throw new JobException(ErrorCodeWizard.JobManagement.KILL_JOB_FAILED);
            }
            LOG.debug("Kill job successfully. jobId:{}", jobId);
            response.setState(Response.State.COMPLETE);
            response.setErrorCode(0);
            return response;
        }
        LOG.error("Kill job failed, appIdList is null.");
        throw new JobException(ErrorCodeWizard.JobManagement.JOB_APPLICATION_NOT_EXIST);
    }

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
            List<String> applicationIds = new ArrayList<>();
            List<String> launcherIds = new ArrayList<>();
            for (JobPersistenceBean job : jobs) {
                hdfsFileUtil.deleteHiveOrSparkDir(job);
                if (JobResult.UNDEFINED.toIndex() != job.getJobResult()) {
                    continue;
                }
                String launcherId = job.getLauncherId();
                String appId = job.getAppId();
                if (null != launcherId && !launcherId.isEmpty() && null != appId && !appId.isEmpty()) {
                    applicationIds.add(launcherId);
                    applicationIds.add(appId);
                    launcherIds.add(launcherId);
                } else {
                    List<ApplicationResponse> applications =
                            HadoopRestClient.getInstance().getApplicationByTag(job.getJobId());
                    if (applications != null) {
                        for (ApplicationResponse applicationResponse : applications) {
                            String applicationId = applicationResponse.getId();
                            if (StringUtils.isBlank(applicationId)) {
                                continue;
                            }
                            if (StringUtils.equals(applicationResponse.getApplicationType(), APPLICATION_TYPE)) {
                                launcherIds.add(applicationId);
                            }
                            applicationIds.add(applicationId);
                        }
                    }
                }
            }
            // Kill the applications in yarn on a separate thread.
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
        } catch (AuthwithKerberosException | SQLException | DataAccessException | IOException e) {
            LOG.error("Exception in delete job list.", e);
            throw new JobException(ErrorCodeWizard.JobManagement.DELETE_JOB_RECORD_FAILED);
        } catch (Exception e) {
            LOG.error("Exception in delete job list.", e);
            throw new JobException(ErrorCodeWizard.JobManagement.KILL_JOB_IN_YARN_FAILED);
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
            if (null != applicationIds) {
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

    @Override
    public SqlCheckResponse checkSql(SqlCheckRequest sqlCheckRequest) {
        SqlCheckResponse sqlCheckResponse = new SqlCheckResponse();
        String sqlType = sqlCheckRequest.getSqlType();
        try {
            String[] sqls = sqlService.decodeAndSplitSql(sqlCheckRequest.getSqlContent());
            LOG.debug("There're " + sqls.length + " sql to be verified.");
            switch (sqlType) {
                case "SparkSql":
                    for (String sparkSql : sqls) {
                        LOG.debug("The spark sql to be verified is: " + URLEncoder.encode(sparkSql, "UTF-8"));
                        sqlService.checkSparkSql(sparkSql);
                    }
                    break;
                case "HiveSql":
                    for (String hiveSql : sqls) {
                        LOG.debug("The hive sql to be verified is: " + URLEncoder.encode(hiveSql, "UTF-8"));
                        sqlService.checkHiveSql(hiveSql);
                    }
                    break;
                default:
                    break;
            }
            sqlCheckResponse.setState(SqlCheckResponse.State.GOOD);
            sqlCheckResponse.setMsg("SUCCESS");
        } catch (UnsupportedEncodingException | SqlParseException e) {
            LOG.error("Check sql failed with exception: ", e);
            sqlCheckResponse.setState(SqlCheckResponse.State.BAD);
            sqlCheckResponse.setCode(ErrorCodeUtils.genErrorCode(ClusterActionType.JOB_MANAGEMENT,
                    ErrorCodeWizard.JobManagement.SQL_CHECK_FAILED));
            sqlCheckResponse.setMsg("Check sql failed: " + e.getMessage());
        }
        return sqlCheckResponse;
    }

    @Override
    public JobQueryResponse getJob(String jobId, Boolean liteMode) throws JobException {
        JobQueryResponse jobQueryResponse = new JobQueryResponse();
        if (null == jobId) {
            LOG.error("Get job detail failed, jobId is null.");
            jobQueryResponse.setState(Response.State.FAILED);
            jobQueryResponse.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                    ErrorCodeWizard.JobManagement.JOB_ID_EMPTY);
            return jobQueryResponse;
        }
        JobQueryBean jobBean = new JobQueryBean();
        JobPersistenceBean daoBean = getJobInfo(jobId);
        convertDaoBeanToJobBean(daoBean, jobBean);
        adapterCounterInfo(jobBean, liteMode);
        adapterTrackingUrl(jobBean);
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
            jobQueryListResponse.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                    ErrorCodeWizard.Common.PARAMETER_EMPTY);
            return jobQueryListResponse;
        }
        try {
            List<JobQueryBean> jobs = new ArrayList<>();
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
        StringBuilder sb = new StringBuilder();
        String jobId = jobQueryRequest.getJobId();
        String jobName = jobQueryRequest.getJobName();
        String jobType = jobQueryRequest.getJobType();
        String jobState = jobQueryRequest.getJobState();
        String orderBy = jobQueryRequest.getOrderBy();
        String finalStatus = jobQueryRequest.getFinalStatus();
        Long submittedTimeBegin = jobQueryRequest.getSubmittedTimeBegin();
        Long submittedTimeEnd = jobQueryRequest.getSubmittedTimeEnd();
        if (StringUtils.isNotBlank(jobId) || StringUtils.isNotBlank(jobName) || StringUtils.isNotBlank(jobType)
                || StringUtils.isNotBlank(jobState) || (null != submittedTimeBegin && submittedTimeBegin >= 0)
                || (null != submittedTimeEnd && submittedTimeEnd >= 0) || StringUtils.isNotBlank(finalStatus)) {
            sb.append("WHERE ");
        }
        // Single quotes are doubled so the values stay inside the SQL string literals.
        if (StringUtils.isNotBlank(jobName) && StringUtils.isBlank(jobId)) {
            sb.append("JOB_NAME LIKE '%" + jobName.replace("'", "''") + "%'");
            sb.append(" AND ");
        }
        if (StringUtils.isNotBlank(jobName) && StringUtils.isNotBlank(jobId)) {
            sb.append("(JOB_NAME LIKE'%" + jobName.replace("'", "''") + "%'");
            sb.append(" OR JOB_ID LIKE'%" + jobId.replace("'", "''") + "%')");
            sb.append(" AND ");
        }
        if (StringUtils.isBlank(jobName) && StringUtils.isNotBlank(jobId)) {
            sb.append("JOB_ID LIKE '%" + jobId.replace("'", "''") + "%'");
            sb.append(" AND ");
        }
        if (StringUtils.isNotBlank(jobType)) {
            sb.append("JOB_TYPE=");
            sb.append(JobType.getByName(jobType).toIndex());
            sb.append(" AND ");
        }
        if (StringUtils.isNotBlank(jobState)) {
            sb.append("JOB_STATE=");
            sb.append(JobState.getByDesc(jobState).toIndex());
            sb.append(" AND ");
        }
        if (StringUtils.isNotBlank(finalStatus)) {
            sb.append("JOB_RESULT=");
            sb.append(JobResult.getByDesc(finalStatus).toIndex());
            sb.append(" AND ");
        }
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
        String sql = sb.toString();
        int index = sql.lastIndexOf("AND");
        if (index != -1) {
            sql = sql.substring(0, index).trim();
        }
        if (!isCount) {
            StringBuilder str = new StringBuilder();
            str.append(sql);
            // Only a sort direction is accepted for the ORDER BY clause.
            if (StringUtils.isNotBlank(orderBy)
                    && ("ASC".equalsIgnoreCase(orderBy.trim()) || "DESC".equalsIgnoreCase(orderBy.trim()))) {
                str.append(" ORDER BY SUBMIT_TIME ");
                str.append(orderBy.trim());
            }
            int limit = jobQueryRequest.getLimit();
            str.append(" LIMIT ");
            str.append(limit);
            int position = jobQueryRequest.getPosition();
            int offset = position == 1 ? position - 1 : (position - 1) * limit;
            str.append(" OFFSET ");
            str.append(offset);
            return str.toString();
        }
        return sql;
    }

    private void convertDaoListToJobList(List<JobPersistenceBean> jobList, List<JobQueryBean> jobs) {
        if (null == jobList || jobList.isEmpty()) {
            LOG.error("Accquire JobList is empty");
        } else {
            for (JobPersistenceBean job : jobList) {
                JobQueryBean jobQueryBean = new JobQueryBean();
                convertDaoBeanToJobBean(job, jobQueryBean);
                jobs.add(jobQueryBean);
            }
        }
    }

    private void convertDaoBeanToJobBean(JobPersistenceBean daoBean, JobQueryBean jobBean) {
        if (null == daoBean) {
            LOG.error("query job from mrs_job failed, jobPersistenceBean is null.");
            return;
        }
        jobBean.setUser(daoBean.getUser());
        jobBean.setJobId(daoBean.getJobId());
        jobBean.setJobName(daoBean.getJobName());
        jobBean.setJobType(JobType.getByIndex(daoBean.getJobType()).toName());
        jobBean.setLauncherId(daoBean.getLauncherId());
        jobBean.setAppId(daoBean.getAppId());
        jobBean.setMainJar(daoBean.getMainJar());
        jobBean.setExecuteSql(daoBean.getExecuteSql());
        jobBean.setArguments(daoBean.getArguments());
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

    private long availableTime = -1L;

    private String getActiveRMID() {
        if (availableTime < System.currentTimeMillis()) {
            List<RoleInstance> roleInstanceList = FiMngSourceClient.getServiceInstance("Yarn");
            RoleInstance instance = roleInstanceList.stream()
                    .filter(r -> "ResourceManager".equals(r.getRoleName()) && "ACTIVE".equals(r.getHaStatus()))
                    .findFirst().orElse(new RoleInstance());
            activeRMID = instance.getId();
            availableTime = System.currentTimeMillis() + 90000L;
        }
        return activeRMID;
    }

    private String getSparkJobHistoryID() {
        if (activeSJHID == null) {
            List<RoleInstance> roleInstanceList = FiMngSourceClient.getServiceInstance("Spark2x");
            RoleInstance instance = roleInstanceList.stream().filter(r -> "JobHistory2x".equals(r.getRoleName()))
                    .findFirst().orElse(new RoleInstance());
            activeSJHID = instance.getId();
        }
        return activeSJHID;
    }

    private void adapterTrackingUrl(JobQueryBean jobBean) {
        switch (JobType.getByName(jobBean.getJobType())) {
            case SPARK_SUBMIT:
                if (jobBean.getJobResult().equals(JobResult.UNDEFINED.toDesc())) {
                    break;
                }
                String appId = StringUtils.isEmpty(jobBean.getAppId()) ? jobBean.getLauncherId() : jobBean.getAppId();
                if (StringUtils.isEmpty(jobBean.getAppId()) || StringUtils.isEmpty(jobBean.getTrackingUrl())) {
                    String activeRMID = getActiveRMID();
                    LOG.debug("Assembling  ResourceManager job url. Job id is {}. Active RM id is {}.", appId,
                            activeRMID);
                    if (!StringUtils.isEmpty(activeRMID) && !StringUtils.isEmpty(appId)) {
                        jobBean.setTrackingUrl(
                                String.format("/component/Yarn/ResourceManager/%s/cluster/app/%s", activeRMID, appId));
                    }
                } else {
                    String activeSJHID = getSparkJobHistoryID();
                    LOG.debug("Assembling  spark job url. Job id is {}. Active Spark JobHistory id is {}.", appId,
                            activeSJHID);

                    if (!StringUtils.isEmpty(activeSJHID) && !StringUtils.isEmpty(appId)) {
                        jobBean.setTrackingUrl(
                                String.format("/component/Spark/JobHistory/%s/history/%s", activeSJHID, jobBean
                                        .getTrackingUrl()));
                    }
                }
                break;
            default:
                break;
        }
    }

    private int getAppAttemptId(String appUrl) {
        int attemptId = 0;
        Map appInfo = sparkRestClient.getWithRetry(appUrl, Map.class, 2);
        List<Map<String, Object>> attemptsInfo = (List) appInfo.get("attempts");
        for (Map<String, Object> attemptInfo : attemptsInfo) {
            if (attemptInfo.get("attemptId") != null) {
                if (Integer.valueOf((String) attemptInfo.get("attemptId")) <= attemptId) {
                    continue;
                }
                if ((Boolean) attemptInfo.get("completed")) {
                    attemptId = Integer.valueOf((String) attemptInfo.get("attemptId"));
                } else {
                    attemptId = -1;
                    break;
                }
            } else {
                if ((Boolean) attemptInfo.get("completed")) {
                    continue;
                }
                attemptId = -1;
                break;
            }
        }
        return attemptId;
    }

    private List<Map> getAttemptStagesInfo(String stagesUrl, boolean liteMode) {
        List<Map> stages = sparkRestClient.getWithRetry(stagesUrl, List.class, 2);
        List<Map> stagesInfo;
        if (null != stages && liteMode) {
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
        switch (JobType.getByName(jobBean.getJobType())) {
            case SPARK_SUBMIT:
                if (jobBean.getJobResult().equals(JobResult.UNDEFINED.toDesc())) {
                    break;
                }
                String appId = jobBean.getAppId();
                if (StringUtils.isEmpty(appId)) {
                    LOG.info("SparkSubmit launcher job {} has no real app.", jobBean.getLauncherId());
                    break;
                }
                String appUrl = "/applications/" + appId;
                int attemptId;
                try {
                    attemptId = getAppAttemptId(appUrl);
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
                break;
            default:
                break;
        }
    }

    private List<String> removeSensitiveFlag(List<String> arguments) {
        return arguments.stream().map(r -> {
            if ((r.startsWith("@") || r.startsWith("-D@")) && r.contains("=")) {
                return r.replaceFirst("@", "");
            }
            return r;
        }).collect(Collectors.toList());
    }

    private List<String> getJobIdInfo(String jobId) throws JobException {
        List<String> applicationIdList = new ArrayList<>();
        List<ApplicationResponse> jobInfoList = null;
        try {
            jobInfoList = HadoopRestClient.getInstance().getApplicationByTag(jobId);
            if (null != jobInfoList) {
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

    @Override
    public JobLogDetail collectLogDetail(String jobId, String logType, String start, String end) throws JobException {
        JobPersistenceBean daoBean = getJobInfo(jobId);
        String launcherJobUrl = getLauncherUrl(daoBean.getLauncherId());
        List<JobLogContent> contents = getLogContent(launcherJobUrl);
        if (StringUtils.isEmpty(logType) ||
                !contents.stream().anyMatch(r -> StringUtils.equals(r.getLogType(), logType))) {
            LOG.debug("Log type does not exist.");
            throw new JobException(ErrorCodeWizard.JobManagement.LOG_TYPE_NOT_EXIST);
        }
        JobLogDetail stdOut = new JobLogDetail();
        stdOut.setEnd(end);
        stdOut.setStart(start);
        stdOut.setLogType(logType);
        stdOut.setContents(contents);
        stdOut.setJobResult(JobResult.getByIndex(daoBean.getJobResult()).toDesc());
        stdOut.setLogDetail(getLogDetail(launcherJobUrl, logType, start, end));
        return stdOut;
    }

    private String getLogDetail(String launcherJobUrl, String logType, String start, String end) throws JobException {
        String content = null;
        try {
            content = HadoopRestClient.getInstance()
                    .redirectGet(adapterLogUrl(launcherJobUrl, logType, start, end), String.class, null);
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
        builder.append("/");
        builder.append(logType);
        builder.append("?");
        if (!StringUtils.isEmpty(start)) {
            builder.append("start=");
            builder.append(start);
            builder.append("&");
        }
        if (!StringUtils.isEmpty(end)) {
            builder.append("end=");
            builder.append(end);
            builder.append("&");
        }
        if (FiMngClient.getInstance().isSecurityMode()) {
            builder.append("mode=monitoring&");
        }
        return builder.substring(0, builder.length() - 1);
    }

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
                launcherJobUrl = launcherJobUrl + "?" + "mode=monitoring";
            }
            content = HadoopRestClient.getInstance().redirectGet(launcherJobUrl, String.class, null);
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
            if (line.trim().contains("href") && line.trim().contains("start=-4096") && line.trim().contains(":")) {
                String[] lines = line.substring(line.indexOf("4096") + 6).split(":");
                info.setLogType(lines[0].trim());
                Pattern p = Pattern.compile("[^0-9]");
                Matcher m = p.matcher(lines[1].trim());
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
        if (JobType.SPARK_SCRIPT.toIndex() != jobType && JobType.SPARK_SQL.toIndex() != jobType && JobType.HIVE_SQL
                .toIndex() != jobType && JobType.HIVE_SCRIPT.toIndex() != jobType) {
            LOG.error("Job type {} is not supported to query resut.", JobType.getByIndex(daoBean.getJobType()));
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
            StringBuilder resultPath = new StringBuilder();
            switch (JobType.getByIndex(daoBean.getJobType())) {
                case HIVE_SCRIPT:
                    resultPath.append("/tmp/launcher/");
                    resultPath.append("/");
                    resultPath.append(daoBean.getUser());
                    resultPath.append("/");
                    resultPath.append(daoBean.getJobId());
                    allResults = getSqlResultMap(resultPath.toString(), JobType.HIVE_SCRIPT, "\u0001");
                    break;
                case HIVE_SQL:
                    resultPath.append("/tmp/launcher/");
                    resultPath.append(daoBean.getUser());
                    resultPath.append("/");
                    resultPath.append(daoBean.getJobId());
                    LOG.info("Hive sql result path is:" + resultPath.toString());
                    allResults = getSqlResultMap(resultPath.toString(), JobType.HIVE_SQL, "\u0001");
                    break;
                case SPARK_SQL:
                    resultPath.append("/mrs/sql-result/spark-sql/");
                    resultPath.append("/");
                    resultPath.append(daoBean.getAppId());
                    allResults = getSqlResultMap(resultPath.toString(), JobType.SPARK_SQL, "\u0001");
                    break;
                case SPARK_SCRIPT:
                    resultPath.append("/mrs/sql-result/spark-script/");
                    resultPath.append("/");
                    resultPath.append(daoBean.getAppId());
                    allResults = getSqlResultMap(resultPath.toString(), JobType.SPARK_SCRIPT, "\u0001");
                    break;
                default:
                    break;
            }
            return allResults;
        } catch (JobException e) {
            LOG.error("read hdfs file error.", e);
            throw e;
        }
    }

    private Map<String, List<Map>> getSqlResultMap(String resultPath, JobType jobType, String delimiter)
            throws JobException {
        Map<String, List<Map>> allResults = new HashMap<>();
        try {
            FileStatus[] files =
                    FileSystemManager.callWithFs(filesystem -> filesystem.listStatus(new Path(resultPath)));
            if (null == files || files.length <= 0) {
                LOG.error("App job's result file is empty.");
                throw new JobException(ErrorCodeWizard.JobManagement.SQL_RESULT_IS_EMPTY);
            }
            for (int i = 0; i < files.length; i++) {
                List<Map> singleResults = new ArrayList<>();
                Path path = files[i].getPath();
                String sqlResult = hdfsFileUtil.readFileFromHdfs(path);
                if (StringUtils.isEmpty(sqlResult)) {
                    Map<String, String> singleResult = new LinkedHashMap<>();
                    singleResult.put("result", "succeed");
                    singleResults.add(singleResult);
                    allResults.put(String.valueOf(i), singleResults);
                    continue;
                }
                handleSqlResult(sqlResult, path, singleResults, delimiter);
                allResults.put(String.valueOf(i), singleResults);
            }
            return allResults;
        } catch (JobException e) {
            throw e;
        } catch (FileNotFoundException e) {
            LOG.error("File Not Found Exception.", e);
            throw new JobException(ErrorCodeWizard.JobManagement.SQL_RESULT_IS_EMPTY);
        } catch (Exception e) {
            LOG.error("Get job result failed, exception.", e);
            throw new JobException(ErrorCodeWizard.JobManagement.FAILED_READ_SQL_RESULT);
        }
    }

    private void handleSqlResult(String sqlResult, Path path, List<Map> singleResults, String delimiter) {
        Map<String, String> singleResult = new LinkedHashMap<>();
        String[] sqlResults = sqlResult.split("\n");
        String[] colNames = sqlResults[0].split(delimiter);
        int sqlResultLength = sqlResults.length;
        if (sqlResultLength == 1) {
            for (int k = 0; k < colNames.length; k++) {
                singleResult.put(colNames[k], "");
            }
            singleResults.add(singleResult);
        }
        for (int j = 1; j < sqlResultLength; j++) {
            if (j > SQL_MAX_RESULT_QUERY_NUMBER) {
                LOG.warn("Over the max result records: " + SQL_MAX_RESULT_QUERY_NUMBER);
                singleResult.put("path", path.toString());
                singleResults.add(singleResult);
                break;
            }
            String[] colValues = sqlResults[j].split(delimiter);
            for (int k = 0; k < colValues.length; k++) {
                String colValue = (StringUtils.isEmpty(colValues[k]) || StringUtils
                        .equals(colValues[k], "null")) ? "" : colValues[k];
                singleResult.put(colNames[k], colValue);
            }
            singleResults.add(singleResult);
            singleResult = new LinkedHashMap<>();
        }
    }

    private JobPersistenceBean getJobInfo(String jobId) throws JobException {
        JobPersistenceBean daoBean = null;
        try {
            daoBean = JobDao.getInstance().queryJobByJobId(jobId);
        } catch (EmptyResultDataAccessException e) {
            LOG.error("The job does not exist", e);
            throw new JobException(ErrorCodeWizard.JobManagement.JOB_NOT_EXISTS);
        } catch (DataAccessException | SQLException | IOException e) {
            LOG.error("query job detail failed.", e);
            throw new JobException(ErrorCodeWizard.JobManagement.QUERY_JOB_FAILED);
        }
        if (null == daoBean) {
            LOG.error("The job does not exist. jobId:{}", jobId);
            throw new JobException(ErrorCodeWizard.JobManagement.JOB_NOT_EXISTS);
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
            List<AppAttemptResponse> appAttempts = HadoopRestClient.getInstance().getAppAttemptById(launcherId);
            launcherJobUrl = appAttempts.stream().filter(r -> StringUtils.equals(r.getId(),
                    String.valueOf(appAttempts.size()))).map(r -> r.getLogsLink()).findFirst().orElse("");
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | IOException e) {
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
        if (null == userName || userName.isEmpty()) {
            LOG.error("userName is empty");
            throw new JobException(ErrorCodeWizard.JobManagement.SUBMIT_JOB_USER_IS_EMPTY);
        }

        try {
            return jobSubmitterCache.get(userName, () -> {
                List<ManagerUser> iamSyncUsers = null;
                iamSyncUsers = FiMngSourceClient.getUserByName(userName);
                if (null != iamSyncUsers && iamSyncUsers.size() > 0) {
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

    private void addExtraArgsForJob(JobSubmitRequest job) {
        if (null != job) {
            LOG.info("Add Extra obs encryption configuration for distcp.");
            Configuration conf = ConfigurationManager.getConf();
            if ("obs".equals(checkObsType(job))) {
                Map<String, String> properties = job.getProperties();
                String encrypType = conf.get(OBS_ENCRYPTION_TYPE);
                if (StringUtils.isNotEmpty(encrypType) && !encrypType.equals("NONE")) {
                    properties.put(OBS_ENCRYPTION_TYPE, encrypType);
                }
                String encrypKey = conf.get(OBS_ENCRYPTION_KEY);
                if (StringUtils.isNotEmpty(encrypKey)) {
                    properties.put(OBS_ENCRYPTION_KEY, encrypKey);
                }
                String sslConnectionSwitch = conf.get(OBS_CONNECTION_SSL_ENABLED);
                if (StringUtils.isNotEmpty(sslConnectionSwitch)) {
                    properties.put(OBS_CONNECTION_SSL_ENABLED, sslConnectionSwitch);
                }
                job.setProperties(properties);
            }
        }
    }

    private String checkObsType(JobSubmitRequest job) {
        if (null == job) {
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
}
