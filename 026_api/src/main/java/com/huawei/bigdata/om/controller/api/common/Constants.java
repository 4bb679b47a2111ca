package com.huawei.bigdata.om.controller.api.common;

import com.huawei.bigdata.om.controller.api.common.conf.ConfigEnums;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.common.utils.VersionFileReader;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Every field here is implicitly public static final, and every nested enum is implicitly static.
 * Most Strings are compile-time constants and are copied into callers when they compile. The
 * fields built from method calls are set once, when the interface is first initialized.
 */
public interface Constants
{
	/**
	 * 24-hour clock, e.g. "09:05" or "21:30".
	 */
	String TIME_FORMAT = "HH:mm";

	String INSTALLATION_FILE = "InstallationFile";

	String INSTALLATION_FILE_NAME = "InstallationFileName";

	String INSTALLATION_PROCESS_SCRIPT = "InstallProcessScript";

	String ACTION_FAILURE_MESSAGE = "ActionFailureMessage";

	String SCRIPT_ENVIRONMENT_VALUES = "ScriptEnvironmentValues";

	String SCRIPT_EXECUTION_RESULT ="ScriptExecutionResult";

	String COMPONENTS_BASE_DIR_LINK = "FusionInsight";
	String ENV = "env";
	String ENV_VARS = "ENV_VARS";
	String DOWNLOAD_PROTOCOL = "DownloadProtocol";

	String FTP_SERVER_URL = "FtpServerURL";

	String SFTP_SERVER_URL = "SftpServerURL";

	String SFTP_SERVER_PORT = "SftpServerPort";

	String COMMAND_OPTION_TYPE = "CommandOptionType";

	String STACK_MODEL_SEC = "Sec";
	String STACK_MODEL_NOSEC = "NoSec";
	String NODE_PROCESS_LIST = "ProcessList";

	int SMALL_SIZE = 5;
	int MEDIUM_SIZE = 30;
	int LARGE_SIZE = 100;


	/* ROLE INSTANCE  Processor service*/
	String PROCESS_NAME_DELIMITER = "_";
	String PROCESS_SPLITER = ",";
	String PROCESS_INFO = "ProcessInfo";

	/*alarmSourceName*/
	String ALARM_SOURCE_NAME_SEPARATOR="-";
	// configuration file update directory suffix
	String CONFIG_UPDATE_DIR_SUFFIX = "_UPDATED";

	// the configuration is _NULL_, which indicates that there is no value
	String NULL_VAL = "_NULL_";

	/*during add remove nodes on hdfs */
	String COMMISSION_NODE_IP_KEY="nodeIP";
	String COMMISSION_NODE_STATE_KEY="adminState";
	/**
	 * Same text as DECOMMISSION_STATE, so a value equal to one also equals the other.
	 */
	String CAN_BE_DECOMMISSIONED_YES="Decommissioned";
	String CAN_BE_DECOMMISSIONED_NO="NO";
	String COMMISSION_NODE_UNDERBLOCKS_KEY="underReplicatedBlocks";
	String COMMISSION_NODE_NUMBLOCKS_KEY="numBlocks";
	String DECOMMISSION_STATE="Decommissioned";
	String RECOMMISSION_STATE="In Service";
	String DECOMMISSION_PROGRESS_STATE="Decommission In Progress";

	String CONTROLLER_IP="ControllerIP";
	/**
	 * Computed once at interface initialization from EnvUtil.getBigdataHome(). A later change to
	 * that value is not seen here. This is not a compile-time constant, so reading it triggers
	 * interface initialization.
	 */
	String CONTROLLER_CONFIG_UPLOADPATH=EnvUtil.getBigdataHome()+"/configs";
	String CONTROLLER_HOME_ENV_NAME = "CONTROLLER_HOME";

	/**
	 * File.separator makes this platform-dependent; on Unix it is "sbin/scriptLauncher.sh". It is
	 * a relative path.
	 */
	String LAUNCHER_SCRIPT = "sbin" + File.separator + "scriptLauncher.sh";

	String AGENT_LAUNCHER_SCRIPT = "bin" + File.separator + "scriptLauncher.sh";

	String COMMAND_OPTION_SCRIPT_ARG = "${option}";

	String COMMAND_LOGIC_CLUSTER_NAME_SCRIPT_ARG = "${logicClusterName}";

	String COMMAND_LOGIC_CLUSTER_EXTENTION_ARG = "extention#";

	String OPENSSL_ENGINES = "OPENSSL_ENGINES";

	String OMS_NODE_NAME="server1_ip1";

	/**
	 * Negative ids set apart from ordinary cluster ids; -1 and -2 must stay distinct.
	 */
	int OMS_CLUSTERID= -1;

	int CROSS_CLUSTERID = -2;

	String DASHBOARD_SERVICE_GROUP_ID = "dashboard_service_list_group";

	String REPORT_DEFAULT_GROUP_ID = "dev_cpu_usage_cluster_group";

	// osName judgement
	String X86_WORD = "X86";

	String ARM_WORD = "ARM";

	String SUSE_WORD = "SUSE";

	String SLES_WORD = "SLES";

	String SLED_WORD = "SLED";

	String REDHAT_WORD = "RED";

	String CENTOS_WORD = "CENTOS";

	String EULEROS_WORD = "EULEROS";

	String KYLIN_WORD = "KYLIN";

	String NEOKYLIN_WORD = "NEOKYLIN";

	String EULER_WORD = "EULER";
	String SPLIT_JOINT= "-";
	// failure
	long ERR_UNKNOWN = 0;

	// the existing task of the current cluster
	long ERR_PROCESSOR_BUSY = -1;

