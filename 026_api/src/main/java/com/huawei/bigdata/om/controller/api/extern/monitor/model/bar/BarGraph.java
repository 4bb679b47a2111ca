package com.huawei.bigdata.om.controller.api.extern.monitor.model.bar;

import com.huawei.bigdata.om.controller.api.extern.monitor.model.base.BaseGraph;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * Bar chart graph: the chart id and top flag of BaseGraph and the bars.
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class BarGraph extends BaseGraph {
    private static final long serialVersionUID = 1L;

    private List<BarBean> points;

    public BarGraph(String chartId, List<BarBean> points) {
        super(chartId);
        this.points = points;
    }
}
