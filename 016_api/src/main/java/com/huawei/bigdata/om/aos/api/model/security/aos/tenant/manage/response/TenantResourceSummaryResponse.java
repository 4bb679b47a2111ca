/*
 * Pairs one TenantResourceSummary with a list of TenantClusterResource entries under the
 * tenant_resource_summary_response XML root, each field bound directly by JAXB. Callers can fill
 * the preset objects through the getters or replace them with the setters.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantClusterResource;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceSummary;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "tenant_resource_summary_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantResourceSummaryResponse
{

    /**
     * Both fields are created eagerly, so a fresh response still emits a summary element even when
     * nothing was set. The setters store the references they receive, not copies.
     */
    private TenantResourceSummary tenantResourceSummary = new TenantResourceSummary();

    private List<TenantClusterResource> clusters = new ArrayList<TenantClusterResource>();

    public TenantResourceSummary getTenantResourceSummary()
    {
        return tenantResourceSummary;
    }

    public void setTenantResourceSummary(TenantResourceSummary tenantResourceSummary)
    {
        this.tenantResourceSummary = tenantResourceSummary;
    }

    public List<TenantClusterResource> getClusters()
    {
        return clusters;
    }

    public void setClusters(List<TenantClusterResource> clusters)
    {
        this.clusters = clusters;
    }

}
