/*
 * Describes one service in a dependency relationship as a REST model, with accessors generated by
 * Lombok @Data. Every field has a default, so an unfilled instance carries empty names, UNKNOWN
 * statuses, OFF maintenance mode and both flags false.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import com.huawei.bigdata.om.web.api.model.alarm.APIMaintenanceMode;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationStatus;
import com.huawei.bigdata.om.web.api.model.service.APIServiceRunningStatus;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 服务依赖Model
 */
@Data
public class APIDependencyService {
    @ApiModelProperty("服务内部名称")
    private String name = "";

    @ApiModelProperty("组件名称")
    private String componentName = "";

    @ApiModelProperty("服务展示名称")
    private String displayName = "";

    @ApiModelProperty("运行状态")
    private APIServiceRunningStatus runningStatus = APIServiceRunningStatus.UNKNOWN;

    @ApiModelProperty("配置状态")
    private APIConfigurationStatus configStatus = APIConfigurationStatus.UNKNOWN;

    /**
     * False by default, which marks the entry as a lower-level service.
     */
    @ApiModelProperty("是否是上层服务，该值为true时为上层服务，该值为false时为下层服务")
    private boolean upperService = false;

    @ApiModelProperty("是否是可选依赖服务，该值为true时为可选依赖服务，该值为false时为必须依赖服务")
    private boolean optionalService = false;

    @ApiModelProperty("维护模式")
    private APIMaintenanceMode maintenanceMode = APIMaintenanceMode.OFF;
}
