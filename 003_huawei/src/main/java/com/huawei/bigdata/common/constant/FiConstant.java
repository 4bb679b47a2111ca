/*
 * Gathers shared values for cluster installation and management. These include user and component
 * names, node group names, numbered install steps with display labels, timeouts and retry
 * settings, queue scheduler defaults, file locations and prebuilt shell commands. Several paths
 * are computed once, when the interface is initialized, from EnvUtil.getBigdataHome() or the
 * catalina.base system property. Later constants are built from those paths, so the untar commands
 * contain whatever directory was resolved at that moment. Relative entries, such as the keytab and
 * status paths, have no leading slash and carry no root of their own.
 */
package com.huawei.bigdata.common.constant;

import com.huawei.bigdata.distribution.util.EnvUtil;

import java.util.regex.Pattern;

/**
 * Description: executor for fi constant
 */
public interface FiConstant {

    /**
     * restapi访问默认采用https
     */
    String PROTOCOL = "https";

    String FI_USER_EXECUTOR = "executor";

    String FI_USER_KNOX = "knox";

    String FI_USER_ADMIN = "admin";

    String FI_RESPONSE_OBJECT_NAME = "resObj";

    int SSH_PORT = 22;


    /**
     * 配置备份文件名
     */
    String CONF_BACKUP_NAME = "configurationBackup.json";

    /**
     * 默认用户
     */
    String DEFAULT_USER = "omm";

    String SUPER_USER = "root";

    /**
     * 安装阶段类型,0初始占位就绪
     */
    int INSTANLL_FLAG_NONE = 0;

    /**
     * CORE_NODE_GROUP_PREFIX below is the common start of all three core group names, so a prefix
     * test on "core_node" matches each of them.
     */
    String MASTER_NODEGROUP = "master_node_default_group";

    String CORE_NODEGROUP = "core_node_default_group";

    String CORE_NODE_ANALYSIS_GROUP = "core_node_analysis_group";

    String CORE_NODE_STREAMING_GROUP = "core_node_streaming_group";

    String CORE_NODE_GROUP_PREFIX = "core_node";

    String ZOOKEEPER = "ZooKeeper";

    String FLUME = "Flume";

    String JOBHISTORY2X = "JobHistory2x";

    String WEBHCAT = "WebHCat";

    String HIVESERVER = "HiveServer";

    String THRIFTSERVER = "ThriftServer";

    String HUE = "Hue";

    String RANGERADMIN = "RangerAdmin";

    String RESOURCEMANAGER = "ResourceManager";

    String NODEMANAGER = "NodeManager";

    String JOURNALNODE = "JournalNode";

    String NAMENODE = "NameNode";

    String QUORUMPEER = "quorumpeer";

    String KERBEROSSERVER = "KerberosServer";

    String GUARDIAN = "Guardian";

    String RANGER = "Ranger";

    String POLICYSYNC = "PolicySync";

    String HIVE = "Hive";

    String SPARK = "Spark2x";

    String MAPREDUCE = "Mapreduce";

    String YARN = "Yarn";

    String HDFS = "HDFS";

    String REDIS = "Redis";

    /**
     * This is the lowercase form, distinct from REDIS; string comparisons between the two are
     * case-sensitive.
     */
    String REDIS_CLEANUP = "redis";

    String KAFKA = "Kafka";

    String STORM = "Storm";

    String SOLRSERVERADMIN = "SolrServerAdmin";

    String SOLR = "Solr";

    String DOT = ".";

    /**
     * default cluster id in cloud
     */
    int DEFAULT_CLUSTER_ID_INCLOUD = 1;

    /**
     * Install step codes run from 1 to 12, following INSTANLL_FLAG_NONE at 0. Each code is
     * followed by its display label, and steps 8 and 12 carry two labels each.
     */
    int INSTALL_FLAG_INIT_ECS = 1;
    String INIT_ECS = "Init ECS";

    int INSTALL_FLAG_RECONFIGURE = 2;
    String RECONFIGURE = "Reconfigure executor and knox";

    int INSTALL_FLAG_MOUNT_DISK = 3;
    String MOUNT_DISK = "Mount disk";

    int INSTALL_FLAG_CONFIG_NODE = 4;
    String CONFIG_NODE = "Config nodes";

