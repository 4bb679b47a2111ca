/*
 * Groups the tenants that belong to one cluster for the REST API, with Lombok generating the
 * accessors.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 集群关联的租户信息
 */
@Data
public class APIClusterTenant {

    @ApiModelProperty(value = "集群ID")
    private int clusterId;

    /**
     * Starts as an empty list, so a new object returns no tenants rather than null.
     */
    @ApiModelProperty(value = "租户")
    private List<APITenant> tenants = new ArrayList<APITenant>();

    @ApiModelProperty(value = "叶子节点数量")
    private int leafTenantNum;
}
