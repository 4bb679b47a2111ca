/*
 * Lombok data bean that pairs the IP of the instance's host with its instance-level
 * APIConfigurationDefinition list, which starts empty rather than null.
 */
package com.huawei.bigdata.om.web.api.model.instance;

import com.huawei.bigdata.om.web.api.model.config.APIConfigurationDefinition;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 实例的配置
 */
@Data
public class APIInstanceConfigurations {

    @ApiModelProperty("实例所属主机ip")
    private String ip;

    @ApiModelProperty("实例级别配置项列表")
    private List<APIConfigurationDefinition> configurations = new ArrayList<>();
}
