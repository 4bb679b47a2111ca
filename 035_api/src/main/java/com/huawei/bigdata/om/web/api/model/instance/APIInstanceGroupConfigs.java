/*
 * Lombok data bean for one instance group: its name, its group-level APIConfiguration entries and
 * its per-instance APIInstanceConfigs, nesting instance settings under the group.
 */
package com.huawei.bigdata.om.web.api.model.instance;

import com.huawei.bigdata.om.web.api.model.config.APIConfiguration;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 实例组的配置
 */
@Data
public class APIInstanceGroupConfigs {
    @ApiModelProperty("实例组名称")
    private String name;

    @ApiModelProperty("修改的配置项")
    private List<APIConfiguration> configurations = new ArrayList<>();

    /**
     * Starts empty, like the group-level list, so entries can be added without a null check.
     */
    @ApiModelProperty("实例配置项列表")
    private List<APIInstanceConfigs> instanceConfigs = new ArrayList<>();
}
