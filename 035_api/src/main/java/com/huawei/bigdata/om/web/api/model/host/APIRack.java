/*
 * Rack name paired with its host count, and Swagger marks both fields as required.
 */
package com.huawei.bigdata.om.web.api.model.host;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIRack {

    @ApiModelProperty(value = "机架名称", required = true)
    private String rackName;

    @ApiModelProperty(value = "主机个数", required = true)
    private int hostNum;
}
