/*
 * Monitoring constants: integer result codes and response keys, resource-ID message keys mixed
 * with literal English messages, format strings and ordinal words for metric descriptions,
 * aggregation and dump-switch numbers, dump configuration keys and limits, and chart-ID layout.
 * Metric descriptions come from filling an ordinal prefix and a metric name into the format
 * strings, and chart IDs are read as separator-joined fields at fixed positions.
 */
package com.huawei.bigdata.om.web.constant;

public class MonitorConstants {
    /**
     * define error code
     */
    public static final int RES_CODE_SUCCESS = 0;
    /**
     * Codes 0 to 6 are all distinct, so each failure kind can be told apart by its number alone.
     */
    public static final int RES_CODE_ERROR = 1;
    public static final int RES_CODE_CREATE = 2;
    public static final int RES_CODE_TIME_ERROR = 3;
    public static final int RES_CODE_FAIL_QUERY = 4;
    public static final int RES_CODE_FILE_CREATE_ERROR = 5;
    public static final int RES_CODE_FILE_DELETE_ERROR = 6;

    /**
     * response parameter
     */
    public static final String STR_RESULT = "result";
    /**
     * The response key text is "errorDsc"; changing this value changes the key written into
     * responses.
     */
    public static final String STR_ERRORDESC = "errorDsc";

    public static final String INTERNAL_ERROR = "RESID_OM_MONITOR_CONTROLLER_0002";

    /**
     * response key.
     */
    public static final String STR_MON_IP = "monitor_ip";
    public static final String STR_MON_PORT = "monitor_port";

    public static final int DEFALUT_PERIOD = 5;
    /**
     * The four-character text "null", not a Java null reference, so it must be compared with
     * equals.
     */
    public static final String NULL = "null";
    public static final String NODE = "node";
    public static final String TIME = "time";
    public static final String VALUE = "itemvalue";

    public static final String USER_NAME_EMPTY = "RESID_OM_MONITOR_CONTROLLER_0001";
    public static final String HOST_NAME_INVALID = "RESID_OM_MONITOR_CONTROLLER_0009";
    public static final String SAVE_MONITOR_CONFIG_FAILED = "RESID_OM_MONITOR_CONTROLLER_0010";

    /**
     * Row cap for metric downloads, the same 60000 as HOSTS_EXPORT_LIMIT.
     */
    public static final int METRIC_DOWNLOAD_LIMIT = 60000;
    public static final String DEIVE_SERVICE_NAME_NONE = "None";
    
    /**
     * Unlike the RESID_ keys around it, this, SERIES_ID_INVALID and METRIC_NAME_EMPTY hold English
     * text directly.
     */
    public static final String METRIC_NAME_INVALID = "Invalid metric name.";
    public static final String SERVICE_NAME_INVALID = "RESID_OM_MONITOR_CONTROLLER_0004";
    public static final String SERIES_ID_INVALID = "Invalid seriesId.";
    public static final String INSTANCE_ID_INVALID = "RESID_OM_MONITOR_CONTROLLER_0008";
    public static final String CHARTS_INVALID = "RESID_OM_MONITOR_CONTROLLER_0003";
    public static final String METRIC_NAME_EMPTY = "The metric name cannot be empty.";
    /**
     * The first %s takes an ordinal prefix that carries its own trailing space, or an empty string
     * for first place; String.format(METRIC_DESC_HIGH_FORMAT, "second ", "CPU usage") gives "Node
     * with second highest CPU usage".
     */
    public static final String METRIC_DESC_HIGH_FORMAT = "Node with %shighest %s";
    public static final String METRIC_DESC_LOW_FORMAT = "Node with %slowest %s";
    public static final String METRIC_DESC_AVERAGE_FORMAT = "Average %s of all nodes";
    public static final String METRIC_DESC_SUM_FORMAT = "Sum %s of all nodes";
    /**
     * Each ordinal word ends in a space so it joins the next word in the format strings above
     * without extra spacing.
     */
    public static final String SECEND = "second ";
    public static final String THIRD = "third ";
    public static final String FOURTH = "fourth ";
    public static final String FIFTH = "fifth ";

    /**
     * ordinal suffixes
     */
    public static final String TAIL_TH = "th";
    public static final String TAIL_ND = "nd";
    public static final String TAIL_RD = "rd";
    public static final String TAIL_ST = "st";

    /**
     * metric aggregation types
     */
    public static final int TOP = 0;
    public static final int BOTTOM = 1;
    public static final int AVERAGE = 2;
    public static final int SUM = 3;

