/*
 * Resolves cluster_rank to a prefix that tells clusters apart in generated address lists: empty
 * for the first cluster, c<id>_ for any other.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.config.util.ConfigCommonUtil;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

/**
 * 非首个集群时返回前缀 c + 集群id + _ ，例如地址配置为：
 * node1:port1,node2:port2,node3:port3,c1_node4:port4,c1_node5:port5
 */
public class ClusterRankVariable extends ResourceVariable {

    public final static String EXPRESSION_FOR_CLUSTER_RANK = "cluster_rank";

    private static final String SPLIT_SIGN = "_";

    private static final String CLUSTER_SPLIT = "c";

    @Override
    public String define() {
        return EXPRESSION_FOR_CLUSTER_RANK;
    }

    @Override
    public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
        ManagedCluster managedCluster = ConfigCommonUtil.getManagedCluster(managedEntity);
        // An entity with no cluster is treated like the first cluster and gets no prefix.
        if(managedCluster == null || managedCluster.getClusterDef().isFirstCluster()) {
            return "";
        }

        int clusterID = managedCluster.getId();
        // Cluster id 1 gives c1_, so a node name node4 appears as c1_node4 in the address list.
        return new StringBuilder(CLUSTER_SPLIT).append(clusterID).append(SPLIT_SIGN)
                .toString();
    }
}
