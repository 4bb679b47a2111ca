/*
 * Holds shared constants for job handling: storage directories, result delimiters, configuration
 * and connection key names for Hive, ZooKeeper, Flink, OBS and S3A, Presto query templates and
 * headers, alarm codes and client configuration file paths. Every field is implicitly public
 * static final. Most fields are literals, but FI_TMP_DIR, HIVE_CONFIG_PRE_PATH and the four site
 * XML paths call EnvUtil when the interface is initialized. Their values then stay fixed for as
 * long as the class stays loaded.
 */
package com.huawei.bigdata.common.constant;

import com.huawei.bigdata.distribution.util.EnvUtil;

import java.io.File;

/**
 * @description | 描述:   job常量接口
 */
public interface JobContants {

    /**
     * HDFS上属性文件目录
     */
    String PROPERTIES_HDFSDIR = "/mrs/job-properties/%s/job.properties";

    /**
     * HIVE_SQL结果输出目录
     */
    String HIVE_SQL_RESULT_DIR = "/tmp/launcher/";

    /**
     * SPARKSQL 结果输出目录
     */
    String SPARK_SQL_RESULT_DIR = "/mrs/sql-result/spark-sql/";

    /**
     * SPARKSQL脚本 结果输出目录
     */
    String SPARK_SCRIPT_RESULT_DIR = "/mrs/sql-result/spark-script/";

    /**
     * FI临时数据目录
     */
    String FI_TMP_DIR = EnvUtil.getBigdataHome() + "/tmp/";

    /**
     * SPARK_SQL结果输出分隔符（^A）
     */
    String SPARK_SQL_RESULT_DELIMITER = "\001";

    /**
     * HIVE SQL 结果输出分隔符
     */
    String HIVE_SQL_RESULT_DELIMITER = "\001";

    /**
     * HIVE配置用户参数路径
     */
    String HIVE_CONFIG_PRE_PATH = EnvUtil.getDefaultClientHome() + "/Hive/config/";

    /**
     * HIVE配置用户参数文件
     */
    String HIVE_CLIENT_PROPERTIES = "hiveclient.properties";

    /**
     * Flink配置用户参数
     */
    // 1. zk 认证加密
    String ZK_SSL_ENABLE = "zk.ssl.enable";
    // 2. zk 地址
    String ZK_QUORUM = "zk.quorum";
    // 3. zk 服务发现方式
    String SRV_MODE = "serviceDiscoveryMode";
    // 4. zk 命名空间
    String ZK_NAME_SPACE = "zooKeeperNamespace";
    // 5. zk|hive principal
    String PRINCIPAL = "principal";
    // 6. auth
    String AUTH = "auth";
    // 7. sasl.qop
    String SASL_QOP = "sasl.qop";
    // 8. hiveProxyUser
    String HIVE_SERVER2_PROXY_USER = "hive.server2.proxy.user";
    // 9. hive jdbc 驱动类名
    String HIVE_DRIVER = "org.apache.hive.jdbc.HiveDriver";
    // 10. 公用
    String SEMICOLON = ";";
    /**
     * Separators for key=value parameter pairs, matching the ;key=value list style of a Hive JDBC
     * URL that the keys above fit into.
     */
    String EQUAL_SIGN = "=";

    /**
     * Flink zk ssl 配置相关
     */
    // 1. zk 认证加密
    String ZOOKEEPER_SSL_ENABLE = "zookeeper.ssl.enabled";
    // 2. zk 客户端socket类
    String ZK_SSL_CLIENT_SOCKET_CLASS = "org.apache.zookeeper.ClientCnxnSocketNetty";
    /**
     * 作业内容
     */
    String JOB_CONTENT = "job.content";
    /**
     * 作业标签
     */
    String JOB_TAG = "job.tag";

    /**
     * 资源内存
     */
    String LAUNCHER_RESOURCE_MEMORY_MB = "job.launcher.resource.memory.mb";

    /**
     * 集群是否安全版集群
     */
    String CLUSTER_IS_SEC = "cluster.is.sec";

    /**
     * 作业类型
     */
    String JOB_TYPE = "job.type";

    /**
     * 用户名字
     */
    String JOB_USER_NAME = "job.submitter.username";

