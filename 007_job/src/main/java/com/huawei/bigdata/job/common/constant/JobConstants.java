/*
 * Shared constants for job launching: HDFS path templates, Hive client and ZooKeeper property
 * keys, object store configuration keys, a callback endpoint path and the property names read from
 * job.properties.
 */
package com.huawei.bigdata.job.common.constant;

public interface JobConstants {

    /**
     * Formatted with the application id by LauncherAM.main to locate the job's properties file.
     */
    String PROPERTIES_HDFSDIR = "/mrs/job-properties/%s/job.properties";

    /**
     * Directory form of the path above; LauncherAM.run formats it with the application id and
     * removes it once the job finishes.
     */
    String PROPERTIES_HDFS_DIR = "/mrs/job-properties/%s";

    String SPARK_SQL_RESULT_DIR = "/mrs/sql-result/spark-sql/";

    String SPARK_SCRIPT_RESULT_DIR = "/mrs/sql-result/spark-script/";

    /**
     * Takes two placeholders, both filled by String.format.
     */
    String LOG_HDFSDIR = "/tmp/launcher/%s/%s";

    String CONF_PRE_PATH = "/opt/Bigdata/MRS_Current";

    String CONF_POST_PATH = "/etc/hiveclient.properties";

    String CONF_PATH = "HiveServer";

    String ZK_QUORUM = "zk.quorum";

    String AUTH = "auth";

    String SRV_MODE = "serviceDiscoveryMode";

    String ZK_NAME_SPACE = "zooKeeperNamespace";

    String KERBEROS = "KERBEROS";

    String DELEGATION_TOKEN = "DELEGATIONTOKEN";

    String SASL_QOP = "sasl.qop";

    String PRINCIPAL = "principal";

    String KNOX_GATEWAY_URL = "https://%s";

    int RETRY_COUNT = 3;

    String JOB_TAG = "job.tag";

    String RSA_PUBLIC_KEY = "rsa.public.key";

    String RSA_AUTH_TOKEN = "Rsa-Auth-Token";

    String CALL_BACK_URL = "/gateway/job/mrsjob/exe-ext/v1/mrsjob/update";

    String LAUNCHER_JOB_ID = "launcher.job.id";

    String PROPERTIES_KNOX_ADDR = "knoxAddr";

    String LOGPATH = "logPath";

    String ARGUMENTS = "arguments";

    String PROPERTIES = "properties";

    String OBS = "obs";

    String OBS_PATH = "obs://";

    String S3A = "s3a";

    String S3A_PATH = "s3a://";

    /**
     * Keys in job.properties: USER names the submitter that LauncherAM.main runs as, and JOB_TYPE
     * holds a JobType display name that picks the handler class.
     */
    String USER = "user";

    String SECURITY_CONFIG = "/opt/Bigdata/security/config/";

    String FI_SECURITY_CONFIG_BASE = "/opt/Bigdata/common/runtime/";

    String FI_SECURITY_CONFIG = "/opt/Bigdata/common/runtime/security/config/";

    String JOB_TYPE = "jobType";

    String FS_OBS_ENDPOINT = "fs.obs.endpoint";

    String FS_OBS_ACCESS_KEY = "fs.obs.access.key";

    String FS_OBS_SECRET_KEY = "fs.obs.secret.key";

    String OBS_ENCRYPTION_TYPE = "fs.obs.server-side-encryption-type";

    String OBS_ENCRYPTION_KEY = "fs.obs.server-side-encryption-key";

    String OBS_CONNECTION_SSL_ENABLED = "fs.obs.connection.ssl.enabled";

    String FS_S3A_ENDPOINT = "fs.s3a.endpoint";

    String FS_S3A_ACCESS_KEY = "fs.s3a.access.key";

    String FS_S3A_SECRET_KEY = "fs.s3a.secret.key";

    String MRS_LAUNCHER = "MRS Launcher";

    /**
     * 安全模式标识及Flink用户账号名称密码对应的key
     */
    String CLUSTER_IS_SEC = "cluster.is.sec";
    String FLINK_PWD = "flink.pwd";
    String FLINK_ENCRYPTPWD = "flink.encryptPwd";

    /**
     * ;分隔符
     */
    char SEMICOLON_DELIMITER = ';';

}
