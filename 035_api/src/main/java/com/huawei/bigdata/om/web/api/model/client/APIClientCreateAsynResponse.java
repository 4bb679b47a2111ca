/*
 * Response to an asynchronous client creation, returning the command id used to poll its progress.
 */
package com.huawei.bigdata.om.web.api.model.client;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIClientCreateAsynResponse
{
    @ApiModelProperty("异步命令id，可以根据此id查询后台执行进度")
    private int clientId;

}
