/*
 * Defines the controller's shared constant values. These include action and operation keywords,
 * XML-style keys paired with QName wrappers built from the same text, alarm levels and comparison
 * modes, license status and alarm-cause codes, health-check scheduling defaults, maintenance-mode
 * values, and script and file paths. Several path constants call EnvUtil.getControllerHome()
 * during class initialization, so they keep whatever controller home was in effect when the class
 * was first loaded. MAPSPLITTER_SEMICOLON_COLON is a Guava MapSplitter. It splits entries on
 * SignEnum.SEMICOLON and key from value on SignEnum.COLON, trims each part and drops empty
 * entries; Guava throws IllegalArgumentException when an entry lacks the key/value separator or a
 * key repeats.
 */
package com.huawei.bigdata.om.controller.util;

import com.google.common.base.Splitter;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.ActionChannel;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.data.config.check.SignEnum;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

/**
 * Each member is static final and the class keeps no instance state. Primitive and String fields
 * set from literals are compile-time constants, which Java copies into every class that reads
 * them, so changing one means recompiling those classes. TRIAL_NO_NEED_LICENSE_FEATURES comes from
 * Arrays.asList, so it is fixed-size: add or remove throw UnsupportedOperationException, but set
 * would change the shared list.
 */
public class Constant {

  /**
   * This is a compile-time true, so any branch on it is fixed when the reading class is compiled,
   * not decided at run time.
   */
  public static final boolean ALARM_SHIELD_SWITCH = true;// 告警屏蔽开关
  public static final String COMMA_WITH_SPACE = ", ";// 逗号+空格

  /**
   * 告警相关静态变量
   */
  public static final String ALARM_DEFAULE_NORAISE = "-1";// 默认状态为不产生告警

  /* 角色操作 */
  public static final String RECOMMISSION_ACTION = "Recommission";
  /**
   * Recommission and Decommission are mixed case while START, STOP and RESTART are upper case;
   * String.equals is case-sensitive, so callers must match these spellings exactly.
   */
  public static final String DECOMMISSION_ACTION = "Decommission";
  public static final String START_ACTION = "START";
  public static final String STOP_ACTION = "STOP";
  public static final String RESTART_ACTION = "RESTART";

  /**
   * These two integer codes tell a script that ran and failed (1) apart from a target that could
   * not be reached (2).
   */
  public static final int EXCUTE_FAILED = 1;                            // Execute script failed
  public static final int UNCONNECTED_FAILED = 2;                        // Unconnected

  //other
  public static final String OTHER = "OTHER";


  /* MRS服务特性字段定义 */
  public static final String FEATURE_TAGRAM = "Tagram";
  /**
   * Links the feature name in FEATURE_TAGRAM to this service name, so a lookup by feature can find
   * the service it belongs to.
   */
  public static final String TAGRAM_SERVICE_NAME = "HBase";
  public static final String HETUENGINE_CODE = "LFH0FIMRS11";
  public static final String FEATURE_MPPDB = "MPPDB";
  public static final String MPPDB_LICENSE_ITEM = "LFH00MPPDB01";

  /*data graph chart type*/
  public static final String CHART_TYPE_PIE = "PIE";// 饼图
  /**
   * Chart-type values are upper-case words that are compared as exact strings.
   */
  public static final String CHART_TYPE_BAR = "BAR";// 柱状图

  /* 升级补丁列表常量 */
  public static final String PATCH_LIST = "PATCH_LIST";
  /* 错误信息中的服务名 */
  public static final String SERVICENAME = "SERVICENAME";
  /* 用户输入的源版本信息 */
  public static final String FROM_STACK = "FROM_STACK";

  /**
   * 源版本信息QName格式
   */
  public static final QName FROM_STACK_QNAME = new QName(FROM_STACK);

  /* Agent注册请求传入的用户名 */
  public static final QName SSH_USER = new QName(ActionChannel.ActionChannelParameters.SSH_USER.name());

  /* Agent注册请求传入的用户密码 */
  public static final QName SSH_PASSWORD = new QName(ActionChannel.ActionChannelParameters.SSH_PASSWORD.name());

  /* 磁盘空间检查结果常量 */
  public static final String CHECK_SIZE = "CHECK_SIZE";

  /**
   * 磁盘空间检查结果
   */
  public static final QName CHECK_SIZE_QNAME = new QName(CHECK_SIZE);

