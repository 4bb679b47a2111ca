/*
 * UI feature flags; enableAZUI is false unless set, and Lombok generates only getters and setters.
 */
package com.huawei.bigdata.om.web.api.model.oms;

import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class APIFeatureSwitch {
    @ApiModelProperty(value = "是否展示AZ完整UI界面")
    private boolean enableAZUI = false;
}
