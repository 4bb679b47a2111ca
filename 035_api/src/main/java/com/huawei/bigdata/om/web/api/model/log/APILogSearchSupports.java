/*
 * Top of the log search support tree: cluster id and name, source type, then services, each
 * holding its roles.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APILogSearchSupports {
    @ApiModelProperty("cluster id")
    private int clusterId;

    @ApiModelProperty("cluster name")
    private String clusterName;

    @ApiModelProperty("source type")
    private SourceType sourceType;

    @ApiModelProperty("services")
    private List<APILogSearchSupportService> services = new ArrayList<>();
}