    int INSTALL_FLAG_MODIFY_PARAMETERS = 5;
    String MODIFY_PARAMETERS = "Modify controller properties";

    int INSTALL_FLAG_FI_MANAGER = 6;
    String INSTALL_MANAGER = "Install manager";

    int INSTALL_FLAG_INIT_DATASOURCE = 7;
    String INIT_DATASOURCE = "Init external datasource";

    int INSTALL_FLAG_CLUSTER = 8;
    String CREATE_CLUSTER = "create cluster";
    String INSTALL_CLUSTER = "install cluster";

    int INSTALL_FLAG_CONFIG_USER = 9;
    String CONFIG_USER = "Config user";

    int INSTALL_FLAG_CONFIG_CLIENT = 10;
    String CONFIG_CLIENT = "Config client";

    // 替换license文件
    int INSTALL_FLAG_CONFIG_LICENSE = 11;
    String CONFIG_LICENSE = "Close license";

    int INSTALL_FLAG_FINISH = 12;
    String CONFIG_ENV = "config Env";
    String FINISH_CLUSTER = "Deploy cluster";

    /**
     * 等待安装超时时间
     */
    long INSTALL_TIMEOUT_SECOND = 600L;

    /**
     * 登录超时时间，10分钟
     */
    long LOGIN_TIMEOUT_SECOND = 600L;

    /**
     * 一秒，1000毫秒
     */
    long ONE_SECOND_1000MS = 1000L;

    /**
     * The units differ: SLEEP_SECOND counts seconds, while WAIT_SLEEP below is 5 * 1000 = 5000
     * milliseconds, the same 5-second span.
     */
    long SLEEP_SECOND = 5L;

    long WAIT_SLEEP = 5 * 1000;

    /**
     * 10 * 60 * 1000 = 600000 milliseconds, the same ten minutes that INSTALL_TIMEOUT_SECOND
     * expresses as 600 seconds.
     */
    long TIMEOUT = 10 * 60 * 1000;

    /**
     * rest 请求预_get再次获取次数
     */
    int RESPONESE_GET_RETRY_TIMES = 3;

    /**
     * rest 请求预_get再次获取等待
     */
    int RESPONSE_GET_RETRY_INTERVAL = 70000;

    /**
     * 探测ping 节点的发包间隔秒.
     */
    double SSH_PING_PACKAGE_INTERVAL = 0.2;

    /**
     * 探测ping 节点的发包个数.
     */
    int SSH_PING_PACKAGE_NUM = 5;

    int WAIT_SECOND_NUM = 10;

    /**
     * 检测网络的周期
     */
    int CHECK_NETWORK_INTERVAL = 1000;

    /**
     * Computed in int arithmetic as 600000 milliseconds, which is ten minutes.
     */
    int CHECK_GSQL_CONN_TIMEOUT = 10 * 60 * 1000;

    /**
     * dataSource.properties文件名
     */
    String DATASOURCE_PROPERTIES = "dataSource.properties";

    /**
     * Holds the name of a property key, not the value stored under it.
     */
    String FI_USER_GSQLDB_PW_DEFAULT = "datasource.gsql.password";

    /**
     * 安装成功节点信息
     */
    String ALL_CONF = "Fi_allconf.json";
    /**
     * FI 的IP映射关系
     */
    String FLOATIP_CONF = "Fi_floatIp.json";

    /**
     * 5 * 60 * 1000 = 300000 milliseconds, which is five minutes.
     */
    int SSH_ACTION_EXECUTE_TIMEOUT = 5 * 60 * 1000;

    /**
     * 集群安装状态Active
     */
    String ACTIVE = "ACTIVE";

    /**
     * 挂载的任务名
     */
    String MOUNT_DISK_TASK_NAME = "MOUNT DISK";


    /**
     * FI系统
     */
    String FI_LAUNCHER_JOB_TENANT = "launcher-job";

    /**
     * 超级队列调度器
     */
    String FI_SUPERIOR_SCHEDULER = "SUPER";

    /**
     * 容量队列调度器
     */
    String FI_CAPACITY_SCHEDULER = "CAPACITY";

    /**
     * 超级队列调度器时的资源配额,默认64G
     */
    int FI_DEFAULT_QUEUE_SPACEQUOTA = 64 * 1024;

