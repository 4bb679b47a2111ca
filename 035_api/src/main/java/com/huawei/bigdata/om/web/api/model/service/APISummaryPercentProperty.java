/*
 * Holds a usage figure as a total amount, a used amount and a unit string. Both amounts are
 * doubles, so fractional quantities fit.
 */
package com.huawei.bigdata.om.web.api.model.service;

import io.swagger.annotations.ApiModelProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@Setter
@Getter
@ToString
public class APISummaryPercentProperty {
    @ApiModelProperty("总共有的数量")
    private double total;

    @ApiModelProperty("已使用的数量")
    private double current;

    @ApiModelProperty("单位")
    private String unit;
}
