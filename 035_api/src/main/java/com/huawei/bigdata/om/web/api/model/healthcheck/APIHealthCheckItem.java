/*
 * One health check item: its name, a status value and a result string.
 */
package com.huawei.bigdata.om.web.api.model.healthcheck;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIHealthCheckItem {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("status")
    private APIHealthCheckItemStatus status;

    @ApiModelProperty("result")
    private String result;
}
