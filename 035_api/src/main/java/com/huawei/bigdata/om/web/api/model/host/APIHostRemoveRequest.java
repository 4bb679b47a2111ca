/*
 * Request body for removing hosts: the host names, the OS credentials, and three boolean switches
 * for forced, quick and auto-decommission removal.
 */
package com.huawei.bigdata.om.web.api.model.host;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@ApiModel
@Data
public class APIHostRemoveRequest {
    @ApiModelProperty(value = "主机名列表", required = true)
    private List<String> hosts = new ArrayList<>();

    @ApiModelProperty(value = "安装集群需要的操作系统用户名", required = true)
    private String osUserName;

    @ApiModelProperty(value = "操作系统密码", required = true)
    private String osPassword;

    /**
     * Marked required, but it is a primitive boolean, so it reads false when never set.
     */
    @ApiModelProperty(value = "是否是强制删除", required = true)
    private boolean forceMode;

    /**
     * The two optional switches default to false, so a plain request gets neither quick removal
     * nor automatic decommissioning.
     */
    @ApiModelProperty(value = "是否是快速删除", required = false)
    private boolean quickMode = false;

    @ApiModelProperty(value = "是否自动退服节点上的DataNode或者NodeManager", required = false)
    private boolean autoDecommission = false;
}
