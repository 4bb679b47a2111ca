package com.huawei.bigdata.executor.report.beans.chart.base;

/**
 * Fields shared by bar and pie charts. topInfo starts false and unit starts null until they are
 * set.
 */
public class BaseGraph {
    /**
     * 图表id
     */
    private String chartId;
    
    /**
     * 是否有top信息
     */
    private boolean topInfo = false;

    /**
     * Unit text for the chart. It is null unless setUnit is called.
     */
    private String unit;
    
    /**
     * 缺省构造函数
     */
    public BaseGraph() {
    }
    
    /**
     * 构造函数
     * 
     * @param chartId 图表id
     */
    public BaseGraph(String chartId) {
        this.chartId = chartId;
    }

    /**
     * @return 返回 chartId
     */
    public String getChartId() {
        return chartId;
    }

    /**
     * @param chartId 要设置的 chartId
     */
    public void setChartId(String chartId) {
        this.chartId = chartId;
    }

    /**
     * @return 返回 topInfo
     */
    public boolean isTopInfo() {
        return topInfo;
    }

    /**
     * @param topInfo 要设置的 topInfo
     */
    public void setTopInfo(boolean topInfo) {
        this.topInfo = topInfo;
    }

    /**
     * @return 返回 unit
     */
    public String getUnit() {
        return unit;
    }

    /**
     * @param unit 要设置的 unit
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }
}
