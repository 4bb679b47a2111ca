/*
 * Gathers shared constants for metric tasks, health checks, chart ids, display flags and
 * property-file names. The class holds only static final fields and no methods. Many flags are
 * digit strings rather than ints, and several share one value, so a value such as "1" alone does
 * not tell which constant produced it.
 */
package com.huawei.bigdata.executor.report.beans.chart;

import java.util.Arrays;
import java.util.List;

/**
 * Keeps the implicit public constructor, so instances can be made even though every member is
 * static.
 */
public class MonitorConstants {
    /**
     * taskcommand header
     */
    public static final String TASK_COMMAND_HEAD = "SET_METRIC:";

    /**
     * separator for converted metric groups
     */
    public static final String CONVERT_METRICGROUP_SPLIT = "@m@";

    /**
     * This separator and the suffix constants below all begin with an underscore, so appending one
     * to a name n gives n_rt, n_group, n_active and so on.
     */
    public static final String UNDERLINE_SEPARATOR = "_";

    public static final String ORIGNAL_APPEND_MARK = "_rt";

    public static final String METRIC_GROUP_APPEND = "_group";

    public static final int TIME_ARRAY_LEN = 2;

    public static final String PLUGIN_LIB_PATH = "relativeLibPath";

    public static final String PLUGIN_CONFIG_PATH = "relativeConfigPath";

    public static final int TASK_MAX_METRICS = 1000;

    public static final String STANDBY_DATA = "_standby";

    public static final String ACTIVE_DATA = "_active";

    public static final String ALL_HOST_DATA = "_allhost";

    public static final String SCOPE_FOR_ONE_MIN = "_1";

    public static final String CACULATE_MARK = "_calculate";

    public static final String STATISTICS = "_statistics";

    /**
     * The four XML codes are the distinct digit strings "1" to "4" and are compared as text, not
     * numbers.
     */
    public static final String XML_FOR_PMS = "1";

    public static final String XML_FOR_CEP = "2";

    public static final String XML_FOR_MONITOR_PARAM = "3";

    public static final String XML_FOR_CEP_PMS = "4";

    public static final String DB_OPERATION_CREATE = "add";

    public static final String DB_OPERATION_MODIFY = "modify";

    /**
     * Ends in a colon like TASK_COMMAND_HEAD, so startsWith matches only when the colon follows
     * HEALTH_CHECK.
     */
    public static final String HEALTH_CHECK_TASK_HEAD = "HEALTH_CHECK:";

    public static final String STR_ALARM_IP = "alarm_ip";

    public static final String STR_ALARM_PORT = "alarm_port";


    public static final String METRIC_WITH_CALCULATE = "calculate";


    /**
     * healthcheckmetric display property
     */
    public static final String HC_COLLECT_AND_SHOW = "1";


    public static final String HC_COLLECT_NOT_SHOW = "2";


    public static final String HC_SHOW_NOT_COLLECT = "3";

    // metric compare relation
    public static final String HC_COMPARE_GREATER = "0";


    /**
     * The compare codes are the strings "0" to "3", so they must be matched with equals, not as
     * numbers.
     */
    public static final String HC_COMPARE_LESS = "1";


    public static final String HC_COMPARE_NOTEQ = "2";


    public static final String HC_COMPARE_CONTAIN = "3";


    public static final String HC_ALARM_CHECK_OK = "RESID_OM_HEALTHCHECK_ALARM_INFO_0001";


    /**
     * metricInfo: valueType
     */
    public static final String HC_VALUE_TYPE_INT = "int";


    /**
     * These type names are all lowercase, so a case-sensitive equals against "Int" or "STRING"
     * finds no match.
     */
    public static final String HC_VALUE_TYPE_FLOAT = "float";


    public static final String HC_VALUE_TYPE_DOUBLE = "double";


    public static final String HC_VALUE_TYPE_LONG = "long";


    public static final String HC_VALUE_TYPE_STRING = "string";

    // command threadpool maxpoolsize
    public static final int COMMAND_MAX_POOL_SIZE = 500;
    /**
     * The core size of 50 stays below the maximum of 500, as
     * java.util.concurrent.ThreadPoolExecutor requires, or its constructor throws
     * IllegalArgumentException.
     */
    public static final int COMMAND_MAX_CORE_SIZE = 50;

    /**
     * check system software result time(millisecond)<br>
     */
    public static final long HC_DEFAULT_MAX_TIME = 1000 * 60 * 5;

    /**
     * 1000 is the factor in the time products here: HC_DEFAULT_MAX_TIME is 1000 * 60 * 5 = 300000,
     * five minutes in milliseconds; the products are computed in int and widened to long, well
     * within range.
     */
    public static final int MILLISECOND = 1000;

    public static final String DEFAULT_VALUE = "0";

    /**
     * 1000 * 10 gives 10000, ten seconds when read in milliseconds like HC_DEFAULT_MAX_TIME.
     */
    public static final long HC_REGULAR_GET_TIME = 1000 * 10;


    public static final String HC_OVER_TIME_CAUSE = "RESID_OM_HEALTHCHECK_ERROR_CODE_0001";


    public static final String HC_COMMOND_FAILED_CAUSE = "RESID_OM_HEALTHCHECK_ERROR_CODE_0002";


    public static final String HC_INTERRUPT_ERROR = "RESID_OM_HEALTHCHECK_ERROR_CODE_0003";


    public static final String HC_SYSTEM_FAILURE_CAUSE = "RESID_OM_HEALTHCHECK_ERROR_CODE_0004";


