/*
 * Defines the cluster management API's error vocabulary as pairs of public string constants. In
 * each pair, an ERROR_CODE_ value is "01-" followed by seven digits, and an ERROR_MSG_ value is a
 * RESID_ identifier rather than readable text. The class has no methods and no mutable state, so
 * callers read the fields directly. In most pairs the code and message share the same name after
 * their prefix and sit on adjacent lines, which is how a maintainer can match them. Section
 * markers group the codes into 4xxxxxx, 403xxxx, 404xxxx and 5xxxxxx blocks.
 */
package com.huawei.bigdata.om.web.api.consts;

/**
 * cluster error code and error message
 * 
 */
public class ClusterErrorConsts {
    /*------------------ 4xxxxxx ------------------*/
    // 4000001 cluster-template-null
    public static final String ERROR_CODE_CLUSTER_TEMPLATE_NULL = "01-4000001";
    /**
     * For the first pairs, the identifier can be read from the code. 01-4000001 pairs with
     * RESID_OM_API_CLUSTER_0001, and up to 01-4000035 the identifier's last four digits equal the
     * code's last digits, for example 4000024 with 0024.
     */
    public static final String ERROR_MSG_CLUSTER_TEMPLATE_NULL = "RESID_OM_API_CLUSTER_0001";

    // 4000002 cluster-template-extension-invalid
    public static final String ERROR_CODE_CLUSTER_TEMPLATE_EXTENSION_INVALID = "01-4000002";
    /**
     * Every field here is a static final String set from a literal or another constant, so each is
     * a compile-time constant. Java copies such values into every class that reads them, so a
     * changed value reaches callers only after those classes are recompiled.
     */
    public static final String ERROR_MSG_CLUSTER_TEMPLATE_EXTENSION_INVALID = "RESID_OM_API_CLUSTER_0002";

    // 4000003 cluster-template-size-invalid
    public static final String ERROR_CODE_CLUSTER_TEMPLATE_SIZE_INVALID = "01-4000003";
    /**
     * The values are Strings, so code that compares a received error code with these fields needs
     * equals(). The == operator is true only when both sides are the same instance, and a code
     * parsed from a response or a file is not.
     */
    public static final String ERROR_MSG_CLUSTER_TEMPLATE_SIZE_INVALID = "RESID_OM_API_CLUSTER_0003";

    // 4000004 cluster-template-format-invalid
    public static final String ERROR_CODE_CLUSTER_TEMPLATE_FORMAT_INVALID = "01-4000004";
    /**
     * This template-format pair, 4000004 with identifier 0004, is distinct from the
     * config-template-format pair 4000055 with identifier 0099 further down, so the two checks
     * report different messages.
     */
    public static final String ERROR_MSG_CLUSTER_TEMPLATE_FORMAT_INVALID = "RESID_OM_API_CLUSTER_0004";

    // 4000005 cluster-template-param-invalid
    public static final String ERROR_CODE_CLUSTER_TEMPLATE_PARAM_INVALID = "01-4000005";
    public static final String ERROR_MSG_CLUSTER_TEMPLATE_PARAM_INVALID = "RESID_OM_API_CLUSTER_0005";

    // 4000006 cluster-template-service-invalid
    public static final String ERROR_CODE_CLUSTER_TEMPLATE_SERVICE_INVALID = "01-4000006";
    public static final String ERROR_MSG_CLUSTER_TEMPLATE_SERVICE_INVALID = "RESID_OM_API_CLUSTER_0006";

    // 4000007 illegal-operation-in-observation-period
    public static final String ERROR_CODE_ILLEGAL_OPERATION_IN_OBSERVATION_PERIOD = "01-4000007";
    /**
     * The observation period has two pairs: this one, 4000007 with identifier 0007, and the
     * cluster-in-observation-period pair 4000049 with identifier 0088. Each pair resolves to its
     * own message, so the thrower chooses which one applies.
     */
    public static final String ERROR_MSG_ILLEGAL_OPERATION_IN_OBSERVATION_PERIOD = "RESID_OM_API_CLUSTER_0007";

    // 4000008 upload-config-file-invalid
    public static final String ERROR_CODE_UPLOAD_CONFIG_FILE_INVALID = "01-4000008";
    public static final String ERROR_MSG_UPLOAD_CONFIG_FILE_INVALID = "RESID_OM_API_CLUSTER_0008";

    // 4000009 upload-config-file-too-big
    public static final String ERROR_CODE_UPLOAD_CONFIG_FILE_TOO_BIG = "01-4000009";
    /**
     * The config-file upload checks 4000008 to 4000011 form one run with identifiers 0008 to 0011.
     * A failure during the upload itself uses the 5xxxxxx pair 5000024 with identifier 0071
     * instead.
     */
    public static final String ERROR_MSG_UPLOAD_CONFIG_FILE_TOO_BIG = "RESID_OM_API_CLUSTER_0009";

    // 4000010 upload-config-file-name-not-defined
    public static final String ERROR_CODE_UPLOAD_CONFIG_FILE_NAME_NOT_DEFINED = "01-4000010";
    public static final String ERROR_MSG_UPLOAD_CONFIG_FILE_NAME_NOT_DEFINED = "RESID_OM_API_CLUSTER_0010";

    // 4000011 upload-config-file-name-invalid
    public static final String ERROR_CODE_UPLOAD_CONFIG_FILE_NAME_INVALID = "01-4000011";
    public static final String ERROR_MSG_UPLOAD_CONFIG_FILE_NAME_INVALID = "RESID_OM_API_CLUSTER_0011";

