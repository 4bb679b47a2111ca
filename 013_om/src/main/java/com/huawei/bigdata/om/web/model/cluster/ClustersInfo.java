/*
 * Wraps a list of ClusterInfo by reference: the getter returns the very list the setter got, null
 * included.
 */
package com.huawei.bigdata.om.web.model.cluster;

import java.util.List;

/**
 * The clusters of the manager.
 */
public class ClustersInfo
{
    private List<ClusterInfo> clusters;

    public List<ClusterInfo> getClusters()
    {
        return clusters;
    }

    public void setClusters(List<ClusterInfo> clusters)
    {
        this.clusters = clusters;
    }
}
