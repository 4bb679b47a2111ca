/*
 * Describes a recovery task as a named list of recovery entities for one object type and cluster.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIRecoveryConfig {
    @ApiModelProperty(value = "任务名称", required = true)
    private String taskName = "";

    @ApiModelProperty("恢复实体列表")
    private List<APIRecoveryEntity> recoveryEntities = new ArrayList<>();

    @ApiModelProperty("备份对象")
    private APIBackRecoveryObjectType objectType = APIBackRecoveryObjectType.CLUSTER;

    /**
     * A primitive int, so an omitted cluster id reads as 0 rather than null.
     */
    @ApiModelProperty("集群Id")
    private int clusterId;
}
