/*
 * Holds the audit and error constants of the OM web layer as public static final String fields,
 * grouped by feature under divider comments, with no methods and no mutable state. The values come
 * in three shapes: RESID_-prefixed identifiers, finished English sentences, and short tokens such
 * as lowercase setting names, camelCase index names and the words TRUE and FALSE. Each field is a
 * compile-time constant, so javac copies its value into every class that reads it. A changed value
 * therefore reaches those classes only after they are recompiled. Some fields share one value, and
 * equal strings cannot be told apart by comparison.
 */
package com.huawei.bigdata.om.web.constant;

/**
 * constant values for audit
 */

public class Resource {

    // ------- Download host system monitoring error --------
    public static final String DOWN_MONITOR_FILE_ERROR = "File download failed due to an internal error.";

    // The result is empty when the host system monitoring data is downloaded.
    public static final String DOWN_MONITOR_EMPTY_ERROR = "RESID_OM_MONITOR_CONTROLLER_0005";

    // Failed to create a temporary file when host system monitoring data is downloaded.
    public static final String DOWN_MONITOR_FILE_CREATE_ERROR = "RESID_OM_MONITOR_CONTROLLER_0006";

    // Product Internal Error when downloading the host system monitoring data.
    public static final String DOWN_MONITOR_INTERNAL_ERROR = "RESID_OM_MONITOR_CONTROLLER_0002";

    // Password err counter.
    public static final String PWD_INCORRECT_DESC = "RESID_OM_USER_0068";

    // Deleting a temporary system monitoring data file when downloading the data file.
    public static final String DOWN_MONITOR_DELETE_TEMP_FILE_ERROR = "RESID_OM_MONITOR_CONTROLLER_0007";

    // ------- FM --------

    //File download failed due to an internal error when query alarm
    public static final String ALARM_QUERY_ERROR = "RESID_OM_ALARM_CONTROLLER_0002";

    //File download failed due to an internal error when query event
    public static final String EVENT_QUERY_ERROR = "RESID_OM_ALARM_CONTROLLER_0022";

    //File download failed when export alarm
    public static final String ALARM_EXPORT_ERROR = "RESID_OM_ALARM_CONTROLLER_0010";

    //The result is empty when query alarm
    public static final String ALARM_QUERY_EMPTY = "RESID_OM_ALARM_CONTROLLER_0011";

    //The result is empty when query event
    public static final String EVENT_QUERY_EMPTY = "RESID_OM_ALARM_CONTROLLER_0019";

    //Invalid alarm status when query alarm
    public static final String ALARM_QUERY_INVALID = "RESID_OM_ALARM_CONTROLLER_0012";

    //The result is empty when export alarm
    public static final String ALARM_EXPORT_EMPTY = "RESID_OM_ALARM_CONTROLLER_0013";

    //The result is empty when export event
    public static final String EVENT_EXPORT_EMPTY = "RESID_OM_ALARM_CONTROLLER_0020";

    //Failed to create an alarm.zip file
    public static final String ALARM_CREATE_ERROR = "RESID_OM_ALARM_CONTROLLER_0014";

    //Failed to create an event.zip file
    public static final String EVENT_CREATE_ERROR = "RESID_OM_ALARM_CONTROLLER_0021";

    //Failed to create the alarm file
    public static final String ALARM_CREATE_FAILED = "RESID_OM_ALARM_CONTROLLER_0015";

    //Failed to create the event file
    public static final String EVENT_CREATE_FAILED = "Failed to create an event .zip file.";

    //SERVICENAME null in query vm audit log request when restart vm
    public static final String SERVICE_NAME_NULL = "RESID_OM_MAINTIANAUDIT_0006";

    //Service %s does not exist
    public static final String SERVICE_NOT_EXIST = "RESID_OM_MAINTIANAUDIT_0007";

    //Path does not exist or configuration file is empty
    public static final String CLIENT_PATH_INVALID = "RESID_OM_CONFIGAUDIT_00032";

    // username or authentication is null;
    public static final String USERNAME_AUTHEN_NULL = "The parameter username or authentication cannot be null.";

    // The return value of the UserDetailsService is null
    public static final String USERDETAIL_NULL_INTER_ERROR =
            "UserDetailsService returned null, which is an interface contract violation.";

    /**
     * Unlike the RESID_ identifiers further down, this value and the next two are already readable
     * sentences. Editing the wording here changes the visible text directly, while a RESID_ value
     * yields only its identifier string.
     */
    public static final String USERNAME_PASSWORD_NULL = "The username or password cannot be null or empty.";
    /**
     * The sentence names OMM as the one accepted database name. As plain data the constant only
     * states that rule and checks nothing, so changing the accepted name also means editing this
     * text to match.
     */
    public static final String OM_DB_USRENAME_INVALID = "Incorrect database name. The database name must be OMM.";
    /**
     * OMSAUDIT identifiers are split between this line and the password group below. 0003 sits
     * here, while 0001, 0002 and 0004 to 0007 follow under the OMS password divider. Scan both
     * places before adding an OMSAUDIT value, because a reused number would make two fields equal.
     */
    public static final String INCORRECT_COMPONENT_NAME = "RESID_OM_OMSAUDIT_0003";

    /**
     * The IAM messages from here to the rights-tree one are finished sentences. Each names the one
     * response field found null or empty, so the text alone shows which check failed.
     */
    public static final String LOGIN_FAILED_LOGINRESPONSE_NULL =
            "IAM login failed because loginResponse is null.";
    public static final String LOGIN_FAILED_LOGINRESPONSECODE_NULL_EMPTY =
            "IAM login failed because loginResponseCode is null or empty.";
    /**
     * Ends in a space and no full stop because the username goes after it. For example,
     * LOGIN_FAILED_ERRORCODE_RETURNED + "user1" gives "Login failed. An error code is returned,
     * and the username is user1". Dropping the trailing space would run "is" and the name
     * together.
     */
    public static final String LOGIN_FAILED_ERRORCODE_RETURNED =
            "Login failed. An error code is returned, and the username is ";
    public static final String LOGIN_FAILED_USERID_NULL_EMPTY =
            "IAM login failed because userId is null or empty.";
    /**
     * Carries exactly the same text as OBTAIN_USERPRIVILEGELIST_FAILED_VALUE_NULL below, so
     * String.equals returns true between them and messages built from either read the same. Only
     * the constant named at the call site separates the two cases.
     */
    public static final String OBTAIN_USERPRIVILEGELIST_FAILED_NULL =
            "The IAM failed to obtain the UserPrivilegeList because getPrivilegeResponse is null.";
    public static final String OBTAIN_USERPRIVILEGELIST_CODE_NULL_EMPTY =
            "The IAM failed to obtain the UserPrivilegeList because getPrivilegeResponseCode is null or empty.";
    /**
     * Another prefix ending in a space, with the result code appended after it. A code of 1 gives
     * "IAM getUserPrivilegeList failed, resultCode is 1". Java's + converts an int operand with
     * String.valueOf, so no explicit conversion is needed.
     */
    public static final String GETUSERPRIVILEGELIST_FAILED_CODE =
            "IAM getUserPrivilegeList failed, resultCode is ";
    public static final String OBTAIN_USERPRIVILEGELIST_FAILED_VALUE_NULL =
            "The IAM failed to obtain the UserPrivilegeList because getPrivilegeResponse is null.";
    /**
     * Its text covers only a null rights tree. No message in this IAM group describes an empty
     * one.
     */
    public static final String OBTAIN_USERPRIVILEGELIST_FAILED_RIGHTSTREE_NULL =
            "The IAM failed to obtain the UserPrivilegeList because the rights tree is null.";
    // -------- FI autoconfig --------
    public static final String FAILED_DOWNLOAD_CLIENT_CONFIG = "RESID_OM_CONFIGAUDIT_0005";
    // -------- FM auth verification failure--------
    public static final String FAILED_ACCESS_CONTROLLER = "RESID_OM_MAINTIANAUDIT_0005";

    /**
     * MAINTIANAUDIT identifiers are spread over the whole class rather than kept in one block.
     * 0005 to 0007 appear above; 0008, 0011, 0012 and 0017 are here; 0009, 0010 and 0018 to 0021
     * come further down. The highest in this class is 0021, so search the whole file before
     * choosing a new one.
     */
    public static final String INVALID_ARGS = "RESID_OM_MAINTIANAUDIT_0008";
    public static final String FAILED_CHECK_ACTION_LIST = "RESID_OM_MAINTIANAUDIT_0017";
    public static final String MUST_BE_YARN = "RESID_OM_MAINTIANAUDIT_0011";
    public static final String MR_NOT_EXIST = "RESID_OM_MAINTIANAUDIT_0012";

    /**
     * CLUSTERRESAUDIT runs 0001 to 0007 in field order over seven lines, and HOSTRESAUDIT runs
     * 0001 to 0003 right after. The next numbers not yet present in this class are 0008 and 0004.
     */
    public static final String SERVICENAME_NOT_EXIST = "RESID_OM_CLUSTERRESAUDIT_0001";
    public static final String ROLEENAME_NOT_EXIST = "RESID_OM_CLUSTERRESAUDIT_0002";
    public static final String INSTANCE_NOT_EXIST = "RESID_OM_CLUSTERRESAUDIT_0003";
    public static final String PARAMETER_NULL = "RESID_OM_CLUSTERRESAUDIT_0004";
    public static final String UPDATE_CLUSTER_FAIL = "RESID_OM_CLUSTERRESAUDIT_0005";
    public static final String PARAMETER_ERROR = "RESID_OM_CLUSTERRESAUDIT_0006";
    public static final String GET_CLUSTER_PROPERTITY_FAIL = "RESID_OM_CLUSTERRESAUDIT_0007";
    public static final String CANNOT_GET_NODESINFO = "RESID_OM_HOSTRESAUDIT_0001";
    public static final String GET_NODESINFO_FAIL = "RESID_OM_HOSTRESAUDIT_0002";
    public static final String CANNOT_GET_SUMMARY = "RESID_OM_HOSTRESAUDIT_0003";

