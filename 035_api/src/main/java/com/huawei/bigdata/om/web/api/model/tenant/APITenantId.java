/*
 * Wraps a single tenant id string.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APITenantId {
    @ApiModelProperty("tenant id")
    private String tenantId;
}
