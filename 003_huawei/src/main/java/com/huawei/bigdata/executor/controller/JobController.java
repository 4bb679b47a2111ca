package com.huawei.bigdata.executor.controller;

import static com.huawei.bigdata.common.errorcode.ClusterActionType.JOB_MANAGEMENT;
import static org.apache.commons.lang3.StringUtils.isEmpty;
import static org.apache.commons.lang3.StringUtils.isNotEmpty;

import com.huawei.bigdata.common.constant.PrestoJobStatus;
import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.JobException;
import com.huawei.bigdata.common.util.CommUtil;
import com.huawei.bigdata.executor.utils.GenUIDUtils;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.utils.LRULinkedHashMap;
import com.huawei.bigdata.executor.config.ApplicationPropertiesConfig;
import com.huawei.bigdata.executor.domain.Job;
import com.huawei.bigdata.executor.domain.LogViewRequest;
import com.huawei.bigdata.executor.domain.LogViewResponse;
import com.huawei.bigdata.executor.domain.PrestoJobReq;
import com.huawei.bigdata.executor.domain.SparkSqlCheckResponse;
import com.huawei.bigdata.executor.model.presto.QueryInfo;
import com.huawei.bigdata.executor.model.presto.StatementExecution;
import com.huawei.bigdata.executor.model.presto.StatementQueryError;
import com.huawei.bigdata.executor.model.presto.StatementStats;
import com.huawei.bigdata.executor.prestorest.PrestoSqlUtil;
import com.huawei.bigdata.executor.response.job.PrestoJobResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.job.IDataSightService;
import com.huawei.bigdata.executor.service.job.IDdlService;
import com.huawei.bigdata.executor.service.job.IPrestoService;
import com.huawei.bigdata.executor.service.job.LogViewService;
import com.huawei.bigdata.om.common.login.exception.InvalidInputParamException;
import com.jcraft.jsch.JSchException;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Job controller
 */
@RestController
@RequestMapping(value = "/job")
@Lazy(true)
public class JobController {
    private static final Logger LOG = LoggerFactory.getLogger(JobController.class.getName());

    /**
     * Keywords that mark a statement as not pure DDL. checkInputValid(String, PrestoJobReq)
     * compares them against whole lowercase words of each ;-separated statement, so an occurrence
     * anywhere in a statement, not only at its start, rejects the request.
     */
    private static final String[] DDL_NOT_SUPPORT = {"insert", "select", "update", "analyze", "explain", "load"};

    /**
     * Runs, polls and cancels Presto queries for the /prestosql endpoints, each call receiving the
     * header and parameter maps built in this controller.
     */
    @Resource
    private IPrestoService prestoService;

    /**
     * Executes the statements that submitDdlSql accepts after its keyword validation.
     */
    @Resource
    private IDdlService ddlService;

    /**
     * Handles submitting, killing and Spark SQL checking for the MR, Spark, SparkSql, SparkScript
     * and Hive endpoints.
     */
    @Autowired
    private IDataSightService dataSightService;

    /**
     * Classifies SQL as SELECT or not, which decides whether a Presto query must carry an archive
     * path and whether its result is returned by location or inline.
     */
    @Autowired
    private PrestoSqlUtil prestoSqlUtil;

    /**
     * Serves the real-time and historical log endpoints under /log.
     */
    @Autowired
    private LogViewService logViewService;

    private static final Integer CAPACITY_RATIO = 50;

    /**
     * Capacity passed to the result-path map: 50 entries per configured Presto connection, so a
     * presto.max.connection.num of 20 gives 1000. The property is read while the class
     * initializes, and if its value is not a decimal integer, Integer.valueOf throws
     * NumberFormatException and the class fails to load.
     */
    public static final Integer DEFAULT_MAX_CAPACITY = CAPACITY_RATIO
            * Integer.valueOf(ApplicationPropertiesConfig.getProperty("presto.max.connection.num"));

    LRULinkedHashMap<String, String> prestoSelectResult = new LRULinkedHashMap<>(DEFAULT_MAX_CAPACITY);

