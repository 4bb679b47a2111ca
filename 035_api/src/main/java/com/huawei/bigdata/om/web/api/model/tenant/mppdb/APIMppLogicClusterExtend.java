/*
 * Request model for expanding an MPP logic cluster: the target cluster, its ring info, and whether
 * data is redistributed and with what concurrency.
 */
package com.huawei.bigdata.om.web.api.model.tenant.mppdb;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * MPP数据库逻辑集群扩容信息类
 *
 */
@Data
public class APIMppLogicClusterExtend {
    @ApiModelProperty(value = "逻辑集群名称", required = true)
    private String logicClusterName;

    @ApiModelProperty(value = "集群ID")
    private int clusterID;

    @ApiModelProperty(value = "环信息")
    private List<APIMppLoopInfo> loopsInfo = new ArrayList<>();

    @ApiModelProperty(value = "环成员数")
    private int loopToalNum = 0;

    /**
     * A primitive boolean, so an omitted value reads as false even though Swagger marks it
     * required.
     */
    @ApiModelProperty(value = "是否进行重分布", required = true)
    private boolean redistributeFlag;

    /**
     * Concurrency is 1 unless the caller supplies a value; no bound is enforced here.
     */
    @ApiModelProperty(value = "并发度", required = true)
    private int parallel = 1;

}
