/*
 * Request listing service name strings for a tenant data recovery, in a list that starts empty.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APITenantDataRecoveryRequest {
    @ApiModelProperty("services")
    private List<String> services = new ArrayList<>();
}