    /**
     * Submit MR Job
     *
     * @param userName user name
     * @param jobJson  job json string
     * @return response
     */
    @RequestMapping(value = "/mr", method = RequestMethod.PUT)
    public Response submitMR(@RequestParam(value = "user.name", required = false) String userName,
            @RequestBody String jobJson) {
        Response response = new Response();
        // Because required is false, a missing parameter arrives as null. Null, empty and
        // whitespace-only names all stop here with PARAMETER_EMPTY before the body is parsed.
        if (StringUtils.isBlank(userName)) {
            LOG.error("Parameter userName for submitMR is empty.");
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(JOB_MANAGEMENT, ErrorCodeWizard.Common.PARAMETER_EMPTY);
            return response;
        }
        try {
            // Carriage returns and line feeds in the user name become underscores so that one
            // request logs as one line, and the body is passed through CommUtil.filterSensitive
            // before logging.
            LOG.debug(String.format(Locale.getDefault(), "submit mr, userName: %s , job: %s",
                    userName.replace("\r", "_").replace("\n", "_").replace("\r\n", "_"),
                    CommUtil.filterSensitive(jobJson)));
            // Malformed JSON raises IOException, which is caught below and reported as
            // SUBMIT_JOB_FAILED. Runtime exceptions are not caught in this handler.
            Job job = JsonUtils.toJavaBean(jobJson, Job.class);
            LOG.info("submitted job inner id : " + job.getInnerId() + " jobName : " + job.getJobName());
            // This overrides any jobType the body carried. The Spark, SparkSql, SparkScript and
            // Hive endpoints make the same submitJob call with their own type.
            job.setJobType("MR");
            dataSightService.submitJob(job, userName);
            // COMPLETE only means that submitJob returned without an IOException.
            response.setState(Response.State.COMPLETE);
        } catch (IOException e) {
            LOG.error("submitMR IOException:" + CommUtil.filterSensitive(e.getMessage()));
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(JOB_MANAGEMENT, ErrorCodeWizard.JobManagement.SUBMIT_JOB_FAILED);
        }
        return response;
    }

    /**
     * kill Job
     *
     * @param userName user name
     * @param jobJson  job json string
     * @return response
     */
    @RequestMapping(value = "/kill", method = RequestMethod.POST)
    public Response killJob(@RequestParam(value = "user.name", required = false) String userName,
            @RequestBody String jobJson) {
        Response response = new Response();
        // Same blank user check as the submit endpoints.
        if (StringUtils.isBlank(userName)) {
            LOG.error("Parameter userName is empty.");
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(JOB_MANAGEMENT, ErrorCodeWizard.Common.PARAMETER_EMPTY);
            return response;
        }
        try {
            // Here line breaks in the user name become commas rather than underscores.
            LOG.debug(String.format(Locale.getDefault(), "kill job, userName: %s , job: %s",
                    userName.replace("\r", ",").replace("\n", ",").replace("\r\n", ","),
                    CommUtil.filterSensitive(jobJson)));
            // No job type is set; the bean goes to killJob exactly as parsed.
            Job job = JsonUtils.toJavaBean(jobJson, Job.class);
            dataSightService.killJob(job, userName);
            response.setState(Response.State.COMPLETE);
        } catch (IOException e) {
            LOG.error("killJob IOException:" + CommUtil.filterSensitive(e.getMessage()));
            response.setState(Response.State.FAILED);
            // A failed kill reports the same SUBMIT_JOB_FAILED code as a failed submission.
            response.setErrorCodeWithDefaultDesc(JOB_MANAGEMENT, ErrorCodeWizard.JobManagement.SUBMIT_JOB_FAILED);
        }
        return response;
    }

    /**
     * Submit Spark
     *
     * @param userName user name
     * @param jobJson  job json string
     * @return response
     */
    @RequestMapping(value = "/spark", method = RequestMethod.PUT)
    public Response submitSpark(@RequestParam(value = "user.name", required = false) String userName,
            @RequestBody String jobJson) {
        Response response = new Response();
        if (StringUtils.isBlank(userName)) {
            LOG.error("Parameter userName for submitSpark is empty.");
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(JOB_MANAGEMENT, ErrorCodeWizard.Common.PARAMETER_EMPTY);
            return response;
        }
        try {
            LOG.debug(String.format(Locale.getDefault(), "submit spark, userName: %s , job: %s",
                    userName.replace("\r", "_").replace("\n", "_").replace("\r\n", "_"),
                    CommUtil.filterSensitive(jobJson)));
            Job job = JsonUtils.toJavaBean(jobJson, Job.class);
            LOG.info("submitted job inner id : " + job.getInnerId() + " jobname : " + job.getJobName());
            // Marks the job as Spark; apart from the type and log text, this handler matches
            // submitMR.
            job.setJobType("Spark");
            dataSightService.submitJob(job, userName);
            response.setState(Response.State.COMPLETE);
        } catch (IOException e) {
            LOG.error("submitSpark IOException:" + CommUtil.filterSensitive(e.getMessage()));
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(JOB_MANAGEMENT, ErrorCodeWizard.JobManagement.SUBMIT_JOB_FAILED);
        }
        return response;
    }

