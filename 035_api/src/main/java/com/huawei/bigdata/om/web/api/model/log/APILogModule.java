/*
 * Names one log module and gives its path as a string.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APILogModule {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("path")
    private String path;
}