	// The current cluster is not installed
	long ERR_CLUSTER_NOTINSTALLED = -2;

	// cluster status trasition error
	long ERR_ILLEGAL_STATE = -3;

	// heartbeat exception
	long ERR_CONTROLLER_EXCEPTION = -4;

	// Illegal cluster name
	long ERR_CLUSTERNAME_ILLEGAL = -5;

	// node does not exsist
	long ERR_NODE_NOTEXIST = -6;

	// cluster already exists
	long ERR_EXIST_CLUSTER = -7;

	// maximum number of concurrent jobs reached
	long ERR_PROCESSOR_LIMIT = -8;

	// illegal patch name
	long ERR_PATCHNAME_ILLEGAL = -9;

	// password does not meet requirements
	long ERR_PASSWORD_ILLEGAL = -10;

	long ERR_RACK_FORMAT = -11;

	long ERR_NODEIP_HOSTNAME_MISMATCH = -12;

	// There are upgrade operations running, and no other tasks can be executed
	long ERR_PATCH_OPERATION_RUNNING = -13;

	// invalid parameter
	long ERR_INVALID_PARAMETER = -14;

	// node exists
	long CHECK_NODE_EXIST_PASS = 1;

	// health checking
	long ERR_HEALTH_CHECK_COMMAND_BUSY = -17;

	// actionList is null
	long ACTIONLIST_IS_NULL = -18;

	// Hosts belong to the same cluster
	long HOSTS_IS_IN_SINGLE_CLUSTER = -19;

	// hosts do not belong to any cluster
	long HOSTS_NOT_ANY_CLUSTER = -20;

	// task conflicts in upgrade mode
	long TASK_CONFLICT_IN_UPGRADE_MODE = -21;

	/*** 100开头的错误码用于与原有的错误码进行映射 ***/
	// conflicting tasks
	long ERR_COMMAND_TASK_CONFLICTS = -100;

	// non-cluster tasks conflict
	long ERR_COMMAND_NON_CLUSTER_TASK = -101;

	// the task has been performed
	long ERR_COMMAND_TASK_PERFORMED = -102;


	String PATCH_LIST = "patchList";

	String PATCH_PACKAGE_NOT_EXISTS = "Patch package directory does not exist";

	String DEPLOY_MODEL = "DeployModel";

	String ADDITIONAL_OSGROUP = "ficommon";

	// Mapping the old error code with the new error id
	Map<Long, String> MAPERRORINFO = new HashMap<Long, String>() {
		{
			// The keys are autoboxed Long values, so a lookup must pass a long or Long. An Integer
			// key such as Integer.valueOf(-1) never matches. Codes not put here, such as
			// ERR_INVALID_PARAMETER, CHECK_NODE_EXIST_PASS and -17 to -21, make get return null.
			// The map is a mutable anonymous HashMap shared by every caller.
			put(ERR_UNKNOWN, "RESID_OM_RESPONSE_0001");
			put(ERR_PROCESSOR_BUSY, "RESID_OM_RESPONSE_0002");
			put(ERR_CLUSTER_NOTINSTALLED, "RESID_OM_RESPONSE_0003");
			put(ERR_ILLEGAL_STATE, "RESID_OM_RESPONSE_0004");
			put(ERR_CONTROLLER_EXCEPTION, "RESID_OM_RESPONSE_0005");
			put(ERR_CLUSTERNAME_ILLEGAL, "RESID_OM_RESPONSE_0006");
			put(ERR_NODE_NOTEXIST, "RESID_OM_RESPONSE_0007");
			put(ERR_EXIST_CLUSTER, "RESID_OM_RESPONSE_0008");
			put(ERR_PROCESSOR_LIMIT, "RESID_OM_RESPONSE_0009");
			put(ERR_PATCHNAME_ILLEGAL, "RESID_OM_RESPONSE_0010");
			put(ERR_PASSWORD_ILLEGAL, "RESID_OM_RESPONSE_0011");
			put(ERR_RACK_FORMAT, "RESID_OM_RESPONSE_0012");
			put(ERR_NODEIP_HOSTNAME_MISMATCH, "RESID_OM_RESPONSE_0013");
			put(ERR_PATCH_OPERATION_RUNNING, "RESID_OM_RESPONSE_0015");

			// The -100 series maps onto the same resource id as ERR_PROCESSOR_BUSY, so all three
			// task-conflict codes show the same message as a busy processor.
			put(ERR_COMMAND_TASK_CONFLICTS, "RESID_OM_RESPONSE_0002");
			put(ERR_COMMAND_NON_CLUSTER_TASK, "RESID_OM_RESPONSE_0002");
			put(ERR_COMMAND_TASK_PERFORMED, "RESID_OM_RESPONSE_0002");
			put(ACTIONLIST_IS_NULL, "RESID_OM_RESPONSE_0016");
		}
	};

	String HA_ACTIVE="Active";
	String HA_STANDBY="Standby";
	String HA_OBSERVER = "Observer";
	String HA_UNKNOWN="Unknown";
	String HA_NONE="None";

	String CHILD_METRIC_SEPARATE_FLAG = "@m@";

	String CHILD_METRIC_SEPARATE_FORMAT = "%s@m@%s";

	String DEIVE_SERVICE_NAME_HOST = "Host";
	String HOST = "HOST";

	/*
	 * Sub-indicator related constants
	 */
	String SUB_METRIC_USEMETRICID = "useMetricID";

	/*   The path of the metric configuration file*/
	String METRIC_CONFIG_FILE_PATH = "monitor-param.xml";

