/*
 * Login and target details for copying a generated client to a remote host.
 */
package com.huawei.bigdata.om.web.api.model.client;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIDownloadClientToRemote
{
    @ApiModelProperty("远端主机IP")
    private String remoteIp = "";

    /**
     * Defaults to 22, the standard SSH port; every string field here defaults to an empty string
     * rather than null.
     */
    @ApiModelProperty("远端主机端口号")
    private int remotePort = 22;

    @ApiModelProperty("远端主机用户名")
    private String remoteUserName = "";

    @ApiModelProperty("远端主机密码")
    private String remotePwd = "";

    @ApiModelProperty("客户端生成路径")
    private String remoteClientPath = "";

    @ApiModelProperty("远端主机密钥文件位置")
    private String privateKeyLocation = "";

}
