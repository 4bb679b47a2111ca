/*
 * Resolves the cluster_rank placeholder in the same way as cluster_prefix, by tracing a service or
 * role to its cluster and asking one helper for the value. The value gains a trailing underscore,
 * so it can be glued straight in front of a name. Entities that are neither services nor roles
 * return an empty string early.
 */
package com.huawei.bigdata.om.controller.configupdate.references;

import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

/**
 * 用于获取集群标识, 例如 c2_
 *
 */
public class ClusterRankReference implements ReferenceEval
{
    public static final String CLUSTER_RANK = "cluster_rank";

    @Override
    public String getValue(ManagedEntity<?, ?, ?> entity)
    {
        ManagedCluster cluster = null;
        if (entity instanceof ManagedService)
        {
            ManagedService service = (ManagedService) entity;
            cluster = service.getAssociatedCluster();
        }
        else if (entity instanceof ManagedRole)
        {
            ManagedService service = ((ManagedRole) entity).getAssociatedService();
            cluster = service.getAssociatedCluster();
        }
        else
        {
            return "";
        }

        return constructDefaultClusterPrefix(cluster.getClusterDef());
    }

    private String constructDefaultClusterPrefix(ClusterHandle clusterHandle)
    {
        // 第一个集群标识为空，例如hbase属于第一个集群，则${cluster_rank}hbase=hbase
        // 其他集群标识为c加集群ID加下划线， 例如hbase属于ID为2的集群，则${cluster_rank}hbase=c2_hbase
        if (clusterHandle.isFirstCluster())
        {
            return "";
        }
        else
        {
            // For cluster ID 7 this gives "c7_", so "${cluster_rank}hdfs" becomes "c7_hdfs".
            return "c" + clusterHandle.getManagedCluster().getId() + "_";
        }
    }
}
