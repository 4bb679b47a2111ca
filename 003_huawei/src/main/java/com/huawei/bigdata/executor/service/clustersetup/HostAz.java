package com.huawei.bigdata.executor.service.clustersetup;

import lombok.Data;

/**
 * An availability zone of the cluster and its priority.
 */
@Data
public class HostAz {
    private String name;

    private String priority;
}
