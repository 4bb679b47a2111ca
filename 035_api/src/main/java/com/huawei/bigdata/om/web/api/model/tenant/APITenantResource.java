/*
 * Describes one tenant resource as an API model with Lombok-generated accessors; strings default
 * to empty and the relation type to SHARE, so unset values read as those rather than null.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 租户资源模型
 */
@Data
public class APITenantResource {

    @ApiModelProperty(value = "服务名称", required = true)
    private String serviceName = "";

    @ApiModelProperty(value = "组件名称")
    private String componentName = "";

    @ApiModelProperty(value = "显示名称, POST和PUT请求中不需要指定该属性")
    private String displayName = "";

    @ApiModelProperty(value = "资源关联类型", required = true)
    private APIResourceRelationType relationType = APIResourceRelationType.SHARE;

    @ApiModelProperty(value = "服务状态，不支持修改")
    private String serviceStatus = "";

    /**
     * Unlike the other fields, this has no default, so it stays null unless the caller sets it.
     */
    @ApiModelProperty(value = "资源类型", required = true)
    private APITenantResourceType resourceType;

    @ApiModelProperty(value = "子类型")
    private String subType = "";
}
