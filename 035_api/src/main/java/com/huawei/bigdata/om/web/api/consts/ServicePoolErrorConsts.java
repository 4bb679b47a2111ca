/*
 * Defines the error constants for the dedicated service resource pool API as pairs: a code string
 * and a message string of the form "RESID_OM_API_SSP_NNNN". Each code is the literal "15" joined
 * to a dash and seven digits, and Java folds two literals into one compile-time constant, so
 * ERROR_CODE_CONFIGGROUPS_EFFECTIVE_INVALID is "15-4000001". Codes starting with 4 are for
 * rejected input parameters, and codes starting with 5 are for failures while running. The class
 * holds no logic or state. A code and its message are linked only by sitting next to each other
 * and by their names. The "15" prefix is repeated in every declaration rather than shared, so
 * changing it means editing each one.
 */
package com.huawei.bigdata.om.web.api.consts;

/**
 * 专属服务资源池服务错误常量类.
 *
 */
public class ServicePoolErrorConsts {
    // 专属服务资源池服务参数校验错误码，传入不合法参数参数时抛出
    // 400开头：参数错误相关 4000001 - 4999999
    // 参数错误类型:Effective
    public static final String ERROR_CODE_CONFIGGROUPS_EFFECTIVE_INVALID = "15" + "-4000001";

    /**
     * Message for 15-4000001. For codes 4000001 through 4000024, the four-digit message suffix
     * matches the last digits of the code, which lets a pair be checked by eye.
     */
    public static final String ERROR_MESSAGE_CONFIGGROUPS_EFFECTIVE_INVALID = "RESID_OM_API_SSP_0001";

    // 参数错误类型:GroupName
    public static final String ERROR_CODE_CONFIGGROUPS_GROUPNAME_INVALID = "15" + "-4000002";

    /**
     * Pairs with 15-4000002, the group name check; suffix 0002 follows the same pattern.
     */
    public static final String ERROR_MESSAGE_CONFIGGROUPS_GROUPNAME_INVALID = "RESID_OM_API_SSP_0002";

    // 参数错误类型:Classification
    public static final String ERROR_CODE_CONFIGGROUPS_DETAILCONFIGS_CLASSIFICATION_INVALID =
            "15" + "-4000003";

    /**
     * The field name nests the request path: a classification inside a detail config inside a
     * config group. Its code is 15-4000003.
     */
    public static final String ERROR_MESSAGE_CONFIGGROUPS_DETAILCONFIGS_CLASSIFICATION_INVALID = "RESID_OM_API_SSP_0003";

    // 参数错误类型:ConfigName
    public static final String ERROR_CODE_CONFIGGROUPS_DETAILCONFIGS_CONFIGNAME_INVALID =
            "15" + "-4000004";

    public static final String ERROR_MESSAGE_CONFIGGROUPS_DETAILCONFIGS_CONFIGNAME_INVALID = "RESID_OM_API_SSP_0004";

    // 参数错误类型:ConfigValue
    public static final String ERROR_CODE_CONFIGGROUPS_DETAILCONFIGS_CONFIGVALUE_INVALID =
            "15" + "-4000005";

    /**
     * Pairs with 15-4000005, the config value check within a detail config.
     */
    public static final String ERROR_MESSAGE_CONFIGGROUPS_DETAILCONFIGS_CONFIGVALUE_INVALID = "RESID_OM_API_SSP_0005";

    // 参数错误类型:HostCount
    public static final String ERROR_CODE_CONFIGGROUPS_DETAILCONFIGS_HOSTCOUNT_INVALID =
            "15" + "-4000006";

    public static final String ERROR_MESSAGE_CONFIGGROUPS_DETAILCONFIGS_HOSTCOUNT_INVALID = "RESID_OM_API_SSP_0006";

    // 参数错误类型:RoleName
    public static final String ERROR_CODE_CONFIGGROUPS_DETAILCONFIGS_ROLENAME_INVALID =
            "15" + "-4000007";

    /**
     * Pairs with 15-4000007, the role name check.
     */
    public static final String ERROR_MESSAGE_CONFIGGROUPS_DETAILCONFIGS_ROLENAME_INVALID = "RESID_OM_API_SSP_0007";

    // 参数错误类型:ServiceName
    public static final String ERROR_CODE_CONFIGGROUPS_DETAILCONFIGS_SERVICENAME_INVALID =
            "15" + "-4000008";

    public static final String ERROR_MESSAGE_CONFIGGROUPS_DETAILCONFIGS_SERVICENAME_INVALID = "RESID_OM_API_SSP_0008";

    // 参数错误类型:SumValue
    public static final String ERROR_CODE_CONFIGGROUPS_DETAILCONFIGS_SUMVALUE_INVALID =
            "15" + "-4000009";

