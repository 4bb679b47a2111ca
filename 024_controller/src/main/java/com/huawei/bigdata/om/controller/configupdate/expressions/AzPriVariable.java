/*
 * Resolves the AZ_Pri variable for a role instance. It builds a cluster key from the instance's
 * cluster id, then asks ManagedAz for the priority of the instance node's AZ under that key; any
 * other entity resolves to an empty string.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedAz;

/*
 *  The %{AZ_Pri} in the xml legacy files is configure for AZ priority
 */
public class AzPriVariable extends InstanceVariable {

    public final static String EXPRESSION_FOR_AZ_PRI = "AZ_Pri";

    private static final String CLUSTER_ID_SUFFIX = "cluster_";

    @Override
    public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
        if (managedEntity instanceof ManagedRoleInstance) {
            ManagedRoleInstance roleInstance = (ManagedRoleInstance) managedEntity;
            // CLUSTER_ID_SUFFIX is placed in front of the id, so cluster 3 gives the key
            // cluster_3.
            String clusterId = CLUSTER_ID_SUFFIX + roleInstance.getAssociatedService()
                    .getAssociatedCluster()
                    .getId();
            //这里构造一个集群名称前缀的可用分区名称
            String azName = roleInstance.getAssociatedNode().getAz();
            return ManagedAz.getAzPriority(clusterId, azName);
        }

        return "";
    }

    @Override
    public String define() {
        return EXPRESSION_FOR_AZ_PRI;
    }
}
