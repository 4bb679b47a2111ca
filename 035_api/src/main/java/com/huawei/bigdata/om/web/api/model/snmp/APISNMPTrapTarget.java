/*
 * Describes one SNMP trap destination held in APISNMPConfig, with Lombok @Data generating
 * accessors and value methods.
 */
package com.huawei.bigdata.om.web.api.model.snmp;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APISNMPTrapTarget {

    @ApiModelProperty(value = "目标标识")
    private String symbol;

    @ApiModelProperty(value = "目标IP")
    private String ip;

    @ApiModelProperty(value = "目标I端口")
    private String port;

    @ApiModelProperty(value = "团体名,V2需要")
    private String trapCommunity;

    @ApiModelProperty(value = "互联网协议")
    public APISNMPTrapTargetInternetProtocol internetProtocol = APISNMPTrapTargetInternetProtocol.IPV4;

    public enum APISNMPTrapTargetInternetProtocol {
        IPV4,
        IPV6
    }

}
