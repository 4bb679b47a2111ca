/*
 * Pie chart model: a BaseGraph built with a chart ID plus the PieBean points to draw.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.model.pie;

import com.huawei.bigdata.om.controller.api.extern.monitor.model.base.BaseGraph;

import java.util.List;

public class PieGraph extends BaseGraph {

    /**
     * 饼图的数据点
     */
    private List<PieBean> points;

    public PieGraph() {
    }

    public PieGraph(String chartId, List<PieBean> points) {
        super(chartId);
        // The list is stored as given, not copied, so later changes by the caller show through.
        this.points = points;
    }

    /**
     * @return points,
     */
    public List<PieBean> getPoints() {
        return points;
    }

    /**
     * @param points,the points to set
     */
    public void setPoints(List<PieBean> points) {
        this.points = points;
    }

}
