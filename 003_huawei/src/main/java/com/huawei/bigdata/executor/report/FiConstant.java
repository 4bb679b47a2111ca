/*
 * Holds the fixed values the executor uses to drive an FI cluster: REST path templates, JSON
 * request bodies, shell command strings, local file paths, service and role names, install-stage
 * flags, timeouts, password character pools and default tenant-queue limits. As interface fields
 * they are all implicitly public static final. Templates carry %s slots in String.format syntax,
 * filled left to right, and most REST paths are relative with no leading slash. Fields built only
 * from literals are compile-time constants copied into each caller, so changing one means
 * recompiling the callers. Fields built from System.getProperty or EnvUtil are evaluated once,
 * when the interface is first initialized, so later changes to those properties are not seen.
 */
package com.huawei.bigdata.executor.report;

import com.huawei.bigdata.distribution.util.EnvUtil;

import java.io.File;

/**
 * FI 用到的常量
 */
public interface FiConstant {
    String PROTOCOL = "https";
    /**
     * TLS协议版本
     */
    String USERTLSVERSION = "TLSv1.2";
    /**
     * executor 用户名
     */
    String FI_USER_EXECUTOR = "executor";
    /**
     * knox用户名
     */
    String FI_USER_KNOX = "knox";
    /**
     * admin用户名
     */
    String FI_USER_ADMIN = "admin";

    /**
     * Plain literal with no format slots; no other constant here is built from it.
     */
    String MIRROR_VERSION = "FI";

    /**
     * Gsql数据库密码的配置项
     */
    String FI_USER_GSQLDB_PW_DEFAULT = "datasource.gsql.password";

    /**
     * Sparksql数据库密码的配置项
     */
    String FI_USER_SPARKSQLDB_PW_DEFAULT = "datasource.sparksql.password";

    /**
     * 获取cas登录信息的rest接口地址
     */
    String FI_REST_CAS_URL = PROTOCOL + "://%s:20009/cas/login";

    /**
     * 获取FI登录信息的rest接口地址
     */
    String FI_REST_WEB_URL = PROTOCOL + "://%s:28443/web/";

    /**
     * 纳管FI集群接口地址
     */
    String FI_REST_SETUP_CLUSTER = "setup/cloud/cluster.do";

    /**
     * 开始部署集群接口地址
     */
    String FI_REST_UPDATE_CLUSTER = "setup/cluster/update/%s.do";

    /**
     * 重试部署集群接口地址
     */
    String FI_REST_RETRY_CLUSTER = "setup/cluster/update/cloud/%s.do";

    /**
     * 启动集群接口地址
     */
    String FI_REST_START_CLUSTER = "maintain/start/1.do";

    /**
     * 停止集群接口地址
     */
    String FI_REST_STOP_CLUSTER = "maintain/stop/1.do";

    /**
     * 获取管理集群的id
     */
    String FI_REST_CLUSTER_ID = "clusters.do";

    /**
     * 集群健康状态检查
     */
    String FI_REST_HEALTH = "clusters/%s/healthstatus.do";

    /**
     * 告警查询
     */
    String FI_REST_ALARM = "alarm/alarms.do?alarmType=%s&offset=%s&limit=%s&&alarmLevel=%s";

    /**
     * 添加节点
     */
    String FI_REST_SETUP_HOST = "setup/host.do";

    /**
     * 启动节点
     */
    String FI_REST_START_HOST = "maintain/start/host/hosts.do";

    /**
     * 停止节点
     */
    String FI_REST_STOP_HOST = "maintain/stop/host/hosts.do";

    /**
     * 删除节点
     */
    String FI_REST_FROCE_DELETE = "setup/host/forcedelete.do";
    /**
     * 获取节点详细信息
     */
    String FI_REST_HOST_DETAIL = "hosts/%s.do";


    /**
     * 获取进度
     */
    String FI_REST_PROGRESS = "common/progress/%s.do";
    /**
     * Takes one %s like FI_REST_PROGRESS just above; String.format(CLUSTER_REST_PROGRESS_LIST, 7)
     * gives common/progresslist/7.do, since %s accepts any object through its string form.
     */
    String CLUSTER_REST_PROGRESS_LIST = "common/progresslist/%s.do";

