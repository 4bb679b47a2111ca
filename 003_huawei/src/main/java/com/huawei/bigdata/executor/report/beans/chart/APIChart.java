package com.huawei.bigdata.executor.report.beans.chart;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A chart of the manager's monitoring API v2: what it shows and its series.
 */
@Data
public class APIChart {
    private String id;

    private String title;

    private String description;

    private APIChartType type;

    private String unit;

    private String dataType;

    private String classification;

    private String webHelpFile;

    private boolean display;

    private List<APISeries> seriesArray = new ArrayList<>();
}
