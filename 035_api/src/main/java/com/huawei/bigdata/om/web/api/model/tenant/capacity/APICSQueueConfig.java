/*
 * Queue settings for application limits, the application master resource share, per-user limits,
 * queue state and a default resource pool, with Lombok-generated accessors.
 */
package com.huawei.bigdata.om.web.api.model.tenant.capacity;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 队列配置
 */
@Data
public class APICSQueueConfig {
    @ApiModelProperty("最大应用数量")
    private int maximumAapplications;

    @ApiModelProperty("AM最大资源百分比")
    private double maximumAmResourcePercent;

    @ApiModelProperty("用户资源最小上限百分比")
    private int minimumUserLimitPercent;

    /**
     * New instances start as RUNNING unless a setter changes the state.
     */
    @ApiModelProperty("状态")
    private APICSQueueState state = APICSQueueState.RUNNING;

    @ApiModelProperty("用户资源上限因子")
    private double userLimitFactor;

    /**
     * Starts as an empty string rather than null, so a new object already has a value for this
     * Swagger-required field.
     */
    @ApiModelProperty(value = "默认资源池", required = true)
    private String defaultResourcePool = "";

    public enum APICSQueueState {
        RUNNING, STOPPED
    }
}
