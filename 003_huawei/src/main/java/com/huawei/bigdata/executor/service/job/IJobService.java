/*
 * Contract for the lifecycle of jobs addressed by a string job ID. It covers submission, state and
 * detail lookup, filtered listing, bulk deletion, killing, SQL checking, paged log retrieval, full
 * log and SQL result collection, submit-user checks and metrics. Every operation except checkSql
 * declares JobException for failures.
 */
package com.huawei.bigdata.executor.service.job;

import com.huawei.bigdata.common.exception.JobException;
import com.huawei.bigdata.executor.domain.JobLogContent;
import com.huawei.bigdata.executor.domain.JobLogDetail;
import com.huawei.bigdata.executor.domain.JobMetricsResponse;
import com.huawei.bigdata.executor.domain.JobQueryListResponse;
import com.huawei.bigdata.executor.domain.JobQueryRequest;
import com.huawei.bigdata.executor.domain.JobQueryResponse;
import com.huawei.bigdata.executor.domain.JobSubmitRequest;
import com.huawei.bigdata.executor.domain.SqlCheckRequest;
import com.huawei.bigdata.executor.domain.SqlCheckResponse;
import com.huawei.bigdata.executor.domain.SqlResponse;
import com.huawei.bigdata.executor.service.beans.Response;

import java.util.List;

public interface IJobService {
    /**
     * Takes a JobQueryResponse alongside the request and returns a String.
     */
    String submitJob(JobSubmitRequest jobSubmitRequest, JobQueryResponse jobQueryResponse) throws JobException;

    JobQueryResponse getJobStateByJobId(String jobId) throws JobException;

    JobQueryListResponse getJobList(JobQueryRequest request) throws JobException;

    /**
     * isSensitive is a boxed Boolean, so callers can pass null.
     */
    JobQueryResponse getJob(String jobId, Boolean isSensitive) throws JobException;

    void deleteJobList(List<String> jobIdList) throws JobException;

    Response killJob(String jobId) throws JobException;

    SqlCheckResponse checkSql(SqlCheckRequest request);

    /**
     * Direction and paging values are passed as strings.
     */
    JobLogDetail collectLogDetail(String jobId, String direction, String pageIndex, String pageSize) throws JobException;

    List<JobLogContent> collectLogContents(String jobId) throws JobException;

    SqlResponse collectSqlResult(String jobId) throws JobException;

    boolean checkSubmitUserExist(String user) throws JobException;

    JobMetricsResponse getJobMetrics(String jobId) throws JobException;
}
