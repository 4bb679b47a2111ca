/*
 * Response for a cross-AZ topology check of a single cluster, with one entry per checked service.
 * The list starts empty.
 */
package com.huawei.bigdata.om.web.api.model.az;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAzTopoCheckResponse {

    @ApiModelProperty(value = "单集群跨AZ拓扑校验结果")
    private List<APIAzTopoCheckResult> azTopoCheckResultList = new ArrayList<>();
}
