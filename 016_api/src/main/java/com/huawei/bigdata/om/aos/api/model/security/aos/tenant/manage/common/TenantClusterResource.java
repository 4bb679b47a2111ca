/*
 * Groups the per-service resource views of one cluster under the cluster's id, its name and a
 * boolean azSwitch. Each entry of services is a TenantServiceResourceView, which in turn holds
 * resource definitions and runtime values.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The resources of a tenant in one cluster, per service.
 */
@XmlRootElement(name = "tenant_cluster_resource")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantClusterResource
{
    /**
     * Starts at -1, so an instance never given an id reports -1 rather than 0.
     */
    private int clusterId = -1;

    private String clusterName = "";

    private boolean azSwitch = false;

    /**
     * getServices returns this same list, so callers can add to it directly. setServices swaps in
     * the caller's list reference.
     */
    private List<TenantServiceResourceView> services = new ArrayList<TenantServiceResourceView>();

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

    public boolean isAzSwitch()
    {
        return azSwitch;
    }

    public void setAzSwitch(boolean azSwitch)
    {
        this.azSwitch = azSwitch;
    }

    public List<TenantServiceResourceView> getServices()
    {
        return services;
    }

    public void setServices(List<TenantServiceResourceView> services)
    {
        this.services = services;
    }
}