    /**
     * @param userName user name
     * @param jobJson  job json string
     * @return response
     */
    @RequestMapping(value = "/sparksql", method = RequestMethod.PUT)
    public Response submitSparkSql(@RequestParam(value = "user.name", required = false) String userName,
            @RequestBody String jobJson) {
        Response response = new Response();
        if (StringUtils.isBlank(userName)) {
            LOG.error("Parameter userName for submitSparkSql is empty.");
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(JOB_MANAGEMENT, ErrorCodeWizard.Common.PARAMETER_EMPTY);
            return response;
        }
        try {
            LOG.debug(String.format(Locale.getDefault(), "submit sparksql, userName: %s , job: %s",
                    userName.replace("\r", "_").replace("\n", "_").replace("\r\n", "_"),
                    CommUtil.filterSensitive(jobJson)));
            // Unlike the other submit handlers, this one logs the filtered body a second time at
            // info level.
            LOG.info("Job JsonString from Service Manager is: " + CommUtil.filterSensitive(jobJson));
            Job job = JsonUtils.toJavaBean(jobJson, Job.class);
            LOG.info("submitted job inner id : " + job.getInnerId() + " jobname : " + job.getJobName());
            // SparkSql type for the shared submitJob path.
            job.setJobType("SparkSql");
            dataSightService.submitJob(job, userName);
            response.setState(Response.State.COMPLETE);
        } catch (IOException e) {
            LOG.error("Submit Spark Sql fail,IOException: " + e.getMessage());
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(JOB_MANAGEMENT, ErrorCodeWizard.JobManagement.SUBMIT_JOB_FAILED);
        }
        return response;
    }

    /**
     * @param userName user name
     * @param jobJson  job json string
     * @return response
     */
    @RequestMapping(value = "/prestosql", method = RequestMethod.PUT, consumes = "application/json", produces = "application/json")
    @ResponseBody
    public PrestoJobResponse submitPrestoSql(HttpServletRequest request,
            @RequestParam(value = "user.name", required = true) String userName,
            @RequestParam(value = "catalog.name", required = false) String catalog,
            @RequestParam(value = "schema.name", required = false) String schema, @RequestBody String jobJson)
            throws IOException {
        // checkInputValid fills this map with the Presto request headers; paramsMap is passed to
        // the service empty.
        Map<String, String> headerMap = new HashMap<>();
        Map<String, String> paramsMap = new HashMap<>();
        // The body is parsed before any validation, so malformed JSON leaves the method as an
        // IOException rather than as a FAILED response.
        PrestoJobReq jobReq = JsonUtils.toJavaBean(jobJson, PrestoJobReq.class);
        PrestoJobResponse response = new PrestoJobResponse();
        StatementExecution statementExecution = new StatementExecution();
        StatementQueryError queryError = new StatementQueryError();
        StatementStats statementStats = new StatementStats();
        statementExecution.setError(queryError);
        // Trimmed, lower-cased copy used only for SELECT detection; the service receives the
        // request's own sqlContent, and the response echoes that text.
        String submitSql = StringUtils.trimToEmpty(jobReq.getSqlContent()).toLowerCase(Locale.ROOT);
        String conId = "mrs" + GenUIDUtils.getUID();
        LOG.info("Job request body is: " + jobJson + ", username: " + userName + ", catalog: " + catalog + ", schema: "
                + schema + ", gen conId:" + conId);
        // check parameter
        if (!checkInputValid(jobReq, userName, catalog, schema, headerMap, response)) {
            return response;
        }
        try {
            // The StatementExecution built above is replaced by the service result; only
            // statementStats is still used, as the fallback below.
            statementExecution = prestoService.submitPrestoSql(headerMap, paramsMap, jobReq, conId);

            // The id Presto assigned becomes the cache key and the queryId that clients later poll
            // with.
            response.setId(statementExecution.getId());
            response.setStatement(jobReq.getSqlContent());
            // The reply may lack stats or state. The else branch attaches a fresh StatementStats
            // set to FAILED so that the equals check below always sees a non-null state.
            if (statementExecution.getStats() != null && statementExecution.getStats().getState() != null) {
                response.setStatus(statementExecution.getStats().getState().toString());
            } else {
                statementExecution.setStats(statementStats);
                statementExecution.getStats().setState(PrestoJobStatus.FAILED);
                response.setStatus(statementExecution.getStats().getState().toString());
            }

            // A failed state carries Presto's error message when one was returned; otherwise the
            // response has status FAILED and no message.
            if (statementExecution.getStats().getState().equals(PrestoJobStatus.FAILED)) {
                // handle presto sql invalid
                if (statementExecution.getError() != null) {
                    response.setMessage(statementExecution.getError().getMessage());
                }
            } else {
                // SELECT results are not returned inline: the CSV path is cached under the query
                // id so getPrestoSqlQueryInfo can return it later. Other statements get the
                // returned data as content.
                if (prestoSqlUtil.isSelectSQL(submitSql)) {
                    if (jobReq.getArchivePath() != null) {
                        // Cache the returned result address of obs
                        String resultPath = jobReq.getArchivePath() + conId + ".csv";
                        prestoSelectResult.put(response.getId(), resultPath);
                        response.setResultLocation(resultPath);
                    }
                } else {
                    // normal condition
                    response.setContent(statementExecution.getData());
                }
            }
        } catch (Exception e) {
            // Any failure in the service call or in reading its result, such as a null
            // StatementExecution, ends here with a generic message and an empty result location
            // instead of propagating.
            LOG.error("submit presto sql failed with exception: ", e);
            response.setStatus(PrestoJobStatus.FAILED.toString());
            response.setStatement(jobReq.getSqlContent());
            response.setMessage("Exception occurs, submit presto sql failed.");
            response.setResultLocation("");
        }
        LOG.info("return presto query sql response: " + JsonUtils.toJsonString(response));
        return response;
    }

