/*
 * Lombok @Data model holding a cluster's alarm statistics as a list of per-service
 * APIServiceAlarmStatInfos entries.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import com.huawei.bigdata.om.web.api.model.service.APIServiceAlarmStatInfos;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIClusterAlarmStatInfo
{
    /**
     * Initialized empty rather than null until a setter replaces it.
     */
    @ApiModelProperty("服务告警统计信息")
    private List<APIServiceAlarmStatInfos> serviceAlarmStats = new ArrayList<>();
}
