package com.huawei.bigdata.executor.service.beans.ficonfig.lakeformat;

import java.util.List;

import lombok.Data;

/**
 * The LakeFormation settings of a role.
 */
@Data
public class Role {
    private List<Config> configs;

    private String name;
}