    /**
     * 获取节点状态
     */
    String FI_REST_HOSTS = "hosts.do";

    /**
     * patch升级
     */
    String FI_REST_PATCH = "patch/%s.do";

    /**
     * 获取管理节点信息
     */
    String FI_REST_MANAGERNODES = "oms/managernodes.do";

    /**
     * 生成客户端文件
     */
    String FI_REST_CLIENT_FILES = "config/export/clientfiles/async/%s.do";

    /**
     * 获取客户端下载进度
     */
    String FI_REST_CLIENT_FILES_PROGRESS = "config/progress/clientfiles/async/%s.do";

    /**
     * 添加用户
     */
    String FI_REST_USER_ADD = "access/user/users.do";
    /**
     * 修改用户
     */
    String FI_REST_USER_MODIFY = "access/user/users/modify.do";

    /**
     * 查询用户
     */
    String FI_REST_USER_QUERY = "access/user/users/search.do?userName=%s";

    /**
     * 创建用户凭证
     */
    String FI_REST_KEYTABS_GEN = "access/keytab/generatekeytabs.do";

    /**
     * 下载用户凭证
     */
    String FI_REST_KEYTABS_DOWN = "access/keytab/download.do";

    /**
     * 监控数据地址
     */
    String FI_REST_MONITOR_DATA = "monitor/%s/metrics.do";

    /**
     * 缩容请求
     */
    String FI_REST_SCALEIN_HOST = "scale_in/%s/hosts.do";

    /**
     * 主机下线隔离
     */
    String FI_REST_ISOLATE_HOST = "scale/cluster/%s/detach.do";

    /**
     * 主机扩容
     */
    String FI_REST_SCALEOUT_HOST = "scale/cluster/%s/attach.do";

    /**
     * 获取角色实例信息
     */
    String FI_REST_ROLE_INSTACE = "clusters/%s/services/%s/roles/%s/instances.do";

    /**
     * 获取服务实例信息
     */
    String FI_REST_SERVICE_INSTANCE = "clusters/%s/services/%s/instances.do";
    /**
     * 获取集群服务
     */
    String FI_REST_ALL_SERVICES = "clusters/%s/services.do";

    /**
     * 实例配置查询
     */
    String FI_REST_ROLE_INSTANCE_CONFIGURATION = "config/instance/%s/%s/%s.do";

    /**
     * 服务配置查询
     */
    String FI_REST_SERVICE_CONFIGURATION = "config/service/%s/%s.do";

    /**
     * 修改配置
     */
    String FI_REST_UPDATE_SAVE_CONF = "config/save/%s.do";

    /**
     * 安装patch
     */
    String CLUSTER_REST_INSTALL_PATCH = "patch/install/%s.do";

    /**
     * 卸载patch
     */
    String CLUSTER_REST_UNINSTALL_PATCH = "patch/uninstall/%s.do";

    /**
     * 上传patch
     */
    String CLUSTER_REST_UPLOAD_PATCH = "patch/cloud/upload/async/%s.do";

    /**
     * 删除patch
     */
    String CLUSTER_REST_DELETE_PATCH = "patch/delete/%s.do";

    /**
     * 健康检查
     */
    String CLUSTER_REST_HEALTH_CHECK = "monitor/healthcheck/cluster/start/%s.do";

    /**
     * 查询某状态节点
     */
    String CLUSTER_REST_PATCH_HOST = "patch/host/%s.do?state=%s";

    /**
     * 安装后的配置信息
     */
    String FI_REST_INSTALL_SERVICES_CONFIG = "config/service/initial/%s/%s.do?stackModel=%s";

    /**
     * 可用于跟踪URL的定义
     */
    String YARN_TRACKING_URL = "/component/Yarn/ResourceManager/%s/cluster/app/%s";
    /**
     * Two %s slots are filled in order, so String.format(SPARK_TRACKING_URL, "a", "b") yields
     * /component/Spark/JobHistory/a/history/b. Both tracking paths start with a slash, unlike the
     * REST paths.
     */
    String SPARK_TRACKING_URL = "/component/Spark/JobHistory/%s/history/%s";

