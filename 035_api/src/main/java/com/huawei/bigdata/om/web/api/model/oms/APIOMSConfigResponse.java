/*
 * Response carrying OMS settings: the DPMS and safe-mode flags, the Kafka and ZooKeeper server
 * address lists, the OpenTSDB URL and its authentication mode, and the cluster domain.
 */
package com.huawei.bigdata.om.web.api.model.oms;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIOMSConfigResponse {
    @ApiModelProperty(value = "是否开启DPMS", required = true)
    private boolean enableDPMS;
    @ApiModelProperty(value = "kafkaServer地址", required = true)
    private String kafkaServerIpList;
    @ApiModelProperty(value = "opentsdb的ip", required = true)
    private String opentsdbUrl;
    @ApiModelProperty(value = "opentsdb认证方式", required = true)
    private String opentsdbAuth;
    @ApiModelProperty(value = "是否开启安全模式", required = true)
    private boolean enableSafeMode;
    @ApiModelProperty(value = "集群域名", required = true)
    private String clusterDomain;
    @ApiModelProperty(value = "zkServer地址", required = true)
    private String zkServerIpList;
}
