/*
 * Result of checking an expression, given as a two-constant enum plus a message.
 */
package com.huawei.bigdata.om.web.api.model.az;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIAzPloyExpressionCheckResponse {
    @ApiModelProperty("result")
    private AzDirectoryPloyResult result;

    @ApiModelProperty("message")
    private String message;

    /**
     * Uses TRUE and FALSE as enum constants rather than a boolean.
     */
    public enum AzDirectoryPloyResult {
        TRUE, FALSE
    }
}
