/*
 * Holds string constants for the DPMS/PMS monitoring setup. Most of them pair a *_KEY that names a
 * configuration entry with a *_VALUE default, grouped into PMS properties, OMA server config, node
 * agent settings, DPMS field names and file names. The literal constants are compile-time
 * constants, so Java copies their values into every class that uses them, and those classes must
 * be recompiled after a value changes. The last three file paths are built from EnvUtil calls when
 * the class is first initialized, so they are fixed from then on and are not copied into other
 * classes.
 */
package com.huawei.bigdata.om.controller.api.common.system;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

/**
 * DPMS配置参数
 */
public class DPMSParameters
{
    /**
     * PMS组件配置参数key值
     */
    public static final String PMS_DBTYPE_KEY = "pms_dbType";
    public static final String GAUSSDB = "GaussDB";
    public static final String OPENTSDB = "OpenTSDB";
    public static final String PMS_OPENTSDB_URL_KEY = "pms_opentsdb_url";
    public static final String PMS_HEART_METRIC_UPDATE_INTERVAL_KEY = "pms_heart_metric_update_interval";
    /**
     * Default heart metric update interval, held as text like every default here, so a reader must
     * parse it to a number; no unit is given in this class.
     */
    public static final String PMS_HEART_METRIC_UPDATE_INTERVAL_VALUE = "30";
    
    /**
     * metricVsnInfoConfig topic配置值
     */
    public static final String PMS_METRIC_VSN_TOPIC_KEY = "pms_metric_vsn_topic";
    public static final String PMS_METRIC_VSN_TOPIC_VALUE = "metricVsnInfoConfig";
    
    /**
     * 待入库的指标数据topic配置值
     */
    public static final String PMS_BASE_DATA_TOPIC_KEY = "pms_base_data_topic";
    /**
     * Same text as OMAMONREPORTTOPIC_VALUE, so the PMS base data topic and the OMA monitor report
     * topic default to one topic name; change both to keep them aligned.
     */
    public static final String PMS_BASE_DATA_TOPIC_VALUE = "MonTest1";
    
    /**
     * monitorReportConfig topic配置值
     */
    public static final String PMS_REPORT_CONFIG_TOPIC_KEY = "pms_report_config_topic";
    public static final String PMS_REPORT_CONFIG_TOPIC_VALUE = "monitorReportConfig";
    
    /**
     * alarmReport topic配置值
     */
    public static final String PMS_REPORT_ALARM_TOPIC_KEY = "pms_report_alarm_topic";
    public static final String PMS_REPORT_ALARM_TOPIC_VALUE = "alarmReport";
    
    /**
     * alarmMetrics topic配置值
     */
    public static final String PMS_ALARM_METRIC_TOPIC_KEY = "pms_alarm_metric_topic";
    public static final String PMS_ALARM_METRIC_TOPIC_VALUE = "alarmMetrics";
    
    /**
     * cep consumer线程数配置值
     */
    public static final String PMS_CEP_CONSUMER_NUM_KEY = "pms_cep_consumer_num";
    /**
     * Default consumer thread count, stored as a string rather than an int.
     */
    public static final String PMS_CEP_CONSUMER_NUM_VALUE = "5";
    
    /**
     * 远程调用OpenTSDB的最大重试次数
     */
    public static final String PMS_OPENTSDB_RETRY_NUM_KEY = "pms_opentsdb_retry_num";
    
	/**
     * 是否使用安全模式
     */
	public static final String PMS_OPENTSDB_AUTH = "pms_opentsdb_auth";
	
	/*
	 * 安全模式的用户
	 */
	public static final String PMS_OPENTSDB_PRINCIPAL = "pms_opentsdb_principal";
	
	/*
	 * 存放keytab和krb5.conf文件的路径
	 */
	public static final String PMS_OPENTSDB_KRBFILE = "pms_opentsdb_krbfile";
	/*
	 * keytab文件名称
	 */
	public static final String PMS_OPENTSDB_KEYTAB = "pms_opentsdb_keytab";
	
    /**
     * Default for PMS_OPENTSDB_RETRY_NUM_KEY, declared after the security keys although it belongs
     * to that retry key.
     */
    public static final String PMS_OPENTSDB_RETRY_NUM_VALUE = "3";
    
    /**
     * OpenTSDB失败队列中数据的存活时长
     */
    public static final String PMS_OPENTSDB_FAILED_DELETE_TIME_KEY = "pms_opentsdb_failed_delete_time";
    /**
     * Default lifetime for data in the OpenTSDB failure queue; no unit is stated here.
     */
    public static final String PMS_OPENTSDB_FAILED_DELETE_TIME_VALUE = "10";
    
    /**
     * Kafka bootstrap servers配置key值
     */
    public static final String PMS_KAFKABOOTSTRAPSERVERS_KEY = "pms_KafkaBootstrapServers";
    
    /**
     * Kafka配置文件的路径
     */
    public static final String PMS_KAFKA_CONF_PATH_KEY = "pms_kafka_conf_path";
    /**
     * Absolute default directory fixed at compile time, unlike the EnvUtil-based paths at the end
     * of the class.
     */
    public static final String PMS_KAFKA_CONF_PATH_VALUE = "/opt/client/Kafka/kafka/config";

