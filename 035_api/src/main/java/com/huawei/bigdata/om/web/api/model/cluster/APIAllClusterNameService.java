/*
 * Swagger-documented model pairing a cluster ID and service name with that service's NameService
 * names; Lombok @Data generates the accessors.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAllClusterNameService
{
    @ApiModelProperty("集群ID")
    private int clusterId;

    @ApiModelProperty("服务名称")
    private String serviceName;

    /**
     * Starts empty, so a new instance holds no null list.
     */
    @ApiModelProperty("NameService名称列表")
    private List<String> nameList = new ArrayList<>();
}
