package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Marks this subclass as JAXB root tenant_service_detail_info with field access.
 */
@XmlRootElement(name = "tenant_service_detail_info")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class TenantServiceDetailInfo extends TenantServiceInfo
{
    /**
     * Null until setTenantResource is called; toString then prints "null" for it.
     */
    private TenantResourceDefinition tenantResource;

    public TenantResourceDefinition getTenantResource()
    {
        return tenantResource;
    }

    public void setTenantResource(TenantResourceDefinition tenantResource)
    {
        this.tenantResource = tenantResource;
    }

    @Override
    public String toString()
    {
        // serviceId, serviceName and associateType are read directly from TenantServiceInfo, so
        // they must stay visible to subclasses there.
        StringBuilder builder = new StringBuilder();
        builder.append("TenantServiceDetailInfo [serviceId=");
        builder.append(serviceId);
        builder.append(", serviceName=");
        builder.append(serviceName);
        builder.append(", associateType=");
        builder.append(associateType);
        builder.append(", tenantResource=");
        builder.append(tenantResource);
        builder.append("]");
        return builder.toString();
    }

}
