/*
 * Defines the error codes and matching message identifiers for authority management: users, user
 * groups, roles, password policies, permissions, views and resources. Each condition gets two
 * String fields, a code of the form 12-NNNNNNN and a message value of the form
 * RESID_OM_API_AUTHORITY_NNNN, with names that differ only in CODE versus MESSAGE. The codes fall
 * into three numeric ranges: 12-400xxxx mostly for rejected request values, 12-404xxxx for objects
 * not found, and 12-500xxxx mostly for operations that failed. The class has no state and no
 * methods, so callers only read fields and no call order applies.
 */
package com.huawei.bigdata.om.web.api.consts;

/**
 * Every field is public static final with a literal String value, which makes it a compile-time
 * constant. Java copies such values into each class that reads them, so a changed value takes
 * effect in a caller only after that caller is rebuilt. No instance is needed to read any field.
 */
public class AuthorityErrorConsts
{
    /*******************************
     * user filter 相关错误
     *******************************/
    /* 用户名称 */
    public static final String ERROR_CODE_USER_NAME_INVALID = "12-4000001";
    /**
     * Message values are identifier strings, not sentences. In this first run the four-digit
     * suffix equals the last digits of the code: 12-4000001 pairs with
     * RESID_OM_API_AUTHORITY_0001, and the match holds up to 12-4000016 with 0016.
     */
    public static final String ERROR_MESSAGE_USER_NAME_INVALID = "RESID_OM_API_AUTHORITY_0001";

    /* 角色名称 */
    public static final String ERROR_CODE_ROLE_NAME_INVALID = "12-4000002";
    /**
     * A second role-name pair, ERROR_CODE_INVALID_ROLE_NAME at 12-5000017, sits in the 500 range.
     * The two are distinct values, so choose the one whose range fits the error being reported.
     */
    public static final String ERROR_MESSAGE_ROLE_NAME_INVALID = "RESID_OM_API_AUTHORITY_0002";

    /* 用户组名称 */
    public static final String ERROR_CODE_GROUP_NAME_INVALID = "12-4000003";
    /**
     * This pair is about the group name value itself. Whether a group exists is covered by other
     * pairs: GROUP_EXIST at 12-5000051 and GROUP_NOTEXIST at 12-5000054.
     */
    public static final String ERROR_MESSAGE_GROUP_NAME_INVALID = "RESID_OM_API_AUTHORITY_0003";

    /* 描述 */
    public static final String ERROR_CODE_DESCRIPTION_INVALID = "12-4000004";
    /**
     * Role descriptions also have their own pair, ERROR_CODE_INVALID_ROLE_DESCRIPTION at
     * 12-5000018. Nothing in this field's name ties it to roles.
     */
    public static final String ERROR_MESSAGE_DESCRIPTION_INVALID = "RESID_OM_API_AUTHORITY_0004";

    /* 文件名称 */
    public static final String ERROR_CODE_FILE_NAME_INVALID = "12-4000005";
    /**
     * Code 12-4000005 with message 0005, still in step with the first run.
     */
    public static final String ERROR_MESSAGE_FILE_NAME_INVALID = "RESID_OM_API_AUTHORITY_0005";

    /* 创建时间 */
    public static final String ERROR_CODE_CREATETIME_INVALID = "12-4000006";
    /**
     * Code 12-4000006 with message 0006.
     */
    public static final String ERROR_MESSAGE_CREATETIME_INVALID = "RESID_OM_API_AUTHORITY_0006";

    /* 过滤条件 */
    public static final String ERROR_CODE_FILTER_INVALID = "12-4000007";
    /**
     * From here through FORMAT, the filter, order, order-by, offset, limit and format options each
     * get their own pair. A response can therefore name the one rejected option by its code,
     * 12-4000007 up to 12-4000012.
     */
    public static final String ERROR_MESSAGE_FILTER_INVALID = "RESID_OM_API_AUTHORITY_0007";

    /* 排序选项 */
    public static final String ERROR_CODE_ORDER_INVALID = "12-4000008";
    public static final String ERROR_MESSAGE_ORDER_INVALID = "RESID_OM_API_AUTHORITY_0008";

    /* 排序项 */
    public static final String ERROR_CODE_ORDER_BY_INVALID = "12-4000009";
    /**
     * ORDER and ORDER_BY are separate codes, 12-4000008 and 12-4000009, so a bad sort direction
     * and a bad sort field can be reported apart.
     */
    public static final String ERROR_MESSAGE_ORDER_BY_INVALID = "RESID_OM_API_AUTHORITY_0009";

    /* 从第offset记录开始查询 */
    public static final String ERROR_CODE_OFFSET_INVALID = "12-4000010";
    /**
     * Offset and limit follow as 12-4000010 and 12-4000011, still matching messages 0010 and 0011.
     */
    public static final String ERROR_MESSAGE_OFFSET_INVALID = "RESID_OM_API_AUTHORITY_0010";

    /* 返回数量 */
    public static final String ERROR_CODE_LIMIT_INVALID = "12-4000011";
    public static final String ERROR_MESSAGE_LIMIT_INVALID = "RESID_OM_API_AUTHORITY_0011";

    /* 格式 */
    public static final String ERROR_CODE_FORMAT_INVALID = "12-4000012";
    /**
     * Code 12-4000012 with message 0012.
     */
    public static final String ERROR_MESSAGE_FORMAT_INVALID = "RESID_OM_API_AUTHORITY_0012";

    /**
     * These user-field pairs, 12-4000013 to 12-4000016, carry no label comment and are described
     * only by their names.
     */
    public static final String ERROR_CODE_USER_TYPE_INVALID = "12-4000013";
    public static final String ERROR_MESSAGE_USER_TYPE_INVALID = "RESID_OM_API_AUTHORITY_0013";

    public static final String ERROR_CODE_IS_DEFAULTUSER_INVALID = "12-4000014";
    /**
     * Code 12-4000014 with message 0014.
     */
    public static final String ERROR_MESSAGE_IS_DEFAULTUSER_INVALID = "RESID_OM_API_AUTHORITY_0014";

    public static final String ERROR_CODE_USER_LOCKED_INVALID = "12-4000015";
    /**
     * Code 12-4000015 with message 0015.
     */
    public static final String ERROR_MESSAGE_USER_LOCKED_INVALID = "RESID_OM_API_AUTHORITY_0015";

    public static final String ERROR_CODE_USER_PASSWORD_INVALID = "12-4000016";
    /**
     * This is a different value from ERROR_CODE_PASSWORD_INVALID at 12-5000056. The two names are
     * close, so check which range a caller expects.
     */
    public static final String ERROR_MESSAGE_USER_PASSWORD_INVALID = "RESID_OM_API_AUTHORITY_0016";

    /* 密码强度 */
    public static final String ERROR_CODE_USER_WEAKPASSWORD = "12-4000047";
    /**
     * Here code and message stop matching. Code 12-4000047 pairs with message 0190, not 0047, so
     * neither value can be worked out from the other; look the pair up.
     */
    public static final String ERROR_MESSAGE_USER_WEAKPASSWORD = "RESID_OM_API_AUTHORITY_0190";

    /* 权限类型 */
    public static final String ERROR_CODE_PERMISSION_TYPE_INVALID = "12-4000039";
    /**
     * Codes 12-4000039 to 12-4000043 pair with messages 0151 to 0155, a constant gap of 112: for
     * example, 39 + 112 = 151 and 43 + 112 = 155.
     */
    public static final String ERROR_MESSAGE_PERMISSION_TYPE_INVALID = "RESID_OM_API_AUTHORITY_0151";

    /* 权限类型 */
    public static final String ERROR_CODE_PERMISSION_TYPE_EMPTY = "12-4000040";
    /**
     * The permission-type INVALID and EMPTY conditions are separate codes, 12-4000039 and
     * 12-4000040, so callers must choose one; they do not share a number.
     */
    public static final String ERROR_MESSAGE_PERMISSION_TYPE_EMPTY = "RESID_OM_API_AUTHORITY_0152";

    /* 权限对象 */
    public static final String ERROR_CODE_PERMISSION_PARAMS_EMPTY = "12-4000041";
    /**
     * Code 12-4000041 with message 0153, by the same +112 gap.
     */
    public static final String ERROR_MESSAGE_PERMISSION_PARAMS_EMPTY = "RESID_OM_API_AUTHORITY_0153";

