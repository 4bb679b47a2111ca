/*
 * Carries a list of integer IDs, marked required for Swagger, that starts as an empty
 * zero-capacity list.
 */
package com.huawei.bigdata.om.web.api.model.config;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIConfigIdList {
    @ApiModelProperty(value = "实例ID列表", required = true)
    private List<Integer> configIds = new ArrayList<>(0);
}
