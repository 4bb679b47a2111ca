/*
 * Pairs a list of history configuration entries with a separately stored total count.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIClusterHistoryConfigurations {
    @ApiModelProperty(value = "历史配置列表", required = true)
    private List<APIClusterfHistoryConfiguration> historyConfigurationList = new ArrayList<>(0);
    @ApiModelProperty(value = "总数", required = true)
    private int totalCount = 0;
}
