/*
 * Cluster-wide host status summary: per-node-type counts, the total host count and one overall
 * health rate.
 */
package com.huawei.bigdata.om.web.api.model.host;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有主机状态统计
 *
 */
@Data
public class APIHostStatusStatistics {

    @ApiModelProperty("节点类型及状态统计")
    private List<APIHostTypeStat> typeStat = new ArrayList<>();

    /**
     * Stored as an int, so the rate has no fractional part.
     */
    @ApiModelProperty("所有主机健康率")
    private int healthRate;

    @ApiModelProperty("所有主机个数")
    private int hostCount;

}