    /**
     * 集群启动、停止及HCS关联操作接口地址
     */
    String CLUSTER_START_URL = "maintain/start/%s.do";
    /**
     * With DEFAULT_CLUSTER_ID_INCLOUD (1) as the argument, CLUSTER_START_URL and CLUSTER_STOP_URL
     * format to maintain/start/1.do and maintain/stop/1.do. That is the same text as the fixed
     * FI_REST_START_CLUSTER and FI_REST_STOP_CLUSTER, so only other cluster ids need these
     * templates.
     */
    String CLUSTER_STOP_URL = "maintain/stop/%s.do";
    /**
     * No slots, so it is used without formatting; like the other api/v2 paths it has no .do
     * suffix.
     */
    String CLUSTER_UNLINK_HCS_URL = "api/v2/oms/operations/link_hcs";

    /**添加已纳管集群组件服务的接口*/
    String CLUSTER_ADD_SERVICES_URL = "api/v2/clusters/%s/services";
    /**删除已纳管集群组件服务的接口*/
    String CLUSTER_DELETE_SERVICE_URL = "api/v2/clusters/%s/services/%s";



    /**
     * Java never expands ${BIGDATA_HOME}; the text stays in the string until a shell evaluates the
     * command. If the variable is unset there, it expands to nothing and the path starts at
     * /om-0.0.1.
     */
    String OM_STATUS_BASH = "${BIGDATA_HOME}/om-0.0.1/sbin/status-oms.sh";
    /**
     * Same rule for ${CONTROLLER_HOME}: only the shell that runs the command substitutes it.
     */
    String OMS_SWITCHOVER = "${CONTROLLER_HOME}/sbin/oms_switchover.sh";
    /*restore node*/
    String CLUSTER_NODE_REINSTALL_URL = "api/v2/hosts/commands/reinstall";

    /**
     * Fixed path with no slots; the next two are per-cluster templates.
     */
    String RESOURCE_POOL_INFO_QUERY_URL = "api/v2/tenant/resource_pools";
    /**
     * The slots take the cluster and then the resource pool, in that order. This path and the next
     * start with a slash, unlike the relative api/v2 paths above.
     */
    String RESOURCE_POOL_OPERATION_URL = "/api/v2/clusters/%s/resource_pools/%s";

    /**
     * One slot for the cluster; String.format(SYNCHRONIZE_CONFIG_URL, 1) gives
     * /api/v2/clusters/1/commands/synchronize_config.
     */
    String SYNCHRONIZE_CONFIG_URL="/api/v2/clusters/%s/commands/synchronize_config";

    /**
     * 响应给的结果
     */
    String FI_RESPONSE_OBJECT_NAME = "resObj";


    /**
     * 在机器上生成客户端的目录
     */
    String EXECUTOR_CLIENT_PATH = "/tmp/executor_client_file/";

    /**
     * 生成客户端配置文件
     */
    String FI_JSON_CLIENT_FILES = "{\"onlyConfig\":true,\"onlyCreate\":true,"
            + "\"clientPath\":\"/tmp/executor_client_file/\",\"serviceNames\":[]}";

    /**
     * 用于添加用户的json文件
     */
    String FI_JSON_USER_ADD = "{\"userName\": \"%s\",\"userType\": \"1\",\"password\":"
            + " \"%s\","
            + "\"confirmPassword\": \"%s\",\"phoneNum\": \"\",\"email\": \"\",\"groupList\": "
            + "[\"supergroup\"],"
            + "\"roleList\": [\"Manager_administrator\"],"
            + "\"description\": \"executor user\",\"primaryGroup\": \"supergroup\","
            + "\"defaultUser\": \"0\"}";

    /**
     * 用于修改用户的json文件
     */
    String FI_JSON_USER_MODIFY = "{\"userName\": \"%s\",\"userType\": \"1\",\"phoneNum\": \"\",\"email\": \"\",\"groupList\": "
            + "[\"supergroup\"],"
            + "\"roleList\": [\"Manager_administrator\"],"
            + "\"description\": \"executor user\",\"primaryGroup\": \"supergroup\","
            + "\"defaultUser\": \"0\"}";

