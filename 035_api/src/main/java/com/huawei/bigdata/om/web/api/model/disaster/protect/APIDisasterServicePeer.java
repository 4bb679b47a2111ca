/*
 * Pairs a service on the primary cluster with its counterpart on the disaster-recovery cluster,
 * with the count of protection groups using it and flags, each with a text reason, for expired or
 * mismatched configuration.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIDisasterServicePeer {
    @ApiModelProperty(value = "主集群服务")
    private APIDisasterService masterService;

    @ApiModelProperty(value = "容灾集群服务")
    private APIDisasterService disasterService;

    @ApiModelProperty(value = "服务对已经创建的保护组的数量")
    private int groupCount;

    @ApiModelProperty(value = "容灾配置过期标记")
    private boolean hasExpired;

    @ApiModelProperty(value = "容灾配置过期原因")
    private String expiredDetail;

    @ApiModelProperty(value = "关键配置不匹配标记")
    private boolean hasMismatch;

    @ApiModelProperty(value = "关键配置不匹配原因")
    private String mismatchDetail;
}
