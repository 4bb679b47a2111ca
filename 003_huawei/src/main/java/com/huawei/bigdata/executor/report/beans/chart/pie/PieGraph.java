package com.huawei.bigdata.executor.report.beans.chart.pie;

import com.huawei.bigdata.executor.report.beans.chart.base.BaseGraph;

import java.util.List;

/**
 * A pie chart holding its slices. The list passed in is stored as is, and points is null after the
 * default constructor.
 */
public class PieGraph extends BaseGraph {

    /**
     * 比例数据集合
     */
    private List<PieBean> points;

    /**
     * PieGraph缺省构造函数
     */
    public PieGraph() {
    }

    /**
     * PieGraph构造函数
     * @param chartId 图表id
     * @param points 比例数据集合
     */
    public PieGraph(String chartId, List<PieBean> points) {
        super(chartId);
        this.points = points;
    }

    /**
     * @return 返回 points
     */
    public List<PieBean> getPoints() {
        return points;
    }

    /**
     * @param points 要设置的 points
     */
    public void setPoints(List<PieBean> points) {
        this.points = points;
    }

}