  /* 主机名检查结果常量 */
  public static final String CHECK_HOSTNAME = "CHECK_HOSTNAME";

  /**
   * 主机名检查结果
   */
  public static final QName CHECK_HOSTNAME_QNAME = new QName(CHECK_HOSTNAME);



  /* 业务IP检查结果常量 */
  public static final String CHECK_BUSINESSIP = "CHECK_BUSINESSIP";

  /**
   * 业务IP检查结果
   */
  public static final QName CHECK_BUSINESSIP_QNAME = new QName(CHECK_BUSINESSIP);

  /**
   * 目标版本信息
   */
  public static final String TO_STACK = "TO_STACK";

  /**
   * 目标版本信息QName格式
   */
  public static final QName TO_STACK_QNAME = new QName(TO_STACK);

  /* 升级补丁列表常量QName格式*/
  public static final QName PATCH_LIST_QNAME = new QName(PATCH_LIST);

  /**
   * The field name differs from the key it wraps: the QName's local part is the text of
   * SERVICENAME. The single-argument QName constructor gives an empty namespace and prefix, so
   * these keys are equal whenever their local parts are equal.
   */
  public static final QName SERVICE_NAME = new QName(SERVICENAME);
  /**
  * 整改常量，参考Action
  */
  public static final String IS_START_AGENT = "IS_START_AGENT";
  /**
   * Pairs the string key with its QName form so callers can use either; both carry the same text.
   */
  public static final QName IS_START_AGENT_QNAME = new QName(IS_START_AGENT);

  public static final String IS_ACTIVE_OR_STANDBY = "IS_ACTIVE_OR_STANDBY";
  /**
   * The text is MODIFY_CONFIGS, not the field name, so the QName on the line below also has local
   * part MODIFY_CONFIGS.
   */
  public static final String MODIFY_LK_CONFIGS = "MODIFY_CONFIGS";
  public static final QName IS_ACTIVE_OR_STANDBY_QNAME = new QName(IS_ACTIVE_OR_STANDBY);
  /**
   * Built from MODIFY_LK_CONFIGS, so its local part is MODIFY_CONFIGS.
   */
  public static final QName MODIFYLK_CONFIGS = new QName(MODIFY_LK_CONFIGS);

  // 数据备份目录
  public static final String DATA_BACKUPDIR = "DATA_BACKUPDIR";
  /**
   * Follows the file's pattern: a string key, then a QName whose local part is that same key.
   */
  public static final QName DATA_BACKUPDIR_QNAME = new QName(DATA_BACKUPDIR);
  // 是否清除OMS节点
  public static final String IS_CLEAR_OMS_NODE = "IS_CLEAR_OMS_NODE";
  public static final QName IS_CLEAR_OMS_NODE_QNAME = new QName(IS_CLEAR_OMS_NODE);
  /**
   * These two keys have no QName counterpart, so code that needs a QName for them must build one
   * itself.
   */
  public static final String MASTER_NODE_OS_TYPE = "MASTER_NODE_OS_TYPE";
  public static final String MASTER_NODE_TLS_PROTOCOL_MIN = "MASTER_NODE_TLS_PROTOCOL_MIN";

  // agent 启动模式
  public static final String AGENT_START_MODE = "AGENT_START_MODE";
  /**
   * The string key and QName name the same parameter, one for string lookups and one for QName
   * lookups.
   */
  public static final QName AGENT_START_MODE_QNAME = new QName(AGENT_START_MODE);


  // RPC加密开关
  public static final String RPC_ENCRYPT_ENABLE = "RPC_ENCRYPT_ENABLE";
  /**
   * Like the other flags here, this is only a key name; the flag's value is carried separately
   * under it.
   */
  public static final QName RPC_ENCRYPT_ENABLE_QNAME = new QName(RPC_ENCRYPT_ENABLE);

