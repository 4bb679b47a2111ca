package com.huawei.bigdata.om.web.api.model.tenant.superior;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * APIResourcePoolSSAllocation (资源池资源分配视图类)
 */
@Data
public class APIResourcePoolSSAllocation {
    /**
     * 资源池名称
     */
    @ApiModelProperty(value = "资源池名称")
    private String resourcePoolName;

    /**
     * 资源分配
     */
    @ApiModelProperty(value = "资源分配")
    private APIResourceSSAllocation resourceAllocation = null;

    /**
     * 使用状态（不支持修改）
     */
    @ApiModelProperty(value = "使用状态", notes = "不支持修改")
    private APIResourcePoolSSQueueUsage usage;
}
