/*
 * One chart point that keeps both axis values as strings, with empty-string defaults so unset
 * values are never null.
 */
package com.huawei.bigdata.om.web.api.model.chart;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APISeriesData {

    @ApiModelProperty(value = "x轴数据", required = true)
    private String XValue = "";

    @ApiModelProperty(value = "Y轴数据", required = true)
    private String YValue = "";

    @ApiModelProperty(value = "扩展描述信息，比如该数据所属的主机名")
    private String comments = "";
}
