/*
 * Request body for changing an existing disaster-recovery protection, carrying its identifier, the
 * peer cluster's Manager IP, and the management user names and passwords of both clusters; Lombok
 * @Data supplies the accessors.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIDisasterModifyProtectRequest {

    @ApiModelProperty("容灾标识")
    private String disasterName;

    @ApiModelProperty("容灾集群对应的Manager IP地址")
    private String disasterClusterIP;

    @ApiModelProperty("主集群容灾管理用户名称")
    private String masterClusterUser;

    @ApiModelProperty("主集群容灾管理用户密码")
    private String masterClusterPwd;

    @ApiModelProperty("容灾集群容灾管理用户名称")
    private String disasterClusterUser;

    @ApiModelProperty("容灾集群容灾管理用户密码")
    private String disasterClusterPwd;

}
