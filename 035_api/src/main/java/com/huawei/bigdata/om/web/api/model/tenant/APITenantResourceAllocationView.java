/*
 * Pairs a tenant with a list of resource pool allocations for the API; the list starts empty
 * rather than null, so callers can add to it directly.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import com.huawei.bigdata.om.web.api.model.tenant.capacity.APIResourcePoolCSAllocation;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 租户资源分配模型
 */
@Data
public class APITenantResourceAllocationView {

    @ApiModelProperty(value = "租户")
    private APITenant tenant;

    @ApiModelProperty(value = "资源分配")
    private List<APIResourcePoolCSAllocation> resourceAllocation = new ArrayList<>();
}
