/*
 * Lombok @Data holder for one protection-group service, with its peer display name, replication
 * state, timing, progress and stock copy result; it nests the service state enum and the stock
 * result type.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 容灾保护组对应的服务
 */
@Data
public class APIDisasterProtectGroupServiceDetails {
    @ApiModelProperty("服务内部名称")
    private String name;

    @ApiModelProperty("组件名称")
    private String componentName;

    @ApiModelProperty("服务展示名称")
    private String displayName;

    @ApiModelProperty("NameService名称")
    private String nameService;

    @ApiModelProperty("对端服务展示名称")
    private String peerDisplayName;

    @ApiModelProperty("当前复制状态")
    private APIDisasterProtectGroupServiceState state;

    /**
     * Kept as text here, unlike the numeric start time in the sync details model.
     */
    @ApiModelProperty("开始时间")
    private String startTime;

    @ApiModelProperty("已执行时间(分钟)")
    private int runningTime;

    @ApiModelProperty("预计剩余时间(分钟)")
    private int remainingTime;

    @ApiModelProperty("完成百分比")
    private int progress;

    @ApiModelProperty("存量复制结果")
    private APIDisasterProtectGroupStockResult stockCopyResult;
}
