/*
 * Maps a <stack> XML element through JAXB field access. It reads a required models child, then the
 * component children in that order, plus a required name attribute and an optional dirpath
 * attribute. Callers read the parsed tree through the getters.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import com.huawei.bigdata.om.controller.api.model.StackModels;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "models", "component" })
@XmlRootElement(name = "stack")
public class Stack
{
    @XmlElement(required = true)
    private StackModels models;

    @XmlElement(required = true)
    protected List<Component> component;

    @XmlAttribute(required = true)
    protected String name;

    @XmlAttribute(required = false)
    protected String dirpath;

    // Creates an empty list on the first call when nothing was unmarshalled, so it never returns
    // null. The live list is returned and there is no setter, so adding to the returned list is
    // how components are added.
    public List<Component> getComponent()
    {
        if(component == null)
        {
            component = new ArrayList<Component>();
        }
        return this.component;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public StackModels getModels()
    {
        return models;
    }

    public void setModels(StackModels models)
    {
        this.models = models;
    }

    public String getDirpath()
    {
        return dirpath;
    }

    public void setDirpath(String dirpath)
    {
        this.dirpath = dirpath;
    }
}