  // installSudoExecute.sh路径
  public static final String INSTALL_SUDO_PATH = "INSTALL_SUDO_PATH";
  /**
   * The key names a path parameter; the actual script path fragments are ROOT_INSTALL_SUDO_RELPATH
   * and NOROOT_INSTALL_SUDO_RELPATH below.
   */
  public static final QName INSTALL_SUDO_PATH_QNAME = new QName(INSTALL_SUDO_PATH);
  public static final String IP_MODEL = "IP_MODEL";
  /**
   * The QName's local part is IP_MODEL; refer to the field by its name exactly as written.
   */
  public static final QName IP_MODEL_QNAMWE = new QName(IP_MODEL);
  public static final String LOADBALANCE = "LOADBALANCE";
  /**
   * Local part is LOADBALANCE; the field is referenced under its name as written.
   */
  public static final QName LOADBALANCE_QNAMWE = new QName(LOADBALANCE);
  // 任务
  public static final String TASK = "TASK";
  /**
   * TASK and DELETE_TASK are separate keys, so a QName lookup for one never matches the other.
   */
  public static final QName TASK_QNAME = new QName(TASK);
  // 删除任务
  public static final String DELETE_TASK = "DELETE_TASK";
  public static final QName DELETE_TASK_QNAME = new QName(DELETE_TASK);
  /**
   * This string key and QName carry the same text CHECK_USER_NAME.
   */
  public static final String CHECK_USER_NAME = "CHECK_USER_NAME";
  public static final QName CHECK_USER_NAME_QNAME = new QName(CHECK_USER_NAME);
  // 补丁版本信息
  public static final String PATCH_VERSION = "PATCH_VERSION";
  /**
   * PATCH_VERSION, PRE_VERSION and POST_VERSION are three distinct keys, each with its own QName.
   */
  public static final QName PATCH_VERSION_QNAME = new QName(PATCH_VERSION);
  public static final String PRE_VERSION = "PRE_VERSION";
  public static final QName PRE_VERSION_QNAME = new QName(PRE_VERSION);
  public static final String POST_VERSION = "POST_VERSION";
  public static final QName POST_VERSION_QNAME = new QName(POST_VERSION);
  // 补丁包名
  public static final String PACK_NAME = "PACK_NAME";
  /**
   * PACK_QNAME further down is also built from PACK_NAME, so it equals this QName under equals()
   * even though the two are separate objects.
   */
  public static final QName PACK_NAME_QNAME = new QName(PACK_NAME);
  // 平台路径
  public static final String PLATFORM_DIR = "PLATFORM_DIR";
  /**
   * The string key and QName both carry PLATFORM_DIR.
   */
  public static final QName PLATFORM_DIR_QNAME = new QName(PLATFORM_DIR);
  // 补丁信息
  public static final String PACK_PATCH_NAMES = "PACK_PATCH_NAMES";
  /**
   * Holds the key under which patch names travel, not the names themselves.
   */
  public static final QName PACK_PATCH_NAMES_QNAME = new QName(PACK_PATCH_NAMES);
  // workspace
  public static final String SRC_WORKSPACE = "SRC_WORKSPACE";
  /**
   * Source and destination workspace keys form a pair; swapping them would swap which directory
   * each side reads.
   */
  public static final QName SRC_WORKSPACE_QNAME = new QName(SRC_WORKSPACE);
  public static final String DST_WORKSPACE = "DST_WORKSPACE";
  public static final QName DST_WORKSPACE_QNAME = new QName(DST_WORKSPACE);

  // 操作类型:升级
  public static final String UPGRADE = "upgrade";
  // 操作类型:回滚
  public static final String ROLLBACK = "rollback";
  // 操作类型:清理DB
  public static final String CLEANDB = "cleanDB";
  // 操作类型:更新租户
  public static final String UPDATETENANT = "updateTenant";
  // 补丁包信息
  public static final QName PACK_QNAME = new QName(PACK_NAME);

  /**
   * This QName has no matching String constant, so code that needs its text must read it back with
   * getLocalPart().
   */
  public static final QName IS_UPGRADE_UNINSTALL_PACK = new QName("IS_UPGRADE_UNINSTALL_PACK");

  // 升级版本信息
  public static final String OMS_VERSION = "OMS_VERSION";
  /**
   * Built straight from the literal CLUSTER_ID, with no String constant alongside it.
   */
  public static final QName CLUSTER_ID_QNAME = new QName("CLUSTER_ID");

  // sudo安装脚本path
  public  static final String ROOT_INSTALL_SUDO_RELPATH = "/sudo/install/installSudoExecute.sh";

  // 免root sudo安装脚本path
  public  static final String NOROOT_INSTALL_SUDO_RELPATH = "/setuptool/installSudoExecute.sh";

