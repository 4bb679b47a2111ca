/*
 * Pairs each audit API error with two string constants: an error code string, and a message
 * resource key that names the text to show. Codes of the form 16-4xxxxxx cover request parameters
 * that fail validation, and codes of the form 16-5xxxxxx cover failures while the server queries,
 * dumps or exports audit logs, following the ranges listed in the comment below. The class has no
 * methods or state. Each ERROR_CODE_ constant is followed by the ERROR_MESSAGE_ constant with the
 * same suffix.
 */
package com.huawei.bigdata.om.web.api.consts;

/**
 * 存储审计api相关的错误码和错误描述
 */
public class AuditErrorConsts {

    /**
     * 给出的错误码规范如下：
     * 对于前端传入不符合参数要求的参数，提示错误请使用以下规范：
     * 4000001 - end time invalid
     * 4000002 - hostname invalid
     * 4000003 - instance value invalid
     * 4000004 - keyword invalid
     * 4000005 - operationlevels invalid
     * 4000006 - limit invalid
     * 4000007 - offset invalid
     * 4000008 - operations invalid
     * 4000009 - order invalid
     * 4000010 - orderby invalid
     * 4000011 - operationResult invalid
     * 4000012 - servicenames invalid
     * 4000013 - starttime invalid
     * 4000014 - user invalid
     * 4000015 - userip invalid
     * 4000016 - date invalid
     * 4000017 - enableDump invalid
     * 4000018 - FTP ip invalid
     * 4000019 - FTP password invalid
     * 4000020 - FTP port invalid
     * 4000021 - FTP service public key invalid
     * 4000022 - FTP username invalid
     * 4000023 - mode invalid
     * 4000024 - FTP savePath invalid
     * 4000025 - export audit format invalid
     * 4000026 - parameter verification failed
     * 4000027 - export audit file name invalid
     *
     * 当后台执行命令返回错误或者其他错误的时候，请使用5000001-5000999来统计错误
     * 5000001 - 转储参数非法
     * 5000002 - 查询审计日志错误
     * 5000003 - 获取支持的审计类型失败
     * 5000004 - 修改审计配置错误
     * 5000005 - SFTP连接不上
     * 5000006 - SFTP的路径在SERVICE端不存在
     * 5000007 - IP格式不正确
     * 5000008 - 系统内部错误
     * 5000009 - 用户传入的参数导致的内部错误
     * 5000010 - 创建文件失败
     * 5000011 - 创建文件目录失败
     * 5000012 - 创建zip文件失败
     * 5000013 - 审计下载导出异常
     * 5000014 - 请求参数非法
     * 5000015 - 查询审计日志失败
     * 5000016 - 导出审计，但是查询不到审计日志
     * 5000017 - 导出审计数量超过上限
     */
    public final static String ERROR_CODE_AUDIT_END_TIME_INVALID = "16-4000001";
    /**
     * In the 4xxxxxx block the key number equals the last digits of the code, so 16-4000001 pairs
     * with key 0001 and 16-4000027 pairs with key 0027.
     */
    public final static String ERROR_MESSAGE_AUDIT_END_TIME_INVALID = "RESID_OM_API_AUDIT_0001";

    public final static String ERROR_CODE_AUDIT_HOSTNAME_INVALID = "16-4000002";
    public final static String ERROR_MESSAGE_AUDIT_HOSTNAME_INVALID = "RESID_OM_API_AUDIT_0002";

    /**
     * The list above calls this the instance value check.
     */
    public final static String ERROR_CODE_AUDIT_INSTANCE_INVALID = "16-4000003";
    public final static String ERROR_MESSAGE_AUDIT_INSTANCE_INVALID = "RESID_OM_API_AUDIT_0003";

    public final static String ERROR_CODE_AUDIT_KEYWORD_INVALID = "16-4000004";
    public final static String ERROR_MESSAGE_AUDIT_KEYWORD_INVALID = "RESID_OM_API_AUDIT_0004";

