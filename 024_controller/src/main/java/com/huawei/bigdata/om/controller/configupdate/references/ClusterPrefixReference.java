/*
 * Resolves the cluster_prefix placeholder for a service or role. Both branches walk up to the
 * owning cluster and pass its handle to one helper, which returns an empty string for the first
 * cluster and "c" plus the cluster ID for any other. Any other entity type gets an empty string,
 * so the placeholder simply vanishes from the text it sits in.
 */
package com.huawei.bigdata.om.controller.configupdate.references;

import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

/**
 * 用于获取集群前缀, 例如 c2
 *
 */
public class ClusterPrefixReference implements ReferenceEval
{

    /**
     *  集群前缀参数名, 例如 ${cluster_prefix}hbase
     */
    public static final String CLUSTER_PREFIX = "cluster_prefix";

    @Override
    public String getValue(ManagedEntity<?, ?, ?> entity)
    {
        if (entity instanceof ManagedService)
        {
            ManagedCluster cluster = ((ManagedService) entity).getAssociatedCluster();
            return constructDefaultClusterPrefix(cluster.getClusterDef());
        }
        else if (entity instanceof ManagedRole)
        {
            // A role is traced role to service to cluster, so it needs an associated service that
            // in turn has an associated cluster.
            ManagedService service = ((ManagedRole) entity).getAssociatedService();
            ManagedCluster cluster = service.getAssociatedCluster();
            return constructDefaultClusterPrefix(cluster.getClusterDef());
        }

        // Only services and roles carry a cluster here; anything else resolves to nothing.
        return "";
    }

    private String constructDefaultClusterPrefix(ClusterHandle clusterHandle)
    {
        // 第一个集群前缀为空，例如hbase属于第一个集群，则${cluster_prefix}hbase=hbase
        // 其他集群前缀为c加集群ID， 例如hbase属于ID为2的集群，则${cluster_prefix}hbase=c2hbase
        if (clusterHandle.isFirstCluster())
        {
            return "";
        }
        else
        {
            // For cluster ID 5 this gives "c5", with no separator after it, unlike the
            // cluster_rank value.
            return "c" + clusterHandle.getManagedCluster().getId();
        }
    }
}
