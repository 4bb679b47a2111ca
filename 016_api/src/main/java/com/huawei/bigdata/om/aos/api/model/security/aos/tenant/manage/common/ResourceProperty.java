/*
 * Carries a resource property's name, value, unit, type and configuration details as strings, plus
 * a configurable flag, all bound to XML through the fields. vType, vConf, configSetName and
 * description have setters but no getters. Because JAXB reads fields directly, they are still
 * written out when the object is marshalled.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A property of a tenant resource.
 */
@XmlRootElement(name = "resource_property")
@XmlAccessorType(XmlAccessType.FIELD)
public class ResourceProperty
{
    private String name = "";

    private String value = "";

    private String unit = "";

    private String type = "";

    /**
     * With field access JAXB takes the element name from the field as written, so this element is
     * vType. The lowercase v in setvType follows the field name, not JavaBean casing.
     */
    private String vType = "";

    private String vConf = "";

    private String configSetName = "";

    /**
     * This is a primitive, so it is false unless set, and unlike the string fields it can never be
     * null.
     */
    private boolean configurable;

    private String description = "";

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

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setvType(String vType)
    {
        this.vType = vType;
    }

    public void setvConf(String vConf)
    {
        this.vConf = vConf;
    }

    public void setConfigSetName(String configSetName)
    {
        this.configSetName = configSetName;
    }

    public boolean isConfigurable()
    {
        return configurable;
    }

    public void setConfigurable(boolean configurable)
    {
        this.configurable = configurable;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
}
