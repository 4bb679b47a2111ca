/*
 * Data holder for one component's configuration: its name, its per-role configuration lists and
 * its service-level configuration definitions, with Lombok-generated accessors.
 */
package com.huawei.bigdata.om.web.api.model.config;

import com.huawei.bigdata.om.web.api.model.role.APIRoleConfigurations;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIComponentConfiguration {
    @ApiModelProperty("组件名称")
    private String componentName = "";

    /**
     * Both lists start empty rather than null, so callers can iterate or append without null
     * checks.
     */
    @ApiModelProperty("角色配置项")
    private List<APIRoleConfigurations> rolesConfigurations = new ArrayList<>();

    @ApiModelProperty("服务级别配置项列表")
    private List<APIConfigurationDefinition> configurations = new ArrayList<>();
}
