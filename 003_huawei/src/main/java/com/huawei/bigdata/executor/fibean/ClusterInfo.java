package com.huawei.bigdata.executor.fibean;

import lombok.Data;

/**
 * A cluster as the manager describes it.
 */
@Data
public class ClusterInfo {
    private Integer id;

    private String name;

    private String stack;

    private String stackModel;

    private String clusterOperationMode;

    private String azSwitch;
}
