/*
 * Reports the disaster-protection setup as seen from the current cluster. It holds the designated
 * master and disaster clusters, the active role and link state, protection-group counts, expiry
 * and mismatch flags, the current operation and the service pairs. Lombok @Data generates
 * accessors, equals, hashCode and toString.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

import com.huawei.bigdata.om.web.api.model.disaster.operation.APIDisasterOperation;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterConfig {
    @ApiModelProperty("是否配置了主备容灾")
    private boolean hasConfig;
    @ApiModelProperty("容灾保护标识")
    private String disasterName;
    @ApiModelProperty("容灾保护ID")
    private String protectionId;
    @ApiModelProperty("当前集群角色")
    private APIDisasterClusterRole role;
    @ApiModelProperty("指定的主集群")
    private APIDisasterCluster masterCluster;
    @ApiModelProperty("指定的容灾集群")
    private APIDisasterCluster disasterCluster;
    @ApiModelProperty("当前主用的角色")
    private APIDisasterClusterRole activeRole;
    @ApiModelProperty("当前主备连接状态")
    private APIDisasterLinkState linkState;
    /**
     * A Boolean wrapper, so it stays null until set, unlike the primitive flags here that default
     * to false.
     */
    @ApiModelProperty("容灾保护是否启用")
    private Boolean protectEnable;
    /**
     * The group counts are primitives and read 0 until set.
     */
    @ApiModelProperty("保护组总数量")
    private int protectGroupNum;
    @ApiModelProperty("启用的保护组数量")
    private int protectGroupEnableNum;
    @ApiModelProperty("运行中的保护组数量")
    private int protectGroupRunningNum;
    @ApiModelProperty("存在容灾配置过期的服务")
    private boolean hasExpired;
    @ApiModelProperty("存在关键配置不匹配的服务")
    private boolean hasMismatch;
    /**
     * Defaults to NA rather than null.
     */
    @ApiModelProperty("当前操作状态")
    private APIDisasterOperation operation = APIDisasterOperation.NA;
    /**
     * Starts as an empty list, so it is not null unless a setter replaces it.
     */
    @ApiModelProperty("服务配对列表")
    private List<APIDisasterServicePeer> services = new ArrayList<>();
}