    // -------- Setup --------
    public static final String FAILED_CREATE_CLIENT_CONFIG = "RESID_OM_CONFIGAUDIT_0006";
    /**
     * CONFIGAUDIT values change width partway through: 0005 to 0009 use four digits, and 00010
     * onward use five. Strings compare by exact characters, so "RESID_OM_CONFIGAUDIT_0010" and
     * "RESID_OM_CONFIGAUDIT_00010" are different values. Entries from 00010 up to 00032 all keep
     * the five-digit form.
     */
    public static final String FAILED_GET_INSTANCE = "RESID_OM_CONFIGAUDIT_0007";
    public static final String FAILED_CONNECT_SERVER = "RESID_OM_CONFIGAUDIT_0008";
    /**
     * BASELINE identifiers 0001 to 0015 are all present in this class, but not in order. 0001 is
     * here, 0007 to 0009 come next, then 0005, 0014, 0013 and so on, with 0012 under the FM
     * baseline divider. Field order gives no hint of the next free number; the highest present is
     * 0015.
     */
    public static final String PARAMERTER_INVALID = "RESID_OM_BASELINE_0001";
    public static final String TEMPLATE_IS_NOT_EXIST = "RESID_OM_BASELINE_0007";
    public static final String TEMPLATE_IS_APPLYED = "RESID_OM_BASELINE_0008";
    public static final String TEMPLATE_IS_APPLYED_OR_CANCELED = "RESID_OM_BASELINE_0009";
    public static final String TEMPLATE_NAME_INVALID = "RESID_OM_BASELINE_0005";
    public static final String REFERENCEDATE_INVALID = "RESID_OM_BASELINE_0014";
    public static final String TEMPLATE_VALUE_INVALID = "RESID_OM_BASELINE_0013";
    /**
     * The two duplicate checks have separate identifiers, 0015 and 0010, so a repeated rule and a
     * repeated apply date can be reported differently.
     */
    public static final String DUPLICATE_RULE = "RESID_OM_BASELINE_0015";
    public static final String DUPLICATE_APPLYDATE = "RESID_OM_BASELINE_0010";
    public static final String FAILED_RUN_CONNECT_CONTROLLER = "RESID_OM_BASELINE_0002";
    public static final String UNKNOW_ERROR = "RESID_OM_BASELINE_0003";
    public static final String FAILED_RUN_CONNECT_DB = "RESID_OM_BASELINE_0004";
    public static final String FAILED_MODIFY_TEMPLATE = "RESID_OM_BASELINE_0006";
    public static final String FAILED_APPLY_TEMPLATE = "RESID_OM_BASELINE_0011";

    // --------FI setup  --------
    public static final String CREATE_INSTALL_TEMPLET_FAIL = "RESID_OM_SETUPAUDIT_0002";
    /**
     * This is the one RESID_OM_PATCH value in the class, even though it sits under the setup
     * divider. Divider comments only group fields for reading and have no effect on values.
     */
    public static final String DISK_SPACE_IS_NOT_ENOUGH = "RESID_OM_PATCH_0016";

    // -------- FI Modify SSO password --------
    public static final String MODIFY_SSO_INFO_FAIL = "RESID_OM_USER_0077";
    /**
     * USER identifiers in this class are 0068 at the top and 0077 and 0080 here. They are not
     * consecutive, so their numbers imply no order between success and failure.
     */
    public static final String MODIFY_SSO_INFO_SUCC = "RESID_OM_USER_0080";

    //FI Modify displayname of service
    public static final String SERVICE_DISPLAYNAME_LIST = "RESID_OM_MODIFY_SERVICE_NAME_0001";

    // -------- FM config template --------
    public static final String CREATE_CONFIG_TEMPLATE_FAILED = "RESID_OM_CONFIGAUDIT_00012";
    /**
     * Each import check for a configuration template has its own identifier: empty (00018), null
     * (00013), wrong extension (00014), illegal file name (00015) and size (00016). Each failed
     * check can therefore be reported separately.
     */
    public static final String INVALID_IMPORT_CONFIG_TEMPLATE = "RESID_OM_CONFIGAUDIT_00017";
    public static final String IMPORT_CONFIG_IS_EMPTY = "RESID_OM_CONFIGAUDIT_00018";
    public static final String IMPORT_CONFIG_IS_NULL = "RESID_OM_CONFIGAUDIT_00013";
    public static final String CONFIG_TEMPLATE_NOT_END_WITH_XML = "RESID_OM_CONFIGAUDIT_00014";
    public static final String FILENAME_CONTAIN_ILLEGAL_CHARACTER = "RESID_OM_CONFIGAUDIT_00015";
    public static final String FILE_TOO_LARGE = "RESID_OM_CONFIGAUDIT_00016";
    public static final String FAILED_GET_CONFIG_ITEMS = "RESID_OM_CONFIGAUDIT_00020";

    // imported configuration does not belong to the current service
    public static final String IMPORT_CONFIG_IS_NOT_CUR_INSTANCE_CONFIG =
            "Imported configuration is not the current role instance's configuration.";
    /**
     * This sentence and the role-instance one above are finished English text, while the
     * neighbouring import failures 00017 to 00019 are identifiers. Both shapes are used side by
     * side in one group.
     */
    public static final String IMPORT_CONFIG_IS_NOT_CUR_SERVICE_CONFIG =
            "Imported configuration is not the current service's configuration.";
    /**
     * A SETUPAUDIT identifier placed in the config template group. The SETUPAUDIT series in this
     * class also includes 0001 to 0006, 0019, 0021 and 0035.
     */
    public static final String IMPORT_INSTALL_CONFIG_PARAMETER_ERROR = "RESID_OM_SETUPAUDIT_0007";
    public static final String IMPORT_CONFIG_FAIL = "RESID_OM_CONFIGAUDIT_00019";

    // -------- FM baseline --------
    public static final String BASELINE_DATA_FAIL = "RESID_OM_BASELINE_0012";

    public static final String FAILED_DOWNLOAD_CONFIG_TEMPLATE = "RESID_OM_CONFIGAUDIT_00011";

    public static final String DOWNLOAD_INSTALL_TEMPLATE_FAILED = "RESID_OM_SETUPAUDIT_0001";

    /**
     * The field name repeats its value character for character, as on the next line. The name says
     * nothing about meaning, so the places where these fields are read are the only guide to what
     * they mean.
     */
    public static final String RESID_OM_LOG_0045 = "RESID_OM_LOG_0045";
    public static final String RESID_OM_LOG_0046 = "RESID_OM_LOG_0046";

    public static final String DOWNLOAD_LOG_FILES_FAILED = "RESID_OM_LOG_AUDIT_0001";

    // -------- Log audit for log operation, begin --------
    public static final String INVALID_START_TIME = "Invalid start time.";

    /**
     * Pairs with INVALID_START_TIME above. These two short sentences are the only fields between
     * the log audit begin and end dividers.
     */
    public static final String INVALID_END_TIME = "Invalid end time.";

    // -------- Log audit for log operation, end --------
    public static final String FAILED_DOWNLOAD_ALARMS = "RESID_OM_ALARM_CONTROLLER_0016";
    /**
     * ALARM_CONTROLLER values 0016 and 0017 sit here, apart from the FM block at the top. Across
     * the class this family reaches 0023, the reselect value in the batch clear group.
     */
    public static final String FAILED_DOWNLOAD_EVENTS = "RESID_OM_ALARM_CONTROLLER_0017";

    //API index
    public static final String INSTALL_TEMPLATE_INDEX = "installTemplateIndex";
    /**
     * Unlike the RESID_ values, the two API index constants are camelCase words. String.equals is
     * case-sensitive, so "installtemplateindex" would not match INSTALL_TEMPLATE_INDEX.
     */
    public static final String EXPORT_HOST_LIST_INDEX = "exportHostListIndex";

    //Lock/Unlock Screen
    public static final String SCREEN_LOCK = "TRUE";
    /**
     * The lock flags are the uppercase words TRUE and FALSE, not booleans. Boolean.parseBoolean
     * ignores case and turns "TRUE" into true, but "TRUE".equals("true") is false. Comparisons
     * against these values therefore depend on the exact case used.
     */
    public static final String SCREEN_UNLOCK = "FALSE";
    /**
     * One of many RESID_OM_AUDIT values, whose numbers run from 0225 to 3225 across unrelated
     * groups: patch, backup, IAM and disaster recovery. The prefix alone does not place a value in
     * a group.
     */
    public static final String FAILED_EXPORT_AUDITLOG = "RESID_OM_AUDIT_0425";
    public static final String FAILED_EXCEPTION_DESC = "RESID_OM_CMDAUDIT_0005";
    /**
     * ADD_HOST_LIST and HOST_LIST belong to different families, SETUPAUDIT_0019 and
     * MAINTIANAUDIT_0010, despite their similar names.
     */
    public static final String ADD_HOST_LIST = "RESID_OM_SETUPAUDIT_0019";
    public static final String HOST_LIST = "RESID_OM_MAINTIANAUDIT_0010";

