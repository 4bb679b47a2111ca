/*
 * Result codes the account service returns, each paired with an English description, with a lookup
 * from a bare code back to its text. Success is the only zero code and every failure is negative,
 * so callers can test a code's sign. Result-carrying models elsewhere in the document take a
 * constant's code and description, and the static lookup turns a received integer back into
 * readable text.
 */
package com.huawei.bigdata.om.acs.api.model.security.acs;

/**
 * Result codes of the account service and their descriptions.
 */
public enum ResultEnum {
    /**
     * Zero marks success, and it is the only non-negative code here. The failure codes that follow
     * are all distinct, so the static lookup can match at most one of them.
     */
    SUCCESS(0, "Operation succeeded."),
    FAILURE(-1, "Operation failed."),
    ERR_INNER_ERR(-2, "Internal error."),
    ERR_INVALID_PARAM(-3, "Invalid parameter."),
    ERR_BIND_LDAP(-4, "Failed to connect to the LDAP server."),
    ERR_USER_EXIST(-5, "The user already exists."),
    ERR_USER_NOTEXIST(-6, "The user does not exist."),
    ERR_GROUP_EXIST(-7, "The user group already exists."),
    ERR_GROUP_NOTEXIST(-8, "The user group does not exist."),
    ERR_GROUP_NOT_EMPTY(-9, "The user group is not empty."),
    ERR_GROUP_USER_BIND_FAIL(-10, "Failed to bind the user and the user group."),
    ERR_ROLE_NOTEXIST(-11, "The role does not exist."),
    ERR_NOT_MATCH_POLICY(-12, "The password does not match the password policy."),
    ERR_PASSWORD_INCORRECT(-13, "The user name or password is incorrect."),
    ERR_PASSWORD_REUSER(-14, "Cannot reuse password when changing the password."),
    ERR_ACCOUNT_LOCKED(-320, "The account is locked."),
    ERR_ACCOUNT_UNLOCKED(-16, "The account is not locked."),
    ERR_ACCOUNT_RESERVED(-17, "The account name is reserved."),
    ERR_ACCOUNT_IN_USE(-18, "The account is in use."),
    ERR_ADD_ADMIN_TO_GROUP(-19, "The administrator cannot be added to this user group."),
    ERR_CANNOT_RM_DEFAULTUSER(-20, "The default user cannot be deleted."),
    ERR_CANNOT_RM_DEFAULTGROUP(-21, "The default user group cannot be deleted."),
    ERR_CANNOT_RM_INDEPDTGROUP(-22, "The independent user group cannot be deleted."),
    ERR_CANNOT_MODIFY_DEFAULTGROUP(-23, "The default user group cannot be modified."),
    ERR_CANNOT_RESET_ADMIN_PWD(-24, "The password of the administrator cannot be reset."),
    ERR_CANNOT_MANIPULATE_INNERUSER(-25, "Internal users cannot be operated."),
    ERR_CANNOT_DEL_AD_SYNCHRO_USER(-26, "Users synchronized from AD cannot be deleted."),
    ERR_CANNOT_UPDATE_AD_OVERPOWER_USER(-27, "Users empowered from AD cannot be updated."),
    ERR_PRIMARY_GROUP_EMPTY(-28, "The primary group is empty."),
    ERR_MAXLIFE_MUST_BIG_THAN_MINLIFE(-29, "The maximum password validity must be greater than the minimum."),
    ERR_USER_EXCEED_LIMIT(-30, "The number of users exceeds the limit."),
    ERR_USER_IGNORE_CASE_EXIST(-31, "A user with the same name in another case already exists."),
    ERR_UNWILLING_PERFORM(-32, "The server is unwilling to perform the operation."),
    ERR_SYSTEM_INTERNAL_ERR(-33, "System internal error."),
    ERR_UNKNOWN_ERR(-34, "Unknown error."),
    ERR_UPGRADE_DATA(-35, "Failed to upgrade the data."),
    ERR_IAM_ADD_EXTRA_GROUP_FAILED(-36, "Failed to add the extra IAM user group."),
    ERR_ALL_DELETE_GROUP_FAIL(-37, "Failed to delete all user groups."),
    ERR_PART_DELETE_GROUP_FAIL(-38, "Failed to delete some user groups."),
    ERR_SYNCHRO_AD_USERS_FAILED(-39, "Failed to synchronize the AD users."),
    ERR_UPDATE_MODE_ENABLED(-40, "The operation is not allowed while the update mode is enabled.");

    /**
     * Fixed per constant. The static lookup compares against this value, so two constants sharing
     * a code would make the later one unreachable by lookup.
     */
    private final int resultCode;

    private final String resultDesc;

    /**
     * Enum constructors run once per constant at class load, which fills both fields before any
     * lookup can run.
     */
    ResultEnum(int resultCode, String resultDesc) {
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    /**
     * The description of the result with that code, or null for an unknown code.
     */
    public static String getResultDesc(int resultCode) {
        // Linear scan in declaration order over a fresh copy of the constants. For example, a code
        // of -6 matches ERR_USER_NOTEXIST and yields "The user does not exist."
        for (ResultEnum resultEnum : values()) {
            if (resultEnum.resultCode == resultCode) {
                return resultEnum.resultDesc;
            }
        }
        // A code that no constant carries, such as 5, falls through to null, so callers must
        // handle null rather than expect a generic message.
        return null;
    }
}
