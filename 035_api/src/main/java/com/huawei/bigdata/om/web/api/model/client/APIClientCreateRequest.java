/*
 * Request body for generating a client package, choosing its type, target platform, services,
 * server-side creation path and an optional copy to a remote host.
 */
package com.huawei.bigdata.om.web.api.model.client;

import com.huawei.bigdata.om.web.api.model.cluster.APIPlatform;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class APIClientCreateRequest
{
    @ApiModelProperty(value = "客户端类型", required = true)
    private APIClientType clientType = APIClientType.X86_ALL_IN_ONE;

    @ApiModelProperty(value = "平台类型，服务端会根据是否有OS混搭，返回两种不含OS信息或者四种含OS信息的平台类型。", required = true)
    private APIPlatform platform;

    @ApiModelProperty("服务名列表")
    private List<String> services = new ArrayList<>();


    @ApiModelProperty("客户端在服务器上的生成路径")
    private String creationPath;

    @ApiModelProperty("仅生成在服务端")
    private boolean retainOnServer;

    @ApiModelProperty("是否下载到其他远端主机")
    private boolean downloadToRemote = false;

    @ApiModelProperty("远端主机信息，包括IP等，downloadToRemote为false时，不需要指定。")
    APIDownloadClientToRemote downloadClientToRemote;
}
