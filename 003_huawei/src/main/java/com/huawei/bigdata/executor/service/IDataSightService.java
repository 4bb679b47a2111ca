/*
 * Declares job submission and kill, each taking a log path and returning a string, plus a SQL
 * check that may throw JSch SSH errors.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.executor.domain.Job;
import com.huawei.bigdata.executor.domain.SparkSqlCheckResponse;
import com.jcraft.jsch.JSchException;

import java.io.IOException;

public interface IDataSightService {

    String submitJob(Job job, String logPath);

    String killJob(Job job, String logPath);

    SparkSqlCheckResponse checkJob(String sql) throws IOException, JSchException;
}