    /* 角色类型 */
    public static final String ERROR_CODE_ROLE_TYPE_INVALID = "12-4000042";
    /**
     * Code 12-4000042 with message 0154.
     */
    public static final String ERROR_MESSAGE_ROLE_TYPE_INVALID = "RESID_OM_API_AUTHORITY_0154";

    /* QueryRole/QueryRoles 接口不支持 source 过滤功能 */
    public static final String ERROR_CODE_SOURCE_FILTER_INVALID = "12-4000043";
    /**
     * Code 12-4000043 with message 0155, the last of the +112 run.
     */
    public static final String ERROR_MESSAGE_SOURCE_FILTER_INVALID = "RESID_OM_API_AUTHORITY_0155";

    /* independent 取值不合法 */
    public static final String ERROR_CODE_INDEPENDENT_ATTRIBUTE_INVALID = "12-4000044";
    /**
     * Code 12-4000044 pairs with message 0166, outside the +112 pattern (44 + 112 would give 156).
     */
    public static final String ERROR_MESSAGE_INDEPENDENT_ATTRIBUTE_INVALID = "RESID_OM_API_AUTHORITY_0166";

    public static final String ERROR_CODE_GROUP_ID_INVALID = "12-4000017";
    /**
     * These two fields are declared after 12-4000044 yet numbered 17 and 18. File order is not
     * code order, so check that a number is unused by searching for its value across the whole
     * file.
     */
    public static final String ERROR_MESSAGE_GROUP_ID_INVALID = "RESID_OM_API_AUTHORITY_0017";

    public static final String ERROR_CODE_SYSUSERGROUP_INVALID = "12-4000018";
    /**
     * Code 12-4000018 with message 0018; both numbers are back in step here.
     */
    public static final String ERROR_MESSAGE_SYSUSERGROUP_INVALID = "RESID_OM_API_AUTHORITY_0018";

    /* 角色ID */
    public static final String ERROR_CODE_ID_INVALID = "12-4000162";
    /**
     * Declared as java.lang.String instead of String. Both name the same type, so this field
     * behaves like every other one. Code 12-4000162 pairs with message 0163.
     */
    public static final java.lang.String ERROR_MESSAGE_ID_INVALID = "RESID_OM_API_AUTHORITY_0163";

    /* 是否系统用户组 */
    public static final String ERROR_CODE_IS_SYSUSERGROUP_INVALID = "12-4000163";
    /**
     * Code 12-4000163 with message 0164, one ahead of the code as in the previous pair.
     */
    public static final java.lang.String ERROR_MESSAGE_IS_SYSUSERGROUP_INVALID = "RESID_OM_API_AUTHORITY_0164";

    /* 角色的label */
    public static final java.lang.String ERROR_CODE_DISPLAY_NAME_INVALID = "12-4000164";
    /**
     * Both fields of this pair use the full java.lang.String name. Code 12-4000164 pairs with
     * message 0165.
     */
    public static final java.lang.String ERROR_MESSAGE_DISPLAY_NAME_INVALID = "RESID_OM_API_AUTHORITY_0165";

    /* realm */
    public static final String ERROR_CODE_REALM_INVALID = "12-4000045";
    /**
     * Code 12-4000045 pairs with message 0159. Code 12-4000159 also exists, for role source, with
     * message 0167, so equal digits in a code and a message do not mean they belong to the same
     * condition.
     */
    public static final java.lang.String ERROR_MESSAGE_REALM_INVALID = "RESID_OM_API_AUTHORITY_0159";

    /* peerRealmKdcAddress */
    public static final String ERROR_CODE_PEER_REALM_KDC_ADDRESS_INVALID = "12-4000046";
    /**
     * Code 12-4000046 pairs with message 0160.
     */
    public static final java.lang.String ERROR_MESSAGE_PEER_REALM_KDC_ADDRESS_INVALID = "RESID_OM_API_AUTHORITY_0160";

    public static final String ERROR_CODE_ROLE_SYSUSERROLE_INVALID = "12-4000019";
    /**
     * Code 12-4000019 with message 0019, where the in-step numbering picks up again after
     * 12-4000018.
     */
    public static final String ERROR_MESSAGE_ROLE_SYSUSERROLE_INVALID = "RESID_OM_API_AUTHORITY_0019";

    public static final String ERROR_CODE_ROLE_AUTHMODEL_RESOURCES_NAME_INVALID = "12-4000020";
    /**
     * The ROLE_AUTHMODEL_RESOURCES_ pairs, 12-4000020 to 12-4000024, cover the name, type, path,
     * child-resource flag and recursion flag of a role's resource entries, each with the matching
     * message number.
     */
    public static final String ERROR_MESSAGE_ROLE_AUTHMODEL_RESOURCES_NAME_INVALID = "RESID_OM_API_AUTHORITY_0020";

    public static final String ERROR_CODE_ROLE_AUTHMODEL_RESOURCES_TYPE_INVALID = "12-4000021";
    public static final String ERROR_MESSAGE_ROLE_AUTHMODEL_RESOURCES_TYPE_INVALID = "RESID_OM_API_AUTHORITY_0021";

    public static final String ERROR_CODE_ROLE_AUTHMODEL_RESOURCES_PATH_INVALID = "12-4000022";
    public static final String ERROR_MESSAGE_ROLE_AUTHMODEL_RESOURCES_PATH_INVALID = "RESID_OM_API_AUTHORITY_0022";

    public static final String ERROR_CODE_ROLE_AUTHMODEL_RESOURCES_HASCHILDRESOURCE_INVALID = "12-4000023";
    /**
     * Code 12-4000023 with message 0023.
     */
    public static final String ERROR_MESSAGE_ROLE_AUTHMODEL_RESOURCES_HASCHILDRESOURCE_INVALID = "RESID_OM_API_AUTHORITY_0023";

    public static final String ERROR_CODE_ROLE_AUTHMODEL_RESOURCES_RECURSION_INVALID = "12-4000024";
    /**
     * Code 12-4000024 with message 0024.
     */
    public static final String ERROR_MESSAGE_ROLE_AUTHMODEL_RESOURCES_RECURSION_INVALID = "RESID_OM_API_AUTHORITY_0024";

    public static final String ERROR_CODE_ROLE_AUTHMODEL_RESOURCES_AUTHORIZATIONS_AUTHNAME_INVALID = "12-4000025";
    /**
     * The AUTHORIZATIONS_ pairs, 12-4000025 to 12-4000027, go one level deeper, to each resource's
     * authorization entries: name, has-auth and alterable.
     */
    public static final String ERROR_MESSAGE_ROLE_AUTHMODEL_RESOURCES_AUTHORIZATIONS_AUTHNAME_INVALID = "RESID_OM_API_AUTHORITY_0025";

    public static final String ERROR_CODE_ROLE_AUTHMODEL_RESOURCES_AUTHORIZATIONS_HASAUTH_INVALID = "12-4000026";
    /**
     * Code 12-4000026 with message 0026.
     */
    public static final String ERROR_MESSAGE_ROLE_AUTHMODEL_RESOURCES_AUTHORIZATIONS_HASAUTH_INVALID = "RESID_OM_API_AUTHORITY_0026";

    public static final String ERROR_CODE_ROLE_AUTHMODEL_RESOURCES_AUTHORIZATIONS_ALTERABLE_INVALID = "12-4000027";
    /**
     * Code 12-4000027 with message 0027, the last in-step pair before the policy field pairs
     * resume at 12-4000028.
     */
    public static final String ERROR_MESSAGE_ROLE_AUTHMODEL_RESOURCES_AUTHORIZATIONS_ALTERABLE_INVALID = "RESID_OM_API_AUTHORITY_0027";

    //role source
    public static final String ERROR_CODE_ROLE_SOURCE_INVALID = "12-4000159";
    /**
     * Code 12-4000159 pairs with message 0167.
     */
    public static final String ERROR_MESSAGE_ROLE_SOURCE_INVALID = "RESID_OM_API_AUTHORITY_0167";

    //role status
    public static final String ERROR_CODE_ROLE_STATUS_INVALID = "12-4000160";
    /**
     * Code 12-4000160 pairs with message 0161, one ahead of the code.
     */
    public static final String ERROR_MESSAGE_ROLE_STATUS_INVALID = "RESID_OM_API_AUTHORITY_0161";

    //role system_role
    public static final String ERROR_CODE_ROLE_IS_SYSTEM_USER_INVALID = "12-4000161";
    /**
     * Code 12-4000161 pairs with message 0162.
     */
    public static final String ERROR_MESSAGE_ROLE_IS_SYSTEM_USER_INVALID = "RESID_OM_API_AUTHORITY_0162";

