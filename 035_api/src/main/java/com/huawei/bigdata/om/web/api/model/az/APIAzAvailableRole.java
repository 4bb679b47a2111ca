/*
 * Names a role within a service together with its availability state.
 */
package com.huawei.bigdata.om.web.api.model.az;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIAzAvailableRole {
    @ApiModelProperty("service name")
    private String serviceName;

    @ApiModelProperty("role name")
    private String roleName;

    @ApiModelProperty("state")
    private APIAzAvailableRoleState state;
}
