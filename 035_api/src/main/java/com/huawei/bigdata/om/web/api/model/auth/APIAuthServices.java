/*
 * Wraps the list of services for the permission API, starting empty rather than null.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAuthServices {

    @ApiModelProperty("服务列表")
    private List<APIAuthService> authServiceInfos = new ArrayList<>();
}