    /* 用户密码策略相关字段 */
    public static final String ERROR_CODE_USERPWDPOLICY_MODIFY_INVALID = "12-4000191";
    /**
     * Codes 12-4000191 to 12-4000199 match messages 0191 to 0199 exactly. They also include
     * not-found, already-exists and limit conditions, which elsewhere in this file sit in the 404
     * and 500 ranges.
     */
    public static final String ERROR_MESSAGE_USERPWDPOLICY_MODIFY_INVALID = "RESID_OM_API_AUTHORITY_0191";

    public static final String ERROR_CODE_USERPWDPOLICY_MODIFYBIND_FAILED = "12-4000192";
    /**
     * Code 12-4000192 with message 0192.
     */
    public static final String ERROR_MESSAGE_USERPWDPOLICY_MODIFYBIND_FAILED = "RESID_OM_API_AUTHORITY_0192";

    public static final String ERROR_CODE_USERPWDPOLICY_DELETE_INVALID = "12-4000193";
    /**
     * Code 12-4000193 with message 0193.
     */
    public static final String ERROR_MESSAGE_USERPWDPOLICY_DELETE_INVALID = "RESID_OM_API_AUTHORITY_0193";

    public static final String ERROR_CODE_USERPWDPOLICY_NOTFOUND = "12-4000194";
    /**
     * A not-found condition kept in the 400 range. Compare ERROR_CODE_USER_NOTFOUND at 12-4040001,
     * which uses the 404 range.
     */
    public static final String ERROR_MESSAGE_USERPWDPOLICY_NOTFOUND = "RESID_OM_API_AUTHORITY_0194";

    public static final String ERROR_CODE_USERPWDPOLICY_LOCKUSER_MODIFY_FAILED = "12-4000195";
    /**
     * Code 12-4000195 with message 0195.
     */
    public static final String ERROR_MESSAGE_USERPWDPOLICY_LOCKUSER_MODIFY_FAILED = "RESID_OM_API_AUTHORITY_0195";

    public static final String ERROR_CODE_USERPWDPOLICY_POLICYNAME_INVALID = "12-4000196";
    /**
     * Code 12-4000196 with message 0196.
     */
    public static final String ERROR_MESSAGE_USERPWDPOLICY_POLICYNAME_INVALID = "RESID_OM_API_AUTHORITY_0196";

    public static final String ERROR_CODE_USERPWDPOLICY_EXIST = "12-4000197";
    /**
     * An already-exists condition in the 400 range. The user and group equivalents are 12-5000048
     * and 12-5000051.
     */
    public static final String ERROR_MESSAGE_USERPWDPOLICY_EXIST = "RESID_OM_API_AUTHORITY_0197";

    public static final String ERROR_CODE_USERPWDPOLICY_BOUND_DELETE_FAILED = "12-4000198";
    /**
     * Code 12-4000198 with message 0198.
     */
    public static final String ERROR_MESSAGE_USERPWDPOLICY_BOUND_DELETE_FAILED = "RESID_OM_API_AUTHORITY_0198";

    public static final String ERROR_CODE_USERPWDPOLICY_UPPER_LIMIT_FAILED = "12-4000199";
    /**
     * Code 12-4000199 with message 0199, the highest number in the 400 range.
     */
    public static final String ERROR_MESSAGE_USERPWDPOLICY_UPPER_LIMIT_FAILED = "RESID_OM_API_AUTHORITY_0199";

    public static final String ERROR_CODE_USERPWDPOLICY_FAILURECOUNTINTERVAL_INVALID = "12-4000028";
    /**
     * The numbering returns to the low sequence. Policy value pairs run from 12-4000028 with
     * message 0028 through 12-4000035 with message 0035, one pair for each policy setting.
     */
    public static final String ERROR_MESSAGE_USERPWDPOLICY_FAILURECOUNTINTERVAL_INVALID = "RESID_OM_API_AUTHORITY_0028";

    public static final String ERROR_CODE_USERPWDPOLICY_HISTORY_INVALID = "12-4000029";
    /**
     * Code 12-4000029 with message 0029.
     */
    public static final String ERROR_MESSAGE_USERPWDPOLICY_HISTORY_INVALID = "RESID_OM_API_AUTHORITY_0029";

    public static final String ERROR_CODE_USERPWDPOLICY_LOCKOUTDURATION_INVALID = "12-4000030";
    /**
     * Code 12-4000030 with message 0030.
     */
    public static final String ERROR_MESSAGE_USERPWDPOLICY_LOCKOUTDURATION_INVALID = "RESID_OM_API_AUTHORITY_0030";

    public static final String ERROR_CODE_USERPWDPOLICY_MAXFAILURE_INVALID = "12-4000031";
    /**
     * Code 12-4000031 with message 0031.
     */
    public static final String ERROR_MESSAGE_USERPWDPOLICY_MAXFAILURE_INVALID = "RESID_OM_API_AUTHORITY_0031";

    public static final String ERROR_CODE_USERPWDPOLICY_MAXLIFE_INVALID = "12-4000032";
    /**
     * Code 12-4000032 with message 0032.
     */
    public static final String ERROR_MESSAGE_USERPWDPOLICY_MAXLIFE_INVALID = "RESID_OM_API_AUTHORITY_0032";

    public static final String ERROR_CODE_USERPWDPOLICY_MINCLASSES_INVALID = "12-4000033";
    /**
     * Code 12-4000033 with message 0033.
     */
    public static final String ERROR_MESSAGE_USERPWDPOLICY_MINCLASSES_INVALID = "RESID_OM_API_AUTHORITY_0033";

    public static final String ERROR_CODE_USERPWDPOLICY_MINLENGTH_INVALID = "12-4000034";
    /**
     * Code 12-4000034 with message 0034.
     */
    public static final String ERROR_MESSAGE_USERPWDPOLICY_MINLENGTH_INVALID = "RESID_OM_API_AUTHORITY_0034";

    public static final String ERROR_CODE_USERPWDPOLICY_PWDPROMPTDAYS_INVALID = "12-4000035";
    /**
     * Code 12-4000035 with message 0035.
     */
    public static final String ERROR_MESSAGE_USERPWDPOLICY_PWDPROMPTDAYS_INVALID = "RESID_OM_API_AUTHORITY_0035";
    
    /*视图名称*/
    public static final String ERROR_CODE_AUTH_VIEW_NAME_INVALID = "12-4000036";
    /**
     * Code 12-4000036 with message 0036, still in step.
     */
    public static final String ERROR_MESSAGE_AUTH_VIEW_NAME_INVALID = "RESID_OM_API_AUTHORITY_0036";
    
    /*集群名称*/
    public static final String ERROR_CODE_CLUSTER_ID_INVALID = "12-4000037";
    /**
     * The label and the field name describe this value differently; the field name is the one code
     * refers to. Code 12-4000037 pairs with message 0037.
     */
    public static final String ERROR_MESSAGE_CLUSTER_ID_INVALID = "RESID_OM_API_AUTHORITY_0037";
    
    /*服务名称*/
    public static final String ERROR_CODE_SERVICE_NAME_INVALID = "12-4000038";
    /**
     * Code 12-4000038 with message 0038.
     */
    public static final String ERROR_MESSAGE_SERVICE_NAME_INVALID = "RESID_OM_API_AUTHORITY_0038";

    /******************************************************************************************************************
     *
     *
     * * 4040001-4040005   未找到 用户、用户组、角色、视图、资源
     *
     *
     *******************************************************************************************************************/

    public static final String ERROR_CODE_USER_NOTFOUND = "12-4040001";
    /**
     * Not-found codes 12-4040001 to 12-4040005 continue the message sequence where 0038 left off,
     * so 12-4040001 pairs with 0039 and 12-4040005 with 0043.
     */
    public static final String ERROR_MESSAGE_USER_NOTFOUND = "RESID_OM_API_AUTHORITY_0039";

    public static final String ERROR_CODE_USER_GROUP_NOTFOUND = "12-4040002";
    /**
     * Code 12-4040002 with message 0040.
     */
    public static final String ERROR_MESSAGE_USER_GROUP_NOTFOUND = "RESID_OM_API_AUTHORITY_0040";

