/*
 * Settings for the periodic health check: an on/off flag, an interval type, and one time string
 * for each interval type.
 */
package com.huawei.bigdata.om.web.api.model.healthcheck;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * Lombok names the getter for the boolean flag isEnableIntervalCheck; the other fields get plain
 * getters.
 */
@Data
public class APIHealthCheckConfig {
    /**
     * 是否定时执行
     */
    @ApiModelProperty(value = "是否启动周期定时检查", required = true)
    private boolean enableIntervalCheck;

    /**
     * 定时类型
     */
    @ApiModelProperty(value = "定时健康检查周期的类型", required = true)
    private APIHealthCheckIntervalType type;

    /**
     * 按天定时的时间
     */
    @ApiModelProperty(value = "按天执行，每天固定时间，当设置启动周期性检查时生效", required = true)
    private String dailyTime;

    /**
     * 按周定时的时间
     */
    @ApiModelProperty(value = "按周执行，每周固定时间，当设置启动周期性检查时生效", required = true)
    private String weeklyTime;

    /**
     * 按月定时的时间
     */
    @ApiModelProperty(value = "按月执行，每月固定时间，当设置启动周期性检查时生效", required = true)
    private String monthlyTime;
}