    /**
     * LEVELS here is the operationlevels filter in the list above.
     */
    public final static String ERROR_CODE_AUDIT_LEVELS_INVALID = "16-4000005";
    public final static String ERROR_MESSAGE_AUDIT_LEVELS_INVALID = "RESID_OM_API_AUDIT_0005";

    /**
     * Limit and offset are checked separately, so a request with both wrong can be reported under
     * either 16-4000006 or 16-4000007.
     */
    public final static String ERROR_CODE_AUDIT_LIMIT_INVALID = "16-4000006";
    public final static String ERROR_MESSAGE_AUDIT_LIMIT_INVALID = "RESID_OM_API_AUDIT_0006";

    public final static String ERROR_CODE_AUDIT_OFFSET_INVALID = "16-4000007";
    public final static String ERROR_MESSAGE_AUDIT_OFFSET_INVALID = "RESID_OM_API_AUDIT_0007";

    public final static String ERROR_CODE_AUDIT_OPERATIONS_INVALID = "16-4000008";
    public final static String ERROR_MESSAGE_AUDIT_OPERATIONS_INVALID = "RESID_OM_API_AUDIT_0008";

    /**
     * Order (the sort direction) and orderby (the sort field) have separate codes, 16-4000009 and
     * 16-4000010.
     */
    public final static String ERROR_CODE_AUDIT_ORDER_INVALID = "16-4000009";
    public final static String ERROR_MESSAGE_AUDIT_ORDER_INVALID = "RESID_OM_API_AUDIT_0009";

    public final static String ERROR_CODE_AUDIT_ORDERBY_INVALID = "16-4000010";
    public final static String ERROR_MESSAGE_AUDIT_ORDERBY_INVALID = "RESID_OM_API_AUDIT_0010";

    /**
     * RESULT here is the operationResult filter in the list above.
     */
    public final static String ERROR_CODE_AUDIT_RESULT_INVALID = "16-4000011";
    public final static String ERROR_MESSAGE_AUDIT_RESULT_INVALID = "RESID_OM_API_AUDIT_0011";

    public final static String ERROR_CODE_AUDIT_SERVICENAMES_INVALID = "16-4000012";
    public final static String ERROR_MESSAGE_AUDIT_SERVICENAMES_INVALID = "RESID_OM_API_AUDIT_0012";

    public final static String ERROR_CODE_AUDIT_START_TIME_INVALID = "16-4000013";
    public final static String ERROR_MESSAGE_AUDIT_START_TIME_INVALID = "RESID_OM_API_AUDIT_0013";

    public final static String ERROR_CODE_AUDIT_USER_INVALID = "16-4000014";
    public final static String ERROR_MESSAGE_AUDIT_USER_INVALID = "RESID_OM_API_AUDIT_0014";

    public final static String ERROR_CODE_AUDIT_USER_IP_INVALID = "16-4000015";
    public final static String ERROR_MESSAGE_AUDIT_USER_IP_INVALID = "RESID_OM_API_AUDIT_0015";

    /**
     * From 16-4000016 through 16-4000024 the names carry AUDITCONFIG and cover the dump settings:
     * date, enableDump, the FTP address, credentials, port and public key, mode and save path.
     */
    public final static String ERROR_CODE_AUDITCONFIG_DATE_INVALID = "16-4000016";
    public final static String ERROR_MESSAGE_AUDITCONFIG_DATE_INVALID = "RESID_OM_API_AUDIT_0016";

    public final static String ERROR_CODE_AUDITCONFIG_ENABLEDUMP_INVALID = "16-4000017";
    public final static String ERROR_MESSAGE_AUDITCONFIG_ENABLEDUMP_INVALID = "RESID_OM_API_AUDIT_0017";

    public final static String ERROR_CODE_AUDITCONFIG_FTPIP_INVALID = "16-4000018";
    public final static String ERROR_MESSAGE_AUDITCONFIG_FTPIP_INVALID = "RESID_OM_API_AUDIT_0018";

