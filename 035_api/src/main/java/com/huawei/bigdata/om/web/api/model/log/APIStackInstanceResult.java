/*
 * Result for one instance: its name, host ip and an error description.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIStackInstanceResult {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("host ip")
    private String hostIp;

    @ApiModelProperty("error description")
    private String errorDescription;
}
