/*
 * Pairs a range and metric name with an APIReportTable; Lombok adds accessors.
 */
package com.huawei.bigdata.om.web.api.model.report;

import lombok.Data;

/**
 * 报表查询结果的缓存项。
 *
 */
@Data
public class APIReportCache {
    String range;

    APIReportTable apiReportTable;

    String metricName;
}
