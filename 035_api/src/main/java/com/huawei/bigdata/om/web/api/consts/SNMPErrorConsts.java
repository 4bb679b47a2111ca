/*
 * Declares pairs of public static final String constants for the SNMP API. Each pair is an error
 * code of the form 21-nnnnnnn and a message identifier of the form RESID_OM_API_SNMP_nnnn. The
 * class holds no state or methods. Because the fields are compile-time constants, callers embed
 * their values when they compile and need recompiling after any change. In the 4000 group the
 * message suffix equals the code's last digits, but in the 5000 group it does not.
 */
package com.huawei.bigdata.om.web.api.consts;

/**
 * The SNMP Error Consts.
 *
 */
public class SNMPErrorConsts {
    //""21-4000001"",""RESID_OM_API_SNMP_0001"
    public static final String ERROR_CODE_AGENT_CONFIG_IS_NULL_EXCEPTION = "21-4000001";
    /**
     * Every message constant in this class uses the ERROR_MESSAGE_ prefix, unlike the report
     * constants, which mix ERROR_MSG_ and ERROR_MESSAGE_.
     */
    public static final String ERROR_MESSAGE_AGENT_CONFIG_IS_NULL_EXCEPTION = "RESID_OM_API_SNMP_0001";

    //""21-4000002"",""RESID_OM_API_SNMP_0002"
    public static final String ERROR_CODE_SNMP_CONFIG_VERSION_EXCEPTION = "21-4000002";
    public static final String ERROR_MESSAGE_SNMP_CONFIG_VERSION_EXCEPTION = "RESID_OM_API_SNMP_0002";

    //""21-4000003"",""RESID_OM_API_SNMP_0003"
    public static final String ERROR_CODE_AUTHPASSPHRASE_INVALID = "21-4000003";
    public static final String ERROR_MESSAGE_AUTHPASSPHRASE_INVALID = "RESID_OM_API_SNMP_0003";

    //""21-4000004"",""RESID_OM_API_SNMP_0004"
    public static final String ERROR_CODE_AUTHPROTOCOL_INVALID = "21-4000004";
    public static final String ERROR_MESSAGE_AUTHPROTOCOL_INVALID = "RESID_OM_API_SNMP_0004";

    //""21-4000005"",""RESID_OM_API_SNMP_0005"
    public static final String ERROR_CODE_LOCALPORT_INVALID = "21-4000005";
    public static final String ERROR_MESSAGE_LOCALPORT_INVALID = "RESID_OM_API_SNMP_0005";

    //""21-4000006"",""RESID_OM_API_SNMP_0006"
    public static final String ERROR_CODE_PRIVACYPASSPHRASE_INVALID = "21-4000006";
    public static final String ERROR_MESSAGE_PRIVACYPASSPHRASE_INVALID = "RESID_OM_API_SNMP_0006";

    //""21-4000007"",""RESID_OM_API_SNMP_0007"
    public static final String ERROR_CODE_PRIVACYPROTOCOL_INVALID = "21-4000007";
    public static final String ERROR_MESSAGE_PRIVACYPROTOCOL_INVALID = "RESID_OM_API_SNMP_0007";

    //""21-4000008"",""RESID_OM_API_SNMP_0008"
    public static final String ERROR_CODE_SECURITYUSERNAME_INVALID = "21-4000008";
    public static final String ERROR_MESSAGE_SECURITYUSERNAME_INVALID = "RESID_OM_API_SNMP_0008";

    //""21-4000009"",""RESID_OM_API_SNMP_0009"
    public static final String ERROR_CODE_TRAPTARGETS_SYMBOL_INVALID = "21-4000009";
    /**
     * The trap target entries 21-4000009 to 21-4000012 form a consecutive run, one per aspect of a
     * trap target: symbol, IP, port and community.
     */
    public static final String ERROR_MESSAGE_TRAPTARGETS_SYMBOL_INVALID = "RESID_OM_API_SNMP_0009";

