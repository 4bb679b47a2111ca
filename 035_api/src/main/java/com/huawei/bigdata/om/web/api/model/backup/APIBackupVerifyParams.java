/*
 * Request body for verifying a backup; Lombok @Data generates accessors, equals, hashCode and
 * toString, and the defaults supply a fresh backup entity and the cluster object type.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIBackupVerifyParams {
    @ApiModelProperty(value = "备份实体", required = true)
    private APIBackupEntity backupEntity = new APIBackupEntity();

    @ApiModelProperty(value = "备份对象", required = true)
    private APIBackRecoveryObjectType objectType = APIBackRecoveryObjectType.CLUSTER;

    @ApiModelProperty("集群Id")
    private int clusterId;

    @ApiModelProperty("备份任务名")
    private String taskName;
}
