/*
 * Lombok-generated bean that pairs a host name with the error reported on that host.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APILogError {
    @ApiModelProperty("主机名")
    private String hostname;

    @ApiModelProperty("错误信息")
    private String errorDetails;
}