	String METRIC_CONFIG_PATH = "monitor_param";

	/*   The path of the healthcheck configuration file*/
	String HEALTHCHECK_CONFIG_FILE_PATH = "healthcheck-param.xml";

	String HEALTHCHECK_CONFIG_PATH = "healthcheck_param";

    String FUSIONINSIGHT_HADOOP_NAME="FusionInsight";

	String MONITOR_DATA_COMMA = ",";

	String MONITOR_DATA_SPAN = ";";

	String SPLITERR_COLON = ":";

	String SHARP_SPLITER="##";

	String MONITOR_DATA_NEWLINE = "\n";

	/**
	 * These are inclusive upper bounds: hour 0-23, minute and second 0-59, millisecond 0-999.
	 */
	int MAX_HOUR_VALUE = 23;

	int MAX_MINUTE_SECOND_VALUE = 59;

	int MAX_MILLISECOND_VALUE = 999;

	/**
	 * -1 means not yet checked, 0 means success, and positive values are distinct failure kinds.
	 */
	int WEB_CONTROLLER_PARAM_INIT = -1;

	int WEB_CONTROLLER_PARAM_OK = 0;

	int WEB_CONTROLLER_PARAM_INVALID = 1;

	int WEB_CONTROLLER_DBACCESS_ERROR = 2;

	int WEB_CONTROLLER_DBSYNC_ERROR = 3;

	int WEB_CONTROLLER_CONFIGSYNC_ERROR = 4;

	/**
	 * patch activate、decativat script key
	 */
	String CURRENT_OPERATOR_PATCH="CURRENT_OPERATOR_PATCH";

	String DST_WORKSPACE="DST_WORKSPACE";

	String SRC_WORKSPACE="SRC_WORKSPACE";

	String CURRENT_OPERATOR_PATCH_DIR="CURRENT_OPERATOR_PATCH_DIR";

	String PATCH_UNINSTALL_SCRIPT = "PATCH_UNINSTALL_SCRIPT";

	String PATCH_UNINSTALL_SCRIPT_ARGS = "PATCH_UNINSTALL_SCRIPT_ARGS";

	String PATCH_INSTALL_SCRIPT = "PATCH_INSTALL_SCRIPT";

	String PATCH_INSTALL_SCRIPT_ARGS = "PATCH_INSTALL_SCRIPT_ARGS";

	String COMPONENTS="components";

	String COMPONENT_NAME="COMPONENT_NAME";

	String ROLE_NAME="ROLE_NAME";

	String CURRENT_OPERATOR_PATCH_BACKUP_DIR="CURRENT_OPERATOR_PATCH_BACKUP_DIR";

	String PATCH_INSTALL_SCRIPT_NAME="installComponentPatch.sh";

	String PATCH_UNINSTALL_SCRIPT_NAME="uninstallComponentPatch.sh";

	String STOP_OPERATION="STOP";

	String START_OPERATION="START";

	String RESTART_OPERATION="RESTART";

	String REFRESH_QUEUES_OPERATION="refreshQueues";

	String CONFIG_ITEM_VALUE_CONTENT="value";

	String CONFIG_ITEM_VALUE_EXTEND="extend";

	String RECOMMISSION_OPERATION="Recommission";

	String DECOMMISSION_OPERATION="Decommission";

	/* Configuration item value type */
	String CONFIG_ITEM_VALUE_TYPE_PASSWORD = "pwd";

	String CONFIG_ITEM_VALUE_TYPE_SECURITYSTRING = "secString";

	String CONFIG_ITEM_VALUE_TYPE_FILEUPLOAD="fileUpload";

	/* The value of the sensitive configuration item type*/
	List<String> SENSITIVE_CONFIG_ITEM_VALUE_TYPES = Collections.unmodifiableList(Arrays.asList(CONFIG_ITEM_VALUE_TYPE_PASSWORD,
			CONFIG_ITEM_VALUE_TYPE_SECURITYSTRING));

	String SENSITIVE_CONFIG_VALUE = "***";

	/**
	 * A superset of SENSITIVE_CONFIG_ITEM_VALUE_TYPES that adds fileUpload.
	 */
	List<String> UNEXPORT_CONFIG_ITEM_VALUE_TYPES = Collections.unmodifiableList(Arrays.asList(CONFIG_ITEM_VALUE_TYPE_PASSWORD,
			CONFIG_ITEM_VALUE_TYPE_SECURITYSTRING,CONFIG_ITEM_VALUE_TYPE_FILEUPLOAD));

	/**
	 * The contents come from the enums' toString(), so renaming a constant or overriding toString
	 * changes what these lists hold.
	 */
	List<String> READONLY_CONFIG_EXPORT_VALUES = Collections.unmodifiableList(Arrays.asList(ConfigEnums.ConfigReadonly.READONLY.toString(),
		ConfigEnums.ConfigReadonly.RUNTIME_READONLY.toString()));

	/* instance related configuration does not support modification */
	List<String> HIDDEN_ROLE_CONFIGS = Collections.unmodifiableList(Arrays.asList(ConfigEnums.ConfigScope.HIDDEN_ROLE.toString(),
			ConfigEnums.ConfigScope.INSTANCE_ONLY.toString()));

	/**
	 * Shares HIDDEN_ROLE with HIDDEN_ROLE_CONFIGS, so a HIDDEN_ROLE item is in both lists.
	 */
	List<String> HIDDEN_INSTANCE_CONFIGS = Collections.unmodifiableList(Arrays.asList(ConfigEnums.ConfigScope.HIDDEN_INSTANCE.toString(),
			ConfigEnums.ConfigScope.HIDDEN_ROLE.toString()));

