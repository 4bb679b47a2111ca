/*
 * Request body of system settings: the DPMS and safe-mode switches, the Kafka server list, the
 * OpenTSDB address and authentication, the cluster domain and the DPMS user name. @Data generates
 * the accessors, and unset booleans stay false.
 */
package com.huawei.bigdata.om.web.api.model.oms;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.io.Serializable;

@Data
public class APIOMSSystemConfigRequest implements Serializable {
    @ApiModelProperty("是否开启DPMS")
    private boolean enableDPMS;

    @ApiModelProperty("是否开启安全模式")
    private boolean enableSafeMode;

    @ApiModelProperty("kafkaServer的地址")
    private String kafkaServerIpList;

    @ApiModelProperty("opentsdb的ip")
    private String opentsdbUrl;

    @ApiModelProperty("opentsdb认证方式")
    private String opentsdbAuth;

    @ApiModelProperty("集群域名")
    private String clusterDomain;

    @ApiModelProperty("DPMS用户名")
    private String userNameOfDPMS;
}
