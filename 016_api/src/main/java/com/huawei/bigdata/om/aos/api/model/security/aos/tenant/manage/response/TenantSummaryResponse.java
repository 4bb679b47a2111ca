/*
 * Gathers a tenant's TenantBasicInfo together with lists of TenantResourceViewPropertyInfo and
 * TenantResourceQuotaInfo entries under the tenant_summary_response XML root, each field bound by
 * JAXB field access. Code filling the response can populate the preset objects through the getters
 * or replace them wholesale through the setters.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantBasicInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceQuotaInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceViewPropertyInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "tenant_summary_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantSummaryResponse
{

    /**
     * All three fields are created eagerly, so the getters return non-null values unless a setter
     * is handed null. Each setter stores the reference it receives.
     */
    private TenantBasicInfo basicInfo = new TenantBasicInfo();

    private List<TenantResourceViewPropertyInfo> resourceViews = new ArrayList<TenantResourceViewPropertyInfo>();

    private List<TenantResourceQuotaInfo> resourceQuotas = new ArrayList<TenantResourceQuotaInfo>();

    public TenantBasicInfo getBasicInfo()
    {
        return basicInfo;
    }

    public List<TenantResourceViewPropertyInfo> getResourceViews()
    {
        return resourceViews;
    }

    public List<TenantResourceQuotaInfo> getResourceQuotas()
    {
        return resourceQuotas;
    }

    public void setBasicInfo(TenantBasicInfo basicInfo)
    {
        this.basicInfo = basicInfo;
    }

    public void setResourceViews(List<TenantResourceViewPropertyInfo> resourceViews)
    {
        this.resourceViews = resourceViews;
    }

    public void setResourceQuotas(List<TenantResourceQuotaInfo> resourceQuotas)
    {
        this.resourceQuotas = resourceQuotas;
    }

}
