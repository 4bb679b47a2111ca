/*
 * Pairs a hostname with its rack; Lombok generates the getters and setters.
 */
package com.huawei.bigdata.om.web.api.model.host;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIHostRack {
    @ApiModelProperty("主机名")
    private String hostname;

    @ApiModelProperty("机架")
    private String rack;
}
