/*
 * Reports a role's value for one configuration item, whether it differs from the level above, and
 * the per-instance-group differences beneath it.
 */
package com.huawei.bigdata.om.web.api.model.role;

import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroupNonuniformConfig;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIRoleNonuniformConfig {
    @ApiModelProperty(value = "角色名称")
    private String roleName;

    @ApiModelProperty(value = "角色差异化配置值")
    private String value;

    /**
     * Primitive, so it defaults to false; Lombok names its getter isNouniform.
     */
    @ApiModelProperty(value = "是否和上级值存在差异")
    private boolean nouniform;

    @ApiModelProperty(value = "实例组差异化配置项列表")
    private List<APIInstanceGroupNonuniformConfig> instanceGroupNonuniformConfigs = new ArrayList<>();
}
