/*
 * Pairs the SSO API error codes, prefixed with "26" and folded by the compiler into strings such
 * as "26-4000001", with their message strings. Codes 4000001 to 4000004 take messages 0001 to
 * 0004, and 5000001 to 5000002 take 0005 to 0006.
 */
package com.huawei.bigdata.om.web.api.consts;

/**
 * 错误常量.
 *
 */
public class SsoErrorConsts {
    // 参数校验错误码，传入不合法参数参数时抛出
    // 400开头：参数错误相关 4000001 - 4999999
    // logout或者loginurl不合法
    public static final String ERR_CODE_LOGINURL_OR_LOGOUTURL_INVALID = "26" + "-4000001";

    /**
     * This first pair uses the ERR_ prefix instead of ERROR_, so searches for ERROR_CODE miss it.
     */
    public static final String ERR_MESSAGE_LOGINURL_OR_LOGOUTURL_INVALID = "RESID_OM_API_SSO_0001";

    // URL规则类变量不匹配
    public static final String ERROR_CODE_URL_RULE_PATTERN_NOT_MATCH = "26" + "-4000002";

    public static final String ERROR_MESSAGE_URL_RULE_PATTERN_NOT_MATCH = "RESID_OM_API_SSO_0002";

    // 获取当前URL为空
    public static final String ERROR_CODE_GET_CURRENTURL_FAILED = "26" + "-4000003";

    public static final String ERROR_MESSAGE_GET_CURRENTURL_FAILED = "RESID_OM_API_SSO_0003";

    // 请求参数不合法
    public static final String ERROR_CODE_REQUEST_PARAM_INVALID = "26" + "-4000004";

    /**
     * Pairs with 26-4000004, the general invalid request parameter case.
     */
    public static final String ERROR_MESSAGE_REQUEST_PARAM_INVALID = "RESID_OM_API_SSO_0004";

    // 500开头：OM内部返回
    // 更新sso配置失败
    public static final String ERROR_CODE_UPDATE_SSOCONFIG_FAILED = "26" + "-5000001";

    public static final String ERROR_MESSAGE_UPDATE_SSOCONFIG_FAILED = "RESID_OM_API_SSO_0005";

    /**
     * Code 26-5000002 pairs with message 0006 on the next declaration. The comment between them
     * describes both.
     */
    public static final String ERROR_CODE_GET_LOGOUT_URL_FAILED = "26" + "-5000002";

    // 获取logouturl失败
    public static final String ERROR_MESSAGE_GET_LOGOUT_URL_FAILED = "RESID_OM_API_SSO_0006";
}