    /**
     * 配置文件中部分参数
     */
    public static final String PMS_KAFKA_PRINCIPAL_KEY = "pms_kafka_principal";
    /**
     * Same value as OMAKERBEROSPRINCIPAL_VALUE, so the PMS Kafka principal and the OMA Kerberos
     * principal default to one user.
     */
    public static final String PMS_KAFKA_PRINCIPAL_VALUE = "opentsdb";
    
    /**
     * oma配置文件key值
     */
    public static final String OMADATAREPORTSWITCH_KEY = "OMADATAREPORTSWITCH";
    /**
     * OMA keys are upper case, unlike the lower-case pms_ keys; OMADATAREPORTSWITCH_KEY has no
     * default declared here.
     */
    public static final String OMAMONREPORTTOPIC_KEY = "OMAMONREPORTTOPIC";
    public static final String OMAMONREPORTTOPIC_VALUE = "MonTest1";
    public static final String OMAREPORTDATATOPIC_KEY = "OMAREPORTDATATOPIC";
    public static final String OMAREPORTDATATOPIC_VALUE = "oma-data-report";
    public static final String OMAKAFKABROKERLIST_KEY = "OMAKAFKABROKERLIST";
    public static final String OMAKAFKASAFEMODE_KEY = "OMAKAFKASAFEMODE";    
    /**
     * Flag values are upper-case text, not booleans; Boolean.parseBoolean reads them regardless of
     * case, but a case-sensitive equals against lower-case text would not match.
     */
    public static final String FALSE = "FALSE";
    public static final String TRUE = "TRUE";
    public static final String OMAKERBEROSSERVICENAME_KEY = "OMAKERBEROSSERVICENAME";
    public static final String OMAKERBEROSSERVICENAME_VALUE = "kafka";
    public static final String OMAKERBEROSPRINCIPAL_KEY = "OMAKERBEROSPRINCIPAL";
    public static final String OMAKERBEROSPRINCIPAL_VALUE = "opentsdb";
    public static final String OMAKERBEROSKEYTAB_KEY = "OMAKERBEROSKEYTAB";
    /**
     * Absolute default keytab path, independent of EnvUtil.
     */
    public static final String OMAKERBEROSKEYTAB_VALUE = "/opt/client/opentsdb.keytab";
    public static final String OMASECURITYPROTOCOL_KEY = "OMASECURITYPROTOCOL";
    public static final String OMASECURITYPROTOCOL_VALUE = "SASL_PLAINTEXT";
    public static final String OMAKERBEROSKINITCMD_KEY = "OMAKERBEROSKINITCMD";
    /**
     * The prefix ends with a space so that the next argument can be appended directly with no
     * separator of its own.
     */
    public static final String OMAKERBEROSKINITCMD_VALUE = "/bin/kinit -k -t ";
    /**
     * The realm key has no default value in this class.
     */
    public static final String OMASASLKERBEROSREALM_KEY = "OMASASLKERBEROSREALM";
    

    /**
     * nodeagent配置文件key值
     */
    public static final String NODE_AGENT_SWITCH_KEY = "om.nodeagent.oma.report.data.switch";
    
    /**
     * nodeAgent配置版本号
     */
    public static final String AGENT_CONF_VER = "agentConfVer";

    
    /**
     * DPMS相关字段
     */
    public static final String ENABLE_DPMS = "enableDPMS";
    /**
     * Camel-case field names, separate from the pms_ keys and OMA keys above; none of them has a
     * default here.
     */
    public static final String KAFKA_SERVER_IP_LIST = "kafkaServerIpList";
    public static final String CLUSTER_DOMAIN = "clusterDomain";
    public static final String OPENTSDB_URL = "opentsdbUrl";
    public static final String OPENTSDB_AUTH = "opentsdbAuth";
    public static final String ENABLE_SAFE_MODE = "enableSafeMode";
    public static final String DPMS_USERNAME = "userNameOfDPMS";
    public static final String KEYTAB_FLIE_NAME = "keytabFileName";
    public static final String KEYTAB_FLIE_PATH = "keytabFilePath";
    public static final String CONTROLLER_IP = "controllerIp";
    
    /**
     * 以下均为配置文件名称
     */
    public static final String SYSCONFIG_FILE_NAME = "sysconfig.ini";
    /**
     * Begins with a slash and includes a directory, unlike SYSCONFIG_FILE_NAME, which is a bare
     * file name.
     */
    public static final String PMS_FILE_PATH = "/pms/pms_config.properties";
    /**
     * Evaluated once at class initialization; if getNodeAgentHome returns null, Java string
     * concatenation produces a path that begins with the text "null".
     */
    public static final String AGENT_CONFIG_FILE = EnvUtil.getNodeAgentHome()+"/etc/agent/agentconfig.ini";
    
    /**
     * 配置文件路径
     */
    public static final String OMA_FILE_NAME = EnvUtil.getOmaConfPath() + "/servercfg.cfg";    
    /**
     * Uses the same node agent home prefix as AGENT_CONFIG_FILE, so both paths follow whatever
     * home EnvUtil reported at initialization.
     */
    public static final String NODE_AGENT_FILE = EnvUtil.getNodeAgentHome() + "/etc/agent/nodeagent.properties";
}
