/*
 * Describes one service related to another service. Lombok @Data generates its accessors, equals,
 * hashCode and toString. The names default to empty strings rather than null, both statuses to
 * UNKNOWN and maintenance mode to OFF. upperService tells whether the related service sits above
 * or below it.
 */
package com.huawei.bigdata.om.web.api.model.service;

import com.huawei.bigdata.om.web.api.model.alarm.APIMaintenanceMode;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationStatus;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 服务关联的服务
 */
@Data
public class APIRelatedService {
    @ApiModelProperty(value = "服务内部名称")
    private String name = "";

    @ApiModelProperty(value = "组件名称")
    private String componentName = "";

    @ApiModelProperty(value = "服务展示名称")
    private String displayName = "";

    @ApiModelProperty(value = "运行状态")
    private APIServiceRunningStatus runningStatus = APIServiceRunningStatus.UNKNOWN;

    @ApiModelProperty(value = "配置状态")
    private APIConfigurationStatus configStatus = APIConfigurationStatus.UNKNOWN;

    /**
     * Defaults to false, so the related service counts as a lower-layer service until set to true.
     */
    @ApiModelProperty(value = "是否是上层服务，该值为true时为上层服务，该值为false时为下层服务")
    private boolean upperService = false;

    @ApiModelProperty(value = "维护模式")
    private APIMaintenanceMode maintenanceMode = APIMaintenanceMode.OFF;
}
