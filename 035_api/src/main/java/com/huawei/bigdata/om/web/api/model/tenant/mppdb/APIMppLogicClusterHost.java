/*
 * Per-host resource summary for a logic cluster: the hostname plus CPU cores, memory and disk
 * space, each numeric field defaulting to zero.
 */
package com.huawei.bigdata.om.web.api.model.tenant.mppdb;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIMppLogicClusterHost {
    @ApiModelProperty(value = "主机名称")
    private String hostname;

    @ApiModelProperty(value = "主机cpu")
    private int cpuCores = 0;

    @ApiModelProperty(value = "主机内存")
    private double memory = 0d;

    @ApiModelProperty(value = "主机磁盘空间")
    private double diskSpace = 0d;
}
