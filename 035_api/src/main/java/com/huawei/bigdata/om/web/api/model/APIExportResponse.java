/*
 * Response bean that holds only the name of an exported file.
 */
package com.huawei.bigdata.om.web.api.model;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIExportResponse {
    @ApiModelProperty("file name")
    private String fileName;
}
