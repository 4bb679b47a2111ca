/*
 * Pairs a platform type with a flag saying whether that platform is supported.
 */
package com.huawei.bigdata.om.web.api.model.client;

import com.huawei.bigdata.om.web.api.model.cluster.APIPlatform;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIClientInfo
{
    @ApiModelProperty("平台类型")
    private APIPlatform platform;

    @ApiModelProperty("是否支持")
    private boolean supported;

}
