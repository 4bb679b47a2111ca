/*
 * Bundles an AZ's service health rates with two yarn flags, one for data migration and one for
 * data control; Lombok generates the accessors.
 */
package com.huawei.bigdata.om.web.api.model.az;

import com.huawei.bigdata.om.web.api.model.cluster.APIHealthyRatesModel;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAzBasicConfigInfo {

    @ApiModelProperty("AZ服务健康度")
    private List<APIHealthyRatesModel> healthyRatesModel = new ArrayList<>();

    /**
     * Both yarn flags start as UNKNOWN until set.
     */
    @ApiModelProperty("yarn允许数据迁移标识")
    private APIYarnAZType yarnAllowData = APIYarnAZType.UNKNOWN;

    @ApiModelProperty("yarn允许数据控制标识")
    private APIYarnAZType yarnAllowControl = APIYarnAZType.UNKNOWN;
}