    // 4000012 os-username-invalid
    public static final String ERROR_CODE_OS_USERNAME_INVALID = "01-4000012";
    public static final String ERROR_MSG_OS_USERNAME_INVALID = "RESID_OM_API_CLUSTER_0012";

    // 4000013 os-password-invalid
    public static final String ERROR_CODE_OS_PASSWORD_INVALID = "01-4000013";
    public static final String ERROR_MSG_OS_PASSWORD_INVALID = "RESID_OM_API_CLUSTER_0013";

    // 4000014 cluster-name-invalid
    public static final String ERROR_CODE_CLUSTER_NAME_INVALID = "01-4000014";
    /**
     * The cluster-name checks are spread over three codes: this general one, 4000014 with
     * identifier 0014, plus 4000038 with 0076 and 4000039 with 0077 further down. A caller that
     * handles all name errors has to test for all three.
     */
    public static final String ERROR_MSG_CLUSTER_NAME_INVALID = "RESID_OM_API_CLUSTER_0014";

    // 4000015 cluster-description-invalid
    public static final String ERROR_CODE_CLUSTER_DESCRIPTION_INVALID = "01-4000015";
    public static final String ERROR_MSG_CLUSTER_DESCRIPTION_INVALID = "RESID_OM_API_CLUSTER_0015";

    // 4000016 cluster-securitymode-invalid
    public static final String ERROR_CODE_CLUSTER_SECURITYMODE_INVALID = "01-4000016";
    public static final String ERROR_MSG_CLUSTER_SECURITYMODE_INVALID = "RESID_OM_API_CLUSTER_0016";

    // 4000017 host-ip-invalid
    public static final String ERROR_CODE_HOST_IP_INVALID = "01-4000017";
    /**
     * The management host address, 4000017, and the business address, 4000018, have separate
     * pairs. The per-instance address check uses a third pair, 4000028 with identifier 0028.
     */
    public static final String ERROR_MSG_HOST_IP_INVALID = "RESID_OM_API_CLUSTER_0017";

    // 4000018 bussiness-ip-invalid
    public static final String ERROR_CODE_BUSSINESS_IP_INVALID = "01-4000018";
    public static final String ERROR_MSG_BUSSINESS_IP_INVALID = "RESID_OM_API_CLUSTER_0018";

    // 4000019 hostname-invalid
    public static final String ERROR_CODE_HOSTNAME_INVALID = "01-4000019";
    public static final String ERROR_MSG_HOSTNAME_INVALID = "RESID_OM_API_CLUSTER_0019";

    // 4000020 host-rack-invalid
    public static final String ERROR_CODE_HOST_RACK_INVALID = "01-4000020";
    public static final String ERROR_MSG_HOST_RACK_INVALID = "RESID_OM_API_CLUSTER_0020";

    // 4000021 service-name-invalid
    public static final String ERROR_CODE_SERVICE_NAME_INVALID = "01-4000021";
    public static final String ERROR_MSG_SERVICE_NAME_INVALID = "RESID_OM_API_CLUSTER_0021";

    // 4000022 configuration-name-invalid
    public static final String ERROR_CODE_CONFIGURATION_NAME_INVALID = "01-4000022";
    public static final String ERROR_MSG_CONFIGURATION_NAME_INVALID = "RESID_OM_API_CLUSTER_0022";

    // 4000023 configuration-file-invalid
    public static final String ERROR_CODE_CONFIGURATION_FILE_INVALID = "01-4000023";
    public static final String ERROR_MSG_CONFIGURATION_FILE_INVALID = "RESID_OM_API_CLUSTER_0023";

    // 4000024 configuration-value-invalid
    public static final String ERROR_CODE_CONFIGURATION_VALUE_INVALID = "01-4000024";
    public static final String ERROR_MSG_CONFIGURATION_VALUE_INVALID = "RESID_OM_API_CLUSTER_0024";

    // 4000025 role-name-invalid
    public static final String ERROR_CODE_ROLE_NAME_INVALID = "01-4000025";
    public static final String ERROR_MSG_ROLE_NAME_INVALID = "RESID_OM_API_CLUSTER_0025";

    // 4000026 role-instancegroup-name-invalid
    public static final String ERROR_CODE_ROLE_INSTANCE_GROUP_NAME_INVALID = "01-4000026";
    /**
     * The role and instance-group checks occupy 4000025 to 4000030, still in step with identifiers
     * 0025 to 0030.
     */
    public static final String ERROR_MSG_ROLE_INSTANCE_GROUP_NAME_INVALID = "RESID_OM_API_CLUSTER_0026";

    // 4000027 role-instancegroup-description-invalid
    public static final String ERROR_CODE_ROLE_INSTANCE_GROUP_DESCRIPTION_INVALID = "01-4000027";
    public static final String ERROR_MSG_ROLE_INSTANCE_GROUP_DESCRIPTION_INVALID = "RESID_OM_API_CLUSTER_0027";

    // 4000028 instance-ip-invalid
    public static final String ERROR_CODE_INSTANCE_IP_INVALID = "01-4000028";
    public static final String ERROR_MSG_INSTANCE_IP_INVALID = "RESID_OM_API_CLUSTER_0028";

