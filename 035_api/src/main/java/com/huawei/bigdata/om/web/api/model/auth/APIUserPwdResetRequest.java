/*
 * Request body for resetting a password. It carries only the new password.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIUserPwdResetRequest {
    @ApiModelProperty("new password")
    private String newPassword;
}
