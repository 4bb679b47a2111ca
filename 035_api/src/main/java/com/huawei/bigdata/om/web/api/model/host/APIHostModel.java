/*
 * Describes one host for the API: management IP, business IP, rack and hostname, plus optional AZ
 * and node group.
 */
package com.huawei.bigdata.om.web.api.model.host;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 主机实体类
 */
@Data
public class APIHostModel {
    /**
     * Holds the management-plane address, kept apart from businessIp.
     */
    @ApiModelProperty(value = "IP地址，管理面IP", required = true)
    private String ip;

    @ApiModelProperty(value = "业务IP地址", required = true)
    private String businessIp;

    @ApiModelProperty(value = "机架名称", required = true)
    private String rack;

    @ApiModelProperty(value = "主机名", required = true)
    private String hostName;

    /**
     * Unlike the fields above, az and nodeGroup are not marked required in the Swagger model.
     */
    @ApiModelProperty("AZ名称")
    private String az;

    @ApiModelProperty("所属节点组")
    private String nodeGroup;
}
