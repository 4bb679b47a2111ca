/*
 * Per-state host counts held by one APIHostTypeStat entry; the counts are primitive ints, so unset
 * counts read as zero.
 */
package com.huawei.bigdata.om.web.api.model.host;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 节点状态统计
 *
 */
@Data
public class APIHostStatusInfo {

    @ApiModelProperty("状态良好的主机个数")
    private int goodNum;

    @ApiModelProperty("状态故障的主机个数")
    private int badNum;

    @ApiModelProperty("状态未知的主机个数")
    private int unknownNum;

    @ApiModelProperty("被隔离的主机个数")
    private int isolatedNum;

}
