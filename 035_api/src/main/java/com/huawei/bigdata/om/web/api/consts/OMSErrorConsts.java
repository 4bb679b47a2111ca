/*
 * Holds the error-code and message-key pairs for the OMS API, covering password, LDAP and KDC
 * settings, configuration changes, file deploy and upload, and HCS script operations. Each pair is
 * two adjacent static strings: a code beginning with "06-" and a key beginning with
 * "RESID_OM_API_OMS_". The class has no methods or state. Three code series sit side by side,
 * 400xxxx, 404xxxx and 500xxxx, and each counts on its own, while the keys follow a single count
 * that crosses all three.
 */
package com.huawei.bigdata.om.web.api.consts;

public class OMSErrorConsts {

    public static final String ERROR_CODE_OLD_NEW_PASSWORD_INVALID = "06-4000001";
    /**
     * Keys 0001 to 0013 track codes 4000001 to 4000013 in order, so the number after each prefix
     * matches only within this first block.
     */
    public static final String ERROR_MSG_OLD_NEW_PASSWORD_INVALID = "RESID_OM_API_OMS_0001";

    public static final String ERROR_CODE_NEW_PASSWORD_INVALID = "06-4000002";
    public static final String ERROR_MSG_NEW_PASSWORD_INVALID = "RESID_OM_API_OMS_0002";

    public static final String ERROR_CODE_PASSWORD_STATE_INVALID = "06-4000003";
    public static final String ERROR_MSG_PASSWORD_STATE_INVALID = "RESID_OM_API_OMS_0003";

    public static final String ERROR_CODE_OLD_PASSWORD_INVALID = "06-4000004";
    public static final String ERROR_MSG_OLD_PASSWORD_INVALID = "RESID_OM_API_OMS_0004";

    // 新密码或确认密码无效
    public static final String ERROR_CODE_NEW_PASSWORD_OR_APPROVED_PASSWORD_INVALID = "06-4000005";
    public static final String ERROR_MSG_NEW_PASSWORD_OR_APPROVED_PASSWORD_INVALID = "RESID_OM_API_OMS_0005";

    public static final String ERROR_CODE_LDAP_SERVER_PORT_INVALID = "06-4000006";
    /**
     * The port, timeout and retry pairs from here down to the kpasswd port each name one setting,
     * so a failure can be tied to one field.
     */
    public static final String ERROR_MSG_LDAP_SERVER_PORT_INVALID = "RESID_OM_API_OMS_0006";

    public static final String ERROR_CODE_KDC_TIME_OUT_INVALID = "06-4000007";
    public static final String ERROR_MSG_KDC_TIME_OUT_INVALID = "RESID_OM_API_OMS_0007";

    public static final String ERROR_CODE_LDAP_OPTION_TIME_OUT_INVALID = "06-4000008";
    public static final String ERROR_MSG_LDAP_OPTION_TIME_OUT_INVALID = "RESID_OM_API_OMS_0008";

    public static final String ERROR_CODE_LDAP_SEARCH_TIME_OUT_INVALID = "06-4000009";
    public static final String ERROR_MSG_LDAP_SEARCH_TIME_OUT_INVALID = "RESID_OM_API_OMS_0009";

    public static final String ERROR_CODE_KDC_MAX_RETRY_OUT_INVALID = "06-4000010";
    public static final String ERROR_MSG_KDC_MAX_RETRY_OUT_INVALID = "RESID_OM_API_OMS_0010";

    public static final String ERROR_CODE_KADMIN_PORT_INVALID = "06-4000011";
    public static final String ERROR_MSG_KADMIN_PORT_INVALID = "RESID_OM_API_OMS_0011";

    public static final String ERROR_CODE_KDC_PORT_INVALID = "06-4000012";
    public static final String ERROR_MSG_KDC_PORT_INVALID = "RESID_OM_API_OMS_0012";

    public static final String ERROR_CODE_KPASSWD_PORT_INVALID = "06-4000013";
    public static final String ERROR_MSG_KPASSWD_PORT_INVALID = "RESID_OM_API_OMS_0013";

    public static final String ERROR_CODE_SAME_PORTS = "06-4000014";
    /**
     * From this pair on, the key no longer tracks the code: code 4000014 pairs with key 0024
     * because keys 0014 to 0023 already belong to the 500xxxx pairs further down.
     */
    public static final String ERROR_MSG_SAME_PORTS = "RESID_OM_API_OMS_0024";

