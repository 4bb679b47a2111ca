/*
 * Declares operations for starting, polling and stopping real-time log viewing by application id,
 * and for fetching or deleting historical job logs; only startRealTimeLog declares an
 * invalid-input exception.
 */
package com.huawei.bigdata.executor.service.job;

import com.huawei.bigdata.executor.domain.LogViewRequest;
import com.huawei.bigdata.executor.domain.LogViewResponse;
import com.huawei.bigdata.om.common.login.exception.InvalidInputParamException;

public interface LogViewService {
    LogViewResponse startRealTimeLog(LogViewRequest request) throws InvalidInputParamException;

    LogViewResponse getRealTimeLog(String appId);

    LogViewResponse getHistJobLog(LogViewRequest request, boolean flag);

    LogViewResponse stopRealTimeLog(String appId);

    LogViewResponse deleteHistJobLog(LogViewRequest request);
}
