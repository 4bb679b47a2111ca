/*
 * Loads name/value properties from two XML files under the executor web application's classes
 * directory into one static map, and serves them through a single eagerly created instance.
 * Creating that instance runs reloadConfig, which can also be called statically later; each file
 * is parsed by XMLUtils and its entries are written into VALUE_MAP, so a key found in both files
 * keeps the second file's value. Every getter reads VALUE_MAP: the plain getters return the stored
 * string or null, the int getters fall back to a default constant, and the long getters parse the
 * stored text directly and throw when it is missing or non-numeric.
 */
package com.huawei.bigdata.executor.config;

import com.huawei.bigdata.common.util.XMLUtils;
import com.huawei.bigdata.common.util.bean.Config;
import com.huawei.bigdata.common.util.bean.Property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ServiceBrokerConfig
{
    private static final Logger LOG = LoggerFactory.getLogger(ServiceBrokerConfig.class);

    /**
     * These int defaults are used only as fallbacks by the int getters below, returned when a key
     * is absent, blank after trimming, or not a parsable integer.
     */
    private static final int DEFAULT_HTTPCLIENT_CONNECTION_TIMEOUT = 30;

    private static final int DEFAULT_HTTPCLIENT_READ_TIMEOUT = 30;

    /**
     * httpclient 每个池里的连接存活时间
     */
    private static final int DEFAULT_HTTPCLIENT_KEEP_ALIVE_TIME = 30;

    /**
     * httpclient 最大连接数
     */
    private static final int DEFAULT_HTTPCLIENT_CONNECTIONS_MAX_TOTAL = 20;

    /**
     * httpclient 每个路由的最大连接数
     */
    private static final int DEFAULT_HTTPCLIENT_CONNECTIONS_PER_ROUTE = 10;

    /**
     * 验证连接时 如果连接空闲时间超过该时间 会在连接校验阶段就被清除
     */
    private static final int DEFAULT_HTTPCLIENT_VALIDATE_AFTER_INACTIVITY = 2;

    /**
     * Fallbacks for getLogViewRequestLimit, getLogViewRow and getSqlMaxResultNumber, used under
     * the same rules as the HTTP client defaults above.
     */
    private static final int DEFAULT_LOG_VIEW_REQUEST_LIMIT = 10;

    private static final int DEFAULT_LOG_VIEW_ROW_NUMBER = 500;

    private static final int DEFAULT_SQL_RESULT_QUERY_NUMBER = 1000;

    /**
     * launcher作业默认内存(MB)
     */
    public static final int DEFAULT_LAUNCHER_RESOURCE_MEMORY_MB = 256;

    /**
     * Kept as a string because getJobTicketRenewPeriod passes it through the String overload of
     * getConfig and only parses the result afterwards.
     */
    public static final String DEFAULT_JOB_TGT_RENEW_PERIOD_MIN = "60";

    /**
     * Returned by getKrb5ConfFilePath when job.auth.krb5.conf is missing or stored as an empty
     * string.
     */
    public static final String DEFAULT_JOB_AUTH_KRB5_CONF = "/opt/Bigdata/client/KrbClient/kerberos/var/krb5kdc/krb5.conf";

    /**
     * Public key names can be passed straight to getConfig by other classes; private ones are
     * reachable only through the getters in this class.
     */
    public static final String AGENT_ENABLED = "agent.enabled";

    public static final String AGENT_REPORT_PERIOD = "agent.report.period";

    public static final String AGENT_CLUSTER_PERIOD = "agent.cluster.period";

    public static final String AGENT_JOB_PERIOD = "agent.job.period";

    public static final String CLUSTER_ID = "cluster.id";

    public static final String JOB_HISTORY_HOST = "jobHistory.host";

    public static final String SPARK_HISTORY_UI_ADDRESS = "spark.history.ui.address";

    public static final String YARN_RESOURCE_MANAGER_ADDRESS = "yarn.resourcemanager.address";

    public static final String FI_YARN_RESOURCE_MANAGER_ADDRESS = "fi.yarn.resourcemanager.address";

    public static final String NAME_NODE_HOST = "namenode.host";

    private static final String JOB_LOG_ROOT_DIR = "job.log.root.dir";

    private static final String JOB_SUBMITAS_ENABLED = "job.submitAs.enabled";

    private static final String JOB_SUBMIT_USER = "job.submit.user";

    private static final String JOB_TMP_DIR = "job.tmp.dir";

    private static final String FI_REST_ADDR = "fi.rest.addr";

    // Master Node IP
    private static final String MASTER_NODE_IP = "master.node.ip";

    // 集群运行状态检查忽略组件
    private static final String CLUSTE_STATE_CHECK_EXCEPT = "cluste.state.check.except";

    private static final String COMMAND_TYPE = "command.type";

    private static final String HIVE_CLI_TYPE = "hive.cli.type";

    private static final String HADOOP_DEAMON_ENABLED = "hadoop.deamon.enabled";

    // Hadoop重启间隔配置项
    private static final String HADOOP_RESTART_INTERVAL = "hadoop.restart.interval";

    private static final String HTTPCLIENT_CONNECTION_TIMEOUT = "httpclient.connection.timeout";

    private static final String HTTPCLIENT_KEEP_ALIVE_TIME = "httpclient.keep.alive.time";

    private static final String HTTPCLIENT_READ_TIMEOUT = "httpclient.read.timeout";

    private static final String HTTPCLIENT_CONNECTIONS_MAX_TOTAL = "httpclient.connections.max.total";

    private static final String HTTPCLIENT_CONNECTIONS_PER_ROUTE = "httpclient.connections.per.route";

    private static final String HTTPCLIENT_VALIDATE_AFTER_INACTIVITY = "httpclient.validate.after.inactivity";

    // Job and Log Regex
    private static final String INPUT_JOB_NAME_REGEX = "input.job.name.regex";

    private static final String INPUT_JOB_PROGRAM_PATH_REGEX = "input.job.program.path.regex";

    private static final String INPUT_JOB_PARAMS_REGEX = "input.job.params.regex";

    private static final String INPUT_JOB_INPUT_PATH_REGEX = "input.job.input.path.regex";

    private static final String INPUT_JOB_OUTPUT_PATH_REGEX = "input.job.output.path.regex";

    private static final String INPUT_JOB_LOG_PATH_REGEX = "input.job.log.path.regex";

    private static final String LOG_VIEW_REQUEST_LIMIT = "log.view.request.limit";

    private static final String CLUSTER_USER = "cluster.user";

    // 是否是FI集群
    private static final String FI_MODE = "fi.mode";

    // 是否是EIP版本
    private static final String FI_EIP_FEATURE = "fi.eip_feature";

    private static final String FI_DEFAULT_PASSWORD = "fi.default.password";

    private static final String FI_REST_CAS_URL = "fi.rest.cas.url";

    // HDFS-REST地址
    private static final String HDFS_REST_ADDR = "hdfs.rest.addr";

    // FI版本HDFS-REST地址
    private static final String FI_HDFS_REST_ADDR = "fi.hdfs.rest.addr";

    private static final String FI_USER_GSQLDB_PW_DEFAULT = "gsqldb.default.password";

    private static final String FI_USER_SPARKSQL_PW_DEFAULT = "sparksql.default.password";

    private static final String CLUSTER_LINUX_PW_DEFAULT = "linux.default.password";

    public static final String CLUSTER_OMM_PW_DEFAULT = "omm.default.password";

    private static final String LOG_VIEW_ROW_NUMBER = "log.view.row.number";

    private static final String SQL_MAX_RESULT_QUERY_NUMBER = "sql.max.result.query.number";

    private static final String OBS_ENDPOINT = "obs.endpoint";

    private static final String MIRROR_VERSION = "mirror.version";

    private static final String JOB_RESOURCE_CHECK_PERIOD = "job.resource.check.period";

    public static final int DEFAULT_JOB_RESOURCE_CHECK_PERIOD = 5;

    private static final String PRESTO_REST_SERVER_ADDRESS = "presto.rest.sever.endpoint";

    private static final String COMMON_REDIRECT_VALIDATE = "common.redirect.validate";

    /**
     * Holds every loaded property as trimmed name to trimmed value; loadConfig is the only writer
     * and every getter reads it, so all callers see one shared view.
     */
    private static final Map<String, String> VALUE_MAP = new HashMap<String, String>();

    /**
     * Must stay below VALUE_MAP: static fields initialise in source order, and this constructor
     * calls reloadConfig, which writes into VALUE_MAP, so moving this line above it would hit a
     * null map during class initialisation.
     */
    private static final ServiceBrokerConfig INSTANCE = new ServiceBrokerConfig();

    /**
     * 获取单例
     * 
     * @return 该类的唯一对象
     */
    public static ServiceBrokerConfig getInstance()
    {
        // The instance is built when the class initialises, so the files have already been read by
        // the time any caller gets it.
        return INSTANCE;
    }

    /**
     * 构造函数，加载servicebroker.xml和config.xml中的配置项
     */
    private ServiceBrokerConfig()
    {
        // The constructor only triggers the first load; all state lives in static fields, not in
        // the instance.
        reloadConfig();
    }

    /**
     * 重新加载ServiceBroker
     */
    public static void reloadConfig()
    {
        // Order matters: config.xml is loaded second, so its values replace servicebroker.xml
        // values for the same name. The map is never cleared, so a key deleted from both files
        // keeps its previously loaded value after a reload.
        loadConfig(com.huawei.bigdata.common.constant.FiConstant.EXECUTOR_TOMCAT_ROOT_DEFAULT + "webapps/executor/WEB-INF/classes/servicebroker.xml");
        loadConfig(com.huawei.bigdata.common.constant.FiConstant.EXECUTOR_TOMCAT_ROOT_DEFAULT + "webapps/executor/WEB-INF/classes/config.xml");
        // Logged unconditionally, even when one or both files could not be parsed, because
        // loadConfig reports failure only through its own error log.
        LOG.info("Reload ServiceBroker successfully");
    }

    /**
     * 加载ServiceBroker配置
     * 
     * @param path 配置文件的绝对路径
     */
    private static void loadConfig(final String path)
    {
        // A null result from XMLUtils is the only failure signal this method checks; it is treated
        // as an unreadable file.
        Config config = XMLUtils.xmlToConfig(path);

        if (config == null)
        {
            // The whole file is skipped and nothing in VALUE_MAP is removed, so earlier values
            // stay in effect.
            LOG.error("Can't load file: {}.", path);
            return;
        }

        List<Property> properties = new ArrayList<Property>();
        if (null != config)
        {
            properties = config.getProperty();
        }

        for (Property property : properties)
        {
            // The emptiness check runs before trimming, so a value of only spaces passes and is
            // stored as an empty string; the defaulting getConfig overloads later treat that as
            // unset.
            if (StringUtils.isEmpty(property.getName()) || StringUtils.isEmpty(property.getValue()))
            {
                LOG.error("Invalid property, file is {}, property name is {}, property value is {}.",
                    new Object[]{path, property.getName(), property.getValue()});
                continue;
            }

            // Later entries with the same trimmed name overwrite earlier ones, both within one
            // file and across the two files.
            VALUE_MAP.put(property.getName().trim(), property.getValue().trim());
        }
    }

    /**
     * 供外部使用的获取servicebroker配置项的方法
     * 
     * @param key 配置文件中的key值
     * @return 配置文件中key对应的value值
     */
    public String getConfig(String key)
    {
        // No fallback here: an unknown key returns null, which is what all the plain String
        // getters pass on to their callers.
        return VALUE_MAP.get(key);
    }

    public String getConfig(String key, String defaultValue)
    {
        Object propertyItem = VALUE_MAP.get(key);

        // An empty stored value counts as unset. Example: a property of "  " is stored as "" and
        // this returns defaultValue, while a missing key does the same via the null check.
        if (propertyItem == null || String.valueOf(propertyItem).length() == 0)
        {
            return defaultValue;
        }
        else
        {
            return String.valueOf(propertyItem);
        }
    }

    public int getConfig(String key, int defaultValue)
    {
        // Goes through the single-argument lookup, so an empty stored value is not filtered out
        // here and reaches parseInt instead.
        String value = getConfig(key);

        int intValue = defaultValue;
        if (null != value)
        {
            try
            {
                // Example: " 45 " was trimmed to "45" at load time and yields 45; "" or "abc"
                // throw, the error is logged and defaultValue is returned. Negative numbers are
                // accepted unchanged.
                intValue = Integer.parseInt(value);
            }
            catch (NumberFormatException e)
            {
                LOG.error("Error:", e);
            }
        }

        return intValue;
    }

    public long getAgentReportPeriod()
    {
        // No default is applied: if the key is missing, Long.parseLong receives null and throws
        // NumberFormatException to the caller, as do the two period getters below for a missing or
        // non-numeric value.
        return Long.parseLong(this.getConfig(AGENT_REPORT_PERIOD));
    }

    public long getAgentClusterPeriod()
    {
        return Long.parseLong(this.getConfig(AGENT_CLUSTER_PERIOD));
    }

    public long getAgentJobPeriod()
    {
        return Long.parseLong(this.getConfig(AGENT_JOB_PERIOD));
    }

    public String getClusterId()
    {
        return this.getConfig(CLUSTER_ID);
    }

    public String getJobHistoryHost()
    {
        return this.getConfig(JOB_HISTORY_HOST);
    }

    public String getYarnResmgrAddr()
    {
        return this.getConfig(YARN_RESOURCE_MANAGER_ADDRESS);
    }

    public String getFiYarnResmgrAddr()
    {
        return this.getConfig(FI_YARN_RESOURCE_MANAGER_ADDRESS);
    }

    public String getNameNodeHost()
    {
        return this.getConfig(NAME_NODE_HOST);
    }

    public Object getAgentEnabled()
    {
        // Returns the stored string, or null when unset, even though the declared type is Object.
        return this.getConfig(AGENT_ENABLED);
    }

    public String getJobLogRootPath()
    {
        return this.getConfig(JOB_LOG_ROOT_DIR);
    }

    public String getJobTmpDir()
    {
        return this.getConfig(JOB_TMP_DIR);
    }

    public String getFiRestAddr()
    {
        return this.getConfig(FI_REST_ADDR);
    }

    public String getMasterNodeIp()
    {
        return this.getConfig(MASTER_NODE_IP);
    }

    public String getExceptCheckServices()
    {
        return this.getConfig(CLUSTE_STATE_CHECK_EXCEPT);
    }

    public String getJobSubmitUser()
    {
        return this.getConfig(JOB_SUBMIT_USER);
    }

    public String getCommandType()
    {
        return this.getConfig(COMMAND_TYPE);
    }

    public String getHiveCliType()
    {
        return this.getConfig(HIVE_CLI_TYPE);
    }

    public String getJobSubmitAsEnabled()
    {
        return this.getConfig(JOB_SUBMITAS_ENABLED);
    }

    public String getHadoopDeamonEnabled()
    {
        return this.getConfig(HADOOP_DEAMON_ENABLED);
    }

    public String getHadoopRestartInterval()
    {
        return this.getConfig(HADOOP_RESTART_INTERVAL);
    }

    public int getHttpclientConnectionTimeout()
    {
        return this.getConfig(HTTPCLIENT_CONNECTION_TIMEOUT, DEFAULT_HTTPCLIENT_CONNECTION_TIMEOUT);
    }

    public int getHttpclientReadTimeout()
    {
        return this.getConfig(HTTPCLIENT_READ_TIMEOUT, DEFAULT_HTTPCLIENT_READ_TIMEOUT);
    }

    public String getInputJobNameRegex()
    {
        return this.getConfig(INPUT_JOB_NAME_REGEX);
    }

    public String getInputJobProgramPathRegex()
    {
        return this.getConfig(INPUT_JOB_PROGRAM_PATH_REGEX);
    }

    public String getInputJobParamsRegex()
    {
        return this.getConfig(INPUT_JOB_PARAMS_REGEX);
    }

    public String getInputJobInputPathRegex()
    {
        return this.getConfig(INPUT_JOB_INPUT_PATH_REGEX);
    }

    public String getInputJobOutputPathRegex()
    {
        return this.getConfig(INPUT_JOB_OUTPUT_PATH_REGEX);
    }

    public String getInputJobLogPathRegex()
    {
        return this.getConfig(INPUT_JOB_LOG_PATH_REGEX);
    }

    public int getLogViewRequestLimit()
    {
        return this.getConfig(LOG_VIEW_REQUEST_LIMIT, DEFAULT_LOG_VIEW_REQUEST_LIMIT);
    }

    public String getHdfsRestAddr()
    {
        return this.getConfig(HDFS_REST_ADDR);
    }

    public String getFiHdfsRestAddr()
    {
        return this.getConfig(FI_HDFS_REST_ADDR);
    }

    public String getClusterUser()
    {
        return this.getConfig(CLUSTER_USER);
    }

    public String getFiMode()
    {
        return this.getConfig(FI_MODE);
    }

    /**
     * 获取EIP版本配置，未配置时返回null
     * 
     * @return EIP版本配置值
     */
    public String getFiEipFeature()
    {
        return this.getConfig(FI_EIP_FEATURE);
    }

    public String getFiRestCasUrl()
    {
        return this.getConfig(FI_REST_CAS_URL);
    }

    public String getFiDefaultPassword()
    {
        return this.getConfig(FI_DEFAULT_PASSWORD);
    }

    /**
     * GaussDB相关
     */
    public String getGsqlDbPassword()
    {
        return this.getConfig(FI_USER_GSQLDB_PW_DEFAULT);
    }

    /**
     * Spark SQL相关
     */
    public String getSparksqlPassword()
    {
        return this.getConfig(FI_USER_SPARKSQL_PW_DEFAULT);
    }

    public String getClusterPwDefault()
    {
        return this.getConfig(CLUSTER_LINUX_PW_DEFAULT);
    }

    public String getClusterOmmPwDefault()
    {
        return this.getConfig(CLUSTER_OMM_PW_DEFAULT);
    }

    public int getLogViewRow()
    {
        return this.getConfig(LOG_VIEW_ROW_NUMBER, DEFAULT_LOG_VIEW_ROW_NUMBER);
    }

    public int getSqlMaxResultNumber()
    {
        return this.getConfig(SQL_MAX_RESULT_QUERY_NUMBER, DEFAULT_SQL_RESULT_QUERY_NUMBER);
    }

    public String getLauncherJobResourceMemory()
    {
        // The key is written inline rather than as a constant. Example: with no entry the int
        // default 256 is used and the method returns "256".
        int resourceMemoryMb = this.getConfig("job.launcher.resource.memory.mb", DEFAULT_LAUNCHER_RESOURCE_MEMORY_MB);

        return String.valueOf(resourceMemoryMb);
    }

    public String getObsEndpoint()
    {
        return this.getConfig(OBS_ENDPOINT);
    }

    public String getMirrorVersion()
    {
        return this.getConfig(MIRROR_VERSION);
    }

    public String getPrestoRestServerAddress()
    {
        return this.getConfig(PRESTO_REST_SERVER_ADDRESS);
    }

    public String getSparkHistoryUiAddress()
    {
        return this.getConfig(SPARK_HISTORY_UI_ADDRESS);
    }

    public int getHttpclientKeepAliveTime()
    {
        return this.getConfig(HTTPCLIENT_KEEP_ALIVE_TIME, DEFAULT_HTTPCLIENT_KEEP_ALIVE_TIME);
    }

    public int getHttpclientMaxConnections()
    {
        return this.getConfig(HTTPCLIENT_CONNECTIONS_MAX_TOTAL, DEFAULT_HTTPCLIENT_CONNECTIONS_MAX_TOTAL);
    }

    public int getHttpclientMaxConnectionsPerRoute()
    {
        return this.getConfig(HTTPCLIENT_CONNECTIONS_PER_ROUTE, DEFAULT_HTTPCLIENT_CONNECTIONS_PER_ROUTE);
    }
    public int getHttpclientValidateAfterInactivity()
    {
        return this.getConfig(HTTPCLIENT_VALIDATE_AFTER_INACTIVITY, DEFAULT_HTTPCLIENT_VALIDATE_AFTER_INACTIVITY);
    }

    public long getJobTicketRenewPeriod()
    {
        // A missing or blank value becomes "60" and parses to 60, but a configured non-numeric
        // value throws NumberFormatException, unlike the int getters, which fall back to their
        // default.
        return Long.parseLong(this.getConfig("job.ticket.renew.period",DEFAULT_JOB_TGT_RENEW_PERIOD_MIN));
    }

    public String getKrb5ConfFilePath()
    {
        // A blank stored value also falls back to the default path, through the empty-string check
        // in the String overload.
        return this.getConfig("job.auth.krb5.conf", DEFAULT_JOB_AUTH_KRB5_CONF);
    }
    public int getJobResourceCheckPeriod()
    {
        // Returns 5 when the key is unset or not an integer.
        return this.getConfig(JOB_RESOURCE_CHECK_PERIOD, DEFAULT_JOB_RESOURCE_CHECK_PERIOD);
    }

    public boolean isCommonRedirectValidate()
    {
        // Only the exact lowercase text "false" returns false; a missing key or any other text
        // such as "FALSE" or "no" returns true. Surrounding spaces were trimmed at load time, so "
        // false " in the file also counts as false.
        if(StringUtils.equals("false",this.getConfig(COMMON_REDIRECT_VALIDATE)))
        {
            return false;
        }

        return true;
    }
}
