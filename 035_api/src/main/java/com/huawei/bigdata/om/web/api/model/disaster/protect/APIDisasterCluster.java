/*
 * API model for one cluster in a disaster-protection pair, holding its name, ID, domain, Manager
 * IP and disaster-management user credentials. Lombok @Data generates accessors, equals, hashCode
 * and toString, and Swagger annotations describe each field.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIDisasterCluster {
    @ApiModelProperty("集群名称")
    private String name;
    @ApiModelProperty("集群ID")
    private int clusterId;
    @ApiModelProperty("域名")
    private String domain;
    @ApiModelProperty("互信时用的IP和端口")
    private String mutualTrustIpPort;
    @ApiModelProperty("集群对应的Manager IP地址")
    private String clusterIP;
    @ApiModelProperty("容灾管理用户名称")
    private String clusterUser;
    @ApiModelProperty("容灾管理用户密码")
    private String clusterPwd;

}
