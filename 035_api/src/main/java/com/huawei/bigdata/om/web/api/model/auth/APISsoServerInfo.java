/*
 * Carries the settings for linking to a third-party SSO server: its IP, port, integration mode,
 * and login and logout URLs. Lombok generates the accessors and no-argument constructor, and
 * Swagger annotations document each field.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class APISsoServerInfo {
    @ApiModelProperty(value = "第三方sso服务的IP地址", required = true)
    private String ssoIp = "";

    @ApiModelProperty(value = "第三方sso服务的端口号", required = true)
    private String ssoPort = "";

    /**
     * Only "all" and "single" are described as values, and the default empty string is neither of
     * them.
     */
    @ApiModelProperty(value = "sso对接模式，all：表示整个集群的web服务认证都是用sso服务器；single：表示只有集群的管理平台web服务认证使用sso服务器", required = true)
    private String mode = "";

    @ApiModelProperty("第三方sso服务的登录地址")
    private String loginUrl = "";

    @ApiModelProperty("第三方sso服务的登出地址")
    private String logoutUrl = "";
}