    // -------- Patch --------
    public static final String UPGRADE_FAILURE = "RESID_OM_AUDIT_0372";
    /**
     * Upgrade, patch and manual isolation use three consecutive AUDIT numbers, 0372 to 0374, in
     * the same order as the fields.
     */
    public static final String PATCH_FAILURE = "RESID_OM_AUDIT_0373";
    public static final String MANAULLY_ISOLATED = "RESID_OM_AUDIT_0374";

    // ------- Start Service --------
    public static final String INSTANCE_LIST = "RESID_OM_MAINTIANAUDIT_0009";

    // ------- Cluster Modify Name --------
    public static final String CLUSTER_MODIFY_NAME_FAILURE = "RESID_OM_MAINTIANAUDIT_0018";

    // ------- OMS Change Password --------
    public static final String PASSWORD_COMPLEXITY_VERIFY = "Password complexity verification failed.";
    /**
     * The two password verification values are finished sentences, while the following lines
     * switch to OMSAUDIT identifiers. Values in this one group therefore do not all have the same
     * shape.
     */
    public static final String PASSWORD_CHARACTER_VERIFY = "Password character verification failed.";
    /**
     * Within OMSAUDIT, the password change outcomes are 0001 failure, 0002 complete and 0007
     * unknown. The OMS restart outcomes are 0004 failed and 0005 success. Only the constant names,
     * not the numbers, separate success from failure.
     */
    public static final String MODIFY_PWD_UNKOWN = "RESID_OM_OMSAUDIT_0007";
    public static final String MODIFY_PWD_COMPLETE = "RESID_OM_OMSAUDIT_0002";
    public static final String MODIFY_PWD_FAILURE = "RESID_OM_OMSAUDIT_0001";
    public static final String RESTART_OMS_FAILED = "RESID_OM_OMSAUDIT_0004";
    public static final String RESTART_OMS_SUCCESS = "RESID_OM_OMSAUDIT_0005";
    /**
     * RESID_OM_COMMON_0004 is shared by three fields: this one, SERVICE_DB_PASSWD_CHECK_FAILED and
     * CHECK_PASSWD_FAILED. Equal string literals are interned to one object, so even == cannot
     * tell them apart. Editing one field's value leaves the other two unchanged.
     */
    public static final String VERIFY_PWD_FAILURE = "RESID_OM_COMMON_0004";
    public static final String NEED_RESTART_OMS = "After changing the password, the OMS needs to be restarted.";
    /**
     * Two literals joined with + still form a single compile-time constant, so the compiler builds
     * the full sentence and it is inlined like the others. The space before the closing quote
     * keeps "the" and "password" apart.
     */
    public static final String CUR_OPERATIONG_STATUS = "The database password is being changed. Do not change the "
            + "password repeatedly.";
    public static final String PASSWORD_OPERATION_STATUS = "RESID_OM_OMSAUDIT_0006";

    //Param Error Desc
    public static final String REQUEST_INVALID = "Request is invalid.";

    /**
     * COMMON identifiers in this class are 0001 on INVALID_ARGUMENTS, 0002 here, 0004 on three
     * fields and 0005 for the login limit. REQUEST_INVALID just above is a sentence, not part of
     * that series.
     */
    public static final String PARAMETER_ERROR_DESC = "RESID_OM_COMMON_0002";

    // -------- SYSLOG CONFIG AUDIT--------
    public static final String INVALID_IP = "RESID_OM_SYSLOG_0004";
    /**
     * An SNMP identifier, 0018, placed in the syslog group. It is the only SNMP number between
     * 0001 and 0040 that the SNMP group itself lacks.
     */
    public static final String INVALID_LOCAL_IP = "RESID_OM_SNMP_0018";
    /**
     * SYSLOG identifiers 0001 to 0018 are all in this class, split between this group and the next
     * and out of order; for example, 0014 for protocol comes before 0001. The next number not yet
     * present here is 0019.
     */
    public static final String INVALID_PORT = "RESID_OM_SYSLOG_0005";
    public static final String INVALID_PERIOD_ALARM_STATUS = "RESID_OM_SYSLOG_0006";
    public static final String INVALID_PERIOD_ALARM_INTERVAL_TIME = "RESID_OM_SYSLOG_0007";
    public static final String INVALID_PROTOCOL = "RESID_OM_SYSLOG_0014";
    public static final String NORTHBOUNDATTRIBUTE_IS_NULL = "RESID_OM_SYSLOG_0001";
    public static final String SAVE_SYSLOG_CONFIG_FAIL = "RESID_OM_SYSLOG_0012";
    public static final String QUERY_SYSLOG_CONFIG_FAIL = "RESID_OM_SYSLOG_0013";

    // -------- SYSLOG CONFIG--------

    //Syslog config audit
    public static final String INVALID_SYSLOG_LEVEL = "RESID_OM_SYSLOG_0009";
    public static final String INVALID_ALARM_LEVEL = "RESID_OM_SYSLOG_0010";
    public static final String INVALID_CATEGORY_LEVEL = "RESID_OM_SYSLOG_0011";
    public static final String INVALID_FACILITY_LEVEL = "RESID_OM_SYSLOG_0008";
    public static final String INVALID_MSGFORMAT_LEVEL = "RESID_OM_SYSLOG_0003";
    public static final String INVALID_IDNET_LEVEL = "RESID_OM_SYSLOG_0002";
    public static final String SAVE_SYSLOG_CONFIGURATION_FAILED = "RESID_OM_SYSLOG_0015";
    /**
     * The three heartbeat checks take SYSLOG 0016 to 0018 in field order, after the level checks,
     * which run 0009 to 0011 and then fall back to 0008, 0003 and 0002.
     */
    public static final String INVALID_SYSLOG_HEARTBEAT_STATUS = "RESID_OM_SYSLOG_0016";
    public static final String INVALID_SYSLOG_HEARTBEAT_INTERVAL = "RESID_OM_SYSLOG_0017";
    public static final String INVALID_SYSLOG_HEARTBEAT_CONTENT = "RESID_OM_SYSLOG_0018";

    //snmp config alarm
    public static final String SNMP_CONFIG_IS_NULL = "RESID_OM_SNMP_0001";
    /**
     * SNMP identifiers 0001 to 0040 are all present except 0018, which is INVALID_LOCAL_IP in the
     * syslog group. The order follows the fields rather than the numbers; for example, 0004 for
     * status comes before 0003 for version.
     */
    public static final String SAVE_SNMP_CONFIG_FAIL = "RESID_OM_SNMP_0002";
    public static final String INVALID_STATUS = "RESID_OM_SNMP_0004";
    public static final String INVALID_VERSION = "RESID_OM_SNMP_0003";
    public static final String INVALID_READ_COMMUNITY = "RESID_OM_SNMP_0005";
    public static final String INVALID_WRITE_COMMUNITY = "RESID_OM_SNMP_0006";

    public static final String INVALID_TARGET_SYMBOL = "RESID_OM_SNMP_0008";
    public static final String INVALID_TARGET_IP = "RESID_OM_SNMP_0009";
    public static final String INVALID_TARGET_PORT = "RESID_OM_SNMP_0010";
    public static final String INVALID_TRAP_COMMUNITY = "RESID_OM_SNMP_0011";
    //V3
    public static final String INVALID_SECURITY_USER_NAME = "RESID_OM_SNMP_0017";
    /**
     * The SNMPv3 group gives the security user name, the authentication and privacy protocols and
     * their passphrases each a separate identifier, so the failing field can be named on its own.
     */
    public static final String INVALID_AUTH_PROTOCOL = "RESID_OM_SNMP_0012";
    public static final String INVALID_AUTH_PASSPHRASE = "RESID_OM_SNMP_0014";
    public static final String INVALID_PRIVATE_PROTOCOL = "RESID_OM_SNMP_0013";
    public static final String INVALID_PRIVATE_PASSPHRASE = "RESID_OM_SNMP_0015";
    public static final String INVALID_PASSPHRASE = "RESID_OM_SNMP_0016";

    /**
     * Retry count, timeout and dispatcher thread checks take 0019 to 0021 in a row, then the trap
     * target count drops back to 0007.
     */
    public static final String INVALID_RETRY_COUNT = "RESID_OM_SNMP_0019";
    public static final String INVALID_TIMEOUT = "RESID_OM_SNMP_0020";
    public static final String INVALID_DISPATCHER_THREADS = "RESID_OM_SNMP_0021";
    public static final String INVALID_TRAP_TARGET_NUM = "RESID_OM_SNMP_0007";
    public static final String SYN_ALARM_INVALID_INPUT = "RESID_OM_SNMP_0022";
    public static final String SYN_ALARM_FAIL = "RESID_OM_SNMP_0023";

