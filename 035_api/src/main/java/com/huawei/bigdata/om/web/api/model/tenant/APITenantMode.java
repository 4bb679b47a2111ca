/*
 * Lombok data bean, documented for Swagger, that reports which multi-tenant features are on
 * through four boolean flags. It also lists the cluster IDs under tenant management and under
 * logical cluster management.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 多租户模式
 *
 */
@Data
public class APITenantMode {
    /**
     * Each boolean flag is false until set.
     */
    @ApiModelProperty("租户资源标识")
    private boolean enable;

    @ApiModelProperty("资源池标识")
    private boolean resourcePoolFlag;

    @ApiModelProperty("逻辑集群标识")
    private boolean logicClusterFlag;

    @ApiModelProperty("超级调度器标识")
    private boolean superiorSchedulerFlag;

    /**
     * Both ID lists start empty rather than null.
     */
    @ApiModelProperty("租户管理集群标识")
    private List<Integer> tenantClusters = new ArrayList<>();

    @ApiModelProperty("逻辑集群管理标识")
    private List<Integer> logicClusters = new ArrayList<>();
}
