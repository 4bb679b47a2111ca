/*
 * Carries the fields shared by every chart shape sent to the web page: a chart id, a flag for
 * whether the chart has top information, and the metric's unit. Subclasses such as LineGraph set
 * the id through the one-argument constructor and the unit through setUnit.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

/**
 * 功能描述       具体指标数据展现类型，该基类具有曲线图、表格等各种具体实现，如需要扩展其他比如柱状图等，也需要
 * 继承该基类。
 */
public class BaseGraph
{
    /**
     * 统计任务下报表的唯一标识
     */
    private String chartId;
    
    /**
     * 是否需要进行单独处理(即是否存在topInfo）
     */
    private boolean topInfo = false;
    
    /**
     * 表示具体监控项的单位信息
     */
    private String unit;
    
    public BaseGraph()
    {
    }
    
    public BaseGraph(String chartId)
    {
        this.chartId = chartId;
    }
    
    public String getChartId()
    {
        return chartId;
    }
    
    public void setChartId(String chartId)
    {
        this.chartId = chartId;
    }
    
    /**
     * False unless setTopInfo(true) is called, since the field starts false and no constructor
     * sets it.
     */
    public boolean isTopInfo()
    {
        return topInfo;
    }
    
    public void setTopInfo(boolean topInfo)
    {
        this.topInfo = topInfo;
    }

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }
}