    /**
     * Validates a Presto submission and, as a side effect, normalizes the archive path and fills
     * headerMap. On failure it writes status FAILED, a message and the statement into response and
     * returns false without touching headerMap.
     */
    private boolean checkInputValid(PrestoJobReq jobReq, String userName, String catalog, String schema,
            Map<String, String> headerMap, PrestoJobResponse response) {
        // Spring rejects a missing user.name before the handler runs because it is required, but
        // an empty value still reaches this check.
        if (isEmpty(userName)) {
            LOG.error("Parameter userName is empty.");
            response.setStatus(PrestoJobStatus.FAILED.toString());
            response.setMessage("Parameter userName is empty.");
            response.setStatement(jobReq.getSqlContent());
            return false;
        }
        String submitSql = StringUtils.trimToEmpty(jobReq.getSqlContent()).toLowerCase(Locale.ROOT);
        if (isNotEmpty(jobReq.getSqlContent()) && prestoSqlUtil.isSelectSQL(submitSql)) {
            if (isEmpty(jobReq.getArchivePath())) {
                LOG.error("Parameter archive_path is empty.");
                response.setStatus(PrestoJobStatus.FAILED.toString());
                response.setMessage("Parameter archive_path is empty.");
                response.setStatement(jobReq.getSqlContent());
                return false;
            }
            if (!jobReq.getArchivePath().startsWith("obs://")) {
                LOG.error("Parameter archive_path is illegal.");
                response.setStatus(PrestoJobStatus.FAILED.toString());
                response.setMessage("Parameter archive_path is illegal.");
                response.setStatement(jobReq.getSqlContent());
                return false;
            }
        }

        if (isNotEmpty(jobReq.getArchivePath()) && jobReq.getArchivePath().startsWith("obs://")
                && !jobReq.getArchivePath().endsWith("/")) {
            jobReq.setArchivePath(jobReq.getArchivePath().concat("/"));
        }
        // create header
        headerMap.put("Content-Type", "application/json; charset=utf-8");
        headerMap.put("X-Presto-Source", "mrs-executor");
        headerMap.put("X-Presto-User", userName);
        // catalog.name is optional, and its value is put here even when null.
        headerMap.put("X-Presto-Catalog", catalog);
        // Schema precedence is the body's database field, then the schema.name parameter, then
        // default. For example, an empty database with schema.name=sales gives sales.
        if (StringUtils.isNotEmpty(jobReq.getDatabase())) {
            headerMap.put("X-Presto-Schema", jobReq.getDatabase());
        } else if (isNotEmpty(schema)) {
            headerMap.put("X-Presto-Schema", schema);
        } else {
            headerMap.put("X-Presto-Schema", "default");
        }
        return true;
    }

