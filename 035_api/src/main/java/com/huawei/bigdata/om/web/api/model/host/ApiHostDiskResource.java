/*
 * Per-instance disk usage entry for a host, naming the service, component and role instance along
 * with the path type and its disk entries.
 */
package com.huawei.bigdata.om.web.api.model.host;

import com.huawei.bigdata.om.web.api.model.config.ApiPathType;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.List;

/**
 * 主机磁盘资源信息
 */
@Data
public class ApiHostDiskResource {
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

    @ApiModelProperty("路径类型")
    private ApiPathType pathType;

    /**
     * Each string holds a disk path together with its size, read in the unit given by diskUnit.
     */
    @ApiModelProperty(value = "磁盘路径和大小", required = true)
    private List<String> diskPathMemory;

    /**
     * The unit defaults to kb when the caller does not set one.
     */
    @ApiModelProperty(value = "磁盘容量单位", required = true)
    private String diskUnit = "kb";
}
