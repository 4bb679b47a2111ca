/*
 * Line chart built from BaseGraph's chart id plus the series and the labels shown with it; through
 * callSuper, equals and hashCode also compare BaseGraph's fields.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.model.line;

import com.huawei.bigdata.om.controller.api.extern.monitor.model.base.BaseGraph;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class LineGraph extends BaseGraph {
    private static final long serialVersionUID = 1L;

    private String metricSenceType;

    private List<MonitorData> seriesArray;

    private String title;

    private String dataType;

    private String description;

    private String metricWebHelpFile;

    private String unit;

    /**
     * Sets only the chart id and the series; title, unit and the other labels stay null until
     * their setters run.
     */
    public LineGraph(String chartId, List<MonitorData> seriesArray) {
        super(chartId);
        this.seriesArray = seriesArray;
    }
}
