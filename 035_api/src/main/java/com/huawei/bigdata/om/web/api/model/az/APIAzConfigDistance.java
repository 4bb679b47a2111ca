/*
 * Describes one link from a start AZ to an end AZ by name, with the distance kept as a string.
 */
package com.huawei.bigdata.om.web.api.model.az;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIAzConfigDistance {
    @ApiModelProperty("起点az名称")
    private String startAz;

    @ApiModelProperty("终点az名称")
    private String endAz;

    @ApiModelProperty("两az直接距离")
    private String distance;
}
