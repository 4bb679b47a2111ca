/*
 * Carries an error code and an error message as strings. Lombok @Data generates the accessors,
 * equals, hashCode and toString.
 */
package com.huawei.bigdata.om.web.api.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIErrorResponse {
    @ApiModelProperty("error code")
    private String errorCode;

    @ApiModelProperty("error message")
    private String errorMessage;
}
