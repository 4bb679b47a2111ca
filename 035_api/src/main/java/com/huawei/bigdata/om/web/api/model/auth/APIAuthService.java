/*
 * Describes a service for authorization: its name, component name, display name and description,
 * all strings.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIAuthService {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("component name")
    private String componentName;

    @ApiModelProperty("display name")
    private String displayName;

    @ApiModelProperty("description")
    private String description;
}
