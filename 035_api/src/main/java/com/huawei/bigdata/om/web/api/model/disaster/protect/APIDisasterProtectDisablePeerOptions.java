/*
 * Flags for disabling protection on the peer side, choosing whether running periodic and streaming
 * tasks are stopped; both start false.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIDisasterProtectDisablePeerOptions {

    @ApiModelProperty("是否停止正在运行的周期性任务")
    private boolean stopPeriodic;

    @ApiModelProperty("是否停止正在运行的流式任务")
    private boolean stopStreaming = false;
}