	/**
	 * Needs one or more "/word" segments, where \w is letters, digits and '_'. For example,
	 * "/default/rack1" matches, but "rack1", "/rack1/" and "/rack-1" do not. Length is limited
	 * separately by RACK_LENGTH.
	 */
	String RACK_VALIDATE_REGEX = "^(\\/\\w+)+$";

	/* Rack grammar */
	Pattern RACKPATTEN = Pattern.compile(RACK_VALIDATE_REGEX);

	/* Rack maximum character length limit */
	int RACK_LENGTH = 200;

	String USER_OPERTION_TYPE = "SYS_ENV_USER_OPERTION_TYPE";

	/*Health Check Jar Scanner */
	String JAR_FILE_NAME = "monitorHealthChecker.jar";

	String PLUGINFILENAME = "healthCheck.properties";

	/**
	 * Filled with String.format, e.g. "HDFS" gives "HDFS_check".
	 */
	String INSTANCE_CLASS_KEY = "%s_check";

	String CONTROLLER_HEARTBEAT_PRINCIPAL = "heartbeat.controller.security.principal";

	String NODEAGENT_HEARTBEAT_PRINCIPAL = "heartbeat.nodeagent.security.principal";

	String CONTROLLER_HEARTBEAT_KEYTAB = "heartbeat.controller.security.keytab";

	String NODEAGENT_HEARTBEAT_KEYTAB = "heartbeat.nodeagent.security.keytab";

	String CONTROLLER_MAINTENANCE_PRINCIPAL = "maintenance.controller.security.principal";

	String NODEAGENT_MAINTENANCE_PRINCIPAL = "maintenance.nodeagent.security.principal";

	String CONTROLLER_MAINTENANCE_KEYTAB = "maintenance.controller.security.keytab";

	String NODEAGENT_MAINTENANCE_KEYTAB = "maintenance.nodeagent.security.keytab";

	String OMS_SECURITY_PRINCIPAL = "oms.security.principal";

	String OMS_SECURITY_KEYTAB = "oms.security.keytab";

	/* health check timed task switch on */
	String HEALTH_CHECK_TIMING_TASK_SWITCH_ON = "ON";

	/* Timed task switch off */
	String HEALTH_CHECK_TIMING_TASK_SWITCH_OFF = "OFF";

	/* check interval by day */
	String HEALTH_CHECK_BY_DAY = "Daily";

	/* check interval by week */
	String HEALTH_CHECK_BY_WEEK = "Weekly";

	/* check interval by month */
	String HEALTH_CHECK_BY_MONTH = "Monthly";

	/* no limit maximum number of files */
	int HEALTH_CHECK_NO_MAX_FILES = Integer.MAX_VALUE;

	String ENV_NOT_FOUND = "This env is not found in omm env maps.";

	String ENV_MAP_IS_NULL = "Can not get omm env maps";

	/* Health report file name time format */
	String HEALTH_CHECK_REPORT_FILE_TIME_FORMAT = "yyyy-MM-dd-HH-mm-ss";

	/* Health report display time format */
	String HEALTH_CHECK_REPORT_SHOW_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/* Health check type for cluster */
	String HEALTH_CHECK_TYPE_FOR_CLUSTER = "cluster";

	/* Health check type for service */
	String HEALTH_CHECK_TYPE_FOR_SERVICE = "service";

	/* Health check type for hostes */
	String HEALTH_CHECK_TYPE_FOR_HOST = "host";

	/* Health check type for cluster specifies service */
	String HEALTH_CHECK_TYPE_CLUSTER_SERVICE = "cluster_service";

	/* Health check type for cluster specifies host */
	String HEALTH_CHECK_TYPE_CLUSTER_HOST = "cluster_host";

	String SERVICE_FEATURES_ARE_NOT_LICENSED = "SERVICE_FEATURES_ARE_NOT_LICENSED";

	/* Health check success */
	int HEALTH_CHECK_RET_OK = 0;

	/* Health check invalid parameter */
	int HEALTH_CHECK_RET_INVALID_PARAMETER = -1;

	/* Create health report failed */
	int HEALTH_CHECK_RET_REPORT_CREATE_REPORT_FAILED = -2;

	/* GET health result data failed */
	int HEALTH_CHECK_RET_REPORT_GET_RESULT_DATGA_FAILED = -3;

	/* Parsing health report failed */
	int HEALTH_CHECK_RET_REPORT_FILE_RESOURCE_FAILED = -4;

	/* Delete health report failed */
	int HEALTH_CHECK_RET_REPORT_DELETE_REPORT_FAILED = -5;

	/* Delete health report non-existing file */
	int HEALTH_CHECK_RET_REPORT_DELETE_FILE_NOT_EXISTS = -6;

	/* Delete health report file failed */
	int HEALTH_CHECK_RET_PEPORT_DELETE_FILE_RESOURCE_FAILED = -7;

	/* The file of auto delete configuration is not found */
	int HEALTH_CHECK_RET_REPORT_CONF_FILE_NOT_EXIST = -8;

	/* Delete configuration file parse failed */
	int HEALTH_CHECK_RET_REPORT_CONF_PROPERTY_INVALID = -9;

	/* Set auto delete file count failed */
	int HEALTH_CHECK_RET_REPORT_UPDATE_REPORT_FILE_CNT_FAILED = -10;

	/* Execute OMS check script error */
	int HEALTH_CHECK_RET_OMS_CHECK_EXEC_OMS_SCRIPT_FAILED = -11;

	/* Comma */
	String COMMA = ",";

