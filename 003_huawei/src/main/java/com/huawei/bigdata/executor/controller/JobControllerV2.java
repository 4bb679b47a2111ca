/*
 * Exposes REST endpoints under /mrsjob that check request parameters, hand job submit, query,
 * kill, delete, SQL-check, log, result and metrics work to the injected IJobService, and wrap each
 * outcome in a response object. Every handler starts from a fresh response, sets FAILED with an
 * error code built from ClusterActionType.JOB_MANAGEMENT when input is bad, and maps a
 * JobException to its own wizard code and any other exception to a fixed code for that endpoint.
 * Submission runs in order: request validation, a user-existence check in security mode, a reuse
 * check when the client supplies a job id, then the service submit. Besides the log, the only
 * state is the injected service and the property-metadata provider, neither of which the
 * controller changes.
 */
package com.huawei.bigdata.executor.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.JobException;
import com.huawei.bigdata.common.util.JobUtil;
import com.huawei.bigdata.executor.domain.DeleteJobRequest;
import com.huawei.bigdata.executor.domain.JobLogContentRsp;
import com.huawei.bigdata.executor.domain.JobLogDetail;
import com.huawei.bigdata.executor.domain.JobLogDetailRsp;
import com.huawei.bigdata.executor.domain.JobMetricsResponse;
import com.huawei.bigdata.executor.domain.JobPropertyMetadataResponse;
import com.huawei.bigdata.executor.domain.JobQueryListResponse;
import com.huawei.bigdata.executor.domain.JobQueryRequest;
import com.huawei.bigdata.executor.domain.JobQueryResponse;
import com.huawei.bigdata.executor.domain.JobState;
import com.huawei.bigdata.executor.domain.JobSubmitRequest;
import com.huawei.bigdata.executor.domain.JobSubmitResponse;
import com.huawei.bigdata.executor.domain.SqlCheckRequest;
import com.huawei.bigdata.executor.domain.SqlCheckResponse;
import com.huawei.bigdata.executor.domain.SqlResponse;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.job.IJobService;
import com.huawei.bigdata.job.metadata.JobProperty;
import com.huawei.bigdata.job.metadata.JobPropertyMeta;
import com.huawei.bigdata.job.metadata.JobPropertyMetaProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 作业入口，主要完成参数校验，作业提交、查询及停止
 */
@RestController
@RequestMapping("/mrsjob")
@Lazy(true)
public class JobControllerV2 {
    /**
     * Shared by all handlers; error paths pass either the exception or only its message, so some
     * entries carry no stack trace.
     */
    private static final Logger LOG = LoggerFactory.getLogger(JobControllerV2.class.getName());

    @Autowired
    private IJobService jobService;

    /**
     * Taken once from the provider's getInstance when the controller is built, and read only by
     * getJobPropMeta.
     */
    private JobPropertyMetaProvider jobPropertyMetaProvider = JobPropertyMetaProvider.getInstance();

