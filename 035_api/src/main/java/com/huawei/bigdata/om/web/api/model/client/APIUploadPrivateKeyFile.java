/*
 * Carries only the file name of an uploaded private key file.
 */
package com.huawei.bigdata.om.web.api.model.client;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIUploadPrivateKeyFile {
    @ApiModelProperty("file name")
    private String fileName;
}
