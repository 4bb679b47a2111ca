package com.huawei.bigdata.om.controller.model.stack.logsearch;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Roles are serialised as repeated <role> elements, even though the accessors are named getRoles
 * and setRoles.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "role"
})
@XmlRootElement(name = "component")
public class Component implements Cloneable
{

    @XmlElement(required = true)
    protected List<Role> role;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Optional. Left null when the packName attribute is missing.
    @XmlAttribute(required = false)
    protected String packName;

    /**
     * Gets the value of the role property.
     */
    public List<Role> getRoles()
    {
        if (role == null)
        {
            role = new ArrayList<>();
        }
        return role;
    }

    public void setRoles(List<Role> role)
    {
        this.role = role;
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
    public void setName(String value)
    {
        name = value;
    }

    /**
     * packName attribute is optional
     */
    public String getPackName()
    {
        return packName;
    }

    public void setPackName(String packName)
    {
        this.packName = packName;
    }

    // The copy gets a fresh role list holding each role's clone, so list edits on the copy do not
    // reach the original. name and packName are shared Strings.
    public Component clone() throws CloneNotSupportedException
    {
        Component comp = (Component) super.clone();
        List<Role> roles = new ArrayList<>();
        comp.setRoles(roles);

        // Goes through getRoles, so a source with no roles gives the copy an empty list.
        for (Role roe : this.getRoles())
        {
            roles.add(roe.clone());
        }

        return comp;
    }
}
