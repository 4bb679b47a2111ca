package com.huawei.bigdata.om.web.api.model.role;

import com.huawei.bigdata.om.web.api.model.config.APIConfiguration;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroupConfigs;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色配置
 *
 */
@Data
public class APIRoleConfigs {
    /**
     * 角色名称
     */
    @ApiModelProperty("角色名称")
    private String name;

    /**
     * 修改的配置项
     */
    @ApiModelProperty(value = "修改的配置项", required = true)
    private List<APIConfiguration> configurations = new ArrayList<>();

    /**
     * 实例组配置项列表
     */
    @ApiModelProperty(value = "实例组配置项列表", required = true)
    private List<APIInstanceGroupConfigs> instanceGroupConfigs = new ArrayList<>();
}
