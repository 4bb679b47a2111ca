package com.huawei.bigdata.executor.service.beans.ficonfig.lakeformat;

import java.util.List;

import lombok.Data;

/**
 * The LakeFormation settings of a component and of its roles.
 */
@Data
public class Component {
    private List<Config> configs;

    private String name;

    private List<Role> roles;
}