  /**
   * 告警级别 - 紧急
   */
  public static final int ALARM_TYPE_CRITICAL = 1;
  /**
   * 告警级别 - 重要
   */
  public static final int ALARM_TYPE_MAJOR = 2;

  /**
   * 告警级别 - 次要
   */
  public static final int ALARM_TYPE_MINOR = 3;

  /**
   * 告警级别 - 提示
   */
  public static final int ALARM_TYPE_WARNING = 4;

  /**
   * 告警上限比较
   */
  public static final int ALARM_COMPARE_TYPE_MORE = 0;

  /**
   * 告警下限比较
   */
  public static final int ALARM_COMPARE_TYPE_LESS = 1;

  /**
   * 告警区间内比较
   */
  public static final int ALARM_COMPARE_TYPE_UNINTER = 2;

  /**
   * 内置阈值模板名称
   */
  public static final String TEMPLATE_NAME_DEFAULT = "default";

  /**
   * 所有日期
   */
  public static final String APPLY_DATE_EVERYDAY = "everyday";

  /**
   * 工作日
   */
  public static final String APPLY_DATE_WORKDAY = "workday";

  /**
   * 周末
   */
  public static final String APPLY_DATE_WEEKEND = "weekend";

  /**
   * The send flag is the text YES or NO rather than a boolean, so callers compare strings.
   */
  public static final String ALARM_BESEND_FLG_YES = "YES";

  public static final String ALARM_BESEND_FLG_NO = "NO";

  /**
   * Holds two entries separated by ';', each a time and a '?' joined by a comma; together they
   * cover 00:00 through 24:00.
   */
  public static final String BASELINE_DAY_VALUE = "00:00,?;24:00,?";

  /**
   * These are property key names for the monitor address and port, not the address or port
   * themselves.
   */
  public static final String MONITORIPPROPERTY = "monitor_ip";

  public static final String MONITORPORTPROPERTY = "monitor_port";

  /**
   * File.separator is resolved when the class loads, giving /authorization on Unix-like systems.
   * CONTROLLER_DATAHOME_CONFIG below is joined the same way, giving Manager/controller/conf there.
   */
  public static final String SERVICE_AUTHORIZATION_LIB_PATH = File.separator + "authorization";

  /**
   * The stored text ends in _DIR, not _DIRECTORY, so lookups must use this field rather than
   * retyping its name.
   */
  public static final String AOS_COMPONENT_WATCH_DIRECTORY = "AOS_COMPONENT_WATCH_DIR";

  /* 统一部署的配置文件 */
  public static final String OMS_LK_CONFIGFILE_PATH = EnvUtil.getControllerHome() +
    "/etc/om/omsconfigmodle/initconfig";
  public static final String OMS_ACS_CONFIGFILE_PATH = EnvUtil.getControllerHome() + "/share/om/acs/config";
  /**
   * These three server names are plain string identifiers compared by exact text.
   */
  public static final String KERBEROS = "KrbServer";
  public static final String LDAP = "LdapServer";
  public static final String ACS = "AcsServer";
  /**
   * This is an absolute launcher path built from the controller home when the class loads.
   */
  public static final String SCRIPTLAUNCH = EnvUtil.getControllerHome() + "/sbin/scriptLauncher.sh";
  // 修改配置脚本
  public static final String MODIFY_LK_CONFIGSCRIPT = EnvUtil.getControllerHome() + "/inst/modifyconfig.sh";
  /**
   * Built the same way as MODIFY_LK_CONFIGSCRIPT just above, with the controller home read once.
   */
  public static final String MODIFY_LDAP_POTR_SCRIPT = EnvUtil.getControllerHome() + "/inst/modifyldapport.sh";

  // 查找用户名所在用户组
  public static final String FIND_USER_GROUP = "id -Gn";

  /**
   * 健康巡检定时任务开关打开
   */
  public static final String HEALTH_CHECK_TIMING_TASK_SWITCH_ON = "ON";

  /**
   * 健康巡检定时任务开关关闭
   */
  public static final String HEALTH_CHECK_TIMING_TASK_SWITCH_OFF = "OFF";

  /**
   * 健康巡检按天执行
   */
  public static final String HEALTH_CHECK_BY_DAY = "Daily";

  /**
   * 健康巡检按周执行
   */
  public static final String HEALTH_CHECK_BY_WEEK = "Weekly";