    public static final String ERROR_CODE_USER_ROLE_NOTFOUND = "12-4040003";
    /**
     * There are three role-absent values: this one at 12-4040003, ROLE_NOT_EXIST at 12-5000021,
     * and ROLE_NOTEXIST at 12-5000055. They differ only in range and spelling.
     */
    public static final String ERROR_MESSAGE_USER_ROLE_NOTFOUND = "RESID_OM_API_AUTHORITY_0041";
    
    /*视图不存在*/
    public static final String ERROR_CODE_AUTH_VIEWS_NOTFOUND = "12-4040004";
    /**
     * Code 12-4040004 with message 0042.
     */
    public static final String ERROR_MESSAGE_AUTH_VIEWS_NOTFOUND = "RESID_OM_API_AUTHORITY_0042";
    
    /*资源不存在*/
    public static final String ERROR_CODE_RESOURCES_NOTFOUND = "12-4040005";
    /**
     * Code 12-4040005 with message 0043.
     */
    public static final String ERROR_MESSAGE_RESOURCES_NOTFOUND = "RESID_OM_API_AUTHORITY_0043";

    /******************************************************************************************************************
     *
     *
     * * 5000001-5000121
     *
     *
     *******************************************************************************************************************/

    public static final String ERROR_CODE_SECURITYCLIENT_EXCEPTION = "12-5000001";
    /**
     * In the 500 range, every message suffix is the code's last digits plus 43, from 12-5000001
     * with 0044 through 12-5000107 with 0150. For example, 55 + 43 = 98 gives ROLE_NOTEXIST its
     * message 0098.
     */
    public static final String ERROR_MESSAGE_SECURITYCLIENT_EXCEPTION = "RESID_OM_API_AUTHORITY_0044";

    public static final String ERROR_CODE_DOWNLOAD_KEYTAB_FAILD = "12-5000002";
    /**
     * Code 12-5000002 with message 0045.
     */
    public static final String ERROR_MESSAGE_DOWNLOAD_KEYTAB_FAILD = "RESID_OM_API_AUTHORITY_0045";

    public static final String ERROR_CODE_DOWNLOAD_USERS = "12-5000003";
    /**
     * Download pairs for users, groups and roles come in that order at 3, 4 and 5. Export pairs
     * follow at 6, 7 and 8 in the same order.
     */
    public static final String ERROR_MESSAGE_DOWNLOAD_USERS = "RESID_OM_API_AUTHORITY_0046";

    public static final String ERROR_CODE_DOWNLOAD_USER_GROUPS = "12-5000004";
    public static final String ERROR_MESSAGE_DOWNLOAD_USER_GROUPS = "RESID_OM_API_AUTHORITY_0047";

    public static final String ERROR_CODE_DOWNLOAD_USER_ROLES = "12-5000005";
    public static final String ERROR_MESSAGE_DOWNLOAD_USER_ROLES = "RESID_OM_API_AUTHORITY_0048";

    public static final String ERROR_CODE_EXPORT_USERS = "12-5000006";
    /**
     * Code 12-5000006 with message 0049.
     */
    public static final String ERROR_MESSAGE_EXPORT_USERS = "RESID_OM_API_AUTHORITY_0049";

    public static final String ERROR_CODE_EXPORT_USER_GROUPS = "12-5000007";
    public static final String ERROR_MESSAGE_EXPORT_USER_GROUPS = "RESID_OM_API_AUTHORITY_0050";

    public static final String ERROR_CODE_EXPORT_USER_ROLES = "12-5000008";
    public static final String ERROR_MESSAGE_EXPORT_USER_ROLES = "RESID_OM_API_AUTHORITY_0051";

    /* 代码传递非法参数，对应xml中的<argument error>，由无法通过fileter的参数导致 */
    public static final String ERROR_CODE_INVALID_PARAM = "12-5000009";
    /**
     * Code 12-5000009 with message 0052.
     */
    public static final String ERROR_MESSAGE_INVALID_PARAM = "RESID_OM_API_AUTHORITY_0052";

    /* 系统内部错误，对应xml中得<argument error>，仅由body参数中进行java转换print()转换到xml字符串时抛出异常导致 */
    public static final String ERROR_CODE_INNER_ERR = "12-5000010";
    /**
     * Code 12-5000010 with message 0053.
     */
    public static final String ERROR_MESSAGE_INNER_ERR = "RESID_OM_API_AUTHORITY_0053";

    /* 请求不被服务器接受，对应xml中<Response Faild> */
    public static final String ERROR_CODE_UNWILLING_PERFORM = "12-5000011";
    /**
     * Code 12-5000011 with message 0054.
     */
    public static final String ERROR_MESSAGE_UNWILLING_PERFORM = "RESID_OM_API_AUTHORITY_0054";

    /* 未知错误，对应xml中<Response Faild> */
    public static final String ERROR_CODE_SYSTEM_INTERNAL_ERR = "12-5000012";
    /**
     * Code 12-5000012 with message 0055.
     */
    public static final String ERROR_MESSAGE_SYSTEM_INTERNAL_ERR = "RESID_OM_API_AUTHORITY_0055";

    /* 系统升级未完成，对应xml中<Response Faild> */
    public static final String ERROR_CODE_UPDATE_MODE_ENABLED = "12-5000013";
    public static final String ERROR_MESSAGE_UPDATE_MODE_ENABLED = "RESID_OM_API_AUTHORITY_0056";

    /* 升级未完成,不能升级 */
    public static final String ERROR_CODE_UPGRADE_DATA = "12-5000014";
    /**
     * Code 12-5000014 with message 0057.
     */
    public static final String ERROR_MESSAGE_UPGRADE_DATA = "RESID_OM_API_AUTHORITY_0057";

    /* 操作失败，对应xml中<Response Faild> */
    public static final String ERROR_CODE_FAILURE = "12-5000015";
    /**
     * Code 12-5000015 with message 0058.
     */
    public static final String ERROR_MESSAGE_FAILURE = "RESID_OM_API_AUTHORITY_0058";

    /* 默认错误，不该出现的的错误，case语句均应检查 */
    public static final String ERROR_CODE_UNKNOWN_ERR = "12-5000016";
    /**
     * Code 12-5000016 with message 0059.
     */
    public static final String ERROR_MESSAGE_UNKNOWN_ERR = "RESID_OM_API_AUTHORITY_0059";
    
    /* 非法的role名字*/
    public static final String ERROR_CODE_INVALID_ROLE_NAME = "12-5000017";
    /**
     * Code 12-5000017 with message 0060, by the +43 rule.
     */
    public static final String ERROR_MESSAGE_INVALID_ROLE_NAME = "RESID_OM_API_AUTHORITY_0060";
    
    /* 角色描述非法*/
    public static final String ERROR_CODE_INVALID_ROLE_DESCRIPTION = "12-5000018";
    public static final String ERROR_MESSAGE_INVALID_ROLE_DESCRIPTION = "RESID_OM_API_AUTHORITY_0061";
    
    /* 创建的角色已存在*/
    public static final String ERROR_CODE_ROLE_EXIST = "12-5000019";
    /**
     * Code 12-5000019 with message 0062.
     */
    public static final String ERROR_MESSAGE_ROLE_EXIST = "RESID_OM_API_AUTHORITY_0062";
    
    /* 超过角色数量限制上限*/
    public static final String ERROR_CODE_ROLE_NUM_LIMIT = "12-5000020";
    /**
     * Code 12-5000020 with message 0063.
     */
    public static final String ERROR_MESSAGE_ROLE_NUM_LIMIT = "RESID_OM_API_AUTHORITY_0063";
    
    /* 角色不存在*/
    public static final String ERROR_CODE_ROLE_NOT_EXIST = "12-5000021";
    /**
     * Code 12-5000021 with message 0064. A second role-absent value in the 500 range,
     * ROLE_NOTEXIST at 12-5000055, also exists.
     */
    public static final String ERROR_MESSAGE_ROLE_NOT_EXIST = "RESID_OM_API_AUTHORITY_0064";
    
    /* 不支持该系统默认角色*/
    public static final String ERROR_CODE_DEFAULT_ROLE_NOT_SUPPORT = "12-5000022";
    public static final String ERROR_MESSAGE_DEFAULT_ROLE_NOT_SUPPORT = "RESID_OM_API_AUTHORITY_0065";
    
    /* 角色已关联用户或用户组*/
    public static final String ERROR_CODE_USER_OR_GROUP_IN_ROLE = "12-5000023";
    public static final String ERROR_MESSAGE_USER_OR_GROUP_IN_ROLE = "RESID_OM_API_AUTHORITY_0066";
    
