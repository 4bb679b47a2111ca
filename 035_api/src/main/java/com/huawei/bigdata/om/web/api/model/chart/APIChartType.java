package com.huawei.bigdata.om.web.api.model.chart;

public enum APIChartType {
    LINE,    // 折线图
    BAR,     // 柱状图
    PIE,     // 饼状图
    AREA,    // 区域图

    /**
     * Series of these two types carry the TOP/BOTTOM/AVG or TOP1-3/SUM statistic attributes.
     */
    SUM_LINE,
    AVG_LINE,

    TOP_AVG_LINE,   // 平均值 Top 折线图
    TOP_BAR,     // Top 实例柱状图
}