    /**
     * From SYN_ALARM_INVALID_INPUT at 0022 up to 0040, numbers follow field order, so each
     * operation's outcomes sit on adjacent numbers. For example, adding a trap target gives
     * success 0034, partly 0035 and fail 0036.
     */
    public static final String SYN_ALARM_SUCCESS = "RESID_OM_SNMP_0024";
    public static final String CHECK_ALARM_INVALID_INPUT = "RESID_OM_SNMP_0025";
    public static final String CHECK_ALARM_FAIL = "RESID_OM_SNMP_0026";
    public static final String CHECK_ALARM_SUCCESS = "RESID_OM_SNMP_0027";
    public static final String CLEAR_ALARM_SUCCESS = "RESID_OM_SNMP_0028";
    public static final String CLEAR_ALARM_FAIL = "RESID_OM_SNMP_0029";
    public static final String CLEAR_ALARM_DOES_NOT_SURPPORT_MANUAL_CLEAR = "RESID_OM_SNMP_0030";
    public static final String CLEAR_ALARM_ALREADY_CLEARED = "RESID_OM_SNMP_0031";
    public static final String CLEAR_ALARM_DOES_NOT_EXIST = "RESID_OM_SNMP_0032";
    public static final String CLEAR_ALARM_UNKNOWN_REASON = "RESID_OM_SNMP_0033";
    public static final String ADD_TRAP_TARGET_SUCCESS = "RESID_OM_SNMP_0034";
    /**
     * The partly-succeeded constants give adding and deleting trap targets a third outcome between
     * success and failure. A batch where some targets succeed and some do not is reported with its
     * own identifier.
     */
    public static final String ADD_TRAP_TARGET_SUCCESS_PARTLY = "RESID_OM_SNMP_0035";
    public static final String ADD_TRAP_TARGET_FAIL = "RESID_OM_SNMP_0036";
    public static final String DEL_TRAP_TARGET_SUCCESS = "RESID_OM_SNMP_0037";
    public static final String DEL_TRAP_TARGET_SUCCESS_PARTLY = "RESID_OM_SNMP_0038";
    public static final String DEL_TRAP_TARGET_FAIL = "RESID_OM_SNMP_0039";
    public static final String SAVE_SNMP_CONFIGURATION_FAILED = "RESID_OM_SNMP_0040";

    //The parameters are invalid
    public static final String INVALID_ARGUMENTS = "RESID_OM_COMMON_0001";

    public static final String RES_INVALID_LIC = "RESID_OM_LICENSE_CONTROLLER_0013";

    // -------- Health Check --------
    public static final String INVALID_INPUT_PARAMETER = "RESID_OM_HEALTHCHECK_CONTROLLER_0001";
    /**
     * Health check values use two prefixes, HEALTHCHECK_CONTROLLER 0001 to 0007 and
     * HEALTHCHECK_AUDIT 0001 to 0020, both complete in this class. The cluster, service and host
     * variants of one message need not share a prefix: a missing cluster report is
     * CONTROLLER_0004, but service and host are AUDIT_0007 and AUDIT_0009.
     */
    public static final String UPDATE_HEALTHCHECK_CONF_FAILED = "RESID_OM_HEALTHCHECK_CONTROLLER_0002";
    public static final String INPUT_PARAMETER_ERROR = "RESID_OM_HEALTHCHECK_CONTROLLER_0003";
    public static final String CLUSTER_HEALTHCHECK_REPORT_NOT_EXIST = "RESID_OM_HEALTHCHECK_CONTROLLER_0004";
    public static final String SERVICE_HEALTHCHECK_REPORT_NOT_EXIST = "RESID_OM_HEALTHCHECK_AUDIT_0007";
    public static final String HOST_HEALTHCHECK_REPORT_NOT_EXIST = "RESID_OM_HEALTHCHECK_AUDIT_0009";
    public static final String PARAMETER_HTTPSESSION_IS_ERROR = "RESID_OM_HEALTHCHECK_CONTROLLER_0005";
    public static final String CLUSTER_HEALTHCHECK_REPORT_NOT_EXPORT = "RESID_OM_HEALTHCHECK_CONTROLLER_0006";
    public static final String SERVICE_HEALTHCHECK_REPORT_NOT_EXPORT = "RESID_OM_HEALTHCHECK_AUDIT_0008";
    public static final String HOST_HEALTHCHECK_REPORT_NOT_EXPORT = "RESID_OM_HEALTHCHECK_AUDIT_0010";
    public static final String INPUT_PARAMETER_IS_INVALIDE = "RESID_OM_HEALTHCHECK_AUDIT_0006";

    /**
     * The three report-is-no values follow cluster, service, host order with consecutive numbers
     * 0011 to 0013, the same order as the not-exist and not-export triples above.
     */
    public static final String CLUSTER_HEALTHCHECK_REPORT_IS_NO = "RESID_OM_HEALTHCHECK_AUDIT_0011";
    public static final String SERVICE_HEALTHCHECK_REPORT_IS_NO = "RESID_OM_HEALTHCHECK_AUDIT_0012";
    public static final String HOST_HEALTHCHECK_REPORT_IS_NO = "RESID_OM_HEALTHCHECK_AUDIT_0013";
    public static final String INPUT_HOSTS_NUM_IS_ZERO = "RESID_OM_HEALTHCHECK_AUDIT_0014";


    //DownloadMonoitor audit
    public static final String FAILED_DOWNLOAD_MONITOR_DATA = "RESID_OM_MONITOR_AUDIT_0001";

    //health Check export
    public static final String FAILED_DOWNLOAD_HEALTH_CHECK = "RESID_OM_HEALTHCHECK_AUDIT_0004";
    public static final String SUCCESS_DOWNLOAD_HEALTH_CHECK = "RESID_OM_HEALTHCHECK_AUDIT_0005";
    /**
     * The export types are plain lowercase words, not identifiers. Under String.equals, "Cluster"
     * or "HOST" would not match them; only equalsIgnoreCase ignores that case difference.
     */
    public static final String HEALTH_CHECK_EXPORT_TYPE_FOR_CLUSTER = "cluster";
    public static final String HEALTH_CHECK_EXPORT_TYPE_FOR_SERVICE = "service";
    public static final String HEALTH_CHECK_EXPORT_TYPE_FOR_HOST = "host";
    public static final String FAILED_GET_HEALTH_CHECK_REPORT_LIST = "RESID_OM_HEALTHCHECK_AUDIT_0015";
    public static final String HEALTH_CHECK_DELETE_HISTORY_REPORTS_FAILED = "RESID_OM_HEALTHCHECK_AUDIT_0016";

    public static final String REQUEST_REPORT_SUCCESS = "RESID_OM_HEALTHCHECK_AUDIT_0017";
    public static final String REQUEST_REPORT_FAILED = "RESID_OM_HEALTHCHECK_AUDIT_0018";
    public static final String DOWNLOAD_REPORT_SUCCESS = "RESID_OM_HEALTHCHECK_AUDIT_0019";
    public static final String DOWNLOAD_REPORT_FAILED = "RESID_OM_HEALTHCHECK_AUDIT_0020";

    public static final String CHECK_HOSTLIST_IS_EMPTY = "RESID_OM_HEALTHCHECK_AUDIT_0001";
    public static final String FAILED_HOSTS = "RESID_OM_HEALTHCHECK_AUDIT_0002";
    public static final String SUCCESS_HOSTS = "RESID_OM_HEALTHCHECK_AUDIT_0003";
    public static final String HEALTH_CHECK_EXPORT_HISTORY_REPORTS_FAILED = "RESID_OM_HEALTHCHECK_CONTROLLER_0007";

    /**
     * Batch alarm clearing uses ALARM_CONTROLLER 0003, 0005, 0006, 0008 and 0023, interleaved with
     * other alarm values across the class. The count limit, 0004, is listed a few lines below its
     * neighbours.
     */
    public static final String BATCH_CLEAR_ALARM_REQUEST_NULL = "RESID_OM_ALARM_CONTROLLER_0003";
    public static final String BATCH_CLEAR_ALARM_PARAMTER_ERROR_ALARMID = "RESID_OM_ALARM_CONTROLLER_0005";
    public static final String BATCH_CLEAR_ALARM_PARAMTER_ERROR_SN = "RESID_OM_ALARM_CONTROLLER_0006";
    public static final String BATCH_CLEAR_FAILED_ALARMS = "RESID_OM_ALARM_CONTROLLER_0008";
    public static final String BATCH_CLEAR_RESELECT_ALARMS = "RESID_OM_ALARM_CONTROLLER_0023";

    /**
     * Single-alarm outcomes use ALARM_AUDIT 0006 to 0008. The same family also holds 0001, 0003
     * and 0010 to 0013 elsewhere in the class.
     */
    public static final String ALARM_ALREADY_CLEARED = "RESID_OM_ALARM_AUDIT_0006";
    public static final String ALARM_NOT_EXIST = "RESID_OM_ALARM_AUDIT_0007";
    public static final String ALARM_NOT_SURPPORT_MANUAL_CLEAR = "RESID_OM_ALARM_AUDIT_0008";

    public static final String BATCH_CLEAR_ALARM_NUM_EXCEEDS = "RESID_OM_ALARM_CONTROLLER_0004";

    // ------- Event --------
    public static final String EVENT_EXPORT_ERROR = "RESID_OM_ALARM_CONTROLLER_0018";