    /**
     * 创建用户的keytab文件
     */
    String FI_JSON_KEYTABS_GEN = "{\"users\": [\"%s\"]}";


    /**
     * 操作系统类型
     */
    String LINUX = "linux";

    /**
     * ssh port
     */
    int SSH_PORT = 22;

    /**
     * 安装MRS管理节点的脚本
     */
    String INSTALL_MNG_SHELL = "/opt/Bigdata/om-0.0.1/inst/cloud/installManagerIncloud.sh";

    /**
     * csrf_white_url.properties
     */
    String CSRF_WHITE_URL_PROPERTIES = "/opt/Bigdata/om-server/tomcat/webapps/web/WEB-INF/classes/config/csrf_white_url.properties";

    /**
     * 同步白名单
     */
    String SYNCHRO_WHITEURL = "api/v2/tools/synchro_whiteurl";
    /**
     * 安装MRS管理节点的脚本（om-server目录）
     */
    String INSTALL_651_MNG_SHELL = "/opt/Bigdata/om-server/om/inst/cloud/installManagerIncloud.sh";

    /**
     * 获取登录FI的Gsql密码脚本
     */
    String GET_GSQLDB_PWD_SHELL = System.getProperty("catalina.base", "/opt/executor") + "/webapps/executor/WEB-INF/classes/getGsqldbPwd.sh";

    /**
     * Executor的jar路径
     */
    String GET_EXECUTOR_JAR = System.getProperty("catalina.base", "/opt/executor") + "/webapps/executor/WEB-INF/lib/executor-core-1.0.jar";

    /**
     * cacerts
     */
    String COPY_JDK_CARCERT_ONE = "cp -rfL " + EnvUtil.getJavaHome() + File.separator + "jre" + File.separator
            + "lib" + File.separator + "security" + File.separator + "cacerts "
            + EnvUtil.getDefaultClientHome() + File.separator + "JDK" + File.separator;

    /**
     * Built once at interface initialization from EnvUtil.getJavaHome and
     * EnvUtil.getDefaultClientHome. It copies the same cacerts file as COPY_JDK_CARCERT_ONE, but
     * into the nested jdk/jre/lib/security folder under the client JDK directory. With a Java home
     * of /usr/java and a client home of /opt/client on Linux, it reads cp -rfL
     * /usr/java/jre/lib/security/cacerts /opt/client/JDK/jdk/jre/lib/security/. The -L flag copies
     * the file a symlink points to, and -f overwrites an existing file. REFRESH_CONFIG_SHELL joins
     * both copies with a semicolon, so the second runs whether or not the first succeeds.
     */
    String COPY_JDK_CARCERT_TWO = "cp -rfL " + EnvUtil.getJavaHome() + File.separator + "jre" + File.separator
            + "lib" + File.separator + "security" + File.separator + "cacerts "
            + EnvUtil.getDefaultClientHome() + File.separator + "JDK" + File.separator + "jdk" + File.separator + "jre"
            + File.separator + "lib" + File.separator + "security" + File.separator;

    /**
     * FI更新配置信息
     */
    String REFRESH_CONFIG_SHELL = EnvUtil.getDefaultClientHome() + "/refreshConfig.sh" + EnvUtil.BLANK
            + EnvUtil.getDefaultClientHome() + EnvUtil.BLANK + FiConstant.EXECUTOR_CLIENT_PATH
            + "client;" + FiConstant.COPY_JDK_CARCERT_ONE
            + ";" + FiConstant.COPY_JDK_CARCERT_TWO;

    /**
     * 增加服务或实例后刷新FI中客户端配置
     */
    String REFRESH_CLIENT_CONFIG_SHELL = "bin/refreshInfoForAddService.sh";

