/*
 * Carries the settings for connecting to a third-party AD: realm, address, KDC and LDAP ports,
 * trust and bind passwords, base DNs to sync, sync period and mode, and SSL certificate name.
 * Lombok's @Data generates its accessors, equals, hashCode and toString, and the Swagger
 * annotations describe each field in the API docs.
 */
package com.huawei.bigdata.om.web.api.model.auth;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class ApiAdIntegrationConfig {

    @ApiModelProperty("是否启用对接第三方AD")
    private boolean enable;

    @ApiModelProperty("AD域名")
    private String adRealm;

    @ApiModelProperty("与AD建立互信的密码")
    private String trustpasswd;

    @ApiModelProperty("AD ip地址")
    private String adip;

    @ApiModelProperty("AD KDC端口")
    private String kdcport;

    @ApiModelProperty("AD Ldap端口")
    private String ldapport;

    /**
     * Starts as an empty list, so a new instance has no base DNs rather than null.
     */
    @ApiModelProperty("同步的basedn列表")
    private List<String> baseDns = new ArrayList<>();

    @ApiModelProperty("同步时采用的bindDN")
    private String bindDn;

    @ApiModelProperty("同步时采用的bindDN密码")
    private String adPasswd;

    @ApiModelProperty("同步周期")
    private String syncPeriod;

    @ApiModelProperty("AD对接模式")
    private String syncMode;

    @ApiModelProperty("是否开启SSL")
    private boolean enableSsl = false;

    @ApiModelProperty("AD证书名称")
    private String adCertName;
}
