/*
 * Lombok data bean, documented for Swagger, that groups one capacity scheduler view into resource
 * allocations, queue configuration and queue usage.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import com.huawei.bigdata.om.web.api.model.tenant.capacity.APICSQueueConfig;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APIResourcePoolCSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APIResourcePoolCSQueueUsage;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 容量调度器数据模型
 *
 */
@Data
public class APITenantCapacitySchedulerModel {
    /**
     * Starts as an empty list, so the getter returns a list rather than null unless the setter is
     * given null.
     */
    @ApiModelProperty("资源分配")
    private List<APIResourcePoolCSAllocation> resourceAllocation = new ArrayList<>();

    @ApiModelProperty("队列配置")
    private APICSQueueConfig queueConfigs;

    /**
     * The "not modifiable" note only documents the API; Lombok still generates a setter.
     */
    @ApiModelProperty(value = "队列状态", notes = "不支持修改")
    private APIResourcePoolCSQueueUsage usage;
}
