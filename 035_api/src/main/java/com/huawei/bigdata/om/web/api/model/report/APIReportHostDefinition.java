/*
 * Describes one host report definition as plain strings: id, name, title, unit, data type,
 * classification, metric report type and a web help file reference. Two separate booleans follow,
 * one for whether it can be displayed and one for whether it is displayed by default.
 */
package com.huawei.bigdata.om.web.api.model.report;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIReportHostDefinition {
    @ApiModelProperty("id")
    private String id;

    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("title")
    private String title;

    @ApiModelProperty("unit")
    private String unit;

    @ApiModelProperty("data type")
    private String dataType;

    @ApiModelProperty("classification")
    private String classification;

    @ApiModelProperty("metric report type")
    private String metricReportType;

    @ApiModelProperty("web help file")
    private String webHelpFile;

    @ApiModelProperty("display")
    private boolean display;

    @ApiModelProperty("default display")
    private boolean defaultDisplay;
}
