/*
 * Callback contract notified with a ClusterHandle when a cluster is added or deleted, either
 * normally or as a standby.
 */
package com.huawei.bigdata.om.controller.model.cluster;

import com.huawei.bigdata.om.controller.service.ClusterHandle;

public interface ClusterRepositoryListener {
    void clusterAdded(ClusterHandle cluster);
    void clusterDeleted(ClusterHandle cluster);
    void clusterAddedAsStandby(ClusterHandle cluster);
    void clusterDeletedAsStandby(ClusterHandle cluster);
}
