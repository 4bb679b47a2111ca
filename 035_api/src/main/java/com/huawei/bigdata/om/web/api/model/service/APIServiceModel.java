/*
 * Describes one service on top of the configuration data inherited from APIConfigurationModel. It
 * holds internal and display names, component identity, logical cluster, the services it depends
 * on or is associated with, and its roles. Class-level Lombok annotations generate a getter and
 * setter for every field, and toString also prints the inherited fields.
 */
package com.huawei.bigdata.om.web.api.model.service;

import com.huawei.bigdata.om.web.api.model.config.APIConfigurationModel;
import com.huawei.bigdata.om.web.api.model.role.APIRoleModel;

import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

@ToString(callSuper = true)
@Setter
@Getter
public class APIServiceModel extends APIConfigurationModel
{
    public APIServiceModel() {
        super();
    }

    @ApiModelProperty(value = "服务内部名称，格式为组件名称（第一个实例）、组件名称-序号，比如安装的HDFS的服务内部名称可以为HDFS、HDFS-1", required = true)
    private String name;

    @ApiModelProperty(value = "组件名称", required = true)
    private String componentName;

    @ApiModelProperty(value = "组件ID")
    private String componentId;

    @ApiModelProperty(value = "逻辑集群名称")
    private String logicClusterName;

    @ApiModelProperty(value = "服务显示名称", required = true)
    private String displayName;

    @Getter
    @Setter
    @ApiModelProperty(value = "依赖服务列表", required = true)
    private List<String> dependOnServices = new ArrayList<String>();

    @Getter
    @Setter
    @ApiModelProperty(value = "关联服务列表", required = true)
    private List<String> associates = new ArrayList<String>();

    @Getter @Setter
    @ApiModelProperty(value = "角色列表", required = true)
    private List<APIRoleModel> roles = new ArrayList<APIRoleModel>();
}