    public static final String ERROR_CODE_DEL_ROLE_PERM = "12-5000024";
    /**
     * This pair has no label comment. Code 12-5000024 pairs with message 0067.
     */
    public static final String ERROR_MESSAGE_DEL_ROLE_PERM = "RESID_OM_API_AUTHORITY_0067";
    
    /* roleID校验通过，但修改角色失败*/
    public static final String ERROR_CODE_MODIFY_ROLE_FAILED = "12-5000025";
    public static final String ERROR_MESSAGE_MODIFY_ROLE_FAILED = "RESID_OM_API_AUTHORITY_0068";
    
    /* trylock失败*/
    public static final String ERROR_CODE_TRY_LOCK_FAILED = "12-5000026";
    /**
     * Code 12-5000026 with message 0069.
     */
    public static final String ERROR_MESSAGE_TRY_LOCK_FAILED = "RESID_OM_API_AUTHORITY_0069";
    
    /* 无效的状态*/
    public static final String ERROR_CODE_INVALID_STATE = "12-5000027";
    public static final String ERROR_MESSAGE_INVALID_STATE = "RESID_OM_API_AUTHORITY_0070";
    
    /* 角色被引用，不允许删除*/
    public static final String ERROR_CODE_CHECK_ROLES_DELETE = "12-5000028";
    public static final String ERROR_MESSAGE_CHECK_ROLES_DELETE = "RESID_OM_API_AUTHORITY_0071";
    
    /** 插入数据库信息失败 */
    public static final String ERROR_CODE_DB_INSERT_DATA = "12-5000029";
    /**
     * Separate from ERROR_CODE_INSERT_DATA at 12-5000085. The two names differ only by the DB_
     * part, so check the value before reusing either one.
     */
    public static final String ERROR_MESSAGE_DB_INSERT_DATA = "RESID_OM_API_AUTHORITY_0072";
    
    /** 更新数据失败 */
    public static final String ERROR_CODE_UPDATE_DATA = "12-5000030";
    /**
     * The data-operation pairs are numbered 29 to 32 in insert, update, query, delete order.
     */
    public static final String ERROR_MESSAGE_UPDATE_DATA = "RESID_OM_API_AUTHORITY_0073";
    
    /** 查询数据库信息失败 */
    public static final String ERROR_CODE_QUERY_DATA = "12-5000031";
    public static final String ERROR_MESSAGE_QUERY_DATA = "RESID_OM_API_AUTHORITY_0074";
    
    /** 删除数据库信息失败 */
    public static final String ERROR_CODE_DELETE_DATA = "12-5000032";
    public static final String ERROR_MESSAGE_DELETE_DATA = "RESID_OM_API_AUTHORITY_0075";
    
    /* 不支持该语言环境下的描述信息*/
    public static final String ERROR_CODE_LANGUAGE_NOT_SUPPORT = "12-5000033";
    /**
     * Code 12-5000033 with message 0076.
     */
    public static final String ERROR_MESSAGE_LANGUAGE_NOT_SUPPORT = "RESID_OM_API_AUTHORITY_0076";
    
    /*主资源关联的服务和数据库中角色关联的服务不一致*/
    public static final String ERROR_CODE_SERVICE_NOT_EXIST = "12-5000034";
    /**
     * Code 12-5000034 with message 0077.
     */
    public static final String ERROR_MESSAGE_SERVICE_NOT_EXIST = "RESID_OM_API_AUTHORITY_0077";
    
    /*主资源关联的视图和数据库中角色关联的视图不一致*/
    public static final String ERROR_CODE_VIEW_NOT_EXIST = "12-5000035";
    /**
     * Code 12-5000035 with message 0078.
     */
    public static final String ERROR_MESSAGE_VIEW_NOT_EXIST = "RESID_OM_API_AUTHORITY_0078";
    
    /*主资源ID不合法*/
    public static final String ERROR_CODE_RESOURCE_INVALID = "12-5000036";
    /**
     * Code 12-5000036 with message 0079.
     */
    public static final String ERROR_MESSAGE_RESOURCE_INVALID = "RESID_OM_API_AUTHORITY_0079";
    
    /*查询资源权限失败*/
    public static final String ERROR_CODE_QUERY_RESOURCE_PERM_FAILED = "12-5000037";
    /**
     * Code 12-5000037 with message 0080.
     */
    public static final String ERROR_MESSAGE_QUERY_RESOURCE_PERM_FAILED = "RESID_OM_API_AUTHORITY_0080";
    
    /*查询依赖权限失败*/
    public static final String ERROR_CODE_QUERY_DEPEND_PERM_FAILED = "12-5000038";
    /**
     * Code 12-5000038 with message 0081.
     */
    public static final String ERROR_MESSAGE_QUERY_DEPEND_PERM_FAILED = "RESID_OM_API_AUTHORITY_0081";
    
    /*服务不存在*/
    public static final String ERROR_CODE_CHKPERM_SERVICE_NOT_EXIST = "12-5000039";
    /**
     * The CHKPERM_ pairs, 12-5000039 to 12-5000044, each name a different part of a
     * permission-check request, so the code alone tells which part failed.
     */
    public static final String ERROR_MESSAGE_CHKPERM_SERVICE_NOT_EXIST = "RESID_OM_API_AUTHORITY_0082";
    
    /*服务名无效*/
    public static final String ERROR_CODE_CHKPERM_SERVICE_INVALID = "12-5000040";
    public static final String ERROR_MESSAGE_CHKPERM_SERVICE_INVALID = "RESID_OM_API_AUTHORITY_0083";
    
    /*权限无效*/
    public static final String ERROR_CODE_CHKPERM_PERMISSION_INVALID = "12-5000041";
    /**
     * Code 12-5000041 with message 0084.
     */
    public static final String ERROR_MESSAGE_CHKPERM_PERMISSION_INVALID = "RESID_OM_API_AUTHORITY_0084";
    
    /*资源为空*/
    public static final String ERROR_CODE_CHKPERM_RESOURCE_INVALID = "12-5000042";
    /**
     * Code 12-5000042 with message 0085.
     */
    public static final String ERROR_MESSAGE_CHKPERM_RESOURCE_INVALID = "RESID_OM_API_AUTHORITY_0085";
    
    /*操作无效*/
    public static final String ERROR_CODE_CHKPERM_OPERATION_INVALID = "12-5000043";
    /**
     * Code 12-5000043 with message 0086.
     */
    public static final String ERROR_MESSAGE_CHKPERM_OPERATION_INVALID = "RESID_OM_API_AUTHORITY_0086";
    
    /*子资源是否递归无效*/
    public static final String ERROR_CODE_CHKPERM_RECURSIVE_INVALID = "12-5000044";
    /**
     * Code 12-5000044 with message 0087.
     */
    public static final String ERROR_MESSAGE_CHKPERM_RECURSIVE_INVALID = "RESID_OM_API_AUTHORITY_0087";
    
    /*设置资源权限*/
    public static final String ERROR_CODE_SETPERM_SET_PERM_FAILED = "12-5000045";
    /**
     * The SETPERM_ pairs cover 12-5000045 to 12-5000047. The YARN variants further down, at
     * 12-5000108 and 12-5000109, are separate pairs.
     */
    public static final String ERROR_MESSAGE_SETPERM_SET_PERM_FAILED = "RESID_OM_API_AUTHORITY_0088";
    
    /*设置权限数量有误*/
    public static final String ERROR_CODE_SETPERM_PERM_NUMBER_ERR = "12-5000046";
    public static final String ERROR_MESSAGE_SETPERM_PERM_NUMBER_ERR = "RESID_OM_API_AUTHORITY_0089";
    
    /*修改资源权限*/
    public static final String ERROR_CODE_SETPERM_SET_PERM_FAILED_MODIFY = "12-5000047";
    /**
     * Code 12-5000047 with message 0090.
     */
    public static final String ERROR_MESSAGE_SETPERM_SET_PERM_FAILED_MODIFY = "RESID_OM_API_AUTHORITY_0090";
    
    /** 用戶已经存在**/
    public static final String ERROR_CODE_USER_EXIST = "12-5000048";
    /**
     * A case-insensitive clash is reported separately, as USER_IGNORE_CASE_EXIST at 12-5000074.
     */
    public static final String ERROR_MESSAGE_USER_EXIST = "RESID_OM_API_AUTHORITY_0091";
  
