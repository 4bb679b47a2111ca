/*
 * Describes one parameter of a service, component or role, with its value, constraint and unit,
 * plus a host count and a total. Every value is kept as a string. Instance-group values nest in
 * subConfigs, and each of those holds its own instance configs.
 */
package com.huawei.bigdata.om.web.api.model.servicepool;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统配置详细信息
 *
 */
@Data
public class APISSPDetailConfig {
    @ApiModelProperty("类别")
    private String classification = "";

    @ApiModelProperty("服务名称")
    private String serviceName = "";

    @ApiModelProperty("组件名称")
    private String componentName = "";

    @ApiModelProperty("显示名称")
    private String displayName = "";

    @ApiModelProperty("角色名称")
    private String roleName = "";

    @ApiModelProperty("参数名称")
    private String configName = "";

    @ApiModelProperty("参数值")
    private String configValue = "";

    @ApiModelProperty("参数值约束")
    private String valueConf = "";

    @ApiModelProperty("参数值单位")
    private String valueUnit = "";

    @ApiModelProperty("实例组配置列表")
    private List<APISSPSubConfig> subConfigs = new ArrayList<APISSPSubConfig>();

    @ApiModelProperty("主机个数")
    private int hostCount;

    @ApiModelProperty("总计")
    private String sumValue = "";
}
