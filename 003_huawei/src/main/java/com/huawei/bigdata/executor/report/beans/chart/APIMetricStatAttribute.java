/*
 * Lists eight statistic selectors as plain constants, starting with NA.
 */
package com.huawei.bigdata.executor.report.beans.chart;

public enum APIMetricStatAttribute {

    NA,
    TOP,
    AVG,
    BOTTOM,
    SUM,
    TOP1,
    TOP2,
    TOP3
}
