/*
 * Result of the check for turning on cross-AZ disaster recovery. The result starts as null, while
 * the message starts as an empty string.
 */
package com.huawei.bigdata.om.web.api.model.az;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APITurnonAzResponse {
    @ApiModelProperty("跨AZ容灾能力开启检查结果")
    private APITurnonResult azTurnonResult;

    @ApiModelProperty("跨AZ容灾能力开启检查错误描述")
    private String azTurnonResultMessage = "";

}