    // ------- File Upload --------
    public static final String OM_FILE_STORAGE_PATH = "om_file_management_storage_path";
    /**
     * The om_file_management_ values are lowercase setting names, not messages or RESID
     * identifiers. All six share that prefix while the field names shorten it to OM_FILE, so
     * searching by value finds them more reliably than searching by name.
     */
    public static final String OM_FILE_STORAGE_MAX = "om_file_management_storage_max";
    public static final String OM_FILE_UPLOAD_MAXSIZE = "om_file_management_upload_maxsize";
    public static final String OM_FILE_FILE_MAXNUM = "om_file_management_file_maxnum";
    public static final String OM_FILE_UPLOAD_CONCURRENCY_MAX = "om_file_management_upload_concurrency_max";
    public static final String OM_FILE_UPLOAD_SUPPORTED_FILE_TYPE = "om_file_management_upload_supported_file_type";

    /**
     * TOOL identifiers 0001 to 0020 are all present in this group, in mixed order. Delete success
     * is 0007 but delete failure is 0006, while the second delete pair has failure 0018 and
     * success 0017.
     */
    public static final String UPLOAD_FILE_INVALID_DIR = "RESID_OM_TOOL_0001";
    public static final String UPLOAD_FILE_DIR_NOT_EXIST = "RESID_OM_TOOL_0002";
    public static final String UPLOAD_FILE_VIEW_FILE_INFO_FAIL = "RESID_OM_TOOL_0003";
    public static final String UPLOAD_FILE_VIEW_FILE_INFO_SUCCESS = "RESID_OM_TOOL_0004";
    public static final String UPLOAD_FILE_DELETE_FILE_SUCCESS = "RESID_OM_TOOL_0007";
    public static final String UPLOAD_FILE_DELETE_FILE_FAIL = "RESID_OM_TOOL_0006";
    public static final String UPLOAD_FILE_GET_FILE_MANAGER_FAIL = "RESID_OM_TOOL_0009";
    public static final String UPLOAD_FILE_INVALID_FILE_TYPE = "RESID_OM_TOOL_0010";
    public static final String UPLOAD_FILE_FILE_TOO_BIG = "RESID_OM_TOOL_0012";
    public static final String UPLOAD_FILE_DISK_SIZE_NOT_ENOUGH = "RESID_OM_TOOL_0013";
    public static final String UPLOAD_FILE_PATH_FILE_NUM_TOO_BIG = "RESID_OM_TOOL_0014";
    public static final String UPLOAD_FILE_MAX_USER_EXCEED_CONFIG = "RESID_OM_TOOL_0015";
    public static final String UPLOAD_FILE_UPLOAD_FAIL = "RESID_OM_TOOL_0008";
    public static final String UPLOAD_FILE_UPLOAD_SUCCESS = "RESID_OM_TOOL_0016";
    public static final String UPLOAD_FILE_ALREADY_EXIST = "RESID_OM_TOOL_0011";
    public static final String DELETE_UPLOAD_FILE_FAIL = "RESID_OM_TOOL_0018";
    public static final String DELETE_UPLOAD_FILE_SUCCESS = "RESID_OM_TOOL_0017";
    /**
     * FILE_UPLOAD_SUCCESS and FILE_UPLOAD_FAIL (0019, 0020) are separate values from
     * UPLOAD_FILE_UPLOAD_SUCCESS and UPLOAD_FILE_UPLOAD_FAIL (0016, 0008). The word order in the
     * names is the only visible difference between the two pairs.
     */
    public static final String FILE_UPLOAD_SUCCESS = "RESID_OM_TOOL_0019";
    public static final String FILE_UPLOAD_FAIL = "RESID_OM_TOOL_0020";
    public static final String DELETE_FILE_FAIL_EXIST_OTHER_USER_FILE = "RESID_OM_TOOL_0005";

    //command
    public static final String COMMAND_FAILED = "RESID_OM_CMDAUDIT_0001";
    /**
     * Command outcomes take CMDAUDIT 0001 to 0004 here. FAILED_EXCEPTION_DESC above uses 0005 of
     * the same family.
     */
    public static final String COMMAND_ABORTED = "RESID_OM_CMDAUDIT_0002";
    public static final String COMMAND_SKIPPED = "RESID_OM_CMDAUDIT_0003";
    public static final String COMMAND_WITH_FLAW = "RESID_OM_CMDAUDIT_0004";

    //Setup
    public static final String INSTALL_TEMPLATE_IS_NULL = "RESID_OM_SETUPAUDIT_0003";
    public static final String INSTALL_TEMPLATE_FORMAT_ERROR = "RESID_OM_SETUPAUDIT_0004";
    public static final String INSTALL_TEMPLATE_SIZE_ERROR = "RESID_OM_SETUPAUDIT_0005";
    public static final String GET_CLUSTER_FROM_TEMPLATE_RESPONSE_FAIL = "RESID_OM_SETUPAUDIT_0006";
    public static final String SOME_SERVICE_NOT_EXIST = "RESID_OM_SETUPAUDIT_0035";

    //affected services
    public static final String AFFECTED_SERVICES_RESTART = "RESID_OM_CONFIGAUDIT_0009";
    /**
     * The CONFIGAUDIT width change shows here: AFFECTED_SERVICES_RESTART is 0009 with four digits
     * and this one is 00010 with five. As text, "00010" sorts before "0009", so a plain string
     * sort of these values does not give numeric order.
     */
    public static final String AFFECTED_SERVICES_NOT_RESTART = "RESID_OM_CONFIGAUDIT_00010";

    public static final String CLUSTER_REPAIR_ERROR = "RESID_OM_SETUPAUDIT_0021";

    // FM import user info
    public static final String SERVICE_GET_USER_INFO_FAILED = "RESID_OM_CONFIGAUDIT_00021";
    /**
     * Shares RESID_OM_COMMON_0004 with VERIFY_PWD_FAILURE and CHECK_PASSWD_FAILED. The
     * new-password check on the next line has its own CONFIGAUDIT value.
     */
    public static final String SERVICE_DB_PASSWD_CHECK_FAILED = "RESID_OM_COMMON_0004";
    public static final String SERVICE_DB_NEW_PASSWD_CHECK_FAILED = "RESID_OM_CONFIGAUDIT_00027";

    //FM upload configuration file
    public static final String SERVICE_NAME_INVALID = "RESID_OM_CONFIGAUDIT_00023";
    public static final String ROLE_NAME_INVALID = "RESID_OM_CONFIGAUDIT_00024";
    public static final String HOST_NAME_INVALID = "RESID_OM_CONFIGAUDIT_00025";
    public static final String UPLOAD_CONFIG_FILE_FAILED = "RESID_OM_CONFIGAUDIT_00026";

    /**
     * Configuration file download separates not existing (00029), failure (00030) and illegal file
     * (00031). These are the last three CONFIGAUDIT numbers before 00032 at the top of the class.
     */
    public static final String DOWNLOAD_CONFIG_FILE_NOT_EXIST = "RESID_OM_CONFIGAUDIT_00029";
    public static final String DOWNLOAD_CONFIG_FILE_FAILED = "RESID_OM_CONFIGAUDIT_00030";
    public static final String DOWNLOAD_CONFIG_FILE_ILLEGAL = "RESID_OM_CONFIGAUDIT_00031";

    //check passwod failed
    public static final String CHECK_PASSWD_FAILED = "RESID_OM_COMMON_0004";
    /**
     * The login-limit case has its own value, COMMON_0005, so it stays distinct from an ordinary
     * failed password check, whose COMMON_0004 is shared by three fields.
     */
    public static final String CHECK_PASSWD_FAILED_LOGIN_REACH_MAX = "RESID_OM_COMMON_0005";

    /**
     * Maintenance responses take COMMANDERROR 0068 to 0072 in field order: a response failure,
     * then an asynchronous and a synchronous success and failure pair. The profile value 0083 is
     * the only other COMMANDERROR number in this class.
     */
    public static final String GET_MAINTAINENCE_RESPONSE_FAILED = "RESID_OM_COMMANDERROR_0068";
    public static final String MAINTAINENCE_ASYN_SUCCESS = "RESID_OM_COMMANDERROR_0069";
    public static final String MAINTAINENCE_ASYN_FAILED = "RESID_OM_COMMANDERROR_0070";
    public static final String MAINTAINENCE_SYN_SUCCESS = "RESID_OM_COMMANDERROR_0071";
    public static final String MAINTAINENCE_SYN_FAILED = "RESID_OM_COMMANDERROR_0072";

    public static final String CLEAN_ALARM_CONTENT = "RESID_OM_ALARM_AUDIT_0001";
    /**
     * Named after its own value, like RESID_OM_LOG_0045. The only other ALARM_AUDIT number below
     * 0006 in this class is CLEAN_ALARM_CONTENT at 0001.
     */
    public static final String RESID_OM_ALARM_AUDIT_0003 = "RESID_OM_ALARM_AUDIT_0003";

    // baseline
    public static final String BASELINE_MONITOR_TREE_DEVICE = "RESID_OM_BASELINE_MONITOR_TREE_0001";
    public static final String BASELINE_MONITOR_TREE_HOST = "RESID_OM_BASELINE_MONITOR_TREE_0002";
    public static final String BASELINE_MONITOR_TREE_SERVICE = "RESID_OM_BASELINE_MONITOR_TREE_0003";

    // health check file
    public static final String HEALTH_CHECK_FILE_SERVICE_NAME = "RESID_OM_HEALTHCHECK_FILE_0001";
    public static final String HEALTH_CHECK_FILE_ITEM = "RESID_OM_HEALTHCHECK_FILE_0002";
    public static final String HEALTH_CHECK_FILE_RESULT = "RESID_OM_HEALTHCHECK_FILE_0003";
    public static final String HEALTH_CHECK_FILE_START_TIME = "RESID_OM_HEALTHCHECK_FILE_0004";
    public static final String HEALTH_CHECK_FILE_END_TIME = "RESID_OM_HEALTHCHECK_FILE_0005";

