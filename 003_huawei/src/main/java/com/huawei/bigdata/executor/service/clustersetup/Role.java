package com.huawei.bigdata.executor.service.clustersetup;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A role of a service in a cluster template: its configurations and the instances that deploy
 * it.
 */
@Data
public class Role {
    private String name;

    private List<Configuration> configurations = new ArrayList<>();

    private List<RoleInstance> roleInstanceList = new ArrayList<>();
}