    /**
     * executor 中的 tomcat 根目录
     */
    String EXECUTOR_TOMCAT_ROOT_DEFAULT = System.getProperty("catalina.base", "/opt/executor") + "/";
    /**
     * FI 认证的keytab目录及文件
     */
    String FI_LOGIN_KEYTAB_DIR = "webapps/executor/WEB-INF/classes/";
    /**
     * Equals FI_LOGIN_KEYTAB_DIR plus user.keytab written out in full, so the two stay consistent
     * only if they are edited together. Both are relative: appended to
     * EXECUTOR_TOMCAT_ROOT_DEFAULT, which ends in a slash, they give
     * /opt/executor/webapps/executor/WEB-INF/classes/user.keytab when catalina.base is unset.
     */
    String FI_LOGIN_KEYTAB_FILE = "webapps/executor/WEB-INF/classes/user.keytab";

    /**
     * Absolute and without a trailing slash, unlike EXECUTOR_CLIENT_PATH, so a file name appended
     * to it needs its own separator.
     */
    String KNOX_CONF_DIR = "/opt/knox/conf";

    /**
     * 集群安装状态标记文件
     */
    String INSTANLL_CLUSTER_FLAG_FILE = "webapps/executor/WEB-INF/classes/status";

    /**
     * FI集群配置更新前备份配置文件名
     */
    String CONF_BACKUP_NAME = "configurationBackup.json";

    /**
     * 删除已有的MRS用户组和用户
     */
    String DELETE_MRS_USER_SHELL = "su - omm -c \"sudo /opt/Bigdata/om-0.0.1/sbin/sudo/sudoExecute.sh delete_mrs\" ";

    /**
     * 默认用户
     */
    String DEFAULT_USER = "omm";

    /**
     * 集群安装状态标记：无
     */
    int INSTANLL_FLAG_NONE = 0;

    /**
     * 默认集群Master节点NodeGroupId
     */
    String MASTER_NODEGROUP = "master_node_default_group";
    /**
     * 默认集群core节点NodeGroupId
     */
    String CORE_NODEGROUP = "core_node_default_group";
    /**
     * 默认集群core节点NodeType
     */
    String CORE_TYPE = "core";
    /**
     * 默认集群core节点分析group
     */
    String CORE_NODE_ANALYSIS_GROUP = "core_node_analysis_group";
    /**
     * 默认集群core节点流式group
     */
    String CORE_NODE_STREAMING_GROUP = "core_node_streaming_group";
    /**
     * 默认集群Task节点NodeGroupId
     */
    String TASK_NODEGROUP = "task_node_default_group";
    /**
     * 默认集群默认task节点nodeType
     */
    String TASK_TYPE = "task";
    /**
     * 默认集群task节点分析group
     */
    String TASK_ANALYSIS_NODEGROUP = "task_node_analysis_group";
    /**
     * Core节点组的开头
     */
    String CORE_NODE_GROUP_PREFIX = "core_node";
    /**
     * Task节点组的开头
     */
    String TASK_NODE_GROUP_PREFIX = "task_node";
    /**
     * ZK角色名称
     */
    String ZOOKEEPER = "ZooKeeper";
    /**
     * HDFS 默认副本数量
     */
    int DEFAULT_HDFS_REPLICATION = 3;
    /**
     * Flume 角色名称
     */
    String FLUME = "Flume";
    /**
     * LoadBalancer 角色名称
     */
    String LOADBALANCER = "LoadBalancer";
    /**
     * JobHistory 服务名称
     */
    String JOBHISTORY = "JobHistory";
    /**
     * JobHistory2x 服务名称
     */
    String JOBHISTORY2X = "JobHistory2x";
    /**
     * JobHistoryServer 角色名称
     */
    String JOBHISTORYSERVER = "JobHistoryServer";
    /**
     * JDBC_SERVER 角色名称
     */
    String JDBCSERVER = "JDBCServer";
    /**
     * LoderServer 角色名称
     */
    String LOADERSERVER = "LoaderServer";
    /**
     * SparkResource 服务名称
     */
    String SPARKRESOURCE = "SparkResource";
    /**
     * MetaStore 角色名称
     */
    String METASTORE = "MetaStore";
    /**
     * WEBHCAT 服务名称
     */
    String WEBHCAT = "WebHCat";
    /**
     * HiveServer 角色名称
     */
    String HIVESERVER = "HiveServer";
    /**
     * HBase master角色名称
     */
    String HMASTER = "HMaster";
    /**
     * HBase regionserver角色名称
     */
    String REGIONSERVER = "RegionServer";
    /**
     * ThriftServer 角色名称
     */
    String THRIFTSERVER = "ThriftServer";
    /**
     * HBase restserver角色名称
     */
    String RESTSERVER = "RESTServer";
    /**
     * Hue 角色名称
     */
    String HUE = "Hue";

