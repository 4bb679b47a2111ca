/*
 * Wraps a list of TenantClusterResource entries as the tenant_resources_response XML root. Unlike
 * TenantResourceSummaryResponse, it carries no summary object.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantClusterResource;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "tenant_resources_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantResourcesResponse
{

    /**
     * Empty by default, so callers can add entries through the getter. The setter stores the given
     * list itself.
     */
    private List<TenantClusterResource> clusters = new ArrayList<TenantClusterResource>();

    public List<TenantClusterResource> getClusters()
    {
        return clusters;
    }

    public void setClusters(List<TenantClusterResource> clusters)
    {
        this.clusters = clusters;
    }

}
