/*
 * Describes one cluster service as exposed by the REST API. Lombok's @Data generates the
 * accessors, and the Swagger annotations only document each field. Fields start with defaults, so
 * an unfilled instance reports empty role and command lists, UNKNOWN running and configuration
 * status, maintenance mode OFF, Ranger authorisation DISABLE and every support flag false.
 */
package com.huawei.bigdata.om.web.api.model.service;

import com.huawei.bigdata.om.web.api.model.alarm.APIMaintenanceMode;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationStatus;
import com.huawei.bigdata.om.web.api.model.role.APIRole;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务信息
 */
@Data
public class APIService {
    @ApiModelProperty(value = "服务内部名称")
    private String name;

    @ApiModelProperty(value = "组件名称")
    private String componentName;

    @ApiModelProperty(value = "组件ID")
    private String componentId;

    @ApiModelProperty(value = "服务展示名称")
    private String displayName;

    @ApiModelProperty(value = "服务描述")
    private String description;

    /**
     * Primitive boolean, so it defaults to false and Lombok names its getter isNecessary.
     */
    @ApiModelProperty(value = "是否为必须服务")
    private boolean necessary;

    /**
     * Declared as ArrayList rather than List, so the generated setter accepts only an ArrayList.
     */
    @ApiModelProperty(value = "角色列表")
    private ArrayList<APIRole> roleList = new ArrayList<>();

    @ApiModelProperty(value = "运行状态")
    private APIServiceRunningStatus runningStatus = APIServiceRunningStatus.UNKNOWN;

    @ApiModelProperty(value = "配置状态")
    private APIConfigurationStatus configStatus = APIConfigurationStatus.UNKNOWN;

    @ApiModelProperty(value = "是否支持滚动重启")
    private boolean supportRollingRestart = false;

    @ApiModelProperty(value = "是否支持修改数据库密码")
    private boolean supportModifyPwd = false;

    @ApiModelProperty(value = "扩展命令列表")
    private List<APIServiceExtraCommand> extraCommands = new ArrayList<>();

    @ApiModelProperty(value = "是否支持堆栈采集")
    private boolean supportCollectStackInfo = false;

    @ApiModelProperty(value = "维护模式")
    private APIMaintenanceMode maintenanceMode = APIMaintenanceMode.OFF;

    @ApiModelProperty(value = "Ranger鉴权状态")
    private APIRangerAuthStatus rangerAuthStatus = APIRangerAuthStatus.DISABLE;
}