    public static final String ERROR_CODE_INDEPDT_INVALID = "06-4000015";
    /**
     * INDEPDT is kept exactly as spelled, since any reference to this constant must use the same
     * name.
     */
    public static final String ERROR_MSG_INDEPDT_INVALID = "RESID_OM_API_OMS_0025";

    public static final String ERROR_CODE_LICENSE_INVALID = "06-4000016";
    /**
     * Key 0043 falls between the keys of the temporary-file and zip-archive pairs, so check every
     * key in the class before taking a number for a new pair.
     */
    public static final String ERROR_MSG_LICENSE_INVALID = "RESID_OM_API_OMS_0043";

    public static final String ERROR_CODE_INVALID_HCS_OPERATION_TYPE = "06-4000017";
    public static final String ERROR_MSG_INVALID_HCS_OPERATION_TYPE = "RESID_OM_API_OMS_0062";

    public static final String ERROR_CODE_SUBDIRECTORY_INVALID = "06-4000045";
    /**
     * Code 4000045 breaks the 400000x count that stopped at 4000017, so the next free 400 code
     * cannot be taken from the line above.
     */
    public static final String ERROR_MSG_SUBDIRECTORY_INVALID = "RESID_OM_API_OMS_0045";

    // OMS服务不能获取信息
    public static final String ERROR_CODE_GET_OMS_INFO_EXCEPTION = "06-5000001";
    /**
     * The 500xxxx series starts here with key 0014, carrying on from where the first 400 block
     * stopped at key 0013.
     */
    public static final String ERROR_MSG_GET_OMS_INFO_EXCEPTION = "RESID_OM_API_OMS_0014";

    // OMS服务不能获取OMS服务信息
    public static final String ERROR_CODE_GET_OMS_SERVICES_EXCEPTION = "06-5000002";
    public static final String ERROR_MSG_GET_OMS_SERVICES_EXCEPTION = "RESID_OM_API_OMS_0015";

    // OMS服务器不能获取OMS配置
    public static final String ERROR_CODE_QUERY_OMS_CONFIGURATIONS_EXCEPTION = "06-5000003";
    public static final String ERROR_MSG_QUERY_OMS_CONFIGURATIONS_EXCEPTION = "RESID_OM_API_OMS_0016";

    public static final String ERROR_CODE_OMS_CONFIGURATIONS_NULL = "06-5000004";
    public static final String ERROR_MSG_OMS_CONFIGURATIONS_NULL = "RESID_OM_API_OMS_0017";

    public static final String ERROR_CODE_MODIFY_OMS_CONFIGURATIONS_EXCEPTION = "06-5000005";
    public static final String ERROR_MSG_MODIFY_OMS_CONFIGURATIONS_EXCEPTION = "RESID_OM_API_OMS_0018";

    public static final String ERROR_CODE_MODIFY_OMS_DB_PASSWORD_EXCEPTION = "06-5000006";
    public static final String ERROR_MSG_MODIFY_OMS_DB_PASSWORD_EXCEPTION = "RESID_OM_API_OMS_0019";

    public static final String ERROR_CODE_DISK_SPACE_NOT_ENOUGH = "06-5000007";
    public static final String ERROR_MSG_DISK_SPACE_NOT_ENOUGH = "RESID_OM_API_OMS_0020";

    public static final String ERROR_CODE_CONTROLLER_HOME_EMPTY = "06-5000008";
    public static final String ERROR_MSG_CONTROLLER_HOME_EMPTY = "RESID_OM_API_OMS_0021";

    public static final String ERROR_CODE_OMS_RESTART_FAIL = "06-5000009";
    public static final String ERROR_MSG_OMS_RESTART_FAIL = "RESID_OM_API_OMS_0022";

    // 获取不到告警信息
    public static final String ERROR_CODE_GET_OMS_ALARM_FAIL = "06-5000010";
    public static final String ERROR_MSG_GET_OMS_ALARM_FAIL = "RESID_OM_API_OMS_0023";

    public static final String ERROR_CODE_DEPLOY_FILE_FAIL = "06-5000011";
    public static final String ERROR_MSG_DEPLOY_FILE_FAIL = "RESID_OM_API_OMS_0026";

    public static final String ERROR_CODE_DEPLOY_FILE_INVALID_CLUSTERID = "06-5000012";
    /**
     * The deploy-file pairs from 5000012 to 5000016 each name one input: cluster id, service name,
     * role name, path and file name.
     */
    public static final String ERROR_MSG_DEPLOY_FILE_INVALID_CLUSTERID = "RESID_OM_API_OMS_0027";

