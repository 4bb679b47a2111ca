/*
 * Links an availability zone name to its disaster-recovery host list and basic service health
 * rates. Lombok @Data supplies accessors; with no defaults, both lists stay null until set.
 */
package com.huawei.bigdata.om.web.api.model.az;

import com.huawei.bigdata.om.web.api.model.cluster.APIHealthyRate;
import com.huawei.bigdata.om.web.api.model.host.APILightHost;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.List;

/**
 * 可用区关联容灾信息
 *
 */
@Data
public class APIAzInfo {
    @ApiModelProperty(value = "AZ名称")
    private String azName;
    @ApiModelProperty(value = "容灾主机列表")
    private List<APILightHost> lightHostList;
    @ApiModelProperty(value = "服务健康度基本信息")
    private List<APIHealthyRate> healthyRates;
}
