/*
 * Carries the indepdt switch and status, each ON or OFF and defaulting to OFF, along with a
 * password the API model marks as required.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIIndepdtStatus {

    /**
     * Not marked required, unlike the status and the password.
     */
    @ApiModelProperty("indepdt开关")
    private IndepdtSetType indepdtSwitch = IndepdtSetType.OFF;

    @ApiModelProperty(value = "indepdt状态", allowableValues = "ON,OFF", required = true)
    private IndepdtSetType indepdtStatus = IndepdtSetType.OFF;

    @ApiModelProperty(value = "密码", required = true)
    private String password = "";

    /**
     * indepdt状态 开关
     */
    public enum IndepdtSetType {
        ON, OFF
    }
}
