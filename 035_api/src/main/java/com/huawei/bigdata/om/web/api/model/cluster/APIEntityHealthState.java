package com.huawei.bigdata.om.web.api.model.cluster;

/**
 * 实体的健康状态枚举
 */
public enum APIEntityHealthState {
    /**
     * 良好
     */
    GOOD,

    /**
     * 关注
     */
    CONCERNING,

    /**
     * 非良好
     */
    BAD,

    /**
     * 未知
     */
    UNKNOWN,

    /**
     * 部分良好
     */
    PARTIALLY_HEALTHY,

    /**
     * 不支持
     */
    NA
}
