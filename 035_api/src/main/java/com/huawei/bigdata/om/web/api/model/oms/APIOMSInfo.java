/*
 * Holds the status of the active and standby management hosts for the API: versions, host names
 * and addresses, IP and HA modes, maintenance mode, feature switches and HA health. Lombok's @Data
 * generates the accessors, equals, hashCode and toString, and the Swagger annotations document
 * each field.
 */
package com.huawei.bigdata.om.web.api.model.oms;

import com.huawei.bigdata.om.web.api.model.alarm.APIMaintenanceMode;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIOMSInfo {

    @ApiModelProperty("版本号")
    private String version;

    @ApiModelProperty("补丁版本")
    private String patchVersion;

    @ApiModelProperty("MRS版本")
    private String mrsVersion;

    /**
     * This default, and the ones on haMode and maintenanceMode, make an object that is never
     * filled in report IPv4, double-active HA and maintenance off instead of null.
     */
    @ApiModelProperty("ip模式")
    private APIIPMode ipMode = APIIPMode.IPV4;

    @ApiModelProperty("HA模式，单机或双机")
    private APIHAMode haMode = APIHAMode.DOUBLE_ACTIVE;

    @ApiModelProperty("主OMS主机名")
    private String activeHost;

    @ApiModelProperty("主OMS主机IP")
    private String activeHostRealIp;

    @ApiModelProperty("备OMS主机名")
    private String standbyHost;

    @ApiModelProperty("备OMS主机IP")
    private String standbyHostRealIp;

    @ApiModelProperty("运行时间")
    private String runningTime;

    @ApiModelProperty("HCS模式标记")
    private boolean hcsModel;

    @ApiModelProperty("OMS是否独立部署")
    private boolean dependentOMS;

    @ApiModelProperty("OMS维护模式")
    private APIMaintenanceMode maintenanceMode = APIMaintenanceMode.OFF;

    @ApiModelProperty("特性开关")
    private APIFeatureSwitch featureSwitch;

    /**
     * Its description says this may differ from activeHostRealIp: when an IPv4 management plane
     * manages an IPv6 cluster, this value is mapped to an IPv4 address.
     */
    @ApiModelProperty("主OMS主机IP(ipv4管理面纳管ipv6集群场景下会被映射为ipv4地址)")
    private String activeHostIP;

    @ApiModelProperty("备OMS主机IP(ipv4管理面纳管ipv6集群场景下会被映射为ipv4地址)")
    private String standbyHostIP;

    @ApiModelProperty("HA状态")
    private boolean haAllResOK;

    @ApiModelProperty("主OMS业务IP")
    private String activeBusinessIP;

    @ApiModelProperty("备OMS业务IP")
    private String standbyBusinessIP;

    @ApiModelProperty("备OMS主机业务面真实IP")
    private String standbyHostBusinessRealIp;
}
