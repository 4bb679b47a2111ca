package com.huawei.bigdata.executor.service.clustersetup;

import java.util.List;

import lombok.Data;

/**
 * The cluster part of a scale-out template: the stack, the new nodes and the services on them.
 */
@Data
public class ScaleCluster {
    private String id;

    private List<com.huawei.bigdata.executor.service.clustersetup.Node> nodeList;

    private List<com.huawei.bigdata.executor.service.clustersetup.ClusterService> serviceList;

    private String stack;
}