    /**
     * RangerAdmin 角色名称
     */
    String RANGERADMIN = "RangerAdmin";

    /**
     * resourcemanager 角色名称
     */
    String RESOURCEMANAGER = "ResourceManager";

    /**
     * nodemanager 角色名称
     */
    String NODEMANAGER = "NodeManager";

    /**
     * zkfc 角色名称
     */
    String ZKFC = "Zkfc";
    /**
     * 角色dataNode 名称
     */
    String DATANODE = "DataNode";
    /**
     * 角色JournalNode 名称
     */
    String JOURNALNODE = "JournalNode";
    /**
     * 角色NameNode 名称
     */
    String NAMENODE = "NameNode";

    /**
     * 角色QuorumPeerMain 名称
     */
    String QUORUMPEER = "quorumpeer";


    /**
     * 角色KerberosServer 名称
     */
    String KERBEROSSERVER = "KerberosServer";

    /**
     * 角色DBServer 名称
     */
    String DBSERVER = "DBServer";

    /**
     * HBase 服务名称
     */
    String HBASE = "HBase";

    /**
     * Hive 服务名称
     */
    String HIVE = "Hive";

    /**
     * Spark2x 服务名称
     */
    String SPARK = "Spark2x";

    /**
     * mapreduce 服务名称
     */
    String MAPREDUCE = "Mapreduce";

    /**
     * Yarn 服务名称
     */
    String YARN = "Yarn";

    /**
     * HDFS 服务名称
     */
    String HDFS = "HDFS";

    /**
     * Elasticsearch 服务名称
     */
    String ES = "Elasticsearch";
    /**
     * Master 角色名称
     */
    String ESMASTER = "EsMaster";
    /**
     * ES Node 角色名称
     */
    String ESNODE_REGEX = "EsNode[0-9]+$";

    /**
     * Redis 服务名称
     */
    String REDIS = "Redis";
    /**
     * Redis Node 角色名称
     */
    String REDIS_REGEX = "Redis_[0-9]+$";

    /**
     * DBService 服务名称
     */
    String DBSERVICE = "DBService";

    /**
     * Kafka 服务名称
     */
    String KAFKA = "Kafka";

    /**
     * Storm 服务名称
     */
    String STORM = "Storm";

    /**
     * Storm Nimbus 角色名称
     */
    String NIMBUS = "Nimbus";

    /**
     * Broker Node 角色名称
     */
    String BROKER = "Broker";

    /**
     * solrserveradmin 服务名称
     */
    String SOLRSERVERADMIN = "SolrServerAdmin";

    /**
     * Solr 服务名称
     */
    String SOLR = "Solr";

    /**
     * SolrServer 角色名称
     */
    String SOLRSERVER_REGEX = "SolrServer[0-9]+$";

    /**
     * Ranger 服务名称
     */
    String RANGER = "Ranger";

    /**
     * Presto coordinator 角色名称
     */
    String PRESTOCOORDINATOR = "Coordinator";

    /**
     * ClickHouse 服务名称
     */
    String CLICKHOUSE = "ClickHouse";

    /**
     * ClickHouse server 角色名称
     */
    String CLICKHOUSESERVER = "ClickHouseServer";

    /**
     * ClickHouse balancer 角色名称
     */
    String CLICKHOUSEBALANCER = "ClickHouseBalancer";


    /**
     * 小数点
     */
    String DOT = ".";


    /**
     * FI集群ID
     */
    int DEFAULT_CLUSTER_ID_INCLOUD = 1;


    /**
     * 初始化ECS服务器环境
     */
    int INSTALL_FLAG_INIT_ECS = 1;

    /**
     * 修改所有节点配置文件
     */
    int INSTALL_FLAG_RECONFIG = 2;

