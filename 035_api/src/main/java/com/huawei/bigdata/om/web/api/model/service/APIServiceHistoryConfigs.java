/*
 * Groups a service's internal name with two levels of historical configuration: entries for each
 * role and entries for the service itself. Lombok supplies accessors, equals, hashCode and
 * toString.
 */
package com.huawei.bigdata.om.web.api.model.service;

import com.huawei.bigdata.om.web.api.model.config.APIHistoryConfig;
import com.huawei.bigdata.om.web.api.model.role.APIRoleHistoryConfigs;

import io.swagger.annotations.ApiModelProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

@Setter
@Getter
@EqualsAndHashCode
@ToString
public class APIServiceHistoryConfigs {
    @ApiModelProperty(value = "服务名称,内部名称", required = true)
    private String name = "";

    @ApiModelProperty(value = "角色历史配置项", required = true)
    private List<APIRoleHistoryConfigs> roleHistoryConfigs = new ArrayList<APIRoleHistoryConfigs>(0);

    @ApiModelProperty(value = "服务级别历史配置项列表", required = true)
    private List<APIHistoryConfig> historyConfigs = new ArrayList<>();
}
