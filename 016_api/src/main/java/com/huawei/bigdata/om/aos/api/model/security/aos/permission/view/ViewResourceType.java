/*
 * JAXB bean under the view_resource_type element with four string fields bound directly through
 * FIELD access; it only carries data through getters and setters.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.permission.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A resource type shown in the permission view.
 */
@XmlRootElement(name = "view_resource_type")
@XmlAccessorType(XmlAccessType.FIELD)
public class ViewResourceType
{
    /**
     * All four fields default to an empty string, so a new instance returns no null from its
     * getters.
     */
    private String name = "";

    private String displayName = "";

    /**
     * type is stored as free text; nothing in this class checks its value.
     */
    private String type = "";

    private String description = "";

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
}
