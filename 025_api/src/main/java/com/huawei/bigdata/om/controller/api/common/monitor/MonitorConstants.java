/*
 * Collects the shared literals of the monitoring and health-check code: file names, name suffixes
 * and separators, numeric limits and timeouts, codes exchanged between agent and server, and
 * resource ids for displayed text. Most fields are compile-time constants, so classes that use
 * them take in the value when they are compiled. Some are built when this class initializes
 * instead, such as the health status threshold, the show-on list and the classification map.
 * Several fields share one value, so equal text does not imply equal meaning.
 */
package com.huawei.bigdata.om.controller.api.common.monitor;

import com.huawei.bigdata.om.controller.api.extern.monitor.CommonUtil;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorConstants {
    /**
     * Same file name as pluginFileName and as MetricConfigReader.PROCESSFILENAME.
     */
    public static final String jarConfigName = "monitor.properties";
    
    /**
     * Ends in a colon, the same form as HEALTH_CHECK_TASK_HEAD.
     */
    public static final String TASK_COMMAND_HEAD = "SET_METRIC:";
    
    /**
     * Contains no regex metacharacters, so it can go to String.split unescaped, unlike the "."
     * that MetricConfigReader must escape.
     */
    public static final String CONVERT_METRICGROUP_SPLIT = "@m@";
    
    public static final String UNDERLINE_SEPARATOR = "_";
    
    /**
     * Same text as the suffix of MonitorMetricType.THIRTY_SECONDS and SIXTY_SECONDS.
     */
    public static final String ORIGNAL_APPEND_MARK = "_rt";
    
    public static final String METRIC_GROUP_APPEND = "_group";
    
    // 监控项采集配置文件信息
    public static final String pluginFileName = "monitor.properties";
    
    public static final int TIME_ARRAY_LEN = 2;
    
    public static final String metricCollectPeriodFile = "metricCollectPeriod.properties";
    
    public static final String deviceServiceName = "Host";
    
    public static final String monitorAttributeFile = "monitorattribute.properties";
    
    public static final String PLUGIN_LIB_PATH = "relativeLibPath";
    
    public static final String PLUGIN_CONFIG_PATH = "relativeConfigPath";
    
    // 进程插件在任务channel的最大容量
    public static final int TASK_MAX_METRICS = 1000;
    
    /**
     * These suffixes all begin with an underscore, so appending one to a base name "name" yields
     * forms such as "name_active".
     */
    public static final String STANDBY_DATA = "_standby";
    
    public static final String ACTIVE_DATA = "_active";
    
    public static final String ALL_HOST_DATA = "_allhost";
    
    /**
     * Differs from MonitorMetricType suffixes such as "_30" and "_1440".
     */
    public static final String SCOPE_FOR_ONE_MIN = "_1";
    
    public static final String CACULATE_MARK = "_calculate";
    
    public static final String STATISTICS = "_statistics";
    
    // 上报类型
    public static final String[] REPORT_DATA = {"_cn", "_dn", "_mn"};
    
    // 指标创建方式
    public static final String XML_FOR_PMS = "1"; // 服务框架创建指标
    
    /**
     * Creation-mode codes are the strings "1" to "4" and compare as text, so "01" matches none of
     * them.
     */
    public static final String XML_FOR_CEP = "2"; // CEP动态创建指标
    
    public static final String XML_FOR_MONITOR_PARAM = "3"; // 监控参数配置页面创建指标
    
    
    public static final String XML_FOR_CEP_PMS = "4";// PMS指标迁移到监控参数指标
    
    // 新增或修改数据库
    public static final String DB_OPERATION_CREATE = "add";
    
    public static final String DB_OPERATION_MODIFY = "modify";
    
    // 集群健康度检查任务标识
    public static final String HEALTH_CHECK_TASK_HEAD = "HEALTH_CHECK:";
    
    // server返回给health的健康度检查告警服务器相关参数（以下不可更改变量名称）
    public static final String STR_ALARM_IP = "alarm_ip";
    
    public static final String STR_ALARM_PORT = "alarm_port";
    
    public static final String METRIC_WITH_CALCULATE = "calculate";
    
    // 是否展示告警/错误
    public static final String HC_COLLECT_AND_SHOW = "1";
    
    /**
     * Display codes "1" to "3" pair collecting with showing: both, collect only, show only.
     */
    public static final String HC_COLLECT_NOT_SHOW = "2";
    
    public static final String HC_SHOW_NOT_COLLECT = "3";
    
    public static final String HC_COMPARE_GREATER = "0";// 大于
    
    public static final String HC_COMPARE_LESS = "1";// 小于
    
    /**
     * Comparison codes run "0" to "3"; "1" means less here but collect-and-show in
     * HC_COLLECT_AND_SHOW, so a code only has meaning together with its field.
     */
    public static final String HC_COMPARE_NOTEQ = "2";// 不等于
    
    public static final String HC_COMPARE_CONTAIN = "3";// 包含
    
    // 阈值判断告警结果，此告警为返回前台展示信息
    public static final String HC_ALARM_CHECK_OK = "RESID_OM_HEALTHCHECK_ALARM_INFO_0001";
    
    /**
     * Check OK and not-OK use ids 0001 and 0003; 0002 is HC_CONNECT_FMS_ERR further down.
     */
    public static final String HC_ALARM_CHECK_NOTOK = "RESID_OM_HEALTHCHECK_ALARM_INFO_0003";
    
    public static final String HC_VALUE_TYPE_INT = "int";
    
    public static final String HC_VALUE_TYPE_FLOAT = "float";
    
    public static final String HC_VALUE_TYPE_DOUBLE = "double";
    
    public static final String HC_VALUE_TYPE_LONG = "long";
    
    /**
     * Type names are lowercase, so an exact equals against "Int" would not match.
     */
    public static final String HC_VALUE_TYPE_STRING = "string";
    
    public static final int COMMAND_MAX_POOL_SIZE = 500;
    
    /**
     * A maximum of 500 against a core of 50 lets the pool grow to ten times its core size.
     */
    public static final int COMMAND_MAX_CORE_SIZE = 50;
    
    /**
     * 5 * 60 * 1000 is evaluated in int as 300000 and then widened to long; the product is far
     * below int overflow.
     */
    public static final long HC_DEFAULT_MAX_TIME = 5 * 60 * 1000; // default
                                                                  // 5 minutes
    public static final int MILLISECOND = 1000;
    
    /**
     * With MILLISECOND it converts minutes to milliseconds: 5 * 60 * 1000 = 300000, the same as
     * HC_DEFAULT_MAX_TIME.
     */
    public static final int MINUTE_SECOND = 60; // 60 seconds
    
    public static final String DEFAULT_VALUE = "0";
    
    /**
     * Evaluates to 10000, ten seconds when read in milliseconds like HC_DEFAULT_MAX_TIME.
     */
    public static final long HC_REGULAR_GET_TIME = 1000 * 10; // 10秒
    
    public static final String HC_OVER_TIME_CAUSE = "RESID_OM_HEALTHCHECK_ERROR_CODE_0001";
    
    public static final String HC_COMMOND_FAILED_CAUSE = "RESID_OM_HEALTHCHECK_ERROR_CODE_0002";
    
    public static final String HC_INTERRUPT_ERROR = "RESID_OM_HEALTHCHECK_ERROR_CODE_0003";
    
    public static final String HC_SYSTEM_FAILURE_CAUSE = "RESID_OM_HEALTHCHECK_ERROR_CODE_0004";
    
    /**
     * Continues the error-code ids 0001 to 0004 above as 0005.
     */
    public static final String SERVICE_STOPED_CAUSE = "RESID_OM_HEALTHCHECK_ERROR_CODE_0005";
    
    public static final String HOST_HEALTHCHECK_RESULT = "RESID_OM_HEALTHCHECK_CLUSTER_HOST_RESULT_0001";
    
    public static final String HOST_HEALTHCHECK_TIP_FOR_UNHEALTHY = "RESID_OM_HEALTHCHECK_CLUSTER_HOST_RESULT_0002";
    
    public static final String HOST_IN_CLUSTER_HEALTHCHECK_RESULT_TIP_HEALTHY =
            "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0001";
    
    public static final String HOST_IN_CLUSTER_HEALTHCHECK_RESULT_TIP_UNHEALTHY =
            "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0002";
    
    /**
     * Holds the same resource id as HOST_IN_CLUSTER_HEALTHCHECK_RESULT_TIP_UNHEALTHY, so both
     * resolve to one message.
     */
    public static final String HOST_IN_CLUSTER_HEALTHCHECK_RESULT_TIP_UNHEALTHY_DES = 
          "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0002";
    
    // 检查结果的显示
    public static final String HEALTHCHECK_RESULT_GOOD = "RESID_OM_HEALTHCHECK_RESULT_0001";
    
    public static final String HEALTHCHECK_RESULT_BAD = "RESID_OM_HEALTHCHECK_RESULT_0002";
    
    public static final String HEALTHCHECK_RESULT_UNKNOWN = "RESID_OM_HEALTHCHECK_RESULT_0003";
    
    public static final String HEALTHCHECK_RESULT_CONCERNING = "RESID_OM_HEALTHCHECK_RESULT_0004";
    
    /**
     * Result ids 0001 to 0005 line up by name with the good, bad, unknown, concerning and
     * partially healthy states declared below.
     */
    public static final String HEALTHCHECK_RESULT_PARTIALLY_HEALTHY = "RESID_OM_HEALTHCHECK_RESULT_0005";
    
    public static final String HEALTHCHECK_RESULT_SPLIT_VIEW_MESSAGE_SYMBOL = "RESID_OM_HEALTHCHECK_SYMBOL_0002";
    
    /********************** 健康度检查，agent和server端交互变量名称说明 ***************************/
    public static final String HC_ALARMS_KEY = "alarms_info";
    
    public static final String HC_ALARMS_DESCRIPTION = "Alarm information";
    
    public static final String HC_CONNECT_FMS_ERR = "RESID_OM_HEALTHCHECK_ALARM_INFO_0002";
    
    public static final String HC_ERROR_KEY = "error_info";
    
    public static final String HC_ERROR_DESCRIPTION = "Error information";
    
    public static final String HC_HEALTH_STATUS_KEY = "health_status";// 集群级别：表示集群健康状态
    
    public static final String HC_HOST_HEALTH_STATUS_KEY = "host_health_status";// 主机级别：表示主机状态
    
    public static final String HC_HEALTH_STATUS_DESCRIPTION = "The health status of service";
    
    /**
     * Not a compile-time constant: it is computed by calling CommonUtil on GOOD while this class
     * initializes, and an exception in that call fails initialization with
     * ExceptionInInitializerError.
     */
    public static final String HC_HEALTH_STATUS_THRESHOLD =
            CommonUtil.convert2FirstUpperCase(EntityHealthState.GOOD.toString());
    
    /**
     * Float percentages in rising order 10, 85, 90 and 100 with a step of 10; as floats,
     * arithmetic with them stays in floating point.
     */
    public static final float HC_PERCENT_MONITOR_START = 10;
    
    public static final float HC_PERCENT_MONITOR_STEP = 10;
    
    public static final float HC_PERCENT_MONITOR_MAX = 85;
    
    public static final float HC_PERCENT_MONITOR_END = 90;
    
    public static final float HC_PERCENT_CHECK_FINISH = 100;
    
    /***************** 用于服务状态进行判断 ************************/
    public static final String CHECK_GOOD = "good";
    
    public static final String CHECK_BAD = "bad";
    
    /**
     * OK and NG are uppercase, unlike the lowercase good, bad, unknown and concerning states
     * around them.
     */
    public static final String CHECK_OK = "OK";
    
    public static final String CHECK_NOT_OK = "NG";
    
    public static final String CHECK_UNKNOW = "unknown";
    
    public static final String CHECK_CONCERNING = "concerning";
    
    public static final String CHECK_PARTIALLY_HEALTHY = "partially_healthy";
    
    /**
     * MESSAGES_PROP and DESCRIPTION_PROP match MetricConfigReader's two file names, and
     * MESSAGES_PROP_CN is the file it loads for zh-cn.
     */
    public static final String MESSAGES_PROP = "messages_metric.properties";
    
    public static final String MESSAGES_PROP_CN = "messages_metric_cn.properties";
    
    public static final String DESCRIPTION_PROP = "description_metric.properties";
    
    public static final String DESCRIPTION_PROP_CN = "description_metric_cn.properties";
    
    public static final String SHOW_ON_PAGE_CN = "showonpage_cn.properties";
    
    public static final String CLASSIFICATION_CN = "classification_cn.properties";
    
    public static final String CLASSIFICATION_EN = "classification_en.properties";
    
    public static final String METRIC_FOR_ORIGINAL_METRIC = "metricForOriginalMetric";
    
    public static final String METRIC_FOR_SUB_METRIC = "metricForSubMetric";
    
    public static final String METRIC_FOR_CACULATE_METRIC = "metricForCaculateMetric";
    
    public static final String METRIC_FOR_REPORT_METRIC = "metricForAssembleMetric";
    
    // 监控项类型
    public static final int PLUGIN_TOP_TYPE = 1; // 进程插件
    
    /**
     * Plugin type ids 1 to 3 are ints, unlike the string codes elsewhere in this class.
     */
    public static final int PLUGIN_REPORT_TYPE = 2; // 上报插件指标
    
    public static final int NEW_PLUGIN_TOP_TYPE = 3; // 新的进程插件
    
    // 主机监控项管理配置是否将此监控项显示在页面标记
    public static final String MONITOR_DISPLAY = "1";
    
    /**
     * MONITOR_DISPLAY and MONITOR_DEFAULT_DISPLAY share the value "1".
     */
    public static final String MONITOR_DEFAULT_DISPLAY = "1";
    
    public static final String MONITOR_DEFAULT_NO_DISPLAY = "2";
    
    /**
     * Holds null rather than an empty string; CUSTOMIZE_NULL below is the four-letter text NULL
     * instead.
     */
    public static final String EMPTY = null;
    
    public static final String CUSTOMIZE_NULL = "NULL";
    
    // 自定义监控项字典页面
    public static final String SHOW_METRIC_WEB_HELP = "1";
    
    /**
     * 30 * 5000 evaluates to 150000 in int, then widens to long.
     */
    public static final long PERIOD_HALF = 30 * 5000;
    
    /**
     * Arrays.asList gives a fixed-size list: add or remove throws UnsupportedOperationException,
     * though set still replaces an element; NO_SHOW_ON "0" is not in it.
     */
    public static final List<String> SHOW_ON = Arrays.asList("1", "2");
    
    public static final String NO_SHOW_ON = "0";
    
    /**
     * Double-brace initialization makes an anonymous HashMap subclass whose instance block adds
     * two entries; HOST and REPORT are declared further down, but as compile-time constants their
     * values are inlined, so the keys are "HOST" and "REPORT", not null.
     */
    public static final Map<String, String> CLUSTER_CLASSIFICATION_RESID_MAP =
            new HashMap<String, String>() {
                {
                    put(MonitorConstants.HOST, "RESID_OM_MONITOR_CLASSIFICATION_0001");
                    put(MonitorConstants.REPORT, "RESID_OM_MONITOR_CLASSIFICATION_0002");
                }
            };
    
    /**
     * Classification ids 0003 and 0004 continue the two ids in the map above.
     */
    public static final String STATISTIC_CLASSIFICATION = "RESID_OM_MONITOR_CLASSIFICATION_0003";
    
    public static final String OTHER_CLASSIFICATION = "RESID_OM_MONITOR_CLASSIFICATION_0004";
    
    public static final String CHART_ID_SEPARATOR = "#";
    
    /**
     * The index constants run 0 to 4 for type, source, service, metric and role metric;
     * REPORT_METRIC_INDEX reuses 2.
     */
    public static final int CHART_TYPE_INDEX = 0;
    
    public static final int CHART_SOURCE_INDEX = 1;
    
    public static final int CHART_SERVICE_INDEX = 2;
    
    public static final int CHART_METRIC_INDEX = 3;
    
    public static final int CHART_ROLE_METRIC_INDEX = 4;
    
    public static final int REPORT_METRIC_INDEX = 2;
    
    public static final String SERVICE_NAME = "SERVICE_NAME";
    
    public static final String METRIC_GROUP = "METRIC_GROUP";
    
    public static final String CLUSTER_ID = "CLUSTER_ID";
    
    public static final String TYPE = "TYPE";
    
    public static final String ALLHOST = "ALLHOST";
    
    /**
     * Same "::" as MONITOR_VALUE_SEPARATOR.
     */
    public static final String REPORT_HOST_SEPARATOR = "::";
    
    public static final int MAX_LINE_POINT = 300; // 折线图最多展示的点数
    
    public static final int MAX_REPORT_POINT = 500000; // 上报插件数据量最大值
    
    public static final String MAX_DATA_FLAG = ">";
    
    // 分隔符，用于作为参数分隔
    public static final String PARAMETER_SEPARATOR = ",";
    
    public static final String SET_REPORT_METRIC = "SET_REPORT_METRIC";
    
    // Monitor config key
    public static final String MONITOR_CONFIG_KEY = "hdfs.monitor.path";
    
    // Monitor tenant config key
    public static final String MONITOR_TENANT_CONFIG_KEY = "hdfs.tenant.name.list";
    
    /**
     * Counterpart of MONITOR_TENANT_CONFIG_KEY under the mrfs prefix.
     */
    public static final String MONITOR_TENANT_CONFIG_KEY_FUSIONSTORAGE =
            "mrfs.tenant.name.list";
    
    // Monitor value separator.
    public static final String MONITOR_VALUE_SEPARATOR = "::";
    
    public static final String HDFS = "HDFS";
    
    public static final String FHDFS = "FusionStorageHDFS";
    
    // Success:0
    public static final int RES_CODE_SUCCESS = 0;
    
    // Limit数据标识
    public static final String REPORT_LIMIT_DATA_FLAG = "Other";
    
    public static final String REPORT_LIMIT_DATA_EXTEND = "N";
    
    public static final String MPPDB_SERVICENAME = "MPPDB";
    
    public static final String ELK_SERVICENAME = "Elk";
    
    // InstanceType类型，DASHBOARD-仪表盘
    public static final String DASHBOARD = "DASHBOARD";
    
    // InstanceType 类型，CLUSTER-集群
    public static final String CLUSTER = "CLUSTER";
    
    // InstanceType 类型，SERVICE-服务
    public static final String SERVICE = "SERVICE";
    
    // InstanceType 类型，ROLEINSTANCE-实例
    public static final String ROLEINSTANCE = "ROLEINSTANCE";
    
    // InstanceType 类型，HOST-主机
    public static final String HOST = "HOST";
    
    // InstanceType 类型，STATIC_SERVICE_POOL-集群池
    public static final String STATIC_SERVICE_POOL = "STATIC_SERVICE_POOL";
    
    // InstanceType 类型
    public static final String HOST_RESOURCE_REPORT = "HOST_RESOURCE_REPORT";
    
    /**
     * Also a key of CLUSTER_CLASSIFICATION_RESID_MAP, together with HOST.
     */
    public static final String REPORT = "REPORT";
    
    // InstanceType 租户:TENANT
    public static final String TENANT = "TENANT";
    
    /**
     * An int 0, whereas CLUSTER_ID above is the text key "CLUSTER_ID".
     */
    public static final int DEFAULT_CLUSTER_ID = 0;
}
