/*
 * Lists, for one host, the names of the roles to decommission there.
 */
package com.huawei.bigdata.om.web.api.model.role;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 主机及其需要退服的角色列表
 */
@Data
public class APISupportDecomNodeRoles {
    @ApiModelProperty(value = "主机名")
    private String hostName;

    /**
     * Starts empty, not null; role names are plain strings.
     */
    @ApiModelProperty(value = "需要退服的角色列表")
    private List<String> needDecom = new ArrayList<>();

}
