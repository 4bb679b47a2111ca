/*
 * Request to change a database password, carrying the old and new password strings.
 */
package com.huawei.bigdata.om.web.api.model.oms;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIOMSDbPwdModifyRequest {
    @ApiModelProperty("old password")
    private String oldPassword;

    @ApiModelProperty("new password")
    private String newPassword;
}
