/*
 * One execution record of a recovery task: its name, status, start and end times as strings,
 * progress and a detail string.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIRecoveryTaskRecord {
    @ApiModelProperty("task name")
    private String taskName;

    /**
     * Uses the same status type as backup tasks.
     */
    @ApiModelProperty("status")
    private APIBackupStatus status;

    @ApiModelProperty("start time")
    private String startTime;

    @ApiModelProperty("end time")
    private String endTime;

    @ApiModelProperty("progress")
    private float progress;

    @ApiModelProperty("detail")
    private String detail;
}