    // 4000029 role-instance-instancegroupname-invalid
    public static final String ERROR_CODE_ROLE_INSTANCE_INSTANCEGROUPNAME_INVALID = "01-4000029";
    public static final String ERROR_MSG_ROLE_INSTANCE_INSTANCEGROUPNAME_INVALID = "RESID_OM_API_CLUSTER_0029";

    // 4000030 instance-pairname-invalid
    public static final String ERROR_CODE_INSTANCE_PAIRNAME_INVALID = "01-4000030";
    public static final String ERROR_MSG_INSTANCE_PAIRNAME_INVALID = "RESID_OM_API_CLUSTER_0030";

    // 4000031 cluster-id-invalid
    public static final String ERROR_CODE_CLUSTER_ID_INVALID = "01-4000031";
    /**
     * Cluster id validation, 4000031 with identifier 0031, is separate from the 404 pair 4040001
     * with identifier 0040. That later pair is the one named for a cluster that is not found.
     */
    public static final String ERROR_MSG_CLUSTER_ID_INVALID = "RESID_OM_API_CLUSTER_0031";

    // 4000032 creationpath-invalid
    public static final String ERROR_CODE_CREATIONPATH_INVALID = "01-4000032";
    public static final String ERROR_MSG_CREATIONPATH_INVALID = "RESID_OM_API_CLUSTER_0032";

    // 4000033 client-name-invalid
    public static final String ERROR_CODE_CLIENT_NAME_INVALID = "01-4000033";
    public static final String ERROR_MSG_CLIENT_NAME_INVALID = "RESID_OM_API_CLUSTER_0033";

    // 4000034 client-type-invalid
    public static final String ERROR_CODE_CLIENT_TYPE_INVALID = "01-4000034";
    public static final String ERROR_MSG_CLIENT_TYPE_INVALID = "RESID_OM_API_CLUSTER_0034";

    // 4000035 file-name-invalid
    public static final String ERROR_CODE_FILE_NAME_INVALID = "01-4000035";
    /**
     * The file-name check, 4000035 with identifier 0035, is the last pair whose identifier follows
     * the code number.
     */
    public static final String ERROR_MSG_FILE_NAME_INVALID = "RESID_OM_API_CLUSTER_0035";

    // 4000036 client-platform-invalid
    public static final String ERROR_CODE_CLIENT_PLATFORM_INVALID = "01-4000036";
    /**
     * From here on the identifier cannot be derived from the code: 4000036 maps to 0072, and later
     * pairs follow no numeric order, for example 0088 followed by 0095. Look each one up on its
     * own line.
     */
    public static final String ERROR_MSG_CLIENT_PLATFORM_INVALID = "RESID_OM_API_CLUSTER_0072";

    //4000037 guass-ha-model-invalid
    public static final String ERROR_CODE_GUSS_HA_MODEL_INVALID="01-4000037";
    public static final String ERROR_MSG_GUSS_HA_MODEL_INVALID="RESID_OM_API_CLUSTER_0075";
    
    //4000038 clustername-cannot-be-oms
    public static final String ERROR_CODE_CLUSTER_NAME_CANNOT_BE_OMS="01-4000038";
    /**
     * A cluster name equal to oms and a name that already exists are rejected with different
     * pairs: 4000038 with 0076, and 4000039 with 0077 on the next pair.
     */
    public static final String ERROR_MSG_CLUSTER_NAME_CANNOT_BE_OMS="RESID_OM_API_CLUSTER_0076";
    
    //4000039 clustername-is-exists
    public static final String ERROR_CODE_CLUSTER_NAME_IS_EXISTS="01-4000039";
    public static final String ERROR_MSG_CLUSTER_NAME_IS_EXISTS="RESID_OM_API_CLUSTER_0077";
    
    // 4000040 mppdb-client-version-invalid
    public static final String ERROR_CODE_MPPDB_CLIENT_VERSION_INVALID = "01-4000040";
    /**
     * The MPPDB client version and client CN pairs, 4000040 and 4000041, belong to the client
     * group of input checks.
     */
    public static final String ERROR_MSG_MPPDB_CLIENT_VERSION_INVALID = "RESID_OM_API_CLUSTER_0078";

    // 4000041 mppdb-client-cn-invalid
    public static final String ERROR_CODE_MPPDB_CLIENT_CN_INVALID = "01-4000041";
    public static final String ERROR_MSG_MPPDB_CLIENT_CN_INVALID = "RESID_OM_API_CLUSTER_0078";
    
    // 4000042 offset-invalid
    public static final String ERROR_CODE_OFFSET_INVALID = "01-4000042";
    /**
     * The paging values offset and limit have their own codes, 4000042 and 4000043, as opposed to
     * the generic invalid-parameter pair 4000047.
     */
    public static final String ERROR_MSG_OFFSET_INVALID = "RESID_OM_API_CLUSTER_0078";
    
    // 4000043 limit-invalid
    public static final String ERROR_CODE_LIMIT_INVALID = "01-4000043";
    public static final String ERROR_MSG_LIMIT_INVALID = "RESID_OM_API_CLUSTER_0078";
    
    //4000044 invalid-az-name
    public static final String ERROR_CODE_INVALID_AZ_NAME="01-4000044";
    public static final String ERROR_MSG_INVALID_AZ_NAME="RESID_OM_API_CLUSTER_0082";
    
