/*
 * Represents one chart value as four strings. Each field starts as an empty string, so an unset
 * field reads as empty instead of null.
 */
package com.huawei.bigdata.om.web.api.model.report;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 监控信息值对象，表示图表中的单个数据。
 *
 */
@Data
public class APIReportData {

    @ApiModelProperty("x轴数据")
    private String XValue = "";

    @ApiModelProperty("Y轴数据")
    private String YValue = "";

    @ApiModelProperty("描述信息")
    private String description = "";

    @ApiModelProperty("扩展信息")
    private String extend = "";
}
