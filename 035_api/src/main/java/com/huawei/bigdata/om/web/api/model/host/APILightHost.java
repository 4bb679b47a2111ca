/*
 * Host summary model for the web API. Lombok @Data generates the getters, setters, equals,
 * hashCode and toString, and Swagger annotations describe each field.
 */
package com.huawei.bigdata.om.web.api.model.host;

import com.huawei.bigdata.om.web.api.model.alarm.APIMaintenanceMode;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APILightHost {

    @ApiModelProperty("集群ID")
    private int clusterId;

    @ApiModelProperty("主机IP")
    private String ip;

    @ApiModelProperty("主机业务IP。如果是双平面组网，业务IP可以不同于ipAddress。ipAddress为管理平面的IP。")
    private String businessIp;

    @ApiModelProperty("主机名")
    private String hostname;

    @ApiModelProperty("az名称")
    private String az;

    @ApiModelProperty("主机类型")
    private APIHostType hostType;

    @ApiModelProperty("所属机架")
    private String rack;

    /**
     * Defaults to OFF, so a host whose mode is never set reports as out of maintenance.
     */
    @ApiModelProperty("维护模式")
    private APIMaintenanceMode maintenanceMode = APIMaintenanceMode.OFF;

    @ApiModelProperty("所属节点组")
    private String nodeGroup;
}
