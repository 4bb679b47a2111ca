/*
 * Lombok @Data model pairing a cluster ID with the names of its availability zones.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIClusterAzInfo
{
    @ApiModelProperty("集群ID")
    private int clusterId;

    /**
     * Starts empty rather than null for a new instance.
     */
    @ApiModelProperty("AZ名称列表")
    private List<String> azList = new ArrayList<>();
}
