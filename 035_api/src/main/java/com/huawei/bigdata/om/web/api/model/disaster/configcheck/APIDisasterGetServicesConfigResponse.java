/*
 * Response listing the services whose key configuration awaits checking; the list starts empty
 * rather than null.
 */
package com.huawei.bigdata.om.web.api.model.disaster.configcheck;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterGetServicesConfigResponse {

    @ApiModelProperty(value = "待检查的服务")
    private List<APIDisasterKeyConfig> services = new ArrayList<>() ;
}