    /**
     * 默认队列容量
     */
    int FI_DEFAULT_QUEUE_CAPACITY = 10;

    /**
     * 最大队列容量
     */
    int FI_MAX_QUEUE_CAPACITY = 30;

    /**
     * 队列权重
     */
    int FI_RESOURCE_WEIGHT = 20;

    /**
     * 最小资源百分比
     */
    int FI_MIN_RESOURCE_PERCENT = 10;

    /**
     * 最大cpu虚拟核
     */
    int FI_MAX_CPU_VCORES = 0;

    /**
     * 最大资源百分比
     */
    int FI_MAX_RESOURCE_PERCENT = 30;

    /**
     * 最大资源的值
     */
    int FI_MAX_RESOURCE_VALUE = 0;

    /**
     * 最小cpu虚拟核
     */
    int FI_MIN_CPU_VCORES = 0;

    /**
     * 最小资源的值
     */
    int FI_MIN_RESOURCE_VALUE = 0;

    /**
     * 保留CPU虚拟核
     */
    int FI_RESERVED_CPU_VCORES = 0;

    /**
     * 保留资源百分比
     */
    int FI_RESERVED_RESOURCE_PERCENT = 0;

    /**
     * 默认保留资源
     */
    int FI_RESERVED_RESOURCE_VALUE = 0;

    /**
     * 超级队列资源最大百分比
     */
    int FI_MAX_AM_PERCENT_FOR_SS = 100;

    /**
     * 容量队列资源最大百分比
     */
    int FI_MAX_AM_PERCENT_FOR_CS = 1;

    /**
     * 公钥key值分隔符，主机名@IP
     */
    String SEPARATOR = "@";

    /**
     * LOCAL_IP 本侧IP
     */
    String LOCAL_IP = "local_ip1";

    /**
     * PEER_IP 对端IP
     */
    String PEER_IP = "peer_ip1";

    /**
     * LakeFormation适配配置文件
     */
    String LACK_FORTMAT_CONF = "LakeFormationAdapter.json";

    /**
     * 公钥内容的正则表达式
     */
    Pattern PUBKEY_PATERN = Pattern.compile("^[a-zA-Z0-9_@\\-\\/\\=\\+\\s]+");

    /**
     * master1正则表达式
     */
    String MASTER1_HOSTNAME_REG = "^*master1[A-Za-z]{4}.*$";

    /**
     * master2正则表达式
     */
    String MASTER2_HOSTNAME_REG = "^*master2[A-Za-z]{4}.*$";

    /**
     * Evaluated once, at interface initialization. This path and every constant built from it keep
     * the value read then.
     */
    String EXECUTOR_CLIENT_PATH = EnvUtil.getBigdataHome() + "/tmp/executor_client_file/";

    /**
     * The outer archive; COMMAND_UNTAR_CLIENT extracts it directly into EXECUTOR_CLIENT_PATH.
     */
    String FI_651_CLIENT_CONFIGS = FiConstant.EXECUTOR_CLIENT_PATH + "FusionInsight_Cluster_1_Services_Client.tar";

    /**
     * 第一次解压后的FUSIONINSIGHT客户端文件
     */
    String FI_651_CLIENT_CONGIFS_AFTER_1UNTAR = FiConstant.EXECUTOR_CLIENT_PATH + "FusionInsight_Cluster_1_Services_ClientConfig_ConfigFiles.tar";

    String CSRF_WHITE_URL_PROPERTIES = "/opt/Bigdata/om-server/tomcat/webapps/web/WEB-INF/classes/config/csrf_white_url.properties";

    String INSTALL_651_MNG_SHELL = "/opt/Bigdata/om-server/om/inst/cloud/installManagerIncloud.sh";

    /**
     * Falls back to /opt/executor when the catalina.base system property is unset, and is read
     * only once, at initialization.
     */
    String GET_EXECUTOR_JAR = System.getProperty("catalina.base", "/opt/executor") + "/webapps/executor/WEB-INF/lib/executor-core-1.0.jar";

    String REFRESH_CLIENT_CONFIG_SHELL = "bin/refreshInfoForAddService.sh";

