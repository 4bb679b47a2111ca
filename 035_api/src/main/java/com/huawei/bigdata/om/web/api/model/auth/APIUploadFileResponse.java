/*
 * Response bean that holds the name of an uploaded file.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIUploadFileResponse {
    @ApiModelProperty("file name")
    private String fileName;
}
