/*
 * Request model that carries a group name, a system resource base and a list of weight configs;
 * Lombok @Data generates its accessors, equals, hashCode and toString.
 */
package com.huawei.bigdata.om.web.api.model.servicepool;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APISSPCalcRequest {
    @ApiModelProperty("配置组名称")
    private String groupName = "";

    @ApiModelProperty("系统资源调整基数")
    private APISSPSysConfig sysConfiguration;

    @ApiModelProperty("权重配置")
    private List<APISSPWeightConfig> serviceWeightConfigs = new ArrayList<>();
}
