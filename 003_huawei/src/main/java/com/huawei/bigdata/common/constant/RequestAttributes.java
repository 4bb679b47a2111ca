/*
 * Gathers the string names under which request data is stored or read: request attribute keys, and
 * header names for tokens, request ID, role, language and content type. It also holds the default
 * JSON content type value.
 */
package com.huawei.bigdata.common.constant;

public class RequestAttributes {
    /**
     * 用来放经过校验后的token info, 存放到request里的Token name
     */
    public static final String TOKEN_INFO = "tokenInfo";

    /**
     * 用来放facade调用其它微服时，带在请求头里的Token name
     */
    public static final String SERVICE_TOKEN = "serviceToken";

    /**
     * 前端请求header里携带的, IAM token name
     */
    public static final String X_AUTH_TOKEN = "X-Auth-Token";

    /**
     * 前端请求header里携带的, IAM plain token name
     */
    public static final String X_AUTH_PLAIN_TOKEN = "X-Auth-Plain-Token";

    /**
     * 请求ID
     */
    public static final String X_REQ_ID = "X-Req-ID";

    /**
     * IAM UserRole
     */
    public static final String IAM_USER_ROLE = "IAM-User-Role";

    /**
     * KVM磁盘分配和路径
     */
    public static final String KVM_DISK_INTENSIVE = "KVM-Disk-Intensive";


    /**
     * Written in lower case, unlike the other headers; HTTP header names are case-insensitive, but
     * a case-sensitive map lookup needs this exact spelling.
     */
    public static final String X_REAL_IP = "x-real-ip";
    public static final String X_LANGUAGE = "X-Language";
    /**
     * 请求的region eu-de/sp-west-3/sp-west-1等
     */
    public static final String REGION = "region";

    /**
     * 请求内容类型
     */
    public static final String CONTENT_TYPE = "Content-Type";
    /**
     * Default value for CONTENT_TYPE: JSON with a UTF-8 charset.
     */
    public static final String DEFAULT_CONTENT_TYPE_VALUE = "application/json; charset=utf-8";

}
