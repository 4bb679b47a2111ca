/*
 * Wraps a single list of TenantResourceViewProperty entries so it can be marshalled as its own
 * element; TenantServiceResourceView creates one by default. The list starts empty, the getter
 * returns the same list, and the setter replaces it by reference.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The runtime values of a tenant's resources in one service.
 */
@XmlRootElement(name = "tenant_resource_runtime")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantResourceRuntime
{
    private List<TenantResourceViewProperty> properties = new ArrayList<TenantResourceViewProperty>();

    public List<TenantResourceViewProperty> getProperties()
    {
        return properties;
    }

    public void setProperties(List<TenantResourceViewProperty> properties)
    {
        this.properties = properties;
    }
}
