/*
 * Request body for creating a cluster: host login credentials, the cluster model, and flags for
 * starting after install or retrying an earlier attempt.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 创建集群请求参数
 */
@Data
public class APIClusterCreateRequest
{
    @ApiModelProperty("主机操作系统用户名")
    private String osUserName;
    @ApiModelProperty("主机操作系统密码")
    private String osPassword;
    @ApiModelProperty(value = "集群", required = true)
    private APIClusterModel cluster = new APIClusterModel();
    @ApiModelProperty("是否在安装后启动集群，可选参数，默认为true（true：安装完后启动集群，false：安装后不启动集群）")
    private boolean startAfterInstall = true;
    @ApiModelProperty("是否为重试操作，默认为false")
    private boolean retry = false;
    @ApiModelProperty("集群Id，用于重试时确定重试的是哪一个集群")
    private int clusterId;
}
