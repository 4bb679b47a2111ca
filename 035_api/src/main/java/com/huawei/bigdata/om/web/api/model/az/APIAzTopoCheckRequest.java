/*
 * Request body for an AZ topology check. It nests services, then roles, then instances. The list
 * starts empty, not null.
 */
package com.huawei.bigdata.om.web.api.model.az;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAzTopoCheckRequest {
    @ApiModelProperty(value = "拓扑校验服务列表", required = true)
    private List<APIAzTopoService> azTopoServicesList = new ArrayList<>();
}
