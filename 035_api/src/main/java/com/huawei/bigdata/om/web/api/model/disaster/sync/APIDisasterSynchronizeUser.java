/*
 * Pairs an operation type string with the user it applies to, for user synchronization.
 */
package com.huawei.bigdata.om.web.api.model.disaster.sync;

import com.huawei.bigdata.om.web.api.model.auth.APIUser;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIDisasterSynchronizeUser {
    @ApiModelProperty("operation type")
    private String operationType;

    @ApiModelProperty("user")
    private APIUser user;
}
