/*
 * Summarizes one metric as strings: its name, display name, minimum and maximum with their times,
 * and average. Every field defaults to empty.
 */
package com.huawei.bigdata.om.web.api.model.report;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 单个指标的统计值：最小值、最大值、平均值及对应时间。
 *
 */
@Data
public class APIReportMetricValues {
    @ApiModelProperty("指标名")
    private String metricName = "";

    @ApiModelProperty("指标显示名")
    private String description = "";

    @ApiModelProperty("最小值")
    private String min = "";

    /**
     * Like every value here it is a string, so any formatting is done before it is set.
     */
    @ApiModelProperty("最小值时间")
    private String minTime = "";

    @ApiModelProperty("最大值")
    private String max = "";

    @ApiModelProperty("最大值时间")
    private String maxTime = "";

    @ApiModelProperty("平均值")
    private String avg = "";

}
