/*
 * Lists the statistic labels a metric series can carry; APIMetric uses NA as its default.
 */
package com.huawei.bigdata.om.web.api.model.monitor;

/** 指标统计类型
 */
public enum APIMetricStatAttribute
{
    NA, TOP, AVG, BOTTOM, SUM, TOP1, TOP2, TOP3
}