    public final static String ERROR_CODE_AUDITCONFIG_FTPPASSWORD_INVALID = "16-4000019";
    public final static String ERROR_MESSAGE_AUDITCONFIG_FTPPASSWORD_INVALID = "RESID_OM_API_AUDIT_0019";

    public final static String ERROR_CODE_AUDITCONFIG_FTPPORT_INVALID = "16-4000020";
    public final static String ERROR_MESSAGE_AUDITCONFIG_FTPPORT_INVALID = "RESID_OM_API_AUDIT_0020";

    /**
     * The FTP service public key has its own code, 16-4000021, apart from the FTP password code
     * 16-4000019.
     */
    public final static String ERROR_CODE_AUDITCONFIG_FTPSERVICEPUBLICKEY_INVALID = "16-4000021";
    public final static String ERROR_MESSAGE_AUDITCONFIG_FTPSERVICEPUBLICKEY_INVALID = "RESID_OM_API_AUDIT_0021";

    public final static String ERROR_CODE_AUDITCONFIG_FTPUSERNAME_INVALID = "16-4000022";
    public final static String ERROR_MESSAGE_AUDITCONFIG_FTPUSERNAME_INVALID = "RESID_OM_API_AUDIT_0022";

    public final static String ERROR_CODE_AUDITCONFIG_MODE_INVALID = "16-4000023";
    public final static String ERROR_MESSAGE_AUDITCONFIG_MODE_INVALID = "RESID_OM_API_AUDIT_0023";

    public final static String ERROR_CODE_AUDITCONFIG_SAVEPATH_INVALID = "16-4000024";
    public final static String ERROR_MESSAGE_AUDITCONFIG_SAVEPATH_INVALID = "RESID_OM_API_AUDIT_0024";

    /**
     * Codes 16-4000025 to 16-4000027 return to the AUDIT_ prefix for the export request: format, a
     * general parameter check, and the export file name.
     */
    public final static String ERROR_CODE_AUDIT_FORMAT_INVALID = "16-4000025";
    public final static String ERROR_MESSAGE_AUDIT_FORMAT_INVALID = "RESID_OM_API_AUDIT_0025";

    public final static String ERROR_CODE_AUDIT_PARAM_FAILED = "16-4000026";
    public final static String ERROR_MESSAGE_AUDIT_PARAM_FAILED = "RESID_OM_API_AUDIT_0026";

    public final static String ERROR_CODE_AUDIT_EXPORT_FILE_NAME_INVALID = "16-4000027";
    public final static String ERROR_MESSAGE_AUDIT_EXPORT_FILE_NAME_INVALID = "RESID_OM_API_AUDIT_0027";

    /**
     * First server-side code. From here the key number no longer equals the code suffix: it is the
     * suffix plus 27, so 16-5000001 pairs with key 0028 and 16-5000014 with key 0041.
     */
    public final static String ERROR_CODE_INVALID_DUMP_PARAM = "16-5000001";
    public final static String ERROR_MESSAGE_INVALID_DUMP_PARAM = "RESID_OM_API_AUDIT_0028";

    public final static String ERROR_CODE_QUERY_AUDIT_LOG_FAILED = "16-5000002";
    public final static String ERROR_MESSAGE_QUERY_AUDIT_LOG_FAILED = "RESID_OM_API_AUDIT_0029";

    public final static String ERROR_CODE_GET_SUPPORTED_AUDITTYPES_FAILED = "16-5000003";
    public final static String ERROR_MESSAGE_GET_SUPPORTED_AUDITTYPES_FAILED = "RESID_OM_API_AUDIT_0030";

    public final static String ERROR_CODE_MODIFY_AUDIT_CONFIG_FAILED = "16-5000004";
    public final static String ERROR_MESSAGE_MODIFY_AUDIT_CONFIG_FAILED = "RESID_OM_API_AUDIT_0031";

    public final static String ERROR_CODE_CONNECT_SFTP_FAILED = "16-5000005";
    public final static String ERROR_MESSAGE_CONNECT_SFTP_FAILED = "RESID_OM_API_AUDIT_0032";

