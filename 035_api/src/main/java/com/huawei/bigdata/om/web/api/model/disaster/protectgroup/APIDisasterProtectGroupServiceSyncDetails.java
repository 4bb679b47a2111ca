/*
 * Lombok @Data holder for one service's synchronization details: state, numeric start and end
 * times, remaining time, RPO, progress, replication rate, a data check result from the sync
 * package and the stock copy result.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSyncDataCheckResult;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 容灾保护组对应的服务
 */
@Data
public class APIDisasterProtectGroupServiceSyncDetails {
    @ApiModelProperty("服务内部名称")
    private String name;

    @ApiModelProperty("NameService名称")
    private String nameService;

    @ApiModelProperty("当前复制状态")
    private APIDisasterProtectGroupServiceState state;

    @ApiModelProperty("开始时间")
    private long startTime;

    @ApiModelProperty("结束时间")
    private long endTime;

    /**
     * Counted in minutes, while rpo below is in seconds, so keep the units apart when comparing
     * them.
     */
    @ApiModelProperty("剩余时间,单位:分钟)")
    private int leftTime;

    @ApiModelProperty("RPO,单位:秒)")
    private int rpo;

    @ApiModelProperty("完成百分比")
    private int progress;

    @ApiModelProperty("复制率")
    private int replicationRate;

    @ApiModelProperty("数据校验结果")
    private APIDisasterSyncDataCheckResult dataCheckResult;

    @ApiModelProperty("存量复制结果")
    private APIDisasterProtectGroupStockResult stockCopyResult;
}