    /**
     * 集群安装等待时间, 毫秒单位
     */
    Integer CLUSTER_INSTALL_WAITING_TIME = 1 * 1000;

    /**
     * 一天的毫秒数
     */
    Long ONE_DAY_MILLIS = 1 * 24 * 3600 * 1000L;

    /**
     * 上传作业至hdfs中的任务启动延时
     */
    Integer UPLOAD_JOB_RESOURCES_TASK_START_DELAY = 1;

    /**
     * OBS文件系统OBS服务终端节点地址
     */
    String FS_OBS_ENDPOINT = "fs.obs.endpoint";
    /**
     * OBS文件系统用户Access Key Id
     */
    String FS_OBS_ACCESS_KEY = "fs.obs.access.key";
    /**
     * OBS文件系统用户Secret Access Key
     */
    String FS_OBS_SECRET_KEY = "fs.obs.secret.key";
    /**
     * S3文件系统服务终端节点地址
     */
    String FS_S3A_ENDPOINT = "fs.s3a.endpoint";
    /**
     * S3文件系统用户Access Key Id
     */
    String FS_S3A_ACCESS_KEY = "fs.s3a.access.key";
    /**
     * S3文件系统用户Secret Access Key
     */
    String FS_S3A_SECRET_KEY = "fs.s3a.secret.key";

    /**
     * These labels keep their trailing colon and inner space, so any exact match against log text
     * must use them unchanged.
     */
    String LOG_TYPE = "Log Type:";
    String LOG_LENGTH = "Log Length:";
    String ARGUMENTS = "arguments";
    String PROPERTIES = "properties";


    /**
     * obs文件系统scheme
     */
    String OBS = "obs";
    String OBS_PATH = "obs://";

    /**
     * S3A文件系统scheme
     */
    String S3A = "s3a";
    String S3A_PATH = "s3a://";

    /**
     * hadoop的用户认证token关键字， 冒号不用hash散列运算， 就用这个关键字替代
     */
    String DELEGATION_TOKEN_USER_NAME_SYMBOL = "/";

    /**
     * flink密码
     */
    String FLINK_PWD = "flink.pwd";

    /**
     * flink密文密码
     */
    String FLINK_ENCRYPTPWD = "flink.encryptPwd";

    /**
     * spark stage相关
     */
    String STAGE_INFOS = "Stage Infos";
    /**
     * Stage keys contain spaces and mixed case, so lookups must use these strings exactly as
     * written.
     */
    String STAGE_NAME = "Stage Name";
    String STAGE_ID = "Stage Id";
    String STAGE_STATUS = "Stage Status";
    String STAGE_ACCUMULABLES = "Accumulables";
    String STAGE_FAILURE_REASON = "Failure Reason";

    /**
     * 作业凭证更新周期
     */
    String JOB_TICKET_RENEW_PERIOD = "job.ticket.renew.period";

    /**
     * 作业认证用户krb5配置
     */
    String JOB_AUTH_USER_KRB5 = "job.auth.krb5.conf";
    /*
     * HDFS上临时目录路径(主要存放作业内容所对应的文件目录)
     */
    String DICTIONARY = "/mrs/mrsjob";
    /**
     * spark作业任务名
     */
    String LAUNCHER_JOB = "launcher-job";

    String LOG_TYPE_STDOUT = "stdout";

    /**
     * 作业属性目录
     */
    String PROPERTIES_DIR = "/mrs/job-properties";

    /**
     * Presto历史信息查询请求头限制
     */
    String X_PRESTO_SCHEMA = "X-Presto-Schema";
    /**
     * Presto client HTTP headers carry the user, source, catalog and schema a query runs as;
     * PRESTO_DEFAULT_DATABASE supplies the schema value default.
     */
    String X_PRESTO_SOURCE = "X-Presto-Source";
    String X_PRESTO_USER = "X-Presto-User";
    String X_PRESTO_CATALOG = "X-Presto-Catalog";
    String PRESTO_DEFAULT_DATABASE = "default";