	/* Metric dump result */
	int METRIC_DUMP_RET_OK = 0;

	/* Loading metric  failed */
	int METRIC_DUMP_RET_LOAD_METRIC_FAILED = -1;

	/* Get instance metric pair failed */
	int METRIC_DUMP_GET_METRIC_BY_PERIOD_MAP_FAILED = -2;

	/* Invalid parameter */
	int METRIC_DUMP_INVALID_PARAMETER = -3;

	/* Get instance data failed */
	int METRIC_DUMP_GET_DATA_BY_PERIOD = -4;

	/* Create metric dump file failed */
	int METRIC_DUMP_CREATE_FILE_FAILED = -5;

	/**
	 * 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes and fits in an int.
	 */
	int PATCH_UPLOAD_HA_SYNC_TIMEOUT = 30 * 60 *1000;

	String ENGLISH_FLAG = "EN";

	String CHINESE_FLAG = "CN";

	String LAN_ENGLISH_FLAG = "en-us";

	String LAN_CHINESE_FLAG = "zh-cn";

	int ERROR_CODE_INVALID_PARAMETER = -1;

	int ERROR_CODE_OK = 0;
	/*
	 * DISK ROLE TYPE
	 */
	String ROLE_TYPE_DN =  "DN";

	String ROLE_TYPE_CN =  "CN";
    /*
    HOST_NODETYPE
     */
	String NODE_TYPE_MANGEMENT = "_mn";

	String NODE_TYPE_CONTROL = "_cn";

	String NODE_TYPE_DATA = "_dn";

	String NODE_TYPE_MANGEMENT_DATA = "_mn_dn";

	String NODE_TYPE_CONTROL_DATA = "_cn_dn";

	String NODE_TYPE_CONTROL_MANGEMENT = "_cn_mn";

	/**
	 * The suffix order is fixed as _cn, _dn, _mn, so string comparison needs exactly this order.
	 */
	String NODE_TYPE_CONTROL_DATA_MANGEMENT = "_cn_dn_mn";

	String NODE_TYPE_NO_USE = "_no_use";


	/**i18n*/
	String HEALTHCHECK_ALARM_SPLIT="<LAN>";
	/*
	 * 比较类型对应的描述
	 */
	/**
	 * 大于
	 */
	String HEALTHCHECK_COMPARA_TYPE_GREET_THAN =  "RESID_OM_HEALTHCHECK_COMPARE_TYPE_0001";
	/**
	 * 小于
	 */
	String HEALTHCHECK_COMPARA_TYPE_LESS_TAHN =  "RESID_OM_HEALTHCHECK_COMPARE_TYPE_0002";
	/**
	 * 等于
	 */
	String HEALTHCHECK_COMPARA_TYPE_EQUAL_TO =  "RESID_OM_HEALTHCHECK_COMPARE_TYPE_0003";
	/**
	 * 不等于
	 */
	String EALTHCHECK_COMPARA_TYPE_NOT_EQUAL_TO =  "RESID_OM_HEALTHCHECK_COMPARE_TYPE_0004";
	/**
	 * 包含
	 */
	String HEALTHCHECK_COMPARA_TYPE_CONTAINS =  "RESID_OM_HEALTHCHECK_COMPARE_TYPE_0005";
	/**
	 * 不包含
	 */
	String HEALTHCHECK_COMPARA_TYPE_NOT_CONTAINS =  "RESID_OM_HEALTHCHECK_COMPARE_TYPE_0006";
	/**
	 * 比较类型对应的描述-用单位形式输出
	 *
	 */

	String  HEALTHCHECK_COMPARA_TYPE_GREET_THAN_WHTHUNIT= "RESID_OM_HEALTHCHECK_COMPARE_TYPE_WITHUNIT_0001";
	/**
	 * 小于
	 */
	String HEALTHCHECK_COMPARA_TYPE_LESS_TAHN_WITHUNIT =  "RESID_OM_HEALTHCHECK_COMPARE_TYPE_WITHUNIT_0002";
	/**
	 * 等于
	 */
	String HEALTHCHECK_COMPARA_TYPE_EQUAL_TO_WITHUNIT =  "RESID_OM_HEALTHCHECK_COMPARE_TYPE__WITHUNIT_0003";
	/**
	 * 不等于
	 */
	String EALTHCHECK_COMPARA_TYPE_NOT_EQUAL_TO_WITHUNIT =  "RESID_OM_HEALTHCHECK_COMPARE_TYPE__WITHUNIT_0004";
	/**
	 * 包含
	 */
	String HEALTHCHECK_COMPARA_TYPE_CONTAINS_WITHUNIT =  "RESID_OM_HEALTHCHECK_COMPARE_TYPE__WITHUNIT_0005";
	/**
	 * 不包含
	 */
	String HEALTHCHECK_COMPARA_TYPE_NOT_CONTAINS_WITHUNIT =  "RESID_OM_HEALTHCHECK_COMPARE_TYPE__WITHUNIT_0006";
	/**
	 * 健康检查指标结果i18n
	 */
	String HEALTHCHECK_OM_BEAN_ALARM =  "RESID_OM_HEALTHCHECK_BEAN_ALARM_0001";
	/**
	 * i18n 指标检查结果异常
	 */
	String HEALTHCHECK_OM_BEAN_ERROR =  "RESID_OM_HEALTHCHECK_BEAN_ERROR_0001";
	/**
	 * i18n 指标健康状态
	 */
	String HEALTHCHECK_OM_BEAN_STATUS =  "RESID_OM_HEALTHCHECK_BEAN_STATUS_0001";

