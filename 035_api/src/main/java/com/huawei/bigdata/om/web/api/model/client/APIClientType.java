/*
 * Client kinds that a creation request can ask for; X86_ALL_IN_ONE is the request default.
 */
package com.huawei.bigdata.om.web.api.model.client;

/**
 * 客户端类型
 */
public enum APIClientType
{
    CONFIG_ONLY,
    X86_ALL_IN_ONE
}
