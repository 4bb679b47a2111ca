/*
 * Associates a service name with a list of metric strings; the list starts empty rather than null.
 */
package com.huawei.bigdata.om.web.api.model.service;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIServiceMetric {
    @ApiModelProperty("service name")
    private String serviceName;

    @ApiModelProperty("metrics")
    private List<String> metrics = new ArrayList<>();
}
