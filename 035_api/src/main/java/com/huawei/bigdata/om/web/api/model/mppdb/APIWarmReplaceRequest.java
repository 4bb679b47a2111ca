/*
 * Request body for replacing a failed role instance with a warm standby node given by IP.
 */
package com.huawei.bigdata.om.web.api.model.mppdb;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 替换实例请求Java消息体描述
 */
@Data
public class APIWarmReplaceRequest {

    @ApiModelProperty(value = "故障实例id", required = true)
    private int roleInstanceId;

    @ApiModelProperty(value = "温备节点IP", required = true)
    private String warmReplacementIp;
}