    public static final String ERROR_CODE_DEPLOY_FILE_INVALID_SERVICE_NAME = "06-5000013";
    public static final String ERROR_MSG_DEPLOY_FILE_INVALID_SERVICE_NAME = "RESID_OM_API_OMS_0028";

    public static final String ERROR_CODE_DEPLOY_FILE_INVALID_ROLE_NAME = "06-5000014";
    public static final String ERROR_MSG_DEPLOY_FILE_INVALID_ROLE_NAME = "RESID_OM_API_OMS_0029";

    public static final String ERROR_CODE_DEPLOY_FILE_INVALID_PATH = "06-5000015";
    public static final String ERROR_MSG_DEPLOY_FILE_INVALID_PATH = "RESID_OM_API_OMS_0030";

    public static final String ERROR_CODE_DEPLOY_FILE_INVALID_FILENAME = "06-5000016";
    public static final String ERROR_MSG_DEPLOY_FILE_INVALID_FILENAME = "RESID_OM_API_OMS_0031";

    public static final String ERROR_CODE_OVERRIDE_FILE_FAILED = "06-5000017";
    public static final String ERROR_MSG_OVERRIDE_FILE_FAILED = "RESID_OM_API_OMS_0032";

    public static final String ERROR_CODE_INVALID_DIR = "06-5000018";
    public static final String ERROR_MSG_INVALID_DIR = "RESID_OM_API_OMS_0033";

    public static final String ERROR_CODE_INVALID_FILE_TYPE = "06-5000019";
    public static final String ERROR_MSG_INVALID_FILE_TYPE = "RESID_OM_API_OMS_0034";

    public static final String ERROR_CODE_UPLOAD_FILE_TOO_BIG = "06-5000020";
    public static final String ERROR_MSG_UPLOAD_FILE_TOO_BIG = "RESID_OM_API_OMS_0035";

    public static final String ERROR_CODE_DELETE_FILE_FAILED = "06-5000021";
    public static final String ERROR_MSG_DELETE_FILE_FAILED = "RESID_OM_API_OMS_0036";

    public static final String ERROR_CODE_EXCEED_UPLOAD_FILE_NUM = "06-5000022";
    public static final String ERROR_MSG_EXCEED_UPLOAD_FILE_NUM = "RESID_OM_API_OMS_0037";

    public static final String ERROR_CODE_GET_FILE_INFO_FAILED = "06-5000023";
    public static final String ERROR_MSG_GET_FILE_INFO_FAILED = "RESID_OM_API_OMS_0038";

    public static final String ERROR_CODE_PARSE_SUB_DIR_FAIL = "06-5000024";
    public static final String ERROR_MSG_PARSE_SUB_DIR_FAIL = "RESID_OM_API_OMS_0039";

    public static final String ERROR_CODE_CHECK_UPLOAD_FILE_FAILED = "06-5000025";
    public static final String ERROR_MSG_CHECK_UPLOAD_FILE_FAILED = "RESID_OM_API_OMS_0040";

    public static final String ERROR_CODE_UPLOAD_FILE_MAX_USER_EXCEED_CONFIG = "06-5000026";
    public static final String ERROR_MSG_UPLOAD_FILE_MAX_USER_EXCEED_CONFIG = "RESID_OM_API_OMS_0041";

    public static final String ERROR_CODE_CREATE_TMP_FILE_FAILED = "06-5000027";
    /**
     * Code 5000027 uses key 0044, and the next pair jumps to the 404 series, so source order is
     * not numeric order for either codes or keys.
     */
    public static final String ERROR_MSG_CREATE_TMP_FILE_FAILED = "RESID_OM_API_OMS_0044";

    public static final String ERROR_CODE_UPLOAD_FILE_DIR_NOT_EXIST = "06-4040001";
    /**
     * Code 4040001 starts a third series that counts apart from the 400 and 500 codes; its next
     * member, 4040002, sits further down with the certificate upload pair.
     */
    public static final String ERROR_MSG_UPLOAD_FILE_DIR_NOT_EXIST = "RESID_OM_API_OMS_0042";

    public static final String ERROR_CODE_INVALID_ZIP_ARCHIVE = "06-5000028";
    public static final String ERROR_MSG_INVALID_ZIP_ARCHIVE = "RESID_OM_API_OMS_0046";

