/*
 * Request body naming a logical cluster and its loop entries; Lombok @Data generates accessors,
 * equals, hashCode and toString.
 */
package com.huawei.bigdata.om.web.api.model.mppdb;

import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLoopInfo;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIMppLogicCommandRequest {
    @ApiModelProperty(value = "逻辑集群名称")
    private String logicClusterName;

    @ApiModelProperty(value = "环信息")
    private List<APIMppLoopInfo> loopsInfo = new ArrayList<>();
}
