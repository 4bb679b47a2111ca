/*
 * Declares pairs of public static final String constants for the report API. Each pair is an error
 * code of the form 24-nnnnnnn and a message identifier of the form RESID_OM_API_REPORT_nnnn. The
 * class has no methods or state. Because every field is a compile-time constant, Java copies its
 * value into each class that references it, so a changed value reaches callers only after they are
 * recompiled. Up to 24-4000040 the message suffix equals the code's last digits; after that the
 * two numbers diverge, so neither value can be derived from the other.
 */
package com.huawei.bigdata.om.web.api.consts;

/**
 * report conts define
 */
public class ReportErrorConsts {
    //24-4000001	RESID_OM_API_REPORT_0001
    public static final String ERROR_CODE_RESOURCE_ID_EMPTY = "24-4000001";
    /**
     * Message constants in this class use either the ERROR_MSG_ or the ERROR_MESSAGE_ prefix; this
     * pair uses ERROR_MSG_ and the next uses ERROR_MESSAGE_, so a search by prefix has to try
     * both.
     */
    public static final String ERROR_MSG_RESOURCE_ID_EMPTY = "RESID_OM_API_REPORT_0001";

    //24-4000002	RESID_OM_API_REPORT_0002
    public static final String ERROR_CODE_RESOURCE_ID_INVALID = "24-4000002";
    public static final String ERROR_MESSAGE_RESOURCE_ID_INVALID = "RESID_OM_API_REPORT_0002";

    //24-4000003	RESID_OM_API_REPORT_0003
    public static final String ERROR_CODE_REPORT_TIME_INVALID = "24-4000003";
    public static final String ERROR_MESSAGE_REPORT_TIME_INVALID = "RESID_OM_API_REPORT_0003";

    //24-4000004	RESID_OM_API_REPORT_0004
    public static final String ERROR_CODE_PLATFORM_IS_EMPTY = "24-4000004";
    public static final String ERROR_MESSAGE_PLATFORM_IS_EMPTY = "RESID_OM_API_REPORT_0004";

    //24-4000005	RESID_OM_API_REPORT_0005
    public static final  String ERROR_CODE_MEMORY_IS_EMPTY = "24-4000005";
    /**
     * MEMORY_IS_EMPTY (24-4000005) and MEMORY_EXCEPTION (24-4000026) are separate pairs with
     * distinct values. The same split exists for platform (4000004/4000027), disk count
     * (4000006/4000020), total space (4000007/4000021), CPU core (4000010/4000025), limit
     * (4000011/4000018) and offset (4000012/4000019), so pick the pair by name for the case being
     * reported.
     */
    public static final String ERROR_MESSAGE_MEMORY_IS_EMPTY = "RESID_OM_API_REPORT_0005";

    //24-4000006	RESID_OM_API_REPORT_0006
    public static final String ERROR_CODE_DISKCOUNT_IS_EMPTY = "24-4000006";
    public static final String ERROR_MESSAGE_DISKCOUNT_IS_EMPTY = "RESID_OM_API_REPORT_0006";

    //24-4000007	RESID_OM_API_REPORT_0007
    public static final String ERROR_CODE_TOTALSPACE_IS_EMPTY = "24-4000007";
    public static final String ERROR_MESSAGE_TOTALSPACE_IS_EMPTY = "RESID_OM_API_REPORT_0007";

    //24-4000008	RESID_OM_API_REPORT_0008
    public static final String ERROR_CODE_PAGE_EXCEPTION = "24-4000008";
    public static final String ERROR_MESSAGE_PAGE_EXCEPTION = "RESID_OM_API_REPORT_0008";

    //24-4000009	RESID_OM_API_REPORT_0009
    public static final String ERROR_CODE_START_TO_END_EXCEPTION = "24-4000009";
    public static final String ERROR_MESSAGE_START_TO_END_EXCEPTION = "RESID_OM_API_REPORT_0009";

    //24-4000010	RESID_OM_API_REPORT_0010
    public static final String ERROR_CODE_CPU_CORE_IS_EMPTY = "24-4000010";
    /**
     * The CPU core "empty" pair 24-4000010 sits among the other "empty" codes, while its
     * counterpart 24-4000025 is placed further down with the other "exception" codes.
     */
    public static final String ERROR_MESSAGE_CPU_CORE_IS_EMPTY = "RESID_OM_API_REPORT_0010";