    //4000045 invalid-az-priority
    public static final String ERROR_CODE_INVALID_AZ_PRIORITY="01-4000045";
    /**
     * The AZ name and AZ priority checks are 4000044 and 4000045, with identifiers 0082 and 0083.
     * The AZ model check is 4000053 with identifier 0098.
     */
    public static final String ERROR_MSG_INVALID_AZ_PRIORITY="RESID_OM_API_CLUSTER_0083";
    
    //4000046 download-filename-empty
    public static final String ERROR_CODE_DOWNLOAD_FILENAMEEMPTY_EXCEPTION="01-4000046";
    /**
     * This message uses the RESID_OM_API_CLIENT_ADMIN_ prefix, number 0008, although its code
     * belongs to the cluster 4xxxxxx run. Codes from both identifier families share the single
     * "01-" code space.
     */
    public static final String ERROR_MSG_DOWNLOAD_FILENAMEEMPTY_EXCEPTION="RESID_OM_API_CLIENT_ADMIN_0008";
    
    //4000047 Invalid parameters
    public static final String ERROR_CODE_INVALID_PARAMTER="01-4000047";
    /**
     * This pair's name names no field, unlike the specific checks above it. It is therefore the
     * general fallback code, 4000047 with identifier 0086.
     */
    public static final String ERROR_MSG_INVALID_PARAMTER="RESID_OM_API_CLUSTER_0086";

    // 4000048 cluster-in-updating-period
    public static final String ERROR_CODE_CLUSTER_IN_UPDATING_PERIOD = "01-4000048";
    public static final String ERROR_MSG_CLUSTER_IN_UPDATING_PERIOD = "RESID_OM_API_CLUSTER_0087";
    
    // 4000049 cluster-in-observation-period
    public static final String ERROR_CODE_CLUSTER_IN_OBSERVATION_PERIOD = "01-4000049";
    /**
     * The updating-period pair, 4000048 with identifier 0087, and this observation-period pair,
     * 4000049 with identifier 0088, are adjacent but separate codes.
     */
    public static final String ERROR_MSG_CLUSTER_IN_OBSERVATION_PERIOD = "RESID_OM_API_CLUSTER_0088";
    
    //4000050 historyConfig id is invalid
    public static final String ERROR_CODE_HISTORY_CONFIG_ID_INVALID="01-4000050";
    /**
     * The history and global configuration input checks, 4000050 and 4000051 with identifiers 0095
     * and 0096, pair with the history lookup in the 404 block (4040007, identifier 0093). They
     * also pair with the history and global-config failure codes in the 5xxxxxx block.
     */
    public static final String ERROR_MSG_HISTORY_CONFIG_ID_INVALID="RESID_OM_API_CLUSTER_0095";
    
    //4000051 globalConfig type is invalid
    public static final String ERROR_CODE_GLOBAL_CONFIG_TYPE_INVALID="01-4000051";
    public static final String ERROR_MSG_GLOBAL_CONFIG_TYPE_INVALID="RESID_OM_API_CLUSTER_0096";

    //4000052 request config name is invalid
    public static final String ERROR_CODE_CONFIG_NAME_INVALID="01-4000052";
    /**
     * The config-name check here, 4000052 with identifier 0097, differs from the
     * configuration-name check 4000022 with identifier 0022. A caller has to pick the constant it
     * means.
     */
    public static final String ERROR_MSG_CONFIG_NAME_INVALID="RESID_OM_API_CLUSTER_0097";
    
    //4000053 az-model-invalid
    public static final String ERROR_CODE_AZ_MODEL_INVALID="01-4000053";
    public static final String ERROR_MSG_AZ_MODEL_INVALID="RESID_OM_API_CLUSTER_0098";

    //4000054 request add client verisons  is invalid
    public static final String ERROR_CODE_ADD_VERSIONS_EXCEPTION="01-4000054";
    /**
     * This is another client-admin identifier, CLIENT_ADMIN_0010, used in the cluster code range.
     */
    public static final String ERROR_MSG_ADD_VERSIONS_EXCEPTION="RESID_OM_API_CLIENT_ADMIN_0010";
    
    //4000055 config-template-format-invalid
    public static final String ERROR_CODE_CONFIG_TEMPLATE_FORMAT_INVALID="01-4000055";
    public static final String ERROR_MSG_CONFIG_TEMPLATE_FORMAT_INVALID="RESID_OM_API_CLUSTER_0099";

    //4000091 ComponentId is no exist
    public static final String ERROR_CODE_COMPONENTID_NO_EXIST="01-4000091";

    //4000056 client is no exist
    public static final String ERROR_CODE_CLIENT_NO_EXIST="01-4000056";
    /**
     * Codes in this file are not in numeric order. ERROR_CODE_COMPONENTID_NO_EXIST, 01-4000091, is
     * declared just above without a message beside it. Its message constant,
     * ERROR_MSG_COMPONENTID_NO_EXIST, sits among the 5xxxxxx pairs further down.
     */
    public static final String ERROR_MSG_CLIENT_NO_EXIST="RESID_OM_API_CLUSTER_0100";

    
    //4000057 installTemplate path invalid
    public static final String ERROR_CODE_INSTATLL_PATH="01-4000057";
    public static final String ERROR_MSG_INSTATLL_PATH="RESID_OM_API_CLUSTER_0101";
    
  //4000058 invalid Component Name or version
    public static final String ERROR_CODE_INVALID_COMPONENT_NAME_VERSION="01-4000058";
    /**
     * The component name-or-version check takes its message from the client-admin family,
     * CLIENT_ADMIN_0011.
     */
    public static final String ERROR_MSG_INVALID_COMPONENT_NAME_VERSION="RESID_OM_API_CLIENT_ADMIN_0011";
    
