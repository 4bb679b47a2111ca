/*
 * JAXB model of a role element that holds repeated category elements, a required name, and an
 * optional max-multi-roles attribute. Its clone copies each Category in turn, and each Category
 * also copies its ArchivedLogPattern, so the copy shares no list or category object with the
 * original.
 */
package com.huawei.bigdata.om.controller.model.stack.logsearch;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "category"
})
@XmlRootElement(name = "role")
public class Role implements Cloneable
{

    @XmlElement(required = true)
    protected List<Category> category;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // A primitive int, so when the attribute is absent the value stays 0 rather than null.
    @XmlAttribute(name = "max-multi-roles", required = false)
    protected int maxMultiRoles;

    /**
     * Gets the value of the category property.
     */
    public List<Category> getCategorys()
    {
        // Returning the stored list, created if it is missing, lets callers add categories in
        // place.
        if (category == null)
        {
            category = new ArrayList<>();
        }
        return category;
    }

    public void setCategorys(List<Category> category)
    {
        this.category = category;
    }

    // super.clone copies name and maxMultiRoles by value, but it shares the category list, which
    // the steps below replace.
    public Role clone() throws CloneNotSupportedException
    {
        Role role = (Role) super.clone();
        // A fresh list is attached before the loop, so adding copies never changes the original's
        // list.
        List<Category> categorys = new ArrayList<>();
        role.setCategorys(categorys);

        // Each Category is copied by its own clone. When this role had no list, getCategorys first
        // creates an empty one on the original, and the loop then does nothing.
        for (Category cat : this.getCategorys())
        {
            categorys.add(cat.clone());
        }

        return role;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     *         {@link String }
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setName(String name)
    {
        this.name = name;
    }

    public int getMaxMultiRoles()
    {
        return maxMultiRoles;
    }

    public void setMaxMultiRoles(int maxMultiRoles)
    {
        this.maxMultiRoles = maxMultiRoles;
    }
}
