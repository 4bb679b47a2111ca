/*
 * Lombok @Data pair of stock copy state and progress, embedded in both the service details and
 * sync details models.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 容灾保护组存量复制结果
 */
@Data
public class APIDisasterProtectGroupStockResult {
    @ApiModelProperty("存量复制状态")
    private APIDisasterProtectGroupStockState stockCopyState;

    @ApiModelProperty("存量复制进度")
    private int stockCopyProgress;
}