    //24-4000011	RESID_OM_API_REPORT_0011
    public static final String ERROR_CODE_LIMIT_IS_EMPTY = "24-4000011";
    public static final String ERROR_MESSAGE_LIMIT_IS_EMPTY = "RESID_OM_API_REPORT_0011";

    //24-4000012	RESID_OM_API_REPORT_0012
    public static final String ERROR_CODE_OFFSET_IS_EMPTY = "24-4000012";
    public static final String ERROR_MESSAGE_OFFSET_IS_EMPTY = "RESID_OM_API_REPORT_0012";

    //24-4000013	RESID_OM_API_REPORT_0013
    public static final String ERROR_CODE_REPORT_PARAMS_EXCEPTION = "24-4000013";
    /**
     * The values are plain literals, and nothing in the code ties a code to its message. A pair
     * whose two halves do not match still compiles, so when adding or copying an entry, keep both
     * lines together.
     */
    public static final String ERROR_MSG_REPORT_PARAMS_EXCEPTION = "RESID_OM_API_REPORT_0013";

    //24-4000014	RESID_OM_API_REPORT_0014
    public static final String ERROR_CODE_CONDITION_EXCEPTION = "24-4000014";
    public static final String ERROR_MESSAGE_CONDITION_EXCEPTION = "RESID_OM_API_REPORT_0014";

    //24-4000015	RESID_OM_API_REPORT_0015
    public static final String ERROR_CODE_FROM_EXCEPTION = "24-4000015";
    public static final String ERROR_MESSAGE_FROM_EXCEPTION = "RESID_OM_API_REPORT_0015";

    //24-4000016	RESID_OM_API_REPORT_0016
    public static final String ERROR_CODE_TO_EXCEPTION = "24-4000016";
    public static final String ERROR_MESSAGE_TO_EXCEPTION = "RESID_OM_API_REPORT_0016";

    //24-4000017	RESID_OM_API_REPORT_0017
    public static final String ERROR_CODE_ID_EXCEPTION = "24-4000017";
    /**
     * ID_EXCEPTION (24-4000017) is a different pair from RESOURCE_ID_EMPTY (24-4000001) and
     * RESOURCE_ID_INVALID (24-4000002); all three have "ID" in their names but distinct values.
     */
    public static final String ERROR_MESSAGE_ID_EXCEPTION = "RESID_OM_API_REPORT_0017";

    //24-4000018	RESID_OM_API_REPORT_0018
    public static final String ERROR_CODE_LIMIT_EXCEPTION = "24-4000018";
    public static final String ERROR_MESSAGE_LIMIT_EXCEPTION = "RESID_OM_API_REPORT_0018";

    //24-4000019	RESID_OM_API_REPORT_0019
    public static final String ERROR_CODE_OFFSET_EXCEPTION = "24-4000019";
    public static final String ERROR_MESSAGE_OFFSET_EXCEPTION = "RESID_OM_API_REPORT_0019";

    //24-4000020	RESID_OM_API_REPORT_0020
    public static final String ERROR_CODE_DISK_COUNT_EXCEPTION = "24-4000020";
    public static final String ERROR_MESSAGE_DISK_COUNT_EXCEPTION = "RESID_OM_API_REPORT_0020";

    //24-4000021	RESID_OM_API_REPORT_0021
    public static final String ERROR_CODE_TOTAL_SPACE_EXCEPTION = "24-4000021";
    public static final String ERROR_MESSAGE_TOTAL_SPACE_EXCEPTION = "RESID_OM_API_REPORT_0021";

    //24-4000022	RESID_OM_API_REPORT_0022
    public static final String ERROR_CODE_SERVICE_NAME_EXCEPTION = "24-4000022";
    public static final String ERROR_MESSAGE_SERVICE_NAME_EXCEPTION = "RESID_OM_API_REPORT_0022";

    //24-4000023	RESID_OM_API_REPORT_0023
    public static final String ERROR_CODE_REPORT_NAMES_EXCEPTION = "24-4000023";
    /**
     * REPORT_NAMES_EXCEPTION (24-4000023) and NAME_EXCEPTION (24-4000037) differ only in wording,
     * so check the full name before reusing either one.
     */
    public static final String ERROR_MESSAGE_REPORT_NAMES_EXCEPTION = "RESID_OM_API_REPORT_0023";