    /**
     * @param queryId query id
     * @return response
     */
    @RequestMapping(value = "/prestosql/{queryId}", method = RequestMethod.GET, consumes = "application/json", produces = "application/json")
    @ResponseBody
    public PrestoJobResponse getPrestoSqlQueryInfo(HttpServletRequest request,
            @RequestParam(value = "user.name", required = true) String userName,
            @PathVariable(value = "queryId") String queryId) {
        PrestoJobResponse response = new PrestoJobResponse();
        Map<String, String> headerMap = new HashMap<>();
        Map<String, String> paramsMap = new HashMap<>();
        // create header
        headerMap.put("Content-Type", "application/json; charset=utf-8");
        // Headers are built before validation. Unlike submission, polling sends no source, catalog
        // or schema header.
        headerMap.put("X-Presto-User", userName);
        // check parameter
        if (!checkParameterValid(queryId, userName, response)) {
            return response;
        }
        try {
            // paramsMap stays empty for this call and for the cancel call below.
            QueryInfo queryInfo = prestoService.getPrestoJobInfo(headerMap, paramsMap, queryId);
            LOG.info("get queryInfo:" + JsonUtils.toJsonString(queryInfo));
            if (queryInfo == null) {
                response.setStatus(PrestoJobStatus.FAILED.toString());
                response.setMessage("Query response is empty.");
                return response;
            }
            // Without a query id or state the reply cannot be used, so the method stops with
            // FAILED before copying any field.
            if (queryInfo.getQueryId() == null || queryInfo.getState() == null) {
                response.setStatus(PrestoJobStatus.FAILED.toString());
                response.setMessage("Failed to get query id or status from presto.");
                return response;
            }
            if (queryInfo.getQuery() != null) {
                response.setStatement(queryInfo.getQuery());
            }
            response.setId(queryInfo.getQueryId());
            // Content and message are copied as Presto returned them; the status may still be
            // overridden below.
            response.setContent(queryInfo.getContent());
            response.setMessage(queryInfo.getMessage());
            if (queryInfo.getState() != null) {
                response.setStatus(queryInfo.getState().toString());
            }
            // Statements for which PrestoSqlUtil.isSpecificSQL returns true do not need a cached
            // result path.
            boolean noExecuteResultFlag = PrestoSqlUtil.isSpecificSQL(queryInfo.getQuery());
            // The cache holds only queries sent through submitPrestoSql on this bean with SELECT
            // text and an archive path. Any other query id, or one whose entry the map no longer
            // holds, is cancelled on Presto and reported as FAILED unless isSpecificSQL exempts
            // it, overriding the state copied above.
            if (prestoSelectResult.get(queryId) == null && !noExecuteResultFlag) {
                // cancel error query
                Boolean isCancel = prestoService.cancelPreatoQueryByCallMethod(headerMap, paramsMap, queryId,
                        "Cancel query because result_location is null");
                response.setMessage("Result_location is null.");
                response.setStatus(PrestoJobStatus.FAILED.toString());
                LOG.warn(String.format(Locale.getDefault(),
                        "result_location is null, cancel query: %s, action success: %s", queryId, isCancel));
            } else {
                // For an exempt statement with no cache entry, this sets a null location.
                response.setResultLocation(prestoSelectResult.get(queryId));
            }
        } catch (Exception e) {
            LOG.error("Query Presto Sql fail with Exception cause: ", e);
            response.setMessage("Query presto sql info failed.");
            response.setStatus(PrestoJobStatus.FAILED.toString());
        }
        LOG.info("Send response: " + response.toString());
        return response;
    }

    /**
     * Checks the path id first, then the user; the first failure fills response and returns false.
     */
    private boolean checkParameterValid(String queryId, String userName, PrestoJobResponse response) {
        if (isEmpty(queryId)) {
            LOG.error("Parameter queryId is empty, return.");
            response.setStatus(PrestoJobStatus.FAILED.toString());
            response.setMessage("Parameter queryId is empty.");
            return false;
        }
        if (isEmpty(userName)) {
            LOG.error("Parameter user.name is empty, return.");
            response.setStatus(PrestoJobStatus.FAILED.toString());
            response.setMessage("Parameter user.name is empty.");
            return false;
        }
        return true;
    }

    /**
     * @param queryId query id
     * @return response
     */
    @RequestMapping(value = "/prestosql/{queryId}", method = RequestMethod.DELETE, consumes = "application/json", produces = "application/json")
    public Boolean cancelPrestoSqlQuery(HttpServletRequest request,
            @RequestParam(value = "user.name", required = false) String userName,
            @PathVariable(value = "queryId") String queryId) {
        Map<String, String> headerMap = new HashMap<>();
        Map<String, String> paramsMap = new HashMap<>();
        // create header
        headerMap.put("Content-Type", "application/json; charset=utf-8");
        headerMap.put("X-Presto-Source", "mrs-executor");
        // user.name is optional on this endpoint, so the user header may be put with a null value.
        headerMap.put("X-Presto-User", userName);

        // The body is a plain Boolean: false for an empty id or any exception, otherwise whatever
        // the service reports. This method leaves any cached result path in prestoSelectResult.
        if (StringUtils.isEmpty(queryId)) {
            LOG.error("Parameter queryId is empty, return.");
            return false;
        }
        try {
            return prestoService.cancelPrestoJobQuery(headerMap, paramsMap, queryId);
        } catch (Exception e) {
            LOG.error("Cancel Query Presto Sql fail with error cause: ", e);
            return false;
        }
    }

