package com.huawei.bigdata.om.web.api.model.role;

import com.huawei.bigdata.om.web.api.model.config.APIConfigurationDefinition;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroupConfigurations;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色配置
 *
 */
@Data
public class APIRoleConfigurations {
    /**
     * 角色名称
     */
    @ApiModelProperty("角色名称")
    private String name;

    /**
     * 实例组配置项列表
     */
    @ApiModelProperty("实例组配置项")
    private List<APIInstanceGroupConfigurations> instanceGroupsConfigurations = new ArrayList<>();

    /**
     * 角色级别配置项列表
     */
    @ApiModelProperty("角色级别配置项列表")
    private List<APIConfigurationDefinition> configurations = new ArrayList<>();
}
