/*
 * Describes a query for monitoring data: a time range, a node type, the metrics to fetch, the
 * hosts and an optional sub-metric name. Text fields start as empty strings and lists start empty,
 * so unset parts never read null. Lombok @Data adds the accessors.
 */
package com.huawei.bigdata.om.web.api.model.monitor;

import com.huawei.bigdata.om.web.api.model.service.APIServiceMetric;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIMonitorCollectRequest
{
    @ApiModelProperty("起始时间")
    private String from = "";
    
    @ApiModelProperty("截止时间")
    private String to = "";
    
    @ApiModelProperty("主机类型")
    private String metricNodeType = "";
    
    @ApiModelProperty(required = true, value = "查询列表")
    private List<APIServiceMetric> queryMetrics = new ArrayList<APIServiceMetric>();
    
    @ApiModelProperty("节点列表")
    private List<String> hosts = new ArrayList<String>();
    
    @ApiModelProperty("用于查询特定小指标")
    private String subMetricName = "";
}
