/*
 * Pairs monitor query parameters with a metric group definition; Lombok generates its accessors.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import lombok.Data;

@Data public class ChartQueryRequest {
    private MonitorQueryParams queryParams;
    private MetricGroupDefinitionBean groupDefinitionBean;
}
