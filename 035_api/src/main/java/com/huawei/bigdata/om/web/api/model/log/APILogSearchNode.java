/*
 * One node in a log search, by hostname and ip, with its search state.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APILogSearchNode {
    @ApiModelProperty("hostname")
    private String hostname;

    @ApiModelProperty("ip")
    private String ip;

    @ApiModelProperty("state")
    private APILOGSearchNodeState state;
}