    //4000059 cannot find valid configfiledef from request 
    public static final String ERROR_CODE_CANNOT_FIND_VALID_CONFIGDEF="01-4000059";
    /**
     * This is the last pair in the 4xxxxxx block: 4000059 with identifier 0102.
     */
    public static final String ERROR_MSG_CANNOT_FIND_VALID_CONFIGDEF="RESID_OM_API_CLUSTER_0102";
    
    /*------------------ 403xxxx ------------------*/
    // 4030001 auth token is null
    public static final String ERROR_CODE_AUTH_TAG_NULL = "01-4030001";
    /**
     * The 403xxxx block has four codes, 4030001 to 4030004, with identifiers 0036 to 0039. These
     * identifiers continue the numbering that stopped at 0035 in the first block.
     */
    public static final String ERROR_MSG_AUTH_TAG_NULL = "RESID_OM_API_CLUSTER_0036";
    
    // 4030002 auth user is null
    public static final String ERROR_CODE_AUTH_USER_NULL = "01-4030002";
    public static final String ERROR_MSG_AUTH_USER_NULL = "RESID_OM_API_CLUSTER_0037";
    
    // 4030003 auth user is locked
    public static final String ERROR_CODE_AUTH_USER_LOCKED = "01-4030003";
    public static final String ERROR_MSG_AUTH_USER_LOCKED = "RESID_OM_API_CLUSTER_0038";
    
 // 4030004 auth faild
    public static final String ERROR_CODE_AUTH_FAILED = "01-4030004";
    /**
     * These four authentication pairs are the only codes in the 403xxxx block.
     */
    public static final String ERROR_MSG_AUTH_FAILED = "RESID_OM_API_CLUSTER_0039";
    /*------------------ 404xxxx ------------------*/
    // 4040001 cluster-not-found
    public static final String ERROR_CODE_CLUSTER_NOTFOUND = "01-4040001";
    /**
     * In the 404xxxx block, 4040001 to 4040006 map to identifiers 0040 to 0045. The two later
     * entries, 4040007 and 4040008, use 0093 and 0103.
     */
    public static final String ERROR_MSG_CLUSTER_NOTFOUND = "RESID_OM_API_CLUSTER_0040";

    // 4040002 service-not-found
    public static final String ERROR_CODE_SERVICE_NOTFOUND = "01-4040002";
    public static final String ERROR_MSG_SERVICE_NOTFOUND = "RESID_OM_API_CLUSTER_0041";

    // 4040003 license-invalid
    public static final String ERROR_CODE_LICENSE_INVALID = "01-4040003";
    public static final String ERROR_MSG_LICENSE_INVALID = "RESID_OM_API_CLUSTER_0042";

    // 4040004 config-file-notfound
    public static final String ERROR_CODE_CONFIG_FILE_NOTFOUND = "01-4040004";
    public static final String ERROR_MSG_CONFIG_FILE_NOTFOUND = "RESID_OM_API_CLUSTER_0043";

    // 4040005 file-path-illegal
    public static final String ERROR_CODE_FILE_PATH_ILLEGAL = "01-4040005";
    /**
     * The message constant here is named FILE_PATH_NOTFOUND while its code is named
     * FILE_PATH_ILLEGAL. This pair can only be matched by position, not by name.
     */
    public static final String ERROR_MSG_FILE_PATH_NOTFOUND = "RESID_OM_API_CLUSTER_0044";
    
    // 4040006 config-item-not-found
    public static final String ERROR_CODE_CONFIG_ITEM_NOTFOUDN = "01-4040006";
    public static final String ERROR_MSG_CONFIG_ITEM_NOTFOUDN = "RESID_OM_API_CLUSTER_0045";
    
    // 4040007 history_config_not_found
    public static final String ERROR_CODE_HISTORYCONFIG_NOTFOUDN = "01-4040007";
    /**
     * The history-config lookup pair is 4040007 with identifier 0093. Compare it with the input
     * check 4000050 (identifier 0095) and the query failure 5000031 (identifier 0090).
     */
    public static final String ERROR_MSG_HISTORYCONFIG_NOTFOUDN = "RESID_OM_API_CLUSTER_0093";
    
    // 4040008 client_id_not_found
    public static final String ERROR_CODE_CLIENT_ID_NOTFOUDN = "01-4040008";
    public static final String ERROR_MSG_CLIENT_ID_NOTFOUDN = "RESID_OM_API_CLUSTER_0103";
    /*------------------ 5xxxxxx ------------------*/
    // 5000000 unkown exception
    public static final String ERROR_CODE_UNKNOWN_EXCEPTION = "01-5000000";
    /**
     * This is the catch-all pair of the 5xxxxxx block: 5000000 with identifier 0046. From 5000001
     * to 5000022 each identifier is the code's last digits plus 46, for example 5000010 gives
     * 0056.
     */
    public static final String ERROR_MSG_UNKNOWN_EXCEPTION = "RESID_OM_API_CLUSTER_0046";

    // 5000001 components-exception
    public static final String ERROR_CODE_COMPONENTS_EXCEPTION = "01-5000001";
    public static final String ERROR_MSG_COMPONENTS_EXCEPTION = "RESID_OM_API_CLUSTER_0047";