    /***用户不存在（修改和删除）***/
    public static final String ERROR_CODE_USER_NOTEXIST = "12-5000049";
    /**
     * Not the same value as USER_NOTFOUND at 12-4040001; this one is in the 500 range.
     */
    public static final String ERROR_MESSAGE_USER_NOTEXIST = "RESID_OM_API_AUTHORITY_0092";
    
    /***不能删除 默认用户***/
    public static final String ERROR_CODE_CANNOT_RM_DEFAULTUSER = "12-5000050";
    /**
     * Code 12-5000050 with message 0093.
     */
    public static final String ERROR_MESSAGE_CANNOT_RM_DEFAULTUSER = "RESID_OM_API_AUTHORITY_0093";
    
    public static final String ERROR_CODE_GROUP_EXIST = "12-5000051";
    /**
     * Code 12-5000051 with message 0094.
     */
    public static final String ERROR_MESSAGE_GROUP_EXIST = "RESID_OM_API_AUTHORITY_0094";

    public static final String ERROR_CODE_GROUP_NOT_EMPTY = "12-5000052";
    /**
     * Code 12-5000052 with message 0095.
     */
    public static final String ERROR_MESSAGE_GROUP_NOT_EMPTY = "RESID_OM_API_AUTHORITY_0095";
    
    public static final String ERROR_CODE_CANNOT_MANIPULATE_DEAULTUSER = "12-5000053";
    /**
     * Code 12-5000053 with message 0096. The spelling of the name is used as it stands.
     */
    public static final String ERROR_MESSAGE_CANNOT_MANIPULATE_DEAULTUSER = "RESID_OM_API_AUTHORITY_0096";
    
    public static final String ERROR_CODE_GROUP_NOTEXIST = "12-5000054";
    /**
     * Code 12-5000054 with message 0097.
     */
    public static final String ERROR_MESSAGE_GROUP_NOTEXIST = "RESID_OM_API_AUTHORITY_0097";
    
    /***角色不存在***/
    public static final String ERROR_CODE_ROLE_NOTEXIST = "12-5000055";
    /**
     * Code 12-5000055 with message 0098.
     */
    public static final String ERROR_MESSAGE_ROLE_NOTEXIST = "RESID_OM_API_AUTHORITY_0098";

    /* 密码策略相关字段提示 */
    
    public static final String ERROR_CODE_PASSWORD_INVALID = "12-5000056";
    /**
     * The password pairs run 12-5000056 to 12-5000058, still on the +43 rule.
     */
    public static final String ERROR_MESSAGE_PASSWORD_INVALID = "RESID_OM_API_AUTHORITY_0099";
    
    public static final String ERROR_CODE_PASSWORD_INCORRECT = "12-5000057";
    /**
     * Code 12-5000057 with message 0100.
     */
    public static final String ERROR_MESSAGE_PASSWORD_INCORRECT = "RESID_OM_API_AUTHORITY_0100";
    
    public static final String ERROR_CODE_NOT_NEED_MODPWD = "12-5000058";
    /**
     * Code 12-5000058 with message 0101.
     */
    public static final String ERROR_MESSAGE_NOT_NEED_MODPWD = "RESID_OM_API_AUTHORITY_0101";
    
    public static final String ERROR_CODE_USER_EXCEED_LIMIT = "12-5000059";
    /**
     * User and group limit pairs sit next to each other at 59 and 60. The role limit is
     * ROLE_NUM_LIMIT at 12-5000020.
     */
    public static final String ERROR_MESSAGE_USER_EXCEED_LIMIT = "RESID_OM_API_AUTHORITY_0102";
    
    public static final String ERROR_CODE_GROUP_EXCEED_LIMIT = "12-5000060";
    /**
     * Code 12-5000060 with message 0103.
     */
    public static final String ERROR_MESSAGE_GROUP_EXCEED_LIMIT = "RESID_OM_API_AUTHORITY_0103";
    
    /***最大生效时间小于最小生效时间***/
    public static final String ERROR_CODE_MAXLIFE_MUST_BIG_THAN_MINLIFE = "12-5000061";
    /**
     * Code 12-5000061 with message 0104.
     */
    public static final String ERROR_MESSAGE_MAXLIFE_MUST_BIG_THAN_MINLIFE = "RESID_OM_API_AUTHORITY_0104";
    
    public static final String ERROR_CODE_CANNOT_RM_DEFAULTGROUP = "12-5000062";
    /**
     * Code 12-5000062 with message 0105.
     */
    public static final String ERROR_MESSAGE_CANNOT_RM_DEFAULTGROUP = "RESID_OM_API_AUTHORITY_0105";
    
    public static final String ERROR_CODE_CANNOT_MODIFY_DEFAULTGROUP = "12-5000063";
    /**
     * Code 12-5000063 with message 0106.
     */
    public static final String ERROR_MESSAGE_CANNOT_MODIFY_DEFAULTGROUP = "RESID_OM_API_AUTHORITY_0106";
    
    public static final String ERROR_CODE_NOT_MATCH_POLICY = "12-5000064";
    /**
     * Code 12-5000064 with message 0107.
     */
    public static final String ERROR_MESSAGE_NOT_MATCH_POLICY = "RESID_OM_API_AUTHORITY_0107";
    
    public static final String ERROR_CODE_CANNOT_RESET_ADMIN_PWD = "12-5000065";
    /**
     * Code 12-5000065 with message 0108.
     */
    public static final String ERROR_MESSAGE_CANNOT_RESET_ADMIN_PWD = "RESID_OM_API_AUTHORITY_0108";
    
    public static final String ERROR_CODE_CANNOT_REMOVE_CURRENT_USER = "12-5000066";
    /**
     * Code 12-5000066 with message 0109.
     */
    public static final String ERROR_MESSAGE_CANNOT_REMOVE_CURRENT_USER = "RESID_OM_API_AUTHORITY_0109";
    
    public static final String ERROR_CODE_ACCOUNT_IN_USE = "12-5000067";
    /**
     * Code 12-5000067 with message 0110.
     */
    public static final String ERROR_MESSAGE_ACCOUNT_IN_USE = "RESID_OM_API_AUTHORITY_0110";
    
    public static final String ERROR_CODE_ACCOUNT_LOCKED = "12-5000068";
    /**
     * Both lock states have codes: LOCKED at 12-5000068 and UNLOCKED at 12-5000073. A failed lock
     * has yet another code, 12-5000075.
     */
    public static final String ERROR_MESSAGE_ACCOUNT_LOCKED = "RESID_OM_API_AUTHORITY_0111";
    
    public static final String ERROR_CODE_ACCOUNT_RESERVED = "12-5000069";
    /**
     * Code 12-5000069 with message 0112.
     */
    public static final String ERROR_MESSAGE_ACCOUNT_RESERVED = "RESID_OM_API_AUTHORITY_0112";
    
    public static final String ERROR_CODE_GROUP_EMPTY = "12-5000070";
    /**
     * Code 12-5000070 with message 0113.
     */
    public static final String ERROR_MESSAGE_GROUP_EMPTY = "RESID_OM_API_AUTHORITY_0113";
    
    public static final String ERROR_CODE_PRIMARY_GROUP_EMPTY = "12-5000071";
    /**
     * Code 12-5000071 with message 0114.
     */
    public static final String ERROR_MESSAGE_PRIMARY_GROUP_EMPTY = "RESID_OM_API_AUTHORITY_0114";
    
    public static final String ERROR_CODE_PASSWORD_REUSER = "12-5000072";
    /**
     * Code 12-5000072 with message 0115.
     */
    public static final String ERROR_MESSAGE_PASSWORD_REUSER = "RESID_OM_API_AUTHORITY_0115";
    
    public static final String ERROR_CODE_ACCOUNT_UNLOCKED = "12-5000073";
    /**
     * Code 12-5000073 with message 0116.
     */
    public static final String ERROR_MESSAGE_ACCOUNT_UNLOCKED = "RESID_OM_API_AUTHORITY_0116";
    
    public static final String ERROR_CODE_USER_IGNORE_CASE_EXIST = "12-5000074";
    /**
     * Code 12-5000074 with message 0117.
     */
    public static final String ERROR_MESSAGE_USER_IGNORE_CASE_EXIST = "RESID_OM_API_AUTHORITY_0117";
    
    public static final String ERROR_CODE_ACCOUNT_LOCK_FAILED = "12-5000075";
    /**
     * Code 12-5000075 with message 0118.
     */
    public static final String ERROR_MESSAGE_ACCOUNT_LOCK_FAILED = "RESID_OM_API_AUTHORITY_0118";
    
