/*
 * Pairs a server name with a name and a value, all strings bound to XML by field; TenantsSummary
 * keeps a list of these. Each field starts as "", so an unset field is written as an empty
 * element, while passing null to a setter makes JAXB leave that element out.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A resource view property of a tenant for one service.
 */
@XmlRootElement(name = "tenant_resource_view_property_info")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantResourceViewPropertyInfo
{
    private String serverName = "";

    private String name = "";

    private String value = "";

    public String getServerName()
    {
        return serverName;
    }

    public void setServerName(String serverName)
    {
        this.serverName = serverName;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