    /**
     * Ends with a slash, so the relative paths below can be appended directly. For example, with
     * catalina.base unset, adding FI_LOGIN_KEYTAB_FILE gives
     * /opt/executor/webapps/executor/WEB-INF/classes/user.keytab.
     */
    String EXECUTOR_TOMCAT_ROOT_DEFAULT = System.getProperty("catalina.base", "/opt/executor") + "/";

    String FI_LOGIN_KEYTAB_DIR = "webapps/executor/WEB-INF/classes/";
    /**
     * FI API认证的keytab文件路径
     */
    String FI_LOGIN_KEYTAB_FILE = "webapps/executor/WEB-INF/classes/user.keytab";

    /**
     * KNOX 默认配置目录
     */
    String KNOX_CONF_DIR = "/opt/knox/conf";

    /**
     * 集群是否安装前缀标识路径
     */
    String INSTANLL_CLUSTER_FLAG_FILE = "webapps/executor/WEB-INF/classes/status";

    /**
     * 安装成功的节点
     */
    String OPERATION_SUCCESS_NODES_INFO = "webapps/executor/WEB-INF/classes/successNodeInfos";

    /**
     * 主节点地址
     */
    String INSTALL_INI = "/tmp/install.ini";

    /**
     * OMS主备模式
     */
    enum OMSMode {
        ACTIVE, STANDBY, BOTH
    }

    enum LakeFormatMode {
        ENABLE, DISABLE
    }

    /**
     * A String.format template with one %s for the user name. The rest of the JSON body is fixed,
     * including supergroup membership and the Manager_administrator role.
     */
    String FI_JSON_USER_MODIFY =
            "{\"userName\": \"%s\",\"userType\": \"1\",\"phoneNum\": \"\",\"email\": \"\",\"groupList\": [\"supergroup\"],\"roleList\": [\"Manager_administrator\"],\"description\": \"executor user\",\"primaryGroup\": \"supergroup\",\"defaultUser\": \"0\"}";

    /**
     * A JSON body listing a single user; String.format fills the one %s.
     */
    String FI_JSON_KEYTABS_GEN =
            "{\"users\": [\"%s\"]}";

    /**
     * Runs tar -xvf on the outer client archive, extracting into EXECUTOR_CLIENT_PATH.
     */
    String COMMAND_UNTAR_CLIENT = "tar -xvf " + FiConstant.FI_651_CLIENT_CONFIGS + " -C " + FiConstant.EXECUTOR_CLIENT_PATH;

    /**
     * The directory name the inner archive unpacks to; the mv in COMMAND_UNTAR_CLIENT_CONFIGS
     * renames it to client.
     */
    String FI_651_CLIENT_CONGIFS_AFTER_2UNTAR = FiConstant.EXECUTOR_CLIENT_PATH + "FusionInsight_Cluster_1_Services_ClientConfig_ConfigFiles";

    /**
     * Two shell steps joined by a semicolon: extract the inner ConfigFiles archive, then rename
     * its directory to client under EXECUTOR_CLIENT_PATH. With ;, the mv runs whatever exit status
     * tar returns.
     */
    String COMMAND_UNTAR_CLIENT_CONFIGS = "tar -xvf " + FiConstant.FI_651_CLIENT_CONGIFS_AFTER_1UNTAR + " -C " + FiConstant.EXECUTOR_CLIENT_PATH
            + ";mv " + FiConstant.FI_651_CLIENT_CONGIFS_AFTER_2UNTAR + " " + FiConstant.EXECUTOR_CLIENT_PATH + "client";

    /**
     * Chains outer extract, inner extract, then rename, in that order. The inner archive only
     * exists once the outer one has been unpacked, so the order cannot be swapped.
     */
    String COMMNAD_UNTAR = FiConstant.COMMAND_UNTAR_CLIENT + ";" + FiConstant.COMMAND_UNTAR_CLIENT_CONFIGS;

    /**
     * A shell pipeline over numactl -s. It keeps the cpubind line but not the physcpubind line,
     * takes the text after the colon, trims leading and trailing whitespace, and turns each
     * remaining space into a comma, so a value such as " 0 1 " becomes 0,1.
     */
    String CPU_NODE_COUNT = "numactl -s | grep cpubind | grep -v physcpubind | awk -F \':\' \'{print $2}\' | awk \'{gsub(/^\\s+|\\s+$/, \"\");print}\' | sed -e \"s/[ ]/,/g\"";
}
