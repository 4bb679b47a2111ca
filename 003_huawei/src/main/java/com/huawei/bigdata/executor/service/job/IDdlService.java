/*
 * Contract behind DdlServiceImpl: runs a user's DDL request and returns the response.
 */
package com.huawei.bigdata.executor.service.job;

import com.huawei.bigdata.executor.domain.PrestoJobReq;
import com.huawei.bigdata.executor.response.job.PrestoJobResponse;

public interface IDdlService {
    PrestoJobResponse submitDdlSql(PrestoJobReq jobReq, String userName) throws Exception;
}
