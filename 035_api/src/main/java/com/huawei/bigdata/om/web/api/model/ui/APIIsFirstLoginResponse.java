/*
 * Response body holding one flag that says whether this is the user's first login.
 */
package com.huawei.bigdata.om.web.api.model.ui;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIIsFirstLoginResponse {
    @ApiModelProperty("是否为首次登陆")
    private boolean isFirstLogin;
}
