/*
 * Collects the shared constants used by the monitoring, health-check and metric-display code: file
 * names, name suffixes and separators, command prefixes, message resource keys, timing and
 * progress values, and chart-id field positions. Most values are plain literals. Three are built
 * when the class initializes: a health status string derived from the GOOD health state, a
 * fixed-size display list and a classification map. Chart ids are split on "#", and the service,
 * metric and role metric fields sit at fixed positions 2 to 4. The only method tests whether a
 * metric name ends in one of a private set of report suffixes.
 */
package com.huawei.bigdata.om.controller.api.common.monitor;

import com.huawei.bigdata.om.controller.api.extern.monitor.CommonUtil;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Time values mix units. HC_DEFAULT_MAX_TIME is 300 * 1000 = 300000 ms (five minutes),
 * HC_REGULAR_GET_TIME is 10000 ms and PERIOD_HALF is 150000 ms. MILLISECOND (1000) and
 * MINUTE_SECOND (60) are conversion factors, so one minute is 60 * 1000 = 60000 ms. The L suffix
 * makes these products long. Health-check progress values are float percentages: start 10, step
 * 10, ceiling 85, end 90, finished 100. Codes such as XML_FOR_*, HC_COMPARE_* and HC_*
 * availability values are strings, so they must be compared with equals, not ==. TASK_COMMAND_HEAD
 * "SET_METRIC:" is 11 characters long, colon included.
 */
public class MonitorConstants
{
    /**
     * jar包配置文件
     */
    public static final String JAR_CONFIG_NAME = "monitor.properties";

    /**
      *监控数据采集周期指标性能优化
     */
    public static final String TASK_COMMAND_HEAD = "SET_METRIC:";

    /**
     * 转换优化采集指标传入指标组分隔符
     */
    public static final String CONVERT_METRICGROUP_SPLIT = "@m@";

    /**
     * 拼装metric name的分隔符
     */
    public static final String UNDERLINE_SEPARATOR = "_";

    /**
     * metric 类型
     */
    public static final String ORIGNAL_APPEND_MARK = "_rt";

    /**
     * 指标组的
     */
    public static final String METRIC_GROUP_APPEND = "_group";

    /**
     * 监控插件定制文件
     */
    public static final String PLUGIN_FILE_NAME = "monitor.properties";

    /**
     * timename length 2
     */
    public static final int TIME_ARRAY_LEN = 2;

    /**
     * model中 metricCollectPeriod
     */
    public static final String METRICCOLLECTPERIODFILE = "metricCollectPeriod.properties";

    /**
     * 服务器服务名称
     */
    public static final String DEVICESERVICENAME = "Host";

    /**
     * 指标定制文件名称-WEB
     */
    public static final String MONITOR_ATTRIBUTE_FILE = "monitorattribute.properties";

    /**
     * Holds a key name, not a path; the relative library path is whatever value is stored under
     * this key.
     */
    public static final String PLUGIN_LIB_PATH = "relativeLibPath";

    /**
     * Same pattern as PLUGIN_LIB_PATH, for the configuration directory.
     */
    public static final String PLUGIN_CONFIG_PATH = "relativeConfigPath";

    /**
     * 任务指标最大数量
     */
    public static final int TASK_MAX_METRICS = 1000;

    /**
     * 备角色
     */
    public static final String STANDBY_DATA = "_standby";

    /**
     * 无用指标判断条件
     */
    public static final String ACTIVE_DATA = "_active";

    /**
     * 指标大屏虚拟节点名称
     */
    public static final String ALL_HOST_DATA = "_allhost";

    /**
     * 一分钟范围后缀
     */
    public static final String SCOPE_FOR_ONE_MIN = "_1";

    /**
     * 计算指标标示
     */
    public static final String CACULATE_MARK = "_calculate";

    /**
     * 统计指标标示
     */
    public static final String STATISTICS = "_statistics";

    /**
     * 报表指标无用package名称。上报指标name格式：service.cn.pack.metric
     */
    private static final String[] REPORT_DATA = new String[] { "_cn", "_dn", "_mn" };

