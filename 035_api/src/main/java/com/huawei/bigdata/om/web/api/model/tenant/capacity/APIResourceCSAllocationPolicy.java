/*
 * Resource allocation policy combining an available resource quota, a list of allocation views and
 * a total count.
 */
package com.huawei.bigdata.om.web.api.model.tenant.capacity;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源分配策略
 */
@Data
public class APIResourceCSAllocationPolicy {
    @ApiModelProperty("可用资源配额")
    private APICSAvailableResourceQuota availableResourceQuota;

    /**
     * Starts as an empty list, while the quota field starts null; total is set separately from
     * this list's size.
     */
    @ApiModelProperty("资源分配")
    private List<APIResourceCSAllocationView> resourceAllocations = new ArrayList<>();

    @ApiModelProperty("资源分配总数")
    private int total;
}
