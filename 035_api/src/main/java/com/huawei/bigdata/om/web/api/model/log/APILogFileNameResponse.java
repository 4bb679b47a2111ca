/*
 * Response carrying only the name of a log file.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APILogFileNameResponse {
    @ApiModelProperty("file name")
    private String fileName;
}