  /**
   * 健康巡检按月执行
   */
  public static final String HEALTH_CHECK_BY_MONTH = "Monthly";

  /**
   * 健康巡检定时任务开关默认的值
   */
  public static final String HEALTCH_CHECK_SWITCH_DEFAULT = "OFF";

  /**
   * 健康巡检定时任务执行间隔默认的值
   */
  public static final String HEALTCH_CHECK_INTERVAL_DEFAULT = "Daily";

  /**
   * 健康巡检定时任务的开始时间默认的值
   */
  public static final String HEALTCH_CHECK_STARTTIME_DEFAULT = "01:00";

  /**
   * 健康巡检定时任务起始于所在周哪一天默认的值
   */
  public static final int HEALTCH_CHECK_STARTWEEK_DEFAULT = 1;

  /**
   * 健康巡检定时任务起始日期默认的值
   */
  public static final int HEALTCH_CHECK_STARTDAY_DEFAULT = 1;

  /**
   * 健康巡检定时任务ID
   */
  public static final int HEALTH_CHECK_TIMING_TASK_CONF_ID = 1;

  /* Action中删除服务时的变量 */
  public static final String DELETE_SERVICE = "DELETE_SERVICE";
  /* Action中重启服务时的变量 */
  public static final String RESTART_SERVICE = "RESTART_SERVICE";
  /* Action中停止服务时的变量 */
  public static final String STOP_SERVICE = "STOP_SERVICE";
  /* Action中停止实例时的变量 */
  public static final String STOP_ROLEINSTANCE = "STOP_ROLEINSTANCE";
  /* Action中重启实例时的变量 */
  public static final String RESTART_ROLEINSTANCE = "RESTART_ROLEINSTANCE";
  /* Action中删除实例时的变量 */
  public static final String DELETE_ROLEINSTANCE = "DELETE_ROLEINSTANCE";
  /* Action中删除节点时的变量 */
  public static final String DELETE_NODE = "DELETE_NODE";

  // alarm type
  public static final String ALARM_LICENSE = "License";
  /**
   * Alarm-type and component-name strings compared by exact text; their case differs (for example
   * Yarn versus HDFS), so keep it when comparing.
   */
  public static final String ALARM_BACKUP_RECOVERY = "BackupRecovery";
  public static final String ALARM_AZ = "AZ";
  public static final String NAME_NA = "NA";
  public static final String NAME_MANAGER = "Manager";
  public static final String NAME_CONTROLLER = "controller";
  public static final String NAME_OMS = "OMS";
  /**
   * The OMS identifier is the text "-1", a String rather than an int.
   */
  public static final String NAME_OMS_ID = "-1";
  public static final String NAME_HDFS = "HDFS";
  public static final String NAME_YARN = "Yarn";
  public static final String NAME_NODEMANAGER = "NodeManager";
  public static final String NAME_DATANODE = "DataNode";
  public static final String NAME_NAMENODE = "NameNode";

  /**
   * '#' is not a regex metacharacter, so String.split with this separator splits on the literal
   * character.
   */
  public static final String SOURCE_SPLIT = "#";

  /**
   * 告警详细信息 - 备份相关评估告警
   */
  public static final String BACKUP_ADDITION = "Failed to back up %s, the %s task fails for %s consecutive times";
  /**
   * 告警详细信息 - 元数据第三方备份相关评估告警
   */
  public static final String METADATA_NO_CONFIG_THIRD_PARTY_BACKUP_ADDITION = "No periodic backup task is configured for [%s] on the third-party server. ";
  /**
   * 告警详细信息 - AZ健康检查相关评估告警
   */
  public static final String AZ_UNHEALTHY_ADDITION = "AZ name:%s, health status:%s, unhealthy services: [%s].";

  /**
   * 告警详细信息 - AZ角色部署不符合容灾的要求相关评估告警
   */
  public static final String AZ_ROLE_INCORRECT_DEPLOY_ADDITION = "Service roles that are not deployed based on DR requirements:[%s]";

  /**
   * feature list of MRS
   */
  public static final String FEATURE_MRS = "MRS";

  /* feature list of Hadoop */
  public static final String FEATURE_HDAOOP = "HD";

