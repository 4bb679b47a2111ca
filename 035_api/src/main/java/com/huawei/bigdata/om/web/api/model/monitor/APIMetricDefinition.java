/*
 * Defines a metric: name, display name, description, unit, data type, and a stat mode from the
 * nested enum.
 */
package com.huawei.bigdata.om.web.api.model.monitor;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIMetricDefinition {
    @ApiModelProperty("metric name")
    private String metricName;

    @ApiModelProperty("display name")
    private String displayName;

    @ApiModelProperty("description")
    private String description;

    @ApiModelProperty("unit")
    private String unit;

    @ApiModelProperty("data type")
    private String dataType;

    @ApiModelProperty("stat mode")
    private APIMetricStatMode statMode;

    /**
     * Four modes: NA, AVG, SUM and TOP_AVG; the field is null until set.
     */
    public enum APIMetricStatMode {
        NA, AVG, SUM, TOP_AVG
    }
}