    /**
     * submit job
     *
     * @param userName,        the user who submit job
     * @param jobRequest,      the request information
     * @return JobSubmitResponse 
     */
    @RequestMapping(value = "/submit", method = RequestMethod.POST)
    public JobSubmitResponse submitJob(@RequestParam(value = "user.name", required = false) String userName,
        @RequestBody JobSubmitRequest jobRequest) {
        LOG.info("Start to submit job, userName={}", userName);
        // This object is returned on every path, so each early return must set its state and error
        // code first.
        JobSubmitResponse jobSubmitResponse = new JobSubmitResponse();
        // Stays an empty response unless the client supplies a job id; the service receives it
        // either way.
        JobQueryResponse jobQueryResponse = new JobQueryResponse();

        // Fills jobSubmitResponse with the failure details before returning false, so the handler
        // can return it as it is.
        if (!validateSubmitJobRequest(userName, jobRequest, jobSubmitResponse)) {
            return jobSubmitResponse;
        }

        try {
            // The user checks apply only in security mode; otherwise the user name is used exactly
            // as sent.
            if (FiMngClient.getInstance().isSecurityMode()) {
                // The user name is replaced by the helper's result before the existence check, so
                // the name that is checked is the one later stored on the request.
                userName = JobUtil.removeDelegationName(userName);
                // A name that passed validation can still fail here, which ends the call with
                // SUBMIT_JOB_USER_NOT_EXIST before any job is created.
                if (!jobService.checkSubmitUserExist(userName)) {
                    jobSubmitResponse.setState(Response.State.FAILED);
                    jobSubmitResponse.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                                                          ErrorCodeWizard.JobManagement.SUBMIT_JOB_USER_NOT_EXIST);
                    return jobSubmitResponse;
                }
            }
            // Carriage returns and line feeds are turned into underscores so the name stays on one
            // log line, e.g. "a\nb" is logged as "a_b"; only the logged text changes, not
            // userName.
            LOG.debug(String.format(Locale.getDefault(), "Submit mr, userName: %s , job: %s",
                userName.replace("\r", "_").replace("\n", "_").replace("\r\n", "_"),
                jobRequest.toString(jobRequest)));

            LOG.debug("Submitted job, jobName : " + jobRequest.getJobName() + " jobType:" + jobRequest.getJobType()
                + ", the start time is " + System.currentTimeMillis());
            // Set after the security-mode step so the service receives the name that was checked,
            // not the raw request parameter.
            jobRequest.setUser(userName);

            // A blank or missing job id skips the reuse check, so the service gets the empty query
            // response built above.
            if (StringUtils.isNotBlank(jobRequest.getJobId())) {
                jobQueryResponse = getJobQueryResponse(jobRequest);
            }

            // The service makes the id; an empty result is a failure even though no exception was
            // thrown.
            String jobId = jobService.submitJob(jobRequest, jobQueryResponse);
            if (StringUtils.isEmpty(jobId)) {
                LOG.error("jobId is empty.");
                jobSubmitResponse.setState(Response.State.FAILED);
                jobSubmitResponse.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                                                             ErrorCodeWizard.JobManagement.SUBMIT_JOB_FAILED);
                return jobSubmitResponse;
            }

            LOG.debug("Submit job successfully. jobId:{}", jobId);

