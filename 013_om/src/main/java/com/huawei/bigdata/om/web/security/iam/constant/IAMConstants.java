/*
 * Maps IAM integer result codes to English descriptions, and holds string values for domain, user,
 * role and login results. reBuildIamResultDesc reads a Result's integer code and overwrites its
 * description only when the private map has that code. A null Result or an unknown code leaves
 * everything unchanged.
 */
package com.huawei.bigdata.om.web.security.iam.constant;

import com.galaxmanager.iam.itfc.model.Result;

import java.util.HashMap;
import java.util.Map;

public class IAMConstants {

    /**
     * domainType
     */
    public static final String DOMAIN_TYPE = "0";

    /**
     * defaultDomainPath,默认域id
     */
    public static final String DOMAIN_ID = "domain/default";

    /**
     * userType
     */
    public static final String USER_TYPE = "0";

    /**
     * loginResultCode
     */
    public static final String LOGIN_SUCCESS = "success";

    /**
     * returnStatus
     */
    public static final String SUCCESS_CODE_OTHER = "0";

    /**
     * appId
     */
    public static final String APP_ID = "3";

    /**
     * 角色type
     */
    public static final String ROLE_TYPE = "0";

    /**
     * 超级管理员uid
     */
    public static final String ADMIN_USER_ID = "1";

    /**
     * loginResult
     */
    public static final String LOGIN_ERROR = "error";
    /**
     * These texts match IAMConstant's SUCCESS, ERROR and related values. However, this class's
     * LOGIN_SUCCESS is "success" while IAMConstant.LOGIN_SUCCESS is "0", so the two are not
     * interchangeable.
     */
    public static final String LOGIN_FREEZE = "freeze";
    public static final String LOGIN_LOCKED = "locked";
    public static final String LOGIN_LOCKING = "locking";
    public static final String LOGIN_EXCEPTION = "exception";
    public static final String LOGIN_PWDMODIFY = "pwdmodify";
    public static final String LOGIN_EXPIREISPWDMODIFY = "expireispwdmodify";
    public static final String LOGIN_ISPWDMODIFY = "ispwdmodify";

    // 默认角色
    public static final String IS_DEFAULT_ROLE = "0";
    public static final String IS_NOT_DEFAULT_ROLE = "1";

    // IAM结果码对应的英文描述
    private static final Map<Integer, String> IAM_RESULT_CODE_DESC = new HashMap<Integer, String>() {
        private static final long serialVersionUID = 1L;

        {
            put(6100003, "The number of users has reached the maximum.");
            put(6100026, "The group list cannot be empty.");
            put(6100038, "Wrong old password.");
            put(6200003, "The group name already exists.");
            put(6200004, "The number of groups has reached the maximum.");
            put(6200009, "Group cannot be deleted for some user being associated with it.");
            put(6300001, "Security password length illegal.");
            put(6300002, "The password must consist of special characters,uppercase,lowercase,and digits.");
            put(6300003, "The password change interval has not been reached yet.");
            put(6300004, "Security password repeat use illegal.");
            put(6300007, "The password must consist of uppercase,lowercase letters,digits,and comply with security policies.");
            put(6800002, "System exception.");
        }
    };

    public static void reBuildIamResultDesc(Result iamServiceResult) {
        if (null == iamServiceResult) {
            return;
        }

        int intResultCode = iamServiceResult.getIntResultCode();
        // The int code is autoboxed for the lookup. For example, 6200003 is present, so the
        // description becomes "The group name already exists.", while a code absent from the map
        // keeps whatever description the Result already had.
        if (!IAM_RESULT_CODE_DESC.containsKey(intResultCode)) {
            return;
        }

        String resultDesc = IAM_RESULT_CODE_DESC.get(intResultCode);
        iamServiceResult.setResultDesc(resultDesc);
    }
}
