/*
 * Adds a name and a description to the id held by AbstractModel and maps them for JAXB. Because
 * XmlAccessType.NONE turns off automatic mapping, only the getters annotated with XmlElement
 * become the elements name and description; XmlTransient folds these properties into each subclass
 * instead of giving this class an XML type of its own.
 */
package com.huawei.bigdata.om.web.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * A web model with a name and a description.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(namespace = "web")
@XmlTransient
public abstract class AbstractDescribableModel extends AbstractModel implements Describable
{
    private static final long serialVersionUID = 1L;

    private String name;

    private String description;

    @Override
    @XmlElement(name = "name")
    public String getName()
    {
        return name;
    }

    @Override
    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    @XmlElement(name = "description")
    public String getDescription()
    {
        return description;
    }

    @Override
    public void setDescription(String description)
    {
        this.description = description;
    }
}
