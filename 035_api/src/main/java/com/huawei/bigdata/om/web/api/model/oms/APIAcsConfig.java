/*
 * Holds a single ON/OFF switch for ACS configuration, which is OFF when a new instance is built
 * without setting it.
 */
package com.huawei.bigdata.om.web.api.model.oms;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIAcsConfig {
    @ApiModelProperty(value = "操作类型", allowableValues = "ON,OFF")
    private APIAcsConfig.IndepdtOperationType indepdtSwitch = IndepdtOperationType.OFF;

    public enum IndepdtOperationType {
        ON,
        OFF
    }
}
