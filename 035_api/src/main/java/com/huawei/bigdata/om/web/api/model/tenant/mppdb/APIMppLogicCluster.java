/*
 * Describes one MPP database logic cluster for the REST API: its name, ring membership, host and
 * resource totals, two capability flags, and three enum-valued states. Lombok @Data generates the
 * accessors, equals, hashCode and toString. The field initializers act as defaults, so a new
 * instance is a CREATED cluster in the UNKNOWN running and operation states, with no rings and
 * zeroed totals.
 */
package com.huawei.bigdata.om.web.api.model.tenant.mppdb;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * MPP数据库逻辑集群信息类
 *
 */
@Data
public class APIMppLogicCluster {
    @ApiModelProperty(value = "逻辑集群名称", required = true)
    private String logicClusterName;

    @ApiModelProperty(value = "集群ID")
    private int clusterID;

    /**
     * Starts as an empty mutable list, so callers can add rings without a null check; the
     * generated setter swaps in the caller's list reference.
     */
    @ApiModelProperty(value = "环信息")
    private List<APIMppLoopInfo> loopsInfo = new ArrayList<>();

    @ApiModelProperty(value = "环成员数")
    private int loopToalNum = 0;

    @ApiModelProperty(value = "主机成员数")
    private int hostToalNum = 0;

    @ApiModelProperty(value = "虚拟核数")
    private int cpuCores = 0;

    @ApiModelProperty(value = "内存")
    private double memory = 0d;

    @ApiModelProperty(value = "磁盘空间")
    private double diskSpace = 0d;

    /**
     * Defaults differ on purpose: a new cluster counts as editable but not redistributable until
     * set otherwise.
     */
    @ApiModelProperty(value = "是否可编辑")
    private boolean reconfigurable = true;

    @ApiModelProperty(value = "是否可数据重分布")
    private boolean redistributable = false;

    @ApiModelProperty(value = "逻辑集群类型", required = true)
    private APIMppLogicClusterFlag logicClusterFlag = APIMppLogicClusterFlag.CREATED;

    @ApiModelProperty(value = "逻辑集群运行状态")
    private APIMppLogicClusterRunningState logicClusterState = APIMppLogicClusterRunningState.UNKNOWN;

    @ApiModelProperty(value = "逻辑集群操作状态")
    private OperationState logicClusterOperationState = OperationState.UNKNOWN;

    /**
     * Defaults to an empty property object whose reserved CPU and memory are null, so the field
     * itself is never null unless set so.
     */
    @ApiModelProperty(value = "逻辑集群配置信息")
    private APILogicClusterProperty logicClusterProperties = new APILogicClusterProperty();

    public enum APIMppLogicClusterFlag {
        CREATED, TRANSFORM, ELASTIC
    }

    public enum APIMppLogicClusterRunningState {
        UNAVAILABLE, NORMAL, UNKNOWN
    }

    public enum OperationState {
        NONE, DELETING, DELETEFAILD, DELETED, SHRINKING, SHRINKFAILD, SHRINKED, EXTENDING, EXTENDFAILD, EXTENDED, REDISTRIBUTING, REDISTRIBUTEFAILD, UNKNOWN
    }

}
