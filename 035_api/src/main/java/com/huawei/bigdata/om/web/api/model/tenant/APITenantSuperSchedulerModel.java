/*
 * Holds resource pool allocations and one queue configuration for the API; the allocation list
 * starts empty, while the queue configuration stays null until set.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import com.huawei.bigdata.om.web.api.model.tenant.superior.APIResourcePoolSSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APISSQueueConfig;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 租户超级调度器模型
 */
@Data
public class APITenantSuperSchedulerModel {

    @ApiModelProperty(value = "资源分配")
    private List<APIResourcePoolSSAllocation> resourceAllocations = new ArrayList<>();

    @ApiModelProperty(value = "队列配置")
    private APISSQueueConfig queueConfigs;
}
