/*
 * Request body for setting host racks: a list of APIHostRack entries that starts empty rather than
 * null.
 */
package com.huawei.bigdata.om.web.api.model.host;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 主机设置机架请求参数
 *
 */
@Data
public class APIHostSetRackRequest {
    @ApiModelProperty(value = "机架列表", required = true)
    private List<APIHostRack> racks = new ArrayList<>();
}
