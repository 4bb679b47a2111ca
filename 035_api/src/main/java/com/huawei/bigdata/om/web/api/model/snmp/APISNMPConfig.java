/*
 * Holds SNMP settings exchanged through the web API, with Swagger annotations describing each
 * field and Lombok's @Data generating accessors, equals, hashCode and toString. A new instance
 * starts disabled, on version V3 with SHA authentication, AES256 privacy, English language and no
 * trap targets.
 */
package com.huawei.bigdata.om.web.api.model.snmp;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APISNMPConfig {

    @ApiModelProperty(value = "是否启用SNMP配置")
    private boolean enable;

    @ApiModelProperty(value = "SNMP版本")
    private APISNMPVersion version = APISNMPVersion.V3;

    @ApiModelProperty(value = "本地端口")
    private String localPort;

    @ApiModelProperty(value = "安全用户名")
    private String securityUsername;

    @ApiModelProperty(value = "认证协议")
    private APIAuthPassphrase authProtocol = APIAuthPassphrase.SHA;

    @ApiModelProperty(value = "认证密码")
    private String authPassphrase;

    @ApiModelProperty(value = "加密协议")
    private APIPrivacyProtocol privacyProtocol = APIPrivacyProtocol.AES256;

    @ApiModelProperty(value = "加密密码")
    private String privacyPassphrase;

    @ApiModelProperty(value = "Trap目标列表")
    private List<APISNMPTrapTarget> trapTargets = new ArrayList<>();

    @ApiModelProperty(value = "读团体名，V2c使用")
    private String readCommunity;

    @ApiModelProperty(value = "写团体名，V2c使用")
    private String writeCommunity;

    @ApiModelProperty(value = "语言")
    private Lan lan = Lan.en;

    public APISNMPConfig() {
    }

    public enum APISNMPVersion {
        V2C,
        V3
    }

    public enum APIAuthPassphrase {
        SHA,
        MD5
    }

    public enum APIPrivacyProtocol {
        AES128, AES192, AES256, DES
    }

    public enum Lan {
        en, zh
    }

}
