/*
 * Pairs one node type with its status counts, forming one entry of APIHostStatusStatistics.
 */
package com.huawei.bigdata.om.web.api.model.host;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 节点状态统计
 *
 */
@Data
public class APIHostTypeStat {

    /**
     * Defaults to CN with a zeroed count object, so a new entry never holds null fields.
     */
    @ApiModelProperty("节点类型")
    private APIHostType hostType = APIHostType.CN;

    @ApiModelProperty("节点状态统计")
    private APIHostStatusInfo cnStatus = new APIHostStatusInfo();

}
