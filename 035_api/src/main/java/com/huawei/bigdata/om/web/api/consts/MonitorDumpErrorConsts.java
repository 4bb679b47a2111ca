/*
 * Pairs monitor dump error codes with message resource keys, naming the key constants with an
 * ERROR_MESSAGE_ prefix where the license and log classes use ERROR_MSG_. The 4000xxx codes are
 * named after single settings, such as address, port, user name, password, save path, interval,
 * mode or protocol. The two 5000xxx codes name a dump failure and a failed change of the dump
 * configuration.
 */
package com.huawei.bigdata.om.web.api.consts;

public class MonitorDumpErrorConsts
{
    public static final String ERROR_CODE_MONITOR_DUMP_PARAM_ERROR = "25-4000001";

    public static final String ERROR_MESSAGE_MONITOR_DUMP_PARAM_ERROR = "RESID_OM_API_MONITORDUMP_0001";

    public static final String ERROR_CODE_IP_ERROR = "25-4000002";

    public static final String ERROR_MESSAGE_IP_ERROR = "RESID_OM_API_MONITORDUMP_0002";

    public static final String ERROR_CODE_PORT_ERROR = "25-4000003";

    public static final String ERROR_MESSAGE_PORT_ERROR = "RESID_OM_API_MONITORDUMP_0003";

    public static final String ERROR_CODE_USERNAME_ERROR = "25-4000004";

    public static final String ERROR_MESSAGE_USERNAME_ERROR = "RESID_OM_API_MONITORDUMP_0004";

    public static final String ERROR_CODE_PASSWORD_ERROR = "25-4000005";

    public static final String ERROR_MESSAGE_PASSWORD_ERROR = "RESID_OM_API_MONITORDUMP_0005";

    public static final String ERROR_CODE_SAVEPATH_ERROR = "25-4000006";

    public static final String ERROR_MESSAGE_SAVEPATH_ERROR = "RESID_OM_API_MONITORDUMP_0006";

    public static final String ERROR_CODE_DUMPINTERVAL_ERROR = "25-4000007";

    public static final String ERROR_MESSAGE_DUMPINTERVAL_ERROR = "RESID_OM_API_MONITORDUMP_0007";

    public static final String ERROR_CODE_MODE_ERROR = "25-4000008";

    public static final String ERROR_MESSAGE_MODE_ERROR = "RESID_OM_API_MONITORDUMP_0008";

    public static final String ERROR_CODE_ENABLE_ERROR = "25-4000009";

    public static final String ERROR_MESSAGE_ENABLE_ERROR = "RESID_OM_API_MONITORDUMP_0009";
    
    /**
     * Code suffix and key number part ways here: 4000010 and 4000011 take keys 0012 and 0013. Keys
     * 0010 and 0011 belong to the two 5000xxx codes at the end.
     */
    public static final String ERROR_CODE_CARRYSERVICENAME_ERROR = "25-4000010";

    public static final String ERROR_MESSAGE_CARRYSERVICENAME_ERROR = "RESID_OM_API_MONITORDUMP_0012";
    
    public static final String ERROR_CODE_USESUBINDICATOR_ERROR = "25-4000011";

    public static final String ERROR_MESSAGE_USESUBINDICATOR_ERROR = "RESID_OM_API_MONITORDUMP_0013";

    /**
     * Codes 4000012 and 4000013 are not used, and the highest code is 4000014 with key 0014. A new
     * pair would therefore start at 4000015 with key 0015.
     */
    public static final String ERROR_CODE_INTERNET_PROTOCOL_ERROR = "25-4000014";

    public static final String ERROR_MESSAGE_INTERNET_PROTOCOL_ERROR = "RESID_OM_API_MONITORDUMP_0014";

    /**
     * The server-side codes restart their own sequence at 5000001, so the next one would be
     * 5000003.
     */
    public static final String ERROR_CODE_MONITOR_DUMP_EXCEPTION = "25-5000001";

    public static final String ERROR_MESSAGE_MONITOR_DUMP_EXCEPTION = "RESID_OM_API_MONITORDUMP_0010";

    public static final String ERROR_CODE_MODIFY_MONITOR_DUMP_CONFIG_FAILED = "25-5000002";

    public static final String ERROR_MESSAGE_MODIFY_MONITOR_DUMP_CONFIG_FAILED = "RESID_OM_API_MONITORDUMP_0011";
}
