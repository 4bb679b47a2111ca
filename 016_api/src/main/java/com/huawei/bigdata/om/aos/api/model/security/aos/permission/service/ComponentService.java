/*
 * JAXB bean under the component_service element, holding five string fields bound directly through
 * FIELD access. It has no behaviour beyond its getters and setters.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.permission.service;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A service that permissions can be granted on.
 */
@XmlRootElement(name = "component_service")
@XmlAccessorType(XmlAccessType.FIELD)
public class ComponentService
{
    /**
     * Every string field starts as an empty string, so a new instance returns no null until a
     * setter is passed null.
     */
    private String serviceName = "";

    private String componentName = "";

    private String displayName = "";

    /**
     * name is separate from serviceName, componentName and displayName; no field is derived from
     * another.
     */
    private String name = "";

    private String description = "";

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public String getComponentName()
    {
        return componentName;
    }

    public void setComponentName(String componentName)
    {
        this.componentName = componentName;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
