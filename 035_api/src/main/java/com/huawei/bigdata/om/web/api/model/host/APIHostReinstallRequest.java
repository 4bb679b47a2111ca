/*
 * Request body for reinstalling hosts: the OS user name and password used for the listed hosts,
 * plus a flag choosing whether node data is cleaned up.
 */
package com.huawei.bigdata.om.web.api.model.host;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 重装主机请求参数
 *
 */
@Data
public class APIHostReinstallRequest {
    @ApiModelProperty(value = "主机操作系统用户名", required = true)
    private String osUserName;

    @ApiModelProperty(value = "主机操作系统密码", required = true)
    private String osPassword;

    @ApiModelProperty(value = "主机名列表", required = true)
    private List<String> hosts = new ArrayList<>();

    /**
     * A primitive boolean, so data cleanup stays off unless it is explicitly set.
     */
    @ApiModelProperty("是否清理节点数据")
    private boolean cleanupData;
}
