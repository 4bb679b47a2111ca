/*
 * Mutable bean for a tenant resource plan on one cluster: cluster id and name, service id,
 * available quota entries and tenant queue trees. The defaults are -1 for the ids, the empty
 * string for the name, and empty lists. A fresh object therefore returns no null until a setter is
 * handed one.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 租户资源计划的队列树模型
 */
public class TenantClusterQueueResourcePlan
{
    private int clusterId = -1;
    
    private String clusterName = "";

    /**
     * The service id is a long while the cluster id is an int, so the two need different types
     * wherever they are copied.
     */
    private long serviceId = -1;

    private List<TenantResourceViewProperty> availableResourceQuota = new ArrayList<TenantResourceViewProperty>();

    private List<TenantQueueTree> tenantQueueTrees = new ArrayList<TenantQueueTree>();

    public int getClusterId()
    {
        return clusterId;
    }

    public void setClusterId(int clusterId)
    {
        this.clusterId = clusterId;
    }

    public String getClusterName()
    {
        return clusterName;
    }

    public void setClusterName(String clusterName)
    {
        this.clusterName = clusterName;
    }

    public List<TenantResourceViewProperty> getAvailableResourceQuota()
    {
        return availableResourceQuota;
    }

    /**
     * Keeps the passed list by reference; passing null replaces the empty default with null.
     */
    public void setAvailableResourceQuota(List<TenantResourceViewProperty> availableResourceQuota)
    {
        this.availableResourceQuota = availableResourceQuota;
    }

    public List<TenantQueueTree> getTenantQueueTrees()
    {
        return tenantQueueTrees;
    }

    public void setTenantQueueTrees(List<TenantQueueTree> tenantQueueTrees)
    {
        this.tenantQueueTrees = tenantQueueTrees;
    }

    public long getServiceId()
    {
        return serviceId;
    }

    public void setServiceId(long serviceId)
    {
        this.serviceId = serviceId;
    }
}
