/*
 * Summary of one recovery task: its name, cluster id and name, creation time as a string, progress
 * and a status shared with backups.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIRecoveryTask {
    @ApiModelProperty("task name")
    private String taskName;

    @ApiModelProperty("cluster id")
    private int clusterId;

    @ApiModelProperty("cluster name")
    private String clusterName;

    @ApiModelProperty("create time")
    private String createTime;

    /**
     * A float that defaults to 0 when unset.
     */
    @ApiModelProperty("progress")
    private float progress;

    @ApiModelProperty("status")
    private APIBackupStatus status;
}
