/*
 * Wraps an ordered list of summary properties, each carrying a typed value; the list starts empty.
 */
package com.huawei.bigdata.om.web.api.model.service;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APISummary {
    @ApiModelProperty("properties")
    private List<APISummaryProperty> properties = new ArrayList<>();
}
