/*
 * Pairs one AZ name with the IP matching expression that applies to hosts in that AZ.
 */
package com.huawei.bigdata.om.web.api.model.tool;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIAzIpPattern {

    @ApiModelProperty(value = "AZ名称", required = true)
    private String azName;

    @ApiModelProperty(value = "每个AZ下IP匹配表达式", required = true)
    private String ipPattern;

}
