/*
 * Identifies one service by name, component name and display name, all as plain strings.
 */
package com.huawei.bigdata.om.web.api.model.servicepool;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APISSPSupportedService {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("component name")
    private String componentName;

    @ApiModelProperty("display name")
    private String displayName;
}