  /**
   * 试用不需要申请License的服务
   */
  public static final List<String> TRIAL_NO_NEED_LICENSE_FEATURES =
          Arrays.asList(FEATURE_HDAOOP, FEATURE_MRS, FEATURE_MPPDB, "GAUSSDB300", "HCSBDR");

  /* feature list of Hadoop modelarts dls */
  public static final String FEATURE_HADOOP_MODELARTS_DLS = "MODELARTSDLS";

  /* feature list of Hadoop modelarts miner */
  public static final String FEATURE_HADOOP_MODELARTS_MINER = "MODELARTSMINER";

  /* modelarts dls 所用物料编码 */
  public static final String MODELARTS_DLS_BBOM = "LFH00FMIND01";

  /* feature list of Hadoop modelarts inference */
  public static final String FEATURE_HADOOP_MODELARTS_INF = "MODELARTSINF";

  /* modelarts inference 所用物料编码 */
  public static final String MODELARTS_INF_BBOM = "LFH00FMIND02";

  /* feature list of Hadoop streaming */
  public static final String FEATURE_STREAMING = "STREAM";

  /* feature list of Hadoop miner */
  public static final String FEATURE_MINER = "MINER";


  /* feature list of Hadoop farmer */
  public static final String FEATURE_FARMER = "FARMER";

  /**
   * feature list of MPP DB
   */
  public static final String FEATURE_MPP_DB = "MPPDB";

  /**
   * feature list of HCS DWS
   */
  public static final String FEATURE_HCS_DWS = "HCSBDR";

  /**
   * This value is a display name containing spaces, not an identifier key.
   */
  public static final String DATA_IDE = "Data Lake Factory";
  /**
   * The status and check keys from here on are upper-case identifiers compared by exact text. Both
   * FEATURE_MPPDB and FEATURE_MPP_DB hold MPPDB, so a comparison against either matches.
   */
  public static final String LICENSE_PERMANENT = "PERMANENT";
  public static final String LICENSE_NOTFOUND = "LICENSE_NOTFOUND";
  public static final String LICENSE_ABOUT_EXPIRED = "LICENSE_ABOUT_EXPIRED";
  public static final String LICENSE_ABOUT_OVERRUN = "LICENSE_ABOUT_OVERRUN";
  public static final String LICENSE_SNS_LACKED = "LICENSE_SNS_LACKED";
  public static final String LICENSE_SNS_ABOUT_EXPIRED = "LICENSE_SNS_ABOUT_EXPIRED";
  public static final String LICENSE_SNS_EXPIRED = "LICENSE_SNS_EXPIRED";
  /**
   * Match the stored text exactly as spelled in this constant.
   */
  public static final String BACKUP_FAILUERE = "BACKUP_FAILUERE";
  public static final String OMS_CONFIG_NOT_SUPPORT = "OMS_CONFIG_NOT_SUPPORT";
  public static final String AUTH_CHECK = "AUTH_CHECK";
  /**
   * Like its neighbours, this is an identifier string, not a message shown to users.
   */
  public static final String METRIC_REPORT_CES = "METRIC_REPORT_CES";
  // cluster observation
  public static final String UPDATE_OBSERVATION = "UPDATE_OBSERVATION";
  // recovery fatal error
  public static final String RECOVERY_FATAL_ERROR = "RECOVERY_FATAL_ERROR";
  /**
   * The key text matches the field name; the related message format is
   * METADATA_NO_CONFIG_THIRD_PARTY_BACKUP_ADDITION.
   */
  public static final String METADATA_NO_CONFIG_THIRD_PARTY_BACKUP = "METADATA_NO_CONFIG_THIRD_PARTY_BACKUP";
  public static final String LICENSE_INVALID = "LICENSE_INVALID";

  /* license告警 */
  public static final int ALARM_CAUSE_LICENSE_NOT_FOUND = 270;
  /**
   * The license alarm causes are numbered one after another, 270 through 274.
   */
  public static final int ALARM_CAUSE_LICENSE_TIME_OVER = 271;
  public static final int ALARM_CAUSE_LICENSE_NODE_OVER = 272;
  public static final int ALARM_CAUSE_LICENSE_CPU_OVER = 273;
  public static final int ALARM_CAUSE_LICENSE_VOLUME_OVER = 274;

  /* 授权状态 */
  public static final int LIC_STATUS_FREE = 0;

