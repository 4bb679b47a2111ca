/*
 * Describes one chart: identity, cluster and service, display text, chart type, data type and
 * unit, two display flags, and the series it plots.
 */
package com.huawei.bigdata.om.web.api.model.chart;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIChart {
    @ApiModelProperty("id")
    private String id;

    @ApiModelProperty("cluster name")
    private String clusterName;

    @ApiModelProperty("service")
    private String service;

    @ApiModelProperty("title")
    private String title;

    @ApiModelProperty("description")
    private String description;

    @ApiModelProperty("type")
    private APIChartType type;

    @ApiModelProperty("classification")
    private String classification;

    @ApiModelProperty("data type")
    private String dataType;

    @ApiModelProperty("unit")
    private String unit;

    @ApiModelProperty("display")
    private boolean display;

    @ApiModelProperty("default display")
    private boolean defaultDisplay;

    @ApiModelProperty("web help file")
    private String webHelpFile;

    /**
     * Starts as an empty mutable list, so a fresh chart has no series rather than null; a setter
     * call can still replace it, even with null.
     */
    @ApiModelProperty("series array")
    private List<APISeries> seriesArray = new ArrayList<>();
}
