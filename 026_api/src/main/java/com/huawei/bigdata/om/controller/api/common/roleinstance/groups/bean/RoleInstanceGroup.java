package com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean;

import lombok.Data;

import java.io.Serializable;

@Data
public class RoleInstanceGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private int clusterID;

    private String description;

    private String fromGroupID;

    private int id;

    private int instanceCount;

    private String name;

    private String roleName;

    private String serviceName;

    private boolean defaultGroup;

    private boolean validCreateRequest;

    private boolean validModifyRequest;
}
