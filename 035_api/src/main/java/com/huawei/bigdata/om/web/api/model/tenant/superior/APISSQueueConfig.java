/*
 * Holds the settings and live counts of one queue as the tenant API exposes them: integer limits,
 * two application counters, and four enum switches. The switches default to FIFO, ACTIVE, OPEN and
 * FALSE whenever a caller leaves them unset. Lombok's @Data supplies accessors, equals, hashCode
 * and toString, and the Swagger annotations only describe each field in the API documentation.
 */
package com.huawei.bigdata.om.web.api.model.tenant.superior;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APISSQueueConfig {

    /**
     * The int fields start at 0 when not set, so an unset limit looks the same as an explicit
     * zero.
     */
    @ApiModelProperty(value = "AM最多占有资源")
    private int maxMasterShare;

    @ApiModelProperty(value = "每个YARN容器最多分配核数")
    private int maxAllocUnitVcores;

    @ApiModelProperty(value = "每个YARN容器最大分配内存")
    private int maxAllocUnitMemory;

    @ApiModelProperty(value = "最多运行任务数")
    private int maxRunningAlloc;

    @ApiModelProperty(value = "每个用户最多运行任务数")
    private int maxRunningAllocPerUser;

    @ApiModelProperty(value = "最多挂起任务数")
    private int maxPendingAlloc;

    @ApiModelProperty(value = "预留Container数量")
    private int reservedContainer;

    @ApiModelProperty(value = "正在挂起的任务数")
    private int pendingApplications;

    @ApiModelProperty(value = "正在运行的任务数")
    private int runningApplications;

    /**
     * Because of these initializers a new config has no null enum fields, but the generated
     * setters still accept null.
     */
    @ApiModelProperty(value = "资源分配规则")
    private APIallocOrderPolicy allocOrderPolicy = APISSQueueConfig.APIallocOrderPolicy.FIFO;

    @ApiModelProperty(value = "默认资源标签")
    private String defaultResourceSelect = "";

    @ApiModelProperty(value = "Active状态")
    private APIactiveState activeState = APISSQueueConfig.APIactiveState.ACTIVE;

    @ApiModelProperty(value = "Open状态")
    private APIopenState openState = APISSQueueConfig.APIopenState.OPEN;

    @ApiModelProperty(value = "队列容灾迁移开关")
    private APIDRMigrationState DRMigration = APISSQueueConfig.APIDRMigrationState.FALSE;

    public enum APIallocOrderPolicy {
        FIFO, FAIR
    }

    public enum APIactiveState {
        ACTIVE, INACTIVE
    }

    public enum APIopenState {
        OPEN, CLOSED
    }

    public enum APIDRMigrationState {
        TRUE, FALSE
    }
}
