/*
 * Describes one redistribution setting as key, value, type and unit strings; the value itself is
 * not typed here.
 */
package com.huawei.bigdata.om.web.api.model.tenant.mppdb;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIMppRedistributeProperty {
    @ApiModelProperty("key")
    private String key;

    @ApiModelProperty("value")
    private String value;

    @ApiModelProperty("type")
    private String type;

    @ApiModelProperty("unit")
    private String unit;
}
