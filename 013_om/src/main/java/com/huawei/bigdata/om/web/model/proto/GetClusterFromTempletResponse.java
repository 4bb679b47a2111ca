/*
 * Response wrapping a single Cluster model.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.cluster.Cluster;

public class GetClusterFromTempletResponse extends Response {
    /**
     * Package-private, so classes in this package can reach it without the getter.
     */
    Cluster cluster;

    public Cluster getCluster() {
        return cluster;
    }

    public void setCluster(Cluster cluster) {
        this.cluster = cluster;
    }
}