    /**
     * Check the spark sql
     *
     * @param jobsql sql
     * @return response
     */
    @RequestMapping(value = "/checksql", method = RequestMethod.PUT, produces = "application/json")
    public SparkSqlCheckResponse checkSparkSql(@RequestBody String jobsql) {
        SparkSqlCheckResponse response = new SparkSqlCheckResponse();
        // Blank SQL is answered as BAD without calling the service.
        if (StringUtils.isBlank(jobsql)) {
            response.setState(SparkSqlCheckResponse.State.BAD);
            response.setCode(
                    ErrorCodeUtils.genErrorCode(JOB_MANAGEMENT, ErrorCodeWizard.JobManagement.SPARK_SQL_INVALID));
            response.setMsg(String.format(Locale.getDefault(), "Sql is empty"));
            return response;
        }
        try {
            // On success the service's response object replaces the local one. If the service
            // throws, the assignment never happens and the catch blocks fill the local response as
            // EXCEPTION.
            response = dataSightService.checkJob(jobsql);
        } catch (IOException e) {
            response.setCode(
                    ErrorCodeUtils.genErrorCode(JOB_MANAGEMENT, ErrorCodeWizard.JobManagement.SPARK_SQL_INVALID));
            response.setState(SparkSqlCheckResponse.State.EXCEPTION);
            response.setMsg(String.format(Locale.getDefault(), "check spark sql failed,IOException:%s",
                    e.getMessage()));
            LOG.error("check spark sql failed,IOException: " + e.getMessage());
        } catch (JSchException e) {
            // JSch exceptions from the service get the same code and state, with their own message
            // text.
            response.setCode(
                    ErrorCodeUtils.genErrorCode(JOB_MANAGEMENT, ErrorCodeWizard.JobManagement.SPARK_SQL_INVALID));
            response.setState(SparkSqlCheckResponse.State.EXCEPTION);
            response.setMsg(String.format(Locale.getDefault(), "check spark sql failed,JSchException:%s",
                    e.getMessage()));
            LOG.error("check spark sql failed,JSchException: " + e.getMessage());
        }
        return response;
    }

    /**
     * submit spark script
     *
     * @param userName user name
     * @param jobJson  job json string
     * @return response
     */
    @RequestMapping(value = "/sparkscript", method = RequestMethod.PUT)
    public Response submitSparkScript(@RequestParam(value = "user.name", required = false) String userName,
            @RequestBody String jobJson) {
        Response response = new Response();
        if (StringUtils.isBlank(userName)) {
            LOG.error("Parameter userName for submitSparkScript is empty.");
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(JOB_MANAGEMENT, ErrorCodeWizard.Common.PARAMETER_EMPTY);
            return response;
        }
        try {
            // Unlike the earlier submit handlers, this one logs the request line at info level.
            LOG.info(String.format(Locale.getDefault(), "submit sparkscript, userName: %s , job: %s",
                    userName.replace("\r", "_").replace("\n", "_").replace("\r\n", "_"),
                    CommUtil.filterSensitive(jobJson)));
            Job job = JsonUtils.toJavaBean(jobJson, Job.class);
            LOG.info("submitted job inner id : " + job.getInnerId() + " jobname : " + job.getJobName());
            // SparkScript type for the shared submitJob path.
            job.setJobType("SparkScript");
            dataSightService.submitJob(job, userName);
            response.setState(Response.State.COMPLETE);
        } catch (IOException e) {
            LOG.error("submitJob IOException:" + CommUtil.filterSensitive(e.getMessage()));
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(JOB_MANAGEMENT, ErrorCodeWizard.JobManagement.SUBMIT_JOB_FAILED);
        }
        return response;
    }

    /**
     * Submit Hive script
     *
     * @param userName user name
     * @param jobJson  job json string
     * @return response
     */
    @RequestMapping(value = "/hive", method = RequestMethod.PUT)
    public Response submitHiveScript(@RequestParam(value = "user.name", required = false) String userName,
            @RequestBody String jobJson) {
        Response response = new Response();
        if (StringUtils.isBlank(userName)) {
            LOG.error("Parameter userName is empty.");
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(JOB_MANAGEMENT, ErrorCodeWizard.Common.PARAMETER_EMPTY);
            return response;
        }
        try {
            // Same flow as submitSparkScript, with the Hive type and its own log text.
            LOG.info(String.format(Locale.getDefault(), "submit hivescript, userName: %s , job: %s",
                    userName.replace("\r", "_").replace("\n", "_").replace("\r\n", "_"),
                    CommUtil.filterSensitive(jobJson)));
            Job job = JsonUtils.toJavaBean(jobJson, Job.class);
            LOG.info("submitted job inner id : " + job.getInnerId() + " jobname : " + job.getJobName());
            job.setJobType("Hive");
            dataSightService.submitJob(job, userName);
            response.setState(Response.State.COMPLETE);
        } catch (IOException e) {
            LOG.error("submitHiveScript IOException:" + CommUtil.filterSensitive(e.getMessage()));
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(JOB_MANAGEMENT, ErrorCodeWizard.JobManagement.SUBMIT_JOB_FAILED);
        }
        return response;
    }

