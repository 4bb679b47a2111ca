/*
 * Shared strings for job types, job states, final statuses and cluster states. BIGDATA_ENV is
 * computed once, when the interface is initialized, by appending /bigdata_env to EnvUtil's default
 * client home.
 */
package com.huawei.bigdata.executor.config;

import com.huawei.bigdata.distribution.util.EnvUtil;

public interface Constant {

    String JOB_TYPE_MR = "MR";
    String JOB_TYPE_HIVE = "Hive";
    String JOB_TYPE_SPARK = "Spark";
    String JOB_TYPE_DIST_CP = "DistCp";
    String JOB_TYPE_SPARK_SQL = "SparkSql";
    String JOB_TYPE_SPARK_SCRIPT = "SparkScript";
    String JOB_STATE_RUNNING = "RUNNING";
    String JOB_STATE_FINISHED = "FINISHED";
    String JOB_STATE_FAILED = "FAILED";
    String JOB_FINAL_STATUS_ERROR = "ERROR";
    String JOB_FINAL_STATUS_SUCCESSED = "SUCCEEDED";


    String CLUSTER_STATE_ERROR = "abnormal";
    String CLUSTER_STATE_RUNNING = "running";
    String CLUSTER_STATE_FAILED = "failed";

    String CLUSTER_NODES_UPGRADE = "NODES_UPGRADE";

    String BIGDATA_ENV = EnvUtil.getDefaultClientHome() + "/bigdata_env";
}
