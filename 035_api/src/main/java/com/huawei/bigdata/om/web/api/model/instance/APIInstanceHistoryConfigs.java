/*
 * Holds the history configuration entries of one instance, identified by its host IP. Both fields
 * start non-null, as an empty string and an empty list.
 */
package com.huawei.bigdata.om.web.api.model.instance;

import com.huawei.bigdata.om.web.api.model.config.APIHistoryConfig;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIInstanceHistoryConfigs {

    @ApiModelProperty(value = "实例所属主机ip", required = true)
    private String ip = "";

    @ApiModelProperty(value = "实例级别历史配置项列表", required = true)
    private List<APIHistoryConfig> historyConfigs = new ArrayList<>(0);

}