	/**
	 * i18n 指标健康状态
	 */
	String HEALTHCHECK_OM_HOST_BEAN_STATUS =  "RESID_OM_HEALTHCHECK_BEAN_STATUS_0002";
	String HEALTHCHECK_SYMBOL_COLON = ":";
	String HEALTHCHECK_SYMBOL_HEALTHSTATUS = "Health Status:";
	String HEALTHCHECK_OMS_TIPS_NORMAL = "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0001";
	String HEALTHCHECK_OMS_TIPS_ABNORMAL = "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0002";
	String HEALTHCHECK_OMS_TIPS_ABNORMAL_DETAILS = "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0002";

	/**
	 * 备份任务类型
	 */
	final String TYPE_BACKUP = "BACKUP";
	final String TYPE_RECOVERY = "RECOVERY";
	String DEFAULT_BACKUPTASK_NAME ="default";//默认备份任务名前缀定义
	/**
	 * Matches "default-" followed by digits or "oms", e.g. "default-12" or "default-oms". It does
	 * not match "default-" alone or "default-Oms".
	 */
	String DEFAULT_BACKUPTASK_NAME_REGREX = "^default-(([0-9]+)|(oms))$";//备份任务名正则表达式
    /*
    BACKUP_TYPE
     */
	String BACKUP_OMS = "OMS";

	String BACKUP_OMS_DEFAULT_TASK = "default-oms";

	String BACKUP_LOCALDISK = "LocalDisk";

	String BACKUP_LDAP = "LdapServer";

	String BACKUP_QUEUE_QUERY_SERVER = "Yarn";

	/**
	 * Paging defaults: 10 rows starting at offset 0.
	 */
	int DEFALUT_QUERYTASK_LIMIT_VALUE = 10;

	int DEFALUT_QUERYTASK_OFFSET_VALUE = 0;

	/*
    BACKUP_TASK VALUE
     */

	String TASK_CREATETIME = "createTime";

	String TASK_CLUSTERNAME = "clusterName";

	String TASK_TASKNAME = "taskName";

	String TASK_BACKUP_TYPE = "backupType";

	String TASK_PERIOD = "period";

	String TASK_PROGRESS = "progress";

	String TASK_STATUS = "status";
	/*
    BACKUP_RECORD VALUE
     */

	String RECORD_STARTTIME = "startTime";

	String RECORD_ENDTIME = "endTime";

	String RECORD_STATUS = "status";

	String RECORD_PROGRESS = "progress";

	String RECORD_BACKUP_TYPE = "backupType";

	String BACKUP_DATATYPE_NONE = "none";

	String BACKUP_NAMENODE = "NameNode";

	/**
	 * Arrays.asList is fixed-size but its elements can still be replaced with set(), and any such
	 * change is seen by every user. This differs from the unmodifiable lists above.
	 */
	List<String> BACKUP_SUMARY_ORDERBY =  Arrays.asList(TASK_CREATETIME,TASK_CLUSTERNAME,TASK_TASKNAME,
			TASK_BACKUP_TYPE,TASK_PERIOD,TASK_PROGRESS,TASK_STATUS);

	List<String> RECOVERY_SUMARY_ORDERBY =  Arrays.asList(TASK_CREATETIME,TASK_CLUSTERNAME,TASK_TASKNAME,
			TASK_PROGRESS,TASK_STATUS);

	List<String> BACKUP_RECORD_ORDERBY = Arrays.asList(RECORD_STARTTIME, RECORD_ENDTIME,RECORD_STATUS,RECORD_PROGRESS,RECORD_BACKUP_TYPE);

	List<String> RECOVERY_RECORD_ORDERBY = Arrays.asList(RECORD_STARTTIME, RECORD_ENDTIME,RECORD_PROGRESS,RECORD_STATUS);


	// Nodegroup names
	String CORE_NODE_GROUP_NAME = "CORE.DEFAULT.NODEGROUP";
	String MASTER_NODE_GROUP_NAME = "MASTER.DEFAULT.NODEGROUP";

	String CONFIGURATIONS_FOLDER_NAME = "etc";

	String INSTALLLATIONS_FOLDER_NAME = "install";

	String ADAPTERS_FOLDER_NAME = "adapters";

	String ADAPTER_FOLDER_NAME = "adapter";

	String PRODUCT_CURRENT_FOLDER_NAME = "FusionInsight_Current";

	/**
	 * The extra env vars of the operation command, including:
	 *  1. macro variables provided by OM，such as：CLUSTER_NAME
	 *  2. ommenv中的 variables，such as: CLUSTER_1_NAME
	 */
	String EXTRA_ENV_VARS = "extra_env_vars";

	String LOGIC_CLUSTER_NAME = "logic_cluster_name";


	//rolling type
	String OM_ROLLING_TYPE = "OM_ROLLING_TYPE";

	//single type
	String OM_ONLINE_TYPE = "OM_ONLINE_TYPE";
	// decommission timeout
	String OM_DECOMMISSION_TIMEOUT = "OM_DECOMMISSION_TIMEOUT";
	// stop type
	String OM_STOP_TYPE = "OM_STOP_TYPE";

	String SECURITY_STOP = "SECURITY_STOP";

	String OM_START_TYPE = "OM_START_TYPE";

	String SECURITY_START = "SECURITY_START";

	/**
	 * 1,800,000 ms is 30 minutes, the same span as PATCH_UPLOAD_HA_SYNC_TIMEOUT.
	 */
	int SECURIT_START_STOP_MAX_TIMEOUT = 1800000;

	String OM_OPERATION_SCENE = "OM_OPERATION_SCENE";



