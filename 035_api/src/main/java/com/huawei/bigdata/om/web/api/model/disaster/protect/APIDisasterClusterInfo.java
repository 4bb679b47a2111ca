/*
 * Describes one cluster's disaster-protection role, version, scheduler, authentication mode, node
 * count and services for the API. Lombok @Data generates its accessors.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterClusterInfo {
    @ApiModelProperty("集群名称")
    private String name;
    @ApiModelProperty("集群ID")
    private int clusterId;
    /**
     * Starts as NA, so a new object reports a role rather than null.
     */
    @ApiModelProperty("集群容灾角色")
    private APIDisasterClusterRole role = APIDisasterClusterRole.NA;
    @ApiModelProperty("Manager版本")
    private String version;
    @ApiModelProperty("域名")
    private String domain;
    @ApiModelProperty("互信时用的IP和端口")
    private String mutualTrustIpPort;
    /**
     * Defaults to CAPACITY until a caller sets the cluster's actual scheduler.
     */
    @ApiModelProperty("调度器类型")
    private APIDisasterScheduler scheduler = APIDisasterScheduler.CAPACITY;
    /**
     * Defaults to SEC unless set otherwise.
     */
    @ApiModelProperty("认证模式")
    private APIDisasterAuthenticationMode authenticationMode = APIDisasterAuthenticationMode.SEC;
    @ApiModelProperty("节点数量")
    private int nodes;
    /**
     * Starts as an empty list, so callers can add services without a null check unless a setter
     * replaces it.
     */
    @ApiModelProperty("服务列表")
    private List<APIDisasterService> services = new ArrayList<>();
}
