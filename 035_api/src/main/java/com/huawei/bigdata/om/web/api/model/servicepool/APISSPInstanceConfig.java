/*
 * Holds one parameter's value on a single instance, keyed by host IP, with a flag that marks the
 * value as nonuniform.
 */
package com.huawei.bigdata.om.web.api.model.servicepool;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 实例配置信息
 *
 */
@Data
public class APISSPInstanceConfig {
    @ApiModelProperty("实例所属主机IP")
    private String instanceIp = "";

    @ApiModelProperty("参数值")
    private String configValue = "";

    @ApiModelProperty("是否差异化配置")
    private boolean nonuniform = false;
}
