/*
 * Request body for changing a password. It carries the old password and the new one as strings.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIUserPwdModifyRequest {
    @ApiModelProperty("old password")
    private String oldPassword;

    @ApiModelProperty("new password")
    private String newPassword;
}
