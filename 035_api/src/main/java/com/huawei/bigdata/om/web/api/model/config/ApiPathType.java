/*
 * Declares the two path kinds, DATA and LOG, used by API paths.
 */
package com.huawei.bigdata.om.web.api.model.config;

/**
 * API接口中路径类型标识
 */
public enum ApiPathType {
    DATA,
    LOG;
}
