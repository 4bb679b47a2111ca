/*
 * Summary of one backup task: its name, cluster id and name, type, status, creation time as a
 * string, period, progress and a suspend flag.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIBackupTask {
    @ApiModelProperty("task name")
    private String taskName;

    @ApiModelProperty("cluster id")
    private int clusterId;

    @ApiModelProperty("cluster name")
    private String clusterName;

    @ApiModelProperty("backup type")
    private APIBackupType backupType;

    @ApiModelProperty("status")
    private APIBackupStatus status;

    @ApiModelProperty("create time")
    private String createTime;

    /**
     * A primitive long, so an unset period reads as 0.
     */
    @ApiModelProperty("period")
    private long period;

    /**
     * A float progress value that defaults to 0 when unset.
     */
    @ApiModelProperty("progress")
    private float progress;

    @ApiModelProperty("suspend")
    private boolean suspend;
}
