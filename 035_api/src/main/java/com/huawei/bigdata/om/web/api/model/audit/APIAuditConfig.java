/*
 * Holds the settings for dumping audit records to an SFTP server as a Swagger-documented data
 * object. Lombok's @Data generates its accessors, equals, hashCode and toString, so it has no
 * logic of its own. Every string field starts empty except enableDump, which starts as "OFF", and
 * ipMode starts as IPv4.
 */
package com.huawei.bigdata.om.web.api.model.audit;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIAuditConfig {
    public enum APIIPMode
    {
        IPv4,
        IPv6
    }
    @ApiModelProperty(value = "启用审计转储", required = true)
    private String enableDump = "OFF";
    @ApiModelProperty(value = "转储的sftp地址目前使用的是SFTP协议", required = true)
    private String ftpIp = "";
    @ApiModelProperty("互联网协议")
    public APIIPMode ipMode = APIIPMode.IPv4;
    @ApiModelProperty(value = "sftp端口号取值范围1~65535. 默认值22", required = true)
    private String ftpPort = "";
    @ApiModelProperty(value = "sftp用户名", required = true)
    private String ftpUserName = "";
    @ApiModelProperty(value = "sftp密码，查询出来的密码恒为空")
    private String ftpPassword = "";
    @ApiModelProperty(value ="sftp服务器的公钥此参数可选，如果没有填公钥信息，则不对sftp身份进行验证，如果有值，则进行验证")
    private String ftpServicePublicKey = "";
    @ApiModelProperty(value = "sftp保存路径", required = true)
    private String savePath = "";
    @ApiModelProperty(value = "转储触发模式。取值范围：0：按条数转储，满10万条触发转储，1：按时间转储，目前支持固定月日触发转储，每年触发一次", required = true)
    private int mode;
    @ApiModelProperty(value = "如果配置按时间转储，此字段指定转储触发时间。")
    private String date = "";
}
