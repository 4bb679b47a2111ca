/*
 * One quota row for a tenant: service and resource names with available, usage and percent values.
 * All of these are strings, so no unit or numeric format is enforced here.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APITenantResourceQuota {
    @ApiModelProperty("service name")
    private String serviceName;

    @ApiModelProperty("resource name")
    private String resourceName;

    @ApiModelProperty("available")
    private String available;

    @ApiModelProperty("usage")
    private String usage;

    @ApiModelProperty("percent")
    private String percent;
}