    /**
     * dump
     */
    public static final int DUMP_ON = 1;
    public static final int DUMP_OFF = 0;
    /**
     * Transfer protocol names, in lower case.
     */
    public static final String DUMP_FTP = "ftp";
    public static final String DUMP_SFTP = "sftp";
    public static final String DUMP_KEY_IP = "ip";
    public static final String DUMP_KEY_INTERNETP_ROTOCOL = "internetProtocol";
    public static final String DUMP_KEY_ENABLE = "enable";
    public static final String DUMP_KEY_PORT = "port";
    public static final String DUMP_KEY_USERNAME = "userName";
    public static final String DUMP_KEY_PASSWORD = "password";
    public static final String DUMP_KEY_SAVEPATH = "savePath";
    public static final String DUMP_KEY_INTERVAL = "dumpInterval";
    public static final String DUMP_KEY_MODE = "mode";
    public static final String DUMP_KEY_PUBLICKEY = "servicePublicKey";
    public static final String CLUSTER_ID = "clusterID";
    public static final String ALLHOST = "ALLHOST";
    /**
     * Length caps: 20 characters for the dump user name and 4096 for the service public key.
     */
    public static final int DUMP_USERNAME_MAX_LENGTH = 20;
    public static final int DUMP_PUBLIC_KEY_MAX_LENGTH = 4096;

    /**
     * Relative path from the web application root into its classes folder, not an absolute file
     * system path.
     */
    public static final String DUMP_CONFIG_FILE_PATH = "WEB-INF/classes/config/monitor_dump_config.properties";

    public static final String INVALID_CLUSTER_ID = "RESID_OM_MONITOR_CONTROLLER_0011";
    public static final String INVALID_DUMP_CONFIG = "RESID_OM_MONITOR_CONTROLLER_0012";
    public static final String INVALID_SWITCH = "RESID_OM_MONITOR_CONTROLLER_0013";
    public static final String INVALID_IP_ADDR = "RESID_OM_MONITOR_CONTROLLER_0014";
    public static final String INVALID_MODE = "RESID_OM_MONITOR_CONTROLLER_0015";
    public static final String INVALID_SAVE_PATH = "RESID_OM_MONITOR_CONTROLLER_0016";
    public static final String INVALID_PORT = "RESID_OM_MONITOR_CONTROLLER_0017";
    public static final String INVALID_DUMP_INTERVAL = "RESID_OM_MONITOR_CONTROLLER_0018";
    public static final String INVALID_USERNAME = "RESID_OM_MONITOR_CONTROLLER_0019";
    public static final String INVALID_SERVICE_PUB_KEY = "RESID_OM_MONITOR_CONTROLLER_0020";
    public static final String INVALID_PWD = "RESID_OM_MONITOR_CONTROLLER_0021";
    public static final String FAILED_CONNECT_SERVER = "RESID_OM_MONITOR_CONTROLLER_0022";
    public static final String FAILED_SAVE_DUMP = "RESID_OM_MONITOR_CONTROLLER_0023";

    public static final String ALL_INSTANCES = "RESID_OM_MONITOR_CONTROLLER_0024";

    /**
     * Upper-case scope names; SERVICE_NAME, METRIC_GROUP and TYPE below likewise hold text equal
     * to their own names.
     */
    public static final String DASHBOARD = "DASHBOARD";
    public static final String CLUSTER = "CLUSTER";
    public static final String SERVICE = "SERVICE";
    public static final String ROLEINSTANCE = "ROLEINSTANCE";
    public static final String HOST = "HOST";
    public static final String STATIC_SERVICE_POOL = "STATIC_SERVICE_POOL";
    public static final String HOST_RESOURCE_REPORT = "HOST_RESOURCE_REPORT";
    public static final String REPORT = "REPORT";
    public static final String TENANT = "TENANT";
    /**
     * A chart ID is read by position after splitting on "#": for "A#B#C#D#E", index 0 gives type
     * A, 1 source B, 2 service C, 3 metric D and 4 role metric E; "#" is no regex metacharacter,
     * so String.split can take it as is.
     */
    public static final String CHART_ID_SEPARATOR = "#";
    public static final int CHART_TYPE_INDEX = 0;
    public static final int CHART_SOURCE_INDEX = 1;
    public static final int CHART_SERVICE_INDEX = 2;
    public static final int CHART_METRIC_INDEX = 3;
    public static final int CHART_ROLE_METRIC_INDEX = 4;
    public static final String SERVICE_NAME = "SERVICE_NAME";
    public static final String METRIC_GROUP = "METRIC_GROUP";
    public static final String TYPE = "TYPE";

    public static final String DUMP_KEY_CARRYSERVICENAME = "carryServiceName";
    public static final String DUMP_KEY_USESUBINDICATOR = "useSubIndicator";
    /**
     * Upper-case protocol family names.
     */
    public static final String IPV4 = "IPV4";
    public static final String IPV6 = "IPV6";
}
