/*
 * Describes one service that takes part in disaster recovery, as a Swagger-documented API model
 * whose accessors, equals, hashCode and toString come from Lombok. Unset fields keep the defaults
 * below: a new instance is a periodic, ACL-authenticated service that runs tasks on the active
 * side, allows several protection groups, keeps RPO enabled and has the task queue off.
 */
package com.huawei.bigdata.om.web.api.model.disaster.protect;

import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectType;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterTaskPosition;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterService {
    @ApiModelProperty(value = "服务内部名称")
    private String name;

    @ApiModelProperty(value = "组件名称")
    private String componentName;

    @ApiModelProperty(value = "服务展示名称")
    private String displayName;

    @ApiModelProperty(value = "NameService名称")
    private String nameService;

    @ApiModelProperty(value = "组件版本")
    private String version;

    @ApiModelProperty(value = "保护类型")
    private APIDisasterProtectType protectType = APIDisasterProtectType.PERIODIC;

    @ApiModelProperty(value = "鉴权类型")
    private APIDisasterAuthMode authMode = APIDisasterAuthMode.ACL;

    @ApiModelProperty(value = "服务支持的任务运行位置")
    private APIDisasterTaskPosition taskPositionSupport = APIDisasterTaskPosition.ACTIVE;

    @ApiModelProperty(value = "服务是否支持多保护组")
    private boolean supportMultiGroup = true;

    /**
     * Both lists start empty rather than null, so entries can be added at once, though the
     * generated setters can still replace them with null.
     */
    @ApiModelProperty(value = "容灾相关配置")
    private List<APIDisasterServiceConfig> config = new ArrayList<>();

    @ApiModelProperty(value = "依赖的服务列表")
    private List<String> dependsOnServices = new ArrayList<>();

    @ApiModelProperty(value = "流式组件时候禁用RPO能力")
    private boolean disableRPO = false;

    @ApiModelProperty(value = "是否使能任务队列，周期性默认使能，流式默认不使能")
    private boolean enableTaskQueue = false;
}
