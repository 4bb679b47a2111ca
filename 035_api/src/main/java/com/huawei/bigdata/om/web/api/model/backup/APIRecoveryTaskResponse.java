/*
 * Holds a recovery task result: a boolean status, false unless set, and an error message.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIRecoveryTaskResponse {
    @ApiModelProperty("status")
    private boolean status;

    @ApiModelProperty("error msg")
    private String errorMsg;
}
