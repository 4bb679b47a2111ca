package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.ResourceProperty;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A service that tenants can use, with the resource properties it offers.
 */
@XmlRootElement(name = "tenancy_available_service_info")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenancyAvailableServiceInfo extends TenancyService
{
    private List<ResourceProperty> properties = new ArrayList<ResourceProperty>();

    public List<ResourceProperty> getProperties()
    {
        return properties;
    }

    public void setProperties(List<ResourceProperty> properties)
    {
        this.properties = properties;
    }
}
