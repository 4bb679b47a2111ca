/*
 * Swagger-documented data holder for one service in a disaster protection group; Lombok @Data
 * generates its accessors, equals, hashCode and toString.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protectgroup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 容灾保护组对应的服务
 */
@Data
public class APIDisasterProtectGroupService {
    @ApiModelProperty("服务内部名称")
    private String name;

    @ApiModelProperty("组件名称")
    private String componentName;

    @ApiModelProperty("服务展示名称")
    private String displayName;

    @ApiModelProperty("NameService名称")
    private String nameService;
}
