/*
 * Wraps a list of service configurations under globalConfigs as a Swagger-documented model with
 * Lombok accessors.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import com.huawei.bigdata.om.web.api.model.service.APIServiceConfigurations;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIClusterGlobalConfigs
{
	
    @ApiModelProperty(value = "服务配置列表", required = true)
	private List<APIServiceConfigurations> globalConfigs = new ArrayList<>(0);
	
}
