/*
 * Holds a service's configuration definitions, split into role-level and service-level entries
 * under the internal service name; all fields default to empty, so an unfilled instance has no
 * nulls.
 */
package com.huawei.bigdata.om.web.api.model.service;

import com.huawei.bigdata.om.web.api.model.config.APIConfigurationDefinition;
import com.huawei.bigdata.om.web.api.model.role.APIRoleConfigurations;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务配置项信息详细
 */
@Data
public class APIServiceConfigurations {
    @ApiModelProperty(value = "服务名称,内部名称")
    private String name = "";

    @ApiModelProperty(value = "角色配置项")
    private List<APIRoleConfigurations> rolesConfigurations = new ArrayList<>();

    @ApiModelProperty(value = "服务级别配置项列表")
    private List<APIConfigurationDefinition> configurations = new ArrayList<>();
}