    /**
     * Presto相关
     */
    String PRESTO_EXECUTOR_APPLICATION_NAME_PREFIX = "mrs-executor";
    /**
     * The prefixes tell executor, check and cancel connections apart by application name; the
     * source column read by the queries below returns what the client sent.
     */
    String PRESTO_CHECK_APPLICATION_NAME_PREFIX = "mrs-check";
    String PRESTO_CANCEL_APPLICATION_NAME_PREFIX = "mrs-cancel";
    /**
     * Parameterized with a single ? for the query id, so the id is bound rather than formatted in;
     * rows come back as query_id, state, source in that order.
     */
    String PRESTO_QUERY_SQL = "select query_id, state, source from system.runtime.queries where query_id=?";
    /**
     * Same lookup with the query text, error_type and error_code added; the columns are query_id,
     * state, query, source, error_type, error_code.
     */
    String PRESTO_QUERY_SQL_WITH_ERROR_CODE = "select query_id, state, query, source, error_type, error_code from system.runtime.queries where query_id=?";
    /**
     * A format template, not a bind statement: the first %s takes the query id and the second the
     * kill message, and both are placed inside single-quoted SQL literals.
     */
    String PRESTO_CANCEL_JOB_SQL = " CALL system.runtime.kill_query(query_id => '%s', message => '%s')";

    /**
     * 告警相关
     */
    int ALARM_CATEGORY_EVENT = 2;                     // 告警类型：事件
    int JOB_RUNNING_SUCCEED_ALARMID = 12070;          // 12070 Job运行成功事件ID
    int JOB_RUNNING_FAILED_ALARMID = 12071;           // 12071 Job运行失败事件ID
    int JOB_RUNNING_KILLED_ALARMID = 12072;           // 12072 Job运行被杀死事件ID
    /**
     * The sentinel -1 lies outside the positive event IDs above and marks an unset or invalid
     * alarm ID.
     */
    int INVALID_ALARMID = -1;
    /**
     * 3 * 60 * 1000 = 180000 milliseconds, that is three minutes, which fits in an int.
     */
    int JOB_FAILED_TIMEOUT = 3 * 60 * 1000;    //运行超时时间

    /**
     * 大数据client路径相关变量
     */
    String CORE_SITE_XML_PATH = EnvUtil.getDefaultClientHome() + File.separator + "HDFS" + File.separator + "hadoop" + File.separator + "etc" +
            File.separator + "hadoop" + File.separator + "core-site.xml";
    /**
     * Same client directory as CORE_SITE_XML_PATH; only the file name changes, and File.separator
     * makes the separators match the host OS, e.g. / on Linux.
     */
    String HDFS_SITE_XML_PATH = EnvUtil.getDefaultClientHome() + File.separator + "HDFS" + File.separator + "hadoop" + File.separator + "etc" +
            File.separator + "hadoop" + File.separator + "hdfs-site.xml";
    String YARN_SITE_XML_PATH = EnvUtil.getDefaultClientHome() + File.separator + "HDFS" + File.separator + "hadoop" + File.separator + "etc" +
            File.separator + "hadoop" + File.separator + "yarn-site.xml";
    String MAPRED_SITE_XML_PATH = EnvUtil.getDefaultClientHome() + File.separator + "HDFS" + File.separator + "hadoop" + File.separator + "etc" +
            File.separator + "hadoop" + File.separator + "mapred-site.xml";

    /**
     * 内核韧性-Guardian服务
     */
    String GUARDIAN_SERVICE = "Guardian";

    /**
     * HDFS token默认续期者
     */
    String DEFAULT_TOKEN_RENEWER = "mapred";

    /**
     * YARN ResourceManager principal配置项
     */
    String YARN_RESOURCEMANAGER_PRINCIPAL = "yarn.resourcemanager.principal";

    /**
     * HDFS
     */
    String FS_DEFAULTFS = "fs.defaultFS";
    /**
     * Value for FS_DEFAULTFS: an hdfs URI whose authority is the logical name hacluster rather
     * than a host and port, so resolving it relies on HA settings from hdfs-site.xml.
     */
    String FS_DEFAULTFS_VALUE = "hdfs://hacluster";

    /**
     * Complete JVM -D options that pick the log4j configuration file: one names
     * container-log4j.properties and the other names log4j.properties.
     */
    String CONTAINER_LOG4J_PROPERTIES = "-Dlog4j.configuration=container-log4j.properties";
    String LOG4J_PROPERTIES = "-Dlog4j.configuration=log4j.properties";
}
