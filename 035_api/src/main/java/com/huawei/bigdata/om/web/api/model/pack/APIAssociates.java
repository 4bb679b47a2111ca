/*
 * Lombok data holder pairing a component name with a free-text description string, with Swagger
 * annotations describing each field.
 */
package com.huawei.bigdata.om.web.api.model.pack;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIAssociates {
    @ApiModelProperty("component name")
    private String componentName;

    @ApiModelProperty("desc")
    private String desc;
}