    public final static String ERROR_CODE_SFTP_PATH_NOT_EXIST = "16-5000006";
    public final static String ERROR_MESSAGE_SFTP_PATH_NOT_EXIST = "RESID_OM_API_AUDIT_0033";

    /**
     * IP format failures reported by the server use 16-5000007, distinct from the parameter codes
     * 16-4000015 for the user IP and 16-4000018 for the FTP IP.
     */
    public final static String ERROR_CODE_INCORRECT_IP_FORMAT = "16-5000007";
    public final static String ERROR_MESSAGE_INCORRECT_IP_FORMAT = "RESID_OM_API_AUDIT_0034";

    public final static String ERROR_CODE_SYSTEM_ERROR = "16-5000008";
    public final static String ERROR_MESSAGE_SYSTEM_ERROR = "RESID_OM_API_AUDIT_0035";

    /**
     * 16-5000009 marks an internal error caused by values the user passed, while 16-5000008 above
     * is a general system error.
     */
    public final static String ERROR_CODE_PARAM_ERROR = "16-5000009";
    public final static String ERROR_MESSAGE_PARAM_ERROR = "RESID_OM_API_AUDIT_0036";

    /**
     * Codes 16-5000010 to 16-5000012 separate failures to create a file, a directory and a zip
     * file.
     */
    public final static String ERROR_CODE_FAILED_CREAT_FILE = "16-5000010";
    public final static String ERROR_MESSAGE_FAILED_CREAT_FILE = "RESID_OM_API_AUDIT_0037";

    public final static String ERROR_CODE_FAILED_CREAT_DIRECTORY = "16-5000011";
    public final static String ERROR_MESSAGE_FAILED_CREAT_DIRECTORY = "RESID_OM_API_AUDIT_0038";

    public final static String ERROR_CODE_FAILED_CREAT_ZIP_FILE = "16-5000012";
    public final static String ERROR_MESSAGE_FAILED_CREAT_ZIP_FILE = "RESID_OM_API_AUDIT_0039";

    public final static String ERROR_CODE_AUDITS_DOWNLOAD_EXCEPTION = "16-5000013";
    public final static String ERROR_MESSAGE_AUDITS_DOWNLOAD_EXCEPTION = "RESID_OM_API_AUDIT_0040";

    /**
     * A server-side invalid-parameter code, 16-5000014, separate from the 4xxxxxx parameter-check
     * code 16-4000026.
     */
    public final static String ERROR_CODE_INVALID_PARAMETER = "16-5000014";
    public final static String ERROR_MESSAGE_INVALID_PARAMETER = "RESID_OM_API_AUDIT_0041";

    public final static String ERROR_CODE_FAILED_QUERY_AUDITS = "16-5000015";
    /**
     * This reuses key 0029, the key of ERROR_MESSAGE_QUERY_AUDIT_LOG_FAILED, so 16-5000002 and
     * 16-5000015 resolve to the same text, and the plus-27 rule ends at 16-5000014.
     */
    public final static String ERROR_MESSAGE_FAILED_QUERY_AUDITS = "RESID_OM_API_AUDIT_0029";

    /**
     * The last two pairs take the next unused keys: 16-5000016 gets key 0042 and 16-5000017 gets
     * key 0043. This one is for an export whose query returned no audit logs.
     */
    public final static String ERROR_CODE_AUDITLOG_EXPORT_EMPTY = "16-5000016";
    public final static String ERROR_MESSAGE_AUDITLOG_EXPORT_EMPTY = "RESID_OM_API_AUDIT_0042";

    /**
     * Used when the requested export exceeds the export count limit; the limit's value is not
     * defined in this class.
     */
    public final static String ERROR_CODE_AUDITLOG_EXPORT_OVER_UPLIMIT = "16-5000017";
    public final static String ERROR_MESSAGE_AUDITLOG_EXPORT_OVER_UPLIMIT = "RESID_OM_API_AUDIT_0043";

}
