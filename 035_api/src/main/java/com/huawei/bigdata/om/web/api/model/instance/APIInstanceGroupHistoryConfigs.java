/*
 * Holds one instance group's history configuration: its name, per-host instance history entries
 * and group-level history entries. Lombok @Data generates accessors, equals, hashCode and
 * toString.
 */
package com.huawei.bigdata.om.web.api.model.instance;

import com.huawei.bigdata.om.web.api.model.config.APIHistoryConfig;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIInstanceGroupHistoryConfigs {

    @ApiModelProperty(value = "实例组名称", required = true)
    private String name = "";

    @ApiModelProperty(value = "实例历史配置项", required = true)
    private List<APIInstanceHistoryConfigs> instancesHistoryConfigs = new ArrayList<>(0);

    @ApiModelProperty(value = "实例组历史配置项列表", required = true)
    private List<APIHistoryConfig> historyConfigs = new ArrayList<>(0);
}