	/**
	 * 支持的宏定义符
	 */
	Pattern LOCAL_VARIABLES_PATTERN = Pattern.compile("#\\{([^}]*)\\}");

	/**
	 * The keyword of the local var
	 */
	String INSTALL_HOME_REGEX = "install_home";
	/**
	 * "install_home" is a prefix of "install_home_current", and "conf_dir" is a prefix of
	 * "conf_dir_current". Any matching by prefix or substring would confuse the two.
	 */
	String INSTALL_HOME_CURRENT_REGEX = "install_home_current";
	String CONF_DIR_REGEX = "conf_dir";
	String CONF_DIR_CURRENT_REGEX = "conf_dir_current";

	/* The dir name of the tar.gz saved on the na */
	String NA_PACKAGES_DIR_NAME = "packages";

	/**
	 * Read once at interface initialization. Like CONTROLLER_CONFIG_UPLOADPATH, it is fixed for
	 * the life of the class loader and is not inlined into callers.
	 */
	String MANAGER_PRODUCT_VERSION = VersionFileReader.getManagerProductVersion();

	String DEFAULT_STACK_NAME = "DEFAULT_STACK";

	String CONTROLLER_VERSION = "ControllerVersion";

	/**
	 * The configurations about showing role in UI
	 */
	int DISPLAY_NOT_SHIELD = -1;

	int DISPLAY_SHIELD = 1;

	/**
	 * Year 1900-2099, month 01-12, day 01-31 and a 24-hour time. Days are not checked against the
	 * month, so "2021-02-31 10:00:00" passes. The pattern has no ^/$ anchors, so matches() and
	 * find() behave differently. The default value below fits this pattern.
	 */
	String YYYYMMDDHHMMSS_STYLE = "((19|20)[0-9]{2})-(0[1-9]|1[012])-(0[1-9]|[12][0-9]|3[01]) " +
			"([01][0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9]";

	String YYYYMMDDHHMMSS_STYLE_DEFAULT = "1970-01-01 00:00:00";

	/**
	 * Date-only form of YYYYMMDDHHMMSS_STYLE, with the same year, month and day ranges.
	 */
	String YYYYMMDD_STYLE = "((19|20)[0-9]{2})-(0[1-9]|1[012])-(0[1-9]|[12][0-9]|3[01])";

	String YYYYMMDD_STYLE_DEFAULT = "1970-01-01";

	String COMMON_SPLITOR = ",";


	String FEATURE_NAME_MPPDB = "MPPDB";

	String FEATURE_NAME_HCS_DWS = "HCSBDR";

	String FEATURE_NAME_GAUSSDB_300 = "GAUSSDB300";

	String GAUSS_300_SERVER = "GaussDB300";
	List<String> GAUSSDB_ADVANCED_BBOM_LIST = Arrays.asList("GAUSSDB200V02A",
			"GAUSSDBAV02A" ,"HCSEIBDDWSVU","LFH00HCSDWS01");
	/**
	 * This is a boxed Integer. Compare it by value with equals or intValue, because == between two
	 * Integer objects holding 2000 compares references.
	 */
	Integer MAX_NUMBER_OF_STANDARD_VER_NODES = 2000;

	String OMS = "OMS";

	String NAME_HDFS = "HDFS";

	String PREFIX_ROLE_INDEX = "_";

	String QUERY_INSTANCE_STATUS_SCRIPT = "MppdbQueryInstanceStatus";

	//配置项在升级后ip地址发生变化，需要替换
	List<String> REPLACED_IP_CONFIG_LIST = Arrays.asList(
			"mppdb.cms.active.ip",
			"mppdb.cms.standby.ip",
			"mppdb.gtm.active.ip",
			"mppdb.gtm.standby.ip");

	List<String> REPLACED_ROLEINSTANCE_CONFIG_LIST = Arrays.asList(
			"mppdb.coo.number");

	String ROLE_INSTANCE_CONFIG = "roleInstanceConfig";

	String ROLE_CONFIG = "roleConfig";

	String CONFIGITEM_NAME = "name";

	String CONFIGITEM_VALUE = "value";

	String CONFIGITEM_GROUP_NAME = "groupName";

	String MPPDB_INSTALL_CONFIG_GROUP_NAME = "mppdb-install-config.xml";

	/* 缩容后要被存储到数据库， HOSTNAME用|分隔*/
	String MPPDB_REPLACED_HOSTNAME = "mppdb.replaced.hostname";

	/* 热替换后要被存储到数据库， HOSTNAME用|分隔*/
	String MPPDB_WARMREPLACE_HOSTNAME = "mppdb.warmreplace.hostname";

	/* 缩容后要被存储到数据库， IP用,分隔*/
	String MPPDB_REPLACED_IP = "mppdb_replaced_ip";
	
	String MPPDBENV_PROPERTIES = "mppdbenv.properties";

	/* The default backup file name  yyyyMMddHHmmss */
	String DEFAULT_DATE_FILE_REGREX = "^20(\\d{2})((0([1-9]{1}))|(1[0-2]))(((?!00)[0-2]([0-9]{1}))|(3[0|1]))((([0-1]{1})([0-9]{1}))|(2[0-3]))(([0-5]{1})([0-9]{1})){2}.tar.gz";

	/* The special backup file name yyyy-MM-dd_HH-mm-ss */
	String SPECIAL_DATE_FILE_REGREX = "^20(\\d{2})\\-((0([1-9]{1}))|(1[0-2]))\\-(((?!00)[0-2]([0-9]{1}))|(3[0|1]))" +
			"\\_((([0-1]{1})([0-9]{1}))|(2[0-3]))(\\-([0-5]{1})([0-9]{1})){2}.tar.gz";