            // Success is reported only with a non-empty id, and error code 0 marks it for clients
            // that test the code.
            jobSubmitResponse.setState(Response.State.COMPLETE);
            jobSubmitResponse.setErrorCode(0);
            jobSubmitResponse.setJobId(jobId);
        } catch (JobException e) {
            LOG.error("Exception in submit job, ", e.getWizard().getErrDesc());
            jobSubmitResponse.setState(Response.State.FAILED);
            jobSubmitResponse.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT, e.getWizard());
        }

        return jobSubmitResponse;
    }

    /**
     * Checks run in order (null request, empty user name, user name with a space) and the first
     * that fails sets the error on the given response; e.g. "bob smith" fails the third check with
     * INVALID_UESER_NAME.
     */
    private boolean validateSubmitJobRequest(String userName, JobSubmitRequest jobRequest,
                                             JobSubmitResponse jobSubmitResponse) {
        // 判断是否为空
        if (null == jobRequest) {
            LOG.error("jobRequest is empty.");
            jobSubmitResponse.setState(Response.State.FAILED);
            jobSubmitResponse.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                                                          ErrorCodeWizard.Common.PARAMETER_EMPTY);
            return false;
        }

        // StringUtils.isEmpty is true for null and "", but not for a name made only of blanks such
        // as "   "; that case is caught by the space check below.
        if (StringUtils.isEmpty(userName)) {
            LOG.error("userName is empty.");
            jobSubmitResponse.setState(Response.State.FAILED);
            jobSubmitResponse.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                                                          ErrorCodeWizard.JobManagement.SUBMIT_JOB_USER_IS_EMPTY);
            return false;
        }
        // 判断用户名是否合规
        if (userName.indexOf(' ') != -1) {
            // Only the plain space character is tested; other whitespace such as tabs passes this
            // check.
            LOG.error("Submit job failed, whitespace is not allowed to contain in user name {}.", userName);
            jobSubmitResponse.setState(Response.State.FAILED);
            jobSubmitResponse.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                    ErrorCodeWizard.JobManagement.INVALID_UESER_NAME);
            return false;
        }

        // Reached only when the request is non-null and the name is non-empty with no space.
        return true;
    }

    /**
     * Lets a client choose its own job id only when that id is well formed and not held by a job
     * that is still active; the returned state is then passed on to the service.
     */
    private JobQueryResponse getJobQueryResponse(JobSubmitRequest jobRequest) throws JobException {
        JobQueryResponse jobQueryResponse = null;

        // The id must be a lowercase UUID in the standard 8-4-4-4-12 hex form, with version digit
        // 1 to 5 and variant digit 8, 9, a or b; e.g. "123e4567-e89b-12d3-a456-426614174000"
        // passes, while the same text in uppercase fails.
        if (!jobRequest.getJobId().matches("[0-9a-f]{8}-[0-9a-f]{4}-[1-5][0-9a-f]{3}-[89ab][0-9a-f]{3}-[0-9a-f]{12}")) {
            LOG.error("The job id is illegal.");
            throw new JobException(ErrorCodeWizard.JobManagement.JOB_ID_ILLEGAL);
        }
        // Done only after the format check, so the service is never asked about a malformed id.
        jobQueryResponse = jobService.getJobStateByJobId(jobRequest.getJobId());
        // With no stored bean the id is treated as unused and the response goes back unchanged.
        if (jobQueryResponse.getJobQueryBean() != null) {
            String jobState = jobQueryResponse.getJobQueryBean().getJobState();
            // Reuse is allowed when the stored state is blank or one of the end states FINISHED,
            // KILLED or FAILED; any other non-blank state, such as a running one, is rejected with
            // JOB_ID_EXISTS.
            if (StringUtils.isNotBlank(jobState) && !JobState.FINISHED.toDesc().equals(jobState)
                && !JobState.KILLED.toDesc().equals(jobState) && !JobState.FAILED.toDesc().equals(jobState)) {
                LOG.error("jobId already exists and is in the running state.");
                throw new JobException(ErrorCodeWizard.JobManagement.JOB_ID_EXISTS);
            }        
        }
        return jobQueryResponse;
    }

    /** 
     * Check the sql whether has syntax error
     * 
     * @param sqlCheckRequest
     * @return SqlCheckResponse 
     */ 
    @RequestMapping(value = "/checksql", method = RequestMethod.POST, produces = "application/json",
        consumes = "application/json")
    public SqlCheckResponse checkSql(@RequestBody SqlCheckRequest sqlCheckRequest) {
        // Used only on the rejection path; on success the service's own response is returned.
        SqlCheckResponse sqlCheckResponse = new SqlCheckResponse();
        // Both the SQL type and the SQL content must be non-empty; a null body is rejected here
        // too, before either getter is called.
        if (sqlCheckRequest != null && !StringUtils.isEmpty(sqlCheckRequest.getSqlType())
            && !StringUtils.isEmpty(sqlCheckRequest.getSqlContent())) {
            return jobService.checkSql(sqlCheckRequest);
        } else {
            LOG.error("Parameter is empty.");
            // This endpoint reports through state BAD, a numeric code and a message, not the
            // FAILED/error-code pair the other handlers use.
            sqlCheckResponse.setState(SqlCheckResponse.State.BAD);
            sqlCheckResponse.setCode(ErrorCodeUtils.genErrorCode(ClusterActionType.JOB_MANAGEMENT,
                                                                 ErrorCodeWizard.JobManagement.SQL_CHECK_FAILED));
            sqlCheckResponse.setMsg("Parameters: sql_type or sql_content can not be empty!");
            return sqlCheckResponse;
        }
    }

    /** 
     * Query the jobs based on the request parameters
     * 
     * @param limit,               the limit number for query
     * @param position,            the start position for query
     * @param jobId,               can be empty
     * @param jobName,             can be empty 
     * @param jobType,             can be empty
     * @param jobState,            can be empty
     * @param user,                can be empty
     * @param queue,               can be empty
     * @param orderBy,             can be empty
     * @param submittedTimeBegin,  can be empty
     * @param finalStatus,          can be empty
     * @param submittedTimeEnd,     can be empty
     * @return JobQueryListResponse
     */  
    @RequestMapping(value = "/getjoblist", method = RequestMethod.GET)
    public JobQueryListResponse getJobList(@RequestParam(value = "limit", required = true) int limit,
        @RequestParam(value = "position", required = true) int position,
        @RequestParam(value = "job_id", required = false) String jobId,
        @RequestParam(value = "job_name", required = false) String jobName,
        @RequestParam(value = "job_type", required = false) String jobType,
        @RequestParam(value = "job_state", required = false) String jobState,
        @RequestParam(value = "user", required = false) String user,
        @RequestParam(value = "queue", required = false) String queue,
        @RequestParam(value = "order_by", required = false) String orderBy,
        @RequestParam(value = "submitted_time_begin", required = false) String submittedTimeBegin,
        @RequestParam(value = "final_status", required = false) String finalStatus,
        @RequestParam(value = "submitted_time_end", required = false) String submittedTimeEnd) {

        // Gathers the optional filters under fixed keys for checkQueryParam; filters the client
        // left out are stored as null values.
        Map<String, String> requestMap = new HashMap<String, String>();

        requestMap.put("jobId", jobId);
        requestMap.put("jobName", jobName);
        requestMap.put("jobType", jobType);
        requestMap.put("jobState", jobState);
        requestMap.put("user", user);
        requestMap.put("queue", queue);
        requestMap.put("orderBy", orderBy);
        requestMap.put("submittedTimeBegin", submittedTimeBegin);
        requestMap.put("finalStatus", finalStatus);
        requestMap.put("submittedTimeEnd", submittedTimeEnd);

        // Checks limit, position and the filters first; a non-zero error code on the returned
        // response means the query is never run.
        JobQueryListResponse jobQueryListResponse = JobQueryRequest.checkQueryParam(limit, position, requestMap);
        // The same response object serves as the error holder in the catch blocks below if the
        // service call throws before the assignment completes.
        if (0 != jobQueryListResponse.getErrorCode()) {
            LOG.error("Invalid parameter for query jobList.");
            return jobQueryListResponse;
        }

        // Built only after validation; blank filters are left unset on the request rather than
        // passed as empty strings.
        JobQueryRequest jobQueryRequest = constructJobQueryRequest(limit, position, jobId, jobName, jobType, jobState,
                user, queue, orderBy, submittedTimeBegin, finalStatus, submittedTimeEnd);

        try {
            jobQueryListResponse = jobService.getJobList(jobQueryRequest);
            // A null result from the service is turned into a QUERY_JOB_FAILED response rather
            // than returned as null.
            if (null == jobQueryListResponse) {
                jobQueryListResponse = new JobQueryListResponse();
                jobQueryListResponse = new JobQueryListResponse();
                LOG.error("Query jobList failed. jobQueryListResponse is null.");
                jobQueryListResponse.setState(Response.State.FAILED);
                jobQueryListResponse.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                                                             ErrorCodeWizard.JobManagement.QUERY_JOB_FAILED);
                return jobQueryListResponse;
            }
            // A service-reported error is passed on unchanged, keeping the service's own code and
            // state.
            if (0 != jobQueryListResponse.getErrorCode()) {
                LOG.error("Query jobList failed.");
                return jobQueryListResponse;
            }
        } catch (JobException e) {
            LOG.error("Query job Exception:", e);
            // Because the assignment in the try did not complete, this modifies the response from
            // checkQueryParam, whose error code was 0, and sets it to the exception's code.
            jobQueryListResponse.setState(Response.State.FAILED);
            jobQueryListResponse.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT, e.getWizard());
            return jobQueryListResponse;
        } catch (Exception e) {
            // Any other runtime failure, including one from the service, is reported with the
            // generic QUERY_JOB_FAILED code.
            LOG.error("Query jobList failed. Exception:", e);
            jobQueryListResponse.setState(Response.State.FAILED);
            jobQueryListResponse.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                                                         ErrorCodeWizard.JobManagement.QUERY_JOB_FAILED);
            return jobQueryListResponse;
        }
        LOG.debug("Get jobList Successfully.");
        // Reached only when the service returned a non-null response with error code 0; state and
        // code are set again here.
        jobQueryListResponse.setState(Response.State.COMPLETE);
        jobQueryListResponse.setErrorCode(0);
        return jobQueryListResponse;
    }

    /**
     * Copies only non-blank filters onto a new request; job id, job name, user and queue are
     * trimmed, while job type, job state, order-by and final status are copied as sent.
     */
    private JobQueryRequest constructJobQueryRequest(@RequestParam(value = "limit", required = true) int limit,
            @RequestParam(value = "position", required = true) int position,
            @RequestParam(value = "job_id", required = false) String jobId,
            @RequestParam(value = "job_name", required = false) String jobName,
            @RequestParam(value = "job_type", required = false) String jobType,
            @RequestParam(value = "job_state", required = false) String jobState,
            @RequestParam(value = "user", required = false) String user,
            @RequestParam(value = "queue", required = false) String queue,
            @RequestParam(value = "order_by", required = false) String orderBy,
            @RequestParam(value = "submitted_time_begin", required = false) String submittedTimeBegin,
            @RequestParam(value = "final_status", required = false) String finalStatus,
            @RequestParam(value = "submitted_time_end", required = false) String submittedTimeEnd) {
        JobQueryRequest jobQueryRequest = new JobQueryRequest();

        // Limit and position are copied without change; their ranges are whatever checkQueryParam
        // accepted.
        jobQueryRequest.setLimit(limit);
        jobQueryRequest.setPosition(position);

        if (StringUtils.isNotBlank(jobId)) {
            jobQueryRequest.setJobId(jobId.trim());
        }
        if (StringUtils.isNotBlank(jobName)) {
            jobQueryRequest.setJobName(jobName.trim());
        }
        if (StringUtils.isNotBlank(jobType)) {
            jobQueryRequest.setJobType(jobType);
        }
        if (StringUtils.isNotBlank(jobState)) {
            jobQueryRequest.setJobState(jobState);
        }
        if (StringUtils.isNotBlank(user)) {
            jobQueryRequest.setUser(user.trim());
        }
        if (StringUtils.isNotBlank(queue)) {
            jobQueryRequest.setQueue(queue.trim());
        }
        if (StringUtils.isNotBlank(orderBy)) {
            jobQueryRequest.setOrderBy(orderBy);
        }
        // The time bounds must be decimal text that fits a long, since Long.parseLong throws
        // NumberFormatException otherwise; e.g. "1700000000000" becomes 1700000000000L.
        if (StringUtils.isNotBlank(submittedTimeBegin)) {
            jobQueryRequest.setSubmittedTimeBegin(Long.parseLong(submittedTimeBegin));
        }
        if (StringUtils.isNotBlank(submittedTimeEnd)) {
            jobQueryRequest.setSubmittedTimeEnd(Long.parseLong(submittedTimeEnd));
        }
        if (StringUtils.isNotBlank(finalStatus)) {
            jobQueryRequest.setFinalStatus(finalStatus);
        }
        return jobQueryRequest;
    }

    /** 
     * Get the detail information of the job 
     * 
     * @param jobId
     * @param liteMode, lite mode is used unless this is "false"; "false" requests the full job detail
     * @return JobQueryResponse 
     */  
    @RequestMapping(value = "/getjob", method = RequestMethod.GET)
    public JobQueryResponse getJob(@RequestParam(value = "job_id", required = true) String jobId,
                                   @RequestParam(value = "lite", required = false) String liteMode) {
        // A blank id returns here with JOB_ID_EMPTY; later failure paths replace this object with
        // a new one.
        JobQueryResponse jobQueryResponse = new JobQueryResponse();

        if (StringUtils.isBlank(jobId)) {
            LOG.error("Get job detail failed, jobId is null.");
            jobQueryResponse.setState(Response.State.FAILED);
            jobQueryResponse.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                                                         ErrorCodeWizard.JobManagement.JOB_ID_EMPTY);
            return jobQueryResponse;
        }

        try {
            // Using the light mode by default, we should provide lite=false parameter to get full job detail.
            boolean lite = true;
            // Only a case-insensitive "false" turns full mode on; a missing value, "true" or any
            // other text keeps lite mode.
            if (liteMode != null && liteMode.equalsIgnoreCase("false")) {
                lite = false;
                LOG.info("Get job metrics for job {} in full mode.", jobId);
            }

            // The lite flag tells the service how much detail to return; the controller forwards
            // the id without checking its format.
            jobQueryResponse = jobService.getJob(jobId, lite);
            if (null == jobQueryResponse) {
                LOG.error("Get job detail failed, jobQueryResponse is null.");
                jobQueryResponse = new JobQueryResponse();
                jobQueryResponse.setState(Response.State.FAILED);
                jobQueryResponse.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                                                         ErrorCodeWizard.JobManagement.QUERY_JOB_FAILED);
                return jobQueryResponse;
            }
            // A non-zero service error code is passed on unchanged, without setting COMPLETE.
            if (0 != jobQueryResponse.getErrorCode()) {
                LOG.error("Get job detail failed.");
                return jobQueryResponse;
            }
            jobQueryResponse.setState(Response.State.COMPLETE);
            jobQueryResponse.setErrorCode(0);
        } catch (JobException e) {
            LOG.error("Query job Exception:", e);
            // A new response is built so that no partial data from the service call is returned
            // with the error.
            jobQueryResponse = new JobQueryResponse();
            jobQueryResponse.setState(Response.State.FAILED);
            jobQueryResponse.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT, e.getWizard());
        } catch (Exception e) {
            LOG.error("Query job failed. Exception:", e);
            jobQueryResponse = new JobQueryResponse();
            jobQueryResponse.setState(Response.State.FAILED);
            jobQueryResponse.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                                                         ErrorCodeWizard.JobManagement.QUERY_JOB_FAILED);
        }
        return jobQueryResponse;
    }

    /** 
     * Kill a job by job id
     * 
     * @param jobId, String
     * @return Response
     */  
    @RequestMapping(value = "/kill", method = RequestMethod.DELETE)
    public Response killJob(@RequestParam(value = "job_id", required = true) String jobId) {
        // Used only if the service throws; otherwise the service's response replaces it.
        Response response = new Response();
        try {
            // The job id is forwarded without a blank check here, so an empty id is left to the
            // service to reject.
            response = jobService.killJob(jobId);
            // A zero error code returns the service response as it is, with no state set by the
            // controller.
            if (0 == response.getErrorCode()) {
                return response;
            }
            // On a non-zero code the service response, with its own state and code, is what the
            // last line returns.
            LOG.error("Kill job failed.");
        } catch (JobException e) {
            LOG.error("Kill job failed. Exception:", e.getMessage());
            // The exception was thrown before the assignment, so this updates the fresh response
            // created above.
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT, e.getWizard());
            return response;
        } catch (Exception e) {
            LOG.error("Kill job failed. Exception:", e.getMessage());
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                                                         ErrorCodeWizard.JobManagement.KILL_JOB_FAILED);
            return response;
        }
        return response;
    }

    /** 
     * Delete the job list
     * 
     * @param deleteJobRequest,  which include the list of job ids that need to delete 
     * @return Response 
     */  
    @RequestMapping(value = "/deletejoblist", method = RequestMethod.POST)
    public Response deleteJobList(@RequestBody DeleteJobRequest deleteJobRequest) {
        LOG.debug("Begin to delete job list.");
        // Each return sends this same object, marked FAILED or COMPLETE.
        Response response = new Response();
        if (null == deleteJobRequest) {
            LOG.error("Delete jobList is null.");
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                                                 ErrorCodeWizard.Common.PARAMETER_EMPTY);
            return response;
        }

        // A null list and an empty list are both rejected as PARAMETER_EMPTY, so the service is
        // called only with at least one id.
        List<String> jobIdList = deleteJobRequest.getJobIdList();
        if (null == jobIdList || jobIdList.isEmpty()) {
            LOG.error("Delete jobList is null.");
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                                                 ErrorCodeWizard.Common.PARAMETER_EMPTY);
            return response;
        }

        try {
            // The ids are handed over as one call; a failure is reported for the whole list, not
            // per id.
            jobService.deleteJobList(jobIdList);
        } catch (JobException e) {
            LOG.error("Delete jobList failed.", e);
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT, e.getWizard());
            return response;
        } catch (Exception e) {
            LOG.error("Delete jobList failed.", e);
            response.setState(Response.State.FAILED);
            response.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                                                         ErrorCodeWizard.JobManagement.DELETE_JOB_LIST_FAILED);
            return response;
        }
        // Reached only when the service call returned without throwing.
        response.setState(Response.State.COMPLETE);
        response.setErrorCode(0);
        return response;
    }

    /** 
     * Get the job property meta
     * 
     * @return JobPropertyMetadataResponse
     * @throws IOException
     */  
    @RequestMapping(value = "/getJobPropMeta", method = RequestMethod.GET)
    public JobPropertyMetadataResponse getJobPropMeta() throws IOException {
        // Returns the metadata as a JSON string inside the response, not as a nested object.
        JobPropertyMetadataResponse jobPropertyMetadataResponse = new JobPropertyMetadataResponse();
        JobPropertyMeta jobPropertyMeta = new JobPropertyMeta();
        // Starts as an empty list so that an exception in the lookup still fails the emptiness
        // check below.
        List<JobProperty> jobPropertyList = new ArrayList<>();
        try {
            // The uncached properties, by the false argument, are preferred; the list from
            // getProperties(true) is used only when that list is null, though Optional.orElse
            // evaluates its argument, so getProperties(true) is called every time.
            jobPropertyList = Optional
                .ofNullable(jobPropertyMetaProvider.getProperties(false).getJobPropertyList())
                .orElse(jobPropertyMetaProvider.getProperties(true).getJobPropertyList());
            jobPropertyMeta.setJobPropertyList(jobPropertyList);
        } catch (Exception e) {
            // Sets FAILED and code 500, but does not return; the empty-list check below then
            // returns the same failure.
            LOG.error("get job properties metadata failed. Exception:", e.getMessage());
            jobPropertyMetadataResponse.setState(Response.State.FAILED);
            jobPropertyMetadataResponse.setErrorCode(500);
        }

        // Both a null list and an empty list, e.g. a lookup returning zero properties, end the
        // call with FAILED and code 500.
        if (null == jobPropertyList || 0 == jobPropertyList.size()) {
            LOG.error("get job properties metadata failed, the jobPropertyMeta is null");
            jobPropertyMetadataResponse.setState(Response.State.FAILED);
            jobPropertyMetadataResponse.setErrorCode(500);
            return jobPropertyMetadataResponse;
        }

        LOG.debug("Get job properties metadata successfully.");
        // A new mapper per call; writeValueAsString can throw JsonProcessingException, a kind of
        // IOException, which explains the throws clause.
        ObjectMapper mapper = new ObjectMapper();
        // Serialises the wrapper object holding the property list, so the JSON carries that list
        // under the wrapper's field.
        jobPropertyMetadataResponse.setJobPropertyMeta(mapper.writeValueAsString(jobPropertyMeta));
        jobPropertyMetadataResponse.setState(Response.State.COMPLETE);
        jobPropertyMetadataResponse.setErrorCode(0);
        return jobPropertyMetadataResponse;
    }

    /** 
     * Get the log detail
     * 
     * @param jobId
     * @param logType
     * @param start
     * @param end
     * @return JobLogDetailRsp
     */  
    @RequestMapping(value = "/log", method = RequestMethod.GET)
    public JobLogDetailRsp getLogDetail(
            @RequestParam(value = "job_id", required = true) String jobId,
            @RequestParam(value = "log_type", required = true) String logType,
            @RequestParam(value = "start", required = false) String start,
            @RequestParam(value = "end", required = false) String end) {
        // A blank id returns this object with no detail and no state or error code set.
        JobLogDetailRsp jobStdOut = new JobLogDetailRsp();
        if (StringUtils.isBlank(jobId)) {
            LOG.error("Get job log failed, jobId is null.");
            return jobStdOut;
        }
        try {
            // The log type and the optional start and end bounds are passed through as strings,
            // unchecked here.
            JobLogDetail logDetail = jobService.collectLogDetail(jobId, logType, start, end);
            jobStdOut.setDetail(logDetail);
        } catch (JobException e) {
            // Errors are recorded on the same response object, which then carries no detail.
            LOG.error("Query log failed. Exception:", e);
            jobStdOut.setState(Response.State.FAILED);
            jobStdOut.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT, e.getWizard());
        } catch (Exception e) {
            LOG.error("Query log failed. Exception:", e);
            jobStdOut.setState(Response.State.FAILED);
            jobStdOut.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                    ErrorCodeWizard.JobManagement.COLLECT_LOG_FAILED);
        }
        return jobStdOut;
    }

    /** 
     * Get all the log contents
     * 
     * @param jobId
     * @return JobLogContentRsp
     */  
    @RequestMapping(value = "/log-contents", method = RequestMethod.GET)
    public JobLogContentRsp getLogContents(@RequestParam("job_id") String jobId) {
        JobLogContentRsp jobStdOut = new JobLogContentRsp();
        // As with getLogDetail, a blank id returns an empty response with no failure state.
        if (StringUtils.isBlank(jobId)) {
            LOG.error("Get job log failed, jobId is null.");
            return jobStdOut;
        }
        try {
            // On success only the contents are set; the response's state is left as created.
            jobStdOut.setContents(jobService.collectLogContents(jobId));
        } catch (JobException e) {
            LOG.error("get job-contents failed.", e);
            jobStdOut.setState(Response.State.FAILED);
            jobStdOut.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT, e.getWizard());
        } catch (Exception e) {
            LOG.error("get job-contents failed.", e);
            jobStdOut.setState(Response.State.FAILED);
            jobStdOut.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                                                  ErrorCodeWizard.JobManagement.COLLECT_LOG_CONTENT_FAILED);
        }
        return jobStdOut;
    }

    /** 
     * Get the spark job result
     * 
     * @param jobId
     * @return SqlResponse 
     */  
    @RequestMapping(value = "/sql-result", method = RequestMethod.GET)
    public SqlResponse getSparkResult(@RequestParam("job_id") String jobId) {
        // A blank id is rejected with JOB_ID_EMPTY before the service is called.
        SqlResponse result = new SqlResponse();
        if (StringUtils.isBlank(jobId)) {
            LOG.error("Get job log failed, jobId is null.");
            result.setState(Response.State.FAILED);
            result.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                    ErrorCodeWizard.JobManagement.JOB_ID_EMPTY);
            return result;
        }

        try {
            // The service's response replaces the local one; if the service throws, the catch
            // blocks below set the error on the original object.
            result = jobService.collectSqlResult(jobId);
        } catch (JobException e) {
            LOG.error("Query spark-result failed. Exception:", e);
            result.setState(Response.State.FAILED);
            result.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT, e.getWizard());
        } catch (Exception e) {
            LOG.error("Query spark-result failed. Exception:", e);
            result.setState(Response.State.FAILED);
            // Other failures reuse the COLLECT_LOG_FAILED code, not a code specific to results.
            result.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                    ErrorCodeWizard.JobManagement.COLLECT_LOG_FAILED);
        }
        return result;
    }

    /** 
     * Get the job metrics
     * 
     * @param jobId
     * @return JobMetricsResponse 
     */  
    @RequestMapping(value = "/job-metrics", method = RequestMethod.GET)
    public JobMetricsResponse getJobMetrics(@RequestParam("job_id") String jobId) {
        // Blank ids are rejected with JOB_ID_EMPTY, as in getSparkResult.
        JobMetricsResponse result = new JobMetricsResponse();
        if (StringUtils.isBlank(jobId)) {
            LOG.error("Get job metric failed, jobId is null.");
            result.setState(Response.State.FAILED);
            result.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                    ErrorCodeWizard.JobManagement.JOB_ID_EMPTY);
            return result;
        }

        try {
            // The service's response is returned unchanged on success, with no state or code set
            // here.
            result = jobService.getJobMetrics(jobId);
        } catch (JobException e) {
            LOG.error("Query spark-result failed. Exception:", e);
            result.setState(Response.State.FAILED);
            result.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT, e.getWizard());
        } catch (Exception e) {
            LOG.error("Query spark-result failed. Exception:", e);
            result.setState(Response.State.FAILED);
            // Other failures are reported as GET_JOB_METRICS_FAILED; a JobException keeps its own
            // wizard code.
            result.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                    ErrorCodeWizard.JobManagement.GET_JOB_METRICS_FAILED);
        }
        return result;
    }
}
