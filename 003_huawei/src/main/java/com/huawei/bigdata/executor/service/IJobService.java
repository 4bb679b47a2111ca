/*
 * Declares job operations: submission returning a string, querying one or many jobs, deletion and
 * kill, SQL checking, and retrieval of logs, SQL results and submit users. Every method except
 * checkSql declares JobException.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.common.exception.JobException;
import com.huawei.bigdata.executor.domain.JobLogContent;
import com.huawei.bigdata.executor.domain.JobLogDetail;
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

    String submitJob(JobSubmitRequest jobSubmitRequest) throws JobException;

    JobQueryListResponse getJobList(JobQueryRequest jobQueryRequest) throws JobException;

    /**
     * includeDetail is a boxed Boolean, so callers can pass null.
     */
    JobQueryResponse getJob(String jobId, Boolean includeDetail) throws JobException;

    void deleteJobList(List<String> jobIds) throws JobException;

    Response killJob(String jobId) throws JobException;

    SqlCheckResponse checkSql(SqlCheckRequest sqlCheckRequest);

    /**
     * Offset and length are passed as strings, not numbers.
     */
    JobLogDetail collectLogDetail(String jobId, String type, String offset, String length) throws JobException;

    List<JobLogContent> collectLogContents(String jobId) throws JobException;

    SqlResponse collectSqlResult(String jobId) throws JobException;

    boolean checkSubmitUserExist(String user) throws JobException;

}
