/*
 * A searchable log category: name, path and log file name, all plain strings.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APILogSearchSupportCategory {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("path")
    private String path;

    @ApiModelProperty("log file name")
    private String logFileName;
}