    //Generate client package failed
    public static final String CLIENT_PACKAGE_GENERATE_FAILED = "RESID_OM_CLIENTGENERATE_0001";

    //Internal server error
    public static final String CLUSTERID_INVALID = "RESID_OM_BACKUP_CONTROLLER_0001";
    /**
     * BACKUP_CONTROLLER numbers go past 0100 (0108, 0111) and do not follow field order.
     * GET_BACKUPDATALIST_FAILED at 0111 sits beside its success value 0070, so numbers cannot be
     * used to find a matching pair.
     */
    public static final String PARSE_PARM_FAILED = "RESID_OM_BACKUP_CONTROLLER_0002";
    public static final String DEFAULT_TASK_DELETE = "RESID_OM_BACKUP_CONTROLLER_0004";

    public static final String BACKUPTYPE_INVALID = "RESID_OM_BACKUP_CONTROLLER_0006";
    public static final String BACKUPTASK_IS_NULL = "RESID_OM_BACKUP_CONTROLLER_0007";
    public static final String TASKNAME_INVALID = "RESID_OM_BACKUP_CONTROLLER_0008";
    public static final String PERIOD_INVALID = "RESID_OM_BACKUP_CONTROLLER_0009";
    public static final String CLUSTERNAME_INVALID = "RESID_OM_BACKUP_CONTROLLER_0010";
    public static final String FIRSTBACKUP_TIME_INVALID = "RESID_OM_BACKUP_CONTROLLER_0011";
    public static final String BACKUP_STATEGY_INVALID = "RESID_OM_BACKUP_CONTROLLER_0012";

    public static final String BACKUP_CONFIGLIST_INVALID = "RESID_OM_BACKUP_CONTROLLER_0013";
    public static final String BACKUPCONFIG_IS_NULL = "RESID_OM_BACKUP_CONTROLLER_0014";
    public static final String BACKUP_MAXCOPIES_INVALID = "RESID_OM_BACKUP_CONTROLLER_0015";
    public static final String BACKUP_PATH_IS_INVALID = "RESID_OM_BACKUP_CONTROLLER_0016";
    public static final String DATA_TYPE_IS_INVALID = "RESID_OM_BACKUP_CONTROLLER_0017";
    public static final String DATA_LIST_IS_INVALID = "RESID_OM_BACKUP_CONTROLLER_0018";

    public static final String INSTANCE_GROUP_NAME_INVALID = "RESID_OM_BACKUP_CONTROLLER_0019";
    public static final String TANANT_NAME_INVALID = "RESID_OM_BACKUP_CONTROLLER_0020";
    /**
     * Successes for create, start, stop and delete are 0021, 0037, 0039 and 0042. Their failure
     * counterparts are BACKUP_AUDIT values further down, so one operation draws on two prefixes.
     */
    public static final String CREATE_BACKUPTASK_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0021";
    public static final String START_BACKUP_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0037";
    public static final String STOP_BACKUP_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0039";
    public static final String DELETE_BACKUP_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0042";

    public static final String LOCK_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0053";
    public static final String UNLOCK_TASK_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0056";
    public static final String RSP_IS_NULL = "RESID_OM_BACKUP_CONTROLLER_0057";
    public static final String MODIFY_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0058";
    public static final String GET_SNAPSHOTS_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0069";
    public static final String GET_BACKUPDATALIST_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0070";
    public static final String GET_BACKUPDATALIST_FAILED = "RESID_OM_BACKUP_CONTROLLER_0111";
    public static final String VERIFY_RECOVERY_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0071";

    public static final String GET_SNAPSHOTS_LIST_FAILED = "RESID_OM_BACKUP_CONTROLLER_0076";
    public static final String GET_SNAPSHOTS_LIST_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0077";

    /**
     * Query checks for backup records, create time, cluster name, task status, task progress,
     * limit and offset take 0078 to 0084 consecutively.
     */
    public static final String FAILED_GET_BACKUP_RECORDS = "RESID_OM_BACKUP_CONTROLLER_0078";
    public static final String INVALID_CREATETIME = "RESID_OM_BACKUP_CONTROLLER_0079";
    public static final String INVALID_CLUSTERNAME = "RESID_OM_BACKUP_CONTROLLER_0080";
    public static final String TASKSTATUS_CLUSTERNAME = "RESID_OM_BACKUP_CONTROLLER_0081";
    public static final String TASKPROGRESS_CLUSTERNAME = "RESID_OM_BACKUP_CONTROLLER_0082";
    public static final String INVALID_LIMIT = "RESID_OM_BACKUP_CONTROLLER_0083";
    public static final String INVALID_OFFSET = "RESID_OM_BACKUP_CONTROLLER_0084";
    public static final String VERIFY_BACKUP_COFNIG_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0088";
    public static final String REGEXP_REQUEST_INVALID = "RESID_OM_BACKUP_CONTROLLER_0089";
    public static final String CATEGORYNAME_INVALID = "RESID_OM_BACKUP_CONTROLLER_0090";
    public static final String DATASOURCE_INVALID = "RESID_OM_BACKUP_CONTROLLER_0091";
    public static final String BACKUP_MAXCHECKPOINTS_INVALID = "RESID_OM_BACKUP_CONTROLLER_0099";
    public static final String BACKUP_SERVICES_EXCEPTION = "RESID_OM_BACKUP_CONTROLLER_0108";

    //Backup Recovery Interface
    public static final String RECOVERY_TASK_DELETE_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0067";
    /**
     * Recovery task successes use BACKUP_CONTROLLER 0065, 0067 and 0093, outside the span of the
     * backup task successes above.
     */
    public static final String START_RECOVERYTASK_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0065";
    public static final String STOP_RECOVERYTASK_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0093";

    // The configuration item is invalid and the backup task is created.
    public static final String INVALID_BACKUPTASK_CONFIG = "RESID_OM_API_BACKUPRECOVERY_0081";

    // Application backup task creation Audit
    public static final String CREATE_MANUAL_BACKUPTASK_SUCCESS = "RESID_OM_AUDIT_0343";
    /**
     * Manual and periodic creation successes are RESID_OM_AUDIT 0343 and 0345. The matching
     * failures on the next lines are BACKUP_AUDIT 0001 and 0016.
     */
    public static final String CREATE_PERIOD_BACKUPTASK_SUCCESS = "RESID_OM_AUDIT_0345";

    //Backup Modification Audit
    public static final String CREATE_MANUAL_BACKUPTASK_FAILED = "RESID_OM_BACKUP_AUDIT_0001";
    /**
     * BACKUP_AUDIT covers backup task failures 0001 to 0007, periodic creation at 0016 and
     * recovery task failures 0010 to 0014. 0008, 0009 and 0015 do not appear in this class.
     */
    public static final String CREATE_PERIOD_BACKUPTASK_FAILED = "RESID_OM_BACKUP_AUDIT_0016";
    public static final String START_BACKUPTASK_FAILED = "RESID_OM_BACKUP_AUDIT_0002";
    public static final String STOP_BACKUPTASK_FAILED = "RESID_OM_BACKUP_AUDIT_0003";
    public static final String DELETE_BACKUPTASK_FAILED = "RESID_OM_BACKUP_AUDIT_0004";
    public static final String LOCK_BACKUPTASK_FAILED = "RESID_OM_BACKUP_AUDIT_0005";
    public static final String UNLOCK_BACKUPTASK_FAILED = "RESID_OM_BACKUP_AUDIT_0006";
    public static final String MODIFY_BACKUPTASK_FAILED = "RESID_OM_BACKUP_AUDIT_0007";

    public static final String CREATE_RECOVERYTASK_SUCCESS = "RESID_OM_BACKUP_CONTROLLER_0061";
    public static final String CREATE_RECOVERYTASK_FAILED = "RESID_OM_BACKUP_AUDIT_0010";
    public static final String START_RECOVERYTASK_FAILED = "RESID_OM_BACKUP_AUDIT_0011";
    public static final String STOP_RECOVERYTASK_FAILED = "RESID_OM_BACKUP_AUDIT_0012";
    public static final String RETRY_RECOVERYTASK_FAILED = "RESID_OM_BACKUP_AUDIT_0013";
    public static final String DELETE_RECOVERYTASK_FAILED = "RESID_OM_BACKUP_AUDIT_0014";

    public static final String BACKUP_CLIENT_IS_NULL = "RESID_OM_BACKUP_CONTROLLER_0096";
    /**
     * Backup config verification has failure 0086 here and success 0088 above. Recovery
     * verification failure 0074 pairs with success 0071.
     */
    public static final String VERIFY_BACKUP_COFNIG_FAILED = "RESID_OM_BACKUP_CONTROLLER_0086";
    public static final String VERIFY_RECOVERY_COFNIG_FAILED = "RESID_OM_BACKUP_CONTROLLER_0074";

    // IAM Generating a Configuration Item
    public static final String CONFIG_GENERATED_SUCCESS = "RESID_OM_AUDIT_2225";

    // IAM Generating a Client
    public static final String CLIENT_GENERATED_SUCCESS = "RESID_OM_AUDIT_3225";

