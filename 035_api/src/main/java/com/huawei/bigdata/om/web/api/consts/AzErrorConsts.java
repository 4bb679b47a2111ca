/*
 * Collects the error code strings and message resource keys for the AZ APIs. Codes of the form
 * 27-4xxxxxx cover rejected request parameters, and codes of the form 27-5xxxxxx cover failures
 * while an operation runs. Most constants come in ERROR_CODE_ and ERROR_MSG_ (or ERROR_MESSAGE_)
 * pairs that share a suffix, but seven message keys have no code partner here. The class has no
 * methods or state.
 */
package com.huawei.bigdata.om.web.api.consts;

/**
 * Message keys use two prefixes: the four TURNON_ constants use RESID_OM_AZ_, and every other key
 * uses RESID_OM_API_AZONE_.
 */
public class AzErrorConsts {
    /**
     * 当前使用的错误码范围为:27-4000001 - 27-4000999 27-5000001 - 27-5000999
     *
     * 给出的错误码规范如下： 对于前端传入不符合参数要求的参数，提示错误请使用以下规范： 4000001 - 4000999 当后台执行命令返回错误或者其他错误的时候，请使用5000001-5000999来统计错误
     *
     */

    public final static String TURNON_CHECK_YARN_FAILED = "RESID_OM_AZ_0011";

    /**
     * The TURNON_ keys have no code constants. Their numbers 0011 to 0013 match the numbers of the
     * YARN, license and unknown keys further down, but the prefix differs, so they are separate
     * keys.
     */
    public final static String TURNON_CHECK_LICENSE_FAILED = "RESID_OM_AZ_0012";

    /**
     * This key is numbered 0014 though it is declared before 0013; declaration order has no effect
     * on the values.
     */
    public final static String TURNON_CHECK_SERVICE_STATUS_FAILED = "RESID_OM_AZ_0014";

    public final static String TURNON_CHECK_UNKOWN_FAILED = "RESID_OM_AZ_0013";

    // ------BEGIN---------AZ业务使用的错误码--------------------------------------------------------
    public final static String ERROR_CODE_GET_AZS_EXCEPTION = "27-5000002";
    /**
     * In this group the key number follows the code suffix: 27-5000002 uses key 0002, and
     * 27-5000004 uses key 0004.
     */
    public final static String ERROR_MSG_GET_AZS_EXCEPTION = "RESID_OM_API_AZONE_0002";

    /**
     * Failure of a practice command while it runs.
     */
    public final static String ERROR_CODE_PRACTICE_COMMAND_EXECUTE_EXCEPTION = "27-5000003";
    public final static String ERROR_MSG_PRACTICE_COMMAND_EXECUTE_EXCEPTION = "RESID_OM_API_AZONE_0003";

    /**
     * Failure of a recovery command while it runs.
     */
    public final static String ERROR_CODE_RECOVERY_COMMAND_EXECUTE_EXCEPTION = "27-5000004";
    public final static String ERROR_MSG_RECOVERY_COMMAND_EXECUTE_EXCEPTION = "RESID_OM_API_AZONE_0004";

    // -----------------------------配置AZ信息接口的错误信息------start----
    public final static String ERROR_CODE_CONFIG_AZINFO_EXECUTE_EXCEPTION = "27-5000013";

    /**
     * The AZ info configuration group does not follow the code suffix: 27-5000013 pairs with key
     * 0032.
     */
    public final static String ERROR_MSG_CONFIG_AZINFO_EXECUTE_EXCEPTION = "RESID_OM_API_AZONE_0032";

    /**
     * This key has no code constant; it shares the number 0011 with TURNON_CHECK_YARN_FAILED but
     * uses the API prefix.
     */
    public final static String ERROR_MSG_YARN_NOT_SUPERIOR_EXCEPTION = "RESID_OM_API_AZONE_0011";

    /**
     * The license code 27-5000016 pairs with key 0012.
     */
    public final static String ERROR_CODE_LICENSE_NOT_COMPLIANT_EXCEPTION = "27-5000016";

    public final static String ERROR_MSG_LICENSE_NOT_COMPLIANT_EXCEPTION = "RESID_OM_API_AZONE_0012";

    /**
     * This key has no code constant and covers an unknown failure while configuring AZ info.
     */
    public final static String ERROR_MSG_UNKOWN_EXCEPTION = "RESID_OM_API_AZONE_0013";

    // -----------------------------配置AZ信息接口的错误信息--------end--