    /**
     * 指标导入的原因：导入数据库
     */
    public static final String XML_FOR_PMS = "1";

    /**
     * 指标导入的原因：导入角色
     */
    public static final String XML_FOR_CEP = "2";

    /**
     * 指标导入的原因：导入配置项
     */
    public static final String XML_FOR_MONITOR_PARAM = "3";

    /**
     * 指标导入的原因：导入数据库角色
     */
    public static final String XML_FOR_CEP_PMS = "4";

    /**
     * Operation codes are plain words, unlike the XML_FOR codes above, which are the digit strings
     * "1" to "4" giving the reason metrics are imported.
     */
    public static final String DB_OPERATION_CREATE = "add";

    public static final String DB_OPERATION_MODIFY = "modify";

    /**
     * 健康检查
     */
    public static final String HEALTH_CHECK_TASK_HEAD = "HEALTH_CHECK:";

    /**
     * API响应中告警监听器的IP字段名称
     */
    public static final String STR_ALARM_IP = "alarm_ip";

    /**
     * API响应中告警监听器的端口字段名称
     */
    public static final String STR_ALARM_PORT = "alarm_port";

    /**
     * 监控指标中标识需要累计计算的指标
     */
    public static final String METRIC_WITH_CALCULATE = "calculate";
    
    /**
     * 监控指标中标识是否是大屏虚拟节点name 形式ALL_HOST_DATA
     */
    public static final String METRIC_WITH_ALLHOST = "allhost";

    /**
     * 集群健康检查规则可用性，采集展示
     */
    public static final String HC_COLLECT_AND_SHOW = "1";

    /**
     * 集群健康检查规则可用性，仅告警采集
     */
    public static final String HC_COLLECT_NOT_SHOW = "2";

    /**
     * 集群健康检查规则可用性，只展示，不采集
     */
    public static final String HC_SHOW_NOT_COLLECT = "3";

    /**
     * 健康检查规则比较符，大于
     */
    public static final String HC_COMPARE_GREATER = "0";

    /**
     * 健康检查规则比较符，小于
     */
    public static final String HC_COMPARE_LESS = "1";

    /**
     * 健康检查规则比较符，不等于
     */
    public static final String HC_COMPARE_NOTEQ = "2";

    /**
     * 健康检查规则比较符，包含
     */
    public static final String HC_COMPARE_CONTAIN = "3";

    /**
     * 没有产生指标异常告警
     */
    public static final String HC_ALARM_CHECK_OK = "RESID_OM_HEALTHCHECK_ALARM_INFO_0001";

    /**
     * 有产生指标异常告警
     */
    public static final String HC_ALARM_CHECK_NOTOK = "RESID_OM_HEALTHCHECK_ALARM_INFO_0003";

    /**
     * 检查指标数据类型：int
     */
    public static final String HC_VALUE_TYPE_INT = "int";

    /**
     * 检查指标数据类型：float
     */
    public static final String HC_VALUE_TYPE_FLOAT = "float";

    /**
     * 检查指标数据类型：double
     */
    public static final String HC_VALUE_TYPE_DOUBLE = "double";

    /**
     * 检查指标数据类型：long
     */
    public static final String HC_VALUE_TYPE_LONG = "long";

    /**
     * 检查指标数据类型：string
     */
    public static final String HC_VALUE_TYPE_STRING = "string";

    /**
     * 并行任务控制
     */
    public static final int COMMAND_MAX_POOL_SIZE = 500;

    /**
     * 并行任务控制
     */
    public static final int COMMAND_MAX_CORE_SIZE = 50;

    /**
     * 健康检查最大超时时间 下发任务超时，多久之后没有收到上报，定时任务都已检查不存在的超时任务
     */
    public static final long HC_DEFAULT_MAX_TIME = 300 * 1000L;

    /**
     * 秒
     */
    public static final int MILLISECOND = 1000;

    /**
     * 一分钟
     */
    public static final int MINUTE_SECOND = 60;