    // IAM Download the configuration item.
    public static final String CONFIG_DOWNLOADED_SUCCESS = "RESID_OM_AUDIT_0225";

    // The IAM Download Client
    public static final String CLIENT_DOWNLOADED_SUCCESS = "RESID_OM_AUDIT_1225";

    // -------- Download host system monitoring CSV --------
    public static final String CSV_FILE_TIME_NAME = "RESID_OM_MONITOR_HISTORYDATA_0001";
    public static final String CSV_FILE_LOCATION_NAME = "RESID_OM_MONITOR_HISTORYDATA_0002";
    public static final String CSV_FILE_METRIC_NAME = "RESID_OM_MONITOR_HISTORYDATA_0003";
    public static final String CSV_FILE_METRIC_VALUE = "RESID_OM_MONITOR_HISTORYDATA_0004";
    public static final String CSV_FILE_NODE_TYPE = "RESID_OM_MONITOR_HISTORYDATA_0005";

    // Save monitoring configuration and dump failure
    public static final String SAVE_MONITOR_DUMP_CONFIG_FAIL = "RESID_OM_MONITOR_AUDIT_0002";

    // Save monitoring configuration and dump success
    public static final String SAVE_MONITOR_DUMP_CONFIG_SUCCEED = "RESID_OM_MONITOR_AUDIT_0003";

    /**
     * Certificate import checks run from empty file, through size and type, to general failure as
     * 0001 to 0004 in field order.
     */
    public static final String IMPORT_CERT_FILE_EMPTY = "RESID_OM_IMPORT_CERTIFICATE_0001";
    public static final String CERT_FILE_SIZE_TOO_LARGE = "RESID_OM_IMPORT_CERTIFICATE_0002";
    public static final String CERT_FILE_TYPE_NOT_VALID = "RESID_OM_IMPORT_CERTIFICATE_0003";
    public static final String IMPORT_CERT_FILE_FAILED = "RESID_OM_IMPORT_CERTIFICATE_0004";

    //cluster update state observation period
    public static final String COMMAND_ERR_CLUSTER_IN_UPDATING_PERIOD = "RESID_OM_CLUSTERUPDATE_0002";
    public static final String COMMAND_ERR_CLUSTER_IN_OBSERVATION_PERIOD = "RESID_OM_CLUSTERUPDATE_0003";

    //profile
    public static final String COMMAND_PROFILE_NOT_FOUND = "RESID_OM_COMMANDERROR_0083";

    // Backup Alarm Shield
    public static final String SHIELD_SERVICE_LIST_EMPTY = "RESID_OM_ALARM_SHIELD_0001";
    /**
     * ALARM_SHIELD numbers are 0001 to 0005, but the cluster ID check, 0005, is listed second. The
     * shield add and cancel failures here are distinct from the AUDIT_SHIELD values below, which
     * are ALARM_AUDIT identifiers.
     */
    public static final String INVALID_CLUSTERID = "RESID_OM_ALARM_SHIELD_0005";
    public static final String SHIELD_DEFINITION_LIST_EMPTY = "RESID_OM_ALARM_SHIELD_0002";
    public static final String SHIELD_ADD_FAIL = "RESID_OM_ALARM_SHIELD_0003";
    public static final String SHIELD_CANCEL_FAIL = "RESID_OM_ALARM_SHIELD_0004";

    //对告警屏蔽操作 审计
    public static final String AUDIT_SHIELD_ADD_SUCCESS = "RESID_OM_ALARM_AUDIT_0010";
    public static final String AUDIT_SHIELD_ADD_FAIL = "RESID_OM_ALARM_AUDIT_0011";
    public static final String AUDIT_SHIELD_CANCEL_SUCCESS = "RESID_OM_ALARM_AUDIT_0012";
    public static final String AUDIT_SHIELD_CANCEL_FAIL = "RESID_OM_ALARM_AUDIT_0013";

    //Nodes List
    public static final String NAMESERVICE_LIST = "RESID_OM_MAINTIANAUDIT_0019";
    public static final String ROLE_LIST = "RESID_OM_MAINTIANAUDIT_0020";
    public static final String ARGS_LIST = "RESID_OM_MAINTIANAUDIT_0021";

    // --------host system monitoring CSV --------
    public static final String CSV_FILE_HOST_NAME = "RESID_OM_REPORT_HOST_0001";
    /**
     * Host report columns use REPORT_HOST 0001 to 0016 in field order. The MN, CN and DN values
     * and their combinations take 0009 to 0015, and 0016 is the not-use entry.
     */
    public static final String CSV_FILE_IP = "RESID_OM_REPORT_HOST_0002";
    public static final String CSV_FILE_HOST_TYPE = "RESID_OM_REPORT_HOST_0003";
    public static final String CSV_FILE_CPUCORES = "RESID_OM_REPORT_HOST_0004";

    public static final String CSV_FILE_PLATFORM = "RESID_OM_REPORT_HOST_0005";
    public static final String CSV_FILE_TOTAL_MEMORY = "RESID_OM_REPORT_HOST_0006";
    public static final String CSV_FILE_DISK_COUNT = "RESID_OM_REPORT_HOST_0007";
    public static final String CSV_FILE_TOTAL_SPACE = "RESID_OM_REPORT_HOST_0008";

    public static final String CSV_FILE_MN = "RESID_OM_REPORT_HOST_0009";
    public static final String CSV_FILE_CN = "RESID_OM_REPORT_HOST_0010";
    public static final String CSV_FILE_DN = "RESID_OM_REPORT_HOST_0011";
    public static final String CSV_FILE_MN_CN = "RESID_OM_REPORT_HOST_0012";
    public static final String CSV_FILE_MN_DN = "RESID_OM_REPORT_HOST_0013";

    public static final String CSV_FILE_CN_DN = "RESID_OM_REPORT_HOST_0014";
    public static final String CSV_FILE_MN_CN_DN = "RESID_OM_REPORT_HOST_0015";
    public static final String CSV_FILE_NOTUSE = "RESID_OM_REPORT_HOST_0016";

    /**
     * HOST_RESOURCE starts at 0009 in this class. The cluster name column holds 0017 although it
     * is listed third, after 0009 and 0010.
     */
    public static final String HOST_RESOURCE_METRIC_NAME = "RESID_OM_HOST_RESOURCE_0009";
    public static final String HOST_RESOURCE_HOST_NAME = "RESID_OM_HOST_RESOURCE_0010";
    public static final String HOST_RESOURCE_CLUSTRE_NAME = "RESID_OM_HOST_RESOURCE_0017";
    public static final String HOST_RESOURCE_MIN_VALUE = "RESID_OM_HOST_RESOURCE_0011";
    public static final String HOST_RESOURCE_MAX_VALUE = "RESID_OM_HOST_RESOURCE_0012";
    public static final String HOST_RESOURCE_AVG_VALUE = "RESID_OM_HOST_RESOURCE_0013";
    public static final String HOST_RESOURCE_FIN_VALUE = "RESID_OM_HOST_RESOURCE_0014";
    public static final String HOST_RESOURCE_MIN_TIME = "RESID_OM_HOST_RESOURCE_0015";
    public static final String HOST_RESOURCE_MAX_TIME = "RESID_OM_HOST_RESOURCE_0016";

    /**
     * These audit detail values use RESID_OM_AUDIT 0592 to 0632 and are listed out of numeric
     * order, so a new one cannot be placed by following the last line.
     */
    public static final String MORE_DETAIL = "RESID_OM_AUDIT_0599";
    public static final String HOST_NUM = "RESID_OM_AUDIT_0597";
    public static final String SERVICE_LIST = "RESID_OM_AUDIT_0598";
    public static final String CONFIG_LIST = "RESID_OM_AUDIT_0596";
    public static final String HISTORY_CONFIG_LIST = "RESID_OM_AUDIT_0595";
    public static final String ABORT_COMMAND_ID = "RESID_OM_AUDIT_0592";
    public static final String SERVICE_RELATION = "RESID_OM_AUDIT_0632";

    // Hosts export
    public static final String FILE_CLUSTER_ID = "RESID_OM_HOSTS_EXPORT_0024";
    /**
     * Hosts export identifiers run 0001 to 0035. The cluster ID and name columns come first in
     * field order but hold 0024 and 0025, which is why the host type values skip from 0023 to
     * 0026.
     */
    public static final String FILE_CLUSTER_NAME = "RESID_OM_HOSTS_EXPORT_0025";