    // 5000002 configcheck-exception
    public static final String ERROR_CODE_CONFIG_CHECK_EXCEPTION = "01-5000002";
    public static final String ERROR_MSG_CONFIG_CHECK_EXCEPTION = "RESID_OM_API_CLUSTER_0048";

    // 5000003 cluster-create-exception
    public static final String ERROR_CODE_CLUSTER_CREATE_EXCEPTION = "01-5000003";
    /**
     * The cluster lifecycle failures run in one group: create, delete, update, start, restart and
     * stop use 5000003 to 5000008, with identifiers 0049 to 0054.
     */
    public static final String ERROR_MSG_CLUSTER_CREATE_EXCEPTION = "RESID_OM_API_CLUSTER_0049";

    // 5000004 cluster-delete-exception
    public static final String ERROR_CODE_CLUSTER_DELETE_EXCEPTION = "01-5000004";
    public static final String ERROR_MSG_CLUSTER_DELETE_EXCEPTION = "RESID_OM_API_CLUSTER_0050";

    // 5000005 cluster-update-exception
    public static final String ERROR_CODE_CLUSTER_UPDATE_EXCEPTION = "01-5000005";
    public static final String ERROR_MSG_CLUSTER_UPDATE_EXCEPTION = "RESID_OM_API_CLUSTER_0051";

    // 5000006 cluster-start-exception
    public static final String ERROR_CODE_CLUSTER_START_EXCEPTION = "01-5000006";
    public static final String ERROR_MSG_CLUSTER_START_EXCEPTION = "RESID_OM_API_CLUSTER_0052";

    // 5000007 cluster-restart-exception
    public static final String ERROR_CODE_CLUSTER_RESTRAT_EXCEPTION = "01-5000007";
    public static final String ERROR_MSG_CLUSTER_RESTRAT_EXCEPTION = "RESID_OM_API_CLUSTER_0053";

    // 5000008 cluster-stop-exception
    public static final String ERROR_CODE_CLUSTER_STOP_EXCEPTION = "01-5000008";
    public static final String ERROR_MSG_CLUSTER_STOP_EXCEPTION = "RESID_OM_API_CLUSTER_0054";

    // 5000009 cluster-get-exception
    public static final String ERROR_CODE_CLUSTER_GET_EXCEPTION = "01-5000009";
    public static final String ERROR_MSG_CLUSTER_GET_EXCEPTION = "RESID_OM_API_CLUSTER_0055";

    // 5000010 cluster-synchronizeconfig-exception
    public static final String ERROR_CODE_CLUSTER_SYNCHRONIZE_CONFIG_EXCEPTION = "01-5000010";
    public static final String ERROR_MSG_CLUSTER_SYNCHRONIZE_CONFIG_EXCEPTION = "RESID_OM_API_CLUSTER_0056";

    // 5000011 cluster-updateconfig-exception
    public static final String ERROR_CODE_CLUSTER_UPDATE_CONFIG_EXCEPTION = "01-5000011";
    public static final String ERROR_MSG_CLUSTER_UPDATE_CONFIG_EXCEPTION = "RESID_OM_API_CLUSTER_0057";

    // 5000012 cluster-createinstalltemplate-exception
    public static final String ERROR_CODE_CLUSTER_CREATE_INSTALLTEMPLATE_EXCEPTION = "01-5000012";
    /**
     * The install-template create and download failures are 5000012 and 5000013. The install path
     * input check is 4000057 with identifier 0101.
     */
    public static final String ERROR_MSG_CLUSTER_CREATE_INSTALLTEMPLATE_EXCEPTION = "RESID_OM_API_CLUSTER_0058";

    // 5000013 cluster-downloadinstalltemplate-exception
    public static final String ERROR_CODE_CLUSTER_DOWNLOAD_INSTALLTEMPLATE_EXCEPTION = "01-5000013";
    public static final String ERROR_MSG_CLUSTER_DOWNLOAD_INSTALLTEMPLATE_EXCEPTION = "RESID_OM_API_CLUSTER_0059";

    // 5000014 cluster-getconfig-exception
    public static final String ERROR_CODE_CLUSTER_GET_CONFIG_EXCEPTION = "01-5000014";
    public static final String ERROR_MSG_CLUSTER_GET_CONFIG_EXCEPTION = "RESID_OM_API_CLUSTER_0060";

    // 5000015 cluster-createconfigfile-exception
    public static final String ERROR_CODE_CLUSTER_CONFIGFILE_CREATE_EXCEPTION = "01-5000015";
    public static final String ERROR_MSG_CLUSTER_CONFIGFILE_CREATE_EXCEPTION = "RESID_OM_API_CLUSTER_0061";

    // 5000016 cluster-downloadconfigfile-exception
    public static final String ERROR_CODE_CLUSTER_CONFIGFILE_DOWNLOAD_EXCEPTION = "01-5000016";
    public static final String ERROR_MSG_CLUSTER_CONFIGFILE_DOWNLOAD_EXCEPTION = "RESID_OM_API_CLUSTER_0062";

    // 5000017 cluster-createclient-exception
    public static final String ERROR_CODE_CLUSTER_CLIENT_CREATE_EXCEPTION = "01-5000017";
    public static final String ERROR_MSG_CLUSTER_CLIENT_CREATE_EXCEPTION = "RESID_OM_API_CLUSTER_0063";