    /**
     * @param userName    user name
     * @param innerId     inner id
     * @param requestJson log view request json
     * @return response
     * @throws IOException IOException
     */
    @RequestMapping(value = "/log/{innerId}", method = RequestMethod.PUT)
    public String startRealTimeLog(@RequestParam(value = "user.name", required = true) String userName,
            @PathVariable String innerId, @RequestBody(required = false) String requestJson) throws IOException {
        try {
            // An absent or blank body yields a default LogViewRequest. The innerId and user name
            // from the URL then overwrite any values the body carried.
            LogViewRequest logViewRequest =
                    StringUtils.isBlank(requestJson) ? new LogViewRequest() : JsonUtils.toJavaBean(requestJson, LogViewRequest.class);
            logViewRequest.setInnerId(innerId);
            logViewRequest.setUserName(userName);
            LogViewResponse logViewResponse = logViewService.startRealTimeLog(logViewRequest);
            return JsonUtils.toJsonString(logViewResponse);
        } catch (IOException | InvalidInputParamException e) {
            LOG.error("startRealTimeLog IOException:" + e.getMessage());
            LogViewResponse logViewResponse = new LogViewResponse();
            logViewResponse.setErrorCodeWithDefaultDesc(ErrorCodeWizard.Common.UNKNOWN_ERROR);
            return JsonUtils.toJsonString(logViewResponse);
        }
    }

    /**
     * @param userName user name
     * @param uid      uid
     * @return response
     * @throws JsonGenerationException exception
     * @throws JsonMappingException    exception
     * @throws IOException             exception
     */
    @RequestMapping(value = "/log/{innerId}/{uid}", method = RequestMethod.GET)
    public String getRealTimeLog(@RequestParam(value = "user.name", required = true) String userName,
            @PathVariable String uid) throws JsonGenerationException, JsonMappingException, IOException {
        // Only uid identifies the log session; the innerId path segment and the user name are not
        // used. GET on this path reads the log, and PUT on the same path stops it.
        LogViewResponse logViewResponse = logViewService.getRealTimeLog(uid);
        return JsonUtils.toJsonString(logViewResponse);
    }

    /**
     * @param userName    user name
     * @param innerId     inner id
     * @param requestJson log view request json
     * @return response
     * @throws JsonGenerationException exception
     * @throws JsonMappingException    exception
     * @throws IOException             exception
     */
    @RequestMapping(value = "/log/histlog/{innerId}", method = RequestMethod.PUT)
    public String getHistJobLog(@RequestParam(value = "user.name", required = true) String userName,
            @PathVariable String innerId, @RequestBody(required = false) String requestJson)
            throws JsonGenerationException, JsonMappingException, IOException {
        try {
            LogViewRequest logViewRequest;
            // Builds the request the same way as startRealTimeLog, but parse errors are logged and
            // rethrown to the caller instead of being turned into a JSON error.
            if (!StringUtils.isBlank(requestJson)) {
                logViewRequest = JsonUtils.toJavaBean(requestJson, LogViewRequest.class);
            } else {
                logViewRequest = new LogViewRequest();
            }
            logViewRequest.setInnerId(innerId);
            logViewRequest.setUserName(userName);
            LogViewResponse logViewResponse = logViewService.getHistJobLog(logViewRequest, true);
            return JsonUtils.toJsonString(logViewResponse);
        } catch (IOException e) {
            LOG.error("getHistJobLog IOException:" + e.getMessage());
            throw e;
        }
    }

    /**
     * @param userName user name
     * @param uid      uid
     * @return response
     * @throws IOException IOException
     */
    @RequestMapping(value = "/log/{innerId}/{uid}", method = RequestMethod.PUT)
    public String stopRealTimeLog(@RequestParam(value = "user.name", required = true) String userName,
            @PathVariable String uid) throws IOException {
        // Stops the session identified by uid; as in getRealTimeLog, innerId and the user name are
        // ignored.
        LogViewResponse logViewResponse = logViewService.stopRealTimeLog(uid);
        return JsonUtils.toJsonString(logViewResponse);
    }

