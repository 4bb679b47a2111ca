package com.huawei.bigdata.executor.service.clustersetup;

import lombok.Data;

/**
 * A scale-out template for the manager: the cluster part, the credentials of the new nodes, and whether the components start afterwards.
 */
@Data
public class ScaleTemplate {
    private com.huawei.bigdata.executor.service.clustersetup.ScaleCluster cluster;

    private Boolean startAfterInstall;

    private String password;

    private String userName;
}
