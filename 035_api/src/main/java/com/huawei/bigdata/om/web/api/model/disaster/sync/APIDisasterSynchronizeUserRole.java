/*
 * Pairs one role with the operation type to apply to it during synchronization.
 */
package com.huawei.bigdata.om.web.api.model.disaster.sync;

import com.huawei.bigdata.om.web.api.model.auth.APIUserRole;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIDisasterSynchronizeUserRole {
    /**
     * A free string, not an enum, so no value is checked here.
     */
    @ApiModelProperty("操作类型")
    private String operationType;

    @ApiModelProperty("需要同步的角色")
    private APIUserRole userRole;
}
