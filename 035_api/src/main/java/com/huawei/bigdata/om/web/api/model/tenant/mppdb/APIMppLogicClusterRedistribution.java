/*
 * Request body for redistributing a logical cluster: the target logical cluster name, a cluster ID
 * and a parallelism setting, with Lombok @Data supplying accessors.
 */
package com.huawei.bigdata.om.web.api.model.tenant.mppdb;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIMppLogicClusterRedistribution {

    @ApiModelProperty(value = "逻辑集群名称", required = true)
    private String logicClusterName;

    @ApiModelProperty(value = "集群ID")
    private int clusterID;

    /**
     * Parallelism defaults to 1 when not set.
     */
    @ApiModelProperty(value = "并发度", required = true)
    private int parallel = 1;
}