	/**
	 * Accepts an absolute path with no trailing slash and no empty segment. The first segment
	 * allows letters, digits, '_' and '.'; later segments also allow '-', '[' and ']'. Each
	 * segment is 1-255 characters. For example, "/opt/data-1" matches, while "/", "/opt/" and
	 * "/a//b" do not.
	 */
	Pattern FILE_REGREX = Pattern.compile("^\\/(?!.*?\\/$)([A-Za-z0-9_\\.]{1,255})(\\/{1}([A-Za-z0-9_\\-\\[\\]\\.]{1,255}))*$");

	/**
	 * Must start with a letter or digit and must not end with '-' or '.'. There is no length
	 * limit. For example, "node-1.local" matches and "node-" does not. PATTERN_HOSTNAME holds the
	 * same expression, so a change to one does not reach the other.
	 */
	Pattern HOST_REGREX = Pattern.compile("^(?!\\-)(?!\\.)(?!.*?\\-$)(?!.*?\\.$)[a-zA-Z0-9][a-zA-Z0-9\\-\\.]*$");

	String DEFAULT_NAMESERVICE_FLAG = "hacluster";
	String FILE_PREFIX = "/var/log";

	/**
	 * At least one character, drawn from letters, digits, '_', '-', whitespace, '.', '(', ')',
	 * '[', ']' and ':'. For example, "app log (1).txt" matches.
	 */
	String FILE_NAME_REGEX ="^[a-z0-9A-Z_\\-\\s\\.\\(\\)\\[\\]:]+$";

	String INVALID_CHAR = "`";

	/* Agent heartbeat interval  */
	int AGENT_HEARTBEAT_DEFAULT_TIME = 3000;

	/* Agent Rolling heartbeat interval   */
	int AGENT_HEARTBEAT_ROLLING_DEFAULT_TIME = 1000;

	/*Preserves the path for the httpd reverse proxy */
	String HTTPD_PROXY_FILE = "httpdProxy";

	String HTTPD_REVERSE_PROXY_FILE = "httpdReverseProxy";

	/* Config files that are not listed */
	List<String> NOT_SHOW_CONFIG_FILES = Collections.unmodifiableList(Arrays.asList(HTTPD_PROXY_FILE,
			HTTPD_REVERSE_PROXY_FILE));

	String CONFIG_FILE_PARAMITER = "NOT-FOUND-NAME";

	String CONFIG_FILE_SUPPORT_SHOW = "NOT-SUPPORT-SHOW";

	/**
	 * A mutable HashSet shared by all callers, with unspecified iteration order. Membership checks
	 * are exact and case-sensitive.
	 */
	Set<String> COMMON_LOG_MODELS = new HashSet<>(Arrays.asList("NodeAgent", "NodeMetricAgent",
			"OmmAgent", "OmmCore", "OS", "OS Statistics", "OS Performance", "Patch"));

	String NAME_MANAGER = "Manager";

	/**
	 * Requires a trailing '-' plus digits. "HDFS-1" and "my_svc-a-2" match, but "HDFS" and "HDFS-"
	 * do not.
	 */
	String MULTI_SERVICE_NAME_REGEX = "^[a-zA-Z0-9_-]+-[0-9]+$";

	/* The service which support dashboard */
	List<String> DASHBOARD_PRODUCTS = Arrays.asList("HD", "GaussDB200", "MPPDB", "GaussDB300");

	/**
	 * One or more of \ / : * ? " < > |, written with Java and regex escaping. For example, "a/b"
	 * contains a match.
	 */
	String INVALID_FILENAME_REGEX = "[\\\\/:*?\"<>|]+";

	int AZ_MIN_SIZE = 3;

	String DEFAULT_AZ = "--";

	String ABORT_MSG = "Aborted based on user request.";

	String STEP_DATA = "STEP_DATA";

	Pattern PATTERN_IP = Pattern.compile("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b");

	Pattern PATTERN_HOSTNAME = Pattern.compile("^(?!\\-)(?!\\.)(?!.*?\\-$)(?!.*?\\.$)[a-zA-Z0-9][a-zA-Z0-9\\-\\.]*$");

	/* Add Ranger Plugin */
	String ENABLE_RANGER_AUTH = "StartRangerPlugin";

	/* Remove Ranger Plugin */
	String DISABLE_RANGER_AUTH = "StopRangerPlugin";

	String EMPTY_FLAG = "NA";

	String CURRENT_NODES = "CURRENT";

	String DELETED_NODES = "DELETED";

	String LOADBALANCE_MODE = "loadBalance";

	enum TargetStatus {
		START,
		STOP,
		OTHER
	}

	enum AzMode {
		ON,
		OFF
	}

	/**
	 * AzMode and AzSwitch have the same names but are separate types; one cannot stand in for the
	 * other.
	 */
	enum AzSwitch {
		ON,
		OFF
	}

	enum ClusterOperationMode {
		NODES_UPGRADE,
		NORMAL
	}

	/**
	 * Role of a cluster in a disaster recovery pair: the active (master) or the standby (DR) side.
	 */
	enum DisasterConfig {
		MASTER,
		DR
	}

	/**
	 * Disk isolation states run 0 to 3. Stored values depend on these numbers, so they must not be
	 * renumbered.
	 */
	int HOST_DISK_STATE_TO_BE_ISOLATED = 0;

	int HOST_DISK_STATE_IN_ISOLATED = 1;

	int HOST_DISK_ALREADY_ISOLATION = 2;

	int HOST_DISK_ALREADY_RECOVER = 3;
}
