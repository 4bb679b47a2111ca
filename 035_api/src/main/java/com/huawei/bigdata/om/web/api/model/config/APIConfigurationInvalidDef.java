/*
 * Reports one invalid configuration value, located by service, role, instance group, ip and config
 * file, with the item name and value plus an error type and details. Every field is a string that
 * stays null until set.
 */
package com.huawei.bigdata.om.web.api.model.config;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIConfigurationInvalidDef {
    @ApiModelProperty("service")
    private String service;

    @ApiModelProperty("role")
    private String role;

    @ApiModelProperty("instance group")
    private String instanceGroup;

    @ApiModelProperty("ip")
    private String ip;

    @ApiModelProperty("config file")
    private String configFile;

    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("value")
    private String value;

    @ApiModelProperty("error type")
    private String errorType;

    @ApiModelProperty("error details")
    private String errorDetails;
}
