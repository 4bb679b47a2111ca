/*
 * Request model for a backup task, with Lombok @Data generating accessors, equals, hashCode and
 * toString. By default a task is manual, targets a cluster and uses the hourly period mode, with
 * an empty name, start time and entity list. Swagger annotations document each field.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIBackupConfig {

    @ApiModelProperty(value = "任务名称", required = true)
    private String taskName = "";

    @ApiModelProperty(value = "备份类型")
    private APIBackupType backupType = APIBackupType.MANUAL;

    @ApiModelProperty(value = "开始时间")
    private String startTime = "";

    @ApiModelProperty(value = "周期")
    private long period;

    @ApiModelProperty(value = "周期模式")
    private APIBackupPeriodMode periodMode = APIBackupPeriodMode.BY_HOUR;

    /**
     * Per its annotation, 0 means a full backup first and incremental after, 1 means always full,
     * and 2 means a full backup every nTime runs.
     */
    @ApiModelProperty(value = "备份策略, 0: 首次全量备份，后续增量备份；1:每次都全量备份；2:每n次进行一次全量备份")
    private int backupStrategy;

    @ApiModelProperty(value = "每n次进行一次全量备份")
    private int nTime;

    @ApiModelProperty(value = "备份实体列表")
    private List<APIBackupEntity> backupEntities = new ArrayList<>();

    @ApiModelProperty(value = "备份对象")
    private APIBackRecoveryObjectType objectType = APIBackRecoveryObjectType.CLUSTER;

    @ApiModelProperty(value = "集群Id")
    private int clusterId;
}