    //24-4000024	RESID_OM_API_REPORT_0024
    public static final String ERROR_CODE_DISPLAY_EXCEPTION = "24-4000024";
    public static final String ERROR_MESSAGE_DISPLAY_EXCEPTION = "RESID_OM_API_REPORT_0024";

    //24-4000025	RESID_OM_API_REPORT_0025
    public static final String ERROR_CODE_CPU_CORE_EXCEPTION = "24-4000025";
    public static final String ERROR_MESSAGE_CPU_CORE_EXCEPTION = "RESID_OM_API_REPORT_0025";

    //24-4000026	RESID_OM_API_REPORT_0026
    public static final String ERROR_CODE_MEMORY_EXCEPTION = "24-4000026";
    public static final String ERROR_MESSAGE_MEMORY_EXCEPTION = "RESID_OM_API_REPORT_0026";

    //24-4000027	RESID_OM_API_REPORT_0027
    public static final String ERROR_CODE_PLATFORM_EXCEPTION = "24-4000027";
    public static final String ERROR_MESSAGE_PLATFORM_EXCEPTION = "RESID_OM_API_REPORT_0027";

    //24-4000028	RESID_OM_API_REPORT_0028
    public static final String ERROR_CODE_CHARTIDS_EXCEPTION = "24-4000028";
    public static final String ERROR_MESSAGE_CHARTIDS_EXCEPTION = "RESID_OM_API_REPORT_0028";

    //24-4000029	RESID_OM_API_REPORT_0029
    public static final String ERROR_CODE_HOSTS_EXCEPTION = "24-4000029";
    public static final String ERROR_MESSAGE_HOSTS_EXCEPTION = "RESID_OM_API_REPORT_0029";

    //24-4000030	RESID_OM_API_REPORT_0030
    public static final String ERROR_CODE_FILE_NAME_EXCEPTION = "24-4000030";
    public static final String ERROR_MESSAGE_FILE_NAME_EXCEPTION = "RESID_OM_API_REPORT_0030";

    //24-4000031	RESID_OM_API_REPORT_0031
    public static final String ERROR_CODE_ORDER_EXCEPTION = "24-4000031";
    public static final String ERROR_MESSAGE_ORDER_EXCEPTION = "RESID_OM_API_REPORT_0031";

    //24-4000032	RESID_OM_API_REPORT_0032
    public static final String ERROR_CODE_ORDER_BY_EXCEPTION = "24-4000032";
    public static final String ERROR_MESSAGE_ORDER_BY_EXCEPTION = "RESID_OM_API_REPORT_0032";

    //24-4000033	RESID_OM_API_REPORT_0033
    public static final String ERROR_CODE_QUERY_TYPE_EXCEPTION = "24-4000033";
    public static final String ERROR_MESSAGE_QUERY_TYPE_EXCEPTION = "RESID_OM_API_REPORT_0033";

    //24-4000034	RESID_OM_API_REPORT_0034
    public static final String ERROR_CODE_QUERY_KEY_OBJECTS_EXCEPTION = "24-4000034";
    public static final String ERROR_MESSAGE_QUERY_KEY_OBJECTS_EXCEPTION = "RESID_OM_API_REPORT_0034";

    //24-4000035	RESID_OM_API_REPORT_0035
    public static final String ERROR_CODE_QUERY_OBJECTS_EXCEPTION = "24-4000035";
    public static final String ERROR_MESSAGE_QUERY_OBJECTS_EXCEPTION = "RESID_OM_API_REPORT_0035";

    //24-4000036	RESID_OM_API_REPORT_0036
    public static final String ERROR_CODE_TIME_POINT_EXCEPTION = "24-4000036";
    public static final String ERROR_MESSAGE_TIME_POINT_EXCEPTION = "RESID_OM_API_REPORT_0036";

    //24-4000037	RESID_OM_API_REPORT_0037
    public static final String ERROR_CODE_NAME_EXCEPTION = "24-4000037";
    public static final String ERROR_MESSAGE_NAME_EXCEPTION = "RESID_OM_API_REPORT_0037";

    //24-4000038	RESID_OM_API_REPORT_0038
    public static final String ERROR_CODE_VALUE_EXCEPTION = "24-4000038";
    public static final String ERROR_MESSAGE_VALUE_EXCEPTION = "RESID_OM_API_REPORT_0038";

