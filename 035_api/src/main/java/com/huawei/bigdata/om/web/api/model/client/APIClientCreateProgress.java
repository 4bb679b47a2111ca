/*
 * Progress snapshot of an asynchronous client creation, combining a state from
 * APIClientCreateState, a numeric progress value and the created client's details.
 */
package com.huawei.bigdata.om.web.api.model.client;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIClientCreateProgress
{
    @ApiModelProperty("状态")
    private APIClientCreateState state;

    @ApiModelProperty("进度")
    private int progress;

    @ApiModelProperty("客户端信息")
    private APIClientCreateResponse clientInfo;

}
