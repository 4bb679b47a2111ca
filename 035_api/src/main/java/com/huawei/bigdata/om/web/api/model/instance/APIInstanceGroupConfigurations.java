/*
 * Lombok data bean that holds an instance group's name, its group-level APIConfigurationDefinition
 * list and a list of APIInstanceConfigurations, each tied to an IP.
 */
package com.huawei.bigdata.om.web.api.model.instance;

import com.huawei.bigdata.om.web.api.model.config.APIConfigurationDefinition;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 实例组配置及其下各实例的配置
 */
@Data
public class APIInstanceGroupConfigurations {
    @ApiModelProperty("实例组名称")
    private String name;

    /**
     * Both lists start empty rather than null, so a group with no instance entries still returns a
     * usable list.
     */
    @ApiModelProperty("实例配置项")
    private List<APIInstanceConfigurations> instancesConfigurations = new ArrayList<>();

    @ApiModelProperty("实例组配置项列表")
    private List<APIConfigurationDefinition> configurations = new ArrayList<>();
}
