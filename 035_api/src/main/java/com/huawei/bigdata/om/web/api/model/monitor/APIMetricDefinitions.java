/*
 * Wraps a list of metric definitions as one response body; the list starts empty rather than null.
 */
package com.huawei.bigdata.om.web.api.model.monitor;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIMetricDefinitions
{
    @ApiModelProperty("监控指标定义列表")
    private List<APIMetricDefinition> metricDefinitions = new ArrayList<APIMetricDefinition>();
}
