/*
 * Request that names a name service and a path within it.
 */
package com.huawei.bigdata.om.web.api.model.az;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIAzPathRequest {
    @ApiModelProperty("name service")
    private String nameService;

    @ApiModelProperty("path")
    private String path;
}
