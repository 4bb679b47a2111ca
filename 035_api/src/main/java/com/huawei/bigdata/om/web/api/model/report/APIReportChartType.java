package com.huawei.bigdata.om.web.api.model.report;

/**
 * 报表图表类型
 *
 */
public enum APIReportChartType {
    // 线形图
    LINE,
    // 柱状图
    BAR,
    // 饼图
    PIE,
    //面积图
    AREA,
    //表格
    TABLE,
    // 堆叠面积图
    STACK_AREA
}
