/*
 * Lombok data bean that describes one cluster instance through the API, with a Swagger label on
 * each field. It holds the instance's identity, host, group, role and service names, three status
 * enums and its capability flags.
 */
package com.huawei.bigdata.om.web.api.model.instance;

import com.huawei.bigdata.om.web.api.model.config.APIConfigurationStatus;
import com.huawei.bigdata.om.web.api.model.host.APIHost;
import com.huawei.bigdata.om.web.api.model.role.APIRoleType;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 集群实例信息
 */
@Data
public class APIInstance {

    @ApiModelProperty("实例Id")
    private String id;

    @ApiModelProperty("实例名称")
    private String name;

    @ApiModelProperty("实例所在的主机信息")
    private APIHost host;

    @ApiModelProperty("实例组名称")
    private String instanceGroupName;

    /**
     * Status fields start at UNKNOWN, and the HA state at NONE, so an instance whose status was
     * never set still reads back a value instead of null.
     */
    @ApiModelProperty("实例的健康状态")
    private APIInstanceStatus runningStatus = APIInstanceStatus.UNKNOWN;

    @ApiModelProperty("实例的主备状态")
    private APIProcessHAState haStatus = APIProcessHAState.NONE;

    @ApiModelProperty("实例的配置状态")
    private APIConfigurationStatus configStatus = APIConfigurationStatus.UNKNOWN;

    @ApiModelProperty("角色名称")
    private String roleName;

    @ApiModelProperty("角色简称")
    private String roleShortName;

    /**
     * Role type falls back to DN when no role type is assigned.
     */
    @ApiModelProperty("角色类型")
    private APIRoleType roleType = APIRoleType.DN;

    @ApiModelProperty("服务名称，服务内部名称，格式为：组件名称-序号")
    private String serviceName = "";

    @ApiModelProperty("该实例所属的NameService名称")
    private String pairName;

    @ApiModelProperty("该实例所归属的所有NameService名称")
    private String relationPairs;

    /**
     * Capability defaults are no decommission, reinstall allowed and no stack collection.
     */
    @ApiModelProperty("该实例是否支持退服")
    private boolean supportDecom = false;

    @ApiModelProperty("是否支持实例重装")
    private boolean supportReinstall = true;

    @ApiModelProperty("是否支持采集堆栈信息")
    private boolean supportCollectStackInfo = false;

    /**
     * HA states for the instance; NONE is the field default and is kept separate from UNKNOWN.
     */
    public enum APIProcessHAState {
        ACTIVE,
        STANDBY,
        OBSERVER,
        UNKNOWN,
        NONE
    }
}
