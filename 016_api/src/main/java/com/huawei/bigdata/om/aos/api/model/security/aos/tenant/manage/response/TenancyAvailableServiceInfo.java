/*
 * Adds a string-to-string property map to what TenancyService carries, bound to XML from the
 * field.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import java.util.HashMap;
import java.util.Map;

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
    /**
     * Starts empty, and the getter returns this same map, so properties can be put through it
     * directly.
     */
    private Map<String, String> properties = new HashMap<String, String>();

    public Map<String, String> getProperties()
    {
        return properties;
    }

    public void setProperties(Map<String, String> properties)
    {
        this.properties = properties;
    }
}
