/*
 * Pairs a configuration file name with its full content as one string.
 */
package com.huawei.bigdata.om.web.api.model.config;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIConfigFile {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("content")
    private String content;
}
