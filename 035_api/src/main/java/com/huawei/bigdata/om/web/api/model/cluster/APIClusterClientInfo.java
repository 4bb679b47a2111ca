/*
 * Swagger-documented model of one cluster client node; Lombok @Data generates accessors, equals,
 * hashCode and toString from the fields.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 集群客户端
 * <pre>集群客户端节点</pre>
 */
@Data
public class APIClusterClientInfo {
    @ApiModelProperty("客户端ID")
    private String clientId;
    @ApiModelProperty("客户端IP")
    private String clientAddr;
    @ApiModelProperty("客户端安装路径")
    private String clientPath;
    @ApiModelProperty("组件列表")
    private List<String> componentList = new ArrayList<>();
    @ApiModelProperty("客户端版本")
    private Map<String, String> version = new HashMap<>();
    @ApiModelProperty("注册方式")
    private boolean autoReg;
    @ApiModelProperty("IP模式")
    private String ipMode;
    @ApiModelProperty("安装时间")
    private String installTime = "";
    @ApiModelProperty("安装用户")
    private String installUser = "";
    @ApiModelProperty("平台类型")
    private String platform = "";
}
