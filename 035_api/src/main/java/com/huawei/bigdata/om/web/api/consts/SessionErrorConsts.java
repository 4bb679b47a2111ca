/*
 * Holds the paired error codes and message strings for the session authentication API. Each code
 * is the literal "13" joined by the compiler to a dash and seven digits, as in "13-4000001". Codes
 * starting with 4 reject request input, and codes starting with 5 report failures inside the OM
 * side. There is no logic here; pairs are linked only by name and position.
 */
package com.huawei.bigdata.om.web.api.consts;

/**
 * 错误常量.
 *
 */
public class SessionErrorConsts {
    // 鉴权session服务参数校验错误码，传入的参数不合法时抛出
    // 400开头：参数错误相关 4000001 - 4999999
    // 会话超时注销参数错误
    public static final String ERROR_CODE_SESSION_IS_TIMEOUT_LOGOUT_INVALID = "13" + "-4000001";

    /**
     * Message for 13-4000001. The suffix tracks the code only for 0001 to 0003.
     */
    public static final String ERROR_MESSAGE_SESSION_IS_TIMEOUT_LOGOUT_INVALID =
            "RESID_OM_API_SESSION_0001";

    // 业务服务不可用
    public static final String ERROR_CODE_SESSION_SERVICE_INVALID = "13" + "-4000002";

    public static final String ERROR_MESSAGE_SESSION_SERVICE_INVALID = "RESID_OM_API_SESSION_0002";

    // 账号密码错误
    public static final String ERROR_CODE_USER_PASSWORD_INVALID = "13" + "-4000003";

    public static final String ERROR_MESSAGE_USER_PASSWORD_INVALID = "RESID_OM_API_SESSION_0003";

    // client传递的独立DT账号存在且对应的值为空
    public static final String ERROR_CODE_INDEPDT_INVALID = "13" + "-4000004";

    /**
     * Code 13-4000004 pairs with message 0012, not 0004, because 0004 to 0011 go to the 5000001 to
     * 5000008 codes below.
     */
    public static final String ERROR_MESSAGE_INDEPDT_INVALID = "RESID_OM_API_SESSION_0012";

    // 文件名称存在特殊字符
    public static final String ERROR_CODE_FILE_NAME_INVALID = "13" + "-4000005";

    public static final String ERROR_MESSAGE_FILE_NAME_INVALID = "RESID_OM_API_SESSION_0013";

    // 500开头：OM内部返回
    // 用户名为空
    public static final String ERROR_CODE_USERNAME_IS_NULL = "13" + "-5000001";

    /**
     * Internal codes 13-5000001 to 13-5000008 take messages 0004 to 0011 in order, so the message
     * suffix is the code's last digit plus 3. For example, 5000001 maps to 0004.
     */
    public static final String ERROR_MESSAGE_USERNAME_IS_NULL = "RESID_OM_API_SESSION_0004";

    // 认证失败
    public static final String ERROR_CODE_AUTHENTICATION_FAILED = "13" + "-5000002";

    public static final String ERROR_MESSAGE_AUTHENTICATION_FAILED = "RESID_OM_API_SESSION_0005";

    // 密码过期
    public static final String ERROR_CODE_PASSWORD_HAS_EXPIRED = "13" + "-5000003";

    public static final String ERROR_MESSAGE_PASSWORD_HAS_EXPIRED = "RESID_OM_API_SESSION_0006";

    // 不匹配的用户角色
    public static final String ERROR_CODE_DOES_NOT_MATCH = "13" + "-5000004";

    public static final String ERROR_MESSAGE_DOES_NOT_MATCH = "RESID_OM_API_SESSION_0007";

    // 只添加或移除用户角色时，才可以传入非法会话
    public static final String ERROR_CODE_SESSION_INVALID = "13" + "-5000005";

    /**
     * Pairs with 13-5000005, the invalid session case.
     */
    public static final String ERROR_MESSAGE_SESSION_INVALID = "RESID_OM_API_SESSION_0008";

    // IP地址和用户浏览器信息加密IP+浏览器
    public static final String ERROR_CODE_ENCRYPT_ADDR_AND_AGENT_FAILED = "13" + "-5000006";

    public static final String ERROR_MESSAGE_ENCRYPT_ADDR_AND_AGENT_FAILED =
            "RESID_OM_API_SESSION_0009";

    // 获取当前session的用户为空
    public static final String ERROR_CODE_CURRENTUSER_IS_NULL = "13" + "-5000007";

    public static final String ERROR_MESSAGE_CURRENTUSER_IS_NULL = "RESID_OM_API_SESSION_0010";

    // 设置独立DT账号失败
    public static final String ERROR_CODE_SET_INDEPDT_FAILD = "13" + "-5000008";

    public static final String ERROR_MESSAGE_SET_INDEPDT_FAILD = "RESID_OM_API_SESSION_0011";

    // 解密失败
    public static final String ERROR_CODE_DECODE_FAILED = "13" + "-5000009";

    /**
     * This constant uses the ERROR_MSG prefix rather than ERROR_MESSAGE, so a search on the longer
     * prefix misses it. Code 13-5000009 pairs with message 0014.
     */
    public static final String ERROR_MSG_DECODE_FAILED = "RESID_OM_API_SESSION_0014";
}
