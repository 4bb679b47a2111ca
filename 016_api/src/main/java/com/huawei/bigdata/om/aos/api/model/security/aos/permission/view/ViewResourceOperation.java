/*
 * JAXB bean under the view_resource_operation element with four string fields bound directly
 * through FIELD access; it only carries data through getters and setters.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.permission.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An operation shown for a resource in the permission view.
 */
@XmlRootElement(name = "view_resource_operation")
@XmlAccessorType(XmlAccessType.FIELD)
public class ViewResourceOperation
{
    /**
     * All four fields default to an empty string, so unset values are serialized as empty rather
     * than left out as null.
     */
    private String name = "";

    private String displayName = "";

    /**
     * operation is stored as free text; nothing in this class checks its value.
     */
    private String operation = "";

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

    public String getOperation()
    {
        return operation;
    }

    public void setOperation(String operation)
    {
        this.operation = operation;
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
