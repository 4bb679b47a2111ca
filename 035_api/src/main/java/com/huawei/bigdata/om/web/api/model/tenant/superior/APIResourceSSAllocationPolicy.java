package com.huawei.bigdata.om.web.api.model.tenant.superior;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * APIResourceSSAllocationPolicy(资源分配策略视图类)
 */
@Data
public class APIResourceSSAllocationPolicy {
    /**
     * 资源分配总数
     */
    @ApiModelProperty(value = "资源分配总数")
    private int totalCount;

    /**
     * 可用资源配额
     */
    @ApiModelProperty(value = "可用资源配额")
    private APISSAvailableResourceQuota availableResourceQuota;

    /**
     * 剩余资源配额
     */
    @ApiModelProperty(value = "剩余资源配额")
    private APISSRemainResourceQuota remainResourceQuota;

    /**
     * 资源分配
     */
    @ApiModelProperty(value = "资源分配")
    private List<APIResourceSSAllocationView> resourceAllocations = new ArrayList<>();
}
