/*
 * Wraps a list of instance groups as an API model. The list starts empty rather than null, and
 * Lombok generates its accessors.
 */
package com.huawei.bigdata.om.web.api.model.instance;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * APIInstanceGroups
 * 实例组列表
 *
 */

@Data
public class APIInstanceGroups {

    @ApiModelProperty("实例组列表")
    private List<APIInstanceGroup> instanceGroups = new ArrayList<>();
}
