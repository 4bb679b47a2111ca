/*
 * Declares the log-viewing operations: starting, reading and stopping a real-time log by id, and
 * reading or deleting a job's historical log, with a flag for archived logs.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.executor.domain.LogViewRequest;
import com.huawei.bigdata.executor.domain.LogViewResponse;

/**
 * Log view service
 *
 */
public interface LogViewService {
  LogViewResponse startRealTimeLog(LogViewRequest logViewRequest);

  LogViewResponse getRealTimeLog(String logId);

  LogViewResponse getHistJobLog(LogViewRequest logViewRequest, boolean archived);

  LogViewResponse stopRealTimeLog(String logId);

  LogViewResponse deleteHistJobLog(LogViewRequest logViewRequest);
}
