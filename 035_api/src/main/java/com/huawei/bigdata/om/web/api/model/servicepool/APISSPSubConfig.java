/*
 * Holds one instance group's value, its instance total, how many of its instances are nonuniform,
 * and their instance configs.
 */
package com.huawei.bigdata.om.web.api.model.servicepool;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 多实例组下的实例配置
 *
 */
@Data
public class APISSPSubConfig {
    @ApiModelProperty("实例组名称")
    private String instanceGroupName = "";

    @ApiModelProperty("参数值")
    private String configValue = "";

    @ApiModelProperty("实例组内实例总数")
    private int totalCount;

    @ApiModelProperty("实例组内差异化实例数量")
    private int nonuniformCount;

    @ApiModelProperty("实例列表")
    private List<APISSPInstanceConfig> instanceConfigs = new ArrayList<APISSPInstanceConfig>();
}
