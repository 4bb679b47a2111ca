/*
 * Wraps per-service history configuration entries as a Swagger-documented model with Lombok
 * accessors.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import com.huawei.bigdata.om.web.api.model.service.APIServiceHistoryConfigs;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIClusterHistoryConfigs
{
    @ApiModelProperty(value = "服务历史配置列表", required = true)
    private List<APIServiceHistoryConfigs> serviceHistoryConfigsList = new ArrayList<>(0);
}
