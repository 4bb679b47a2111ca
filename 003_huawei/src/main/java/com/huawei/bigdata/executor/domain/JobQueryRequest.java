package com.huawei.bigdata.executor.domain;

import com.huawei.bigdata.common.constant.JobType;
import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.executor.service.beans.Response;

import java.util.Map;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * A query of the job list: a page (limit rows from page position, counted from 1) and the
 * filters on id, name, type, state, final status, user, queue and submit time.
 */
@Data
public class JobQueryRequest {
    /**
     * The largest page.
     */
    public static final int MAX_LIMIT = 100;

    private Integer limit;

    private Integer position;

    private String jobId;

    private String jobName;

    private String jobType;

    private String jobState;

    private String finalStatus;

    private String user;

    private String queue;

    private String orderBy;

    private Long submittedTimeBegin;

    private Long submittedTimeEnd;

    /**
     * Checks a job list query before it is run. The answer carries error code 0 when the query
     * is valid; otherwise it is FAILED with the parameter error: a page size outside 1 to
     * MAX_LIMIT, a page below 1, an unknown job type, job state or final status, an order other
     * than ASC or DESC, or a submit time that is no number of milliseconds.
     */
    public static JobQueryListResponse checkQueryParam(int limit, int position, Map<String, String> requestMap) {
        JobQueryListResponse response = new JobQueryListResponse();
        if (limit < 1 || limit > MAX_LIMIT || position < 1 || !isValidFilters(requestMap)) {
            response.setErrorCodeWithDefaultDesc(ClusterActionType.JOB_MANAGEMENT,
                ErrorCodeWizard.Common.PARAMETER_INVALID);
            return response;
        }
        response.setState(Response.State.COMPLETE);
        response.setErrorCode(0);
        return response;
    }

    private static boolean isValidFilters(Map<String, String> requestMap) {
        String jobType = requestMap.get("jobType");
        String jobState = requestMap.get("jobState");
        String finalStatus = requestMap.get("finalStatus");
        String orderBy = requestMap.get("orderBy");
        try {
            if (StringUtils.isNotBlank(jobType)) {
                JobType.getByName(jobType);
            }
            if (StringUtils.isNotBlank(jobState)) {
                JobState.getByDesc(jobState);
            }
            if (StringUtils.isNotBlank(finalStatus)) {
                JobResult.getByDesc(finalStatus);
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (StringUtils.isNotBlank(orderBy) && !"ASC".equalsIgnoreCase(orderBy.trim())
            && !"DESC".equalsIgnoreCase(orderBy.trim())) {
            return false;
        }
        return isMillis(requestMap.get("submittedTimeBegin")) && isMillis(requestMap.get("submittedTimeEnd"));
    }

    private static boolean isMillis(String value) {
        if (StringUtils.isBlank(value)) {
            return true;
        }
        try {
            return Long.parseLong(value) >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