    /**
     * 挂载磁盘
     */
    int INSTALL_FLAG_MOUNT_DISK = 3;


    /**
     * 安装中的FI manager
     */
    int INSTANLL_FLAG_FI_MANAGER = 4;
    /**
     * 安装中的FI集群
     */
    int INSTANLL_FLAG_CLSUTER = 5;
    /**
     * 安装完成
     */
    int INSTANLL_FLAG_FINISH = 6;

    /**
     * 密码基础内容
     */
    String UPPERCASE_CHAR = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    String LOWCASE_CHAR = "abcdefghijkllmnopqrstuvwxyz";
    /**
     * The backslash before the double quote is Java escaping, so the pool holds the double-quote
     * character itself and no backslash. The string also ends with a space character, which makes
     * space a member of the pool.
     */
    String CODE_CHAR = "`~!@#$%^&*()-_+|[{}];:'\",<>./?! ";
    String NUMBER_CHAR = "0123456789";
    /**
     * Each count pairs by name with a pool above: 1 uppercase, 4 lowercase, 2 symbol and 4 digit
     * characters, 11 in all.
     */
    int UPPERCASE_LEN = 1;
    int LOWCASE_LEN = 4;
    int CODE_LEN = 2;
    int NUMBER_LEN = 4;

    /**
     * 下载超时时间(S)
     */
    long DOWNLOAD_TIMEOUT_SECOND = 600;
    /**
     * 安装超时时间(S)
     */
    long INSTALL_TIMEOUT_SECOND = 600;
    /**
     * 等待用户登录超时时间(S)
     */
    long LOGIN_TIMEOUT_SECOND = 600;
    /**
     * 1秒 = 1000毫秒
     */
    long ONE_SECOND_1000MS = 1000;
    /**
     * 等待5秒
     */
    long SLEEP_SECOND = 5;
    /**
     * 集群状态检查超时时间(S)
     */
    long CLUSTER_STATUS_CHECK_TIME = 600;

    /**
     * 5000毫秒
     */
    long WAIT_SLEEP = 5000;

    /**
     * 超时时间10分钟
     */
    long TIMEOUT = 10 * 60 * 1000;
    /**
     * 重试次数3次
     */
    int RESPONESE_GET_RETRY_TIMES = 3;
    /**
     * 重试间隔时间70秒
     */
    int RESPONSE_GET_RETRY_INTERVAL = 70000;

    /**
     * 获取HttpClient锁等待时间(S)
     */
    long GET_HTTPCLIENT_LOCK_WAIT_SEC = 5;

    /**
     * ssh ping包间隔
     */
    double SSH_PING_PACKAGE_INTERVAL = 0.2;
    /**
     * ssh ping num
     */
    int SSH_PING_PACKAGE_NUM = 5;
    /**
     * 网络等待次数
     */
    int WAIT_SECOND_NUM = 10;
    /**
     * 检查网络配置时间间隔
     */
    int CHECK_NETWORK_INTERVAL = 1000;

    /**
     * 检查数据库连接超时
     */
    int CHECK_GSQL_CONN_TIMEOUT = 10 * 60 * 1000;

    /**
     * 数据源配置文件名
     */
    String DATASOURCE_PROPERTIES = "dataSource.properties";

    /**
     * ssh执行命令超时设置
     */
    int SSH_ACTION_EXECUTE_TIMEOUT = 300 * 1000;

    /**
     * 已激活
     */
    String ACTIVE = "ACTIVE";

    /**
     * 挂载磁盘
     */
    String MOUNT_DISK_TASK_NAME = "MOUNT DISK";

    /**
     * 全局JVM参数
     */
    String JAVA_OPTS = "JAVA_OPTS";

    /**
     * Presto 服务名称
     */
    String PRESTO = "Presto";


    /**
     * Presto 角色名称
     */
    String PRESTO_WORKER = "Worker";

    /**
     * arm架构标识
     */
    String ARM_ARCH = "aarch64";

    /**
     * 系统架构查询命令
     */
    String ARCH = "arch";

