/*
 * Request model carrying one plain text string.
 */
package com.huawei.bigdata.om.web.api.model.tool;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APICharsEncryptRequest {
    @ApiModelProperty("plain text")
    private String plainText;
}
