/*
 * API model naming a logic cluster and the conversion mode to apply, the mode kept as a free-form
 * string.
 */
package com.huawei.bigdata.om.web.api.model.tenant.mppdb;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIMppLogicClusterExchange {

    @ApiModelProperty(value = "逻辑集群名称", required = true)
    private String logicClusterName;

    @ApiModelProperty(value = "转换模式")
    private String exchangeMode;
}
