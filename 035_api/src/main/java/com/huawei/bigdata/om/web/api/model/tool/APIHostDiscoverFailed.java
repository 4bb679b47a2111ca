/*
 * Pairs a host IP string with a cause string for a failed discovery.
 */
package com.huawei.bigdata.om.web.api.model.tool;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIHostDiscoverFailed {
    @ApiModelProperty("ip")
    private String ip;

    @ApiModelProperty("cause")
    private String cause;
}
