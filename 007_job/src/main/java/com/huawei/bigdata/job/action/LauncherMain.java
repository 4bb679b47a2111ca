package com.huawei.bigdata.job.action;

import com.huawei.bigdata.job.common.constant.JobConstants;
import com.huawei.bigdata.job.common.util.HdfsUtils;

import java.util.Map;

/**
 * Base of the job mains that LauncherAM starts with the application id as the only argument: reads
 * the job.properties of that application from HDFS and hands them to runJob.
 */
public abstract class LauncherMain {

    protected static void run(Class<? extends LauncherMain> klass, String[] args) throws Exception {
        String appId = args[0];
        Map<String, Object> request = HdfsUtils.getProperties(String.format(JobConstants.PROPERTIES_HDFSDIR, appId));
        LauncherMain main = klass.getDeclaredConstructor().newInstance();
        main.runJob(request);
    }

    protected abstract void runJob(Map<String, Object> request) throws Exception;
}
