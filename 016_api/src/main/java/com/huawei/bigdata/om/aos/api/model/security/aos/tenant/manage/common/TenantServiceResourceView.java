/*
 * Ties a service name to that service's list of TenantResourceDefinition trees and to one
 * TenantResourceRuntime holding runtime view properties. TenantClusterResource collects these per
 * cluster.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The resources of a tenant in one service and their runtime values.
 */
@XmlRootElement(name = "tenant_service_resource_view")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantServiceResourceView
{
    private String serviceName = "";

    private List<TenantResourceDefinition> resources = new ArrayList<TenantResourceDefinition>();

    /**
     * Created up front, so getRuntime never returns null unless setRuntime was given null. Callers
     * can therefore add runtime properties without constructing a wrapper first.
     */
    private TenantResourceRuntime runtime = new TenantResourceRuntime();

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public List<TenantResourceDefinition> getResources()
    {
        return resources;
    }

    public void setResources(List<TenantResourceDefinition> resources)
    {
        this.resources = resources;
    }

    public TenantResourceRuntime getRuntime()
    {
        return runtime;
    }

    public void setRuntime(TenantResourceRuntime runtime)
    {
        this.runtime = runtime;
    }
}
