/*
 * Wraps the metric series of a reply in one list, which starts empty rather than null.
 */
package com.huawei.bigdata.om.web.api.model.monitor;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIMetrics
{
    @ApiModelProperty("指标数据列表")
    private List<APIMetric> metrics = new ArrayList<APIMetric>();
}
