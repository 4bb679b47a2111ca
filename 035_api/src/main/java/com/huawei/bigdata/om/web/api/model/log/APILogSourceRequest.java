/*
 * One log source in a gather request: cluster id and name, source type, and services as a single
 * string rather than a list.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APILogSourceRequest {
    @ApiModelProperty("cluster id")
    private int clusterId;

    @ApiModelProperty("cluster name")
    private String clusterName;

    @ApiModelProperty("source type")
    private SourceType sourceType;

    @ApiModelProperty("services")
    private String services;
}
