package com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean;

import lombok.Data;

import java.io.Serializable;

@Data
public class RoleInstanceGroup implements Serializable {
    private static final long serialVersionUID = 1L;
}
