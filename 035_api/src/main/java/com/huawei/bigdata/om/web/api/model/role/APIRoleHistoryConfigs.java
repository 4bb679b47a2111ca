/*
 * Holds a role's configuration history at two levels, per instance group and for the role itself;
 * @Data supplies accessors and value equality.
 */
package com.huawei.bigdata.om.web.api.model.role;

import com.huawei.bigdata.om.web.api.model.config.APIHistoryConfig;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroupHistoryConfigs;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * API数据类,角色配置历史类
 */
@Data
public class APIRoleHistoryConfigs {
    @ApiModelProperty(value = "角色名称", required = true)
    private String name = "";

    /**
     * Both lists start empty, not null; required only marks the Swagger docs and is not enforced
     * here.
     */
    @ApiModelProperty(value = "实例组历史配置项", required = true)
    private List<APIInstanceGroupHistoryConfigs> instanceGroupHistoryConfigs = new ArrayList<>(0);

    @ApiModelProperty(value = "角色级别历史配置项列表", required = true)
    private List<APIHistoryConfig> historyConfigs = new ArrayList<>(0);
}
