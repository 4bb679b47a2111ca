/*
 * Contract for submitting, killing and checking jobs through a service reached by URL; checkJob
 * may fail with JSch SSH errors.
 */
package com.huawei.bigdata.executor.service.job;

import com.huawei.bigdata.executor.domain.Job;
import com.huawei.bigdata.executor.domain.SparkSqlCheckResponse;
import com.jcraft.jsch.JSchException;

import java.io.IOException;

public interface IDataSightService {

    String submitJob(Job job, String logUrl) ;

    String killJob(Job job, String requestUrl);

    SparkSqlCheckResponse checkJob(String url) throws IOException, JSchException;

}
