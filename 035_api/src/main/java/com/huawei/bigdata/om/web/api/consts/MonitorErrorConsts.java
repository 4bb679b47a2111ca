/*
 * Holds the error-code and message-key pairs for monitoring API failures in export, query and
 * download handling. Each pair is two adjacent static strings: a code beginning with "09" and a
 * key beginning with "RESID_OM_API_MONITOR_". Nothing ties the two together except their shared
 * name and position. The class has no state and no methods and is read only through its static
 * fields.
 */
package com.huawei.bigdata.om.web.api.consts;

/**
 * 定义监控模块可能会出现的错误
 */

public class MonitorErrorConsts {

    // 无效的导出时间
    public static final String ERROR_CODE_EXPORT_TIME_INVALID = "09_4000001";
    /**
     * Code and key share the number 1 here (4000001 and 0001), but that match does not hold across
     * the class, so find a pair by its name, not by its numeric suffix.
     */
    public static final String ERROR_MSG_EXPORT_TIME_INVALID = "RESID_OM_API_MONITOR_0001";

    // 查询时间异常
    public static final String ERROR_CODE_QUERY_TIME_EXCEPTION = "09-4000002";
    public static final String ERROR_MSG_QUERY_TIME_EXCEPTION = "RESID_OM_API_MONITOR_0002";

    // 查询指标异常
    public static final String ERROR_CODE_QUERY_METRICS_EXCEPTION = "09-4000003";
    public static final String ERROR_MSG_QUERY_METRICS_EXCEPTION = "RESID_OM_API_MONITOR_0003";

    // 指标定义异常
    public static final String ERROR_CODE_METRICS_DEF_EXCEPTION = "09-4000004";
    public static final String ERROR_MSG_METRICS_DEF_EXCEPTION = "RESID_OM_API_MONITOR_0004";

    /**
     * Codes 4000005 to 4000015 each name one value, such as the file name, cluster id, service,
     * instance, host or role name, so each value has a pair of its own.
     */
    public static final String ERROR_CODE_FILE_NAME_EMPTY = "09-4000005";
    public static final String ERROR_MSG_FILE_NAME_EMPTY = "RESID_OM_API_MONITOR_0005";

    public static final String ERROR_CODE_CLUSTER_ID_EXCEPTION = "09-4000006";
    public static final String ERROR_MSG_CLUSTER_ID_EXCEPTION = "RESID_OM_API_MONITOR_0006";

    public static final String ERROR_CODE_SERVICE_NAME_EXCEPTION = "09-4000007";
    public static final String ERROR_MSG_SERVICE_NAME_EXCEPTION = "RESID_OM_API_MONITOR_0007";

    public static final String ERROR_CODE_INSTANCEID_EXCEPTION = "09-4000008";
    public static final String ERROR_MSG_INSTANCEID_EXCEPTION = "RESID_OM_API_MONITOR_0008";

    // 起始时间异常
    public static final String ERROR_CODE_FROM_EXCEPTION = "09-4000009";
    public static final String ERROR_MSG_FROM_EXCEPTION = "RESID_OM_API_MONITOR_0009";

    // 结束时间异常
    public static final String ERROR_CODE_TO_EXCEPTION = "09-4000010";
    public static final String ERROR_MSG_TO_EXCEPTION = "RESID_OM_API_MONITOR_0010";

    public static final String ERROR_CODE_INCLUDE_STATISTICS_EXCEPTION = "09-4000011";
    public static final String ERROR_MSG_INCLUDE_STATISTICS_EXCEPTION = "RESID_OM_API_MONITOR_0011";

    public static final String ERROR_CODE_METRICS_EXCEPTION = "09-4000012";
    public static final String ERROR_MSG_METRICS_EXCEPTION = "RESID_OM_API_MONITOR_0012";

    public static final String ERROR_CODE_HOST_NAME_EXCEPTION = "09-4000013";
    public static final String ERROR_MSG_HOST_NAME_EXCEPTION = "RESID_OM_API_MONITOR_0013";

    public static final String ERROR_CODE_ROLE_NAME_EXCEPTION = "09-4000014";
    public static final String ERROR_MSG_ROLE_NAME_EXCEPTION = "RESID_OM_API_MONITOR_0014";

    public static final String ERROR_CODE_FILE_NAME_EXCEPTION = "09-4000015";
    public static final String ERROR_MSG_FILE_NAME_EXCEPTION = "RESID_OM_API_MONITOR_0015";

    // 查询所有监控的service,role,host以及所有可用指标异常
    public static final String ERROR_CODE_MONITORS_EXCEPTION = "09-5000001";
    /**
     * From here the codes move from the 400000x series to the 500000x series, while the keys keep
     * counting on from 0016, so the two numberings advance independently.
     */
    public static final String ERROR_MSG_MONITORS_EXCEPTION = "RESID_OM_API_MONITOR_0016";

    // 路径为空
    public static final String ERROR_CODE_PATH_EMPTY = "09-5000002";
    public static final String ERROR_MSG_PATH_EMPTY = "RESID_OM_API_MONITOR_0017";

    // 导出数据失败
    public static final String ERROR_CODE_DATA_EXPORT_FAIL = "09-5000003";
    public static final String ERROR_MSG_DATA_EXPORT_FAIL = "RESID_OM_API_MONITOR_0018";

    public static final String ERROR_CODE_MONITOR_DOWNLOAD_EXCEPTION = "09-5000004";
    public static final String ERROR_MSG_MONITOR_DOWNLOAD_EXCEPTION = "RESID_OM_API_MONITOR_0019";


    // 数据为空
    public static final String ERROR_CODE_DATA_IS_EMPTY = "09-5000005";
    /**
     * The key jumps from 0019 to 0022 while the code only steps to 5000005, so a new pair's key
     * must be checked against every key in the class, not just the line above.
     */
    public static final String ERROR_MSG_DATA_IS_EMPTY = "RESID_OM_API_MONITOR_0022";

    public static final String ERROR_CODE_DOWNLOAD_FILE_EXCEPTION = "09-5000006";
    public static final String ERROR_MSG_DOWNLOAD_FILE_EXCEPTION = "RESID_OM_API_MONITOR_0023";

    public static final String ERROR_CODE_OUT_OF_DISK_SPACE_EXCEPTION = "09-5000007";
    /**
     * Monitoring uses this 09 pair for disk space, while the OMS constants hold their own
     * disk-space pair, so use the pair that belongs to the module raising the error.
     */
    public static final String ERROR_MSG_OUT_OF_DISK_SPACE_EXCEPTION = "RESID_OM_API_MONITOR_0024";

}