    /**
     * cpu绑核参数
     */
    String CPU_NODE_COUNT = "numactl -s | grep cpubind | grep -v physcpubind | awk -F ':' "
            + "'{print $2}' | awk '{gsub(/^\\s+|\\s+$/, \"\");print}' | sed -e \"s/[ ]/,/g\"";

    /**
     * 集群接口地址
     */
    String FI_REST_CLUSTER_GET = "api/v2/clusters";
    /**
     * 获取队列调度模式接口地址
     */
    String FI_REST_SCHEDULER_MODE_GET = "api/v2/clusters/%s/tenants/calc_resource/scheduler_mode";

    /**
     * 添加租户接口地址
     */
    String FI_REST_TENANT_ADD = "api/v2/clusters/%s/tenants";

    /**
     * 获取所有租户接口地址
     */
    String FI_REST_GET_ALL_TENANT = "api/v2/tenant/tenants?with_resources=false";

    /**
     * 根据租户id获取租户配置的接口地址（SS调度器）
     */
    String FI_REST_GET_SS_QUEUE_CONFIG_BY_ID = "api/v2/clusters/%s/tenants/queue_config_by_page/super_scheduler?tenant_id=%s";

    /**
     * 根据租户id获取租户配置的接口地址（CS调度器）
     */
    String FI_REST_GET_CS_QUEUE_CONFIG_BY_ID = "api/v2/clusters/%s/tenants/queue_config_by_page/capacity_scheduler?tenant_id=%s";

    /**
     * 根据租户id修改租户配置的接口地址（SS调度器）
     */
    String FI_REST_MODIFY_SS_QUEUE_CONFIG = "api/v2/clusters/%s/tenants/%s/queue_config/super_scheduler";

    /**
     * 根据租户id修改租户配置的接口地址（CS调度器）
     */
    String FI_REST_MODIFY_CS_QUEUE_CONFIG = "api/v2/clusters/%s/tenants/%s/queue_config/capacity_scheduler";

    /**
     * FI添加租户时租户名称为launcher-job
     */
    String FI_LAUNCHER_JOB_TENANT = "launcher-job";

    /**
     * 调度器模式标识
     */
    String FI_SUPERIOR_SCHEDULER = "SUPER";
    /**
     * SUPER and CAPACITY line up with the super_scheduler and capacity_scheduler path segments of
     * the SS and CS queue-config URLs above.
     */
    String FI_CAPACITY_SCHEDULER = "CAPACITY";

    /**
     * 默认资源限制
     */
    int FI_DEFAULT_QUEUE_SPACEQUOTA = 65536;
    /**
     * The default of 10 is below FI_MAX_QUEUE_CAPACITY (30) on the next line.
     */
    int FI_DEFAULT_QUEUE_CAPACITY = 10;
    int FI_MAX_QUEUE_CAPACITY = 30;
    int FI_RESOURCE_WEIGHT = 20;
    /**
     * SS
     */
    int FI_MIN_RESOURCE_PERCENT = 10;
    /**
     * In the SS group only three values are non-zero: FI_MIN_RESOURCE_PERCENT (10),
     * FI_MAX_RESOURCE_PERCENT (30) and FI_MAX_AM_PERCENT_FOR_SS (100). The 10 and 30 percent pair
     * matches the CS default and maximum queue capacity above. All vcore, value and reserved
     * limits are literal 0.
     */
    int FI_MAX_CPU_VCORES = 0;
    int FI_MAX_RESOURCE_PERCENT = 30;
    int FI_MAX_RESOURCE_VALUE = 0;
    int FI_MIN_CPU_VCORES = 0;
    int FI_MIN_RESOURCE_VALUE = 0;
    int FI_RESERVED_CPU_VCORES = 0;
    int FI_RESERVED_RESOURCE_PERCENT = 0;
    int FI_RESERVED_RESOURCE_VALUE = 0;
    /**
     * The SS value is 100 while FI_MAX_AM_PERCENT_FOR_CS below is 1. They are separate constants,
     * so tuning one scheduler's value leaves the other alone.
     */
    int FI_MAX_AM_PERCENT_FOR_SS = 100;
    /**
     * CS
     */
    int FI_MAX_AM_PERCENT_FOR_CS = 1;

}