    /**
     * 没有找到对应实例时指标默认值
     */
    public static final String DEFAULT_VALUE = "0";

    /**
     * 数据循环获取时间 规定多久去获取一次定时任务，定时获取状态表，同时进行任务状态检查 10秒钟
     */
    public static final long HC_REGULAR_GET_TIME = 10 * 1000L;

    /**
     * 超时问题产生原因
     */
    public static final String HC_OVER_TIME_CAUSE = "RESID_OM_HEALTHCHECK_ERROR_CODE_0001";

    /**
     * 健康检查命令下发失败原因
     */
    public static final String HC_COMMOND_FAILED_CAUSE = "RESID_OM_HEALTHCHECK_ERROR_CODE_0002";

    /**
     * 健康检查子线程中断，无检查结果
     */
    public static final String HC_INTERRUPT_ERROR = "RESID_OM_HEALTHCHECK_ERROR_CODE_0003";

    /**
     * 系统故障原因
     */
    public static final String HC_SYSTEM_FAILURE_CAUSE = "RESID_OM_HEALTHCHECK_ERROR_CODE_0004";

    /**
     * 服务停止原因
     */
    public static final String SERVICE_STOPED_CAUSE = "RESID_OM_HEALTHCHECK_ERROR_CODE_0005";

    /**
     * 单节点健康检查结果tip
     */
    public static final String HOST_HEALTHCHECK_RESULT = "RESID_OM_HEALTHCHECK_CLUSTER_HOST_RESULT_0001";

    /**
     * 单节点健康检查异常tip
     */
    public static final String HOST_HEALTHCHECK_TIP_FOR_UNHEALTHY = "RESID_OM_HEALTHCHECK_CLUSTER_HOST_RESULT_0002";

    /**
     * 管理节点结果未异常
     */
    public static final String HOST_IN_CLUSTER_HEALTHCHECK_RESULT_TIP_HEALTHY = "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0001";

    /**
     * 管理节点结果异常
     */
    public static final String HOST_IN_CLUSTER_HEALTHCHECK_RESULT_TIP_UNHEALTHY = "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0002";

    /**
     * 管理节点结果异常
     */
    public static final String HOST_IN_CLUSTER_HEALTHCHECK_RESULT_TIP_UNHEALTHY_DES = "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0002";

    /**
     * 集群健康检查结果-良好
     */
    public static final String HEALTHCHECK_RESULT_GOOD = "RESID_OM_HEALTHCHECK_RESULT_0001";

    /**
     * 集群健康检查结果-异常
     */
    public static final String HEALTHCHECK_RESULT_BAD = "RESID_OM_HEALTHCHECK_RESULT_0002";

    /**
     * 集群健康检查结果-未知
     */
    public static final String HEALTHCHECK_RESULT_UNKNOWN = "RESID_OM_HEALTHCHECK_RESULT_0003";

    /**
     * 集群健康检查结果-关注
     */
    public static final String HEALTHCHECK_RESULT_CONCERNING = "RESID_OM_HEALTHCHECK_RESULT_0004";

    /**
     * 集群健康检查结果-部分问题
     */
    public static final String HEALTHCHECK_RESULT_PARTIALLY_HEALTHY = "RESID_OM_HEALTHCHECK_RESULT_0005";

    /**
     * 结果页面展示分隔符
     */
    public static final String HEALTHCHECK_RESULT_SPLIT_VIEW_MESSAGE_SYMBOL = "RESID_OM_HEALTHCHECK_SYMBOL_0002";

    /**
     * 告警信息
     */
    public static final String HC_ALARMS_KEY = "alarms_info";

    /**
     * English text paired with HC_ALARMS_KEY: the key "alarms_info" names the field and this
     * string describes it.
     */
    public static final String HC_ALARMS_DESCRIPTION = "Alarm information";

    /**
     * 无法连接告警管理
     */
    public static final String HC_CONNECT_FMS_ERR = "RESID_OM_HEALTHCHECK_ALARM_INFO_0002";

