/*
 * Defines a single-method contract that takes health-check request beans and returns result beans
 * of the same type.
 */
package com.huawei.bigdata.om.extern.healthcheck.interfaces;

import com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck.HealthCheckBean;

import java.util.List;

/**
 * Implementations decide how the returned list relates to the request entries.
 */
public interface IHealthChecker {
    /**
     * 健康状态检查
     *
     * @param param 请求检查参数
     * @return 检查结果
     */
    List<HealthCheckBean> checkHealth(List<HealthCheckBean> param);
}
