/*
 * Groups a tenant's compute, storage and service resources with its resource statistics; the three
 * lists start empty, while the compute resource starts null and needs a null check before use.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 租户资源模型
 */
@Data
public class APITenantResourceModel {
    @ApiModelProperty(value = "计算资源")
    private APITenantCalcResource calcResource = null;

    @ApiModelProperty(value = "存储资源")
    private List<APITenantStorResource> storageResource = new ArrayList<>();

    @ApiModelProperty(value = "服务资源")
    private List<APITenantServiceResource> serviceResources = new ArrayList<>();

    @ApiModelProperty(value = "资源统计,不支持修改")
    private List<APITenantResourceQuota> resourceQuotaList = new ArrayList<>();
}
