/*
 * Usage of a resource pool queue: used virtual cores and memory, plus counts of active and pending
 * applications, all int fields that start at zero.
 */
package com.huawei.bigdata.om.web.api.model.tenant.capacity;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 资源池队列的资源使用情况
 */
@Data
public class APIResourcePoolCSQueueUsage {
    @ApiModelProperty("已使用的虚拟CPU核数")
    private int usedVCores;

    @ApiModelProperty("已使用的内存")
    private int usedMemory;

    @ApiModelProperty("正在运行的任务个数")
    private int activeApplicationNumber;

    @ApiModelProperty("挂起的任务个数")
    private int pendingApplicationNumber;
}
