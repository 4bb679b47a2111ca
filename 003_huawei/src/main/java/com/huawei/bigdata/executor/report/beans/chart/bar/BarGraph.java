package com.huawei.bigdata.executor.report.beans.chart.bar;

import com.huawei.bigdata.executor.report.beans.chart.base.BaseGraph;

import java.util.List;

/**
 * A bar chart whose points are the buckets. The list is stored as passed in, and it stays null
 * after the default constructor.
 */
public class BarGraph extends BaseGraph {
    /**
     * 各区间分数集合
     */
    private List<BarBean> points;

    /**
     * BarGraph缺省构造函数
     */
    public BarGraph() {
    }

    /**
     * BarGraph构造函数
     * 
     * @param chartId 图表id
     * @param points 各区间分数集合
     */
    public BarGraph(String chartId, List<BarBean> points) {
        // The chart id is kept in BaseGraph.
        super(chartId);
        this.points = points;
    }

    /**
     * @return 返回 points
     */
    public List<BarBean> getPoints() {
        return points;
    }

    /**
     * @param points 要设置的 points
     */
    public void setPoints(List<BarBean> points) {
        this.points = points;
    }
}
