/*
 * Wraps a list of clusters as one body; the list stays null until set.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.List;

@Data
public class APIClusters {
    @ApiModelProperty("集群列表")
    private List<APICluster> clusters;
}
