/*
 * JAXB bean under the compatible_property element, holding one name and one value string through
 * FIELD access.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A name and value property of a compatible resource pool.
 */
@XmlRootElement(name = "compatible_property")
@XmlAccessorType(XmlAccessType.FIELD)
public class CompatibleProperty
{
    /**
     * Both fields default to an empty string, so getters return no null until a setter is passed
     * null.
     */
    private String name = "";

    private String value = "";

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
