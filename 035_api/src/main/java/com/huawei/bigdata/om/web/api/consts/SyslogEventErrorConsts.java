/*
 * Lists the error code and message pairs for dumping events to syslog through the API. Each code
 * is the literal "22" joined to a dash and seven digits and folded by the compiler into one
 * constant, for example "22-4000010" for the server IP check. Codes starting with 4 reject request
 * fields, and codes starting with 5 report file or stream I/O failures on the server. Message
 * suffixes match the code's last digits for 4000001 to 4000017 and for 4000021. The three 5xxxxxx
 * codes fill the gap in between, taking 0018 to 0020.
 */
package com.huawei.bigdata.om.web.api.consts;

/**
 * 事件转储syslog错误常量 .
 *
 */
public class SyslogEventErrorConsts {

    /**
     * This pair sits above the parameter-check heading, but its code still uses the 4000001 slot,
     * which places it in the same 4 range as the field checks below.
     */
    public static final String ERROR_CODE_CONVERT2PROPERTY_EXCEPTION = "22" + "-4000001";

    /**
     * Pairs with 22-4000001 through the shared suffix 0001.
     */
    public static final String ERROR_MESSAGE_CONVERT2PROPERTY_EXCEPTION = "RESID_OM_API_SYSLOG_0001";

    // 参数校验错误码
    // 400开头：参数错误相关 4000001 - 4999999
    public static final String ERROR_CODE_APISYSLOG_MESSAGE_TYPE_LIST_IS_EMPTY = "22" + "-4000002";

    /**
     * Message for 22-4000002, the case where the message type list is empty.
     */
    public static final String ERROR_MESSAGE_APISYSLOG_MESSAGE_TYPE_LIST_IS_EMPTY =
            "RESID_OM_API_SYSLOG_0002";

    // Facility 参数不合法
    public static final String ERROR_CODE_FACILITY_INVALID = "22" + "-4000003";

    public static final String ERROR_MESSAGE_FACILITY_INVALID = "RESID_OM_API_SYSLOG_0003";

    // HeartbeatPeriod 参数不合法
    public static final String ERROR_CODE_HEARTBEATPERIOD_INVALID = "22" + "-4000004";

    /**
     * Pairs with 22-4000004, the heartbeat period check.
     */
    public static final String ERROR_MESSAGE_HEARTBEATPERIOD_INVALID = "RESID_OM_API_SYSLOG_0004";

    // Identifier 参数不合法
    public static final String ERROR_CODE_IDENTIFIER_INVALID = "22" + "-4000005";

    public static final String ERROR_MESSAGE_IDENTIFIER_INVALID = "RESID_OM_API_SYSLOG_0005";

    // MessageFormat 参数不合法
    public static final String ERROR_CODE_MESSAGEFORMAT_INVALID = "22" + "-4000006";

    public static final String ERROR_MESSAGE_MESSAGEFORMAT_INVALID = "RESID_OM_API_SYSLOG_0006";

    // MessageLevel 参数不合法
    public static final String ERROR_CODE_MESSAGELEVEL_INVALID = "22" + "-4000007";

    /**
     * Pairs with 22-4000007, the message level check.
     */
    public static final String ERROR_MESSAGE_MESSAGELEVEL_INVALID = "RESID_OM_API_SYSLOG_0007";

    // MessageType 参数不合法
    public static final String ERROR_CODE_MESSAGETYPE_INVALID = "22" + "-4000008";

    public static final String ERROR_MESSAGE_MESSAGETYPE_INVALID = "RESID_OM_API_SYSLOG_0008";

    // Protocol 参数不合法
    public static final String ERROR_CODE_PROTOCOL_INVALID = "22" + "-4000009";

    public static final String ERROR_MESSAGE_PROTOCOL_INVALID = "RESID_OM_API_SYSLOG_0009";

    // ServerIP 参数不合法
    public static final String ERROR_CODE_SERVERIP_INVALID = "22" + "-4000010";

    /**
     * Pairs with 22-4000010, the server IP check.
     */
    public static final String ERROR_MESSAGE_SERVERIP_INVALID = "RESID_OM_API_SYSLOG_0010";

