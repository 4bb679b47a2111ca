package com.huawei.bigdata.om.web.api.model.healthcheck;

/**
 * @desc 表示健康检查状态值
 */
public enum APIHealthCheckItemStatus {

    /**
     * 初始值
     */
    UNCHECK,

    /**
     * 检查项对应的服务、模块、实例等处于正常状态
     */
    HEALTHY,

    /**
     * 检查项对应的服务、模块、实例等处于异常状态
     */
    UNHEALTHY,

    /**
     * 服务、模块正在健康检查中
     */
    INPROGRESS
}