    //24-4000039	RESID_OM_API_REPORT_0039
    public static final String ERROR_CODE_USER_DEFINED_NAME_EXCEPTION = "24-4000039";
    public static final String ERROR_MESSAGE_USER_DEFINED_NAME_EXCEPTION = "RESID_OM_API_REPORT_0039";

    //24-4000040	RESID_OM_API_REPORT_0040
    public static final String ERROR_CODE_OUT_OF_RANGE_EXCEPTION = "24-4000040";
    /**
     * 24-4000040 is the last code whose message suffix (0040) equals the code's own last digits.
     */
    public static final String ERROR_MSG_OUT_OF_RANGE_EXCEPTION ="RESID_OM_API_REPORT_0040";

    //24-4000041	RESID_OM_API_REPORT_0042
    public static final String ERROR_CODE_ERROR_INTERVAL_RANGE = "24-4000041";
    /**
     * From this entry on, the message number no longer tracks the code: 24-4000041 pairs with
     * message 0042, not 0041.
     */
    public static final String ERROR_MSG_ERROR_INTERVAL_RANGE = "RESID_OM_API_REPORT_0042";

    //24-4000042	RESID_OM_API_REPORT_0056
    public static final  String ERROR_CODE_ERROR_PERIOD_RANGE = "24-4000042";
    /**
     * 24-4000042 pairs with message 0056, a jump of fourteen from the previous message, because
     * the message numbers form their own independent sequence.
     */
    public static final String ERROR_MSG_ERROR_PERIOD_RANGE = "RESID_OM_API_REPORT_0056";


    /*****************24-5000000*****************/
    //24-5000001	RESID_OM_API_REPORT_0043
    public static final String ERROR_CODE_REPORT_EXCEPTION = "24-5000001";
    /**
     * First code in the 5000 group. The code restarts at 0000001, but its message 0043 continues
     * the message sequence right after 0042.
     */
    public static final String ERROR_MSG_REPORT_EXCEPTION = "RESID_OM_API_REPORT_0043";

    //24-5000002	RESID_OM_API_REPORT_0044
    public static final String ERROR_CODE_REPORT_DIR_EXCEPTION = "24-5000002";
    public static final String ERROR_MSG_REPORT_DIR_EXCEPTION = "RESID_OM_API_REPORT_0044";

    //24-5000003	RESID_OM_API_REPORT_0045
    public static final String ERROR_CODE_REPORT_FILE_EXCEPTION = "24-5000003";
    public static final String ERROR_MSG_REPORT_FILE_EXCEPTION = "RESID_OM_API_REPORT_0045";

    //24-5000004 RESID_OM_API_REPORT_0046
    public static final String ERROR_CODE_REPORT_ZIP_EXCEPTION = "24-5000004";
    /**
     * Through this group the message suffix runs exactly 42 ahead of the code's last digits, for
     * example 24-5000004 to 0046, until 24-5000013 breaks the pattern.
     */
    public static final String ERROR_MSG_REPORT_ZIP_EXCEPTION = "RESID_OM_API_REPORT_0046";

    //24-5000005 RESID_OM_API_REPORT_0047
    public static final String ERROR_CODE_GET_METRIC_DEFINITION_EXCEPTION="24-5000005";
    public static final String ERROR_MESSAGE_GET_METRIC_DEFINITION_EXCEPTION="RESID_OM_API_REPORT_0047";

    //24-5000006 RESID_OM_API_REPORT_0048
    public static final String ERROR_CODE_CUSTOMIZE_HOST_REPORT_EXCEPTION="24-5000006";
    public static final String ERROR_MESSAGE_CUSTOMIZE_HOST_REPORT_EXCEPTION="RESID_OM_API_REPORT_0048";

    //24-5000007   RESID_OM_API_REPORT_0049
    public static final String ERROR_CODE_DOWNLOAD_PATH_EMPTY="24-5000007";
    public static final String ERROR_MESSAGE_DOWNLOAD_PATH_EMPTY="RESID_OM_API_REPORT_0049";

    //24-5000008   RESID_OM_API_REPORT_0050
    public static final String ERROR_CODE_EXPORT_DATA_EXCEPTION="24-5000008";
    public static final String ERROR_MESSAGE_EXPORT_DATA_EXCEPTION="RESID_OM_API_REPORT_0050";

