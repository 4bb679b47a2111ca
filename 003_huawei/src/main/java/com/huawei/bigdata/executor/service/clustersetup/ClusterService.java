package com.huawei.bigdata.executor.service.clustersetup;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A service of a cluster template: its configurations and its roles.
 */
@Data
public class ClusterService {
    private String name;

    private List<Configuration> configurations = new ArrayList<>();

    private List<Role> roleList = new ArrayList<>();
}
