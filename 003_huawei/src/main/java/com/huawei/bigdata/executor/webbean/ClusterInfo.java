package com.huawei.bigdata.executor.webbean;

import lombok.Data;

/**
 * A cluster the executor reports, with the MRS version.
 */
@Data
public class ClusterInfo {
    private Integer id;

    private String name;

    private String stack;

    private String stackModel;

    private String version;

    private String clusterOperationMode;
}
