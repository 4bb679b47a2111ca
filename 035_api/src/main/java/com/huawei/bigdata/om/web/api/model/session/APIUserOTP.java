/*
 * Pairs a user name with a pass code string; Lombok's generated toString includes both fields.
 */
package com.huawei.bigdata.om.web.api.model.session;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIUserOTP {
    @ApiModelProperty("user name")
    private String userName;

    @ApiModelProperty("pass code")
    private String passCode;
}
