/*
 * Request body listing the host IPs to health-check; the list starts empty rather than null.
 */
package com.huawei.bigdata.om.web.api.model.host;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIHostHealthCheckRequest {
    @ApiModelProperty(value = "主机ip列表", required = true)
    private List<String> ipList = new ArrayList<>();
}