    public static final String ERROR_CODE_ADD_ADMIN_TO_GROUP = "12-5000076";
    /**
     * Code 12-5000076 with message 0119.
     */
    public static final String ERROR_MESSAGE_ADD_ADMIN_TO_GROUP = "RESID_OM_API_AUTHORITY_0119";
    
    public static final String ERROR_CODE_CANNOT_LOCK_CURRENT_USER = "12-5000077";
    /**
     * Code 12-5000077 with message 0120.
     */
    public static final String ERROR_MESSAGE_CANNOT_LOCK_CURRENT_USER = "RESID_OM_API_AUTHORITY_0120";
    
    /***绑定属组用户失败***/
    public static final String ERROR_CODE_GROUP_USER_BIND_FAIL = "12-5000078";
    /**
     * Code 12-5000078 with message 0121.
     */
    public static final String ERROR_MESSAGE_GROUP_USER_BIND_FAIL = "RESID_OM_API_AUTHORITY_0121";

    /***有要删除的用户只剩下一个主属组的情况***/
    public static final String ERROR_CODE_GROUP_USER_UNBIND_FAIL_FOR_SINGLE_GROUP_USER = "12-5000079";
    /**
     * Code 12-5000079 with message 0122.
     */
    public static final String ERROR_MESSAGE_GROUP_USER_UNBIND_FAIL_FOR_SINGLE_GROUP_USER = "RESID_OM_API_AUTHORITY_0122";
    
    /***部分用户删除失败（包括本次请求中有设备重复和----原已存在错误，以及本次请求删除成功和原已存在的情况）***/
    public static final String ERROR_CODE_PART_DELETE_FAIL = "12-5000080";
    /**
     * Batch deletes report results with paired codes: part and all for users at 80 and 81, and the
     * same split for groups at 83 and 84. The request-size check sits between them at 82.
     */
    public static final String ERROR_MESSAGE_PART_DELETE_FAIL = "RESID_OM_API_AUTHORITY_0123";
    
    /***全部用户删除失败（本次请求中有用户重复，或原已存在时。）***/
    public static final String ERROR_CODE_ALL_DELETE_FAIL = "12-5000081";
    public static final String ERROR_MESSAGE_ALL_DELETE_FAIL = "RESID_OM_API_AUTHORITY_0124";
    
    public static final String ERROR_CODE_DELETE_REQUEST_SIZE_INVALID = "12-5000082";
    /**
     * Code 12-5000082 with message 0125.
     */
    public static final String ERROR_MESSAGE_DELETE_REQUEST_SIZE_INVALID = "RESID_OM_API_AUTHORITY_0125";
    
    /***批量删除用户组，部分删除失败***/
    public static final String ERROR_CODE_PART_DELETE_GROUP_FAIL = "12-5000083";
    /**
     * Code 12-5000083 with message 0126.
     */
    public static final String ERROR_MESSAGE_PART_DELETE_GROUP_FAIL = "RESID_OM_API_AUTHORITY_0126";
    
    /***批量删除用户组，全部删除失败***/
    public static final String ERROR_CODE_ALL_DELETE_GROUP_FAIL = "12-5000084";
    /**
     * Code 12-5000084 with message 0127.
     */
    public static final String ERROR_MESSAGE_ALL_DELETE_GROUP_FAIL = "RESID_OM_API_AUTHORITY_0127";
    
    public static final String ERROR_CODE_INSERT_DATA = "12-5000085";
    /**
     * Code 12-5000085 with message 0128.
     */
    public static final String ERROR_MESSAGE_INSERT_DATA = "RESID_OM_API_AUTHORITY_0128";

    public static final String ERROR_CODE_BIND_LDAP = "12-5000086";
    /**
     * Code 12-5000086 with message 0129.
     */
    public static final String ERROR_MESSAGE_BIND_LDAP = "RESID_OM_API_AUTHORITY_0129";
    
    public static final String ERROR_CODE_LOCK_INNER = "12-5000087";
    /**
     * Code 12-5000087 with message 0130.
     */
    public static final String ERROR_MESSAGE_LOCK_INNER = "RESID_OM_API_AUTHORITY_0130";

    public static final String ERROR_CODE_LOCK_NOT_EXIST = "12-5000088";
    /**
     * Code 12-5000088 with message 0131.
     */
    public static final String ERROR_MESSAGE_LOCK_NOT_EXIST = "RESID_OM_API_AUTHORITY_0131";
    
    public static final String ERROR_CODE_CANNOT_MANIPULATE_INNERUSER = "12-5000089";
    /**
     * Code 12-5000089 with message 0132.
     */
    public static final String ERROR_MESSAGE_CANNOT_MANIPULATE_INNERUSER = "RESID_OM_API_AUTHORITY_0132";

    public static final String ERROR_CODE_CONNECTION_TO_ACS_OR_AOS = "12-5000090";
    /**
     * Code 12-5000090 with message 0133.
     */
    public static final String ERROR_MESSAGE_CONNECTION_TO_ACS_OR_AOS = "RESID_OM_API_AUTHORITY_0133";
    
    public static final String ERROR_CODE_RESET_INDEPDT_PWD_FAILD = "12-5000091";
    /**
     * Code 12-5000091 with message 0134.
     */
    public static final String ERROR_MESSAGE_RESET_INDEPDT_PWD_FAILD = "RESID_OM_API_AUTHORITY_0134";
    
    public static final String ERROR_CODE_GET_INDEPDT_KEYTAB_FAILD = "12-5000092";
    /**
     * Code 12-5000092 with message 0135.
     */
    public static final String ERROR_MESSAGE_GET_INDEPDT_KEYTAB_FAILD = "RESID_OM_API_AUTHORITY_0135";
    
    /***independent属性从false修改为true***/
    public static final String ERROR_CODE_SET_INDEPENDENT = "12-5000093";
    /**
     * Code 12-5000093 with message 0136.
     */
    public static final String ERROR_MESSAGE_SET_INDEPENDENT = "RESID_OM_API_AUTHORITY_0136";
    
    /*** 如需修改租户，需要在ICT-DASHBOARD中操作***/
    public static final String ERROR_CODE_MODIFY_USER_WITH_NEW_TENANT = "12-5000094";
    /**
     * Code 12-5000094 with message 0137.
     */
    public static final String ERROR_MESSAGE_MODIFY_USER_WITH_NEW_TENANT = "RESID_OM_API_AUTHORITY_0137";
    
    /***不能删除默认超级管理用户组***/
    public static final String ERROR_CODE_CANNOT_REMOVE_SUPERGROUP = "12-5000095";
    /**
     * Code 12-5000095 with message 0138.
     */
    public static final String ERROR_MESSAGE_CANNOT_REMOVE_SUPERGROUP = "RESID_OM_API_AUTHORITY_0138";

    public static final String ERROR_CODE_CANNOT_MODIFY_INDEPDTGROUP = "12-5000096";
    /**
     * Code 12-5000096 with message 0139.
     */
    public static final String ERROR_MESSAGE_CANNOT_MODIFY_INDEPDTGROUP = "RESID_OM_API_AUTHORITY_0139";

    public static final String ERROR_CODE_CANNOT_CHOOSE_INDEPDTGROUP = "12-5000097";
    /**
     * Code 12-5000097 with message 0140.
     */
    public static final String ERROR_MESSAGE_CANNOT_CHOOSE_INDEPDTGROUP = "RESID_OM_API_AUTHORITY_0140";

    public static final String ERROR_CODE_USERTYPE_CANNOT_MODIFY = "12-5000098";
    /**
     * Code 12-5000098 with message 0141.
     */
    public static final String ERROR_MESSAGE_USERTYPE_CANNOT_MODIFY = "RESID_OM_API_AUTHORITY_0141";

    public static final String ERROR_CODE_ADD_USER_SYNCHRONIZE = "12-5000099";
    /**
     * The _SYNCHRONIZE pairs, 12-5000099 to 12-5000107, give add, modify, reset-password and
     * remove operations on users and groups their own codes. All of them still follow the +43
     * message rule.
     */
    public static final String ERROR_MESSAGE_ADD_USER_SYNCHRONIZE = "RESID_OM_API_AUTHORITY_0142";
    
    public static final String ERROR_CODE_MODIFY_USER_SYNCHRONIZE = "12-5000100";
    /**
     * Code 12-5000100 with message 0143.
     */
    public static final String ERROR_MESSAGE_MODIFY_USER_SYNCHRONIZE = "RESID_OM_API_AUTHORITY_0143";
    
