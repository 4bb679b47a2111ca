/*
 * Per-instance CPU usage entry for a host, naming the service, component and role instance that
 * consumes it.
 */
package com.huawei.bigdata.om.web.api.model.host;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 主机CPU资源信息
 */
@Data
public class ApiHostCpuResource {

    @ApiModelProperty("服务内部名称")
    private String serviceName;

    @ApiModelProperty("组件名称")
    private String componentName;

    @ApiModelProperty("服务展示名称")
    private String displayName;

    @ApiModelProperty("实例Id")
    private String roleId;

    @ApiModelProperty("实例名称")
    private String roleName;

    @ApiModelProperty("实例组名称")
    private String instanceGroupName;

    /**
     * The CPU amount is carried as a string and is the only required field.
     */
    @ApiModelProperty(value = "CPU大小", required = true)
    private String cpuUsed;
}
