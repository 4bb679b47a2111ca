package com.huawei.bigdata.executor.service.clustersetup;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A role deployed on one node: the node, the HA pair it belongs to (such as "hacluster" for
 * NameNodes) and the instance's own configurations.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RoleInstance {
    private Node node;

    private String pairName;

    private List<Configuration> configurations = new ArrayList<>();
}