    public static final String ERROR_CODE_RESET_USER_PASSWORD_SYNCHRONIZE = "12-5000101";
    /**
     * Code 12-5000101 with message 0144.
     */
    public static final String ERROR_MESSAGE_RESET_USER_PASSWORD_SYNCHRONIZE = "RESID_OM_API_AUTHORITY_0144";
    
    public static final String ERROR_CODE_REMOVE_USER_SYNCHRONIZE = "12-5000102";
    /**
     * Code 12-5000102 with message 0145.
     */
    public static final String ERROR_MESSAGE_REMOVE_USER_SYNCHRONIZE = "RESID_OM_API_AUTHORITY_0145";
    
    public static final String ERROR_CODE_ADD_USER_GROUP_SYNCHRONIZE = "12-5000103";
    /**
     * Code 12-5000103 with message 0146.
     */
    public static final String ERROR_MESSAGE_ADD_USER_GROUP_SYNCHRONIZE = "RESID_OM_API_AUTHORITY_0146";
    
    public static final String ERROR_CODE_MODIFY_USER_GROUP_SYNCHRONIZE = "12-5000104";
    /**
     * Code 12-5000104 with message 0147.
     */
    public static final String ERROR_MESSAGE_MODIFY_USER_GROUP_SYNCHRONIZE = "RESID_OM_API_AUTHORITY_0147";
    
    public static final String ERROR_CODE_SET_USER_INDEPDT_SYNCHRONIZE = "12-5000105";
    /**
     * Code 12-5000105 with message 0148.
     */
    public static final String ERROR_MESSAGE_SET_USER_INDEPDT_SYNCHRONIZE = "RESID_OM_API_AUTHORITY_0148";
    
    /***请通过修改当前用户密码进行操作***/
    public static final String ERROR_CODE_MODIFY_CURRENT_USER_PWD_SYNCHRONIZE = "12-5000106";
    /**
     * Code 12-5000106 with message 0149.
     */
    public static final String ERROR_MESSAGE_MODIFY_CURRENT_USER_PWD_SYNCHRONIZE = "RESID_OM_API_AUTHORITY_0149";
    
    /***请不要删除当前用户***/
    public static final String ERROR_CODE_REMOVE_USERS_SYNCHRONIZE = "12-5000107";
    /**
     * Code 12-5000107 with message 0150, the last pair on the +43 rule.
     */
    public static final String ERROR_MESSAGE_REMOVE_USERS_SYNCHRONIZE = "RESID_OM_API_AUTHORITY_0150";

    /*设置yarn系统不存在*/
    public static final String ERROR_SETPERM_SET_YARN_PERM_FAILED = "12-5000108";
    /**
     * This code field's name has no CODE_ part, so a search for ERROR_CODE_ will not find it. The
     * +43 rule ends here: 12-5000108 pairs with message 0157, not 0151.
     */
    public static final String ERROR_MESSAGE_SETPERM_SET_YARN_PERM_FAILED = "RESID_OM_API_AUTHORITY_0157";

    /*yarn系统修改资源权限*/
    public static final String ERROR_SETPERM_SET_YARN_PERM_FAILED_MODIFY = "12-5000109";
    /**
     * Code 12-5000109 pairs with message 0158.
     */
    public static final String ERROR_MESSAGE_SETPERM_SET_YARN_PERM_FAILED_MODIFY = "RESID_OM_API_AUTHORITY_0158";

    /*角色长度超过限制*/
    public static final String ERROR_CODE_ROLE_LENGTH_EXCEED = "12-5000110";
    /**
     * Code 12-5000110 pairs with message 0168.
     */
    public static final String ERROR_MESSAGE_ROLE_LENGTH_EXCEED = "RESID_OM_API_AUTHORITY_0168";


    /*AD域模式下不允许修改密码*/
    public static final String ERROR_CODE_AD_PWD_MOD_NOT_SUPPORT = "12-5000111";
    /**
     * Codes 12-5000111 to 12-5000116 pair with messages 0180 to 0185, a gap of 69: for example,
     * 111 + 69 = 180.
     */
    public static final String ERROR_MESSAGE_AD_PWD_MOD_NOT_SUPPORT = "RESID_OM_API_AUTHORITY_0180";

    /*AD域模式下不允许下载keytab*/
    public static final String ERROR_CODE_AD_KEYTAB_DOWNLOAD_NOT_SUPPORT = "12-5000112";
    /**
     * Code 12-5000112 with message 0181.
     */
    public static final String ERROR_MESSAGE_AD_KEYTAB_DOWNLOAD_NOT_SUPPORT = "RESID_OM_API_AUTHORITY_0181";

    public static final String ERROR_CODE_CANNOT_ADDUSER_AFTER_INTEGRATION_ALLMODEL = "12-5000113";
    /**
     * Code 12-5000113 with message 0182.
     */
    public static final String ERROR_MESSAGE_CANNOT_ADDUSER_AFTER_INTEGRATION_ALLMODEL = "RESID_OM_API_AUTHORITY_0182";

    public static final String ERROR_CODE_CANNOT_UPDATE_AD_OVERPOWER_USER = "12-5000114";
    /**
     * Code 12-5000114 with message 0183.
     */
    public static final String ERROR_MESSAGE_CANNOT_UPDATE_AD_OVERPOWER_USER = "RESID_OM_API_AUTHORITY_0183";
    /**
     * 不允许删除已同步用户
     */
    public static final String  ERROR_CODE_CANNOT_DEL_AD_SYNCHRO_USER  = "12-5000115";
    /**
     * Code 12-5000115 with message 0184.
     */
    public static final String  ERROR_MESSAGE_CANNOT_DEL_AD_SYNCHRO_USER  = "RESID_OM_API_AUTHORITY_0184";

    /**
     * AD模式下同步用户失败
     */
    public static final String  ERROR_CODE_SYNCHRO_USER_FAILED  = "12-5000116";
    /**
     * Code 12-5000116 with message 0185.
     */
    public static final String  ERROR_MESSAGE_SYNCHRO_USER_FAILED  = "RESID_OM_API_AUTHORITY_0185";

    /**
     * 解锁失败
     */
    public static final String ERROR_CODE_USER_UNLOCK_FAILED = "12-5000117";
    /**
     * Code 12-5000117 pairs with message 0188, which breaks the gap of 69.
     */
    public static final String ERROR_MESSAGE_USER_UNLOCK_FAILED = "RESID_OM_API_AUTHORITY_0188";    
    
    
    /**
     * 12-5000118 不允许锁定的用户无法锁定
     */
    public static final String ERROR_CODE_MM_CANNOT_BE_LOCKED_FAILED = "12-5000118";
    /**
     * Code 12-5000118 pairs with message 0189.
     */
    public static final String ERROR_MESSAGE_MM_CANNOT_BE_LOCKED_FAILED = "RESID_OM_API_AUTHORITY_0189";

    /*
     * 12-5000119 不允许删除DR配置的同步用户
     */
    public static final String ERROR_CODE_CANNOT_RM_DR_SYNC_USER = "12-5000119"; 
    /**
     * Codes 12-5000119 to 12-5000121 pair with messages 0200 to 0202. 12-5000121 is the top of the
     * 5000001–5000121 range named in the block header.
     */
    public static final String ERROR_MESSAGE_CANNOT_RM_DR_SYNC_USER = "RESID_OM_API_AUTHORITY_0200";
    
    /*
     * 12-5000120 不允许删除DR同步的用户组
     */
    public static final String ERROR_CODE_CANNOT_RM_DR_SYNC_USER_GROUP = "12-5000120";
    /**
     * Code 12-5000120 with message 0201.
     */
    public static final String ERROR_MESSAGE_CANNOT_RM_DR_SYNC_USER_GROUP = "RESID_OM_API_AUTHORITY_0201";
    
    /*
     * 12-5000121 不允许删除DR同步的用户角色
     */
    public static final String ERROR_CODE_CANNOT_RM_DR_SYNC_USER_ROLE = "12-5000121";
    /**
     * Code 12-5000121 with message 0202. A new pair added after this one should be checked against
     * every value above, since neither numbering sequence runs without gaps.
     */
    public static final String ERROR_MESSAGE_CANNOT_RM_DR_SYNC_USER_ROLE = "RESID_OM_API_AUTHORITY_0202";

}
