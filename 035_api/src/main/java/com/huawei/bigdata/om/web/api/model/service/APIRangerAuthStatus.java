package com.huawei.bigdata.om.web.api.model.service;

/**
 * 鉴权状态
 */
public enum APIRangerAuthStatus {
    /**
     * 启用
     */
    ENABLE,

    /**
     * 禁用
     */
    DISABLE
}
