/*
 * One metric sample for a host, with timestamp and value both kept as strings.
 */
package com.huawei.bigdata.om.web.api.model.monitor;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIMetricData {
    @ApiModelProperty("host")
    private String host;

    @ApiModelProperty("timestamp")
    private String timestamp;

    @ApiModelProperty("value")
    private String value;
}
