/*
 * Plain holder for mutual-trust settings between a local default realm and peer realms; Lombok
 * @Data generates its accessors, equals, hashCode and toString.
 */
package com.huawei.bigdata.om.web.api.model.ui;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIMutualTrustConfig {
    @ApiModelProperty(" ")
    private String defaultRealm;

    @ApiModelProperty(" ")
    private String passwdSuffix;

    @ApiModelProperty(" ")
    private String peerRealm;

    @ApiModelProperty(" ")
    private String peerKdcServices;

    @ApiModelProperty(" ")
    private String peerRealms;

}