    /**
     * Pairs with 15-4000009, the sum value check.
     */
    public static final String ERROR_MESSAGE_CONFIGGROUPS_DETAILCONFIGS_SUMVALUE_INVALID = "RESID_OM_API_SSP_0009";

    // 参数错误类型:ValueConf
    public static final String ERROR_CODE_CONFIGGROUPS_DETAILCONFIGS_VALUECONF_INVALID =
            "15" + "-4000010";

    public static final String ERROR_MESSAGE_CONFIGGROUPS_DETAILCONFIGS_VALUECONF_INVALID = "RESID_OM_API_SSP_0010";

    // 参数错误类型:ValueUnit
    public static final String ERROR_CODE_CONFIGGROUPS_DETAILCONFIGS_VALUEUNIT_INVALID =
            "15" + "-4000011";

    public static final String ERROR_MESSAGE_CONFIGGROUPS_DETAILCONFIGS_VALUEUNIT_INVALID = "RESID_OM_API_SSP_0011";

    // 参数错误类型:InstanceGroupName
    public static final String
            ERROR_CODE_CONFIGGROUPS_DETAILCONFIGS_NONUNIFORMCONFIGS_INSTANCEGROUPNAME_INVALID =
            "15" + "-4000012";

    /**
     * The name is long enough to be split across lines, but the declaration works like the others:
     * code 15-4000012 pairs with suffix 0012.
     */
    public static final String
            ERROR_MESSAGE_CONFIGGROUPS_DETAILCONFIGS_NONUNIFORMCONFIGS_INSTANCEGROUPNAME_INVALID
            = "RESID_OM_API_SSP_0012";

    // 参数错误类型:InstanceIP
    public static final String ERROR_CODE_CONFIGGROUPS_DETAILCONFIGS_NONUNIFORMCONFIGS_INSTANCEIP_INVALID =
            "15" + "-4000013";

    public static final String ERROR_MESSAGE_CONFIGGROUPS_DETAILCONFIGS_NONUNIFORMCONFIGS_INSTANCEIP_INVALID =
            "RESID_OM_API_SSP_0013";

    // 参数错误类型:EndTime
    public static final String ERROR_CODE_CONFIGGROUPS_SCHEDULECONFIG_ENDTIME_INVALID =
            "15" + "-4000014";

    /**
     * The schedule config checks start here. They use codes 15-4000014 to 15-4000017 in the order
     * end time, repeat on, repeat type, start time.
     */
    public static final String ERROR_MESSAGE_CONFIGGROUPS_SCHEDULECONFIG_ENDTIME_INVALID = "RESID_OM_API_SSP_0014";

    // 参数错误类型:RepeatOn
    public static final String ERROR_CODE_CONFIGGROUPS_SCHEDULECONFIG_REPEATON_INVALID =
            "15" + "-4000015";

    public static final String ERROR_MESSAGE_CONFIGGROUPS_SCHEDULECONFIG_REPEATON_INVALID = "RESID_OM_API_SSP_0015";

    // 参数错误类型:RepeatType
    public static final String ERROR_CODE_CONFIGGROUPS_SCHEDULECONFIG_REPEATTYPE_INVALID =
            "15" + "-4000016";

    public static final String ERROR_MESSAGE_CONFIGGROUPS_SCHEDULECONFIG_REPEATTYPE_INVALID = "RESID_OM_API_SSP_0016";

    // 参数错误类型:StartTime
    public static final String ERROR_CODE_CONFIGGROUPS_SCHEDULECONFIG_STARTTIME_INVALID =
            "15" + "-4000017";

    public static final String ERROR_MESSAGE_CONFIGGROUPS_SCHEDULECONFIG_STARTTIME_INVALID =
            "RESID_OM_API_SSP_0017";

    // 参数错误类型:CpuLimit
    public static final String ERROR_CODE_CONFIGGROUPS_SERVICEWEIGHTCONFIGS_CPULIMIT_INVALID =
            "15" + "-4000018";

    /**
     * The service weight checks use 15-4000018 to 15-4000021, in the order CPU limit, CPU share,
     * IO, memory.
     */
    public static final String ERROR_MESSAGE_CONFIGGROUPS_SERVICEWEIGHTCONFIGS_CPULIMIT_INVALID =
            "RESID_OM_API_SSP_0018";

    // 参数错误类型:CpuTshare
    public static final String ERROR_CODE_CONFIGGROUPS_SERVICEWEIGHTCONFIGS_CPUTSHARE_INVALID =
            "15" + "-4000019";

    public static final String ERROR_MESSAGE_CONFIGGROUPS_SERVICEWEIGHTCONFIGS_CPUTSHARE_INVALID =
            "RESID_OM_API_SSP_0019";

    // 参数错误类型:Io
    public static final String ERROR_CODE_CONFIGGROUPS_SERVICEWEIGHTCONFIGS_IO_INVALID =
            "15" + "-4000020";