    public final static String ERROR_CODE_CLUSTER_ID_INVALID = "27-4000014";
    /**
     * Parameter codes 27-4000014 to 27-4000018, plus 27-4000020 and 27-4000021, match their key
     * numbers to the code suffix; for example, 27-4000017 uses key 0017 for offset.
     */
    public final static String ERROR_MSG_CLUSTER_ID_INVALID = "RESID_OM_API_AZONE_0014";

    public final static String ERROR_CODE_ORDER_BY_INVALID = "27-4000015";
    public final static String ERROR_MSG_ORDER_BY_INVALID = "RESID_OM_API_AZONE_0015";

    public final static String ERROR_CODE_ORDER_INVALID = "27-4000016";
    public final static String ERROR_MSG_ORDER_INVALID = "RESID_OM_API_AZONE_0016";

    public final static String ERROR_CODE_OFFSET_INVALID = "27-4000017";
    public final static String ERROR_MSG_OFFSET_INVALID = "RESID_OM_API_AZONE_0017";

    public final static String ERROR_CODE_LIMIT_INVALID = "27-4000018";
    public final static String ERROR_MSG_LIMIT_INVALID = "RESID_OM_API_AZONE_0018";

    /**
     * This pair and the next are named ERROR_MESSAGE_ rather than ERROR_MSG_, so look them up by
     * that prefix.
     */
    public final static String ERROR_CODE_CONFIG_PATH_INVALID = "27-4000020";
    public final static String ERROR_MESSAGE_CONFIG_PATH_INVALID = "RESID_OM_API_AZONE_0020";

    public final static String ERROR_CODE_MIGRATE_AZ_TASK_INVALID = "27-4000021";
    public final static String ERROR_MESSAGE_MIGRATE_AZ_TASK_INVALID = "RESID_OM_API_AZONE_0021";

    /**
     * The topology, HDFS directory, basic config, turn-off and path check codes, 27-5000005 to
     * 27-5000009, use keys 0005 to 0009.
     */
    public final static String ERROR_CODE_GET_AZ_TOPO_EXCEPTION = "27-5000005";
    public final static String ERROR_MSG_GET_AZ_TOPO_EXCEPTION = "RESID_OM_API_AZONE_0005";

    public final static String ERROR_CODE_GET_AZ_HDFS_DIRECTORYS_EXCEPTION = "27-5000006";
    public final static String ERROR_MSG_GET_AZ_HDFS_DIRECTORYS_EXCEPTION = "RESID_OM_API_AZONE_0006";

    public final static String ERROR_CODE_GET_AZ_BASIC_CONFIG_EXCEPTION = "27-5000007";
    public final static String ERROR_MSG_GET_AZ_BASIC_CONFIG_EXCEPTION = "RESID_OM_API_AZONE_0007";

    public final static String ERROR_CODE_AZ_TURN_OFF_EXCEPTION = "27-5000008";
    public final static String ERROR_MSG_AZ_TURN_OFF_EXCEPTION = "RESID_OM_API_AZONE_0008";

    public final static String ERROR_CODE_AZ_PATH_CHECK_EXCEPTION = "27-5000009";
    public final static String ERROR_MSG_AZ_PATH_CHECK_EXCEPTION = "RESID_OM_API_AZONE_0009";

    /**
     * Discover-node parameter codes start at 27-4000001 but their keys start at 0023, so the key
     * is the suffix plus 22; for example, 27-4000006 uses key 0028.
     */
    public final static String ERROR_CODE_AZ_DISCOVER_NODE_ACTION_INVALID = "27-4000001";
    public final static String ERROR_MSG_AZ_DISCOVER_NODE_ACTION_INVALID = "RESID_OM_API_AZONE_0023";

    public final static String ERROR_CODE_AZ_DISCOVER_NODE_IP_PATTERN_INVALID = "27-4000002";
    public final static String ERROR_MSG_AZ_DISCOVER_NODE_IP_PATTERN_INVALID = "RESID_OM_API_AZONE_0024";

    public final static String ERROR_CODE_AZ_DISCOVER_NODE_HOSTPASSWORD_INVALID = "27-4000003";
    public final static String ERROR_MSG_AZ_DISCOVER_NODE_HOSTPASSWORD_INVALID = "RESID_OM_API_AZONE_0025";

    public final static String ERROR_CODE_AZ_DISCOVER_NODE_HOSTNAME_INVALID = "27-4000004";
    public final static String ERROR_MSG_AZ_DISCOVER_NODE_HOSTNAME_INVALID = "RESID_OM_API_AZONE_0026";

