/*
 * Carries a name, value, type and unit as strings. It is the element type of the property lists in
 * TenantResourceRuntime and TenantQueueTree, and of runTimeProperties in TenantResourceDefinition.
 * JAXB binds it by field, and every field starts as "", so unset values are marshalled as empty
 * text rather than omitted.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A property of a tenant resource as shown in the views.
 */
@XmlRootElement(name = "tenant_resource_view_property")
@XmlAccessorType(XmlAccessType.FIELD)
public class TenantResourceViewProperty
{
    private String name = "";

    private String value = "";

    private String type = "";

    private String unit = "";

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

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }
}
