/*
 * Storage usage for one NameService, with total and used given in the unit that unit names. The
 * String fields start as null and the int counts start at zero.
 */
package com.huawei.bigdata.om.web.api.model.az;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIAzStorage {
    @ApiModelProperty(value = "NameService名称")
    private String nameservice;

    @ApiModelProperty(value = "总存储")
    private int total;

    @ApiModelProperty(value = "已使用存储")
    private int used;

    @ApiModelProperty(value = "存储单位")
    private String unit;
}
