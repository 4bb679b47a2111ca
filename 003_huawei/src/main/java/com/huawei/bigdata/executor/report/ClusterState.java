package com.huawei.bigdata.executor.report;

import lombok.Data;

/**
 * The cluster state the executor reports: which cluster, its state, why an install failed, and
 * when it was taken (epoch milliseconds).
 */
@Data
public class ClusterState {
    private String clusterId;

    private String clusterState;

    private String errorDescription;

    private long reportTime;
}
