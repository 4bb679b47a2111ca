/*
 * Carries only the progress state of a notify-peer operation.
 */
package com.huawei.bigdata.om.web.api.model.disaster.operation;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIDisasterNotifyPeerOperation {
    @ApiModelProperty("state")
    private APIDisasterOperationProgressState state;
}
