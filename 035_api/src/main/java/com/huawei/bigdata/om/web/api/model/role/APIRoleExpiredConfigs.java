/*
 * Pairs a role name with its expired configuration items; Lombok's @Data generates the accessors,
 * equals, hashCode and toString.
 */
package com.huawei.bigdata.om.web.api.model.role;

import com.huawei.bigdata.om.web.api.model.cluster.APIExpiredConfiguration;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色配置过期状态模型类
 */
@Data
public class APIRoleExpiredConfigs {
    @ApiModelProperty(value = "角色名称", required = true)
    private String name = "";

    /**
     * Starts as an empty list, not null, so a fresh instance never serializes a missing list.
     */
    @ApiModelProperty(value = "过期配置项列表", required = true)
    private List<APIExpiredConfiguration> expiredConfigurationList = new ArrayList<>(0);
}