    /**
     * error信息
     */
    public static final String HC_ERROR_KEY = "error_info";

    /**
     * Pairs with HC_ERROR_KEY in the same way the alarm description pairs with its key.
     */
    public static final String HC_ERROR_DESCRIPTION = "Error information";

    /**
     * 健康状态
     */
    public static final String HC_HEALTH_STATUS_KEY = "health_status";
    
    /**
     * 健康状态(计算单个host服务状态)
     */
    public static final String HC_HOST_HEALTH_STATUS_KEY = "host_health_status";

    /**
     * Describes the health_status field; HC_HOST_HEALTH_STATUS_KEY is the per-host variant.
     */
    public static final String HC_HEALTH_STATUS_DESCRIPTION = "The health status of service";

    /**
     * Computed during class initialization and not a compile-time constant. Touching this class
     * therefore also initializes CommonUtil and EntityHealthState, and a failure there stops this
     * class from loading. Other classes read this value at run time instead of inlining it as they
     * do the literal constants.
     */
    public static final String HC_HEALTH_STATUS_THRESHOLD = CommonUtil
        .convert2FirstUpperCase(EntityHealthState.GOOD.toString());

    /**
     * healthCheck健康检查进度条默认的初始值10%
     */
    public static final float HC_PERCENT_MONITOR_START = 10f;

    /**
     * healthCheck远程检查健康状态的进度表，按照10%进度增长
     */
    public static final float HC_PERCENT_MONITOR_STEP = 10f;

    /**
     * healthCheck远程检查健康状态的进度表最大值85% 指令下发定时任务执行之后，若健康检查进度条进度表没到85 自动加10%
     */
    public static final float HC_PERCENT_MONITOR_MAX = 85f;

    /**
     * healthCheck远程检查健康状态的进度表最大值90% 通知界面再给10%，进入finish状态
     */
    public static final float HC_PERCENT_MONITOR_END = 90f;

    /**
     * 健康检查完成最终返回值100
     */
    public static final float HC_PERCENT_CHECK_FINISH = 100f;

    /**
     * good状态
     */
    public static final String CHECK_GOOD = "good";

    /**
     * bad状态
     */
    public static final String CHECK_BAD = "bad";

    /**
     * ok
     */
    public static final String CHECK_OK = "OK";

    /**
     * not ok
     */
    public static final String CHECK_NOT_OK = "NG";

    /**
     * 未知状态
     */
    public static final String CHECK_UNKNOW = "unknown";

    /**
     * 关注状态
     */
    public static final String CHECK_CONCERNING = "concerning";

    /**
     * 部分问题状态
     */
    public static final String CHECK_PARTIALLY_HEALTHY = "partially_healthy";

    /*--------------------指标国际化---------------------*/
    public static final String MESSAGES_PROP = "messages_metric.properties";

    /**
     * Chinese counterpart of MESSAGES_PROP; MetricConfigReader maps "zh-cn" to this file and
     * "en-us" to MESSAGES_PROP.
     */
    public static final String MESSAGES_PROP_CN = "messages_metric_cn.properties";

    /**
     * Description file names follow the same pattern as the message files, with the Chinese one
     * ending in "_cn".
     */
    public static final String DESCRIPTION_PROP = "description_metric.properties";

    public static final String DESCRIPTION_PROP_CN = "description_metric_cn.properties";

    public static final String SHOW_ON_PAGE_CN = "showonpage_cn.properties";

    /**
     * Classification texts have both a _cn and an _en file name here, while the show-on-page file
     * has only a _cn name.
     */
    public static final String CLASSIFICATION_CN = "classification_cn.properties";

    public static final String CLASSIFICATION_EN = "classification_en.properties";

    /**
     * 节点原子指标存储
     */
    public static final String METRIC_FOR_ORIGINAL_METRIC = "metricForOriginalMetric";

    /**
     * 节点监控指标存储
     */
    public static final String METRIC_FOR_SUB_METRIC = "metricForSubMetric";

