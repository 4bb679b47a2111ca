/*
 * Mutable bean grouping, for one cluster, its id and name, a service id, a list of available
 * resource quota entries and a list of tenant queue trees. The ids start at -1 and the name at the
 * empty string, and both lists start empty. A getter can therefore return null only after a setter
 * was given null.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import java.util.ArrayList;
import java.util.List;

public class ClusterResourceAllProperties {

    private int clusterId = -1;
    private String clusterName = "";
    private long serviceId = -1;
    private List<TenantResourceViewProperty> availableResourceQuota = new ArrayList<TenantResourceViewProperty>();
    /**
     * The accessors for this field are named getTenantQueueTrees and setTenantQueueTrees. Any tool
     * that goes by getter names sees tenantQueueTrees, not tenantTreeInfos.
     */
    private List<TenantQueueTree> tenantTreeInfos = new ArrayList<TenantQueueTree>();

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public List<TenantResourceViewProperty> getAvailableResourceQuota() {
        return availableResourceQuota;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * getAvailableResourceQuota.
     */
    public void setAvailableResourceQuota(List<TenantResourceViewProperty> availableResourceQuota) {
        this.availableResourceQuota = availableResourceQuota;
    }

    public List<TenantQueueTree> getTenantQueueTrees() {
        return tenantTreeInfos;
    }

    public void setTenantQueueTrees(List<TenantQueueTree> tenantQueueTrees) {
        this.tenantTreeInfos = tenantQueueTrees;
    }

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

}