    // 5000018 cluster-download-exception
    public static final String ERROR_CODE_CLUSTER_CLIENT_DOWNLOAD_EXCEPTION = "01-5000018";
    /**
     * The client create and download failures use 5000017 and 5000018. A failure to create the
     * client download path uses 5000027 with identifier 0074.
     */
    public static final String ERROR_MSG_CLUSTER_CLIENT_DOWNLOAD_EXCEPTION = "RESID_OM_API_CLUSTER_0064";

    // 5000019 cluster-expiredrestart-exception
    public static final String ERROR_CODE_CLUSTER_EXPIRED_RESTART_EXCEPTION = "01-5000019";
    public static final String ERROR_MSG_CLUSTER_EXPIRED_RESTART_EXCEPTION = "RESID_OM_API_CLUSTER_0065";

    // 5000020 config-file-download-exception
    public static final String ERROR_CODE_CONFIG_FILE_DOWNLOAD_EXCEPTION = "01-5000020";
    public static final String ERROR_MSG_CONFIG_FILE_DOWNLOAD_EXCEPTION = "RESID_OM_API_CLUSTER_0066";

    // 5000021 config-vconf-to-json-exception
    public static final String ERROR_CODE_CONFIG_VCONF_TO_JSON_EXCEPTION = "01-5000021";
    /**
     * The vconf-to-JSON conversion failure has its own code, 5000021 with identifier 0067,
     * separate from the general config-check failure 5000002 with identifier 0048.
     */
    public static final String ERROR_MSG_CONFIG_VCONF_TO_JSON_EXCEPTION = "RESID_OM_API_CLUSTER_0067";

    // 5000022 config-file-dir-make-exception
    public static final String ERROR_CODE_CONFIG_FILE_DIR_MAKE_EXCEPTION = "01-5000022";
    public static final String ERROR_MSG_CONFIG_FILE_DIR_MAKE_EXCEPTION = "RESID_OM_API_CLUSTER_0068";

    // 5000023 config-file-dir-delete-exception
    public static final String ERROR_CODE_CONFIG_FILE_DIR_DELETE_EXCEPTION = "01-5000023";
    public static final String ERROR_MSG_CONFIG_FILE_DIR_DELETE_EXCEPTION = "RESID_OM_API_CLUSTER_0069";

    // 5000023 get-config-file-info-exception
    public static final String ERROR_CODE_GET_CONFIG_FILE_INFO_EXCEPTION = "01-5000023";
    public static final String ERROR_MSG_CGET_CONFIG_FILE_INFO_EXCEPTION = "RESID_OM_API_CLUSTER_0070";

    // 5000024 config-file-upload-exception
    public static final String ERROR_CODE_UPLOAD_CONFIG_FILE_EXCEPTION = "01-5000024";
    /**
     * The upload failure code, 5000024 with identifier 0071, is reported after the 4000008 to
     * 4000011 input checks have passed.
     */
    public static final String ERROR_MSG_UPLOAD_CONFIG_FILE_EXCEPTION = "RESID_OM_API_CLUSTER_0071";
    
    // 5000025 get-platform-exception
    public static final String ERROR_CODE_GET_PLATFORM_EXCEPTION="01-5000025";
    /**
     * The platform lookup failure is 5000025 with identifier 0073. The platform input check is
     * 4000036 with identifier 0072.
     */
    public static final String ERROR_MSG_GET_PLATFORM_EXCEPTION="RESID_OM_API_CLUSTER_0073";
    
    //downloadClient File is not exist
    public static final String ERROR_CODE_DOWNLOAD_FILE_NO_EXIST="01-5000026";
    /**
     * This is a constant expression, so its value is the same identifier as
     * ERROR_MSG_CONFIG_FILE_NOTFOUND, RESID_OM_API_CLUSTER_0043. Codes 4040004 and 5000026
     * therefore share one message, and editing that field changes both.
     */
    public static final String ERROR_MSG_DOWNLOAD_FILE_NO_EXIST= ClusterErrorConsts.ERROR_MSG_CONFIG_FILE_NOTFOUND;

    //componentId is no exist
    public static final String ERROR_MSG_COMPONENTID_NO_EXIST="RESID_OM_API_CLUSTER_0091";
    
  //cluster client downlaoed create path
    public static final String ERROR_CODE_CLUSTER_CLIENT_CREATE_PATH_EXCEPTION="01-5000027";
    /**
     * ERROR_MSG_COMPONENTID_NO_EXIST, declared just above, completes the pair begun by
     * ERROR_CODE_COMPONENTID_NO_EXIST (01-4000091). Its identifier ends in 0091, matching that
     * code. This next pair uses 5000027 with identifier 0074.
     */
    public static final String ERROR_MSG_CLUSTER_CLIENT_CREATE_PATH_EXCEPTION="RESID_OM_API_CLUSTER_0074";
    
    //get_config_value_Node_value exception
    public static final String ERROR_CODE_GET_CONFIG_VALUE_EXCEPTION="01-5000028";
    /**
     * Reading a configuration node value fails with 5000028 and identifier 0084. The broader
     * cluster config query failure is 5000014 with identifier 0060.
     */
    public static final String ERROR_MSG_GET_CONFIG_VALUE_EXCEPTION =  "RESID_OM_API_CLUSTER_0084";
    
