/*
 * Passes the job's spark-submit command line to SparkSubmit in the launcher's own JVM, with a
 * spark.yarn.tags setting added in front so the application carries the job tag.
 */
package com.huawei.bigdata.job.action;

import com.huawei.bigdata.job.common.constant.JobConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.spark.deploy.SparkSubmit;

/**
 * Main class for SparkSubmit, SparkScript and SparkSql jobs: the job arguments are spark-submit's
 * command line.
 */
public class SparkMain extends LauncherMain {

    public static void main(String[] args) throws Exception {
        run(SparkMain.class, args);
    }

    @Override
    protected void runJob(Map<String, Object> request) throws Exception {
        List<String> argsList = new ArrayList<>((List<String>) request.get(JobConstants.ARGUMENTS));
        // Inserting at index 0 and then 1 keeps the pair ahead of the user's arguments, e.g.
        // [--conf, spark.yarn.tags=tag-SparkSubmit, --master, ...].
        argsList.add(0, "--conf");
        argsList.add(1, "spark.yarn.tags=" + request.get(JobConstants.JOB_TAG));
        SparkSubmit.main(argsList.toArray(new String[0]));
    }
}
