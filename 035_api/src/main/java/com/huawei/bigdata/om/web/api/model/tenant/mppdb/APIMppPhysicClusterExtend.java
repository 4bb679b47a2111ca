/*
 * Extra physical-cluster settings: parallelism, a fault-tolerant table list held as one string
 * with its count, and a redistribution mode.
 */
package com.huawei.bigdata.om.web.api.model.tenant.mppdb;

import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class APIMppPhysicClusterExtend {

    /**
     * Defaults to 1 when not set.
     */
    @ApiModelProperty(value = "并发度")
    private int parallel = 1;

    @ApiModelProperty(value = "容错表列表")
    private String tableList;

    @ApiModelProperty(value = "容错表数量")
    private int tableNum;

    @ApiModelProperty(value = "重分布模式")
    private String insertMode;
}