    //24-5000009   RESID_OM_API_REPORT_0051
    public static final String ERROR_CODE_GET_HOSTSINFO_EXCEPTION="24-5000009";
    public static final String ERROR_MSG_GET_HOSTSINFO_EXCEPTION="RESID_OM_API_REPORT_0051";

    //24-5000010   RESID_OM_API_REPORT_0052
    public static final String ERROR_CODE_GET_HOSTINFO_EXCEPTION="24-5000010";
    /**
     * GET_HOSTINFO (24-5000010) and GET_HOSTSINFO (24-5000009) differ by one letter, as do
     * GET_DISKINFO (24-5000012) and GET_DISKSINFO (24-5000011). Each name maps to its own code and
     * message.
     */
    public static final String ERROR_MSG_GET_HOSTINFO_EXCEPTION="RESID_OM_API_REPORT_0052";

    //24-5000011   RESID_OM_API_REPORT_0053
    public static final String ERROR_CODE_GET_DISKSINFO_EXCEPTION="24-5000011";
    public static final String ERROR_MSG_GET_DISKSINFO_EXCEPTION="RESID_OM_API_REPORT_0053";

    //24-5000012   RESID_OM_API_REPORT_0054
    public static final String ERROR_CODE_GET_DISKINFO_EXCEPTION="24-5000012";
    /**
     * 24-5000012 takes message 0054, the last of the consecutive 0043–0054 run used by this group.
     */
    public static final String ERROR_MSG_GET_DISKINFO_EXCEPTION="RESID_OM_API_REPORT_0054";

    //24-5000013    RESID_OM_API_REPORT_0060
    public static final String ERROR_CODE_MONITOR_DIR_NAME_EXCEPTION = "24-5000013";
    /**
     * 24-5000013 takes message 0060, above the 0057–0059 assigned to the 4000 codes declared next,
     * so message numbers are interleaved across the code groups.
     */
    public static final String ERROR_MSG_MONITOR_DIR_NAME_EXCEPTION = "RESID_OM_API_REPORT_0060";

    //24-4000043 RESID_OM_API_REPORT_0057
    public static final String ERROR_CODE_REPETITION_NAME_EXCEPTION = "24-4000043";
    /**
     * Although declared after the 24-5000000 block, 24-4000043 belongs to the 4000 group and
     * continues from 24-4000042 above. Declaration order is therefore not code order.
     */
    public static final String ERROR_MESSAGE_REPETITION_NAME_EXCEPTION = "RESID_OM_API_REPORT_0057";

    //24-4000044 RESID_OM_API_REPORT_0058
    public static final String ERROR_CODE_REPETITION_VALUE_EXCEPTION = "24-4000044";
    public static final String ERROR_MESSAGE_REPETITION_VALUE_EXCEPTION = "RESID_OM_API_REPORT_0058";

    //24-4000045   RESID_OM_API_REPORT_0059
    public static final String ERROR_CODE_REPETITION_ISDEFAULT_EXCEPTION = "24-4000045";
    /**
     * As with the two entries above, the message suffix here (0059) sits sixteen above the code's
     * last digits (45).
     */
    public static final String ERROR_MESSAGE_REPETITION_ISDEFAULT_EXCEPTION = "RESID_OM_API_REPORT_0059";

    //24-4000046   RESID_OM_API_REPORT_0061
    public static final String ERROR_CODE_HOST_COUNT_EXCEPTION = "24-4000046";
    /**
     * 24-4000046 is the highest 4000 code in the class, and its message 0061 is the highest
     * message number used anywhere in the class.
     */
    public static final String ERROR_MESSAGE_HOST_COUNT_EXCEPTION = "RESID_OM_API_REPORT_0061";


    /*****************24-4040001*****************/
    //24-4040001 RESID_OM_API_REPORT_0055
    public static final String ERROR_CODE_METRIC_DEFINITION_NOTFOUND = "24-4040001";
    /**
     * Only entry in the 4040 group. Its message 0055 falls between 0054 and 0056, numbers already
     * used by the 5000 and 4000 groups.
     */
    public static final String ERROR_MESSAGE_METRIC_DEFINITION_NOTFOUND="RESID_OM_API_REPORT_0055";
}