    /**
     * @param userName    user name
     * @param innerId     inner id
     * @param requestJson log view request json
     * @return response
     * @throws IOException IOException
     */
    @RequestMapping(value = "/log/{innerId}", method = RequestMethod.DELETE)
    public String deleteHistJobLog(@RequestParam(value = "user.name", required = true) String userName,
            @PathVariable String innerId, @RequestBody(required = false) String requestJson) throws IOException {
        // DELETE on the same path that startRealTimeLog serves with PUT; the request is built the
        // same way, and IOException is rethrown after logging.
        try {
            LogViewRequest logViewRequest;
            if (!StringUtils.isBlank(requestJson)) {
                logViewRequest = JsonUtils.toJavaBean(requestJson, LogViewRequest.class);
            } else {
                logViewRequest = new LogViewRequest();
            }
            logViewRequest.setInnerId(innerId);
            logViewRequest.setUserName(userName);
            LogViewResponse logViewResponse = logViewService.deleteHistJobLog(logViewRequest);
            return JsonUtils.toJsonString(logViewResponse);
        } catch (IOException e) {
            LOG.error("deleteHistJobLog IOException:" + e.getMessage());
            throw e;
        }
    }

    /**
     * check job input param
     *
     * @param userName user
     * @param jobReq   job request
     */
    private void checkInputValid(String userName, PrestoJobReq jobReq) {
        // Unlike the boolean overload used by submitPrestoSql, this one throws
        // IllegalArgumentException with an error code prefix. Checks run in order: user, empty
        // SQL, forbidden keywords.
        if (StringUtils.isBlank(userName)) {
            LOG.error("Parameter userName is empty.");
            throw new IllegalArgumentException(
                    ErrorCodeUtils.genErrorCode(ClusterActionType.JOB_MANAGEMENT,
                            ErrorCodeWizard.JobManagement.SUBMIT_JOB_USER_IS_EMPTY)
                            + ErrorCodeWizard.JobManagement.SUBMIT_JOB_USER_IS_EMPTY.getErrDesc());
        }
        if (StringUtils.isBlank(jobReq.getSqlContent())) {
            LOG.error("Parameter sql content is empty.");
            throw new IllegalArgumentException(
                    ErrorCodeUtils.genErrorCode(ClusterActionType.JOB_MANAGEMENT,
                            ErrorCodeWizard.JobManagement.SQL_CHECK_FAILED) + ", Parameter sql content is empty.");
        }
        // Each ;-separated statement is lowercased and split on runs of non-word characters, and
        // any token equal to a listed keyword fails the check. For example, create table t(a int);
        // select 1 is rejected because the second piece contains select, while load_date stays one
        // token because underscore is a word character.
        if (Arrays.stream(jobReq.getSqlContent().split(";"))
                .anyMatch(sql -> Arrays.stream(DDL_NOT_SUPPORT)
                        .anyMatch(Arrays.asList(sql.toLowerCase(Locale.ROOT).split("\\W+"))::contains))) {
            LOG.error("Parameter sql content is not all ddl.");
            throw new IllegalArgumentException(
                    ErrorCodeUtils.genErrorCode(ClusterActionType.JOB_MANAGEMENT,
                            ErrorCodeWizard.JobManagement.SQL_CHECK_FAILED) + ", Parameter sql content is not all ddl.");
        }
    }

    /**
     * submit ddl sql job
     *
     * @param userName user name
     * @param jobJson  job json string
     * @return presto job response
     * @throws JobException exception
     */
    @RequestMapping(value = "/ddl-sql-execution", method = RequestMethod.POST, consumes = "application/json", produces = "application/json")
    @ResponseBody
    public PrestoJobResponse submitDdlSql(@RequestParam(value = "user.name") String userName,
            @RequestBody String jobJson) throws JobException, IOException {
        // user.name has no required flag, so Spring treats it as required and rejects requests
        // without it.
        LOG.info("Job request body is: {}, username: {}.", jobJson, userName);
        // A parse error escapes as IOException.
        PrestoJobReq jobReq = JsonUtils.toJavaBean(jobJson, PrestoJobReq.class);
        // Validation runs outside the try, so its IllegalArgumentException reaches the caller
        // unwrapped.
        checkInputValid(userName, jobReq);

        try {
            // Every exception from the service, checked or not, is logged with its cause and
            // replaced by a JobException that carries only the SUBMIT_JOB_FAILED code and a fixed
            // message.
            return ddlService.submitDdlSql(jobReq, userName);
        } catch (Exception e) {
            LOG.error("Submit ddl sql failed with exception!", e);
            throw new JobException(
                    ErrorCodeUtils.genErrorCode(ClusterActionType.JOB_MANAGEMENT,
                            ErrorCodeWizard.JobManagement.SUBMIT_JOB_FAILED) + ", Submit ddl sql failed with exception!");
        }
    }
}
