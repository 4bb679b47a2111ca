package com.huawei.bigdata.om.web.model.proto.cluster;

import com.huawei.bigdata.om.web.model.cluster.Cluster;
import com.huawei.bigdata.om.web.model.proto.Response;

import java.util.Collection;

/**
 * Provides the response protocol object for obtaining the cluster function.
 */
public class GetClustersResponse extends Response {

    /**
     * array of clusterInfo
     */
    private Collection<Cluster> clusterList;

    /**
     * Return the clusters.
     *
     * @return Clusters.
     */
    public Collection<Cluster> getClusters() {
        // Returns null until setClusters is called. The collection is stored exactly as given, not
        // copied.
        return this.clusterList;
    }

    /**
     * Set the clusters.
     *
     * @param clusters Clusters.
     */
    public void setClusters(Collection<Cluster> clusters) {
        this.clusterList = clusters;
    }
}
