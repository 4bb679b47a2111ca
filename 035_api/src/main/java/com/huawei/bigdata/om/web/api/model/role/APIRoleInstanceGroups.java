/*
 * Nests the per-role instance groups under one service or component.
 */
package com.huawei.bigdata.om.web.api.model.role;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIRoleInstanceGroups {
    /**
     * The three names default to empty strings, so a fresh instance has no null names.
     */
    @ApiModelProperty(value = "服务名称,内部服务")
    private String serviceName = "";

    @ApiModelProperty(value = "组件名称")
    private String componentName = "";

    @ApiModelProperty(value = "显示名称")
    private String displayName = "";

    @ApiModelProperty(value = "角色实例组")
    private List<APIRoleInstanceGroup> roleInstanceGroups = new ArrayList<>();
}
