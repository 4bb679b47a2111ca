/*
 * Result of a path check. It uses a boxed Boolean, so the result can stay null until it is set.
 */
package com.huawei.bigdata.om.web.api.model.az;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIAzPathCheckInfo {
    @ApiModelProperty("result")
    private Boolean result;
}