    public final static String ERROR_CODE_AZ_DISCOVER_NODE_COMMAND_INVALID = "27-4000005";
    public final static String ERROR_MSG_AZ_DISCOVER_NODE_COMMAND_INVALID = "RESID_OM_API_AZONE_0027";

    public final static String ERROR_CODE_AZ_DISCOVER_NODE_AZNAME_INVALID = "27-4000006";
    public final static String ERROR_MSG_AZ_DISCOVER_NODE_AZNAME_INVALID = "RESID_OM_API_AZONE_0028";

    /**
     * The discover, query and stop node codes, 27-5000010 to 27-5000012, use keys 0029 to 0031,
     * which is the suffix plus 19.
     */
    public final static String ERROR_CODE_AZ_DISCOVER_NODES_EXCEPTION = "27-5000010";
    public final static String ERROR_MSG_AZ_DISCOVER_NODES_EXCEPTION = "RESID_OM_API_AZONE_0029";

    public final static String ERROR_CODE_AZ_QUERY_DISCOVER_NODES_EXCEPTION = "27-5000011";
    public final static String ERROR_MSG_AZ_QUERY_DISCOVER_NODES_EXCEPTION = "RESID_OM_API_AZONE_0030";

    public final static String ERROR_CODE_AZ_STOP_DISCOVER_NODES_EXCEPTION = "27-5000012";
    public final static String ERROR_MSG_AZ_STOP_DISCOVER_NODES_EXCEPTION = "RESID_OM_API_AZONE_0031";

    /**
     * The rack query code 27-5000014 pairs with key 0033.
     */
    public final static String ERROR_CODE_AZ_QUERY_RACKS_EXCEPTION = "27-5000014";
    public final static String ERROR_MSG_AZ_QUERY_RACKS_EXCEPTION = "RESID_OM_API_AZONE_0033";

    /**
     * This key has no code constant and covers a service status failure.
     */
    public final static String ERROR_MSG_SERVICE_STATUS_EXCEPTION = "RESID_OM_API_AZONE_0034";

    /**
     * Topology check parameter codes 27-4000010 to 27-4000013 use keys 0035 to 0038, which is the
     * suffix plus 25.
     */
    public final static String ERROR_CODE_AZ_TOPOCHECH_SERVICE_NAME_INVALID = "27-4000010";
    public final static String ERROR_MSG_AZ_TOPOCHECH_SERVICE_NAME_INVALID = "RESID_OM_API_AZONE_0035";

    public final static String ERROR_CODE_AZ_TOPOCHECH_ROLE_NAME_INVALID = "27-4000011";
    public final static String ERROR_MSG_AZ_TOPOCHECH_ROLE_NAME_INVALID = "RESID_OM_API_AZONE_0036";

    public final static String ERROR_CODE_AZ_TOPOCHECH_IP_INVALID = "27-4000012";
    public final static String ERROR_MSG_AZ_TOPOCHECH_IP_INVALID = "RESID_OM_API_AZONE_0037";

    public final static String ERROR_CODE_AZ_TOPOCHECH_AZ_NAME_INVALID = "27-4000013";
    public final static String ERROR_MSG_AZ_TOPOCHECH_AZ_NAME_INVALID = "RESID_OM_API_AZONE_0038";

    /**
     * The HDFS_PLOY_EXPRESSION parameter pair takes key 0042, the highest key in this class.
     */
    public final static String ERROR_CODE_AZ_HDFS_PLOY_EXPRESSION_INVALID = "27-4000014";
    public final static String ERROR_MSG_AZ_HDFS_PLOY_EXPRESSION_INVALID = "RESID_OM_API_AZONE_0042";

    /**
     * The topology check, config fetch and HDFS_PLOY_EXPRESSION failures use keys 0039, 0040 and
     * 0041 in declaration order.
     */
    public final static String ERROR_CODE_AZ_TOPOCHECK_EXCEPTION = "27-5000013";
    public final static String ERROR_MSG_AZ_TOPOCHECK_EXCEPTION = "RESID_OM_API_AZONE_0039";

    public final static String ERROR_CODE_AZ_GET_CONFIG_EXCEPTION = "27-5000014";
    public final static String ERROR_MSG_AZ_GET_CONFIG_EXCEPTION = "RESID_OM_API_AZONE_0040";

    public final static String ERROR_CODE_AZ_HDFS_PLOY_EXPRESSION = "27-5000015";
    public final static String ERROR_MSG_AZ_HDFS_PLOY_EXPRESSION = "RESID_OM_API_AZONE_0041";

    // ------END---------AZ业务使用的错误码--------------------------------------------------------
}
