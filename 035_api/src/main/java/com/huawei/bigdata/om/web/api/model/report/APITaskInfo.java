/*
 * Label and value string pair with Lombok-generated accessors, equality and hashing.
 */
package com.huawei.bigdata.om.web.api.model.report;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APITaskInfo {
    @ApiModelProperty("label")
    private String label;

    @ApiModelProperty("value")
    private String value;
}