  /* 高级feature没有授权 */
  public static final String ADVANCED_FEATURES_ARE_NOT_LICENSED = "ADVANCED_FEATURES_ARE_NOT_LICENSED";
  /* 服务feature没有授权 */
  public static final String SERVICE_FEATURES_ARE_NOT_LICENSED = "SERVICE_FEATURES_ARE_NOT_LICENSED";
  /* 特性名称 */
  public static final String FEATURE_NAME = "FEATURENAME";
  /* 当前使用量 */
  public static final String CURRENT_USED = "USED";
  /* 限制值 */
  public static final String LIMIT_VALUE = "LIMITVALUE";
  /* 过期 */
  public static final String LICENSE_EXPIRED = "EXPIRED";

  /* License文件SWID标记 */
  public static final String LICENSE_SWID_MARK = "$***#";

  /* License SWID 长度 */
  public static final int LICENSE_SWID_LENGTH = 14;

  public static final int LICENSE_SWID_TEN = 10;

  /*不显示在概览页面动态信息*/
  public static final String NOT_SHOW_METRIC = "0";

  /* 显示在概览页面动态信息组中*/
  public static final String GROUP_SHOW_METRIC = "1";


  /*controller的配置文件目录*/
  public static final String CONTROLLER_DATAHOME_CONFIG=Constant.NAME_MANAGER+File.separator+
          Constant.NAME_CONTROLLER+File.separator+
          "conf";

  /* 升级配置文件 */
  public static final String UPGRADE_CONFIG_FILE = "upgrade.conf";
  /**
   * This is the name of a configuration item; the value comes from configuration, not from this
   * class.
   */
  public static final String UPGRADE_MODE_CONFIG_ITEM = "om.nodeagent.upgrade.model";

  /* 状态异常错误信息 */
  public static final String NODES_FAULT = "Fault nodes:";
  /**
   * Both fault prefixes end with a colon, so callers append the node or instance list after them.
   */
  public static final String INSTANCES_FAULT = "Fault instances:";

  /* 语言 */
  public static final String LANGUAGE_CHININESE = "zh-cn";
  /**
   * Language tags are lower case with a hyphen and are compared as exact strings.
   */
  public static final String LANGUAGE_ENGLISH = "en-us";


  /**
   * Holds a bare file name with no directory; callers must join it to a directory themselves.
   */
  public static final String CONTROLLER_CONF_FILENAME = "controller.properties";

  public static final int SCRIPT_EXIT_CODE_WARNING = 7;

  /**
   * 字符串到map对象，用分号分隔开key:value对
   */
  public static final Splitter.MapSplitter MAPSPLITTER_SEMICOLON_COLON = Splitter.on(SignEnum.SEMICOLON.getValue())
      .trimResults().omitEmptyStrings().withKeyValueSeparator(SignEnum.COLON.getValue());

  /**
   * Matches a hyphen followed by one or more digits, capturing the digits in group 1. With find()
   * on "svc-12", group(1) is "12". With matches(), the whole input must look like "-12".
   */
  public static final Pattern MULTI_SERVICES_PATTERN = Pattern.compile("-(\\d+)");

  /**
   * Maintenance mode is OFF by default; ON and AFFECTED are the other two state values.
   */
  public static final String DEFAULT_MAINTENANCE_MODE = "OFF";

  public static final String IN_MAINTENANCE_MODE ="ON";

  public static final String WITH_MAINTENANCE_MODE ="AFFECTED";

  /**
   * The scope values are lower case: cluster, service or node.
   */
  public static final String MAINTENANCE_MODE_CLUSTER ="cluster";

  public static final String MAINTENANCE_MODE_SERVICE ="service";

  public static final String MAINTENANCE_MODE_NODE ="node";

  /**
   * Service name text compared by exact match.
   */
  public static final String META_SERVICE_NAME = "meta";

  /**
   * This is the String "false", not a boolean; Boolean.parseBoolean on it returns false.
   */
  public static final String ENABLE_AZUI = "false";

  /**
   * A property key paired with the value "origin" on the next line.
   */
  public static final String COMMAND_TYPE = "controller.command.type";
  public static final String COMMAND_ORIGIN = "origin";

  /**
   * These paths start with '/' but are not joined to the controller home here, so a caller must
   * add the base directory.
   */
  public static final String HCS_PATH = "/etc/om/hcs.properties";
  public static final String FI_PATH = "/etc/om/fi.properties";


}
