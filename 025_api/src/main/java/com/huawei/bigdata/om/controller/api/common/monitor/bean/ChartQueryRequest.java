/*
 * Pairs monitor query parameters with a metric group definition; Lombok generates accessors,
 * equality, hashing and toString from both fields.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class ChartQueryRequest {
    private MonitorQueryParams queryParams;
    private MetricGroupDefinitionBean groupDefinitionBean;
}