    //""21-4000010"",""RESID_OM_API_SNMP_0010"
    public static final String ERROR_CODE_TRAPTARGETS_IP_INVALID = "21-4000010";
    public static final String ERROR_MESSAGE_TRAPTARGETS_IP_INVALID = "RESID_OM_API_SNMP_0010";

    //""21-4000011"",""RESID_OM_API_SNMP_0011"
    public static final String ERROR_CODE_TRAPTARGETS_PORT_INVALID = "21-4000011";
    public static final String ERROR_MESSAGE_TRAPTARGETS_PORT_INVALID = "RESID_OM_API_SNMP_0011";

    //""21-4000012"",""RESID_OM_API_SNMP_0012"
    public static final String ERROR_CODE_TRAPTARGETS_TRAPCOMMUNITY_INVALID = "21-4000012";
    public static final String ERROR_MESSAGE_TRAPTARGETS_TRAPCOMMUNITY_INVALID = "RESID_OM_API_SNMP_0012";

    //""21-4000013"",""RESID_OM_API_SNMP_0013"
    public static final String ERROR_CODE_READCOMMUNITY_INVALID = "21-4000013";
    /**
     * READCOMMUNITY (21-4000013) and WRITECOMMUNITY (21-4000014) are separate pairs and are also
     * distinct from the trap community entry 21-4000012.
     */
    public static final String ERROR_MESSAGE_READCOMMUNITY_INVALID = "RESID_OM_API_SNMP_0013";

    //""21-4000014"",""RESID_OM_API_SNMP_0014"
    public static final String ERROR_CODE_WRITECOMMUNITY_INVALID = "21-4000014";
    public static final String ERROR_MESSAGE_WRITECOMMUNITY_INVALID = "RESID_OM_API_SNMP_0014";

    //""21-4000015"",""RESID_OM_API_SNMP_0015"
    public static final String ERROR_CODE_ENABLE_INVALID = "21-4000015";
    public static final String ERROR_MESSAGE_ENABLE_INVALID = "RESID_OM_API_SNMP_0015";

    //""21-4000019"",""RESID_OM_API_SNMP_0019"
    public static final String ERROR_CODE_INTERNETPROTOCOL_INVALID = "21-4000019";
    /**
     * The 4000 codes go from 21-4000015 straight to 21-4000019, yet the message suffix still
     * equals the code's last digits (0019).
     */
    public static final String ERROR_MESSAGE_INTERNETPROTOCOL_INVALID = "RESID_OM_API_SNMP_0019";

    //""21-4000020"",""RESID_OM_API_SNMP_0020"
    public static final String ERROR_CODE_LAN_INVALID = "21-4000020";
    public static final String ERROR_MESSAGE_LAN_INVALID = "RESID_OM_API_SNMP_0020";

    //""21-5000001"",""RESID_OM_API_SNMP_0016"
    public static final String ERROR_CODE_QUERY_AGENT_CONFIG_EXCEPTION = "21-5000001";
    /**
     * The 5000 group restarts at 21-5000001 but takes messages 0016 to 0018, so each message
     * suffix is fifteen higher than the code's last digits. Copy both values rather than deriving
     * one from the other.
     */
    public static final String ERROR_MESSAGE_QUERY_AGENT_CONFIG_EXCEPTION = "RESID_OM_API_SNMP_0016";

    //""21-5000002"",""RESID_OM_API_SNMP_0017"
    public static final String ERROR_CODE_DECRYPT_SNMP_CONFIG_EXCEPTION = "21-5000002";
    public static final String ERROR_MESSAGE_DECRYPT_SNMP_CONFIG_EXCEPTION = "RESID_OM_API_SNMP_0017";

    //""21-5000003"",""RESID_OM_API_SNMP_0018"
    public static final String ERROR_CODE_SAVE_SNMP_CONFIG_EXCEPTION = "21-5000003";
    /**
     * 21-5000003 with message 0018 is the last 5000 entry. Messages 0019 and 0020 are already
     * paired with 4000 codes above.
     */
    public static final String ERROR_MESSAGE_SAVE_SNMP_CONFIG_EXCEPTION = "RESID_OM_API_SNMP_0018";
}