    public static final String FILE_HOSTS_NAME = "RESID_OM_HOSTS_EXPORT_0001";
    public static final String FILE_HOSTS_MANAGEMENT_IP = "RESID_OM_HOSTS_EXPORT_0002";
    public static final String FILE_HOSTS_BUSINESS_IP = "RESID_OM_HOSTS_EXPORT_0003";
    public static final String FILE_HOSTS_RACK = "RESID_OM_HOSTS_EXPORT_0004";
    public static final String FILE_HOSTS_CORE_NUMBER = "RESID_OM_HOSTS_EXPORT_0005";
    public static final String FILE_HOSTS_OPERATING_SYSTEM = "RESID_OM_HOSTS_EXPORT_0006";
    public static final String FILE_HOSTS_PLATFORM_TYPE = "RESID_OM_HOSTS_EXPORT_0007";
    public static final String FILE_HOSTS_FIREWALL = "RESID_OM_HOSTS_EXPORT_0008";
    public static final String FILE_HOSTS_RUNNING_STATUS = "RESID_OM_HOSTS_EXPORT_0009";
    public static final String FILE_HOSTS_NETWORK_READ_SPEED = "RESID_OM_HOSTS_EXPORT_0010";
    public static final String FILE_HOSTS_NETWORK_WRITE_SPEED = "RESID_OM_HOSTS_EXPORT_0011";
    public static final String FILE_HOSTS_DISK_USAGE = "RESID_OM_HOSTS_EXPORT_0012";
    public static final String FILE_HOSTS_USED_DISK = "RESID_OM_HOSTS_EXPORT_0013";
    public static final String FILE_HOSTS_TOTAL_DISK = "RESID_OM_HOSTS_EXPORT_0014";
    public static final String FILE_HOSTS_MEMORY_USAGE = "RESID_OM_HOSTS_EXPORT_0015";
    public static final String FILE_HOSTS_USED_MEMORY = "RESID_OM_HOSTS_EXPORT_0016";
    public static final String FILE_HOSTS_TOTAL_MEMORY = "RESID_OM_HOSTS_EXPORT_0017";
    public static final String FILE_HOSTS_CPU_USAGE = "RESID_OM_HOSTS_EXPORT_0018";
    public static final String FILE_HOSTS_HOST_TYPE = "RESID_OM_HOSTS_EXPORT_0019";
    public static final String FILE_HOSTS_CURRENT_ROLE = "RESID_OM_HOSTS_EXPORT_0020";
    /**
     * The single MN, CN and DN host types are 0021 to 0023, the combinations 0026 to 0029 and
     * not-use 0030. Types and combinations are therefore not numbered as one block.
     */
    public static final String FILE_HOSTS_HOST_TYPE_MN = "RESID_OM_HOSTS_EXPORT_0021";
    public static final String FILE_HOSTS_HOST_TYPE_CN = "RESID_OM_HOSTS_EXPORT_0022";
    public static final String FILE_HOSTS_HOST_TYPE_DN = "RESID_OM_HOSTS_EXPORT_0023";
    public static final String FILE_HOSTS_HOST_TYPE_MN_CN = "RESID_OM_HOSTS_EXPORT_0026";
    public static final String FILE_HOSTS_HOST_TYPE_MN_DN = "RESID_OM_HOSTS_EXPORT_0027";
    public static final String FILE_HOSTS_HOST_TYPE_MN_CN_DN = "RESID_OM_HOSTS_EXPORT_0028";
    public static final String FILE_HOSTS_HOST_TYPE_CN_DN = "RESID_OM_HOSTS_EXPORT_0029";
    public static final String FILE_HOSTS_HOST_TYPE_NOT_USE = "RESID_OM_HOSTS_EXPORT_0030";
    public static final String FILE_HOSTS_EXPANDCARDS = "RESID_OM_HOSTS_EXPORT_0031";
    public static final String FILE_HOSTS_PHYSICAL_CPU = "RESID_OM_HOSTS_EXPORT_0032";
    /**
     * The exclusive-machine column, 0033, is followed by its two cell values, 0034 and 0035. These
     * are identifiers, not the words true and false.
     */
    public static final String FILE_HOSTS_IS_EXCLUSIVE_MACHINE = "RESID_OM_HOSTS_EXPORT_0033";
    public static final String FILE_HOSTS_IS_EXCLUSIVE_MACHINE_TRUE = "RESID_OM_HOSTS_EXPORT_0034";
    public static final String FILE_HOSTS_IS_EXCLUSIVE_MACHINE_FALSE = "RESID_OM_HOSTS_EXPORT_0035";

    // Log stop search
    public static final String LOG_STOP_SEARCH_RESPONSE_SUC_DESCRIPTION = "RESID_OM_LOG_STOP_SEARCH_0001";
    /**
     * Stop-search outcomes use 0001 to 0003 and differ only in the last digit and the three-letter
     * part of their names.
     */
    public static final String LOG_STOP_SEARCH_RESPONSE_FAL_DESCRIPTION = "RESID_OM_LOG_STOP_SEARCH_0002";
    public static final String LOG_STOP_SEARCH_RESPONSE_HAL_DESCRIPTION = "RESID_OM_LOG_STOP_SEARCH_0003";

    // 客户端维护->客户端管理相关
    public static final String FILE_CLIENT_ADDRESS = "RESID_OM_CLIENT_ADMIN_EXPORT_0001";
    /**
     * Client export columns use CLIENT_ADMIN_EXPORT 0001 to 0008. The registration type column,
     * 0008, is followed by its two cell values, auto 0009 and manual 0010.
     */
    public static final String FILE_INSTALL_PATH = "RESID_OM_CLIENT_ADMIN_EXPORT_0002";
    public static final String FILE_COMPONENT_LIST = "RESID_OM_CLIENT_ADMIN_EXPORT_0003";
    public static final String FILE_REG_TIME = "RESID_OM_CLIENT_ADMIN_EXPORT_0004";
    public static final String FILE_INSTALL_USER = "RESID_OM_CLIENT_ADMIN_EXPORT_0005";
    public static final String FILE_PLATFORM = "RESID_OM_CLIENT_ADMIN_EXPORT_0006";
    public static final String FILE_CLIENT_VERSION = "RESID_OM_CLIENT_ADMIN_EXPORT_0007";
    public static final String FILE_REG_TYPE = "RESID_OM_CLIENT_ADMIN_EXPORT_0008";
    public static final String FILE_REG_TYPE_AUTO = "RESID_OM_CLIENT_ADMIN_EXPORT_0009";
    public static final String FILE_REG_TYPE_MANUAL = "RESID_OM_CLIENT_ADMIN_EXPORT_0010";

    /**
     * Both fields are finished sentences ending in a full stop, unlike the IAM prefixes above that
     * end in a space for an appended value.
     */
    public static final String MULTI_CLUSTER_NOT_INVOKE = "This interface cannot be invoked when multiple clusters.";
    public static final String KEYTAB_SAVE_ERROR_MSG = "Can not parse the keytab file from credential.";

    // Disaster Recovery
    public static final String DISASTER_NAME = "RESID_OM_AUDIT_0702"; //灾备名称
    /**
     * Disaster recovery values are RESID_OM_AUDIT identifiers from 0702 to 0760, with gaps such as
     * 0711 to 0716. The trailing comments are the only description these values have in this
     * class.
     */
    public static final String DR_MASTER_CLUSTER_ID = "RESID_OM_AUDIT_0703"; //主集群ID
    public static final String DR_MASTER_USER = "RESID_OM_AUDIT_0704"; //主集群用户
    public static final String DR_DISASTER_CLUSTER_ID = "RESID_OM_AUDIT_0705"; //灾备集群ID
    public static final String DR_DISASTER_USER = "RESID_OM_AUDIT_0706"; //灾备集群用户
    public static final String DR_DISASTER_IP = "RESID_OM_AUDIT_0707"; //灾备集群IP
    public static final String DR_SERVICE_PAIR_LIST = "RESID_OM_AUDIT_0708"; //灾备服务对列表
    public static final String DR_PROTECTGROUP_NAME = "RESID_OM_AUDIT_0709"; //灾备任务名称
    public static final String DR_PROTECTGROUP_TYPE = "RESID_OM_AUDIT_0710"; //灾备类型
    public static final String DR_PROTECTSERVICE_LIST = "RESID_OM_AUDIT_0711"; //保护数据域列表
    public static final String PROTECT_ID = "RESID_OM_AUDIT_0716"; //保护服务id
    public static final String ROLLING_RESTATT = "RESID_OM_AUDIT_0717"; //割接前重启依赖及实例：
    public static final String FORCE_DELETE = "RESID_OM_AUDIT_0718"; // 强制删除：
    public static final String DR_PROTECTGROUP_ID = "RESID_OM_AUDIT_0722"; //保护任务ID：
    /**
     * The value is an identifier string, not a flag. The numbers in its trailing comment are not
     * encoded anywhere in this string.
     */
    public static final String DR_FULL_DATA = "RESID_OM_AUDIT_0732"; //是否全量: 1全量，2增量
    public static final String STOP_TASK = "RESID_OM_AUDIT_0741"; // 终止任务、
    public static final String FORCE_DISABLE = "RESID_OM_AUDIT_0742"; // 强制关闭
    public static final String EXIST_HOSTS_SIZE = "RESID_OM_AUDIT_0747"; //存量主机个数    主集群->备集群
    /**
     * The literal sits on its own continuation line with the long trailing comment after it. Both
     * lines form one declaration, and the value is still a single compile-time constant.
     */
    public static final String DELETE_HOSTS_SIZE =
            "RESID_OM_AUDIT_0748"; //元数据一致，文件一致，但不需要的主机（数量）  主集群->备集群（如果一致则提示不会执行操作）
    public static final String STOP_PERIODIC = "RESID_OM_AUDIT_0751"; //终止周期任务
    public static final String STOP_STREAMING = "RESID_OM_AUDIT_0752"; //终止实时任务：
    /**
     * 0759 and 0760 are consecutive and end the class. 0760 is the highest number in the disaster
     * recovery group, though the IAM group above uses 1225, 2225 and 3225.
     */
    public static final String DR_PROTECTGROUP_TYPE_PERIODIC = "RESID_OM_AUDIT_0759"; // 周期
    public static final String DR_PROTECTGROUP_TYPE_STREAMING = "RESID_OM_AUDIT_0760"; //实时
}
