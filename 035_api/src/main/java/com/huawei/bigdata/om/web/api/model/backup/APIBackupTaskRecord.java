/*
 * One execution record of a backup task: its name, type, status, start and end times as strings,
 * progress, detail and the entities backed up.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIBackupTaskRecord {
    @ApiModelProperty("task name")
    private String taskName;

    @ApiModelProperty("backup type")
    private APIBackupType backupType;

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

    /**
     * Starts empty, so a record with no entities returns an empty list.
     */
    @ApiModelProperty("backup entities")
    private List<APIBackupEntity> backupEntities = new ArrayList<>();
}