    /**
     * 计算指标存储
     */
    public static final String METRIC_FOR_CACULATE_METRIC = "metricForCaculateMetric";

    /**
     * 综合上报指标存储
     */
    public static final String METRIC_FOR_REPORT_METRIC = "metricForAssembleMetric";

    /*---------------------插件定制类型------------------*/

    public static final int PLUGIN_TOP_TYPE = 1;

    /**
     * Plugin customization types are ints 1 to 3, unlike most codes in this class, which are
     * strings.
     */
    public static final int PLUGIN_REPORT_TYPE = 2;

    /**
     * 插件定制指标处理
     */
    public static final int NEW_PLUGIN_TOP_TYPE = 3;

    /**
     * 展示
     */
    public static final String MONITOR_DISPLAY = "1";

    /**
     * 默认展示 插件和模板中功能指标，定时采集，实时采集指标
     */
    public static final String MONITOR_DEFAULT_DISPLAY = "1";

    /**
     * 插件指标默认不展示
     */
    public static final String MONITOR_DEFAULT_NO_DISPLAY = "2";

    /**
     * empty
     */
    public static final String EMPTY = null;

    /**
     * allhost场景实例name
     */
    public static final String CUSTOMIZE_NULL = "NULL";
    
    /**
     * 监控指标在上报性能数据的web是否显示2：不显示 1：显示链接
     */
    public static final String SHOW_METRIC_WEB_HELP = "1";
    
    /**
     * 性能数据优化方案中半个结算周期150s
     */
    public static final long PERIOD_HALF = 1000 * 150L;

    /**
     * shown
     */
    public static final List<String> SHOW_ON = Arrays.asList(MONITOR_DEFAULT_DISPLAY, MONITOR_DEFAULT_NO_DISPLAY);

    /**
     * no shown
     */
    public static final String NO_SHOW_ON = "0";

    /**
     * Built with an anonymous HashMap subclass whose instance initializer fills it once at class
     * initialization. It refers to HOST and REPORT before their declarations. This works because
     * both are compile-time constant strings that get inlined, so the keys are "HOST" and
     * "REPORT", not null. final fixes only the reference, not the contents.
     */
    public static final Map<String, String> CLUSTER_CLASSIFICATION_RESID_MAP = new HashMap<String, String>()
    {
        {
            put(HOST, "RESID_OM_MONITOR_CLASSIFICATION_0001");
            put(REPORT, "RESID_OM_MONITOR_CLASSIFICATION_0002");
        }
    };

    /**
     * 统计指标
     */
    public static final String STATISTIC_CLASSIFICATION = "RESID_OM_MONITOR_CLASSIFICATION_0003";

    /**
     * 其他指标
     */
    public static final String OTHER_CLASSIFICATION = "RESID_OM_MONITOR_CLASSIFICATION_0004";

    /**
     * 大屏监控页面图表分隔符
     */
    public static final String CHART_ID_SEPARATOR = "#";

    /**
     * 图表id信息的chartType位置
     */
    public static final int CHART_TYPE_INDEX = 0;

    /**
     * 图表id信息的图标源位置
     */
    public static final int CHART_SOURCE_INDEX = 1;

    /**
     * 大屏监控，动态图表id所在的service位置
     */
    public static final int CHART_SERVICE_INDEX = 2;

    /**
     * 大屏监控，动态图表id所在的metric位置
     */
    public static final int CHART_METRIC_INDEX = 3;

    /**
     * 大屏监控，自定义角色下的指标，动态图表id所在的metric位置
     */
    public static final int CHART_ROLE_METRIC_INDEX = 4;

    /**
     * 大屏监控，动态图表id所在的metric位置
     */
    public static final int REPORT_METRIC_INDEX = 2;

    /**
     * tree_key 中service字段
     */
    public static final String SERVICE_NAME = "SERVICE_NAME";

    /**
     * tree_key 中指标组字段
     */
    public static final String METRIC_GROUP = "METRIC_GROUP";

