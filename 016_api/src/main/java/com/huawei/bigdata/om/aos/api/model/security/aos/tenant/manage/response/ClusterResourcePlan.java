/*
 * Holds one service's resource plan in a cluster: identifying numbers, a total, two quota lists
 * and the tenant resource trees, each a plain field that JAXB binds to XML directly. The lists
 * start empty rather than null, and their getters return the stored list itself. A builder can
 * therefore fill them through the getters without calling the setters, while a setter replaces the
 * list outright, null included.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceViewProperty;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The resource plan of a service in a cluster: the quota available and left, and the tenant resources.
 */
@XmlRootElement(name = "cluster_resource_plan")
@XmlAccessorType(XmlAccessType.FIELD)
public class ClusterResourcePlan
{
    /**
     * Both ids default to -1 and keep it until a setter runs, so -1 tells a reader that id was
     * never filled in.
     */
    private int clusterId = -1;

    private long serviceId = -1L;

    private String serviceName = "";

    private int total = 0;

    private List<TenantResourceViewProperty> availableResourceQuota = new ArrayList<TenantResourceViewProperty>();

    private List<TenantResourceViewProperty> remainResourceQuota = new ArrayList<TenantResourceViewProperty>();

    /**
     * Each element is the root of a tenant subtree whose own children list nests further nodes, so
     * the whole tree is written as nested XML elements.
     */
    private List<TenantResourceTree> tenantResourceTree = new ArrayList<TenantResourceTree>();

    public int getClusterId()
    {
        return clusterId;
    }

    public void setClusterId(int clusterId)
    {
        this.clusterId = clusterId;
    }

    public long getServiceId()
    {
        return serviceId;
    }

    public void setServiceId(long serviceId)
    {
        this.serviceId = serviceId;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public List<TenantResourceViewProperty> getAvailableResourceQuota()
    {
        return availableResourceQuota;
    }

    public void setAvailableResourceQuota(List<TenantResourceViewProperty> availableResourceQuota)
    {
        this.availableResourceQuota = availableResourceQuota;
    }

    public List<TenantResourceViewProperty> getRemainResourceQuota()
    {
        return remainResourceQuota;
    }

    public void setRemainResourceQuota(List<TenantResourceViewProperty> remainResourceQuota)
    {
        this.remainResourceQuota = remainResourceQuota;
    }

    public List<TenantResourceTree> getTenantResourceTree()
    {
        return tenantResourceTree;
    }

    public void setTenantResourceTree(List<TenantResourceTree> tenantResourceTree)
    {
        this.tenantResourceTree = tenantResourceTree;
    }
}