    // ServerPort 参数不合法
    public static final String ERROR_CODE_SERVERPORT_INVALID = "22" + "-4000011";

    public static final String ERROR_MESSAGE_SERVERPORT_INVALID = "RESID_OM_API_SYSLOG_0011";

    // Severity 参数不合法
    public static final String ERROR_CODE_SEVERITY_INVALID = "22" + "-4000012";

    public static final String ERROR_MESSAGE_SEVERITY_INVALID = "RESID_OM_API_SYSLOG_0012";

    // UnclearedAlarmReportInterval 参数不合法
    public static final String ERROR_CODE_UNCLEAREDALARMREPORTINTERVAL_INVALID =
            "22" + "-4000013";

    /**
     * Code 22-4000013. Like the other syslog constants, the name writes the field in upper case
     * with no separators.
     */
    public static final String ERROR_MESSAGE_UNCLEAREDALARMREPORTINTERVAL_INVALID =
            "RESID_OM_API_SYSLOG_0013";

    // Enable 参数不合法
    public static final String ERROR_CODE_ENABLE_INVALID = "22" + "-4000014";

    public static final String ERROR_MESSAGE_ENABLE_INVALID = "RESID_OM_API_SYSLOG_0014";

    // EnableHeartbeatReport 参数不合法
    public static final String ERROR_CODE_ENABLEHEARTBEATREPORT_INVALID = "22" + "-4000015";

    /**
     * Pairs with 22-4000015, the flag that turns heartbeat reporting on or off.
     */
    public static final String ERROR_MESSAGE_ENABLEHEARTBEATREPORT_INVALID =
            "RESID_OM_API_SYSLOG_0015";

    // EnableUnclearedAlarmReport 参数不合法
    public static final String ERROR_CODE_ENABLEUNCLEAREDALARMREPORT_INVALID = "22" + "-4000016";

    public static final String ERROR_MESSAGE_ENABLEUNCLEAREDALARMREPORT_INVALID =
            "RESID_OM_API_SYSLOG_0016";

    // heartBeatPackage 参数不合法
    public static final String ERROR_CODE_HEARTBEATPACKET_INVALID = "22" + "-4000017";

    /**
     * The last of the consecutive field checks. No constant uses codes 22-4000018 to 22-4000020,
     * and the next check jumps to 4000021.
     */
    public static final String ERROR_MESSAGE_HEARTBEATPACKET_INVALID = "RESID_OM_API_SYSLOG_0017";

    // InternetProtocol 参数不合法
    public static final String ERROR_CODE_INTERNET_PROTOCOL_INVALID = "22" + "-4000021";

    /**
     * Suffix 0021 matches code 22-4000021, so the code-to-message match holds across the gap.
     */
    public static final String ERROR_MESSAGE_INTERNET_PROTOCOL_INVALID =
            "RESID_OM_API_SYSLOG_0021";

    // 服务端异常
    // 读取cid文件失败IOException
    public static final String ERROR_CODE_FILE_NOTFOUND = "22" + "-5000001";

    /**
     * Pairs with ERROR_CODE_FILE_NOTFOUND above even though the names differ. The link is by
     * position and suffix order only: 22-5000001 with 0018.
     */
    public static final String ERROR_MESSAGE_FILE_EXCEPTION = "RESID_OM_API_SYSLOG_0018";

    // 关闭FileInputStream流IOException
    public static final String ERROR_CODE_CLOSE_FILEINPUTSTREAM_EXCEPTION = "22" + "-5000002";

    /**
     * The second server-side pair: 22-5000002 with message 0019.
     */
    public static final String ERROR_MESSAGE_CLOSE_FILEINPUTSTREAM_EXCEPTION =
            "RESID_OM_API_SYSLOG_0019";

    // 关闭OutputStream流IOException
    public static final String ERROR_CODE_CLOSE_FILEOUTPUTSTREAM_EXCEPTION = "22" + "-5000003";

    /**
     * The last pair, 22-5000003 with 0020. A new server-side code would need a message suffix past
     * 0021, since 0021 is already used by the internet protocol check.
     */
    public static final String ERROR_MESSAGE_CLOSE_FILEOUTPUTSTREAM_EXCEPTION =
            "RESID_OM_API_SYSLOG_0020";
}