    public static final String ERROR_CODE_MODIFY_REAILM_CONFIGURATIONS_EXCEPTION = "06-5000029";
    public static final String ERROR_MSG_MODIFY_REAILM_CONFIGURATIONS_EXCEPTION = "RESID_OM_API_OMS_0047";

    public static final String ERROR_CODE_UPLOAD_FILE_EXCEPTION = "06-5000030";
    public static final String ERROR_MSG_UPLOAD_FILE_CONFIGURATIONS_EXCEPTION = "RESID_OM_API_OMS_0048";

    public static final String ERROR_CODE_UPLOAD_CERT_ILLEGAL = "06-4040002";
    /**
     * Key 0063 is the highest key in this class, so a new pair's key should come after it rather
     * than after the key on the line above.
     */
    public static final String ERROR_MSG_UPLOAD_CERT_ILLEGAL = "RESID_OM_API_OMS_0063";

    public static final String ERROR_CODE_MODIFY_AD_CONFIGURATIONS_EXCEPTION = "06-5000031";
    public static final String ERROR_MSG_MODIFY_AD_CONFIGURATIONS_EXCEPTION = "RESID_OM_API_OMS_0049";

    public static final String ERROR_CODE_MODIFY_SYSTEM_CONFIGURATIONS_EXCEPTION = "06-5000032";
    public static final String ERROR_MSG_MODIFY_SYSTEM_CONFIGURATIONS_EXCEPTION = "RESID_OM_API_OMS_0050";

    public static final String ERROR_CODE_NULL_PARAMETER_EXCEPTION = "06-5000033";
    public static final String ERROR_MSG_NULL_PARAMETER_EXCEPTION = "RESID_OM_API_OMS_0051";

    public static final String ERROR_CODE_DPMS_SWITCH_INVALID = "06-5000034";
    public static final String ERROR_MSG_DPMS_SWITCH_INVALID = "RESID_OM_API_OMS_0052";

    public static final String ERROR_CODE_SAFE_MODE_SWITCH_INVALID = "06-5000035";
    public static final String ERROR_MSG_SAFE_MODE_SWITCH_INVALID = "RESID_OM_API_OMS_0053";

    public static final String ERROR_CODE_KAFKA_IPLIST_INVALID = "06-5000036";
    public static final String ERROR_MSG_KAFKA_IPLIST_INVALID = "RESID_OM_API_OMS_0054";

    public static final String ERROR_CODE_ZKSERVER_IPLIST_INVALID = "06-5000037";
    public static final String ERROR_MSG_ZKSERVER_IPLIST_INVALID = "RESID_OM_API_OMS_0055";

    public static final String ERROR_CODE_OPENTSDB_URL_INVALID = "06-5000038";
    public static final String ERROR_MSG_OPENTSDB_URL_INVALID = "RESID_OM_API_OMS_0056";

    public static final String ERROR_CODE_HCS_STATUS_INVALID = "06-5000039";
    public static final String ERROR_MSG_HCS_STATUS_INVALID = "RESID_OM_API_OMS_0057";

    /**
     * 操作关联脚本时，脚本文件不存在
     */
    public static final String ERROR_CODE_LINK_HCS_SCRIPT_NOT_EXIST = "06-5000040";
    public static final String ERROR_MSG_LINK_HCS_SCRIPT_NOT_EXIST = "RESID_OM_API_OMS_0058";

    /**
     * 操作解除关联脚本时，脚本文件不存在
     */
    public static final String ERROR_CODE_UNLINK_HCS_SCRIPT_NOT_EXIST = "06-5000041";
    public static final String ERROR_MSG_UNLINK_HCS_SCRIPT_NOT_EXIST = "RESID_OM_API_OMS_0059";

    public static final String ERROR_CODE_HCS_STATUS_TRANSITION_INVALID = "06-5000042";
    /**
     * The HCS status checks use two pairs: 5000039 for an invalid status value and this one for an
     * invalid change between statuses, so each check reports its own code.
     */
    public static final String ERROR_MSG_HCS_STATUS_TRANSITION_INVALID = "RESID_OM_API_OMS_0060";

    public static final String ERROR_CODE_EXECUTE_SCRIPT_BACKGROUND_FAILED = "06-5000043";
    /**
     * Code 5000043 is the last in the 500 series, and no code or key repeats anywhere in this
     * class; a new pair should keep both unique.
     */
    public static final String ERROR_MSG_EXECUTE_SCRIPT_BACKGROUND_FAILED = "RESID_OM_API_OMS_0061";
}
