/*
 * Details of a generated client: the path it was written to, the server IP it sits on, and its
 * name.
 */
package com.huawei.bigdata.om.web.api.model.client;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIClientCreateResponse
{
    @ApiModelProperty("客户端生成路径")
    private String clientPath;

    @ApiModelProperty("服务端IP")
    private String serverIp;

    @ApiModelProperty("客户端名称")
    private String clientName;

}