    public static final String ERROR_MESSAGE_CONFIGGROUPS_SERVICEWEIGHTCONFIGS_IO_INVALID = "RESID_OM_API_SSP_0020";

    // 参数错误类型:Memory
    public static final String ERROR_CODE_CONFIGGROUPS_SERVICEWEIGHTCONFIGS_MEMORY_INVALID =
            "15" + "-4000021";

    public static final String ERROR_MESSAGE_CONFIGGROUPS_SERVICEWEIGHTCONFIGS_MEMORY_INVALID =
            "RESID_OM_API_SSP_0021";

    // 参数错误类型:CPU
    public static final String ERROR_CODE_SYSCONFIGURATION_CPU_INVALID = "15" + "-4000022";

    /**
     * The SYSCONFIGURATION pair 15-4000022 and 15-4000023 covers CPU and memory again. These are
     * separate constants from the service weight ones, each with its own code.
     */
    public static final String ERROR_MESSAGE_SYSCONFIGURATION_CPU_INVALID = "RESID_OM_API_SSP_0022";

    // 参数错误类型:Memory
    public static final String ERROR_CODE_SYSCONFIGURATION_MEMORY_INVALID = "15" + "-4000023";

    public static final String ERROR_MESSAGE_SYSCONFIGURATION_MEMORY_INVALID =
            "RESID_OM_API_SSP_0023";

    // 参数错误类型:clusterId
    public static final String ERROR_CODE_CLUSTER_ID_INVALID = "15" + "-4000024";

    /**
     * Pairs with 15-4000024, the last code whose message suffix still matches it.
     */
    public static final String ERROR_MESSAGE_CLUSTER_ID_INVALID = "RESID_OM_API_SSP_0024";

    // 专属服务资源池作业指定时间冲突
    public static final String ERROR_SCHEDULE_TIME_IS_CONFLICT = "15" + "-4000025";

    /**
     * Here the suffix pattern breaks: code 15-4000025 uses message 0033, because 0025 to 0032 are
     * paired with the 5xxxxxx codes below.
     */
    public static final String ERROR_MESSAGE_SCHEDULE_TIME_IS_CONFLICT = "RESID_OM_API_SSP_0033";

    // 500开头：程序运行错误 5000001 - 5999999
    // 专属服务资源池服务类没有可用服务
    public static final String ERROR_CODE_AVAILABLE_SERVICES = "15" + "-5000001";

    /**
     * The first runtime code. Its message suffix 0025 continues the message count, not the code
     * count.
     */
    public static final String ERROR_MESSAGE_AVAILABLE_SERVICES = "RESID_OM_API_SSP_0025";

    // 专属服务资源池集群异常
    public static final String ERROR_CODE_CLUSTER_EXCEPTION = "15" + "-5000002";

    public static final String ERROR_MESSAGE_CLUSTER_EXCEPTION = "RESID_OM_API_SSP_0026";

    // 查询专属服务资源池异常
    public static final String ERROR_CODE_SSP_EXCEPTION = "15" + "-5000004";

    /**
     * Code 15-5000004 comes right after 15-5000002; no constant in this class uses 15-5000003.
     */
    public static final String ERROR_MESSAGE_SSP_EXCEPTION = "RESID_OM_API_SSP_0027";

    // 保存专属服务资源池失败
    public static final String ERROR_CODE_SAVE_SSP_FAILED = "15" + "-5000005";

    public static final String ERROR_MESSAGE_SAVE_SSP_FAILED = "RESID_OM_API_SSP_0028";

    // 作业管理队列已满
    public static final String ERROR_CODE_JOB_QUEUE_IS_FULL = "15" + "-5000006";

    public static final String ERROR_MESSAGE_JOB_QUEUE_IS_FULL = "RESID_OM_API_SSP_0029";

    // 作业管理异常
    public static final String ERROR_CODE_JOB_PROCESSING_IS_ABNORMAL = "15" + "-5000007";

    /**
     * Pairs with 15-5000007, the failure during job processing.
     */
    public static final String ERROR_MESSAGE_JOB_PROCESSING_IS_ABNORMAL = "RESID_OM_API_SSP_0030";

    // 内部错误，请重试
    public static final String ERROR_CODE_AN_EXCEPTION = "15" + "-5000008";

    public static final String ERROR_MESSAGE_AN_EXCEPTION = "RESID_OM_API_SSP_0031";

    // 专属服务资源池异常，Controller不可用
    public static final String ERROR_CODE_CONTROLLER_IS_NOT_AVAILABLE = "15" + "-5000500";

    /**
     * Code 15-5000500 falls outside the 5000001-upward run used by the rest of this group. Its
     * message 0032 is the highest message suffix among the 5-prefixed codes.
     */
    public static final String ERROR_MESSAGE_CONTROLLER_IS_NOT_AVAILABLE = "RESID_OM_API_SSP_0032";
}
