/*
 * Minimal role reference that carries only the role name.
 */
package com.huawei.bigdata.om.web.api.model.role;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APILightRole {
    @ApiModelProperty("name")
    private String name;
}
