/*
 * Carries a required list of integer instance IDs that starts as an empty list. Lombok generates
 * its accessors.
 */
package com.huawei.bigdata.om.web.api.model.instance;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIInstanceList {
    @ApiModelProperty(value = "实例ID列表", required = true)
    private List<Integer> instances = new ArrayList<>();
}