    //there is no available components from the request
    public static final String ERROR_CODE_NO_AVAILABLE_COMPONENTS="01-5000029";
    /**
     * This pair covers a request that names no usable component: 5000029 with identifier 0085.
     */
    public static final String ERROR_MSG_NO_AVAILABLE_COMPONENTS =  "RESID_OM_API_CLUSTER_0085";
    
    //RestoreConfigsToHistoryVersionException
    public static final String ERROR_CODE_CLUSTER_RESTORE_CONFIG_EXCEPTION = "01-5000030";
    /**
     * Restoring configuration to a history version is 5000030 with identifier 0089. Listing
     * history is the next pair, 5000031 with 0090, and its details follow as 5000032 with 0092.
     */
    public static final String ERROR_MSG_CLUSTER_RESTORE_CONFIG_EXCEPTION = "RESID_OM_API_CLUSTER_0089";
    
    //get-cluster-historyconfig-exception
    public static final String ERROR_CODE_GET_CLUSTER_HISTORYCONFIG_EXCEPTION = "01-5000031";
    public static final String ERROR_MSG_GET_CLUSTER_HISTORYCONFIG_EXCEPTION = "RESID_OM_API_CLUSTER_0090";

    //QueryHistoryConfigDetailsException
    public static final String ERROR_CODE_GET_CLUSTER_HISTORYCONFIG_DETAIL_EXCEPTION = "01-5000032";
    public static final String ERROR_MSG_GET_CLUSTER_HISTORYCONFIG_DETAIL_EXCEPTION = "RESID_OM_API_CLUSTER_0092";
    
    //get-cluster-globalconfig-exception
    public static final String ERROR_CODE_GET_CLUSTER_GLOBAL_CONFIG_EXCEPTION = "01-5000033";
    /**
     * The global-config query failure is 5000033 with identifier 0094. Its type input check is
     * 4000051 with identifier 0096.
     */
    public static final String ERROR_MSG_GET_CLUSTER_GLOBAL_CONFIG_EXCEPTION = "RESID_OM_API_CLUSTER_0094";

    /**
     * The client-admin constants from here to the end of the block take RESID_OM_API_CLIENT_ADMIN_
     * identifiers 0001 to 0007 and 0009. The other client-admin identifiers are 0008 for 4000046,
     * 0010 for 4000054 and 0011 for 4000058.
     */
    public static final String ERROR_CODE_GET_CLIENT_INFO_EXCEPTION="01-5000029";
    /**
     * This is the first client-admin identifier, 0001, for a failure to read client information.
     */
    public static final String ERROR_MSG_GET_CLIENT_INFO_EXCEPTION="RESID_OM_API_CLIENT_ADMIN_0001";
   
    /**
     * A client that already exists is reported with identifier CLIENT_ADMIN_0002. A missing client
     * uses the cluster identifier 0100 with code 4000056.
     */
    public static final String ERROR_CODE_CLIENT_IS_EXIST="01-5000030";
    public static final String ERROR_MSG_CLIENT_IS_EXIST="RESID_OM_API_CLIENT_ADMIN_0002";
    
    /**
     * Adding, deleting and updating client information use CLIENT_ADMIN_0003, 0004 and 0005 in
     * that order.
     */
    public static final String ERROR_CODE_ADD_CLIENT_INFO_EXCEPTION="01-5000031";
    public static final String ERROR_MSG_ADD_CLIENT_INFO_EXCEPTION="RESID_OM_API_CLIENT_ADMIN_0003";
    
    public static final String ERROR_CODE_DELETE_CLIENT_INFO_EXCEPTION="01-5000032";
    public static final String ERROR_MSG_DELETE_CLIENT_INFO_EXCEPTION="RESID_OM_API_CLIENT_ADMIN_0004";
    
    public static final String ERROR_CODE_UPDATE_CLIENT_INFO_EXCEPTION="01-5000033";
    public static final String ERROR_MSG_UPDATE_CLIENT_INFO_EXCEPTION="RESID_OM_API_CLIENT_ADMIN_0005";
    
    /**
     * Empty client information data has its own identifier, CLIENT_ADMIN_0006, rather than reusing
     * the generic invalid-parameter pair 4000047.
     */
    public static final String ERROR_CODE_CLIENT_INFO_DATA_IS_EMPTY="01-5000034";
    public static final String ERROR_MSG_CLIENT_INFO_DATA_IS_EMPTY="RESID_OM_API_CLIENT_ADMIN_0006";
    
    /**
     * The export failure uses CLIENT_ADMIN_0007. The download failure on the next pair uses 0009,
     * because 0008 is taken by the empty download file name pair 4000046.
     */
    public static final String ERROR_CODE_EXPORT_CLIENTS_EXCEPTION="01-5000035";
    public static final String ERROR_MSG_EXPORT_CLIENTS_EXCEPTION="RESID_OM_API_CLIENT_ADMIN_0007";
    
    public static final String ERROR_CODE_DOWNLOAD_CLIENTS_EXCEPTION="01-5000036";
    public static final String ERROR_MSG_DOWNLOAD_CLIENTS_EXCEPTION="RESID_OM_API_CLIENT_ADMIN_0009";
    
    //submit client exception
    public static final String ERROR_CODE_SUBMITE_CLIENT_EXCEPTION="01-5000037";
    /**
     * The submit failure is 5000037 with identifier 0104, the highest RESID_OM_API_CLUSTER_ number
     * in the file.
     */
    public static final String ERROR_MSG_SUBMITE_CLIENT_EXCEPTION="RESID_OM_API_CLUSTER_0104";
}
