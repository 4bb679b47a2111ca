/*
 * Response listing Cluster models.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.cluster.Cluster;

import java.util.Collection;

public class GetClustersResponse extends Response {

    /**
     * Accessed through getClusters and setClusters, so the bean property name is clusters, not
     * clusterList.
     */
    private Collection<Cluster> clusterList;

    public Collection<Cluster> getClusters() {
        return clusterList;
    }

    public void setClusters(Collection<Cluster> clusterList) {
        this.clusterList = clusterList;
    }

}
