/*
 * Refers to a related instance by its string id only.
 */
package com.huawei.bigdata.om.web.api.model.instance;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIRelationInstance {
    @ApiModelProperty("id")
    private String id;
}
