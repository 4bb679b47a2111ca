/*
 * Resolves cluster_id to the id, as a decimal string, of the cluster that ConfigCommonUtil finds
 * for the given entity.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.config.util.ConfigCommonUtil;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

/*
 * The %{cluster_id} in the xml legacy files is configure for managed   cluster id
 */
public class ClusterIDVariable extends ResourceVariable {

    public final static String EXPRESSION_FOR_CLUSTER_ID = "cluster_id";

    @Override
    public String define() {
        return EXPRESSION_FOR_CLUSTER_ID;
    }

    @Override
    public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
        // Starts at 0, so an entity with no cluster resolves to "0" rather than to an empty
        // string.
        int clusterID = 0;
        ManagedCluster managedCluster = ConfigCommonUtil.getManagedCluster(managedEntity);
        if (managedCluster != null) {
            clusterID = managedCluster.getId();
        }
        return String.valueOf(clusterID);
    }
}
