/*
 * Pie chart model placeholder; it declares no fields yet.
 */
package com.huawei.bigdata.om.web.api.model.chart;

public class APIChartPie {
    // 饼状图
}