    public static final String SERVICE_STOPED_CAUSE = "RESID_OM_HEALTHCHECK_ERROR_CODE_0005";

    public static final String HOST_HEALTHCHECK_RESULT = "RESID_OM_HEALTHCHECK_CLUSTER_HOST_RESULT_0001";


    public static final String HOST_HEALTHCHECK_TIP_FOR_UNHEALTHY = "RESID_OM_HEALTHCHECK_CLUSTER_HOST_RESULT_0002";


    public static final String HOST_IN_CLUSTER_HEALTHCHECK_RESULT_TIP_HEALTHY = "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0001";


    public static final String HOST_IN_CLUSTER_HEALTHCHECK_RESULT_TIP_UNHEALTHY =
            "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0002";


    /**
     * Holds the same string as HOST_IN_CLUSTER_HEALTHCHECK_RESULT_TIP_UNHEALTHY, so the two
     * constants cannot be told apart by value.
     */
    public static final String HOST_IN_CLUSTER_HEALTHCHECK_RESULT_TIP_UNHEALTHY_DES =
            "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0002";


    public static final String HEALTHCHECK_RESULT_GOOD = "RESID_OM_HEALTHCHECK_RESULT_0001";


    public static final String HEALTHCHECK_RESULT_BAD = "RESID_OM_HEALTHCHECK_RESULT_0002";


    public static final String HEALTHCHECK_RESULT_UNKNOWN = "RESID_OM_HEALTHCHECK_RESULT_0003";


    public static final String HEALTHCHECK_RESULT_CONCERNING = "RESID_OM_HEALTHCHECK_RESULT_0004";


    public static final String HEALTHCHECK_RESULT_PARTIALLY_HEALTHY = "RESID_OM_HEALTHCHECK_RESULT_0005";


    public static final String HEALTHCHECK_RESULT_SPLIT_VIEW_MESSAGE_SYMBOL = "RESID_OM_HEALTHCHECK_SYMBOL_0002";


    public static final String HC_ALARMS_KEY = "alarms_info";


    public static final String HC_ALARMS_DESCRIPTION = "Alarm information";


    public static final String HC_CONNECT_FMS_ERR = "RESID_OM_HEALTHCHECK_ALARM_INFO_0002";


    public static final String HC_ERROR_KEY = "error_info";


    public static final String HC_ERROR_DESCRIPTION = "Error information";


    public static final String HC_HEALTH_STATUS_KEY = "health_status";


    public static final String HC_HOST_HEALTH_STATUS_KEY = "host health_status";


    public static final String HC_HEALTH_STATUS_DESCRIPTION = "The health status of service";


    /**
     * The percent markers ascend, 10 start, 85 max, 90 end, 100 finish, with a step of 10;
     * counting up from 10 by 10, the last value not above 85 is 80.
     */
    public static final float HC_PERCENT_MONITOR_START = 10.00f;


    public static final float HC_PERCENT_MONITOR_STEP = 10.00f;


    public static final float HC_PERCENT_MONITOR_MAX = 85.00f;


    public static final float HC_PERCENT_MONITOR_END = 90.00f;


    public static final float HC_PERCENT_CHECK_FINISH = 100.00f;


    public static final String CHECK_GOOD = "good";


    public static final String CHECK_BAD = "bad";


    public static final String CHECK_UNKNOW = "unknown";


    public static final String CHECK_CONCERNING = "concerning";


    public static final String CHECK_PARTIALLY_HEALTHY = "partially_healthy";

    /**
     * Messages and descriptions come as plain and _cn file names, classification as _cn and _en,
     * while SHOW_ON_PAGE_CN has only a _cn name.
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

    public static final int PLUGIN_TOP_TYPE = 1;

    public static final int PLUGIN_REPORT_TYPE = 2;

    public static final String MONITOR_DISPLAY = "1";


    /**
     * EMPTY is null, not "", so calling a method on it throws NullPointerException, equals against
     * it needs a null-safe form, and concatenating it yields the text null.
     */
    public static final String EMPTY = null;


    public static final String CUSTOMIZE_NULL = "NULL";


    public static final String SHOW_METRIC_WEB_HELP = "1";


    public static final String NO_SHOW_METRIC_WEB_HELP = "0";


    /**
     * Arrays.asList gives a fixed-size list: add or remove throws UnsupportedOperationException,
     * though set can still change an element despite final. NO_SHOW_ON "0" is not in it.
     */
    public static final List<String> SHOW_ON = Arrays.asList("1", "2");


    public static final String NO_SHOW_ON = "0";

    /**
     * These non-ASCII literals need the source compiled with its real encoding, such as UTF-8, or
     * the stored text changes.
     */
    public static final String DEFAULT_CLASSIFICATION_ZH = "其它";


    public static final String DEFAULT_CLASSIFICATION_EN = "Other";

    public static final String STATISTIC_CLASSIFICATION_ZH = "资源贡献";


    public static final String STATISTIC_CLASSIFICATION_EN = "Resource Distribution";


    public static final String CHART_ID_SEPARATOR = "#";


    /**
     * The indices 0, 1 and 2 are contiguous, so any array read with all three needs at least three
     * elements.
     */
    public static final int CHART_TYPE_INDEX = 0;


    public static final int CHART_SOURCE_INDEX = 1;


    public static final int CHART_GROUP_INDEX = 2;


    public static final int MAX_LINE_POINT = 300;


    public static final String MAX_DATA_FLAG = ">";


    public static final String PARAMETER_SEPARATOR = ",";
}
