/*
 * Names of request attributes and HTTP headers that carry tokens, request id, caller address,
 * language, region and content type between request handling code.
 */
package com.huawei.bigdata.executor.constant;

/**
 * 访问请求属性名称
 * 
 */
public class RequestAttributes {

    public static final String TOKEN_INFO = "tokenInfo";

    public static final String SERVICE_TOKEN = "serviceToken";

    public static final String X_AUTH_TOKEN = "X-Auth-Token";

    public static final String X_AUTH_PLAIN_TOKEN = "X-Auth-Plain-Token";

    public static final String X_REQ_ID = "X-Req-ID";

    public static final String IAM_USER_ROLE = "IAM-User-Role";

    public static final String KVM_DISK_INTENSIVE= "KVM-Disk-Intensive";

    public static final String X_REAL_IP = "x-real-ip";

    public static final String X_LANGUAGE = "X-Language";

    public static final String REGION = "region";

    public static final String CONTENT_TYPE = "Content-Type";

    /**
     * Paired with CONTENT_TYPE to declare a JSON body encoded as UTF-8.
     */
    public static final String DEFAULT_CONTENT_TYPE_VALUE = "application/json; charset=utf-8";
}
