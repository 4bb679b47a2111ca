/*
 * Names a configuration classification and gives its description, both as plain strings.
 */
package com.huawei.bigdata.om.web.api.model.config;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIConfigClassification {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("description")
    private String description;
}
