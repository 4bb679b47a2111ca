/*
 * Check result for one service: its name plus one result per role. It mirrors APIAzTopoService on
 * the request side, and both fields start empty, not null.
 */
package com.huawei.bigdata.om.web.api.model.az;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAzTopoCheckResult {

    @ApiModelProperty(value = "服务名称", required = true)
    private String serviceName = "";

    @ApiModelProperty(value = "服务下角色拓扑校验结果", required = true)
    private List<APIAzTopoResult> azTopoResultList = new ArrayList<>();
}
