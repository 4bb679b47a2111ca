/*
 * Response listing the services whose pair configuration awaits checking; the list starts empty
 * rather than null.
 */
package com.huawei.bigdata.om.web.api.model.disaster.configcheck;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterGetPairConfigResponse {

    @ApiModelProperty(value = "待检查的服务")
    private List<APIDisasterPairConfig> services = new ArrayList<>();
}