    /**
     * tree_key 中clusterId字段
     */
    public static final String CLUSTER_ID = "CLUSTER_ID";

    /**
     * tree_key 中指标type类型字段
     */
    public static final String TYPE = "TYPE";

    /**
     * tree_key 中blank替换字段
     */
    public static final String ALLHOST = "ALLHOST";

    /**
     * A two-character token; ':' is not a regex metacharacter, so String.split treats "::"
     * literally.
     */
    public static final String REPORT_HOST_SEPARATOR = "::";

    /**
     * 最大允许在客户端绘制的线上点数
     */
    public static final int MAX_LINE_POINT = 300;

    /**
     * 最大允许在客户端绘制的报表点数
     */
    public static final int MAX_REPORT_POINT = 500000;

    /**
     * 超过允许在客户端绘制的最大点数时，返回给客户端的信息标志
     */
    public static final String MAX_DATA_FLAG = ">";

    /**
     * 参数分隔符
     */
    public static final String PARAMETER_SEPARATOR = ",";

    /**
     * 性能数据优化推送上报指标信息命令字
     */
    public static final String SET_REPORT_METRIC = "SET_REPORT_METRIC";

    /**
     * monitor.properties配置文件中指标配置路径(xxx.xxx.xxx.)
     */
    public static final String MONITOR_CONFIG_KEY = "hdfs.monitor.path";

    /**
     * monitor.properties配置文件中租户名称列表
     */
    public static final String MONITOR_TENANT_CONFIG_KEY = "hdfs.tenant.name.list";

    /**
     * monitor.properties配置文件中租户名称列表(FusionStorage)
     */
    public static final String MONITOR_TENANT_CONFIG_KEY_FUSIONSTORAGE = "mrfs.tenant.name.list";

    /**
     * Same text as REPORT_HOST_SEPARATOR but a separate constant, so changing one does not change
     * the other.
     */
    public static final String MONITOR_VALUE_SEPARATOR = "::";

    /**
     * HDFS
     */
    public static final String HDFS = "HDFS";

    /**
     * fusionstorage HDFS
     */
    public static final String FHDFS = "FusionStorageHDFS";

    /**
     * 上报接口成功返回码
     */
    public static final int RES_CODE_SUCCESS = 0;

    public static final String REPORT_LIMIT_DATA_FLAG = "Other";

    public static final String REPORT_LIMIT_DATA_EXTEND = "N";

    public static final String MPPDB_SERVICENAME = "MPPDB";

    public static final String ELK_SERVICENAME = "Elk";

    /**
     * The scope names from DASHBOARD down to TENANT are upper-case, while MPPDB_SERVICENAME and
     * ELK_SERVICENAME keep mixed case; equals comparisons against them are case-sensitive.
     */
    public static final String DASHBOARD = "DASHBOARD";

    public static final String CLUSTER = "CLUSTER";

    public static final String SERVICE = "SERVICE";

    public static final String ROLEINSTANCE = "ROLEINSTANCE";

    /**
     * Also one of the two keys of CLUSTER_CLASSIFICATION_RESID_MAP, REPORT being the other.
     */
    public static final String HOST = "HOST";

    public static final String STATIC_SERVICE_POOL = "STATIC_SERVICE_POOL";

    public static final String HOST_RESOURCE_REPORT = "HOST_RESOURCE_REPORT";

    public static final String REPORT = "REPORT";

    public static final String TENANT = "TENANT";

    /**
     * An int, unlike CLUSTER_ID above, which is the string field name "CLUSTER_ID" used in a tree
     * key.
     */
    public static final int DEFAULT_CLUSTER_ID = 0;

    /**
     * end with spicial suffix
     */
    public static final boolean isMetricEndWithAny(String metric)
    {
        // StringUtils.endsWithAny checks "_cn", "_dn" and "_mn" case-sensitively. For example,
        // "x_dn" gives true, while "x_DN", "x_dn1" and a null metric give false.
        return StringUtils.endsWithAny(metric, REPORT_DATA);
    }
}
